/*
 * Asks for a four-digit PIN before sending coins to the address and amount passed in the launching
 * Intent. When four digits are entered and no request is running, PinCheckTask posts the stored
 * phone number and the PIN. A nonzero integer reply starts SendCoinTask, which posts the transfer;
 * a zero reply resets the state and marks the PIN view as wrong. The outcome goes back to the
 * caller through setResult with REASON and RESULT extras. The static SendState flag is shared by
 * every instance of this activity and is reset in onCreate.
 */
package com.wallet.maybugs.certification;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wallet.maybugs.R;
import com.wallet.maybugs.common.SharedPrefManager;
import com.wallet.maybugs.dialog.CustomOneBtnDialog;
import com.wallet.maybugs.domain.SendResult;
import com.wallet.maybugs.util.LocaleHelper;
import com.wallet.maybugs.util.MicsUtil;
import com.wallet.maybugs.util.SFSSLSocketFactory;
import com.wallet.maybugs.util.SoundManager;
import com.wallet.maybugs.util.Ti2Log;

import in.arjsna.passcodeview.PassCodeView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class SendAuthActivity extends AppCompatActivity {

    private static final String TAG = SendAuthActivity.class.getSimpleName();

    public Intent intent;

    public SendResult sendResult;
    public String coinAddress;
    public String coinNumber;
    public String pinnumber;

    private PassCodeView passCodeView;

    private final String PASSCODE = "1234";

    SharedPrefManager mSharedPrefManager;

    private CustomOneBtnDialog mCustomDialog;

    public enum STATE {
        STATE_SEND,
        STATE_IDLE
    }

    // Keeps a second PIN entry from starting another request while one is running.
    private static class SendState {
        /**
         * This is static, so its value outlives any single activity instance. After a send starts
         * it stays STATE_SEND until the next onCreate or a rejected PIN.
         */
        private static volatile STATE state = STATE.STATE_IDLE;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context context) {
        // The stored language is applied to the base context before the activity loads resources,
        // so strings such as the dialog text come out in that locale.
        String language = LocaleHelper.attachBaseContext(context).getLanguage();
        super.attachBaseContext(LocaleHelper.updateBaseContextLocale(context, language));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login2);
        ButterKnife.bind(this);
        // The flag is reset here because a previous instance may have left it at STATE_SEND, which
        // would make this screen ignore every PIN.
        SendAuthActivity.SendState.state = STATE.STATE_IDLE;
        Ti2Log.i(TAG, "onCreate:" + SendAuthActivity.SendState.state);

        intent = getIntent();
        // Both extras are read as strings, and coinNumber is parsed as a double only once the PIN
        // has been accepted.
        coinAddress = intent.getStringExtra("coinAddress");
        coinNumber = intent.getStringExtra("coinNumber");
        mSharedPrefManager = SharedPrefManager.getInstance(this.getApplicationContext());

        passCodeView = findViewById(R.id.pass_code_view);
        TextView promptView = findViewById(R.id.promptview);
        Typeface fontFile = Typeface.createFromAsset(getAssets(), "fonts/Font-Bold.ttf");
        passCodeView.setTypeFace(fontFile);
        passCodeView.setKeyTextColor(R.color.color_selector);
        passCodeView.setEmptyDrawable(R.drawable.empty_dot);
        passCodeView.setFilledDrawable(R.drawable.filled_dot);
        promptView.setTypeface(fontFile);

        bindEvents();
    }

    private void bindEvents() {
        passCodeView.setOnTextChangeListener(new PassCodeView.TextChangeListener() {
            @Override
            public void onTextChanged(String text) {
                Ti2Log.i(TAG, "passCodeView::onTextChanged:" + SendAuthActivity.SendState.state + ", len:" + text.length());

                // Only an entry of exactly four characters starts a check. While a request is in
                // flight the state is STATE_SEND, so further changes are only logged.
                if (text.length() == 4 && SendAuthActivity.SendState.state == STATE.STATE_IDLE) {
                  // The state is set before execute on the UI thread, so the next text change
                  // already sees STATE_SEND and cannot start a second task.
                  SendAuthActivity.SendState.state = STATE.STATE_SEND;

                  pinnumber = text;

                  PinCheckTask task = new PinCheckTask();
                  task.execute();
                }
            }
        });
    }

    private class PinCheckTask extends AsyncTask<Void, Integer, Integer> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            Integer result = postData();
            Ti2Log.i(TAG, "PinCheckTask::doInBackground:" + result);
            return result;
        }

        protected void onPostExecute(Integer result) {
            // If the activity is closing, nothing is started and the state is not reset.
            if (isFinishing()) return;
            // Any nonzero integer counts as acceptance. A failed request or a non-numeric body
            // comes back from postData as 0 and is treated as a wrong PIN.
            if (result != 0) {
                SendCoinTask sendCoinTask = new SendCoinTask();
                sendCoinTask.execute(Double.parseDouble(coinNumber));
            } else {
                SendAuthActivity.SendState.state = STATE.STATE_IDLE;
                // Resetting to idle lets the user type a new PIN, and setError shows that the last
                // one was rejected.
                passCodeView.setError(true);
            }
        }

        public int postData() {
            String result = null;

            HttpClient httpClient = SFSSLSocketFactory.getHttpClient();
            HttpParams httpParams = httpClient.getParams();
            // Both the connect timeout and the read timeout are 5000 ms, so an unreachable server
            // fails in about five seconds rather than hanging the background thread.
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("telephone", mSharedPrefManager.getStringExtra("USER_PHONE_NUMBER")));
                nameValuePairs.add(new BasicNameValuePair("pinnumber", pinnumber));

                Ti2Log.i(TAG, "request:https://coinapp.example/api/login_pin.php?telephone=" + mSharedPrefManager.getStringExtra("USER_PHONE_NUMBER"));
                HttpPost httppost = new HttpPost("https://coinapp.example/api/login_pin.php");
                // The phone number and PIN are sent as a UTF-8 form-encoded POST body.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpClient.execute(httppost);
                HttpEntity entity = response.getEntity();
                result = EntityUtils.toString(entity);
            }catch(ClientProtocolException e) {
                e.printStackTrace();
            }catch(IOException e) {
                e.printStackTrace();
            }
            // The reply is trimmed before parsing, so a body of " 1\n" becomes "1" and parses to
            // 1. A null result, meaning an exception was caught above, becomes "0".
            if(result != null)
                result = result.trim();
            else
                result = "0";

            try {
                return Integer.parseInt(result);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    private class SendCoinTask extends AsyncTask<Double, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Double... amounts) {
            // Only the first amount passed to execute is used, which is the parsed coinNumber.
            String result = postData(amounts[0]);
            Ti2Log.i(TAG, "SendCoinTask::doInBackground:" + result);
            return result;
        }

        protected void onPostExecute(String result) {

            // postData returns an empty string whenever the request throws, so this branch covers
            // connection failures.
            if(MicsUtil.isEmpty(result)) {
                if (isFinishing()) return;

                SoundManager.getInst().play(SendAuthActivity.this, R.raw.failed);

                // Here the activity is not finished yet; leftListener finishes it when the
                // dialog's button is pressed, and the cancelled result set below is returned at
                // that point.
                mCustomDialog = new CustomOneBtnDialog(SendAuthActivity.this, getString(R.string.not_connected_to_the_Internet), leftListener);
                mCustomDialog.show();

                final Intent resultIntent = new Intent();
                resultIntent.putExtra("REASON", getString(R.string.not_connected_to_the_Internet));
                resultIntent.putExtra("RESULT", "0");
                setResult(RESULT_CANCELED, resultIntent);
            } else {
                Ti2Log.i(TAG, "SendCoinTask done:" + SendAuthActivity.SendState.state);
                Gson gson = new Gson();
                try {
                    // Malformed JSON leaves sendResult null, which falls through to the failure
                    // branch.
                    sendResult = gson.fromJson(result, SendResult.class);
                } catch (JsonSyntaxException e) {
                    sendResult = null;
                }

                // A transfer counts as successful only when the reply's result field is exactly
                // "1", and the "1".equals form also handles a null field.
                if(sendResult != null && "1".equals(sendResult.getResult())) {
                    SoundManager.getInst().play(SendAuthActivity.this, R.raw.succeed);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    SoundManager.getInst().play(SendAuthActivity.this, R.raw.failed);
                    final Intent resultIntent = new Intent();
                    // If the JSON could not be parsed, the raw reply body is returned as the
                    // reason and RESULT is "0".
                    resultIntent.putExtra("REASON", sendResult != null ? sendResult.getMsg() : result);
                    resultIntent.putExtra("RESULT", sendResult != null ? sendResult.getResult() : "0");
                    setResult(RESULT_CANCELED, resultIntent);
                    finish();
                }
            }
        }

        /**
         * The amount is sent in String.valueOf form, so 0.5 becomes "0.5", while 0.0001 becomes
         * "1.0E-4".
         */
        public String postData(double sendBtc) {
            String result = null;
            HttpClient httpClient = SFSSLSocketFactory.getHttpClient();
            HttpParams httpParams = httpClient.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
            HttpConnectionParams.setSoTimeout(httpParams, 5000);

            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("deId", "afahfdg"));
                // The account value is read from SharedPrefManager.getId with the key "bugs" and
                // sent as the bitAccount field.
                nameValuePairs.add(new BasicNameValuePair("bitAccount", SharedPrefManager.getId("bugs")));
                nameValuePairs.add(new BasicNameValuePair("sendAddress", coinAddress));
                nameValuePairs.add(new BasicNameValuePair("sendBtc", String.valueOf(sendBtc)));
                Ti2Log.i(TAG, "request:https://203.0.113.10/Mobile/Wallet/sendFrom?bitAccount=" + SharedPrefManager.getId("bugs") + "&sendAddress=" + coinAddress + "&sendBtc=" + String.valueOf(sendBtc));


                HttpPost httppost = new HttpPost("https://203.0.113.10/Mobile/Wallet/sendFrom");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpClient.execute(httppost);
                HttpEntity entity = response.getEntity();
                result = EntityUtils.toString(entity);
            }catch(ClientProtocolException e) {
                e.printStackTrace();
            }catch(IOException e) {
                e.printStackTrace();
            }
            if(result != null)
                result = result.trim();
            else
                result = "";
            return result;
        }
    }

    /**
     * This listener is used only by the no-connection dialog. It dismisses the dialog and then
     * finishes, which delivers the RESULT_CANCELED result already set.
     */
    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCustomDialog.dismiss();
            finish();
        }
    };
}
