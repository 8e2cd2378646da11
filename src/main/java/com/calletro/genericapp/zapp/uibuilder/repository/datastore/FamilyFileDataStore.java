/*
 * Loads a family for a URL through the file API and passes each emitted family to FamilyCache as a
 * side effect.
 */
package com.calletro.genericapp.zapp.uibuilder.repository.datastore;

import com.calletro.genericapp.zapp.uibuilder.cache.FamilyCache;
import com.calletro.genericapp.zapp.uibuilder.file.FamilyFileApi;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

public class FamilyFileDataStore implements FamilyDataStore {

    private final FamilyFileApi familyFileApi;

    private final FamilyCache familyCache;

    FamilyFileDataStore(FamilyFileApi familyFileApi, FamilyCache familyCache) {
        this.familyFileApi = familyFileApi;
        this.familyCache = familyCache;
    }

    @Override
    public Observable<FamilyEntity> getFamily(String url) {
        // doOnNext stores every emitted family in the cache before it reaches downstream
        // subscribers. A failed load emits nothing to cache.
        return familyFileApi.getFamily(url)
                .doOnNext(saveToCacheAction);
    }

    private final Consumer<FamilyEntity> saveToCacheAction = new Consumer<FamilyEntity>() {
        @Override
        public void accept(final FamilyEntity family) throws Exception {
            familyCache.put(family);
        }
    };
}
