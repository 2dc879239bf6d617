package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import androidx.appcompat.widget.AppCompatTextView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

/**
 * The body of the transfer-convert screen (content_transfer_convert). Its root is layoutHeader; the included header, category and tooltips have their own bindings.
 */
public final class ContentTransferConvertBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout layoutHeader;

    @NonNull
    public final ContentTransferConvertHeaderBinding contentHeader;

    @NonNull
    public final AppCompatTextView labelCardOptions;

    @NonNull
    public final MaterialCardView cardOptions1;

    @NonNull
    public final MaterialCardView cardOptions2;

    @NonNull
    public final AppCompatTextView tvTitle;

    @NonNull
    public final AppCompatTextView tvSubtitle;

    @NonNull
    public final LinearLayout contentOriginAccount;

    @NonNull
    public final AppCompatTextView tvOriginAccountName;

    @NonNull
    public final Chip cpOriginAccount;

    @NonNull
    public final MaterialButton btnReplaceOrigin;

    @NonNull
    public final ContentTransferConvertTooltipBinding tooltipOriginAccount;

    @NonNull
    public final View viewDividerOriginAccount;

    @NonNull
    public final LinearLayout contentTransferTo;

    @NonNull
    public final View viewDividerTransferTo;

    @NonNull
    public final LinearLayout contentDestinyAccount;

    @NonNull
    public final AppCompatTextView tvDestinyAccountName;

    @NonNull
    public final Chip cpDestinyAccount;

    @NonNull
    public final MaterialButton btnReplaceDestiny;

    @NonNull
    public final ContentTransferConvertTooltipBinding tooltipDestinyAccount;

    @NonNull
    public final View viewDividerDestinyAccount;

    @NonNull
    public final ContentTransferConvertCategoryBinding contentCategory;

    @NonNull
    public final View viewDividerCategory;

    @NonNull
    public final LinearLayout contentNotes;

    @NonNull
    public final TextInputEditText notes;

    @NonNull
    public final View viewDividerNotes;

    @NonNull
    public final LinearLayout contentTags;

    @NonNull
    public final AppCompatTextView labelTags;

    @NonNull
    public final HorizontalScrollView scrollChipGroupTags;

    @NonNull
    public final ChipGroup tags;

    @NonNull
    public final MaterialButton btnAddTag;

    @NonNull
    public final View viewDividerTags;

    @NonNull
    public final LinearLayout contentIgnore;

    @NonNull
    public final SwitchMaterial switchIgnore;

    @NonNull
    public final MaterialButton btnIgnore;

    @NonNull
    public final View viewDividerIgnore;

    @NonNull
    public final LinearLayout contentActions;

    @NonNull
    public final MaterialButton buttonCancel;

    @NonNull
    public final MaterialButton buttonConfirm;

    private ContentTransferConvertBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout layoutHeader, @NonNull ContentTransferConvertHeaderBinding contentHeader, @NonNull AppCompatTextView labelCardOptions, @NonNull MaterialCardView cardOptions1, @NonNull MaterialCardView cardOptions2, @NonNull AppCompatTextView tvTitle, @NonNull AppCompatTextView tvSubtitle, @NonNull LinearLayout contentOriginAccount, @NonNull AppCompatTextView tvOriginAccountName, @NonNull Chip cpOriginAccount, @NonNull MaterialButton btnReplaceOrigin, @NonNull ContentTransferConvertTooltipBinding tooltipOriginAccount, @NonNull View viewDividerOriginAccount, @NonNull LinearLayout contentTransferTo, @NonNull View viewDividerTransferTo, @NonNull LinearLayout contentDestinyAccount, @NonNull AppCompatTextView tvDestinyAccountName, @NonNull Chip cpDestinyAccount, @NonNull MaterialButton btnReplaceDestiny, @NonNull ContentTransferConvertTooltipBinding tooltipDestinyAccount, @NonNull View viewDividerDestinyAccount, @NonNull ContentTransferConvertCategoryBinding contentCategory, @NonNull View viewDividerCategory, @NonNull LinearLayout contentNotes, @NonNull TextInputEditText notes, @NonNull View viewDividerNotes, @NonNull LinearLayout contentTags, @NonNull AppCompatTextView labelTags, @NonNull HorizontalScrollView scrollChipGroupTags, @NonNull ChipGroup tags, @NonNull MaterialButton btnAddTag, @NonNull View viewDividerTags, @NonNull LinearLayout contentIgnore, @NonNull SwitchMaterial switchIgnore, @NonNull MaterialButton btnIgnore, @NonNull View viewDividerIgnore, @NonNull LinearLayout contentActions, @NonNull MaterialButton buttonCancel, @NonNull MaterialButton buttonConfirm) {
        this.rootView = rootView;
        this.layoutHeader = layoutHeader;
        this.contentHeader = contentHeader;
        this.labelCardOptions = labelCardOptions;
        this.cardOptions1 = cardOptions1;
        this.cardOptions2 = cardOptions2;
        this.tvTitle = tvTitle;
        this.tvSubtitle = tvSubtitle;
        this.contentOriginAccount = contentOriginAccount;
        this.tvOriginAccountName = tvOriginAccountName;
        this.cpOriginAccount = cpOriginAccount;
        this.btnReplaceOrigin = btnReplaceOrigin;
        this.tooltipOriginAccount = tooltipOriginAccount;
        this.viewDividerOriginAccount = viewDividerOriginAccount;
        this.contentTransferTo = contentTransferTo;
        this.viewDividerTransferTo = viewDividerTransferTo;
        this.contentDestinyAccount = contentDestinyAccount;
        this.tvDestinyAccountName = tvDestinyAccountName;
        this.cpDestinyAccount = cpDestinyAccount;
        this.btnReplaceDestiny = btnReplaceDestiny;
        this.tooltipDestinyAccount = tooltipDestinyAccount;
        this.viewDividerDestinyAccount = viewDividerDestinyAccount;
        this.contentCategory = contentCategory;
        this.viewDividerCategory = viewDividerCategory;
        this.contentNotes = contentNotes;
        this.notes = notes;
        this.viewDividerNotes = viewDividerNotes;
        this.contentTags = contentTags;
        this.labelTags = labelTags;
        this.scrollChipGroupTags = scrollChipGroupTags;
        this.tags = tags;
        this.btnAddTag = btnAddTag;
        this.viewDividerTags = viewDividerTags;
        this.contentIgnore = contentIgnore;
        this.switchIgnore = switchIgnore;
        this.btnIgnore = btnIgnore;
        this.viewDividerIgnore = viewDividerIgnore;
        this.contentActions = contentActions;
        this.buttonCancel = buttonCancel;
        this.buttonConfirm = buttonConfirm;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ContentTransferConvertBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ContentTransferConvertBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_transfer_convert, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each view by id; a missing one throws NullPointerException naming its id.
     */
    @NonNull
    public static ContentTransferConvertBinding bind(@NonNull View rootView) {
        ContentTransferConvertHeaderBinding contentHeader = ContentTransferConvertHeaderBinding.bind(require(rootView, R.id.contentHeader));
        AppCompatTextView labelCardOptions = require(rootView, R.id.labelCardOptions);
        MaterialCardView cardOptions1 = require(rootView, R.id.cardOptions1);
        MaterialCardView cardOptions2 = require(rootView, R.id.cardOptions2);
        AppCompatTextView tvTitle = require(rootView, R.id.tvTitle);
        AppCompatTextView tvSubtitle = require(rootView, R.id.tvSubtitle);
        LinearLayout contentOriginAccount = require(rootView, R.id.contentOriginAccount);
        AppCompatTextView tvOriginAccountName = require(rootView, R.id.tvOriginAccountName);
        Chip cpOriginAccount = require(rootView, R.id.cpOriginAccount);
        MaterialButton btnReplaceOrigin = require(rootView, R.id.btnReplaceOrigin);
        ContentTransferConvertTooltipBinding tooltipOriginAccount = ContentTransferConvertTooltipBinding.bind(require(rootView, R.id.tooltipOriginAccount));
        View viewDividerOriginAccount = require(rootView, R.id.viewDividerOriginAccount);
        LinearLayout contentTransferTo = require(rootView, R.id.contentTransferTo);
        View viewDividerTransferTo = require(rootView, R.id.viewDividerTransferTo);
        LinearLayout contentDestinyAccount = require(rootView, R.id.contentDestinyAccount);
        AppCompatTextView tvDestinyAccountName = require(rootView, R.id.tvDestinyAccountName);
        Chip cpDestinyAccount = require(rootView, R.id.cpDestinyAccount);
        MaterialButton btnReplaceDestiny = require(rootView, R.id.btnReplaceDestiny);
        ContentTransferConvertTooltipBinding tooltipDestinyAccount = ContentTransferConvertTooltipBinding.bind(require(rootView, R.id.tooltipDestinyAccount));
        View viewDividerDestinyAccount = require(rootView, R.id.viewDividerDestinyAccount);
        ContentTransferConvertCategoryBinding contentCategory = ContentTransferConvertCategoryBinding.bind(require(rootView, R.id.contentCategory));
        View viewDividerCategory = require(rootView, R.id.viewDividerCategory);
        LinearLayout contentNotes = require(rootView, R.id.contentNotes);
        TextInputEditText notes = require(rootView, R.id.notes);
        View viewDividerNotes = require(rootView, R.id.viewDividerNotes);
        LinearLayout contentTags = require(rootView, R.id.contentTags);
        AppCompatTextView labelTags = require(rootView, R.id.labelTags);
        HorizontalScrollView scrollChipGroupTags = require(rootView, R.id.scrollChipGroupTags);
        ChipGroup tags = require(rootView, R.id.tags);
        MaterialButton btnAddTag = require(rootView, R.id.btnAddTag);
        View viewDividerTags = require(rootView, R.id.viewDividerTags);
        LinearLayout contentIgnore = require(rootView, R.id.contentIgnore);
        SwitchMaterial switchIgnore = require(rootView, R.id.switchIgnore);
        MaterialButton btnIgnore = require(rootView, R.id.btnIgnore);
        View viewDividerIgnore = require(rootView, R.id.viewDividerIgnore);
        LinearLayout contentActions = require(rootView, R.id.contentActions);
        MaterialButton buttonCancel = require(rootView, R.id.buttonCancel);
        MaterialButton buttonConfirm = require(rootView, R.id.buttonConfirm);
        return new ContentTransferConvertBinding((LinearLayout) rootView, (LinearLayout) rootView, contentHeader, labelCardOptions, cardOptions1, cardOptions2, tvTitle, tvSubtitle, contentOriginAccount, tvOriginAccountName, cpOriginAccount, btnReplaceOrigin, tooltipOriginAccount, viewDividerOriginAccount, contentTransferTo, viewDividerTransferTo, contentDestinyAccount, tvDestinyAccountName, cpDestinyAccount, btnReplaceDestiny, tooltipDestinyAccount, viewDividerDestinyAccount, contentCategory, viewDividerCategory, contentNotes, notes, viewDividerNotes, contentTags, labelTags, scrollChipGroupTags, tags, btnAddTag, viewDividerTags, contentIgnore, switchIgnore, btnIgnore, viewDividerIgnore, contentActions, buttonCancel, buttonConfirm);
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
