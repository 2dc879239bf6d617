/*
 * Data binding implementation for the reconnect-authentication screen: it wraps a coordinator
 * layout whose card includes two layouts, and forwards one ReconnectAuthViewModel to both included
 * bindings. setViewModel, and changes reported by either include, set bits in dirtyFlags and
 * request a rebind. executeBindings takes and clears those bits under the lock, pushes the view
 * model to the includes when the view-model or full-rebind bit is set, and then always runs the
 * includes' own pending bindings. hasPendingBindings also consults both includes, so pending work
 * in either one keeps this binding pending.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import app.integration.reconnect.ReconnectAuthViewModel;

import br.com.galdator.controller.R;
import app.res.ViewIds;

import com.google.android.material.card.MaterialCardView;

public class IntegratorReconnectBinding2
        extends
            ActivityIntegratorReconnectBinding {

    /**
     * Describes the includes in the card: slot 1 hosts two included layouts, stored at binding
     * indexes 2 and 3.
     */
    private static final ViewDataBinding.IncludedLayouts includedLayouts;
    private static final SparseIntArray viewIdMap;

    static {
        // Six slots: 0 the root, 1 the card, 2 and 3 the includes, and 4 and 5 views found by id
        // through viewIdMap.
        includedLayouts =
                new ViewDataBinding.IncludedLayouts(6);
        includedLayouts.setIncludes(1, 
                new String[] {"content_integrator_reconnect", "content_integrator_reconnect_shimmer"},
                new int[] {2, 3},
                new int[] {R.layout.content_integrator_reconnect,
                        R.layout.content_integrator_reconnect_shimmer});
        // Maps ids of views that have no binding expressions to their slots, so mapBindings
        // records the app bar at 4 and the toolbar at 5.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(ViewIds.appBarLayout, 4);
        viewIdMap.put(ViewIds.toolbar, 5);
    }
    /**
     * Both are used only to clear their tags in the constructor.
     */
    private final CoordinatorLayout coordinatorLayout;
    private final MaterialCardView cardView;
    /**
     * Starts with every bit set. invalidateAll() in the constructor replaces this with the full-rebind bit
     * 0x8.
     */
    private long dirtyFlags = -1;
    public IntegratorReconnectBinding2(DataBindingComponent bindingComponent, @NonNull View root) {
            // mapBindings walks the view tree once and fills the six-slot array that the private
            // constructor unpacks.
            this(bindingComponent, root, mapBindings(bindingComponent, root, 6, includedLayouts, viewIdMap));
    }
    private IntegratorReconnectBinding2(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // The 2 is the local field count: field 0 tracks the reconnect include and field 1 the
            // shimmer include, matching onFieldChange.
            super(bindingComponent, root, 2
            , (com.google.android.material.appbar.AppBarLayout) bindings[4]
            , (app.ui.binding.IntegratorReconnectBinding) bindings[2]
            , (app.ui.binding.IntegratorReconnectShimmerBinding) bindings[3]
            , (com.google.android.material.appbar.MaterialToolbar) bindings[5]
            );
        // Marks the includes as contained, so a rebind they request is routed through this
        // binding.
        setContainedBinding(actionBar);
        setContainedBinding(headerLayout);
        this.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clearing the tag removes the binding marker that mapBindings read from the layout.
        this.coordinatorLayout.setTag(null);
        this.cardView = (com.google.android.material.card.MaterialCardView) bindings[1];
        this.cardView.setTag(null);
        // setRootTag stores this binding on the root, so later bind lookups on that view return
        // it.
        setRootTag(root);
        // Marks everything dirty and schedules the first bind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
                synchronized(this) {
                        // 0x8 lies inside the 0xc mask, so the first pass hands the view model to
                        // both includes.
                        dirtyFlags = 0x8L;
                }
        // The includes are invalidated too, because executeBindingsOn below only runs work that is
        // already pending in them.
        actionBar.invalidateAll();
        headerLayout.invalidateAll();
        requestRebind();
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
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // Local ids come from the field count given to the superclass; any other id is ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeReconnect((app.ui.binding.IntegratorReconnectBinding) variable, fieldId);
            case 1 :
                return onChangeReconnectShimmer((app.ui.binding.IntegratorReconnectShimmerBinding) variable, fieldId);
        }
        return false;
    }
    private boolean onChangeReconnect(app.ui.binding.IntegratorReconnectBinding ReconnectBinding, int fieldId) {
            // fieldId 0 is the catch-all change of the include as a whole; property-level changes
            // return false.
            if (fieldId == 0) {
            synchronized(this) {
                        // Bits 0x1 and 0x2 are outside the 0xc mask in executeBindings(). They only make hasPendingBindings()
                        // report pending work, and executeBindings() then runs the includes.
                        dirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeReconnectShimmer(app.ui.binding.IntegratorReconnectShimmerBinding ReconnectShimmerBinding, int fieldId) {
            if (fieldId == 0) {
            synchronized(this) {
                        dirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        // The owner is passed to both includes, so observable data inside them uses the same
        // lifecycle.
        super.setLifecycleOwner(lifecycleOwner);
        this.actionBar.setLifecycleOwner(lifecycleOwner);
        this.headerLayout.setLifecycleOwner(lifecycleOwner);
    }

    /**
     * Sets the variable value
     */
    @Override
    public void setViewModel(@Nullable ReconnectAuthViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            // 0x4 lies in the 0xc mask, so the next pass hands the new model to both includes.
            dirtyFlags |= 0x4L;
        }
        // Notifies observers of this binding that variable 12 changed.
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and clear under the lock, so changes that arrive during the pass set fresh
            // bits and schedule another pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        ReconnectAuthViewModel viewModel = this.viewModel;
        // 0xc covers 0x4 and 0x8; for example, flags of 0x1 alone skip this and only run the
        // includes' own bindings.
        if ((dirtyFlags & 0xcL) != 0) {
            actionBar.setViewModel(viewModel);
            headerLayout.setViewModel(viewModel);
        }
        // batch executions
        ViewDataBinding.executeBindingsOn(actionBar);
        ViewDataBinding.executeBindingsOn(headerLayout);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // An include with pending work also makes this binding report pending.
        if (actionBar.hasPendingBindings()) {
            return true;
        }
        if (headerLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }
}
