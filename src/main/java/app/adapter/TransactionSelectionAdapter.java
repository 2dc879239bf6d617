/*
 * Lists Receita items in rows that can be selected, and keeps a running total of the selected
 * values. Selection lives in a SparseBooleanArray keyed by list position. That array is handed to
 * each row holder together with the tag DAOs, the click listener and the mode flag.
 * setItemSelected and toggleItem update the selection and the total together, then redraw the
 * list.
 */
package app.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.models.Receita;

import app.adapters.IncomeListViewHolder;
import app.data.dao.CardDataSource;
import app.data.dao.RecurrenceDataSource;
import app.database2.TagDatabase;
import app.database2.TagTransactionDatabase;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public class TransactionSelectionAdapter extends ArrayAdapter<Receita> {

    private final Context context;
    private final LayoutInflater inflater;
    private final CardDataSource tagRepository;
    private final RecurrenceDataSource dataRepository;
    /**
     * Starts as the list given to super. setItems replaces only this field, and getCount and
     * getView read from this field.
     */
    private List<Receita> items;
    /**
     * The sum of valor over the selected positions, kept up to date step by step by
     * setItemSelected rather than recomputed.
     */
    private double totalValue;
    /**
     * Keys are list positions, not items.
     */
    private SparseBooleanArray selectedItems;
    private Function1<Receita, Unit> selectionListener;
    private boolean selectionMode;


    public TransactionSelectionAdapter(Context context, List<Receita> items) {
        super(context, 0, items);
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.selectedItems = new SparseBooleanArray();
        this.dataRepository = TagTransactionDatabase.getInstance(context);
        this.tagRepository = TagDatabase.getInstance(context);
    }


    @Override
    public void add(Receita object) {
        this.items.add(object);
        
        notifyDataSetChanged();
        // Besides appending, add shows a long toast with the object's toString.
        Toast.makeText(this.context, object.toString(), Toast.LENGTH_LONG).show();

    }


    @Override
    public void remove(Receita object) {
        this.items.remove(object);
        
        notifyDataSetChanged();
    }

    public void clearSelection() {
    	// Installs a new empty array and leaves totalValue unchanged; setTotalValue sets it
    	// separately. Holders get the new array on their next bind.
    	this.selectedItems = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    @NotNull
    @Override
    public View getView(int position, View convertView, @NotNull ViewGroup parent) {
        IncomeListViewHolder viewHolder;
        
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.recycler_item_transaction, null);
            
            viewHolder = new IncomeListViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (IncomeListViewHolder) convertView.getTag();

        final Receita item = items.get(position);
     
        viewHolder.setOnItemClick(this.selectionListener);
        viewHolder.setItemPosition(position);
        viewHolder.setEtiquetaDAO(this.tagRepository);
        viewHolder.setEtiquetaTransacaoDAO(this.dataRepository);
        viewHolder.setSimpleDate(this.selectionMode);
        // Passes the selection array by reference, so the holder sees the adapter's current
        // selection state.
        viewHolder.setSelectedItems(this.selectedItems);
        
        viewHolder.bind(item, null);

        return convertView;
    }
    
    /**
     * For example, selecting items worth 10.0 and 2.5 gives a total of 12.5, and deselecting the
     * first leaves 2.5. Selecting an already selected position adds its value again, while
     * toggleItem flips the current state. Exceptions are caught and printed.
     */
    public void setItemSelected(int position, boolean selected){
        try{

        	if(selected){
	        	this.selectedItems.put(position, true);
	        	this.totalValue += this.items.get(position).getValor().doubleValue();
        	}else{
        		this.selectedItems.delete(position);
        		this.totalValue -= this.items.get(position).getValor().doubleValue();
        	}
        	
        	
        	notifyDataSetChanged();

        }catch (Exception e){
            e.printStackTrace();
        }

    }
    
    public void toggleItem(int position){
    	setItemSelected(position, !this.selectedItems.get(position));
    }
    
    public int getSelectedCount(){
    	// Deselecting deletes the key, so the size equals the number of selected positions.
    	return this.selectedItems.size();
    }
    
    public SparseBooleanArray getSelectedItems(){
    	return this.selectedItems;
    }
    
    public double getTotalValue(){
    	return this.totalValue;
    }

    public boolean isItemSelected(int position){
        // A position with no entry reads as false.
        return selectedItems.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Sets the item click listener handed to each view holder
     * @param runnable item click listener
     */
    public void setSelectionListener(Function1<Receita, Unit> runnable) {
        this.selectionListener = runnable;
    }

    public void setItems(List<Receita> list) {
        // Doesn't notify, so the caller redraws the list.
        this.items = list;
    }

    public void setSelectionMode(boolean simple) {
        this.selectionMode = simple;
    }

    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }
}
