/*
 * Screen where a signed-in user sets a new four-character PIN that is sent to a server. A click on
 * confirm reaches onViewClicked, which shows a one-button dialog if the field is empty or not
 * exactly four characters long, and otherwise starts ChangePinnumberTask. The task shows the
 * progress bar and posts the stored phone number and the typed PIN from a background thread. Back
 * on the UI thread it shows either a success dialog whose button closes the screen or an error
 * dialog with the server's text. All dialogs share mCustomDialog, so the listeners dismiss
 * whichever one is current.
 */
package com.wallet.maybugs.coin.activity;

import android.content.Context;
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

import com.wallet.maybugs.R;
import com.wallet.maybugs.common.SharedPrefManager;
import com.wallet.maybugs.dialog.CustomOneBtnDialog;
import com.wallet.maybugs.util.LocaleHelper;
import com.wallet.maybugs.util.MicsUtil;
import com.wallet.maybugs.util.SFSSLSocketFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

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

public class ChangePinnumberActivity extends AppCompatActivity {

    @BindView(R.id.progress_loader)
    ProgressBar bar;
    @BindView(R.id.confirm)
    Button confirm;
    @BindView(R.id.new_password)
    EditText newPinnumber;
    @BindView(R.id.my_toolbar)
    Toolbar toolbar;

    /**
     * Holds the dialog on screen; leftListener and SuccessLeftListener dismiss it, so it must be
     * assigned before show() is called.
     */
    private CustomOneBtnDialog mCustomDialog;
    public SharedPrefManager mSharedPrefManager;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Hands the activity a context that LocaleHelper rebuilds with the language it reads from
        // base, before any resources are loaded.
        super.attachBaseContext(LocaleHelper.updateBaseContextLocale(base, LocaleHelper.attachBaseContext(base).getLanguage()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_pinnumber);
        ButterKnife.bind(this);
        // Stays hidden until ChangePinnumberTask's onPreExecute shows it.
        bar.setVisibility(View.GONE);

        //set back button color
        Drawable upArrow = toolbar.getNavigationIcon();
        // The layout's toolbar must define a navigation icon, otherwise upArrow is null and this
        // call throws.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        //set toolbar listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                // Replaces the default exit animation once finish() has been requested.
                overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
            }
        });

        // postData reads the phone number through this manager, so the task can only run after
        // onCreate has set it.
        mSharedPrefManager = SharedPrefManager.getInstance(this);
    }

    @OnClick(R.id.confirm)
    public void onViewClicked(View view) {

        // matches("") is true only for an empty string, so a field holding only spaces passes to
        // the length check.
        if (newPinnumber.getText().toString().matches("")){
            mCustomDialog = new CustomOneBtnDialog(ChangePinnumberActivity.this, "You did not enter a new Pin number", leftListener);
            mCustomDialog.show();
            newPinnumber.setFocusable(true);
            return;
        }

        // The check counts characters, for example "12345" has length 5 and is rejected, while any
        // four characters are accepted.
        if (newPinnumber.getText().toString().length() != 4){
            mCustomDialog = new CustomOneBtnDialog(ChangePinnumberActivity.this, "The Pin number is a 4 digit number.", leftListener);
            mCustomDialog.show();
            newPinnumber.setFocusable(true);
            return;
        }


        // A new task is built on each click, since a single AsyncTask instance can be executed
        // only once.
        new ChangePinnumberTask().execute();
    }

    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mCustomDialog.dismiss();
        }
    };

    /**
     * Used only after a successful change: it closes the dialog and then the screen.
     */
    private View.OnClickListener SuccessLeftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mCustomDialog.dismiss();
            finish();
        }
    };

    private class ChangePinnumberTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected void onPostExecute(String result) {
            // Skips all UI work if the activity is already closing when the response arrives.
            if (isFinishing()) return;
            bar.setVisibility(View.GONE);

            // Only a body of exactly "1" after trimming counts as success. An empty result means
            // no response was read, and any other text is shown to the user as-is.
            if (result.matches("1")){
                mCustomDialog = new CustomOneBtnDialog(ChangePinnumberActivity.this, "Pin number correction succeeded.", SuccessLeftListener);
                mCustomDialog.show();
            } else {
                mCustomDialog = new CustomOneBtnDialog(ChangePinnumberActivity.this, MicsUtil.isEmpty(result) ? getString(R.string.not_connected_to_the_Internet) : result, leftListener);
                mCustomDialog.show();
            }
        }

        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            return postData();
        }

        public String postData() {
            HttpClient httpClient = SFSSLSocketFactory.getHttpClient();
            HttpParams httpParameters = httpClient.getParams();
            // Both the connect and the read timeout are 5000 ms, so a dead server fails in about
            // five seconds per phase.
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            // Stays null if either exception is thrown, which the return below turns into "".
            String responseText = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // The account is identified by the phone number saved under USER_PHONE_NUMBER.
                nameValuePairs.add(new BasicNameValuePair("id", mSharedPrefManager.getStringExtra("USER_PHONE_NUMBER")));
                nameValuePairs.add(new BasicNameValuePair("new_pass", newPinnumber.getText().toString()));
                HttpPost httppost = new HttpPost("https://wallet.example/api/pin_change.php");
                // Sends the pairs as a UTF-8 URL-encoded form body.
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

                HttpResponse response = httpClient.execute(httppost);
                responseText = EntityUtils.toString(response.getEntity());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Trimming lets a reply such as "1\n" match the success check in onPostExecute.
            return responseText == null ? "" : responseText.trim();
        }
    }

}
