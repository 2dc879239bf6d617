/*
 * Binds a category-association screen to three variables. An IntegratorAssociateCategoryState
 * drives the title, subtitle, loading shimmer and save button; a CategoryAdapter goes to the
 * RecyclerView; and an IntegratorAssociateCategoryViewModel is called by the save button's click.
 * Each setter stores its value, sets its own dirty bit and requests a rebind, and executeBindings
 * then updates only the views whose bits are set. The click listener is installed on the
 * invalidate-all pass and reads the view model at click time, so a view model set later needs no
 * view update.
 */
package app.ui.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import app.integration.state.IntegratorAssociateCategoryState;
import app.integration.state.IntegratorAssociateCategoryViewModel;
import callback.BindingClickListener;
import ui.category.CategoryAdapter;
import app.ui3.ViewExtensionsKt;

/**
 * ShimmerContentBinding - DataBinding para conteúdo shimmer com estado loading/loaded.
 */
public class ShimmerContentBinding extends IntegratorAssociateCategoryBinding
    implements BindingClickListener.Listener {
  /**
   * Both are null: there is no included-layout table and no view is mapped by id alone.
   */
  private static final ViewDataBinding.IncludedLayouts sIncludes = null;
  private static final SparseIntArray sViewsWithIds = null;

  /* dirty flags
      flag 0 (0x1L): itemViewModel
      flag 1 (0x2L): category
      flag 2 (0x4L): integratorViewModel
      flag 3 (0x8L): invalidate all
  */
  private long mDirtyFlags = -1L;

  @NonNull
  private final ConstraintLayout contentRoot;
  @NonNull
  private final LinearLayout contentContainer;
  @Nullable
  private final ContentCategoryBinding includedItemOne;
  @Nullable
  private final ContentCategoryBinding includedItemTwo;
  @NonNull
  private final RecyclerView recyclerView;
  /**
   * Built once in the constructor and attached to saveButton on the first pass; it routes clicks
   * to _internalCallbackOnClick with source id 1.
   */
  private final View.OnClickListener clickListener;

  public ShimmerContentBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
    // 9 is the size of the bindings array, slots 0 to 8, as read by the constructor.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
  }

  private ShimmerContentBinding(DataBindingComponent bindingComponent,
      View root, Object[] bindings) {
    // Zero observed-field slots: none of the three variables is observed for changes, so
    // onFieldChange always returns false, and views update only through the setters.
    super(bindingComponent, root, 0
        , (com.google.android.material.button.MaterialButton) bindings[6]
        , (io.supercharge.shimmerlayout.ShimmerLayout) bindings[3]
        , (com.google.android.material.textview.MaterialTextView) bindings[2]
        , (com.google.android.material.textview.MaterialTextView) bindings[1]
        );
    this.saveButton.setTag(null);
    this.contentRoot = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
    this.contentRoot.setTag(null);
    this.contentContainer = (android.widget.LinearLayout) bindings[4];
    this.contentContainer.setTag(null);
    // Slots 7 and 8 may be empty, in which case the field stays null instead of binding a view
    // that is not there.
    this.includedItemOne = bindings[7] != null ? 
          ContentCategoryBinding.bind((android.view.View) bindings[7]) : null;
    this.includedItemTwo = bindings[8] != null ? 
          ContentCategoryBinding.bind((android.view.View) bindings[8]) : null;
    this.recyclerView = (androidx.recyclerview.widget.RecyclerView) bindings[5];
    this.recyclerView.setTag(null);
    this.loadingShimmer.setTag(null);
    this.titleText.setTag(null);
    this.subtitleText.setTag(null);
    setRootTag(root);
    // Created before invalidateAll, so the 0x8 pass has a listener to install.
    clickListener = new BindingClickListener(this, 1);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 0x8 sits in both the 0x9 and 0xa masks and is the only bit that installs the click
      // listener, so one invalidate refreshes every view.
      mDirtyFlags = 0x8L;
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
  public void setIntegratorViewModel(@Nullable IntegratorAssociateCategoryViewModel integratorViewModel) {
    this.integratorViewModel = integratorViewModel;
    synchronized(this) {
      // Bit 0x4 is in none of the masks tested by executeBindings; the new model is read only when
      // the save button is clicked.
      mDirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(12);
    super.requestRebind();
  }

  @Override
  public void setCategory(@Nullable CategoryAdapter category) {
    this.category = category;
    synchronized(this) {
      mDirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(1);
    super.requestRebind();
  }

  @Override
  public void setItemViewModel(@Nullable IntegratorAssociateCategoryState itemViewModel) {
    this.itemViewModel = itemViewModel;
    synchronized(this) {
      mDirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(13);
    super.requestRebind();
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    IntegratorAssociateCategoryState itemViewModel = this.itemViewModel;
    boolean itemViewModelGetIsButtonEnabled = false;
    CategoryAdapter category = this.category;
    int itemViewModelGetTitle = 0;
    int itemViewModelGetSubtitle = 0;
    boolean itemViewModelGetIsLoadingVisible = false;

    // 0x9 means itemViewModel changed or everything was invalidated.
    if ((dirtyFlags & 0x9L) != 0) {

        // With no state, all four values keep their defaults: the save button and shimmer are
        // hidden, and both text resource ids stay 0.
        if (itemViewModel != null) {
          // read itemViewModel.getHasItems()
          itemViewModelGetIsButtonEnabled = itemViewModel.getHasItems();
          // read itemViewModel.getLoading()
          itemViewModelGetIsLoadingVisible = itemViewModel.getLoading();
          // read itemViewModel.getTitleResId()
          itemViewModelGetTitle = itemViewModel.getTitleResId();
          // read itemViewModel.getDescriptionResId()
          itemViewModelGetSubtitle = itemViewModel.getDescriptionResId();
        }
    }
    if ((dirtyFlags & 0x8L) != 0) {
      // Runs only on the invalidate-all pass, so the listener is set once rather than on every
      // item change.
      this.saveButton.setOnClickListener(clickListener);
    }
    if ((dirtyFlags & 0x9L) != 0) {
      ViewExtensionsKt.setVisible(this.saveButton, itemViewModelGetIsButtonEnabled);
      ViewExtensionsKt.setVisible(this.loadingShimmer, itemViewModelGetIsLoadingVisible);
      // Title and description come as int resource ids, so the resource-id overload of setText is
      // the one used.
      this.titleText.setText(itemViewModelGetTitle);
      this.subtitleText.setText(itemViewModelGetSubtitle);
    }
    // 0xa covers the category bit 0x2 and invalidate-all 0x8; a null adapter is passed to
    // bindAdapter as is.
    if ((dirtyFlags & 0xaL) != 0) {
      ViewExtensionsKt.bindAdapter(this.recyclerView, category);
    }
  }

  /**
   * sourceId is not checked, since the one BindingClickListener in this class uses id 1.
   */
  @Override
  public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_1) {
    IntegratorAssociateCategoryViewModel integratorViewModel = this.integratorViewModel;
    boolean integratorViewModelJavaLangObjectNull = false;
    // The model is read when the click happens, so clicks before setIntegratorViewModel, or after
    // it is set to null, do nothing.
    integratorViewModelJavaLangObjectNull = (integratorViewModel) != (null);
    if (integratorViewModelJavaLangObjectNull) {
      integratorViewModel.confirmAssociations();
    }
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // The BR ids are the ones that the setters below notify.
    if (12 == variableId) {
      setIntegratorViewModel((IntegratorAssociateCategoryViewModel) variable);
    } else if (1 == variableId) {
      setCategory((CategoryAdapter) variable);
    } else if (13 == variableId) {
      setItemViewModel((IntegratorAssociateCategoryState) variable);
    } else {
      return false;
    }
    return true;
  }
}
