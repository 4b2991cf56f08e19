/*
 * Static helpers for text and intents: start a StringBuilder, build an Intent with one action and
 * one category, join two strings, and compare a TextView's current text with a given value.
 */
package common.ui.text.helper;

import android.content.Intent;
import android.widget.TextView;

/**
 * Outlined helpers: short call sequences shared by several screens, kept static (some callers
 * call them through a null variable).
 */
public final class UiHelper {

    private UiHelper() {
    }

    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    public static Intent createIntent(String action, String category) {
        return new Intent(action).addCategory(category);
    }

    /** True when the field's text equals value (callers pass ""). */
    public static boolean isEmpty(TextView view, String value) {
        // getText can return styled text, so it is turned into a String first. The comparison is
        // exact, with no trimming or case folding, so "a " does not equal "a".
        return view.getText().toString().equals(value);
    }

    public static String appendText(String first, String second) {
        return first + second;
    }
}
