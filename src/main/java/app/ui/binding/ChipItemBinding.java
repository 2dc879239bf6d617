/*
 * Data binding for an institution list item that shows a logo, a display name and a chip that only
 * appears for beta items. The constructor maps the layout's views into a five-slot array, hands
 * them to the superclass fields and calls invalidateAll so the first binding pass runs. setItem or
 * setVariable store the item and mark it dirty. executeBindings then takes the dirty bits under
 * the instance lock and pushes the item's values into the views.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.extensions.ImageBindingAdapter;
import app.institution.choose.ChooseInstitutionItem;
import androidx.databinding.adapters.TextViewBindingAdapter;
import app.ui3.ViewExtensionsKt;

import br.com.galdator.controller.R;

import com.google.android.material.chip.Chip;

public class ChipItemBinding extends ChooseInstitutionItemBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // The divider has no binding expressions, so only its id is mapped here, into slot 4 of
        // the bindings array.
        sViewsWithIds.put(R.id.divider, 4);
    }

    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    /**
     * Starts with every bit set, so hasPendingBindings reports true before the first pass.
     */
    private long mDirtyFlags = -1L;

    public ChipItemBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // This assigns rather than ORs, so it replaces any pending flags with bit 2, which
            // executeBindings still treats as dirty.
            mDirtyFlags = 2;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void setItem(@Nullable ChooseInstitutionItem Item) {
        // The item is stored before the dirty bit is raised, so a pass triggered by the rebind
        // request sees the new item.
        this.viewModel = Item;
        synchronized(this) {
            mDirtyFlags |= 1;
        }
        // generated BR id of the "item" variable
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared together under the lock; an item set while views are being
        // updated raises bit 1 again and is picked up by the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ChooseInstitutionItem viewModel = this.viewModel;
        java.lang.String viewModelDisplayName = null;
        boolean viewModelIsBeta = false;
        java.lang.String viewModelLogoUrl = null;

        // Mask 3 covers bit 1 (item changed) and bit 2 (invalidateAll); when the item is null, the
        // views get null texts and false for the chip's visibility.
        if ((dirtyFlags & 3) != 0) {
            if (viewModel != null) {
                viewModelDisplayName = viewModel.getDisplayName();
                viewModelLogoUrl = viewModel.getLogoUrl();
                viewModelIsBeta = viewModel.isBeta();
            }
        }
        if ((dirtyFlags & 3) != 0) {
            ViewExtensionsKt.setVisible(this.chipItem, viewModelIsBeta);
            ImageBindingAdapter.setImageUrl(this.ivInstitution, viewModelLogoUrl);
            TextViewBindingAdapter.setText(this.tvInstitutionName, viewModelDisplayName);
        }
    }

    private ChipItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots follow the mapping: 0 is the root, 1 the logo, 2 the name, 3 the chip and 4 the
        // divider; the 0 passed first is the count of observed fields, matching onFieldChange,
        // which never reacts.
        super(bindingComponent, root, 0
                , (Chip) bindings[3]
                , (View) bindings[4]
                , (AppCompatImageView) bindings[1]
                , (AppCompatTextView) bindings[2]
                );
        // The views' binding tags are cleared once mapping is done.
        this.chipItem.setTag(null);
        this.ivInstitution.setTag(null);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvInstitutionName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The BR ids are the ones that the setters below notify.
        if (6 == variableId) {
            setItem((ChooseInstitutionItem) variable);
        } else {
            // Any other variable id is refused, and the caller gets false.
            return false;
        }
        return true;
    }
}
