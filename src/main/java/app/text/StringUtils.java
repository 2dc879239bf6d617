package app.text;

import android.content.Context;

import androidx.annotation.StringRes;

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

}
