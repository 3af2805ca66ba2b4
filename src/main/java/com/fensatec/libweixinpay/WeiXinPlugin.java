/*
 * Lazily created singleton that wraps WeChat's IWXAPI for sign-in and pay. init must run first;
 * until then api is null, so getAuthCode reports failure at once and order reports a failed
 * payment. Auth answers reach the handler set by setGetAuthCodeCallback as a JSON object, while
 * pay outcomes go to FNOrderMgr. WeChat's replies come in through handleIntent, called from
 * WXEntryActivity, and end in onResp.
 */
package com.fensatec.libweixinpay;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.fensatec.missions.FNMissions;
import com.fensatec.pay.FNOrderMgr;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.util.FNUtils;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat sign-in and pay through WeChat's SDK. WeChat answers to WXEntryActivity, which hands the
 * answer here.
 */
public class WeiXinPlugin implements IWXAPIEventHandler {
    private static final String TAG = WeiXinPlugin.class.getSimpleName();
    private static WeiXinPlugin instance;
    private IWXAPI api;
    private WXGetAuthCodeHandler authCodeHandler;

    public static synchronized WeiXinPlugin getInstance() {
        if (instance == null) {
            instance = new WeiXinPlugin();
        }
        return instance;
    }

    public void init(Context context) {
        // The api is built only once. Later calls reuse it whatever context is passed.
        if (api == null) {
            String appId = FNUtils.getApplicationMetaData(context, "FN_WX_APP_ID");
            // The application context is passed, so the api does not hold on to a short-lived
            // activity such as WXEntryActivity.
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, true);
            api.registerApp(appId);
        }
    }

    public void setGetAuthCodeCallback(WXGetAuthCodeHandler handler) {
        authCodeHandler = handler;
    }

    private boolean canSend() {
        // True only when init has run and WeChat is installed.
        return api != null && api.isWXAppInstalled();
    }

    public static void getAuthCode(String scope, String state) {
        WeiXinPlugin plugin = getInstance();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = scope;
        req.state = state;
        // Short-circuits, so sendReq is tried only when WeChat can be reached. Either kind of
        // failure is reported right away with an empty code.
        if (!plugin.canSend() || !plugin.api.sendReq(req)) {
            plugin.onAuthCode(false, "");
        }
    }

    private void onAuthCode(boolean isSuccess, String code) {
        JSONObject args = new JSONObject();
        try {
            args.put("isSuccess", isSuccess);
            args.put("auth_code", code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With no handler set, the result is dropped. The handler stays set across requests, and
        // the last one set wins.
        if (authCodeHandler != null) {
            authCodeHandler.onGetAuthCodeResult(args);
        }
    }

    /**
     * WeChat pay for the current order: an order from the server, then WeChat's pay request.
     */
    public void order() {
        // Without an api or an installed WeChat, the payment fails before the server is asked.
        if (!canSend()) {
            FNOrderMgr.PayResult(false, "WeChat is not installed");
            return;
        }
        // Set before the server order request, so it stands whether or not the order succeeds.
        FNOrderResult.getInstance().payMethod = "weixin";
        FNMissions.addWxOrderMission(FNOrderResult.getInstance().info, (ret, data) -> {
            if (ret != 0 || data == null) {
                // -100 additionally opens the pay-ban screen. Any nonzero ret or missing data ends
                // with OrderStatus(false).
                if (ret == -100) {
                    FNPayBanActivity.ShowPayBanActivity();
                }
                FNOrderMgr.OrderStatus(false);
                return;
            }
            // Fields are copied from the server's reply keys. optString gives "" for any key that
            // is missing.
            PayReq req = new PayReq();
            req.appId = data.optString("appid");
            req.partnerId = data.optString("partnerid");
            req.prepayId = data.optString("prepayid");
            req.nonceStr = data.optString("noncestr");
            req.timeStamp = data.optString("timestamp");
            req.packageValue = data.optString("package");
            req.sign = data.optString("sign");
            // A refused request is reported at once. An accepted one gets its outcome later
            // through onResp.
            if (!api.sendReq(req)) {
                FNOrderMgr.PayResult(false, "WeChat refused the pay request");
            }
        });
    }

    void handleIntent(Intent intent) {
        if (api != null) {
            // With no api the intent is ignored, which is why WXEntryActivity calls init first.
            api.handleIntent(intent, this);
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d(TAG, "onResp type:" + resp.getType() + " errCode:" + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            boolean ok = resp.errCode == BaseResp.ErrCode.ERR_OK;
            // The code is read only on ERR_OK; otherwise the handler gets false and "".
            onAuthCode(ok, ok ? ((SendAuth.Resp) resp).code : "");
        } else if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The payment counts as paid only on ERR_OK, and errStr becomes the message. Responses
            // of other types are ignored.
            FNOrderMgr.PayResult(resp.errCode == BaseResp.ErrCode.ERR_OK, resp.errStr);
        }
    }
}
