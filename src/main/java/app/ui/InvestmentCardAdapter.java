/*
 * Binds investments to cards in a RecyclerView. Each card shows name, date range, total, a
 * category color dot and an optional variation line, and offers a card click plus an options menu.
 * InvestmentMenuListener handles the menu, and ConfirmDeleteListener handles a confirmed delete by
 * editing this adapter's investments list directly. Those fields are package-private, which gives
 * those classes access. The listener is optional, and each call to it in these classes checks for
 * null first.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import br.com.galdator.controller.R;

import app.data.CurrencyUtils;
import app.state.ColorPalette;
import app.util2.DateUtils;
import app.util2.StringUtils;

import investment.Investment;

import java.math.BigDecimal;
import java.util.List;

public class InvestmentCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Card action callbacks; onInvestmentRemoved fires after the item is already gone from the
     * list.
     */
    public interface InvestmentCardListener {
        void onAddTransaction(Investment investment);
        void onInvestmentRemoved(Investment investment);
        void onAddUpdate(Investment investment);
        void onCardClicked(Investment investment);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        InvestmentCardViewHolder holder = (InvestmentCardViewHolder) rawHolder;
        Investment investment = investments.get(position);

        holder.nameView.setText(investment.getName());

        // Provisional text, replaced below when a variation line is built and hidden otherwise.
        holder.indexView.setText(investment.getVariation_index());

        // Shows the start date alone, or "start - end" when a final date exists.
        final String initialDate = DateUtils.formatLocalized(investment.getInitial_date());
        String dateString = initialDate;
        if (investment.getFinal_date() != null) {
            final String finalDate = DateUtils.formatLocalized(investment.getFinal_date());
            dateString = dateString + " - " + finalDate;
        }
        holder.dateView.setText(dateString);

        // The double total is turned into a BigDecimal and formatted with CurrencyUtils' default
        // format.
        String value = CurrencyUtils.formatDefault(BigDecimal.valueOf(investment.getTotal()));
        holder.valueView.setText(value);

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onCardClicked(investment);
                }
            }
        });

        holder.optionsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the bind-time value; after a removal, notifyItemRangeChanged in
                // ConfirmDeleteListener rebinds later cards so their captured positions are
                // updated.
                showPopupMenu(holder.optionsButton, investment, position);
            }
        });

        holder.colorView.setVisibility(View.INVISIBLE);

        // The category's color id is mapped through ColorPalette, drawn as a circle and set as the
        // dot's background.
        final int color = ColorPalette.getPaletteColor(investment.getInvestmentCategory().getColor_id(), this.activity);
        final Bitmap circle = ColorPalette.createCircleBitmap(color);
        final BitmapDrawable d = new BitmapDrawable(circle);

        holder.colorView.setBackgroundDrawable(d);
        holder.colorView.setVisibility(View.VISIBLE);

        // The actions row is hidden on every bind.
        holder.actionsLayout.setVisibility(View.GONE);

        // Builds the variation text. Index "INDEX" with variation 2 gives "INDEX + " followed by
        // the formatted 2. Variation 2 with no index gives only the formatted percent. Variation 0
        // or negative with index "INDEX" gives "INDEX". With neither, the text stays null or empty
        // and the line is hidden.
        String variationIndex = investment.getVariation_index();
        double variation = investment.getVariation();
        if (variation > 0 && variationIndex != null && !variationIndex.isEmpty()) {
            variationIndex = investment.getVariation_index() + " + " + StringUtils.formatPercent(new BigDecimal(investment.getVariation()));
        } else if (variation > 0) {
            variationIndex = StringUtils.formatPercent(new BigDecimal(investment.getVariation()));
        } else if (variationIndex != null && !variationIndex.isEmpty()) {
            variationIndex = investment.getVariation_index();
        }

        if (variationIndex != null && !variationIndex.isEmpty()) {
            holder.indexView.setText(variationIndex);
            holder.variationLayout.setVisibility(View.VISIBLE);
        } else {
            holder.variationLayout.setVisibility(View.GONE);
        }
    }

    private void showPopupMenu(View view, Investment investment, int position) {
        // A new popup and menu listener are created per click, carrying this card's investment and
        // position.
        PopupMenu popup = new PopupMenu(view.getContext(), view);

        popup.getMenuInflater().inflate(R.menu.investment_card_menu, popup.getMenu());
        popup.setOnMenuItemClickListener(new InvestmentMenuListener(this, investment, position));
        popup.show();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params and
        // leaves attaching to the RecyclerView.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.investment_card, parent, false);
        return new InvestmentCardViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return investments.size();
    }

    /**
     * Mutated in place by ConfirmDeleteListener; this is the same list object the caller passed
     * in.
     */
    List<Investment> investments;
    InvestmentCardListener listener;
    /**
     * Context for palette lookups and for the delete confirmation dialog.
     */
    final Activity activity;

    public InvestmentCardAdapter(Activity activity, List<Investment> investments) {
        this.investments = investments;
        this.activity = activity;
    }

    public void setListener(InvestmentCardListener listener) {
        this.listener = listener;
    }

    /**
     * Looks up each card's child views once, when the holder is created.
     */
    private static class InvestmentCardViewHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView nameView;
        public TextView dateView;
        public ImageView colorView;
        public TextView valueView;
        public TextView indexView;
        public ImageView optionsButton;
        public LinearLayout variationLayout;
        public LinearLayout actionsLayout;

        public InvestmentCardViewHolder(View itemView) {
            super(itemView);
            cardView = itemView.findViewById(R.id.cardView);
            nameView = itemView.findViewById(R.id.nome);
            dateView = itemView.findViewById(R.id.data);
            colorView = itemView.findViewById(R.id.color);
            valueView = itemView.findViewById(R.id.valor);
            indexView = itemView.findViewById(R.id.indiceVariacao);
            optionsButton = itemView.findViewById(R.id.opcoes);
            variationLayout = itemView.findViewById(R.id.variacaoLayout);
            actionsLayout = itemView.findViewById(R.id.acoesLayout);
        }
    }
}
