/*
 * Builds install identifiers from the SDK level, the app version and a random hex seed. The base
 * part is made once per process and kept in a static field, then each call appends its own value.
 */
package com.galdenex.wordgameslib;

import android.content.Context;
import android.os.Build;

public class Installation {

    private static String baseInstallId;
    
    
    /**
     * Any failure, including a missing package, returns "err" instead of throwing.
     */
    public static String getAppVersion(Context context) {

        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable e) {
            return "err";
        }
        
    }

    /**
     * Math.random picks n from 0 to 15; under 10 it becomes a digit, and from 10 up a letter, so
     * 12 gives 'c'.
     */
    private static void addRandomSeed(StringBuilder sb) {
        for (int i=0;i<5;i++) { 
            // 5 random a-f and 0-9 chars
            int n = (int)(Math.random() * 16);
            if (n < 10) { 
                sb.append((char)(n + '0'));
            } else {
                sb.append((char)(n + 'a' - 10));
            }
        }
    }

    /**
     * Synchronized, so concurrent first calls build one shared base. The result has the form
     * android<sdk>-v<version>-<five hex chars>-<value>, and only the last part changes between
     * calls.
     */
    public static synchronized String getTemporaryInstallId(Context context, int value) {
        if (baseInstallId == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("android");
            sb.append(Build.VERSION.SDK_INT);
            sb.append("-v").append(getAppVersion(context));
            sb.append("-");
            addRandomSeed(sb);
            
            baseInstallId = sb.toString();
            Logger.d("baseInstallId=", baseInstallId);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(baseInstallId);
        sb.append("-");
        sb.append(value);
        
        return sb.toString();
	}

}
