/*
 * Gives typed access to the fourteen child views of the fragment_bottomsheet_categories layout,
 * whose root is a NestedScrollView. inflate creates the layout and passes its root to bind. bind
 * resolves the children one by one in a fixed order and constructs the binding only after all of
 * them are found. The first absent ID ends the search through a labelled break, and the method
 * then throws a NullPointerException naming that resource, so later views are never looked up.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

public final class FragmentBottomsheetCategoriesBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot; bind finds the fourteen public fields below by
   * searching under it.
   */
  @NonNull
  private final NestedScrollView root;

  @NonNull
  public final LinearLayout contentAdd;

  @NonNull
  public final LinearLayout contentAddSub;

  @NonNull
  public final LinearLayout contentCategories;

  @NonNull
  public final LinearLayout contentManager;

  @NonNull
  public final LinearLayout contentSearch;

  /**
   * The three divider fields are typed as plain View and are never cast, so only their presence is
   * checked, not their class.
   */
  @NonNull
  public final View dividerAdd;

  @NonNull
  public final View dividerManager;

  @NonNull
  public final View dividerSearch;

  @NonNull
  public final AppCompatEditText edtSearch;

  @NonNull
  public final AppCompatImageView ivCategoryManager;

  @NonNull
  public final AppCompatImageView ivSearch;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RecyclerView rvCategories;

  @NonNull
  public final AppCompatTextView tvCategoryManager;

  /**
   * Private, so instances come only from bind, which passes non-null arguments only after every
   * lookup has succeeded.
   */
  private FragmentBottomsheetCategoriesBinding(@NonNull NestedScrollView rootView,
      @NonNull LinearLayout contentAdd, @NonNull LinearLayout contentAddSub,
      @NonNull LinearLayout contentCategories, @NonNull LinearLayout contentManager,
      @NonNull LinearLayout contentSearch, @NonNull View dividerAdd,
      @NonNull View dividerManager, @NonNull View dividerSearch,
      @NonNull AppCompatEditText edtSearch, @NonNull AppCompatImageView ivCategoryManager,
      @NonNull AppCompatImageView ivSearch, @NonNull ProgressBar progress,
      @NonNull RecyclerView rvCategories, @NonNull AppCompatTextView tvCategoryManager) {
    this.root = rootView;
    this.contentAdd = contentAdd;
    this.contentAddSub = contentAddSub;
    this.contentCategories = contentCategories;
    this.contentManager = contentManager;
    this.contentSearch = contentSearch;
    this.dividerAdd = dividerAdd;
    this.dividerManager = dividerManager;
    this.dividerSearch = dividerSearch;
    this.edtSearch = edtSearch;
    this.ivCategoryManager = ivCategoryManager;
    this.ivSearch = ivSearch;
    this.progress = progress;
    this.rvCategories = rvCategories;
    this.tvCategoryManager = tvCategoryManager;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return root;
  }

  @NonNull
  public static FragmentBottomsheetCategoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the layout root itself, which bind
    // needs, while the parent still supplies layout parameters. attachToParent true requires a
    // non-null parent, since the root is added to it directly.
    View root = inflater.inflate(R.layout.fragment_bottomsheet_categories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBottomsheetCategoriesBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be reported by name.
    int id;
    // The labelled block lets any failed lookup jump straight to the shared error path after it,
    // instead of repeating the throw for each of the fourteen views.
    missingId: {
      id = R.id.contentAdd;
      LinearLayout contentAdd = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentAdd == null) {
        break missingId;
      }

      id = R.id.contentAddSub;
      LinearLayout contentAddSub = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentAddSub == null) {
        break missingId;
      }

      id = R.id.contentCategories;
      LinearLayout contentCategories = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentCategories == null) {
        break missingId;
      }

      id = R.id.contentManager;
      LinearLayout contentManager = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentManager == null) {
        break missingId;
      }

      id = R.id.contentSearch;
      LinearLayout contentSearch = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentSearch == null) {
        break missingId;
      }

      id = R.id.dividerAdd;
      View dividerAdd = ViewBindings.findChildViewById(rootView, id);
      if (dividerAdd == null) {
        break missingId;
      }

      id = R.id.dividerManager;
      View dividerManager = ViewBindings.findChildViewById(rootView, id);
      if (dividerManager == null) {
        break missingId;
      }

      id = R.id.dividerSearch;
      View dividerSearch = ViewBindings.findChildViewById(rootView, id);
      if (dividerSearch == null) {
        break missingId;
      }

      id = R.id.edtSearch;
      AppCompatEditText edtSearch = (AppCompatEditText) ViewBindings.findChildViewById(rootView, id);
      if (edtSearch == null) {
        break missingId;
      }

      id = R.id.ivCategoryManager;
      AppCompatImageView ivCategoryManager = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryManager == null) {
        break missingId;
      }

      id = R.id.ivSearch;
      AppCompatImageView ivSearch = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivSearch == null) {
        break missingId;
      }

      id = R.id.progress;
      // A ProgressBar cast: if the view with this ID is of another class, ClassCastException is
      // thrown here rather than the NullPointerException used for missing views.
      ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.rvCategories;
      RecyclerView rvCategories = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (rvCategories == null) {
        break missingId;
      }

      id = R.id.tvCategoryManager;
      AppCompatTextView tvCategoryManager = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryManager == null) {
        break missingId;
      }

      // Every lookup succeeded. The root is cast to NestedScrollView, which must match the
      // layout's root element or this cast throws.
      return new FragmentBottomsheetCategoriesBinding((NestedScrollView) rootView, contentAdd,
          contentAddSub, contentCategories, contentManager, contentSearch, dividerAdd,
          dividerManager, dividerSearch, edtSearch, ivCategoryManager, ivSearch, progress,
          rvCategories, tvCategoryManager);
    }
    // id still holds the last value assigned before the break. For example, if contentSearch is
    // missing, id is R.id.contentSearch and the message names it. getResourceName turns the ID
    // into the package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
