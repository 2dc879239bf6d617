/*
 * Data-binding class that pushes an IntegratorCreditCardViewModel's state into a credit-card
 * detail layout and sends user actions back to it. Changes are tracked in the dirtyFlags bitmask:
 * bit 1 for the state LiveData, bit 2 for the name-input LiveData, bit 4 for the model and bit 8
 * for a full refresh. setModel, onFieldChange and invalidateAll set bits and request a rebind.
 * executeBindings then reads and clears the mask under the lock, re-registers both LiveData
 * objects and updates only the views whose bits are set. Clicks return through
 * BindingClickListener to onClick with source id 1 or 2, and text edits return through
 * TagNameInputListener.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.model.Account;
import app.extensions.ImageBindingAdapter;
import callback.BindingClickListener;
import app.ui3.ViewExtensionsKt;
import integrator.IntegratorCreditCardViewModel;
import integrator.IntegratorCreditCardViewState;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.textview.MaterialTextView;

public class DetailItemBinding extends IntegratorCreditCardBinding implements BindingClickListener.ClickHandler {
   @Nullable
   private static final ViewDataBinding.IncludedLayouts sIncludes = null;
   /**
    * Maps ids of views that have no binding expressions to their slots in the bindings array, so
    * mapBindings still collects them.
    */
   @Nullable
   private static final SparseIntArray sViewsWithIds;
   @NonNull
   private final LinearLayout rootLayout;
   @NonNull
   private final MaterialButton btnSave;
   @NonNull
   private final AppCompatEditText tagNameInput;
   @NonNull
   private final View divider;
   @Nullable
   private final View.OnClickListener callback2;
   @Nullable
   private final View.OnClickListener callback1;
   /**
    * Passed to setTextWatcher during a full refresh, so each edit in tagNameInput is copied into
    * the state's name LiveData.
    */
   @NonNull
   private InverseBindingListener tagNameInputListener = new TagNameInputListener();
   /**
    * Starts at -1, with every bit set, until the constructor's invalidateAll narrows it to 8.
    */
   private long dirtyFlags = -1L;

   public DetailItemBinding(@NonNull DataBindingComponent component, @NonNull View view) {
      // mapBindings walks the inflated hierarchy into a 15-slot array, and the private constructor
      // picks views out of it by index.
      this(component, view, ViewDataBinding.mapBindings(component, view, 15, sIncludes, sViewsWithIds));
   }

   private DetailItemBinding(DataBindingComponent component, View rootView, Object[] bindings) {
      // The 2 is the number of observed LiveData slots, matching local ids 0 and 1 in
      // onFieldChange and updateLiveDataRegistration.
      super(component, rootView, 2,
            (Chip) bindings[8],
            (LinearLayout) bindings[6],
            (LinearLayout) bindings[14],
            (AppCompatImageView) bindings[2],
            (AppCompatTextView) bindings[7],
            (MaterialTextView) bindings[1],
            (MaterialTextView) bindings[13],
            (MaterialTextView) bindings[4],
            (MaterialTextView) bindings[11],
            (MaterialTextView) bindings[12],
            (MaterialTextView) bindings[3]);
      // Each claimed view's tag is cleared, removing the marker that mapBindings used to locate
      // it.
      this.chip.setTag(null);
      this.topLayout.setTag(null);
      this.iconImage.setTag(null);
      this.rootLayout = (LinearLayout) bindings[0];
      this.rootLayout.setTag(null);
      this.btnSave = (MaterialButton) bindings[10];
      this.btnSave.setTag(null);
      this.tagNameInput = (AppCompatEditText) bindings[5];
      this.tagNameInput.setTag(null);
      this.divider = (View) bindings[9];
      this.divider.setTag(null);
      this.titleText.setTag(null);
      this.summaryText.setTag(null);
      this.dueDateText.setTag(null);
      this.footerText.setTag(null);
      // Links this binding to its root view so the binding can later be retrieved from that view.
      this.setRootTag(rootView);
      // 1 and 2 are the source ids that onClick switches on: 2 leads to saveCreditCard and 1 to
      // showSelectedAccount.
      this.callback2 = new BindingClickListener(this, 2);
      this.callback1 = new BindingClickListener(this, 1);
      // Only bit 8 is set, but every mask in executeBindings includes bit 8, so the first pass
      // reads every LiveData value and fills every view.
      this.invalidateAll();
   }

   @Override
   public void invalidateAll() {
      synchronized (this) {
         // This assigns instead of OR-ing, because bit 8 alone already covers all the work that
         // the other bits select.
         this.dirtyFlags = 8L;
      }

      this.requestRebind();
   }

   @Override
   public boolean hasPendingBindings() {
      synchronized (this) {
         return this.dirtyFlags != 0L;
      }
   }

   private boolean onChangeViewModelData(LiveData<IntegratorCreditCardViewState> liveData, int fieldId) {
      // Only fieldId 0, a change to the whole value, marks bit 1; any other id returns false, and
      // no rebind follows.
      if (fieldId == 0) {
         synchronized (this) {
            this.dirtyFlags |= 1L;
         }

         return true;
      } else {
         return false;
      }
   }

   private boolean onChangeViewModelName(MutableLiveData<String> liveData, int fieldId) {
      if (fieldId == 0) {
         synchronized (this) {
            // Bit 2 appears only in the 15 mask, so a name change rewrites the input text but
            // leaves the labels and visibility alone.
            this.dirtyFlags |= 2L;
         }

         return true;
      } else {
         return false;
      }
   }

   @Override
   protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      // localFieldId is the slot given to updateLiveDataRegistration: 0 for the state LiveData and
      // 1 for the name LiveData.
      switch (localFieldId) {
         case 0:
            return this.onChangeViewModelData((LiveData<IntegratorCreditCardViewState>)object, fieldId);
         case 1:
            return this.onChangeViewModelName((MutableLiveData<String>)object, fieldId);
         default:
            return false;
      }
   }

   @Override
   public void setModel(@Nullable IntegratorCreditCardViewModel model) {
      // model is inherited from IntegratorCreditCardBinding; bit 4 makes the next pass fetch
      // getStateLiveData from the new model.
      this.model = model;
      synchronized (this) {
         this.dirtyFlags |= 4L;
      }

      // 12 is the same variable id that setVariable routes to setModel.
      this.notifyPropertyChanged(12);
      super.requestRebind();
   }

   @Override
   public final void onClick(int sourceId, View v) {
      // Source ids other than 1 and 2 do nothing, and a null model ignores both clicks.
      if (sourceId != 1) {
         if (sourceId == 2) {
            IntegratorCreditCardViewModel model = this.model;
            if (model != null) {
               model.saveCreditCard();
            }
         }
      } else {
         IntegratorCreditCardViewModel model = this.model;
         if (model != null) {
            model.showSelectedAccount();
         }
      }
   }

   @Override
   protected void executeBindings() {
      String imageUrl = null;
      boolean isIndicatorVisible = false;
      String creditCardNumber = null;
      String creditCardName = null;
      String accountName = null;
      String indicatorText = null;
      String tagName = null;
      // The mask is copied and reset under the lock, so changes that arrive during this pass set
      // fresh bits and schedule another pass.
      long dirtyFlags = 0L;
      synchronized(this) {
         dirtyFlags = this.dirtyFlags;
         this.dirtyFlags = 0L;
      }

      IntegratorCreditCardViewModel model = this.model;
      LiveData<IntegratorCreditCardViewState> data = null;
      IntegratorCreditCardViewState state = null;
      MutableLiveData<String> indicatorLiveData = null;
      boolean isAccountVisible = false;
      boolean isAccountEmpty = false;
      if ((15L & dirtyFlags) != 0L) {
         if (model != null) {
            data = model.getStateLiveData();
         }

         // This runs even when data is null, so slot 0 follows the current model's LiveData, or
         // holds none when there is no model.
         this.updateLiveDataRegistration(0, data);
         if (data != null) {
            state = data.getValue();
         }

         // 13 is bits 1, 4 and 8: the display fields are recomputed when the state, the model or
         // the whole binding changes, but not on a name edit, which sets only bit 2.
         if ((13L & dirtyFlags) != 0L) {
            Account account = null;
            if (state != null) {
               imageUrl = state.getImageUrl();
               indicatorText = state.getTextIndicator();
               isIndicatorVisible = state.getTextIndicatorVisible();
               creditCardNumber = state.getTextCreditCardNumber();
               creditCardName = state.getTextCreditCardName();
               account = state.getAccount();
            }

            // Exactly one of the two flags is true. The chip and divider show when an account is
            // set, and titleText shows otherwise; a null state counts as no account.
            isAccountVisible = account != null;
            isAccountEmpty = account == null;
            if (account != null) {
               accountName = account.getNome();
            }
         }

         // The name LiveData lives inside the state, so it is fetched again and re-registered in
         // slot 1 whenever any bit in 15 is set.
         if (state != null) {
            indicatorLiveData = state.getCreditCardNameInput();
         }

         this.updateLiveDataRegistration(1, indicatorLiveData);
         if (indicatorLiveData != null) {
            tagName = indicatorLiveData.getValue();
         }
      }

      if ((13L & dirtyFlags) != 0L) {
         TextViewBindingAdapter.setText(this.chip, accountName);
         ViewExtensionsKt.setVisible(this.chip, isAccountVisible);
         ImageBindingAdapter.loadImage(this.iconImage, imageUrl);
         ViewExtensionsKt.setVisible(this.divider, isAccountVisible);
         ViewExtensionsKt.setVisible(this.titleText, isAccountEmpty);
         TextViewBindingAdapter.setText(this.summaryText, indicatorText);
         ViewExtensionsKt.setVisible(this.summaryText, isIndicatorVisible);
         TextViewBindingAdapter.setText(this.dueDateText, creditCardNumber);
         TextViewBindingAdapter.setText(this.footerText, creditCardName);
      }

      // Listeners and the text watcher are attached only when bit 8 is set, so a data change does
      // not attach them again.
      if ((8L & dirtyFlags) != 0L) {
         this.topLayout.setOnClickListener(this.callback1);
         this.btnSave.setOnClickListener(this.callback2);
         TextViewBindingAdapter.setTextWatcher(this.tagNameInput, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, this.tagNameInputListener);
      }

      // The 15 mask includes bit 2. For example, typing updates the name LiveData, onFieldChange
      // sets bit 2, and this line writes the same text back, which the adapter's setText skips
      // when the text is unchanged.
      if ((15L & dirtyFlags) != 0L) {
         TextViewBindingAdapter.setText(this.tagNameInput, tagName);
      }

   }

   // Writes the edited tag name back into the view state's live data (two-way binding).
   private class TagNameInputListener implements InverseBindingListener {
      @Override
      public void onChange() {
         // Reads the current text of the input as a String to store.
         String textString = TextViewBindingAdapter.getTextString(DetailItemBinding.this.tagNameInput);
         IntegratorCreditCardViewModel viewModel = DetailItemBinding.this.model;
         boolean viewModelNotNull = viewModel != null;
         // Each null check simply ends the write-back, so edits made before a model, its state and
         // the name LiveData exist are not stored.
         if (viewModelNotNull) {
            LiveData<IntegratorCreditCardViewState> stateLiveData = viewModel.getStateLiveData();
            boolean stateLiveDataNotNull = stateLiveData != null;
            if (stateLiveDataNotNull) {
               IntegratorCreditCardViewState state = stateLiveData.getValue();
               boolean integratorCardViewStateNonNull = state != null;
               if (integratorCardViewStateNonNull) {
                  MutableLiveData<String> textLiveData = state.getCreditCardNameInput();
                  boolean textLiveDataNonNull = textLiveData != null;
                  if (textLiveDataNonNull) {
                     textLiveData.setValue(textString);
                  }
               }
            }
         }
      }
   }

   static {
      // Slots 11 to 14 are views without expressions that the constructor still passes to the
      // superclass by index.
      sViewsWithIds = new SparseIntArray();
      sViewsWithIds.put(R.id.text_title, 11);
      sViewsWithIds.put(R.id.text_type, 12);
      sViewsWithIds.put(R.id.text_extra_info, 13);
      sViewsWithIds.put(R.id.contentDescription, 14);
   }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The BR ids are the ones that the setters below notify.
        if (12 == variableId) {
            // The cast assumes that the caller passes an IntegratorCreditCardViewModel, or null,
            // for this id.
            setModel((IntegratorCreditCardViewModel) variable);
        } else {
            // Any other id returns false, telling the caller that this binding has no such
            // variable.
            return false;
        }
        return true;
    }
}
