/*
 * The kinds of ad provider an APAdProvider's type can name.
 */
package com.calletro.model;

public enum APAdProviderType {
    UIBuilder, Google, Calletro, Custom
}

