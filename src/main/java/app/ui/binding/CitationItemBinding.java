/*
 * Gives typed access to the views of a list item layout rooted in a MaterialCardView. inflate
 * builds R.layout.recycler_item_citation_simple and hands the result to bind. bind finds each
 * required child by id in order and throws a NullPointerException naming the first one that is
 * absent. The resulting holder keeps the root and six children in final fields for the caller to
 * fill and wire up.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class CitationItemBinding implements ViewBinding {

    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final View bgColorView;

    @NonNull
    public final AppCompatImageView bgIconView;

    @NonNull
    public final MaterialButton btnMoreCitations;

    @NonNull
    public final MaterialButton btnShare;

    @NonNull
    public final AppCompatTextView authorText;

    @NonNull
    public final AppCompatTextView citationText;

    private CitationItemBinding(
        @NonNull MaterialCardView rootView,
        @NonNull View bgColorView,
        @NonNull AppCompatImageView bgIconView,
        @NonNull MaterialButton btnMoreCitations,
        @NonNull MaterialButton btnShare,
        @NonNull AppCompatTextView authorText,
        @NonNull AppCompatTextView citationText
    ) {
        this.rootView = rootView;
        this.bgColorView = bgColorView;
        this.bgIconView = bgIconView;
        this.btnMoreCitations = btnMoreCitations;
        this.btnShare = btnShare;
        this.authorText = authorText;
        this.citationText = citationText;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static CitationItemBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup parent,
        boolean attachToParent
    ) {
        // Inflating with attachToParent false and adding the view afterwards makes the returned
        // root the inflated layout itself, while parent still supplies layout params during
        // inflation.
        View root = inflater.inflate(R.layout.recycler_item_citation_simple, parent, false);
        // When attachToParent is true, parent must be non-null despite its Nullable annotation,
        // because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static CitationItemBinding bind(@NonNull View view) {
        int id;
        // Each lookup stores its id in id before searching, so the error path after the block can
        // name the one that failed; this order decides which view is reported when several are
        // absent.
        missingId: {
            id = R.id.bgColor;
            // The background color view is not cast, so any view class with this id is accepted.
            View bgColorView = ViewBindings.findChildViewById(view, id);
            if (bgColorView == null) {
                break missingId;
            }

            id = R.id.bgIcon;
            AppCompatImageView bgIconView = (AppCompatImageView) ViewBindings.findChildViewById(view, id);
            if (bgIconView == null) {
                break missingId;
            }

            id = R.id.btnActionMoreCitations;
            MaterialButton btnMoreCitations = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (btnMoreCitations == null) {
                break missingId;
            }

            id = R.id.btnActionShare;
            MaterialButton btnShare = (MaterialButton) ViewBindings.findChildViewById(view, id);
            if (btnShare == null) {
                break missingId;
            }

            id = R.id.tvAuthor;
            AppCompatTextView authorText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (authorText == null) {
                break missingId;
            }

            id = R.id.tvCitation;
            AppCompatTextView citationText = (AppCompatTextView) ViewBindings.findChildViewById(view, id);
            if (citationText == null) {
                break missingId;
            }

            // The view passed in is itself cast to MaterialCardView as the root; a different root
            // class throws ClassCastException instead of the missing-view error.
            return new CitationItemBinding((MaterialCardView) view, bgColorView, bgIconView,
                    btnMoreCitations, btnShare, authorText, citationText);
        }
        // This line is reached only by a break, so the message names the single lookup that
        // returned null.
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
