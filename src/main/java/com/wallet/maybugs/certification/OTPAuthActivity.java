/*
 * Signs a user in with a one-time code. onCreate binds the views, keeps the screen's language in
 * step with the country stored under USER_COUNTRY, and readies the code field. A submit tap either
 * shows a dialog for an empty field or starts OTPLogInTask, which posts the stored phone number
 * and the typed code off the main thread and reads back an integer. A non-zero reply opens
 * HomeActivity; zero opens a dialog whose button clears the field. Choosing another country in the
 * spinner saves it and restarts this activity with a fresh intent.
 */
package com.wallet.maybugs.certification;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wallet.maybugs.R;
import com.wallet.maybugs.adapter.IconSpinnerAdapter;
import com.wallet.maybugs.coin.activity.HomeActivity;
import com.wallet.maybugs.common.SharedPrefManager;
import com.wallet.maybugs.dialog.CustomOneBtnDialog;
import com.wallet.maybugs.util.AdapterUtil;
import com.wallet.maybugs.util.LocaleHelper;
import com.wallet.maybugs.util.MicsUtil;
import com.wallet.maybugs.util.ResourceHolder;
import com.wallet.maybugs.util.SFSSLSocketFactory;
import com.wallet.maybugs.util.Ti2Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class OTPAuthActivity extends AppCompatActivity {

    private static final String TAG = OTPAuthActivity.class.getSimpleName();
    @BindView(R.id.progress_loader)
    ProgressBar bar;
    @BindView(R.id.otp_auth_code)
    EditText otpAuthCode;
    @BindView(R.id.submit)
    Button submit;

    @BindView(R.id.my_toolbar)
    Toolbar toolbar;

    Dialog mCustomDialog;

    String autoPhoneNumber;
    private String userPhoneNumber;
    /**
     * Holds the typed code between the submit tap on the main thread and OTPLogInTask.postData,
     * which reads it on the background thread; it is set just before each task starts.
     */
    private String userOtpCode;

    Spinner spinner;

    @Override
    protected void attachBaseContext(Context context) {
        // Wraps the incoming context with the language LocaleHelper returns before the activity
        // loads any resources, so strings and layouts come out in that language.
        super.attachBaseContext(LocaleHelper.updateBaseContextLocale(context, LocaleHelper.attachBaseContext(context).getLanguage()));
    }

    /**
     * Assigned in onCreate before setSpinner runs; setSpinner, the spinner listener and
     * OTPLogInTask all read USER_COUNTRY or USER_PHONE_NUMBER through it.
     */
    SharedPrefManager mSharedPrefManager;
    /**
     * Settles which country the screen uses, then fills the country spinner. If a stored country's
     * language differs from the default locale's, the country is written back and the activity
     * restarts. If no country is stored, one is derived from the default locale, saved, and the
     * activity restarts, so the next start takes the stored branch.
     */
    private void setSpinner(){
        String selectedCountry;
        AdapterUtil.COUNTRY selectedCountryEnum;

        selectedCountry = mSharedPrefManager.getStringExtra("USER_COUNTRY");
        if(!MicsUtil.isEmpty(selectedCountry)) {
            // valueOf needs the stored text to match a constant name exactly, and this class only
            // ever stores name(), so values it wrote itself parse back.
            selectedCountryEnum = AdapterUtil.COUNTRY.valueOf(selectedCountry);
            Ti2Log.e(TAG, "onCreate2-Country code:"+selectedCountryEnum.locale + ", default:"+ Locale.getDefault());
            // Only language codes are compared, so a country whose locale differs from the default
            // only in region causes no restart.
            if(!Locale.getDefault().getLanguage().equals(selectedCountryEnum.locale.getLanguage())) {
                mSharedPrefManager.putStringExtra("USER_COUNTRY", selectedCountryEnum.name());
                Intent reloadIntent = new Intent(getApplicationContext(), OTPAuthActivity.class);
                // finish() plus startActivity replaces this instance with a new one, which runs
                // attachBaseContext again with the saved setting in place.
                finish();
                startActivity(reloadIntent);
            }
        } else {
            selectedCountryEnum = AdapterUtil.COUNTRY.getCountry(Locale.getDefault());
            Ti2Log.e(TAG, "onCreate1-Country code:"+selectedCountryEnum.locale + ", default:"+ Locale.getDefault());
            mSharedPrefManager.putStringExtra("USER_COUNTRY", selectedCountryEnum.name());
            Intent reloadIntent = new Intent(getApplicationContext(), OTPAuthActivity.class);
            finish();
            startActivity(reloadIntent);
        }

        spinner = findViewById(R.id.spinner);
        // The adapter lists every COUNTRY constant in declaration order. That order is what makes
        // ordinal() and the listener's pos index refer to the same constant.
        IconSpinnerAdapter iconSpinnerAdapter = new IconSpinnerAdapter(this, AdapterUtil.COUNTRY.values(), Color.GRAY);

        spinner.setAdapter(iconSpinnerAdapter);

        // select the current country
        spinner.setSelection(selectedCountryEnum.ordinal());

        // The listener is attached after the initial selection is set. Any callback that reports
        // the stored country returns early, so showing the current selection does not trigger a
        // reload.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes values() directly; for example, the third row gives values()[2].
                AdapterUtil.COUNTRY selectedCnt = AdapterUtil.COUNTRY.values()[pos];
                String cntshare = mSharedPrefManager.getStringExtra("USER_COUNTRY");
                AdapterUtil.COUNTRY savedCnt = AdapterUtil.COUNTRY.valueOf(cntshare);
                Ti2Log.i(TAG, "selectedIdx:"+pos+", selected:"+selectedCnt.name()+", share:"+cntshare+", saved:"+savedCnt);
                // Without this return, selecting the already-saved country would save it again and
                // restart the activity once more.
                if(selectedCnt == savedCnt) return;
                mSharedPrefManager.putStringExtra("USER_COUNTRY", selectedCnt.name());
                Intent reloadIntent = new Intent(getApplicationContext(), OTPAuthActivity.class);
                finish();
                startActivity(reloadIntent);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_auth);
        ButterKnife.bind(this);
        // Must be assigned before setSpinner, which reads from it straight away.
        mSharedPrefManager = SharedPrefManager.getInstance(getApplicationContext());

        setSpinner();
        bar.setVisibility(View.GONE);

        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        // Back navigation closes this screen with the end_enter/end_exit animations in place of
        // the default transition.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
            }
        });
        otpAuthCode.setText("");
        // Enables click, focus and touch focus on the code field and moves focus into it.
        setUseableEditText(otpAuthCode, true);
        submit.setCompoundDrawables(ResourceHolder.getInst().getLoginIcon(), null, null, null);
    }

    /**
     * Button handler for the sign-in failure dialog: it clears the rejected code so a new one can
     * be typed, then closes the dialog.
     */
    private View.OnClickListener failleftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            otpAuthCode.setFocusable(true);
            otpAuthCode.setText("");
            mCustomDialog.dismiss();
        }
    };

    /**
     * Button handler for the empty-code dialog; it only closes the dialog and leaves the field as
     * it is.
     */
    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mCustomDialog.dismiss();
        }
    };

    /**
     * Opens HomeActivity, finishes this screen, then dismisses whichever dialog mCustomDialog
     * currently holds.
     */
    private View.OnClickListener OtpLeftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();
            mCustomDialog.dismiss();
        }
    };

    /**
     * Sends the user to OTPRegActivity to register a code, finishing this screen and dismissing
     * the current dialog.
     */
    private View.OnClickListener OtpRightListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(getApplicationContext(), OTPRegActivity.class);
            startActivity(intent);
            finish();
            mCustomDialog.dismiss();
        }
    };

    /**
     * Runs the sign-in request off the main thread, then turns the integer reply into navigation
     * on the main thread.
     */
    private class OTPLogInTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            int result = postData();
            Ti2Log.i(TAG, "OTPLogInTask::doInBackground:"+result);
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // ret non-zero : signIn success, ret 0: signIn fail
            if (isFinishing()) return;
            // The isFinishing check above keeps a reply that arrives after the user has left from
            // opening a screen or a dialog on a closing activity.
            int ret = result.intValue();
            if (ret != 0) {
                Intent certificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(certificationIntent);
                finish();
            }
            else {
                // The dialog is stored in mCustomDialog so that failleftListener can dismiss this
                // same instance.
                mCustomDialog = new CustomOneBtnDialog(OTPAuthActivity.this,
                        getResources().getString(R.string.site_otp_auth_fail),
                        failleftListener);
                mCustomDialog.show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts telephone and code as a UTF-8 form body and returns the reply parsed as an int. A
         * protocol or I/O failure leaves fromServer null, which ends as 0, the failure value.
         */
        public int postData() {
            String fromServer = null;
            HttpClient httpClient = SFSSLSocketFactory.getHttpClient();
            final HttpParams params = httpClient.getParams();
            // The connect timeout and the socket read timeout are both 5000 ms, so a stalled
            // server ends each phase after about five seconds with an IOException.
            final int CONN_TIMEOUT = 5000;
            final int SO_TIMEOUT = 5000;
            HttpConnectionParams.setConnectionTimeout(params, CONN_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

            try {
                // The phone number comes from preferences at send time, not from any field on this
                // screen.
                String web_telephone = mSharedPrefManager.getStringExtra("USER_PHONE_NUMBER");
                String web_otp_code = userOtpCode;
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("telephone", web_telephone));
                nameValuePairs.add(new BasicNameValuePair("code", web_otp_code));
                // The logged text is only a readable form of the request with the code masked; the
                // real parameters travel in the form-encoded body.
                Ti2Log.i(TAG, "request:https://wallet.example/api/otp_login.php?telephone="+web_telephone+"&code=***");
                HttpPost post = new HttpPost("https://wallet.example/api/otp_login.php");
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpClient.execute(post);
                HttpEntity entity = response.getEntity();
                fromServer = EntityUtils.toString(entity);

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The body is trimmed before parsing, so a reply of "1\n" gives 1. A body that is not a
            // number gives 0 as well.
            try {
                return Integer.parseInt((fromServer != null ? fromServer.trim() : "0"));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    @OnClick(R.id.submit)
    public void onViewClicked(View view) {
        // matches("") is true only for an empty string; a code made of spaces passes this check
        // and is sent exactly as typed.
        if (otpAuthCode.getText().toString().matches("")) {
            mCustomDialog = new CustomOneBtnDialog(OTPAuthActivity.this,
                    getResources().getString(R.string.site_otp_auth_code_check),
                    leftListener);
            mCustomDialog.show();
            otpAuthCode.setFocusable(true);
        } else {
            // Stored before execute() so the background thread reads the value from this tap.
            userOtpCode = otpAuthCode.getText().toString();
            // An AsyncTask instance can run only once, so each tap creates a new one.
            new OTPLogInTask().execute();
        }
    }

    /**
     * Sets all four interaction flags to the same value, then asks for focus whatever editable is.
     */
    public void setUseableEditText(EditText target, boolean editable) {
        target.setClickable(editable);
        target.setEnabled(editable);
        target.setFocusable(editable);
        target.setFocusableInTouchMode(editable);
        target.requestFocus();
    }
}
