/*
 * Gives typed access to the views of a transaction form layout, so callers can reach them without
 * looking each one up again. The static bind method takes a root view that has already been
 * inflated. It looks each child up by resource id in a fixed order and passes the results to the
 * private constructor, which only stores them. Two entries are nested bindings built from included
 * sub-layouts rather than plain views. The root must be a LinearLayout and every listed id must be
 * found, or bind throws instead of returning a partly filled object.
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
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import br.com.galdator.controller.R;

/**
 * Every field is final and set once by the constructor, so a binding keeps the view objects that
 * were present when bind ran. If a view is removed or replaced in the tree later, the field still
 * points at the old object and does not follow the change.
 */
public final class TransactionFormBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same object as rootContent, because
   * bind fills both from the one root argument.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ConstraintLayout helper that is looked up by id like any other child. Its id must therefore
   * be present beneath the root, or bind fails on it first, since it is the first lookup.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final AppCompatImageButton btnActionAttachmentExpand;

  @NonNull
  public final AppCompatImageButton btnActionAttachmentRemove;

  @NonNull
  public final AppCompatImageView btnActionFavorite;

  /**
   * The field name matches the resource id R.id.btnActionMoreDatails used in bind, spelled as it
   * stands. The field and the id must change together.
   */
  @NonNull
  public final MaterialButton btnActionMoreDatails;

  @NonNull
  public final AppCompatImageView btnActionRemoveRemind;

  @NonNull
  public final MaterialButton btnActionSaveContinue;

  @NonNull
  public final AppCompatImageView btnActionVoice;

  @NonNull
  public final AppCompatImageView btnArrowAttachment;

  @NonNull
  public final AppCompatImageView buttonInfoIgnore;

  @NonNull
  public final Chip chipDateOther;

  @NonNull
  public final ChipGroup chipGroupDate;

  @NonNull
  public final ChipGroup chipGroupTags;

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

  /**
   * Shares its spelling with btnActionMoreDatails and its resource id, so the same rule applies:
   * the field and the id change together.
   */
  @NonNull
  public final LinearLayout contentMoreDatails;

  @NonNull
  public final LinearLayout contentNotes;

  @NonNull
  public final LinearLayout contentRecurring;

  @NonNull
  public final LinearLayout contentRemind;

  @NonNull
  public final LinearLayout contentRepeat;

  @NonNull
  public final LinearLayout contentSituation;

  @NonNull
  public final LinearLayout contentTags;

  @NonNull
  public final View dividerAttachment;

  @NonNull
  public final View dividerIgnore;

  @NonNull
  public final View dividerRecurring;

  @NonNull
  public final View dividerRemind;

  @NonNull
  public final View dividerRepeat;

  @NonNull
  public final AppCompatAutoCompleteTextView edtDescription;

  @NonNull
  public final AppCompatEditText edtNotes;

  /**
   * A ConstraintLayout Group, which applies its visibility to the views it references. The binding
   * stores only the Group, not the views it references.
   */
  @NonNull
  public final Group groupAttachment;

  @NonNull
  public final Group groupAttachmentHint;

  @NonNull
  public final AppCompatImageView ivAttachment;

  @NonNull
  public final AppCompatImageView ivAttachmentIcon;

  @NonNull
  public final AppCompatImageView ivRepeat;

  @NonNull
  public final AppCompatTextView labelAttachment;

  @NonNull
  public final AppCompatTextView labelRepeat;

  @NonNull
  public final AppCompatTextView labelTags;

  /**
   * Holds a nested AccountItemBinding, not the included view itself. bind builds it from the view
   * whose id is layoutFormAccount and keeps only the nested binding.
   */
  @NonNull
  public final AccountItemBinding layoutFormAccount;

  /**
   * Like layoutFormAccount, this is a nested CategoryItemBinding built from the included view with
   * id layoutFormCategory. The raw view is not stored.
   */
  @NonNull
  public final CategoryItemBinding layoutFormCategory;

  /**
   * Not a separate child. It is the root view cast to LinearLayout, so rootContent and getRoot()
   * return the same object.
   */
  @NonNull
  public final LinearLayout rootContent;

  @NonNull
  public final HorizontalScrollView scrollChipGroupTags;

  @NonNull
  public final SwitchCompat switchFixed;

  @NonNull
  public final SwitchCompat switchIgnore;

  @NonNull
  public final SwitchCompat switchPaid;

  @NonNull
  public final SwitchCompat switchRepeat;

  @NonNull
  public final AppCompatTextView tvDate;

  @NonNull
  public final AppCompatTextView tvDateRemind;

  @NonNull
  public final AppCompatTextView tvRepeatPortion;

  @NonNull
  public final View viewShadow;

  private TransactionFormBinding(@NonNull LinearLayout rootView, @NonNull Barrier barrier,
      @NonNull AppCompatImageButton btnActionAttachmentExpand,
      @NonNull AppCompatImageButton btnActionAttachmentRemove,
      @NonNull AppCompatImageView btnActionFavorite,
      @NonNull MaterialButton btnActionMoreDatails,
      @NonNull AppCompatImageView btnActionRemoveRemind,
      @NonNull MaterialButton btnActionSaveContinue, @NonNull AppCompatImageView btnActionVoice,
      @NonNull AppCompatImageView btnArrowAttachment,
      @NonNull AppCompatImageView buttonInfoIgnore, @NonNull Chip chipDateOther,
      @NonNull ChipGroup chipGroupDate, @NonNull ChipGroup chipGroupTags, @NonNull Chip chipToday,
      @NonNull Chip chipYesterday, @NonNull ConstraintLayout contentAttachment,
      @NonNull LinearLayout contentDate, @NonNull LinearLayout contentDescription,
      @NonNull LinearLayout contentIgnore, @NonNull LinearLayout contentMoreDatails,
      @NonNull LinearLayout contentNotes, @NonNull LinearLayout contentRecurring,
      @NonNull LinearLayout contentRemind, @NonNull LinearLayout contentRepeat,
      @NonNull LinearLayout contentSituation, @NonNull LinearLayout contentTags,
      @NonNull View dividerAttachment, @NonNull View dividerIgnore, @NonNull View dividerRecurring,
      @NonNull View dividerRemind, @NonNull View dividerRepeat,
      @NonNull AppCompatAutoCompleteTextView edtDescription, @NonNull AppCompatEditText edtNotes,
      @NonNull Group groupAttachment, @NonNull Group groupAttachmentHint,
      @NonNull AppCompatImageView ivAttachment, @NonNull AppCompatImageView ivAttachmentIcon,
      @NonNull AppCompatImageView ivRepeat, @NonNull AppCompatTextView labelAttachment,
      @NonNull AppCompatTextView labelRepeat, @NonNull AppCompatTextView labelTags,
      @NonNull AccountItemBinding layoutFormAccount,
      @NonNull CategoryItemBinding layoutFormCategory, @NonNull LinearLayout rootContent,
      @NonNull HorizontalScrollView scrollChipGroupTags, @NonNull SwitchCompat switchFixed,
      @NonNull SwitchCompat switchIgnore, @NonNull SwitchCompat switchPaid,
      @NonNull SwitchCompat switchRepeat, @NonNull AppCompatTextView tvDate,
      @NonNull AppCompatTextView tvDateRemind, @NonNull AppCompatTextView tvRepeatPortion,
      @NonNull View viewShadow) {
    // Plain assignments in parameter order. Nothing is inspected or wrapped.
    this.rootView = rootView;
    this.barrier = barrier;
    this.btnActionAttachmentExpand = btnActionAttachmentExpand;
    this.btnActionAttachmentRemove = btnActionAttachmentRemove;
    this.btnActionFavorite = btnActionFavorite;
    this.btnActionMoreDatails = btnActionMoreDatails;
    this.btnActionRemoveRemind = btnActionRemoveRemind;
    this.btnActionSaveContinue = btnActionSaveContinue;
    this.btnActionVoice = btnActionVoice;
    this.btnArrowAttachment = btnArrowAttachment;
    this.buttonInfoIgnore = buttonInfoIgnore;
    this.chipDateOther = chipDateOther;
    this.chipGroupDate = chipGroupDate;
    this.chipGroupTags = chipGroupTags;
    this.chipToday = chipToday;
    this.chipYesterday = chipYesterday;
    this.contentAttachment = contentAttachment;
    this.contentDate = contentDate;
    this.contentDescription = contentDescription;
    this.contentIgnore = contentIgnore;
    this.contentMoreDatails = contentMoreDatails;
    this.contentNotes = contentNotes;
    this.contentRecurring = contentRecurring;
    this.contentRemind = contentRemind;
    this.contentRepeat = contentRepeat;
    this.contentSituation = contentSituation;
    this.contentTags = contentTags;
    this.dividerAttachment = dividerAttachment;
    this.dividerIgnore = dividerIgnore;
    this.dividerRecurring = dividerRecurring;
    this.dividerRemind = dividerRemind;
    this.dividerRepeat = dividerRepeat;
    this.edtDescription = edtDescription;
    this.edtNotes = edtNotes;
    this.groupAttachment = groupAttachment;
    this.groupAttachmentHint = groupAttachmentHint;
    this.ivAttachment = ivAttachment;
    this.ivAttachmentIcon = ivAttachmentIcon;
    this.ivRepeat = ivRepeat;
    this.labelAttachment = labelAttachment;
    this.labelRepeat = labelRepeat;
    this.labelTags = labelTags;
    this.layoutFormAccount = layoutFormAccount;
    this.layoutFormCategory = layoutFormCategory;
    this.rootContent = rootContent;
    this.scrollChipGroupTags = scrollChipGroupTags;
    this.switchFixed = switchFixed;
    this.switchIgnore = switchIgnore;
    this.switchPaid = switchPaid;
    this.switchRepeat = switchRepeat;
    this.tvDate = tvDate;
    this.tvDateRemind = tvDateRemind;
    this.tvRepeatPortion = tvRepeatPortion;
    this.viewShadow = viewShadow;
  }

  /**
   * A covariant override of ViewBinding.getRoot that narrows the return type from View to
   * LinearLayout. Callers therefore get the root's real type without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The root must already be inflated from the matching layout. ViewBindings.findChildViewById
   * searches beneath the root rather than the root itself, and returns null when nothing matches.
   * Each result is cast to the declared local type on assignment. A view of a different class
   * under a listed id therefore fails with ClassCastException rather than the missing-view
   * message. Lookups run in a fixed order and stop at the first miss. For example, if switchPaid
   * is absent, everything up to switchIgnore succeeds, id ends as R.id.switchPaid, and only that
   * name is reported.
   */
  @NonNull
  public static TransactionFormBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which names it in the exception below.
    int id;
    missingId: {
      // This is the same R class as the import, so the qualified form here behaves exactly like
      // the bare R used on the following lookups.
      id = br.com.galdator.controller.R.id.barrier;
      // The first lookup. If this one fails, no other ids are tried and the exception names the
      // barrier.
      Barrier barrier = ViewBindings.findChildViewById(rootView, id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.btnActionAttachmentExpand;
      AppCompatImageButton btnActionAttachmentExpand = ViewBindings.findChildViewById(rootView, id);
      if (btnActionAttachmentExpand == null) {
        break missingId;
      }

      id = R.id.btnActionAttachmentRemove;
      AppCompatImageButton btnActionAttachmentRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnActionAttachmentRemove == null) {
        break missingId;
      }

      id = R.id.btnActionFavorite;
      AppCompatImageView btnActionFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnActionFavorite == null) {
        break missingId;
      }

      id = R.id.btnActionMoreDatails;
      MaterialButton btnActionMoreDatails = ViewBindings.findChildViewById(rootView, id);
      if (btnActionMoreDatails == null) {
        break missingId;
      }

      id = R.id.btnActionRemoveRemind;
      AppCompatImageView btnActionRemoveRemind = ViewBindings.findChildViewById(rootView, id);
      if (btnActionRemoveRemind == null) {
        break missingId;
      }

      id = R.id.btnActionSaveContinue;
      MaterialButton btnActionSaveContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnActionSaveContinue == null) {
        break missingId;
      }

      id = R.id.btnActionVoice;
      AppCompatImageView btnActionVoice = ViewBindings.findChildViewById(rootView, id);
      if (btnActionVoice == null) {
        break missingId;
      }

      id = R.id.btnArrowAttachment;
      AppCompatImageView btnArrowAttachment = ViewBindings.findChildViewById(rootView, id);
      if (btnArrowAttachment == null) {
        break missingId;
      }

      id = R.id.buttonInfoIgnore;
      AppCompatImageView buttonInfoIgnore = ViewBindings.findChildViewById(rootView, id);
      if (buttonInfoIgnore == null) {
        break missingId;
      }

      id = R.id.chipDateOther;
      Chip chipDateOther = ViewBindings.findChildViewById(rootView, id);
      if (chipDateOther == null) {
        break missingId;
      }

      id = R.id.chipGroupDate;
      ChipGroup chipGroupDate = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupDate == null) {
        break missingId;
      }

      id = R.id.chipGroupTags;
      ChipGroup chipGroupTags = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupTags == null) {
        break missingId;
      }

      id = R.id.chipToday;
      Chip chipToday = ViewBindings.findChildViewById(rootView, id);
      if (chipToday == null) {
        break missingId;
      }

      id = R.id.chipYesterday;
      Chip chipYesterday = ViewBindings.findChildViewById(rootView, id);
      if (chipYesterday == null) {
        break missingId;
      }

      id = R.id.contentAttachment;
      ConstraintLayout contentAttachment = ViewBindings.findChildViewById(rootView, id);
      if (contentAttachment == null) {
        break missingId;
      }

      id = R.id.contentDate;
      LinearLayout contentDate = ViewBindings.findChildViewById(rootView, id);
      if (contentDate == null) {
        break missingId;
      }

      id = R.id.contentDescription;
      LinearLayout contentDescription = ViewBindings.findChildViewById(rootView, id);
      if (contentDescription == null) {
        break missingId;
      }

      id = R.id.contentIgnore;
      LinearLayout contentIgnore = ViewBindings.findChildViewById(rootView, id);
      if (contentIgnore == null) {
        break missingId;
      }

      id = R.id.contentMoreDatails;
      LinearLayout contentMoreDatails = ViewBindings.findChildViewById(rootView, id);
      if (contentMoreDatails == null) {
        break missingId;
      }

      id = R.id.contentNotes;
      LinearLayout contentNotes = ViewBindings.findChildViewById(rootView, id);
      if (contentNotes == null) {
        break missingId;
      }

      id = R.id.contentRecurring;
      LinearLayout contentRecurring = ViewBindings.findChildViewById(rootView, id);
      if (contentRecurring == null) {
        break missingId;
      }

      id = R.id.contentRemind;
      LinearLayout contentRemind = ViewBindings.findChildViewById(rootView, id);
      if (contentRemind == null) {
        break missingId;
      }

      id = R.id.contentRepeat;
      LinearLayout contentRepeat = ViewBindings.findChildViewById(rootView, id);
      if (contentRepeat == null) {
        break missingId;
      }

      id = R.id.contentSituation;
      LinearLayout contentSituation = ViewBindings.findChildViewById(rootView, id);
      if (contentSituation == null) {
        break missingId;
      }

      id = R.id.contentTags;
      LinearLayout contentTags = ViewBindings.findChildViewById(rootView, id);
      if (contentTags == null) {
        break missingId;
      }

      id = R.id.dividerAttachment;
      View dividerAttachment = ViewBindings.findChildViewById(rootView, id);
      if (dividerAttachment == null) {
        break missingId;
      }

      id = R.id.dividerIgnore;
      View dividerIgnore = ViewBindings.findChildViewById(rootView, id);
      if (dividerIgnore == null) {
        break missingId;
      }

      id = R.id.dividerRecurring;
      View dividerRecurring = ViewBindings.findChildViewById(rootView, id);
      if (dividerRecurring == null) {
        break missingId;
      }

      id = R.id.dividerRemind;
      View dividerRemind = ViewBindings.findChildViewById(rootView, id);
      if (dividerRemind == null) {
        break missingId;
      }

      id = R.id.dividerRepeat;
      View dividerRepeat = ViewBindings.findChildViewById(rootView, id);
      if (dividerRepeat == null) {
        break missingId;
      }

      id = R.id.edtDescription;
      // The declared type must match the class the layout uses for this id. A plain EditText under
      // edtDescription would fail at this assignment with ClassCastException.
      AppCompatAutoCompleteTextView edtDescription = ViewBindings.findChildViewById(rootView, id);
      if (edtDescription == null) {
        break missingId;
      }

      id = R.id.edtNotes;
      AppCompatEditText edtNotes = ViewBindings.findChildViewById(rootView, id);
      if (edtNotes == null) {
        break missingId;
      }

      id = R.id.groupAttachment;
      Group groupAttachment = ViewBindings.findChildViewById(rootView, id);
      if (groupAttachment == null) {
        break missingId;
      }

      id = R.id.groupAttachmentHint;
      Group groupAttachmentHint = ViewBindings.findChildViewById(rootView, id);
      if (groupAttachmentHint == null) {
        break missingId;
      }

      id = R.id.ivAttachment;
      AppCompatImageView ivAttachment = ViewBindings.findChildViewById(rootView, id);
      if (ivAttachment == null) {
        break missingId;
      }

      id = R.id.ivAttachmentIcon;
      AppCompatImageView ivAttachmentIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAttachmentIcon == null) {
        break missingId;
      }

      id = R.id.ivRepeat;
      AppCompatImageView ivRepeat = ViewBindings.findChildViewById(rootView, id);
      if (ivRepeat == null) {
        break missingId;
      }

      id = R.id.labelAttachment;
      AppCompatTextView labelAttachment = ViewBindings.findChildViewById(rootView, id);
      if (labelAttachment == null) {
        break missingId;
      }

      id = R.id.labelRepeat;
      AppCompatTextView labelRepeat = ViewBindings.findChildViewById(rootView, id);
      if (labelRepeat == null) {
        break missingId;
      }

      id = R.id.labelTags;
      AppCompatTextView labelTags = ViewBindings.findChildViewById(rootView, id);
      if (labelTags == null) {
        break missingId;
      }

      id = R.id.layoutFormAccount;
      // Found as a plain View because only its nested binding is kept. The nested bind runs on the
      // next step, once the view is known to exist.
      View layoutFormAccount = ViewBindings.findChildViewById(rootView, id);
      if (layoutFormAccount == null) {
        break missingId;
      }
      // Runs as soon as the included view is found. Any exception thrown by
      // AccountItemBinding.bind propagates out of this method directly and never reaches the
      // missing-id message. The view type is whatever that nested bind expects.
      AccountItemBinding binding_layoutFormAccount = AccountItemBinding.bind(layoutFormAccount);

      id = R.id.layoutFormCategory;
      View layoutFormCategory = ViewBindings.findChildViewById(rootView, id);
      if (layoutFormCategory == null) {
        break missingId;
      }
      // Same pattern as the account binding. A failure inside CategoryItemBinding.bind leaves id
      // holding R.id.layoutFormCategory, but it throws its own exception rather than breaking out
      // of missingId.
      CategoryItemBinding binding_layoutFormCategory = CategoryItemBinding.bind(layoutFormCategory);

      // No lookup and no change to id happen here. The root itself is cast. If the root is not a
      // LinearLayout, this throws ClassCastException after all earlier lookups have succeeded, not
      // the missing-view exception.
      LinearLayout rootContent = (LinearLayout) rootView;

      id = R.id.scrollChipGroupTags;
      // Lookups resume after the cast. Each later miss still breaks out with its own id, because
      // id is reassigned before every call.
      HorizontalScrollView scrollChipGroupTags = ViewBindings.findChildViewById(rootView, id);
      if (scrollChipGroupTags == null) {
        break missingId;
      }

      id = R.id.switchFixed;
      SwitchCompat switchFixed = ViewBindings.findChildViewById(rootView, id);
      if (switchFixed == null) {
        break missingId;
      }

      id = R.id.switchIgnore;
      SwitchCompat switchIgnore = ViewBindings.findChildViewById(rootView, id);
      if (switchIgnore == null) {
        break missingId;
      }

      id = R.id.switchPaid;
      SwitchCompat switchPaid = ViewBindings.findChildViewById(rootView, id);
      if (switchPaid == null) {
        break missingId;
      }

      id = R.id.switchRepeat;
      SwitchCompat switchRepeat = ViewBindings.findChildViewById(rootView, id);
      if (switchRepeat == null) {
        break missingId;
      }

      id = R.id.tvDate;
      AppCompatTextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) {
        break missingId;
      }

      id = R.id.tvDateRemind;
      AppCompatTextView tvDateRemind = ViewBindings.findChildViewById(rootView, id);
      if (tvDateRemind == null) {
        break missingId;
      }

      id = R.id.tvRepeatPortion;
      AppCompatTextView tvRepeatPortion = ViewBindings.findChildViewById(rootView, id);
      if (tvRepeatPortion == null) {
        break missingId;
      }

      id = R.id.viewShadow;
      // The last lookup. Reaching the return below means every listed id was found with the
      // expected type.
      View viewShadow = ViewBindings.findChildViewById(rootView, id);
      if (viewShadow == null) {
        break missingId;
      }

      // Only reached when no break ran, so every argument is non-null. The second cast of rootView
      // cannot fail here because the same cast already succeeded for rootContent. The argument
      // order mirrors the constructor's parameter list one for one.
      return new TransactionFormBinding((LinearLayout) rootView, barrier,
          btnActionAttachmentExpand, btnActionAttachmentRemove, btnActionFavorite,
          btnActionMoreDatails, btnActionRemoveRemind, btnActionSaveContinue, btnActionVoice,
          btnArrowAttachment, buttonInfoIgnore, chipDateOther, chipGroupDate, chipGroupTags,
          chipToday, chipYesterday, contentAttachment, contentDate, contentDescription,
          contentIgnore, contentMoreDatails, contentNotes, contentRecurring, contentRemind,
          contentRepeat, contentSituation, contentTags, dividerAttachment, dividerIgnore,
          dividerRecurring, dividerRemind, dividerRepeat, edtDescription, edtNotes, groupAttachment,
          groupAttachmentHint, ivAttachment, ivAttachmentIcon, ivRepeat, labelAttachment,
          labelRepeat, labelTags, binding_layoutFormAccount, binding_layoutFormCategory,
          rootContent, scrollChipGroupTags, switchFixed, switchIgnore, switchPaid, switchRepeat,
          tvDate, tvDateRemind, tvRepeatPortion, viewShadow);
    }
    // Reached only through a break, so id holds the first id that was not found, since each lookup
    // assigns id just before searching. getResourceName turns the integer into a
    // package:type/entry name, such as one ending in id/switchPaid. It throws
    // Resources.NotFoundException if the id is unknown to the root's resources. The local String
    // named missingId does not clash with the label, because Java keeps labels and variables in
    // separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so bind declares no exceptions and callers are not forced
    // to catch it. The message is the fixed prefix joined by concat to the resource name, for
    // example "Missing required view with ID: " followed by the name ending in id/switchPaid.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
