/*
 * Lists tool items, each with a title and an optional pin-shortcut icon. The row and the icon
 * report clicks to the same listener, passing the tapped view. The icon is shown only when the
 * item has a shortcut drawable and the launcher doesn't already have that shortcut pinned. Item
 * titles are mapped to shortcut ids by their string resource ids.
 */
package app.adapter;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.pm.ShortcutManagerCompat;

import br.com.galdator.controller.R;
import br.com.lanvato.models.ShortcutItem;

import java.util.List;

@Deprecated
public class ShortcutListAdapter extends ArrayAdapter<ShortcutItem> {

    private final LayoutInflater inflater;
    private OnShortcutClickListener listener;

    public ShortcutListAdapter(Context context, List<ShortcutItem> items){
        super(context, android.R.layout.simple_list_item_1, items);
        this.inflater = LayoutInflater.from(context);
    }

    private class ShortcutViewHolder {
        LinearLayout contentView;
        TextView titleView;
        ImageView shortcutIcon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShortcutViewHolder holder;
        final ShortcutItem item = getItem(position);
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_ferramentas, parent, false);
            holder = new ShortcutViewHolder();
            holder.contentView = (LinearLayout) convertView.findViewById(R.id.contentView);
            holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.shortcutIcon = (ImageView)  convertView.findViewById(R.id.ibShortcut);
            convertView.setTag(holder);
        } else {
            holder = (ShortcutViewHolder) convertView.getTag();
        }
        // A null item returns the row unbound, leaving whatever it last displayed.
        if(item == null)
            return convertView;

        // The row and the icon call the same listener. The view argument tells the listener which
        // one was tapped.
        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onShortcutClick(v, item);
                }
            }
        });
        holder.titleView.setText(item.getTitle());

        final String shortcutId = getShortcutIdByStringID(item.getId());

        // Visible only when the item has a non-zero shortcut drawable and its mapped id isn't
        // pinned. An item with an icon whose shortcut is already pinned gets GONE.
        boolean disponivel = (item.getIconShortcut() != 0)
                && !isShortcutPinned(convertView.getContext(), shortcutId);
        holder.shortcutIcon.setVisibility(disponivel ? View.VISIBLE : View.GONE);
        holder.shortcutIcon.setImageResource(item.getIconShortcut());
        holder.shortcutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onShortcutClick(v, item);
                }
            }
        });

        return convertView;
    }

    private boolean isShortcutPinned(Context context, String id) {
        // Below API 26, or when the launcher can't pin shortcuts, this reports not pinned, so the
        // icon shows whenever the item has one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
                        ShortcutManager manager = context.getSystemService(ShortcutManager.class);
                        List<ShortcutInfo> shortcutInfoList = manager.getPinnedShortcuts();
                        // Ids are compared with equals, so the match is exact and case-sensitive.
                        for (ShortcutInfo info : shortcutInfoList)
                            if (info.getId().equals(id))
                                return true;
                    }
                }
        return false;
    }

    private String getShortcutIdByStringID(int id) {
        // Keys on the title string resource. Any title not listed maps to the default id.
        switch (id) {
            case R.string.title_porcentagem:
                return "SHORTCUT_PORCENTAGEM";
            case R.string.title_bancos:
                return "SHORTCUT_BAMCO";
            case R.string.title_juros_investimentos:
                return "SHORTCUT_JUROS_INVESTIMENTO";
            default:
                return "SHORTCUT_DIVIDIR_CONTA";
        }
    }

    public void setOnShortcutClickListener(OnShortcutClickListener listener){
        this.listener = listener;
    }

    public interface OnShortcutClickListener{
        void onShortcutClick(View view, ShortcutItem item);
    }
}
