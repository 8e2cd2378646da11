// Stand-in for LiquidCore's JSObject, over Rhino: a JS object whose properties Java reads and writes.
package org.liquidplayer.javascript;

import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

public class JSObject extends JSValue {
    public JSObject(JSContext ctx) {
        super(ctx, null);
        value = ctx.run(cx -> cx.newObject(ctx.scope));
    }

    JSObject(JSContext ctx, Scriptable object) {
        super(ctx, object);
    }

    protected JSObject() {
    }

    Scriptable scriptable() {
        return (Scriptable) value;
    }

    public JSValue property(String name) {
        return context.run(cx -> {
            Object property = ScriptableObject.getProperty(scriptable(), name);
            return wrap(context, property == Scriptable.NOT_FOUND ? org.mozilla.javascript.Undefined.instance : property);
        });
    }

    public void property(String name, Object value) {
        context.run(cx -> {
            ScriptableObject.putProperty(scriptable(), name, context.toJS(value));
            return null;
        });
    }
}
