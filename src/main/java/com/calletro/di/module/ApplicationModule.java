/*
 * Supplies two separately qualified HTTP clients. Because of @Singleton, each is created once per
 * component, so the calletro2 and general clients are distinct UrlConnectionHttpClient instances.
 */
package com.calletro.di.module;

import android.app.Application;

import com.calletro.util.server.ConnectionManager.HttpClientContract;
import com.calletro.util.server.UrlConnectionHttpClient;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Module;
import dagger.Provides;

/**
 * Application-wide bindings: the HTTP clients of the content API and of other hosts.
 */
@Module
public class ApplicationModule {

    private final Application application;

    public ApplicationModule(Application application) {
        this.application = application;
    }

    @Provides
    @Singleton
    @Named("calletro2")
    HttpClientContract provideCalletro2Client() {
        // Both providers build the same client type; only the qualifier tells them apart.
        return new UrlConnectionHttpClient();
    }

    @Provides
    @Singleton
    @Named("general")
    HttpClientContract provideGeneralHttpClient() {
        return new UrlConnectionHttpClient();
    }
}
