/*
 * Binds the empty-state points card: a MaterialCardView root containing an icon, a message, a
 * description, a button and a content container. Only bind is offered, so the card must already be
 * part of a view tree. bind looks up five children by id and stops with a NullPointerException at
 * the first missing one. It stores the root card twice, once as rootView and once as
 * pointsEmptyCard.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class EmptyPointsCardBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialButton btGainScore;

  /**
   * The layout id looked up for this field has a different name from the field, so searching the
   * layout by the field name will not find it.
   */
  @NonNull
  public final LinearLayout contentCardPointsEmpty;

  @NonNull
  public final AppCompatImageView ivEmptyIcon;

  /**
   * The same object as rootView. It comes from a cast in bind, not from an id lookup.
   */
  @NonNull
  public final MaterialCardView pointsEmptyCard;

  @NonNull
  public final AppCompatTextView tvEmptyDescription;

  @NonNull
  public final AppCompatTextView tvEmptyMessage;

  private EmptyPointsCardBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialButton btGainScore,
      @NonNull LinearLayout contentCardPointsEmpty,
      @NonNull AppCompatImageView ivEmptyIcon, @NonNull MaterialCardView pointsEmptyCard,
      @NonNull AppCompatTextView tvEmptyDescription, @NonNull AppCompatTextView tvEmptyMessage) {
    this.rootView = rootView;
    this.btGainScore = btGainScore;
    this.contentCardPointsEmpty = contentCardPointsEmpty;
    this.ivEmptyIcon = ivEmptyIcon;
    this.pointsEmptyCard = pointsEmptyCard;
    this.tvEmptyDescription = tvEmptyDescription;
    this.tvEmptyMessage = tvEmptyMessage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyPointsCardBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.btGainScore;
      MaterialButton btGainScore = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (btGainScore == null) {
        break missingId;
      }

      id = R.id.contentCardLanvatoPointsEmpty;
      LinearLayout contentCardPointsEmpty = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentCardPointsEmpty == null) {
        break missingId;
      }

      id = R.id.ivEmptyIcon;
      AppCompatImageView ivEmptyIcon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyIcon == null) {
        break missingId;
      }

      // Taken from the root rather than looked up, so it cannot be missing. id still holds
      // ivEmptyIcon's id at this point, which has no effect because no break happens before id is
      // reassigned.
      MaterialCardView pointsEmptyCard = (MaterialCardView) rootView;

      id = R.id.tvEmptyDescription;
      AppCompatTextView tvEmptyDescription = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDescription == null) {
        break missingId;
      }

      id = R.id.tvEmptyMessage;
      AppCompatTextView tvEmptyMessage = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyMessage == null) {
        break missingId;
      }

      return new EmptyPointsCardBinding((MaterialCardView) rootView, btGainScore,
          contentCardPointsEmpty, ivEmptyIcon, pointsEmptyCard, tvEmptyDescription,
          tvEmptyMessage);
    }
    // Names the first of the five looked-up ids that returned null. The root card itself never
    // appears here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
