package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Binds the empty state of the stories card (layout content_empty_stories). It has
 * no child views; the card only shows or hides its root.
 */
public final class ContentEmptyStoriesBinding implements ViewBinding {
    @NonNull
    private final LinearLayout root;

    private ContentEmptyStoriesBinding(@NonNull LinearLayout rootView) {
        this.root = rootView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /** The root must be the LinearLayout; any other type throws ClassCastException. */
    @NonNull
    public static ContentEmptyStoriesBinding bind(@NonNull View rootView) {
        return new ContentEmptyStoriesBinding((LinearLayout) rootView);
    }
}
