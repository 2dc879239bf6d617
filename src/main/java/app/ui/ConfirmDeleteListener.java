/*
 * Positive-button handler for the delete dialog. It removes the investment at the menu's stored
 * position from the card adapter's list, then reports it to the adapter's listener if one is set.
 */
package app.ui;

import android.content.DialogInterface;

class ConfirmDeleteListener implements DialogInterface.OnClickListener
{
    final InvestmentMenuListener menuListener;

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        menuListener.adapter.investments.remove(menuListener.position);
        menuListener.adapter.notifyItemRemoved(menuListener.position);
        // Rebinding the cards from the removed position onward refreshes the positions captured by
        // their click listeners.
        menuListener.adapter.notifyItemRangeChanged(menuListener.position, menuListener.adapter.getItemCount());
        if (menuListener.adapter.listener != null)
            menuListener.adapter.listener.onInvestmentRemoved(menuListener.investment);
    }

    ConfirmDeleteListener(final InvestmentMenuListener menuListener)
    {
        this.menuListener = menuListener;
    }
}
