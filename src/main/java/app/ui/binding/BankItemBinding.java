/*
 * Binds a bank row whose root is a FrameLayout holding an image plus title and subtitle views.
 * Only bind is offered, so callers supply an inflated view. bind casts the root first, then
 * requires five children in order, and throws naming the first absent id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import br.com.galdator.controller.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BankItemBinding implements ViewBinding {
    /**
     * Holds the same object as root, since bind passes the cast root view for both.
     */
    public final FrameLayout container;

    public final View bankImage;

    public final View subtitleLabel;

    private final FrameLayout root;

    public final View titleLabel;

    public final View subtitleText;

    public final View titleText;

    private BankItemBinding(FrameLayout rootView, FrameLayout container, View bankImage,
            View subtitleLabel, View titleLabel, View subtitleText, View titleText) {
        this.root = rootView;
        this.container = container;
        this.bankImage = bankImage;
        this.subtitleLabel = subtitleLabel;
        this.titleLabel = titleLabel;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    public static BankItemBinding bind(View rootView) {
        // Casting before any lookup means a non-FrameLayout root fails with ClassCastException
        // even if every child is present.
        FrameLayout container = (FrameLayout) rootView;
        int view;
        // Despite its name, view holds an id, not a view: it tracks the id last looked up so the
        // exception names the child that was missing.
        view = R.id.image_bank;
        var bankImage = ViewBindings.findChildViewById(rootView, view);
        if (bankImage != null) {
            view = R.id.label_subtitle;
            var subtitleLabel = ViewBindings.findChildViewById(rootView, view);
            if (subtitleLabel != null) {
                view = R.id.label_title;
                var titleLabel = ViewBindings.findChildViewById(rootView, view);
                if (titleLabel != null) {
                    view = R.id.text_subtitle;
                    var subtitleText = ViewBindings.findChildViewById(rootView, view);
                    if (subtitleText != null) {
                        view = R.id.text_Title;
                        var titleText = ViewBindings.findChildViewById(rootView, view);
                        if (titleText != null) {
                            return new BankItemBinding(container, container, bankImage, subtitleLabel, titleLabel, subtitleText, titleText);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(view)));
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}
