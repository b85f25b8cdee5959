/*
 * Starts the overlay service under Robolectric with values written through ButtonSettings and
 * checks what it builds and how its keys respond. It covers placement and look from the stored
 * settings, one global action per tap, and opening Main with the prompt flag when the service is
 * not enabled. It also covers dragging and snapping, the foreground notification, the restart
 * alarm and the boot receiver. The assertions read the views that the latest start left in the
 * service's static fields.
 */
package com.Control.SoftKey.back.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accessibilityservice.AccessibilityService;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Control.SoftKey.back.button.prefs.ButtonSettings;
import com.Control.SoftKey.back.button.service.AssistiveTouchService;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class AssistiveTouchServiceTest {
	ButtonSettings settings;
	Application app;

	@Before
	public void setUp() throws Exception {
		settings = AppSteps.ownSettings();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * The enabled list holds colon-separated package/class names; another entry comes first, so
	 * the service's check must find its own name inside the list.
	 */
	private void enableInAccessibilitySettings() {
		Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
				"other/.Service:" + app.getPackageName() + "/" + AssistiveTouchService.class.getName());
	}

	/**
	 * The params the root layout was added with; x and y are the overlay's place on screen.
	 */
	private static WindowManager.LayoutParams overlayPlace() {
		return (WindowManager.LayoutParams) AssistiveTouchService.rootLayout.getLayoutParams();
	}

	private static void tap(View key) {
		AppSteps.touch(key, MotionEvent.ACTION_DOWN, 10, 10);
		AppSteps.touch(key, MotionEvent.ACTION_UP, 10, 10);
		// Idling one second also runs work the key posted with a delay of up to a second, before
		// the test asserts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void drag(View key, int dx, int dy) {
		// The finger goes down at (50, 50), moves by dx and dy, and lifts at the moved point.
		AppSteps.touch(key, MotionEvent.ACTION_DOWN, 50, 50);
		AppSteps.touch(key, MotionEvent.ACTION_MOVE, 50 + dx, 50 + dy);
		AppSteps.touch(key, MotionEvent.ACTION_UP, 50 + dx, 50 + dy);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void overlayIsAddedAtTheSavedPlaceWithTheStoredSettings() {
		// Every value differs from the defaults, so each assertion shows that the stored value was
		// read.
		settings.setIconX(30);
		settings.setIconY(60);
		settings.setOrientation(false);
		settings.setHomeButton(false);
		settings.setIconTransparent(70);
		settings.setIconSize(90);
		settings.setIconMargin(4);
		AccessibilityService service = AppSteps.startService();

		ShadowWindowManagerImpl windows = Shadow.extract(service.getSystemService(Context.WINDOW_SERVICE));
		// The window manager holds exactly one view, the root layout, so the keys are not separate
		// windows.
		assertEquals(Collections.singletonList(AssistiveTouchService.rootLayout), windows.getViews());
		assertEquals(30, overlayPlace().x);
		assertEquals(60, overlayPlace().y);
		assertEquals(LinearLayout.HORIZONTAL, AssistiveTouchService.rootLayout.getOrientation());
		assertEquals(View.GONE, AssistiveTouchService.homeView.getVisibility());
		for (ImageView key : Arrays.asList(AssistiveTouchService.backView, AssistiveTouchService.recentView,
				AssistiveTouchService.notificationView)) {
			assertEquals(View.VISIBLE, key.getVisibility());
			// A stored transparency of 70 becomes alpha 0.7, i.e. the value is a percentage of
			// opacity.
			assertEquals(0.7f, key.getAlpha(), 0.001f);
			// A stored size of 90 is used directly as the key's width and height.
			assertEquals(90, key.getLayoutParams().width);
			assertEquals(90, key.getLayoutParams().height);
		}
		// recentView is checked rather than backView, because in a row the first key gets no left
		// margin.
		assertEquals(4, ((LinearLayout.LayoutParams) AssistiveTouchService.recentView.getLayoutParams()).leftMargin);
	}

	@Test
	public void tapRunsExactlyOneGlobalActionWhenEnabled() {
		enableInAccessibilitySettings();
		AccessibilityService service = AppSteps.startService();
		tap(AssistiveTouchService.backView);
		tap(AssistiveTouchService.homeView);
		tap(AssistiveTouchService.recentView);
		tap(AssistiveTouchService.notificationView);
		// One action per tap, in tap order, each key mapped to its own global action.
		assertEquals(Arrays.asList(AccessibilityService.GLOBAL_ACTION_BACK, AccessibilityService.GLOBAL_ACTION_HOME,
				AccessibilityService.GLOBAL_ACTION_RECENTS, AccessibilityService.GLOBAL_ACTION_NOTIFICATIONS),
				shadowOf(service).getGlobalActionsPerformed());
	}

	@Test
	public void tapOpensMainWithThePromptWhenNotEnabled() {
		AccessibilityService service = AppSteps.startService();
		tap(AssistiveTouchService.homeView);
		assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
		assertTrue(Main.showAccessibilityPrompt);
		// Main is started from the application, and the null below shows that only one activity is
		// started.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(Main.class.getName(), opened.getComponent().getClassName());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void dragMovesTheOverlayAndReleaseSnapsToTheNearestEdgeAndSaves() {
		settings.setIconX(100);
		settings.setIconY(100);
		AccessibilityService service = AppSteps.startService();
		View back = AssistiveTouchService.backView;
		// The overlay moves by the finger's offset: from (100, 100), a move of (20, 30) gives
		// (120, 130).
		AppSteps.touch(back, MotionEvent.ACTION_DOWN, 50, 50);
		AppSteps.touch(back, MotionEvent.ACTION_MOVE, 70, 80);
		assertEquals(120, overlayPlace().x);
		assertEquals(130, overlayPlace().y);
		AppSteps.touch(back, MotionEvent.ACTION_UP, 70, 80);
		shadowOf(Looper.getMainLooper()).idle();

		// 320x470 screen: the left edge (120) is nearest
		assertEquals(0, overlayPlace().x);
		// Snapping changes only x; y stays where the drag left it.
		assertEquals(130, overlayPlace().y);
		// The snapped place is saved on release, not during the move.
		assertEquals(0, settings.getIconX());
		assertEquals(130, settings.getIconY());
		// A drag is not treated as a tap: no action runs and no activity opens.
		assertTrue(shadowOf(service).getGlobalActionsPerformed().isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());

		// A new start places the overlay at the saved place.
		AppSteps.startService();
		assertEquals(0, overlayPlace().x);
		assertEquals(130, overlayPlace().y);
	}

	@Test
	public void whileLockedADragDoesNotMoveTheOverlayAndATapStillWorks() {
		enableInAccessibilitySettings();
		AccessibilityService service = AppSteps.startService();
		// An unlocked drag first settles the overlay at a snapped place, which the locked drag
		// must then leave unchanged.
		drag(AssistiveTouchService.backView, 20, 30);
		int x = overlayPlace().x;
		int y = overlayPlace().y;
		// Written while the service runs, so this shows the lock is read at touch time, not only
		// at start.
		settings.setLockSwitch(true);

		drag(AssistiveTouchService.backView, 20, 30);
		assertEquals(x, overlayPlace().x);
		assertEquals(y, overlayPlace().y);
		// Clears whatever the drags recorded, so only the tap's action is compared.
		shadowOf(service).getGlobalActionsPerformed().clear();
		tap(AssistiveTouchService.homeView);
		assertEquals(Collections.singletonList(AccessibilityService.GLOBAL_ACTION_HOME),
				shadowOf(service).getGlobalActionsPerformed());
	}

	@Test
	public void startCommandShowsTheOngoingNotificationThatOpensMain() {
		AccessibilityService service = AppSteps.startService();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		// Ongoing and no-clear mean the user cannot swipe the notification away.
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertTrue((notification.flags & Notification.FLAG_NO_CLEAR) != 0);
		assertEquals(Main.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void taskRemovedSetsAOneShotRestartAlarmASecondAhead() {
		AccessibilityService service = AppSteps.startService();
		service.onTaskRemoved(new Intent());
		ShadowAlarmManager.ScheduledAlarm alarm =
				shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertEquals(AlarmManager.ELAPSED_REALTIME, alarm.getType());
		// Robolectric's clock does not advance by itself, so now plus 1000 ms is the exact trigger
		// time.
		assertEquals(SystemClock.elapsedRealtime() + 1000, alarm.getTriggerAtMs());
		assertTrue(shadowOf(alarm.operation).isServiceIntent());
		assertEquals(PendingIntent.FLAG_ONE_SHOT, shadowOf(alarm.operation).getFlags() & PendingIntent.FLAG_ONE_SHOT);
		assertEquals(AssistiveTouchService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void bootStartsTheServiceOnlyWhileTheBackSwitchIsOn() {
		// With the back switch at its default, the receiver starts nothing.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling delivers the broadcast to the receiver on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());

		settings.setBackSwitch(true);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(AssistiveTouchService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());
	}
}
