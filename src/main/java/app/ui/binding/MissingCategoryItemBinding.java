/*
 * Wraps a list-item layout rooted at a LinearLayout that has a single required text view. inflate
 * creates the view detached, attaches it only when asked, and passes it to bind. bind either
 * returns the holder or throws an exception carrying the resource name of text_title.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

public final class MissingCategoryItemBinding implements androidx.viewbinding.ViewBinding {
  private final LinearLayout rootView;

  public final MaterialTextView titleText;

  private MissingCategoryItemBinding(LinearLayout rootView,
      MaterialTextView titleText) {
    this.rootView = rootView;
    this.titleText = titleText;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static MissingCategoryItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout parameters at this point and may be null when attachToParent is
    // false.
    View root = inflater.inflate(R.layout.recycler_item_missing_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static MissingCategoryItemBinding bind(View rootView) {
    // Breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.text_title;
      MaterialTextView titleText = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root cast comes after the lookup, so a missing title is reported before a root of the
      // wrong type is detected.
      return new MissingCategoryItemBinding((LinearLayout) rootView, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
