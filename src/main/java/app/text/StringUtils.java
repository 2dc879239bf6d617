package app.text;

import android.content.Context;

import androidx.annotation.StringRes;

import java.util.Locale;

public class StringUtils {

    public static String getStringOrDefault(Context context, String source, @StringRes int id){
        return firstNonEmpty(source, context.getString(id));
    }

    /**
     * Only null and "" fall back to the default; whitespace-only text is returned as is.
     */
    public static String firstNonEmpty(String value, String defaultValue) {
        if (value != null && !value.isEmpty()) {
            return value;
        }
        return defaultValue;
    }

    /** The text with its first character in upper case, by the rules of the given locale. */
    public static String capitalize(String value, Locale locale) {
        if (value == null || value.isEmpty()) return value;
        return value.substring(0, 1).toUpperCase(locale) + value.substring(1);
    }

}
