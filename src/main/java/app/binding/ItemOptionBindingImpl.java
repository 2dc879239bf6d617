/*
 * Implements the product-option item. Setters for selected, product and handler each set a dirty
 * bit and request a rebind. executeBindings masks those bits to recolor the card and texts, set
 * the price text and run the PlanViewBindings adapters. Clicks on the card and on the action
 * button reach onItemClick through PositionClickListener instances. That method reads the current
 * handler and product at click time.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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

public class ItemOptionBindingImpl extends ItemOptionBinding implements PositionClickListener.ItemClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // bit flags of the bindings that still have to be executed
    private long mDirtyFlags;
    @NonNull
    private final FrameLayout frame;
    @NonNull
    private final MaterialCardView card;
    @Nullable
    private final View.OnClickListener secondClickListener;
    @Nullable
    private final View.OnClickListener firstClickListener;

    public ItemOptionBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings fills six slots by binding tag. The constructor below picks the frame, card,
        // three text views and button out of them by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private ItemOptionBindingImpl(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (MaterialTextView) bindings[3], (MaterialTextView) bindings[4], (MaterialTextView) bindings[2], (MaterialButton) bindings[5]);
        this.mDirtyFlags = -1L;
        this.frame = (FrameLayout) bindings[0];
        this.frame.setTag(null);
        this.card = (MaterialCardView) bindings[1];
        this.card.setTag(null);
        this.titleView.setTag(null);
        this.subtitleView.setTag(null);
        this.priceView.setTag(null);
        this.actionButton.setTag(null);
        setRootTag(root);
        // Each listener carries this binding and an index that onItemClick switches on: 1 for the
        // card, 2 for the action button.
        this.secondClickListener = new PositionClickListener(this, 2);
        this.firstClickListener = new PositionClickListener(this, 1);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x8 is the full-rebind bit. It is the only bit that installs the click listeners,
            // and it also matches the 0x9, 0xA and 0xB masks.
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
            // 0x4 matches none of the masks in executeBindings. A new handler changes no view
            // because onItemClick reads the field when a click happens.
            this.mDirtyFlags |= 0x4L;
        }
        this.notifyPropertyChanged(BR.handler);
        super.requestRebind();
    }

    @Override
    public void setProduct(@Nullable final PremiumProduct product) {
        this.product = product;
        synchronized (this) {
            // 0x2 selects the price text, bindTopTitle and bindPlanCard. For example,
            // setProduct(p) alone skips the color block, since 0x2 & 0x9 is 0.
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
        }
    }

    @Override
    protected void executeBindings() {
        String id = null;
        long mDirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a setter call during this pass
            // schedules another pass instead of being lost.
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final boolean selected = this.selected;
        final PremiumProduct product = this.product;
        int cardBackgroundColor = 0;
        int cardOnBackgroundColor = 0;
        // 0xB covers selected, product and full rebind. The nested checks then split it so that
        // colors are read only for 0x9 and the price only for 0xA.
        if ((mDirtyFlags & 0xBL) != 0x0L) {
            if ((mDirtyFlags & 0x9L) != 0x0L) {
                cardBackgroundColor = SubscriptionConfig.getCardBackgroundColor(this.getRoot().getContext(), selected);
                cardOnBackgroundColor = SubscriptionConfig.getCardOnBackgroundColor(this.getRoot().getContext(), selected);
            }
            if ((mDirtyFlags & 0xAL) != 0x0L && product != null) {
                // A null product leaves the price null, which clears titleView below.
                id = product.getPrice();
            }
        }
        if ((mDirtyFlags & 0x8L) != 0x0L) {
            // The listeners are final, so they are attached only on a full rebind and not on every
            // change.
            this.card.setOnClickListener(firstClickListener);
            this.actionButton.setOnClickListener(secondClickListener);
        }
        if ((mDirtyFlags & 0x9L) != 0x0L) {
            ViewExtensionsKt.setCardColor(this.card, cardBackgroundColor);
            this.titleView.setTextColor(cardOnBackgroundColor);
            this.subtitleView.setTextColor(cardOnBackgroundColor);
            this.priceView.setTextColor(cardOnBackgroundColor);
        }
        if ((mDirtyFlags & 0xBL) != 0x0L) {
            // bindPlanCard depends on both the product and the selected flag, so a change to
            // either one reruns it.
            PlanViewBindings.bindPlanCard(this.card, product, selected);
        }
        if ((mDirtyFlags & 0xAL) != 0x0L) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, id);
            PlanViewBindings.bindTopTitle(this.actionButton, product);
        }
    }
}
