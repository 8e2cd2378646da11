/*
 * Routes lifecycle events to CastManager: ON_RESUME calls resume(), ON_PAUSE calls pause(), and
 * other events are ignored. When a MethodCallsLogger is given, it must approve each call, which
 * keeps a method from running twice for one event.
 */
package com.calletro.google.cast;

import android.arch.lifecycle.GeneratedAdapter;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MethodCallsLogger;

public class CastManager_LifecycleAdapter implements GeneratedAdapter {
  final CastManager manager;

  CastManager_LifecycleAdapter(CastManager manager) {
    this.manager = manager;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    // CastManager has no catch-all handler, so the onAny pass does nothing.
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_RESUME) {
      if (!hasLogger || logger.approveCall("resume", 1)) {
        manager.resume();
      }
      return;
    }
    if (event == Lifecycle.Event.ON_PAUSE) {
      if (!hasLogger || logger.approveCall("pause", 1)) {
        manager.pause();
      }
      return;
    }
  }
}
