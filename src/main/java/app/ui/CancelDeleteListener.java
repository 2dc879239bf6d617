/*
 * Negative-button handler for the delete confirmation; it does nothing, so the investment is kept
 * and the dialog simply closes.
 */
package app.ui;

import android.content.DialogInterface;

class CancelDeleteListener implements DialogInterface.OnClickListener
{
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    final InvestmentMenuListener menuListener;

    CancelDeleteListener(InvestmentMenuListener menuListener)
    {
        this.menuListener = menuListener;
    }
}
