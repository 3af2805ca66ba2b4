/*
 * Creates an Alipay order through the app's own server and then runs the Alipay SDK payment.
 * order() starts a worker thread. It collects the current order, role, user and base mission
 * parameters and posts them form-encoded to FN_CGI_PREFIX + "/wxpay/ali/order", trying up to three
 * times, then passes the outcome to onResult. When the server's ret is 0, onResult selects the
 * online or sandbox environment and runs PayTask.payV2 on another thread. The SDK result map goes
 * through mHandler to FNOrderMgr.PayResult. FNOrderMgr.OrderStatus separately receives whether the
 * server order step succeeded.
 */
package com.fensatec.libweixinpay;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.fensatec.FNContext;
import com.fensatec.missions.FNMissions;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNOrderMgr;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNRoleinfo;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Alipay {
    private static final String TAG = Alipay.class.getSimpleName();
    /**
     * Lazily created singleton, guarded by the double check in getInstance.
     */
    private static Alipay instance;
    private int maxRetryTimes = 3;
    /**
     * Per-attempt connect and read timeout in seconds: attempt 0 waits 2 s, attempt 1 waits 5 s
     * and attempt 2 waits 9 s.
     */
    private int[] ConnectionTimeoutConfigs = {2, 5, 9};
    /**
     * Message codes that mHandler dispatches on; only SDK_PAY_FLAG is sent from this class.
     */
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_AUTH_FLAG = 2;

    public static Alipay getInstance() {
        if (instance == null) {
            synchronized (Alipay.class) {
                if (instance == null) {
                    instance = new Alipay();
                }
            }
        }
        return instance;
    }

    public void order() {
        // The network work runs off the caller's thread, and onResult is then called on this same
        // worker thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Reads the shared current order from the FNOrderResult singleton, so that order
                // must be filled in before order() is called.
                FNOrderInfo OrderInfo = FNOrderResult.getInstance().info;
                FNRoleinfo role = FNUserinfo.getRoleinfo();

                Map<String, String> paraMap = new HashMap<>();
                paraMap.put("game_appid", FNUtils.getApplicationMetaData("FN_APP_ID"));
                paraMap.put("game_openid", FNUserinfo.getInstance().FnUid);
                // Numeric ids are turned into strings with "" +. Null fields, such as a missing
                // Params, are left out of the body by encodePostParam.
                paraMap.put("zone_id", "" + role.ZoneId);
                paraMap.put("role_id", "" + role.RoleId);
                paraMap.put("model_id", OrderInfo.ModelId);
                paraMap.put("price", "" + OrderInfo.Amount);
                paraMap.put("params", OrderInfo.Params);
                paraMap.put("title", OrderInfo.Title);
                paraMap.put("desc", OrderInfo.Desc);
                paraMap.put("pid", OrderInfo.Pid);
                paraMap.put("trade_type", "APP");

                // Base parameters are copied last, so a base key with the same name as an order
                // key replaces the order value.
                Map<String, String> baseParam = FNMissions.createBaseParaMap();
                for (Map.Entry<String, String> entry : baseParam.entrySet()) {
                    paraMap.put(entry.getKey(), entry.getValue());
                }

                boolean isOk = false;
                String responseContent = null;
                String urlString = FNUtils.getApplicationMetaData("FN_CGI_PREFIX") + "/wxpay/ali/order";
                Log.d(TAG, "[FN][HTTP]post -> " + urlString);
                // Stops at the first HTTP 200. A non-200 code or an exception moves on to the next
                // attempt. After three failures isOk is false and responseContent is null.
                for (int i = 0; i < maxRetryTimes; i++) {
                    HttpURLConnection conn = null;
                    try {
                        URL url = new URL(urlString);
                        conn = (HttpURLConnection) url.openConnection();
                        conn.setRequestMethod("POST");
                        // An attempt past the end of the timeout table would use 5 s. For example,
                        // i = 1 gives 5 * 1000 = 5000 ms.
                        conn.setConnectTimeout((i < ConnectionTimeoutConfigs.length ? ConnectionTimeoutConfigs[i] : 5) * 1000);
                        conn.setReadTimeout((i < ConnectionTimeoutConfigs.length ? ConnectionTimeoutConfigs[i] : 5) * 1000);
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setRequestProperty("Content-type", "application/x-www-form-urlencoded");
                        conn.setRequestProperty("Cache-Control", "no-cache");
                        conn.setInstanceFollowRedirects(true);
                        OutputStream out = conn.getOutputStream();
                        // If encoding fails, the RuntimeException from encodePostParam is caught
                        // below and counts as a failed attempt.
                        out.write(encodePostParam(paraMap));
                        out.flush();

                        int code = conn.getResponseCode();
                        if (code == HttpURLConnection.HTTP_OK) {
                            StringBuffer sb = new StringBuffer();
                            String line = "";
                            InputStream in = conn.getInputStream();
                            BufferedReader br = new BufferedReader(new InputStreamReader(in));
                            // readLine drops line breaks, so a body split over several lines is
                            // joined into one string.
                            while ((line = br.readLine()) != null) {
                                sb.append(line);
                            }
                            isOk = true;
                            responseContent = sb.toString();
                            Log.d(TAG, "received: " + responseContent);
                            break;
                        } else {
                            Log.d(TAG, "http request status code: " + code);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, e.getMessage(), e);
                        isOk = false;
                    } finally {
                        if (conn != null) {
                            // Runs on every attempt, including the one that breaks out after
                            // success.
                            conn.disconnect();
                        }
                    }
                }

                Alipay.this.onResult(isOk, responseContent);
            }
        }).start();
    }

    public void setEnv(final EnvUtils.EnvEnum env) {
        EnvUtils.setEnv(env);
    }


    /**
     * If the transport failed, OrderStatus(false) is reported at once. Otherwise the response is
     * parsed as {"ret", "data":{"order_info", "sandbox"}}. ret 0 starts the payment thread and
     * reports OrderStatus(true) before the payment itself finishes. A non-zero ret or malformed
     * JSON reports false.
     */
    private void onResult(boolean isOK, String responseContent) {
        if (!isOK) {
            FNOrderMgr.OrderStatus(isOK);
            return;
        }

        try {
            JSONObject ret = new JSONObject(responseContent);
            int errorCode = ret.getInt("ret");
            if (errorCode == 0) {
                JSONObject data = ret.getJSONObject("data");
                final String orderInfo = data.getString("order_info");
                final int sandbox = data.getInt("sandbox");
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // A sandbox value of 0 selects ONLINE and any other value selects SANDBOX.
                        // The choice is a global SDK setting made before each payment.
                        if (sandbox == 0) {
                            EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
                        } else {
                            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX);
                        }

                        // PayTask is tied to the game activity. payV2 is a blocking call, which is
                        // why it runs on this separate thread.
                        PayTask alipay = new PayTask(FNContext.getInstance().getGameActivity());
                        Log.d(TAG, "支付参数:"+orderInfo);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = SDK_PAY_FLAG;
                        msg.obj = result;
                        // mHandler uses the looper of the thread that first created the singleton,
                        // so the result is handled there rather than on this pay thread.
                        mHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else {
                // Marks the order step as failed so the final OrderStatus call reports false.
                isOK = false;
                // A ret of -100 also opens the pay-ban screen, in addition to the failure status.
                if (errorCode == -100) {
                    FNPayBanActivity.ShowPayBanActivity();
                }
            }
        } catch (JSONException e) {
            isOK = false;
            e.printStackTrace();
        }

        FNOrderMgr.OrderStatus(isOK);
    }

    /**
     * Builds an application/x-www-form-urlencoded body. Pairs with a null key or value are
     * skipped, the rest are joined with "&", and each key and value is URL-encoded as UTF-8. For
     * example, {title:"A B", pid:"x"} gives "title=A+B&pid=x", in HashMap iteration order. Any
     * error is rethrown as a RuntimeException.
     */
    private byte[] encodePostParam(Map<String, String> paraMap) {
        try {
            StringBuilder postParams = new StringBuilder();
            for (String key : paraMap.keySet()) {
                if (key == null) {
                    continue;
                }
                String value = paraMap.get(key);
                if (value == null) {
                    continue;
                }
                if (postParams.length() > 0) {
                    postParams.append("&");
                }
                postParams.append(URLEncoder.encode(key, "UTF-8"));
                postParams.append("=");
                postParams.append(URLEncoder.encode(value, "UTF-8"));
            }
            String PostValue = postParams.toString();
            Log.d(TAG, "alipay order params: " + PostValue);
            return PostValue.getBytes("UTF-8");
        } catch (Throwable ex) {
            throw new RuntimeException(ex);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // msg.obj is the map returned by payV2; the cast to Map<String, String> is
                    // unchecked.
                    AliPayResult payResult = new AliPayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // The SDK memo is passed to PayResult as the message in both the success
                        // and the failure branch.
                        FNOrderMgr.PayResult(true, payResult.getMemo());
                    } else {
                        // 该笔订单支付失败
                        FNOrderMgr.PayResult(false, payResult.getMemo());
                    }
                    break;
                }
                case SDK_AUTH_FLAG: {
                    // Authorization counts as successful only when the status is "9000" and the
                    // result code is "200"; either way the result is only logged.
                    AliAuthResult authResult = new AliAuthResult((Map<String, String>) msg.obj, true);
                    String resultStatus = authResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
                        Log.d(TAG, "授权成功：" + authResult);
                    } else {
                        Log.d(TAG, "授权失败：" + authResult);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
}
