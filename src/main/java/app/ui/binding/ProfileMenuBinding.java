/*
 * Wraps an inflated profile menu whose five rows, four dividers and points icon are exposed as
 * fields. bind finds each child by id in a fixed order and throws, naming the first id that is
 * absent. Otherwise it returns a wrapper around the given root cast to LinearLayoutCompat.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ViewIds;

public final class ProfileMenuBinding implements ViewBinding {
	@NonNull
	private final LinearLayoutCompat rootView;

	/**
	 * The dividers are typed as plain View, so any view class under these ids satisfies the
	 * lookup.
	 */
	@NonNull
	public final View dividerFriends;

	@NonNull
	public final View dividerPremium;

	@NonNull
	public final View dividerMyPoints;

	@NonNull
	public final View dividerMyRegister;

	@NonNull
	public final AppCompatImageView iconPoints;

	@NonNull
	public final LinearLayout rowFriends;

	@NonNull
	public final LinearLayout rowLogout;

	@NonNull
	public final LinearLayout rowPremium;

	@NonNull
	public final LinearLayout rowMyPoints;

	@NonNull
	public final LinearLayout rowMyRegister;

	/**
	 * Private; only bind calls it, after every lookup has returned a non-null view.
	 */
	private ProfileMenuBinding(@NonNull LinearLayoutCompat rootView, @NonNull View dividerFriends,
			@NonNull View dividerPremium, @NonNull View dividerMyPoints,
			@NonNull View dividerMyRegister, @NonNull AppCompatImageView iconPoints,
			@NonNull LinearLayout rowFriends, @NonNull LinearLayout rowLogout,
			@NonNull LinearLayout rowPremium, @NonNull LinearLayout rowMyPoints,
			@NonNull LinearLayout rowMyRegister) {
		this.rootView = rootView;
		this.dividerFriends = dividerFriends;
		this.dividerPremium = dividerPremium;
		this.dividerMyPoints = dividerMyPoints;
		this.dividerMyRegister = dividerMyRegister;
		this.iconPoints = iconPoints;
		this.rowFriends = rowFriends;
		this.rowLogout = rowLogout;
		this.rowPremium = rowPremium;
		this.rowMyPoints = rowMyPoints;
		this.rowMyRegister = rowMyRegister;
	}

	@Override
	@NonNull
	public LinearLayoutCompat getRoot() {
		return rootView;
	}

	@NonNull
	public static ProfileMenuBinding bind(@NonNull View rootView) {
		// Each lookup sets id first so that a missing view can be reported by its resource name.
		int id;
		missingId: {
			id = ViewIds.dividerFriends;
      	    View dividerFriends = ViewBindings.findChildViewById(rootView, id);
			if (dividerFriends == null) {
				break missingId;
			}

			// This field is found under an id whose name differs from the field's, as is
			// rowPremium below, so a search of the layout by the field name will not find it.
			id = ViewIds.dividerLanvatoPremium;
      	    View dividerPremium = ViewBindings.findChildViewById(rootView, id);
			if (dividerPremium == null) {
				break missingId;
			}

			id = ViewIds.dividerMyPoints;
      	    View dividerMyPoints = ViewBindings.findChildViewById(rootView, id);
			if (dividerMyPoints == null) {
				break missingId;
			}

			id = ViewIds.dividerMyRegister;
      	    View dividerMyRegister = ViewBindings.findChildViewById(rootView, id);
			if (dividerMyRegister == null) {
				break missingId;
			}

			id = ViewIds.icon_points;
      	    AppCompatImageView iconPoints = ViewBindings.findChildViewById(rootView, id);
			if (iconPoints == null) {
				break missingId;
			}

			id = ViewIds.rowFriends;
      	    LinearLayout rowFriends = ViewBindings.findChildViewById(rootView, id);
			if (rowFriends == null) {
				break missingId;
			}

			id = ViewIds.rowLogout;
      	    LinearLayout rowLogout = ViewBindings.findChildViewById(rootView, id);
			if (rowLogout == null) {
				break missingId;
			}

			// Rows are looked up after all dividers, so when both a divider and a row are missing,
			// the divider is the one reported.
			id = ViewIds.rowLanvatoPremium;
      	    LinearLayout rowPremium = ViewBindings.findChildViewById(rootView, id);
			if (rowPremium == null) {
				break missingId;
			}

			id = ViewIds.rowMyPoints;
      	    LinearLayout rowMyPoints = ViewBindings.findChildViewById(rootView, id);
			if (rowMyPoints == null) {
				break missingId;
			}

			id = ViewIds.rowMyRegister;
      	    LinearLayout rowMyRegister = ViewBindings.findChildViewById(rootView, id);
			if (rowMyRegister == null) {
				break missingId;
			}

			// The cast throws ClassCastException unless the root is a LinearLayoutCompat. The four
			// View dividers and five LinearLayout rows are positional, so their order must match
			// the constructor.
			return new ProfileMenuBinding((LinearLayoutCompat) rootView, dividerFriends,
					dividerPremium, dividerMyPoints, dividerMyRegister, iconPoints,
					rowFriends, rowLogout, rowPremium, rowMyPoints, rowMyRegister);
		}
		// Example: if every divider is present but icon_points is absent, id holds
		// ViewIds.icon_points here, the message names that resource, and no row is searched.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
