/*
 * Wraps a Glide drawable load in an RxJava 1 Observable so image fetching can be composed with
 * other streams.
 */
package com.calletro.loader.image;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import rx.Emitter;
import rx.Observable;

public class ReactiveImageLoader {

    public Observable<Drawable> getDrawable(String url, Context context) {
        // Nothing loads until subscription, and each subscriber starts its own Glide request with
        // the given context. The stream emits one drawable and completes, or errors with the url
        // in the message. BackpressureMode.NONE is enough because at most one item is emitted.
        return Observable.create(emitter -> {
            SimpleTarget request = Glide.with(context)
                    .asDrawable()
                    .load(url)
                    .into(new SimpleTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            emitter.onNext(drawable);
                            emitter.onCompleted();
                        }

                        @Override
                        public void onLoadFailed(Drawable placeholder) {
                            super.onLoadFailed(placeholder);
                            emitter.onError(new Exception("Failed to load image: " + url));
                        }
                    });
        }, Emitter.BackpressureMode.NONE);
    }

}
