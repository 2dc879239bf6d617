/*
 * Inflates a layout whose root is a FrameLayout and binds its two child frames. inflate looks up
 * each required child in turn and throws when one is absent. getRoot and getRootLayout return the
 * same root, typed as View or as FrameLayout.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.LayoutIds;
import app.ids.ViewIds;

/**
 * Representa uma cláusula de ligação de dois frames com uma frame layout.
 */
public final class FrameLayoutBinding implements ViewBinding {

    @NonNull
    public final FrameLayout root;

    @NonNull
    public final FrameLayout frameFirst;

    @NonNull
    public final FrameLayout frameSecond;

    public FrameLayoutBinding(@NonNull FrameLayout root,
                              @NonNull FrameLayout frameFirst,
                              @NonNull FrameLayout frameSecond) {
        this.root = root;
        this.frameFirst = frameFirst;
        this.frameSecond = frameSecond;
    }

    @NonNull
    public static FrameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        // A null parent and false attach return the view detached, for the caller to add to a
        // container.
        View view = inflater.inflate(LayoutIds.frameLayout, null, false);
        // id always holds the last id looked up, so the exception below names exactly the child
        // that was not found.
        int id = ViewIds.frameFirst;
        FrameLayout frameFirst = ViewBindings.findChildViewById(view, id);
        if (frameFirst != null) {
            id = ViewIds.frameSecond;
            FrameLayout frameSecond = ViewBindings.findChildViewById(view, id);
            if (frameSecond != null) {
                // The cast assumes the layout root is a FrameLayout; any other root type throws
                // ClassCastException.
                return new FrameLayoutBinding((FrameLayout) view, frameFirst, frameSecond);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public FrameLayout getRootLayout() { return root; }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
