// Stand-in for Adjust's OAID module (not served by any registry here): on a phone with no OAID
// service there is nothing to read.
package com.adjust.sdk.oaid;

import android.content.Context;

public class AdjustOaid {
    public static void readOaid(Context context) {
    }
}
