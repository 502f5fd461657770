/*
 * Signs a user in with a phone number and password, then picks the next screen from a second
 * server check. onCreate binds the views and restores or derives the saved country, restarting the
 * screen when the language should change. It also prefills the phone field from the device. A
 * submit click validates both fields, copies them into userPhoneNumber and userPassword, and
 * starts LoginTask. On a nonzero user index, LoginTask stores it with the phone number and chains
 * OTPCheckTask, whose reply opens either the OTP entry screen or a two-button dialog; every dialog
 * listener dismisses whichever dialog mCustomDialog last held.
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

import com.wallet.maybugs.BuildConfig;
import com.wallet.maybugs.R;
import com.wallet.maybugs.adapter.IconSpinnerAdapter;
import com.wallet.maybugs.coin.activity.HomeActivity;
import com.wallet.maybugs.common.SharedPrefManager;
import com.wallet.maybugs.dialog.CustomOneBtnDialog;
import com.wallet.maybugs.dialog.CustomTwoBtnDialog;
import com.wallet.maybugs.util.AdapterUtil;
import com.wallet.maybugs.util.CountryToPhonePrefix;
import com.wallet.maybugs.util.DeviceUtils;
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
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class LoginActivity extends AppCompatActivity {

    private static final String TAG = "LoginActivity";

    @BindView(R.id.progress_loader) ProgressBar bar;
    @BindView(R.id.password) EditText password;
    @BindView(R.id.secret_key) EditText phoneNumber;
    @BindView(R.id.submit) Button submit;
    @BindView(R.id.my_toolbar) Toolbar toolbar;

    /**
     * Not bound by ButterKnife; setSpinner looks it up itself.
     */
    Spinner spinner;

    /**
     * Copies of the two fields taken on submit, so the background tasks read these instead of
     * touching views off the UI thread.
     */
    private String userPhoneNumber, userPassword;
    String autoPhoneNumber;
    /**
     * Holds the most recently shown dialog so the shared click listeners can dismiss it.
     */
    Dialog mCustomDialog;
    /**
     * Trimmed in onCreate so a whitespace-only value counts as empty in the submit check, where it
     * is then refilled.
     */
    String countryCode;
    /**
     * True when the launching intent carried a non-empty "activity" extra; makes the back arrow
     * reopen JoinActivity.
     */
    boolean isJoinActivity;

    SharedPrefManager mSharedPrefManager;

    /**
     * Takes the country from the saved USER_COUNTRY value, or from the default locale when none is
     * saved. In that case, or when the saved country's language differs from the default locale's,
     * it saves the country and restarts this activity so the new locale applies. The spinner is
     * still built on the current instance before it closes.
     */
    private void setSpinner() {
        AdapterUtil.COUNTRY country;
        String country_str = mSharedPrefManager.getStringExtra("USER_COUNTRY");
        if(!MicsUtil.isEmpty(country_str)) {
            // valueOf needs the saved string to match a constant name exactly; any other text
            // throws IllegalArgumentException.
            country = AdapterUtil.COUNTRY.valueOf(country_str);

            Ti2Log.e(TAG, "onCreate2-Country code:" + country.locale + ", default:" + Locale.getDefault());

            // Only languages are compared, so two countries that share a language never trigger a
            // reload.
            if( !Locale.getDefault().getLanguage().equals(country.locale.getLanguage()) ) { // reload activity if locale is changed.
                mSharedPrefManager.putStringExtra("USER_COUNTRY", country.name());

                Intent refresh = new Intent(getApplicationContext(), LoginActivity.class);
                finish();
                startActivity(refresh);
            }
        }
        else {
            // With nothing saved, the country comes from the default locale and is persisted, and
            // the screen restarts even if the language already matches.
            country = AdapterUtil.COUNTRY.getCountry(Locale.getDefault());
            Ti2Log.e(TAG, "onCreate1-Country code:" + country.locale + ", default:" + Locale.getDefault());

            mSharedPrefManager.putStringExtra("USER_COUNTRY", country.name());

            Intent refresh = new Intent(getApplicationContext(), LoginActivity.class);
            finish();
            startActivity(refresh);
        }

        spinner = findViewById(R.id.spinner);
        spinner.setAdapter(new IconSpinnerAdapter(this, AdapterUtil.COUNTRY.values(), Color.GRAY));
        // The enum ordinal is used as the adapter position, which works because the adapter
        // receives values() in declaration order.
        spinner.setSelection(country.ordinal());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            @SuppressLint("ResourceAsColor")
            public void onItemSelected(AdapterView<?> adapterView, View view, int selectedIdx, long l) {
                AdapterUtil.COUNTRY selectedCountry = AdapterUtil.COUNTRY.values()[selectedIdx];
                String share = mSharedPrefManager.getStringExtra("USER_COUNTRY");
                AdapterUtil.COUNTRY savedCountry = AdapterUtil.COUNTRY.valueOf(share);

                Ti2Log.i(TAG, "selectedIdx:" + selectedIdx + ", selected:" + selectedCountry.name() + ", share:" + share + ", saved:" + savedCountry);
                // Picking the already-saved country does nothing, so a callback for the current
                // selection cannot cause an endless restart loop.
                if(selectedCountry == savedCountry) {
                    return;
                }
                // Saved before restarting so the new instance's setSpinner finds the chosen
                // country.
                mSharedPrefManager.putStringExtra("USER_COUNTRY", selectedCountry.name());

                Intent refresh = new Intent(getApplicationContext(), LoginActivity.class);
                finish();
                startActivity(refresh);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Applies the locale from LocaleHelper to the base context before resources are resolved;
     * changing it afterwards needs a recreated activity, as the spinner code does.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.updateBaseContextLocale(
                base,
                LocaleHelper.attachBaseContext(base).getLanguage()));
    }

    /**
     * ButterKnife.bind must run before any bound view is used, and mSharedPrefManager must be set
     * before setSpinner reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        isJoinActivity = !MicsUtil.isEmpty(getIntent().getStringExtra("activity"));

        mSharedPrefManager = SharedPrefManager.getInstance(getApplicationContext());

        setSpinner();

        bar.setVisibility(View.GONE);

        // getNavigationIcon returns null when the toolbar has no navigation icon, so this relies
        // on the layout supplying one.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isJoinActivity) {
                    Intent intent = new Intent(getApplicationContext(), JoinActivity.class);
                    startActivity(intent);
                }
                finish();
                overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
            }
        });

        autoPhoneNumber = DeviceUtils.getPhoneNumber(this);

        // The phone field is made editable only when no device number is found, or always in debug
        // builds; otherwise it keeps the state the layout gives it.
        if(MicsUtil.isEmpty(autoPhoneNumber)) {
            setUseableEditText(phoneNumber, true);
        }
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            setUseableEditText(phoneNumber, true);
            if(!MicsUtil.isEmpty(autoPhoneNumber)) {
                password.requestFocus();
            }
        }

        phoneNumber.setText(DeviceUtils.getPhoneNumber(this));    // Request phone number.
        countryCode = DeviceUtils.getCountryZipCode(this).trim();
        submit.setCompoundDrawables(ResourceHolder.getInst().getLoginIcon(), null, null, null);
        // Runs last, so focus ends on the password field despite the requestFocus in
        // setUseableEditText.
        password.requestFocus();
    }

    /**
     * Checks the phone field, then the password, showing one dialog and stopping at the first
     * failure. matches("") is true only for empty text, so a field holding just spaces passes.
     */
    @OnClick(R.id.submit)
    public void onViewClicked(View view) {
        if (phoneNumber.getText().toString().matches("")) {
            mCustomDialog = new CustomOneBtnDialog(this, getResources().getString(R.string.login_fail_phone), leftListener);
            mCustomDialog.show();
            phoneNumber.setFocusable(true);
            return;
        }

        if (password.getText().toString().matches("")) {
            mCustomDialog = new CustomOneBtnDialog(this, getResources().getString(R.string.login_fail_password), leftListener);
            mCustomDialog.show();
            password.setFocusable(true);
            return;
        }

        // When countryCode is empty, this fills it from the resource locale's country.
        if(countryCode.matches("")) {
            countryCode = getApplicationContext().getResources().getConfiguration().locale.getCountry();
            countryCode = ((new CountryToPhonePrefix()).prefixFor(countryCode));
        }
        // Read off the UI thread by LoginTask.postData, so they must be set before execute.
        userPhoneNumber = phoneNumber.getText().toString();
        userPassword = password.getText().toString();

        new LoginTask().execute();
    }

    /**
     * Always makes the view visible and requests focus, then sets every interaction flag from able
     * together.
     */
    public void setUseableEditText(EditText editText, boolean able) {
        editText.setVisibility(View.VISIBLE);
        editText.setClickable(able);
        editText.setEnabled(able);
        editText.setFocusable(able);
        editText.setFocusableInTouchMode(able);
        editText.requestFocus();
    }

    /**
     * Used after a failed login: clears the password so it is retyped.
     */
    private View.OnClickListener failleftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            password.setText("");
            mCustomDialog.dismiss();
        }
    };

    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mCustomDialog.dismiss();
        }
    };

    /**
     * Left button of the OTP prompt: goes straight to HomeActivity.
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
     * Right button of the OTP prompt: opens OTPRegActivity.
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
     * Runs postData off the UI thread and treats the reply as a user index, where 0 means failure.
     */
    private class LoginTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            int ret = postData();
            Ti2Log.i(TAG, "LoginTask::doInBackground:" + ret);
            return ret;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Ti2Log.i(TAG, "LoginTask::onPostExecute: ret:" + result + ", #phone:" + userPhoneNumber);
            // If the activity is closing when the reply arrives, no views or dialogs are touched.
            if (isFinishing()) return;
            int userIdx = result;
            bar.setVisibility(View.GONE);
            // Any nonzero value, e.g. 42 or -1, is saved as the user id; only 0, which postData
            // also returns on any failure, shows the error dialog.
            if(userIdx != 0) {  // Success!!
                mSharedPrefManager.putIntExtra("USER_UNIQUE_ID", userIdx);
                mSharedPrefManager.putStringExtra("USER_PHONE_NUMBER", userPhoneNumber);
                Ti2Log.i(TAG, "==> PID:" + userPhoneNumber + ", UID:" + userIdx);
                // OTPCheckTask reads userPhoneNumber, just saved, to query the server about OTP
                // for this number.
                new OTPCheckTask().execute();
            }
            else if(userIdx == 0) {
                mCustomDialog = new CustomOneBtnDialog(LoginActivity.this, getResources().getString(R.string.login_fail), failleftListener);
                mCustomDialog.show();
            }
        }

        /**
         * Sends telephone and pass as a UTF-8 form POST with 5-second connect and read timeouts,
         * and reads the whole body as text.
         */
        public int postData() {
            HttpClient httpclient = SFSSLSocketFactory.getHttpClient();
            HttpParams params = httpclient.getParams();
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            String result = null;

            try {
                String telephone = userPhoneNumber;
                String pass = userPassword;

                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("telephone", telephone));
                nameValuePairs.add(new BasicNameValuePair("pass", pass));

                Ti2Log.i(TAG, "request:https://api.example/api/login2.php?telephone=" + telephone);

                HttpPost httppost = new HttpPost("https://api.example/api/login2.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                result = EntityUtils.toString(entity);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The response body is trimmed before parsing, so " 42\n" becomes 42. A failed request
            // leaves result null and yields 0, as does a body that is not a number.
            try {
                return Integer.parseInt((null != result ? result.trim() : "0"));
            } catch (NumberFormatException e) {
                return 0;
            }
        }

    }

    /**
     * Posts only the phone number and branches on the trimmed reply: "1" opens OTPAuthActivity,
     * "0" offers the two-button OTP dialog, anything else is only logged.
     */
    private class OTPCheckTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String ret = postData();
            Ti2Log.i(TAG, "OTPCheckTask::doInBackground:" + ret);
            return ret;
        }

        @Override
        protected void onPostExecute(String result) {
            Ti2Log.i(TAG, "OTPCheckTask::onPostExecute: ret:" + result + ", #phone:" + userPhoneNumber);
            if (isFinishing()) return;
            bar.setVisibility(View.GONE);
            // result is never null: postData maps a failed request to "0", so a network error
            // shows the OTP dialog just as a server reply of 0 does.
            if(result.equals("1")) {
                Intent intent = new Intent(getApplicationContext(), OTPAuthActivity.class);
                finish();
                startActivity(intent);
            }
            else if(result.equals("0")) {
                mCustomDialog = new CustomTwoBtnDialog(LoginActivity.this, getResources().getString(R.string.request_otp), OtpLeftListener, OtpRightListener);
                mCustomDialog.show();
            }
            else {
                Ti2Log.w(TAG, "Invalid result:" + result);
            }
        }

        public String postData() {
            HttpClient httpclient = SFSSLSocketFactory.getHttpClient();
            HttpParams params = httpclient.getParams();
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            String result = null;

            try {
                String telephone = userPhoneNumber;

                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("telephone", telephone));

                Ti2Log.i(TAG, "request:https://api.example/api/otp_chk.php?telephone=" + telephone);

                HttpPost httppost = new HttpPost("https://api.example/api/otp_chk.php");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
                HttpResponse response = httpclient.execute(httppost);
                HttpEntity entity = response.getEntity();
                result = EntityUtils.toString(entity);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Trimming lets a reply such as "1\n" match "1".
            return (null != result ? result.trim() : "0");
        }

    }
}
