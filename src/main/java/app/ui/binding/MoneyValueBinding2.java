/*
 * Holds the two text views of a money value layout, a value and its label, under a
 * ConstraintLayout root. Only bind is offered: it takes an already inflated view, looks up
 * tvMoneyValue and then tvValueLabel, and throws naming the first id that is absent.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import br.com.galdator.controller.R;

public final class MoneyValueBinding2 implements androidx.viewbinding.ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView tvMoneyValue;

    @NonNull
    public final AppCompatTextView tvValueLabel;

    /**
     * Private; bind supplies every argument after checking it for null.
     */
    private MoneyValueBinding2(@NonNull ConstraintLayout rootView,
                               @NonNull AppCompatTextView tvMoneyValue, @NonNull AppCompatTextView tvValueLabel) {
        this.rootView = rootView;
        this.tvMoneyValue = tvMoneyValue;
        this.tvValueLabel = tvValueLabel;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The view must have been inflated elsewhere, since no inflate method exists here; a root that
     * is not a ConstraintLayout fails at the final cast.
     */
    @NonNull
    public static MoneyValueBinding2 bind(@NonNull View rootView) {
        // Assigned only right before a throw.
        int i;

        // The lookup searches the descendants of rootView; a match of another type throws
        // ClassCastException instead of the missing-view error.
        AppCompatTextView tvMoneyValue = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tvMoneyValue);
        if (tvMoneyValue == null) {
            i = R.id.tvMoneyValue;
            String missingId = rootView.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        AppCompatTextView tvValueLabel = (AppCompatTextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, R.id.tvValueLabel);
        if (tvValueLabel == null) {
            i = R.id.tvValueLabel;
            String missingId = rootView.getResources().getResourceName(i);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        return new MoneyValueBinding2((ConstraintLayout) rootView, tvMoneyValue, tvValueLabel);
    }
}
