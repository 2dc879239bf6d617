/*
 * Binds a pending-alerts list item whose root is a MaterialCardView holding an icon and three
 * texts for count, description and value. inflate creates the card detached, adds it to the parent
 * only when attachToParent is true, and passes it to bind. bind resolves the four children by id
 * in order and returns the binding, or throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;

public final class PendingAlertsItemBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView root;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView count;

  @NonNull
  public final AppCompatTextView description;

  @NonNull
  public final AppCompatTextView value;

  private PendingAlertsItemBinding(@NonNull MaterialCardView root,
      @NonNull AppCompatImageView icon, @NonNull AppCompatTextView count,
      @NonNull AppCompatTextView description, @NonNull AppCompatTextView value) {
    this.root = root;
    this.icon = icon;
    this.count = count;
    this.description = description;
    this.value = value;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return root;
  }

  @NonNull
  public static PendingAlertsItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the card itself; with true it would return the
    // parent, which bind could not cast to MaterialCardView.
    View root = inflater.inflate(R.layout.recycler_item_pendings_alerts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PendingAlertsItemBinding bind(@NonNull View rootView) {
    // Each lookup sets id first so a missing view is reported by its resource name.
    int id;
    missingId: {
      id = R.id.ivPendingAlerts;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.tvPendingAlertsCount;
      AppCompatTextView count = ViewBindings.findChildViewById(rootView, id);
      if (count == null) {
        break missingId;
      }

      id = R.id.tvPendingAlertsDescription;
      AppCompatTextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.tvPendingAlertsValue;
      AppCompatTextView value = ViewBindings.findChildViewById(rootView, id);
      if (value == null) {
        break missingId;
      }

      // The root cast assumes the layout's top element is a MaterialCardView; a different root
      // fails here with ClassCastException.
      return new PendingAlertsItemBinding((MaterialCardView) rootView, icon, count, description,
          value);
    }
    // Example: if tvPendingAlertsDescription is absent, the first two lookups pass, id is left at
    // that id, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
