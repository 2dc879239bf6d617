/*
 * Declares the views and bindable product and handler of the installment product row, plus static
 * factories for its fixed layout. The two abstract setters are left to a subclass, which is
 * expected to store each value and trigger a rebind. The factories without a component argument
 * pass DataBindingUtil's default component to the deprecated overloads, which inflate or bind
 * through ViewDataBinding.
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
 * Base for the recycler_item_premium_product_installment layout: a product row with title, subtitle, price, old price and one
 * action button. Unlike the option and plan layouts it has no selected property, only product and
 * handler.
 */
public abstract class ItemSummaryBinding extends ViewDataBinding {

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
    public final MaterialButton actionButton;


    @Nullable@Bindable
    protected PremiumProduct product;
    @Nullable@Bindable
    protected ProductClickListener handler;

    protected ItemSummaryBinding(@NonNull final Object bindingComponent, @NonNull final View root, final int bindableViewId, @NonNull final Guideline guideline, @NonNull final MaterialTextView titleView, @NonNull final MaterialTextView subtitleView, @NonNull final MaterialTextView priceView, @NonNull final MaterialTextView oldPriceView, @NonNull final MaterialButton actionButton) {
        // The int goes straight to ViewDataBinding as its count of observable local fields. Each
        // view field is final and set only here.
        super(bindingComponent, root, bindableViewId);
        this.guideline = guideline;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.priceView = priceView;
        this.oldPriceView = oldPriceView;
        this.actionButton = actionButton;
    }

    /**
     * A null handler is allowed by the annotation, so implementations must tolerate clicks with no
     * listener set.
     */
    public abstract void setHandler(@Nullable final ProductClickListener p0);

    public abstract void setProduct(@Nullable final PremiumProduct p0);

    @Deprecated
    public static ItemSummaryBinding bindWithComponent(@NonNull final View view, @NonNull final Object bindingComponent) {
        // The result of ViewDataBinding.bind is cast to this type, so the view must come from the
        // installment item layout.
        return (ItemSummaryBinding) bind(bindingComponent, view, R.layout.recycler_item_premium_product_installment);
    }

    @NonNull
    public static ItemSummaryBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        // With attachToRoot false, the root only supplies layout parameters and the view is not
        // added to it, as with LayoutInflater.
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemSummaryBinding inflateWithComponent(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @NonNull final Object bindingComponent) {
        return (ItemSummaryBinding) inflateInternal(inflater, R.layout.recycler_item_premium_product_installment, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemSummaryBinding bind(@NonNull final View view) {
        // Uses the default component, the same as inflate.
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }
}
