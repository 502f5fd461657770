/*
 * Wraps one private SharedPreferences file in a process-wide singleton whose typed putters commit
 * each write at once. getInstance must be called before any other member, because the static
 * instance, prefs and editor are created there and getId reads through that instance.
 */
package com.wallet.maybugs.common;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefManager {

	private static SharedPrefManager sharedPrefManager;
	private static Context mContext;
	public static final String PREFERENCE_NAME="preference_nm";
	
	private static SharedPreferences prefs;
	private static SharedPreferences.Editor editor;

	public static SharedPrefManager getInstance(Context context)
	{
		// Each call replaces the stored context, but prefs is opened only on the first call, so
		// later contexts don't change which file is used.
		mContext = context;
		
		if(sharedPrefManager == null)
			sharedPrefManager = new SharedPrefManager();
		
		if(prefs == null)
		{
			prefs = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
			editor = prefs.edit();
		}
		return sharedPrefManager;
	}
	
	
	
	/**
	 * Joins the argument, the stored phone number and the stored unique id; with neither key
	 * stored, "u1" gives "u1" + "" + 0 = "u10".
	 */
	public static String getId(String strUserId){
		return strUserId +  sharedPrefManager.getStringExtra("USER_PHONE_NUMBER") + sharedPrefManager.getIntExtra("USER_UNIQUE_ID");
	}

	public boolean containCheck(String key)
	{
		return prefs.contains(key);
	}
	
	public boolean getBooleanExtra( String key)
	{
		return prefs.getBoolean(key, false);
	}
	
	public int getIntExtra(String key)
	{
		return prefs.getInt(key, 0);
	}
	
	public long getLongExtra(String key)
	{
		return prefs.getLong(key, 0);
	}
	
	public String getStringExtra(String key)
	{
		return prefs.getString(key, "");
	}

	public void putBooleanExtra( String key, boolean value)
	{
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public void putIntExtra( String key, int value)
	{
		editor.putInt(key, value);
		editor.commit();
	}
	public void putLongExtra( String key, long value)
	{
		editor.putLong(key, value);
		editor.commit();
	}
	
	public void putStringExtra( String key, String value)
	{
		editor.putString(key, value);
		editor.commit();
	}

	public void removeAllPreferences() {
		// Clears just the USER_UNIQUE_ID entry and commits; other keys stay.
		editor.remove("USER_UNIQUE_ID");
		editor.commit();
	}

	public void removePreference(String key)
	{
		editor.remove(key)
		.commit();
	}
	
}
