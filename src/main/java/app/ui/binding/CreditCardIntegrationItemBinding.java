/*
 * Gives typed access to the six child views of a credit-card integration list item whose root is a
 * MaterialCardView. inflate builds the view tree from its layout and then delegates to bind. bind
 * finds each child by id in a fixed order and either returns a holder with all six references or
 * throws an exception naming the first missing id. Because the lookup lives only in bind, a view
 * inflated elsewhere can be wrapped by calling bind alone.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

public final class CreditCardIntegrationItemBinding implements androidx.viewbinding.ViewBinding {
  private final MaterialCardView rootView;

  public final MaterialButton button;

  public final Chip statusChip;

  public final AppCompatImageView institutionImage;

  public final AppCompatTextView description;

  public final AppCompatTextView description2;

  public final AppCompatTextView institutionName;

  private CreditCardIntegrationItemBinding(MaterialCardView rootView,
      MaterialButton button, Chip statusChip,
      AppCompatImageView institutionImage, AppCompatTextView description,
      AppCompatTextView description2, AppCompatTextView institutionName) {
    this.rootView = rootView;
    this.button = button;
    this.statusChip = statusChip;
    this.institutionImage = institutionImage;
    this.description = description;
    this.description2 = description2;
    this.institutionName = institutionName;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * The layout is always inflated with attach set to false and added by hand afterwards, so the
   * view handed to bind is the item's own card and never the parent. parent may be null only when
   * attachToParent is false; otherwise addView is called on it.
   */
  public static CreditCardIntegrationItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_item_credit_card_horizontal_continue_integration, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup searches only below rootView. The final cast also requires rootView itself to be a
   * MaterialCardView.
   */
  public static CreditCardIntegrationItemBinding bind(View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.button_positive;
      MaterialButton button = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (button == null) {
        break missingId;
      }

      id = R.id.chip_status;
      Chip statusChip = (Chip) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusChip == null) {
        break missingId;
      }

      id = R.id.image_institution;
      AppCompatImageView institutionImage = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (institutionImage == null) {
        break missingId;
      }

      id = R.id.text_description;
      AppCompatTextView description = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.text_description_2;
      AppCompatTextView description2 = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (description2 == null) {
        break missingId;
      }

      id = R.id.text_institution;
      AppCompatTextView institutionName = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (institutionName == null) {
        break missingId;
      }

      return new CreditCardIntegrationItemBinding((MaterialCardView) rootView, button, statusChip,
          institutionImage, description, description2, institutionName);
    }
    // The block stops at the first failed lookup. For example, if chip_status is absent, id still
    // holds R.id.chip_status here, and the message names that view even if later views are missing
    // too.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
