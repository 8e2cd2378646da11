package com.calletro.genericapp.zapp.uibuilder.file;

import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

import io.reactivex.Observable;

/**
 * Reads a layout family by its name.
 */
public interface FamilyFileApi {
    Observable<FamilyEntity> getFamily(String familyName);
}
