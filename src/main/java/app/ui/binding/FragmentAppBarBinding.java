/*
 * Data-binding class for an activity shell made of a coordinator root, an app bar, a toolbar, a
 * fragment container and a progress view. It binds no expressions, so a bind pass only clears the
 * dirty flags. setViewModel stores the view model without marking anything dirty or requesting a
 * rebind, because no view here reads it.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.FragmentContainerView;

import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import integration.navigation.IntegratorViewModel;

public class FragmentAppBarBinding extends ActivityIntegratorBinding {

    private static final ViewDataBinding.IncludedLayouts includes = null;

    /**
     * Maps each view ID to its slot in the five-slot array built by mapBindings. Slot 0 is the
     * root CoordinatorLayout.
     */
    private static final SparseIntArray viewsWithIds;

    private long dirtyFlags;

    private final CoordinatorLayout rootLayout;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.appBarLayout, 1);
        sparseIntArray.put(R.id.toolbar, 2);
        sparseIntArray.put(R.id.contentNavFragment, 3);
        sparseIntArray.put(R.id.progress, 4);
    }

    public FragmentAppBarBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 5, includes, viewsWithIds));
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the only flag this class uses. It keeps hasPendingBindings true until the
            // requested pass runs executeBindings.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // 12 is this module's BR id of viewModel (as in ProductSubscriptionBindingImpl).
        if (12 == variableId) {
            setViewModel((IntegratorViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    protected boolean onFieldChange(int i10, Object obj, int i11) {
        return false;
    }

    @Override
    public void setViewModel(IntegratorViewModel viewModel) {
        this.viewModel = viewModel;
    }

    private FragmentAppBarBinding(DataBindingComponent component, View view, Object[] objArr) {
        super(component, view, 0, (AppBarLayout) objArr[1], (FragmentContainerView) objArr[3], (LanvatoProgressView) objArr[4], (MaterialToolbar) objArr[2]);
        // Starts at -1 so the binding reports pending work even before invalidateAll assigns its
        // value.
        this.dirtyFlags = -1L;
        this.rootLayout = (CoordinatorLayout) objArr[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }
}
