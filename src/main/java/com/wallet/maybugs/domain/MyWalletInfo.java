/*
 * Gson fills result and the nested bitcoin object from the reply. The balance stays text, which is
 * the form MathUtils.getCoinSlice takes to split it.
 */
package com.wallet.maybugs.domain;

/**
 * The wallet server's accountInfo reply, filled by Gson.
 */
public class MyWalletInfo {
    private String result;
    private Bitcoin bitcoin;

    public String getResult() {
        return result;
    }

    public Bitcoin getBitcoin() {
        return bitcoin;
    }

    public static class Bitcoin {
        private String bitbalance;

        public String getBitbalance() {
            return bitbalance;
        }
    }
}
