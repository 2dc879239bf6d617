/*
 * Holds typed references for a category-management screen whose root is a NestedScrollView,
 * exposed both by getRoot and by the scrollView field. inflate builds the tree and hands it to
 * bind. bind casts the root, then finds a progress bar, a RecyclerView and a plain toolbar view by
 * id, and throws an exception naming the first one it cannot find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

public final class ManagerCategoriesBinding implements androidx.viewbinding.ViewBinding {
  private final NestedScrollView rootView;

  public final NestedScrollView scrollView;

  public final ProgressBar progressBar;

  public final RecyclerView categoriesList;

  public final View toolbar;

  private ManagerCategoriesBinding(NestedScrollView rootView,
      NestedScrollView scrollView, ProgressBar progressBar,
      RecyclerView categoriesList, View toolbar) {
    this.rootView = rootView;
    this.scrollView = scrollView;
    this.progressBar = progressBar;
    this.categoriesList = categoriesList;
    this.toolbar = toolbar;
  }

  @Override
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * The view is inflated detached and added afterwards only when attachToParent is true, so the
   * returned binding always roots at the scroll view itself. parent must be non-null in that case
   * because addView is called on it.
   */
  public static ManagerCategoriesBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_manager_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ManagerCategoriesBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Cast ahead of the lookups, so a root that is not a NestedScrollView fails with
      // ClassCastException before any id is checked.
      NestedScrollView scrollView = (NestedScrollView) rootView;

      id = R.id.progressBar;
      ProgressBar progressBar = (ProgressBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rvCategories;
      RecyclerView categoriesList = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (categoriesList == null) {
        break missingId;
      }

      id = R.id.toolbarFake;
      // Kept as a View with no cast, so the toolbarFake id can sit on any view class.
      View toolbar = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ManagerCategoriesBinding((NestedScrollView) rootView, scrollView, progressBar,
          categoriesList, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
