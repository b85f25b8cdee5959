package com.Control.SoftKey.back.button.prefs;

public class PrefNames {
	/**
	 * Not read by PrefHelper, which always uses the "settings" file.
	 */
	public static String fileName;
}
