/*
 * Lists ObjetoItem entries with the same despesa_list_item rows and the same binding steps as the
 * expense list. Each row gets a name, a formatted value and an icon. The icon's background fill
 * comes from the item's color string, and its image comes from IconUtils, which maps the item's
 * icon code to a drawable.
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

public class ReceitasAdapter extends WearableListView.Adapter {

    private final Context mContext;
    private final LayoutInflater mInflater;

    private List<ObjetoItem> objetoItems;

    public ReceitasAdapter(Context context, List<ObjetoItem> objetoItems) {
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

        // The layout has to give the icon a GradientDrawable background, or this cast throws
        // ClassCastException. Recoloring it on every bind means a recycled row never keeps the
        // previous item's tint.
        Drawable background = itemHolder.icon.getBackground();
        GradientDrawable gradientDrawable = (GradientDrawable) background;
        // The color has to be a base-10 int string, for example "-65536" for opaque red in ARGB.
        // Any non-numeric text throws NumberFormatException, which propagates out of the bind.
        gradientDrawable.setColor(Integer.parseInt(objetoItem.getColor()));

        // The int returned by IconUtils is used as a drawable resource id.
        itemHolder.icon.setImageResource(IconUtils.getIconResource(objetoItem.getIcon(), mContext));
        // The row's position goes into its tag, so a click can be traced back to objetoItems.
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
