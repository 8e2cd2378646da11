package com.calletro.genericapp.zapp.uibuilder.repository.datastore;

import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

import io.reactivex.Observable;

/**
 * Source of layout families, by family name.
 */
public interface FamilyDataStore {
    Observable<FamilyEntity> getFamily(String familyName);
}
