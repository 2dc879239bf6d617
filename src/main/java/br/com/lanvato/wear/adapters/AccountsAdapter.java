/*
 * Feeds a WearableListView with one row per ObjetoItem. Each row shows the item's name as the
 * title and its formatted value as the subtitle. The list is kept by reference and getItemCount
 * reads its size on every call, so edits to the list appear once the list view is told to refresh.
 * onCreateViewHolder inflates a row and caches its two TextViews, and onBindViewHolder fills them
 * for a given position.
 */
package br.com.lanvato.wear.adapters;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.wear.models.ObjetoItem;

import java.util.List;

public class AccountsAdapter extends WearableListView.Adapter {

    private final Context mContext;
    private final LayoutInflater mInflater;

    private List<ObjetoItem> objetoItems;

    public AccountsAdapter(Context context, List<ObjetoItem> objetoItems) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.objetoItems = objetoItems;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.conta_list_item, null));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        ObjetoItem objetoItem = objetoItems.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        itemHolder.title.setText(objetoItem.getNome());

        // The sign of the value picks the subtitle color: -12.5 gives red, while 0 and any
        // positive value give green.
        if (objetoItem.getValor() < 0.0) {
            itemHolder.subtitle.setTextColor(ContextCompat.getColor(mContext, R.color.red));
        } else {
            itemHolder.subtitle.setTextColor(ContextCompat.getColor(mContext, R.color.green));
        }

        itemHolder.subtitle.setText(objetoItem.getValorFormatter());
        // The tag holds the row's Integer position, so a click handler can find the matching entry
        // in objetoItems.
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
