/*
 * Checks the login screen against members added to the server. A correct password stores the
 * member's id and phone number in the preferences. The member then goes to code entry if the
 * server holds an OTP key for them; otherwise a question offers OTP registration or home. Wrong
 * passwords, unreadable replies and empty fields each end in a dialog.
 */
package com.wallet.maybugs;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;

import com.wallet.maybugs.certification.LoginActivity;
import com.wallet.maybugs.certification.OTPAuthActivity;
import com.wallet.maybugs.certification.OTPRegActivity;
import com.wallet.maybugs.coin.activity.HomeActivity;

import org.junit.Test;

public class LoginTest extends AppTest {

    /**
     * The phone number appears prefilled in the secret_key field, so only the password is typed.
     */
    private LoginActivity loginWith(String password) {
        prefs.putStringExtra("USER_COUNTRY", "ENGLISH");
        LoginActivity login = open(LoginActivity.class);
        assertEquals(PHONE, text(login, R.id.secret_key));
        type(login, R.id.password, password);
        return login;
    }

    @Test
    public void aMemberWithoutOtpIsAskedHomeOrOtpRegistration() {
        int id = server.addMember(PHONE, "1234", "0000");
        LoginActivity login = loginWith("1234");
        Dialog question = tapForDialog(login, R.id.submit);
        assertEquals(id, prefs.getIntExtra("USER_UNIQUE_ID"));
        assertEquals(PHONE, prefs.getStringExtra("USER_PHONE_NUMBER"));
        assertEquals(string(R.string.request_otp), message(question));
        // The right button leads to OTP registration; the left one, tested below, leads straight
        // home.
        question.findViewById(R.id.dialog_right).performClick();
        assertNext(OTPRegActivity.class);

        login = loginWith("1234");
        answer(tapForDialog(login, R.id.submit), string(R.string.request_otp), R.id.dialog_left);
        assertNext(HomeActivity.class);
    }

    @Test
    public void aMemberWithOtpEntersTheCode() {
        server.addMember(PHONE, "1234", "0000");
        server.keepOtpKey(PHONE, "JBSWY3DPEHPK3PXP");
        tap(loginWith("1234"), R.id.submit);
        assertNext(OTPAuthActivity.class);
    }

    @Test
    public void aWrongPasswordOrAnUnreadableReplyFailsAndEmptyFieldsAreAskedFor() {
        server.addMember(PHONE, "1234", "0000");
        LoginActivity login = loginWith("9999");
        answer(tapForDialog(login, R.id.submit), string(R.string.login_fail), R.id.dialog_ok);
        // A refused password is cleared from the field.
        assertEquals("", text(login, R.id.password));
        server.breakPath("/api/login2.php", ERROR_PAGE);
        type(login, R.id.password, "1234");
        answer(tapForDialog(login, R.id.submit), string(R.string.login_fail), R.id.dialog_ok);
        // No password is retyped, so this tap sends an empty field. The unreadable reply cleared
        // it just as a wrong password does.
        answer(tapForDialog(login, R.id.submit), string(R.string.login_fail_password), R.id.dialog_ok);
        type(login, R.id.secret_key, "");
        // The password is still empty, yet the phone message is shown, so the phone check comes
        // before the password check.
        answer(tapForDialog(login, R.id.submit), string(R.string.login_fail_phone), R.id.dialog_ok);
    }
}
