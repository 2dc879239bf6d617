/*
 * Holds typed references to the views of the credit card graphs layout, so callers look each view
 * up only once. Both inflate methods inflate R.layout.activity_credit_card_graphs and pass the
 * root to bind. bind finds seven child views by id and throws on the first one that is absent.
 * getRoot returns the same view bind was given, cast to CoordinatorLayout. bind is the only way to
 * build an instance, so every public field is non-null once an instance exists.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import br.com.galdator.controller.R;
import br.com.lanvato.views.customs.WrapContentViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

public final class ActivityCreditCardGraphsBinding implements androidx.viewbinding.ViewBinding {
    /**
     * Kept private and exposed through getRoot, as the ViewBinding interface requires; it is the
     * very view object passed to bind.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final AppBarLayout appBarLayout;

    @NonNull
    public final AppCompatImageView cardHolderIcon;

    @NonNull
    public final MaterialTextView cardName;

    @NonNull
    public final NestedScrollView nestedScrollView;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final WrapContentViewPager viewPager;

    /**
     * Private so that bind is the only way to get an instance; it stores the arguments as given,
     * with no checks of its own.
     */
    private ActivityCreditCardGraphsBinding(@NonNull CoordinatorLayout rootView,
                                            @NonNull AppBarLayout appBarLayout,
                                            @NonNull AppCompatImageView cardHolderIcon,
                                            @NonNull MaterialTextView cardName,
                                            @NonNull NestedScrollView nestedScrollView,
                                            @NonNull TabLayout tabLayout,
                                            @NonNull MaterialToolbar toolbar,
                                            @NonNull WrapContentViewPager viewPager) {
        this.rootView = rootView;
        this.appBarLayout = appBarLayout;
        this.cardHolderIcon = cardHolderIcon;
        this.cardName = cardName;
        this.nestedScrollView = nestedScrollView;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Looks up the seven children in a fixed order and throws at the first one missing, so the
     * error names only that view even when several are absent. Example: a layout without tabLayout
     * passes the first four checks, then throws with the resource name of R.id.tabLayout.
     */
    @NonNull
    public static ActivityCreditCardGraphsBinding bind(@NonNull View rootView) {
        // Only holds the id of the missing view just before a throw; nothing reads it when all
        // lookups succeed.
        int i;

        // findChildViewById searches the descendants of rootView; the cast throws
        // ClassCastException if a view with this id exists but is of another type.
        AppBarLayout appBarLayout = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.appBarLayout);
        if (appBarLayout == null) {
            i = R.id.appBarLayout;
            // getResourceName turns the integer id into its full resource name, so the message is
            // readable rather than a bare number.
            String missingId = rootView.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        AppCompatImageView cardHolderIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.card_holder_icon);
        if (cardHolderIcon == null) {
            i = R.id.card_holder_icon;
            String missingId = rootView.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        MaterialTextView cardName = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.card_name);
        if (cardName == null) {
            i = R.id.card_name;
            String missingId = rootView.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        NestedScrollView nestedScrollView = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.nestedScrollView);
        if (nestedScrollView == null) {
            i = R.id.nestedScrollView;
            String missingId = rootView.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        TabLayout tabLayout = (TabLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tabLayout);
        if (tabLayout == null) {
            i = R.id.tabLayout;
            String missingId = rootView.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        MaterialToolbar toolbar = (MaterialToolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.toolbar);
        if (toolbar == null) {
            i = R.id.toolbar;
            String missingId = rootView.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        WrapContentViewPager viewPager = (WrapContentViewPager) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.viewPager);
        if (viewPager == null) {
            i = R.id.viewPager;
            String missingId = rootView.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // rootView must itself be a CoordinatorLayout, else this cast fails even after every child
        // lookup has passed.
        return new ActivityCreditCardGraphsBinding((CoordinatorLayout) rootView, appBarLayout,
                cardHolderIcon, cardName, nestedScrollView, tabLayout, toolbar, viewPager);
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a parent and is not attached
     * anywhere.
     */
    @NonNull
    public static ActivityCreditCardGraphsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCreditCardGraphsBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root.
        // Attaching is left to the next step because inflating with attach on would return the
        // parent, and bind must receive the layout root.
        View root = inflater.inflate(R.layout.activity_credit_card_graphs, parent, false);
        // attachToParent true needs a non-null parent, since addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
