/*
 * Holds helpers that every test class uses. ownSettings runs in @Before; startService, launchMain
 * and openSettings then build real components through Robolectric, and click and touch drive their
 * views. startService leaves the overlay's views in AssistiveTouchService's static fields, which
 * the tests read afterwards.
 */
package com.Control.SoftKey.back.button;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.Control.SoftKey.back.button.activity.IconSettingsActivity;
import com.Control.SoftKey.back.button.prefs.ButtonSettings;
import com.Control.SoftKey.back.button.service.AssistiveTouchService;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The steps that the tests share: the app's screens and service as the app itself starts them. */
final class AppSteps {

	/**
	 * ButtonSettings keeps the Application of the first test that loaded it; each test points it
	 * at its own, so that it reads and writes its own settings.
	 */
	static ButtonSettings ownSettings() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Field context = ButtonSettings.class.getDeclaredField("context");
		context.setAccessible(true);
		// The field is static, so set ignores its instance argument and null is passed.
		context.set(null, app);
		// The flag is static too and would otherwise carry over from an earlier test.
		Main.showAccessibilityPrompt = false;
		return new ButtonSettings(app);
	}

	static AssistiveTouchService startService() {
		// create and startCommand run onCreate and then onStartCommand, with flags 0 and start id
		// 1, as startService would.
		return Robolectric.buildService(AssistiveTouchService.class).create().startCommand(0, 1).get();
	}

	/** Launches Main through the launcher's intent for this package. */
	static Main launchMain() {
		Application app = RuntimeEnvironment.getApplication();
		// Resolved through the manifest's launcher entry rather than by naming Main directly.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup runs the activity through create, start and resume, so Main's onResume prompt
		// check takes part.
		return Robolectric.buildActivity(Main.class, launch).setup().get();
	}

	/** Opens the settings screen from Main's button. */
	static IconSettingsActivity openSettings() {
		Main main = launchMain();
		click(main, "Settings");
		// Robolectric only records the intent Main fired; the settings screen is then built from
		// that intent.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(IconSettingsActivity.class, intent).setup().get();
	}

	/** Clicks the view that shows the given word. */
	static void click(Activity activity, String word) {
		ArrayList<View> found = new ArrayList<>();
		// FIND_VIEWS_WITH_TEXT matches text that contains the word, ignoring case. get(0) takes
		// the first match in tree order, and no match throws IndexOutOfBoundsException.
		activity.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	static void touch(View view, int action, float x, float y) {
		// Down time, event time and meta state are all 0; only the action and the view-relative
		// coordinates matter here.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}
}
