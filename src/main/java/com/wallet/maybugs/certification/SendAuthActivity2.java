/*
 * Confirms a coin transfer by having the user log in again, then sending the transfer if that
 * login succeeds. onCreate reads coinAddress and coinNumber from the launching intent and fills
 * the phone field from shared preferences. A submit click checks both fields, copies them into
 * fields and starts LoginTask, which posts them off the UI thread and turns the reply into an
 * integer. A nonzero value starts SendCoinTask, which posts the account id, address and amount and
 * then sets an activity result before finishing. Every dialog is stored in the single
 * mCustomDialog field, so each listener dismisses whichever dialog was shown last.
 */
package com.wallet.maybugs.certification;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wallet.maybugs.BuildConfig;
import com.wallet.maybugs.R;
import com.wallet.maybugs.coin.activity.HomeActivity;
import com.wallet.maybugs.common.SharedPrefManager;
import com.wallet.maybugs.dialog.CustomOneBtnDialog;
import com.wallet.maybugs.domain.SendResult;
import com.wallet.maybugs.util.DeviceUtils;
import com.wallet.maybugs.util.LocaleHelper;
import com.wallet.maybugs.util.MicsUtil;
import com.wallet.maybugs.util.SFSSLSocketFactory;
import com.wallet.maybugs.util.SoundManager;
import com.wallet.maybugs.util.Ti2Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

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

public class SendAuthActivity2 extends AppCompatActivity {
    private static final String TAG =  SendAuthActivity2.class.getSimpleName();

    @BindView(R.id.secret_key)
    EditText phoneNumber;

    @BindView(R.id.password)
    EditText password;

    @BindView(R.id.submit)
    Button submit;

    @BindView(R.id.progress_loader)
    ProgressBar bar;

    @BindView(R.id.my_toolbar)
    Toolbar toolbar;

    private String userPhoneNumber;
    private String userPassword;
    /**
     * Number read from the device; it only decides whether the phone field is made editable, while
     * the shown text comes from preferences.
     */
    String autoPhoneNumber;
    /**
     * Both come from the launching intent; coinNumber is parsed with Double.parseDouble after a
     * successful login, so a null or non-numeric extra throws there on the UI thread.
     */
    public String coinAddress, coinNumber;
    public Intent intent;
    String countryCode;
    /**
     * Shared by every listener below; each dismisses whatever dialog was assigned here last.
     */
    Dialog mCustomDialog;
    SharedPrefManager mSharedPrefManager;

    /**
     * Parsed reply of the last send request, set to null when the body is not valid JSON for
     * SendResult.
     */
    public SendResult sendResult;

    /**
     * Used after a failed login: it clears the password so the user retypes it before submitting
     * again.
     */
    private View.OnClickListener failleftListener = new View.OnClickListener(){
        @Override
        public void onClick(View view){
            SendAuthActivity2.this.password.setText("");
            mCustomDialog.dismiss();
        }
    };

    private View.OnClickListener leftListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            mCustomDialog.dismiss();
        }
    };

    /**
     * Used after the no-connection dialog, whose result was already set to RESULT_CANCELED, so
     * finishing here hands that result to the caller.
     */
    private View.OnClickListener finishListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            mCustomDialog.dismiss();
            // 현재 액티비티를 종료
            finish();
        }
    };

    /**
     * Opens HomeActivity and closes this screen.
     */
    private View.OnClickListener OtpLeftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
            startActivity(intent);
            finish();
            mCustomDialog.dismiss();
        }
    };

    /**
     * Opens OTPRegActivity and closes this screen.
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

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context in the language LocaleHelper reports, so strings and the layout
        // inflated later in onCreate resolve in that locale.
        super.attachBaseContext(LocaleHelper.updateBaseContextLocale(newBase,LocaleHelper.attachBaseContext(newBase).getLanguage()));
    }

    /**
     * 앱이 액티비티를 처음 실행시 필요한 설정을 수행
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife.bind needs the content view in place because the binding looks views up from
        // the window's decor view; every later use of bar, toolbar and the fields depends on it.
        setContentView(R.layout.activity_send_auth);
        // 버터나이프 등록
        ButterKnife.bind(this);

        mSharedPrefManager = SharedPrefManager.getInstance(getApplicationContext());
        intent = getIntent();
        coinAddress = intent.getStringExtra("coinAddress");
        coinNumber = intent.getStringExtra("coinNumber");


        // Hidden until LoginTask.onPreExecute shows it for the request.
        bar.setVisibility(View.GONE);

        // 상단 툴바의 백버튼 처리를 위한 부분
        Drawable drawable = toolbar.getNavigationIcon();
        // Tints the back icon white; the toolbar must already carry a navigation icon, or
        // getNavigationIcon returns null and this line throws.
        drawable.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // Cancelling uses the same REASON and RESULT "0" extras as a failed send, so the
                // caller reads every cancel the same way.
                intent.putExtra("REASON", SendAuthActivity2.this.getString(R.string.cancelled));
                intent.putExtra("RESULT", "0");
                setResult(Activity.RESULT_CANCELED, intent);

                // 현재 액티비티를 종료
                finish();
                overridePendingTransition(R.anim.end_enter, R.anim.end_exit);//액티비티 종료 애니메이션 효과
            }
        });


        // 전화번호 가져온다
        autoPhoneNumber = DeviceUtils.getPhoneNumber(this);
        // If the device number could not be read, the field is opened for typing.
        if (MicsUtil.isEmpty(autoPhoneNumber)) {
            setUseableEditText(phoneNumber, true);
        }

        // 디버깅 모드에서는 전화번호 직접 입력 가능하게 한다
        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            // Debug builds can always edit the number; if a device number was found, focus moves
            // on to the password.
            setUseableEditText(phoneNumber, true);
            if ( ! MicsUtil.isEmpty(autoPhoneNumber)) {
                password.requestFocus();
            }
        }

        // Overwrites the field with the stored number whatever the device reported.
        phoneNumber.setText(mSharedPrefManager.getStringExtra("USER_PHONE_NUMBER"));
        countryCode = DeviceUtils.getCountryZipCode(this).trim();
        // Runs last, so focus ends on the password even though setUseableEditText requested focus
        // on the phone field.
        password.requestFocus();
    }

    /* Button Event */

    @OnClick(R.id.submit)
    public void onViewClicked(View view) {
        // matches("") is true only for an empty string, so input of only spaces, for example " ",
        // passes this check.
        if (phoneNumber.getText().toString().matches("")) {
            mCustomDialog = new CustomOneBtnDialog(this, getResources().getString(R.string.login_fail_phone), leftListener);
            mCustomDialog.show();
            phoneNumber.setFocusable(true);
        } else if (password.getText().toString().matches("")) {
            mCustomDialog = new CustomOneBtnDialog(this, getResources().getString(R.string.login_fail_password), leftListener);
            mCustomDialog.show();
            password.setFocusable(true);
        } else {
            userPhoneNumber = phoneNumber.getText().toString();
            // Text is copied on the UI thread so the background task reads these strings and never
            // touches the EditText widgets.
            userPassword = password.getText().toString();
            new LoginTask().execute();
        }
    }

    /**
     * Sets the four interaction flags together, so a field is either fully usable or fully locked,
     * and also moves focus to it.
     */
    public void setUseableEditText(EditText editText, boolean mode) {
        editText.setClickable(mode);      // user touches widget
        editText.setEnabled(mode);        // enables the widget
        editText.setFocusable(mode);      // can take input focus
        editText.setFocusableInTouchMode(mode);
        editText.requestFocus();
    }

    // call Login API
    private class LoginTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... unused) {
            int ret = postData();
            Ti2Log.i(TAG, "LoginTask::doInBackground:" + ret);
            return ret;
        }

        @Override
        protected void onPostExecute(Integer result) {
            Ti2Log.i(TAG, "LoginTask::onPostExecute: ret:" + result + ", #phone:" + userPhoneNumber);
            // Skips all UI work when the activity is already closing.
            if (isFinishing()) return;
            bar.setVisibility(View.GONE);

            // check login result
            if (result != 0) {
                Ti2Log.i(TAG, "==> PID:" + userPhoneNumber + ", UID:" + result);
                new SendCoinTask().execute(Double.parseDouble(coinNumber));
            } else if (result == 0) {
                submit.setEnabled(true);
                // Only a failed login re-enables submit and shows a dialog that clears the
                // password.
                mCustomDialog = new CustomOneBtnDialog(SendAuthActivity2.this, getResources().getString(R.string.login_fail), failleftListener);
                mCustomDialog.show();
            }
        }

        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);
            // Disabled while the request runs so repeated taps cannot start parallel logins.
            submit.setEnabled(false);
        }

        // Login server side API
        public int postData() {
            HttpClient httpClient = SFSSLSocketFactory.getHttpClient();
            HttpParams httpRequestParams = httpClient.getParams();
            // Connect and read timeouts are 5000 ms each, so an unreachable server fails after
            // about five seconds per phase and yields output null.
            HttpConnectionParams.setConnectionTimeout(httpRequestParams, 5000);
            HttpConnectionParams.setSoTimeout(httpRequestParams, 5000);
            String output = null;
            try {
                final String phoneN = userPhoneNumber;
                final String pass = userPassword;
                // Add your data
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("telephone", phoneN));
                nameValuePairs.add(new BasicNameValuePair("pass", pass));
                // Only the phone number is logged; the password travels just in the form body.
                Ti2Log.i(TAG, "request:https://wallet-api.example/api/login2.php?telephone=" + phoneN);

                // Get Server URL
                HttpPost httpPost = new HttpPost("https://wallet-api.example/api/login2.php");
                // Fields are sent form-encoded as UTF-8 in the POST body, not in the query string.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                // Execute HTTP Post Request
                HttpResponse response = httpClient.execute(httpPost);
                output = EntityUtils.toString(response.getEntity());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A failed request leaves output null, which becomes "0" and so means login failure.
            if (output != null)
                output = output.trim();
            else
                output = "0";
            int ret;
            try {
                // The trimmed body must be a plain integer: "42\n" gives 42 and success, while
                // "error" throws NumberFormatException and gives 0.
                ret = Integer.parseInt(output);
            } catch (NumberFormatException e) {
                ret = 0;
            }

            return ret;
        }
    }

    /**
     * Sends the transfer after a successful login and reports the outcome to the caller as the
     * activity result.
     */
    private class SendCoinTask extends AsyncTask<Double, String, String> {
        /**
         * Weak reference lets onPostExecute check whether the activity is finishing without the
         * task keeping it alive.
         */
        private final WeakReference<Activity> activity = new WeakReference<Activity>(SendAuthActivity2.this);

        @Override
        protected String doInBackground(Double... params) {
            String retMsg;
            // params[0] is the amount parsed from coinNumber.
            retMsg = postData(params[0]);
            Ti2Log.i(TAG, "SendCoinTask::doInBackground:" + retMsg);

            return retMsg;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        // Send coin server side API
        public String postData(double sendcoin) {
            HttpClient httpClient = SFSSLSocketFactory.getHttpClient();
            HttpParams httpRequestParams = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpRequestParams, 5000);
            HttpConnectionParams.setSoTimeout(httpRequestParams, 5000);
            String output = null;
            try {
                // Add your data
                ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // Sends the fixed deId value and the account id stored under the key "bugs" along
                // with the destination and amount.
                nameValuePairs.add(new BasicNameValuePair("deId", "afahfdg"));
                nameValuePairs.add(new BasicNameValuePair("bitAccount", SharedPrefManager.getId("bugs")));
                nameValuePairs.add(new BasicNameValuePair("sendAddress", coinAddress));
                // Double's toString formats the amount, so 0.5 becomes "0.5", 1 becomes "1.0" and
                // 0.0001 becomes "1.0E-4".
                nameValuePairs.add(new BasicNameValuePair("sendBtc", String.valueOf(sendcoin)));
                Ti2Log.i(TAG, "request:https://203.0.113.10/Mobile/Wallet/sendFrom?bitAccount=" + SharedPrefManager.getId("bugs") + "&sendAddress=" + coinAddress + "&sendBtc=" + String.valueOf(sendcoin));

                // Get Server URL
                HttpPost httpPost = new HttpPost("https://203.0.113.10/Mobile/Wallet/sendFrom");
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                // Execute HTTP Post Request
                HttpResponse response = httpClient.execute(httpPost);
                output = EntityUtils.toString(response.getEntity());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // An empty string marks a failed request; onPostExecute reads it as no connection.
            if (output != null)
                return output.trim();

            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // an empty response means no internet connection
            if (MicsUtil.isEmpty(s)) {
                // The empty-reply branch stops here if the activity is already finishing, before
                // any sound or dialog.
                if (MicsUtil.isActivityFinish(activity)) {
                    return;
                }
                SoundManager.getInst().play(SendAuthActivity2.this, R.raw.failed);
                mCustomDialog = new CustomOneBtnDialog(SendAuthActivity2.this, getString(R.string.not_connected_to_the_Internet), finishListener);
                mCustomDialog.show();

                // The cancel result is set while the dialog is still showing; finishListener
                // closes the screen later.
                Intent intent = new Intent();
                intent.putExtra("REASON", getString(R.string.not_connected_to_the_Internet));
                intent.putExtra("RESULT", "0");
                setResult(Activity.RESULT_CANCELED, intent);
            } else {
                // handle result from server
                Ti2Log.i(TAG, "SendCoinTask done:");
                Gson gson = new Gson();
                try {
                    // Malformed JSON sets sendResult to null, which the next check treats as
                    // failure.
                    sendResult = gson.fromJson(s, SendResult.class);
                } catch (JsonSyntaxException e) {
                    sendResult = null;
                }

                // Only a result field equal to "1" is success; for example "0" or a missing field
                // goes to the failure branch.
                if (sendResult != null && "1".equals(sendResult.getResult())) {
                    SoundManager.getInst().play(SendAuthActivity2.this, R.raw.succeed);
                    // Success returns RESULT_OK with no extras.
                    setResult(Activity.RESULT_OK);

                    finish();
                } else {
                    SoundManager.getInst().play(SendAuthActivity2.this, R.raw.failed);
                    Intent intent = new Intent();
                    // Without a parsed reply, the raw response text becomes the reason and "0" the
                    // result code.
                    intent.putExtra("REASON", sendResult != null ? sendResult.getMsg() : s);
                    intent.putExtra("RESULT", sendResult != null ? sendResult.getResult() : "0");
                    setResult(Activity.RESULT_CANCELED, intent);

                    // 현재 액티비티를 종료
                    finish();
                }
            }
        }
    }
}
