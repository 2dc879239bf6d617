/*
 * Binds one row of an institution list: a ConstraintLayout root with a chip, a divider, an image
 * and two text views. inflate builds the row from its layout resource and hands the result to
 * bind. bind looks up the five children in order and either returns a binding or throws a
 * NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.galdator.controller.R;

import com.google.android.material.chip.Chip;
import com.google.android.material.textview.MaterialTextView;

public final class InstitutionItemBinding implements androidx.viewbinding.ViewBinding {
  private final ConstraintLayout rootView;

  public final Chip chip;

  public final View divider;

  public final AppCompatImageView imageBank;

  public final AppCompatTextView textBank;

  public final MaterialTextView textHeader;

  private InstitutionItemBinding(ConstraintLayout rootView, Chip chip,
      View divider, AppCompatImageView imageBank,
      AppCompatTextView textBank, MaterialTextView textHeader) {
    this.rootView = rootView;
    this.chip = chip;
    this.divider = divider;
    this.imageBank = imageBank;
    this.textBank = textBank;
    this.textHeader = textHeader;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Always inflates with attachToRoot false, so LayoutInflater still derives layout params from
   * parent but returns the row itself. When attachToParent is true, the row is then added by hand.
   * Passing attachToParent true with a null parent fails at addView.
   */
  public static InstitutionItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_item_institution, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static InstitutionItemBinding bind(View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The field is named chip but the id looked up is chip_beta; the local chipBeta becomes that
      // field.
      id = R.id.chip_beta;
      Chip chipBeta = (Chip) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (chipBeta == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.image_bank;
      AppCompatImageView imageBank = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (imageBank == null) {
        break missingId;
      }

      id = R.id.text_bank;
      AppCompatTextView textBank = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textBank == null) {
        break missingId;
      }

      id = R.id.text_header;
      MaterialTextView textHeader = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (textHeader == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout; the cast runs only after every child is found.
      return new InstitutionItemBinding((ConstraintLayout) rootView, chipBeta, divider, imageBank,
          textBank, textHeader);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
