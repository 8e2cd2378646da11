/*
 * React Native module that lets JavaScript run bridge commands: handleCommand converts the JS map
 * to JSON and passes it, with the React context, to BridgeCommands together with a callback object
 * tied to the call's promise. Results resolve the promise, errors reject it, and internal code 14
 * finishes the current activity.
 */
package com.calletro.reactnative;

import android.util.Log;

import com.calletro.bridge.BridgeCommands;
import com.calletro.bridge.NativeToExternalBridge;
import com.calletro.reactnative.json.ReactJsonConverter;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import java.lang.ref.WeakReference;

public class APReactNativeBridge extends ReactContextBaseJavaModule
{
    public static final String NAME = "APReactNativeBridge";
    private static final String TAG = APReactNativeBridge.class.getSimpleName();

    /**
     * Held weakly so the module does not keep the context alive; get() can return null once the
     * context is collected.
     */
    private WeakReference<ReactContext> reactContextWeakReference;

    public APReactNativeBridge(ReactApplicationContext reactContext)
    {
        super(reactContext);

        reactContextWeakReference = new WeakReference<>(reactContext);
    }

    /**
     * With a Promise as the last parameter, React Native exposes this to JavaScript as a
     * promise-returning method: NativeModules.APReactNativeBridge.handleCommand(method, data).
     */
    @ReactMethod
    public void handleCommand(String method, ReadableMap data, final Promise promise)
    {
        NativeToExternalBridge nativeToExternalBridge = new NativeToExternalBridge()
        {
            @Override
            public void invokeExternalCallback(String result)
            {
                promise.resolve(result);
            }

            @Override
            public void invokeExternalErrorHandler(Throwable throwable)
            {
                promise.reject(throwable);
            }

            @Override
            public void invokeInternalHandler(int code, Object object)
            {
                // code 14 closes the current activity
                if(code == 14)
                {
                    if (reactContextWeakReference.get().getCurrentActivity() != null)
                    {
                        try
                        {
                            reactContextWeakReference.get().getCurrentActivity().finish();
                        }
                        catch (NullPointerException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };

        try
        {
            BridgeCommands.getInstance().handleCommand(method,
                    nativeToExternalBridge,
                    ReactJsonConverter.readableMapToJson(data),
                    reactContextWeakReference.get());
        }
        catch (Exception ex)
        {
            // Only logged here; the promise is settled only through the bridge callbacks, so a
            // command that throws before calling them leaves it pending.
            Log.e(TAG, "Something went wrong. Command:" + method + "\n options: " + data + "\n error message: " + ex.getMessage());
        }
    }

    @Override
    public String getName()
    {
        // JavaScript finds this module under this name.
        return NAME;
    }
}
