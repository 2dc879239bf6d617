package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textview.MaterialTextView;

/**
 * Views of the progress_view layout, rooted at a LinearLayout: the message above the circular
 * indicator. bind sets both fields or throws.
 */
public final class ProgressViewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialTextView messageText;

    @NonNull
    public final CircularProgressIndicator progressIndicator;

    private ProgressViewBinding(@NonNull LinearLayout rootView, @NonNull MaterialTextView messageText,
            @NonNull CircularProgressIndicator progressIndicator) {
        this.rootView = rootView;
        this.messageText = messageText;
        this.progressIndicator = progressIndicator;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProgressViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.progress_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProgressViewBinding bind(@NonNull View rootView) {
        int id = R.id.messageText;
        MaterialTextView messageText = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
        if (messageText != null) {
            id = R.id.progressIndicator;
            CircularProgressIndicator progressIndicator =
                    (CircularProgressIndicator) ViewBindings.findChildViewById(rootView, id);
            if (progressIndicator != null) {
                return new ProgressViewBinding((LinearLayout) rootView, messageText, progressIndicator);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
