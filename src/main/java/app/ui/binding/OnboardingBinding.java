/*
 * Binds an onboarding screen built on a CoordinatorLayout: a toolbar, a pager with a page
 * indicator, an image, and a positive and a negative action button. Only bind is provided, so the
 * view must already be inflated. bind looks up six children in a fixed order and builds the
 * binding when all exist; otherwise it throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager2.widget.ViewPager2;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import me.relex.circleindicator.CircleIndicator3;

public final class OnboardingBinding implements ViewBinding {
    public final MaterialButton btnNegative;

    public final MaterialButton btnPositive;

    public final AppCompatImageView image;

    public final CircleIndicator3 indicator;

    private final CoordinatorLayout root;

    public final MaterialToolbar toolbar;

    public final ViewPager2 viewPager;

    private OnboardingBinding(CoordinatorLayout rootView, MaterialButton btnNegative,
            MaterialButton btnPositive, AppCompatImageView image, CircleIndicator3 indicator,
            MaterialToolbar toolbar, ViewPager2 viewPager) {
        this.root = rootView;
        this.btnNegative = btnNegative;
        this.btnPositive = btnPositive;
        this.image = image;
        this.indicator = indicator;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    public static OnboardingBinding bind(View rootView) {
        int id;
        // The nesting means later lookups are skipped once one fails. For example, if img is
        // absent, indicator, toolbar and viewPager are never searched, and id stays at img for the
        // message.
        id = R.id.btnActionNegative;
        MaterialButton btnNegative = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
        if (btnNegative != null) {
            id = R.id.btnActionPositive;
            MaterialButton btnPositive = (MaterialButton) ViewBindings.findChildViewById(rootView, id);
            if (btnPositive != null) {
                id = R.id.img;
                AppCompatImageView image = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (image != null) {
                    id = R.id.indicator;
                    // A view with this id but a type other than CircleIndicator3 fails the cast
                    // with ClassCastException rather than with the missing-view error.
                    CircleIndicator3 indicator = (CircleIndicator3) ViewBindings.findChildViewById(rootView, id);
                    if (indicator != null) {
                        id = R.id.toolbar;
                        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
                        if (toolbar != null) {
                            id = R.id.viewPager;
                            ViewPager2 viewPager = (ViewPager2) ViewBindings.findChildViewById(rootView, id);
                            if (viewPager != null) {
                                // The root cast to CoordinatorLayout happens only here, after
                                // every child is found.
                                return new OnboardingBinding((CoordinatorLayout) rootView, btnNegative, btnPositive, image, indicator, toolbar, viewPager);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }
}
