/*
 * Binds a web page screen: a toolbar in an app bar, a web view, and a progress overlay with its
 * bar, all under a SwipeRefreshLayout root. Only bind is offered. It looks up five children in
 * order, treats the root itself as the swipe-refresh view, and throws naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.galdator.controller.R;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class WebPageBinding implements ViewBinding {
    public final AppBarLayout appBar;

    public final FrameLayout progress;

    public final ProgressBar progressBar;

    private final SwipeRefreshLayout root;

    /**
     * Same object as root, since bind casts rootView for both; refresh calls can go through
     * either.
     */
    public final SwipeRefreshLayout swipeRefresh;

    public final MaterialToolbar toolbar;

    public final WebView webView;

    private WebPageBinding(SwipeRefreshLayout rootView, AppBarLayout appBar, FrameLayout progress,
            ProgressBar progressBar, SwipeRefreshLayout swipeRefresh, MaterialToolbar toolbar,
            WebView webView) {
        this.root = rootView;
        this.appBar = appBar;
        this.progress = progress;
        this.progressBar = progressBar;
        this.swipeRefresh = swipeRefresh;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    public static WebPageBinding bind(View rootView) {
        int id;
        // id tracks the current lookup so the exception names the child that returned null, for
        // example webView if only the web view is absent.
        id = R.id.appBar;
        AppBarLayout appBar = (AppBarLayout) ViewBindings.findChildViewById(rootView, id);
        if (appBar != null) {
            id = R.id.progress;
            FrameLayout progress = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (progress != null) {
                id = R.id.progressBar;
                ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                if (progressBar != null) {
                    // The root cast happens mid-chain, after the progress bar is found and before
                    // the toolbar lookup; a root of another type throws ClassCastException here.
                    SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;
                    id = R.id.toolbar;
                    MaterialToolbar toolbar = (MaterialToolbar) ViewBindings.findChildViewById(rootView, id);
                    if (toolbar != null) {
                        id = R.id.webView;
                        WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
                        if (webView != null) {
                            return new WebPageBinding((SwipeRefreshLayout) rootView, appBar, progress, progressBar, swipeRefresh, toolbar, webView);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public SwipeRefreshLayout getRoot() {
        return root;
    }
}
