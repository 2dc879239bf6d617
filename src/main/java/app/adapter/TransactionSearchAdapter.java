/*
 * Searches a list of Movement records and shows only the matches. allItems is a full copy of the
 * data; items is the visible list and is the same list ArrayAdapter holds until setTransactions
 * replaces it. filter starts an AsyncTask whose background step matches the query against
 * description, details or formatted amount, ignoring case and accents, and builds income and
 * expense summaries. Its onPostExecute, on the main thread, copies the matches into items,
 * refreshes the list and calls refreshContent on the host search activity. getView binds each
 * match through TransactionSearchViewHolder using the display flags set by the setters.
 */
package app.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import app.adapters.TransactionSearchViewHolder;
import app.settings.AppSettings;
import app.util2.StringUtils;

import br.com.galdator.controller.R;
import br.com.lanvato.models.Movement;
import br.com.lanvato.views.activities.PesquisarAtividade;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public class TransactionSearchAdapter extends ArrayAdapter<Movement> {
    private final Context context;
    private final LayoutInflater inflater;
    private List<Movement> items;
    /**
     * A separate copy, so filtering can clear items without losing the full set. filter always
     * searches this copy, never items.
     */
    private List<Movement> allItems;
    private Function1<Movement, Unit> itemClickListener;
    /**
     * Set by the background step of filter and read through the getters. Each is null unless more
     * than one match of its kind was found.
     */
    private String expenseSummary;
    private String incomeSummary;
    private boolean expanded = false;
    private boolean compactMode;
    private boolean selectable;

    public TransactionSearchAdapter(Context context, List<Movement> objects) {
        super(context, 0, objects);
        this.context = context;
        this.items = objects;
        this.allItems = new ArrayList<>();
        this.allItems.addAll(objects);
        this.inflater = LayoutInflater.from(context);
    }
    /**
     * The context must be a PesquisarAtividade, because onPostExecute casts it. A blank query
     * finds nothing, so the list is emptied rather than showing all items.
     */
    public void filter(final String charText) {
        AsyncTask infiltrar = new AsyncTask() {
            // Matches are collected here off the main thread and copied into items in onPostExecute.
            private final List<Movement> found = new ArrayList<>();

            @Override
            protected Object doInBackground(Object[] objects) {

                // Both sides are lower-cased with the default locale and stripped of accents. For
                // example, the description "Café Centro" becomes "cafe centro", which contains the
                // query " CAFE " once it is trimmed to "cafe".
                String charText2 = charText.trim().toLowerCase(Locale.getDefault());
                found.clear();
                double totalReceita = 0;
                double totalDespesa = 0;
                int countDespesa = 0;
                int countReceita = 0;

                if (charText2.length() == 0) {

                    found.clear();
                } else {
                    // Fields are checked in order: description, then details, then amount. The
                    // else chain adds and counts an item only once, even if several fields match.
                    for (Iterator arrayIterator = allItems.iterator(); arrayIterator.hasNext(); ) {
                        Movement item = (Movement) arrayIterator.next();

                        if (normalize(item.getDescricao()).trim().toLowerCase(Locale.getDefault()).contains(normalize(charText2))) {
                            found.add(item);
                            // Type 2 counts as income; every other type is counted as an expense.
                            if(item.getTipo() == 2){
                                countReceita++;
                                totalReceita = totalReceita + item.getValor().doubleValue();
                            }else{
                                countDespesa++;
                                totalDespesa = totalDespesa + item.getValor().doubleValue();
                            }
                        } else {
                            if (normalize(item.getDetalhes()).trim().toLowerCase(Locale.getDefault()).contains(normalize(charText2))) {
                                found.add(item);
                                if(item.getTipo() == 2){
                                    countReceita++;
                                    totalReceita = totalReceita + item.getValor().doubleValue();
                                }else{
                                    countDespesa++;
                                    totalDespesa = totalDespesa + item.getValor().doubleValue();
                                }

                            } else {
                                // The amount is matched as the string from
                                // StringUtils.formatAmount, so a numeric query must follow that
                                // format.
                                if (normalize(StringUtils.formatAmount(item.getValor())).trim().toLowerCase(Locale.getDefault()).contains(normalize(charText2))) {
                                    found.add(item);

                                    if(item.getTipo() == 2){
                                        countReceita++;
                                        totalReceita = totalReceita + item.getValor().doubleValue();
                                    }else{
                                        countDespesa++;
                                        totalDespesa = totalDespesa + item.getValor().doubleValue();
                                    }
                                }
                            }

                        }

                    }
                }

                // For example, 3 matching expenses totalling 45.5 give "(3) ", the expense label,
                // " - ", the currency and 45.5 as formatted by StringUtils.formatNumber. A single
                // match leaves the summary null.
                if(countDespesa > 1) {
                    expenseSummary = "(" + countDespesa + ") " + context.getString(R.string.menu_despesa) + " - " + AppSettings.getCurrency() + StringUtils.formatNumber(totalDespesa);
                }else{
                    expenseSummary = null;
                }

                if(countReceita > 1) {
                    incomeSummary = "(" + countReceita + ") " + context.getString(R.string.menu_receita) + " - " + AppSettings.getCurrency() + StringUtils.formatNumber(totalReceita);
                }else{
                    incomeSummary = null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                // items is cleared and refilled in place rather than reassigned, so any list
                // sharing that reference shows the matches.
                items.clear();
                items.addAll(found);

                notifyDataSetChanged();
                ((PesquisarAtividade) context).refreshContent(charText);
            }
        };
        // Each call starts a new task, and each finished task replaces the visible list with its
        // own matches.
        infiltrar.execute();
    }

    @NotNull
    @Override
    public View getView(int position, View convertView, @NotNull ViewGroup parent) {
        View view = convertView;
        TransactionSearchViewHolder holder;
        if (convertView == null) {
            // Inflated with the parent for layout params but not attached, because the ListView
            // adds the row itself.
            view = inflater.inflate(R.layout.recycler_item_transaction, parent, false);
            holder = new TransactionSearchViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (TransactionSearchViewHolder) view.getTag();
        }
        final Movement item = this.items.get(position);
        holder.setClickListener(itemClickListener);
        holder.setCompact(compactMode);
        holder.setHideBalance(selectable);
        // The row's position reaches the holder through setFilter.
        holder.setFilter(position);
        holder.setShowDate(expanded);
        holder.bind(item, null);
        return view;
    }

    /**
     * items now refers to the caller's list, so a later filter clears and refills that list.
     * Nothing here refreshes the view, and ArrayAdapter keeps the list it was constructed with.
     */
    public void setTransactions(List<Movement> transactions) {
        this.items = transactions;
        this.allItems = new ArrayList<>();
        this.allItems.addAll(this.items);
    }

    // Strips accents so that searches ignore diacritics
    private static String normalize(String input)
    {
        // A null field passes through as null.
        if(input == null)
            return null;
       // NFD splits an accented letter into its base letter plus a combining mark, and the pattern
       // removes the marks, so "ã" becomes "a".
       return Normalizer
                .normalize(input, Normalizer.Form.NFD)
                .replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }
    @Override
    public int getCount() {
        return this.items.size();
    }

    /**
     * Returns the live list that filter refills, not a copy.
     */
    public List<Movement> getFilteredItems() {
        return this.items;
    }

    public String getExpenseSummary() {
        return expenseSummary;
    }

    public String getIncomeSummary() {
        return incomeSummary;
    }

    public void setItemClickListener(Function1<Movement, Unit> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setCompact(boolean compactMode) {
        this.compactMode = compactMode;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }
}
