/*
 * Persists session preference values that an observed Observable pushes as Pairs, and reads them
 * back as a map. get() keeps one instance per application context and rebuilds it only when a
 * different application context is passed. Each update() writes one value through the shared
 * editor and applies it in the background, while writePreferenceQuickly() commits it
 * synchronously.
 */
package com.priverix.zgg;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 观察 Session，把收到的 "pref.*" 值保存到 SharedPreferences。
 */
public class SessionManager implements Observer {
	private static final String PREF_NAME = "zgg_session";
	private static SessionManager mInstance;
	private final Context mAppContext;
	private final SharedPreferences mPref;
	private final SharedPreferences.Editor mEditor;

	private SessionManager(Context context) {
		mAppContext = context.getApplicationContext();
		mPref = mAppContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		// One editor is kept and shared by update and writePreferenceQuickly, so both flush the
		// same pending edits.
		mEditor = mPref.edit();
	}

	public static synchronized SessionManager get(Context context) {
		// Contexts are compared after getApplicationContext, so two Activities of the same app get
		// the same instance.
		if (mInstance == null || mInstance.mAppContext != context.getApplicationContext())
			mInstance = new SessionManager(context);
		return mInstance;
	}

	@Override
	public synchronized void update(Observable observable, Object data) {
		// Boolean and Integer values get typed puts; any other value is cast to String, so a value
		// of another type throws ClassCastException.
		Pair<String, ?> pair = (Pair<String, ?>) data;
		if (pair.second instanceof Boolean)
			mEditor.putBoolean(pair.first, (Boolean) pair.second);
		else if (pair.second instanceof Integer)
			mEditor.putInt(pair.first, (Integer) pair.second);
		else
			mEditor.putString(pair.first, (String) pair.second);
		mEditor.apply();
	}

	public synchronized HashMap<String, Object> readPreference() {
		HashMap<String, Object> map = new HashMap<String, Object>();
		// Always returns these eight keys; a key never written yields its default here (null
		// strings, isFirst true, ismanager 0).
		map.put("pref.uid", mPref.getString("pref.uid", null));
		map.put("pref.isLogin", mPref.getBoolean("pref.isLogin", false));
		map.put("pref.isFirst", mPref.getBoolean("pref.isFirst", true));
		map.put("pref.token", mPref.getString("pref.token", null));
		map.put("pref.username", mPref.getString("pref.username", null));
		map.put("pref.alias", mPref.getString("pref.alias", null));
		map.put("pref.imgurl", mPref.getString("pref.imgurl", null));
		map.put("pref.ismanager", mPref.getInt("pref.ismanager", 0));
		return map;
	}

	/** 立即把未写完的改动写入存储 */
	public synchronized void writePreferenceQuickly() {
		mEditor.commit();
	}
}
