/*
 * Wraps a scroll container that holds one included profile menu layout. Bind finds that child by
 * ID, wraps it in its own binding, and stores the result. If the child is missing, bind throws an
 * exception naming its ID.
 */
package app.ui.binding;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

public final class ProfileOptionsBinding implements ViewBinding {
    private final NestedScrollView root;

    /**
     * This is the binding of the included view with ID contentProfileOptions, not the view itself.
     * Its content is reached through the nested object.
     */
    public final ProfileMenuBinding profileContent;

    private ProfileOptionsBinding(NestedScrollView root, ProfileMenuBinding profileContent) {
        this.root = root;
        this.profileContent = profileContent;
    }

    @Override
    public NestedScrollView getRoot() {
        return root;
    }

    public static ProfileOptionsBinding bind(View rootView) {
        // Stops at the first required view that is missing.
        int id;
        missingId: {
            id = R.id.contentProfileOptions;
            View contentProfileOptions = ViewBindings.findChildViewById(rootView, id);
            if (contentProfileOptions == null) {
                break missingId;
            }
            // The nested bind runs right away. Whatever it throws leaves this method directly,
            // without reaching the message below.
            ProfileMenuBinding _contentProfileOptions = ProfileMenuBinding.bind(contentProfileOptions);

            // The root must be a NestedScrollView. The cast is checked only after the child has
            // been found and bound.
            return new ProfileOptionsBinding((NestedScrollView) rootView,
                    _contentProfileOptions);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
