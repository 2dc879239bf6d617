/*
 * Binds a selected flag and a Testimonial to the feedback card. The card color, rating tint and
 * text colors come from SubscriptionConfig for the selected state. The star rating and two text
 * resources come from the testimonial. Each setter sets one dirty bit and requests a rebind, and
 * executeBindings applies only the blocks whose bits are set.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.card.MaterialCardView;

import app.di11.BR;
import app.premium2.SubscriptionConfig;
import app.testimonials.Testimonial;
import app.ui3.ViewExtensionsKt;

public class ItemRatingBindingImpl extends ItemRatingBinding {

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

    public ItemRatingBindingImpl(@NonNull final DataBindingComponent bindingComponent, @NonNull final View root) {
        // mapBindings fills five slots by binding tag. The constructor takes the frame and card
        // from slots 0 and 1 and passes the rest to the base class.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ItemRatingBindingImpl(@NonNull DataBindingComponent bindingComponent, @NonNull View root, @NonNull Object[] bindings) {
        super(bindingComponent, root, 0, (RatingBar) bindings[3], (AppCompatTextView) bindings[4], (AppCompatTextView) bindings[2]);
        // -1 marks everything dirty until invalidateAll narrows it to the full-rebind bit.
        this.mDirtyFlags = -1L;
        this.frame = (FrameLayout) bindings[0];
        this.frame.setTag(null);
        this.card = (MaterialCardView) bindings[1];
        this.card.setTag(null);
        this.ratingBar.setTag(null);
        this.nameView.setTag(null);
        this.detailView.setTag(null);
        setRootTag(root);
        this.invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-rebind bit and matches both the 0x5 color mask and the 0x6 content
            // mask.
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
    public void setSelected(final boolean selected) {
        this.selected = selected;
        synchronized (this) {
            // Example: after a full bind, setSelected(false) leaves 0x1. The next pass recolors
            // the card, tint and texts, but leaves the rating and text untouched, because 0x1 &
            // 0x6 is 0.
            this.mDirtyFlags |= 0x1L;
        }
        this.notifyPropertyChanged(BR.selected);
        super.requestRebind();
    }

    @Override
    public void setInfo(@Nullable final Testimonial item) {
        this.item = item;
        synchronized (this) {
            // 0x2 selects only the rating and text block.
            this.mDirtyFlags |= 0x2L;
        }
        this.notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long mDirtyFlags;
        synchronized (this) {
            // The flags are copied and cleared under the lock, so a setter call during this pass
            // triggers a new one instead of being lost.
            mDirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        final boolean selected = this.selected;
        final Testimonial item = this.item;
        float rating = 0.0f;
        int ratingTint = 0;
        int textColor = 0;
        int cardColor = 0;
        // These hold int values from the Testimonial and are looked up below as resource ids.
        int ratingText = 0;
        int infoText = 0;
        if ((mDirtyFlags & 0x5L) != 0x0L) {
            cardColor = SubscriptionConfig.getCardBackgroundColor(this.getRoot().getContext(), selected);
            ratingTint = SubscriptionConfig.getPrimaryColor(this.getRoot().getContext(), selected);
            textColor = SubscriptionConfig.getCardOnBackgroundColor(this.getRoot().getContext(), selected);
        }
        // With a null item the rating stays 0.0 and both ids stay 0; an id of 0 clears the text
        // below.
        if ((mDirtyFlags & 0x6L) != 0x0L && item != null) {
            infoText = item.getDepoimento();
            rating = item.getEstrela();
            ratingText = item.getName();
        }
        if ((mDirtyFlags & 0x5L) != 0x0L) {
            ViewExtensionsKt.setCardColor(this.card, cardColor);
            ViewExtensionsKt.setRatingTint(this.ratingBar, ratingTint);
            this.nameView.setTextColor(textColor);
            this.detailView.setTextColor(textColor);
        }
        if ((mDirtyFlags & 0x6L) != 0x0L) {
            androidx.databinding.adapters.RatingBarBindingAdapter.setRating(this.ratingBar, rating);
            // Resources.getText throws NotFoundException for a nonzero value that is not a valid
            // string resource, so the Testimonial must hold real resource ids.
            this.nameView.setText(ratingText != 0 ? this.nameView.getResources().getText(ratingText) : null);
            this.detailView.setText(infoText != 0 ? this.detailView.getResources().getText(infoText) : null);
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.selected == variableId) {
            // Passing null for the selected id throws NullPointerException when the Boolean is
            // unboxed.
            setSelected((Boolean) variable);
        } else if (BR.info == variableId) {
            setInfo((Testimonial) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
