/*
 * Holds typed references to an ad placeholder frame and a list inside a relative-layout root. bind
 * builds the holder from an already inflated view, but only after checking that both children
 * exist.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

public final class AdListBinding implements ViewBinding {
    public final FrameLayout adPlaceholder;
    public final ListView overflowList;
    private final RelativeLayout rootView;

    private AdListBinding(RelativeLayout rootView, FrameLayout adPlaceholder, ListView overflowList) {
        this.rootView = rootView;
        this.adPlaceholder = adPlaceholder;
        this.overflowList = overflowList;
    }

    /**
     * Looks up the frame first and then the list, setting id before each lookup, so the exception
     * names whichever child is missing. The root is cast to RelativeLayout only after both
     * children are found.
     */
    public static AdListBinding bind(final View view) {
        int id;
        final String resourceName;
        id = R.id.fl_adplaceholder;
        final FrameLayout frameLayout = ViewBindings.findChildViewById(view, id);
        if (frameLayout != null) {
            id = R.id.listOverflow;
            final ListView listView = ViewBindings.findChildViewById(view, id);
            if (listView != null) {
                return new AdListBinding((RelativeLayout) view, frameLayout, listView);
            }
        }
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public RelativeLayout getRoot() {
        return this.rootView;
    }
}
