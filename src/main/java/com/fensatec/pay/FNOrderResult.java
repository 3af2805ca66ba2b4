/*
 * Holds the order in progress as a static field, which each FNOrderMgr.Order call replaces.
 */
package com.fensatec.pay;

/**
 * The current order and how it is paid.
 */
public class FNOrderResult {
    static FNOrderResult current;

    public FNOrderInfo info;
    public String orderid;
    public String payMethod = "";

    FNOrderResult(FNOrderInfo orderInfo) {
        info = orderInfo;
        // The order id is the game's own id, taken from Params.
        orderid = orderInfo.Params;
    }

    public static FNOrderResult getInstance() {
        return current;
    }

    @Override
    public String toString() {
        return "{orderid:" + orderid + ", pid:" + info.Pid + ", amount:" + info.Amount + ", payMethod:" + payMethod + "}";
    }
}
