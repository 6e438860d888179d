/*
 * Builds a one-line device description from Build fields: model, brand, Android release and SDK
 * level. The manufacturer is prepended, capitalized, unless the string already starts with it.
 */
package com.ixvolix.vibration.lib.utils;

import android.os.Build;

public class ModelInfoHelper {

    public static String getModel() {

        String manufacturer = Build.MANUFACTURER;
        String manufacturerModel = Build.MODEL
                + " " + Build.BRAND
                + " (" + Build.VERSION.RELEASE + ")"

                + " API-" + Build.VERSION.SDK_INT;

        String modelDescription;
        // The startsWith check is case-sensitive, so a lowercase manufacturer name does not match
        // a model string that starts with the same name in capitals.
        if(manufacturerModel.startsWith(manufacturer)) {
            modelDescription = capitalize(manufacturerModel);
        } else {
            modelDescription = capitalize(manufacturer) + " " + manufacturerModel;
        }
        return modelDescription;
    }

    private static String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }
}
