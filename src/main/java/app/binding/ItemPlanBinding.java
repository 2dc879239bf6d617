/*
 * Declares the views and bindable state of the discounted product-plan item, plus static factories
 * for its fixed layout. The layout has a guideline, four text views and two buttons. A subclass
 * implements the three setters; each flags a change and requests a rebind. The factories without a
 * component argument pass DataBindingUtil's default component to the deprecated overloads, which
 * inflate or bind through ViewDataBinding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import br.com.galdator.controller.R;
import app.adapters2.ProductListAdapter.ProductClickListener;
import app.billing.PremiumProduct;

/**
 * Base for the recycler_item_premium_product_discount layout: a product card with title, subtitle, price, old price, two
 * buttons and a guideline. Bindable state is the product, click handler and selected flag.
 */
public abstract class ItemPlanBinding extends ViewDataBinding
{
    @NonNull
    public final Guideline guideline;
    @NonNull
    public final MaterialTextView titleView;
    @NonNull
    public final MaterialTextView subtitleView;
    @NonNull
    public final MaterialTextView priceView;
    @NonNull
    public final MaterialTextView oldPriceView;
    @NonNull
    public final MaterialButton primaryButton;
    @NonNull
    public final MaterialButton secondaryButton;

    @Nullable@Bindable
    protected PremiumProduct product;
    @Nullable@Bindable
    protected ProductClickListener handler;
    @Bindable
    protected boolean selected;

    protected ItemPlanBinding(@NonNull final Object bindingComponent, @NonNull final View root, final int bindableViewId, @NonNull final Guideline guideline, @NonNull final MaterialTextView titleView, @NonNull final MaterialTextView subtitleView, @NonNull final MaterialTextView priceView, @NonNull final MaterialTextView oldPriceView, @NonNull final MaterialButton primaryButton, @NonNull final MaterialButton secondaryButton) {
        // The int goes to ViewDataBinding as its count of observable local fields. The views are
        // stored once and never reassigned, since each field is final.
        super(bindingComponent, root, bindableViewId);
        this.guideline = guideline;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.priceView = priceView;
        this.oldPriceView = oldPriceView;
        this.primaryButton = primaryButton;
        this.secondaryButton = secondaryButton;
    }

    /**
     * Implementations mark the value dirty and rebind on the next pass rather than updating views
     * here.
     */
    public abstract void setSelected(final boolean p0);

    public abstract void setHandler(@Nullable final ProductClickListener p0);

    public abstract void setProduct(@Nullable final PremiumProduct p0);

    @Deprecated
    public static ItemPlanBinding bindWithComponent(@NonNull final View view, @NonNull final Object bindingComponent) {
        // The result of ViewDataBinding.bind is cast to this type, so the view must come from the
        // discount item layout.
        return (ItemPlanBinding)bind(bindingComponent, view, R.layout.recycler_item_premium_product_discount);
    }

    @NonNull
    public static ItemPlanBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemPlanBinding inflateWithComponent(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @NonNull final Object bindingComponent) {
        return (ItemPlanBinding)inflateInternal(inflater, R.layout.recycler_item_premium_product_discount, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemPlanBinding bind(@NonNull final View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }
}
