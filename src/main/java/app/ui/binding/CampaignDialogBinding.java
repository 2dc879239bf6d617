/*
 * Holds typed references to the views of a dialog layout whose root is a ConstraintLayout: two
 * barriers, two image views, a MaterialButton and two text views. The constructor is private, so
 * bind is the only way to get an instance. bind looks up each child by ID and either returns a
 * binding whose view fields are all set or throws before any binding exists.
 */
package app.ui.binding;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CampaignDialogBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the View passed to bind, cast to ConstraintLayout.
   */
  private final ConstraintLayout root;

  public final Barrier horizontalBarrier;

  public final Barrier verticalBarrier;

  public final AppCompatImageView negativeButton;

  public final MaterialButton positiveButton;

  public final AppCompatImageView campaignImage;

  public final AppCompatTextView subtitleText;

  public final AppCompatTextView titleText;

  private CampaignDialogBinding(ConstraintLayout root, Barrier horizontalBarrier,
      Barrier verticalBarrier, AppCompatImageView negativeButton,
      MaterialButton positiveButton, AppCompatImageView campaignImage,
      AppCompatTextView subtitleText, AppCompatTextView titleText) {
    this.root = root;
    this.horizontalBarrier = horizontalBarrier;
    this.verticalBarrier = verticalBarrier;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
    this.campaignImage = campaignImage;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return root;
  }

  public static CampaignDialogBinding bind(View rootView) {
    // Looks up every child view in turn; the first one missing is reported by its resource name.
    int id;
    // Any failed lookup breaks out of this block straight to the throw below, with id still
    // holding the ID that was being looked up. A lookup runs only if every earlier lookup
    // succeeded.
    missingId: {
      id = R.id.barrierHorizontal;
      Barrier horizontalBarrier = ViewBindings.findChildViewById(rootView, id);
      if (horizontalBarrier == null) {
        break missingId;
      }

      id = R.id.barrierVertical;
      Barrier verticalBarrier = ViewBindings.findChildViewById(rootView, id);
      if (verticalBarrier == null) {
        break missingId;
      }

      id = R.id.button_negative;
      AppCompatImageView negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.button_positive;
      MaterialButton positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.image_campaign;
      AppCompatImageView campaignImage = ViewBindings.findChildViewById(rootView, id);
      if (campaignImage == null) {
        break missingId;
      }

      id = R.id.text_subtitle;
      AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = R.id.text_title;
      AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only after all seven lookups succeed, so a root of another type that does
      // hold every child fails here with ClassCastException rather than the missing-view error.
      return new CampaignDialogBinding((ConstraintLayout) rootView, horizontalBarrier,
          verticalBarrier, negativeButton, positiveButton, campaignImage, subtitleText, titleText);
    }
    // Reached only through a break. getResourceName returns the package:type/entry form, so a
    // missing text_title gives a message ending in id/text_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
