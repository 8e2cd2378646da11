package com.calletro.bridge;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.json.JSONObject;

import com.calletro.util.OSUtil;

/**
 * Commands external (JS) code sends to the app by name:
 * "close" closes the screen that shows the caller (internal handler CLOSE_ACTIVITY);
 * "openUrl" opens options.url, such as an app url scheme, with an ACTION_VIEW intent.
 * Each answers "true" through the bridge; an unknown command or a failure goes to its error handler.
 */
public class BridgeCommands {
    public static final int CLOSE_ACTIVITY = 14;
    public static final String CLOSE = "close";
    public static final String OPEN_URL = "openUrl";

    private static BridgeCommands instance;

    public static synchronized BridgeCommands getInstance() {
        if (instance == null) {
            instance = new BridgeCommands();
        }
        return instance;
    }

    public void handleCommand(String method, NativeToExternalBridge bridge, JSONObject options, Context context) {
        try {
            if (CLOSE.equals(method)) {
                bridge.invokeInternalHandler(CLOSE_ACTIVITY, options);
            } else if (OPEN_URL.equals(method)) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(options.getString("url")));
                OSUtil.startActivity(context, intent);
            } else {
                throw new IllegalArgumentException("Unknown command: " + method);
            }
            bridge.invokeExternalCallback("true");
        } catch (Exception e) {
            bridge.invokeExternalErrorHandler(e);
        }
    }
}
