/*
 * Chooses a FamilyDataStore for each family. When the FamilyCache already holds the family, it
 * returns a store that replays that entry; otherwise it returns a FamilyFileDataStore given the
 * same file API and cache.
 */
package com.calletro.genericapp.zapp.uibuilder.repository.datastore;

import com.calletro.genericapp.zapp.uibuilder.cache.FamilyCache;
import com.calletro.genericapp.zapp.uibuilder.file.FamilyFileApi;
import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

import io.reactivex.Observable;

/**
 * Picks where a family is read from: the cache once it has been read, else its file.
 */
public class FamilyDataStoreFactory {

    private final FamilyFileApi familyFileApi;
    private final FamilyCache familyCache;

    public FamilyDataStoreFactory(FamilyFileApi familyFileApi, FamilyCache familyCache) {
        this.familyFileApi = familyFileApi;
        this.familyCache = familyCache;
    }

    /**
     * A new store is made on every call, so a family cached after this call is not seen by a store
     * already returned.
     */
    public FamilyDataStore create(String familyName) {
        final FamilyEntity cached = familyCache.get(familyName);
        if (cached != null) {
            return new FamilyDataStore() {
                @Override
                public Observable<FamilyEntity> getFamily(String name) {
                    return Observable.just(cached);
                }
            };
        }
        return new FamilyFileDataStore(familyFileApi, familyCache);
    }
}
