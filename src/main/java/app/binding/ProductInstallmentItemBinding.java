package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import app.di11.BR;
import app.adapters2.ProductListAdapter.ProductClickListener;
import app.billing.PremiumProduct;
import app.binding.adapters.PlanViewBindings;
import app.listeners2.PositionClickListener;
import app.premium2.SubscriptionConfig;
import app.ui3.ViewExtensionsKt;

/**
 * Binds a PremiumProduct paid in installments into a product card (recycler_item_premium_product_installment).
 * Dirty bits: 0x1 product, 0x2 handler, 0x4 full rebind. The layout has no selected variable, so the
 * card takes the remote colors when the custom subscription style is on.
 */
public class ProductInstallmentItemBinding extends ItemSummaryBinding implements PositionClickListener.ItemClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long mDirtyFlags;
    @NonNull
    private final FrameLayout frame;
    @NonNull
    private final MaterialCardView card;
    @Nullable
    private final View.OnClickListener cardClickListener;
    @Nullable
    private final View.OnClickListener buttonClickListener;

    static {
        sViewsWithIds.put(br.com.galdator.controller.R.id.guideline, 7);
    }

    public ProductInstallmentItemBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private ProductInstallmentItemBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        // Slots: 0 frame, 1 card, 2 title, 3 subtitle, 4 price, 5 old price, 6 button, 7 guideline.
        super(bindingComponent, root, 0, (Guideline) bindings[7], (MaterialTextView) bindings[2], (MaterialTextView) bindings[3], (MaterialTextView) bindings[4], (MaterialTextView) bindings[5], (MaterialButton) bindings[6]);
        this.mDirtyFlags = -1L;
        this.frame = (FrameLayout) bindings[0];
        this.frame.setTag(null);
        this.card = (MaterialCardView) bindings[1];
        this.card.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.priceView.setTag(null);
        this.oldPriceView.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        this.cardClickListener = new PositionClickListener(this, 1);
        this.buttonClickListener = new PositionClickListener(this, 2);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        this.requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    @Override
    public void setProduct(@Nullable final PremiumProduct product) {
        this.product = product;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(BR.product);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable final ProductClickListener handler) {
        this.handler = handler;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.product == variableId) {
            setProduct((PremiumProduct) variable);
        } else if (BR.handler == variableId) {
            setHandler((ProductClickListener) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        return false;
    }

    @Override
    public final void onItemClick(final int index, final View view) {
        // The card (1) and the button (2) both choose the bound product.
        final ProductClickListener listener = this.handler;
        if (listener != null) {
            listener.onProductClick(this.product);
        }
    }

    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final PremiumProduct product = this.product;
        if ((mDirtyFlags & 0x4L) != 0x0L) {
            final boolean customStyle = SubscriptionConfig.INSTANCE.isCustomStyleEnabled();
            final int onBackground = SubscriptionConfig.getCardOnBackgroundColor(this.getRoot().getContext(), customStyle);
            ViewExtensionsKt.setCardColor(this.card, SubscriptionConfig.getCardBackgroundColor(this.getRoot().getContext(), customStyle));
            this.titleView.setTextColor(onBackground);
            this.subtitleView.setTextColor(onBackground);
            this.priceView.setTextColor(onBackground);
            this.oldPriceView.setTextColor(onBackground);
            this.card.setOnClickListener(cardClickListener);
            this.actionButton.setOnClickListener(buttonClickListener);
        }
        if ((mDirtyFlags & 0x5L) != 0x0L) {
            PlanViewBindings.bindPlanCard(this.card, product, SubscriptionConfig.INSTANCE.isCustomStyleEnabled());
            PlanViewBindings.bindPrice(this.titleView, product);
            PlanViewBindings.bindIntroductoryPrice(this.priceView, product);
            PlanViewBindings.bindTopTitle(this.actionButton, product);
        }
    }
}
