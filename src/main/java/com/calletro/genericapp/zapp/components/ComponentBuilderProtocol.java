/*
 * Contract for objects that build and return a ComponentLayout.
 */
package com.calletro.genericapp.zapp.components;

import com.calletro.genericapp.components.views.ComponentLayout;

public interface ComponentBuilderProtocol {
    ComponentLayout createComponent();
}
