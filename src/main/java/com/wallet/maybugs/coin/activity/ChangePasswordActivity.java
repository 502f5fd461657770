/*
 * Collects the old, new and confirm password fields, checks them in order, and sends the change to
 * a remote HTTPS endpoint on a background task. onViewClicked stops at the first failed check and
 * shows a one-button dialog. Once every check passes, ChangePasswordTask shows the progress bar,
 * posts id, old_pass and new_pass as a form, and reads the trimmed reply. On success, the dialog's
 * button opens LoginActivity and closes this screen; otherwise the reply or a fallback message is
 * shown with a button that only dismisses.
 */
package com.wallet.maybugs.coin.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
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

import com.wallet.maybugs.R;
import com.wallet.maybugs.certification.LoginActivity;
import com.wallet.maybugs.common.SharedPrefManager;
import com.wallet.maybugs.dialog.CustomOneBtnDialog;
import com.wallet.maybugs.util.LocaleHelper;
import com.wallet.maybugs.util.MicsUtil;
import com.wallet.maybugs.util.SFSSLSocketFactory;
import com.wallet.maybugs.util.Ti2Log;

import java.io.IOException;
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

public class ChangePasswordActivity extends AppCompatActivity {
    private static final String TAG = ChangePasswordActivity.class.getSimpleName();
    /**
     * Set in onCreate; postData reads the user id from it under the key "USER_PHONE_NUMBER".
     */
    public SharedPrefManager mSharedPrefManager;
    /**
     * Shared by every dialog here; each new message replaces the reference, so the listeners
     * dismiss whichever dialog was shown last.
     */
    private CustomOneBtnDialog mCustomDialog;
    @BindView(R.id.progress_loader)
    ProgressBar bar;
    @BindView(R.id.my_toolbar)
    Toolbar toolbar;
    @BindView(R.id.old_password)
    EditText oldPassword;
    @BindView(R.id.new_password)
    EditText newPassword;
    @BindView(R.id.confirm_password)
    EditText confirmPassword;
    @BindView(R.id.confirm)
    Button confirm;

    public void onBackPressed() {
        super.onBackPressed();
    }

    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.updateBaseContextLocale(newBase, LocaleHelper.attachBaseContext(newBase).getLanguage()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        bar.setVisibility(View.GONE);
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
            }
        });
        mSharedPrefManager = SharedPrefManager.getInstance(this);

    }

    private View.OnClickListener leftListener = new View.OnClickListener() {
        public void onClick(View v) {
            mCustomDialog.dismiss();
        }
    };

    /**
     * Used only by the success dialog: after dismissing, it starts LoginActivity and finishes this
     * screen so Back does not return here.
     */
    private View.OnClickListener SuccessLeftListener = new View.OnClickListener() {
        public void onClick(View v) {
            mCustomDialog.dismiss();
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            finish();
        }
    };

    @OnClick(R.id.confirm)
    public void onViewClicked(View view) {
        if (oldPassword.getText().toString().matches("")) {
            mCustomDialog = new CustomOneBtnDialog(this,
                    getString(R.string.required_old_password),
                    leftListener);
            mCustomDialog.show();
            // setFocusable only lets the field take focus; it does not move focus to it.
            oldPassword.setFocusable(true);
            return;
        }

        // Only the length is checked, so any four characters pass, for example "12ab".
        if (oldPassword.getText().toString().length() != 4) {
            mCustomDialog = new CustomOneBtnDialog(this, getString(R.string.required_4_digit_number),
                    leftListener);
            mCustomDialog.show();
            return;
        }

        if (newPassword.getText().toString().matches("")) {
            mCustomDialog = new CustomOneBtnDialog(this,
                    getString(R.string.required_new_password),
                    leftListener);
            mCustomDialog.show();
            newPassword.setFocusable(true);
            return;
        }

        if (newPassword.getText().toString().length() != 4) {
            mCustomDialog = new CustomOneBtnDialog(this, getString(R.string.required_4_digit_number),
                    leftListener);
            mCustomDialog.show();
            return;
        }

        // Checked with equals, so the confirm text must match exactly; an empty confirm fails
        // because the new password has 4 characters by this point.
        if (!confirmPassword.getText().toString().equals(newPassword.getText().toString())) {
            mCustomDialog = new CustomOneBtnDialog(this,
                    getString(R.string.required_confirm_password),
                    leftListener);
            mCustomDialog.show();
            return;
        }

        // A new task starts per click; postData reads the field texts when it runs on the
        // background thread.
        new ChangePasswordTask().execute();
    }

    private class ChangePasswordTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... voids) {
            String result = postData();
            Ti2Log.i(TAG, "ChangePasswordTask::doInBackground:" + result);
            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            // Skips all UI work once the activity is finishing, so no dialog opens on a closing
            // window.
            if (isFinishing()) return;
            bar.setVisibility(View.GONE);
            // A reply of exactly "1" means success. Any other text is shown as the failure
            // message, and "" after a network error as not connected.
            if (s.matches("1")) {
                mCustomDialog = new CustomOneBtnDialog(ChangePasswordActivity.this,
                        getString(R.string.password_correction_succeeded),
                        SuccessLeftListener);
                mCustomDialog.show();
            } else {
                String message = MicsUtil.isEmpty(s) ? getString(R.string.not_connected_to_the_Internet) : s;
                // A reply containing "old password" is replaced by a localised message; for
                // example, "wrong old password" shows failed_password_old instead.
                if(s.contains("old password"))
                    message = getString(R.string.failed_password_old);
                mCustomDialog = new CustomOneBtnDialog(ChangePasswordActivity.this,message,
                        leftListener);
                mCustomDialog.show();
                super.onPostExecute(s);
            }
        }

        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }

        public String postData() {
            HttpClient httpclient = SFSSLSocketFactory.getHttpClient();
            final HttpParams params = httpclient.getParams();
            // Connect and read timeouts are both 5000 ms, so a stalled server ends in an
            // IOException after about 5 s, leaving strJson null.
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            String strJson = null;
            try {
                ArrayList<NameValuePair> nameValuePair = new ArrayList<>();
                nameValuePair.add(new BasicNameValuePair("id", mSharedPrefManager.getStringExtra("USER_PHONE_NUMBER")));
                nameValuePair.add(new BasicNameValuePair("old_pass", oldPassword.getText().toString()));
                nameValuePair.add(new BasicNameValuePair("new_pass", newPassword.getText().toString()));

                Ti2Log.i(TAG,"request:https://wallet-service.example/api/pass_change.php?id="
                        +mSharedPrefManager.getStringExtra("USER_PHONE_NUMBER"));
                HttpPost httppost = new HttpPost("https://wallet-service.example/api/pass_change.php");
                // The three fields go in the request body as a URL-encoded form in UTF-8.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
                HttpResponse response = httpclient.execute(httppost);
                strJson = EntityUtils.toString(response.getEntity());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A null after an exception becomes "", which onPostExecute shows as not connected;
            // trimming lets a reply like "1\n" still match "1".
            return strJson != null ? strJson.trim() : "";
        }
    }
}
