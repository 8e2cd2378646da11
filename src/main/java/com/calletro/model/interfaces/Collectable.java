package com.calletro.model.interfaces;

/**
 * An item a collection can hold.
 */
public interface Collectable {

    String getPromotionName();
}
