/*
 * Handles the options popup of one investment card, holding the adapter, investment and position
 * captured when the menu was opened.
 */
package app.ui;

import android.view.MenuItem;
import android.widget.PopupMenu;

import br.com.galdator.controller.R;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import investment.Investment;

class InvestmentMenuListener implements PopupMenu.OnMenuItemClickListener {

    final InvestmentCardAdapter adapter;
    final Investment investment;
    final int position;

    InvestmentMenuListener(InvestmentCardAdapter adapter, Investment investment, int position)
    {
        this.adapter = adapter;
        this.investment = investment;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item)
    {
        // The transaction and update items forward to the adapter's listener when one is set and
        // return true as handled. Delete only opens a confirmation dialog, whose Yes button runs
        // ConfirmDeleteListener and whose No button runs CancelDeleteListener, and it returns
        // false just like an unknown item.
        switch (item.getItemId())
        {
            case R.id.addTransacao:
                if (adapter.listener != null) {
                    adapter.listener.onAddTransaction(investment);
                }
                return true;
            case R.id.addAtualizacao:
                if (adapter.listener != null) {
                    adapter.listener.onAddUpdate(investment);
                }
                return true;
            case R.id.deletar:
                // The adapter's activity supplies the dialog's context.
                MaterialAlertDialogBuilder deleteDialog = new MaterialAlertDialogBuilder(adapter.activity);
                deleteDialog.setTitle(R.string.deletar_investimento_alert);
                deleteDialog.setPositiveButton(R.string.sim, new ConfirmDeleteListener(this));
                deleteDialog.setNegativeButton(R.string.nao, new CancelDeleteListener(this));
                deleteDialog.show();
                return false;
            default:
                return false;
        }
    }
}
