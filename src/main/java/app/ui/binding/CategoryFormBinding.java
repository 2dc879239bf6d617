/*
 * Holds typed references to every view of a category form screen, so callers can use them without
 * repeated id lookups. The static bind method is the only way to build an instance. It resolves
 * each required child of a CoordinatorLayout root by id. It then either constructs the binding
 * with all twenty-four views plus the root, or throws an error naming the first id it could not
 * find. Once built, an instance only hands out the same final references and keeps no other state.
 * It never inflates anything itself, so the caller must supply an already inflated root view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CategoryFormBinding implements ViewBinding {
  /**
   * Private, so the root is reached through getRoot. It is the same object passed to bind, cast to
   * CoordinatorLayout only after every child lookup has succeeded.
   */
  @NonNull
  private final CoordinatorLayout root;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * Declared as a plain View, so bind does no cast for it and any view class carrying this id is
   * accepted; the same holds for viewDividerCategory.
   */
  @NonNull
  public final View bgCategoryColor;

  @NonNull
  public final AppCompatImageView btnActionMore;

  @NonNull
  public final FloatingActionButton btnActionSave;

  /**
   * A ConstraintLayout Group only references other views by id, and setting its visibility sets
   * theirs, so the referenced views should be shown or hidden through this field.
   */
  @NonNull
  public final Group categoryGroup;

  @NonNull
  public final ConstraintLayout categoryLayout;

  @NonNull
  public final AppCompatImageView ivAlert;

  @NonNull
  public final AppCompatImageView ivCategory;

  @NonNull
  public final AppCompatImageView ivCategoryIcon;

  @NonNull
  public final ConstraintLayout layoutAlert;

  @NonNull
  public final NestedScrollView nestedScroll;

  @NonNull
  public final LinearLayout nestedScrollContent;

  @NonNull
  public final AppCompatSeekBar seekBar;

  /**
   * The same kind of Group as categoryGroup; which views it covers is decided by the layout, not
   * by this class.
   */
  @NonNull
  public final Group seekBarGroup;

  @NonNull
  public final SwitchMaterial swAlert;

  @NonNull
  public final MaterialToolbar toolbar;

  @NonNull
  public final AppCompatTextView tvAlert;

  @NonNull
  public final AppCompatTextView tvCategory;

  @NonNull
  public final AppCompatTextView tvCategoryInitials;

  @NonNull
  public final AppCompatTextView tvDescription;

  @NonNull
  public final AppCompatTextView tvMoneyValue;

  @NonNull
  public final AppCompatTextView tvPercent;

  @NonNull
  public final AppCompatTextView tvValueLabel;

  @NonNull
  public final View viewDividerCategory;

  /**
   * Private, so instances come only from bind, which has already found every argument non-null;
   * the constructor just stores them and makes no checks of its own.
   */
  private CategoryFormBinding(@NonNull CoordinatorLayout root, @NonNull AppBarLayout appBarLayout,
      @NonNull View bgCategoryColor, @NonNull AppCompatImageView btnActionMore,
      @NonNull FloatingActionButton btnActionSave, @NonNull Group categoryGroup,
      @NonNull ConstraintLayout categoryLayout, @NonNull AppCompatImageView ivAlert,
      @NonNull AppCompatImageView ivCategory, @NonNull AppCompatImageView ivCategoryIcon,
      @NonNull ConstraintLayout layoutAlert, @NonNull NestedScrollView nestedScroll,
      @NonNull LinearLayout nestedScrollContent, @NonNull AppCompatSeekBar seekBar,
      @NonNull Group seekBarGroup, @NonNull SwitchMaterial swAlert, @NonNull MaterialToolbar toolbar,
      @NonNull AppCompatTextView tvAlert, @NonNull AppCompatTextView tvCategory,
      @NonNull AppCompatTextView tvCategoryInitials, @NonNull AppCompatTextView tvDescription,
      @NonNull AppCompatTextView tvMoneyValue, @NonNull AppCompatTextView tvPercent,
      @NonNull AppCompatTextView tvValueLabel, @NonNull View viewDividerCategory) {
    this.root = root;
    this.appBarLayout = appBarLayout;
    this.bgCategoryColor = bgCategoryColor;
    this.btnActionMore = btnActionMore;
    this.btnActionSave = btnActionSave;
    this.categoryGroup = categoryGroup;
    this.categoryLayout = categoryLayout;
    this.ivAlert = ivAlert;
    this.ivCategory = ivCategory;
    this.ivCategoryIcon = ivCategoryIcon;
    this.layoutAlert = layoutAlert;
    this.nestedScroll = nestedScroll;
    this.nestedScrollContent = nestedScrollContent;
    this.seekBar = seekBar;
    this.seekBarGroup = seekBarGroup;
    this.swAlert = swAlert;
    this.toolbar = toolbar;
    this.tvAlert = tvAlert;
    this.tvCategory = tvCategory;
    this.tvCategoryInitials = tvCategoryInitials;
    this.tvDescription = tvDescription;
    this.tvMoneyValue = tvMoneyValue;
    this.tvPercent = tvPercent;
    this.tvValueLabel = tvValueLabel;
    this.viewDividerCategory = viewDividerCategory;
  }

  /**
   * Returns the root given to bind, narrowed to CoordinatorLayout, which the ViewBinding interface
   * allows through a covariant return type.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return root;
  }

  /**
   * Preconditions: rootView must be this form's inflated CoordinatorLayout, and each id must sit
   * on a descendant of the declared class. findChildViewById searches the root's children and
   * their subtrees but never the root itself. It returns null when rootView is not a ViewGroup, so
   * the first lookup then fails. A view found with the wrong class fails its cast with
   * ClassCastException instead of producing the missing-view error.
   */
  @NonNull
  public static CategoryFormBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported.
    int id;
    // Labeled block: each failed lookup breaks out of it, skipping the return and falling through
    // to the throw below. At that point id still holds the id just tried, which is the missing
    // one.
    missingId: {
      id = app.res.ViewIds.appBarLayout;
      AppBarLayout appBarLayout = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = app.res.ViewIds.bgCategoryColor;
      View bgCategoryColor = ViewBindings.findChildViewById(rootView, id);
      if (bgCategoryColor == null) {
        break missingId;
      }

      id = app.res.ViewIds.btnActionMore;
      AppCompatImageView btnActionMore = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (btnActionMore == null) {
        break missingId;
      }

      id = app.res.ViewIds.btnActionSave;
      FloatingActionButton btnActionSave = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
      if (btnActionSave == null) {
        break missingId;
      }

      id = app.res.ViewIds.categoryGroup;
      Group categoryGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (categoryGroup == null) {
        break missingId;
      }

      id = app.res.ViewIds.categoryLayout;
      ConstraintLayout categoryLayout = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (categoryLayout == null) {
        break missingId;
      }

      id = app.res.ViewIds.ivAlert;
      AppCompatImageView ivAlert = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivAlert == null) {
        break missingId;
      }

      id = app.res.ViewIds.ivCategory;
      AppCompatImageView ivCategory = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCategory == null) {
        break missingId;
      }

      id = app.res.ViewIds.ivCategoryIcon;
      AppCompatImageView ivCategoryIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (ivCategoryIcon == null) {
        break missingId;
      }

      id = app.res.ViewIds.layoutAlert;
      ConstraintLayout layoutAlert = (ConstraintLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutAlert == null) {
        break missingId;
      }

      id = app.res.ViewIds.nestedScroll;
      NestedScrollView nestedScroll = (NestedScrollView) ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = app.res.ViewIds.nestedScrollContent;
      LinearLayout nestedScrollContent = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollContent == null) {
        break missingId;
      }

      id = app.res.ViewIds.seekBar;
      AppCompatSeekBar seekBar = (AppCompatSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = app.res.ViewIds.seekBarGroup;
      Group seekBarGroup = (Group) ViewBindings.findChildViewById(rootView, id);
      if (seekBarGroup == null) {
        break missingId;
      }

      id = app.res.ViewIds.swAlert;
      SwitchMaterial swAlert = (SwitchMaterial) ViewBindings.findChildViewById(rootView, id);
      if (swAlert == null) {
        break missingId;
      }

      // Lookups stop at the first miss. If toolbar is absent, id holds its id when the break fires
      // and tvAlert through viewDividerCategory are never searched, so the error names toolbar
      // even if later views are missing too.
      id = app.res.ViewIds.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = app.res.ViewIds.tvAlert;
      AppCompatTextView tvAlert = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvAlert == null) {
        break missingId;
      }

      id = app.res.ViewIds.tvCategory;
      AppCompatTextView tvCategory = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCategory == null) {
        break missingId;
      }

      id = app.res.ViewIds.tvCategoryInitials;
      AppCompatTextView tvCategoryInitials = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryInitials == null) {
        break missingId;
      }

      id = app.res.ViewIds.tvDescription;
      AppCompatTextView tvDescription = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      id = app.res.ViewIds.tvMoneyValue;
      AppCompatTextView tvMoneyValue = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvMoneyValue == null) {
        break missingId;
      }

      id = app.res.ViewIds.tvPercent;
      AppCompatTextView tvPercent = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvPercent == null) {
        break missingId;
      }

      id = app.res.ViewIds.tvValueLabel;
      AppCompatTextView tvValueLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (tvValueLabel == null) {
        break missingId;
      }

      id = app.res.ViewIds.viewDividerCategory;
      View viewDividerCategory = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerCategory == null) {
        break missingId;
      }

      // Reached only when all twenty-four lookups returned non-null. The root cast comes last, so
      // a root of another class fails with ClassCastException only after every child was found.
      return new CategoryFormBinding((CoordinatorLayout) rootView, appBarLayout, bgCategoryColor,
          btnActionMore, btnActionSave, categoryGroup, categoryLayout, ivAlert, ivCategory,
          ivCategoryIcon, layoutAlert, nestedScroll, nestedScrollContent, seekBar, seekBarGroup,
          swAlert, toolbar, tvAlert, tvCategory, tvCategoryInitials, tvDescription, tvMoneyValue,
          tvPercent, tvValueLabel, viewDividerCategory);
    }
    // getResourceName turns the int id into a readable name of the form package:type/entry. A
    // missing tvPercent, for example, yields a message ending in ":id/tvPercent". An id unknown to
    // the resources would make this call throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the only carrier of which view failed, since the exception type is the same
    // for every missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
