/*
 * Slides a ConstraintLayout out through its bottom edge while nested content scrolls toward its
 * end, and back when it scrolls toward its start. onStartNestedScroll accepts only vertical
 * scrolls, onLayoutChild records the child's height, and onNestedScroll animates translationY to
 * that height or to 0.
 */
package br.com.lanvato.utils;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import org.jetbrains.annotations.NotNull;

public class BottomNavigationViewBehavior extends CoordinatorLayout.Behavior<ConstraintLayout> {
    /**
     * This is 0 until the first layout pass, so a hide before then moves the view nowhere.
     */
    private int layoutHeight;

    private void animateLayoutChange(ConstraintLayout constraintLayout, int layoutTranslationY) {
        constraintLayout.clearAnimation();
        // Each call starts a 200 ms move to an absolute translationY, so repeated hides keep the
        // view at the same offset instead of adding to it.
        constraintLayout.animate()
                .translationY(layoutTranslationY)
                .setDuration(200);
    }

    private void hideLayout(ConstraintLayout constraintLayout) {
        animateLayoutChange(constraintLayout, layoutHeight);
    }

    private void showLayout(ConstraintLayout constraintLayout) {
        animateLayoutChange(constraintLayout, 0);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, ConstraintLayout child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, int[] consumed) {
        // A dyConsumed of 0 changes nothing, and the view keeps its current position.
        if(dyConsumed > 0) {
            hideLayout(child);
        }else if (dyConsumed < 0) {
            showLayout(child);
        }
    }

    @Override
    public boolean onLayoutChild(@NotNull CoordinatorLayout parent, @NotNull ConstraintLayout child,int layoutDirection) {
        // This is read on every layout, so a change in the child's height is picked up for the
        // next hide.
        layoutHeight = child.getHeight();
        return super.onLayoutChild(parent,child,layoutDirection);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, ConstraintLayout child, View directTargetChild, View target, int axes, int type) {
        // This is an equality test, so a scroll that reports both axes is refused.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }
}
