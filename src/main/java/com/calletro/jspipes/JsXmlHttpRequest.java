/*
 * Gives script code in a JavaScript context a constructor for XMLHttpRequest-like objects whose
 * open, setRequestHeader and send functions are Java callbacks. A new object gets open first.
 * Calling open records the method and url, builds a fresh header map with a fixed Referer, and
 * only then attaches send and setRequestHeader, so a script must call open before either exists.
 * send hands the work to SendRequestFunction, which reports back through the RequestListener
 * methods here. Those methods set readyState, responseText, status and error on the request object
 * and run its onreadystatechange, onload and onerror handlers.
 */
package com.calletro.jspipes;

import com.calletro.util.APLogger;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.liquidplayer.javascript.JSContext;
import org.liquidplayer.javascript.JSError;
import org.liquidplayer.javascript.JSFunction;
import org.liquidplayer.javascript.JSObject;
import org.liquidplayer.javascript.JSValue;

public class JsXmlHttpRequest extends JSFunction implements SendRequestFunction.RequestListener {

    private static final String TAG = "JsXmlHttpRequest";

    /**
     * These fields live on the one constructor function, so every object it creates shares them,
     * and each open overwrites what an earlier open stored.
     */
    public String status;
    public String httpMethod;
    public String url;
    public boolean withCredentials = true;
    public Boolean async;
    public HashMap<String, String> headers = new HashMap<>();

    /**
     * body is the Java method run as the script-side constructor, and JSObject.class makes each
     * created instance a plain JSObject.
     */
    JsXmlHttpRequest(JSContext ctx, Method body) {
        super(ctx, body, JSObject.class);
    }

    /**
     * getThis() is the object being built, and it receives open and a copy of withCredentials. The
     * readyState 0 notification reaches a handler only if onreadystatechange is already on that
     * object at this moment.
     */
    public JSObject XMLHttpRequest() {
        final JSObject jsObject = getThis();
        addOpenMethod(jsObject);
        jsObject.property("withCredentials", withCredentials);
        onReadyStateChange(0, getThis());
        return jsObject;
    }

    public void addOpenMethod(final JSObject jsObject) {
        jsObject.property("open", new JSFunction(getContext(), "open") {
            public void open(String httpMethod, String url, Boolean async) {

                APLogger.debug(TAG, "setting up request");
                JsXmlHttpRequest.this.httpMethod = httpMethod;
                JsXmlHttpRequest.this.url = url;
                JsXmlHttpRequest.this.async = async;
                // Each open() starts its own headers; the send and setRequestHeader functions made
                // below keep them, with the method, for this request.
                headers = new HashMap<>();
                headers.put("Referer", "zappPipes");

                // getThis() here is the object open was called on, so send and setRequestHeader go
                // onto that request. send is built first, but both see the new headers map,
                // because SendRequestFunction reads getHeaders() in its constructor.
                addSendMethod(getThis());
                addHeadersMethod(getThis());
            }

        });
    }

    private void addHeadersMethod(final JSObject jsObject) {
        // The map is captured by reference. Headers set after open go into the same map the send
        // function already holds, until the next open replaces the field.
        final HashMap<String, String> requestHeaders = headers;
        jsObject.property("setRequestHeader", new JSFunction(getContext(), "setRequestHeader") {
            public void setRequestHeader(String header, String value) {
                requestHeaders.put(header, value);
            }
        });
    }

    private void addSendMethod(JSValue value) {
        // The url, method and headers are fixed now, at open time, and value is the request object
        // that the later callbacks receive.
        final SendRequestFunction sendRequestFunction = new SendRequestFunction(getContext(), value, url, this);

        if(value instanceof JSObject) {
            final JSObject object = (JSObject) value;

            object.property("send", sendRequestFunction);
        }
    }

    @Override
    public void onReadyStateChange(int state, JSValue value) {
        if(value instanceof JSObject) {
            final JSObject request = (JSObject) value;
            final JSValue onreadystatechangeValue = request.property("onreadystatechange");

            // if readystatechange is registered then we invoke it
            if (onreadystatechangeValue != null && !onreadystatechangeValue.isUndefined()) {
                // readyState is set before the call so the handler can read it, and the request
                // object is passed as the handler's this.
                request.property("readyState", state);
                onreadystatechangeValue.toFunction().call(getContext(), request);
            }
        }
    }

    @Override
    public HashMap<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void onError(Throwable throwable, JSValue value) {
        if(value instanceof JSObject) {
            final JSObject request = (JSObject) value;
            final JSValue onerrorValue = request.property("onerror");

            if (onerrorValue != null && !onerrorValue.isUndefined()) {
                // The message is stored on the request and also passed to onerror as a JSError
                // argument, with the context passed as this.
                request.property("error", throwable.getLocalizedMessage());

                if(onerrorValue.toFunction() != null) {
                    onerrorValue.toFunction().call(getContext(), new JSError(getContext(), throwable.getLocalizedMessage()));
                }
            }
        }
    }

    @Override
    public void deliverOkResponse(String response, JSValue value) {
        if(value instanceof JSObject) {
            final JSObject object = (JSObject) value;

            // Every delivered response is reported as status 200 "ok". These properties are set
            // before readyState 4 so that onreadystatechange sees them, and onload runs afterwards
            // with no arguments.
            object.property("responseText", response);
            object.property("statusText", "ok");
            object.property("status", 200);
            onReadyStateChange(4, object);

            final JSValue onloadValue = object.property("onload");

            if (onloadValue != null && !onloadValue.isUndefined()) {
                onloadValue.toFunction().call();
            }
        }
    }

    @Override
    public String getHttpMethod() {
        return httpMethod;
    }
}
