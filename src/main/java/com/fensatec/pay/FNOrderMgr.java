package com.fensatec.pay;

import android.util.Log;

import com.fensatec.FNContext;
import com.fensatec.FNLifecycleBroadcast;
import com.fensatec.notifier.FnPaymentNotifier;

/**
 * Holds the game's pay notifier for the current order and tells it, and the providers, how the
 * order ended. The game hears once per order.
 */
public class FNOrderMgr {
    private static final String Tag = FNOrderMgr.class.getSimpleName();
    private static FnPaymentNotifier notifier;

    public static synchronized void Order(FNOrderInfo orderInfo, FnPaymentNotifier paymentNotifier) {
        notifier = paymentNotifier;
        FNOrderResult.current = new FNOrderResult(orderInfo);
        FNLifecycleBroadcast.getInstance().onOrder(FNOrderResult.current);
    }

    /**
     * false: the order could not be made, and it ends as failed.
     */
    public static void OrderStatus(boolean isOk) {
        Log.d(Tag, "OrderStatus:" + isOk);
        if (!isOk) {
            PayResult(false, "order failed");
        }
    }

    public static void PayResult(boolean isSuccess, String memo) {
        FnPaymentNotifier n = take();
        if (n == null) {
            return;
        }
        FNOrderResult result = FNOrderResult.current;
        if (isSuccess) {
            FNLifecycleBroadcast.getInstance().onSettle(result);
            notifyGame(() -> n.onSuccess(result));
        } else {
            FNLifecycleBroadcast.getInstance().onPayFail(result);
            notifyGame(() -> n.onFailed(result, memo));
        }
    }

    public static void Cancel() {
        FnPaymentNotifier n = take();
        if (n == null) {
            return;
        }
        FNLifecycleBroadcast.getInstance().onPayCanceled(FNOrderResult.current);
        notifyGame(n::onCancel);
    }

    private static synchronized FnPaymentNotifier take() {
        FnPaymentNotifier n = notifier;
        notifier = null;
        return n;
    }

    private static void notifyGame(Runnable r) {
        FNContext.getInstance().getUiThreadHandler().post(r);
    }
}
