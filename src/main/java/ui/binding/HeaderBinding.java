/*
 * Inflates the header layout, rooted in a LinearLayout, and binds its three frames and its title
 * text. inflate resolves the four children in a fixed order: frame one, frame two, frame three,
 * then the title. It stops at the first child that is absent. The binding keeps only references
 * and is returned detached from any parent.
 */
package ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ids.LayoutIds;
import app.ids.ViewIds;

/**
 * Representa o item do cabeçalho, com três frames e um título.
 */
public final class HeaderBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final FrameLayout frameOne;

    @NonNull
    public final FrameLayout frameTwo;

    @NonNull
    public final FrameLayout frameThree;

    @NonNull
    public final TextView titleText;

    public HeaderBinding(@NonNull LinearLayout root,
                         @NonNull FrameLayout frameOne,
                         @NonNull FrameLayout frameTwo,
                         @NonNull FrameLayout frameThree,
                         @NonNull TextView titleText) {
        this.root = root;
        this.frameOne = frameOne;
        this.frameTwo = frameTwo;
        this.frameThree = frameThree;
        this.titleText = titleText;
    }

    @NonNull
    public static HeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent and no attach, so the caller decides where the header is added.
        View view = inflater.inflate(LayoutIds.header, null, false);
        // Each step overwrites id before its lookup, so on failure id names the first missing
        // child. For example, if frame two is absent, frame three and the title are never searched
        // and the message names the frame two id.
        int id = ViewIds.headerFrameOne;
        FrameLayout frameOne = ViewBindings.findChildViewById(view, id);
        if (frameOne != null) {
            id = ViewIds.headerFrameTwo;
            FrameLayout frameTwo = ViewBindings.findChildViewById(view, id);
            if (frameTwo != null) {
                id = ViewIds.headerFrameThree;
                FrameLayout frameThree = ViewBindings.findChildViewById(view, id);
                if (frameThree != null) {
                    id = ViewIds.titleText;
                    TextView titleText = ViewBindings.findChildViewById(view, id);
                    if (titleText != null) {
                        return new HeaderBinding((LinearLayout) view, frameOne, frameTwo, frameThree, titleText);
                    }
                }
            }
        }
        // Builds the message from the resource name of the missing id and throws
        // NullPointerException.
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
