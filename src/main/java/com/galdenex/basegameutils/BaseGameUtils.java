package com.galdenex.basegameutils;

import android.app.Activity;
import android.util.Log;

/**
 * Checks of the Google Play Games setup.
 */
public class BaseGameUtils {

    private static final String LOGTAG = "BaseGameUtils";

    /**
     * Checks that each given string resource is set, logging each one that is not.
     *
     * @return true iff all of them are set
     */
    public static boolean verifySampleSetup(Activity activity, int... resIds) {
        boolean allSet = true;
        for (int resId : resIds) {
            if (activity.getString(resId).trim().isEmpty()) {
                Log.e(LOGTAG, "The resource " + activity.getResources().getResourceEntryName(resId) + " is not set");
                allSet = false;
            }
        }
        return allSet;
    }
}
