/*
 * Small helpers over the application context that FNContext holds: meta-data lookup, package name,
 * main-thread check, network type and app version name.
 */
package com.fensatec.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.fensatec.FNContext;

public class FNUtils {
    public static String getApplicationMetaData(String key) {
        return getApplicationMetaData(FNContext.getInstance().getApplicationContext(), key);
    }

    /**
     * The value of an application meta-data as text (a number reads as its text), or null.
     */
    public static String getApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // A manifest with no meta-data gives a null bundle, so both that case and an absent
            // key end as null.
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getPackageName() {
        return FNContext.getInstance().getApplicationContext().getPackageName();
    }

    public static boolean isMainThread() {
        // A thread with no Looper gets null here, so it reads as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static String getNetworkType() {
        ConnectivityManager cm = (ConnectivityManager) FNContext.getInstance().getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No connectivity service, no active network, or a network that is not connected all
        // report "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected network other than Wi-Fi, such as cellular, reports "mobile".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    public static String getAppVersionName() {
        Context context = FNContext.getInstance().getApplicationContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Returns an empty string rather than null when the package can't be found.
            return "";
        }
    }
}
