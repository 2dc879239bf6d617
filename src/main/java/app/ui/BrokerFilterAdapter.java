/*
 * Shows a searchable list of brokers by name. The list passed to the constructor is shared with
 * the ArrayAdapter superclass. filter, remove and resetFilter rewrite that list in place, so they
 * change what the adapter reports and also change the caller's list. getView and getItem read that
 * same list.
 */
package app.ui;

import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.galdator.controller.R;

import investment.Broker;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BrokerFilterAdapter extends ArrayAdapter<Broker> {

    // used to inflate the item views
    LayoutInflater inflater;

    // view holder for faster getView()
    static class ViewHolder {
        TextView nameView;
    }

    // this is our complete "original" list of brokers.
    private final List<Broker> allItems;

    private final Context context;

    // this is the filtered list of brokers.
    private List<Broker> items;

   private SparseBooleanArray selectedPositions;

    Handler handler = new Handler();

    public BrokerFilterAdapter(Context ctx, int textViewResId, List<Broker> items){
        super(ctx, textViewResId, items);
        context = ctx;
        this.items = items;

        // A separate copy, so clearing the shared list during filtering never loses brokers; later
        // changes to the caller's list are not seen here.
        allItems = new ArrayList<Broker>();
        allItems.addAll(items);

        // used to get a LayoutInflater
        inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // now create our "selection" map:
        selectedPositions = new SparseBooleanArray();
    }

    /**
     * Splits accented letters into base letter plus combining mark (NFD) and deletes the marks, so
     * "São" becomes "Sao".
     */
    public static String removeAccents(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * A null query leaves the list and views untouched. Matching is a case- and accent-insensitive
     * substring test: query "SAO" becomes "sao" and matches a broker named "São Paulo", compared
     * as "sao paulo". An empty query restores every broker in original order.
     */
    public void filter(String partialValue) {
        if(partialValue == null) return;
        partialValue = partialValue.toLowerCase(Locale.getDefault());
        items.clear();
        if(partialValue.length() == 0) {
            items.addAll(allItems);
        } else {
            for(Broker s : allItems) {
                String name = s.getName().toLowerCase(Locale.getDefault());
                name = removeAccents(name);
                String partial = removeAccents(partialValue.toLowerCase(Locale.getDefault()));
                if(name.contains(partial)) {
                   items.add(s);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void remove(Broker broker) {
        // Removes only from the visible list; allItems still holds the broker, so the next filter
        // or resetFilter brings it back.
        items.remove(broker);
        notifyDataSetChanged();
    }

    // dealing with the filtered list...
    public void resetFilter() {
        // Does not call notifyDataSetChanged, so views reflect the restored list only after
        // something else notifies.
        items.clear();
        items.addAll(allItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder v = null;

        if (view == null) {
            // we need to inflate a new view...
            view = inflater.inflate(R.layout.broker_item, null);
            v = new ViewHolder();
            v.nameView = view.findViewById(R.id.nome);
            view.setTag(v);
        } else {
            // here it is not null, so we have the existing view already...
            v = (ViewHolder) view.getTag();
        }

        Broker broker = items.get(position);
        v.nameView.setText(broker.getName());

        return view;
    }

    @Override
    public Broker getItem(int position) {
        return items.get(position);
    }

}
