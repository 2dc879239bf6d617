/*
 * Inflates a layout rooted in a LinearLayout and binds its two text views, first then second.
 * inflate throws a NullPointerException naming the first missing text view. Otherwise the binding
 * only exposes the two views and its root.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.LayoutIds;
import app.ids.ViewIds;

/**
 * Representa uma cláusula de ligação de dois campos de texto com uma linear layout.
 */
public final class TextPairBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final TextView firstText;

    @NonNull
    public final TextView secondText;

    public TextPairBinding(@NonNull LinearLayout root, @NonNull TextView firstText,
                           @NonNull TextView secondText) {
        this.root = root;
        this.firstText = firstText;
        this.secondText = secondText;
    }

    @NonNull
    public static TextPairBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflated without a parent, so it is returned detached from any container.
        View view = inflater.inflate(LayoutIds.textPair, null, false);
        // id follows each lookup, so if the second text is absent the message names its id, not
        // the first's.
        int id = ViewIds.firstText;
        TextView firstText = ViewBindings.findChildViewById(view, id);
        if (firstText != null) {
            id = ViewIds.secondText;
            TextView secondText = ViewBindings.findChildViewById(view, id);
            if (secondText != null) {
                // The cast assumes a LinearLayout root; any other root type throws
                // ClassCastException.
                return new TextPairBinding((LinearLayout) view, firstText, secondText);
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public LinearLayout getRootLayout() { return root; }

    @Override
    @NonNull
    public View getRoot() {
        return root;
    }
}
