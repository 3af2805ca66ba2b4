/*
 * Feeds the game's lifecycle and business callbacks into the Adjust SDK. Application create builds
 * an AdjustConfig from manifest meta-data, attaches the attribution and session listeners, starts
 * the SDK and begins polling for the device id. Activity resume and pause are forwarded to Adjust.
 * Registration, role creation, online time, settlement and device activation each send an event
 * only when the matching FNAdjustInfo token is non-empty. Every such event is built by
 * AdjustTracker.createEvent, so it carries the shared callback parameters. The order, pay-failure
 * and pay-cancel callbacks only log.
 */
package analytics.adjust;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.imei.AdjustImei;
import com.adjust.sdk.oaid.AdjustOaid;
import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNAdjustInfo;
import com.fensatec.FNContext;
import com.fensatec.pay.FNOrderResult;
import com.fensatec.util.FNUtils;

import java.text.DecimalFormat;

public class AdjustAnalyticsProvider extends BaseAnalysisProvider {
    public final static String TAG = AdjustAnalyticsProvider.class.getSimpleName();

    public AdjustAnalyticsProvider(FNContext ctx) {
        super(ctx);
    }

    @Override
    public void onLifecycleApplicationCreate() {
        // Setup runs only on the main thread; called from any other thread the method returns
        // before Adjust.onCreate, so none of the configuration below happens.
        if (!FNUtils.isMainThread()) {
            return;
        }
        Log.d(TAG, "onLifecycleApplicationCreate");
        AdjustTracker tracker = AdjustTracker.getInstance();
        Log.d("FNAdjust", "init adjust");
        String environment = "production";
        String sandboxFlag = FNUtils.getApplicationMetaData("FN_ADJUST_SANDBOX");
        // OAID and IMEI reading is switched on here, ahead of the SDK being started by
        // Adjust.onCreate further down.
        AdjustOaid.readOaid(FNContext.getInstance().getApplicationContext());
        AdjustImei.readImei();
        boolean isSandbox = false;
        // Sandbox is chosen only when the meta-data, trimmed and lower-cased, equals "true": "
        // TRUE " selects sandbox, while "yes", "1" or a missing value keep production.
        if (!TextUtils.isEmpty(sandboxFlag) && sandboxFlag.trim().toLowerCase().equals("true")) {
            Log.d("d", "sandbox");
            environment = "sandbox";
            isSandbox = true;
        }
        Log.d("d", "init adjust :" + FNUtils.getApplicationMetaData("FN_ADJUST_TOKEN") + "," + environment);
        AdjustConfig config = new AdjustConfig(FNContext.getInstance().getApplicationContext(),
                FNUtils.getApplicationMetaData("FN_ADJUST_TOKEN"), environment);
        // INFO is the default log level; the sandbox branch raises it to VERBOSE for the same
        // config.
        config.setLogLevel(LogLevel.INFO);
        if (isSandbox) {
            config.setLogLevel(LogLevel.VERBOSE);
        }
        config.setNeedsCost(true);
        // All three listeners are set on the config before Adjust.onCreate, where the config is
        // handed to the SDK. Attribution updates also write FNAdjustInfo.adjustId.
        config.setOnAttributionChangedListener(new AttributionListener(tracker));
        config.setOnSessionTrackingSucceededListener(new SessionSuccessListener(tracker));
        config.setOnSessionTrackingFailedListener(new SessionFailureListener(tracker));
        Adjust.onCreate(config);
        // The adid may still be empty right after onCreate, so AdjustIdFetcher keeps retrying
        // until it has one.
        AdjustIdFetcher.fetchAdjustId();
        Log.d("d", "adjust_enabled:" + Adjust.isEnabled());
    }

    @Override
    public void onLifecycleActivityResume() {
        Log.d(TAG, "onLifecycleLaunchActivityResume");
        // Resume and pause are passed on so Adjust can tell when the app is in the foreground.
        Adjust.onResume();
    }

    @Override
    public void onLifecycleActivityPause() {
        Log.d(TAG, "onLifecycleLaunchActivityPause");
        Adjust.onPause();
    }

    @Override
    public void onLifecycleActivityCreate() {
        FNContext.getInstance().getGameActivity().getIntent().getData();
        Log.d(TAG, "onLifecycleLaunchActivityCreate:");
    }

    @Override
    public void onLifecycleActivityNewIntent(Intent intent) {
        Log.d(TAG, "onLifecycleLaunchActivityNewIntent");
    }

    @Override
    public void onLifecycleActivityStart() {

    }

    @Override
    public void onLifecycleActivityStop() {

    }

    @Override
    public void onAccountRequestFinished() {
        Log.d(TAG, "onAccountRequestFinished");
    }

    @Override
    public void onRegistration() {
        AdjustTracker tracker = AdjustTracker.getInstance();
        // Each reporting method follows the same guard: when no token is configured, no event is
        // built or sent.
        if (!TextUtils.isEmpty(FNAdjustInfo.registerToken)) {
            AdjustEvent event = tracker.createEvent(FNAdjustInfo.registerToken);
            Adjust.trackEvent(event);
            Log.d("d", "reportRegister:" + event.toString());
        }
    }

    @Override
    public void onCreateRole(String roleId, int zoneId, String nick) {
        AdjustTracker tracker = AdjustTracker.getInstance();
        if (!TextUtils.isEmpty(FNAdjustInfo.createRoleToken)) {
            AdjustEvent event = tracker.createEvent(FNAdjustInfo.createRoleToken);
            // createEvent already put a zoneId taken from the stored role info; this call adds the
            // zoneId passed in under the same key.
            event.addCallbackParameter("zoneId", Integer.toString(zoneId));
            Adjust.trackEvent(event);
            Log.d("d", "reportCreateRole:" + event.toString());
        }
    }

    @Override
    public void onReportOnlineTime(int duration) {
        AdjustTracker tracker = AdjustTracker.getInstance();
        if (!TextUtils.isEmpty(FNAdjustInfo.gameTimeToken)) {
            AdjustEvent event = tracker.createEvent(FNAdjustInfo.gameTimeToken);
            // The duration is passed through unchanged as a decimal string, e.g. 300 becomes
            // "300".
            event.addCallbackParameter("duration", Integer.toString(duration));
            Adjust.trackEvent(event);
            Log.d("d", "reportGameTime:" + event.toString());
        }
    }

    @Override
    public void onOrder(FNOrderResult orderResult) {
        Log.d(TAG, "onOrder:" + orderResult.toString());
    }

    @Override
    public void onSettle(FNOrderResult orderResult) {
        Log.d(TAG, "onSettle:" + orderResult.toString());
        AdjustTracker tracker = AdjustTracker.getInstance();
        String orderId = orderResult.orderid;
        // Amount is an int in fen, the smallest currency unit; the division below turns it into
        // yuan.
        int amount = orderResult.info.Amount;
        if (!TextUtils.isEmpty(FNAdjustInfo.payToken)) {
            DecimalFormat format = new DecimalFormat("0.00");
            // 金额单位为分，转换为元
            double revenue = amount / 100.0;
            AdjustEvent event = tracker.createEvent(FNAdjustInfo.payToken);
            // Worked example: Amount 1999 gives revenue 19.99, sent as CNY revenue and as the
            // callback string "19.99". Amount 100 gives 1.0 and "1.00", because the "0.00" pattern
            // always keeps two decimals.
            event.setRevenue(revenue, "CNY");
            // The order id travels with the event; Adjust uses it to drop repeated purchases that
            // carry the same id.
            event.setOrderId(orderId);
            event.addCallbackParameter("revenue", format.format(revenue));
            Adjust.trackEvent(event);
            Log.d("d", "reportPay:" + event.toString());
        }
    }

    @Override
    public void onPayFail(FNOrderResult orderResult) {
        Log.d(TAG, "onPayFail:" + orderResult.toString());
    }

    @Override
    public void onPayCanceled(FNOrderResult orderResult) {
        Log.d(TAG, "onPayCanceled:" + orderResult.toString());
    }

    @Override
    public void onDeviceActive() {
        AdjustTracker tracker = AdjustTracker.getInstance();
        // Activation is reported with only the common parameters that createEvent adds.
        if (!TextUtils.isEmpty(FNAdjustInfo.activeToken)) {
            AdjustEvent event = tracker.createEvent(FNAdjustInfo.activeToken);
            Adjust.trackEvent(event);
            Log.d("d", "reportActive: " + event.toString());
        }
    }
}
