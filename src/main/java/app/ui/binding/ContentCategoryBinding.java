/*
 * Wraps an already inflated view whose root is a LinearLayout and exposes its single
 * contentCategory child. bind looks that child up by ID and throws a NullPointerException naming
 * the resource when it is absent; otherwise it returns the wrapper. No inflate factory is
 * declared, so the view must be inflated elsewhere.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

public final class ContentCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final LinearLayout contentCategory;

  private ContentCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentCategory) {
    this.root = rootView;
    this.contentCategory = contentCategory;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ContentCategoryBinding bind(@NonNull View rootView) {
    LinearLayout contentCategory = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.contentCategory);
    if (contentCategory == null) {
      String missingId = rootView.getResources().getResourceName(R.id.contentCategory);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    return new ContentCategoryBinding((LinearLayout) rootView, contentCategory);
  }
}
