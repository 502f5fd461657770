package com.wallet.maybugs.domain;

import java.util.List;

/**
 * The wallet server's lists reply, filled by Gson.
 */
public class WalletHistoryList {
    private List<CoinHistory> data;

    public List<CoinHistory> getData() {
        return data;
    }
}
