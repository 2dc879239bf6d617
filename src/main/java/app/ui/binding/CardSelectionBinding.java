/*
 * Gives typed access to a card-choice screen's child views, two of which are included layouts
 * wrapped in their own bindings. bind looks up each required child in a fixed order and stops at
 * the first missing one with an exception naming its id. For each included layout it finds the
 * container view and passes it to that layout's own bind, which runs the same kind of checks
 * inside it. Only bind is offered, so callers must pass a view that is already inflated.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class CardSelectionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout root;

    @NonNull
    public final MaterialButton btnActionPositive;

    @NonNull
    public final MaterialTextView labelCardYesSubtitle;

    @NonNull
    public final MaterialTextView labelCardYesTitle;

    @NonNull
    public final AppCompatTextView labelSubtitle;

    @NonNull
    public final AppCompatTextView labelTitle;

    /**
     * A nested binding rather than a view; its root is the view with id layoutCardNo, and its own
     * fields reach the views inside that included layout.
     */
    @NonNull
    public final databinding.CardNoLayoutBinding layoutCardNo;

    @NonNull
    public final MaterialCardView layoutCardYes;

    /**
     * Also a nested binding, built from the view with id selectedCard by SelectedCardBinding.bind.
     */
    @NonNull
    public final SelectedCardBinding selectedCard;

    private CardSelectionBinding(@NonNull ConstraintLayout rootView,
                                 @NonNull MaterialButton btnActionPositive,
                                 @NonNull MaterialTextView labelCardYesSubtitle,
                                 @NonNull MaterialTextView labelCardYesTitle,
                                 @NonNull AppCompatTextView labelSubtitle,
                                 @NonNull AppCompatTextView labelTitle, @NonNull databinding.CardNoLayoutBinding cardNoBinding,
                                 @NonNull MaterialCardView layoutCardYes,
                                 @NonNull SelectedCardBinding selectedCardBinding) {
        this.root = rootView;
        this.btnActionPositive = btnActionPositive;
        this.labelCardYesSubtitle = labelCardYesSubtitle;
        this.labelCardYesTitle = labelCardYesTitle;
        this.labelSubtitle = labelSubtitle;
        this.labelTitle = labelTitle;
        this.layoutCardNo = cardNoBinding;
        this.layoutCardYes = layoutCardYes;
        this.selectedCard = selectedCardBinding;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static CardSelectionBinding bind(@NonNull View rootView) {
        // A missing view breaks out with its id.
        int id;
        // Setting id before each search means a break leaves id pointing at the missing view; when
        // several are absent, the earliest in this order is the one reported.
        missingId: {
            id = R.id.btnActionPositive;
            MaterialButton btnActionPositive = ViewBindings.findChildViewById(rootView, id);
            if (btnActionPositive == null) {
                break missingId;
            }

            id = R.id.labelCardYesSubtitle;
            MaterialTextView labelCardYesSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (labelCardYesSubtitle == null) {
                break missingId;
            }

            id = R.id.labelCardYesTitle;
            MaterialTextView labelCardYesTitle = ViewBindings.findChildViewById(rootView, id);
            if (labelCardYesTitle == null) {
                break missingId;
            }

            id = R.id.labelSubtitle;
            AppCompatTextView labelSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (labelSubtitle == null) {
                break missingId;
            }

            id = R.id.labelTitle;
            AppCompatTextView labelTitle = ViewBindings.findChildViewById(rootView, id);
            if (labelTitle == null) {
                break missingId;
            }

            id = R.id.layoutCardNo;
            // Fetched as a plain View, since only its presence is checked here and the typing of
            // its contents is left to the nested bind below.
            View cardNoBinding = ViewBindings.findChildViewById(rootView, id);
            if (cardNoBinding == null) {
                break missingId;
            }
            // The nested bind can throw its own missing-view exception, which then names an id
            // from inside the included layout rather than one from this list.
            databinding.CardNoLayoutBinding binding_cardNoBinding =
                    databinding.CardNoLayoutBinding.bind(cardNoBinding);

            id = R.id.layoutCardYes;
            MaterialCardView layoutCardYes = ViewBindings.findChildViewById(rootView, id);
            if (layoutCardYes == null) {
                break missingId;
            }

            id = R.id.selectedCard;
            // Same pattern as layoutCardNo: check that the container exists here, then let
            // SelectedCardBinding bind its contents.
            View selectedCardBinding = ViewBindings.findChildViewById(rootView, id);
            if (selectedCardBinding == null) {
                break missingId;
            }
            SelectedCardBinding binding_selectedCardBinding =
                    SelectedCardBinding.bind(selectedCardBinding);

            // All lookups have succeeded by this point; the root cast throws ClassCastException if
            // the bound view is not a ConstraintLayout.
            return new CardSelectionBinding((ConstraintLayout) rootView, btnActionPositive,
                    labelCardYesSubtitle, labelCardYesTitle, labelSubtitle, labelTitle,
                    binding_cardNoBinding, layoutCardYes, binding_selectedCardBinding);
        }
        // Reached only through a break, so id holds the missing view's id; getResourceName gives
        // its "package:type/name" form for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
