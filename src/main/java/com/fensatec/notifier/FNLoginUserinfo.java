package com.fensatec.notifier;

/**
 * The logged-in player as the game sees it.
 */
public class FNLoginUserinfo {
    public String Uid;
    public String Token;

    public FNLoginUserinfo(String uid, String token) {
        Uid = uid;
        Token = token;
    }
}
