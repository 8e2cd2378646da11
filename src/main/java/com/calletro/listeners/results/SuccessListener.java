/*
 * Callback pair reporting success, or failure with an exception.
 */
package com.calletro.listeners.results;

public interface SuccessListener {

    void onSuccess();

    void onError(Exception e);
}
