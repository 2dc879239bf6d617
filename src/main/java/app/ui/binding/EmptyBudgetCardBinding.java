/*
 * Wraps an empty-budget card layout whose root is a MaterialCardView. bind collects a button, a
 * content LinearLayout, an icon and two text views by id, and passes them to the constructor
 * together with the root. The root is passed twice, as rootView and as cardContent, so both fields
 * refer to the same card. A missing child stops bind with a NullPointerException naming the id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * EmptyBudgetCardBinding - ViewBinding para card vazio de orçamento.
 */
public final class EmptyBudgetCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btNewGoals;

  @NonNull
  public final LinearLayout contentCardBudgetEmpty;

  @NonNull
  public final AppCompatImageView ivEmptyIcon;

  @NonNull
  public final MaterialCardView cardContent;

  @NonNull
  public final AppCompatTextView tvEmptyDescription;

  @NonNull
  public final AppCompatTextView tvEmptyMessage;

  /**
   * bind gives rootView and cardContent the same object, so a change made through one field shows
   * through the other.
   */
  private EmptyBudgetCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btNewGoals, @NonNull LinearLayout contentCardBudgetEmpty,
      @NonNull AppCompatImageView ivEmptyIcon, @NonNull MaterialCardView cardContent,
      @NonNull AppCompatTextView tvEmptyDescription, @NonNull AppCompatTextView tvEmptyMessage) {
    this.rootView = rootView;
    this.btNewGoals = btNewGoals;
    this.contentCardBudgetEmpty = contentCardBudgetEmpty;
    this.ivEmptyIcon = ivEmptyIcon;
    this.cardContent = cardContent;
    this.tvEmptyDescription = tvEmptyDescription;
    this.tvEmptyMessage = tvEmptyMessage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyBudgetCardBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The checks run in the order written; the first missing view ends the search and later ones
      // are never looked up.
      id = R.id.btNewGoals;
      MaterialButton btNewGoals = ViewBindings.findChildViewById(rootView, id);
      if (btNewGoals == null) {
        break missingId;
      }

      id = R.id.contentCardBudgetEmpty;
      LinearLayout contentCardBudgetEmpty = ViewBindings.findChildViewById(rootView, id);
      if (contentCardBudgetEmpty == null) {
        break missingId;
      }

      id = R.id.ivEmptyIcon;
      AppCompatImageView ivEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyIcon == null) {
        break missingId;
      }

      // cardContent is the root view cast, not a lookup, since child lookups only search below the
      // root. A root that is not a MaterialCardView throws ClassCastException here, before the
      // text views are checked.
      MaterialCardView cardContent = (MaterialCardView) rootView;

      id = R.id.tvEmptyDescription;
      AppCompatTextView tvEmptyDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDescription == null) {
        break missingId;
      }

      id = R.id.tvEmptyMessage;
      AppCompatTextView tvEmptyMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      return new EmptyBudgetCardBinding((MaterialCardView) rootView, btNewGoals, contentCardBudgetEmpty,
          ivEmptyIcon, cardContent, tvEmptyDescription, tvEmptyMessage);
    }
    // Example: if tvEmptyDescription is absent, id still equals R.id.tvEmptyDescription, and the
    // message ends with that view's resource name; tvEmptyMessage is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
