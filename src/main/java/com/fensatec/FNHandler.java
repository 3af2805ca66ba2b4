/*
 * Callback interface receiving an integer code and a JSON data object.
 */
package com.fensatec;

import org.json.JSONObject;

public interface FNHandler {
    void onResponse(int code, JSONObject data);
}
