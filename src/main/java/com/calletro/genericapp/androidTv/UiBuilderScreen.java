/*
 * Adapts a ZappScreen to the Screen interface, building a new UiBuilderComponent wrapper around
 * the underlying component on each access. Because the wrappers share the screen's component
 * objects, data source changes made through them write into the screen itself. Each wrapper gets
 * the screen's style family and a load-children flag taken from the screen name. Cloning goes
 * through a JSON round trip, so the copy is built from new objects.
 */
package com.calletro.genericapp.androidTv;

import com.calletro.genericapp.androidTv.interfaces.Component;
import com.calletro.genericapp.androidTv.interfaces.Screen;
import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.serialization.SerializationUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UiBuilderScreen implements Screen {

    private ZappScreen screen;
    // Components of a screen with this name load their children.
    private final String LOAD_CHILDREN_BACKDOOR = "Load Children";

    public static List<UiBuilderScreen> decorateZappScreens(List<ZappScreen> zappScreens) {
        // Keeps the input order; each wrapper shares its ZappScreen rather than copying it.
        List<UiBuilderScreen> screens = new ArrayList<>(zappScreens.size());

        for (ZappScreen screen: zappScreens) {
            screens.add(new UiBuilderScreen(screen));
        }

        return screens;
    }

    public UiBuilderScreen(ZappScreen screen) {
        this.screen = screen;
    }

    public UiBuilderScreen(Serializable serializable) {
        // The value must be a ZappScreen; any other type throws ClassCastException.
        this((ZappScreen)serializable);
    }

    @Override
    public boolean isHomeScreen() {
        return screen.isHome;
    }

    @Override
    public String getId() {
        return screen.screenId;
    }

    @Override
    public Screen clone() {
        return new UiBuilderScreen(deepCopy(screen));
    }

    private ZappScreen deepCopy(ZappScreen screen) {
        String json = SerializationUtils.toJson(screen);
        // Builds the clone from the serialized form, so it holds new objects for everything that
        // form carries.
        return SerializationUtils.fromJson(json, ZappScreen.class);
    }

    @Override
    public Serializable getSerializable() {
        return screen;
    }

    @Override
    public int countComponents() {
        return screen.uiComponents != null ? screen.uiComponents.size() : 0;
    }

    @Override
    public boolean willUseLeanbackGrid() {
        // Exactly one component; unlike TvZappScreen, a leading detail view still counts.
        return countComponents() == 1;
    }

    @Override
    public Component getComponentWithIndex(int index) {
        // Example: with three components, index 1 gives component 1, while index 7 or -1 falls
        // back to component 2, the last; an empty screen gives null.
        return checkForOutOfBounds(index) ? createComponent(screen.uiComponents.get(index)) : attemptReturningLastComponent();
    }

    private UiBuilderComponent createComponent(ZappScreen.ZappUiComponent component) {
        UiBuilderComponent uiBuilderComponent = new UiBuilderComponent(component);
        // Only a screen named exactly "Load Children" turns on child loading.
        uiBuilderComponent.setLoadChildren(LOAD_CHILDREN_BACKDOOR.equals(screen.screenName));
        // Requires screen.styles to be set.
        uiBuilderComponent.setFamily(screen.styles.family);
        return uiBuilderComponent;
    }

    private boolean checkForOutOfBounds(int index) {
        // True when the index lies inside a non-empty list.
        return countComponents() > 0 && index >= 0 && index < countComponents();
    }

    private Component attemptReturningLastComponent() {
        return countComponents() > 0 ? createComponent(screen.uiComponents.get(screen.uiComponents.size() - 1)) : null;
    }

    @Override
    public List<Component> getComponents() {
        List<Component> components = new ArrayList<>();

        if (screen.uiComponents == null) {
            return components;
        }

        for (ZappScreen.ZappUiComponent component: screen.uiComponents) {
            components.add(createComponent(component));
        }

        return components;
    }

    @Override
    public Component removeComponentAtIndex(int index) {
        // Returns a wrapper around the removed component, or null with nothing removed for a bad
        // index.
        return checkForOutOfBounds(index) ? createComponent(screen.uiComponents.remove(index)) : null;
    }

    @Override
    public void addComponentAtIndex(int index, Component component) {
        // The wrapped object itself is inserted, so later edits through that wrapper reach this
        // screen.
        if (component instanceof UiBuilderComponent && index >= 0) {
            addComponentIfSafe(index, ((UiBuilderComponent) component).getZappComponent());
        }
    }

    private void addComponentIfSafe(int index, ZappScreen.ZappUiComponent component) {
        // A null component or null component list skips the insert; an index past the end still
        // throws IndexOutOfBoundsException from List.add.
        if (component != null && screen.uiComponents != null) {
            screen.uiComponents.add(index, component);
        }
    }

    @Override
    public String getFamilyName() {
        // Requires screen.styles to be set.
        return screen.styles.family;
    }
}
