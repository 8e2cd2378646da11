/*
 * Cold observable that does its work on each subscription. It GETs the screen list JSON from the
 * given URL and parses it with Gson into ZappScreen objects, using a custom deserializer for
 * DataSource fields. It then emits the list once and completes. A connection failure is reported
 * through onError with only the message kept. The network call runs on whatever thread the
 * subscription happens on.
 */
package com.calletro.genericapp.zapp.api;

import com.calletro.genericapp.zapp.model.ZappScreen;
import com.calletro.util.exception.APException;
import com.calletro.util.server.ConnectionManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class RiverJSONLoader extends Observable<List<ZappScreen>> {

    public RiverJSONLoader(final String screensUrl) {

        super(new Observable.OnSubscribe<List<ZappScreen>>() {
            @Override
            public void call(Subscriber<? super List<ZappScreen>> subscriber) {

                try {
                    String json = ConnectionManager.doGet(screensUrl,null);

                    Type listType = new TypeToken<List<ZappScreen>>() {
                    }.getType();

                    // The registered adapter handles only DataSource values; all other fields use
                    // Gson's default field mapping.
                    Gson gson = new GsonBuilder()
                            .registerTypeAdapter(ZappScreen.DataSource.class, new ZappScreen.DataSource.UiComponentDataSourceDeserializer())
                            .create();

                    List<ZappScreen> res = gson.fromJson(json, listType);

                    subscriber.onNext(res);
                    subscriber.onCompleted();

                } catch (APException.APConnectionException e) {
                    // Only APConnectionException is caught here. Wrapping it in a plain Throwable
                    // keeps the message but not the original exception type or stack trace.
                    subscriber.onError(new Throwable(e.getMessage()));
                }

            }
        });
    }
}
