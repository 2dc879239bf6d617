package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.chip.Chip;

/**
 * Views of the selected_card layout, rooted at a LinearLayout: the card name shown while no card
 * is picked, and the chip of the picked card. bind sets both fields or throws.
 */
public final class SelectedCardBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvCreditCardName;

    @NonNull
    public final Chip cpCreditCard;

    private SelectedCardBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCreditCardName,
            @NonNull Chip cpCreditCard) {
        this.rootView = rootView;
        this.tvCreditCardName = tvCreditCardName;
        this.cpCreditCard = cpCreditCard;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SelectedCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.selected_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SelectedCardBinding bind(@NonNull View rootView) {
        int id = R.id.tvCreditCardName;
        TextView tvCreditCardName = (TextView) ViewBindings.findChildViewById(rootView, id);
        if (tvCreditCardName != null) {
            id = R.id.cpCreditCard;
            Chip cpCreditCard = (Chip) ViewBindings.findChildViewById(rootView, id);
            if (cpCreditCard != null) {
                return new SelectedCardBinding((LinearLayout) rootView, tvCreditCardName, cpCreditCard);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
