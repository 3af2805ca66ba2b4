package com.fensatec.util;

/**
 * The player's age group; the ordinal is sent as fcm_minor and matches the server's minor_level.
 */
public enum Minor {
    ADULT, OVER16, OVER8, UNDER8
}
