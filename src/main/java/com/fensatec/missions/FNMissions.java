/*
 * Queues HTTP form posts that send reports and fetch login, account, verification-code, list,
 * message-check and pay-order answers, and hands each result back through callbacks or shared
 * static fields. Each add or report method wraps an anonymous SendHttpRequestMission, puts it at
 * the head or tail of the shared deque, and calls runRunner, which starts the runner over that
 * deque on the first call only. When a mission's perform runs, it builds the base parameter map,
 * lets the mission add or override fields, POSTs them with up to five attempts, and passes the
 * outcome to onResult once. The account and login answers write into FNContext, FNUserinfo and
 * other static fields that createBaseParaMap reads, so missions performed after those answers
 * carry the new ids, token and age fields.
 */
package com.fensatec.missions;

import android.os.Build;
import android.util.Log;

import com.fensatec.FNAdjustInfo;
import com.fensatec.FNContext;
import com.fensatec.FNHandler;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.FNMsgCheck;
import com.fensatec.FNQqGroup;
import com.fensatec.FNSdk;
import com.fensatec.pay.FNOrderInfo;
import com.fensatec.pay.FNRfm;
import com.fensatec.user.FNUserinfo;
import com.fensatec.util.FNUtils;
import com.fensatec.util.Minor;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FNMissions {
    /**
     * Every mission here passes this as maxRetryTimes, so each perform makes at most five POST
     * attempts; the fifth runs past the four-entry timeout table and uses the 5 s fallback.
     */
    static final int ReportMaxRetryTimes = 5;
    /**
     * Log tag for HTTP traffic, often joined with a suffix such as "login" or "ACCOUNT"; Tag below
     * is the class-name tag used by the queueing methods.
     */
    private static final String TAG = "[FN][HTTP]";
    /**
     * Set from is_reported_openid in a successful account answer and sent as "extra" ("1" or "0")
     * by the analytics event report, read when that mission is prepared.
     */
    public static boolean isReportOpenid = false;
    /**
     * Sent as xg_token by the openid, push and login missions; it is read when each mission is
     * performed, not when it is queued, so a value set in between is still picked up.
     */
    public static String xgToken;
    /**
     * Guard for addQueryAccountInfoMission: true from the moment the account mission is queued
     * until a failed answer clears it.
     */
    public static boolean isAccountFinished = false;
    /**
     * Becomes true only inside a successful account answer, after the update and privacy fields
     * are stored; no code here sets it back to false.
     */
    public static boolean isAccountRequestFinished = false;

    public static int loginType = 0;

    /**
     * Makes the load-time report one-shot per process; it is set before the mission is queued, so
     * a failed send is not repeated by a later call.
     */
    private static boolean isDurationReported = false;

    /**
     * Holds "FNMissions", the simple class name.
     */
    private static String Tag = FNMissions.class
            .getSimpleName();

    /**
     * perform returns whether the work succeeded; for SendHttpRequestMission that means one
     * attempt got HTTP 200.
     */
    public static interface IMission {
        public boolean perform();
    }

    /**
     * Unbounded deque shared with the runner; missions are inserted at either end depending on the
     * caller.
     */
    static BlockingDeque<IMission> queue = new LinkedBlockingDeque<IMission>();

    /**
     * The runner is built over the same deque that all add methods fill.
     */
    static FNMissionRunner runner = new FNMissionRunner(queue);

    /**
     * Keeps runRunner from starting the runner more than once.
     */
    static boolean isRunnerStarted = false;

    /**
     * Called after every enqueue; only the first call starts the runner, later calls return at
     * once.
     */
    static void runRunner() {
        if (isRunnerStarted)
            return;

        isRunnerStarted = true;
        runner.start();
    }

    /**
     * Builds a fresh map on each call, and perform calls it right before sending, so values
     * reflect user and device state at send time rather than queue time. Any entry whose value is
     * null is dropped from the body by encodePostParam, and a mission's onPrepareParam runs
     * afterwards, so it can override any key set here.
     */
    public static Map<String, String> createBaseParaMap() {
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("package_id", FNUtils.getPackageName());
        // appid and project_id both come from the same FN_APP_ID metadata entry.
        paraMap.put("appid", FNUtils.getApplicationMetaData("FN_APP_ID"));
        paraMap.put("project_id", FNUtils.getApplicationMetaData("FN_APP_ID"));
        paraMap.put("qq_appid", FNUtils.getApplicationMetaData("FN_QQ_APP_ID"));
        paraMap.put("version", FNUtils.getAppVersionName());
        paraMap.put("XG_V2_ACCESS_ID",
                FNUtils.getApplicationMetaData("XG_V2_ACCESS_ID"));
        // Posted under the key XG_ACCESS_KEY while the value is read from the metadata key
        // XG_V2_ACCESS_KEY.
        paraMap.put("XG_ACCESS_KEY",
                FNUtils.getApplicationMetaData("XG_V2_ACCESS_KEY"));
        paraMap.put("XG_VIVO_APPID",
                FNUtils.getApplicationMetaData("XG_VIVO_APPID"));
        paraMap.put("XG_VIVO_APPKEY",
                FNUtils.getApplicationMetaData("XG_VIVO_APPKEY"));
        paraMap.put("sdkVersion", FNUtils.getApplicationMetaData("FN_VERSION"));
        paraMap.put("ads", FNUtils.getApplicationMetaData("FN_CHANNEL_ID"));
        paraMap.put("oaid", FNContext.oaid);
        paraMap.put("vaid", FNContext.vaid);
        paraMap.put("aaid", FNContext.aaid);
        paraMap.put("cnAdid", FNContext.cnAdid);
        paraMap.put("guid", FNContext.guid);
        paraMap.put("drmid", FNContext.drmid);

        // Booleans go out as "1" or "0", the same encoding used for is_realnamed and
        // need_realnamed below.
        paraMap.put("emulator", FNContext.is_emulator ? "1" : "0");

        paraMap.put("networkType", FNUtils.getNetworkType());

        paraMap.put("model", Build.MODEL);
        paraMap.put("brand", Build.BRAND);
        paraMap.put("manufacturer", Build.MANUFACTURER);
        paraMap.put("os", Build.VERSION.RELEASE);

        paraMap.put("device", "android");
        paraMap.put("channel", "android");

        // User fields come from the FNUserinfo singleton; before the account or login answer fills
        // them, any that are still null are left out of the body.
        paraMap.put("_openid", FNUserinfo.getInstance().Openid);
        paraMap.put("_union_id", FNUserinfo.getInstance().UnionId);
        paraMap.put("_mini_open_id", FNUserinfo.getInstance().MiniOpenid);
        paraMap.put("gamePlatform", "APP");
        // open_id and fn_uid both carry FnUid; the openid report replaces open_id with its own
        // argument because its onPrepareParam runs after this map is built.
        paraMap.put("open_id", FNUserinfo.getInstance().FnUid);
        paraMap.put("fn_uid", FNUserinfo.getInstance().FnUid);
        paraMap.put("fn_device_id_v1", FNUserinfo.getInstance().FnDeviceId);
        paraMap.put("adjust_id", FNAdjustInfo.adjustId);
        paraMap.put("account_token", FNUserinfo.getInstance().Token);
        // String concatenation turns the numeric ids into text, e.g. zone 3 becomes "3".
        paraMap.put("zone_id", "" + FNUserinfo.getRoleinfo().ZoneId);
        paraMap.put("role_id", "" + FNUserinfo.getRoleinfo().RoleId);

        // Sends the Minor constant's declaration position, so the number depends on the order of
        // constants in Minor; reordering them changes what the server receives.
        paraMap.put("fcm_minor", "" + FNContext.minorLevel.ordinal()); // 未成年人等级
        paraMap.put("fcm_switch", "" + FNContext.fcmSwitch); // 防沉迷开关
        paraMap.put("is_realnamed", FNContext.isRealNamed ? "1" : "0");
        paraMap.put("need_realnamed", FNContext.needRealName ? "1" : "0");

        return paraMap;
    }

    /**
     * Puts a caller-built mission at the head of the deque and makes sure the runner is running.
     */
    public static void addToQueue(IMission e) {
        Log.d(Tag,"add mission");
        queue.addFirst(e);
        runRunner();
    }

    /**
     * Reports the given openid, zone and role; isgs only appears in the log line and is not sent.
     */
    public static void addPlayerUIDReportMission(final String openid,
                                                 final int zid, final int rid, final boolean isgs) {
        Log.d(Tag,"addPlayerUIDReportMission:{openid:" + openid + ",zondid:"+zid+",rid:"+rid+",isgs" + isgs + "}");
        queue.addFirst(new SendHttpRequestMission("/stats_sdk_new",
                ReportMaxRetryTimes) {
            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                paraMap.put("report_type", "openId");
                paraMap.put("type", "1");
                paraMap.put("sub_type", "3");
                paraMap.put("open_id", openid);
                paraMap.put("zone_id", "" + zid);
                paraMap.put("role_id", "" + rid);
                paraMap.put("xg_token", xgToken);
                Log.d("FNMission", "run PlayerUIDReportMission");
            }
        });

        runRunner();
    }

    /**
     * duration is sent unchanged as "value"; only the first call in a process queues anything.
     */
    static public void addAppLoadTimeReportMission(final long duration) {
        if(isDurationReported)
        {
            return;
        }
        isDurationReported = true;

        queue.addLast(new SendHttpRequestMission("/stats_sdk_new",
                ReportMaxRetryTimes) {
            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                paraMap.put("report_type", "loadtime");
                paraMap.put("type", "15");
                paraMap.put("sub_type", "1");
                paraMap.put("value", String.valueOf(duration));
                Log.d(Tag, "run AppLoadTimeReportMission");
            }
        });

        runRunner();
    }

    /**
     * Posts to the given uri under the "/box" prefix. The JSON keys are copied after the fixed
     * fields, so a key such as login_type or gamePlatform in json replaces the fixed value. The
     * try wraps the whole loop, so the first JSONException stops copying and keys after it are not
     * sent.
     */
    static public void reportActivityBehavior(final JSONObject json, String uri) {
        queue.addLast(new SendHttpRequestMission(uri, ReportMaxRetryTimes) {
            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                paraMap.put("login_type", String.valueOf(FNUserinfo.getInstance().LoginType));
                // Epoch milliseconds divided by 1000 gives whole seconds, with the remainder
                // dropped.
                paraMap.put("event_time", String.valueOf((new Date().getTime()) / 1000));
                paraMap.put("is_gs", FNUserinfo.getRoleinfo().IsGs ? "1" : "0");
                paraMap.put("gamePlatform", "APP");
                Iterator<String> headerkeys = json.keys();
                try {
                    while (headerkeys.hasNext()) {
                        String key = headerkeys.next();
                        String val = json.getString(key);
                        paraMap.put(key, val);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        runRunner();
    }

    /**
     * Takes a duration in milliseconds, sends it as whole seconds and tells FNLifecycleBroadcast
     * the same number when the mission is prepared.
     */
    static public void addEventReportGameTime(final long duration) {

        queue.addLast(new SendHttpRequestMission("/stats_sdk_new",
                ReportMaxRetryTimes) {
            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                // The cast binds before the division, so duration is narrowed to int first and
                // then divided: 90500 ms gives 90, while a duration beyond int range wraps before
                // dividing.
                int t = (int)duration / 1000;
                paraMap.put("report_type", "duration");
                paraMap.put("type", "1");
                paraMap.put("sub_type", "12");
                paraMap.put("value", String.valueOf(t));
                // Runs inside onPrepareParam, so it fires once per mission at send time, before
                // any POST attempt and whether or not the report later gets through.
                FNLifecycleBroadcast.getInstance().onReportOnlineTime(t);
            }
        });
        runRunner();
    }

    /**
     * Sends the level as "extra" under type 16, sub_type 1.
     */
    static public void addPlayerLevelReportMission(final int level) {
        queue.addLast(new SendHttpRequestMission("/stats_sdk_new",
                ReportMaxRetryTimes) {
            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                paraMap.put("report_type", "normal");
                paraMap.put("type", "16");
                paraMap.put("sub_type", "1");
                paraMap.put("extra", String.valueOf(level));
                Log.d(Tag, "run PlayerLevelReportMission");
            }
        });
        runRunner();
    }

    /**
     * extra reflects isReportOpenid and uuid reflects IsNewDevice as they are when the mission
     * runs, each as "1" or "0".
     */
    static public void addEventReportMission(final String subType) {
        queue.addLast(new SendHttpRequestMission("/stats_sdk_new",
                ReportMaxRetryTimes) {
            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                paraMap.put("report_type", "analytics");
                paraMap.put("type", "10");
                paraMap.put("extra", isReportOpenid ? "1" : "0");
                paraMap.put("uuid", FNUserinfo.getInstance().IsNewDevice ? "1" : "0");
                paraMap.put("sub_type", subType);
                Log.d(Tag, "run EventReportMission");
            }
        });
        runRunner();
    }

    /**
     * Button-show report: type 5, sub_type 6, with the scene under the key video_sence.
     */
    static public void addAdVideoButtonShowReportMission(final String scene) {
        queue.addLast(new SendHttpRequestMission("/stats_sdk_new",
                ReportMaxRetryTimes) {
            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                paraMap.put("report_type", "normal");
                paraMap.put("video_sence", scene);
                paraMap.put("type", "5");
                paraMap.put("sub_type", "6");
                Log.d(Tag, "run AdVideoButtonShowReportMission");
            }
        });
        runRunner();
    }

    /**
     * Play-start report: type 2, sub_type 4; the completion report below differs only in sub_type
     * 6.
     */
    static public void addAdVideoPlayStartReportMission(final String scene, final String advId) {
        queue.addLast(new SendHttpRequestMission("/stats_sdk_new",
                ReportMaxRetryTimes) {
            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                paraMap.put("report_type", "normal");
                paraMap.put("video_sence", scene);
                paraMap.put("type", "2");
                paraMap.put("sub_type", "4");
                paraMap.put("extra", advId);
                Log.d(Tag, "run AdVideoPlayStartReportMission");
            }
        });
        runRunner();
    }

    static public void addAdVideoPlayCompleteReportMission(final String scene, final String advId) {
        queue.addLast(new SendHttpRequestMission("/stats_sdk_new",
                ReportMaxRetryTimes) {
            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                paraMap.put("report_type", "normal");
                paraMap.put("video_sence", scene);
                paraMap.put("type", "2");
                paraMap.put("sub_type", "6");
                paraMap.put("extra", advId);
                Log.d(Tag, "run AdVideoPlayCompleteReportMission");
            }
        });
        runRunner();
    }

    /**
     * Copies every JSON key, then sets xg_token last, so an xg_token inside json is replaced. As
     * in reportActivityBehavior, the first JSONException ends the copy.
     */
    static public void addInstantPushMission(final JSONObject json) {
        queue.addLast(new SendHttpRequestMission("/app/push/fire",
                ReportMaxRetryTimes) {
            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                Iterator<String> headerkeys = json.keys();
                try {
                    while (headerkeys.hasNext()) {
                        String key = headerkeys.next();
                        String val = json.getString(key);
                        paraMap.put(key, val);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                paraMap.put("xg_token", xgToken);
                Log.d(Tag, "run addPushMission");
            }
        });
        runRunner();
    }

    /**
     * params is sent as its JSON text, and delay as a decimal string with no conversion here.
     */
    static public void addDelayPushMission(final String toOpenid, final String templateId, final JSONObject params, final int delay) {
        queue.addLast(new SendHttpRequestMission("/app/push/report",
                ReportMaxRetryTimes) {
            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                paraMap.put("openid", toOpenid);
                paraMap.put("template_id", templateId);
                paraMap.put("params", params.toString());
                paraMap.put("delay", ""+delay);
                paraMap.put("xg_token", xgToken);
                Log.d("FNMission", "run addPushMission");
            }
        });
        runRunner();
    }

    /**
     * Posts the error code and type; the answer is only logged, and no caller is told the outcome.
     */
    static public void addPayFailReportMission(final int errCode, final int getType) {
        Log.d(Tag, "addPayFailReportMission run addPayFailReportMission");
        queue.addLast(new SendHttpRequestMission("/app/payfail",
                ReportMaxRetryTimes) {
            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                paraMap.put("errCode", "" + errCode);
                paraMap.put("getType", "" + getType);
                Log.d(TAG + "pay_fail ", paraMap.toString());
            }

            @Override
            protected void onResult(boolean isSuccess,
                                    final String responseText) {
                super.onResult(isSuccess, responseText);
                if (isSuccess) {
                    try {
                        Log.d(TAG + "payfail", responseText);
                    } catch (Throwable t) {
                        Log.d("FNMission", t.getMessage(), t);
                    }
                }
            }
        });
        runRunner();
    }

    /**
     * Caller params are copied over the base map, then xg_token and login_type are set last, so
     * they win over any same-named entry in params.
     */
    static public void addLoginMission(int loginType, final Map<String, String> params, final FNLoginHandler handler) {
        Log.d(Tag, "addLoginMission run addLoginMission:" + queue.size());
        queue.addFirst(new SendHttpRequestMission("/app/login",
                ReportMaxRetryTimes) {
            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    paraMap.put(entry.getKey(), entry.getValue());
                }
                paraMap.put("xg_token", xgToken);
                paraMap.put("login_type", "" + loginType);
                Log.d(TAG + "login ", paraMap.toString());
            }

            @Override
            protected void onResult(boolean isSuccess,
                                    final String responseText) {
                super.onResult(isSuccess, responseText);
                // Result codes for the handler: 0 when ret is 0 and every listed field parsed,
                // -1000 for a non-zero ret (the server's own ret is not passed on), -1001 when
                // parsing or a required field fails, -1002 when no attempt got HTTP 200.
                int iRet = 0;
                if (isSuccess) {
                    try {
                        Log.d(TAG + "login", responseText);
                        JSONObject json = new JSONObject(responseText);
                        int ret = json.getInt("ret");
                        if(ret == 0) {
                            JSONObject jsonInfo = json.getJSONObject("data");
                            String fnDeviceId = jsonInfo.getString("fn_deviceid");
                            String fnUid = jsonInfo.getString("fn_uid");
                            String nick = jsonInfo.getString("nickname");
                            String avatar = jsonInfo.getString("headimgurl");
                            String channelId = jsonInfo.getString("channel_id");
                            String platDeviceId = jsonInfo.getString("plat_deviceid");
                            String platId = jsonInfo.getString("plat_id");
                            String openid = jsonInfo.getString("openid");
                            String unionId = jsonInfo.getString("union_id");
                            String miniOpenid = jsonInfo.getString("mini_openid");
                            int loginType = jsonInfo.getInt("login_type");
                            long loginAt = jsonInfo.getLong("login_at");
                            boolean isNew = jsonInfo.getBoolean("is_new");
                            // isRealNamed is stored before initUserInfo runs, so if that call
                            // throws, this flag has still changed although the handler gets -1001.
                            FNContext.isRealNamed = jsonInfo.getBoolean("is_real_named");
                            FNUserinfo.getInstance().initUserInfo(fnDeviceId, fnUid, nick, avatar, channelId, platDeviceId,
                                    platId, openid, unionId, miniOpenid, loginType, loginAt, isNew);
                            // onRegistration fires only for a new account and only after
                            // initUserInfo has stored the new ids.
                            if(jsonInfo.getBoolean("is_new")) {
                                FNLifecycleBroadcast.getInstance().onRegistration();
                            }
                        }
                        else {
                            iRet = -1000;
                        }
                    } catch (Throwable t) {
                        Log.d(Tag, t.getMessage(), t);
                        iRet = -1001;
                    }
                }
                else {
                    iRet = -1002;
                }
                // The handler is called through the UI-thread handler's post, not on the thread
                // running perform; finalIRet copies iRet because the Runnable needs a value that
                // no longer changes.
                if(handler != null) {
                    int finalIRet = iRet;
                    FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            handler.onLoginResult(finalIRet, "");
                        }
                    });
                }
            }
        });
        Log.d(Tag, "addLoginMission queue length:" + queue.size());
        runRunner();
    }

    /**
     * Fetches the account and device setup once; the handler, when given, is told whether the
     * request counted as successful.
     */
    static public void addQueryAccountInfoMission(final FNRequestFinishedListener handler) {

        Log.d(Tag, "addQueryAccountInfoMission run QueryAccountInfoMission");
        if (isAccountFinished) {
            Log.d(Tag, "addQueryAccountInfoMission run QueryAccountInfoMission isAccountFinished");
            return;
        }

        // The flag is set when the mission is queued, so a later call returns at once while this
        // request runs or once it has succeeded. A failed request clears it again.
        isAccountFinished = true;


        queue.addFirst(new SendHttpRequestMission("/app/account", ReportMaxRetryTimes) {
            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                // Adds no fields, so the request carries only the base parameter map.
                Log.d(TAG + "ACCOUNT ", paraMap.toString());
            }

            @Override
            protected void onResult(boolean isSuccess,
                                    final String responseText) {
                super.onResult(isSuccess, responseText);
                if (isSuccess) {
                    try {
                        Log.d(TAG + "ACCOUNT RESP", responseText);
                        JSONObject json = new JSONObject(responseText);
                        int ret = json.getInt("ret");
                        // A non-zero ret stores nothing yet leaves isSuccess true, so
                        // isAccountFinished stays set and the handler is told true.
                        if (ret == 0) {
                            JSONObject jsonInfo = json.getJSONObject("data");
                            // Here is_new means a new device; it feeds initDeviceinfo and the
                            // onDeviceActive callback below.
                            final boolean isNewDevice = jsonInfo.getBoolean("is_new");
                            
                            //APP初始化相关信息
                            String fnDeviceId = jsonInfo.getString("fn_device_id");
                            String fnToken = jsonInfo.getString("account_token");
                            FNUserinfo.getInstance().initDeviceinfo(fnDeviceId, fnToken, isNewDevice);
                            isReportOpenid = jsonInfo.getBoolean("is_reported_openid");
                            FNQqGroup.qqGroupNum = jsonInfo.getString("qq_group_num");
                            FNQqGroup.qqGroupUrl = jsonInfo.getString("qq_group_url");
                            FNContext.isRealNamed = jsonInfo.getBoolean("is_real_named");
                            FNContext.needRealName = jsonInfo.getBoolean("need_real_name");
                            FNContext.canLogin = jsonInfo.getBoolean("can_login");
                            // cutdown and fcm are stored as plain ints; fcm is sent back later as
                            // fcm_switch by createBaseParaMap.
                            FNContext.cutdown = jsonInfo.getInt("cutdown");
                            FNContext.fcmSwitch = jsonInfo.getInt("fcm");

                            // Maps the server level 1 to OVER16, 2 to OVER8 and 3 to UNDER8; 0 or
                            // any other value becomes ADULT. For example, minor_level 2 stores
                            // OVER8, whose ordinal is then sent as fcm_minor on every later
                            // request.
                            switch (jsonInfo.getInt("minor_level")) {
                                case 1:
                                    FNContext.minorLevel = Minor.OVER16;
                                    break;
                                case 2:
                                    FNContext.minorLevel = Minor.OVER8;
                                    break;
                                case 3:
                                    FNContext.minorLevel = Minor.UNDER8;
                                    break;
                                default:
                                    FNContext.minorLevel = Minor.ADULT;
                            }
                            // Runs after the real-name, login and age fields are stored, so it
                            // sees the new values.
                            FNSdk.onLogEvent(0);

                            //APP更新相关信息
                            FNContext.MandatoryUpdateVersion = jsonInfo.getString("mandatory_update_version");
                            FNContext.UpdateUrl = jsonInfo.getString("update_url");
                            FNContext.ReleaseNote = jsonInfo.getString("release_note");
                            //设置是否已阅读隐私协议
                            FNContext.isReadPrivacy = jsonInfo.getBoolean("is_read_privacy");

                            // Fires after cutdown, the age level and the update and privacy fields
                            // are all stored.
                            FNLifecycleBroadcast.getInstance().onAntiAddictCountDown();
                            //获取信息完成
                            isAccountRequestFinished = true;
                            // adjust_info is read after isAccountRequestFinished is already true,
                            // so a missing adjust_info makes the catch mark the request failed and
                            // skips onAccountRequestFinished, while that flag stays true.
                            JSONObject adjustInfo = jsonInfo.getJSONObject("adjust_info");
                            FNAdjustInfo.initToken(adjustInfo);
                            FNLifecycleBroadcast.getInstance().onAccountRequestFinished();

                            //新设备激活回调
                            if (isNewDevice) {
                                // The device-activation callback comes after
                                // onAccountRequestFinished.
                                FNLifecycleBroadcast.getInstance().onDeviceActive();
                            }
                            Log.d(TAG + "ACCOUNT fcm ", FNContext.minorLevel.toString());
                            Log.d(TAG + "ACCOUNT resp ", FNQqGroup.qqGroupUrl);
                        }
                    } catch (Throwable t) {
                        Log.d(Tag, t.getMessage(), t);
                        // A parse failure turns the outcome into failure, which clears
                        // isAccountFinished below so a later call can queue the request again.
                        isSuccess = false;
                    }
                }
                isAccountFinished = isSuccess;
                // Unlike the login and verify-code callbacks, this handler runs directly on the
                // thread that ran perform.
                if (handler != null) {
                    handler.onRequestFinished(isSuccess);
                }
            }
        });

        runRunner();
    }

    /**
     * Each JSON value is sent through toString, so nested objects or arrays go out as JSON text.
     * The try sits inside the loop, so a key that fails is skipped and copying goes on.
     */
    static public void addRfmListMission(final JSONObject json) {

        Log.d(Tag, "addRfmListMission run addRfmListMission");
        queue.addLast(new SendHttpRequestMission("/rfm/list",
                ReportMaxRetryTimes) {
            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                Log.d("addRfmListMission", paraMap.toString());
                for(Iterator<String> it = json.keys(); it.hasNext();){
                    String key = it.next();
                    try {
                        paraMap.put(key, json.get(key).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d(Tag, "run QueryAccountInfoMission");
                }
            }

            @Override
            protected void onResult(boolean isSuccess, final String responseText) {
                super.onResult(isSuccess, responseText);
                if (isSuccess) {
                    try {
                        Log.d(TAG + "RFM", responseText);
                        JSONObject json = new JSONObject(responseText);
                        int ret = json.getInt("ret");
                        if (ret == 0) {
                            JSONArray jsonInfo = json.getJSONArray("data");
                            // On ret 0 the "data" array goes to the static FNRfm.rfmHandler; a
                            // missing or non-array "data" throws and ends up as -1000.
                            FNRfm.rfmHandler.onResponse(ret, jsonInfo);
                        } else {
                            // On a non-zero ret the handler still gets a non-null, empty array, as
                            // it does with -1000 for an unreadable answer and -1002 for none.
                            FNRfm.rfmHandler.onResponse(ret, new JSONArray());
                        }
                    } catch (Throwable t) {
                        Log.d(Tag, t.getMessage()+t);
                        FNRfm.rfmHandler.onResponse(-1000, new JSONArray());
                    }
                } else {
                    FNRfm.rfmHandler.onResponse(-1002, new JSONArray());
                }
            }
        });

        runRunner();
    }

    /**
     * Requests a verification code with the given JSON fields, copied the same way as in
     * addRfmListMission, one key at a time.
     */
    static public void getVerifyCodeMission(JSONObject json, FNLoginHandler callback) {
        Log.d(Tag, "run getVerifyCodeMission");
        queue.addLast(new SendHttpRequestMission("/app/vcode",
            ReportMaxRetryTimes) {
            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                Log.d("getVerifyCodeMission", paraMap.toString());
                for(Iterator<String> it = json.keys(); it.hasNext();){
                    String key = it.next();
                    try {
                        paraMap.put(key, json.get(key).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Log.d(Tag, "run getVerifyCodeMission");
                }
            }
            @Override
            protected void onResult(boolean isSuccess,
                                    final String responseText) {
                super.onResult(isSuccess, responseText);
                int iRet = -1002;
                if (isSuccess) {
                    try {
                        Log.d(TAG + "VCode", responseText);
                        JSONObject json = new JSONObject(responseText);
                        int ret = json.getInt("ret");
                        // The server's ret is passed through unchanged. -1000 means the body could
                        // not be parsed. If no attempt returned 200, iRet stays -1002.
                        iRet = ret;
                    } catch (Throwable t) {
                        Log.d(Tag, t.getMessage());
                        iRet = -1000;
                    }
                }
                // The result is delivered through the UI-thread handler, as with the login
                // callback.
                if (callback != null) {
                    int finalIRet = iRet;
                    FNContext.getInstance().getUiThreadHandler().post(new Runnable() {
                        @Override public void run() {
                            callback.onLoginResult(finalIRet, "");
                        }
                    });
                }
            }
        });

        runRunner();
    }

    /**
     * On ret 0 the handler gets back the content that was checked; on any other ret, an
     * unparseable answer (-1000) or no answer (-1002) it gets an empty string.
     */
    static public void addMsgCheckMission(final String content) {

        Log.d(Tag, "addMsgCheckMission run addMsgCheckMission");
        queue.addFirst(new SendHttpRequestMission("/app/msgSecCheck",
                ReportMaxRetryTimes) {

            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                paraMap.put("content", content);
                Log.d("addMsgCheckMission", paraMap.toString());
            }

            @Override
            protected void onResult(boolean isSuccess,
                                    final String responseText) {
                super.onResult(isSuccess, responseText);
                if (isSuccess) {
                    try {
                        Log.d(TAG + "RFM", responseText);
                        JSONObject json = new JSONObject(responseText);
                        int ret = json.getInt("ret");

                        if(ret == 0){
                            FNMsgCheck.msgCheckHandler.onResponse(ret, content);
                        } else {
                            FNMsgCheck.msgCheckHandler.onResponse(ret, "");
                        }
                    } catch (Throwable t) {
                        Log.d(Tag, t.getMessage()+t);
                        FNMsgCheck.msgCheckHandler.onResponse(-1000, "");
                    }
                } else {
                    FNMsgCheck.msgCheckHandler.onResponse(-1002, "");
                }
            }
        });

        runRunner();
    }


    /**
     * Asks the server for a WeChat pay order for the current order; the handler gets the server's
     * ret and data, or -1002 and null when no attempt got an answer.
     */
    static public void addWxOrderMission(final FNOrderInfo orderInfo, final FNHandler handler) {
        // Amount is turned into text by concatenation; the order fields from orderInfo are sent as
        // they are.
        Log.d(Tag, "run addWxOrderMission");
        queue.addFirst(new SendHttpRequestMission("/wxpay/wx/order", ReportMaxRetryTimes) {
            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                paraMap.put("model_id", orderInfo.ModelId);
                paraMap.put("price", "" + orderInfo.Amount);
                paraMap.put("params", orderInfo.Params);
                paraMap.put("title", orderInfo.Title);
                paraMap.put("desc", orderInfo.Desc);
                paraMap.put("pid", orderInfo.Pid);
                paraMap.put("trade_type", "APP");
            }

            @Override
            protected void onResult(boolean isSuccess, final String responseText) {
                super.onResult(isSuccess, responseText);
                // A body that cannot be parsed or has no "ret" gives -1001; optJSONObject yields
                // null rather than throwing when "data" is missing or not an object, so ret can be
                // the server's value with null data. The handler is called directly on the thread
                // running perform.
                int ret = -1002;
                JSONObject data = null;
                if (isSuccess) {
                    try {
                        JSONObject json = new JSONObject(responseText);
                        ret = json.getInt("ret");
                        data = json.optJSONObject("data");
                    } catch (Throwable t) {
                        Log.d(Tag, t.getMessage() + t);
                        ret = -1001;
                    }
                }
                handler.onResponse(ret, data);
            }
        });
        runRunner();
    }

    /**
     * Posts only the base parameters; the answer is logged and nothing else changes.
     */
    public static void addReadPrivacyMission() {

        Log.d(Tag, "run addReadPrivacyMission");
        queue.addFirst(new SendHttpRequestMission("/app/v1/privacy_read",
                ReportMaxRetryTimes) {

            @Override
            public void onPrepareParam(final Map<String, String> paraMap) {
                Log.d("addReadPrivacyMission", paraMap.toString());
            }

            @Override
            protected void onResult(boolean isSuccess,
                                    final String responseText) {
                super.onResult(isSuccess, responseText);
                if (isSuccess) {
                    try {
                        Log.d(TAG + "PrivacyRead", responseText);
                    } catch (Throwable t) {
                        Log.d(Tag, t.getMessage()+t);
                    }
                }
            }
        });
        runRunner();
    }


    /**
     * Base for every mission here: subclasses supply fields in onPrepareParam and may extend
     * onResult, and perform runs the shared POST-and-retry loop.
     */
    private static abstract class SendHttpRequestMission implements IMission {
        /**
         * Per-attempt timeouts in seconds, indexed by attempt number; attempts beyond the table
         * use 5.
         */
        private static final int[] ConnectionTimeoutConfigs = {2, 3, 4, 5};

        private String urlString;
        private int maxRetryTimes;

        /**
         * Default only logs; every override here calls super first and then handles the answer.
         */
        protected void onResult(boolean isSuccess, final String responseText) {
            Log.d(TAG, "isSuccess:" + isSuccess + " responseText:" + responseText);
        }

        /**
         * The full URL is fixed when the mission is built, i.e. when it is queued: FN_CGI_PREFIX,
         * then "/box", then the path, so "/app/login" becomes prefix + "/box/app/login".
         */
        public SendHttpRequestMission(String url, int maxRetryTimes) {
            this.urlString = FNUtils.getApplicationMetaData("FN_CGI_PREFIX") + "/box" + url;
            this.maxRetryTimes = maxRetryTimes;
        }

        /**
         * Parameters are built and prepared once, before the loop, so every attempt sends the same
         * body and onPrepareParam side effects happen once per mission.
         */
        public boolean perform() {
            Map<String, String> paraMap = createBaseParaMap();
            onPrepareParam(paraMap);
            Log.d(TAG, paraMap.toString());
            Log.d(TAG, "post -> " + urlString);

            boolean isSuccess = false;
            String responseText = null;

            // Any non-200 status or exception moves on to the next attempt; isSuccess becomes true
            // only after a 200 body has been read.
            for (int retryTimes = 0; retryTimes < maxRetryTimes; ++retryTimes) {
                HttpURLConnection conn = null;
                try {
                    URL url = new URL(urlString);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setRequestMethod("POST");
                    // The same value serves as connect and read timeout: attempts 0 to 4 get 2, 3,
                    // 4, 5 and 5 seconds.
                    conn.setConnectTimeout((retryTimes < ConnectionTimeoutConfigs.length ? ConnectionTimeoutConfigs[retryTimes]
                            : 5) * 1000);
                    conn.setReadTimeout((retryTimes < ConnectionTimeoutConfigs
                            .length ? ConnectionTimeoutConfigs[retryTimes]
                            : 5) * 1000);

                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    conn.setRequestProperty("Content-type",
                            "application/x-www-form-urlencoded");
                    conn.setRequestProperty("Cache-Control", "no-cache");
                    conn.setInstanceFollowRedirects(true);

                    OutputStream os = conn.getOutputStream();
                    // encodePostParam is called inside the try, so its RuntimeException is logged
                    // and retried like a network error.
                    os.write(encodePostParam(paraMap));
                    os.flush();

                    StringBuffer sb = new StringBuffer();

                    // Reading the status code completes the request; only a 200 has its body read.
                    int code = conn.getResponseCode();
                    if (code != HttpURLConnection.HTTP_OK) {
                        Log.d(TAG, "http request status code: " + code);
                    }else {
                        InputStream is = conn.getInputStream();
                        BufferedReader br = new BufferedReader(
                                new InputStreamReader(is));
                        String line = null;
                        // readLine drops line breaks, so a multi-line body is joined into one
                        // string without newlines.
                        while ((line = br.readLine()) != null) {
                            sb.append(line);
                        }
                        isSuccess = true;
                        responseText = sb.toString();
                        Log.d(TAG + "[Response]", "received: " + responseText);
                    }

                    // Only a 200 ends the loop early; other codes fall through to the next
                    // attempt.
                    if (code == HttpURLConnection.HTTP_OK) {
                        break;
                    }
                } catch (Exception e) {
                    Log.d(TAG, e.getMessage(), e);

                } finally {
                    // Each attempt's connection is released before the next attempt starts.
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
            }

            // Runs exactly once after all attempts, with responseText null when no attempt got a
            // 200.
            onResult(isSuccess, responseText);

            return isSuccess;
        }

        protected abstract void onPrepareParam(final Map<String, String> paraMap);

        /**
         * Builds an application/x-www-form-urlencoded body: names and values are URL-encoded in
         * UTF-8, so a space becomes "+" and "&" becomes "%26", and the result is returned as UTF-8
         * bytes.
         */
        private byte[] encodePostParam(final Map<String, String> paraMap) {
            try {
                StringBuilder paramBuilder = new StringBuilder();

                // A null key or value is skipped with its "&": {a=1, b=null, c=3} encodes as
                // "a=1&c=3" (the order depends on HashMap iteration and is not fixed).
                for (final String paraName : paraMap.keySet()) {
                    if (paraName == null) {
                        continue;
                    }
                    final String paraValue = paraMap.get(paraName);
                    if (paraValue == null) {
                        continue;
                    }
                    // The separator goes only before the second and later pairs, so the body has
                    // no leading or trailing "&".
                    if (paramBuilder.length() > 0) {
                        paramBuilder.append("&");
                    }

                    paramBuilder.append(URLEncoder.encode(paraName, "UTF-8"));
                    paramBuilder.append("=");
                    paramBuilder.append(URLEncoder.encode(paraValue, "UTF-8"));
                }

                String postParam = paramBuilder.toString();
                Log.d(TAG, "post params: " + postParam);
                return postParam.getBytes("UTF-8");
            } catch (Throwable t) {
                // Any failure is rethrown unchecked; perform's catch then treats it as a failed
                // attempt.
                throw new RuntimeException(t);
            }
        }
    }



}
