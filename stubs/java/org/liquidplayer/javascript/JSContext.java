// Stand-in for LiquidCore's JSContext, over Rhino: a JS global scope that Java evaluates scripts in. Every entry
// into JS enters a Rhino Context on the calling thread and holds this context's lock, so several threads may call in.
package org.liquidplayer.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.Undefined;

public class JSContext extends JSObject {
    private static final ContextFactory FACTORY = new ContextFactory() {
        @Override
        protected Context makeContext() {
            Context cx = super.makeContext();
            cx.setLanguageVersion(Context.VERSION_ES6);
            cx.setOptimizationLevel(-1);
            return cx;
        }
    };

    final ScriptableObject scope;
    private IJSExceptionHandler exceptionHandler;

    public interface IJSExceptionHandler {
        void handle(JSException exception);
    }

    interface Body<T> {
        T run(Context cx);
    }

    public JSContext() {
        context = this;
        scope = run(Context::initStandardObjects);
        value = scope;
    }

    synchronized <T> T run(Body<T> body) {
        Context cx = FACTORY.enterContext();
        try {
            return body.run(cx);
        } finally {
            Context.exit();
        }
    }

    public JSValue evaluateScript(String script) {
        try {
            return run(cx -> wrap(this, cx.evaluateString(scope, script, "script", 1, null)));
        } catch (RhinoException e) {
            return report(e);
        }
    }

    public void setExceptionHandler(IJSExceptionHandler handler) {
        exceptionHandler = handler;
    }

    public JSObject getThis() {
        return this;
    }

    /** Hands a JS error to the exception handler (the result is then undefined), or throws it when none is set. */
    JSValue report(RhinoException e) {
        JSError error;
        Object thrown = e instanceof JavaScriptException ? ((JavaScriptException) e).getValue() : null;
        if (thrown instanceof Scriptable) {
            error = new JSError(this, (Scriptable) thrown);
        } else {
            error = new JSError(this, e.details());
            error.property("stack", e.getScriptStackTrace());
        }
        JSException exception = new JSException(error);
        if (exceptionHandler == null) throw exception;
        exceptionHandler.handle(exception);
        return new JSValue(this, Undefined.instance);
    }

    Object toJS(Object javaValue) {
        if (javaValue == null || javaValue instanceof String || javaValue instanceof Boolean) return javaValue;
        if (javaValue instanceof JSValue) return ((JSValue) javaValue).value;
        if (javaValue instanceof Number) return ((Number) javaValue).doubleValue();
        if (javaValue instanceof Character) return javaValue.toString();
        return Context.javaToJS(javaValue, scope);
    }
}
