// Stand-in for LiquidCore's JSException: a JS error raised to Java.
package org.liquidplayer.javascript;

public class JSException extends RuntimeException {
    private final JSError error;

    public JSException(JSError error) {
        super(error.message());
        this.error = error;
    }

    public JSError getError() {
        return error;
    }
}
