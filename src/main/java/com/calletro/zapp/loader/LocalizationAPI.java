/*
 * Retrofit declaration that fetches one localization file as an RxJava Observable of key-to-text
 * pairs. Each placeholder in the GET template is filled from the @Path argument of the same name.
 * Together, the account, bundle, store, version and language select the file.
 */
package com.calletro.zapp.loader;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Path;

import rx.Observable;

public interface LocalizationAPI {

    String BASE_URL = "http://localization-client.example";

    @GET("/zapp/accounts/{cross_domain_id}/apps/{bundle_id}/{store}/{version}/localizations/{lang}.json")
    Observable<Map<String, String>> loadLocalization(@Path("cross_domain_id") String crossDomainId,
                                            @Path("bundle_id") String bundleId,
                                            @Path("store") String store,
                                            @Path("version") String version,
                                            @Path("lang") String lang);
}
