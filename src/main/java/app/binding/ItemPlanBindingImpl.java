/*
 * Implements the discounted product-plan item. Each setter sets a dirty bit and requests a rebind.
 * executeBindings recolors the card, texts and primary button, runs the PlanViewBindings price and
 * discount adapters, and decides which of the two buttons is visible. The decision depends on
 * whether the product is an in-app product with a discount and, if so, whether it is selected.
 * Clicks on the card and both buttons reach onItemClick through PositionClickListener, which sends
 * the current product to the current handler.
 */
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
import br.com.galdator.controller.R;
import app.adapters2.ProductListAdapter.ProductClickListener;
import app.billing.PremiumProduct;
import app.binding.adapters.PlanViewBindings;
import app.listeners2.PositionClickListener;
import app.premium2.SubscriptionConfig;
import app.ui3.ViewExtensionsKt;

public class ItemPlanBindingImpl extends ItemPlanBinding implements PositionClickListener.ItemClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    // bit flags of the bindings that still have to be executed
    private long mDirtyFlags;
    @NonNull
    private final FrameLayout frame;
    @NonNull
    private final MaterialCardView card;
    @Nullable
    private final View.OnClickListener selectListener;
    @Nullable
    private final View.OnClickListener removeListener;
    @Nullable
    private final View.OnClickListener addListener;

    static {
        sViewsWithIds.put(R.id.guideline, 8);
    }

    public ItemPlanBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private ItemPlanBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (Guideline) bindings[8], (MaterialTextView) bindings[3], (MaterialTextView) bindings[5], (MaterialTextView) bindings[4], (MaterialTextView) bindings[2], (MaterialButton) bindings[7], (MaterialButton) bindings[6]);
        this.mDirtyFlags = -1L;
        this.frame = (FrameLayout) bindings[0];
        this.frame.setTag(null);
        this.card = (MaterialCardView) bindings[1];
        this.card.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.priceView.setTag(null);
        this.oldPriceView.setTag(null);
        this.primaryButton.setTag(null);
        this.secondaryButton.setTag(null);
        setRootTag(root);
        // The indexes are 3 for the primary button, 1 for the card and 2 for the secondary button,
        // as wired in executeBindings.
        this.selectListener = new PositionClickListener(this, 3);
        this.removeListener = new PositionClickListener(this, 1);
        this.addListener = new PositionClickListener(this, 2);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the full-rebind bit. It matches every mask below, and only this bit attaches
            // the click listeners.
            this.mDirtyFlags = 8L;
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
    public void setSelected(final boolean selected) {
        this.selected = selected;
        synchronized (this) {
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }

    @Override
    public void setHandler(@Nullable final ProductClickListener handler) {
        this.handler = handler;
        synchronized (this) {
            // 0x4 matches none of the masks in executeBindings, because onItemClick reads the
            // handler when the click happens.
            this.mDirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    public void setProduct(@Nullable final PremiumProduct product) {
        this.product = product;
        synchronized (this) {
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(BR.product);
        super.requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.selected == variableId) {
            setSelected((Boolean) variable);
        } else if (BR.handler == variableId) {
            setHandler((ProductClickListener) variable);
        } else if (BR.product == variableId) {
            setProduct((PremiumProduct) variable);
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
    public final void onItemClick(final int index, final View object) {
        boolean tag = false;
        switch (index) {
            case 1: {
                final PremiumProduct product = this.product;
                final ProductClickListener listener = this.handler;
                tag = (listener != null);
                if (tag) {
                    listener.onProductClick(product);
                }
                break;
            }
            case 2: {
                final PremiumProduct product2 = this.product;
                final ProductClickListener listener2 = this.handler;
                tag = (listener2 != null);
                if (tag) {
                    listener2.onProductClick(product2);
                    break;
                }
                break;
            }
            case 3: {
                final PremiumProduct product3 = this.product;
                final ProductClickListener listener3 = this.handler;
                tag = (listener3 != null);
                if (tag) {
                    listener3.onProductClick(product3);
                    break;
                }
                break;
            }
        }
    }

    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final boolean selected = this.selected;
        final PremiumProduct product = this.product;
        int primaryOnBackground2 = 0;
        int secondaryOnBackground2 = 0;
        int primaryBackground2 = 0;
        int secondaryOnBackground3 = 0;
        int secondaryBackground2 = 0;
        boolean inAppProductWithDiscount = false;
        if ((mDirtyFlags & 0xBL) != 0x0L) {
            // Under 0x9 the card takes the card background color, the four texts take the
            // on-background color, and the primary button takes the item-top background and text
            // colors, all for the current selected state.
            if ((mDirtyFlags & 0x9L) != 0x0L) {
                primaryOnBackground2 = SubscriptionConfig.getCardOnBackgroundColor(this.getRoot().getContext(), selected);
                secondaryOnBackground2 = SubscriptionConfig.getCardBackgroundColor(this.getRoot().getContext(), selected);
                primaryBackground2 = SubscriptionConfig.getItemTopBackgroundColor(this.getRoot().getContext(), selected);
                secondaryOnBackground3 = SubscriptionConfig.getItemTopTextColor(this.getRoot().getContext(), selected);
            }
            if ((mDirtyFlags & 0xAL) != 0x0L) {
                if (product != null) {
                    inAppProductWithDiscount = product.isInAppProductWithDiscount();
                }
                if ((mDirtyFlags & 0xAL) != 0x0L) {
                    // Bits 0x10 to 0x200 exist only in this local copy of the flags to record
                    // which branch was taken. Of them, only 0x80 is read below, and it gates the
                    // isSelected call.
                    if (inAppProductWithDiscount) {
                        mDirtyFlags |= 0x20L;
                        mDirtyFlags |= 0x80L;
                    }
                    else {
                        mDirtyFlags |= 0x10L;
                        mDirtyFlags |= 0x40L;
                    }
                }
                // 8 is View.GONE and 0 is View.VISIBLE, so the primary button hides exactly when
                // the product is an in-app product with a discount.
                secondaryBackground2 = (inAppProductWithDiscount ? 8 : 0);
            }
        }
        int secondaryOnBackground4 = 0;
        int primaryOnBackground3 = 0;
        if ((mDirtyFlags & 0x80L) != 0x0L && product != null) {
            // isSelected is read only for a discounted in-app product. In every other case the
            // value stays 0, and the secondary button stays hidden.
            secondaryOnBackground4 = (product.isSelected() ? 1 : 0);
        }
        if ((mDirtyFlags & 0xAL) != 0x0L) {
            // the secondary button only shows for a selected in-app product with a discount
            final boolean inAppProduct = inAppProductWithDiscount && secondaryOnBackground4 != 0;
            if ((mDirtyFlags & 0xAL) != 0x0L) {
                if (inAppProduct) {
                    mDirtyFlags |= 0x200L;
                }
                else {
                    mDirtyFlags |= 0x100L;
                }
            }
            // Example: a discounted product with isSelected true gives 0, so the secondary button
            // shows and the primary is GONE. A product without a discount gives 8 here and 0
            // above, so the two buttons swap. A null product counts as no discount.
            primaryOnBackground3 = (inAppProduct ? 0 : 8);
        }
        if ((mDirtyFlags & 0x8L) != 0x0L) {
            this.card.setOnClickListener(removeListener);
            this.primaryButton.setOnClickListener(selectListener);
            this.secondaryButton.setOnClickListener(addListener);
        }
        // The zero color defaults are never applied, because this block runs under the same 0x9
        // mask that filled them.
        if ((mDirtyFlags & 0x9L) != 0x0L) {
            ViewExtensionsKt.setCardColor(this.card, secondaryOnBackground2);
            this.titleView.setTextColor(primaryOnBackground2);
            this.subtitleView.setTextColor(primaryOnBackground2);
            this.priceView.setTextColor(primaryOnBackground2);
            this.oldPriceView.setTextColor(primaryOnBackground2);
            ViewExtensionsKt.setButtonColor(this.primaryButton, primaryBackground2);
            this.primaryButton.setTextColor(secondaryOnBackground3);
        }
        if ((mDirtyFlags & 0xBL) != 0x0L) {
            PlanViewBindings.bindPlanCard(this.card, product, selected);
        }
        // Both buttons go through bindDiscount, and then each gets the visibility computed above,
        // so only one of them is shown at a time.
        if ((mDirtyFlags & 0xAL) != 0x0L) {
            PlanViewBindings.bindPrice(this.titleView, product);
            PlanViewBindings.bindIntroductoryPrice(this.priceView, product);
            PlanViewBindings.bindDiscount(this.primaryButton, product);
            this.primaryButton.setVisibility(secondaryBackground2);
            PlanViewBindings.bindDiscount(this.secondaryButton, product);
            this.secondaryButton.setVisibility(primaryOnBackground3);
        }
    }
}
