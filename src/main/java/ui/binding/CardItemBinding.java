/*
 * Holds direct references to the views of a card item, rooted in a RelativeLayout, so callers
 * reach the icon, container, texts and action icon without lookups. Instances come only from the
 * constructor; nothing here inflates a layout.
 */
package ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CardItemBinding implements ViewBinding {

    @NonNull
    public final RelativeLayout root;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final ImageView actionIcon;

    @NonNull
    public final TextView subtitleText;

    public CardItemBinding(@NonNull RelativeLayout root,
                           @NonNull ImageView icon,
                           @NonNull FrameLayout container,
                           @NonNull TextView titleText,
                           @NonNull ImageView actionIcon,
                           @NonNull TextView subtitleText) {
        // Stores the given views as they are; no lookup or check happens here.
        this.root = root;
        this.icon = icon;
        this.container = container;
        this.titleText = titleText;
        this.actionIcon = actionIcon;
        this.subtitleText = subtitleText;
    }

    @Override
    @NonNull
    public View getRoot() {
        // Gives the framework the RelativeLayout root, typed as View.
        return root;
    }
}
