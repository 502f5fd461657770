/*
 * Gates app startup: it checks runtime permissions, probes the server off the UI thread, compares
 * the store's version with the installed one, and then routes to JoinActivity or LoginActivity
 * based on a phone-number lookup. Both onCreate and onRequestPermissionsResult lead to appStart
 * once every checked permission is granted. appStart runs ServiceCheckTask, which either offers an
 * update dialog or runs isUserCheckTask, whose server reply picks the next screen. The tasks share
 * userPhoneNumber, the version strings and the progress bar through this activity's fields, and
 * each routing path finishes this activity.
 */
package com.wallet.maybugs;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.crashlytics.android.Crashlytics;
import com.wallet.maybugs.certification.JoinActivity;
import com.wallet.maybugs.certification.LoginActivity;
import com.wallet.maybugs.common.SharedPrefManager;
import com.wallet.maybugs.dialog.CustomOneBtnDialog;
import com.wallet.maybugs.dialog.CustomTwoBtnDialog;
import com.wallet.maybugs.util.CheckConnect;
import com.wallet.maybugs.util.DeviceUtils;
import com.wallet.maybugs.util.MarketVersionChecker;
import com.wallet.maybugs.util.MicsUtil;
import com.wallet.maybugs.util.PermissionCheck;
import com.wallet.maybugs.util.ResourceHolder;
import com.wallet.maybugs.util.SFSSLSocketFactory;
import com.wallet.maybugs.util.Ti2Log;

import io.fabric.sdk.android.Fabric;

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

@SuppressWarnings({"unused", "deprecation", "ConstantConditions"})
public class MainActivity extends AppCompatActivity {
	private static final String TAG = MainActivity.class.getSimpleName();

	// Update prompt built by ServiceCheckTask when the store version is newer; leftListener
	// dismisses it and carries on.
	private CustomTwoBtnDialog mCustomDialog;
	// Single-button dialog shown when a checked permission is denied; confirmListener dismisses
	// it.
	private CustomOneBtnDialog mCustomDialogOne;
	// Set in appStart from DeviceUtils before ServiceCheckTask runs, then read by the NORMAL
	// routing check and sent by postData; it is left unset when DeviceUtils returns null.
	String userPhoneNumber;
	SharedPrefManager mSharedPrefManager;
	// Base URL shared by the connectivity probe in isOnline and the is_user POST in postData.
	public static final String CONNECTION_CONFIRM_CLIENT_URL = "https://wallet-api.example";
	// Filled by ServiceCheckTask.doInBackground, together with device_version, and compared there
	// as strings.
	public String store_version;
	public String device_version;
	ProgressBar bar;

	// Debug builds also require external storage write. The length of whichever array is chosen is
	// the grant count that onRequestPermissionsResult needs.
	String[] mPermissions_debug = {
			android.Manifest.permission.READ_PHONE_STATE,
			android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
			android.Manifest.permission.CAMERA,
	};

	String[] mPermissions_release = {
			android.Manifest.permission.READ_PHONE_STATE,
			android.Manifest.permission.CAMERA,
	};

	PackageInfo pInfo = null;

	// Opens this app's system settings page so the user can grant permissions by hand, then closes
	// this screen without starting anything.
	private View.OnClickListener confirmListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mCustomDialogOne.dismiss();
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
					.setData(Uri.parse("package:" + getPackageName()));
			startActivity(intent);
			finish();
		}
	};

	// Left button of the update dialog: skips the update and goes straight to the server lookup,
	// bypassing the empty-number check that the NORMAL path makes.
	private View.OnClickListener leftListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			mCustomDialog.dismiss();
			new isUserCheckTask().execute();

		}
	};

	// Opens the store page through a market: URI. It neither dismisses the update dialog nor
	// finishes this activity.
	private View.OnClickListener rightListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse("market://details?id=" + getPackageName()));
			startActivity(intent);
		}
	};

	// Blocks the calling thread until the CheckConnect thread ends; appStart calls it from a
	// background task. Any exception while waiting returns false.
	public static boolean isOnline() {
		// Probes the same is_user.php endpoint that postData later posts to; CheckConnect's own
		// logic decides what counts as success.
		CheckConnect checkConn = new CheckConnect(CONNECTION_CONFIRM_CLIENT_URL + "/api/is_user.php");
		checkConn.start();

		boolean result = false;
		try {
			checkConn.join();
			result = checkConn.isSuccess();
			Ti2Log.i(TAG, "is connected:" + result);
		} catch (Exception e) {
			e.printStackTrace();
			Ti2Log.i(TAG, "failed to connected");
		}
		return result;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		Ti2Log.i(TAG, "onRequestPermissionsResult code:" + requestCode + ", perm:" + permissions.length);
		String message = getString(R.string.check_permission);
		// Startup goes ahead only when the count of granted results equals the length of the
		// checked list, e.g. 2 of 2 in release builds.
		int granted_count = 0;
		for (int i = 0; i < permissions.length; i++) {
			Ti2Log.i(TAG, "onRequestPermissionsResult code:" + requestCode + ", perm:" + permissions[i] + ", ret:" + grantResults[i]);

			if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
				granted_count++;
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				boolean shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale(permissions[i]);
				Ti2Log.i(TAG, "onRequestPermissionsResult::rejected :" + i + ", show:" + shouldShowRequestPermissionRationale + ", perm:" + permissions[i]);
			}
		}
		// Chosen the same way as in onCreate, so the grant count is compared with the list that
		// was actually requested.
		String[] mCheckPermissions = BuildConfig.BUILD_TYPE.equals("debug") ? mPermissions_debug : mPermissions_release;
		// With any denial, startup stops at a dialog that leads to the app settings.
		if (granted_count != mCheckPermissions.length) {
			mCustomDialogOne = new CustomOneBtnDialog(this, message, confirmListener);
			mCustomDialogOne.show();
		} else {
			appStart();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (BuildConfig.BUILD_TYPE.equals("release")) {
			// Silences Ti2Log in release builds before any logging happens.
			Ti2Log.setDebugLevel(Ti2Log.DebugLevel.DEBUG_LEVEL_NONE);
		}

		super.onCreate(savedInstanceState);
		Fabric.with(this, new Crashlytics());
		setContentView(R.layout.activity_main);
		ButterKnife.bind(this);

		mSharedPrefManager = SharedPrefManager.getInstance(getApplicationContext());
		bar = findViewById(R.id.progress_loader);
		bar.setVisibility(View.GONE);


		Ti2Log.i(TAG, "sdk_int:" + Build.VERSION.SDK_INT + ", M:" + Build.VERSION_CODES.M);
		String[] mCheckPermissions = BuildConfig.BUILD_TYPE.equals("debug") ? mPermissions_debug : mPermissions_release;
		// Any return value other than 1 or 0 leaves the screen idle, with no task started.
		int ret = PermissionCheck.check(this, getApplicationContext(), mCheckPermissions);
		// 1: permissions were requested, the result arrives in onRequestPermissionsResult
		if (ret == 1) {
			return;
		}

		// 0: all permissions already granted
		if (ret == 0) {
			appStart();
		}
	}

	// The network check runs off the UI thread. Without a network check result the app stops at
	// a toast and starts no task.
	private void appStart() {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... voids) {
				return isOnline();
			}

			@Override
			protected void onPostExecute(Boolean online) {
				if (online) {
					// Both branches start ServiceCheckTask. Only this one stores the number, which
					// the NORMAL routing later tests for emptiness.
					if (DeviceUtils.getPhoneNumber(MainActivity.this) != null) {
						userPhoneNumber = DeviceUtils.getPhoneNumber(MainActivity.this);
						new ServiceCheckTask(MainActivity.this).execute();
						Ti2Log.e(TAG, "#USER_PHONE: " + userPhoneNumber);
					} else {
						new ServiceCheckTask(MainActivity.this).execute(); //checking service
					}
				} else {
					Toast.makeText(MainActivity.this, R.string.not_connected_to_the_Internet, Toast.LENGTH_LONG).show();
				}
			}
		}.execute();
	}

	// Holds the activity weakly so onPostExecute can skip UI work once it has finished. The task
	// still reaches the outer fields directly.
	private class ServiceCheckTask extends AsyncTask<Void, Void, String> {
		private final WeakReference<Activity> activity;

		private ServiceCheckTask(Activity activity) {
			this.activity = new WeakReference<>(activity);
		}

		@Override
		protected String doInBackground(Void... voids) {

			// Initialises ResourceHolder on this background thread before the store lookup.
			ResourceHolder.getInst().initialize(MainActivity.this);
			Ti2Log.i(TAG, "ServiceCheckTask::doInBackground : " + getApplicationContext().getPackageName());

			store_version = MarketVersionChecker.getMarketVersion2(getPackageName());
			Ti2Log.e(TAG, "store_version : " + store_version);
			// A failed store lookup (null) yields NORMAL, so it never blocks startup.
			if (store_version != null) {
				try {
					device_version = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0).versionName;
					// Plain lexicographic String.compareTo: store "1.3" against device "1.2" is
					// positive, giving UPDATE, while equal strings give NORMAL.
					if (store_version.compareTo(device_version) > 0) {
						return "UPDATE";
					} else {
						return "NORMAL";
					}
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
					// Returns null when the package info lookup throws NameNotFoundException.
					return null;
				}

			} else {
				return "NORMAL";
			}
		}

		@Override
		protected void onPostExecute(String param) {

			if (MicsUtil.isActivityFinish(activity)) {
				return;
			}

			Ti2Log.i(TAG, "ServiceCheckTask::onPostExecute: " + "param:" + param + ", #phone:" + userPhoneNumber
			);
			bar.setVisibility(View.GONE);
			// matches with a plain word pattern succeeds only on the whole string, so it acts here
			// as an equality test.
			if (param.matches("UPDATE")) {
				mCustomDialog = new CustomTwoBtnDialog(MainActivity.this,
						"There is a new version. Do you want to update?", leftListener, rightListener);
				mCustomDialog.show();
			} else if (param.matches("NORMAL")) {
				// Without a phone number the server is not asked, and the join flow opens
				// directly.
				if (MicsUtil.isEmpty(userPhoneNumber)) {
					//phone not eligible.
					Intent intent = new Intent(getApplicationContext(), JoinActivity.class);
					startActivity(intent);
					finish();
				} else {
					//should try to login to server.
					new isUserCheckTask().execute();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			bar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}
	}


	private class isUserCheckTask extends AsyncTask<Void, Integer, String> {

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the UI thread; postData returns "" when the request fails.
			String ret = postData();
			Ti2Log.i(TAG, "isUserCheckTask::doInBackground:" + ret);
			return ret;             //may be telephone
		}

		@Override
		protected void onPostExecute(String result) {
			Ti2Log.i(TAG, "isUserCheckTask::onPostExecute - #phone:" + result
							+ ", pref:" + mSharedPrefManager.getStringExtra("USER_PHONE_NUMBER")
			);
			bar.setVisibility(View.GONE);
			// An empty reply, as after a failed request, stops at the no-connection toast. Only the
			// literal response text "null" leads to JoinActivity; any other text opens LoginActivity.
			if (MicsUtil.isEmpty(result)) {
				Toast.makeText(MainActivity.this, R.string.not_connected_to_the_Internet, Toast.LENGTH_LONG).show();
			} else if (!result.matches("null")) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				Intent intent = new Intent(getApplicationContext(), JoinActivity.class);
				startActivity(intent);
				finish();
			}
		}

		@Override
		protected void onPreExecute() {
			bar.setVisibility(View.VISIBLE);
			super.onPreExecute();
		}

		public String postData() {
			Ti2Log.i(TAG, "postData");
			// Takes the client from SFSSLSocketFactory and sets both the connect and read timeouts
			// to 5000 ms on its params.
			HttpClient httpClient = SFSSLSocketFactory.getHttpClient();
			HttpParams httpParameters = httpClient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, 5000);
			HttpConnectionParams.setSoTimeout(httpParameters, 5000);

			// Stays "" when execute or reading the entity throws, since both catches only print
			// the stack trace.
			String responseText = "";
			try {
				List<NameValuePair> nameValuePairs = new ArrayList<>();
				// Sends the number as the form-encoded UTF-8 field "telephone".
				nameValuePairs.add(new BasicNameValuePair("telephone", userPhoneNumber));

				Ti2Log.i(TAG, "request:" + CONNECTION_CONFIRM_CLIENT_URL + "/api/is_user.php?"
						+ "telephone=" + userPhoneNumber
				);

				HttpPost httppost = new HttpPost(CONNECTION_CONFIRM_CLIENT_URL + "/api/is_user.php");
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));

				HttpResponse httpResponse = httpClient.execute(httppost);
				responseText = EntityUtils.toString(httpResponse.getEntity());
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Trimming lets a reply such as "null\n" match "null" in onPostExecute.
			responseText = responseText.trim();
			return responseText;
		}
	}


}
