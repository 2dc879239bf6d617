package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Views of the fragment_bottomsheet_edit_tag layout: the tag's current name, the new-name input
 * and the two buttons. bind sets every field or throws.
 */
public final class FragmentBottomsheetEditTagBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final Chip tagChip;

    @NonNull
    public final TextInputEditText tagNameInput;

    @NonNull
    public final MaterialButton btnPositive;

    @NonNull
    public final MaterialButton btnNegative;

    private FragmentBottomsheetEditTagBinding(@NonNull LinearLayout rootView, @NonNull Chip tagChip, @NonNull TextInputEditText tagNameInput, @NonNull MaterialButton btnPositive, @NonNull MaterialButton btnNegative) {
        this.rootView = rootView;
        this.tagChip = tagChip;
        this.tagNameInput = tagNameInput;
        this.btnPositive = btnPositive;
        this.btnNegative = btnNegative;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentBottomsheetEditTagBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentBottomsheetEditTagBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_bottomsheet_edit_tag, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentBottomsheetEditTagBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.tagChip;
        Chip tagChip = ViewBindings.findChildViewById(rootView, id);
        if (tagChip == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.tagNameInput;
        TextInputEditText tagNameInput = ViewBindings.findChildViewById(rootView, id);
        if (tagNameInput == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.btnPositive;
        MaterialButton btnPositive = ViewBindings.findChildViewById(rootView, id);
        if (btnPositive == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.btnNegative;
        MaterialButton btnNegative = ViewBindings.findChildViewById(rootView, id);
        if (btnNegative == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return new FragmentBottomsheetEditTagBinding((LinearLayout) rootView, tagChip, tagNameInput, btnPositive, btnNegative);
    }
}
