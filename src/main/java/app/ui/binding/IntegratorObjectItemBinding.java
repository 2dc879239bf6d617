/*
 * Fills an item row from an IntegratorObjectItem, writing its texts, switch state and logo URL
 * into views inherited from IntegratorCreditcardItemBinding. setItem stores the item, sets a dirty
 * bit and requests a rebind; executeBindings later copies and clears the dirty bits under the same
 * lock and writes every view when either tracked bit is set. The constructor maps the seven views
 * of the layout into an array, passes six of them to the parent and clears their tags. It then
 * calls invalidateAll so the first bind writes everything.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.extensions.ImageBindingAdapter;

import br.com.lanvato.integration.britezo.presentation.integrator_object.IntegratorObjectItem;

public class IntegratorObjectItemBinding extends IntegratorCreditcardItemBinding  {

    /**
     * Both are null, so mapBindings is given no included layouts and no extra views to map by ID.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // views
    @NonNull
    private final ConstraintLayout mboundView0;

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is the second bit that executeBindings tests along with the item bit (mask 0x3).
            // invalidateAll therefore forces every view to be written again even when no new item
            // was set.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is set, that is, after setItem or invalidateAll and until
            // executeBindings has cleared the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }


    public IntegratorObjectItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 7 is the size of the bindings array; the private constructor reads indices 0 to 6, with
        // 0 as the root.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private IntegratorObjectItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 passed up is the count of observable local fields, which is why onFieldChange
        // below never has anything to report.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.AppCompatImageView) bindings[1]
            , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[6]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[3]
            );
        // The tags were needed only while mapBindings walked the layout, so they are cleared once
        // the views are held in fields; setRootTag then links the root view to this binding.
        this.icon.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.switchEnabled.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.valueText.setTag(null);
        this.labelText.setTag(null);
        setRootTag(root);
        // Replaces the all-ones starting value of the flags with 0x2 and requests the first
        // rebind.
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable local fields, no change notification ever triggers a rebind from
        // here.
        return false;
    }

    @Override
    public void setItem(@Nullable IntegratorObjectItem Item) {
        this.mItem = Item;
        synchronized(this) {
            // OR-ing in 0x1 keeps any pending 0x2, so a full invalidation requested earlier is not
            // lost.
            mDirtyFlags |= 0x1L;
        }
        // Notifies property listeners using ID 6, the same ID that setVariable routes to setItem.
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one lock means a setItem that arrives during the bind sets a
            // new bit and gets its own rebind, rather than being wiped by this one.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String itemTextTitleValue = null;
        int itemTextTitle = 0;
        java.lang.String itemTextSubtitleValue = null;
        java.lang.String itemTextSubtitleValueItemLogoUrlItemTextTitleValueAndroidx1 = null;
        boolean itemIsChecked = false;
        int itemTextSubtitle = 0;
        IntegratorObjectItem item = this.mItem;

        // A null item leaves every local at its default: null strings and logo URL, zero int
        // values and an unchecked switch. Those defaults are still written to the views below.
        if ((dirtyFlags & 0x3L) != 0) {
            if (item != null) {
                // read item.textTitle
                itemTextTitle = item.getTextTitle();
                // read item.textTitleValue
                itemTextTitleValue = item.getTextTitleValue();
                // read item.textSubtitle
                itemTextSubtitle = item.getTextSubtitle();
                // read item.isChecked()
                itemIsChecked = item.isChecked();
                // read item.logoUrl
                itemTextSubtitleValueItemLogoUrlItemTextTitleValueAndroidx1 = item.getLogoUrl();
                // read item.textSubtitleValue
                itemTextSubtitleValue = item.getTextSubtitleValue();
            }
        }
        // Either flag passes the mask: 0x1 after setItem, 0x2 after invalidateAll. The int values
        // go to TextView.setText(int) as resource IDs, while the strings go through
        // TextViewBindingAdapter.setText and the logo URL through ImageBindingAdapter.setImageUrl.
        if ((dirtyFlags & 0x3L) != 0) {
            ImageBindingAdapter.setImageUrl(this.icon, itemTextSubtitleValueItemLogoUrlItemTextTitleValueAndroidx1);
            CompoundButtonBindingAdapter.setChecked(this.switchEnabled, itemIsChecked);
            this.titleText.setText(itemTextSubtitle);
            TextViewBindingAdapter.setText(this.subtitleText, itemTextSubtitleValue);
            this.valueText.setText(itemTextTitle);
            TextViewBindingAdapter.setText(this.labelText, itemTextTitleValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The BR ids are the ones that the setters below notify.
        if (6 == variableId) {
            // A value that is not an IntegratorObjectItem throws ClassCastException here. Any
            // other variable ID returns false so the caller knows it was not handled.
            setItem((IntegratorObjectItem) variable);
        } else {
            return false;
        }
        return true;
    }
}
