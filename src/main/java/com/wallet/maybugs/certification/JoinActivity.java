/*
 * Registers a new member from a phone number and a four-digit password, then asks for wallet
 * account info and sends the user to the login screen on success. onCreate binds the views,
 * prefills the phone number from the device, and calls setSpinner. setSpinner keeps the chosen
 * country under "USER_COUNTRY" and relaunches the activity whenever that choice needs a new
 * locale. Pressing submit runs the field checks in onViewClicked. Only when all of them pass does
 * CreateAccountTask post the credentials; a numeric, non-zero reply is saved as the user id and
 * starts CreateWalletTask, whose JSON result picks the success or failure dialog.
 */
package com.wallet.maybugs.certification;

import android.annotation.SuppressLint;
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

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wallet.maybugs.BuildConfig;
import com.wallet.maybugs.R;
import com.wallet.maybugs.adapter.IconSpinnerAdapter;
import com.wallet.maybugs.common.SharedPrefManager;
import com.wallet.maybugs.dialog.CustomOneBtnDialog;
import com.wallet.maybugs.domain.MyWalletInfo;
import com.wallet.maybugs.util.AdapterUtil;
import com.wallet.maybugs.util.DeviceUtils;
import com.wallet.maybugs.util.LocaleHelper;
import com.wallet.maybugs.util.MathUtils;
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

public class JoinActivity extends AppCompatActivity {
    private static String TAG = "JoinActivity";
    @BindView(R.id.login)
    Button login;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.password_confirm)
    EditText password_confirm;
    @BindView(R.id.phonenumber)
    EditText phoneNumber;
    @BindView(R.id.my_toolbar)
    Toolbar toolbar;
    EditText pinnumber;
    EditText pinnumber_confirm;

    Spinner spinner;

    String countryCode;
    ProgressBar bar;

    private CustomOneBtnDialog mCustomDialog;
    /**
     * Accepts exactly four characters whose first is a digit and whose whole text parses as an
     * int. For example "0123" passes, "12a4" fails at parseInt, and "-123" fails the
     * first-character check.
     */
    public static boolean checkInputOnlyNumber(String otpCode) {
        if (otpCode.length() != 4 || !Character.isDigit(otpCode.charAt(0))) {
            Ti2Log.e(TAG,"Input 4 digit numbers");
            return false;
        } else {
            try {
                Integer.parseInt(otpCode);
            } catch (NumberFormatException e) {
                Ti2Log.e(TAG, "Failed to parse otpCode. not number.");
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true only for six ASCII letters or digits with at least one of each. A character of
     * any other kind returns false at once. For example "abc123" passes, "abcdef" fails on the
     * digit count, and "ab 123" fails at the space.
     */
    public static boolean checkInputOnlyNumberAndAlphabet(String otpCode) {
        int isAlphabetCount  = 0;
        int isNumericCount   = 0;
        if (otpCode.length() != 6) {
            System.err.println("6자리 비밀번호를 입력하세요.");
            return false;
        }
        else {
            for(int i=0;i<otpCode.length();i++){
                char key = otpCode.charAt(i);
                if(key >= 'a' && key <= 'z') {
                    System.err.println(1);
                    isAlphabetCount++;
                } else if(key >= 'A' && key <= 'Z') {
                    System.err.println(2);
                    isAlphabetCount++;
                } else if(key >= '0' && key <= '9') {
                    System.err.println(3);
                    isNumericCount++;
                }else {	//숫자&문자 이외의 키 눌럿을때
                    System.err.println(4);
                    return false;
                }
            }

            if(isNumericCount == 0){
                System.err.println("비밀번호는 숫자와 영문자 포함 6자리입니다.");
                return false;
            }
            if(isAlphabetCount == 0){
                System.err.println("비밀번호는 숫자와 영문자 포함 6자리입니다.");
                return false;
            }
        }

        return true;
    }

    /**
     * Device-reported phone number; onCreate checks only whether it is empty to decide whether the
     * field becomes editable.
     */
    String autoPhoneNumber;

    /**
     * Member id returned by the account request, set in CreateAccountTask.onPostExecute before the
     * wallet request starts.
     */
    public String uniqueId;
    MyWalletInfo myWalletInfo;
    /**
     * Captured on the UI thread at submit, so the background post and the later preference save
     * use the same value.
     */
    private String userPhoneNumber;
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.updateBaseContextLocale(newBase, LocaleHelper.attachBaseContext(newBase).getLanguage()));
    }
    /**
     * Assigned in onCreate before setSpinner runs. The spinner listener and the tasks read it, so
     * it must not be used earlier.
     */
    SharedPrefManager mSharedPrefManager;
    private void setSpinner(){
        String share = mSharedPrefManager.getStringExtra("USER_COUNTRY");
        AdapterUtil.COUNTRY curCountry = null;
        // With no stored country, the default locale chooses one and it is saved. The activity is
        // then relaunched so attachBaseContext applies it; the rest of this method still runs on
        // the finishing instance.
        if(MicsUtil.isEmpty(share)) {
            curCountry = AdapterUtil.COUNTRY.getCountry(Locale.getDefault());
            Ti2Log.e(TAG,"onCreate1-Country code:" + curCountry.locale + ", default:" + Locale.getDefault());
            mSharedPrefManager.putStringExtra("USER_COUNTRY", curCountry.name());
            Intent mIntent = new Intent(getApplicationContext(), JoinActivity.class);
            JoinActivity.this.finish();
            JoinActivity.this.startActivity(mIntent);
        }else{
            // valueOf throws IllegalArgumentException if the stored text is not a COUNTRY constant
            // name. A relaunch happens here only when the stored country's language differs from
            // the default locale's language.
            curCountry = AdapterUtil.COUNTRY.valueOf(share);
            Ti2Log.e(TAG,"onCreate2-Country code:" + curCountry.locale + ", default:" + Locale.getDefault());
            if(!Locale.getDefault().getLanguage().equals(curCountry.locale.getLanguage())) {
                mSharedPrefManager.putStringExtra("USER_COUNTRY", curCountry.name());
                Intent mIntent = new Intent(getApplicationContext(), JoinActivity.class);
                JoinActivity.this.finish();
                JoinActivity.this.startActivity(mIntent);
            }
        }

        spinner = findViewById(R.id.spinner);
        // Spinner positions follow COUNTRY.values() order one-to-one, so ordinal() selects the
        // saved entry and pos maps back to a country in the listener.
        IconSpinnerAdapter adapter = new IconSpinnerAdapter(this, AdapterUtil.COUNTRY.values(), Color.GRAY);

        spinner.setAdapter(adapter);
        spinner.setSelection(curCountry.ordinal());
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos,
                                       long id) {
                final AdapterUtil.COUNTRY selectedCountry = AdapterUtil.COUNTRY.values()[pos];

                String share = mSharedPrefManager.getStringExtra("USER_COUNTRY");
                AdapterUtil.COUNTRY savedCountry = AdapterUtil.COUNTRY.valueOf(share);
                Ti2Log.i(TAG, "selectedIdx:" + pos + ", selected:" + selectedCountry.name() + ", share:" + share + ", saved:" + savedCountry);

                // A callback for the country already saved, such as one following setSelection,
                // returns here without relaunching.
                if(selectedCountry == savedCountry)
                    return;

                // A new choice is saved first, so the relaunched activity's attachBaseContext and
                // setSpinner both see it.
                mSharedPrefManager.putStringExtra("USER_COUNTRY", selectedCountry.name());
                Intent mIntent = new Intent(getApplicationContext(), JoinActivity.class);
                JoinActivity.this.finish();
                JoinActivity.this.startActivity(mIntent);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join);
        bar=findViewById(R.id.progress_loader);
        bar.setVisibility(View.GONE);
        // Must run before toolbar and phoneNumber are touched below, because those fields stay
        // null until bound; bar is looked up by hand above.
        ButterKnife.bind(this);
        // getNavigationIcon returns null when the toolbar has no navigation icon, so the layout
        // must supply one or this line throws.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white),PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               JoinActivity.this.finish();
                overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
            }
        });

        // The phone field is made editable when the device reports no number, and in every debug
        // build; otherwise it keeps the state the layout gives it.
        autoPhoneNumber = DeviceUtils.getPhoneNumber(this);
        if(MicsUtil.isEmpty(autoPhoneNumber)) {
            setUseableEditText(phoneNumber, true);
        }

        if (BuildConfig.BUILD_TYPE.equals("debug")) {
            setUseableEditText(phoneNumber, true);
        }

        mSharedPrefManager = SharedPrefManager.getInstance(getApplicationContext());

        // The device number is read again and written into the field, even when it is empty.
        phoneNumber.setText(DeviceUtils.getPhoneNumber(this));
        countryCode = DeviceUtils.getCountryZipCode(this).trim();
        login.setCompoundDrawables(ResourceHolder.getInst().getLoginIcon(),null,null,null);

        // Runs last because it reads and writes preferences through mSharedPrefManager, which is
        // assigned just above.
        setSpinner();
    }

    /**
     * For submit, the checks run in order and stop at the first failure: empty phone, empty
     * password, length other than 4, non-numeric text, then a mismatch with the confirmation. Each
     * failure shows a one-button dialog and focuses the field at fault. For example "12a4" passes
     * the length check and fails checkInputOnlyNumber. matches("") is true only for empty text.
     */
    @OnClick({R.id.submit,R.id.login})
    public void onViewClicked(View view) {
        Intent mIntent;
        switch (view.getId()) {
            case R.id.submit: // 회원가입
                if (phoneNumber.getText().toString().matches("")) {
                    mCustomDialog = new CustomOneBtnDialog(JoinActivity.this, getString(R.string.required_phone_number), leftListener);
                    mCustomDialog.show();
                    phoneNumber.requestFocus();
                } else if (password.getText().toString().matches("")) {
                    mCustomDialog = new CustomOneBtnDialog(JoinActivity.this, getString(R.string.required_password), leftListener);
                    mCustomDialog.show();
                    password.requestFocus();
                }else if(password.getText().toString().length()!=4){
                    mCustomDialog = new CustomOneBtnDialog(JoinActivity.this, getString(R.string.required_4_digit_number), leftListener);
                    mCustomDialog.show();
                    password.requestFocus();
                }else if (!checkInputOnlyNumber(password.getText().toString())) {
                    mCustomDialog = new CustomOneBtnDialog(JoinActivity.this, getString(R.string.required_4_digit_number), leftListener);
                    mCustomDialog.show();
                    password.requestFocus();
                }else if(!password.getText().toString().equals(password_confirm.getText().toString())){
                    mCustomDialog = new CustomOneBtnDialog(JoinActivity.this,  getResources().getString(R.string.confirm_your_password), leftListener);
                    mCustomDialog.show();
                    password_confirm.requestFocus();
                }else{
                     // Reached only after every check passes; the phone number is captured here
                     // for the task to read.
                     userPhoneNumber = phoneNumber.getText().toString();
                    new CreateAccountTask().execute();
                }
                break;
            case R.id.login:
                // The login button opens LoginActivity with the extra "activity"="JOIN" and closes
                // this screen.
                mIntent = new Intent(getApplicationContext(), LoginActivity.class);
                mIntent.putExtra("activity","JOIN");
                startActivity(mIntent);
                finish();

                break;
            default:
                break;
        }
    }

    /**
     * Sets all four interaction flags together, so the field is either fully editable or fully
     * inert. requestFocus runs either way, but a disabled, unfocusable field will not take focus.
     */
    public void setUseableEditText(EditText _editText, boolean  _editable){
        _editText.setClickable(_editable);
        _editText.setEnabled(_editable);
        _editText.setFocusable(_editable);
        _editText.setFocusableInTouchMode(_editable);
        _editText.requestFocus();
    }



    /**
     * Posts the credentials on a worker thread. onPreExecute shows the progress bar, and
     * onPostExecute hides it and picks the next step.
     */
    private class CreateAccountTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params) {
            String data = postData();
            Ti2Log.i(TAG, "CreateAccountTask::doInBackground:" + data);
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            Ti2Log.i(TAG, "CreateAccountTask::onPostExecute:" + result);
            // If the activity is finishing, for example after a relaunch from setSpinner, the
            // result is dropped so no dialog opens on a closing window.
            if (isFinishing()) return;
            bar.setVisibility(View.GONE);
            // The reply is taken as the new member id. Numeric text other than "0" succeeds; "0",
            // an empty reply from a failed request, or other text shows the failure dialog. The id
            // must fit an int because parseInt stores it.
            if(!result.equals("0") && MathUtils.isNumeric(result)) {
                uniqueId = result;
                mSharedPrefManager.putIntExtra("USER_UNIQUE_ID", Integer.parseInt(uniqueId));
                mSharedPrefManager.putStringExtra("USER_PHONE_NUMBER", userPhoneNumber);
                Ti2Log.i(TAG, "==> PID:" + userPhoneNumber + ", UID:" + uniqueId);
                // The wallet request starts only after the id and phone number are saved, so it
                // runs strictly after account creation.
                new CreateWalletTask().execute();
            }else{
                mCustomDialog = new CustomOneBtnDialog(JoinActivity.this, "It failed to register member. Please contact administrator.", leftListener);
                mCustomDialog.show();
            }
        }

        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }

        /**
         * Builds a form-encoded POST with the fields id, pass and a fixed pinnumber, using
         * 5-second connect and read timeouts. Protocol and I/O errors are printed and give null,
         * which becomes "". The body is trimmed so surrounding whitespace does not defeat the
         * numeric check.
         */
        public String postData() {
            String resultdata = null;
            HttpClient client = SFSSLSocketFactory.getHttpClient();

            HttpParams params = client.getParams();
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            try {
                List<NameValuePair> args = new ArrayList<NameValuePair>();
                args.add(new BasicNameValuePair("id", userPhoneNumber));
                args.add(new BasicNameValuePair("pass", password.getText().toString()));
                args.add(new BasicNameValuePair("pinnumber",
                        "0000"));
                // The log line carries only the id field.
                Ti2Log.i(TAG, "request:" + "https://api.service.example/api/member_ok2.php?" + "id=" + userPhoneNumber);

                HttpPost post = new HttpPost("https://api.service.example/api/member_ok2.php");
                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(args, HTTP.UTF_8);
                post.setEntity(ent);
                HttpResponse responsePOST = client.execute(post);
                HttpEntity resEntity = responsePOST.getEntity();
                resultdata = EntityUtils.toString(resEntity);
            } catch (ClientProtocolException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            }
            return resultdata != null ? resultdata.trim() : "";
        }
    }

    /**
     * Posts the "bugs" account id from SharedPrefManager and reads the JSON reply to decide
     * whether the join succeeded.
     */
    private class CreateWalletTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params) {
            String data = postData();
            Ti2Log.i(TAG, "CreateWalletTask::doInBackground:" + data);
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            if (isFinishing()) return;
            bar.setVisibility(View.GONE);
            // An empty reply, as produced by a failed request, shows the failure dialog with
            // nothing after the colon.
            if (MicsUtil.isEmpty(result)) {
                mCustomDialog = new CustomOneBtnDialog(JoinActivity.this, getString(R.string.fail_join) + ": " + result, leftListener);
                mCustomDialog.show();
                return;
            }
            Gson gson = new Gson();
            // Malformed JSON is caught and treated like a null parse, so both reach the same
            // failure branch. Success needs getResult equal to "1", ignoring case.
            try {
                myWalletInfo = gson.fromJson(result, MyWalletInfo.class);
            } catch (JsonSyntaxException e) {
                myWalletInfo = null;
            }
            if (myWalletInfo == null || !"1".equalsIgnoreCase(myWalletInfo.getResult())) {
                mCustomDialog = new CustomOneBtnDialog(JoinActivity.this, getString(R.string.fail_join) + ": " + result, leftListener);
                mCustomDialog.show();
                return;
            }

            // Only this path uses loginleftListener, so LoginActivity opens only after a confirmed
            // join and a press on the dialog button.
            mCustomDialog = new CustomOneBtnDialog(JoinActivity.this, getString(R.string.succeed_join), loginleftListener);
            mCustomDialog.show();
        }

        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);

            super.onPreExecute();
        }

        /**
         * Same request pattern as account creation: the fields deId and bitAccount, 5-second
         * timeouts, and errors printed and turned into "".
         */
        public String postData() {
            String resultdata = null;
            HttpClient client = SFSSLSocketFactory.getHttpClient();

            HttpParams params = client.getParams();
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            try {
                List<NameValuePair> args = new ArrayList<NameValuePair>();
                args.add(new BasicNameValuePair("deId", "afahfdg"));
                args.add(new BasicNameValuePair("bitAccount", SharedPrefManager.getId("bugs")));

                HttpPost post = new HttpPost("https://203.0.113.11/Mobile/Wallet/accountInfo");
                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(args, HTTP.UTF_8);
                post.setEntity(ent);
                HttpResponse responsePOST = client.execute(post);
                HttpEntity resEntity = responsePOST.getEntity();
                resultdata = EntityUtils.toString(resEntity);
            } catch (ClientProtocolException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            }
            return resultdata != null ? resultdata.trim() : "";
        }
    }

    /**
     * Posts the same fields to another host. Whatever the reply, onPostExecute hides the progress
     * bar, opens LoginActivity and finishes, with no isFinishing check.
     */
    private class CreateDASHWalletTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params) {
            String data = postData();
            Ti2Log.i(TAG, "CreateDASHWalletTask::doInBackground:" + data);
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            bar.setVisibility(View.GONE);
            Intent mIntent = new Intent(getApplicationContext(), LoginActivity.class);
            JoinActivity.this.startActivity(mIntent);
            finish();
        }

        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);

        }

        public String postData() {
            String resultdata = null;
            HttpClient client = SFSSLSocketFactory.getHttpClient();

            HttpParams params = client.getParams();
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            try {
                List<NameValuePair> args = new ArrayList<NameValuePair>();
                args.add(new BasicNameValuePair("deId", "afahfdg"));
                args.add(new BasicNameValuePair("bitAccount", SharedPrefManager.getId("bugs")));

                HttpPost post = new HttpPost("https://203.0.113.12/Mobile/Wallet/accountInfo");
                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(args, HTTP.UTF_8);
                post.setEntity(ent);
                HttpResponse responsePOST = client.execute(post);
                HttpEntity resEntity = responsePOST.getEntity();
                resultdata = EntityUtils.toString(resEntity);
            } catch (ClientProtocolException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            }
            return resultdata != null ? resultdata.trim() : "";
        }
    }

    /**
     * Posts the "ltc" account id and ignores the reply. onPostExecute starts CreateDASHWalletTask,
     * so the progress bar shown here is hidden only when that second task ends.
     */
    private class CreateLTCWalletTask extends AsyncTask<Void, Integer, String> {

        @Override
        protected String doInBackground(Void... params) {
            String data = postData();
            Ti2Log.i(TAG, "CreateLTCWalletTask::doInBackground:" + data);
            return data;
        }

        @Override
        protected void onPostExecute(String result) {
            new CreateDASHWalletTask().execute();
            super.onPostExecute(result);
        }

        @Override
        protected void onPreExecute() {
            bar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        public String postData() {
            String resultdata = null;
            HttpClient client = SFSSLSocketFactory.getHttpClient();

            HttpParams params = client.getParams();
            HttpConnectionParams.setConnectionTimeout(params, 5000);
            HttpConnectionParams.setSoTimeout(params, 5000);
            try {
                List<NameValuePair> args = new ArrayList<NameValuePair>();
                args.add(new BasicNameValuePair("deId", "afahfdg"));
                args.add(new BasicNameValuePair("bitAccount", SharedPrefManager.getId("ltc")));

                HttpPost post = new HttpPost("https://203.0.113.10/Mobile/Wallet/accountInfo");
                UrlEncodedFormEntity ent = new UrlEncodedFormEntity(args, HTTP.UTF_8);
                post.setEntity(ent);
                HttpResponse responsePOST = client.execute(post);
                HttpEntity resEntity = responsePOST.getEntity();
                resultdata = EntityUtils.toString(resEntity);
            } catch (ClientProtocolException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            }
            return resultdata != null ? resultdata.trim() : "";
        }
    }
    /**
     * Dismisses the dialog held in mCustomDialog. Each new dialog overwrites that field, so this
     * always dismisses the most recent one.
     */
    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCustomDialog.dismiss();
        }
    };
    /**
     * Starts LoginActivity and finishes before dismissing. Dismiss still runs, because finish only
     * schedules the activity's destruction.
     */
    private View.OnClickListener loginleftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent mIntent = new Intent(getApplicationContext(), LoginActivity.class);
            JoinActivity.this.startActivity(mIntent);
            finish();
            mCustomDialog.dismiss();
        }
    };
}
