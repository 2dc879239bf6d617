/*
 * Data binding implementation for an authentications list screen that switches between a
 * RecyclerView and a shimmer placeholder. Three variables feed it: a view state, an adapter and an
 * action handler, and each setter stores its value, sets a dirty bit and requests a rebind.
 * executeBindings installs click listeners on the first pass, applies texts and visibility when
 * the state changes, and binds the adapter when it changes. Button clicks pass through
 * BindingClickListener ids 1 and 2 to onClick, which forwards to the current action handler if one
 * is set.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import app.integration.nav.IntegratorListAuthsViewState;
import app.ui3.ViewExtensionsKt;

import britezo.adapter.IntegratorAuthenticationAdapter;

public class LoadingShimmerBinding
        extends
            FragmentIntegratorAuthenticationsBinding implements callback.BindingClickListener.ClickHandler {

    /**
     * No include or id maps are passed to mapBindings; slots 8 and 9 are instead bound below with
     * BankItemBinding.bind when present.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final android.util.SparseIntArray viewIdMap = null;
    private final androidx.constraintlayout.widget.ConstraintLayout root;
    private final android.widget.LinearLayout recyclerList;
    @Nullable
    private final app.ui.binding.BankItemBinding includeFirst;
    @Nullable
    private final app.ui.binding.BankItemBinding includeSecond;
    /**
     * Created once in the constructor; each passes its own source id to onClick.
     */
    @NonNull
    private final android.view.View.OnClickListener onClickRetry;
    @NonNull
    private final android.view.View.OnClickListener onClickCancel;
    /**
     * Starts as all ones until invalidateAll sets it to the first-pass bit 0x8.
     */
    private long dirtyFlags = -1;
    public LoadingShimmerBinding(DataBindingComponent bindingComponent, @NonNull View root) {
            // Ten slots: 0 the root, 1 and 2 two text views, 3 the shimmer, 4 a linear container,
            // 5 the list, 6 and 7 two buttons, 8 and 9 the included rows.
            this(bindingComponent, root, mapBindings(bindingComponent, root, 10, includedLayouts, viewIdMap));
    }
    private LoadingShimmerBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
            // A local field count of 0 means the binding observes nothing, which is why
            // onFieldChange always returns false.
            super(bindingComponent, root, 0
            , (com.google.android.material.button.MaterialButton) bindings[7]
            , (com.google.android.material.button.MaterialButton) bindings[6]
            , (androidx.recyclerview.widget.RecyclerView) bindings[5]
            , (io.supercharge.shimmerlayout.ShimmerLayout) bindings[3]
            , (com.google.android.material.textview.MaterialTextView) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[1]
            );
        // Clearing each tag removes the binding marker that mapBindings read.
        this.btnActionNegative.setTag(null);
        this.btnActionPositive.setTag(null);
        this.root = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.root.setTag(null);
        this.recyclerList = (android.widget.LinearLayout) bindings[4];
        this.recyclerList.setTag(null);
        // Each included row is bound only if its view exists in the layout; otherwise the field
        // stays null.
        this.includeFirst = bindings[8] != null ? app.ui.binding.BankItemBinding.bind((android.view.View) bindings[8]) : null;
        this.includeSecond = bindings[9] != null ? app.ui.binding.BankItemBinding.bind((android.view.View) bindings[9]) : null;
        this.rvAuthentications.setTag(null);
        this.shimmerLayout.setTag(null);
        this.labelTitle.setTag(null);
        this.labelSubtitle.setTag(null);
        setRootTag(root);
        // Ids 1 and 2 select the branch in onClick: 1 for the positive button, 2 for the negative
        // one, as wired in executeBindings.
        this.onClickRetry = new callback.BindingClickListener(this, 1);
        this.onClickCancel = new callback.BindingClickListener(this, 2);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
                synchronized(this) {
                        // 0x8 falls inside every mask in executeBindings(), so the first pass installs
                        // listeners, state and adapter.
                        dirtyFlags = 0x8L;
                }
                requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
        // No observable fields are tracked, so there is nothing to react to.
        return false;
    }

    @Override
    public void setItem(IntegratorAuthenticationAdapter ViewModel) {
        this.item = ViewModel;
        synchronized(this) {
            // 0x2 falls inside 0xa, so the next pass rebinds only the adapter.
            dirtyFlags |= 0x2L;
        }
        // Notifies observers that variable 1, the item, changed.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Sets the variable value
     */
    @Override
    public void setAuthenticationAction(app.integration.nav.IntegratorListAuthsViewModel ActionListener) {
        this.authenticationAction = ActionListener;
        synchronized(this) {
            // Bit 0x4 is in no mask in executeBindings(). The listener is read at click time, so changing it
            // needs no rebind.
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setAuthenticationStatus(app.integration.nav.IntegratorListAuthsViewState State) {
        this.authenticationStatus = State;
        synchronized(this) {
            // 0x1 falls inside 0x9, so the next pass refreshes texts and visibility from the
            // state.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(13);
        super.requestRebind();
    }

    @Override
    public final void onClick(int sourceId, android.view.View callbackArg_0) {
        // sourceId comes from the listener created for each button.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                app.integration.nav.IntegratorListAuthsViewModel actionListener = authenticationAction;
                // actionListener != null
                boolean actionListenerJavaLangObjectNull = false;
                actionListenerJavaLangObjectNull = (actionListener) != (null);
                if (actionListenerJavaLangObjectNull) {
                    // With no handler set, the click does nothing.
                    actionListener.onContinueClicked();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                app.integration.nav.IntegratorListAuthsViewModel actionListener = authenticationAction;
                // actionListener != null
                boolean actionListenerJavaLangObjectNull = false;
                actionListenerJavaLangObjectNull = (actionListener) != (null);
                if (actionListenerJavaLangObjectNull) {
                    actionListener.onNewAuthenticationClicked();
                }
                break;
            }
        }
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Bits are taken and cleared under the lock, so a setter racing with this pass
            // schedules another one.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        IntegratorListAuthsViewState state = this.authenticationStatus;
        IntegratorAuthenticationAdapter item = this.item;
        // state.isEnabledButton()
        boolean stateActionsVisible = false;
        // state.isLoading()
        boolean stateLoading = false;
        // state != null ? state.getTextNewAuthentication() : 0
        int stateNegativeButtonText = 0;
        // state != null ? state.getTextTitle() : 0
        int stateTitle = 0;
        // state != null ? state.getTextDescription() : 0
        int stateSubtitle = 0;

        // Values are read only when bit 0x1 or 0x8 is set; otherwise the locals keep their
        // defaults and are not used.
        if ((dirtyFlags & 0x9L) != 0) {
            if (state != null) {
                stateActionsVisible = state.isEnabledButton();
                stateLoading = state.isLoading();
                stateNegativeButtonText = state.getTextNewAuthentication();
                stateTitle = state.getTextTitle();
                stateSubtitle = state.getTextDescription();
            }
        }

        // Listeners are installed only on the first pass, since the listener objects never change.
        if ((dirtyFlags & 0x8L) != 0) {
            this.btnActionNegative.setOnClickListener(onClickCancel);
            this.btnActionPositive.setOnClickListener(onClickRetry);
        }
        // With a null state the defaults apply: both buttons are hidden, the list is shown, the
        // shimmer is hidden, and the texts are left as they were.
        if ((dirtyFlags & 0x9L) != 0) {
            // setText with an int treats it as a string resource id, so it is skipped for a null
            // state instead of passing 0.
            if (state != null) {
                this.btnActionNegative.setText(stateNegativeButtonText);
            }
            // Both buttons share one visibility flag.
            ViewExtensionsKt.setVisible(this.btnActionNegative, stateActionsVisible);
            ViewExtensionsKt.setVisible(this.btnActionPositive, stateActionsVisible);
            // the list is shown only while not loading, the shimmer only while loading
            ViewExtensionsKt.setVisible(this.rvAuthentications, !stateLoading);
            ViewExtensionsKt.setVisible(this.shimmerLayout, stateLoading);
            if (state != null) {
                this.labelTitle.setText(stateTitle);
                this.labelSubtitle.setText(stateSubtitle);
            }
        }
        // 0xa covers an adapter change and the first pass; a state change alone leaves the adapter
        // in place.
        if ((dirtyFlags & 0xaL) != 0) {
            ViewExtensionsKt.bindAdapter(this.rvAuthentications, item);
        }
    }
    @Override
    public boolean hasPendingBindings() {
        // Only this binding's own bits count; the included rows are not consulted.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The BR ids are the ones that the setters below notify.
        if (1 == variableId) {
            setItem((IntegratorAuthenticationAdapter) variable);
        } else if (12 == variableId) {
            setAuthenticationAction((app.integration.nav.IntegratorListAuthsViewModel) variable);
        } else if (13 == variableId) {
            setAuthenticationStatus((app.integration.nav.IntegratorListAuthsViewState) variable);
        } else {
            // Unknown ids return false, so the caller knows this layout has no such variable.
            return false;
        }
        return true;
    }
}
