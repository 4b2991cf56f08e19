/*
 * Static helpers that build an Intent with one action and one category, and join two strings
 * either by plain concatenation or by starting a StringBuilder that the caller keeps appending to.
 */
package common.app.util.helper;

import android.content.Intent;

/**
 * Outlined helpers: short call sequences shared by several screens, kept static (some callers
 * call them through a null variable).
 */
public final class UiHelper {

    /**
     * Private so the class is used only through its static methods.
     */
    private UiHelper() {
    }

    public static Intent createIntent(String action, String category) {
        return new Intent(action).addCategory(category);
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static StringBuilder newStringBuilder(String start) {
        return new StringBuilder(start);
    }
}
