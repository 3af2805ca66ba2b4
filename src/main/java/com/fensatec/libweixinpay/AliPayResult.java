/*
 * Copies resultStatus, result and memo from Alipay's pay map once at construction. A null map
 * leaves all three null, and a missing key nulls only its own field. result has no getter and
 * appears only in toString.
 */
package com.fensatec.libweixinpay;

import java.util.Map;

/**
 * Alipay's pay result map: resultStatus ("9000" is paid), result and memo.
 */
public class AliPayResult {
    private final String resultStatus;
    private final String result;
    private final String memo;

    public AliPayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
        memo = rawResult == null ? null : rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }
}
