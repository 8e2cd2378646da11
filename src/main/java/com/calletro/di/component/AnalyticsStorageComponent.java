package com.calletro.di.component;

import dagger.Component;

/**
 * Component of the analytics storage; the application only builds and keeps it.
 */
@Component
public interface AnalyticsStorageComponent {
}
