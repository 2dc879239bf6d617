/*
 * Lists expenses through ExpenseListViewHolder with multi-selection. It keeps a SparseBooleanArray
 * of selected positions and a running total of their values. getView gives each holder the shared
 * selection array, the click listener, both tag data sources and the editable flag, then binds the
 * row. getCount, getItem and getPosition read this class's own list, which setItems can replace
 * without refreshing the view. setSelected prints any exception instead of throwing it.
 */
package app.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import app.adapters.ExpenseListViewHolder;
import app.data.dao.CardDataSource;
import app.data.dao.RecurrenceDataSource;
import app.database2.TagDatabase;
import app.database2.TagTransactionDatabase;

import br.com.galdator.controller.R;
import br.com.lanvato.models.Expense;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public class TransactionListAdapter extends ArrayAdapter<Expense> {
    private final Context context;
    private final LayoutInflater inflater;
    private final RecurrenceDataSource repository;
    private final CardDataSource categoryRepository;
    private List<Expense> items;
    private SparseBooleanArray selected;
    private Function1<Expense, Unit> selectionListener;
    private boolean editable;
    /**
     * Starts at 0 by Java default and changes only through setSelected and setSelectedTotal.
     */
    private double selectedTotal;

    public TransactionListAdapter(Context context, List<Expense> objects) {
        super(context, 0, objects);
        this.context = context;
        this.items = objects;
        this.inflater = LayoutInflater.from(context);
        this.repository = TagTransactionDatabase.getInstance(context);
        this.categoryRepository = TagDatabase.getInstance(context);
        this.selected = new SparseBooleanArray();
    }

    @Override
    public void add(Expense object) {
        items.add(object);
        notifyDataSetChanged();
        Toast.makeText(context, object.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void remove(Expense object) {
        items.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Only the selection set is replaced; selectedTotal keeps its value until setSelectedTotal
     * resets it.
     */
    public void clearSelection() {
        this.selected = new SparseBooleanArray();
        this.notifyDataSetChanged();
    }

    @NotNull
    @Override
    public View getView(int position, View convertView, @NotNull ViewGroup parent) {
        View view = convertView;
        ExpenseListViewHolder holder;
        if (view == null) {
            view = inflater.inflate(R.layout.recycler_item_transaction, null);
            holder = new ExpenseListViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ExpenseListViewHolder) view.getTag();
        }
        final Expense item = this.items.get(position);
        holder.setClickListener(selectionListener);
        holder.setItemPosition(position);
        holder.setTagDao(categoryRepository);
        holder.setTagTransactionDao(repository);
        // The editable flag reaches the holder through setDateOnly.
        holder.setDateOnly(editable);
        holder.setSelectedItems(this.selected);
        holder.bind(item, null);
        return view;

    }

    public void setSelected(int position, boolean selected) {
        // put or delete runs before items.get, so a position past the end of the list changes the
        // selection but not the total. The exception is then only printed.
        try {
            if (selected) {
                this.selected.put(position, true);
                this.selectedTotal = selectedTotal + items.get(position).getValor().doubleValue();
            } else {
                this.selected.delete(position);
                this.selectedTotal = selectedTotal - items.get(position).getValor().doubleValue();
            }
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public int getSelectedCount() {
        return this.selected.size();
    }

    public SparseBooleanArray getSelected() {
        return this.selected;

    }

    public double getSelectedTotal() {
        return this.selectedTotal;
    }

    /**
     * A position that was never selected reads as false.
     */
    public boolean isSelected(int position) {
        return this.selected.get(position);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Reads from this class's list, which setItems may have replaced. ArrayAdapter methods not
     * overridden here still use the list given to the constructor.
     */
    @Override
    public Expense getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public int getPosition(Expense item) {
        // indexOf compares with equals and returns the first match, or -1 if there is none.
        return this.items.indexOf(item);
    }

    public void setSelectionListener(Function1<Expense, Unit> selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Neither refreshes the view nor clears the selection, whose keys are positions in the old
     * list.
     */
    public void setItems(List<Expense> items) {
        this.items = items;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setSelectedTotal(double selectedTotal) {
        this.selectedTotal = selectedTotal;
    }

    /**
     * Absent keys read as false, so this selects an unselected row and deselects a selected one.
     */
    public void toggleSelected(int position) {
        setSelected(position, !selected.get(position));
    }
}
