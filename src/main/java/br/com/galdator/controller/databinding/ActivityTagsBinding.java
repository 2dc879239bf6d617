package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Views of the activity_tags layout: the tag list, its progress and empty state, and the add-tag input with its chip. bind sets every field or throws.
 */
public final class ActivityTagsBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final RecyclerView recyclerTags;

    @NonNull
    public final ProgressBar progress;

    @NonNull
    public final View emptyState;

    @NonNull
    public final LinearLayout layoutAddTag;

    @NonNull
    public final Chip chipAdd;

    @NonNull
    public final TextInputEditText tagsInput;

    private ActivityTagsBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView recyclerTags, @NonNull ProgressBar progress, @NonNull View emptyState, @NonNull LinearLayout layoutAddTag, @NonNull Chip chipAdd, @NonNull TextInputEditText tagsInput) {
        this.rootView = rootView;
        this.recyclerTags = recyclerTags;
        this.progress = progress;
        this.emptyState = emptyState;
        this.layoutAddTag = layoutAddTag;
        this.chipAdd = chipAdd;
        this.tagsInput = tagsInput;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityTagsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityTagsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_tags, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityTagsBinding bind(@NonNull View rootView) {
        int id;
        id = R.id.recyclerTags;
        RecyclerView recyclerTags = ViewBindings.findChildViewById(rootView, id);
        if (recyclerTags == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.progress;
        ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
        if (progress == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.emptyState;
        View emptyState = ViewBindings.findChildViewById(rootView, id);
        if (emptyState == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.layoutAddTag;
        LinearLayout layoutAddTag = ViewBindings.findChildViewById(rootView, id);
        if (layoutAddTag == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.chipAdd;
        Chip chipAdd = ViewBindings.findChildViewById(rootView, id);
        if (chipAdd == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        id = R.id.tagsInput;
        TextInputEditText tagsInput = ViewBindings.findChildViewById(rootView, id);
        if (tagsInput == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }
        return new ActivityTagsBinding((LinearLayout) rootView, recyclerTags, progress, emptyState, layoutAddTag, chipAdd, tagsInput);
    }
}
