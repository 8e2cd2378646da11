package com.calletro.msgbroker;

import com.calletro.msgbroker.listeners.IAPBrokerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Process-wide notification hub: listeners register per notification type and are called, in the
 * order they were added, on the thread that fires.
 */
public class APMessageBroker {

    private static APMessageBroker instance;

    private final HashMap<Integer, List<IAPBrokerListener>> listeners = new HashMap<Integer, List<IAPBrokerListener>>();

    public static synchronized APMessageBroker getInstance() {
        if (instance == null) {
            instance = new APMessageBroker();
        }
        return instance;
    }

    /**
     * A listener is added once per type.
     */
    public synchronized void addListener(int type, IAPBrokerListener listener) {
        List<IAPBrokerListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<IAPBrokerListener>();
            listeners.put(type, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void removeListener(int type, IAPBrokerListener listener) {
        List<IAPBrokerListener> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    /**
     * Calls every listener of the type; listeners may add or remove listeners meanwhile.
     */
    public void fireNotificationsByType(int type, Object data) {
        List<IAPBrokerListener> copy;
        synchronized (this) {
            List<IAPBrokerListener> list = listeners.get(type);
            if (list == null) {
                return;
            }
            copy = new ArrayList<IAPBrokerListener>(list);
        }
        for (IAPBrokerListener listener : copy) {
            listener.onBrokerEventOccurred(type, data);
        }
    }
}
