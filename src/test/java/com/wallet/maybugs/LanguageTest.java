/*
 * Checks the country spinner on the join, login and OTP screens, and the language chosen on a
 * first start. Choosing a country saves it under USER_COUNTRY and restarts the same screen once in
 * that language. With nothing saved, the country is taken from the default locale.
 */
package com.wallet.maybugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Spinner;

import com.wallet.maybugs.certification.JoinActivity;
import com.wallet.maybugs.certification.LoginActivity;
import com.wallet.maybugs.certification.OTPAuthActivity;
import com.wallet.maybugs.start.Device;
import com.wallet.maybugs.util.AdapterUtil;

import java.util.Locale;

import org.junit.Test;

public class LanguageTest extends AppTest {

    @Test
    public void aChosenCountryIsSavedAndTheScreenRestartsOnceInItsLanguage() {
        for (Class<? extends Activity> screen : new Class[] {JoinActivity.class, LoginActivity.class, OTPAuthActivity.class}) {
            prefs.putStringExtra("USER_COUNTRY", "ENGLISH");
            Activity shown = open(screen);
            Spinner spinner = shown.findViewById(R.id.spinner);
            assertEquals(AdapterUtil.COUNTRY.ENGLISH.ordinal(), spinner.getSelectedItemPosition());
            spinner.setSelection(AdapterUtil.COUNTRY.KOREA.ordinal());
            // The restart happens asynchronously, so the test waits for the old screen to finish.
            Device.waitUntil(shown::isFinishing);
            assertEquals("KOREA", prefs.getStringExtra("USER_COUNTRY"));
            Activity restarted = next();
            assertEquals(screen, restarted.getClass());
            assertEquals("ko", restarted.getResources().getConfiguration().getLocales().get(0).getLanguage());
            // No further screen may start and the restarted one stays open, so the restart does
            // not repeat.
            assertNull(Device.nextStarted(500));
            assertTrue(!restarted.isFinishing());
        }
    }

    @Test
    public void aFirstStartTakesTheDevicesLanguage() {
        Locale.setDefault(Locale.KOREA);
        Activity first = open(JoinActivity.class);
        // With a Korean default locale and no saved country, the first open saves KOREA and
        // restarts at once.
        assertTrue(first.isFinishing());
        assertEquals("KOREA", prefs.getStringExtra("USER_COUNTRY"));
        Locale.setDefault(Locale.FRANCE);
        prefs.removePreference("USER_COUNTRY");
        open(JoinActivity.class);
        // A French locale has no matching country here and falls back to ENGLISH.
        assertEquals("ENGLISH", prefs.getStringExtra("USER_COUNTRY"));
    }
}
