/*
 * Drives the password and PIN change screens against the WalletServer held in server. Each test
 * signs in with password 1234 and PIN 0000, opens a screen, types into its fields and answers
 * every dialog with the expected message and button. Results are checked two ways: through the
 * screen flow (the next started activity, or the screen finishing) and through the password or PIN
 * the server stores for PHONE. A refused change must therefore leave the stored value untouched.
 */
package com.wallet.maybugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wallet.maybugs.certification.LoginActivity;
import com.wallet.maybugs.coin.activity.ChangePasswordActivity;
import com.wallet.maybugs.coin.activity.ChangePinnumberActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ChangeTest extends AppTest {

    /**
     * Sets all three fields on every call, so a loop case never inherits a value typed for the
     * case before it.
     */
    private static void fill(ChangePasswordActivity change, String old, String created, String again) {
        type(change, R.id.old_password, old);
        type(change, R.id.new_password, created);
        type(change, R.id.confirm_password, again);
    }

    @Test
    public void aChangedPasswordLeadsToLogin() {
        signIn("1234", "0000");
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        fill(change, "1234", "5678", "5678");
        answer(tapForDialog(change, R.id.confirm), string(R.string.password_correction_succeeded), R.id.dialog_ok);
        assertNext(LoginActivity.class);
        assertEquals("5678", server.password(PHONE));
    }

    @Test
    public void thePasswordFormIsCheckedAndAWrongOldPasswordRefused() {
        signIn("1234", "0000");
        ChangePasswordActivity change = open(ChangePasswordActivity.class);
        // Each row holds the old password, the new one, the confirmation and the expected dialog
        // message. The last row passes every form check and is refused only by the server, because
        // the stored old password is 1234, not 9999.
        String[][] cases = {
                {"", "5678", "5678", string(R.string.required_old_password)},
                {"123", "5678", "5678", string(R.string.required_4_digit_number)},
                {"1234", "", "", string(R.string.required_new_password)},
                {"1234", "567", "567", string(R.string.required_4_digit_number)},
                {"1234", "5678", "5679", string(R.string.required_confirm_password)},
                {"9999", "5678", "5678", string(R.string.failed_password_old)},
        };
        for (String[] c : cases) {
            fill(change, c[0], c[1], c[2]);
            answer(tapForDialog(change, R.id.confirm), c[3], R.id.dialog_ok);
        }
        // None of the rows may have changed anything, so the stored password is still the one from
        // signIn.
        assertEquals("1234", server.password(PHONE));
    }

    @Test
    public void aChangedPinClosesTheScreen() {
        signIn("1234", "0000");
        ChangePinnumberActivity change = open(ChangePinnumberActivity.class);
        // The first tap sends an empty field, and "12345" then fails for having five digits. Only
        // "4321" gets through.
        answer(tapForDialog(change, R.id.confirm), "You did not enter a new Pin number", R.id.dialog_ok);
        type(change, R.id.new_password, "12345");
        answer(tapForDialog(change, R.id.confirm), "The Pin number is a 4 digit number.", R.id.dialog_ok);
        type(change, R.id.new_password, "4321");
        answer(tapForDialog(change, R.id.confirm), "Pin number correction succeeded.", R.id.dialog_ok);
        assertTrue(change.isFinishing());
        assertEquals("4321", server.pin(PHONE));
    }

    @Test
    public void leavingBeforeTheReplyShowsNoDialogOnTheClosedScreen() {
        signIn("1234", "0000");
        ChangePinnumberActivity change = open(ChangePinnumberActivity.class);
        type(change, R.id.new_password, "4321");
        // Holding the server keeps the change unanswered until back has closed the screen. After
        // release and waitForTasks the new PIN has still reached the server, but no dialog may
        // appear on the finished screen.
        server.hold();
        tap(change, R.id.confirm);
        change.onBackPressed();
        server.release();
        waitForTasks();
        assertEquals("4321", server.pin(PHONE));
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void anUnknownMembersChangeShowsTheServersMessage() {
        signIn("1234", "0000");
        // Points the stored phone number at a number with no member, so the server refuses the
        // change and PHONE's PIN stays 0000.
        prefs.putStringExtra("USER_PHONE_NUMBER", "01099999999");
        ChangePinnumberActivity change = open(ChangePinnumberActivity.class);
        type(change, R.id.new_password, "4321");
        answer(tapForDialog(change, R.id.confirm), "There is no such member.", R.id.dialog_ok);
        assertEquals("0000", server.pin(PHONE));
    }
}
