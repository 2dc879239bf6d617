/*
 * Binds an integrator authentication screen. The view model's state LiveData supplies a logo URL,
 * a title and a description, and a subtitle click asks the view model to show credentials info.
 * The LiveData is registered in observable slot 0 during executeBindings, so each new value comes
 * back through onFieldChange, sets dirty bit 1 and schedules another bind. setViewModel sets bit 2
 * and invalidateAll sets bit 4. executeBindings reads and clears all bits under the object's lock
 * before it touches any view.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.extensions.ImageBindingAdapter;
import app.integrator.connect.IntegratorConnectAuthViewModel;
import app.integrator.connect.IntegratorConnectAuthViewState;

import br.com.galdator.controller.R;

import callback.BindingClickListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public class ProviderFieldsBinding extends FragmentIntegratorAuthenticationBinding implements BindingClickListener.ClickHandler {

    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Slots 6 to 11 are found by view ID. Slots 0 to 5 hold the root scroll view, the constraint
     * root, the icon and three text views.
     */
    private static final SparseIntArray sViewsWithIds;

    private final View.OnClickListener clickListener;

    private long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.cpf_provider, 6);
        sViewsWithIds.put(R.id.recycler_fields, 7);
        sViewsWithIds.put(R.id.label_info, 8);
        sViewsWithIds.put(R.id.divider1, 9);
        sViewsWithIds.put(R.id.label_terms, 10);
        sViewsWithIds.put(R.id.button_positive, 11);
    }

    public ProviderFieldsBinding(DataBindingComponent component, View view) {
        this(component, view, ViewDataBinding.mapBindings(component, view, 12, sIncludes, sViewsWithIds));
    }

    /**
     * Only change id 0 from the state LiveData marks bit 1. Any other id returns false, so no
     * rebind is scheduled.
     */
    private boolean onChangeViewModelData(LiveData<IntegratorConnectAuthViewState> liveData, int i10) {
        if (i10 != 0) {
            return false;
        }
        synchronized (this) {
            this.mDirtyFlags |= 1;
        }
        return true;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 4 passes both masks in executeBindings (4 & 7 = 4 and 4 & 4 = 4), so a full
            // invalidation rebinds the state and also attaches the subtitle listener.
            this.mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public void setViewModel(IntegratorConnectAuthViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.mDirtyFlags |= 2;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    public final void onClick(int i10, View view) {
        // The click id is ignored because only one listener, with id 1, exists. Without a view
        // model the click does nothing.
        IntegratorConnectAuthViewModel viewModel = this.viewModel;
        boolean z10 = viewModel != null;
        if (z10) {
            viewModel.showCredentialsInfo();
        }
    }

    @Override
    protected void executeBindings() {
        long j10;
        synchronized (this) {
            j10 = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }
        IntegratorConnectAuthViewModel viewModel = this.viewModel;
        String str4 = null;
        String str5 = null;
        String str6 = null;
        // Example: setViewModel leaves the flags at 2. Since 2 & 7 = 2, the state LiveData is
        // fetched again and re-registered, while 2 & 4 = 0 keeps the existing listener.
        if ((7 & j10) != 0) {
            LiveData<IntegratorConnectAuthViewState> liveData;
            if (viewModel != null) {
                liveData = viewModel.getState();
            } else {
                liveData = null;
            }
            // With no view model the LiveData is null, so registering it stops observing slot 0,
            // and the three texts below then bind as null.
            updateLiveDataRegistration(0, liveData);
            IntegratorConnectAuthViewState integratorConnectAuthViewState;
            if (liveData != null) {
                // Only the current value is read. If the LiveData has no value yet, the logo,
                // title and description stay null.
                integratorConnectAuthViewState = liveData.getValue();
            } else {
                integratorConnectAuthViewState = null;
            }
            if (integratorConnectAuthViewState != null) {
                str6 = integratorConnectAuthViewState.getDescription();
                str4 = integratorConnectAuthViewState.getLogoUrl();
                str5 = integratorConnectAuthViewState.getTitle();
            }
        }
        if ((j10 & 4) != 0) {
            this.tvSubtitle.setOnClickListener(this.clickListener);
        }
        if ((j10 & 7) != 0) {
            ImageBindingAdapter.setImageUrl(this.ivIcon, str4);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvTitle, str5);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvMessage, str6);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    private ProviderFieldsBinding(DataBindingComponent component, View view, Object[] objArr) {
        // The third argument, 1, gives the base class one observable slot, which holds the state
        // LiveData. Slot 6 is wrapped in CpfQuestionBinding only when that view was found;
        // otherwise null is passed.
        super(component, view, 1, (MaterialButton) objArr[11], objArr[6] != null ? CpfQuestionBinding.bind((View) objArr[6]) : null, (View) objArr[9], (AppCompatImageView) objArr[2], (MaterialTextView) objArr[8], (MaterialTextView) objArr[5], (MaterialTextView) objArr[10], (ConstraintLayout) objArr[1], (RecyclerView) objArr[7], (NestedScrollView) objArr[0], (MaterialTextView) objArr[4], (MaterialTextView) objArr[3]);
        this.mDirtyFlags = -1L;
        this.ivIcon.setTag(null);
        this.tvSubtitle.setTag(null);
        this.constraintRoot.setTag(null);
        this.scrollContent.setTag(null);
        this.tvMessage.setTag(null);
        this.tvTitle.setTag(null);
        setRootTag(view);
        this.clickListener = new BindingClickListener(this, 1);
        invalidateAll();
    }

    @Override
    protected boolean onFieldChange(int i10, Object obj, int i11) {
        if (i10 != 0) {
            return false;
        }
        // Slot 0 is the only observed field, so every other slot returns false.
        return onChangeViewModelData((LiveData) obj, i11);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The BR ids are the ones that the setters below notify.
        if (12 == variableId) {
            setViewModel((IntegratorConnectAuthViewModel) variable);
        } else {
            return false;
        }
        return true;
    }
}
