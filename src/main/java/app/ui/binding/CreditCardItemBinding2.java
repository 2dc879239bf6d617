/*
 * Holds typed references for a credit-card row whose root is a ConstraintLayout, with that root
 * exposed both through getRoot and through the public layout field. bind casts the root first,
 * then looks up four children by id in order and throws an exception naming the first one it
 * cannot find.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.galdator.controller.R;

import com.google.android.material.chip.Chip;

public final class CreditCardItemBinding2 implements androidx.viewbinding.ViewBinding {
  private final ConstraintLayout rootView;

  public final ConstraintLayout layout;

  public final Chip cardChip;

  public final AppCompatImageView icon;

  public final AppCompatImageView actionIcon;

  public final AppCompatTextView nameText;

  private CreditCardItemBinding2(ConstraintLayout rootView,
      ConstraintLayout layout, Chip cardChip, AppCompatImageView icon,
      AppCompatImageView actionIcon, AppCompatTextView nameText) {
    this.rootView = rootView;
    this.layout = layout;
    this.cardChip = cardChip;
    this.icon = icon;
    this.actionIcon = actionIcon;
    this.nameText = nameText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static CreditCardItemBinding2 bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of another type fails with
      // ClassCastException ahead of the missing-view checks. It needs no null check because it is
      // the root itself and is never looked up.
      ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.cpCreditCard;
      Chip cardChip = (Chip) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardChip == null) {
        break missingId;
      }

      id = R.id.ivCreditCard;
      AppCompatImageView icon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.ivCreditCardAction;
      AppCompatImageView actionIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (actionIcon == null) {
        break missingId;
      }

      id = R.id.tvCreditCardName;
      AppCompatTextView nameText = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // layout and the private root both come from rootView, so the two fields refer to the same
      // object.
      return new CreditCardItemBinding2((ConstraintLayout) rootView, layout, cardChip, icon,
          actionIcon, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
