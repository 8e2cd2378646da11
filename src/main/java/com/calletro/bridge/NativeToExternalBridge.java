package com.calletro.bridge;

/**
 * How a command answers the external (JS) caller that sent it, and asks the native side that hosts
 * the caller to act (for instance CLOSE_ACTIVITY).
 */
public abstract class NativeToExternalBridge {
    public abstract void invokeExternalCallback(String result);

    public abstract void invokeExternalErrorHandler(Throwable throwable);

    public abstract void invokeInternalHandler(int code, Object object);
}
