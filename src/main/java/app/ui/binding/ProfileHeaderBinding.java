/*
 * Gives typed access to a ConstraintLayout header with two text views and three images. bind casts
 * the root first, then looks up the children by id in order. It either constructs the binding or
 * throws NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.galdator.controller.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProfileHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  /**
   * The root again under another name; root and profileLayout always hold the same object.
   */
  @NonNull
  public final ConstraintLayout profileLayout;

  /**
   * Field names differ from their ids: emailText is found through email_text_top and nameText
   * through name_text_top. Renaming an id means changing the lookup, not the field.
   */
  @NonNull
  public final TextView emailText;

  @NonNull
  public final AppCompatImageView imgBlueCircle;

  @NonNull
  public final AppCompatImageView imgEditIcon;

  @NonNull
  public final AppCompatImageView imgProfile;

  @NonNull
  public final TextView nameText;

  private ProfileHeaderBinding(@NonNull ConstraintLayout root,
      @NonNull ConstraintLayout profileLayout, @NonNull TextView emailText,
      @NonNull AppCompatImageView imgBlueCircle, @NonNull AppCompatImageView imgEditIcon,
      @NonNull AppCompatImageView imgProfile, @NonNull TextView nameText) {
    this.root = root;
    this.profileLayout = profileLayout;
    this.emailText = emailText;
    this.imgBlueCircle = imgBlueCircle;
    this.imgEditIcon = imgEditIcon;
    this.imgProfile = imgProfile;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static ProfileHeaderBinding bind(@NonNull View rootView) {
    // Views are looked up in order; the first missing id is reported.
    int id;
    missingId: {
      // The cast comes before any lookup, so a root of the wrong class throws ClassCastException
      // at once rather than reporting a missing view. It is taken from rootView because the child
      // search never returns the root itself.
      ConstraintLayout profileLayout = (ConstraintLayout) rootView;

      id = app.res.ViewIds.email_text_top;
      TextView emailText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (emailText == null) {
        break missingId;
      }

      id = app.res.ViewIds.imgBlueCircle;
      AppCompatImageView imgBlueCircle = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgBlueCircle == null) {
        break missingId;
      }

      id = app.res.ViewIds.imgEditIcon;
      AppCompatImageView imgEditIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgEditIcon == null) {
        break missingId;
      }

      id = app.res.ViewIds.imgProfile;
      AppCompatImageView imgProfile = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (imgProfile == null) {
        break missingId;
      }

      id = app.res.ViewIds.name_text_top;
      TextView nameText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // Reached only when all five lookups returned non-null; rootView is passed twice, as root
      // and as profileLayout.
      return new ProfileHeaderBinding((ConstraintLayout) rootView, profileLayout, emailText,
          imgBlueCircle, imgEditIcon, imgProfile, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
