/*
 * Wraps a transaction-match list row holding a check button, an icon, and title, subtitle, value
 * and date texts. inflate builds the row from its layout and passes it to bind. bind looks up the
 * six children in a fixed order and returns the wrapper, or throws naming the first id it cannot
 * find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import app.res.ViewIds;

public final class TransactionMatchItemBinding implements ViewBinding {
	@NonNull
	private final ConstraintLayout rootView;

	@NonNull
	public final AppCompatImageButton checkButton;

	@NonNull
	public final AppCompatImageView transactionIcon;

	/**
	 * The four text fields share the AppCompatTextView type, so only the id each was found under
	 * distinguishes them.
	 */
	@NonNull
	public final AppCompatTextView subtitleText;

	@NonNull
	public final AppCompatTextView titleText;

	@NonNull
	public final AppCompatTextView valueText;

	@NonNull
	public final AppCompatTextView dateText;

	private TransactionMatchItemBinding(@NonNull ConstraintLayout rootView,
			@NonNull AppCompatImageButton checkButton, @NonNull AppCompatImageView transactionIcon,
			@NonNull AppCompatTextView subtitleText, @NonNull AppCompatTextView titleText,
			@NonNull AppCompatTextView valueText, @NonNull AppCompatTextView dateText) {
		this.rootView = rootView;
		this.checkButton = checkButton;
		this.transactionIcon = transactionIcon;
		this.subtitleText = subtitleText;
		this.titleText = titleText;
		this.valueText = valueText;
		this.dateText = dateText;
	}

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

	@NonNull
	public static TransactionMatchItemBinding inflate(@NonNull LayoutInflater inflater,
			@Nullable ViewGroup parent, boolean attachToParent) {
		// The parent is used only for layout params during inflation. Attaching happens on the
		// next lines, so parent must be non-null when attachToParent is true.
		View root = inflater.inflate(R.layout.recycler_item_transaction_match, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static TransactionMatchItemBinding bind(@NonNull View rootView) {
		// Each lookup sets id first so that a missing view can be reported by its resource name.
		int id;
		missingId: {
			id = ViewIds.btnActionCheck;
      	    AppCompatImageButton checkButton = ViewBindings.findChildViewById(rootView, id);
			if (checkButton == null) {
				break missingId;
			}

			id = ViewIds.ivTransactionIcon;
      	    AppCompatImageView transactionIcon = ViewBindings.findChildViewById(rootView, id);
			if (transactionIcon == null) {
				break missingId;
			}

			id = ViewIds.text_subtitle;
      	    AppCompatTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
			if (subtitleText == null) {
				break missingId;
			}

			id = ViewIds.text_title;
      	    AppCompatTextView titleText = ViewBindings.findChildViewById(rootView, id);
			if (titleText == null) {
				break missingId;
			}

			id = ViewIds.text_value;
      	    AppCompatTextView valueText = ViewBindings.findChildViewById(rootView, id);
			if (valueText == null) {
				break missingId;
			}

			// The date text is the last lookup and is reached only when the five views before it
			// were all found.
			id = ViewIds.tvTransactionDate;
      	    AppCompatTextView dateText = ViewBindings.findChildViewById(rootView, id);
			if (dateText == null) {
				break missingId;
			}

			// The cast throws ClassCastException unless the root is a ConstraintLayout.
			// subtitleText, titleText, valueText and dateText must be passed in the constructor's
			// order, since a swap would still compile.
			return new TransactionMatchItemBinding((ConstraintLayout) rootView, checkButton,
					transactionIcon, subtitleText, titleText, valueText, dateText);
		}
		// Example: if text_title is absent while btnActionCheck, ivTransactionIcon and
		// text_subtitle exist, id holds ViewIds.text_title and the message names it.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
