package com.calletro.util.facebook.listeners;

/**
 * Outcome of a Facebook sign-in.
 */
public interface FBAuthoriziationListener {

    void onSuccess();

    void onCancel();

    void onError(Exception e);
}
