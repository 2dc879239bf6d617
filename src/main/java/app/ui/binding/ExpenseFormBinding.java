/*
 * Wraps an already inflated form view hierarchy in one object that exposes each required child
 * view as a typed final field. The static bind method walks a fixed list of resource IDs, finds
 * each child under the given root and casts it to its expected widget class. It stops at the first
 * ID that yields nothing and throws an exception naming it; if every lookup succeeds, it passes
 * all views to the private constructor, which only stores them. Two included layouts are wrapped
 * in their own binding objects. The root must be a LinearLayoutCompat; getRoot returns it, and it
 * is also kept as screenLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatAutoCompleteTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import br.com.galdator.controller.R;

public final class ExpenseFormBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final LinearLayoutCompat rootView;

    @NonNull
    public final Barrier barrier;

    @NonNull
    public final AppCompatImageButton btnActionAttachmentExpand;

    @NonNull
    public final AppCompatImageButton btnActionAttachmentRemove;

    @NonNull
    public final AppCompatImageView btnActionFavorite;

    @NonNull
    public final MaterialButton btnActionMoreDatails;

    @NonNull
    public final MaterialButton btnActionSaveContinue;

    @NonNull
    public final AppCompatImageView btnActionVoice;

    @NonNull
    public final AppCompatImageView btnArrowAttachment;

    @NonNull
    public final AppCompatImageView buttonInfoIgnore;

    @NonNull
    public final ChipGroup chipGroupDate;

    @NonNull
    public final ChipGroup chipGroupTags;

    @NonNull
    public final Chip chipOther;

    @NonNull
    public final Chip chipToday;

    @NonNull
    public final Chip chipYesterday;

    @NonNull
    public final ConstraintLayout contentAttachment;

    @NonNull
    public final LinearLayout contentDate;

    @NonNull
    public final LinearLayout contentDescription;

    @NonNull
    public final LinearLayout contentIgnore;

    @NonNull
    public final LinearLayout contentInstallments;

    @NonNull
    public final LinearLayout contentInvoice;

    @NonNull
    public final LinearLayout contentMoreDatails;

    @NonNull
    public final LinearLayout contentNotes;

    @NonNull
    public final LinearLayout contentRecurring;

    @NonNull
    public final LinearLayout contentTags;

    @NonNull
    public final View dividerAttachment;

    @NonNull
    public final View dividerIgnore;

    @NonNull
    public final View dividerInstallments;

    @NonNull
    public final View dividerRecurring;

    /**
     * An auto-complete text field, so it can offer suggestions from an adapter; binding only
     * requires that it exists and sets no adapter.
     */
    @NonNull
    public final AppCompatAutoCompleteTextView edtDescription;

    @NonNull
    public final AppCompatEditText edtNotes;

    @NonNull
    public final Group groupAttachment;

    @NonNull
    public final Group groupAttachmentHint;

    @NonNull
    public final AppCompatImageView ivAttachment;

    @NonNull
    public final AppCompatImageView ivAttachmentIcon;

    @NonNull
    public final AppCompatImageView ivInstallment;

    @NonNull
    public final AppCompatTextView labelAttachment;

    @NonNull
    public final AppCompatTextView labelInstallment;

    @NonNull
    public final AppCompatTextView labelTags;

    @NonNull
    public final CategoryItemBinding layoutFormCategory;

    @NonNull
    public final CreditCardItemBinding2 layoutFormCreditCard;

    @NonNull
    public final LinearLayoutCompat screenLayout;

    @NonNull
    public final HorizontalScrollView scrollChipGroupTags;

    @NonNull
    public final SwitchCompat switchFixed;

    @NonNull
    public final SwitchCompat switchIgnore;

    @NonNull
    public final SwitchCompat switchInstallment;

    @NonNull
    public final AppCompatTextView tvDate;

    @NonNull
    public final AppCompatTextView tvInvoice;

    @NonNull
    public final AppCompatTextView tvRepeatPortion;

    @NonNull
    public final View viewShadow;

    /**
     * Private, so only bind creates instances. It performs no checks and stores every argument in
     * the field of the same name. Many parameters share a type, so swapping two of them in the
     * call inside bind would still compile but bind the wrong view to a field.
     */
    private ExpenseFormBinding(@NonNull LinearLayoutCompat rootView, @NonNull Barrier barrier,
            @NonNull AppCompatImageButton btnActionAttachmentExpand,
            @NonNull AppCompatImageButton btnActionAttachmentRemove,
            @NonNull AppCompatImageView btnActionFavorite, @NonNull MaterialButton btnActionMoreDatails,
            @NonNull MaterialButton btnActionSaveContinue, @NonNull AppCompatImageView btnActionVoice,
            @NonNull AppCompatImageView btnArrowAttachment,
            @NonNull AppCompatImageView buttonInfoIgnore, @NonNull ChipGroup chipGroupDate,
            @NonNull ChipGroup chipGroupTags, @NonNull Chip chipOther, @NonNull Chip chipToday,
            @NonNull Chip chipYesterday, @NonNull ConstraintLayout contentAttachment,
            @NonNull LinearLayout contentDate, @NonNull LinearLayout contentDescription,
            @NonNull LinearLayout contentIgnore, @NonNull LinearLayout contentInstallments,
            @NonNull LinearLayout contentInvoice, @NonNull LinearLayout contentMoreDatails,
            @NonNull LinearLayout contentNotes, @NonNull LinearLayout contentRecurring,
            @NonNull LinearLayout contentTags, @NonNull View dividerAttachment,
            @NonNull View dividerIgnore, @NonNull View dividerInstallments,
            @NonNull View dividerRecurring, @NonNull AppCompatAutoCompleteTextView edtDescription,
            @NonNull AppCompatEditText edtNotes, @NonNull Group groupAttachment,
            @NonNull Group groupAttachmentHint, @NonNull AppCompatImageView ivAttachment,
            @NonNull AppCompatImageView ivAttachmentIcon, @NonNull AppCompatImageView ivInstallment,
            @NonNull AppCompatTextView labelAttachment, @NonNull AppCompatTextView labelInstallment,
            @NonNull AppCompatTextView labelTags, @NonNull CategoryItemBinding layoutFormCategory,
            @NonNull CreditCardItemBinding2 layoutFormCreditCard,
            @NonNull LinearLayoutCompat screenLayout,
            @NonNull HorizontalScrollView scrollChipGroupTags,
            @NonNull SwitchCompat switchFixed, @NonNull SwitchCompat switchIgnore,
            @NonNull SwitchCompat switchInstallment, @NonNull AppCompatTextView tvDate,
            @NonNull AppCompatTextView tvInvoice, @NonNull AppCompatTextView tvRepeatPortion,
            @NonNull View viewShadow) {
        // No argument is checked for null here; the NonNull annotations only inform tools, and the
        // non-null values come from bind's checks.
        this.rootView = rootView;
        this.barrier = barrier;
        this.btnActionAttachmentExpand = btnActionAttachmentExpand;
        this.btnActionAttachmentRemove = btnActionAttachmentRemove;
        this.btnActionFavorite = btnActionFavorite;
        this.btnActionMoreDatails = btnActionMoreDatails;
        this.btnActionSaveContinue = btnActionSaveContinue;
        this.btnActionVoice = btnActionVoice;
        this.btnArrowAttachment = btnArrowAttachment;
        this.buttonInfoIgnore = buttonInfoIgnore;
        this.chipGroupDate = chipGroupDate;
        this.chipGroupTags = chipGroupTags;
        this.chipOther = chipOther;
        this.chipToday = chipToday;
        this.chipYesterday = chipYesterday;
        this.contentAttachment = contentAttachment;
        this.contentDate = contentDate;
        this.contentDescription = contentDescription;
        this.contentIgnore = contentIgnore;
        this.contentInstallments = contentInstallments;
        this.contentInvoice = contentInvoice;
        this.contentMoreDatails = contentMoreDatails;
        this.contentNotes = contentNotes;
        this.contentRecurring = contentRecurring;
        this.contentTags = contentTags;
        this.dividerAttachment = dividerAttachment;
        this.dividerIgnore = dividerIgnore;
        this.dividerInstallments = dividerInstallments;
        this.dividerRecurring = dividerRecurring;
        this.edtDescription = edtDescription;
        this.edtNotes = edtNotes;
        this.groupAttachment = groupAttachment;
        this.groupAttachmentHint = groupAttachmentHint;
        this.ivAttachment = ivAttachment;
        this.ivAttachmentIcon = ivAttachmentIcon;
        this.ivInstallment = ivInstallment;
        this.labelAttachment = labelAttachment;
        this.labelInstallment = labelInstallment;
        this.labelTags = labelTags;
        this.layoutFormCategory = layoutFormCategory;
        this.layoutFormCreditCard = layoutFormCreditCard;
        this.screenLayout = screenLayout;
        this.scrollChipGroupTags = scrollChipGroupTags;
        this.switchFixed = switchFixed;
        this.switchIgnore = switchIgnore;
        this.switchInstallment = switchInstallment;
        this.tvDate = tvDate;
        this.tvInvoice = tvInvoice;
        this.tvRepeatPortion = tvRepeatPortion;
        this.viewShadow = viewShadow;
    }

    @Override
    @NonNull
    public LinearLayoutCompat getRoot() {
        // Returns the view given to bind, with the return type narrowed to LinearLayoutCompat from
        // the View that the ViewBinding interface declares.
        return rootView;
    }

    /**
     * Requires rootView to be a LinearLayoutCompat containing every listed child; each child is
     * found with ViewBindings.findChildViewById, which searches the views below rootView. Throws
     * NullPointerException naming the first absent child, or ClassCastException if the root or a
     * found view has a different class than expected. On failure no instance is created, so
     * callers never receive a partly bound object.
     */
    @NonNull
    public static ExpenseFormBinding bind(@NonNull View rootView) {
        // Each required child is looked up in turn; the first one missing is reported by its ID.
        int id;
        // The labeled block turns every failed lookup into a jump past the return. id is declared
        // outside it, so after the jump it still holds the ID being looked up when the block was
        // left.
        missingId: {
            // id is set before each lookup, not after, because it must already name the child when
            // the null check breaks out. This R is written fully qualified but is the same class
            // as the imported R used for every other ID.
            id = br.com.galdator.controller.R.id.barrier;
            // The cast comes before the null check: a null result casts without error, while a
            // view of another class throws ClassCastException here.
            Barrier barrier = (Barrier) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (barrier == null) {
                // Breaking here skips all later lookups, so only this first missing child is
                // reported even if others are absent too.
                break missingId;
            }

            id = R.id.btnActionAttachmentExpand;
            AppCompatImageButton btnActionAttachmentExpand = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnActionAttachmentExpand == null) {
                break missingId;
            }

            id = R.id.btnActionAttachmentRemove;
            AppCompatImageButton btnActionAttachmentRemove = (AppCompatImageButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnActionAttachmentRemove == null) {
                break missingId;
            }

            id = R.id.btnActionFavorite;
            AppCompatImageView btnActionFavorite = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnActionFavorite == null) {
                break missingId;
            }

            id = R.id.btnActionMoreDatails;
            MaterialButton btnActionMoreDatails = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnActionMoreDatails == null) {
                break missingId;
            }

            id = R.id.btnActionSaveContinue;
            MaterialButton btnActionSaveContinue = (MaterialButton) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnActionSaveContinue == null) {
                break missingId;
            }

            id = R.id.btnActionVoice;
            AppCompatImageView btnActionVoice = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnActionVoice == null) {
                break missingId;
            }

            id = R.id.btnArrowAttachment;
            AppCompatImageView btnArrowAttachment = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (btnArrowAttachment == null) {
                break missingId;
            }

            id = R.id.buttonInfoIgnore;
            AppCompatImageView buttonInfoIgnore = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (buttonInfoIgnore == null) {
                break missingId;
            }

            id = R.id.chipGroupDate;
            ChipGroup chipGroupDate = (ChipGroup) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (chipGroupDate == null) {
                break missingId;
            }

            id = R.id.chipGroupTags;
            ChipGroup chipGroupTags = (ChipGroup) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (chipGroupTags == null) {
                break missingId;
            }

            id = R.id.chipOther;
            // Chips are found by ID from the root rather than through their ChipGroup, so the
            // lookup succeeds whichever parent holds them.
            Chip chipOther = (Chip) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (chipOther == null) {
                break missingId;
            }

            id = R.id.chipToday;
            Chip chipToday = (Chip) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (chipToday == null) {
                break missingId;
            }

            id = R.id.chipYesterday;
            Chip chipYesterday = (Chip) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (chipYesterday == null) {
                break missingId;
            }

            id = R.id.contentAttachment;
            // Typed as ConstraintLayout, unlike the other content containers, which are
            // LinearLayout; if the layout uses another class for this ID, the cast throws here.
            ConstraintLayout contentAttachment = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (contentAttachment == null) {
                break missingId;
            }

            id = R.id.contentDate;
            LinearLayout contentDate = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (contentDate == null) {
                break missingId;
            }

            id = R.id.contentDescription;
            LinearLayout contentDescription = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (contentDescription == null) {
                break missingId;
            }

            id = R.id.contentIgnore;
            LinearLayout contentIgnore = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (contentIgnore == null) {
                break missingId;
            }

            id = R.id.contentInstallments;
            LinearLayout contentInstallments = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (contentInstallments == null) {
                break missingId;
            }

            id = R.id.contentInvoice;
            LinearLayout contentInvoice = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (contentInvoice == null) {
                break missingId;
            }

            id = R.id.contentMoreDatails;
            LinearLayout contentMoreDatails = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (contentMoreDatails == null) {
                break missingId;
            }

            id = R.id.contentNotes;
            LinearLayout contentNotes = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (contentNotes == null) {
                break missingId;
            }

            id = R.id.contentRecurring;
            LinearLayout contentRecurring = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (contentRecurring == null) {
                break missingId;
            }

            id = R.id.contentTags;
            LinearLayout contentTags = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (contentTags == null) {
                break missingId;
            }

            id = R.id.dividerAttachment;
            // No cast is needed because the field type is View.
            View dividerAttachment = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (dividerAttachment == null) {
                break missingId;
            }

            id = R.id.dividerIgnore;
            View dividerIgnore = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (dividerIgnore == null) {
                break missingId;
            }

            id = R.id.dividerInstallments;
            View dividerInstallments = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (dividerInstallments == null) {
                break missingId;
            }

            id = R.id.dividerRecurring;
            View dividerRecurring = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (dividerRecurring == null) {
                break missingId;
            }

            id = R.id.edtDescription;
            AppCompatAutoCompleteTextView edtDescription = (AppCompatAutoCompleteTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (edtDescription == null) {
                break missingId;
            }

            id = R.id.edtNotes;
            AppCompatEditText edtNotes = (AppCompatEditText) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            // Example: if only edtNotes is absent, the 29 lookups before it succeed, id becomes
            // R.id.edtNotes, this check breaks out, and the exception names edtNotes; the lookups
            // from groupAttachment onward never run.
            if (edtNotes == null) {
                break missingId;
            }

            id = R.id.groupAttachment;
            // Groups are views in the hierarchy, so they are found by ID like any other child.
            Group groupAttachment = (Group) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (groupAttachment == null) {
                break missingId;
            }

            id = R.id.groupAttachmentHint;
            Group groupAttachmentHint = (Group) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (groupAttachmentHint == null) {
                break missingId;
            }

            id = R.id.ivAttachment;
            AppCompatImageView ivAttachment = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivAttachment == null) {
                break missingId;
            }

            id = R.id.ivAttachmentIcon;
            AppCompatImageView ivAttachmentIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivAttachmentIcon == null) {
                break missingId;
            }

            id = R.id.ivInstallment;
            AppCompatImageView ivInstallment = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (ivInstallment == null) {
                break missingId;
            }

            id = R.id.labelAttachment;
            AppCompatTextView labelAttachment = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (labelAttachment == null) {
                break missingId;
            }

            id = R.id.labelInstallment;
            AppCompatTextView labelInstallment = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (labelInstallment == null) {
                break missingId;
            }

            id = R.id.labelTags;
            AppCompatTextView labelTags = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (labelTags == null) {
                break missingId;
            }

            id = R.id.layoutFormCategory;
            // An included layout is fetched as a plain View because its binding class, not a
            // widget type, is what gets stored.
            View layoutFormCategory = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (layoutFormCategory == null) {
                break missingId;
            }
            // The nested bind runs only after the null check has confirmed the included view
            // exists; this block checks nothing inside it, and the constructor receives the nested
            // binding instead of the view.
            CategoryItemBinding binding_layoutFormCategory = CategoryItemBinding.bind(layoutFormCategory);

            id = R.id.layoutFormCreditCard;
            View layoutFormCreditCard = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (layoutFormCreditCard == null) {
                break missingId;
            }
            // Same pattern as the category include: presence is checked here, and the view is then
            // wrapped by its own binding class.
            CreditCardItemBinding2 binding_layoutFormCreditCard = CreditCardItemBinding2.bind(layoutFormCreditCard);

            // The root is not looked up by ID, so there is no null check. This cast throws
            // ClassCastException if rootView is another class, before the remaining lookups run.
            LinearLayoutCompat screenLayout = (LinearLayoutCompat) rootView;

            id = R.id.scrollChipGroupTags;
            HorizontalScrollView scrollChipGroupTags = (HorizontalScrollView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (scrollChipGroupTags == null) {
                break missingId;
            }

            id = R.id.switchFixed;
            SwitchCompat switchFixed = (SwitchCompat) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (switchFixed == null) {
                break missingId;
            }

            id = R.id.switchIgnore;
            SwitchCompat switchIgnore = (SwitchCompat) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (switchIgnore == null) {
                break missingId;
            }

            id = R.id.switchInstallment;
            SwitchCompat switchInstallment = (SwitchCompat) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (switchInstallment == null) {
                break missingId;
            }

            id = R.id.tvDate;
            AppCompatTextView tvDate = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvDate == null) {
                break missingId;
            }

            id = R.id.tvInvoice;
            AppCompatTextView tvInvoice = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvInvoice == null) {
                break missingId;
            }

            id = R.id.tvRepeatPortion;
            AppCompatTextView tvRepeatPortion = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (tvRepeatPortion == null) {
                break missingId;
            }

            id = R.id.viewShadow;
            // The last required child; reaching the return below means every lookup succeeded.
            View viewShadow = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (viewShadow == null) {
                break missingId;
            }

            // rootView is cast again for the private root field and is also passed as
            // screenLayout, so both refer to the same object. The argument order must match the
            // constructor's parameter order exactly.
            return new ExpenseFormBinding((LinearLayoutCompat) rootView, barrier,
                    btnActionAttachmentExpand, btnActionAttachmentRemove, btnActionFavorite,
                    btnActionMoreDatails, btnActionSaveContinue, btnActionVoice, btnArrowAttachment,
                    buttonInfoIgnore, chipGroupDate, chipGroupTags, chipOther, chipToday,
                    chipYesterday, contentAttachment, contentDate, contentDescription, contentIgnore,
                    contentInstallments, contentInvoice, contentMoreDatails, contentNotes,
                    contentRecurring, contentTags, dividerAttachment, dividerIgnore,
                    dividerInstallments, dividerRecurring, edtDescription, edtNotes, groupAttachment,
                    groupAttachmentHint, ivAttachment, ivAttachmentIcon, ivInstallment, labelAttachment,
                    labelInstallment, labelTags, binding_layoutFormCategory, binding_layoutFormCreditCard,
                    screenLayout, scrollChipGroupTags, switchFixed, switchIgnore, switchInstallment,
                    tvDate, tvInvoice, tvRepeatPortion, viewShadow);
        }
        // Only reached through a break, with id naming the missing child. getResourceName turns
        // that integer into its full name in the form package:type/entry, so the message is
        // readable instead of a bare number.
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing instead of returning null means callers of bind need no null check on the
        // result.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
