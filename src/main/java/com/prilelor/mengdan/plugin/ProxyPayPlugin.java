/*
 * Posts the user id, a stored token, and the product's id, name and price to the order-id
 * endpoint. The caller's callback is then answered on the activity's UI thread: with the JSON
 * object on success, or with the failure's message otherwise.
 */
package com.prilelor.mengdan.plugin;

import android.app.Activity;

import com.dcproxy.framework.PrileLorConfig;
import com.dcproxy.framework.bean.DcPayParam;
import com.dcproxy.framework.funHttp.httputil.BaseJsonResponse;
import com.dcproxy.framework.funHttp.httputil.DcHttp;
import com.dcproxy.framework.funHttp.httputil.HttpContract;
import com.dcproxy.framework.httpcontroller.PartnerController;

import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the proxy framework's server for an order id for a product bought by a user.
 */
public class ProxyPayPlugin {
    public static void payOrderId(Activity activity, String uid, DcPayParam param,
                                  final PartnerController.SuccessCallback callback) {
        // A TreeMap keeps the parameters in key order when they are sent.
        SortedMap<String, String> parm = new TreeMap<>();
        parm.put("uid", uid);
        // The token comes from the framework's static config, not from the arguments.
        parm.put("token", PrileLorConfig.sToken);
        parm.put("product_id", param.getProductId());
        parm.put("product_name", param.getProductName());
        parm.put("price", String.valueOf(param.getPrice()));
        DcHttp.url(HttpContract.SDK_ORDERID)
                .param(parm)
                .post(new BaseJsonResponse() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // The game's callback always runs on the activity's UI thread.
                        activity.runOnUiThread(() -> callback.onSuccess(data));
                    }

                    @Override
                    public void onFail(JSONObject json) {
                        // A null body reports an empty message; optString also gives "" when msg
                        // is missing.
                        activity.runOnUiThread(() -> callback.onFaile(json == null ? "" : json.optString("msg")));
                    }

                    @Override
                    public void onSuccess(JSONArray data) {
                    }

                    @Override
                    public void onMessage(String info) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }
}
