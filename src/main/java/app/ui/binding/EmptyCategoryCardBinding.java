/*
 * Binds a card layout whose root is a MaterialCardView holding a LinearLayout, an icon and two
 * text views. bind checks the four child ids in order. It either returns a binding with every
 * field set or throws a NullPointerException naming the first id it could not find. The private
 * constructor keeps bind as the only entry point.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;

public final class EmptyCategoryCardBinding implements androidx.viewbinding.ViewBinding {
  private final MaterialCardView rootCard;

  public final LinearLayout contentLayout;

  public final AppCompatImageView emptyIcon;

  public final AppCompatTextView emptyDescription;

  public final AppCompatTextView emptyMessage;

  private EmptyCategoryCardBinding(MaterialCardView rootCard,
      LinearLayout contentLayout, AppCompatImageView emptyIcon,
      AppCompatTextView emptyDescription, AppCompatTextView emptyMessage) {
    this.rootCard = rootCard;
    this.contentLayout = contentLayout;
    this.emptyIcon = emptyIcon;
    this.emptyDescription = emptyDescription;
    this.emptyMessage = emptyMessage;
  }

  @Override
  public MaterialCardView getRoot() {
    return rootCard;
  }

  /**
   * There is no inflate here, so the caller inflates the layout and passes its root. The cast to
   * MaterialCardView happens only after all four lookups succeed, so a wrong root type surfaces as
   * ClassCastException there.
   */
  public static EmptyCategoryCardBinding bind(View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.contentCardExpensesCategoryEmpty;
      LinearLayout contentLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.ivEmptyIcon;
      AppCompatImageView emptyIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyIcon == null) {
        break missingId;
      }

      id = R.id.tvEmptyDescription;
      AppCompatTextView emptyDescription = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyDescription == null) {
        break missingId;
      }

      id = R.id.tvEmptyMessage;
      AppCompatTextView emptyMessage = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (emptyMessage == null) {
        break missingId;
      }

      return new EmptyCategoryCardBinding((MaterialCardView) rootView, contentLayout, emptyIcon,
          emptyDescription, emptyMessage);
    }
    // getResourceName turns the failing id into its full name, such as one ending in
    // id/tvEmptyMessage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
