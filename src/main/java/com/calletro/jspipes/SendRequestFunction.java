/*
 * Provides the script-callable send function for one opened request. It fetches the url with the
 * general HTTP client on an RxJava io thread and reports the outcome on the Android main thread.
 * The method, url and headers are fixed when the function is built. Results return through
 * RequestListener, which JsXmlHttpRequest implements, together with the stored request object
 * jsValue. The listener is held weakly, so once it has been collected, send and the callbacks do
 * nothing.
 */
package com.calletro.jspipes;

import com.calletro.util.APLogger;
import com.calletro.util.exception.APException;
import com.calletro.util.server.ConnectionManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.liquidplayer.javascript.JSContext;
import org.liquidplayer.javascript.JSFunction;
import org.liquidplayer.javascript.JSValue;

import rx.Observable;
import rx.Subscriber;

class SendRequestFunction extends JSFunction {

    private static final String TAG = "SendRequestFunction";

    private WeakReference<RequestListener> listener;

    private String url;
    private String httpMethod;
    private HashMap<String, String> headers;
    private JSValue jsValue;

    /**
     * getHeaders() is kept by reference, so entries added to that map after construction still go
     * out with the request.
     */
    interface RequestListener {
        int STATE_DONE = 4;

        HashMap<String, String> getHeaders();

        String getHttpMethod();

        void onError(Throwable throwable, JSValue value);

        void onReadyStateChange(int state, JSValue value);

        void deliverOkResponse(String response, JSValue value);
    }

    private void changeState(int state) {
        final RequestListener requestListener = listener.get();

        if(requestListener != null) {
            requestListener.onReadyStateChange(state, jsValue);
        }
    }

    /**
     * data is the request url. The listener's method and headers are taken now, as open() set
     * them for this request.
     */
    SendRequestFunction(JSContext context, JSValue object, String data, RequestListener requestListener) {
        super(context, "send");
        this.jsValue = object;
        this.url = data;
        this.httpMethod = requestListener.getHttpMethod();
        this.headers = requestListener.getHeaders();
        listener = new WeakReference<>(requestListener);
    }

    /**
     * o is the body argument from script, and only POST sends it, in its toString() form. The call
     * returns at once and the fetch runs after subscribe. Client failures are caught inside the
     * observable and routed to onError rather than thrown from here.
     */
    public void send(final JSValue o) throws APException.APConnectionException {
        APLogger.debug(TAG, "sending request");
        final RequestListener requestListener = listener.get();

        if (requestListener == null) {
            return;
        }

        Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    ConnectionManager.HttpClientContract client = ConnectionManager.getGeneralClient();
                    String result = null;

                    // A method other than GET or POST makes no network call, leaves result null,
                    // and that null is delivered as a normal response.
                    if("GET".equals(httpMethod)) {
                        result = client.doGet(url, headers);
                    }

                    if("POST".equals(httpMethod)) {
                        result = client.doPost(url, o.toString(), headers);
                    }

                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        })
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new rx.functions.Action1<String>() {
                    @Override
                    public void call(String response) {
                        final RequestListener requestListener = listener.get();

                        if (requestListener != null) {
                            requestListener.deliverOkResponse(response, jsValue);
                        }
                    }
                }, new rx.functions.Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // The listener is looked up again because this runs later. The error is
                        // logged even when the listener is gone.
                        final RequestListener requestListener = listener.get();

                        if (requestListener != null) {
                            requestListener.onError(throwable, jsValue);
                        }

                        APLogger.error(TAG, "http request exception", throwable);
                    }
                });
    }
}
