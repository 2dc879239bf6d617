package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the card shown when a dashboard card has no connection (layout no_internet_card). It has
 * no child views; callers only show or hide its root.
 */
public final class NoInternetCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    private NoInternetCardBinding(@NonNull LinearLayout rootView) {
        this.root = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /** The root must be the card's LinearLayout; any other type throws ClassCastException. */
    @NonNull
    public static NoInternetCardBinding bind(@NonNull View rootView) {
        return new NoInternetCardBinding((LinearLayout) rootView);
    }
}
