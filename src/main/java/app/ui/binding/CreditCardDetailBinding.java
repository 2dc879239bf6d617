/*
 * Holds typed references to the credit card detail screen, rooted at a CoordinatorLayout and
 * spanning an app bar, toolbar, tab layout, view pager and header views. Only bind is offered: the
 * caller supplies an inflated root. bind resolves twenty-four required descendants by ID in field
 * order before casting the root and building the binding. The first ID not found ends the lookups
 * and is reported by resource name in a NullPointerException; a view of the wrong type fails its
 * cast instead.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import br.com.galdator.controller.R;
import br.com.lanvato.views.customs.WrapContentViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding completo da tela de detalhes do cartão de crédito.
 */
public final class CreditCardDetailBinding implements ViewBinding {
    /**
     * Exposed only through getRoot; no public field duplicates it.
     */
    @NonNull
    private final CoordinatorLayout rootView;

    /**
     * Named appBar but resolved from R.id.appBarLayout, so renaming either the field or the ID
     * must keep the lookup in step.
     */
    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final AppCompatImageView appCompatImageView2;

    @NonNull
    public final AppCompatImageView appCompatImageView3;

    /**
     * bestCard, cardName, limit, limitValue, totalInvoiceText and totalValue share the
     * MaterialTextView type, so the compiler will not catch two of them being swapped in the
     * constructor call.
     */
    @NonNull
    public final MaterialTextView bestCard;

    /**
     * Shares its ID name with the bottom navigation binding's button, but each binding searches
     * only under its own root, so the two never collide.
     */
    @NonNull
    public final FloatingActionButton btnActionAdd;

    @NonNull
    public final MaterialTextView cardName;

    /**
     * Only the container reference is held; this class adds nothing to it.
     */
    @NonNull
    public final FrameLayout dateFilterFragment;

    /**
     * A ConstraintLayout helper that still has to exist as a real descendant for bind to succeed.
     */
    @NonNull
    public final Guideline guideline;

    @NonNull
    public final ConstraintLayout headerCardInfo;

    @NonNull
    public final AppCompatImageView infoButton;

    @NonNull
    public final LinearLayout layoutMes;

    @NonNull
    public final MaterialTextView limit;

    @NonNull
    public final MaterialTextView limitValue;

    /**
     * An AppCompatTextView rather than a MaterialTextView. A MaterialTextView in the layout would
     * still cast, since it extends AppCompatTextView, but a plain TextView would fail.
     */
    @NonNull
    public final AppCompatTextView mesNome;

    @NonNull
    public final NestedScrollView nestedScrollView;

    /**
     * Both month buttons must be AppCompatImageButton or a subclass in the layout; a plain
     * ImageView would fail the cast.
     */
    @NonNull
    public final AppCompatImageButton nextMonthButton;

    @NonNull
    public final AppCompatImageButton previousMonthButton;

    @NonNull
    public final FrameLayout tabBar;

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * A ConstraintLayout Group lays out nothing itself but applies visibility to the views it
     * references; it is still required like any other view here.
     */
    @NonNull
    public final Group topGroup;

    @NonNull
    public final MaterialTextView totalInvoiceText;

    @NonNull
    public final MaterialTextView totalValue;

    /**
     * A custom pager type; the layout must declare this class or a subclass, or the cast in bind
     * throws ClassCastException.
     */
    @NonNull
    public final WrapContentViewPager viewPager;

    /**
     * Stores each argument unchanged. Argument order must match the call in bind, since several
     * parameters share a type and a swap would compile silently.
     */
    private CreditCardDetailBinding(@NonNull CoordinatorLayout rootView,
            @NonNull AppBarLayout appBar,
            @NonNull AppCompatImageView appCompatImageView2,
            @NonNull AppCompatImageView appCompatImageView3,
            @NonNull MaterialTextView bestCard,
            @NonNull FloatingActionButton btnActionAdd,
            @NonNull MaterialTextView cardName,
            @NonNull FrameLayout dateFilterFragment,
            @NonNull Guideline guideline,
            @NonNull ConstraintLayout headerCardInfo,
            @NonNull AppCompatImageView infoButton,
            @NonNull LinearLayout layoutMes,
            @NonNull MaterialTextView limit,
            @NonNull MaterialTextView limitValue,
            @NonNull AppCompatTextView mesNome,
            @NonNull NestedScrollView nestedScrollView,
            @NonNull AppCompatImageButton nextMonthButton,
            @NonNull AppCompatImageButton previousMonthButton,
            @NonNull FrameLayout tabBar,
            @NonNull TabLayout tabLayout,
            @NonNull MaterialToolbar toolbar,
            @NonNull Group topGroup,
            @NonNull MaterialTextView totalInvoiceText,
            @NonNull MaterialTextView totalValue,
            @NonNull WrapContentViewPager viewPager) {
        this.rootView = rootView;
        this.appBar = appBar;
        this.appCompatImageView2 = appCompatImageView2;
        this.appCompatImageView3 = appCompatImageView3;
        this.bestCard = bestCard;
        this.btnActionAdd = btnActionAdd;
        this.cardName = cardName;
        this.dateFilterFragment = dateFilterFragment;
        this.guideline = guideline;
        this.headerCardInfo = headerCardInfo;
        this.infoButton = infoButton;
        this.layoutMes = layoutMes;
        this.limit = limit;
        this.limitValue = limitValue;
        this.mesNome = mesNome;
        this.nestedScrollView = nestedScrollView;
        this.nextMonthButton = nextMonthButton;
        this.previousMonthButton = previousMonthButton;
        this.tabBar = tabBar;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.topGroup = topGroup;
        this.totalInvoiceText = totalInvoiceText;
        this.totalValue = totalValue;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * Returns only when all twenty-four lookups succeed. rootView must be a CoordinatorLayout, and
     * that cast comes last, so a wrong root type is reported only after every child is found.
     */
    @NonNull
    public static CreditCardDetailBinding bind(@NonNull View rootView) {
        // Updated before each lookup so the error path names the view that failed.
        int id;
        // A break here skips the constructor call and falls to the throw after the block.
        missingId: {
        id = R.id.appBarLayout;
        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar == null) {
            break missingId;
        }

        id = R.id.appCompatImageView2;
        AppCompatImageView appCompatImageView2 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (appCompatImageView2 == null) {
            break missingId;
        }

        id = R.id.appCompatImageView3;
        AppCompatImageView appCompatImageView3 = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (appCompatImageView3 == null) {
            break missingId;
        }

        // Snake_case resource entries map to camelCase locals, as best_card to bestCard; the
        // lookup depends on the entry name, not the field.
        id = R.id.best_card;
        MaterialTextView bestCard = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
        if (bestCard == null) {
            break missingId;
        }

        id = R.id.btnActionAdd;
        FloatingActionButton btnActionAdd = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
        if (btnActionAdd == null) {
            break missingId;
        }

        id = R.id.card_name;
        MaterialTextView cardName = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
        if (cardName == null) {
            break missingId;
        }

        id = R.id.date_filter_fragment;
        FrameLayout dateFilterFragment = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (dateFilterFragment == null) {
            break missingId;
        }

        // Fully qualified, but the same R class as the other lookups.
        id = br.com.galdator.controller.R.id.guideline;
        Guideline guideline = (Guideline) ViewBindings.findChildViewById(rootView, id);
        if (guideline == null) {
            break missingId;
        }

        id = R.id.header_card_info;
        ConstraintLayout headerCardInfo = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
        if (headerCardInfo == null) {
            break missingId;
        }

        id = R.id.info_button;
        AppCompatImageView infoButton = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (infoButton == null) {
            break missingId;
        }

        id = R.id.layoutMes;
        LinearLayout layoutMes = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        if (layoutMes == null) {
            break missingId;
        }

        id = R.id.limit;
        MaterialTextView limit = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
        if (limit == null) {
            break missingId;
        }

        id = R.id.limit_value;
        MaterialTextView limitValue = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
        if (limitValue == null) {
            break missingId;
        }

        id = R.id.mesNome;
        AppCompatTextView mesNome = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
        if (mesNome == null) {
            break missingId;
        }

        id = R.id.nestedScrollView;
        NestedScrollView nestedScrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
        if (nestedScrollView == null) {
            break missingId;
        }

        id = R.id.next_month_button;
        AppCompatImageButton nextMonthButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
        if (nextMonthButton == null) {
            break missingId;
        }

        id = R.id.previous_month_button;
        AppCompatImageButton previousMonthButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
        if (previousMonthButton == null) {
            break missingId;
        }

        id = R.id.tab_bar;
        FrameLayout tabBar = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
        if (tabBar == null) {
            break missingId;
        }

        id = R.id.tabLayout;
        TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
        if (tabLayout == null) {
            break missingId;
        }

        id = R.id.toolbar;
        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
        if (toolbar == null) {
            break missingId;
        }

        // The Group is found like any other view, so the layout must give it this ID.
        id = R.id.top_group;
        Group topGroup = (Group) ViewBindings.findChildViewById(rootView, id);
        if (topGroup == null) {
            break missingId;
        }

        id = R.id.total_invoice_text;
        MaterialTextView totalInvoiceText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
        if (totalInvoiceText == null) {
            break missingId;
        }

        id = R.id.total_value;
        MaterialTextView totalValue = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
        if (totalValue == null) {
            break missingId;
        }

        // The last lookup: if only viewPager were absent, all twenty-three earlier lookups would
        // succeed and the message would still name viewPager.
        id = R.id.viewPager;
        WrapContentViewPager viewPager = (WrapContentViewPager) ViewBindings.findChildViewById(rootView, id);
        if (viewPager == null) {
            break missingId;
        }

        // A ClassCastException here means the root is not a CoordinatorLayout, even though every
        // child was found.
        return new CreditCardDetailBinding((CoordinatorLayout) rootView,
                appBar,
                appCompatImageView2,
                appCompatImageView3,
                bestCard,
                btnActionAdd,
                cardName,
                dateFilterFragment,
                guideline,
                headerCardInfo,
                infoButton,
                layoutMes,
                limit,
                limitValue,
                mesNome,
                nestedScrollView,
                nextMonthButton,
                previousMonthButton,
                tabBar,
                tabLayout,
                toolbar,
                topGroup,
                totalInvoiceText,
                totalValue,
                viewPager);
        }
        // Translates the saved integer ID to its resource name; for example, an absent tab_bar
        // yields a message ending in id/tab_bar.
        String missingId = rootView.getResources().getResourceName(id);
        // Thrown as NullPointerException rather than a checked exception, so nothing forces
        // callers to handle it.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
