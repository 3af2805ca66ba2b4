/*
 * Callback that reports whether a request finished, with true on success.
 */
package com.fensatec.missions;

public interface FNRequestFinishedListener {
    void onRequestFinished(boolean isSuccess);
}
