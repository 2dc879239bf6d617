package br.com.lanvato.investimentos.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The annotation attaches Behavior whenever this view sits in a CoordinatorLayout, so layouts need
 * no behavior attribute.
 */
@CoordinatorLayout.DefaultBehavior(ImageViewGoneBehavior.Behavior.class)
public class ImageViewGoneBehavior extends ImageView {

    @SuppressWarnings("unused")
    protected ImageViewGoneBehavior() {
        super(null);
    }

    public ImageViewGoneBehavior(Context context) {
        super(context);
    }

    public ImageViewGoneBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewGoneBehavior(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressWarnings("unused")
    public static class Behavior extends CoordinatorLayout.Behavior<ImageViewGoneBehavior> {

        private void animateYToBottom(View toAnimate, float y) {

            toAnimate.animate().y(y);

        }

        private void animateYToOffset(View toAnimate, float y) {
            toAnimate.animate().y(y);
        }

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, ImageViewGoneBehavior child, View dependency) {
            // Only an AppBarLayout sibling is reported as a dependency.
            return dependency instanceof AppBarLayout;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, ImageViewGoneBehavior child, View dependency) {
            if (dependency instanceof AppBarLayout) {
                AppBarLayout appBarLayout = (AppBarLayout) dependency;
                Rect rect = new Rect();
                appBarLayout.getHitRect(rect);
                // check if we need to hide the ImageView
                if (rect.bottom <= ViewCompat.getMinimumHeight(appBarLayout)) {
                    // hide
                    animateYToBottom(child, parent.getHeight());
                } else {
                    // Parent height minus the view's own height keeps it flush with the bottom
                    // edge; the other branch puts its top at the parent height, just below the
                    // visible area.
                    animateYToOffset(child, parent.getHeight() - child.getHeight());
                }
                return true;
            } else {
                return false;
            }
        }

    }

}
