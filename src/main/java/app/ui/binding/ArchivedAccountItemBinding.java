/*
 * Wraps an inflated archived-account row so callers reach its more button, icon and name text
 * directly. inflate builds the row from its layout and passes it to bind. bind looks up the three
 * children in a fixed order and either returns a binding holding them or throws, naming the first
 * id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import app.res.ViewIds;

public final class ArchivedAccountItemBinding implements ViewBinding {
	@NonNull
	private final LinearLayout rootView;

	@NonNull
	public final AppCompatImageButton moreButton;

	@NonNull
	public final AppCompatImageView accountIcon;

	@NonNull
	public final AppCompatTextView accountName;

	private ArchivedAccountItemBinding(@NonNull LinearLayout rootView,
			@NonNull AppCompatImageButton moreButton, @NonNull AppCompatImageView accountIcon,
			@NonNull AppCompatTextView accountName) {
		this.rootView = rootView;
		this.moreButton = moreButton;
		this.accountIcon = accountIcon;
		this.accountName = accountName;
	}

	@Override
	@NonNull
	public LinearLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static ArchivedAccountItemBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating against parent without attaching still gives the root layout params from that
		// parent. The view is added afterwards, so parent must be non-null whenever attachToParent
		// is true.
		View root = inflater.inflate(R.layout.recycler_item_account_archived, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static ArchivedAccountItemBinding bind(@NonNull View rootView) {
		// Each lookup sets id first so that a missing view can be reported by its resource name.
		int id;
		missingId: {
			id = ViewIds.btnActionMore;
      	    AppCompatImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
			if (moreButton == null) {
				break missingId;
			}

			id = ViewIds.ivAccount;
      	    AppCompatImageView accountIcon = ViewBindings.findChildViewById(rootView, id);
			if (accountIcon == null) {
				break missingId;
			}

			id = ViewIds.tvAccountName;
      	    AppCompatTextView accountName = ViewBindings.findChildViewById(rootView, id);
			if (accountName == null) {
				break missingId;
			}

			// Throws ClassCastException if the root is not a LinearLayout.
			return new ArchivedAccountItemBinding((LinearLayout) rootView, moreButton, accountIcon,
					accountName);
		}
		// Example: if btnActionMore is found but ivAccount is not, id still holds
		// ViewIds.ivAccount after the break, so the message names that resource.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
