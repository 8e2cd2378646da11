/*
 * Builds the one ComponentRepository for the app graph by wiring its parts by hand. A screen-size
 * helper is shared by the cell and screen mappers, and the component mapper also decodes web URLs.
 * A data-store factory reads family XML files through a Persister and keeps them in a family
 * cache. Because the provider is @Singleton, Dagger calls it once per component, so these objects
 * live as long as that component.
 */
package com.calletro.genericapp.zapp.uibuilder.repository;

import android.app.Application;

import com.calletro.genericapp.zapp.uibuilder.ComponentRepository;
import com.calletro.genericapp.zapp.uibuilder.cache.FamilyCache;
import com.calletro.genericapp.zapp.uibuilder.file.FamilyXmlFileApi;
import com.calletro.genericapp.zapp.uibuilder.mapper.CellDataMapper;
import com.calletro.genericapp.zapp.uibuilder.mapper.ComponentDataMapper;
import com.calletro.genericapp.zapp.uibuilder.mapper.ScreenDataMapper;
import com.calletro.genericapp.zapp.uibuilder.mapper.ScreenSizeHelper;
import com.calletro.genericapp.zapp.uibuilder.mapper.WebUrlDecoder;
import com.calletro.genericapp.zapp.uibuilder.repository.datastore.FamilyDataStoreFactory;
import com.calletro.util.OSUtil;

import javax.inject.Singleton;

import org.simpleframework.xml.core.Persister;

import dagger.Module;
import dagger.Provides;

/**
 * Binds ComponentRepository to the family XML files in the app's assets, read once and cached.
 */
@Module
public class ComponentRepositoryModule {

    @Provides
    @Singleton
    static ComponentRepository provideComponentRepository(Application application) {
        // The tablet check is taken once here, and this same helper feeds both the cell mapper and
        // the screen mapper, so their size decisions agree.
        ScreenSizeHelper screenSizeHelper = new ScreenSizeHelper(OSUtil.isTablet());
        ScreenDataMapper screenDataMapper = new ScreenDataMapper(
                new ComponentDataMapper(new CellDataMapper(screenSizeHelper), new WebUrlDecoder()), screenSizeHelper);
        FamilyDataStoreFactory dataStoreFactory = new FamilyDataStoreFactory(
                new FamilyXmlFileApi(application, new Persister()), new FamilyCache());
        return new ComponentMetadataRepository(dataStoreFactory, screenDataMapper);
    }
}
