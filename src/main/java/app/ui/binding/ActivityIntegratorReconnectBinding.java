/*
 * Holds typed references to the reconnect screen's app bar, toolbar and two nested bindings, and a
 * bindable ReconnectAuthViewModel that a concrete subclass applies to the views through
 * setViewModel. Callers get an instance from bind, which supplies the default binding component to
 * bindWithLayout; that method casts the result of ViewDataBinding.bind for the
 * activity_integrator_reconnect layout.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.integration.reconnect.ReconnectAuthViewModel;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

public abstract class ActivityIntegratorReconnectBinding extends ViewDataBinding {

    @NonNull
    public final AppBarLayout appBar;

    @NonNull
    public final IntegratorReconnectBinding actionBar;

    @NonNull
    public final IntegratorReconnectShimmerBinding headerLayout;

    @NonNull
    public final MaterialToolbar toolbar;

    /**
     * Read by the concrete subclass when it rebinds, and set only through setViewModel, which
     * accepts null.
     */
    @Bindable
    protected ReconnectAuthViewModel viewModel;

    /**
     * The views arrive already resolved and are stored as final fields, so they stay fixed for the
     * life of the binding; the local field count is passed straight to ViewDataBinding.
     */
    protected ActivityIntegratorReconnectBinding(Object _bindingComponent, View _root, int _localFieldCount, AppBarLayout appBar, IntegratorReconnectBinding actionBar, IntegratorReconnectShimmerBinding headerLayout, MaterialToolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appBar = appBar;
        this.actionBar = actionBar;
        this.headerLayout = headerLayout;
        this.toolbar = toolbar;
    }

    public abstract void setViewModel(@Nullable ReconnectAuthViewModel viewModel);

    @NonNull
    @Deprecated
    public static ActivityIntegratorReconnectBinding bindWithLayout(@NonNull View view, @Nullable Object bindingComponent) {
        // Marked deprecated, so new callers should use bind; this method remains the path for
        // callers that pass their own binding component.
        return (ActivityIntegratorReconnectBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.activity_integrator_reconnect);
    }

    @NonNull
    public static ActivityIntegratorReconnectBinding bind(@NonNull View view) {
        return bindWithLayout(view, DataBindingUtil.getDefaultComponent());
    }
}
