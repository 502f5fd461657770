package com.wallet.maybugs.domain;

/**
 * The wallet server's sendFrom reply, filled by Gson.
 */
public class SendResult {
    private String result;
    private String msg;

    public String getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
