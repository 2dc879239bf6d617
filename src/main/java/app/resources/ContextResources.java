/*
 * Static helpers that, for a given context and resource id, resolve a color state list through
 * ContextCompat and a drawable through the AppCompatDrawableManager singleton.
 */
package app.resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.content.ContextCompat;

public final class ContextResources {

    public static ColorStateList getColorStateList(Context context, int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        return AppCompatDrawableManager.get()
                .getDrawable(context, resId);
    }
}
