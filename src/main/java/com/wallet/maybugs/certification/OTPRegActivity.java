/*
 * Registers a one-time code for the stored phone number. onCreate reads USER_PHONE_NUMBER and
 * starts OTPKeyTask, which fetches a key string from the server and shows it in serverOtpCode;
 * tapping tabToCopy copies that key to the clipboard. Submit starts OTPUpTask, which posts the
 * phone number, the typed code and the displayed key. A non-zero integer reply opens HomeActivity
 * and zero shows a failure dialog. Both tasks show the shared progress bar while their request
 * runs and hide it when it returns.
 */
package com.wallet.maybugs.certification;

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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.wallet.maybugs.R;
import com.wallet.maybugs.coin.activity.HomeActivity;
import com.wallet.maybugs.common.SharedPrefManager;
import com.wallet.maybugs.dialog.CustomOneBtnDialog;
import com.wallet.maybugs.util.DeviceUtils;
import com.wallet.maybugs.util.LocaleHelper;
import com.wallet.maybugs.util.MicsUtil;
import com.wallet.maybugs.util.SFSSLSocketFactory;
import com.wallet.maybugs.util.Ti2Log;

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

public class OTPRegActivity extends AppCompatActivity{
    private static final String TAG = OTPRegActivity.class.getSimpleName(); // TAG

    @BindView(R.id.progress_loader)
    ProgressBar bar;
    @BindView(R.id.server_otp_code)
    TextView serverOtpCode;
    @BindView(R.id.otp_code)
    EditText otpCode;
    @BindView(R.id.submit)
    Button submit;

    @BindView(R.id.my_toolbar)
    Toolbar toolbar;

    /**
     * Held so that leftListener can dismiss the failure dialog it belongs to.
     */
    CustomOneBtnDialog mCustomDialog;

    String autoPhoneNumber;
    /**
     * Set in onCreate before any task runs, then read by OTPUpTask on its background thread.
     */
    private String userPhoneNumber;
    SharedPrefManager mSharedPrefManager;
    /**
     * Accepts exactly six characters made of ASCII letters and digits, with at least one of each.
     * For example, "abc123" passes, "abcdef" fails on digitNum == 0, and "abc12!" fails at '!'.
     * The numbers printed to stderr mark the branch each character took: 1 lowercase, 2 uppercase,
     * 3 digit, 4 anything else. A null argument throws NullPointerException at length().
     */
    public static boolean checkInputOnlyNumberAndAlphabet(String chkStr) {
/**
 * function Name : checkInputOnlyNumberAndAlphabet
 * Discription : 영문, 숫자 조합의 비밀번호 체크(6자리)
 */

        if ( chkStr.length() != 6 )
        {
            System.err.println( "6자리 비밀번호를 입력하세요." );
            return false;
        }

        int alpaNum = 0;
        int digitNum = 0;

        // Any character outside the three ranges ends the check at once, so accented or non-Latin
        // letters are rejected as well.
        for( int i = 0 ; i < chkStr.length() ; i++ )
        {
            char c = chkStr.charAt( i );
            if (c >= 'a' && c <= 'z')
            {
                System.err.println( 1 );
                alpaNum++;
            }
            else
            if (c >= 'A' && c <= 'Z')
            {
                System.err.println( 2 );
                alpaNum++;
            }
            else
            if (c >= '0' && c <= '9')
            {
                System.err.println( 3 );
                digitNum++;
            }
            else
            {
                System.err.println( 4 );
                return false;
            }
        }

        // Both counts are checked only after the loop, so six letters or six digits pass the loop
        // and are rejected here.
        if ( digitNum == 0 )
        {
            System.err.println( "비밀번호는 숫자와 영문자 포함 6자리입니다.");
            return false;
        }

        if ( alpaNum == 0 )
        {
            System.err.println( "비밀번호는 숫자와 영문자 포함 6자리입니다.");
            return false;
        }

        return true;
    }
    @Override
    protected void attachBaseContext(Context context) {
        // Applies the LocaleHelper language to the base context before resources load, the same
        // way the sign-in screen does.
        super.attachBaseContext(LocaleHelper.updateBaseContextLocale(context, LocaleHelper.attachBaseContext(context).getLanguage()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        ButterKnife.bind(this);

        // The bar stays hidden until a task's onPreExecute shows it.
        bar.setVisibility(View.GONE);

        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        // Back navigation here opens HomeActivity before finishing, unlike the sign-in screen,
        // which just finishes.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
            }
        });
        mSharedPrefManager = SharedPrefManager.getInstance(getApplicationContext());
        // The phone number is read before OTPKeyTask starts, so OTPUpTask has it when submitting.
        userPhoneNumber = mSharedPrefManager.getStringExtra("USER_PHONE_NUMBER");

        // The key is requested as soon as the screen opens. A submit before the reply arrives
        // sends whatever serverOtpCode currently shows.
        new OTPKeyTask().execute();
    }

    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mCustomDialog.dismiss();
        }
    };

    /**
     * Fetches the key string with a POST that has no body and displays it. The logs record only
     * whether a key came back, masked as ***.
     */
    private class OTPKeyTask extends AsyncTask<Void, Integer, String> {
        @Override
        protected String doInBackground(Void... voids) {
            String result = postData();
            Ti2Log.i(TAG, "OTPKeyTask::doInBackground:"+(MicsUtil.isEmpty(result) ? "" : "***"));
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Ti2Log.i(TAG, "OTPKeyTask::onPostExecute: server_key:"+(MicsUtil.isEmpty(result) ? "" : "***"));
            bar.setVisibility(View.GONE);
            // A null or empty result, as from a request that failed, leaves the text view unchanged.
            if (!MicsUtil.isEmpty(result)) {
                serverOtpCode.setText(result);
            }
        }

        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);
        }

        /**
         * Returns the trimmed response body, or an empty string when the request threw.
         */
        public String postData() {
            String fromServer = null;
            HttpClient httpClient = SFSSLSocketFactory.getHttpClient();
            final HttpParams params = httpClient.getParams();
            final int CONN_TIMEOUT = 5000;
            final int SO_TIMEOUT = 5000;
            HttpConnectionParams.setConnectionTimeout(params, CONN_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

            try {
                // get OTP key string from server
                Ti2Log.i(TAG, "request:https://wallet.example/api/key.php");
                HttpPost post = new HttpPost("https://wallet.example/api/key.php");
                HttpResponse response = httpClient.execute(post);
                HttpEntity entity = response.getEntity();
                fromServer = EntityUtils.toString(entity);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return fromServer != null ? fromServer.trim() : "";
        }
    }

    /**
     * Posts the registration off the main thread and maps the integer reply to navigation or a
     * failure dialog.
     */
    private class OTPUpTask extends AsyncTask<Void, Integer, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            int result = postData();
            Ti2Log.i(TAG, "OTPUpTask::doInBackground:"+result);
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // ret non-zero : OTP registration success, ret 0: fail
            int ret = result.intValue();
            Ti2Log.i(TAG, "OTPUpTask::onPostExecute: ret:"+ret);
            // The result is logged before the isFinishing check, so it is recorded even for a
            // closed screen, but nothing is shown in that case.
            if (isFinishing()) return;
            bar.setVisibility(View.GONE);
            if (ret != 0) {
                Intent certificationIntent = new Intent(getApplicationContext(), HomeActivity.class);
                startActivity(certificationIntent);
                finish();
            } else if (ret == 0) {
                mCustomDialog = new CustomOneBtnDialog(OTPRegActivity.this,
                        getResources().getString(R.string.fail_otp_up),
                        leftListener);
                mCustomDialog.show();
            }
        }

        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);
        }

        public int postData() {
            String fromServer = null;
            HttpClient httpClient = SFSSLSocketFactory.getHttpClient();
            final HttpParams params = httpClient.getParams();
            final int CONN_TIMEOUT = 5000;
            final int SO_TIMEOUT = 5000;
            HttpConnectionParams.setConnectionTimeout(params, CONN_TIMEOUT);
            HttpConnectionParams.setSoTimeout(params, SO_TIMEOUT);

            try {
                String web_telephone = userPhoneNumber;
                String web_m_secretkey = serverOtpCode.getText().toString();
                String web_code = otpCode.getText().toString();

                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                nameValuePairs.add(new BasicNameValuePair("telephone", web_telephone));
                nameValuePairs.add(new BasicNameValuePair("code", web_code));
                // The key is sent under m_secretkey exactly as serverOtpCode displays it, which is
                // the trimmed text OTPKeyTask set.
                nameValuePairs.add(new BasicNameValuePair("m_secretkey", web_m_secretkey));

                // The logged text masks the code and key; the real values go in the form-encoded
                // body.
                Ti2Log.i(TAG, "request:https://wallet.example/api/otp_up.php?telephone="+web_telephone+"&code=***&m_secretkey=***");
                HttpPost post = new HttpPost("https://wallet.example/api/otp_up.php");
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpClient.execute(post);
                HttpEntity entity = response.getEntity();
                fromServer = EntityUtils.toString(entity);

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A protocol or I/O error leaves fromServer null, which becomes 0 and is treated as a
            // registration failure, as is a reply that is not a number. Whitespace around the
            // reply is trimmed before parsing.
            try {
                return Integer.parseInt((fromServer != null ? fromServer.trim() : "0"));
            } catch (NumberFormatException e) {
                return 0;
            }
        }
    }

    /**
     * One handler serves both ids: tabToCopy copies the displayed key, and any other bound id,
     * which here is only submit, starts OTPUpTask. Submit does not check whether the code field is
     * empty before sending.
     */
    @OnClick({R.id.submit, R.id.tabToCopy})
    public void onViewClicked(View view) {
        if(view.getId() == R.id.tabToCopy) {
            DeviceUtils.setClipBoardLink(this, serverOtpCode.getText().toString());
        } else {
            new OTPUpTask().execute();
        }
    }

    /**
     * Same helper as in OTPAuthActivity: all four flags get one value and focus is requested
     * regardless.
     */
    public void setUseableEditText(EditText target, boolean editable) {
        target.setClickable(editable);
        target.setEnabled(editable);
        target.setFocusable(editable);
        target.setFocusableInTouchMode(editable);
        target.requestFocus();
    }
}
