// Stand-in for React Native's ViewManager: creates the native views of one JS component and applies its @ReactProp props.
package com.facebook.react.uimanager;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.lang.reflect.Method;
import java.util.Map;

public abstract class ViewManager<T extends View> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /**
     * Unlike React Native, whose createView also calls addEventEmitters, this stub only creates
     * the instance.
     */
    public T createView(ThemedReactContext reactContext) {
        return createViewInstance(reactContext);
    }

    /** Calls the @ReactProp setter of each prop present in props. */
    public void updateProperties(T view, ReadableMap props) {
        // React Native then calls onAfterUpdateTransaction on the view; this stub does not.
        for (Method method : getClass().getMethods()) {
            ReactProp prop = method.getAnnotation(ReactProp.class);
            if (prop == null || !props.hasKey(prop.name())) continue;
            Class<?> type = method.getParameterTypes()[1];
            Object value = type == ReadableMap.class ? props.getMap(prop.name())
                    : type == ReadableArray.class ? props.getArray(prop.name())
                    : props.toHashMap().get(prop.name());
            try {
                method.invoke(this, view, value);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Error while updating prop " + prop.name(), e);
            }
        }
    }

    public void onDropViewInstance(T view) {
    }

    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return null;
    }

    public Map<String, Object> getExportedViewConstants() {
        return null;
    }
}
