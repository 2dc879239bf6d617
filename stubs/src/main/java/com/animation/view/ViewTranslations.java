// Stand-in for the renamed view helper com.animation.view.ViewTranslations (nineoldandroids' ViewHelper):
// reads and sets the view's translation through the platform.
package com.animation.view;

import android.view.View;

public final class ViewTranslations {
    private ViewTranslations() {
    }

    public static float getTranslationY(View view) {
        return view.getTranslationY();
    }

    public static void setTranslationY(View view, float translationY) {
        view.setTranslationY(translationY);
    }
}
