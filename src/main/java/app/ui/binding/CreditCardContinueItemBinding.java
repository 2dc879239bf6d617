/*
 * Binds a credit-card list item whose root is a ConstraintLayout holding a positive-button image,
 * an institution image, a title and a description. inflate creates the row detached from the
 * parent, attaches it only on request, and calls bind. bind resolves the four children by id in
 * order and returns the binding, or throws on the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

public final class CreditCardContinueItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout root;

  @NonNull
  public final AppCompatImageView buttonPositive;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final AppCompatImageView imageInstitution;

  @NonNull
  public final AppCompatTextView textDescription;

  @NonNull
  public final AppCompatTextView textTitle;

  private CreditCardContinueItemBinding(@NonNull ConstraintLayout root,
      @NonNull AppCompatImageView buttonPositive, @NonNull ConstraintLayout layout,
      @NonNull AppCompatImageView imageInstitution, @NonNull AppCompatTextView textDescription,
      @NonNull AppCompatTextView textTitle) {
    this.root = root;
    this.buttonPositive = buttonPositive;
    this.layout = layout;
    this.imageInstitution = imageInstitution;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }

  @NonNull
  public static CreditCardContinueItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the row root, which bind requires, while the parent is
    // still used to build the row's layout params.
    View root = inflater.inflate(R.layout.recycler_item_credit_card_vertical_continue, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreditCardContinueItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.button_positive;
      AppCompatImageView buttonPositive = ViewBindings.findChildViewById(rootView, id);
      if (buttonPositive == null) {
        break missingId;
      }

      // layout is not a child lookup but the root itself, so it needs no null check and is the
      // same object as getRoot().
      final ConstraintLayout layout = (ConstraintLayout) rootView;

      id = R.id.image_institution;
      AppCompatImageView imageInstitution = ViewBindings.findChildViewById(rootView, id);
      if (imageInstitution == null) {
        break missingId;
      }

      id = R.id.text_description;
      AppCompatTextView textDescription = ViewBindings.findChildViewById(rootView, id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.text_title;
      AppCompatTextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root is cast again here and is the same
      // object already held in layout.
      return new CreditCardContinueItemBinding((ConstraintLayout) rootView, buttonPositive, layout,
          imageInstitution, textDescription, textTitle);
    }
    // id still holds the lookup that failed, for example text_title when the title view is absent,
    // so the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
