/*
 * Launches Main as the launcher does and checks the switches both ways. They show what
 * ButtonSettings holds, and clicking them saves the new value and changes the service or the
 * running overlay. The tests also cover the one-shot accessibility prompt and the Settings button.
 * performClick on a Switch toggles it, which fires Main's listener with the new state.
 */
package com.Control.SoftKey.back.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;

import com.Control.SoftKey.back.button.activity.IconSettingsActivity;
import com.Control.SoftKey.back.button.prefs.ButtonSettings;
import com.Control.SoftKey.back.button.service.AssistiveTouchService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	ButtonSettings settings;

	@Before
	public void setUp() throws Exception {
		settings = AppSteps.ownSettings();
	}

	private static Switch switchOf(Main main, int id) {
		return (Switch) main.findViewById(id);
	}

	@Test
	public void switchesShowTheStoredValues() {
		// Back and lock are turned on and orientation, home and recent off; back button and
		// notification keep their defaults, which the assertions show are on.
		settings.setBackSwitch(true);
		settings.setLockSwitch(true);
		settings.setOrientation(false);
		settings.setHomeButton(false);
		settings.setRecentButton(false);
		Main main = AppSteps.launchMain();
		assertTrue(switchOf(main, R.id.back_switch).isChecked());
		assertTrue(switchOf(main, R.id.lock_switch).isChecked());
		assertFalse(switchOf(main, R.id.orientation_switch).isChecked());
		assertTrue(switchOf(main, R.id.back_button_switch).isChecked());
		assertFalse(switchOf(main, R.id.home_button_switch).isChecked());
		assertFalse(switchOf(main, R.id.recent_button_switch).isChecked());
		assertTrue(switchOf(main, R.id.notification_button_switch).isChecked());
	}

	@Test
	public void backSwitchStartsTheServiceAndStopsIt() {
		Main main = AppSteps.launchMain();
		// From the default off, one click turns the switch on, saves, and starts the service.
		switchOf(main, R.id.back_switch).performClick();
		assertTrue(settings.isBackSwitch());
		assertEquals(AssistiveTouchService.class.getName(),
				shadowOf(main).getNextStartedService().getComponent().getClassName());
		switchOf(main, R.id.back_switch).performClick();
		assertFalse(settings.isBackSwitch());
		assertEquals(AssistiveTouchService.class.getName(),
				shadowOf(main).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void lockKeyAndOrientationSwitchesSaveAndChangeTheRunningOverlay() {
		// Started first, so the overlay's static views exist for the switches to change.
		AppSteps.startService();
		Main main = AppSteps.launchMain();
		switchOf(main, R.id.lock_switch).performClick();
		// Home starts on, so the click hides its key; orientation starts vertical, so its click
		// makes the layout horizontal.
		switchOf(main, R.id.home_button_switch).performClick();
		switchOf(main, R.id.orientation_switch).performClick();
		assertTrue(settings.isLockSwitch());
		assertFalse(settings.isHomeButton());
		assertFalse(settings.isOrientation());
		assertEquals(View.GONE, AssistiveTouchService.homeView.getVisibility());
		// An untouched key stays visible, so only the switched key changes.
		assertEquals(View.VISIBLE, AssistiveTouchService.backView.getVisibility());
		assertEquals(LinearLayout.HORIZONTAL, AssistiveTouchService.rootLayout.getOrientation());
	}

	@Test
	public void promptShowsOnlyWhenFlaggedAndLeadsToTheAccessibilitySettings() {
		AppSteps.launchMain();
		// ownSettings cleared the flag, so this launch shows no dialog.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		Main.showAccessibilityPrompt = true;
		Main main = AppSteps.launchMain();
		// onResume clears the flag as it shows the prompt.
		assertFalse(Main.showAccessibilityPrompt);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.accessibility_prompt),
				shadowOf(prompt).getMessage().toString());
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(main).getNextStartedActivity();
		// The intent names only the settings action, not a component.
		assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, next.getAction());
	}

	@Test
	public void settingsButtonOpensTheSettingsScreen() {
		Main main = AppSteps.launchMain();
		AppSteps.click(main, "Settings");
		assertEquals(IconSettingsActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
