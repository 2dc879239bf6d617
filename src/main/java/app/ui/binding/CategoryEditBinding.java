/*
 * Holds references to twenty-one views of an edit screen plus its CoordinatorLayout root, so
 * callers read public fields instead of repeating id lookups. The constructor is private, so bind
 * is the only way to build an instance. bind looks up each required id under the root in a fixed
 * order and stops at the first one not found. It then turns that id into its resource name for the
 * exception message. Every field is final, and bind never reaches the constructor with a null
 * view, so a built binding has no null field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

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

public final class CategoryEditBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Kept private and exposed through getRoot, typed as CoordinatorLayout so callers get the
   * concrete root type without casting.
   */
  private final CoordinatorLayout rootLayout;

  public final AppBarLayout appBar;

  /**
   * Looked up as a plain View with no cast, so any view class under that id is accepted;
   * categoryDivider is handled the same way.
   */
  public final View categoryColorView;

  public final FloatingActionButton saveButton;

  public final ConstraintLayout categoryLayout;

  public final ConstraintLayout alertLayout;

  public final AppCompatImageView alertIcon;

  public final AppCompatImageView categoryIcon;

  public final NestedScrollView nestedScroll;

  public final LinearLayout nestedScrollContent;

  public final AppCompatSeekBar seekBar;

  /**
   * A ConstraintLayout Group is found by id like any other view; the binding only holds the
   * reference.
   */
  public final Group seekBarGroup;

  public final SwitchMaterial alertSwitch;

  public final MaterialToolbar toolbar;

  public final AppCompatTextView alertText;

  public final AppCompatTextView categoryName;

  public final AppCompatTextView categoryRemaining;

  public final AppCompatTextView description;

  public final AppCompatTextView moneyValue;

  public final AppCompatTextView percent;

  public final AppCompatTextView valueLabel;

  public final View categoryDivider;

  /**
   * Private so that instances come only from bind, which passes views already checked for null.
   * Several parameters share a type, so the argument order in bind must match this list or views
   * get wired to the wrong fields without any compile error.
   */
  private CategoryEditBinding(CoordinatorLayout rootLayout, AppBarLayout appBar,
      View categoryColorView, FloatingActionButton saveButton,
      ConstraintLayout categoryLayout, ConstraintLayout alertLayout,
      AppCompatImageView alertIcon, AppCompatImageView categoryIcon,
      NestedScrollView nestedScroll, LinearLayout nestedScrollContent,
      AppCompatSeekBar seekBar, Group seekBarGroup,
      SwitchMaterial alertSwitch, MaterialToolbar toolbar,
      AppCompatTextView alertText, AppCompatTextView categoryName,
      AppCompatTextView categoryRemaining, AppCompatTextView description,
      AppCompatTextView moneyValue, AppCompatTextView percent,
      AppCompatTextView valueLabel, View categoryDivider) {
    this.rootLayout = rootLayout;
    this.appBar = appBar;
    this.categoryColorView = categoryColorView;
    this.saveButton = saveButton;
    this.categoryLayout = categoryLayout;
    this.alertLayout = alertLayout;
    this.alertIcon = alertIcon;
    this.categoryIcon = categoryIcon;
    this.nestedScroll = nestedScroll;
    this.nestedScrollContent = nestedScrollContent;
    this.seekBar = seekBar;
    this.seekBarGroup = seekBarGroup;
    this.alertSwitch = alertSwitch;
    this.toolbar = toolbar;
    this.alertText = alertText;
    this.categoryName = categoryName;
    this.categoryRemaining = categoryRemaining;
    this.description = description;
    this.moneyValue = moneyValue;
    this.percent = percent;
    this.valueLabel = valueLabel;
    this.categoryDivider = categoryDivider;
  }

  @Override
  public CoordinatorLayout getRoot() {
    return rootLayout;
  }

  /**
   * Expects rootView to be the root of this layout. A view found under an id but of another class
   * fails its cast with ClassCastException, not the missing-view exception. Example: if
   * bgCategoryColor and tvPercent are both absent, the lookup of bgCategoryColor breaks out first,
   * so only that name is reported.
   */
  public static CategoryEditBinding bind(View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // id is reassigned before every lookup so that, on a break, it still holds the id that
      // failed.
      id = R.id.appBarLayout;
      AppBarLayout appBar = (AppBarLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (appBar == null) {
        break missingId;
      }

      id = R.id.bgCategoryColor;
      View categoryColorView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (categoryColorView == null) {
        break missingId;
      }

      id = R.id.btnActionSave;
      FloatingActionButton saveButton = (FloatingActionButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.categoryLayout;
      ConstraintLayout categoryLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (categoryLayout == null) {
        break missingId;
      }

      // alertLayout, alertIcon, alertSwitch and alertText are each required; a layout lacking any
      // one of them ends in the exception below.
      id = R.id.contentAlert;
      ConstraintLayout alertLayout = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (alertLayout == null) {
        break missingId;
      }

      id = R.id.ivAlert;
      AppCompatImageView alertIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (alertIcon == null) {
        break missingId;
      }

      id = R.id.ivCategoryIcon;
      AppCompatImageView categoryIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (categoryIcon == null) {
        break missingId;
      }

      id = R.id.nestedScroll;
      NestedScrollView nestedScroll = (NestedScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nestedScroll == null) {
        break missingId;
      }

      id = R.id.nestedScrollContent;
      LinearLayout nestedScrollContent = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollContent == null) {
        break missingId;
      }

      id = R.id.seekBar;
      AppCompatSeekBar seekBar = (AppCompatSeekBar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.seekBarGroup;
      Group seekBarGroup = (Group) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (seekBarGroup == null) {
        break missingId;
      }

      id = R.id.swAlert;
      SwitchMaterial alertSwitch = (SwitchMaterial) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (alertSwitch == null) {
        break missingId;
      }

      id = R.id.toolbar;
      MaterialToolbar toolbar = (MaterialToolbar) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvAlert;
      AppCompatTextView alertText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (alertText == null) {
        break missingId;
      }

      id = R.id.tvCategoryName;
      AppCompatTextView categoryName = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (categoryName == null) {
        break missingId;
      }

      id = R.id.tvCategoryRemaining;
      AppCompatTextView categoryRemaining = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (categoryRemaining == null) {
        break missingId;
      }

      id = R.id.tvDescription;
      AppCompatTextView description = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.tvMoneyValue;
      AppCompatTextView moneyValue = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (moneyValue == null) {
        break missingId;
      }

      id = R.id.tvPercent;
      AppCompatTextView percent = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (percent == null) {
        break missingId;
      }

      id = R.id.tvValueLabel;
      AppCompatTextView valueLabel = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (valueLabel == null) {
        break missingId;
      }

      id = R.id.viewDividerCategory;
      View categoryDivider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (categoryDivider == null) {
        break missingId;
      }

      // rootView is cast here, after all twenty-one lookups; a root that is not a
      // CoordinatorLayout throws ClassCastException at this point.
      return new CategoryEditBinding((CoordinatorLayout) rootView, appBar, categoryColorView,
          saveButton, categoryLayout, alertLayout, alertIcon, categoryIcon, nestedScroll,
          nestedScrollContent, seekBar, seekBarGroup, alertSwitch, toolbar, alertText, categoryName,
          categoryRemaining, description, moneyValue, percent, valueLabel, categoryDivider);
    }
    // Reached only through a break. getResourceName gives the package:type/entry form, for example
    // ending in id/swAlert, and throws Resources.NotFoundException if the id is not known to these
    // resources.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException, so callers need no throws clause; the message carries the
    // full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
