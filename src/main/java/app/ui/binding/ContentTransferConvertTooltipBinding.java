package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

/**
 * The transaction-match tooltip under an account row of the transfer-convert screen (content_transfer_convert_tooltip).
 */
public final class ContentTransferConvertTooltipBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatTextView message;

    @NonNull
    public final AppCompatImageView btn;

    private ContentTransferConvertTooltipBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView message, @NonNull AppCompatImageView btn) {
        this.rootView = rootView;
        this.message = message;
        this.btn = btn;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentTransferConvertTooltipBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentTransferConvertTooltipBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_transfer_convert_tooltip, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view by id; a missing one throws NullPointerException naming its id.
     */
    @NonNull
    public static ContentTransferConvertTooltipBinding bind(@NonNull View rootView) {
        AppCompatTextView message = require(rootView, R.id.message);
        AppCompatImageView btn = require(rootView, R.id.btn);
        return new ContentTransferConvertTooltipBinding((LinearLayout) rootView, message, btn);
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
