/*
 * Binds a card layout with one image view, exposed as thumbnail. Callers can use inflate, which
 * may attach the card to a parent, or pass an existing root to bind. bind throws an exception
 * naming the id when the image is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;

public final class VideoItemBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final AppCompatImageView thumbnail;

    private VideoItemBinding(@NonNull MaterialCardView rootView,
            @NonNull AppCompatImageView thumbnail) {
        this.rootView = rootView;
        this.thumbnail = thumbnail;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static VideoItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params. Adding the root happens below when
        // attachToParent is true, and in that case parent must not be null.
        View root = inflater.inflate(R.layout.recycler_item_video, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VideoItemBinding bind(@NonNull View rootView) {
        // The id is recorded before its lookup so the error names the missing view.
        int id;
        // If ivVideoThumbnail is absent, control leaves the block and id still holds
        // R.id.ivVideoThumbnail for the message.
        missingId: {
            id = R.id.ivVideoThumbnail;
            AppCompatImageView thumbnail = ViewBindings.findChildViewById(rootView, id);
            if (thumbnail == null) {
                break missingId;
            }

            // The root is cast to MaterialCardView; a root of any other type throws
            // ClassCastException.
            return new VideoItemBinding((MaterialCardView) rootView, thumbnail);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
