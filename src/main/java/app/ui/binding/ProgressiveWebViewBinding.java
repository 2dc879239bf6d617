/*
 * Holds typed references to a web view screen made of a FrameLayout root with a progress bar and a
 * WebView. Both inflate overloads create the tree from the layout resource and pass it to bind.
 * bind requires both children and fails with the missing ID's resource name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import br.com.galdator.controller.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding completo da tela de Web View.
 */
public final class ProgressiveWebViewBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final WebView webView;

    private ProgressiveWebViewBinding(@NonNull FrameLayout rootView,
            @NonNull ProgressBar progress,
            @NonNull WebView webView) {
        this.rootView = rootView;
        this.progress = progress;
        this.webView = webView;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with no parent, so the root gets no layout params from a container and is not
     * attached; the caller must attach it.
     */
    @NonNull
    public static ProgressiveWebViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProgressiveWebViewBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // parent may be null here only when attachToParent is false; otherwise addView below
        // dereferences it.
        View root = inflater.inflate(R.layout.activity_progressive_web_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * rootView must be a FrameLayout; it is cast only after both children are found.
     */
    @NonNull
    public static ProgressiveWebViewBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
        id = R.id.progress;
        ProgressBar progress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
        if (progress == null) {
            break missingId;
        }

        id = R.id.webView;
        WebView webView = (WebView) ViewBindings.findChildViewById(rootView, id);
        if (webView == null) {
            break missingId;
        }

        return new ProgressiveWebViewBinding((FrameLayout) rootView,
                progress,
                webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
