/*
 * A screen as an ordered, editable list of components, with an id, a home flag, a leanback grid
 * flag and a serializable form.
 */
package com.calletro.genericapp.androidTv.interfaces;

import java.io.Serializable;
import java.util.List;

public interface Screen {
    Screen clone();

    Serializable getSerializable();

    default String getFamilyName() {
        // A null family name passed to FamilyFactory.createFamily yields the base Family.
        return null;
    }

    boolean willUseLeanbackGrid();

    boolean isHomeScreen();

    Component getComponentWithIndex(int index);

    List<Component> getComponents();

    Component removeComponentAtIndex(int index);

    void addComponentAtIndex(int index, Component component);

    String getId();

    int countComponents();
}
