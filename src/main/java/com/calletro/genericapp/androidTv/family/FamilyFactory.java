/*
 * Maps a family name to its styling: an exact FAMILY_DANUBE match gives DanubeFamily, and anything
 * else, null included, gives the base Family.
 */
package com.calletro.genericapp.androidTv.family;

public class FamilyFactory {
    private static String FAMILY_DANUBE = "FAMILY_DANUBE";

    public static Family createFamily(String familyName) {
        if (FAMILY_DANUBE.equals(familyName)) {
            return new DanubeFamily();
        }

        return new Family();
    }
}
