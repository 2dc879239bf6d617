/*
 * Wraps a credit card invoice list item: a constraint-layout root holding four text views for due
 * date, amount, paid state and payday date. inflate creates the hierarchy and hands it to bind,
 * which resolves each child by ID and fails fast if one is missing. Callers then fill the texts
 * through the public fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import br.com.galdator.controller.R;

import com.google.android.material.textview.MaterialTextView;

public final class CreditCardInvoiceItemBinding implements ViewBinding {
    public final MaterialTextView dueDateText;
    public final MaterialTextView invoiceAmountText;
    public final MaterialTextView invoicePaidText;
    public final MaterialTextView paydayDateText;
    private final ConstraintLayout rootView;

    private CreditCardInvoiceItemBinding(ConstraintLayout rootView, MaterialTextView dueDateText, MaterialTextView invoiceAmountText, MaterialTextView invoicePaidText, MaterialTextView paydayDateText) {
        this.rootView = rootView;
        this.dueDateText = dueDateText;
        this.invoiceAmountText = invoiceAmountText;
        this.invoicePaidText = invoicePaidText;
        this.paydayDateText = paydayDateText;
    }

    /**
     * Always inflates with attachment off and adds the view by hand. The layout still gets layout
     * parameters from viewGroup, while bind receives the item root rather than the parent.
     * viewGroup must be non-null when attachToParent is true, or addView throws.
     */
    public static CreditCardInvoiceItemBinding inflate(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final boolean attachToParent) {
        final View inflate = layoutInflater.inflate(R.layout.recycler_item_credit_card_invoice, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    /**
     * Resolves the four text views in a fixed order and reassigns id before each lookup. The first
     * missing child stops the chain, and its resource name goes into the NullPointerException
     * message. For example, if only the invoice amount view is absent, the due date lookup passes
     * and the message names the amount ID.
     */
    public static CreditCardInvoiceItemBinding bind(final View view) {
        int id;
        final String resourceName;
        id = R.id.due_date;
        final MaterialTextView materialTextView = ViewBindings.findChildViewById(view, id);
        if (materialTextView != null) {
            id = R.id.invoice_ammount;
            final MaterialTextView materialTextView2 = ViewBindings.findChildViewById(view, id);
            if (materialTextView2 != null) {
                id = R.id.invoice_paid;
                final MaterialTextView materialTextView3 = ViewBindings.findChildViewById(view, id);
                if (materialTextView3 != null) {
                    id = R.id.payday_date;
                    final MaterialTextView materialTextView4 = ViewBindings.findChildViewById(view, id);
                    if (materialTextView4 != null) {
                        return new CreditCardInvoiceItemBinding(
                                (ConstraintLayout) view,
                                materialTextView,
                                materialTextView2,
                                materialTextView3,
                                materialTextView4
                        );
                    }
                }
            }
        }
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Returns the constraint-layout root that bind cast from the inflated view.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }
}
