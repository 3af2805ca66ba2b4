package com.fensatec.notifier;

/**
 * The game's login callbacks.
 */
public interface FNLoginNotifier {
    void onSuccess(FNLoginUserinfo user);

    void onCancel();

    void onFailed(String code, String msg);
}
