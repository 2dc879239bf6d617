/*
 * Gives typed access to the views of a categories screen whose root is a NestedScrollView. bind is
 * the only way to build an instance. It looks up six children by ID in order and returns a binding
 * holding them, or throws naming the first ID it could not find. There is no inflate method, so
 * the caller must already have the layout's root view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class CategoriesListBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnActionPositive;

  @NonNull
  public final Group contentMain;

  @NonNull
  public final MaterialTextView labelSubtitle;

  @NonNull
  public final MaterialTextView labelTitle;

  /**
   * The layout ID for this field is pgLoading, not the field name.
   */
  @NonNull
  public final LanvatoProgressView loadingProgress;

  /**
   * The layout ID for this field is rvCategories, not the field name.
   */
  @NonNull
  public final RecyclerView categoriesList;

  private CategoriesListBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnActionPositive, @NonNull Group contentMain,
      @NonNull MaterialTextView labelSubtitle, @NonNull MaterialTextView labelTitle,
      @NonNull LanvatoProgressView loadingProgress, @NonNull RecyclerView categoriesList) {
    this.rootView = rootView;
    this.btnActionPositive = btnActionPositive;
    this.contentMain = contentMain;
    this.labelSubtitle = labelSubtitle;
    this.labelTitle = labelTitle;
    this.loadingProgress = loadingProgress;
    this.categoriesList = categoriesList;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoriesListBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error
    int id;
    // Each failed lookup breaks out of this block and skips the return. Control then falls through
    // to the throw below, with id still set to that lookup's ID.
    missingId: {
      id = R.id.btnActionPositive;
      MaterialButton btnActionPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPositive == null) {
        break missingId;
      }

      id = R.id.contentMain;
      Group contentMain = ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) {
        break missingId;
      }

      id = R.id.labelSubtitle;
      MaterialTextView labelSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (labelSubtitle == null) {
        break missingId;
      }

      id = R.id.labelTitle;
      MaterialTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.pgLoading;
      LanvatoProgressView loadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgress == null) {
        break missingId;
      }

      id = R.id.rvCategories;
      RecyclerView categoriesList = ViewBindings.findChildViewById(rootView, id);
      if (categoriesList == null) {
        break missingId;
      }

      // The unchecked cast requires the root to be a NestedScrollView. Any other root type throws
      // ClassCastException here, even when every child was found.
      return new CategoriesListBinding((NestedScrollView) rootView, btnActionPositive, contentMain,
          labelSubtitle, labelTitle, loadingProgress, categoriesList);
    }
    // For example, if the progress view is absent, id still equals R.id.pgLoading, so the message
    // names pgLoading rather than loadingProgress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
