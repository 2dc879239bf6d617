/*
 * Declares the views and bindable state of the product-option item, plus static factories that
 * inflate or bind its fixed layout resource. A subclass implements the setters: each stores a
 * value, flags it dirty and triggers a rebind. The factories without a component argument pass
 * DataBindingUtil's default component to the deprecated overloads, which call into
 * ViewDataBinding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import br.com.galdator.controller.R;
import app.adapters2.ProductListAdapter.ProductClickListener;
import app.billing.PremiumProduct;

/**
 * Base for the recycler_item_premium_product layout: a product card with title, subtitle, price and one action
 * button. Bindable state is the product, click handler and selected flag.
 */
public abstract class ItemOptionBinding extends ViewDataBinding
{
    @NonNull
    public final MaterialButton actionButton;

    @NonNull
    public final MaterialTextView titleView;
    @NonNull
    public final MaterialTextView subtitleView;
    @NonNull
    public final MaterialTextView priceView;

    @Nullable@Bindable
    protected PremiumProduct product;
    @Nullable@Bindable
    protected ProductClickListener handler;
    @Bindable
    protected boolean selected;

    protected ItemOptionBinding(@NonNull final Object bindingComponent, @NonNull final View root, final int bindableViewId, @NonNull final MaterialTextView titleView, @NonNull final MaterialTextView subtitleView, @NonNull final MaterialTextView priceView, @NonNull final MaterialButton actionButton) {
        // The int goes straight to ViewDataBinding as its count of observable local fields.
        super(bindingComponent, root, bindableViewId);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.priceView = priceView;
        this.actionButton = actionButton;
    }

    /**
     * Implementations store the value and mark it dirty rather than touching views directly, so
     * the views change on the next binding pass.
     */
    public abstract void setSelected(final boolean p0);

    public abstract void setHandler(@Nullable final ProductClickListener p0);

    public abstract void setProduct(@Nullable final PremiumProduct p0);

    @Deprecated
    public static ItemOptionBinding bindWithComponent(@NonNull final View view, @NonNull final Object bindingComponent) {
        // The result of ViewDataBinding.bind is cast to this type, so the view must come from this
        // item layout.
        return (ItemOptionBinding)bind(bindingComponent, view, R.layout.recycler_item_premium_product);
    }

    @NonNull
    public static ItemOptionBinding inflate(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot) {
        return inflateWithComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ItemOptionBinding inflateWithComponent(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup root, final boolean attachToRoot, @NonNull final Object bindingComponent) {
        return (ItemOptionBinding)inflateInternal(inflater, R.layout.recycler_item_premium_product, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemOptionBinding bind(@NonNull final View view) {
        return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
    }
}
