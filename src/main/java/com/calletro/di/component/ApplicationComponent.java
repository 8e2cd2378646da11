/*
 * Exposes the two singleton HTTP clients of ApplicationModule; each @Named qualifier must match
 * the module's provider for Dagger to bind it.
 */
package com.calletro.di.component;

import com.calletro.di.module.ApplicationModule;
import com.calletro.util.server.ConnectionManager.HttpClientContract;

import javax.inject.Named;
import javax.inject.Singleton;

import dagger.Component;

@Singleton
@Component(modules = ApplicationModule.class)
public interface ApplicationComponent {

    @Named("calletro2")
    HttpClientContract getCalletro2Client();

    @Named("general")
    HttpClientContract getGeneralHttpClient();
}
