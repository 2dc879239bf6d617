/*
 * Plain view binding for a search list screen. bind looks up a progress view, a search container,
 * an input, a search icon, a RecyclerView and a title by ID under the given root, then wraps them
 * together with the root LinearLayout. No data or listeners are bound; callers use the public
 * fields directly.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;

import com.google.android.material.textview.MaterialTextView;

public final class SearchListBinding implements androidx.viewbinding.ViewBinding {
    public final AppCompatEditText inputSearch;

    public final AppCompatImageView ivSearch;

    public final LanvatoProgressView progress;

    public final RecyclerView recycleView;

    private final LinearLayout rootLayout;

    public final LinearLayout searchContainer;

    public final MaterialTextView textTitle;

    /**
     * Parameters arrive in the order root, progress, container, input, icon, list, title, which
     * differs from the field declaration order.
     */
    private SearchListBinding(LinearLayout linearLayout, LanvatoProgressView lanvatoProgressView, LinearLayout linearLayout2, AppCompatEditText appCompatEditText, AppCompatImageView appCompatImageView, RecyclerView recyclerView, MaterialTextView materialTextView) {
        this.rootLayout = linearLayout;
        this.progress = lanvatoProgressView;
        this.searchContainer = linearLayout2;
        this.inputSearch = appCompatEditText;
        this.ivSearch = appCompatImageView;
        this.recycleView = recyclerView;
        this.textTitle = materialTextView;
    }

    /**
     * Lookups run in a fixed order, and each success moves i10 to the next ID before that view is
     * searched. When a lookup returns null, the single throw therefore names exactly the missing
     * view. Example: if contentProgress and contentSearch are found but inputSearch is not, i10
     * holds R.id.inputSearch and the message carries its resource name.
     */
    public static SearchListBinding bind(View view) {
        int i10 = R.id.contentProgress;
        LanvatoProgressView lanvatoProgressView = (LanvatoProgressView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.contentProgress);
        if (lanvatoProgressView != null) {
            i10 = R.id.contentSearch;
            LinearLayout linearLayout = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.contentSearch);
            if (linearLayout != null) {
                i10 = R.id.inputSearch;
                AppCompatEditText appCompatEditText = (AppCompatEditText) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.inputSearch);
                if (appCompatEditText != null) {
                    i10 = R.id.ivSearch;
                    AppCompatImageView appCompatImageView = (AppCompatImageView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.ivSearch);
                    if (appCompatImageView != null) {
                        i10 = R.id.recycleView;
                        RecyclerView recyclerView = (RecyclerView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.recycleView);
                        if (recyclerView != null) {
                            i10 = R.id.text_title;
                            MaterialTextView materialTextView = (MaterialTextView) androidx.viewbinding.ViewBindings.findChildViewById(view, R.id.text_title);
                            if (materialTextView != null) {
                                // The root itself must be a LinearLayout. Any other root type
                                // fails this cast with a ClassCastException, even when all six
                                // children exist.
                                return new SearchListBinding((LinearLayout) view, lanvatoProgressView, linearLayout, appCompatEditText, appCompatImageView, recyclerView, materialTextView);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i10)));
    }

    @Override
    public LinearLayout getRoot() {
        // Returns the view that was passed to bind, as cast to LinearLayout there.
        return this.rootLayout;
    }
}
