/*
 * Keeps the QQ group number and link, and opens the link through the application context.
 * FLAG_ACTIVITY_NEW_TASK is required because that context is not an activity.
 */
package com.fensatec;

import android.content.Intent;
import android.net.Uri;

/**
 * The game's QQ group from the account query.
 */
public class FNQqGroup {
    public static String qqGroupNum;
    public static String qqGroupUrl;

    public static void joinQqGroup() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(qqGroupUrl));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        FNContext.getInstance().getApplicationContext().startActivity(intent);
    }
}
