/*
 * Lists ObjetoItem entries to choose from, each row showing a name and a tinted icon.
 * objetoItemTipo is fixed at construction and decides how an icon code becomes an image.
 * OBJETO_ITEM_CONTA uses the fixed mapping below, and every other value goes through IconUtils.
 * The row's tag carries the ObjetoItem itself, so a selection handler gets the item without
 * indexing the list.
 */
package br.com.lanvato.wear.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.wearable.view.WearableListView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.wear.models.ObjetoItem;
import br.com.lanvato.wear.utils.IconUtils;

import java.util.List;

public class SelecionarItemAdapter extends WearableListView.Adapter {

    /**
     * These are the values for objetoItemTipo. Only OBJETO_ITEM_CONTA changes how a row binds, so
     * 3 or any other number takes the IconUtils path.
     */
    public static final int OBJETO_ITEM_CONTA = 1;
    public static final int OBJETO_ITEM_CATEGORIA_DESPESA = 3;

    private final Context mContext;
    private final LayoutInflater mInflater;

    private int objetoItemTipo;
    private List<ObjetoItem> objetoItems;

    public SelecionarItemAdapter(Context context, List<ObjetoItem> objetoItems, int objetoItemTipo) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.objetoItemTipo = objetoItemTipo;
        this.objetoItems = objetoItems;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.categoria_despesa_list_item, null));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        ObjetoItem objetoItem = objetoItems.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        itemHolder.title.setText(objetoItem.getNome());

        // A bad color string or a background that isn't a gradient is caught and printed here. A
        // recycled row then keeps its earlier fill, and the icon and tag are still set.
        try {
            Drawable background = itemHolder.icon.getBackground();
            GradientDrawable gradientDrawable = (GradientDrawable) background;
            gradientDrawable.setColor(Integer.parseInt(objetoItem.getColor()));
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        // With objetoItemTipo 1, icon 4 shows the trending-up image and icon 7 falls through to
        // the blank circle. With objetoItemTipo 3, the same codes go to IconUtils instead.
        if (objetoItemTipo == OBJETO_ITEM_CONTA) {
            // Account icons follow the TipoConta values
            if (objetoItem.getIcon() == 1) {
                itemHolder.icon.setImageResource(R.drawable.ic_bank_white_24dp);
            } else if (objetoItem.getIcon() == 2) {
                itemHolder.icon.setImageResource(R.drawable.ic_cash_usd_white_24dp);
            } else if (objetoItem.getIcon() == 4) {
                itemHolder.icon.setImageResource(R.drawable.ic_trending_up_white_24dp);
            } else if (objetoItem.getIcon() == 3) {
                itemHolder.icon.setImageResource(R.drawable.ic_archive_white_24dp);
            } else {
                itemHolder.icon.setImageResource(R.drawable.ic_checkbox_blank_circle_white_24dp);
            }
        } else {
            itemHolder.icon.setImageResource(IconUtils.getIconResource(objetoItem.getIcon(), mContext));
        }

        // The tag holds the item object rather than a position, so a listener can read it from the
        // view directly.
        holder.itemView.setTag(objetoItem);
    }

    @Override
    public int getItemCount() {
        return objetoItems.size();
    }

    public static class ItemViewHolder extends WearableListView.ViewHolder {
        private TextView title;
        private ImageView icon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }

}
