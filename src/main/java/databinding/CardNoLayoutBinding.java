package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

/**
 * Views of the card_no_layout layout, a checkable card holding a title above its subtitle. bind
 * sets both fields or throws.
 */
public final class CardNoLayoutBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialTextView labelTitle;

    @NonNull
    public final MaterialTextView labelSubtitle;

    private CardNoLayoutBinding(@NonNull MaterialCardView rootView, @NonNull MaterialTextView labelTitle,
            @NonNull MaterialTextView labelSubtitle) {
        this.rootView = rootView;
        this.labelTitle = labelTitle;
        this.labelSubtitle = labelSubtitle;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CardNoLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.card_no_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardNoLayoutBinding bind(@NonNull View rootView) {
        int id = R.id.labelTitle;
        MaterialTextView labelTitle = rootView.findViewById(id);
        if (labelTitle != null) {
            id = R.id.labelSubtitle;
            MaterialTextView labelSubtitle = rootView.findViewById(id);
            if (labelSubtitle != null) {
                return new CardNoLayoutBinding((MaterialCardView) rootView, labelTitle, labelSubtitle);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
