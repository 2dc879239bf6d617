/*
 * Wraps a card-shaped list item with a bank image and two label-and-value text pairs, one for a
 * title and one for a subtitle. inflate builds the view from the item layout and passes it to
 * bind. bind checks each child by ID and returns a holder whose cardView and root are the same
 * card view.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textview.MaterialTextView;

public final class NubankAuthenticationItemBinding implements ViewBinding {
    public final MaterialCardView cardView;
    public final AppCompatImageView bankImage;
    public final MaterialTextView subtitleLabelText;
    public final MaterialTextView titleLabelText;
    public final MaterialTextView subtitleText;
    public final MaterialTextView titleText;
    private final MaterialCardView rootView;

    private NubankAuthenticationItemBinding(MaterialCardView rootView, MaterialCardView cardView, AppCompatImageView bankImage, MaterialTextView subtitleLabelText, MaterialTextView titleLabelText, MaterialTextView subtitleText, MaterialTextView titleText) {
        this.rootView = rootView;
        this.cardView = cardView;
        this.bankImage = bankImage;
        this.subtitleLabelText = subtitleLabelText;
        this.titleLabelText = titleLabelText;
        this.subtitleText = subtitleText;
        this.titleText = titleText;
    }

    /**
     * Inflation always runs with attachment off, so the returned view is the item itself. If
     * attachToParent is true, the item is then added to viewGroup by hand, which must be non-null
     * in that case.
     */
    public static NubankAuthenticationItemBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToParent) {
        final View inflate = layoutInflater.inflate(R.layout.recycler_item_nubank_authentication, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * The root is cast to MaterialCardView first, so a wrong root type fails with
     * ClassCastException before any child is checked. The five lookups then go image, subtitle
     * label, title label, subtitle text, title text. Each one resets id, so the exception names
     * the first missing view.
     */
    public static NubankAuthenticationItemBinding bind(final View view) {
        int id;
        final String resourceName;
        final MaterialCardView materialCardView = (MaterialCardView) view;
        id = R.id.image_bank;
        final AppCompatImageView appCompatImageView = ViewBindings.findChildViewById(view, id);
        if (appCompatImageView != null) {
            id = R.id.label_subtitle;
            final MaterialTextView materialTextView = ViewBindings.findChildViewById(view, id);
            if (materialTextView != null) {
                id = R.id.label_title;
                final MaterialTextView materialTextView2 = ViewBindings.findChildViewById(view, id);
                if (materialTextView2 != null) {
                    id = R.id.text_subtitle;
                    final MaterialTextView materialTextView3 = ViewBindings.findChildViewById(view, id);
                    if (materialTextView3 != null) {
                        id = R.id.text_Title;
                        final MaterialTextView materialTextView4 = ViewBindings.findChildViewById(view, id);
                        if (materialTextView4 != null) {
                            // The card is passed as both rootView and cardView, so styling the
                            // card through cardView changes the root as well.
                            return new NubankAuthenticationItemBinding(
                                    materialCardView,
                                    materialCardView,
                                    appCompatImageView,
                                    materialTextView,
                                    materialTextView2,
                                    materialTextView3,
                                    materialTextView4
                            );
                        }
                    }
                }
            }
        }
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the card that bind cast from the given view.
     */
    @Override
    public MaterialCardView getRoot() {
        return this.rootView;
    }
}
