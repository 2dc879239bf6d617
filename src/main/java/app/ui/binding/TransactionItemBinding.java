/*
 * Binds one row of a transaction list, exposing each view as a public final field. The
 * LinearLayout root holds header, body and footer containers, two ConstraintLayout Groups, eight
 * image views and eleven text views. inflate creates the row from its layout resource, optionally
 * adds it to a parent, and passes the root to bind. bind looks up all twenty-four children by id
 * in a fixed order and either builds the binding or throws a NullPointerException naming the first
 * id it could not find. The constructor is private and only bind calls it, so a caller never sees
 * a binding with a null field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;

import br.com.galdator.controller.R;

public final class TransactionItemBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it as a LinearLayout.
   */
  private final LinearLayout rootLayout;

  /**
   * The three containers are looked up like any other child, and the views inside them are flat
   * fields of this class, not nested bindings.
   */
  public final ConstraintLayout contentBody;

  public final LinearLayout contentFooter;

  public final LinearLayout contentHeader;

  /**
   * Groups are found by id and cast to Group, so an id pointing at a different view class fails
   * the cast rather than the missing-id check.
   */
  public final Group notesGroup;

  public final Group tagsGroup;

  public final AppCompatImageView attachmentIcon;

  public final AppCompatImageView automaticIcon;

  public final AppCompatImageView cardIcon;

  public final AppCompatImageView transactionIcon;

  public final AppCompatImageView notesIcon;

  public final AppCompatImageView statusIcon;

  public final AppCompatImageView syncIcon;

  public final AppCompatImageView tagsIcon;

  public final AppCompatTextView footerSubtitle;

  public final AppCompatTextView footerTitle;

  public final AppCompatTextView headerSubtitle;

  public final AppCompatTextView headerTitle;

  public final AppCompatTextView transactionDate;

  public final AppCompatTextView transactionDescription;

  public final AppCompatTextView transactionInitials;

  public final AppCompatTextView transactionName;

  public final AppCompatTextView transactionNotes;

  public final AppCompatTextView transactionTags;

  public final AppCompatTextView transactionValue;

  /**
   * Twenty-five parameters, root first, in the same order as the fields. Many parameters share a
   * type, so the call at the end of bind must keep this order; a swap would still compile but wire
   * the wrong view.
   */
  private TransactionItemBinding(LinearLayout rootLayout,
      ConstraintLayout contentBody, LinearLayout contentFooter,
      LinearLayout contentHeader, Group notesGroup, Group tagsGroup,
      AppCompatImageView attachmentIcon, AppCompatImageView automaticIcon,
      AppCompatImageView cardIcon, AppCompatImageView transactionIcon,
      AppCompatImageView notesIcon, AppCompatImageView statusIcon,
      AppCompatImageView syncIcon, AppCompatImageView tagsIcon,
      AppCompatTextView footerSubtitle, AppCompatTextView footerTitle,
      AppCompatTextView headerSubtitle, AppCompatTextView headerTitle,
      AppCompatTextView transactionDate, AppCompatTextView transactionDescription,
      AppCompatTextView transactionInitials, AppCompatTextView transactionName,
      AppCompatTextView transactionNotes, AppCompatTextView transactionTags,
      AppCompatTextView transactionValue) {
    this.rootLayout = rootLayout;
    this.contentBody = contentBody;
    this.contentFooter = contentFooter;
    this.contentHeader = contentHeader;
    this.notesGroup = notesGroup;
    this.tagsGroup = tagsGroup;
    this.attachmentIcon = attachmentIcon;
    this.automaticIcon = automaticIcon;
    this.cardIcon = cardIcon;
    this.transactionIcon = transactionIcon;
    this.notesIcon = notesIcon;
    this.statusIcon = statusIcon;
    this.syncIcon = syncIcon;
    this.tagsIcon = tagsIcon;
    this.footerSubtitle = footerSubtitle;
    this.footerTitle = footerTitle;
    this.headerSubtitle = headerSubtitle;
    this.headerTitle = headerTitle;
    this.transactionDate = transactionDate;
    this.transactionDescription = transactionDescription;
    this.transactionInitials = transactionInitials;
    this.transactionName = transactionName;
    this.transactionNotes = transactionNotes;
    this.transactionTags = transactionTags;
    this.transactionValue = transactionValue;
  }

  @Override
  public LinearLayout getRoot() {
    return rootLayout;
  }

  /**
   * Inflates with attachToRoot false, so the returned view is the row itself rather than parent,
   * while parent still supplies its layout params. The row is attached by addView only when asked.
   * A null parent works with attachToParent false but fails at addView with true.
   */
  public static TransactionItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.recycler_item_transaction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects rootView to be the row root. Each lookup result is cast to its expected class, so a
   * view of the wrong class throws ClassCastException instead of reaching the missing-id path.
   */
  public static TransactionItemBinding bind(View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Lookups run in declaration order, and id is set before each one so a break leaves the
      // failing id. Example: with tvHeaderSub and tvTransactionTags both absent, the break at
      // tvHeaderSub happens first and only that name is reported.
      id = R.id.contentBody;
      ConstraintLayout contentBody = (ConstraintLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentBody == null) {
        break missingId;
      }

      id = R.id.contentFooter;
      LinearLayout contentFooter = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentFooter == null) {
        break missingId;
      }

      id = R.id.contentHeader;
      LinearLayout contentHeader = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (contentHeader == null) {
        break missingId;
      }

      id = R.id.groupTransactionNotes;
      Group notesGroup = (Group) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (notesGroup == null) {
        break missingId;
      }

      id = R.id.groupTransactionTags;
      Group tagsGroup = (Group) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tagsGroup == null) {
        break missingId;
      }

      id = R.id.ivTransactionAttachment;
      AppCompatImageView attachmentIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (attachmentIcon == null) {
        break missingId;
      }

      id = R.id.ivTransactionAutomatic;
      AppCompatImageView automaticIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (automaticIcon == null) {
        break missingId;
      }

      id = R.id.ivTransactionCard;
      AppCompatImageView cardIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (cardIcon == null) {
        break missingId;
      }

      id = R.id.ivTransactionIcon;
      AppCompatImageView transactionIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (transactionIcon == null) {
        break missingId;
      }

      id = R.id.ivTransactionNotes;
      AppCompatImageView notesIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (notesIcon == null) {
        break missingId;
      }

      id = R.id.ivTransactionStatus;
      AppCompatImageView statusIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = R.id.ivTransactionSync;
      AppCompatImageView syncIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (syncIcon == null) {
        break missingId;
      }

      id = R.id.ivTransactionTags;
      AppCompatImageView tagsIcon = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (tagsIcon == null) {
        break missingId;
      }

      // The ids use the short forms tvFooterSub and tvHeaderSub while the fields are
      // footerSubtitle and headerSubtitle, so searching for the field name will not find the id.
      id = R.id.tvFooterSub;
      AppCompatTextView footerSubtitle = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerSubtitle == null) {
        break missingId;
      }

      id = R.id.tvFooterTitle;
      AppCompatTextView footerTitle = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (footerTitle == null) {
        break missingId;
      }

      id = R.id.tvHeaderSub;
      AppCompatTextView headerSubtitle = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerSubtitle == null) {
        break missingId;
      }

      id = R.id.tvHeaderTitle;
      AppCompatTextView headerTitle = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (headerTitle == null) {
        break missingId;
      }

      id = R.id.tvTransactionDate;
      AppCompatTextView transactionDate = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (transactionDate == null) {
        break missingId;
      }

      id = R.id.tvTransactionDescription;
      AppCompatTextView transactionDescription = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (transactionDescription == null) {
        break missingId;
      }

      id = R.id.tvTransactionInitials;
      AppCompatTextView transactionInitials = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (transactionInitials == null) {
        break missingId;
      }

      id = R.id.tvTransactionName;
      AppCompatTextView transactionName = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (transactionName == null) {
        break missingId;
      }

      id = R.id.tvTransactionNotes;
      AppCompatTextView transactionNotes = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (transactionNotes == null) {
        break missingId;
      }

      id = R.id.tvTransactionTags;
      AppCompatTextView transactionTags = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (transactionTags == null) {
        break missingId;
      }

      id = R.id.tvTransactionValue;
      AppCompatTextView transactionValue = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (transactionValue == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only here, after all twenty-four lookups succeed.
      return new TransactionItemBinding((LinearLayout) rootView, contentBody, contentFooter,
          contentHeader, notesGroup, tagsGroup, attachmentIcon, automaticIcon, cardIcon,
          transactionIcon, notesIcon, statusIcon, syncIcon, tagsIcon, footerSubtitle, footerTitle,
          headerSubtitle, headerTitle, transactionDate, transactionDescription,
          transactionInitials, transactionName, transactionNotes, transactionTags, transactionValue);
    }
    // Reached only by a break. getResourceName yields the package:type/entry form, so the message
    // ends in, for example, id/tvTransactionValue. An id unknown to these resources makes it throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so the failure reaches the caller without a
    // throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
