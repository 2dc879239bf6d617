/*
 * Data-binding implementation for a dialog layout whose only bound behaviour is showing the
 * shimmer container while the reconnect view model's state reports loading. The constructor maps
 * the inflated tree into a ten-slot array, hands the slots to the parent class, then calls
 * invalidateAll so the first executeBindings treats every input as stale. setViewModel and
 * LiveData changes arriving through onFieldChange each set a bit in mDirtyFlags and request a
 * rebind. executeBindings takes and clears those bits under the lock, rereads the state,
 * re-registers the LiveData observer and sets the container's visibility.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.com.galdator.controller.R;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class ContinueDialogBinding extends IntegratorReconnectShimmerBinding {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    sIncludes = null;
    // Maps each plain child id to its slot in the bindings array; slots 0 and 1 are not listed
    // here and are the ones the constructor reads as the shimmer layout and the shimmer container.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.text_title, 2);
    sViewsWithIds.put(R.id.text_description, 3);
    sViewsWithIds.put(R.id.input_layout, 4);
    sViewsWithIds.put(R.id.input_layout2, 5);
    sViewsWithIds.put(R.id.label_info, 6);
    sViewsWithIds.put(R.id.label_info_question, 7);
    sViewsWithIds.put(R.id.check_accept, 8);
    sViewsWithIds.put(R.id.button_positive, 9);
  }

  @NonNull
  private final ShimmerLayout shimmerLayout;

  public ContinueDialogBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // 10 is the size of the slot array, covering indexes 0 to 9 read by the private constructor.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
  }
  private ContinueDialogBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 1 is the count of observable local fields, matching the single LiveData registered at
    // slot 0 in executeBindings; the order of the cast slots must follow the parent constructor's
    // parameter order.
    super(bindingComponent, root, 1
        , (android.view.View) bindings[9], (android.view.View) bindings[8], (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
        , (android.view.View) bindings[4], (android.view.View) bindings[5], (android.view.View) bindings[6]
        , (android.view.View) bindings[7], (android.view.View) bindings[3], (android.view.View) bindings[2]
        );
    // Clearing the tags used for mapping leaves these views untagged; setRootTag then ties this
    // binding to the root view before the first rebind is requested.
    this.shimmerContainer.setTag(null);
    this.shimmerLayout = (io.supercharge.shimmerlayout.ShimmerLayout) bindings[0];
    this.shimmerLayout.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Assigns rather than ORs: bit 0x4 alone is enough to mark everything stale, since
        // executeBindings tests the whole 0x7 mask.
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
  public void setViewModel(@Nullable app.integration.reconnect.ReconnectAuthViewModel ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    // Notifies observers of this binding that the viewModel variable changed, then schedules a
    // rebind so the visibility follows the new model.
    notifyPropertyChanged(12);
    super.requestRebind();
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
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        // Slot 0 is the state LiveData registered in executeBindings; no other slot is observed,
        // so any other id reports no change.
        return onChangeData((androidx.lifecycle.LiveData<app.integration.reconnect.IntegratorReconnectAuthViewState>) object, fieldId);
    }
    return false;
  }
  private boolean onChangeData(androidx.lifecycle.LiveData<app.integration.reconnect.IntegratorReconnectAuthViewState> Data, int fieldId) {
    // fieldId 0 is the whole-value change id that a LiveData value update reports; it marks the
    // state bit 0x1 so the next pass rereads isLoading.
    if (fieldId == 0) {
      synchronized(this) {
          mDirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Reading and zeroing the flags under the lock means a change arriving during the rest of this
    // method sets fresh bits and triggers another pass instead of being lost.
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    androidx.lifecycle.LiveData<app.integration.reconnect.IntegratorReconnectAuthViewState> dataGetDataData = null;
    app.integration.reconnect.IntegratorReconnectAuthViewState dataData = null;
    boolean dataIsLoading = false;
    app.integration.reconnect.ReconnectAuthViewModel viewModel = this.viewModel;
    int booleanToInt = 0;

    if ((dirtyFlags & 0x7L) != 0) {

        if (viewModel != null) {
          dataGetDataData = viewModel.getState();
        }
        // Called even when the model or its LiveData is null, so the registration at slot 0 always
        // tracks the current model's state rather than an old one.
        updateLiveDataRegistration(0, dataGetDataData);

        if (dataGetDataData != null) {
          dataData = dataGetDataData.getValue();
        }

        if (dataData != null) {
          dataIsLoading = dataData.isLoading();
        }
        if((dirtyFlags & 0x7L) != 0) {
            if(dataIsLoading) {
                    dirtyFlags |= 0x10L;
            }
            else {
                    dirtyFlags |= 0x8L;
            }
        }
        // Example: a state with isLoading true gives VISIBLE; a null model, a null LiveData or a
        // null value leaves dataIsLoading false and gives GONE.
        booleanToInt = ((dataIsLoading) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
    }
    if ((dirtyFlags & 0x7L) != 0) {
        this.shimmerContainer.setVisibility(booleanToInt);
    }
  }
  // Bit 0x1: state LiveData, 0x2: view model, 0x4: invalidate all
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
