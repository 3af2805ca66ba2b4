package com.fensatec.notifier;

import com.fensatec.pay.FNOrderResult;

/**
 * The game's pay callbacks; one of them is called once per order.
 */
public interface FnPaymentNotifier {
    void onSuccess(FNOrderResult paymentData);

    void onCancel();

    void onFailed(FNOrderResult paymentData, String msg);
}
