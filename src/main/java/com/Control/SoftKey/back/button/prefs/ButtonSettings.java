/*
 * Keeps the app's button settings as typed getters and setters. Each one passes a fixed key and a
 * fallback value to PrefHelper's static methods. The icon-name and background-color accessors are
 * static and the rest are instance methods, but both use the same static context field, so an
 * instance holds no state of its own. A getter returns the fallback coded here until the matching
 * setter has written its key.
 */
package com.Control.SoftKey.back.button.prefs;

import android.content.Context;

import com.Control.SoftKey.back.button.MainApp;

public class ButtonSettings extends PrefHelper {

    private static String lockSwitchKey = "lock_switch";
    private static String backSwitchKey = "back_switch";
    private static String backButtonKey = "back_button";
    private static String iconTransparentKey = "icon_transparent";
    private static String iconSizeKey = "icon_size";
    private static String orientationKey = "Orientation";
    private static String homeButtonKey = "home_button";
    private static String bgColorKey = "bg_color";
    /**
     * This is the fallback for getBgColor, not a key. setBgColor also overwrites it, so within one
     * process the fallback becomes the last color set; after a restart it goes back to this
     * literal.
     */
    private static String defaultBgColor = "#00000000";
    private static String iconXKey = "icon_x";
    private static String iconYKey = "icon_y";

    private static String recentButtonKey = "recent_button";
    private static String notificationButtonKey = "notification_button";
    private static String backIconKey = "ic_back";
    private static String homeIconKey = "ic_home";
    private static String notificationIconKey = "ic_notification";
    private static String recentIconKey = "ic_recent";

    private static String floatingBackIcon = "ic_floating_back";
    private static String floatingHomeIcon = "ic_floating_home";
    private static String floatingNotificationIcon = "ic_floating_notification";
    private static String floatingRecentIcon = "ic_floating_recent";
    private static String iconNameKey = "icon_name";

    /**
     * Read once, when this class is first initialised. Every accessor hands it to PrefHelper, so
     * MainApp.appContext must already be set by then, or the lookups hit a null context.
     */
    static Context context = MainApp.appContext;

    /**
     * The argument is not kept, so every instance reads and writes the same shared entries through
     * the static context.
     */
    public ButtonSettings(Context context) {
    }

    /**
     * The string is stored as given and not checked here; one that Color.parseColor cannot read
     * only fails later, when the service applies the tint.
     */
    public static void setBgColor(String val) {
        PrefHelper.putString(context, bgColorKey, val);
        defaultBgColor = val;
    }

    public static void setBackIcon(String val) {
        PrefHelper.putString(context, backIconKey, val);
    }

    public static void setHomeIcon(String val) {
        PrefHelper.putString(context, homeIconKey, val);
    }

    public static void setNotificationIcon(String val) {
        PrefHelper.putString(context, notificationIconKey, val);
    }

    public static void setRecentIcon(String val) {
        PrefHelper.putString(context, recentIconKey, val);
    }

    public static String getBgColor() {
        return PrefHelper.getString(context, bgColorKey, defaultBgColor);
    }

    public static String getBackIcon() {
        return PrefHelper.getString(context, backIconKey, floatingBackIcon);
    }

    public static String getHomeIcon() {
        return PrefHelper.getString(context, homeIconKey, floatingHomeIcon);
    }

    public static String getNotificationIcon() {
        return PrefHelper.getString(context, notificationIconKey, floatingNotificationIcon);
    }

    public static String getRecentIcon() {
        return PrefHelper.getString(context, recentIconKey, floatingRecentIcon);
    }

    public void setIconMargin(int i) {
        PrefHelper.putInt(context, "icon_margin", i);

    }

    public void setBackSwitch(boolean b) {
        PrefHelper.putBoolean(context, backSwitchKey, b);

    }

    public boolean isBackSwitch() {
        return PrefHelper.getBoolean(context, backSwitchKey, false);

    }

    public void setIconSize(int i) {
        PrefHelper.putInt(context, iconSizeKey, i);

    }

    public void setLockSwitch(boolean b) {
        PrefHelper.putBoolean(context, lockSwitchKey, b);
    }

    public boolean isLockSwitch() {
        return PrefHelper.getBoolean(context, lockSwitchKey, false);

    }

    /**
     * Uses the literal key "icon_margin", the same one setIconMargin writes; with nothing stored
     * the icons sit with no gap.
     */
    public int getIconMargin() {
        return PrefHelper.getInt(context, "icon_margin", 0);
    }

    public void setIconTransparent(int progress) {
        PrefHelper.putInt(context, iconTransparentKey, progress);
    }

    public void setOrientation(boolean checked) {
        PrefHelper.putBoolean(context, orientationKey, checked);
    }


    public void setIconX(int x) {
        PrefHelper.putInt(context, iconXKey, x);
    }


    public void setBackButton(boolean checked) {
        PrefHelper.putBoolean(context, backButtonKey, checked);
    }


    /**
     * true means the buttons stack vertically in the overlay, so with nothing stored the layout is
     * vertical.
     */
    public boolean isOrientation() {
        return PrefHelper.getBoolean(context, orientationKey, true);
    }

    public void setIconY(int y) {
        PrefHelper.putInt(context, iconYKey, y);
    }

    public void setHomeButton(boolean checked) {
        PrefHelper.putBoolean(context, homeButtonKey, checked);
    }

    /**
     * The four button flags default to true, so every button shows until one is switched off.
     */
    public boolean isBackButton() {
        return PrefHelper.getBoolean(context, backButtonKey, true);
    }


    public void setNotificationButton(boolean checked) {
        PrefHelper.putBoolean(context, notificationButtonKey, checked);
    }

    public boolean isHomeButton() {
        return PrefHelper.getBoolean(context, homeButtonKey, true);
    }

    public void setRecentButton(boolean checked) {
        PrefHelper.putBoolean(context, recentButtonKey, checked);
    }

    public boolean isNotificationButton() {
        return PrefHelper.getBoolean(context, notificationButtonKey, true);

    }

    public boolean isRecentButton() {
        return PrefHelper.getBoolean(context, recentButtonKey, true);

    }


    /**
     * Defaults to 100, so the service's width-based fallback for a size of 0 runs only when 0 has
     * actually been stored.
     */
    public int getIconSize() {
        return PrefHelper.getInt(context, iconSizeKey, 100);
    }


    public int getIconTransparent() {
        // This is a percentage: the service divides it by 100 for view alpha, so the default 50
        // gives 0.5.
        return PrefHelper.getInt(context, iconTransparentKey, 50);

    }

    public int getIconX() {
        return PrefHelper.getInt(context, iconXKey, 0);
    }

    /**
     * The overlay's offset in pixels from the top-left screen corner; with nothing stored it
     * starts at x 0, y 400.
     */
    public int getIconY() {
        return PrefHelper.getInt(context, iconYKey, 400);
    }
}
