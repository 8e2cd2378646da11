// Stand-in for LiquidCore's JSValue (org.liquidplayer.javascript), over Rhino: a JS value of a JSContext.
package org.liquidplayer.javascript;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.NativeJSON;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.Undefined;

public class JSValue {
    protected JSContext context;
    protected Object value;

    JSValue(JSContext context, Object value) {
        this.context = context;
        this.value = value;
    }

    protected JSValue() {
    }

    /** Wraps a Rhino value: functions as JSFunction, other objects as JSObject. */
    static JSValue wrap(JSContext context, Object value) {
        if (value instanceof Function) return new JSFunction(context, (Function) value);
        if (value instanceof Scriptable) return new JSObject(context, (Scriptable) value);
        return new JSValue(context, value);
    }

    public JSContext getContext() {
        return context;
    }

    public boolean isUndefined() {
        return value == Undefined.instance;
    }

    public JSObject toObject() {
        if (value instanceof Scriptable) return new JSObject(context, (Scriptable) value);
        return context.run(cx -> new JSObject(context, Context.toObject(value, context.scope)));
    }

    public JSFunction toFunction() {
        if (value instanceof Function) return new JSFunction(context, (Function) value);
        throw new JSException(new JSError(context, "JSObject not a function"));
    }

    public String toJSON() {
        return context.run(cx -> {
            Object json = NativeJSON.stringify(cx, context.scope, value, null, null);
            return json instanceof CharSequence ? json.toString() : null;
        });
    }

    @Override
    public String toString() {
        return context.run(cx -> Context.toString(value));
    }
}
