/*
 * Lists ObjetoItem entries in a WearableListView, with each row showing the item's name and
 * formatted value. Rows reuse the conta_list_item layout. The subtitle keeps whatever color the
 * layout gives it, whatever the sign of the value.
 */
package br.com.lanvato.wear.adapters;

import android.content.Context;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.wear.models.ObjetoItem;

import java.util.List;

public class CartoesAdapter extends WearableListView.Adapter {

    private final Context mContext;
    private final LayoutInflater mInflater;

    private List<ObjetoItem> objetoItems;

    public CartoesAdapter(Context context, List<ObjetoItem> objetoItems) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.objetoItems = objetoItems;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without a parent, and the list view attaches it itself.
        // ItemViewHolder looks up the title and subtitle views once, so later binds don't search
        // the view tree again.
        return new ItemViewHolder(mInflater.inflate(R.layout.conta_list_item, null));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        ObjetoItem objetoItem = objetoItems.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        itemHolder.title.setText(objetoItem.getNome());
        itemHolder.subtitle.setText(objetoItem.getValorFormatter());
        // Tagging the row with its position lets a click handler match it to its index in
        // objetoItems.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return objetoItems.size();
    }

    public static class ItemViewHolder extends WearableListView.ViewHolder {
        private TextView title;
        private TextView subtitle;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
        }
    }
}
