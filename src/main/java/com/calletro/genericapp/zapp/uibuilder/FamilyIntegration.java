/*
 * Answers whether a family name is one of four fixed names, using null-safe string equality, so
 * null or any other name gives false.
 */
package com.calletro.genericapp.zapp.uibuilder;

public class FamilyIntegration {

    public static boolean isFamilyIntegrated(String family){
        return "FAMILY_4".equals(family)||
                "FAMILY_5".equals(family)||
                "FAMILY_1".equals(family) ||
                "FAMILY_DANUBE".equals(family);
    }
}
