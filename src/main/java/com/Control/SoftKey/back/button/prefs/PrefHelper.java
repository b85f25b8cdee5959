/*
 * Reads and writes single values in one private SharedPreferences file named "settings", so every
 * caller's keys share one namespace. Each writer opens its own editor for one value. Each getter
 * returns the caller's default when the key is absent.
 */
package com.Control.SoftKey.back.button.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefHelper {
	private static String prefsName = "settings";

	public static void putInt(Context context, String key, int val) {
		SharedPreferences.Editor sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		sp.putInt(key, val);
		// apply() updates the in-memory values at once and saves to disk in the background, so a
		// get right after a put already sees the new value.
		sp.apply();
	}

	public static void putString(Context context, String key, String value) {
		SharedPreferences.Editor sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		sp.putString(key, value);
		sp.apply();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		sp.putBoolean(key, value);
		sp.apply();
	}

	public static int getInt(Context context, String key, int defaultVal) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getInt(key, defaultVal);
	}

	public static String getString(Context context, String key, String defaultVal) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getString(key, defaultVal);
	}

	public static boolean getBoolean(Context context, String key, boolean
			defaultVal) {
		SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		return sp.getBoolean(key, defaultVal);
	}

}
