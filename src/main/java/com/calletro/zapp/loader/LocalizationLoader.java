/*
 * Builds a fresh Retrofit client for LocalizationAPI on each call to loadObservable. It returns an
 * Rx Observable of the key-to-text map, requested by account id, bundle identifier, store, version
 * and language. Nothing is fetched until the caller subscribes.
 */
package com.calletro.zapp.loader;

import com.calletro.util.AppData;
import com.calletro.util.PreferenceUtil;
import com.calletro.zapp.model.APAppMetaData;

import java.util.Locale;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the app's localization strings ({key: text}) for the app language from the
 * localization server. The preference custom_localization_server replaces its host.
 */
public class LocalizationLoader {
    private static final String CUSTOM_LOCALIZATION_SERVER = "custom_localization_server";

    private final APAppMetaData metaData;

    public LocalizationLoader(APAppMetaData metaData) {
        this.metaData = metaData;
    }

    /**
     * Requests on an IO thread and delivers on the main thread.
     */
    public Observable<Map<String, String>> loadObservable() {
        // The base URL is read on each call, so a change to the custom_localization_server
        // preference applies from the next load. Retrofit requires the URL to end in a slash.
        LocalizationAPI api = new Retrofit.Builder()
                .baseUrl(PreferenceUtil.getInstance().getStringPref(CUSTOM_LOCALIZATION_SERVER, LocalizationAPI.BASE_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(LocalizationAPI.class);
        // AppData's locale is used whenever it is set; the device default applies only when it is
        // null. Only the language code is sent, for example "en" for en_US.
        Locale locale = AppData.getLocale() != null ? AppData.getLocale() : Locale.getDefault();

        return api.loadLocalization(metaData.getAccountId(), metaData.getBundleIdentifier(), metaData.getStore(),
                metaData.getVersion(), locale.getLanguage())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
