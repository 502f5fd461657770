/*
 * Taps each home button in turn and checks that its matching screen is the next one started. The
 * two arrays are paired by index, so they must keep the same order and length.
 */
package com.wallet.maybugs;

import com.wallet.maybugs.coin.activity.ChangePasswordActivity;
import com.wallet.maybugs.coin.activity.ChangePinnumberActivity;
import com.wallet.maybugs.coin.activity.HistoryActivity;
import com.wallet.maybugs.coin.activity.HomeActivity;
import com.wallet.maybugs.coin.activity.SendActivity;

import org.junit.Test;

public class HomeTest extends AppTest {

    @Test
    public void eachButtonOpensItsScreen() {
        signIn("1234", "0000");
        HomeActivity home = open(HomeActivity.class);
        int[] buttons = {R.id.home_send, R.id.home_history, R.id.home_change_password, R.id.home_change_pin};
        Class<?>[] screens = {SendActivity.class, HistoryActivity.class, ChangePasswordActivity.class, ChangePinnumberActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            tap(home, buttons[i]);
            assertNext(screens[i]);
        }
    }
}
