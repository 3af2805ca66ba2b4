/*
 * Gives analysis providers a base class in which every event callback does nothing, so a subclass
 * overrides only the events it reports. The constructor stores the shared context and reads the
 * application context from it once. Both fields are final and visible to subclasses. Both
 * permission queries return empty arrays, so a provider asks for no permissions unless it
 * overrides them.
 */
package com.fensatec;

import android.content.Context;
import android.content.Intent;

import com.fensatec.pay.FNOrderResult;
import com.fensatec.user.FNUserinfo;

import org.json.JSONObject;

public abstract class BaseAnalysisProvider implements IAnalysisProvider {
    final protected Context appCtx;
    final protected FNContext fnCtx;
    /**
     * The application context is read here and never refreshed. A provider built before the
     * context has its application set keeps a null appCtx for its whole life.
     */
    public BaseAnalysisProvider(FNContext ctx)
    {
        fnCtx = ctx;
        appCtx = fnCtx.getApplicationContext();
    }
    @Override
    public String[] getRequiredPermissions(){return new String[0];};
    @Override
    public String[] getOptionalPermissions(){return new String[0];};


    /**
     * Account, order, level and login hooks default to doing nothing; a subclass overrides the
     * ones it tracks.
     */
    public void onPlayerRegister(String loginType, String playerID) {}
    public void onOrder(FNOrderResult orderResult) {}
    public void onPlayerLevelUp(int lvl){}
    public void onSettle(FNOrderResult orderResult){}
    public void onPlayerLogin(String loginType, String openid, int level, int zoneId, int roleId, boolean isGs){};
    public void onPlayerLogout(){};
    public void onAccountRequestFinished() {};

    public void onLogEvent(int subType, JSONObject args){};

    @Override
    public void onLifecycleLaunchActivityDestroy() {}

    @Override
    public void onBindAccount(String uid, boolean bind) {}

    @Override
    public void onLoadingComplete() {}


    @Override
    public void onCreateRole(String roleId, int zoneId, String nick) {}

    @Override
    public void onOrderStatusChanged(FNOrderResult orderResult) {}

    @Override
    public void onPayCanceled(FNOrderResult orderResult) {}

    @Override
    public void onPayFail(FNOrderResult orderResult) {}

    @Override
    public void exit(FNUserinfo userInfo) {}

    @Override
    public void doLogin(int loginType) {}

    @Override
    public void doPay(int loginType) {}

    @Override
    public void onDeviceActive() {}

    @Override
    public void onRegistration() {}

    @Override
    public void onReportOnlineTime(int onlineTime) {}

    @Override
    public void onAntiAddict() {}
    @Override
    public void onAntiAddictCountDown() {}
    @Override
    public void onAntiAddictBan() {}
    @Override
    public void onLifecycleApplicationCreate() {}
    @Override
    public void onLifecycleActivityCreate() {}
    @Override
    public void onLifecycleActivityStart() {}
    @Override
    public void onLifecycleActivityResume() {}
    @Override
    public void onLifecycleActivityPause() {}
    @Override
    public void onLifecycleActivityStop() {}
    @Override
    public void onLifecycleActivityRestart() {}
    @Override
    public void onLifecycleActivityNewIntent(Intent intent) {}
    @Override
    public void onLifecycleActivityResult(int requestCode, int resultCode, Intent data) {}
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult){}
    @Override
    public void onFcmFinished() {}
    @Override
    public void onGuideFinish() {}

    /**
     * The ad video hooks take a scene id, and the two playback hooks also take an ad position id.
     * All of them default to no-ops.
     */
    public void onADVideoButtonShow(String sceneID){}
    public void onADVideoPlayStart(String sceneID, String advPosID){}
    public void onADVideoPlayComplete(String sceneID, String advPosID){}
}
