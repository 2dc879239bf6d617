/*
 * Binds an icon, title and subtitle that are inflated straight into a caller-supplied parent
 * rather than into a root of their own. inflate adds the layout's views to parent and then binds
 * parent itself. As a result, getRoot returns the caller's ViewGroup and the lookups search inside
 * it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

public final class TransactionItemDetailBinding implements androidx.viewbinding.ViewBinding {
  /**
   * Typed as plain View because the root is whatever view was passed to bind, which inflate makes
   * the caller's parent.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final MaterialTextView subtitle;

  @NonNull
  public final MaterialTextView title;

  private TransactionItemDetailBinding(@NonNull View rootView, @NonNull AppCompatImageView icon,
      @NonNull MaterialTextView subtitle, @NonNull MaterialTextView title) {
    this.rootView = rootView;
    this.icon = icon;
    this.subtitle = subtitle;
    this.title = title;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionItemDetailBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checked explicitly because the two-argument inflate below always attaches to parent. A null
    // here fails with the message parent before any inflation happens.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This inflater call attaches the inflated content to parent, so the following lookups find
    // the ids under parent.
    inflater.inflate(R.layout.view_transaction_item_detail, parent);
    return bind(parent);
  }

  @NonNull
  public static TransactionItemDetailBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.image_icon;
      AppCompatImageView icon = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.text_subtitle;
      MaterialTextView subtitle = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      id = R.id.text_title;
      MaterialTextView title = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // No cast is needed because rootView is stored as passed.
      return new TransactionItemDetailBinding(rootView, icon, subtitle, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
