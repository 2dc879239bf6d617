package br.com.galdator.controller.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import br.com.galdator.controller.R;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textview.MaterialTextView;

/**
 * Views of the activity_nubank_intro layout: the toolbar, the intro image, its title and subtitle and the two buttons. bind sets every field or throws.
 */
public final class ActivityNubankIntroBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final MaterialToolbar toolbar;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final MaterialTextView titleText;

    @NonNull
    public final MaterialTextView subtitleText;

    @NonNull
    public final MaterialButton positiveButton;

    @NonNull
    public final MaterialButton negativeButton;

    private ActivityNubankIntroBinding(@NonNull LinearLayout rootView, @NonNull MaterialToolbar toolbar, @NonNull AppCompatImageView imageView, @NonNull MaterialTextView titleText, @NonNull MaterialTextView subtitleText, @NonNull MaterialButton positiveButton, @NonNull MaterialButton negativeButton) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.imageView = imageView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.positiveButton = positiveButton;
        this.negativeButton = negativeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityNubankIntroBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityNubankIntroBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_nubank_intro, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNubankIntroBinding bind(@NonNull View rootView) {
        int[] ids = {R.id.toolbar, R.id.imageView, R.id.titleText, R.id.subtitleText, R.id.positiveButton, R.id.negativeButton};
        View[] views = new View[ids.length];
        for (int i = 0; i < ids.length; i++) {
            views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
            if (views[i] == null) {
                throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(ids[i])));
            }
        }
        return new ActivityNubankIntroBinding((LinearLayout) rootView, (MaterialToolbar) views[0], (AppCompatImageView) views[1],
                (MaterialTextView) views[2], (MaterialTextView) views[3], (MaterialButton) views[4], (MaterialButton) views[5]);
    }
}
