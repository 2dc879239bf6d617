package sheetdatabinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.button.MaterialButton;

import br.com.galdator.controller.R;

/**
 * View binding of the alert bottom sheet (layout alert_bottom_sheet).
 */
public final class AlertDialogBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageButton closeButton;

    @NonNull
    public final LottieAnimationView lottieView;

    @NonNull
    public final AppCompatTextView titleText;

    @NonNull
    public final AppCompatTextView messageText;

    @NonNull
    public final MaterialButton confirmButton;

    private AlertDialogBinding(@NonNull LinearLayout rootView,
                               @NonNull AppCompatImageButton closeButton,
                               @NonNull LottieAnimationView lottieView,
                               @NonNull AppCompatTextView titleText,
                               @NonNull AppCompatTextView messageText,
                               @NonNull MaterialButton confirmButton) {
        this.rootView = rootView;
        this.closeButton = closeButton;
        this.lottieView = lottieView;
        this.titleText = titleText;
        this.messageText = messageText;
        this.confirmButton = confirmButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static AlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
        return bind(inflater.inflate(R.layout.alert_bottom_sheet, null, false));
    }

    @NonNull
    public static AlertDialogBinding bind(@NonNull View view) {
        int id = R.id.close_button;
        AppCompatImageButton closeButton = ViewBindings.findChildViewById(view, id);
        if (closeButton != null) {
            id = R.id.lottie_view;
            LottieAnimationView lottieView = ViewBindings.findChildViewById(view, id);
            if (lottieView != null) {
                id = R.id.title_text;
                AppCompatTextView titleText = ViewBindings.findChildViewById(view, id);
                if (titleText != null) {
                    id = R.id.message_text;
                    AppCompatTextView messageText = ViewBindings.findChildViewById(view, id);
                    if (messageText != null) {
                        id = R.id.confirm_button;
                        MaterialButton confirmButton = ViewBindings.findChildViewById(view, id);
                        if (confirmButton != null) {
                            return new AlertDialogBinding((LinearLayout) view, closeButton, lottieView,
                                    titleText, messageText, confirmButton);
                        }
                    }
                }
            }
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
