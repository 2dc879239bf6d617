package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import app.navigation2.TermsEmailViewModel;

import br.com.galdator.controller.R;

/**
 * Generated implementation. Dirty bits: 0x1 means the state LiveData changed, 0x2 means the view
 * model was replaced, and 0x4 means a full rebind was requested by invalidateAll().
 */
public class FragmentTermsEmailBindingImpl extends FragmentTermsEmailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        // Maps view IDs to slots in the bindings array. Slots 0 to 2 are absent here: the root and
        // the two TextInputLayouts are the tagged views cleared in the constructor.
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.labelImg, 3);
        viewsWithIds.put(R.id.labelTitle, 4);
        viewsWithIds.put(R.id.labelEmailParents, 5);
        viewsWithIds.put(R.id.labelEmailParents2, 6);
        viewsWithIds.put(R.id.labelName, 7);
        viewsWithIds.put(R.id.labelEmail, 8);
        viewsWithIds.put(R.id.linearLayoutBtnProgress, 9);
        viewsWithIds.put(R.id.btnActionPositive, 10);
        viewsWithIds.put(R.id.progressBar, 11);
        viewsWithIds.put(R.id.btnActionNegative, 12);
    }
    @NonNull
    private final androidx.core.widget.NestedScrollView mboundView0;

    /**
     * Starts with every bit set until the constructor's invalidateAll() call replaces it with 4L.
     */
    private long mDirtyFlags = -1L;
    public FragmentTermsEmailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The 13 covers slots 0 to 12 and must stay one above the highest slot in viewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, includes, viewsWithIds));
    }
    private FragmentTermsEmailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: one observed object, the state LiveData at local field
        // 0.
        super(bindingComponent, root, 1
            , (com.google.android.material.button.MaterialButton) bindings[12]
            , (com.google.android.material.button.MaterialButton) bindings[10]
            , (com.google.android.material.textfield.TextInputEditText) bindings[8]
            , (com.google.android.material.textfield.TextInputLayout) bindings[2]
            , (com.google.android.material.textview.MaterialTextView) bindings[5]
            , (com.google.android.material.textview.MaterialTextView) bindings[6]
            , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
            , (com.google.android.material.textfield.TextInputEditText) bindings[7]
            , (com.google.android.material.textfield.TextInputLayout) bindings[1]
            , (com.google.android.material.textview.MaterialTextView) bindings[4]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ProgressBar) bindings[11]
            );
        // These two layouts plus the root fill slots 1, 2 and 0, the ones without an ID mapping.
        this.inputLayoutEmailParents.setTag(null);
        this.inputLayoutName.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. executeBindings() treats every bit in 0x7 the same, so replacing
                // pending 0x1 or 0x2 bits with 4L loses nothing.
                mDirtyFlags = 4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Returns true while any bit is pending, including before the first executeBindings() after
            // construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    private boolean onChangeData(LiveData<app.navigation2.TermsEmailViewState> Data, int fieldId) {
        // Only fieldId 0 marks the state dirty. Any other field ID is ignored and returns false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(@Nullable TermsEmailViewModel ViewModel) {
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only observed field, matching the count of 1 passed to super and
        // the updateLiveDataRegistration(0, ...) call in executeBindings().
        switch (localFieldId) {
            case 0 :
                return onChangeData((LiveData<app.navigation2.TermsEmailViewState>) object, fieldId);
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Flags are read and cleared under the lock. A change arriving during the rebind then sets
        // fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        androidx.lifecycle.LiveData<app.navigation2.TermsEmailViewState> dataGetState = null;
        boolean dataGetStateEmailError = false;
        boolean dataNameError = false;
        app.navigation2.TermsEmailViewState dataGetStateGet = null;
        app.navigation2.TermsEmailViewModel viewModel = this.viewModel;

        // Any of the three bits triggers a full re-read. For example, setViewModel sets 0x2, and
        // 0x2 & 0x7 = 2, so the state is fetched again.
        if ((dirtyFlags & 0x7L) != 0) {

                if (viewModel != null) {
                    // read viewModel.getState()
                    dataGetState = viewModel.getState();
                }
                // Called even when dataGetState is null, since the view model or its state may be
                // absent.
                updateLiveDataRegistration(0, dataGetState);


                if (dataGetState != null) {
                    // read the current value of viewModel.getState()
                    dataGetStateGet = dataGetState.getValue();
                }


                // A null view model, a null LiveData or a null current value leaves both flags
                // false.
                if (dataGetStateGet != null) {
                    dataGetStateEmailError = dataGetStateGet.isEmailErrorEnabled();
                    dataNameError = dataGetStateGet.isNameErrorEnabled();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // With both flags false, error display is switched off on both layouts.
            this.inputLayoutEmailParents.setErrorEnabled(dataGetStateEmailError);
            this.inputLayoutName.setErrorEnabled(dataNameError);
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.getState()
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The BR ids are the ones that the setters below notify.
        if (12 == variableId) {
            setViewModel((TermsEmailViewModel) variable);
        } else {
            return false;
        }
        return true;
    }
}
