/*
 * View binding for a row layout, with no observables and no rebinding. It only holds direct
 * references to a badge image, an icon image, and a title and subtitle text. inflate creates the
 * row and hands its root to bind. bind looks up each child by id and either builds the binding or
 * throws an exception naming the first child that is missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.di11.LayoutIds;
import app.di11.ViewIds;

import com.google.android.material.textview.MaterialTextView;

public final class RowItemBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final AppCompatImageView badgeView;

    public final AppCompatImageView iconView;

    public final MaterialTextView subtitleText;

    public final MaterialTextView titleText;

    private RowItemBinding(ConstraintLayout rootView, AppCompatImageView badgeView,
                           AppCompatImageView iconView, MaterialTextView subtitleText,
                           MaterialTextView titleText) {
        this.rootView = rootView;
        this.badgeView = badgeView;
        this.iconView = iconView;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static RowItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
                                         boolean attachToParent) {
        // The layout is inflated without attaching, so the returned root is the row itself rather
        // than parent. The row is then added by hand, which requires a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(LayoutIds.row_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return RowItemBinding.bind(root);
    }

    public static RowItemBinding bind(View rootView) {
        int id;
        // id always holds the last id looked up, so after any break it is the id of the missing
        // view, and the error message uses it.
        missingId: {
            id = ViewIds.badge;
            AppCompatImageView badgeView = ViewBindings.findChildViewById(rootView, id);
            if (badgeView == null) {
                break missingId;
            }

            id = ViewIds.icon;
            AppCompatImageView iconView = ViewBindings.findChildViewById(rootView, id);
            if (iconView == null) {
                break missingId;
            }

            id = ViewIds.subtitle;
            MaterialTextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.title;
            MaterialTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The cast requires the root to be a ConstraintLayout; any other root type throws
            // ClassCastException here.
            return new RowItemBinding((ConstraintLayout) rootView, badgeView, iconView, subtitleText,
                    titleText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
