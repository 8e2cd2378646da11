package com.calletro.genericapp.quickbrick.listeners;

import com.facebook.react.bridge.ReadableMap;

/**
 * Receives the events the QuickBrick JS app sends (such as "quickBrickReady").
 */
public interface QuickBrickCommunicationListener {
    void quickBrickEvent(String eventName, ReadableMap json);
}
