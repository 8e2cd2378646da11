// Stand-in for React Native's ReactContext: holds the current activity, the lifecycle listeners and the native modules.
// No JS runs here: calls made through getJSModule are recorded (getJSModuleCalls) and passed to the JSModuleCallListeners.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactContext extends ContextWrapper {
    private final List<LifecycleEventListener> lifecycleListeners = new CopyOnWriteArrayList<>();
    private final Map<String, NativeModule> nativeModules = new ConcurrentHashMap<>();
    private final List<JSModuleCall> jsModuleCalls = new CopyOnWriteArrayList<>();
    private final List<JSModuleCallListener> jsModuleCallListeners = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> currentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    public Activity getCurrentActivity() {
        return currentActivity != null ? currentActivity.get() : null;
    }

    /**
     * A listener added while the host is already resumed gets no onHostResume call here, whereas
     * React Native calls it at once.
     */
    public void addLifecycleEventListener(LifecycleEventListener listener) {
        lifecycleListeners.add(listener);
    }

    public void onHostResume(Activity activity) {
        currentActivity = new WeakReference<>(activity);
        for (LifecycleEventListener listener : lifecycleListeners) listener.onHostResume();
    }

    public void onHostPause() {
        for (LifecycleEventListener listener : lifecycleListeners) listener.onHostPause();
    }

    /** Listeners still see the activity; it is cleared after them. */
    public void onHostDestroy() {
        for (LifecycleEventListener listener : lifecycleListeners) listener.onHostDestroy();
        currentActivity = null;
    }

    /** Registers the modules the packages created, under the names JS knows them by. */
    public void initializeWithModules(Collection<NativeModule> modules) {
        // When two modules share a name, the later one silently replaces the earlier here, where
        // React Native throws unless the new module declares it may override.
        for (NativeModule module : modules) nativeModules.put(module.getName(), module);
    }

    public NativeModule getNativeModule(String name) {
        return nativeModules.get(name);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : nativeModules.values()) {
            if (moduleClass.isInstance(module)) return moduleClass.cast(module);
        }
        return null;
    }

    public <T extends JavaScriptModule> T getJSModule(final Class<T> moduleInterface) {
        return moduleInterface.cast(Proxy.newProxyInstance(moduleInterface.getClassLoader(), new Class<?>[]{moduleInterface},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) return objectMethod(proxy, method, args, moduleInterface);
                    JSModuleCall call = new JSModuleCall(moduleInterface.getSimpleName(), method.getName(), args != null ? args : new Object[0]);
                    jsModuleCalls.add(call);
                    for (JSModuleCallListener listener : jsModuleCallListeners) listener.onJSModuleCall(call);
                    return null;
                }));
    }

    private static Object objectMethod(Object proxy, Method method, Object[] args, Class<?> moduleInterface) {
        switch (method.getName()) {
            case "equals": return proxy == args[0];
            case "hashCode": return System.identityHashCode(proxy);
            default: return moduleInterface.getSimpleName();
        }
    }

    public List<JSModuleCall> getJSModuleCalls() {
        return jsModuleCalls;
    }

    public void addJSModuleCallListener(JSModuleCallListener listener) {
        jsModuleCallListeners.add(listener);
    }

    public interface JSModuleCallListener {
        void onJSModuleCall(JSModuleCall call);
    }

    /** One call from Java to a JS module, e.g. RCTDeviceEventEmitter.emit("playbackStateChanged", map). */
    public static class JSModuleCall {
        public final String module;
        public final String method;
        public final Object[] args;

        JSModuleCall(String module, String method, Object[] args) {
            this.module = module;
            this.method = method;
            this.args = args;
        }

        @Override
        public String toString() {
            return module + "." + method + Arrays.toString(args);
        }
    }
}
