package com.calletro.genericapp.zapp.uibuilder.cache;

import com.calletro.genericapp.zapp.uibuilder.model.FamilyEntity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory store of the families read so far, keyed by each family's own name.
 */
public class FamilyCache {

    private final Map<String, FamilyEntity> families = new ConcurrentHashMap<>();

    /**
     * A family without a name is not kept.
     */
    public void put(FamilyEntity family) {
        if (family.getName() != null) {
            families.put(family.getName(), family);
        }
    }

    /**
     * Null when the family has not been read yet.
     */
    public FamilyEntity get(String familyName) {
        return familyName == null ? null : families.get(familyName);
    }
}
