// Stand-in for LiquidCore's JSError, over Rhino: a JS Error object.
package org.liquidplayer.javascript;

public class JSError extends JSObject {
    public JSError(JSContext ctx, String message) {
        super(ctx, ctx.run(cx -> cx.newObject(ctx.scope, "Error", new Object[]{message})));
    }

    JSError(JSContext ctx, org.mozilla.javascript.Scriptable error) {
        super(ctx, error);
    }

    public String message() {
        return property("message").toString();
    }

    public String stack() {
        return property("stack").toString();
    }
}
