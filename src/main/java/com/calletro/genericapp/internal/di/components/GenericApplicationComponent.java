/*
 * Dagger component scoped @Singleton, so the bindings in that scope from ComponentRepositoryModule
 * are created once per built component. Each inject method fills the @Inject fields of the class
 * it names.
 */
package com.calletro.genericapp.internal.di.components;

import android.app.Application;

import com.calletro.genericapp.components.adapters.RecyclerBaseAdapter;
import com.calletro.genericapp.components.views.BannerComponent;
import com.calletro.genericapp.components.views.CompositeComponentListLayout;
import com.calletro.genericapp.views.pager.CarouselAdapter;
import com.calletro.genericapp.zapp.ScreensManager;
import com.calletro.genericapp.zapp.uibuilder.repository.ComponentRepositoryModule;

import javax.inject.Singleton;

import dagger.BindsInstance;
import dagger.Component;

/**
 * Application-wide component: gives the screens manager, layouts and adapters their
 * ComponentRepository, one for the whole process.
 */
@Singleton
@Component(modules = ComponentRepositoryModule.class)
public interface GenericApplicationComponent {

    void inject(ScreensManager screensManager);

    void inject(CarouselAdapter carouselAdapter);

    void inject(BannerComponent bannerComponent);

    void inject(CompositeComponentListLayout compositeComponentListLayout);

    void inject(RecyclerBaseAdapter recyclerBaseAdapter);

    /**
     * The Application must be given through application(...) before build(); Dagger's build()
     * throws if it never was. Once bound, the Application can be injected anywhere in the graph.
     */
    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder application(Application application);

        GenericApplicationComponent build();
    }
}
