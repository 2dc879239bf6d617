package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatTextView;
import com.google.android.material.chip.Chip;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

/**
 * The category row of the transfer-convert screen (content_transfer_convert_category): a placeholder text or the chosen category's chip.
 */
public final class ContentTransferConvertCategoryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView tvCategoryName;

    @NonNull
    public final Chip cpCategory;

    private ContentTransferConvertCategoryBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView tvCategoryName, @NonNull Chip cpCategory) {
        this.rootView = rootView;
        this.tvCategoryName = tvCategoryName;
        this.cpCategory = cpCategory;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentTransferConvertCategoryBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentTransferConvertCategoryBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_transfer_convert_category, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view by id; a missing one throws NullPointerException naming its id.
     */
    @NonNull
    public static ContentTransferConvertCategoryBinding bind(@NonNull View rootView) {
        AppCompatTextView tvCategoryName = require(rootView, R.id.tvCategoryName);
        Chip cpCategory = require(rootView, R.id.cpCategory);
        return new ContentTransferConvertCategoryBinding((LinearLayout) rootView, tvCategoryName, cpCategory);
    }

    @NonNull
    private static <T extends View> T require(@NonNull View rootView, int id) {
        T view = ViewBindings.findChildViewById(rootView, id);
        if (view == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
