/*
 * Drives a reconnect panel from a view model through data binding. It observes the view model's
 * state LiveData and writes the state's logo, description, title and loading flag into the views.
 * A change only sets bits in mDirtyFlags and requests a rebind: bit 1 for a new state value, 2 for
 * a new view model, 4 for a full invalidation. executeBindings later takes and clears those bits
 * and decides what to write. Clicks on the button and the subtitle come back through onClick with
 * an index and go to the current view model.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.integration.reconnect.IntegratorReconnectAuthViewState;
import app.integration.reconnect.ReconnectAuthViewModel;
import app.extensions.ImageBindingAdapter;
import callback.BindingClickListener;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public class FieldsPanelBinding extends IntegratorReconnectBinding implements BindingClickListener.ClickHandler {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps three view IDs to slots 6 to 8 of the array mapBindings fills; the constructor reads
     * each slot as a specific view type.
     */
    private static final SparseIntArray sViewsWithIds;
    /**
     * Built once with indices 2 and 1; onClick routes by that index, and executeBindings attaches
     * both only when bit 4 is set.
     */
    private final View.OnClickListener mCallback2;
    private final View.OnClickListener mCallback1;
    private long mDirtyFlags;

    /**
     * The 1 passed to super reserves one observed slot, later used for the state LiveData. The six
     * setTag(null) calls clear the tag on each view executeBindings writes to. mDirtyFlags starts
     * at -1, but invalidateAll replaces it with 4, scheduling the first full bind.
     */
    private FieldsPanelBinding(@NonNull DataBindingComponent dataBindingComponent, @NonNull View view, @NonNull Object[] objArr) {
        super(dataBindingComponent, view, 1, (MaterialButton) objArr[5], (ConstraintLayout) objArr[0], (AppCompatImageView) objArr[1], (MaterialTextView) objArr[7], (MaterialTextView) objArr[4], (MaterialTextView) objArr[8], (RecyclerView) objArr[6], (MaterialTextView) objArr[3], (MaterialTextView) objArr[2]);
        this.mDirtyFlags = -1L;
        this.button.setTag(null);
        this.layout.setTag(null);
        this.icon.setTag(null);
        this.subtitle.setTag(null);
        this.label.setTag(null);
        this.footer.setTag(null);
        setRootTag(view);
        this.mCallback2 = new BindingClickListener(this, 2);
        this.mCallback1 = new BindingClickListener(this, 1);
        invalidateAll();
    }

    /**
     * mapBindings walks the view tree into a nine-element array, indices 0 to 8, which the private
     * constructor casts into the superclass's view fields.
     */
    public FieldsPanelBinding(DataBindingComponent dataBindingComponent, View view) {
        this(dataBindingComponent, view, ViewDataBinding.mapBindings(dataBindingComponent, view, 9, sIncludes, sViewsWithIds));
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.recycler_fields, 6);
        sViewsWithIds.put(R.id.label_info, 7);
        sViewsWithIds.put(R.id.label_terms, 8);
    }

    /**
     * Only field id 0 sets bit 1; any other id is ignored and reported as no change, so no rebind
     * follows.
     */
    private boolean onDataChanged(LiveData<IntegratorReconnectAuthViewState> liveData, int i) {
        if (i != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 12 is this module's BR id of viewModel, the id setViewModel notifies.
        if (12 == variableId) {
            setViewModel((app.integration.reconnect.ReconnectAuthViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int variableId, @Nullable Object object, int i) {
        switch (variableId) {
            case 0:
                return onDataChanged((LiveData) object, i);
            default:
                return false;
        }
    }

    /**
     * Assigning 4 instead of OR-ing drops bits 1 and 2, which loses nothing. 4 also passes the & 7
     * test, so state is reread and every view is written, plus the listeners.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0L;
        }
    }

    /**
     * Bit 2 makes the next executeBindings call getState() on the new model and move the LiveData
     * registration to that state.
     */
    @Override
    public void setViewModel(@Nullable ReconnectAuthViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    /**
     * Index 1 comes from the subtitle's listener and index 2 from the button's; with no view model
     * set, a click does nothing.
     */
    @Override
    public final void onClick(int index, View view) {
        ReconnectAuthViewModel reconnectAuthViewModel;
        switch (index) {
            case 1:
                reconnectAuthViewModel = this.mViewModel;
                if (reconnectAuthViewModel != null) {
                    reconnectAuthViewModel.showCredentialsInfo();
                    return;
                }
                return;
            case 2:
                reconnectAuthViewModel = this.mViewModel;
                if (reconnectAuthViewModel != null) {
                    reconnectAuthViewModel.onReconnectPressed();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Snapshots and clears the bits in one locked step, so a change arriving mid-bind sets fresh
     * bits for another pass. Example: after setViewModel alone the flags are 2; 2 & 7 is non-zero,
     * so the views are updated, but listeners are skipped because bit 4 is clear.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags;
        IntegratorReconnectAuthViewState viewState;
        String logoUrl;
        boolean loading;
        int layoutVisibility;
        String titleText;
        String title = null;
        synchronized (this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        ReconnectAuthViewModel reconnectAuthViewModel = this.mViewModel;
        long stateFlags = dirtyFlags & 7;
        String description;
        if (stateFlags != 0) {
            LiveData<IntegratorReconnectAuthViewState> state;
            // A null view model yields a null state, and registering null in slot 0 stops
            // observing any earlier LiveData.
            if (reconnectAuthViewModel != null) {
                state = reconnectAuthViewModel.getState();
            } else {
                state = null;
            }
            updateLiveDataRegistration(0, state);
            viewState = state != null ? state.getValue() : null;
            // With no state value, the texts and logo URL stay null and loading is false, so the
            // panel is shown with empty content.
            if (viewState != null) {
                boolean isLoading = viewState.isLoading();
                description = viewState.getDescription();
                logoUrl = viewState.getLogoUrl();
                title = viewState.getTitle();
                loading = isLoading;
            } else {
                description = null;
                logoUrl = null;
                loading = false;
            }
            if (stateFlags != 0) {
                if (loading) {
                    dirtyFlags = 16 | dirtyFlags;
                } else {
                    dirtyFlags = 8 | dirtyFlags;
                }
            }
            // the layout is hidden while loading
            layoutVisibility = loading ? 8 : 0;
            titleText = title;
        } else {
            description = null;
            layoutVisibility = 0;
            logoUrl = null;
            titleText = null;
        }
        if ((dirtyFlags & 4) != 0) {
            this.button.setOnClickListener(this.mCallback2);
            this.subtitle.setOnClickListener(this.mCallback1);
        }
        // Visibility 8 is View.GONE and 0 is View.VISIBLE.
        if ((dirtyFlags & 7) != 0) {
            this.layout.setVisibility(layoutVisibility);
            ImageBindingAdapter.loadImage(this.icon, logoUrl);
            TextViewBindingAdapter.setText(this.label, description);
            TextViewBindingAdapter.setText(this.footer, titleText);
        }
    }
}
