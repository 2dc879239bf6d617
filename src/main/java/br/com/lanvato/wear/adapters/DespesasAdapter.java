/*
 * Shows ObjetoItem entries as rows built from the despesa_list_item layout. Each row has a name, a
 * formatted value and an icon. On bind, the icon view's GradientDrawable background is recolored
 * with the item's color. The image is a drawable resource that IconUtils picks from the item's
 * icon code and the context.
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

public class DespesasAdapter extends WearableListView.Adapter {

    private final Context mContext;
    private final LayoutInflater mInflater;

    private List<ObjetoItem> objetoItems;

    public DespesasAdapter(Context context, List<ObjetoItem> objetoItems) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.objetoItems = objetoItems;
    }

    @Override
    public WearableListView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemViewHolder(mInflater.inflate(R.layout.despesa_list_item, null));
    }

    @Override
    public void onBindViewHolder(WearableListView.ViewHolder holder, int position) {
        ObjetoItem objetoItem = objetoItems.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;

        itemHolder.title.setText(objetoItem.getNome());
        itemHolder.subtitle.setText(objetoItem.getValorFormatter());

        // The icon's background has to be a GradientDrawable, or the cast throws
        // ClassCastException. setColor changes that drawable's fill in place.
        Drawable background = itemHolder.icon.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) background;
        // getColor has to return a decimal int string such as "-16776961", which is opaque blue
        // packed as ARGB, because a high alpha byte makes the int negative. Any other text makes
        // parseInt throw NumberFormatException, and nothing here catches it.
        gradientDrawable.setColor(Integer.parseInt(objetoItem.getColor()));

        // setImageResource takes the value returned by IconUtils as a drawable resource id.
        itemHolder.icon.setImageResource(IconUtils.getIconResource(objetoItem.getIcon(), mContext));

        // The Integer position is kept as the tag so a row view can be mapped back to its list
        // entry.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return objetoItems.size();
    }

    public static class ItemViewHolder extends WearableListView.ViewHolder {
        private TextView title;
        private TextView subtitle;
        private ImageView icon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.subtitle);
            icon = (ImageView) itemView.findViewById(R.id.icon);
        }
    }
}
