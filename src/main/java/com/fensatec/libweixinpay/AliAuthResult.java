/*
 * Reads resultStatus and result from the auth map, then scans result's &-separated pairs for
 * result_code. A null map or a missing result leaves every field null.
 */
package com.fensatec.libweixinpay;

import java.util.Map;

/**
 * Alipay's auth result map; its result is "key=value&..." text holding result_code.
 */
public class AliAuthResult {
    private final String resultStatus;
    private final String result;
    private String resultCode;

    public AliAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
        result = rawResult == null ? null : rawResult.get("result");
        if (result != null) {
            // Every pair is checked, so if result_code appears twice the last one wins.
            for (String pair : result.split("&")) {
                if (pair.startsWith("result_code=")) {
                    resultCode = pair.substring("result_code=".length());
                    if (removeBrackets) {
                        // The regex strips at most one leading and one trailing double quote. For
                        // example, "200" in quotes becomes 200, while quotes inside the value
                        // stay.
                        resultCode = resultCode.replaceAll("^\"|\"$", "");
                    }
                }
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};result={" + result + "}";
    }
}
