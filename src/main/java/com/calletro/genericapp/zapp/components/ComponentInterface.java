/*
 * Contract for objects that expose the View rendering a component.
 */
package com.calletro.genericapp.zapp.components;

import android.view.View;

public interface ComponentInterface {
    View getComponentView();
}
