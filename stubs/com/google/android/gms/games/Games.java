/*
 * Stand-in for Google Play services (sign-in and Play Games events), which no registry serves:
 * only the members that PlayerStats calls. Nothing leaves this process.
 */
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public final class Games {

    /** Each account's event counts, by event id, kept in memory. */
    private static final Map<GoogleSignInAccount, Map<String, Long>> EVENTS = new HashMap<GoogleSignInAccount, Map<String, Long>>();

    private Games() {
    }

    public static synchronized EventsClient getEventsClient(Context context, GoogleSignInAccount account) {
        Map<String, Long> counts = EVENTS.get(account);
        if (counts == null) {
            counts = new LinkedHashMap<String, Long>();
            EVENTS.put(account, counts);
        }
        return new EventsClient(counts);
    }
}
