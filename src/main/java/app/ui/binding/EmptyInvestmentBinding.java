/*
 * Binds a card layout that holds a button, an icon, two text views and a content container, and
 * exposes the root card a second time as emptyCard. Only bind is offered, so callers inflate the
 * layout themselves and pass its root. bind finds each child by id and throws an exception naming
 * the first one it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class EmptyInvestmentBinding implements ViewBinding {
    @NonNull
    private final MaterialCardView rootView;

    @NonNull
    public final MaterialButton newInvestmentButton;

    @NonNull
    public final LinearLayout emptyCardContent;

    @NonNull
    public final AppCompatImageView emptyIcon;

    /**
     * Refers to the same object as the root returned by getRoot, so changes made through either
     * one affect a single view.
     */
    @NonNull
    public final MaterialCardView emptyCard;

    @NonNull
    public final AppCompatTextView emptyDescription;

    @NonNull
    public final AppCompatTextView emptyMessage;

    private EmptyInvestmentBinding(@NonNull MaterialCardView rootView,
            @NonNull MaterialButton newInvestmentButton,
            @NonNull LinearLayout emptyCardContent,
            @NonNull AppCompatImageView emptyIcon,
            @NonNull MaterialCardView emptyCard,
            @NonNull AppCompatTextView emptyDescription,
            @NonNull AppCompatTextView emptyMessage) {
        this.rootView = rootView;
        this.newInvestmentButton = newInvestmentButton;
        this.emptyCardContent = emptyCardContent;
        this.emptyIcon = emptyIcon;
        this.emptyCard = emptyCard;
        this.emptyDescription = emptyDescription;
        this.emptyMessage = emptyMessage;
    }

    @Override
    @NonNull
    public MaterialCardView getRoot() {
        return rootView;
    }

    @NonNull
    public static EmptyInvestmentBinding bind(@NonNull View rootView) {
        // Each id is recorded before its lookup so the error names the missing view.
        int id;
        // Labeled block: any missing view breaks out to the error path below, with id still set to
        // that view's id.
        missingId: {
            id = R.id.btNewInvestment;
            MaterialButton newInvestmentButton = ViewBindings.findChildViewById(rootView, id);
            if (newInvestmentButton == null) {
                break missingId;
            }

            id = R.id.contentCardInvestmentEmpty;
            LinearLayout emptyCardContent = ViewBindings.findChildViewById(rootView, id);
            if (emptyCardContent == null) {
                break missingId;
            }

            id = R.id.ivEmptyIcon;
            AppCompatImageView emptyIcon = ViewBindings.findChildViewById(rootView, id);
            if (emptyIcon == null) {
                break missingId;
            }

            // The root is used directly instead of being looked up, because findChildViewById only
            // searches below the root. This cast runs before the last two lookups, so a wrong root
            // type fails with ClassCastException even if a later view is also missing.
            MaterialCardView emptyCard = (MaterialCardView) rootView;

            id = R.id.tvEmptyDescription;
            AppCompatTextView emptyDescription = ViewBindings.findChildViewById(rootView, id);
            if (emptyDescription == null) {
                break missingId;
            }

            id = R.id.tvEmptyMessage;
            AppCompatTextView emptyMessage = ViewBindings.findChildViewById(rootView, id);
            if (emptyMessage == null) {
                break missingId;
            }

            // The root is cast a second time for the rootView argument; both casts give the same
            // object.
            return new EmptyInvestmentBinding((MaterialCardView) rootView, newInvestmentButton,
                    emptyCardContent, emptyIcon, emptyCard, emptyDescription, emptyMessage);
        }
        // For example, if tvEmptyMessage is absent, id still equals R.id.tvEmptyMessage here and
        // the message ends with that entry's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
