/*
 * Data binding implementation for a marketing setting row with a title, a description and a
 * switch, all taken from a MarketingSettingItem. Setting the item marks it dirty and requests a
 * rebind, and executeBindings then copies the texts and the checked state onto the views. Clicking
 * anywhere on the row forwards a click to the switch.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.contacts.MarketingSettingItem;

import androidx.databinding.adapters.CompoundButtonBindingAdapter;

import callback.BindingClickListener;

public class SwitchItemBinding extends MarketingSettingsItemBinding implements BindingClickListener.Listener {
@Nullable
private static final ViewDataBinding.IncludedLayouts sIncludes;

/**
 * This is null because no view here is found by plain id; mapBindings fills all four slots, the
 * root included, from the layout's bound views.
 */
@Nullable
private static final SparseIntArray sViewsWithIds;

@NonNull
private final ConstraintLayout mboundView0;

@NonNull
private final View.OnClickListener mCallback1;

/**
 * Bit 0 (0x1) marks the item and bit 1 (0x2) a full invalidation. The constructor's invalidateAll
 * replaces the initial -1.
 */
private long dirtyFlags = -1L;

static {
  sIncludes = null;
  sViewsWithIds = null;
}

public SwitchItemBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
private SwitchItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (com.google.android.material.textview.MaterialTextView) bindings[2]
        , (com.google.android.material.switchmaterial.SwitchMaterial) bindings[3]
        , (com.google.android.material.textview.MaterialTextView) bindings[1]
        );
    this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.mboundView0.setTag(null);
    this.textTitle.setTag(null);
    this.switchEnabled.setTag(null);
    this.textDescription.setTag(null);
    setRootTag(root);
    // The listener uses source id 1 and is attached to the row's root, not to the switch, during
    // the first binding pass.
    this.mCallback1 = new BindingClickListener(this, 1);
    invalidateAll();
}

@Override
public void invalidateAll() {
    synchronized(this) {
            dirtyFlags = 0x2L;
    }
    requestRebind();
}

@Override
public boolean hasPendingBindings() {
    synchronized(this) {
        {
            return dirtyFlags != 0;
        }
    }
}

@Override
protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
      return false;
  }

@Override
public void setViewModel(@Nullable final MarketingSettingItem ViewModel) {
    this.viewModel = ViewModel;
    synchronized(this) {
        this.dirtyFlags = dirtyFlags | (1L << 0);
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

@Override
protected void executeBindings() {
  long dirtyFlags = 0;
  synchronized(this) {
    dirtyFlags = this.dirtyFlags;
    this.dirtyFlags = 0;
  }
  final MarketingSettingItem viewModel = this.viewModel;
  int viewModelTitle = 0;
  int viewModelSubtitle = 0;
  boolean viewModelIsChecked = false;
  // Mask 0x3 covers the item bit and the invalidation bit, so the texts and the checked state
  // refresh after setViewModel or invalidateAll. With a null item, the title and subtitle
  // resources stay 0 and the switch is unchecked.
  if ((dirtyFlags & 0x3L) != 0) {
    {
      // read viewModel.title
      viewModelTitle = ((viewModel) != (null) ? (viewModel.getTitle()) : 0);
      // read viewModel.subtitle
      viewModelSubtitle = ((viewModel) != (null) ? (viewModel.getSubtitle()) : 0);
      // read viewModel.isChecked
      viewModelIsChecked = ((viewModel) != (null) ? (viewModel.isChecked()) : false);
    }
  }
  // Only a full invalidation reattaches the row listener. After setViewModel alone the flags are
  // 0x1, and 0x1 & 0x2 is 0, so this block is skipped.
  if ((dirtyFlags & 0x2L) != 0) {
    this.mboundView0.setOnClickListener(mCallback1);
  }
  if ((dirtyFlags & 0x3L) != 0) {
    this.textTitle.setText(viewModelTitle);
    CompoundButtonBindingAdapter.setChecked(this.switchEnabled, viewModelIsChecked);
    this.textDescription.setText(viewModelSubtitle);
  }
}
@Override
public final void _internalCallbackOnClick(final int sourceId , final View callbackArg_0) {
  final CompoundButton switchEnabled = this.switchEnabled;
  // switchEnabled != null

  final boolean switchEnabledJavaLangObjectNull = (switchEnabled) != (null);
  if (switchEnabledJavaLangObjectNull) {

    // performClick on the switch toggles it and runs its own click handling, so a tap on the row
    // behaves like a tap on the switch.
    switchEnabled.performClick();
  }
}

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The BR ids are the ones that the setters below notify.
        if (6 == variableId) {
            setViewModel((MarketingSettingItem) variable);
        } else {
            return false;
        }
        return true;
    }
}
