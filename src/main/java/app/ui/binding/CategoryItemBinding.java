/*
 * Binds a category list item to a view inflated elsewhere. bind first requires the root to be a
 * ConstraintLayout, then looks up the chip, the two images and the name text by id, in that order.
 * It returns a binding only when all four are found.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.galdator.controller.R;

import com.google.android.material.chip.Chip;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CategoryItemBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final ConstraintLayout container;

@NonNull
public final Chip cpCategory;

@NonNull
public final AppCompatImageView ivCategory;

@NonNull
public final AppCompatImageView ivCategoryAction;

@NonNull
public final AppCompatTextView tvCategoryName;

private CategoryItemBinding(@NonNull final ConstraintLayout rootView,
    @NonNull final ConstraintLayout container,
    @NonNull final Chip cpCategory, @NonNull final AppCompatImageView ivCategory,
    @NonNull final AppCompatImageView ivCategoryAction,
    @NonNull final AppCompatTextView tvCategoryName) {
  this.rootView = rootView;
  this.container = container;
  this.cpCategory = cpCategory;
  this.ivCategory = ivCategory;
  this.ivCategoryAction = ivCategoryAction;
  this.tvCategoryName = tvCategoryName;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

@NonNull
public static CategoryItemBinding bind(@NonNull final View rootView) {
  int id;
  // A failed lookup leaves id set to the id it was searching for and breaks to the code after the
  // block, which turns that id into its resource name for the NullPointerException message; a
  // missing ivCategoryAction, for example, is reported by that name.
  missingId:
  {
    // The cast runs before any lookup, so a root of the wrong type throws ClassCastException even
    // when all the children exist.
    final ConstraintLayout container = (ConstraintLayout) rootView;

    id = R.id.cpCategory;
    final Chip cpCategory = ViewBindings.findChildViewById(rootView, id);
    if (cpCategory == null) {
      break missingId;
    }

    id = R.id.ivCategory;
    final AppCompatImageView ivCategory = ViewBindings.findChildViewById(rootView, id);
    if (ivCategory == null) {
      break missingId;
    }

    id = R.id.ivCategoryAction;
    final AppCompatImageView ivCategoryAction = ViewBindings.findChildViewById(rootView, id);
    if (ivCategoryAction == null) {
      break missingId;
    }

    id = R.id.tvCategoryName;
    final AppCompatTextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
    if (tvCategoryName == null) {
      break missingId;
    }

    // The root is passed twice because it serves both as the private root returned by getRoot and
    // as the public container field.
    return new CategoryItemBinding(container, container, cpCategory, ivCategory, ivCategoryAction,
        tvCategoryName);
  }
  final String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
