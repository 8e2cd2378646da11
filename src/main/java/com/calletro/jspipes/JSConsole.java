/*
 * Installs a console object with log, warn and error on a JS context, each forwarding its
 * arguments to the APLogger method of the same level, which is found by reflection. Every argument
 * becomes its own log line tagged "JS CONSOLE:: ".
 */
package com.calletro.jspipes;

import com.calletro.util.APLogger;

import java.lang.reflect.Method;

import org.liquidplayer.javascript.JSContext;
import org.liquidplayer.javascript.JSFunction;
import org.liquidplayer.javascript.JSObject;
import org.liquidplayer.javascript.JSValue;

public class JSConsole {

    static String TAG = "JS CONSOLE:: ";

    /**
     * Also sets the object as the context's global "console", replacing any existing one.
     */
    public static JSObject getConsole(JSContext context) {
        JSObject console = new JSObject(context);

        context.property("console", console);
        console.property("log", getLog(context));
        console.property("warn", getWarn(context));
        console.property("error", getError(context));

        return console;
    }

    /**
     * methodName must name a static APLogger method taking (String, String), since invoke is
     * called with a null target. For example console.log("a", 1) writes two debug lines, "a" and
     * "1".
     */
    private static void printMessages(JSValue [] values , String methodName) {
        Method method = null;
        try {
            method = APLogger.class.getMethod(methodName, String.class, String.class);
        } catch (Exception e) {
            APLogger.error(TAG, "", e);
        }
        if (values != null) {
            for (JSValue message : values) {
                // If the lookup failed, its error is logged once and no message is printed.
                if(method != null) {
                    try {
                        method.invoke(null , TAG, message.toString());
                    } catch (Exception e) {
                        APLogger.error(TAG , "" ,e);
                    }
                }
            }
        }
    }

    public static JSFunction getLog(JSContext context) {
        return new JSFunction(context, "log") {
            // The method name must match the "log" passed to JSFunction; the same holds for warn
            // and error below.
            public void log(JSValue... values) {
                printMessages(values , "debug");
            }
        };
    }

    public static JSFunction getWarn(JSContext context) {
        return new JSFunction(context, "warn") {
            public void warn(JSValue... values) {
                printMessages(values , "warn");
            }
        };
    }

    public static JSFunction getError(JSContext context) {
        return new JSFunction(context, "error") {
            public void error(JSValue... values) {
                printMessages(values , "error");
            }
        };
    }
}
