// Stand-in for the proxy framework (a host program that loads this plug-in; not to be had here):
// the answer of its server: onSuccess with data for ret 0, onFail with the whole answer otherwise.
package com.dcproxy.framework.funHttp.httputil;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class BaseJsonResponse {
    public abstract void onSuccess(JSONObject data);

    public abstract void onFail(JSONObject json);

    public abstract void onSuccess(JSONArray data);

    public abstract void onMessage(String info);

    public abstract void onComplete();
}
