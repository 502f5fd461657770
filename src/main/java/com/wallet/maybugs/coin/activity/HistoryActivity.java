/*
 * Screen that shows the wallet balance and the list of past transactions. onCreate binds the
 * views, reads the stored phone number and unique id, and starts two independent background tasks.
 * MyWalletInfoTask parses a MyWalletInfo reply and splits its balance across two text views.
 * MyWalletHistoryInfoTask parses a WalletHistoryList off the UI thread and fills the list view.
 * The tasks touch different views, so they may finish in either order; balance errors appear in a
 * dialog held in mCustomDialog, while a failed history request leaves the list without an adapter.
 */
package com.wallet.maybugs.coin.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.wallet.maybugs.R;
import com.wallet.maybugs.adapter.HistoryListAdapter;
import com.wallet.maybugs.common.SharedPrefManager;
import com.wallet.maybugs.dialog.CustomOneBtnDialog;
import com.wallet.maybugs.domain.MyWalletInfo;
import com.wallet.maybugs.domain.WalletHistoryList;
import com.wallet.maybugs.util.LocaleHelper;
import com.wallet.maybugs.util.MathUtils;
import com.wallet.maybugs.util.MicsUtil;
import com.wallet.maybugs.util.SFSSLSocketFactory;
import com.wallet.maybugs.util.Ti2Log;

import java.io.IOException;
import java.lang.ref.WeakReference;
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

public class HistoryActivity extends AppCompatActivity {
    /**
     * Log tag used by both tasks when they write responses through Ti2Log.
     */
    private static final String TAG = "HistoryActivity";

    @BindView(R.id.balance1)
    public TextView balance1;
    @BindView(R.id.balance2)
    public TextView balance2;

    @BindView(R.id.progress_loader)
    ProgressBar bar;
    @BindView(R.id.my_toolbar)
    Toolbar toolbar;
    private CustomOneBtnDialog mCustomDialog;

    public String telephone;
    public SharedPrefManager mSharedPrefManager;
    public int uniqueId;
    /**
     * Set from the parsed balance reply in MyWalletInfoTask.onPostExecute.
     */
    public MyWalletInfo myWalletInfo;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleHelper.updateBaseContextLocale(base, LocaleHelper.attachBaseContext(base).getLanguage()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_history);
        ButterKnife.bind(this);
        bar.setVisibility(View.GONE);

        //set back button color
        Drawable upArrow = toolbar.getNavigationIcon();
        // The toolbar must define a navigation icon, otherwise upArrow is null and this call
        // throws.
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

        //set toolbar listener
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.end_enter, R.anim.end_exit);
            }
        });

        mSharedPrefManager = SharedPrefManager.getInstance(this);
        telephone = mSharedPrefManager.getStringExtra("USER_PHONE_NUMBER");
        uniqueId = mSharedPrefManager.getIntExtra("USER_UNIQUE_ID");

        //balance request
        new MyWalletInfoTask(this).execute();

        //history request: the list is filled in onPostExecute
        new MyWalletHistoryInfoTask(this).execute();
    }

    private View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mCustomDialog.dismiss();
        }
    };

    private class MyWalletInfoTask extends AsyncTask<Void, Integer, String> {

        /**
         * A weak reference lets the activity be collected if it closes while the request is still
         * running; onPostExecute checks it before touching views.
         */
        private final WeakReference<Activity> activity;

        private MyWalletInfoTask(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }

        @Override
        protected String doInBackground(Void... voids) {
            String response = postData();
            Ti2Log.i(TAG, "MyWalletInfoTask::doInBackground:" + response);
            return response;
        }

        @Override
        protected void onPostExecute(String responseString) {

            // Stops if MicsUtil reports the referenced activity as finished, so no dialog is shown
            // on a closing window.
            if (MicsUtil.isActivityFinish(activity)) return;

            // postData returns "" both on a network exception and on an empty body, and both cases
            // get the no-connection message.
            if (MicsUtil.isEmpty(responseString)) {
                mCustomDialog = new CustomOneBtnDialog(HistoryActivity.this, getString(R.string.not_connected_to_the_Internet), leftListener);
                mCustomDialog.show();

            } else {
                Gson gson = new Gson();
                try {
                    myWalletInfo = gson.fromJson(responseString, MyWalletInfo.class);

                    // MathUtils.getCoinSlice splits the balance into two pieces: the first is
                    // number-formatted into balance1, the second goes into balance2 unchanged.
                    String[] split = MathUtils.getCoinSlice(myWalletInfo.getBitcoin().getBitbalance());

                    balance1.setText(MathUtils.setNumberFormatSetting(split[0]));
                    balance2.setText(split[1]);
                } catch (JsonSyntaxException e) {
                    mCustomDialog = new CustomOneBtnDialog(HistoryActivity.this, getString(R.string.not_connected_to_the_Internet), leftListener);
                    mCustomDialog.show();
                }
            }

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        public String postData() {
            HttpClient httpClient = SFSSLSocketFactory.getHttpClient();
            HttpParams httpParameters = httpClient.getParams();
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            String responseText = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                // deId is sent as a fixed value, and bitAccount is the id SharedPrefManager
                // returns for "bugs"; the history request sends the same pair.
                nameValuePairs.add(new BasicNameValuePair("deId", "afahfdg"));
                nameValuePairs.add(new BasicNameValuePair("bitAccount", SharedPrefManager.getId("bugs")));
                HttpPost httppost = new HttpPost("https://203.0.113.10/Mobile/Wallet/accountInfo");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

                HttpResponse response = httpClient.execute(httppost);
                responseText = EntityUtils.toString(response.getEntity());
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // null becomes "", so onPostExecute needs only the isEmpty check.
            return responseText == null ? "" : responseText.trim();
        }
    }

    private class MyWalletHistoryInfoTask extends AsyncTask<Void, Integer, WalletHistoryList> {

        private final WeakReference<Activity> activity;

        private MyWalletHistoryInfoTask(Activity activity) {
            this.activity = new WeakReference<Activity>(activity);
        }

        @Override
        protected WalletHistoryList doInBackground(Void... voids) {
            // null here stands for any request or parse failure.
            WalletHistoryList response = postData();
            Ti2Log.i(TAG, "MyWalletHistoryInfoTask::doInBackground:" + response);
            return response;
        }

        @Override
        protected void onPostExecute(WalletHistoryList walletHistoryList) {
            super.onPostExecute(walletHistoryList);

            // On null nothing is drawn, and the list keeps whatever the layout gave it.
            if (walletHistoryList != null) {
                //fill Listview
                ListView listView = findViewById(R.id.history_listview);
                listView.setLongClickable(true);

                HistoryListAdapter listAdapter = new HistoryListAdapter(HistoryActivity.this, R.layout.history_listview, walletHistoryList.getData());
                listView.setAdapter(listAdapter);

                // Returning true consumes the long press, so nothing else reacts to it.
                listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        return true;
                    }
                });
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        public WalletHistoryList postData() {
            HttpClient httpClient = SFSSLSocketFactory.getHttpClient();
            HttpParams httpParameters = httpClient.getParams();
            int timeoutConnection = 5000;
            HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
            int timeoutSocket = 5000;
            HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

            String responseText = null;
            try {
                List<NameValuePair> nameValuePairs = new ArrayList<>();
                nameValuePairs.add(new BasicNameValuePair("deId", "afahfdg"));
                nameValuePairs.add(new BasicNameValuePair("bitAccount", SharedPrefManager.getId("bugs")));
                // Logs the request as a query string, although the pairs are actually sent as a
                // form body.
                Ti2Log.i(TAG, "request:https://203.0.113.10/Mobile/Wallet/lists?deId=afahfdg&bitAccount=" + SharedPrefManager.getId("bugs"));
                HttpPost httppost = new HttpPost("https://203.0.113.10/Mobile/Wallet/lists");
                httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

                HttpResponse response = httpClient.execute(httppost);
                responseText = EntityUtils.toString(response.getEntity());

                Gson gson = new Gson();
                // Parsing runs on the background thread, and JsonSyntaxException is caught below
                // with the network errors.
                WalletHistoryList walletHistoryList = gson.fromJson(responseText.trim(), WalletHistoryList.class);
                return walletHistoryList;

            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }

            // Reached after any caught exception, which onPostExecute treats as "show nothing".
            return null;
        }
    }
}
