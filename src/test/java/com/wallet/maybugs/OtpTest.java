/*
 * Checks OTP sign-in and registration against the server. The server compares entered codes with
 * time-based codes computed by WalletServer.totp from the key it holds for the phone number. Login
 * uses a key stored in advance. Registration shows a key, lets it be copied, and stores it only
 * when a matching code is entered.
 */
package com.wallet.maybugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.wallet.maybugs.certification.OTPAuthActivity;
import com.wallet.maybugs.certification.OTPRegActivity;
import com.wallet.maybugs.coin.activity.HomeActivity;
import com.wallet.maybugs.start.Device;
import com.wallet.maybugs.stub.WalletServer;

import org.junit.Test;

public class OtpTest extends AppTest {
    private static final String KEY = "JBSWY3DPEHPK3PXP";

    @Test
    public void theCurrentCodeLogsIn() throws Exception {
        signIn("1234", "0000");
        server.keepOtpKey(PHONE, KEY);
        OTPAuthActivity otp = open(OTPAuthActivity.class);
        // The code comes from the same key and the current time, so it is the one the server
        // expects now.
        type(otp, R.id.otp_auth_code, WalletServer.totp(KEY, System.currentTimeMillis()));
        tap(otp, R.id.submit);
        assertNext(HomeActivity.class);
    }

    @Test
    public void aWrongOrMissingCodeOrAnUnreadableReplyFails() {
        signIn("1234", "0000");
        server.keepOtpKey(PHONE, KEY);
        OTPAuthActivity otp = open(OTPAuthActivity.class);
        answer(tapForDialog(otp, R.id.submit), string(R.string.site_otp_auth_code_check), R.id.dialog_ok);
        type(otp, R.id.otp_auth_code, "000000");
        answer(tapForDialog(otp, R.id.submit), string(R.string.site_otp_auth_fail), R.id.dialog_ok);
        // A refused code is cleared from the field, so the next case types it again.
        assertEquals("", text(otp, R.id.otp_auth_code));
        server.breakPath("/api/otp_login.php", ERROR_PAGE);
        type(otp, R.id.otp_auth_code, "000000");
        answer(tapForDialog(otp, R.id.submit), string(R.string.site_otp_auth_fail), R.id.dialog_ok);

        // The registration screen is opened with its upload path already broken, so the entered
        // code is refused with fail_otp_up.
        server.breakPath("/api/otp_up.php", ERROR_PAGE);
        OTPRegActivity reg = open(OTPRegActivity.class);
        type(reg, R.id.otp_code, "000000");
        answer(tapForDialog(reg, R.id.submit), string(R.string.fail_otp_up), R.id.dialog_ok);
    }

    @Test
    public void registrationShowsACopyableKeyAndKeepsItForTheRightCode() throws Exception {
        signIn("1234", "0000");
        OTPRegActivity reg = open(OTPRegActivity.class);
        // The key arrives asynchronously, so the test waits until the field is filled.
        Device.waitUntil(() -> text(reg, R.id.server_otp_code).length() > 0);
        String key = text(reg, R.id.server_otp_code);
        // Sixteen characters from the Base32 alphabet, the form of key WalletServer.totp is given.
        assertTrue(key.matches("[A-Z2-7]{16}"));
        tap(reg, R.id.tabToCopy);
        ClipboardManager clipboard = (ClipboardManager) Device.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(key, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // A wrong code must not register the key. The right one, computed from the shown key,
        // does, and the server then holds that key.
        type(reg, R.id.otp_code, "000000");
        answer(tapForDialog(reg, R.id.submit), string(R.string.fail_otp_up), R.id.dialog_ok);
        type(reg, R.id.otp_code, WalletServer.totp(key, System.currentTimeMillis()));
        tap(reg, R.id.submit);
        assertNext(HomeActivity.class);
        assertEquals(key, server.otpKey(PHONE));
    }
}
