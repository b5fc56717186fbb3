/*
 * Static helpers over the application's SharedPreferences, reached through
 * SingleBookApplication.getPrefs. They cover the custom theme's text and background colors, the
 * touch points of its color pickers, the brightness and reading flags, a small drawable list and a
 * launcher for RecommondActivity. Each setter writes its keys and calls commit, which writes
 * synchronously. Each getter supplies a default when its key is missing, so a fresh install reads
 * as automatic brightness on, page animation on, interval off and night-theme reminder off.
 */
package com.quararex.cloudary.singlebook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public final class ThemeManager {
    /**
     * Base value for the default touch points: 24 for the text picker, and 25 for the background
     * picker.
     */
    private static int defaultTextSize = 24;

    public static List cachedDrawables = new ArrayList();

    /**
     * Holds at most two drawables: when two are already stored the list is cleared before the add,
     * so sizes run 1, 2, 1, 2. The same shared list is returned each time.
     */
    public static List cacheDrawable(Drawable d) {
        if (cachedDrawables.size() > 1) {
            cachedDrawables.clear();
        }
        cachedDrawables.add(d);
        return cachedDrawables;
    }

    /**
     * The three values share one editor, so they are committed together.
     */
    public static void saveBackgroundTouchPoints(float x, float y, float h) {
        SharedPreferences.Editor editor = SingleBookApplication.getPrefs().edit();
        editor.putFloat("custom_theme_left_x_back", x);
        editor.putFloat("custom_theme_left_y_back", y);
        editor.putFloat("custom_theme_right_y_back", h);
        editor.commit();
    }

    public static void saveTextColor(int color) {
        SingleBookApplication.getPrefs().edit().putInt("custom_theme_text", color).commit();
    }

    public static void startRecommendActivity(Context context, int type) {
        Intent intent = new Intent(context, RecommondActivity.class);
        intent.putExtra("type_recommand", type);
        context.startActivity(intent);
    }

    public static boolean isIntervalEnabled() {
        return SingleBookApplication.getPrefs().getBoolean("interval", false);
    }

    /**
     * The forBackground flag picks which set of keys is read. The default for the third value is
     * (screenHeight / 2 - 24) / 2, so a screen height of 800 gives 188.
     */
    public static float[] getTouchPoints(boolean forBackground) {
        float[] result = new float[3];
        if (forBackground) {
            result[0] = SingleBookApplication.getPrefs().getFloat("custom_theme_left_x_back", defaultTextSize + 1);
            result[1] = SingleBookApplication.getPrefs().getFloat("custom_theme_left_y_back", defaultTextSize + 1);
            result[2] = SingleBookApplication.getPrefs().getFloat("custom_theme_right_y_back", (SingleBookApplication.screenHeight / 2 - defaultTextSize) / 2);
        } else {
            result[0] = SingleBookApplication.getPrefs().getFloat("custom_theme_left_x_text", defaultTextSize);
            result[1] = SingleBookApplication.getPrefs().getFloat("custom_theme_left_y_text", defaultTextSize);
            result[2] = SingleBookApplication.getPrefs().getFloat("custom_theme_right_y_text", (SingleBookApplication.screenHeight / 2 - defaultTextSize) / 2);
        }
        return result;
    }

    public static void saveTextTouchPoints(float x, float y, float h) {
        SharedPreferences.Editor editor = SingleBookApplication.getPrefs().edit();
        editor.putFloat("custom_theme_left_x_text", x);
        editor.putFloat("custom_theme_left_y_text", y);
        editor.putFloat("custom_theme_right_y_text", h);
        editor.commit();
    }

    public static void saveBackgroundColor(int color) {
        SingleBookApplication.getPrefs().edit().putInt("custom_theme_bg", color).commit();
    }

    public static void saveAutoBrightness(boolean check) {
        SharedPreferences.Editor editor = SingleBookApplication.getPrefs().edit();
        editor.putBoolean("isAutoBrightNess", check);
        editor.commit();
    }

    public static boolean isPageAnimation() {
        return SingleBookApplication.getPrefs().getBoolean("pageanimation", true);
    }

    /**
     * Index 0 is the text color and index 1 is the background color; ReaderMenuView passes them to
     * the custom theme entry in that order.
     */
    public static int[] getThemeColors() {
        return new int[]{SingleBookApplication.getPrefs().getInt("custom_theme_text", -13421773), SingleBookApplication.getPrefs().getInt("custom_theme_bg", -1)};
    }

    /**
     * Only ever stores true; nothing in this class sets the flag back to false.
     */
    public static void setNightThemeRemind() {
        SharedPreferences.Editor editor = SingleBookApplication.getPrefs().edit();
        editor.putBoolean("nighttheme_remind", true);
        editor.commit();
    }

    public static boolean isNightThemeRemind() {
        return SingleBookApplication.getPrefs().getBoolean("nighttheme_remind", false);
    }

    public static boolean isAutoBrightness() {
        return SingleBookApplication.getPrefs().getBoolean("isAutoBrightNess", true);
    }
}
