/*
 * Holds direct references to a tag screen: an app bar with a toolbar, a text input, an add chip, a
 * list of tags, a progress view, and an empty-state block with an image. The root is a
 * CoordinatorLayout and is exposed both by getRoot and as the coordinatorLayout field. Bind checks
 * each required child by ID in a fixed order and throws at the first one missing.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.chip.Chip;
import com.google.android.material.textfield.TextInputEditText;

public final class TagsBinding implements ViewBinding {
    private final CoordinatorLayout root;

    public final AppBarLayout appBarLayout;

    public final Chip chipAdd;

    /**
     * Holds the same object as root: bind sets it by casting rootView rather than by looking up a
     * child.
     */
    public final CoordinatorLayout coordinatorLayout;

    public final LinearLayout emptyState;

    public final AppCompatImageView imageTag;

    public final LinearLayout layoutAddTag;

    /**
     * The progress view's type comes from a separate design-system module. Its lookup still goes
     * through the same generic findChildViewById.
     */
    public final LanvatoProgressView progress;

    public final RecyclerView recyclerTags;

    public final TextInputEditText tagsInput;

    public final MaterialToolbar toolbar;

    private TagsBinding(CoordinatorLayout root, AppBarLayout appBarLayout, Chip chipAdd,
            CoordinatorLayout coordinatorLayout, LinearLayout emptyState, AppCompatImageView imageTag,
            LinearLayout layoutAddTag, LanvatoProgressView progress, RecyclerView recyclerTags,
            TextInputEditText tagsInput, MaterialToolbar toolbar) {
        this.root = root;
        this.appBarLayout = appBarLayout;
        this.chipAdd = chipAdd;
        this.coordinatorLayout = coordinatorLayout;
        this.emptyState = emptyState;
        this.imageTag = imageTag;
        this.layoutAddTag = layoutAddTag;
        this.progress = progress;
        this.recyclerTags = recyclerTags;
        this.tagsInput = tagsInput;
        this.toolbar = toolbar;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return root;
    }

    /**
     * rootView must be the CoordinatorLayout root of the tag layout, because one field is that
     * root itself and the rest are searched among its children.
     */
    public static TagsBinding bind(View rootView) {
        // Stops at the first required view that is missing.
        int id;
        missingId: {
            id = R.id.appBarLayout;
            AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
            if (appBarLayout == null) {
                break missingId;
            }

            id = R.id.chip_add;
            Chip chipAdd = ViewBindings.findChildViewById(rootView, id);
            if (chipAdd == null) {
                break missingId;
            }

            // No lookup or null check here, so id keeps R.id.chip_add. If rootView is not a
            // CoordinatorLayout, the cast fails at this point with ClassCastException, before
            // empty_state and later IDs are checked.
            CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

            // These four views make up the empty state and the add-tag area. Each is required, so
            // bind fails even when that part is not shown.
            id = R.id.empty_state;
            LinearLayout emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }

            id = R.id.image_tag;
            AppCompatImageView imageTag = ViewBindings.findChildViewById(rootView, id);
            if (imageTag == null) {
                break missingId;
            }

            id = R.id.layout_add_tag;
            LinearLayout layoutAddTag = ViewBindings.findChildViewById(rootView, id);
            if (layoutAddTag == null) {
                break missingId;
            }

            id = R.id.progress;
            LanvatoProgressView progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            id = R.id.recycler_tags;
            RecyclerView recyclerTags = ViewBindings.findChildViewById(rootView, id);
            if (recyclerTags == null) {
                break missingId;
            }

            id = R.id.tags_input;
            TextInputEditText tagsInput = ViewBindings.findChildViewById(rootView, id);
            if (tagsInput == null) {
                break missingId;
            }

            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // rootView is cast a second time for root. Both this value and coordinatorLayout refer
            // to the same view.
            return new TagsBinding((CoordinatorLayout) rootView, appBarLayout, chipAdd,
                    coordinatorLayout, emptyState, imageTag, layoutAddTag, progress, recyclerTags,
                    tagsInput, toolbar);
        }
        // id holds the last ID tried, which is the one whose lookup returned null, such as
        // R.id.tags_input if only the input is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
