/*
 * Binds an alert form layout whose root is a ConstraintLayout, exposing an icon, two action
 * controls, the description field, two labels, a tooltip with its close image and a nested account
 * section as typed fields. There is no inflate method here, so callers must already hold the
 * inflated root view and pass it to bind. bind looks up ten child ids in sequence and hands the
 * includeAccount view to AccountItemBinding.bind, storing that nested binding rather than the raw
 * view. A lookup that finds nothing stops the sequence and becomes an exception naming the missing
 * id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;

public final class AlertFormBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView alertIcon;

  @NonNull
  public final MaterialButton btnActionPositive;

  @NonNull
  public final AppCompatImageView btnActionVoice;

  @NonNull
  public final LinearLayout contentForm;

  @NonNull
  public final AppCompatAutoCompleteTextView edtDescription;

  /**
   * Holds a nested binding built from the view with id includeAccount, so that section's children
   * are reached through this object.
   */
  @NonNull
  public final AccountItemBinding includeAccount;

  @NonNull
  public final AppCompatTextView labelSubtitle;

  @NonNull
  public final AppCompatTextView labelTitle;

  @NonNull
  public final LinearLayout tooltip;

  @NonNull
  public final AppCompatImageView tooltipClose;

  private AlertFormBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView alertIcon, @NonNull MaterialButton btnActionPositive,
      @NonNull AppCompatImageView btnActionVoice, @NonNull LinearLayout contentForm,
      @NonNull AppCompatAutoCompleteTextView edtDescription,
      @NonNull AccountItemBinding includeAccount, @NonNull AppCompatTextView labelSubtitle,
      @NonNull AppCompatTextView labelTitle, @NonNull LinearLayout tooltip,
      @NonNull AppCompatImageView tooltipClose) {
    this.rootView = rootView;
    this.alertIcon = alertIcon;
    this.btnActionPositive = btnActionPositive;
    this.btnActionVoice = btnActionVoice;
    this.contentForm = contentForm;
    this.edtDescription = edtDescription;
    this.includeAccount = includeAccount;
    this.labelSubtitle = labelSubtitle;
    this.labelTitle = labelTitle;
    this.tooltip = tooltip;
    this.tooltipClose = tooltipClose;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlertFormBinding bind(@NonNull View rootView) {
    // Tracks the id being looked for; the failure path after the block reads it to report which
    // view was absent.
    int id;
    missingId: {
      // Lookups run in this order and the first absent id ends the search, so a layout missing
      // both labelTitle and tooltip reports only labelTitle.
      id = R.id.alert_icon;
      AppCompatImageView alertIcon = ViewBindings.findChildViewById(rootView, id);
      if (alertIcon == null) {
        break missingId;
      }

      id = R.id.btnActionPositive;
      MaterialButton btnActionPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPositive == null) {
        break missingId;
      }

      id = R.id.btnActionVoice;
      AppCompatImageView btnActionVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnActionVoice == null) {
        break missingId;
      }

      id = R.id.contentForm;
      LinearLayout contentForm = ViewBindings.findChildViewById(rootView, id);
      if (contentForm == null) {
        break missingId;
      }

      id = R.id.edtDescription;
      AppCompatAutoCompleteTextView edtDescription = ViewBindings.findChildViewById(rootView, id);
      if (edtDescription == null) {
        break missingId;
      }

      id = R.id.includeAccount;
      // Fetched as a plain View because only its presence is checked here; the nested binding
      // deals with its contents.
      View includeAccount = ViewBindings.findChildViewById(rootView, id);
      if (includeAccount == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so the nested binding is built even when a later id
      // such as labelSubtitle is missing and the whole call throws.
      AccountItemBinding binding_includeAccount = AccountItemBinding.bind(includeAccount);

      id = R.id.labelSubtitle;
      AppCompatTextView labelSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (labelSubtitle == null) {
        break missingId;
      }

      id = R.id.labelTitle;
      AppCompatTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
      if (labelTitle == null) {
        break missingId;
      }

      id = R.id.tooltip;
      LinearLayout tooltip = ViewBindings.findChildViewById(rootView, id);
      if (tooltip == null) {
        break missingId;
      }

      id = R.id.tooltip_close;
      AppCompatImageView tooltipClose = ViewBindings.findChildViewById(rootView, id);
      if (tooltipClose == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new AlertFormBinding((ConstraintLayout) rootView, alertIcon, btnActionPositive,
          btnActionVoice, contentForm, edtDescription, binding_includeAccount, labelSubtitle,
          labelTitle, tooltip, tooltipClose);
    }
    // Reached only through a break, with id still set to the failed lookup; the
    // NullPointerException carries its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
