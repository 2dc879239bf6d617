/*
 * Binds a selected flag and a SubscriptionAdvantage to a card made of five views: a container, the
 * card, an icon and two text views. Each setter stores its value, sets one dirty bit and requests
 * a rebind. executeBindings later copies and clears the bits under the lock, then updates only the
 * views whose inputs changed. Colors come from SubscriptionConfig for the current selected state,
 * and the text and image come from the advantage.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

import app.di11.BR;
import app.binding.adapters.PlanViewBindings;
import app.billing.SubscriptionAdvantage;
import app.premium2.SubscriptionConfig;
import app.ui3.ViewExtensionsKt;

public class ItemImageCardBinding extends CardBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // bit flags of the bindings that still have to be executed
    private long mDirtyFlags;

    public ItemImageCardBinding(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings walks the root and fills a five-slot array indexed by each view's binding
        // tag. No layouts are included and no views are looked up by id alone, so every slot comes
        // from a tag.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemImageCardBinding(final DataBindingComponent bindingComponent, final View root, final Object[] bindings) {
        super(bindingComponent, root, 0, (FrameLayout) bindings[0], (MaterialCardView) bindings[1], (AppCompatImageView) bindings[2], (MaterialTextView) bindings[4], (MaterialTextView) bindings[3]);
        // -1 marks every bit dirty, and invalidateAll below then narrows it to the full-rebind
        // bit.
        this.mDirtyFlags = -1L;
        // The binding tags were only needed by mapBindings, so they are cleared once the views are
        // captured.
        this.container.setTag(null);
        this.card.setTag(null);
        this.icon.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-rebind bit. It matches both the 0x5 and 0x6 masks in
            // executeBindings, so the next pass sets colors, text and image. Overwriting instead
            // of OR-ing loses nothing, because 0x4 already covers what 0x1 and 0x2 would trigger.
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
    public void setViewModel(@Nullable final SubscriptionAdvantage viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            // 0x2 means the advantage changed and selects only the text and image block in
            // executeBindings.
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    public void setSelected(final boolean selected) {
        this.selected = selected;
        synchronized (this) {
            // 0x1 means the selected flag changed. For example, after a full bind,
            // setSelected(true) leaves 0x1. Then 0x1 & 0x5 recolors the views, while 0x1 & 0x6 is
            // 0 and leaves text and image untouched.
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        // Copying and zeroing the flags in one locked step means a setter running during this pass
        // sets a fresh bit and causes another pass, so its change is not lost.
        synchronized (this) {
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final boolean selected = this.selected;
        final SubscriptionAdvantage item = this.viewModel;
        // These zero defaults never reach a view, because each value is written only under the
        // same mask that computed it.
        int cardColor = 0;
        int subtitleColor;
        int background = subtitleColor = cardColor;
        String iconRes = null;
        String textRes = null;
        if ((mDirtyFlags & 0x5L) != 0x0L) {
            cardColor = SubscriptionConfig.getCardBackgroundColor(this.getRoot().getContext(), selected);
            subtitleColor = SubscriptionConfig.getCardOnBackgroundColor(this.getRoot().getContext(), selected);
            background = SubscriptionConfig.getBackgroundColor(this.getRoot().getContext(), selected);
        }
        // With a null advantage both strings stay null, so both text views are cleared and
        // bindAdvantageImage receives null.
        if ((mDirtyFlags & 0x6L) != 0x0L && item != null) {
            iconRes = item.getTitle();
            textRes = item.getSubtitle();
        }
        if ((mDirtyFlags & 0x5L) != 0x0L) {
            androidx.databinding.adapters.ViewBindingAdapter.setBackground(this.container, androidx.databinding.adapters.Converters.convertColorToDrawable(background));
            ViewExtensionsKt.setCardColor(this.card, cardColor);
            this.titleText.setTextColor(subtitleColor);
            this.subtitleText.setTextColor(subtitleColor);
        }
        if ((mDirtyFlags & 0x6L) != 0x0L) {
            PlanViewBindings.bindAdvantageImage(this.icon, item);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, textRes);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, iconRes);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((SubscriptionAdvantage) variable);
        } else if (BR.selected == variableId) {
            // Passing null for the selected id throws NullPointerException when the Boolean is
            // unboxed. Any other unknown id leaves everything alone and returns false.
            setSelected((Boolean) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(final int localFieldId, final Object object, final int fieldId) {
        // This binding never registers an observable field, so there is no field change to handle.
        return false;
    }
}
