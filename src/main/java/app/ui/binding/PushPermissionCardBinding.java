/*
 * Gives typed access to a push-notification permission card whose image, two buttons and two texts
 * sit under a ConstraintLayout root. inflate builds the card from its layout resource, optionally
 * adds it to a parent, and hands it to bind. bind looks up each child in order and stops with an
 * exception naming the first missing id. A successful bind only stores references, so click
 * handling and text setting are left to callers.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class PushPermissionCardBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final AppCompatImageButton buttonClose;

    @NonNull
    public final MaterialButton buttonPositive;

    @NonNull
    public final AppCompatImageView image;

    @NonNull
    public final MaterialTextView textDescription;

    @NonNull
    public final MaterialTextView textTitle;

    private PushPermissionCardBinding(@NonNull ConstraintLayout rootView,
                                      @NonNull AppCompatImageButton buttonClose,
                                      @NonNull MaterialButton buttonPositive,
                                      @NonNull AppCompatImageView image,
                                      @NonNull MaterialTextView textDescription,
                                      @NonNull MaterialTextView textTitle) {
        this.root = rootView;
        this.buttonClose = buttonClose;
        this.buttonPositive = buttonPositive;
        this.image = image;
        this.textDescription = textDescription;
        this.textTitle = textTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * parent must be non-null when attachToParent is true, because the new view is then added with
     * parent.addView.
     */
    @NonNull
    public static PushPermissionCardBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent,
                                                    boolean attachToParent) {
        // Passing parent with attachToRoot false gives the root layout params from parent without
        // attaching it here; attaching, if asked for, happens after inflation.
        View root = inflater.inflate(R.layout.view_push_notification_permission_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PushPermissionCardBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id.
        int id;
        // id is set before each search, so a break leaves it naming the missing view; with several
        // missing, the first in this order is reported.
        missingId: {
            id = R.id.button_close;
            AppCompatImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
            if (buttonClose == null) {
                break missingId;
            }

            id = R.id.button_positive;
            MaterialButton buttonPositive = ViewBindings.findChildViewById(rootView, id);
            if (buttonPositive == null) {
                break missingId;
            }

            id = br.com.galdator.controller.R.id.image;
            AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.text_description;
            MaterialTextView textDescription = ViewBindings.findChildViewById(rootView, id);
            if (textDescription == null) {
                break missingId;
            }

            id = R.id.text_title;
            MaterialTextView textTitle = ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            // Every lookup has succeeded here; the cast throws ClassCastException if the root is
            // not a ConstraintLayout.
            return new PushPermissionCardBinding((ConstraintLayout) rootView, buttonClose,
                    buttonPositive, image, textDescription, textTitle);
        }
        // getResourceName converts the numeric id to its "package:type/name" form for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
