/*
 * Covers sending coins. The send screen shows the balance, checks its form and starts an
 * authentication screen for a result. That screen asks for either a password (SendAuthActivity2)
 * or a PIN on a key pad (SendAuthActivity) and performs the send. The send screen and its child
 * are opened separately, so returnResult hands the result back. Every test starts signed in with
 * 1234.5 coins. Created media players are collected, so tests can check which sound came last.
 */
package com.wallet.maybugs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.integration.android.IntentIntegrator;
import com.wallet.maybugs.certification.SendAuthActivity;
import com.wallet.maybugs.certification.SendAuthActivity2;
import com.wallet.maybugs.coin.activity.HistoryActivity;
import com.wallet.maybugs.coin.activity.SendActivity;
import com.wallet.maybugs.start.Device;
import com.wallet.maybugs.stub.WalletServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class SendTest extends AppTest {
    /**
     * Every MediaPlayer created during a test, in creation order. Tests read the last one to see
     * which sound was played most recently.
     */
    private final List<MediaPlayer> sounds = new ArrayList<>();

    @Before
    public void member() {
        signIn("1234", "0000");
        server.receive(account(), "1234.5");
        // ShadowMediaPlayer needs media info for each data source it plays. Here each source is
        // keyed by package name plus resource id, and both sounds get a duration of 100 and no
        // preparation delay.
        for (int sound : new int[] {R.raw.succeed, R.raw.failed}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Device.app().getPackageName() + sound), new ShadowMediaPlayer.MediaInfo(100, 0));
        }
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
    }

    private SendActivity sendScreen() {
        SendActivity send = open(SendActivity.class);
        // The balance loads asynchronously. Waiting for it lets form checks such as the balance
        // limit see the real amount.
        Device.waitUntil(() -> text(send, R.id.balance1).length() > 0);
        return send;
    }

    /** The screen the send screen started for a result, finished by the user's actions, its result handed back. */
    private void returnResult(SendActivity send, Activity child, ShadowActivity.IntentForResult started) {
        // Robolectric does not pass a separately opened child's result to the parent. So once the
        // child finishes, its code and intent are fed to the send screen together with the intent
        // it started.
        Device.waitUntil(child::isFinishing);
        shadowOf(send).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    @Test
    public void theBalanceShowsAndAConfirmedSendLeadsToHistory() {
        SendActivity send = sendScreen();
        // 1234.5 is shown as "1,234", with a thousands separator, plus the fraction ".50000000".
        assertEquals("1,234", text(send, R.id.balance1));
        assertEquals(".50000000", text(send, R.id.balance2));
        type(send, R.id.coinWalletAddress, "1BoatSLRHtKNngkdXEeobR76b53LETtpyT");
        type(send, R.id.coinLength, "234.5");
        tap(send, R.id.sendCoin);
        ShadowActivity.IntentForResult started = shadowOf(send).getNextStartedActivityForResult();
        assertEquals("234.5", started.intent.getStringExtra("coinNumber"));
        // The started intent carries the amount and is opened as the password screen.
        SendAuthActivity2 auth = Device.open(started.intent);
        assertEquals(PHONE, text(auth, R.id.secret_key));
        type(auth, R.id.password, "1234");
        tap(auth, R.id.submit);
        returnResult(send, auth, started);
        assertEquals(R.raw.succeed, shadowOf(sounds.get(sounds.size() - 1)).getSourceResId());
        // 1234.5 minus 234.5 leaves 1000.
        assertEquals("1000.00000000", server.balance(account()));
        // The success dialog is answered after the result has come back, and its OK leads to
        // history.
        answer(ShadowDialog.getLatestDialog(), string(R.string.send_success), R.id.dialog_ok);
        assertNext(HistoryActivity.class);
    }

    @Test
    public void theFormIsCheckedBeforeSending() {
        SendActivity send = sendScreen();
        // Rows are address, amount and expected message; 1234.6 is just over the 1234.5 balance.
        String[][] cases = {
                {"", "1", string(R.string.required_wallet_address)},
                {"addr", "", string(R.string.required_coin_number)},
                {"addr", "ten", string(R.string.there_are_no_numbers)},
                {"addr", "1234.6", string(R.string.exceeded_the_number_of_coins)},
        };
        for (String[] c : cases) {
            type(send, R.id.coinWalletAddress, c[0]);
            type(send, R.id.coinLength, c[1]);
            answer(tapForDialog(send, R.id.sendCoin), c[2], R.id.dialog_ok);
        }
    }

    @Test
    public void withoutTheWalletNothingIsSent() throws Exception {
        // With the server stopped, the screen cannot load the wallet. Opening it shows the
        // no-connection dialog, and a send attempt is refused because no wallet was found.
        server.stop();
        SendActivity send = open(SendActivity.class);
        Device.waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        answer(ShadowDialog.getLatestDialog(), string(R.string.not_connected_to_the_Internet), R.id.dialog_ok);
        answer(tapForDialog(send, R.id.sendCoin), string(R.string.fail_find_wallet), R.id.dialog_ok);
        // A new server is started and stored back in server, so the field refers to a running
        // server after this test.
        server = WalletServer.start();
    }

    @Test
    public void theServersRefusalIsShownWithItsReason() {
        SendActivity send = sendScreen();
        // Taken out after the screen has shown 1234.5, leaving 0.5 on the server. The form's
        // balance check still passes, and the server refuses the send of 1.
        server.receive(account(), "-1234");
        type(send, R.id.coinWalletAddress, "addr");
        type(send, R.id.coinLength, "1");
        tap(send, R.id.sendCoin);
        ShadowActivity.IntentForResult started = shadowOf(send).getNextStartedActivityForResult();
        SendAuthActivity2 auth = Device.open(started.intent);
        type(auth, R.id.password, "0000");
        // A wrong password, then an unreadable login reply, both fail before any send. Passing
        // null to breakPath restores normal replies.
        answer(tapForDialog(auth, R.id.submit), string(R.string.login_fail), R.id.dialog_ok);
        assertEquals("", text(auth, R.id.password));
        server.breakPath("/api/login2.php", ERROR_PAGE);
        type(auth, R.id.password, "1234");
        answer(tapForDialog(auth, R.id.submit), string(R.string.login_fail), R.id.dialog_ok);
        server.breakPath("/api/login2.php", null);
        type(auth, R.id.password, "1234");
        tap(auth, R.id.submit);
        returnResult(send, auth, started);
        // The refusal text is send_failed followed by a hyphen and the server's reason.
        assertEquals(string(R.string.send_failed) + "-Insufficient balance(0)", message(ShadowDialog.getLatestDialog()));
        assertEquals("0.50000000", server.balance(account()));
    }

    @Test
    public void aSecondTapBeforeTheReplySendsNoMore() {
        SendActivity send = sendScreen();
        type(send, R.id.coinWalletAddress, "addr");
        type(send, R.id.coinLength, "1");
        tap(send, R.id.sendCoin);
        ShadowActivity.IntentForResult started = shadowOf(send).getNextStartedActivityForResult();
        SendAuthActivity2 auth = Device.open(started.intent);
        type(auth, R.id.password, "1234");
        // While replies are held, the second tap lands before the first send is answered. 1234.5
        // minus a single 1 leaves 1233.5, so only one send reached the server.
        server.hold();
        tap(auth, R.id.submit);
        tap(auth, R.id.submit);
        server.release();
        returnResult(send, auth, started);
        waitForTasks();
        assertEquals("1233.50000000", server.balance(account()));
    }

    @Test
    public void theScannersResultFillsTheAddress() {
        SendActivity send = sendScreen();
        tap(send, R.id.scanQr);
        ShadowActivity.IntentForResult scan = shadowOf(send).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        // Returns text under SCAN_RESULT for the scan intent whose action and request code were
        // checked above.
        shadowOf(send).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "1ScannedAddress"));
        assertEquals("1ScannedAddress", text(send, R.id.coinWalletAddress));
    }

    @Test
    public void aPinOnThePadConfirmsTheSendAndAWrongOneOrAnUnreadableReplyClearsIt() {
        // Opens the PIN screen directly with the address and amount the send screen would pass.
        Intent intent = new Intent(Device.app(), SendAuthActivity.class).putExtra("coinAddress", "addr").putExtra("coinNumber", "4.5");
        SendAuthActivity pin = Device.open(intent);
        // DEL removes the second 1, so the four digits entered are 1111, not the PIN 0000. The pad
        // must be cleared afterwards.
        for (String key : new String[] {"1", "1", "DEL", "1", "1", "1"}) pressKey(pin, key);
        Device.waitUntil(() -> padCleared(pin));
        // An unreadable PIN reply must also clear the pad.
        server.breakPath("/api/login_pin.php", ERROR_PAGE);
        for (String key : new String[] {"0", "0", "0", "0"}) pressKey(pin, key);
        Device.waitUntil(() -> padCleared(pin));
        server.breakPath("/api/login_pin.php", null);
        for (String key : new String[] {"0", "0", "0", "0"}) pressKey(pin, key);
        Device.waitUntil(pin::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pin).getResultCode());
        // 1234.5 minus 4.5 leaves 1230.
        assertEquals("1230.00000000", server.balance(account()));
        assertEquals(R.raw.succeed, shadowOf(sounds.get(sounds.size() - 1)).getSourceResId());
    }

    @Test
    public void anUnreadableSendReplyIsAFailure() {
        // With the send reply unreadable, the PIN screen finishes cancelled and returns the reply
        // body under REASON.
        server.breakPath("/Mobile/Wallet/sendFrom", ERROR_PAGE);
        Intent intent = new Intent(Device.app(), SendAuthActivity.class).putExtra("coinAddress", "addr").putExtra("coinNumber", "4.5");
        SendAuthActivity pin = Device.open(intent);
        for (String key : new String[] {"0", "0", "0", "0"}) pressKey(pin, key);
        Device.waitUntil(pin::isFinishing);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(pin).getResultCode());
        assertEquals(ERROR_PAGE, shadowOf(pin).getResultIntent().getStringExtra("REASON"));
    }

    /**
     * Flattens the pad: its children are rows, and each row's children are the keys and dot
     * images.
     */
    private static List<View> pad(Activity pin) {
        List<View> views = new ArrayList<>();
        ViewGroup pad = pin.findViewById(R.id.pass_code_view);
        for (int i = 0; i < pad.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) pad.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) views.add(row.getChildAt(j));
        }
        return views;
    }

    private static void pressKey(Activity pin, String key) {
        for (View view : pad(pin)) {
            // Every TextView showing the key's label is clicked, so a label shown twice would be
            // pressed twice.
            if (view instanceof TextView && key.equals(((TextView) view).getText().toString())) view.performClick();
        }
    }

    private static boolean padCleared(Activity pin) {
        for (View view : pad(pin)) {
            // The pad counts as cleared only when every image on it was created from empty_dot.
            if (view instanceof ImageView && shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId() != R.drawable.empty_dot) return false;
        }
        return true;
    }
}
