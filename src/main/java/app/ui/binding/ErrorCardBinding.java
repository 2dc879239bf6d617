/*
 * Gives typed access to the three children of an error card layout whose root is a
 * MaterialCardView: a LinearLayout container, an image view and a text view. No inflate method is
 * offered, so a caller inflates the layout itself and passes the root to bind.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ErrorCardBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final LinearLayout contentCardError;

    @NonNull
    public final AppCompatImageView ivError;

    @NonNull
    public final AppCompatTextView tvErrorMessage;

    private ErrorCardBinding(
            @NonNull MaterialCardView rootView,
            @NonNull LinearLayout contentCardError,
            @NonNull AppCompatImageView ivError,
            @NonNull AppCompatTextView tvErrorMessage) {
        this.rootView = rootView;
        this.contentCardError = contentCardError;
        this.ivError = ivError;
        this.tvErrorMessage = tvErrorMessage;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static ErrorCardBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.contentCardError;
            LinearLayout contentCardError = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentCardError != null) {
                id = R.id.ivError;
                AppCompatImageView ivError = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                if (ivError != null) {
                    id = R.id.tvErrorMessage;
                    AppCompatTextView tvErrorMessage = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                    if (tvErrorMessage != null) {
                        return new ErrorCardBinding((MaterialCardView) rootView, contentCardError, ivError, tvErrorMessage);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
