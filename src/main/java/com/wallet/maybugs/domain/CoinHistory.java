package com.wallet.maybugs.domain;

/**
 * One transaction of the wallet server's lists reply. time is in Unix seconds.
 */
public class CoinHistory {
    private String category;
    private String amount;
    private String confirmations;
    private long time;

    public String getCategory() {
        return category;
    }

    public String getAmount() {
        return amount;
    }

    public String getConfirmations() {
        return confirmations;
    }

    public long getTime() {
        return time;
    }
}
