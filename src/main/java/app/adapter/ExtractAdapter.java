/*
 * Renders report rows in a ListView. Each row shows a colored circle, the row's name and its value
 * with the app currency. Views are recycled through a tagged holder that rebinds every field on
 * each call. For rows with a positive group id, the circle shows a card-flag icon instead of the
 * name's initials.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.galdator.controller.R;

import app.model.ReportRow;
import app.settings.AppSettings;
import app.state.ColorPalette;
import app.ui2.BaseViewHolder;
import app.ui2.ItemClickListener;
import app.util2.CardFlagIcons;
import app.util2.StringUtils;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExtractAdapter extends BaseAdapter {

    private final Context context;
    private final List<ReportRow> items;
    private final LayoutInflater inflater;

    public ExtractAdapter(Context context, List<ReportRow> items){
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids don't stay with a row when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExtractViewHolder holder;

        if(convertView == null){
            // The row is inflated against the parent without attaching it, so the parent's layout
            // params apply to it.
            convertView = inflater.inflate(R.layout.list_item_extrato_simple, parent, false);
            holder = new ExtractViewHolder(convertView);
            convertView.setTag(holder);
        }else
            holder = (ExtractViewHolder) convertView.getTag();

        // Binding runs for new and recycled rows alike. No click listener is passed, so rows get
        // no click handling here.
        holder.bindView(items.get(position), null);

        return convertView;
    }

    class ExtractViewHolder extends BaseViewHolder<ReportRow> {

        ImageView iconView;
        TextView nameView;
        TextView initialsView;
        TextView valueView;

        public ExtractViewHolder(@NotNull View itemView) {
            super(itemView);

            iconView = itemView.findViewById(R.id.ivTransactionIcon);
            nameView = itemView.findViewById(R.id.tvTransactionName);
            initialsView = itemView.findViewById(R.id.tvTransactionInitials);
            valueView = itemView.findViewById(R.id.tvTransactionValue);
        }

        @Override
        public void bindView(ReportRow item, @Nullable ItemClickListener itemClickListener) {
            super.bindView(item, itemClickListener);

            // ColorPalette picks the circle color from the row's order value, so rows with the
            // same order share a color.
            Bitmap bitmap = ColorPalette.createCircleBitmap(item.getOrder());
            iconView.setBackground(new BitmapDrawable(context.getResources(), bitmap));
            initialsView.setText(StringUtils.getInitials(item.getName()));
            nameView.setText(item.getName());
            // The currency string from AppSettings is placed directly before the formatted amount,
            // with no separator added here.
            valueView.setText(AppSettings.getCurrency() + StringUtils.formatAmount(item.getValue()));

            // A positive group id selects a card-flag icon, which replaces the initials.
            if(item.getGroupId() > 0){
                iconView.setImageResource(CardFlagIcons.getIconResId(context, item.getGroupId()));
                initialsView.setVisibility(View.GONE);
            }else{
                // The image is cleared because a recycled row may still carry the flag icon of a
                // card row it showed before.
                iconView.setImageDrawable(null);
                initialsView.setVisibility(View.VISIBLE);
            }
        }
    }
}
