package com.fensatec.missions;

/**
 * A login step's result: 0 for success, otherwise an error code.
 */
public interface FNLoginHandler {
    void onLoginResult(int result, String msg);
}
