/*
 * Checks the balance and transaction list on the history screen, and separately the row text and
 * colour produced by the list adapter. Money is moved through the server before the screen opens.
 * The screen loads asynchronously, so each screen test waits with Device.waitUntil for the balance
 * text and the adapter before asserting.
 */
package com.wallet.maybugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.wallet.maybugs.adapter.HistoryListAdapter;
import com.wallet.maybugs.coin.activity.HistoryActivity;
import com.wallet.maybugs.domain.WalletHistoryList;
import com.wallet.maybugs.start.Device;

import org.junit.Test;

public class HistoryTest extends AppTest {

    /**
     * Joins a row's action, amount and state texts with spaces, e.g. "Send -2.50000000
     * Processing", so one string assertion covers a whole row.
     */
    private static String row(View row) {
        return ((TextView) row.findViewById(R.id.action)).getText() + " " + ((TextView) row.findViewById(R.id.balance)).getText()
                + " " + ((TextView) row.findViewById(R.id.state)).getText();
    }

    @Test
    public void theBalanceAndTransactionsShow() {
        signIn("1234", "0000");
        server.receive(account(), "10");
        // Three receipts to another account, which must not appear in this account's list.
        for (int i = 0; i < 3; i++) server.receive("elsewhere", "1");
        server.receive(account(), "-2.5");
        HistoryActivity history = open(HistoryActivity.class);
        ListView list = history.findViewById(R.id.history_listview);
        Device.waitUntil(() -> text(history, R.id.balance1).length() > 0 && list.getAdapter() != null);
        // 10 received and 2.5 sent leave 7.5. It is shown split into the whole part "7" and the
        // fraction ".50000000".
        assertEquals("7", text(history, R.id.balance1));
        assertEquals(".50000000", text(history, R.id.balance2));
        // Robolectric does not lay out ListView children by itself; populateItems creates them so
        // getChildAt can return rows.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        // The later transaction, the send, is listed first, above the earlier receipt.
        assertEquals("Send -2.50000000 Processing", row(list.getChildAt(0)));
        assertEquals("Receive 10.00000000 Complete", row(list.getChildAt(1)));
        // Only the date's length of 16 characters is checked, not its value.
        assertEquals(16, ((TextView) list.getChildAt(0).findViewById(R.id.date)).getText().length());
    }

    @Test
    public void theScreenOpensWhileTheServerIsSlow() {
        signIn("1234", "0000");
        server.receive(account(), "10");
        // With replies held, opening the screen must still return within 3000 ms, so the load must
        // not wait for the reply before the screen appears.
        server.hold();
        long start = System.currentTimeMillis();
        HistoryActivity history = open(HistoryActivity.class);
        assertTrue(System.currentTimeMillis() - start < 3000);
        server.release();
        ListView list = history.findViewById(R.id.history_listview);
        Device.waitUntil(() -> list.getAdapter() != null && text(history, R.id.balance1).length() > 0);
        assertEquals(1, list.getCount());
    }

    @Test
    public void aRowsStateAndDirectionFollowItsCategoryConfirmationsAndAmount() {
        signIn("1234", "0000");
        // Builds the rows from JSON with Gson, so the adapter's rules are tested without the
        // server. A receive with 3 confirmations reads Complete in red. A send with 2 reads
        // Processing in gray. A move of 0 is labelled Send yet reads Complete.
        WalletHistoryList data = new Gson().fromJson("{\"data\":["
                + "{\"category\":\"receive\",\"amount\":\"1\",\"confirmations\":\"3\",\"time\":0},"
                + "{\"category\":\"send\",\"amount\":\"-1\",\"confirmations\":\"2\",\"time\":0},"
                + "{\"category\":\"move\",\"amount\":\"0\",\"confirmations\":\"0\",\"time\":0}]}", WalletHistoryList.class);
        HistoryListAdapter adapter = new HistoryListAdapter(Device.app(), R.layout.history_listview, data.getData());
        String[] expected = {"Receive 1 Complete", "Send -1 Processing", "Send 0 Complete"};
        int[] colors = {R.color.text_dark_red, R.color.text_dark_gray, R.color.text_dark_gray};
        for (int i = 0; i < expected.length; i++) {
            // A fresh ListView is the parent and no view is offered for reuse, so each row is
            // inflated anew.
            View row = adapter.getView(i, null, new ListView(Device.app()));
            assertEquals(expected[i], row(row));
            assertEquals(Device.app().getColor(colors[i]), ((TextView) row.findViewById(R.id.action)).getCurrentTextColor());
        }
    }
}
