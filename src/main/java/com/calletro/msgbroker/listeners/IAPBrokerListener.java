package com.calletro.msgbroker.listeners;

/**
 * Receives the broker notifications of the types it was added for.
 */
public interface IAPBrokerListener {

    void onBrokerEventOccurred(Integer eventType, Object data);
}
