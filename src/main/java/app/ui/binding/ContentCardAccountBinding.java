/*
 * Gives typed access to the views of the account card layout. inflate creates the layout without
 * attaching it, optionally adds it to parent, and hands the root to bind. bind looks up each
 * required child by id and either builds the binding from all of them or throws
 * NullPointerException naming the first id it could not find. Every field is set once in the
 * private constructor, so callers obtain a binding only through inflate or bind.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ContentCardAccountBinding implements ViewBinding {
  /**
   * Returned by getRoot; when built by bind it is the same object as contentRoot.
   */
  private final LinearLayout root;

  public final AppCompatImageButton actionOrientationButton;

  public final LinearLayout contentRoot;

  public final LinearLayout contentTotal;

  public final MaterialCardView contentVertical;

  public final AppCompatTextView labelTitleAccounts;

  public final AppCompatTextView labelTotal;

  public final RecyclerView rvAccountsHorizontal;

  public final RecyclerView rvAccountsVertical;

  public final AppCompatTextView tvTotal;

  public final View viewDivider;

  private ContentCardAccountBinding(LinearLayout root,
      AppCompatImageButton actionOrientationButton,
      LinearLayout contentRoot, LinearLayout contentTotal,
      MaterialCardView contentVertical, AppCompatTextView labelTitleAccounts,
      AppCompatTextView labelTotal, RecyclerView rvAccountsHorizontal,
      RecyclerView rvAccountsVertical, AppCompatTextView tvTotal,
      View viewDivider) {
    this.root = root;
    this.actionOrientationButton = actionOrientationButton;
    this.contentRoot = contentRoot;
    this.contentTotal = contentTotal;
    this.contentVertical = contentVertical;
    this.labelTitleAccounts = labelTitleAccounts;
    this.labelTotal = labelTotal;
    this.rvAccountsHorizontal = rvAccountsHorizontal;
    this.rvAccountsVertical = rvAccountsVertical;
    this.tvTotal = tvTotal;
    this.viewDivider = viewDivider;
  }

  @Override
  public LinearLayout getRoot() {
    return root;
  }

  /**
   * The view is inflated detached and then added manually. A non-null parent is still needed for
   * layout params, and is required when attachToParent is true.
   */
  public static ContentCardAccountBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToParent false lets the inflater build layout params from parent
    // without adding the view, so the view is added at most once, by the branch below.
    View root = inflater.inflate(R.layout.content_card_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a missing child view throws only after the root has already
    // been attached to parent.
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout. Views are checked in field order and the first absent one
   * ends the search.
   */
  public static ContentCardAccountBinding bind(View rootView) {
    // id is declared outside the labeled block so that, after a break, it still holds the id of
    // the lookup that failed.
    int id;
    missingId: {
      id = app.res.ViewIds.btnActionOrientation;
      // If rootView is not a LinearLayout, the cast to contentRoot below throws
      // ClassCastException, but only after this first lookup has succeeded.
      AppCompatImageButton actionOrientationButton = ViewBindings.findChildViewById(rootView, id);
      if (actionOrientationButton == null) {
        break missingId;
      }

      // contentRoot and the root field are the same view; no lookup is done for it.
      LinearLayout contentRoot = (LinearLayout) rootView;

      id = app.res.ViewIds.contentTotal;
      LinearLayout contentTotal = ViewBindings.findChildViewById(rootView, id);
      if (contentTotal == null) {
        break missingId;
      }

      id = app.res.ViewIds.contentVertical;
      MaterialCardView contentVertical = ViewBindings.findChildViewById(rootView, id);
      if (contentVertical == null) {
        break missingId;
      }

      id = app.res.ViewIds.labelTitleAccounts;
      AppCompatTextView labelTitleAccounts = ViewBindings.findChildViewById(rootView, id);
      if (labelTitleAccounts == null) {
        break missingId;
      }

      id = app.res.ViewIds.labelTotal;
      AppCompatTextView labelTotal = ViewBindings.findChildViewById(rootView, id);
      if (labelTotal == null) {
        break missingId;
      }

      id = app.res.ViewIds.rvAccountsHorizontal;
      RecyclerView rvAccountsHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (rvAccountsHorizontal == null) {
        break missingId;
      }

      id = app.res.ViewIds.rvAccountsVertical;
      RecyclerView rvAccountsVertical = ViewBindings.findChildViewById(rootView, id);
      if (rvAccountsVertical == null) {
        break missingId;
      }

      id = app.res.ViewIds.tvTotal;
      AppCompatTextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      // viewDivider is typed as plain View, so any view type with this id is accepted.
      id = app.res.ViewIds.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Reached only when all nine child lookups returned non-null; rootView is cast again here
      // for the root field.
      return new ContentCardAccountBinding((LinearLayout) rootView, actionOrientationButton,
          contentRoot, contentTotal, contentVertical, labelTitleAccounts, labelTotal,
          rvAccountsHorizontal, rvAccountsVertical, tvTotal, viewDivider);
    }
    // Only reached through a break; getResourceName turns the failing id into its resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, if tvTotal is absent, id holds the tvTotal id when the break fires, the message
    // names that resource, and viewDivider is never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
