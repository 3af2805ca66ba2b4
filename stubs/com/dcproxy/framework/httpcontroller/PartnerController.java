// Stand-in for the proxy framework (a host program that loads this plug-in; not to be had here):
// the callback of a partner call.
package com.dcproxy.framework.httpcontroller;

import org.json.JSONObject;

public class PartnerController {
    public interface SuccessCallback {
        void onSuccess(JSONObject data);

        void onFaile(String msg);
    }
}
