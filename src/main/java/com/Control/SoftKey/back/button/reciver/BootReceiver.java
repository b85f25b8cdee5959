/*
 * Starts AssistiveTouchService when a broadcast arrives, but only if the stored back switch is on;
 * with nothing stored the switch reads false and nothing starts.
 */
package com.Control.SoftKey.back.button.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Control.SoftKey.back.button.prefs.ButtonSettings;
import com.Control.SoftKey.back.button.service.AssistiveTouchService;

public class BootReceiver extends BroadcastReceiver {
	ButtonSettings settings;

	@Override
	public void onReceive(Context context, Intent intent) {
		settings = new ButtonSettings(context);
		if (settings.isBackSwitch()) {
			Intent serviceIntent = new Intent(context, AssistiveTouchService.class);
			context.startService(serviceIntent);
		}
	}
}
