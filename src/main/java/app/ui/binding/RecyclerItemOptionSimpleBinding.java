/*
 * Binds one simple option row: an icon, the option text, a second text named tvNews and a
 * SwitchCompat, all under a ConstraintLayout root. inflate builds
 * R.layout.recycler_item_option_simple and passes the root to bind. bind checks ivOption,
 * switchChecked, tvNews and tvOption in that order and throws naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.galdator.controller.R;

public final class RecyclerItemOptionSimpleBinding implements androidx.viewbinding.ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivOption;

  @NonNull
  public final SwitchCompat switchChecked;

  @NonNull
  public final AppCompatTextView tvNews;

  @NonNull
  public final AppCompatTextView tvOption;

  /**
   * Private; instances come only from bind, so every field is a non-null view found there.
   */
  private RecyclerItemOptionSimpleBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivOption, @NonNull SwitchCompat switchChecked,
      @NonNull AppCompatTextView tvNews, @NonNull AppCompatTextView tvOption) {
    this.rootView = rootView;
    this.ivOption = ivOption;
    this.switchChecked = switchChecked;
    this.tvNews = tvNews;
    this.tvOption = tvOption;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passing parent gives the root layout params from it; addView runs only when attachToParent is
   * true, and then parent must be non-null.
   */
  @NonNull
  public static RecyclerItemOptionSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_item_option_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerItemOptionSimpleBinding bind(@NonNull View rootView) {
    // id holds the view that was not found when the block is left early.
    int id;
    // Any break jumps past the return to the throw below.
    missingId: {
      id = R.id.ivOption;
      AppCompatImageView ivOption = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (ivOption == null) {
        break missingId;
      }

      // The cast needs the view with this id to be a SwitchCompat or a subclass; another type
      // throws ClassCastException rather than the missing-view error.
      id = R.id.switchChecked;
      SwitchCompat switchChecked = (SwitchCompat) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (switchChecked == null) {
        break missingId;
      }

      id = R.id.tvNews;
      AppCompatTextView tvNews = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvNews == null) {
        break missingId;
      }

      id = R.id.tvOption;
      AppCompatTextView tvOption = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tvOption == null) {
        break missingId;
      }

      // Only reached after all four lookups succeed; a root that is not a ConstraintLayout fails
      // here.
      return new RecyclerItemOptionSimpleBinding((ConstraintLayout) rootView, ivOption,
          switchChecked, tvNews, tvOption);
    }
    // id holds the value set just before the failed lookup, so the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
