/*
 * Binds a money display row: a linear-layout root with text views for currency, currency exchange,
 * the amount and its label. bind checks that all four exist and returns a holder whose moneyLayout
 * and root are the same view object.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

public final class MoneyValueBinding implements ViewBinding {
    public final LinearLayout moneyLayout;
    public final AppCompatTextView currencyText;
    public final AppCompatTextView currencyExchangeText;
    public final AppCompatTextView moneyValueText;
    public final AppCompatTextView valueLabelText;
    private final LinearLayout rootView;

    private MoneyValueBinding(LinearLayout rootView, LinearLayout moneyLayout, AppCompatTextView currencyText, AppCompatTextView currencyExchangeText, AppCompatTextView moneyValueText, AppCompatTextView valueLabelText) {
        this.rootView = rootView;
        this.moneyLayout = moneyLayout;
        this.currencyText = currencyText;
        this.currencyExchangeText = currencyExchangeText;
        this.moneyValueText = moneyValueText;
        this.valueLabelText = valueLabelText;
    }

    /**
     * The root is cast before any lookup, so a root that is not a LinearLayout throws
     * ClassCastException even when every child exists. The four lookups then run in order, each
     * updating id, so the NullPointerException names the first absent text view.
     */
    public static MoneyValueBinding bind(final View view) {
        int id;
        final String resourceName;
        final LinearLayout linearLayout = (LinearLayout) view;
        id = R.id.tvMoneyCurrency;
        final AppCompatTextView appCompatTextView = ViewBindings.findChildViewById(view, id);
        if (appCompatTextView != null) {
            id = R.id.tvMoneyCurrencyExchange;
            final AppCompatTextView appCompatTextView2 = ViewBindings.findChildViewById(view, id);
            if (appCompatTextView2 != null) {
                id = R.id.tvMoneyValue;
                final AppCompatTextView appCompatTextView3 = ViewBindings.findChildViewById(view, id);
                if (appCompatTextView3 != null) {
                    id = R.id.tvValueLabel;
                    final AppCompatTextView appCompatTextView4 = ViewBindings.findChildViewById(view, id);
                    if (appCompatTextView4 != null) {
                        // The root fills both rootView and moneyLayout, so changes through either
                        // reference affect the same view.
                        return new MoneyValueBinding(
                                linearLayout,
                                linearLayout,
                                appCompatTextView,
                                appCompatTextView2,
                                appCompatTextView3,
                                appCompatTextView4
                        );
                    }
                }
            }
        }
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the same object as moneyLayout.
     */
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }
}
