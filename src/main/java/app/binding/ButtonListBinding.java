/*
 * Concrete binding for the toolbar-list layout, adding a frame root and an action button. The
 * setters for the adapter and the view model each set a dirty bit under the object lock and
 * request a rebind. executeBindings then takes and clears the bits, and reapplies only what they
 * cover: the click listener on a full invalidation, and the RecyclerView adapter when the adapter
 * changed. A click on the action button goes through PositionClickListener back to onItemClick,
 * which reads the current view model and calls onSubscribeClicked.
 */
package app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.adapters2.ProductListAdapter;
import app.listeners2.PositionClickListener;
import app.di11.BR;
import app.di11.ViewIds;
import app.ui3.ViewExtensionsKt;
import app.viewmodel2.SubscriptionViewModel;

public class ButtonListBinding extends ToolbarListBinding implements PositionClickListener.ItemClickHandler {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the ids of views that have ids but no binding expressions to slots 3 to 6 of the array
     * that mapBindings builds. Slots 0 to 2 hold the tagged views.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(ViewIds.toolbar, 3);
        sViewsWithIds.put(ViewIds.toolbar_icon, 4);
        sViewsWithIds.put(ViewIds.toolbar_subtitle, 5);
        sViewsWithIds.put(ViewIds.toolbar_title, 6);
    }
    private final FrameLayout frameContainer;
    private final com.google.android.material.button.MaterialButton actionButton;
    private final android.view.View.OnClickListener clickListener;

    /**
     * Bit 0x1 marks a new adapter, 0x2 a new view model and 0x4 a full invalidation. The starting
     * value -1 sets every bit until the constructor's invalidateAll replaces it with 0x4.
     */
    private long mDirtyFlags = -1;

    public ButtonListBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ButtonListBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                , (com.google.android.material.textview.MaterialTextView) bindings[6]
                , (com.google.android.material.textview.MaterialTextView) bindings[5]
                , (com.google.android.material.appbar.MaterialToolbar) bindings[3]
                , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        );

        this.frameContainer = (FrameLayout) bindings[0];
        this.frameContainer.setTag(null);
        this.actionButton = (com.google.android.material.button.MaterialButton) bindings[2];
        this.actionButton.setTag(null);
        this.recyclerView.setTag(null);
        setRootTag(root);
        // Callback id 1 is passed back to onItemClick, which ignores it because this layout has a
        // single clickable view.
        this.clickListener = new PositionClickListener(
                this, 1
        );
        invalidateAll();
    }

    /**
     * Replaces the flags with 0x4 alone. Both masks in executeBindings include 0x4, so a full
     * invalidation reattaches the listener and rebinds the adapter.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        if (BR.itemModel == variableId) {
            setItemModel((ProductListAdapter) variable);
        } else if (BR.viewModel == variableId) {
            setViewModel((SubscriptionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, because the binding observes no LiveData or observable fields; this
        // matches the localFieldCount of 0 passed to the superclass.
        return false;
    }

    @Override
    public void setItemModel(ProductListAdapter ItemModel) {
        this.itemModel = ItemModel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.itemModel);
        super.requestRebind();
    }

    @Override
    public void setViewModel(SubscriptionViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // The bits are read and cleared in one locked step. A setter that runs during this pass
        // therefore sets fresh bits and triggers another pass, and its change is not lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ProductListAdapter ItemModel = this.itemModel;

        if ((dirtyFlags & 0x4L) != 0) {
            this.actionButton.setOnClickListener(this.clickListener);
        }
        // Mask 0x5 means the adapter changed or the binding was fully invalidated. A view-model
        // change alone (0x2) updates nothing here, because the view model is only read when a
        // click happens.
        if ((dirtyFlags & 0x5L) != 0) {
            ViewExtensionsKt.bindAdapter(this.recyclerView, ItemModel);
        }
    }

    @Override
    public final void onItemClick(int callbackId, android.view.View view) {
        SubscriptionViewModel viewModel = this.viewModel;

        if (viewModel != null) {
            viewModel.onSubscribeClicked();
        }
    }
}
