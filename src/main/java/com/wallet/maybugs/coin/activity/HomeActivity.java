/*
 * Home screen: it applies the saved language before any view exists, then sends each of four
 * buttons to its own screen. Clicks reach onViewClicked through the binding that ButterKnife.bind
 * makes in onCreate, which must run after setContentView so that the button ids can be found.
 */
package com.wallet.maybugs.coin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wallet.maybugs.R;
import com.wallet.maybugs.util.LocaleHelper;

public class HomeActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        // The language comes from the saved country, or from the default locale when none is
        // saved, and it is made the default; resources are then read through the wrapped context,
        // so a saved "KOREA" loads Korean strings.
        super.attachBaseContext(LocaleHelper.updateBaseContextLocale(newBase, LocaleHelper.attachBaseContext(newBase).getLanguage()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
    }

    @OnClick({R.id.home_send, R.id.home_history, R.id.home_change_password, R.id.home_change_pin})
    public void onViewClicked(View view) {
        // Ids other than the four bound buttons fall through and do nothing.
        switch (view.getId()) {
            case R.id.home_send:
                startActivity(new Intent(this, SendActivity.class));
                break;
            case R.id.home_history:
                startActivity(new Intent(this, HistoryActivity.class));
                break;
            case R.id.home_change_password:
                startActivity(new Intent(this, ChangePasswordActivity.class));
                break;
            case R.id.home_change_pin:
                startActivity(new Intent(this, ChangePinnumberActivity.class));
                break;
            default:
                break;
        }
    }
}
