// Stand-in for the renamed view-animation helper com.animation.view.ViewAnimator
// (nineoldandroids' ViewPropertyAnimator.animate): hands on to the platform's view animator.
package com.animation.view;

import android.view.View;
import android.view.ViewPropertyAnimator;

public final class ViewAnimator {
    private ViewAnimator() {
    }

    public static ViewPropertyAnimator animate(View view) {
        return view.animate();
    }
}
