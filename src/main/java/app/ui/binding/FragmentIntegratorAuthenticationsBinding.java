/*
 * Exposes the authentications fragment's two buttons, title and subtitle labels, RecyclerView and
 * ShimmerLayout as typed final fields. It also declares three bindable variables: an
 * IntegratorAuthenticationAdapter, an IntegratorListAuthsViewState and an
 * IntegratorListAuthsViewModel. A concrete subclass implements the three setters and applies their
 * values to the views. bind supplies the default binding component and casts the result of
 * ViewDataBinding.bind for fragment_integrator_authentications.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.integration.nav.IntegratorListAuthsViewModel;
import app.integration.nav.IntegratorListAuthsViewState;

import britezo.adapter.IntegratorAuthenticationAdapter;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import io.supercharge.shimmerlayout.ShimmerLayout;

public abstract class FragmentIntegratorAuthenticationsBinding extends ViewDataBinding {

    @NonNull
    public final MaterialButton btnActionNegative;

    @NonNull
    public final MaterialButton btnActionPositive;

    @NonNull
    public final RecyclerView rvAuthentications;

    @NonNull
    public final ShimmerLayout shimmerLayout;

    @NonNull
    public final MaterialTextView labelTitle;

    @NonNull
    public final MaterialTextView labelSubtitle;

    /**
     * Set through setItem, which accepts null; it is the only one of the three variables with a
     * public getter here.
     */
    @Bindable
    protected IntegratorAuthenticationAdapter item;

    /**
     * This and authenticationAction are written only through their abstract setters, which accept
     * null; no getter is declared for either, so the subclass's rebind is their only reader.
     */
    @Bindable
    protected IntegratorListAuthsViewState authenticationStatus;

    @Bindable
    protected IntegratorListAuthsViewModel authenticationAction;

    /**
     * All six views arrive already resolved and become final fields, so replacing a view in the
     * layout means a new binding rather than reassignment.
     */
    protected FragmentIntegratorAuthenticationsBinding(Object _bindingComponent, View _root, int _localFieldCount, MaterialButton btnActionNegative, MaterialButton btnActionPositive, RecyclerView rvAuthentications, ShimmerLayout shimmerLayout, MaterialTextView labelTitle, MaterialTextView labelSubtitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btnActionNegative = btnActionNegative;
        this.btnActionPositive = btnActionPositive;
        this.rvAuthentications = rvAuthentications;
        this.shimmerLayout = shimmerLayout;
        this.labelTitle = labelTitle;
        this.labelSubtitle = labelSubtitle;
    }

    public abstract void setItem(@Nullable IntegratorAuthenticationAdapter item);

    public IntegratorAuthenticationAdapter getItem() {
        return item;
    }

    public abstract void setAuthenticationStatus(@Nullable IntegratorListAuthsViewState authenticationStatus);

    public abstract void setAuthenticationAction(@Nullable IntegratorListAuthsViewModel authenticationAction);

    @NonNull
    @Deprecated
    public static FragmentIntegratorAuthenticationsBinding bindWithLayout(@NonNull View view, @Nullable Object bindingComponent) {
        // Deprecated in favour of bind; it remains for callers that supply their own binding
        // component instead of the default one.
        return (FragmentIntegratorAuthenticationsBinding) ViewDataBinding.bind(bindingComponent, view, R.layout.fragment_integrator_authentications);
    }

    @NonNull
    public static FragmentIntegratorAuthenticationsBinding bind(@NonNull View view) {
        return bindWithLayout(view, DataBindingUtil.getDefaultComponent());
    }
}
