/*
 * Checks that each slider and picker on the settings screen saves through ButtonSettings and
 * changes the running overlay's key views at once, and that a restarted service shows the same
 * result. Sliders are driven with setProgress. Pickers are opened by clicking their labelled
 * control, and a choice is made with performItemClick on the dialog's grid.
 * ShadowDialog.getLatestDialog returns the dialog that was opened last.
 */
package com.Control.SoftKey.back.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.Control.SoftKey.back.button.activity.IconSettingsActivity;
import com.Control.SoftKey.back.button.dialogs.ColorPickerDialog;
import com.Control.SoftKey.back.button.dialogs.IconPickerDialog;
import com.Control.SoftKey.back.button.prefs.ButtonSettings;
import com.Control.SoftKey.back.button.service.AssistiveTouchService;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen as Main opens it, with the service running, and its two pickers. */
@RunWith(RobolectricTestRunner.class)
public class IconSettingsActivityTest {
	ButtonSettings settings;

	@Before
	public void setUp() throws Exception {
		settings = AppSteps.ownSettings();
	}

	/**
	 * In the same order as the label and icon arrays in the picker tests: back, home, recent,
	 * notification.
	 */
	private static List<ImageView> keys() {
		return Arrays.asList(AssistiveTouchService.backView, AssistiveTouchService.homeView,
				AssistiveTouchService.recentView, AssistiveTouchService.notificationView);
	}

	/**
	 * Gives the resource id the key's drawable was built from, so an icon choice can be compared
	 * by id.
	 */
	private static int drawableOf(ImageView key) {
		return shadowOf(key.getDrawable()).getCreatedFromResId();
	}

	/** Opens a picker from the screen and returns its grid. */
	private static GridView openPicker(IconSettingsActivity screen, String word) {
		AppSteps.click(screen, word);
		// Idling lets the dialog show before its grid is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
	}

	@Test
	public void slidersShowTheStoredSizeTransparencyAndSpacing() {
		settings.setIconSize(120);
		settings.setIconTransparent(70);
		settings.setIconMargin(5);
		AppSteps.startService();
		IconSettingsActivity screen = AppSteps.openSettings();
		// The stored values map to progress with offsets: size 120 shows 70 (size minus 50),
		// transparency 70 shows 50 (minus 20), and margin 5 shows 5.
		assertEquals(70, ((SeekBar) screen.findViewById(R.id.seekbar2)).getProgress());
		assertEquals(50, ((SeekBar) screen.findViewById(R.id.seekbar3)).getProgress());
		assertEquals(5, ((SeekBar) screen.findViewById(R.id.seekbar4)).getProgress());
	}

	@Test
	public void sizeSliderSavesTheSizeAndResizesTheKeys() {
		AppSteps.startService();
		IconSettingsActivity screen = AppSteps.openSettings();
		((SeekBar) screen.findViewById(R.id.seekbar2)).setProgress(30);
		// Progress 30 plus the offset of 50 gives a size of 80.
		assertEquals(80, settings.getIconSize());
		for (ImageView key : keys()) {
			assertEquals(80, key.getLayoutParams().width);
			assertEquals(80, key.getLayoutParams().height);
		}
	}

	@Test
	public void transparencySliderSavesAndSetsTheKeysAlpha() {
		AppSteps.startService();
		IconSettingsActivity screen = AppSteps.openSettings();
		((SeekBar) screen.findViewById(R.id.seekbar3)).setProgress(60);
		// Progress 60 plus 20 gives 80, i.e. alpha 0.8.
		assertEquals(80, settings.getIconTransparent());
		for (ImageView key : keys()) {
			assertEquals(0.8f, key.getAlpha(), 0.001f);
		}
	}

	@Test
	public void spacingSliderSetsTopMarginsWhenVertical() {
		AppSteps.startService();
		IconSettingsActivity screen = AppSteps.openSettings();
		((SeekBar) screen.findViewById(R.id.seekbar4)).setProgress(7);
		assertEquals(7, settings.getIconMargin());
		for (ImageView key : keys()) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) key.getLayoutParams();
			// The default layout is vertical, and every key, the first included, gets the top
			// margin.
			assertEquals(7, params.topMargin);
			assertEquals(0, params.leftMargin);
		}
	}

	@Test
	public void spacingSliderSetsLeftMarginsWhenHorizontalAsTheServiceDoesOnItsNextStart() {
		settings.setOrientation(false);
		AppSteps.startService();
		IconSettingsActivity screen = AppSteps.openSettings();
		((SeekBar) screen.findViewById(R.id.seekbar4)).setProgress(7);
		assertEquals(7, settings.getIconMargin());
		int[] shown = new int[4];
		for (int i = 0; i < 4; i++) {
			shown[i] = ((LinearLayout.LayoutParams) keys().get(i).getLayoutParams()).leftMargin;
		}
		// In a row, the first key has no left gap and each following key gets the margin.
		assertEquals("[0, 7, 7, 7]", Arrays.toString(shown));

		// A restart rebuilds the keys from the stored margin and must match what the slider set
		// live.
		AppSteps.startService();
		for (int i = 0; i < 4; i++) {
			assertEquals(shown[i], ((LinearLayout.LayoutParams) keys().get(i).getLayoutParams()).leftMargin);
		}
	}

	@Test
	public void sizeAndSpacingSlidersSaveWhileTheServiceIsNotRunning() {
		// As in a fresh process where the overlay was never started.
		AssistiveTouchService.backView = AssistiveTouchService.homeView = null;
		AssistiveTouchService.recentView = AssistiveTouchService.notificationView = null;
		IconSettingsActivity screen = AppSteps.openSettings();
		((SeekBar) screen.findViewById(R.id.seekbar2)).setProgress(30);
		((SeekBar) screen.findViewById(R.id.seekbar4)).setProgress(7);
		assertEquals(80, settings.getIconSize());
		assertEquals(7, settings.getIconMargin());
	}

	@Test
	public void closeControlClosesTheScreen() {
		AppSteps.startService();
		IconSettingsActivity screen = AppSteps.openSettings();
		AppSteps.click(screen, "Close");
		// isFinishing is true once finish() has been called.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void iconHandlersOpenThePickerWithTheirKeysIcons() {
		AppSteps.startService();
		IconSettingsActivity screen = AppSteps.openSettings();
		String[] words = {"Back icon", "Home icon", "Recents icon", "Notifications icon"};
		int[][] icons = {{R.drawable.ic_floating_back, R.drawable.ic_floating_back_2},
				{R.drawable.ic_floating_home, R.drawable.ic_floating_home_2},
				{R.drawable.ic_floating_recent, R.drawable.ic_floating_recent_2},
				{R.drawable.ic_floating_notification, R.drawable.ic_floating_notification_2}};
		for (int i = 0; i < 4; i++) {
			GridView grid = openPicker(screen, words[i]);
			assertTrue(ShadowDialog.getLatestDialog() instanceof IconPickerDialog);
			// Each key offers two icons, the plain one first and the _2 one second.
			assertEquals(2, grid.getChildCount());
			for (int j = 0; j < 2; j++) {
				assertEquals(icons[i][j], drawableOf((ImageView) grid.getChildAt(j).findViewById(R.id.icon_setting)));
			}
			// Dismissed, so the next openPicker finds the newly opened dialog.
			ShadowDialog.getLatestDialog().dismiss();
		}
	}

	@Test
	public void choosingAnIconSavesItAndShowsItOnThatKeyAndOnTheNextStart() {
		AppSteps.startService();
		IconSettingsActivity screen = AppSteps.openSettings();
		String[] words = {"Back icon", "Home icon", "Recents icon", "Notifications icon"};
		int[] chosen = {R.drawable.ic_floating_back_2, R.drawable.ic_floating_home_2,
				R.drawable.ic_floating_recent_2, R.drawable.ic_floating_notification_2};
		for (int i = 0; i < 4; i++) {
			GridView grid = openPicker(screen, words[i]);
			Dialog picker = ShadowDialog.getLatestDialog();
			// Position 1 picks the second icon; the view argument is null, so the grid's listener
			// must not rely on it.
			grid.performItemClick(null, 1, 1);
			assertFalse(picker.isShowing());
			assertEquals(chosen[i], drawableOf(keys().get(i)));
		}
		// The choices are stored as drawable entry names, not numeric ids.
		assertEquals("ic_floating_back_2", ButtonSettings.getBackIcon());
		assertEquals("ic_floating_home_2", ButtonSettings.getHomeIcon());
		assertEquals("ic_floating_recent_2", ButtonSettings.getRecentIcon());
		assertEquals("ic_floating_notification_2", ButtonSettings.getNotificationIcon());

		// A restart loads the saved icon names back onto the keys.
		AppSteps.startService();
		for (int i = 0; i < 4; i++) {
			assertEquals(chosen[i], drawableOf(keys().get(i)));
		}
	}

	@Test
	public void colourGridMarksTheStoredColourOnly() {
		// Stored as an #AARRGGBB string; it is marked only if it exactly equals an entry of
		// color_bg_code.
		ButtonSettings.setBgColor("#FF43A047");
		AppSteps.startService();
		GridView grid = openPicker(AppSteps.openSettings(), "Colour");
		assertTrue(ShadowDialog.getLatestDialog() instanceof ColorPickerDialog);
		String[] colours = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.color_bg_code);
		assertEquals(colours.length, grid.getChildCount());
		for (int i = 0; i < colours.length; i++) {
			int mark = grid.getChildAt(i).findViewById(R.id.check_layout).getVisibility();
			// The colour code is the assertion message, so a failure names the entry.
			assertEquals(colours[i], colours[i].equals("#FF43A047") ? View.VISIBLE : View.GONE, mark);
		}
	}

	@Test
	public void choosingAColourSavesItAndTintsTheKeys() {
		// Starts from a colour that differs from the one chosen below; position 1 picks the
		// array's second entry, "#FFE53935".
		ButtonSettings.setBgColor("#00000000");
		AppSteps.startService();
		GridView grid = openPicker(AppSteps.openSettings(), "Colour");
		Dialog picker = ShadowDialog.getLatestDialog();
		grid.performItemClick(null, 1, 1);
		assertFalse(picker.isShowing());
		assertEquals("#FFE53935", ButtonSettings.getBgColor());
		PorterDuffColorFilter tint = new PorterDuffColorFilter(Color.parseColor("#FFE53935"), PorterDuff.Mode.SRC_ATOP);
		for (ImageView key : keys()) {
			assertEquals(tint, key.getDrawable().getColorFilter());
		}
	}

	@Test
	public void serviceTintsTheSavedIconsWithTheStoredColourWhenItStarts() {
		// Only the back icon changes, yet all four keys, default icons included, must carry the
		// tint.
		ButtonSettings.setBackIcon("ic_floating_back_2");
		ButtonSettings.setBgColor("#FF1E88E5");
		AppSteps.startService();
		PorterDuffColorFilter tint = new PorterDuffColorFilter(Color.parseColor("#FF1E88E5"), PorterDuff.Mode.SRC_ATOP);
		for (ImageView key : keys()) {
			assertEquals(tint, key.getDrawable().getColorFilter());
		}
	}
}
