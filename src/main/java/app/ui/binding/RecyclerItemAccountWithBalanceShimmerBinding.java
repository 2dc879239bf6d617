/*
 * Gives typed access to the views of the recycler_item_account_with_balance_shimmer layout, whose
 * root is a ShimmerLayout. inflate creates the layout and passes its root to bind. bind checks the
 * required children by ID in a fixed order, stops at the first absent one and throws a
 * NullPointerException naming it. Apart from chipIntegration, every child is held as a plain View,
 * so only its presence is checked, not its class.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.chip.Chip;

import io.supercharge.shimmerlayout.ShimmerLayout;

public final class RecyclerItemAccountWithBalanceShimmerBinding implements ViewBinding {
	/**
	 * root and shimmerLayout refer to the same object, because bind passes the cast root view for
	 * both.
	 */
	@NonNull
	private final ShimmerLayout root;

	@NonNull
	public final Chip chipIntegration;

	@NonNull
	public final View ivAccountIcon;

	@NonNull
	public final View labelAccountBalance;

	@NonNull
	public final View labelAccountExpectedBalance;

	@NonNull
	public final ShimmerLayout shimmerLayout;

	@NonNull
	public final View tvAccountBalance;

	@NonNull
	public final View tvAccountExpectedBalance;

	@NonNull
	public final View tvAccountName;

	private RecyclerItemAccountWithBalanceShimmerBinding(@NonNull ShimmerLayout rootView,
			@NonNull Chip chipIntegration, @NonNull View ivAccountIcon,
			@NonNull View labelAccountBalance, @NonNull View labelAccountExpectedBalance,
			@NonNull ShimmerLayout shimmerLayout, @NonNull View tvAccountBalance,
			@NonNull View tvAccountExpectedBalance, @NonNull View tvAccountName) {
		this.root = rootView;
		this.chipIntegration = chipIntegration;
		this.ivAccountIcon = ivAccountIcon;
		this.labelAccountBalance = labelAccountBalance;
		this.labelAccountExpectedBalance = labelAccountExpectedBalance;
		this.shimmerLayout = shimmerLayout;
		this.tvAccountBalance = tvAccountBalance;
		this.tvAccountExpectedBalance = tvAccountExpectedBalance;
		this.tvAccountName = tvAccountName;
	}

	@Override
	@NonNull
	public ShimmerLayout getRoot() {
		return root;
	}

	@NonNull
	public static RecyclerItemAccountWithBalanceShimmerBinding inflate(
			@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
		// Inflating without attaching returns the layout root itself, which bind requires. When
		// attachToParent is true the parent must be non-null, because the root is added to it
		// below.
		View root = inflater.inflate(R.layout.recycler_item_account_with_balance_shimmer, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	@NonNull
	public static RecyclerItemAccountWithBalanceShimmerBinding bind(@NonNull View rootView) {
		// Each lookup records its ID first, so a missing view can be reported by name.
		int id;
		missingId: {
			id = R.id.chipIntegration;
			Chip chipIntegration = (Chip) ViewBindings.findChildViewById(rootView, id);
			if (chipIntegration == null) {
				break missingId;
			}

			id = R.id.ivAccountIcon;
			View ivAccountIcon = ViewBindings.findChildViewById(rootView, id);
			if (ivAccountIcon == null) {
				break missingId;
			}

			id = R.id.labelAccountBalance;
			View labelAccountBalance = ViewBindings.findChildViewById(rootView, id);
			if (labelAccountBalance == null) {
				break missingId;
			}

			id = R.id.labelAccountExpectedBalance;
			View labelAccountExpectedBalance = ViewBindings.findChildViewById(rootView, id);
			if (labelAccountExpectedBalance == null) {
				break missingId;
			}

			// This view is not looked up by ID; the root view itself is used. This step cannot
			// trigger the missing-view path, but a root of another class throws ClassCastException
			// here.
			ShimmerLayout shimmerLayout = (ShimmerLayout) rootView;

			id = R.id.tvAccountBalance;
			View tvAccountBalance = ViewBindings.findChildViewById(rootView, id);
			if (tvAccountBalance == null) {
				break missingId;
			}

			id = R.id.tvAccountExpectedBalance;
			View tvAccountExpectedBalance = ViewBindings.findChildViewById(rootView, id);
			if (tvAccountExpectedBalance == null) {
				break missingId;
			}

			id = R.id.tvAccountName;
			View tvAccountName = ViewBindings.findChildViewById(rootView, id);
			if (tvAccountName == null) {
				break missingId;
			}

			return new RecyclerItemAccountWithBalanceShimmerBinding((ShimmerLayout) rootView,
					chipIntegration, ivAccountIcon, labelAccountBalance, labelAccountExpectedBalance,
					shimmerLayout, tvAccountBalance, tvAccountExpectedBalance, tvAccountName);
		}
		// id holds the last ID assigned before the break. For example, if tvAccountName is the
		// only missing view, every earlier lookup passes and the message names R.id.tvAccountName.
		String missingId = rootView.getResources().getResourceName(id);
		throw new NullPointerException("Missing required view with ID: ".concat(missingId));
	}
}
