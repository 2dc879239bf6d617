/*
 * Binds an already inflated layout whose root is a MaterialCardView to four typed fields: bind
 * finds a LinearLayout, an image and two text views by id and passes them to the private
 * constructor. A null lookup makes bind throw a NullPointerException naming that id, so a returned
 * binding always holds all four views.
 */
package app.ui.binding;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;

@SuppressLint("NonConstantResourceId")
public final class EmptyBalanceCardBinding implements ViewBinding {
  /**
   * Exposed through getRoot; it is the view passed to bind, cast to MaterialCardView.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final LinearLayout contentCardBalanceEmpty;

  @NonNull
  public final AppCompatImageView ivEmptyIcon;

  @NonNull
  public final AppCompatTextView tvEmptyDescription;

  @NonNull
  public final AppCompatTextView tvEmptyMessage;

  private EmptyBalanceCardBinding(@NonNull MaterialCardView rootView,
      @NonNull LinearLayout contentCardBalanceEmpty, @NonNull AppCompatImageView ivEmptyIcon,
      @NonNull AppCompatTextView tvEmptyDescription, @NonNull AppCompatTextView tvEmptyMessage) {
    this.rootView = rootView;
    this.contentCardBalanceEmpty = contentCardBalanceEmpty;
    this.ivEmptyIcon = ivEmptyIcon;
    this.tvEmptyDescription = tvEmptyDescription;
    this.tvEmptyMessage = tvEmptyMessage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static EmptyBalanceCardBinding bind(@NonNull View rootView) {
    // A missing view leaves the block with its id kept for the error message.
    int id;
    // Each break leaves the block with id set to the view that was not found; only the return
    // inside ends the block normally.
    missingId: {
      id = R.id.contentCardBalanceEmpty;
      LinearLayout contentCardBalanceEmpty = ViewBindings.findChildViewById(rootView, id);
      if (contentCardBalanceEmpty == null) {
        break missingId;
      }

      id = R.id.ivEmptyIcon;
      AppCompatImageView ivEmptyIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEmptyIcon == null) {
        break missingId;
      }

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

      // The root cast runs only after all four views are found; a root of another class throws
      // ClassCastException here.
      return new EmptyBalanceCardBinding((MaterialCardView) rootView, contentCardBalanceEmpty,
          ivEmptyIcon, tvEmptyDescription, tvEmptyMessage);
    }
    // Example: a missing tvEmptyMessage leaves id at R.id.tvEmptyMessage, and the message ends
    // with its id/tvEmptyMessage name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
