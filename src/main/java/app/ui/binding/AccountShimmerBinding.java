/*
 * Binds the views of a shimmer placeholder row for an account item, either by inflating its layout
 * or by binding a view that is already inflated. bind looks up each required child by id in a
 * fixed order and returns a binding only when all of them are present; otherwise it throws, naming
 * the first missing id. The root view is exposed twice: as the private root returned by getRoot
 * and as the public shimmer field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.galdator.controller.R;

import com.google.android.material.chip.Chip;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.supercharge.shimmerlayout.ShimmerLayout;

public final class AccountShimmerBinding implements ViewBinding {
    public final Chip integrationChip;

    public final View accountIcon;

    private final ShimmerLayout root;

    public final ShimmerLayout shimmer;

    public final View descriptionView;

    public final View valueView;

    private AccountShimmerBinding(ShimmerLayout rootView, Chip integrationChip, View accountIcon,
            ShimmerLayout shimmer, View descriptionView, View valueView) {
        this.root = rootView;
        this.integrationChip = integrationChip;
        this.accountIcon = accountIcon;
        this.shimmer = shimmer;
        this.descriptionView = descriptionView;
        this.valueView = valueView;
    }

    public static AccountShimmerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false makes the inflater return the layout's own root rather
        // than parent, which bind needs. Attaching is then done by hand, so parent must be
        // non-null whenever attachToParent is true.
        View root = inflater.inflate(R.layout.recycler_item_account_vertical_shimmer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static AccountShimmerBinding bind(View rootView) {
        int id;
        // id always holds the id last looked up, so when a lookup returns null the exception below
        // names exactly that view. For example, if ivAccountIcon is absent, id was just set to it.
        id = R.id.chipIntegration;
        Chip integrationChip = (Chip) ViewBindings.findChildViewById(rootView, id);
        if (integrationChip != null) {
            id = R.id.ivAccountIcon;
            View accountIcon = ViewBindings.findChildViewById(rootView, id);
            if (accountIcon != null) {
                // The root itself is the shimmer and is cast without a lookup; a root that is not
                // a ShimmerLayout fails here with ClassCastException.
                ShimmerLayout shimmer = (ShimmerLayout) rootView;
                id = R.id.tvAccountDescription;
                View descriptionView = ViewBindings.findChildViewById(rootView, id);
                if (descriptionView != null) {
                    id = R.id.tvAccountValue;
                    View valueView = ViewBindings.findChildViewById(rootView, id);
                    if (valueView != null) {
                        return new AccountShimmerBinding((ShimmerLayout) rootView, integrationChip, accountIcon, shimmer, descriptionView, valueView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public ShimmerLayout getRoot() {
        return root;
    }
}
