/*
 * Holds a RelativeLayout root with two text views, built only through the constructor, and exposes
 * the root either as View or as RelativeLayout.
 */
package ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Representa uma cláusula de ligação de dois campos de texto com uma viewgroup.
 */
public final class TwoTextBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final TextView textFirst;

    @NonNull
    public final TextView textSecond;

    public TwoTextBinding(@NonNull RelativeLayout root,
                          @NonNull TextView textFirst,
                          @NonNull TextView textSecond) {
        // References are stored as passed, without checks.
        this.root = root;
        this.textFirst = textFirst;
        this.textSecond = textSecond;
    }

    @NonNull
    public RelativeLayout getRootLayout() { return root; }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
