/*
 * View binding for a list row with a ConstraintLayout root, exposing an image and three text views
 * for category, name and value. inflate creates the row layout and hands it to bind. bind looks up
 * each child by id and either builds the binding or throws a NullPointerException that names the
 * first missing view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import app.res.ViewIds;

public final class InvestimentItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivInvestiment;

  @NonNull
  public final AppCompatTextView tvInvestimentCategory;

  @NonNull
  public final AppCompatTextView tvInvestimentName;

  @NonNull
  public final AppCompatTextView tvInvestimentValue;

  private InvestimentItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivInvestiment, @NonNull AppCompatTextView tvInvestimentCategory,
      @NonNull AppCompatTextView tvInvestimentName,
      @NonNull AppCompatTextView tvInvestimentValue) {
    this.rootView = rootView;
    this.ivInvestiment = ivInvestiment;
    this.tvInvestimentCategory = tvInvestimentCategory;
    this.tvInvestimentName = tvInvestimentName;
    this.tvInvestimentValue = tvInvestimentValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InvestimentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root itself, while a non-null parent
    // still supplies its layout params.
    View root = inflater.inflate(R.layout.recycler_item_investiment, parent, false);
    // Attaching is done by hand, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the row root, not the parent, so the lookups search only this row.
    return bind(root);
  }

  @NonNull
  public static InvestimentItemBinding bind(@NonNull View rootView) {
    // id records the lookup in progress for the error message.
    int id;
    missingId: {
      // Lookups stop at the first null; for example, a layout lacking both the category and value
      // views reports only the category.
      id = ViewIds.ivInvestiment;
      AppCompatImageView ivInvestiment = ViewBindings.findChildViewById(rootView, ViewIds.ivInvestiment);
      if (ivInvestiment == null) {
        break missingId;
      }

      id = ViewIds.tvInvestimentCategory;
      AppCompatTextView tvInvestimentCategory = ViewBindings.findChildViewById(rootView, ViewIds.tvInvestimentCategory);
      if (tvInvestimentCategory == null) {
        break missingId;
      }

      id = ViewIds.tvInvestimentName;
      AppCompatTextView tvInvestimentName = ViewBindings.findChildViewById(rootView, ViewIds.tvInvestimentName);
      if (tvInvestimentName == null) {
        break missingId;
      }

      id = ViewIds.tvInvestimentValue;
      AppCompatTextView tvInvestimentValue = ViewBindings.findChildViewById(rootView, ViewIds.tvInvestimentValue);
      if (tvInvestimentValue == null) {
        break missingId;
      }

      // The root cast requires the row's top view to be a ConstraintLayout.
      return new InvestimentItemBinding((ConstraintLayout) rootView, ivInvestiment,
          tvInvestimentCategory, tvInvestimentName, tvInvestimentValue);
    }
    // Converts the failed id into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
