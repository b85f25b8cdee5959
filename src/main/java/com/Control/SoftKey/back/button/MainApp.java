/*
 * Stores the application context in a static field in onCreate, which runs before any of the app's
 * activities, services or receivers are created.
 */
package com.Control.SoftKey.back.button;

import android.app.Application;
import android.content.Context;

/**
 * The application class that the manifest names. ButtonSettings takes appContext when it is first
 * loaded, so it is set as the app starts.
 */
public class MainApp extends Application {
	public static Context appContext;

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
	}
}
