/*
 * Binds an age-confirmation screen to an AskAgeViewModel: setViewModel, or setVariable, stores the
 * model, marks a dirty bit and asks for a rebind. executeBindings later reads the model's LiveData
 * state to enable the positive button and toggle the input's error display. The LiveData is
 * registered in observer slot 0, so each new value reaches onFieldChange, which sets the data bit
 * and causes another pass. The dirty bits are read and cleared under the instance lock, so changes
 * that arrive during a pass set fresh bits for the next one.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;

import br.com.galdator.controller.R;

import askage.AskAgeViewModel;
import askage.AskAgeViewState;

/**
 * AgeConfirmationBinding - DataBinding para layout de confirmação de idade.
 */
public class AgeConfirmationBinding extends SyraZoBinding {
  /**
   * There are no included layouts. sViewsWithIds maps each id-only view to its slot in the array
   * that mapBindings fills. Slots 0 to 2 hold the scroll view, input layout and positive button,
   * which are found by their tags instead.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.labelImg, 3);
    sViewsWithIds.put(R.id.labelTitle, 4);
    sViewsWithIds.put(R.id.labelAskAge, 5);
    sViewsWithIds.put(R.id.labelBirthday, 6);
    sViewsWithIds.put(R.id.labelTermsResume, 7);
    sViewsWithIds.put(R.id.linearLayoutBtnProgress, 8);
    sViewsWithIds.put(R.id.progressBar, 9);
    sViewsWithIds.put(R.id.btnActionNegative, 10);
  }

  /* dirty flags
      flag 0 (0x1L): viewModel.data
      flag 1 (0x2L): viewModel
      flag 2 (0x4L): invalidate all
  */
  private long mDirtyFlags = -1L;

  public AgeConfirmationBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 11 is the size of the bindings array, slots 0 to 10, matching the highest index used in the
    // map and in the constructor below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
  }

  private AgeConfirmationBinding(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // The third argument is the number of observed-field slots this binding uses; slot 0 is the
    // LiveData registered in executeBindings.
    super(bindingComponent, root, 1
        , (com.google.android.material.button.MaterialButton) bindings[10]
        , (com.google.android.material.button.MaterialButton) bindings[2]
        , (com.google.android.material.textview.MaterialTextView) bindings[5]
        , (com.google.android.material.textfield.TextInputEditText) bindings[6]
        , (com.google.android.material.textfield.TextInputLayout) bindings[1]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[3]
        , (com.google.android.material.textview.MaterialTextView) bindings[7]
        , (com.google.android.material.textview.MaterialTextView) bindings[4]
        , (android.widget.LinearLayout) bindings[8]
        , (androidx.core.widget.NestedScrollView) bindings[0]
        , (android.widget.ProgressBar) bindings[9]
        );
    // Resets the tags on the three views that mapBindings located by tag.
    this.btnActionPositive.setTag(null);
    this.inputLayout.setTag(null);
    this.scrollView.setTag(null);
    setRootTag(root);
    // Sets the invalidate-all bit, so the first pass updates both views even with no view model
    // yet, leaving the button disabled and the error off.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigning rather than OR-ing is enough, because 0x4 alone makes every (dirtyFlags & 0x7L)
      // check in executeBindings true.
      mDirtyFlags = 0x4L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0)  {
        return true;
      }
    }
    return false;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeData((LiveData<AskAgeViewState>) variable, fieldId);
    }
    return false;
  }
  private boolean onChangeData(LiveData<AskAgeViewState> Data, int fieldId) {
    // Only fieldId 0 marks the data bit; any other id is ignored and reports no change.
    if (fieldId != 0) {
      return false;
    }
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    return true;
  }

  @Override
  public void setViewModel(@Nullable AskAgeViewModel viewModel) {
    this.mViewModel = viewModel;
    synchronized(this) {
      // 0x2 is within the 0x7 mask, so replacing the model re-registers its LiveData and re-reads
      // the state on the next pass.
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Snapshot and reset happen in one locked step, so a flag set by another thread after this
      // point survives for the next pass instead of being lost.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    AskAgeViewModel viewModel = this.mViewModel;
    boolean viewModelDataGetDataIsBtnEnable = false;
    boolean viewModelDataGetDataError = false;
    LiveData<AskAgeViewState> viewModelData = null;
    AskAgeViewState viewModelDataGetData = null;

    if ((dirtyFlags & 0x7L) != 0) {

        if (viewModel != null) {
          // read viewModel.data
          viewModelData = viewModel.getState();
        }
        // Passing null when there is no model drops any earlier registration in slot 0, so an old
        // model's LiveData stops triggering rebinds.
        updateLiveDataRegistration(0, viewModelData);

        if (viewModelData != null) {
          // read viewModel.data.getValue()
          viewModelDataGetData = viewModelData.getValue();
        }

        // With no model or no current value, both booleans stay false: the button is disabled and
        // the error display is off.
        if (viewModelDataGetData != null) {
          // read viewModel.data.getValue().isBtnEnable()
          viewModelDataGetDataIsBtnEnable = viewModelDataGetData.isBirthdateValid();
          // read viewModel.data.getValue().getError()
          viewModelDataGetDataError = viewModelDataGetData.isErrorEnabled();
        }
    }
    // Both views are always written together; any of the three bits triggers the update.
    if ((dirtyFlags & 0x7L) != 0) {
      this.btnActionPositive.setEnabled(viewModelDataGetDataIsBtnEnable);
      this.inputLayout.setErrorEnabled(viewModelDataGetDataError);
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The BR ids are the ones that the setters below notify.
    if (12 == variableId) {
      setViewModel((AskAgeViewModel) variable);
    } else {
      return false;
    }
    return true;
  }
}
