/*
 * Wraps the campaign card layout: inflate builds it from R.layout.content_card_campaign, and bind
 * collects the card, its title text and a nested CampaignDialogBinding for a sub-layout. bind
 * keeps the id it is about to look up in one variable and leaves a labeled block at the first
 * miss. A single throw after the block then reports that view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;

public final class CardCampaignBinding implements androidx.viewbinding.ViewBinding {

    @NonNull
    public final MaterialCardView cardCampaign;
    @NonNull
    public final CampaignDialogBinding cardCampaignContent;
    @NonNull
    public final AppCompatTextView textTitle;
    /**
     * Private and returned by getRoot; it is the view passed to bind, cast to LinearLayout.
     */
    @NonNull
    private final LinearLayout rootView;

    private CardCampaignBinding(@NonNull LinearLayout rootView,
                                @NonNull MaterialCardView cardCampaign,
                                @NonNull CampaignDialogBinding cardCampaignContent,
                                @NonNull AppCompatTextView textTitle) {
        this.rootView = rootView;
        this.cardCampaign = cardCampaign;
        this.cardCampaignContent = cardCampaignContent;
        this.textTitle = textTitle;
    }

    /**
     * No single-argument inflate exists here, so callers always pass parent and attachToParent;
     * attachToParent true needs a non-null parent for addView.
     */
    @NonNull
    public static CardCampaignBinding inflate(@NonNull final LayoutInflater inflater,
                                              @Nullable final ViewGroup parent,
                                              final boolean attachToParent) {
        View root = inflater.inflate(R.layout.content_card_campaign, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static CardCampaignBinding bind(@NonNull View rootView) {
        // id holds the view that was not found when the block is left early.
        int id;
        // Leaving this block by break means a lookup failed; the only normal exit is the return at
        // its end.
        missingId:
        {
            id = R.id.card_campaign;
            final MaterialCardView cardCampaign = (MaterialCardView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (cardCampaign == null) {
                break missingId;
            }

            id = R.id.card_campaign_content;
            // Fetched as a plain View because it is the root of a nested layout that is handed
            // next to CampaignDialogBinding.bind.
            final View cardCampaignContent = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (cardCampaignContent == null) {
                break missingId;
            }
            // The nested binding is built before text_title is checked, so any exception it raises
            // comes before a missing title could be reported.
            final CampaignDialogBinding binding = CampaignDialogBinding.bind(cardCampaignContent);

            id = R.id.text_title;
            final AppCompatTextView textTitle = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (textTitle == null) {
                break missingId;
            }

            return new CardCampaignBinding((LinearLayout) rootView, cardCampaign, binding, textTitle);
        }
        // id still holds the last value assigned, which is the id whose lookup returned null.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

}
