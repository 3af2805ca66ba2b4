/*
 * Keeps one random device id in private shared preferences.
 */
package com.fensatec.util.device_id.guid;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class GuidHelper {
    private static final String PREFS = "fn_guid";
    private static final String KEY = "guid";

    /**
     * A random id made once and kept across starts.
     */
    public static String getPrefixedGuid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String guid = prefs.getString(KEY, null);
        if (guid == null) {
            // The id is "guid_" followed by the UUID's 32 hex digits, with the dashes removed.
            guid = "guid_" + UUID.randomUUID().toString().replace("-", "");
            // apply updates the in-memory value at once and writes it to disk in the background.
            prefs.edit().putString(KEY, guid).apply();
        }
        return guid;
    }
}
