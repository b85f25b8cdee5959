/*
 * Loads every stored flag into its switch when the screen is created, then turns each switch
 * change into a ButtonSettings write and, where it applies, an immediate change to the overlay.
 * The back switch starts or stops the service, and the other switches set the layout's orientation
 * or one key's visibility. onResume checks the static prompt flag on each resume and offers to
 * open the system accessibility settings.
 */
package com.Control.SoftKey.back.button;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.Control.SoftKey.back.button.activity.IconSettingsActivity;
import com.Control.SoftKey.back.button.prefs.ButtonSettings;
import com.Control.SoftKey.back.button.service.AssistiveTouchService;

/**
 * Launcher screen: a switch for each stored setting that the service and BootReceiver read, and the
 * way to IconSettingsActivity. Like the settings screen, it applies changes at once to the views
 * that AssistiveTouchService holds statically.
 */
public class Main extends Activity {

	/**
	 * Set by AssistiveTouchService when a key is tapped while the service is not enabled in the
	 * accessibility settings; Main clears it when it shows its prompt.
	 */
	public static boolean showAccessibilityPrompt = false;
	/**
	 * Created in onCreate before any listener is attached, so switchListener always finds it set.
	 */
	ButtonSettings settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before initSwitch, whose findViewById would otherwise return null and fail at
		// setChecked.
		setContentView(R.layout.bet_activity_main);
		settings = new ButtonSettings(this);
		initSwitch(R.id.back_switch, settings.isBackSwitch());
		initSwitch(R.id.lock_switch, settings.isLockSwitch());
		initSwitch(R.id.orientation_switch, settings.isOrientation());
		initSwitch(R.id.back_button_switch, settings.isBackButton());
		initSwitch(R.id.home_button_switch, settings.isHomeButton());
		initSwitch(R.id.recent_button_switch, settings.isRecentButton());
		initSwitch(R.id.notification_button_switch, settings.isNotificationButton());
	}

	/**
	 * The id must name a Switch in bet_activity_main; another view type throws ClassCastException,
	 * and a missing id fails with a null view.
	 */
	private void initSwitch(int id, boolean checked) {
		Switch view = (Switch) findViewById(id);
		view.setChecked(checked);
		// Set after the stored value, so showing it saves nothing.
		view.setOnCheckedChangeListener(switchListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (showAccessibilityPrompt) {
			// Cleared before the dialog is built, so later resumes, such as returning from the
			// accessibility settings, do not show it again.
			showAccessibilityPrompt = false;
			new AlertDialog.Builder(this)
					.setMessage(R.string.accessibility_prompt)
					.setPositiveButton(R.string.open_accessibility_settings, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
						}
					})
					.show();
		}
	}

	/**
	 * Public and taking the clicked View, the form a layout's onClick attribute requires; nothing
	 * in this class calls it.
	 */
	public void openSettings(View v) {
		startActivity(new Intent(this, IconSettingsActivity.class));
	}

	private CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean checked) {
			switch (button.getId()) {
			case R.id.back_switch:
				// Saved before the service is started or stopped, so the stored flag also decides
				// whether the service is started at boot.
				settings.setBackSwitch(checked);
				Intent service = new Intent(Main.this, AssistiveTouchService.class);
				if (checked) {
					startService(service);
				} else {
					stopService(service);
				}
				break;
			case R.id.lock_switch:
				// The service's touch listener reads the lock on every touch.
				settings.setLockSwitch(checked);
				break;
			case R.id.orientation_switch:
				settings.setOrientation(checked);
				// rootLayout is null until the service has built its overlay in this process; then
				// only the setting is saved, and the service applies it when it next starts.
				if (AssistiveTouchService.rootLayout != null) {
					// On means a vertical column, off means a horizontal row.
					AssistiveTouchService.rootLayout.setOrientation(checked ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
				}
				break;
			case R.id.back_button_switch:
				settings.setBackButton(checked);
				showKey(AssistiveTouchService.backView, checked);
				break;
			case R.id.home_button_switch:
				settings.setHomeButton(checked);
				showKey(AssistiveTouchService.homeView, checked);
				break;
			case R.id.recent_button_switch:
				settings.setRecentButton(checked);
				showKey(AssistiveTouchService.recentView, checked);
				break;
			case R.id.notification_button_switch:
				settings.setNotificationButton(checked);
				showKey(AssistiveTouchService.notificationView, checked);
				break;
			}
		}
	};

	/**
	 * GONE rather than INVISIBLE, so a hidden key takes no space and the remaining keys close up.
	 * A null key means the overlay was never built, and the call does nothing.
	 */
	private void showKey(View key, boolean shown) {
		if (key != null) {
			key.setVisibility(shown ? View.VISIBLE : View.GONE);
		}
	}
}
