/*
 * Holds typed references to the views of a form layout rooted in a LinearLayoutCompat: image
 * views, chips, auto-complete text fields, containers, dividers and labels. bind resolves
 * twenty-one children by id, one after another, inside a labeled block and stops at the first
 * lookup that returns null. It then throws a NullPointerException naming that id, so no partial
 * holder is ever built. The root is cast rather than looked up and stored twice, in the private
 * field returned by getRoot and in the public rootCopy.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.chip.Chip;

public final class TransactionFormBinding2 implements ViewBinding {

    /**
     * This is what getRoot returns; rootCopy below holds the same object and is public.
     */
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final AppCompatImageView favoriteIcon;

    @NonNull
    public final AppCompatImageView voiceIcon;

    @NonNull
    public final Chip chipOtherColor;

    @NonNull
    public final Chip chipOtherIcon;

    @NonNull
    public final AppCompatImageView colorOption1;

    @NonNull
    public final AppCompatImageView colorOption2;

    @NonNull
    public final AppCompatImageView colorOption3;

    @NonNull
    public final LinearLayout contentColor;

    @NonNull
    public final LinearLayout contentDate;

    @NonNull
    public final LinearLayout contentIcon;

    @NonNull
    public final View dividerAttachment;

    @NonNull
    public final View dividerColor;

    @NonNull
    public final AppCompatAutoCompleteTextView editObservacao;

    @NonNull
    public final AppCompatAutoCompleteTextView edtDescription;

    @NonNull
    public final AppCompatAutoCompleteTextView edtInitialValue;

    @NonNull
    public final AppCompatImageView iconOption1;

    @NonNull
    public final AppCompatImageView iconOption2;

    @NonNull
    public final AppCompatImageView iconOption3;

    @NonNull
    public final AppCompatTextView labelColor;

    @NonNull
    public final AppCompatTextView labelIcon;

    /**
     * Filled from the cast root in bind rather than from a lookup, so this field has no missing-id
     * case of its own.
     */
    @NonNull
    public final LinearLayoutCompat rootCopy;

    @NonNull
    public final AppCompatTextView tvDate;

    /**
     * Arguments must follow the field order, and many share a type, so swapping two of them still
     * compiles but wires the wrong view.
     */
    private TransactionFormBinding2(
        @NonNull LinearLayoutCompat rootView,
        @NonNull AppCompatImageView favoriteIcon,
        @NonNull AppCompatImageView voiceIcon,
        @NonNull Chip chipOtherColor,
        @NonNull Chip chipOtherIcon,
        @NonNull AppCompatImageView colorOption1,
        @NonNull AppCompatImageView colorOption2,
        @NonNull AppCompatImageView colorOption3,
        @NonNull LinearLayout contentColor,
        @NonNull LinearLayout contentDate,
        @NonNull LinearLayout contentIcon,
        @NonNull View dividerAttachment,
        @NonNull View dividerColor,
        @NonNull AppCompatAutoCompleteTextView editObservacao,
        @NonNull AppCompatAutoCompleteTextView edtDescription,
        @NonNull AppCompatAutoCompleteTextView edtInitialValue,
        @NonNull AppCompatImageView iconOption1,
        @NonNull AppCompatImageView iconOption2,
        @NonNull AppCompatImageView iconOption3,
        @NonNull AppCompatTextView labelColor,
        @NonNull AppCompatTextView labelIcon,
        @NonNull LinearLayoutCompat rootCopy,
        @NonNull AppCompatTextView tvDate
    ) {
        this.rootView = rootView;
        this.favoriteIcon = favoriteIcon;
        this.voiceIcon = voiceIcon;
        this.chipOtherColor = chipOtherColor;
        this.chipOtherIcon = chipOtherIcon;
        this.colorOption1 = colorOption1;
        this.colorOption2 = colorOption2;
        this.colorOption3 = colorOption3;
        this.contentColor = contentColor;
        this.contentDate = contentDate;
        this.contentIcon = contentIcon;
        this.dividerAttachment = dividerAttachment;
        this.dividerColor = dividerColor;
        this.editObservacao = editObservacao;
        this.edtDescription = edtDescription;
        this.edtInitialValue = edtInitialValue;
        this.iconOption1 = iconOption1;
        this.iconOption2 = iconOption2;
        this.iconOption3 = iconOption3;
        this.labelColor = labelColor;
        this.labelIcon = labelIcon;
        this.rootCopy = rootCopy;
        this.tvDate = tvDate;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        return rootView;
    }

    @NonNull
    public static TransactionFormBinding2 bind(@NonNull View view) {
        int id;
        // Lookups run in the order written. The first null breaks out with id still set to that
        // view's id, so only one view is reported even when several are absent.
        missingId: {
            id = R.id.btnActionFavorite;
            AppCompatImageView favoriteIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (favoriteIcon == null) break missingId;

            id = R.id.btnActionVoice;
            AppCompatImageView voiceIcon = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (voiceIcon == null) break missingId;

            id = R.id.chipOtherColor;
            Chip chipOtherColor = (Chip) ViewBindings.findChildViewById(view, id);
            if (chipOtherColor == null) break missingId;

            id = R.id.chipOtherIcon;
            Chip chipOtherIcon = (Chip) ViewBindings.findChildViewById(view, id);
            if (chipOtherIcon == null) break missingId;

            id = R.id.colorOption1;
            AppCompatImageView colorOption1 = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (colorOption1 == null) break missingId;

            id = R.id.colorOption2;
            AppCompatImageView colorOption2 = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (colorOption2 == null) break missingId;

            id = R.id.colorOption3;
            AppCompatImageView colorOption3 = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (colorOption3 == null) break missingId;

            id = R.id.contentColor;
            LinearLayout contentColor = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (contentColor == null) break missingId;

            id = R.id.contentDate;
            LinearLayout contentDate = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (contentDate == null) break missingId;

            id = R.id.contentIcon;
            LinearLayout contentIcon = (LinearLayout) ViewBindings.findChildViewById(view, id);
            if (contentIcon == null) break missingId;

            id = R.id.dividerAttachment;
            // The two divider lookups keep the plain View type, so a view of any class carrying
            // these ids is accepted.
            View dividerAttachment = ViewBindings.findChildViewById(view, id);
            if (dividerAttachment == null) break missingId;

            id = R.id.dividerColor;
            View dividerColor = ViewBindings.findChildViewById(view, id);
            if (dividerColor == null) break missingId;

            id = R.id.editObservacao;
            // The three text fields are cast to AppCompatAutoCompleteTextView; a layout using
            // another widget under these ids throws ClassCastException instead of the missing-view
            // error.
            AppCompatAutoCompleteTextView editObservacao = (AppCompatAutoCompleteTextView) ViewBindings.findChildViewById(view, id);
            if (editObservacao == null) break missingId;

            id = R.id.edtDescription;
            AppCompatAutoCompleteTextView edtDescription = (AppCompatAutoCompleteTextView) ViewBindings.findChildViewById(view, id);
            if (edtDescription == null) break missingId;

            id = R.id.edtInitialValue;
            AppCompatAutoCompleteTextView edtInitialValue = (AppCompatAutoCompleteTextView) ViewBindings.findChildViewById(view, id);
            if (edtInitialValue == null) break missingId;

            id = R.id.iconOption1;
            AppCompatImageView iconOption1 = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (iconOption1 == null) break missingId;

            id = R.id.iconOption2;
            AppCompatImageView iconOption2 = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (iconOption2 == null) break missingId;

            id = R.id.iconOption3;
            AppCompatImageView iconOption3 = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (iconOption3 == null) break missingId;

            id = R.id.labelColor;
            AppCompatTextView labelColor = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (labelColor == null) break missingId;

            id = R.id.labelIcon;
            AppCompatTextView labelIcon = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (labelIcon == null) break missingId;

            // The root cast sits between the label and date lookups. If the root is not a
            // LinearLayoutCompat, ClassCastException is thrown here before tvDate is checked, so a
            // missing tvDate goes unreported in that case.
            LinearLayoutCompat rootCopy = (LinearLayoutCompat) view;

            id = R.id.tvDate;
            AppCompatTextView tvDate = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (tvDate == null) break missingId;

            // rootCopy is passed twice, once as the private root and once as the public rootCopy
            // field, so both refer to the same view.
            return new TransactionFormBinding2(
                rootCopy,
                favoriteIcon, voiceIcon,
                chipOtherColor, chipOtherIcon,
                colorOption1, colorOption2, colorOption3,
                contentColor, contentDate, contentIcon,
                dividerAttachment, dividerColor,
                editObservacao, edtDescription, edtInitialValue,
                iconOption1, iconOption2, iconOption3,
                labelColor, labelIcon,
                rootCopy, tvDate
            );
        }
        // Reached only through a break; getResourceName converts the numeric id into its resource
        // name, so the message names the view that failed.
        String missingId = view.getResources().getResourceName(id);
        // The exception carries no binding, so callers get either the complete holder or nothing.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
