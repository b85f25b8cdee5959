package com.Control.SoftKey.back.button.prefs;

public class PrefNames {
	/**
	 * The button whose icons IconPickerDialog lists and sets: "B" back, "H" home, "N" notification,
	 * "R" recent.
	 */
	public static String editedButton;
}
