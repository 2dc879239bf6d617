/*
 * Data binding implementation for a home screen layout that declares no variables. The constructor
 * maps the layout's views into an array and hands four of them to the base binding. The binding
 * logic only tracks whether a rebind is pending, and because executeBindings sets no view
 * property, a rebind just clears the dirty flag.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.com.galdator.controller.R;

public class HomeScreenBinding extends BaseHomeScreenBinding {
@Nullable
private static final ViewDataBinding.IncludedLayouts sIncludes;

@NonNull
private static final SparseIntArray sViewsWithIds;

@NonNull
private final NestedScrollView mboundView0;

private long dirtyFlags = -1L;

static {
  sIncludes = null;
  sViewsWithIds = new SparseIntArray();
  // Each entry maps a view id to its slot in the array that mapBindings fills. Slot 0 holds the
  // root, so five slots are requested, and slots 1 to 4 are passed to the base constructor.
  sViewsWithIds.put(R.id.tvOnHomeScreenTitle, 1);
  sViewsWithIds.put(R.id.imgCardPreview, 2);
  sViewsWithIds.put(R.id.tvExplanationBody, 3);
  sViewsWithIds.put(R.id.button_positive, 4);
}

public HomeScreenBinding(@Nullable final DataBindingComponent bindingComponent, @NonNull final View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
  }
private HomeScreenBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0, (com.google.android.material.button.MaterialButton) bindings[4]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[2]
        , (com.google.android.material.textview.MaterialTextView) bindings[3]
        , (com.google.android.material.textview.MaterialTextView) bindings[1]
        );
    this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
}

@Override
public void invalidateAll() {
    synchronized(this) {
            // A single bit marks the whole binding as stale. The constructor calls this method, so
            // the initial -1 is replaced before any binding runs.
            dirtyFlags = 0x1L;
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
public boolean setVariable(int variableId, @Nullable Object variable) {
    // The layout declares no variables, so none is ever set.
    return false;
}

@Override
protected void executeBindings() {
  synchronized(this) {
    this.dirtyFlags = 0;
  }
}
}
