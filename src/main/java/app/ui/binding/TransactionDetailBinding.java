/*
 * Collects the children of a transaction detail layout, whose root is a NestedScrollView, into
 * final fields so callers can reach them without further lookups. There is no inflater here, so
 * callers inflate the layout themselves and hand its root to bind. bind finds each child by id in
 * field order, leaves the labeled block at the first absent one and throws a NullPointerException
 * naming it. Only when every lookup has succeeded does bind cast the root and call the private
 * constructor, which stores the references as given. getRoot then returns that scroll view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import br.com.lanvato.views.customs.TransactionItemDetailView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

public final class TransactionDetailBinding implements ViewBinding {
  /**
   * Holds the scroll view passed to bind; unlike the other fields it is private and reached
   * through getRoot.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Most fields carry the camel-cased form of their layout id, as account_icon does for
   * accountIcon. briraVioIcon is the exception, filled from card_expense_icon.
   */
  @NonNull
  public final AppCompatImageView accountIcon;

  /**
   * These image views, like the materialTextView fields, use their numbered ids unchanged as
   * names, and bind looks them up under exactly those ids.
   */
  @NonNull
  public final AppCompatImageView appCompatImageView10;

  @NonNull
  public final AppCompatImageView appCompatImageView13;

  @NonNull
  public final AppCompatImageView appCompatImageView7;

  @NonNull
  public final AppCompatImageView attachmentIcon;

  @NonNull
  public final MaterialTextView attachmentText;

  @NonNull
  public final MaterialTextView bankText;

  @NonNull
  public final MaterialTextView bankTitle;

  /**
   * Barriers and guidelines are ConstraintLayout helpers, not visible widgets, yet bind still
   * requires them and throws if one is absent.
   */
  @NonNull
  public final Barrier barrier3;

  @NonNull
  public final Barrier barrierTopIcons;

  @NonNull
  public final AppCompatImageView buttonInfoIgnore;

  /**
   * Filled from the view with id card_expense_icon, not from an id matching this field's name.
   */
  @NonNull
  public final AppCompatImageView briraVioIcon;

  @NonNull
  public final MaterialTextView cardText;

  /**
   * Typed as LinearLayout, so the view under contentIgnore has to be one or bind throws
   * ClassCastException.
   */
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

  /**
   * Typed as plain View, so a view of any class under id divider is accepted.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final MaterialButton editButton;

  @NonNull
  public final MaterialButton pelverenButton;

  @NonNull
  public final AppCompatImageView favoriteIcon;

  @NonNull
  public final MaterialTextView favoriteText;

  @NonNull
  public final Guideline guideline6;

  @NonNull
  public final MaterialTextView invoiceDateText;

  @NonNull
  public final AppCompatImageView invoiceIcon;

  @NonNull
  public final MaterialTextView invoiceTitle;

  @NonNull
  public final MaterialTextView materialTextView13;

  @NonNull
  public final MaterialTextView materialTextView17;

  @NonNull
  public final MaterialTextView materialTextView9;

  /**
   * The observation, reminder, description, invoice and status groups each pair an icon with one
   * or two text views, and bind fetches each group's members one after another. A whole group
   * dropped from the layout is therefore reported by its first member in lookup order, for example
   * observation_icon.
   */
  @NonNull
  public final AppCompatImageView observationIcon;

  @NonNull
  public final MaterialTextView observationText;

  @NonNull
  public final MaterialTextView observationTitle;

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

  /**
   * Unlike the snake_case ids around it, this field's id matches its name exactly.
   */
  @NonNull
  public final SwitchCompat switchIgnore;

  @NonNull
  public final MaterialTextView tagsText;

  /**
   * This is a custom view class; bind only finds it and checks its type, and does no configuration
   * of it.
   */
  @NonNull
  public final TransactionItemDetailView transactionItemCategory;

  @NonNull
  public final MaterialTextView valueText;

  /**
   * The constructor is private, so bind is the only way to create an instance. Arguments of the
   * same type are interchangeable to the compiler, so swapping two text views in the call from
   * bind would still compile and wire the fields to the wrong views.
   */
  private TransactionDetailBinding(@NonNull NestedScrollView rootView, @NonNull AppCompatImageView accountIcon,
      @NonNull AppCompatImageView appCompatImageView10, @NonNull AppCompatImageView appCompatImageView13,
      @NonNull AppCompatImageView appCompatImageView7, @NonNull AppCompatImageView attachmentIcon,
      @NonNull MaterialTextView attachmentText, @NonNull MaterialTextView bankText,
      @NonNull MaterialTextView bankTitle, @NonNull Barrier barrier3, @NonNull Barrier barrierTopIcons,
      @NonNull AppCompatImageView buttonInfoIgnore, @NonNull AppCompatImageView briraVioIcon,
      @NonNull MaterialTextView cardText, @NonNull LinearLayout contentIgnore,
      @NonNull MaterialTextView dateText, @NonNull AppCompatImageView descriptionIcon,
      @NonNull MaterialTextView descriptionText, @NonNull MaterialTextView descriptionTitle,
      @NonNull View divider, @NonNull MaterialButton editButton,
      @NonNull MaterialButton pelverenButton, @NonNull AppCompatImageView favoriteIcon,
      @NonNull MaterialTextView favoriteText, @NonNull Guideline guideline6,
      @NonNull MaterialTextView invoiceDateText, @NonNull AppCompatImageView invoiceIcon,
      @NonNull MaterialTextView invoiceTitle, @NonNull MaterialTextView materialTextView13,
      @NonNull MaterialTextView materialTextView17, @NonNull MaterialTextView materialTextView9,
      @NonNull AppCompatImageView observationIcon, @NonNull MaterialTextView observationText,
      @NonNull MaterialTextView observationTitle, @NonNull AppCompatImageView reminderIcon,
      @NonNull MaterialTextView reminderText, @NonNull MaterialTextView reminderTitle,
      @NonNull AppCompatImageView statusIcon, @NonNull MaterialTextView statusText,
      @NonNull SwitchCompat switchIgnore, @NonNull MaterialTextView tagsText,
      @NonNull TransactionItemDetailView transactionItemCategory, @NonNull MaterialTextView valueText) {
    this.rootView = rootView;
    this.accountIcon = accountIcon;
    this.appCompatImageView10 = appCompatImageView10;
    this.appCompatImageView13 = appCompatImageView13;
    this.appCompatImageView7 = appCompatImageView7;
    this.attachmentIcon = attachmentIcon;
    this.attachmentText = attachmentText;
    this.bankText = bankText;
    this.bankTitle = bankTitle;
    this.barrier3 = barrier3;
    this.barrierTopIcons = barrierTopIcons;
    this.buttonInfoIgnore = buttonInfoIgnore;
    this.briraVioIcon = briraVioIcon;
    this.cardText = cardText;
    this.contentIgnore = contentIgnore;
    this.dateText = dateText;
    this.descriptionIcon = descriptionIcon;
    this.descriptionText = descriptionText;
    this.descriptionTitle = descriptionTitle;
    this.divider = divider;
    this.editButton = editButton;
    this.pelverenButton = pelverenButton;
    this.favoriteIcon = favoriteIcon;
    this.favoriteText = favoriteText;
    this.guideline6 = guideline6;
    this.invoiceDateText = invoiceDateText;
    this.invoiceIcon = invoiceIcon;
    this.invoiceTitle = invoiceTitle;
    this.materialTextView13 = materialTextView13;
    this.materialTextView17 = materialTextView17;
    this.materialTextView9 = materialTextView9;
    this.observationIcon = observationIcon;
    this.observationText = observationText;
    this.observationTitle = observationTitle;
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
  public NestedScrollView getRoot() {
    // Returns the NestedScrollView given to bind, the only view here that no lookup produced.
    return rootView;
  }

  /**
   * Expects the already inflated root of the transaction detail layout: a NestedScrollView whose
   * descendants carry every id looked up below.
   */
  @NonNull
  public static TransactionDetailBinding bind(@NonNull View rootView) {
    // Each lookup records its id first; a missing view leaves the block and is reported by that id.
    int id;
    // The lookups follow the field order, so when several views are absent the first one in this
    // sequence decides the message.
    missingId: {
      id = R.id.account_icon;
      // findChildViewById searches below rootView, never rootView itself, and returns the first
      // match in child order when an id occurs more than once. A null result jumps to the throw,
      // and every lookup returns null if rootView is not a ViewGroup.
      AppCompatImageView accountIcon = ViewBindings.findChildViewById(rootView, R.id.account_icon);
      if (accountIcon == null) {
        break missingId;
      }

      id = R.id.appCompatImageView10;
      // Assigning to the declared type checks the found view's class, so a view of another class
      // under this id throws ClassCastException here instead of being reported as absent.
      AppCompatImageView appCompatImageView10 = ViewBindings.findChildViewById(rootView, R.id.appCompatImageView10);
      if (appCompatImageView10 == null) {
        break missingId;
      }

      id = R.id.appCompatImageView13;
      AppCompatImageView appCompatImageView13 = ViewBindings.findChildViewById(rootView, R.id.appCompatImageView13);
      if (appCompatImageView13 == null) {
        break missingId;
      }

      id = R.id.appCompatImageView7;
      AppCompatImageView appCompatImageView7 = ViewBindings.findChildViewById(rootView, R.id.appCompatImageView7);
      if (appCompatImageView7 == null) {
        break missingId;
      }

      id = R.id.attachment_icon;
      AppCompatImageView attachmentIcon = ViewBindings.findChildViewById(rootView, R.id.attachment_icon);
      if (attachmentIcon == null) {
        break missingId;
      }

      id = R.id.attachment_text;
      MaterialTextView attachmentText = ViewBindings.findChildViewById(rootView, R.id.attachment_text);
      if (attachmentText == null) {
        break missingId;
      }

      id = R.id.bank_text;
      MaterialTextView bankText = ViewBindings.findChildViewById(rootView, R.id.bank_text);
      if (bankText == null) {
        break missingId;
      }

      id = R.id.bank_title;
      MaterialTextView bankTitle = ViewBindings.findChildViewById(rootView, R.id.bank_title);
      if (bankTitle == null) {
        break missingId;
      }

      id = R.id.barrier3;
      Barrier barrier3 = ViewBindings.findChildViewById(rootView, R.id.barrier3);
      if (barrier3 == null) {
        break missingId;
      }

      id = R.id.barrier_top_icons;
      Barrier barrierTopIcons = ViewBindings.findChildViewById(rootView, R.id.barrier_top_icons);
      if (barrierTopIcons == null) {
        break missingId;
      }

      id = R.id.buttonInfoIgnore;
      AppCompatImageView buttonInfoIgnore = ViewBindings.findChildViewById(rootView, R.id.buttonInfoIgnore);
      if (buttonInfoIgnore == null) {
        break missingId;
      }

      id = R.id.card_expense_icon;
      // Because the id here is card_expense_icon, an absent view makes the exception name
      // card_expense_icon, not briraVioIcon.
      AppCompatImageView briraVioIcon = ViewBindings.findChildViewById(rootView, R.id.card_expense_icon);
      if (briraVioIcon == null) {
        break missingId;
      }

      id = R.id.card_text;
      MaterialTextView cardText = ViewBindings.findChildViewById(rootView, R.id.card_text);
      if (cardText == null) {
        break missingId;
      }

      id = R.id.contentIgnore;
      LinearLayout contentIgnore = ViewBindings.findChildViewById(rootView, R.id.contentIgnore);
      if (contentIgnore == null) {
        break missingId;
      }

      id = R.id.date_text;
      MaterialTextView dateText = ViewBindings.findChildViewById(rootView, R.id.date_text);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.description_icon;
      AppCompatImageView descriptionIcon = ViewBindings.findChildViewById(rootView, R.id.description_icon);
      if (descriptionIcon == null) {
        break missingId;
      }

      id = R.id.description_text;
      MaterialTextView descriptionText = ViewBindings.findChildViewById(rootView, R.id.description_text);
      if (descriptionText == null) {
        break missingId;
      }

      id = R.id.description_title;
      MaterialTextView descriptionTitle = ViewBindings.findChildViewById(rootView, R.id.description_title);
      if (descriptionTitle == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit_button;
      // bind attaches no listeners to edit_button or pelveren_button; it only finds and stores
      // them.
      MaterialButton editButton = ViewBindings.findChildViewById(rootView, R.id.edit_button);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.pelveren_button;
      MaterialButton pelverenButton = ViewBindings.findChildViewById(rootView, R.id.pelveren_button);
      if (pelverenButton == null) {
        break missingId;
      }

      id = R.id.favorite_icon;
      AppCompatImageView favoriteIcon = ViewBindings.findChildViewById(rootView, R.id.favorite_icon);
      if (favoriteIcon == null) {
        break missingId;
      }

      id = R.id.favorite_text;
      MaterialTextView favoriteText = ViewBindings.findChildViewById(rootView, R.id.favorite_text);
      if (favoriteText == null) {
        break missingId;
      }

      id = R.id.guideline6;
      Guideline guideline6 = ViewBindings.findChildViewById(rootView, R.id.guideline6);
      if (guideline6 == null) {
        break missingId;
      }

      id = R.id.invoice_date_text;
      MaterialTextView invoiceDateText = ViewBindings.findChildViewById(rootView, R.id.invoice_date_text);
      if (invoiceDateText == null) {
        break missingId;
      }

      id = R.id.invoice_icon;
      AppCompatImageView invoiceIcon = ViewBindings.findChildViewById(rootView, R.id.invoice_icon);
      if (invoiceIcon == null) {
        break missingId;
      }

      id = R.id.invoice_title;
      MaterialTextView invoiceTitle = ViewBindings.findChildViewById(rootView, R.id.invoice_title);
      if (invoiceTitle == null) {
        break missingId;
      }

      id = R.id.materialTextView13;
      MaterialTextView materialTextView13 = ViewBindings.findChildViewById(rootView, R.id.materialTextView13);
      if (materialTextView13 == null) {
        break missingId;
      }

      id = R.id.materialTextView17;
      MaterialTextView materialTextView17 = ViewBindings.findChildViewById(rootView, R.id.materialTextView17);
      if (materialTextView17 == null) {
        break missingId;
      }

      id = R.id.materialTextView9;
      MaterialTextView materialTextView9 = ViewBindings.findChildViewById(rootView, R.id.materialTextView9);
      if (materialTextView9 == null) {
        break missingId;
      }

      id = R.id.observation_icon;
      AppCompatImageView observationIcon = ViewBindings.findChildViewById(rootView, R.id.observation_icon);
      if (observationIcon == null) {
        break missingId;
      }

      id = R.id.observation_text;
      MaterialTextView observationText = ViewBindings.findChildViewById(rootView, R.id.observation_text);
      if (observationText == null) {
        break missingId;
      }

      id = R.id.observation_title;
      MaterialTextView observationTitle = ViewBindings.findChildViewById(rootView, R.id.observation_title);
      if (observationTitle == null) {
        break missingId;
      }

      id = R.id.reminder_icon;
      AppCompatImageView reminderIcon = ViewBindings.findChildViewById(rootView, R.id.reminder_icon);
      if (reminderIcon == null) {
        break missingId;
      }

      id = R.id.reminder_text;
      MaterialTextView reminderText = ViewBindings.findChildViewById(rootView, R.id.reminder_text);
      if (reminderText == null) {
        break missingId;
      }

      id = R.id.reminder_title;
      MaterialTextView reminderTitle = ViewBindings.findChildViewById(rootView, R.id.reminder_title);
      if (reminderTitle == null) {
        break missingId;
      }

      id = R.id.status_icon;
      AppCompatImageView statusIcon = ViewBindings.findChildViewById(rootView, R.id.status_icon);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.status_text;
      MaterialTextView statusText = ViewBindings.findChildViewById(rootView, R.id.status_text);
      if (statusText == null) {
        break missingId;
      }

      id = R.id.switchIgnore;
      SwitchCompat switchIgnore = ViewBindings.findChildViewById(rootView, R.id.switchIgnore);
      if (switchIgnore == null) {
        break missingId;
      }

      id = R.id.tags_text;
      MaterialTextView tagsText = ViewBindings.findChildViewById(rootView, R.id.tags_text);
      if (tagsText == null) {
        break missingId;
      }

      id = R.id.transactionItemCategory;
      // Like the others, this custom view is only found and type-checked here, with no setup.
      TransactionItemDetailView transactionItemCategory = ViewBindings.findChildViewById(rootView, R.id.transactionItemCategory);
      if (transactionItemCategory == null) {
        break missingId;
      }

      id = R.id.value_text;
      // value_text is the last lookup, so reaching the return means every id above was found.
      MaterialTextView valueText = ViewBindings.findChildViewById(rootView, R.id.value_text);
      if (valueText == null) {
        break missingId;
      }

      // The root is cast only here, after all lookups. A ViewGroup root that holds every id but is
      // not a NestedScrollView passes the lookups and then throws ClassCastException.
      return new TransactionDetailBinding((NestedScrollView) rootView, accountIcon,
          appCompatImageView10, appCompatImageView13, appCompatImageView7, attachmentIcon,
          attachmentText, bankText, bankTitle, barrier3, barrierTopIcons, buttonInfoIgnore,
          briraVioIcon, cardText, contentIgnore, dateText, descriptionIcon, descriptionText,
          descriptionTitle, divider, editButton, pelverenButton, favoriteIcon, favoriteText,
          guideline6, invoiceDateText, invoiceIcon, invoiceTitle, materialTextView13,
          materialTextView17, materialTextView9, observationIcon, observationText,
          observationTitle, reminderIcon, reminderText, reminderTitle, statusIcon, statusText,
          switchIgnore, tagsText, transactionItemCategory, valueText);
    }
    // This is reached only through break, so id still holds the failed lookup. For example, if
    // status_text is the first absent view, getResourceName gives package:id/status_text, and the
    // message is Missing required view with ID: followed by that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
