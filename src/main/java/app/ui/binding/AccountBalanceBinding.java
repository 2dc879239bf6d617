/*
 * Binds an account-balance screen's views to an AccountConverterPresenter through Android data
 * binding. Seven ObservableFields read from the presenter are registered in slots 0–6. When one of
 * them reports a change, onFieldChange sets that slot's bit in dirtyFlags. The framework later
 * calls executeBindings, which recomputes only the values whose bits are set and pushes them into
 * texts, an image URL and three visibilities. Three buttons get BindingClickListener instances
 * that call back into onClick, which forwards each click to whichever presenter is current. After
 * construction, each access to the dirtyFlags field happens under the binding's own lock.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.extensions.ImageBindingAdapter;
import app.nubank.converter.AccountConverterPresenter;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import callback.BindingClickListener;

public class AccountBalanceBinding extends NubankAccountFragmentBinding implements BindingClickListener.ClickHandler {
  /**
   * No include tags are mapped through mapBindings; the account item at slot 10 is wrapped in its
   * own binding in the constructor instead.
   */
  private static final ViewDataBinding.IncludedLayouts includes = null;
  
  /**
   * Maps view ids that carry no binding tag to their slots in the bindings array. The static block
   * fills slots 10–14, which the constructor casts to the matching widget types.
   */
  private static final SparseIntArray viewIdValues = new SparseIntArray();
  
  /**
   * Bit layout: 0x1–0x40 are observable slots 0–6, 0x80 is the presenter variable and 0x100 is a
   * full refresh. The field starts with every bit set, and the constructor's invalidateAll
   * replaces that with 0x100.
   */
  private long dirtyFlags = -1L;
  
  private final LinearLayout rootLayout2;
  
  /**
   * Each listener carries a source id (listener1 is 1, listener2 is 2, listener3 is 3) that
   * onClick uses to pick a presenter method; executeBindings attaches them to the back, save and
   * cancel buttons in that order.
   */
  private final View.OnClickListener listener2;
  
  private final View.OnClickListener listener3;
  
  private final View.OnClickListener listener1;
  
  static {
    viewIdValues.put(R.id.contentAccount, 10);
    viewIdValues.put(R.id.labelTitle, 11);
    viewIdValues.put(R.id.labelAccountBalance, 12);
    viewIdValues.put(R.id.labelQuestion, 13);
    viewIdValues.put(R.id.viewDividerAccount, 14);
  }
  
  public AccountBalanceBinding(DataBindingComponent bindingComponent, View root) {
    // Maps 15 slots from the inflated tree: the layout's binding tags fill slots 0–9 and the ids
    // in viewIdValues fill 10–14.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 15, includes, viewIdValues));
  }
  
  private AccountBalanceBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 7 tells the base class how many observable slots to track, matching cases 0–6 in
    // onFieldChange. Slot 10 is wrapped in an AccountItemBinding only when that view exists;
    // otherwise null is passed.
    super(bindingComponent, root, 7, (MaterialButton)bindings[6], (MaterialButton)bindings[7], (MaterialButton)bindings[9], bindings[10] != null ? AccountItemBinding.bind((View)bindings[10]) : null, (AppCompatImageView)bindings[1], (MaterialTextView)bindings[12], (MaterialTextView)bindings[4], (MaterialTextView)bindings[3], (MaterialTextView)bindings[2], (MaterialTextView)bindings[13], (MaterialTextView)bindings[11], (LinearLayout)bindings[8], (ConstraintLayout)bindings[5], (View)bindings[14]);
    // Clears the binding tags left on the views from inflation; the root LinearLayout gets the
    // same treatment below.
    this.backButton.setTag(null);
    this.saveButton.setTag(null);
    this.cancelButton.setTag(null);
    this.logo.setTag(null);
    this.balanceValue.setTag(null);
    this.nameLabel.setTag(null);
    this.nameValue.setTag(null);
    this.container.setTag(null);
    this.rootLayout.setTag(null);
    this.rootLayout2 = (LinearLayout)bindings[0];
    this.rootLayout2.setTag(null);
    // Stores this binding on the root view so the data binding framework can look it up from that
    // view.
    setRootTag(root);
    this.listener2 = new BindingClickListener(this, 2);
    this.listener3 = new BindingClickListener(this, 3);
    this.listener1 = new BindingClickListener(this, 1);
    // Must run after the listeners exist: it marks the full-refresh bit, so the first
    // executeBindings sets every view and attaches the click listeners.
    invalidateAll();
  }
  
  @Override
  public void invalidateAll() {
    synchronized (this) {
      // Assigns rather than ORs, because 0x100 is inside every mask executeBindings tests, so one
      // pass refreshes all views and reattaches the listeners.
      this.dirtyFlags = 256L;
    } 
    requestRebind();
  }
  
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // localFieldId is the slot given to updateRegistration in executeBindings. Each slot has its
    // own dirty bit, and an unknown slot returns false so no rebind is scheduled.
    switch (localFieldId) {
      case 0:
        return onChangeViewModelTitle((ObservableField)object, fieldId);
      case 1:
        return onChangeViewModelBalance((ObservableField)object, fieldId);
      case 2:
        return onChangeViewModelQuestion((ObservableField)object, fieldId);
      case 3:
        return onChangeViewModelVisible((ObservableField)object, fieldId);
      case 4:
        return onChangeViewModelFlag((ObservableField)object, fieldId);
      case 5:
        return onChangeViewModelHidden((ObservableField)object, fieldId);
      case 6:
        return onChangeViewModelSubtitle((ObservableField)object, fieldId);
    } 
    return false;
  }
  
  private boolean onChangeViewModelFlag(ObservableField<Boolean> ViewModelFlag, int fieldId) {
    // Only fieldId 0, the whole-value change an ObservableField reports when set, marks the slot
    // dirty. Returning true tells the base class to schedule a rebind; the other handlers below
    // follow the same pattern with their own bit.
    if (fieldId != 0)
      return false; 
    synchronized (this) {
      this.dirtyFlags |= 0x10L;
      return true;
    } 
  }
  
  private boolean onChangeViewModelBalance(ObservableField<Integer> ViewModelBalance, int fieldId) {
    if (fieldId != 0)
      return false; 
    synchronized (this) {
      this.dirtyFlags |= 0x2L;
      return true;
    } 
  }
  
  private boolean onChangeViewModelQuestion(ObservableField<String> ViewModelQuestion, int fieldId) {
    if (fieldId != 0)
      return false; 
    synchronized (this) {
      this.dirtyFlags |= 0x4L;
      return true;
    } 
  }
  
  private boolean onChangeViewModelHidden(ObservableField<Boolean> ViewModelHidden, int fieldId) {
    if (fieldId != 0)
      return false; 
    synchronized (this) {
      this.dirtyFlags |= 0x20L;
      return true;
    } 
  }
  
  private boolean onChangeViewModelVisible(ObservableField<Boolean> ViewModelVisible, int fieldId) {
    if (fieldId != 0)
      return false; 
    synchronized (this) {
      this.dirtyFlags |= 0x8L;
      return true;
    } 
  }
  
  private boolean onChangeViewModelSubtitle(ObservableField<String> ViewModelSubtitle, int fieldId) {
    if (fieldId != 0)
      return false; 
    synchronized (this) {
      this.dirtyFlags |= 0x40L;
      return true;
    } 
  }
  
  private boolean onChangeViewModelTitle(ObservableField<String> ViewModelTitle, int fieldId) {
    if (fieldId != 0)
      return false; 
    synchronized (this) {
      this.dirtyFlags |= 0x1L;
      return true;
    } 
  }
  
  @Override
  public void setViewModel(AccountConverterPresenter viewModel) {
    this.mViewModel = viewModel;
    synchronized (this) {
      // The 0x80 bit is inside every per-field mask, so the next pass fetches each ObservableField
      // from the new presenter and moves its registration there.
      this.dirtyFlags |= 0x80L;
    } 
    // 8 is the property id for the presenter, the same id setVariable accepts.
    notifyPropertyChanged(8);
    super.requestRebind();
  }
  
  @Override
  public final void onClick(int sourceId, View callbackArg_0) {
    // A null presenter makes the click do nothing, and any source id other than 1, 2 or 3 is
    // ignored.
    if (sourceId == 1) {
      AccountConverterPresenter viewModel = this.mViewModel;
      if (viewModel != null)
        viewModel.onNoButtonPressed(); 
    } else if (sourceId == 2) {
      AccountConverterPresenter viewModel = this.mViewModel;
      if (viewModel != null)
        viewModel.onNextPressed(); 
    } else if (sourceId == 3) {
      AccountConverterPresenter viewModel = this.mViewModel;
      if (viewModel != null)
        viewModel.onConfirmPressed(); 
    } 
  }
  
  @Override
  protected void executeBindings() {
    long dirtyFlags;
    // Taking a copy and clearing the field under the lock means a change that arrives during the
    // pass sets fresh bits and schedules another pass instead of being lost.
    synchronized (this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0L;
    } 
    AccountConverterPresenter viewModel = this.mViewModel;
    String viewModelTitleGet = null;
    int viewModelBalanceGet = 0;
    String viewModelQuestionGet = null;
    int viewModelVisibleVisibility = 0;
    int viewModelFlagVisibility = 0;
    int viewModelHiddenVisibility = 0;
    String viewModelSubtitleGet = null;
    // 511 covers all nine bits 0x1–0x100. Each inner mask joins a field's own bit with 0x80 and
    // 0x100; for example 0x181 is slot 0 plus presenter plus refresh. If only slot 1 changed, the
    // value is 0x2, so only the balance block and the nameValue update below run.
    if ((511L & dirtyFlags) != 0L) {
      if ((dirtyFlags & 0x181L) != 0L) {
        ObservableField<String> viewModelTitle = null;
        if (viewModel != null)
          viewModelTitle = viewModel.getName2(); 
        // updateRegistration points slot 0's listener at the field just read, or drops it when
        // that field is null, so later changes keep reaching onFieldChange.
        updateRegistration(0, viewModelTitle);
        if (viewModelTitle != null)
          viewModelTitleGet = viewModelTitle.get(); 
      } 
      if ((dirtyFlags & 0x182L) != 0L) {
        ObservableField<Integer> viewModelBalance = null;
        if (viewModel != null)
          viewModelBalance = viewModel.getAccountTypeLabel(); 
        updateRegistration(1, viewModelBalance);
        // A null field or null value unboxes to 0.
        Integer viewModelBalanceValue = (viewModelBalance != null) ? viewModelBalance.get() : null;
        viewModelBalanceGet = ViewDataBinding.safeUnbox(viewModelBalanceValue);
      } 
      if ((dirtyFlags & 0x184L) != 0L) {
        ObservableField<String> viewModelQuestion = null;
        if (viewModel != null)
          viewModelQuestion = viewModel.getBalance2(); 
        updateRegistration(2, viewModelQuestion);
        if (viewModelQuestion != null)
          viewModelQuestionGet = viewModelQuestion.get(); 
      } 
      if ((dirtyFlags & 0x188L) != 0L) {
        ObservableField<Boolean> viewModelVisible = null;
        if (viewModel != null)
          viewModelVisible = viewModel.getLinked(); 
        updateRegistration(3, viewModelVisible);
        // A null field or value unboxes to false, which maps to 8 (View.GONE) below; true gives 0
        // (View.VISIBLE).
        Boolean viewModelVisibleValue = (viewModelVisible != null) ? viewModelVisible.get() : null;
        boolean viewModelVisibleGet = ViewDataBinding.safeUnbox(viewModelVisibleValue);
        if ((dirtyFlags & 0x188L) != 0L) {
          if (viewModelVisibleGet) {
            dirtyFlags |= 0x400L;
          } else {
            dirtyFlags |= 0x200L;
          } 
        }
        if (!viewModelVisibleGet) {
          viewModelVisibleVisibility = 8;
        } else {
          viewModelVisibleVisibility = 0;
        } 
      } 
      if ((dirtyFlags & 0x190L) != 0L) {
        ObservableField<Boolean> viewModelFlag = null;
        if (viewModel != null)
          viewModelFlag = viewModel.getUnlinked(); 
        updateRegistration(4, viewModelFlag);
        Boolean viewModelFlagValue = (viewModelFlag != null) ? viewModelFlag.get() : null;
        boolean viewModelFlagGet = ViewDataBinding.safeUnbox(viewModelFlagValue);
        if ((dirtyFlags & 0x190L) != 0L) {
          if (viewModelFlagGet) {
            dirtyFlags |= 0x4000L;
          } else {
            dirtyFlags |= 0x2000L;
          } 
        }
        if (!viewModelFlagGet) {
          viewModelFlagVisibility = 8;
        } else {
          viewModelFlagVisibility = 0;
        } 
      } 
      if ((dirtyFlags & 0x1a0L) != 0L) {
        ObservableField<Boolean> viewModelHidden = null;
        if (viewModel != null)
          viewModelHidden = viewModel.getChangeVisible(); 
        updateRegistration(5, viewModelHidden);
        Boolean viewModelHiddenValue = (viewModelHidden != null) ? viewModelHidden.get() : null;
        boolean viewModelHiddenGet = ViewDataBinding.safeUnbox(viewModelHiddenValue);
        if ((dirtyFlags & 0x1a0L) != 0L) {
          if (viewModelHiddenGet) {
            dirtyFlags |= 0x1000L;
          } else {
            dirtyFlags |= 0x800L;
          } 
        }
        // Same mapping as the other two flags: true shows cancelButton, false removes it from the
        // layout.
        if (viewModelHiddenGet) {
          viewModelHiddenVisibility = 0;
        } else {
          viewModelHiddenVisibility = 8;
        } 
      } 
      if ((dirtyFlags & 0x1c0L) != 0L) {
        ObservableField<String> viewModelSubtitle = null;
        if (viewModel != null)
          viewModelSubtitle = viewModel.getLogoUrl2(); 
        updateRegistration(6, viewModelSubtitle);
        if (viewModelSubtitle != null)
          viewModelSubtitleGet = viewModelSubtitle.get(); 
      } 
    } 
    // Listeners are attached only on a full refresh. onClick reads mViewModel at click time, so a
    // presenter swap needs no reattachment.
    if ((256L & dirtyFlags) != 0L) {
      this.backButton.setOnClickListener(this.listener1);
      this.saveButton.setOnClickListener(this.listener2);
      this.cancelButton.setOnClickListener(this.listener3);
    } 
    // Each view mask equals the mask of the block that computed its value. A view is touched only
    // when that value was recomputed; for example 416 is 0x1A0, the slot 5 bit plus presenter and
    // refresh.
    if ((416L & dirtyFlags) != 0L)
      this.cancelButton.setVisibility(viewModelHiddenVisibility); 
    if ((448L & dirtyFlags) != 0L)
      ImageBindingAdapter.setImageUrl(this.logo, viewModelSubtitleGet); 
    if ((388L & dirtyFlags) != 0L)
      TextViewBindingAdapter.setText(this.balanceValue, viewModelQuestionGet); 
    if ((385L & dirtyFlags) != 0L)
      TextViewBindingAdapter.setText(this.nameLabel, viewModelTitleGet); 
    // Uses TextView's int overload, which treats the value as a string resource id.
    if ((386L & dirtyFlags) != 0L)
      this.nameValue.setText(viewModelBalanceGet); 
    if ((400L & dirtyFlags) != 0L)
      this.container.setVisibility(viewModelFlagVisibility); 
    if ((392L & dirtyFlags) != 0L)
      this.rootLayout.setVisibility(viewModelVisibleVisibility); 
  }
  
  @Override
  public boolean hasPendingBindings() {
    synchronized (this) {
      // True while any dirty bit is set, including the 0x100 left by invalidateAll until the first
      // pass clears it.
      if (this.dirtyFlags != 0L)
        return true; 
      return false;
    } 
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The BR ids are the ones that the setters below notify.
    if (8 == variableId) {
      setViewModel((AccountConverterPresenter) variable);
    } else {
      // Returning false tells the caller that this layout has no variable with that id.
      return false;
    }
    return true;
  }
}
