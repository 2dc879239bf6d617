/*
 * Sets a view's background drawable; a null drawable removes the background.
 */
package app.ui.util;

import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewBackgroundBindingAdapter {

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        view.setBackground(drawable);
    }
}
