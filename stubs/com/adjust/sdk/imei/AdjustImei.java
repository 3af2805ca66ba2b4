// Stand-in for Adjust's IMEI module (not served by any registry here): the phone gives no IMEI to
// an app, so there is nothing to read.
package com.adjust.sdk.imei;

public class AdjustImei {
    public static void readImei() {
    }
}
