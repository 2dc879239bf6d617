/*
 * Lists saved filters. Each row shows the filter's name and a summary line built from its fields.
 * The summary joins, in order, a status label, account names, category names from the expense or
 * revenue table, tag names, and the ordering label. A custom period swaps the whole summary for a
 * date range. An overflow popup on each row either applies the filter through the fragment set by
 * setActionListener, or deletes it from the list.
 */
package app.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import br.com.galdator.controller.R;
import br.com.lanvato.models.IncomeCategory;
import br.com.lanvato.models.SavedFilter;

import app.util2.DateUtils;
import app.util2.FilterLabels;
import app.util2.StringUtils;

import app.repository.FilterDao;

import app.database2.CapitalSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.database2.RevenueTypeDao;
import app.database2.TagDatabase;

import app.model.Account;
import app.model.Category;
import app.model.SyncEntity;
import app.model.Tag;

import budget.SavedFiltersFragment;

import java.util.List;

public class SavedFilterAdapter extends BaseAdapter {

    private final Context context;
    private List<SavedFilter> items;
    /**
     * Null until setActionListener is called. Until then the Apply menu entry does nothing.
     */
    private SavedFiltersFragment actionListener;
    private final LayoutInflater inflater;

    static class SavedFilterViewHolder {
        TextView nameView;
        TextView detailsView;
        ImageView overflowButton;
    }

    public SavedFilterAdapter(Context context, List<SavedFilter> items){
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SavedFilterViewHolder holder;
        // Declared final so the overflow click listener below captures this row's own filter.
        final SavedFilter filter = items.get(position);
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_filtro_salvo, null);
            holder = new SavedFilterViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.textNome);
            holder.overflowButton = (ImageView) convertView.findViewById(R.id.overflow);
            holder.detailsView = (TextView) convertView.findViewById(R.id.textDetalhes);
            convertView.setTag(holder);
        } else
            holder = (SavedFilterViewHolder) convertView.getTag();


        holder.nameView.setText(filter.getNome());
        String text = "";
        int situacao = 0;
        // A null or non-numeric situacao makes parseInt throw. The trace is printed, the value
        // stays 0, and no status label is added.
        try{
            situacao = Integer.parseInt(filter.getSituacao());
        }catch (Exception e){
            e.printStackTrace();
        }

        // 1 adds the confirmed label and 2 the outstanding label. Any other value adds nothing.
        if(situacao == 1)
            text += FilterLabels.confirmedLabel;
        else if(situacao == 2)
            text += FilterLabels.outstandingLabel;

        if(filter.getCapital() != null) {

            // Each id parsed from the capital field is resolved to an account, and its name is
            // appended. Every block below adds ", " only when text is already non-empty, so the
            // summary never starts with a comma.
            final List<SyncEntity> capitalList = StringUtils.parseIdList(filter.getCapital());
            for (SyncEntity syncEntity : capitalList) {
                Account account = CapitalSqliteRepository.getInstance(context).getByIndex(syncEntity.getId());
                if(!text.equals(""))
                    text += ", ";
                text += account.getNome();
            }
        }

        // tipo chooses the category table. 1 reads expense types, 2 (the next block) reads revenue
        // types, and any other tipo lists no categories.
        if(filter.getCategoria() != null && filter.getTipo() == 1){
            final List<SyncEntity> categorias = StringUtils.parseIdList(filter.getCategoria());
            for (SyncEntity syncEntity : categorias) {
                Category item = ExpenseTypeDao.getInstance(context).findByIdOrNull(syncEntity.getId());
                if(!text.equals(""))
                    text += ", ";
                text += item.getNome();
            }
        }

        if(filter.getCategoria() != null && filter.getTipo() == 2){
            final List<SyncEntity> categorias = StringUtils.parseIdList(filter.getCategoria());
            for (SyncEntity syncEntity : categorias) {
                IncomeCategory item = RevenueTypeDao.getInstance(context).findByIdOrNull(syncEntity.getId());
                if(!text.equals(""))
                    text += ", ";
                text += item.getNome();
            }
        }

        if(filter.getEtiquetas() != null){
            final List<SyncEntity> etiquetas = StringUtils.parseIdList(filter.getEtiquetas());
            for (SyncEntity syncEntity : etiquetas) {
               Tag item = TagDatabase.getInstance(context).findById(syncEntity.getId());
                if(!text.equals(""))
                    text += ", ";
                text += item.getNome();
            }
        }

        if(!text.equals(""))
            text += ", ";
        // The ordering label is always appended last, taken from the orderby array at index
        // getOrdenar. For example, situacao 2, one tag "Trip" and ordenar 1 give "outstanding
        // label, Trip, orderby[1]".
        text += context.getResources().getStringArray(R.array.orderby)[filter.getOrdenar()];

        if(filter.getPersonalizado() == 1){
            // A custom period replaces the summary with the date range
            text.equals("");
            text = DateUtils.formatLocalized(filter.getDataDe()) + " - " + DateUtils.formatLocalized(filter.getDataAte());
        }
        holder.detailsView.setText(text);
        // A new listener is set on every bind, so a recycled row's button acts on the filter it
        // currently shows.
        holder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    showPopupMenu(v, filter);
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
        });
        return convertView;
    }

    private void showPopupMenu(View view, final SavedFilter filter) {
        final PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_delete_aplicar, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.menu_aplicar:
                        if(actionListener != null)
                            actionListener.applyFilter(filter);
                        break;
                    case R.id.menu_delete:
                        // Delete calls FilterDao.markAsSynced on the filter, then removes it from
                        // the in-memory list and redraws. The list removal is by equality.
                        FilterDao.getInstance(context).markAsSynced(filter);
                        items.remove(filter);
                        notifyDataSetChanged();
                        break;
                }
                // Returns true for any menu item, so the click counts as handled even for ids not
                // matched above.
                return true;
            }
        });
        popupMenu.show();
    }

    public void setActionListener(SavedFiltersFragment fragment){
        this.actionListener = fragment;
    }


    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        // Skips null observers instead of passing them to the base class, whose observable rejects
        // null with an exception.
        if(observer != null)
            super.unregisterDataSetObserver(observer);
    }
}
