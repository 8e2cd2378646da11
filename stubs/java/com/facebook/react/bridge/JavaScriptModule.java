// Stand-in for React Native's JavaScriptModule: marker for JS-side modules that Java calls through ReactContext.getJSModule.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
