/*
 * Lets the user send coins. On creation it fetches the wallet's account info in a background POST,
 * parses it into myWalletInfo and shows the balance split across two text views. The destination
 * address can be typed, pre-filled from the launching intent, picked in AddressBookActivity or
 * read from a QR scan, and all three routes meet in onActivityResult. A send tap checks the
 * address and amount against the loaded balance, then starts SendAuthActivity2; its result opens a
 * dialog that either clears the form or moves on to HistoryActivity. Sending is refused until the
 * balance task has set myWalletInfo.
 */
package com.wallet.maybugs.coin.activity;

import android.app.Activity;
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.zxing.integration.android.IntentIntegrator;
import com.wallet.maybugs.R;
import com.wallet.maybugs.certification.SendAuthActivity2;
import com.wallet.maybugs.common.SharedPrefManager;
import com.wallet.maybugs.dialog.CustomOneBtnDialog;
import com.wallet.maybugs.domain.MyWalletInfo;
import com.wallet.maybugs.domain.SendResult;
import com.wallet.maybugs.util.LocaleHelper;
import com.wallet.maybugs.util.MathUtils;
import com.wallet.maybugs.util.MicsUtil;
import com.wallet.maybugs.util.SFSSLSocketFactory;
import com.wallet.maybugs.util.Ti2Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class SendActivity extends AppCompatActivity{
    private static final String TAG = SendActivity.class.getSimpleName();
    public static SendActivity sendActivity;

    /**
     * Request codes that onActivityResult routes on. They must stay different from
     * IntentIntegrator.REQUEST_CODE, which is only reached in the final else branch; otherwise
     * scan results would be handled as address-book or send results.
     */
    private static final int REQ_ADDRESS    = 0;
    private static final int REQ_SEND       = 1;

    /**
     * Extra keys read from SendAuthActivity2's cancel result to build the failure text.
     */
    public static final String REP_RESULT       = "RESULT";
    public static final String REP_REASON       = "REASON";

    @BindView(R.id.addressBook)
    Button addressBook;
    @BindView(R.id.progress_loader)
    ProgressBar bar;
    @BindView(R.id.sendCoin)
    Button sendCoin;
    @BindView(R.id.my_toolbar)
    Toolbar toolbar;
    @BindView(R.id.balance1)
    TextView balance1;
    @BindView(R.id.balance2)
    TextView balance2;

    @BindView(R.id.coinLength)
    public EditText coinLength;
    @BindView(R.id.coinWalletAddress)
    public EditText coinWalletAddress;
    @BindView(R.id.scanQr)
    public ImageView scanQr;

    public String telephone;
    public int uniqueId;
    public String walletAddress;

    /**
     * True for anything Double.parseDouble accepts, so "0.5", "1e3", " 2 " and even "NaN" or
     * "Infinity" pass, while "abc" or "" fail; callers must still check the range themselves.
     */
    public static boolean isStringDouble(String s) {
        try {
            Double.parseDouble(s);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Null until MyWalletInfoTask parses a response; the send button checks it before reading the
     * balance.
     */
    public MyWalletInfo myWalletInfo;
    public SendResult sendResult;

    public SharedPrefManager mSharedPrefManager;

    /**
     * Holds the most recently shown dialog, and each listener below dismisses whatever this field
     * points to at click time.
     */
    private CustomOneBtnDialog mCustomDialog;

    /**
     * Wraps the incoming context with the stored language before super sees it, so resources
     * loaded by this activity use that locale.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        String languageToLoad = LocaleHelper.attachBaseContext(newBase).getLanguage();
        super.attachBaseContext(LocaleHelper.updateBaseContextLocale(newBase, languageToLoad));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_send);
        ButterKnife.bind(this);

        bar.setVisibility(View.GONE);

        // Tints the navigation icon white; tapping it closes the screen with the custom exit
        // animation instead of the default one.
        toolbar.getNavigationIcon().setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
            }
        });

        // 계정(유니크아이디, 핸드폰 번호) 처리 - 시작
        mSharedPrefManager = SharedPrefManager.getInstance(this);
        telephone = mSharedPrefManager.getStringExtra("USER_PHONE_NUMBER");
        uniqueId = mSharedPrefManager.getIntExtra("USER_UNIQUE_ID");
        // 계정(유니크아이디, 핸드폰 번호) 처리 - 끝

        // 내 비트코인 잔액 - 시작
        new MyWalletInfoTask(this).execute();
        // 내 비트코인 잔액 - 끝

        addressFromIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Single entry point for address-book picks (and for the launching intent, via
     * addressFromIntent), send confirmation results and QR scans; any other request code is
     * ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 지갑주소 바코드 인식 - 시작
        if(requestCode == REQ_ADDRESS) {
            Ti2Log.i(TAG, "onActivityResult : req:" + requestCode
                + ", rep:" + resultCode + ", result:" + ( data != null ? data.getStringExtra("RESULT_STRING") : "") );
            // A cancel keeps the current address and only refocuses it. Otherwise the returned
            // text replaces the address, and focus jumps to the amount only when MicsUtil.isEmpty
            // reports the text as non-empty.
            if (resultCode == RESULT_CANCELED) {
                Toast.makeText(this, R.string.cancelled, Toast.LENGTH_LONG).show();
                coinWalletAddress.requestFocus();
            } else {
                String result = data.getStringExtra("RESULT_STRING");
                coinWalletAddress.setText(result);
                if (!MicsUtil.isEmpty(result)) {
                    coinLength.requestFocus();
                }
            }
        }
        else if(requestCode == REQ_SEND) {
            Ti2Log.i(TAG, "onActivityResult : req:" + requestCode
                    + ", rep:" + resultCode + ", result:" + ( data != null ? data.getStringExtra("RESULT_STRING") : "") );
            if (resultCode == RESULT_CANCELED) {
                // These defaults apply only when no result intent came back; otherwise the extras
                // replace them as given. For example, reason "Timeout" with code "7" shows
                // send_failed followed by "-Timeout(7)".
                String code = "0";
                String msg = "Cancelled";
                if(data != null) {
                    code = data.getStringExtra(REP_RESULT);
                    msg = data.getStringExtra(REP_REASON);
                }

                // The failure dialog clears both fields when dismissed. Any result other than a
                // cancel counts as success and leads to the history screen.
                mCustomDialog = new CustomOneBtnDialog(this, getString(R.string.send_failed) + "-" + msg +"("+code+")", leftDeleteEditTextListener);
                mCustomDialog.show();
            } else {
                mCustomDialog = new CustomOneBtnDialog(this, getString(R.string.send_success), finishListener);
                mCustomDialog.show();
            }
        }
        else {
            switch (requestCode) {
                // ZXing returns the decoded text under SCAN_RESULT, and it is handled the same way
                // as an address-book pick.
                case IntentIntegrator.REQUEST_CODE:
                    Ti2Log.i(TAG, "onActivityResult : req:" + requestCode
                            + ", rep:" + resultCode + ", result:" + ( data != null ? data.getStringExtra("SCAN_RESULT") : "") );
                    if(resultCode == RESULT_CANCELED){
                        Toast.makeText(this, R.string.cancelled, Toast.LENGTH_LONG).show();
                        coinWalletAddress.requestFocus();
                    } else {
                        String result = data.getStringExtra("SCAN_RESULT");
                        Ti2Log.i(TAG, "onActivityResult::SCAN_RESULT:" + result);
                        coinWalletAddress.setText(result);
                        if( !MicsUtil.isEmpty(result)) {
                            coinLength.requestFocus();
                        }
                    }
                    break;
            }
        }
        // 지갑주소 바코드 인식 - 끝
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick({R.id.sendCoin, R.id.scanQr, R.id.addressBook})
    public void onViewClicked(View view) {
        Ti2Log.i(TAG, "onViewClicked:");
        switch (view.getId()) {
            case R.id.sendCoin:
                // 전송버튼 처리
                if (this.myWalletInfo == null) {
                    mCustomDialog = new CustomOneBtnDialog(this, getString(R.string.fail_find_wallet), leftListener);
                    mCustomDialog.show();
                    return;
                }

                String strOriginal = this.myWalletInfo.getBitcoin().getBitbalance(); // 본래 String
                double value = Double.parseDouble(strOriginal); // 문자열을 double로 변환
                // matches("") is true only for an empty string, so input made only of spaces
                // passes this check.
                if (coinWalletAddress.getText().toString().matches("")) {
                    mCustomDialog = new CustomOneBtnDialog(this, getString(R.string.required_wallet_address), leftListener);
                    mCustomDialog.show();
                    coinWalletAddress.setFocusable(true);
                    return;
                }
                if (coinLength.getText().toString().matches("")) {
                    mCustomDialog = new CustomOneBtnDialog(this, getString(R.string.required_coin_number), leftListener);
                    mCustomDialog.show();
                    coinLength.setFocusable(true);
                    return;
                }
                // The || short-circuits, so parseDouble only runs on text that isStringDouble
                // accepted. !(x > 0) rejects zero, negatives and NaN alike, since any comparison
                // with NaN is false.
                if(!isStringDouble(coinLength.getText().toString()) || !(Double.parseDouble(coinLength.getText().toString()) > 0)) {
                    mCustomDialog = new CustomOneBtnDialog(this, getString(R.string.there_are_no_numbers), leftListener);
                    mCustomDialog.show();
                    coinLength.setFocusable(true);
                    return;
                }
                // Sending the whole balance is allowed: with a balance of 1.5, an amount of 1.5
                // passes and 1.6 is rejected. "Infinity" is rejected here as well.
                if(Double.parseDouble(coinLength.getText().toString()) > value) {
                    mCustomDialog = new CustomOneBtnDialog(this, getString(R.string.exceeded_the_number_of_coins), leftListener);
                    mCustomDialog.show();
                    coinLength.setFocusable(true);
                    return;
                }
                // Address and amount are passed on as the raw field text; the outcome arrives in
                // onActivityResult under REQ_SEND.
                Intent sendIntent = new Intent(this, SendAuthActivity2.class);
                sendIntent.putExtra("coinAddress",coinWalletAddress.getText().toString());
                sendIntent.putExtra("coinNumber",coinLength.getText().toString());
                startActivityForResult(sendIntent, REQ_SEND);
                break;
            case R.id.scanQr:
                // Starts a ZXing scan that accepts every barcode format inside an 800 by 800
                // scanning rectangle; the result comes back under IntentIntegrator.REQUEST_CODE.
                IntentIntegrator integrator = new IntentIntegrator(this);
                integrator.setOrientation(1);
                integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
                integrator.setScanningRectangle(800,800);
                integrator.setPrompt(getString(R.string.qr_message));
                integrator.initiateScan();
                break;
            case R.id.addressBook:
                // The current address is passed along, and the picked one returns under
                // RESULT_STRING with REQ_ADDRESS.
                Intent intent = new Intent(this, AddressBookActivity.class );
                intent.putExtra("coinAddress",coinWalletAddress.getText().toString());
                startActivityForResult(intent, REQ_ADDRESS);
                break;
        }
    }

    /**
     * Loads account info off the main thread and applies it on the main thread. The WeakReference
     * is what onPostExecute checks before touching the screen.
     */
    private class MyWalletInfoTask extends AsyncTask<Void, Integer, String> {
        private final WeakReference<Activity> activity;

        private MyWalletInfoTask(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String ret = postData();
            Ti2Log.i(TAG, "MyWalletInfoTask::doInBackground:" + ret);
            return ret;
        }

        @Override
        protected void onPostExecute(String s) {
            // Stops when MicsUtil.isActivityFinish reports the activity as gone, so no views are
            // updated and no dialog is shown on a closed screen.
            if(MicsUtil.isActivityFinish(activity))   return;
            // postData turns failures and missing bodies into "", so an empty string and
            // unparsable JSON both end in the same not-connected dialog.
            if (s != null && !s.equals("")) {
                Gson gson = new Gson();
                try {
                    SendActivity.this.myWalletInfo = gson.fromJson(s, MyWalletInfo.class);
                    String strOriginal = SendActivity.this.myWalletInfo.getBitcoin().getBitbalance(); // 본래 String
                    // MathUtils.getCoinSlice splits the balance string; the first part is
                    // formatted for balance1 and the second is shown unchanged in balance2.
                    String[] balance = MathUtils.getCoinSlice(strOriginal);
                    SendActivity.this.balance1.setText(MathUtils.setNumberFormatSetting(balance[0]));
                    SendActivity.this.balance2.setText(balance[1]);
                } catch (JsonSyntaxException e) {
                    mCustomDialog = new CustomOneBtnDialog(SendActivity.this, getString(R.string.not_connected_to_the_Internet), leftListener);
                    mCustomDialog.show();
                }
            } else {
                mCustomDialog = new CustomOneBtnDialog(SendActivity.this, getString(R.string.not_connected_to_the_Internet), leftListener);
                mCustomDialog.show();
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Posts two form fields encoded as UTF-8 and returns the trimmed body whatever the HTTP
         * status is. Connect and read each time out after 5000 ms, and protocol or I/O failures
         * are logged and yield "".
         */
        public String postData() {
            String serverUrl = "https://203.0.113.10/Mobile/Wallet/accountInfo";

            String response = null;
            HttpClient client = SFSSLSocketFactory.getHttpClient();
            HttpParams httpParams = client.getParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, 5000);        //  timeout 5초
            HttpConnectionParams.setSoTimeout(httpParams, 5000);        //  timeout 5초
            try {
                ArrayList<BasicNameValuePair> parameters = new ArrayList<>();

                parameters.add(new BasicNameValuePair("deId", "afahfdg"));
                parameters.add(new BasicNameValuePair("bitAccount", SharedPrefManager.getId("bugs")));

                HttpPost request = new HttpPost(serverUrl);

                UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(parameters, "UTF-8");
                request.setEntity(formEntity);

                HttpResponse responsePOST = client.execute(request);
                HttpEntity resEntity = responsePOST.getEntity();
                response = EntityUtils.toString(resEntity);

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return response != null ? response.trim() : "";
        }
    }

    /**
     * Runs the launching intent through the REQ_ADDRESS branch as an OK result, so a RESULT_STRING
     * extra pre-fills the address just like an address-book pick.
     */
    private void addressFromIntent() {
        Intent intent = getIntent();
        onActivityResult(REQ_ADDRESS, RESULT_OK, intent);
    }


    // mCustomDialog 3개 리스너 - 시작
    private View.OnClickListener leftDeleteEditTextListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Used after a failed send: both inputs are emptied before the dialog closes, so the
            // next attempt starts from a blank form.
            coinLength.setText("");
            coinWalletAddress.setText("");
            mCustomDialog.dismiss();
        }
    };

    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Plain dismiss used for validation and load errors; the user's input stays as typed.
            mCustomDialog.dismiss();
        }
    };

    private View.OnClickListener finishListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mCustomDialog.dismiss();

            // After a successful send the history screen opens and this one finishes, so going
            // back does not land on the filled-in form.
            Intent send_success = new Intent(getApplicationContext(), HistoryActivity.class);
            startActivity(send_success);
            finish();
        }
    };
    // mCustomDialog 3개 리스너 - 끝
}
