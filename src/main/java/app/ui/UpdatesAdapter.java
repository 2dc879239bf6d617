package app.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import java.math.BigDecimal;
import java.util.List;

import app.data.CurrencyUtils;
import app.util2.DateUtils;
import br.com.galdator.controller.R;
import investment.BaseEntity;
import investment.InvestmentDetails;
import investment.InvestmentTransaction;
import investment.InvestmentYield;

/**
 * The updates of an investment, one card each: its date, and its value as a transaction or as a
 * yield. With a listener, a long press offers to delete the update.
 */
public class UpdatesAdapter extends RecyclerView.Adapter<UpdatesAdapter.UpdateViewHolder> {

    public interface UpdateListener {
        void onTransactionDelete(InvestmentTransaction investmentTransaction);

        void onYieldDelete(InvestmentYield investmentYield);
    }

    private final Context context;
    private final List<BaseEntity> updates;
    private UpdateListener listener;

    public UpdatesAdapter(Context context, InvestmentDetails details) {
        this.context = context;
        this.updates = details.getInvestmentUpdates();
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public UpdateViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dimen_8);
        card.setPadding(padding, padding, padding, padding);
        return new UpdateViewHolder(card);
    }

    @Override
    public void onBindViewHolder(@NonNull UpdateViewHolder holder, int position) {
        BaseEntity update = updates.get(position);
        boolean isYield = update instanceof InvestmentYield;
        double value = isYield ? ((InvestmentYield) update).getValue() : ((InvestmentTransaction) update).getValue();
        holder.date.setText(DateUtils.formatShortDate(isYield ? ((InvestmentYield) update).getDate() : ((InvestmentTransaction) update).getDate()));
        holder.value.setText(CurrencyUtils.formatWithOptionalSymbol(BigDecimal.valueOf(value)));
        holder.itemView.setOnLongClickListener(listener == null ? null : view -> {
            new AlertDialog.Builder(context)
                    .setMessage(R.string.excluir)
                    .setPositiveButton(R.string.excluir, (dialog, which) -> delete(holder.getAdapterPosition()))
                    .setNegativeButton(R.string.cancelar, null)
                    .show();
            return true;
        });
    }

    private void delete(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        BaseEntity update = updates.get(position);
        // The listener takes the update out of the list that this adapter shows.
        if (update instanceof InvestmentYield) {
            listener.onYieldDelete((InvestmentYield) update);
        } else {
            listener.onTransactionDelete((InvestmentTransaction) update);
        }
        notifyItemRemoved(position);
    }

    @Override
    public int getItemCount() {
        return updates == null ? 0 : updates.size();
    }

    static class UpdateViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView value;

        UpdateViewHolder(LinearLayout card) {
            super(card);
            date = new TextView(card.getContext());
            value = new TextView(card.getContext());
            card.addView(date);
            card.addView(value);
        }
    }
}
