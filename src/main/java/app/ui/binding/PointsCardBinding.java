/*
 * Binds a points summary card whose LinearLayout root holds a score card, a points list, a total,
 * a currency icon, an exchange chip and four alternative state cards for loading, no connection,
 * error and empty. bind looks each child up in a fixed order. The four state cards are included
 * layouts, so each found view is passed to its own binding's bind, and the resulting nested
 * binding is stored. The method returns only when all eleven lookups succeed; otherwise it throws,
 * naming the first id that was not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.textview.MaterialTextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PointsCardBinding implements ViewBinding {
    public final Chip exchangeChip;

    /**
     * Nested binding for the included loading card; its views are reached through this object
     * rather than directly on this binding.
     */
    public final ProgressCardBinding loadingCard;

    public final NoInternetCardBinding noInternetCard;

    public final ErrorCardBinding errorCard;

    public final EmptyPointsCardBinding emptyCard;

    private final LinearLayout root;

    public final MaterialCardView scoreCard;

    public final AppCompatImageView currencyIcon;

    public final AppCompatTextView expensesCategoryLabel;

    public final MaterialTextView title;

    public final RecyclerView pointsList;

    public final AppCompatTextView totalLabel;

    private PointsCardBinding(LinearLayout rootView, Chip exchangeChip, ProgressCardBinding loadingCard,
            NoInternetCardBinding noInternetCard, ErrorCardBinding errorCard, EmptyPointsCardBinding emptyCard,
            MaterialCardView scoreCard, AppCompatImageView currencyIcon,
            AppCompatTextView expensesCategoryLabel, MaterialTextView title, RecyclerView pointsList,
            AppCompatTextView totalLabel) {
        this.root = rootView;
        this.exchangeChip = exchangeChip;
        this.loadingCard = loadingCard;
        this.noInternetCard = noInternetCard;
        this.errorCard = errorCard;
        this.emptyCard = emptyCard;
        this.scoreCard = scoreCard;
        this.currencyIcon = currencyIcon;
        this.expensesCategoryLabel = expensesCategoryLabel;
        this.title = title;
        this.pointsList = pointsList;
        this.totalLabel = totalLabel;
    }

    public static PointsCardBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the card's own root for bind.
        // Attaching, when asked, uses addView and so needs a non-null parent.
        View root = inflater.inflate(R.layout.content_card_lanvato_points, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PointsCardBinding bind(View rootView) {
        int id;
        // id is reassigned before every lookup, so whichever lookup returns null leaves id on that
        // child, and the thrown message names it.
        id = R.id.button_exchange;
        Chip exchangeChip = (Chip) ViewBindings.findChildViewById(rootView, id);
        if (exchangeChip != null) {
            id = R.id.cardLoading;
            // _view is reused for each of the four included layouts; it holds each include's root
            // only long enough to pass it to the nested binding's bind.
            View _view = ViewBindings.findChildViewById(rootView, id);
            if (_view != null) {
                // Each nested bind runs before the next lookup, so the nested bindings are created
                // in the order loading, no internet, error, empty, and the plain views follow.
                ProgressCardBinding loadingCard = ProgressCardBinding.bind(_view);
                id = R.id.cardNoInternet;
                _view = ViewBindings.findChildViewById(rootView, id);
                if (_view != null) {
                    NoInternetCardBinding noInternetCard = NoInternetCardBinding.bind(_view);
                    id = R.id.contentCardError;
                    _view = ViewBindings.findChildViewById(rootView, id);
                    if (_view != null) {
                        ErrorCardBinding errorCard = ErrorCardBinding.bind(_view);
                        id = R.id.contentCardLanvatoPointsEmpty;
                        _view = ViewBindings.findChildViewById(rootView, id);
                        if (_view != null) {
                            EmptyPointsCardBinding emptyCard = EmptyPointsCardBinding.bind(_view);
                            id = R.id.contentCardLanvatoScore;
                            // From here on the children are plain views cast to their widget
                            // types; a view with the expected id but another type fails with
                            // ClassCastException.
                            MaterialCardView scoreCard = (MaterialCardView) ViewBindings.findChildViewById(rootView, id);
                            if (scoreCard != null) {
                                id = R.id.ivMbCurrency;
                                AppCompatImageView currencyIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
                                if (currencyIcon != null) {
                                    id = R.id.labelExpensesCategory;
                                    AppCompatTextView expensesCategoryLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                    if (expensesCategoryLabel != null) {
                                        // The field named title is bound to the view with id
                                        // materialTextView14.
                                        id = R.id.materialTextView14;
                                        MaterialTextView title = (MaterialTextView) ViewBindings.findChildViewById(rootView, id);
                                        if (title != null) {
                                            id = R.id.rvLanvatoPoints;
                                            RecyclerView pointsList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
                                            if (pointsList != null) {
                                                id = R.id.tvMbTotal;
                                                AppCompatTextView totalLabel = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
                                                if (totalLabel != null) {
                                                    // Constructor arguments follow the lookup order; the
                                                    // root is cast to LinearLayout only at this point.
                                                    return new PointsCardBinding((LinearLayout) rootView, exchangeChip, loadingCard, noInternetCard, errorCard, emptyCard, scoreCard, currencyIcon, expensesCategoryLabel, title, pointsList, totalLabel);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached when any lookup returns null. For example, with every other view present but
        // tvMbTotal absent, all ten earlier lookups succeed and the message names tvMbTotal's
        // resource.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }
}
