/*
 * Binds the more options layout, whose root is a NestedScrollView holding a RecyclerView with id
 * rvOptions. inflate builds R.layout.fragment_more_options and calls bind. bind needs only one
 * child lookup because the scroll view is the root itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

public final class FragmentMoreOptionsBinding implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final NestedScrollView rootView;

    /**
     * Refers to the same object as rootView, since bind passes the root for both.
     */
    @NonNull
    public final NestedScrollView rootScroll;

    @NonNull
    public final RecyclerView rvOptions;

    private FragmentMoreOptionsBinding(@NonNull NestedScrollView rootView,
                                       @NonNull NestedScrollView rootScroll, @NonNull RecyclerView rvOptions) {
        this.rootView = rootView;
        this.rootScroll = rootScroll;
        this.rvOptions = rvOptions;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentMoreOptionsBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_more_options, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentMoreOptionsBinding bind(@NonNull View rootView) {
        // Set only on the failure path, to name the missing id.
        int i;

        // Cast without a lookup because rootScroll is the root view; a root of another type throws
        // ClassCastException here before rvOptions is searched.
        NestedScrollView rootScroll = (NestedScrollView) rootView;
        RecyclerView rvOptions = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.rvOptions);
        if (rvOptions == null) {
            i = R.id.rvOptions;
            String missingId = rootView.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // Both the first and second arguments are the root view.
        return new FragmentMoreOptionsBinding((NestedScrollView) rootView, rootScroll, rvOptions);
    }
}
