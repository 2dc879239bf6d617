/*
 * Binds a dismissable message banner: a close button, an icon and a text view inside a
 * LinearLayout root. bind requires the three children in that order and throws naming the first id
 * whose lookup returned null.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MessageBannerBinding implements ViewBinding {
    public final AppCompatImageView closeButton;

    public final AppCompatImageView icon;

    public final MaterialTextView message;

    private final LinearLayout root;

    private MessageBannerBinding(LinearLayout rootView, AppCompatImageView closeButton,
            AppCompatImageView icon, MaterialTextView message) {
        this.root = rootView;
        this.closeButton = closeButton;
        this.icon = icon;
        this.message = message;
    }

    public static MessageBannerBinding bind(View rootView) {
        int id;
        // Each lookup reassigns id before searching, so after a null result id still names the
        // missing child for the message at the end.
        id = R.id.button_close;
        AppCompatImageView button_close = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
        if (button_close != null) {
            id = R.id.image_icon;
            AppCompatImageView image_icon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (image_icon != null) {
                id = R.id.text_message;
                MaterialTextView text_message = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                if (text_message != null) {
                    // The root cast to LinearLayout comes last, after all children are known to
                    // exist.
                    return new MessageBannerBinding((LinearLayout) rootView, button_close, image_icon, text_message);
                }
            }
        }
        // getResourceName turns the numeric id into its package:type/name form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
