/*
 * Holds direct references to a goals card: a title, two action buttons, a loading card, an
 * empty-state card, and two content areas. One content area is a frame holding a horizontal list
 * and the other is a card holding a vertical list. The inflate method builds the card from its
 * layout and hands the result to bind. Bind checks every required child in a fixed order, wrapping
 * the two included layouts in their own bindings as it goes, and stops with an exception at the
 * first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class GoalsCardBinding implements ViewBinding {
    private final LinearLayout root;

    public final MaterialButton btnActionMore;

    public final AppCompatImageButton btnActionOrientation;

    /**
     * Binding built from the included layout with ID cardLoading, created during bind.
     */
    public final ProgressCardBinding cardLoading;

    /**
     * Binding built from the included layout with ID contentCardEmpty.
     */
    public final EmptyBudgetCardBinding contentCardEmpty;

    /**
     * The frame and the card below are separate containers, and each has its own RecyclerView,
     * rvHorizontal and rvVertical. All four must exist in the layout, whichever one is shown.
     */
    public final FrameLayout contentHorizontal;

    public final MaterialCardView contentVertical;

    public final AppCompatTextView labelTitleGoals;

    public final RecyclerView rvHorizontal;

    public final RecyclerView rvVertical;

    private GoalsCardBinding(LinearLayout root, MaterialButton btnActionMore,
            AppCompatImageButton btnActionOrientation, ProgressCardBinding cardLoading,
            EmptyBudgetCardBinding contentCardEmpty, FrameLayout contentHorizontal,
            MaterialCardView contentVertical, AppCompatTextView labelTitleGoals,
            RecyclerView rvHorizontal, RecyclerView rvVertical) {
        this.root = root;
        this.btnActionMore = btnActionMore;
        this.btnActionOrientation = btnActionOrientation;
        this.cardLoading = cardLoading;
        this.contentCardEmpty = contentCardEmpty;
        this.contentHorizontal = contentHorizontal;
        this.contentVertical = contentVertical;
        this.labelTitleGoals = labelTitleGoals;
        this.rvHorizontal = rvHorizontal;
        this.rvVertical = rvVertical;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The layout is inflated unattached so that parent still supplies the layout params, and it is
     * added by hand only when asked. If attachToParent is true, parent must be non-null.
     */
    public static GoalsCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_card_goals, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static GoalsCardBinding bind(View rootView) {
        // Stops at the first required view that is missing.
        int id;
        // The lookups run in field order. Two of them, cardLoading and contentCardEmpty, call a
        // nested bind right away, so a failure inside an included layout shows up before the later
        // IDs here are checked.
        missingId: {
            id = R.id.btnActionMore;
            MaterialButton btnActionMore = ViewBindings.findChildViewById(rootView, id);
            if (btnActionMore == null) {
                break missingId;
            }

            id = R.id.btnActionOrientation;
            AppCompatImageButton btnActionOrientation = ViewBindings.findChildViewById(rootView, id);
            if (btnActionOrientation == null) {
                break missingId;
            }

            id = R.id.cardLoading;
            View cardLoading = ViewBindings.findChildViewById(rootView, id);
            if (cardLoading == null) {
                break missingId;
            }
            // The loading card's container is found as a plain View and handed to
            // ProgressCardBinding.bind, whose result is what gets stored.
            ProgressCardBinding _cardLoading = ProgressCardBinding.bind(cardLoading);

            id = R.id.contentCardEmpty;
            View contentCardEmpty = ViewBindings.findChildViewById(rootView, id);
            if (contentCardEmpty == null) {
                break missingId;
            }
            // Same pattern for the empty-state card, which uses EmptyBudgetCardBinding.
            EmptyBudgetCardBinding _contentCardEmpty = EmptyBudgetCardBinding.bind(contentCardEmpty);

            id = R.id.contentHorizontal;
            FrameLayout contentHorizontal = ViewBindings.findChildViewById(rootView, id);
            if (contentHorizontal == null) {
                break missingId;
            }

            id = R.id.contentVertical;
            MaterialCardView contentVertical = ViewBindings.findChildViewById(rootView, id);
            if (contentVertical == null) {
                break missingId;
            }

            id = R.id.labelTitleGoals;
            AppCompatTextView labelTitleGoals = ViewBindings.findChildViewById(rootView, id);
            if (labelTitleGoals == null) {
                break missingId;
            }

            id = R.id.rvHorizontal;
            RecyclerView rvHorizontal = ViewBindings.findChildViewById(rootView, id);
            if (rvHorizontal == null) {
                break missingId;
            }

            id = R.id.rvVertical;
            RecyclerView rvVertical = ViewBindings.findChildViewById(rootView, id);
            if (rvVertical == null) {
                break missingId;
            }

            // The root is cast to LinearLayout only after all nine lookups succeed. A different
            // root type gives ClassCastException instead of the missing-view message.
            return new GoalsCardBinding((LinearLayout) rootView, btnActionMore, btnActionOrientation,
                    _cardLoading, _contentCardEmpty, contentHorizontal, contentVertical,
                    labelTitleGoals, rvHorizontal, rvVertical);
        }
        // id holds the ID whose lookup returned null, for example R.id.rvVertical if only the
        // vertical list is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
