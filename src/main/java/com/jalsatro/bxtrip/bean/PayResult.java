package com.jalsatro.bxtrip.bean;

import java.util.Map;

/**
 * A payment's result: the map Alipay's PayTask.payV2 returns (resultStatus, result, memo), or, posted
 * on EventBus, the news that a payment ended. CURRENT_PAGE names the screen that started the payment.
 */
public class PayResult {

    public static String CURRENT_PAGE = "";

    private String resultStatus;
    private String result;
    private boolean needComeHome;

    public PayResult() {
    }

    public PayResult(Map<String, String> rawResult) {
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
            result = rawResult.get("result");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public void setNeedComeHome(boolean needComeHome) {
        this.needComeHome = needComeHome;
    }
}
