/*
 * Runs a floating overlay of four buttons (back, home, notification, recent). When this
 * accessibility service is enabled, tapping a button performs the matching global action;
 * otherwise the tap opens Main with its prompt flag set. onCreate inflates the layout and adds it
 * to the window at the stored position. It then finds the four views and applies visibility, icons
 * and tint, alpha, size and margins from ButtonSettings. One shared touch listener turns taps into
 * clicks, drags the window while the lock switch is off, snaps it to the nearest edge on release
 * and saves the position.
 */
package com.Control.SoftKey.back.button.service;

import android.accessibilityservice.AccessibilityService;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Control.SoftKey.back.button.Main;
import com.Control.SoftKey.back.button.R;
import com.Control.SoftKey.back.button.prefs.ButtonSettings;

public class AssistiveTouchService extends AccessibilityService {

	public static LinearLayout rootLayout;
	public static ImageView backView;
	public static ImageView homeView;
	public static ImageView recentView;
	public static ImageView notificationView;
	private WindowManager windowManager;
	private LayoutInflater inflater;
	/**
	 * These are the overlay window's params, created in addOverlayView; dragging and snapping
	 * change their x and y.
	 */
	private WindowManager.LayoutParams layoutParams;
	private GestureDetector gestureDetector;
	Context context;
	/**
	 * The pixel size of the default display, set in onCreate and refreshed in
	 * onConfigurationChanged; the edge snapping measures against it.
	 */
	int screenWidth, screenHeight;
	// Touch position and overlay position recorded on ACTION_DOWN
	int downRawX;
	int downRawY;
	int downLayoutX;
	int downLayoutY;
	ButtonSettings settings;
	/**
	 * Reset at the start of every touch and set true on a release that the detector did not count
	 * as a tap; the click handlers do nothing while it is true.
	 */
	boolean dragging = false;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void startForegroundNotification(Context context) {
		Intent mainIntent = new Intent(context, Main.class);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 543, mainIntent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		final int NOTIFICATION_ID = 543;
		Notification notification = null;
		String text = "Service is running...";
		String title = "Back Button ";
		Notification.Builder builder = new Notification.Builder(context)
				.setContentTitle(title)
				.setContentText(text)
				.setContentIntent(contentIntent)
				.setSmallIcon(R.drawable.ic_launcher)
				.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			notification = builder.build();
		} else {
			notification = builder.getNotification();
		}

		// These flags stop the user from clearing the notification, and startForeground then shows
		// it while the service runs in the foreground.
		notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
		startForeground(NOTIFICATION_ID, notification);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		context = getApplicationContext();
		settings = new ButtonSettings(context);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		rootLayout = (LinearLayout) inflater.inflate(R.layout.bet_button_layout, null);
		// Only single taps count as handled, which is how the touch listener tells a tap apart
		// from a drag.
		gestureDetector = new GestureDetector(this, new SingleTapListener());
		// The lock is read here only for this registration; the listener itself checks the switch
		// again on every touch.
		if (settings.isLockSwitch()) {
			rootLayout.setOnTouchListener(touchListener);
		}
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		addOverlayView();

		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		this.screenHeight = metrics.heightPixels;
		this.screenWidth = metrics.widthPixels;

		// The views are looked up after the layout has been added, and the apply calls at the end
		// of onCreate need all four of them.
		backView = (ImageView) rootLayout.findViewById(R.id.imgBack);
		backView.setOnTouchListener(touchListener);
		backView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dragging == false) {
					// Each tap checks the system's list of enabled services; only when this
					// service is listed does it perform the global action, otherwise it opens
					// Main.
					if (isAccessibilityEnabled(context)) {
						performGlobalAction(GLOBAL_ACTION_BACK);
					} else {
						openMainActivity();
					}
				}
			}
		});

		homeView = (ImageView) rootLayout.findViewById(R.id.imgHome);
		homeView.setOnTouchListener(touchListener);
		homeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dragging == false) {
					if (isAccessibilityEnabled(context)) {
						performGlobalAction(GLOBAL_ACTION_HOME);
					} else {
						openMainActivity();
					}
				}
			}
		});

		recentView = (ImageView) rootLayout.findViewById(R.id.imgRecent);
		recentView.setOnTouchListener(touchListener);
		recentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dragging == false) {
					if (isAccessibilityEnabled(context)) {
						performGlobalAction(GLOBAL_ACTION_RECENTS);
					} else {
						openMainActivity();
					}
				}
			}
		});

		notificationView = (ImageView) rootLayout.findViewById(R.id.imgNotification);
		notificationView.setOnTouchListener(touchListener);
		notificationView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (dragging == false) {
					if (isAccessibilityEnabled(context)) {
						performGlobalAction(GLOBAL_ACTION_NOTIFICATIONS);
					} else {
						openMainActivity();
					}
				}
			}
		});
		// The order matters: applySize sizes the views first, then updateLayoutParams replaces
		// their params with new ones that also carry the stored margin.
		applyAppearance();
		applyAlpha();
		applySize();
		updateLayoutParams();
	}

	private void applyAppearance() {
		if (settings.isOrientation()) {
			rootLayout.setOrientation(LinearLayout.VERTICAL);
		} else {
			rootLayout.setOrientation(LinearLayout.HORIZONTAL);
		}

		// GONE takes a hidden button out of the layout, so the buttons still shown close up with
		// no gap.
		if (settings.isBackButton()) {
			backView.setVisibility(View.VISIBLE);
		} else {
			backView.setVisibility(View.GONE);
		}
		if (settings.isHomeButton()) {
			homeView.setVisibility(View.VISIBLE);
		} else {
			homeView.setVisibility(View.GONE);
		}
		if (settings.isNotificationButton()) {
			notificationView.setVisibility(View.VISIBLE);
		} else {
			notificationView.setVisibility(View.GONE);
		}
		if (settings.isRecentButton()) {
			recentView.setVisibility(View.VISIBLE);
		} else {
			recentView.setVisibility(View.GONE);
		}
		// If the stored color string cannot be parsed, parseColor throws, and the catch skips
		// every remaining tint step. The saved icons are loaded first, so the tint lands on them.
		try {
			backView.setImageURI(resourceUri(ButtonSettings.getBackIcon()));
			homeView.setImageURI(resourceUri(ButtonSettings.getHomeIcon()));
			notificationView.setImageURI(resourceUri(ButtonSettings.getNotificationIcon()));
			recentView.setImageURI(resourceUri(ButtonSettings.getRecentIcon()));

			int bgColor = Color.parseColor(ButtonSettings.getBgColor());
			PorterDuff.Mode mMode = PorterDuff.Mode.SRC_ATOP;
			// SRC_ATOP paints the color only over the icon's opaque pixels, so each icon keeps its
			// shape.
			backView.getDrawable().setColorFilter(bgColor, mMode);
			notificationView.getDrawable().setColorFilter(bgColor, mMode);
			homeView.getDrawable().setColorFilter(bgColor, mMode);
			recentView.getDrawable().setColorFilter(bgColor, mMode);
		} catch (Exception e) {

		}
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {

		@SuppressLint("NewApi")
		@Override
		public boolean onTouch(View view, MotionEvent event) {

			// While locked, the listener returns false, so there is no drag and no snapping, and
			// the views fall back to their own click handling. Every touch resets dragging first,
			// so a drag made before the lock skips no later tap.
			dragging = false;
			if (!settings.isLockSwitch()) {
				// A finished single tap makes the detector return true on its release, and the
				// listener turns it into a click on the touched view.
				if (gestureDetector.onTouchEvent(event)) {
					view.performClick();
					return true;
				} else {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downRawX = (int) event.getRawX();
						downRawY = (int) event.getRawY();
						downLayoutX = layoutParams.x;
						downLayoutY = layoutParams.y;
						return true;

					case MotionEvent.ACTION_MOVE:
						// Breaks out of the switch to the move code below, which shifts the
						// overlay by the distance from the down point. For example, down at raw
						// (300, 500) with the overlay at (0, 400), a move to (350, 520) puts it at
						// (50, 420).
						break;

					case MotionEvent.ACTION_UP:
						// Snap the overlay to the nearest screen edge
						int[] action_up_layout_to_edges = new int[4];
						action_up_layout_to_edges[0] = layoutParams.x;
						action_up_layout_to_edges[1] = layoutParams.y;
						action_up_layout_to_edges[2] = screenWidth - (layoutParams.x);
						action_up_layout_to_edges[3] = screenHeight - (layoutParams.y);

						int min_layout_to_edge = action_up_layout_to_edges[0];

						for (int j = 1; j < action_up_layout_to_edges.length; j++) {
							if (action_up_layout_to_edges[j] < min_layout_to_edge) {
								min_layout_to_edge = action_up_layout_to_edges[j];
							}
						}

						// Example on a 1080 by 1920 screen with the overlay at (100, 800): the
						// distances are 100, 800, 980 and 1120, so x becomes 0 and y stays. Only
						// one axis moves, and on a tie the first match in the order left, top,
						// right, bottom wins.
						if (min_layout_to_edge == action_up_layout_to_edges[0]) {
							layoutParams.x = 0;
						} else if (min_layout_to_edge == action_up_layout_to_edges[1]) {
							layoutParams.y = 0;
						} else if (min_layout_to_edge == action_up_layout_to_edges[2]) {
							layoutParams.x = screenWidth - rootLayout.getWidth();
						} else if (min_layout_to_edge == action_up_layout_to_edges[3]) {
							layoutParams.y = screenHeight - rootLayout.getHeight();
						}

						// The snapped place is saved so that the next onCreate puts the overlay
						// back there.
						settings.setIconX(layoutParams.x);
						settings.setIconY(layoutParams.y);
						windowManager.updateViewLayout(rootLayout, layoutParams);

						int upX = (int) event.getX();
						int upY = (int) event.getY();
						dragging = true;

						if (downRawX == upX && downRawY == upY) {
							Toast.makeText(context, "Back", Toast.LENGTH_SHORT).show();
							view.performClick();
						}
						// Returning here keeps the snapped place: the position update below is
						// for moves only.
						return true;

					default:
						view.performClick();
						return true;
					}
					int deltaX = (int) event.getRawX() - downRawX;
					int deltaY = (int) event.getRawY() - downRawY;

					layoutParams.x = downLayoutX + deltaX;
					layoutParams.y = downLayoutY + deltaY;
					windowManager.updateViewLayout(rootLayout, layoutParams);
					return true;
				}
			} else {
				return false;
			}
		}
	};

	private void addOverlayView() {
		// TYPE_PHONE draws over other apps. FLAG_NOT_FOCUSABLE sends key input to the window
		// below, and WRAP_CONTENT sizes the window to the visible buttons.
		layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);

		// TOP | LEFT makes x and y offsets from the top-left corner, which is what the snap
		// distances and the saved position assume.
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

		layoutParams.x = settings.getIconX();
		layoutParams.y = settings.getIconY();

		windowManager.addView(rootLayout, layoutParams);
	}

	private void removeOverlayView() {
		if (windowManager != null) {
			windowManager.removeView(rootLayout);

		}
	}

	private class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return true;
		}
	}

	private void openMainActivity() {
		// The flag is set before Main starts so that Main can show its prompt. NEW_TASK lets a
		// service start an activity, and CLEAR_TOP brings an existing Main to the top.
		Main.showAccessibilityPrompt = true;
		Intent intent = new Intent(getApplicationContext(), Main.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	@Override
	public void onAccessibilityEvent(AccessibilityEvent event) {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the stored screen size is refreshed; the overlay stays where it is until the next
		// release snaps it against the new size.
		super.onConfigurationChanged(newConfig);

		DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);

		screenHeight = metrics.heightPixels;
		screenWidth = metrics.widthPixels;

	}

	@Override
	public void onInterrupt() {

	}

	@Override
	public void onDestroy() {
		removeOverlayView();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startForegroundNotification(getApplicationContext());
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTaskRemoved(Intent intent) {
		// Schedules a one-shot alarm that starts this service again about one second after its
		// task is removed.
		Intent pintent = new Intent(getApplicationContext(), getClass());
		pintent.setPackage(getPackageName());
		PendingIntent pending =
				PendingIntent.getService(getApplicationContext(), 1, pintent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarm = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);
		alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, pending);
		super.onTaskRemoved(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d("-------------->", "onunbind");
		return super.onUnbind(intent);

	}

	public Uri resourceUri(String resource) {
		String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() +
				"/drawable/" + resource;
		return Uri.parse(uriPath);
	}

	public void applyAlpha() {
		if (backView != null) {
			// The stored percentage becomes an alpha from 0 to 1, so 50 gives 0.5; the null checks
			// allow a call before the views are found.
			backView.setAlpha((float) settings.getIconTransparent() / 100);
		}
		if (homeView != null) {
			homeView.setAlpha((float) settings.getIconTransparent() / 100);
		}
		if (notificationView != null) {
			notificationView.setAlpha((float) settings.getIconTransparent() / 100);
		}
		if (recentView != null) {
			recentView.setAlpha((float) settings.getIconTransparent() / 100);
		}
	}

	public boolean isAccessibilityEnabled(Context context) {
		boolean isAccessibilityEnabled = false;
		// This service's entry in the enabled list has the form package/full class name.
		String service = getPackageName() + "/" + AssistiveTouchService.class.getCanonicalName();
		try {
			// A missing setting throws and leaves the result false; only the value 1 counts as on.
			int accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
					Settings.Secure.ACCESSIBILITY_ENABLED);
			Log.v("AAA", "accessibilityEnabled = " + accessibilityEnabled);
			isAccessibilityEnabled = accessibilityEnabled == 1;
		} catch (Settings.SettingNotFoundException e) {
			Log.e("AAA", "Error finding setting, default accessibility to not found: " + e.getMessage());
		}
		// The enabled list is colon-separated; each entry is compared ignoring case, and the first
		// match returns true.
		TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');
		if (isAccessibilityEnabled) {
			Log.v("AAA", "***ACCESSIBILITY IS ENABLED*** -----------------");
			String settingValue = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
					Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
			if (settingValue != null) {
				mStringColonSplitter.setString(settingValue);
				while (mStringColonSplitter.hasNext()) {
					String accessibilityService = mStringColonSplitter.next();
					Log.v("AAA", "-------------- > accessibilityService :: " + accessibilityService + " " + service);
					if (accessibilityService.equalsIgnoreCase(service)) {
						Log.v("AAA", "We've found the correct setting - accessibility is switched on!");
						return true;
					}
				}
			}
		}
		Log.v("AAA", "***ACCESSIBILITY IS DISABLED***");
		return false;
	}

	public void applySize() {
		// One LayoutParams object, taken from backView, is resized and set on all four views, so
		// they end up sharing it.
		ViewGroup.LayoutParams layoutParams = backView.getLayoutParams();
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		int iconSize = settings.getIconSize();
		// No stored size: pick one from the screen width
		if (iconSize == 0) {
			// For example, a 720-pixel-wide display gets 100. The chosen size is stored, so this
			// runs again only if 0 is saved again.
			if (width <= 480) {
				iconSize = 80;

			} else if (width <= 980) {
				iconSize = 100;

			} else {
				iconSize = 140;

			}
			settings.setIconSize(iconSize);
		}

		layoutParams.height = iconSize;
		layoutParams.width = iconSize;
		backView.setLayoutParams(layoutParams);
		homeView.setLayoutParams(layoutParams);
		notificationView.setLayoutParams(layoutParams);
		recentView.setLayoutParams(layoutParams);

	}

	private void updateLayoutParams() {
		LinearLayout.LayoutParams params;
		if (settings.isOrientation()) {
			// Vertical: backView gets these params with a top margin, and the same object then
			// goes to the other three. Horizontal: the other three get a left margin, while
			// backView keeps the params that applySize set.
			params = new LinearLayout.LayoutParams(settings.getIconSize(), settings.getIconSize());
			params.setMargins(0, settings.getIconMargin(), 0, 0);
			backView.setLayoutParams(params);
		} else {
			params = new LinearLayout.LayoutParams(settings.getIconSize(), settings.getIconSize());
			params.setMargins(settings.getIconMargin(), 0, 0, 0);
		}
		homeView.setLayoutParams(params);
		notificationView.setLayoutParams(params);
		recentView.setLayoutParams(params);
	}
}
