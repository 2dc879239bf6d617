package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import br.com.lanvato.views.customs.TransactionItemDetailView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * View binding for bottom_sheet_transaction: the details sheet of one transaction (its value,
 * description, date, account or card, category, tags, notes, reminder, attachment and favourite
 * marks, the ignore switch, and the edit and effectuate buttons).
 */
public final class BottomSheetTransactionBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final AppCompatImageView accountIcon;

    @NonNull
    public final AppCompatImageView attachmentIcon;

    @NonNull
    public final MaterialTextView attachmentText;

    @NonNull
    public final MaterialTextView bankText;

    @NonNull
    public final MaterialTextView bankTitle;

    @NonNull
    public final AppCompatImageView briraVioIcon;

    @NonNull
    public final MaterialButton buttonInfoIgnore;

    @NonNull
    public final MaterialTextView cardText;

    @NonNull
    public final LinearLayout contentIgnore;

    @NonNull
    public final MaterialTextView dateText;

    @NonNull
    public final AppCompatImageView descriptionIcon;

    @NonNull
    public final MaterialTextView descriptionText;

    @NonNull
    public final MaterialTextView descriptionTitle;

    @NonNull
    public final MaterialButton editButton;

    @NonNull
    public final AppCompatImageView favoriteIcon;

    @NonNull
    public final MaterialTextView favoriteText;

    @NonNull
    public final MaterialTextView invoiceDateText;

    @NonNull
    public final AppCompatImageView invoiceIcon;

    @NonNull
    public final MaterialTextView invoiceTitle;

    @NonNull
    public final AppCompatImageView observationIcon;

    @NonNull
    public final MaterialTextView observationText;

    @NonNull
    public final MaterialTextView observationTitle;

    @NonNull
    public final MaterialButton pelverenButton;

    @NonNull
    public final AppCompatImageView reminderIcon;

    @NonNull
    public final MaterialTextView reminderText;

    @NonNull
    public final MaterialTextView reminderTitle;

    @NonNull
    public final AppCompatImageView statusIcon;

    @NonNull
    public final MaterialTextView statusText;

    @NonNull
    public final SwitchCompat switchIgnore;

    @NonNull
    public final MaterialTextView tagsText;

    @NonNull
    public final TransactionItemDetailView transactionItemCategory;

    @NonNull
    public final MaterialTextView valueText;

    private BottomSheetTransactionBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView accountIcon, @NonNull AppCompatImageView attachmentIcon, @NonNull MaterialTextView attachmentText, @NonNull MaterialTextView bankText, @NonNull MaterialTextView bankTitle, @NonNull AppCompatImageView briraVioIcon, @NonNull MaterialButton buttonInfoIgnore, @NonNull MaterialTextView cardText, @NonNull LinearLayout contentIgnore, @NonNull MaterialTextView dateText, @NonNull AppCompatImageView descriptionIcon, @NonNull MaterialTextView descriptionText, @NonNull MaterialTextView descriptionTitle, @NonNull MaterialButton editButton, @NonNull AppCompatImageView favoriteIcon, @NonNull MaterialTextView favoriteText, @NonNull MaterialTextView invoiceDateText, @NonNull AppCompatImageView invoiceIcon, @NonNull MaterialTextView invoiceTitle, @NonNull AppCompatImageView observationIcon, @NonNull MaterialTextView observationText, @NonNull MaterialTextView observationTitle, @NonNull MaterialButton pelverenButton, @NonNull AppCompatImageView reminderIcon, @NonNull MaterialTextView reminderText, @NonNull MaterialTextView reminderTitle, @NonNull AppCompatImageView statusIcon, @NonNull MaterialTextView statusText, @NonNull SwitchCompat switchIgnore, @NonNull MaterialTextView tagsText, @NonNull TransactionItemDetailView transactionItemCategory, @NonNull MaterialTextView valueText) {
        this.rootView = rootView;
        this.accountIcon = accountIcon;
        this.attachmentIcon = attachmentIcon;
        this.attachmentText = attachmentText;
        this.bankText = bankText;
        this.bankTitle = bankTitle;
        this.briraVioIcon = briraVioIcon;
        this.buttonInfoIgnore = buttonInfoIgnore;
        this.cardText = cardText;
        this.contentIgnore = contentIgnore;
        this.dateText = dateText;
        this.descriptionIcon = descriptionIcon;
        this.descriptionText = descriptionText;
        this.descriptionTitle = descriptionTitle;
        this.editButton = editButton;
        this.favoriteIcon = favoriteIcon;
        this.favoriteText = favoriteText;
        this.invoiceDateText = invoiceDateText;
        this.invoiceIcon = invoiceIcon;
        this.invoiceTitle = invoiceTitle;
        this.observationIcon = observationIcon;
        this.observationText = observationText;
        this.observationTitle = observationTitle;
        this.pelverenButton = pelverenButton;
        this.reminderIcon = reminderIcon;
        this.reminderText = reminderText;
        this.reminderTitle = reminderTitle;
        this.statusIcon = statusIcon;
        this.statusText = statusText;
        this.switchIgnore = switchIgnore;
        this.tagsText = tagsText;
        this.transactionItemCategory = transactionItemCategory;
        this.valueText = valueText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static BottomSheetTransactionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static BottomSheetTransactionBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.bottom_sheet_transaction, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static BottomSheetTransactionBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id, which the exception then names.
        int id;
        missingId: {
            id = R.id.accountIcon;
            AppCompatImageView accountIcon = ViewBindings.findChildViewById(rootView, id);
            if (accountIcon == null) {
                break missingId;
            }
            id = R.id.attachmentIcon;
            AppCompatImageView attachmentIcon = ViewBindings.findChildViewById(rootView, id);
            if (attachmentIcon == null) {
                break missingId;
            }
            id = R.id.attachmentText;
            MaterialTextView attachmentText = ViewBindings.findChildViewById(rootView, id);
            if (attachmentText == null) {
                break missingId;
            }
            id = R.id.bankText;
            MaterialTextView bankText = ViewBindings.findChildViewById(rootView, id);
            if (bankText == null) {
                break missingId;
            }
            id = R.id.bankTitle;
            MaterialTextView bankTitle = ViewBindings.findChildViewById(rootView, id);
            if (bankTitle == null) {
                break missingId;
            }
            id = R.id.briraVioIcon;
            AppCompatImageView briraVioIcon = ViewBindings.findChildViewById(rootView, id);
            if (briraVioIcon == null) {
                break missingId;
            }
            id = R.id.buttonInfoIgnore;
            MaterialButton buttonInfoIgnore = ViewBindings.findChildViewById(rootView, id);
            if (buttonInfoIgnore == null) {
                break missingId;
            }
            id = R.id.cardText;
            MaterialTextView cardText = ViewBindings.findChildViewById(rootView, id);
            if (cardText == null) {
                break missingId;
            }
            id = R.id.contentIgnore;
            LinearLayout contentIgnore = ViewBindings.findChildViewById(rootView, id);
            if (contentIgnore == null) {
                break missingId;
            }
            id = R.id.dateText;
            MaterialTextView dateText = ViewBindings.findChildViewById(rootView, id);
            if (dateText == null) {
                break missingId;
            }
            id = R.id.descriptionIcon;
            AppCompatImageView descriptionIcon = ViewBindings.findChildViewById(rootView, id);
            if (descriptionIcon == null) {
                break missingId;
            }
            id = R.id.descriptionText;
            MaterialTextView descriptionText = ViewBindings.findChildViewById(rootView, id);
            if (descriptionText == null) {
                break missingId;
            }
            id = R.id.descriptionTitle;
            MaterialTextView descriptionTitle = ViewBindings.findChildViewById(rootView, id);
            if (descriptionTitle == null) {
                break missingId;
            }
            id = R.id.editButton;
            MaterialButton editButton = ViewBindings.findChildViewById(rootView, id);
            if (editButton == null) {
                break missingId;
            }
            id = R.id.favoriteIcon;
            AppCompatImageView favoriteIcon = ViewBindings.findChildViewById(rootView, id);
            if (favoriteIcon == null) {
                break missingId;
            }
            id = R.id.favoriteText;
            MaterialTextView favoriteText = ViewBindings.findChildViewById(rootView, id);
            if (favoriteText == null) {
                break missingId;
            }
            id = R.id.invoiceDateText;
            MaterialTextView invoiceDateText = ViewBindings.findChildViewById(rootView, id);
            if (invoiceDateText == null) {
                break missingId;
            }
            id = R.id.invoiceIcon;
            AppCompatImageView invoiceIcon = ViewBindings.findChildViewById(rootView, id);
            if (invoiceIcon == null) {
                break missingId;
            }
            id = R.id.invoiceTitle;
            MaterialTextView invoiceTitle = ViewBindings.findChildViewById(rootView, id);
            if (invoiceTitle == null) {
                break missingId;
            }
            id = R.id.observationIcon;
            AppCompatImageView observationIcon = ViewBindings.findChildViewById(rootView, id);
            if (observationIcon == null) {
                break missingId;
            }
            id = R.id.observationText;
            MaterialTextView observationText = ViewBindings.findChildViewById(rootView, id);
            if (observationText == null) {
                break missingId;
            }
            id = R.id.observationTitle;
            MaterialTextView observationTitle = ViewBindings.findChildViewById(rootView, id);
            if (observationTitle == null) {
                break missingId;
            }
            id = R.id.pelverenButton;
            MaterialButton pelverenButton = ViewBindings.findChildViewById(rootView, id);
            if (pelverenButton == null) {
                break missingId;
            }
            id = R.id.reminderIcon;
            AppCompatImageView reminderIcon = ViewBindings.findChildViewById(rootView, id);
            if (reminderIcon == null) {
                break missingId;
            }
            id = R.id.reminderText;
            MaterialTextView reminderText = ViewBindings.findChildViewById(rootView, id);
            if (reminderText == null) {
                break missingId;
            }
            id = R.id.reminderTitle;
            MaterialTextView reminderTitle = ViewBindings.findChildViewById(rootView, id);
            if (reminderTitle == null) {
                break missingId;
            }
            id = R.id.statusIcon;
            AppCompatImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
            if (statusIcon == null) {
                break missingId;
            }
            id = R.id.statusText;
            MaterialTextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }
            id = R.id.switchIgnore;
            SwitchCompat switchIgnore = ViewBindings.findChildViewById(rootView, id);
            if (switchIgnore == null) {
                break missingId;
            }
            id = R.id.tagsText;
            MaterialTextView tagsText = ViewBindings.findChildViewById(rootView, id);
            if (tagsText == null) {
                break missingId;
            }
            id = R.id.transactionItemCategory;
            TransactionItemDetailView transactionItemCategory = ViewBindings.findChildViewById(rootView, id);
            if (transactionItemCategory == null) {
                break missingId;
            }
            id = R.id.valueText;
            MaterialTextView valueText = ViewBindings.findChildViewById(rootView, id);
            if (valueText == null) {
                break missingId;
            }
            return new BottomSheetTransactionBinding((LinearLayout) rootView, accountIcon, attachmentIcon, attachmentText, bankText, bankTitle, briraVioIcon, buttonInfoIgnore, cardText, contentIgnore, dateText, descriptionIcon, descriptionText, descriptionTitle, editButton, favoriteIcon, favoriteText, invoiceDateText, invoiceIcon, invoiceTitle, observationIcon, observationText, observationTitle, pelverenButton, reminderIcon, reminderText, reminderTitle, statusIcon, statusText, switchIgnore, tagsText, transactionItemCategory, valueText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
