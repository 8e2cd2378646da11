/*
 * Returns the promotion name of a Collectable item, or an empty string for any other item, null
 * included.
 */
package com.calletro.genericapp.androidTv.helpers;

import com.calletro.model.APModel;
import com.calletro.model.interfaces.Collectable;

public class APModelHelper {

    public static String findPromotionText(APModel currentSelectedItem) {
        String pmlName = "";

        if (currentSelectedItem instanceof Collectable) {
            pmlName = ((Collectable) currentSelectedItem).getPromotionName();
        }

        return pmlName;
    }

}
