/*
 * Gives typed access to a form laid out in a LinearLayout root. The form holds two action buttons,
 * an ignore switch with an info icon, Origin and Destiny account rows, a tags chip group inside a
 * horizontal scroll, a note field, two option cards, and several section containers and dividers;
 * each account row has a chip, two icons, a name label, a banner and a divider. bind is the only
 * way in: it walks 39 ids in a fixed order and breaks out at the first one absent. For the four
 * included sections (category, header and two banners), it hands the found view to that section's
 * own bind. The private constructor then stores every result in a final field.
 */
package app.ui.binding;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textview.MaterialTextView;

/**
 * There is no inflate method, so callers must build the view tree themselves and pass its root to
 * bind.
 */
public final class TransactionFormBinding3 implements ViewBinding {
  /**
   * Exposed only through getRoot, which returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnActionNegative;

  @NonNull
  public final MaterialButton btnActionPositive;

  @NonNull
  public final AppCompatImageView buttonInfoIgnore;

  @NonNull
  public final MaterialCardView cardOptions1;

  @NonNull
  public final MaterialCardView cardOptions2;

  @NonNull
  public final ChipGroup chipGroupTags;

  @NonNull
  public final LinearLayout contentActions;

  /**
   * Holds a CategoryItemBinding built by that class's bind from the view with id contentCategory.
   * The section's inner views are therefore reached through this object, not through fields of
   * their own here.
   */
  @NonNull
  public final CategoryItemBinding contentCategory;

  @NonNull
  public final ConstraintLayout contentDestinyAccount;

  /**
   * Like contentCategory, this holds a nested binding, CreditCardItemBinding3, created from the
   * view with id contentHeader rather than the view itself.
   */
  @NonNull
  public final CreditCardItemBinding3 contentHeader;

  @NonNull
  public final LinearLayout contentIgnore;

  @NonNull
  public final LinearLayout contentNotes;

  @NonNull
  public final ConstraintLayout contentOriginAccount;

  @NonNull
  public final LinearLayout contentTags;

  @NonNull
  public final LinearLayout contentTransferTo;

  @NonNull
  public final Chip cpDestinyAccount;

  @NonNull
  public final Chip cpOriginAccount;

  @NonNull
  public final AppCompatEditText edtNote;

  @NonNull
  public final AppCompatImageView ivDestinyAccount;

  @NonNull
  public final AppCompatImageView ivDestinyAccountAction;

  @NonNull
  public final AppCompatImageView ivOriginAccount;

  @NonNull
  public final AppCompatImageView ivOriginAccountAction;

  @NonNull
  public final MaterialTextView labelCardOptions;

  @NonNull
  public final MaterialTextView labelSubtitleOption1;

  @NonNull
  public final AppCompatTextView labelTags;

  @NonNull
  public final MaterialTextView labelTitleOption1;

  @NonNull
  public final HorizontalScrollView scrollChipGroupTags;

  @NonNull
  public final SwitchCompat switchIgnore;

  /**
   * A MessageBannerBinding of its own, bound from a different view than tooltipOriginAccount, so
   * the two banners are separate objects of the same type.
   */
  @NonNull
  public final MessageBannerBinding tooltipDestinyAccount;

  @NonNull
  public final MessageBannerBinding tooltipOriginAccount;

  @NonNull
  public final AppCompatTextView tvDestinyAccountName;

  @NonNull
  public final AppCompatTextView tvOriginAccountName;

  /**
   * The seven divider fields are typed as plain View, so only View methods are available on them
   * without a cast, yet bind requires each to exist like any other field.
   */
  @NonNull
  public final View viewDividerCategory;

  @NonNull
  public final View viewDividerDestinyAccount;

  @NonNull
  public final View viewDividerIgnore;

  @NonNull
  public final View viewDividerNotes;

  @NonNull
  public final View viewDividerOriginAccount;

  @NonNull
  public final View viewDividerTags;

  @NonNull
  public final View viewDividerTransferTo;

  /**
   * Private, so bind is its only caller and every argument has already passed a null check. The
   * four included sections arrive as nested bindings, not raw views.
   */
  private TransactionFormBinding3(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnActionNegative, @NonNull MaterialButton btnActionPositive,
      @NonNull AppCompatImageView buttonInfoIgnore, @NonNull MaterialCardView cardOptions1,
      @NonNull MaterialCardView cardOptions2, @NonNull ChipGroup chipGroupTags,
      @NonNull LinearLayout contentActions, @NonNull CategoryItemBinding contentCategory,
      @NonNull ConstraintLayout contentDestinyAccount, @NonNull CreditCardItemBinding3 contentHeader,
      @NonNull LinearLayout contentIgnore, @NonNull LinearLayout contentNotes,
      @NonNull ConstraintLayout contentOriginAccount, @NonNull LinearLayout contentTags,
      @NonNull LinearLayout contentTransferTo, @NonNull Chip cpDestinyAccount,
      @NonNull Chip cpOriginAccount, @NonNull AppCompatEditText edtNote,
      @NonNull AppCompatImageView ivDestinyAccount, @NonNull AppCompatImageView ivDestinyAccountAction,
      @NonNull AppCompatImageView ivOriginAccount, @NonNull AppCompatImageView ivOriginAccountAction,
      @NonNull MaterialTextView labelCardOptions, @NonNull MaterialTextView labelSubtitleOption1,
      @NonNull AppCompatTextView labelTags, @NonNull MaterialTextView labelTitleOption1,
      @NonNull HorizontalScrollView scrollChipGroupTags, @NonNull SwitchCompat switchIgnore,
      @NonNull MessageBannerBinding tooltipDestinyAccount,
      @NonNull MessageBannerBinding tooltipOriginAccount,
      @NonNull AppCompatTextView tvDestinyAccountName,
      @NonNull AppCompatTextView tvOriginAccountName, @NonNull View viewDividerCategory,
      @NonNull View viewDividerDestinyAccount, @NonNull View viewDividerIgnore,
      @NonNull View viewDividerNotes, @NonNull View viewDividerOriginAccount,
      @NonNull View viewDividerTags, @NonNull View viewDividerTransferTo) {
    this.rootView = rootView;
    this.btnActionNegative = btnActionNegative;
    this.btnActionPositive = btnActionPositive;
    this.buttonInfoIgnore = buttonInfoIgnore;
    this.cardOptions1 = cardOptions1;
    this.cardOptions2 = cardOptions2;
    this.chipGroupTags = chipGroupTags;
    this.contentActions = contentActions;
    this.contentCategory = contentCategory;
    this.contentDestinyAccount = contentDestinyAccount;
    this.contentHeader = contentHeader;
    this.contentIgnore = contentIgnore;
    this.contentNotes = contentNotes;
    this.contentOriginAccount = contentOriginAccount;
    this.contentTags = contentTags;
    this.contentTransferTo = contentTransferTo;
    this.cpDestinyAccount = cpDestinyAccount;
    this.cpOriginAccount = cpOriginAccount;
    this.edtNote = edtNote;
    this.ivDestinyAccount = ivDestinyAccount;
    this.ivDestinyAccountAction = ivDestinyAccountAction;
    this.ivOriginAccount = ivOriginAccount;
    this.ivOriginAccountAction = ivOriginAccountAction;
    this.labelCardOptions = labelCardOptions;
    this.labelSubtitleOption1 = labelSubtitleOption1;
    this.labelTags = labelTags;
    this.labelTitleOption1 = labelTitleOption1;
    this.scrollChipGroupTags = scrollChipGroupTags;
    this.switchIgnore = switchIgnore;
    this.tooltipDestinyAccount = tooltipDestinyAccount;
    this.tooltipOriginAccount = tooltipOriginAccount;
    this.tvDestinyAccountName = tvDestinyAccountName;
    this.tvOriginAccountName = tvOriginAccountName;
    this.viewDividerCategory = viewDividerCategory;
    this.viewDividerDestinyAccount = viewDividerDestinyAccount;
    this.viewDividerIgnore = viewDividerIgnore;
    this.viewDividerNotes = viewDividerNotes;
    this.viewDividerOriginAccount = viewDividerOriginAccount;
    this.viewDividerTags = viewDividerTags;
    this.viewDividerTransferTo = viewDividerTransferTo;
  }

  /**
   * Returns the LinearLayout that was passed to bind, which is the view a caller places in a
   * hierarchy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionFormBinding3 bind(@NonNull View rootView) {
    // Assigned before each lookup and read only after a break, so it names the view that could not
    // be found.
    int id;
    // Lookups run in field-name order, and the first absent view in that order is the one
    // reported. Example: if both edtNote and labelTags are absent, id is R.id.edtNote at the break
    // and labelTags is never searched. The generic return of findChildViewById is cast to each
    // local's type on assignment, so a view of the wrong class throws ClassCastException instead
    // of breaking.
    missingId: {
      id = br.com.galdator.controller.R.id.btnActionNegative;
      MaterialButton btnActionNegative = ViewBindings.findChildViewById(rootView, id);
      if (btnActionNegative == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.btnActionPositive;
      MaterialButton btnActionPositive = ViewBindings.findChildViewById(rootView, id);
      if (btnActionPositive == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.buttonInfoIgnore;
      AppCompatImageView buttonInfoIgnore = ViewBindings.findChildViewById(rootView, id);
      if (buttonInfoIgnore == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.cardOptions1;
      MaterialCardView cardOptions1 = ViewBindings.findChildViewById(rootView, id);
      if (cardOptions1 == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.cardOptions2;
      MaterialCardView cardOptions2 = ViewBindings.findChildViewById(rootView, id);
      if (cardOptions2 == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.chipGroupTags;
      ChipGroup chipGroupTags = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupTags == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.contentActions;
      LinearLayout contentActions = ViewBindings.findChildViewById(rootView, id);
      if (contentActions == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.contentCategory;
      // Found as a plain View, because the typed access to its children comes from
      // CategoryItemBinding on the next step.
      View contentCategory = ViewBindings.findChildViewById(rootView, id);
      if (contentCategory == null) {
        break missingId;
      }
      // The nested bind runs at once, before any later outer lookup. Any failure raised by
      // CategoryItemBinding.bind surfaces here, ahead of whatever outer view further down might
      // also be absent.
      CategoryItemBinding binding_contentCategory = CategoryItemBinding.bind(contentCategory);

      id = br.com.galdator.controller.R.id.contentDestinyAccount;
      ConstraintLayout contentDestinyAccount = ViewBindings.findChildViewById(rootView, id);
      if (contentDestinyAccount == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.contentHeader;
      // Fetched as a plain View like contentCategory; only its nested binding is stored in the
      // field.
      View contentHeader = ViewBindings.findChildViewById(rootView, id);
      if (contentHeader == null) {
        break missingId;
      }
      // As with the category section, CreditCardItemBinding3.bind runs before the remaining outer
      // lookups, so its outcome comes first.
      CreditCardItemBinding3 binding_contentHeader = CreditCardItemBinding3.bind(contentHeader);

      id = br.com.galdator.controller.R.id.contentIgnore;
      LinearLayout contentIgnore = ViewBindings.findChildViewById(rootView, id);
      if (contentIgnore == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.contentNotes;
      LinearLayout contentNotes = ViewBindings.findChildViewById(rootView, id);
      if (contentNotes == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.contentOriginAccount;
      ConstraintLayout contentOriginAccount = ViewBindings.findChildViewById(rootView, id);
      if (contentOriginAccount == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.contentTags;
      LinearLayout contentTags = ViewBindings.findChildViewById(rootView, id);
      if (contentTags == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.contentTransferTo;
      LinearLayout contentTransferTo = ViewBindings.findChildViewById(rootView, id);
      if (contentTransferTo == null) {
        break missingId;
      }

      // The Destiny and Origin rows are checked in alphabetical order of field names, not row by
      // row: cp, then iv, then tv for each prefix.
      id = br.com.galdator.controller.R.id.cpDestinyAccount;
      Chip cpDestinyAccount = ViewBindings.findChildViewById(rootView, id);
      if (cpDestinyAccount == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.cpOriginAccount;
      Chip cpOriginAccount = ViewBindings.findChildViewById(rootView, id);
      if (cpOriginAccount == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.edtNote;
      AppCompatEditText edtNote = ViewBindings.findChildViewById(rootView, id);
      if (edtNote == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.ivDestinyAccount;
      AppCompatImageView ivDestinyAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivDestinyAccount == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.ivDestinyAccountAction;
      AppCompatImageView ivDestinyAccountAction = ViewBindings.findChildViewById(rootView, id);
      if (ivDestinyAccountAction == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.ivOriginAccount;
      AppCompatImageView ivOriginAccount = ViewBindings.findChildViewById(rootView, id);
      if (ivOriginAccount == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.ivOriginAccountAction;
      AppCompatImageView ivOriginAccountAction = ViewBindings.findChildViewById(rootView, id);
      if (ivOriginAccountAction == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.labelCardOptions;
      MaterialTextView labelCardOptions = ViewBindings.findChildViewById(rootView, id);
      if (labelCardOptions == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.labelSubtitleOption1;
      MaterialTextView labelSubtitleOption1 = ViewBindings.findChildViewById(rootView, id);
      if (labelSubtitleOption1 == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.labelTags;
      AppCompatTextView labelTags = ViewBindings.findChildViewById(rootView, id);
      if (labelTags == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.labelTitleOption1;
      MaterialTextView labelTitleOption1 = ViewBindings.findChildViewById(rootView, id);
      if (labelTitleOption1 == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.scrollChipGroupTags;
      HorizontalScrollView scrollChipGroupTags = ViewBindings.findChildViewById(rootView, id);
      if (scrollChipGroupTags == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.switchIgnore;
      SwitchCompat switchIgnore = ViewBindings.findChildViewById(rootView, id);
      if (switchIgnore == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.tooltipDestinyAccount;
      // The banner view is found as a plain View, and its typed contents come from
      // MessageBannerBinding below.
      View tooltipDestinyAccount = ViewBindings.findChildViewById(rootView, id);
      if (tooltipDestinyAccount == null) {
        break missingId;
      }
      // Runs before tooltipOriginAccount is searched, so a failure inside this banner's binding is
      // raised first.
      MessageBannerBinding binding_tooltipDestinyAccount = MessageBannerBinding.bind(tooltipDestinyAccount);

      id = br.com.galdator.controller.R.id.tooltipOriginAccount;
      View tooltipOriginAccount = ViewBindings.findChildViewById(rootView, id);
      if (tooltipOriginAccount == null) {
        break missingId;
      }
      // A second, independent MessageBannerBinding.bind call, this time on the Origin banner's
      // view.
      MessageBannerBinding binding_tooltipOriginAccount = MessageBannerBinding.bind(tooltipOriginAccount);

      id = br.com.galdator.controller.R.id.tvDestinyAccountName;
      AppCompatTextView tvDestinyAccountName = ViewBindings.findChildViewById(rootView, id);
      if (tvDestinyAccountName == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.tvOriginAccountName;
      AppCompatTextView tvOriginAccountName = ViewBindings.findChildViewById(rootView, id);
      if (tvOriginAccountName == null) {
        break missingId;
      }

      // The divider lookups follow the same rule as the rest: a null here breaks out and reports
      // this id, even though the field only needs a View.
      id = br.com.galdator.controller.R.id.viewDividerCategory;
      View viewDividerCategory = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerCategory == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.viewDividerDestinyAccount;
      View viewDividerDestinyAccount = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerDestinyAccount == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.viewDividerIgnore;
      View viewDividerIgnore = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerIgnore == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.viewDividerNotes;
      View viewDividerNotes = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerNotes == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.viewDividerOriginAccount;
      View viewDividerOriginAccount = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerOriginAccount == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.viewDividerTags;
      View viewDividerTags = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerTags == null) {
        break missingId;
      }

      id = br.com.galdator.controller.R.id.viewDividerTransferTo;
      View viewDividerTransferTo = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerTransferTo == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only here, after all 39 lookups succeeded, so a wrong
      // root type shows up only once every id has been found.
      return new TransactionFormBinding3((LinearLayout) rootView, btnActionNegative,
          btnActionPositive, buttonInfoIgnore, cardOptions1, cardOptions2, chipGroupTags,
          contentActions, binding_contentCategory, contentDestinyAccount, binding_contentHeader,
          contentIgnore, contentNotes, contentOriginAccount, contentTags, contentTransferTo,
          cpDestinyAccount, cpOriginAccount, edtNote, ivDestinyAccount, ivDestinyAccountAction,
          ivOriginAccount, ivOriginAccountAction, labelCardOptions, labelSubtitleOption1, labelTags,
          labelTitleOption1, scrollChipGroupTags, switchIgnore, binding_tooltipDestinyAccount,
          binding_tooltipOriginAccount, tvDestinyAccountName, tvOriginAccountName,
          viewDividerCategory, viewDividerDestinyAccount, viewDividerIgnore, viewDividerNotes,
          viewDividerOriginAccount, viewDividerTags, viewDividerTransferTo);
    }
    // Turns the id left by the last break into its resource name for the message; no binding is
    // returned on this path.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
