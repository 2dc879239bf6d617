/*
 * Wraps a layout that is used as one whole view, with no child views to look up. inflate creates
 * it, and bind only checks it for null before storing it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import br.com.galdator.controller.R;

import androidx.viewbinding.ViewBinding;

public final class PaddingFooterBinding implements ViewBinding {
  @NonNull
  private final View root;

  private PaddingFooterBinding(@NonNull View root) {
    this.root = root;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static PaddingFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.padding_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The explicit check throws NullPointerException with the message "rootView" rather than storing
   * null. Any non-null view is accepted, without checking its class or content.
   */
  @NonNull
  public static PaddingFooterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new PaddingFooterBinding(rootView);
  }
}
