/*
 * Exercises the join screen. A successful join creates the member and an empty wallet on the
 * server and moves on to login. Invalid forms and taken numbers are refused with a dialog, and the
 * login button leads away and back. Every test opens the screen through joinScreen, which fixes
 * the country first.
 */
package com.wallet.maybugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.wallet.maybugs.certification.JoinActivity;
import com.wallet.maybugs.certification.LoginActivity;

import org.junit.Test;

public class JoinTest extends AppTest {

    private JoinActivity joinScreen() {
        // A saved country keeps the screen from taking its language from the device locale, which
        // on a first start makes it restart (see LanguageTest).
        prefs.putStringExtra("USER_COUNTRY", "ENGLISH");
        return open(JoinActivity.class);
    }

    private void fill(Activity join, String password, String again) {
        type(join, R.id.password, password);
        type(join, R.id.password_confirm, again);
    }

    @Test
    public void joiningOpensTheWalletThenLogin() {
        JoinActivity join = joinScreen();
        // The phone number field starts filled with PHONE.
        assertEquals(PHONE, text(join, R.id.phonenumber));
        fill(join, "1234", "1234");
        answer(tapForDialog(join, R.id.submit), string(R.string.succeed_join), R.id.dialog_ok);
        assertNext(LoginActivity.class);
        assertEquals("1234", server.password(PHONE));
        // The wallet account name is "bugs" plus the phone number plus the unique id the join
        // stored in the preferences. A new wallet holds 0.00000000.
        assertEquals("0.00000000", server.balance("bugs" + PHONE + prefs.getIntExtra("USER_UNIQUE_ID")));
    }

    @Test
    public void theFormIsCheckedBeforeJoining() {
        JoinActivity join = joinScreen();
        // Rows are password, confirmation and expected message. A non-digit entry like "12a4"
        // fails the same 4-digit rule as a short one.
        String[][] cases = {
                {"", "", string(R.string.required_password)},
                {"123", "123", string(R.string.required_4_digit_number)},
                {"12a4", "12a4", string(R.string.required_4_digit_number)},
                {"1234", "4321", string(R.string.confirm_your_password)},
        };
        for (String[] c : cases) {
            fill(join, c[0], c[1]);
            answer(tapForDialog(join, R.id.submit), c[2], R.id.dialog_ok);
        }
        // The password fields still hold the mismatched 1234 and 4321 from the last row, yet the
        // phone message is the one shown. The phone check therefore comes first.
        type(join, R.id.phonenumber, "");
        answer(tapForDialog(join, R.id.submit), string(R.string.required_phone_number), R.id.dialog_ok);
    }

    @Test
    public void aTakenNumberIsRefused() {
        server.addMember(PHONE, "9999", "0000");
        JoinActivity join = joinScreen();
        fill(join, "1234", "1234");
        answer(tapForDialog(join, R.id.submit), "It failed to register member. Please contact administrator.", R.id.dialog_ok);
        // The existing member's password 9999 is left in place.
        assertEquals("9999", server.password(PHONE));
    }

    @Test
    public void anUnreadableWalletReplyFailsTheJoin() {
        server.breakPath("/Mobile/Wallet/accountInfo", ERROR_PAGE);
        JoinActivity join = joinScreen();
        fill(join, "1234", "1234");
        // The message is the fail_join text, a colon and the server's unreadable reply body.
        answer(tapForDialog(join, R.id.submit), string(R.string.fail_join) + ": " + ERROR_PAGE, R.id.dialog_ok);
    }

    @Test
    public void loginButtonOpensLoginWhoseBackArrowReturns() {
        JoinActivity join = joinScreen();
        tap(join, R.id.login);
        assertTrue(join.isFinishing());
        LoginActivity login = (LoginActivity) next();
        android.view.ViewGroup toolbar = login.findViewById(R.id.my_toolbar);
        // The toolbar's back arrow is the ImageButton among its children. Clicking it must start
        // the join screen again.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof android.widget.ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertNext(JoinActivity.class);
    }
}
