/*
 * Lists currencies with a name filter, and marks header rows with the first letter of their name.
 * A full copy taken at construction is the source for each filter pass. The visible list is then
 * refilled in place, and getItem and getView read from it. Callers filter, reset or remove items,
 * and the rows are redrawn from the visible list.
 */
package app.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.galdator.controller.R;

import banking.institution.Currency;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CurrencyAdapter extends ArrayAdapter<Currency> {
	
	LayoutInflater inflater;
	/**
	 * Holds the same list object that was passed to super, so filtering rewrites the list the base
	 * ArrayAdapter holds. allItems is a separate copy that every filter pass starts from.
	 */
	private List<Currency> filteredItems;
	private final List<Currency> allItems;
	private SparseBooleanArray selectedPositions;
	
	Handler handler = new Handler();
	
	
 
	public CurrencyAdapter(Context context, int resource, List<Currency> items) {
		super(context, resource, items);
		
		this.filteredItems = items;
		allItems = new ArrayList<>();
		allItems.addAll(items);
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		selectedPositions = new SparseBooleanArray();
	}
	
	/**
	 * charText must not be null. Matching is a case-insensitive substring test on the name under
	 * the default locale. For example, "ro" keeps "Euro" but not "Dollar", and an empty string
	 * restores every item. Header rows pass only if their own name matches.
	 */
	public void filter(String charText){
		String filterString = charText.toLowerCase(Locale.getDefault());
		
		// The list is cleared and refilled in place rather than replaced, so the reference shared
		// with the base adapter stays valid.
		filteredItems.clear();
		if(filterString.length() == 0)
			filteredItems.addAll(allItems);
		else{
			
			for(Currency c: allItems){
				if(c.getName().toLowerCase(Locale.getDefault()).contains(filterString.toLowerCase(Locale.getDefault()))){
					filteredItems.add(c);
				}
			}
			
			
		}
		
		notifyDataSetChanged();
	}
	
	@Override
	public void remove(Currency object) {
		// Removes the item only from the visible list. allItems keeps it, so the next filter or
		// resetFilter brings it back.
		filteredItems.remove(object);
		notifyDataSetChanged();
	}
	
	/**
	 * Restores the full list without calling notifyDataSetChanged. Redrawing is left to the
	 * caller.
	 */
	public void resetFilter(){
		filteredItems.clear();
		filteredItems.addAll(allItems);
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		CurrencyViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.moeda_item, null);
			
			viewHolder = new CurrencyViewHolder();
			viewHolder.nameView = (TextView) convertView.findViewById(br.com.galdator.controller.R.id.text);			
			viewHolder.letterView = (TextView) convertView.findViewById(R.id.letra);
			
			convertView.setTag(viewHolder);
		}else
			viewHolder = (CurrencyViewHolder) convertView.getTag();
		
		try{
			
			Currency item = filteredItems.get(position);
			viewHolder.nameView.setText(item.getName());
			
			// Header rows show the first character of the name. Other rows hide the letter with
			// INVISIBLE, which still reserves its space. An empty header name makes substring
			// throw, and the catch absorbs it.
			if(item.isHeader()){
				viewHolder.letterView.setText(item.getName().substring(0, 1));
				viewHolder.letterView.setVisibility(View.VISIBLE);
			}else
				viewHolder.letterView.setVisibility(View.INVISIBLE);
			
		}catch(Exception e){
			// the row is left as it is
		}
		
		return convertView;
	}
	
	@Override
	public Currency getItem(int position) {
		// Positions index the filtered list, matching the rows drawn by getView.
		return filteredItems.get(position);
	}
	
	static class CurrencyViewHolder {
		TextView nameView;
		TextView letterView;
	}
	
	public List<Currency> getFilteredItems(){
		return filteredItems;
	}
}
