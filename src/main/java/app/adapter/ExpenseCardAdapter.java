/*
 * Shows expenses as cards through ExpenseCardViewHolder and tracks a multi-selection. The
 * selection is a sparse set of list positions plus a running total of the selected values. Every
 * getView hands the holder the shared selection array, the click listener, both tag data sources
 * and the three mode flags before binding. setSelected and toggleSelected update the set and the
 * total together. clearSelection replaces only the set; the total changes only through setSelected
 * and setTotalValue.
 */
package app.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import app.adapters.ExpenseCardViewHolder;
import app.data.dao.CardDataSource;
import app.data.dao.RecurrenceDataSource;
import app.database2.TagDatabase;
import app.database2.TagTransactionDatabase;
import app.model.Expense;

import br.com.galdator.controller.R;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public class ExpenseCardAdapter extends ArrayAdapter<Expense> {
    private final Context context;
    private final LayoutInflater inflater;
    private final RecurrenceDataSource repository;
    private final CardDataSource categoryRepository;
    private List<Expense> items;
    /**
     * Keys are list positions and only true is ever stored. Deselection deletes the key, so size()
     * equals the number of selected rows.
     */
    private SparseBooleanArray selected;
    private Function1<Expense, Unit> selectionListener;
    private boolean editable;
    /**
     * Running sum of getValor over selected rows. For example, selecting values 10.5 and 4 gives
     * 14.5, and deselecting the 4 brings it back to 10.5.
     */
    private double totalValue = 0;
    private int displayMode = 0;
    private int colorMode = 0;

    public ExpenseCardAdapter(Context context, List<Expense> objects, boolean editable, int displayMode, int colorMode) {
        super(context, 0, objects);
        this.context = context;
        this.items = objects;
        this.inflater = LayoutInflater.from(context);
        this.repository = TagTransactionDatabase.getInstance(context);
        this.categoryRepository = TagDatabase.getInstance(context);
        this.selected = new SparseBooleanArray();
        this.editable = editable;
        this.displayMode = displayMode;
        this.colorMode = colorMode;
    }

    @Override
    public void add(Expense object) {
        // Appends straight to the list passed to the constructor instead of calling
        // ArrayAdapter.add, then refreshes the view.
        items.add(object);
        notifyDataSetChanged();
        Toast.makeText(context, object.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void remove(Expense object) {
        items.remove(object);
        notifyDataSetChanged();
    }

    public void clearSelection() {
        this.selected = new SparseBooleanArray();
        this.notifyDataSetChanged();
    }

    /**
     * put does not check for an existing key, so selecting an already selected position adds its
     * value to the total a second time. toggleSelected reads the current state first and so avoids
     * this.
     */
    public void setSelected(int position, boolean selected) {
        if (selected) {
            this.selected.put(position, true);
            totalValue = totalValue + items.get(position).getValor().doubleValue();
        } else {
            this.selected.delete(position);
            totalValue = totalValue - items.get(position).getValor().doubleValue();
        }
        this.notifyDataSetChanged();
    }

    @NotNull
    @Override
    public View getView(int position, View convertView, @NotNull ViewGroup parent) {
        View view = convertView;
        ExpenseCardViewHolder holder;
        if (view == null) {
            // Inflated with a null parent, so the list's layout params are not applied to the
            // layout root at inflation time.
            view = inflater.inflate(R.layout.recycler_item_expense_card, null);
            holder = new ExpenseCardViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ExpenseCardViewHolder) view.getTag();
        }
        final Expense item = this.items.get(position);
        // Every value is set again on each call because a recycled holder may last have shown a
        // different position.
        holder.setItemClickListener(selectionListener);
        holder.setSelectedPosition(position);
        holder.setEtiquetaDAO(categoryRepository);
        holder.setEtiquetaTransacaoDAO(repository);
        holder.setSelectedItems(selected);
        holder.setSelected(editable);
        // The constructor's displayMode and colorMode reach the holder through setMonth and
        // setYear, in that order.
        holder.setMonth(displayMode);
        holder.setYear(colorMode);
        holder.bind(item, null);
        return view;
    }

    public int getSelectedCount() {
        return this.selected.size();
    }

    /**
     * Returns the live array. After clearSelection swaps in a new array, a reference a caller
     * already holds no longer changes.
     */
    public SparseBooleanArray getSelected() {
        return this.selected;
    }

    public double getSelectedTotal() {
        return this.totalValue;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public void setSelectionListener(Function1<Expense, Unit> selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }

    public void toggleSelected(int position) {
        // SparseBooleanArray.get returns false for an absent key, so toggling an unselected
        // position selects it.
        setSelected(position, !selected.get(position));
    }
}
