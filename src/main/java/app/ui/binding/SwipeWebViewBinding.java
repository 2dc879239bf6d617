/*
 * Wraps a layout whose root is a SwipeRefreshLayout holding a WebView. bind confirms the WebView
 * is present before it builds the instance, and throws a NullPointerException naming webView if it
 * is not.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

public final class SwipeWebViewBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshBalance;

  @NonNull
  public final WebView webView;

  private SwipeWebViewBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull SwipeRefreshLayout refreshBalance, @NonNull WebView webView) {
    this.rootView = rootView;
    this.refreshBalance = refreshBalance;
    this.webView = webView;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SwipeWebViewBinding bind(@NonNull View rootView) {
    // The root is cast first because the child lookup skips the root itself. A root of any other
    // class therefore throws ClassCastException before the WebView is searched for.
    SwipeRefreshLayout refreshBalance = (SwipeRefreshLayout) rootView;

    int id = R.id.webView;
    WebView webView = ViewBindings.findChildViewById(rootView, R.id.webView);
    if (webView == null) {
      // The message is formed the same way as in the other bindings: the fixed text followed by
      // the full resource name of webView.
      String missingId = "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id));
      throw new NullPointerException(missingId);
    }

    // rootView and refreshBalance end up as the same SwipeRefreshLayout.
    return new SwipeWebViewBinding((SwipeRefreshLayout) rootView, refreshBalance, webView);
  }
}
