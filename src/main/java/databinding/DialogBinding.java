package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

import br.com.galdator.controller.R;

/**
 * View binding of the custom alert dialog (layout dialog).
 */
public final class DialogBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;
    @NonNull
    public final AppCompatImageView imageDialog;
    @NonNull
    public final MaterialTextView dialogTitle;
    @NonNull
    public final MaterialTextView dialogMessage;
    @NonNull
    public final MaterialButton okButton;
    @NonNull
    public final MaterialButton dismissButton;

    private DialogBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView imageDialog,
                          @NonNull MaterialTextView dialogTitle, @NonNull MaterialTextView dialogMessage,
                          @NonNull MaterialButton okButton, @NonNull MaterialButton dismissButton) {
        this.rootView = rootView;
        this.imageDialog = imageDialog;
        this.dialogTitle = dialogTitle;
        this.dialogMessage = dialogMessage;
        this.okButton = okButton;
        this.dismissButton = dismissButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
                                        boolean attachToParent) {
        View root = inflater.inflate(R.layout.dialog, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogBinding bind(@NonNull View rootView) {
        int id = R.id.imageDialog;
        AppCompatImageView imageDialog = ViewBindings.findChildViewById(rootView, id);
        if (imageDialog != null) {
            id = R.id.dialogTitle;
            MaterialTextView dialogTitle = ViewBindings.findChildViewById(rootView, id);
            if (dialogTitle != null) {
                id = R.id.dialogMessage;
                MaterialTextView dialogMessage = ViewBindings.findChildViewById(rootView, id);
                if (dialogMessage != null) {
                    id = R.id.okButton;
                    MaterialButton okButton = ViewBindings.findChildViewById(rootView, id);
                    if (okButton != null) {
                        id = R.id.dismissButton;
                        MaterialButton dismissButton = ViewBindings.findChildViewById(rootView, id);
                        if (dismissButton != null) {
                            return new DialogBinding((LinearLayout) rootView, imageDialog, dialogTitle,
                                    dialogMessage, okButton, dismissButton);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
