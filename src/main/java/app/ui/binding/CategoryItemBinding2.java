/*
 * Binds a category list row to an IntegrationCategory: setViewModel stores the item, marks dirty
 * bit 0x1 and requests a rebind. executeBindings then writes the category's default name into
 * subtitleText. No observable fields are registered, so the text changes only when a new item is
 * set or all bindings are invalidated. The dirty bits are copied and cleared under the instance
 * lock before any view is touched.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import br.com.galdator.controller.R;

import integration2.IntegrationCategory;

/**
 * CategoryItemBinding2 - DataBinding para item de categoria secundário.
 */
public class CategoryItemBinding2 extends CategoryItemBinding {
  /**
   * The map assigns the six id-only views to slots 2 to 7; slot 0 is the root layout and slot 1
   * the subtitle text, both located by tag.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.circleNubank, 2);
    sViewsWithIds.put(R.id.contentCategory, 3);
    sViewsWithIds.put(R.id.ivCategory, 4);
    sViewsWithIds.put(R.id.tvCategoryName, 5);
    sViewsWithIds.put(R.id.cpCategory, 6);
    sViewsWithIds.put(R.id.ivCategoryAction, 7);
  }

  @NonNull
  private final android.widget.LinearLayout rootLayout;

  /* dirty flags
      flag 0 (0x1L): viewModel
      flag 1 (0x2L): invalidate all
  */
  private long mDirtyFlags = -1L;

  public CategoryItemBinding2(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 8 is the size of the bindings array, slots 0 to 7, as read by the constructor below.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
  }

  private CategoryItemBinding2(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Zero observed-field slots, which is why onFieldChange below can always return false.
    super(bindingComponent, root, 0
        , (android.view.View) bindings[2]
        , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
        , (com.google.android.material.chip.Chip) bindings[6]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[4]
        , (androidx.appcompat.widget.AppCompatImageView) bindings[7]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[5]
        , (androidx.appcompat.widget.AppCompatTextView) bindings[1]
        );
    // The root LinearLayout is kept here because the parent constructor receives only the seven
    // inner views.
    this.rootLayout = (android.widget.LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.subtitleText.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x2 falls inside the 0x3 mask, so the next pass rewrites the subtitle even when no item
      // has been set.
      mDirtyFlags = 0x2L;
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
    return false ;
  }

  @Override
  public void setViewModel(@Nullable IntegrationCategory viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(6);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // The snapshot is taken and cleared under the lock, so a setViewModel call arriving mid-pass
      // leaves its bit for the next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    IntegrationCategory viewModel = this.viewModel;
    String viewModelGetCategoryDefaultName = null;

    if ((dirtyFlags & 0x3L) != 0) {

        // A null item leaves the name null, which is then written to the view rather than keeping
        // the previous text.
        if (viewModel != null) {
          // read viewModel.getCategoryDefaultName()
          viewModelGetCategoryDefaultName = viewModel.getCategoryDefaultName();
        }
    }
    if ((dirtyFlags & 0x3L) != 0) {
      // Runs only when a new item was set or everything was invalidated.
      androidx.databinding.adapters.TextViewBindingAdapter.setText(this.subtitleText, viewModelGetCategoryDefaultName);
    }
  }
}
