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
 * The header of the transfer-convert screen (content_transfer_convert_header): the item's account, position, value, date and description.
 */
public final class ContentTransferConvertHeaderBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView ivCreditCardFlag;

    @NonNull
    public final AppCompatTextView tvParentName;

    @NonNull
    public final AppCompatTextView tvTotal;

    @NonNull
    public final AppCompatTextView tvValue;

    @NonNull
    public final AppCompatTextView tvDate;

    @NonNull
    public final AppCompatTextView tvDescription;

    private ContentTransferConvertHeaderBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView ivCreditCardFlag, @NonNull AppCompatTextView tvParentName, @NonNull AppCompatTextView tvTotal, @NonNull AppCompatTextView tvValue, @NonNull AppCompatTextView tvDate, @NonNull AppCompatTextView tvDescription) {
        this.rootView = rootView;
        this.ivCreditCardFlag = ivCreditCardFlag;
        this.tvParentName = tvParentName;
        this.tvTotal = tvTotal;
        this.tvValue = tvValue;
        this.tvDate = tvDate;
        this.tvDescription = tvDescription;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentTransferConvertHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentTransferConvertHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_transfer_convert_header, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view by id; a missing one throws NullPointerException naming its id.
     */
    @NonNull
    public static ContentTransferConvertHeaderBinding bind(@NonNull View rootView) {
        AppCompatImageView ivCreditCardFlag = require(rootView, R.id.ivCreditCardFlag);
        AppCompatTextView tvParentName = require(rootView, R.id.tvParentName);
        AppCompatTextView tvTotal = require(rootView, R.id.tvTotal);
        AppCompatTextView tvValue = require(rootView, R.id.tvValue);
        AppCompatTextView tvDate = require(rootView, R.id.tvDate);
        AppCompatTextView tvDescription = require(rootView, R.id.tvDescription);
        return new ContentTransferConvertHeaderBinding((LinearLayout) rootView, ivCreditCardFlag, tvParentName, tvTotal, tvValue, tvDate, tvDescription);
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
