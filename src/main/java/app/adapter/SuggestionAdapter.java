package app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.database2.IncomeDao;
import app.database2.TagTransactionDatabase;
import app.model.Reminder;
import app.settings.AppSettings;
import app.state.ColorPalette;
import app.util2.StringUtils;

import br.com.galdator.controller.R;
import br.com.lanvato.models.Receita;
import br.com.lanvato.views.activities.ListaTransacaoAtividade;
import br.com.lanvato.views.activities.MainActivity;

import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;

/**
 * Lists income suggestions. Each row's save button records the suggestion as a new income dated
 * now.
 */
public class SuggestionAdapter extends ArrayAdapter<Receita> {
    private final Context context;
    private final LayoutInflater inflater;
    private List<Receita> items;

    public SuggestionAdapter(Context context, List<Receita> objects) {
        super(context, 0, objects);
        this.context = context;
        this.items = objects;
        this.inflater = LayoutInflater.from(context);
    }

    @NotNull
    @Override
    public View getView(int position, View convertView, @NotNull ViewGroup parent) {
        View view = convertView;
        SuggestionHolder holder;
        if (convertView == null) {
            view = inflater.inflate(R.layout.despesa_sugestao_item, parent, false);
            holder = new SuggestionHolder();
            holder.valueView = view.findViewById(R.id.valor);
            holder.descriptionView = view.findViewById(R.id.descricao);
            holder.typeView = view.findViewById(R.id.tipo);
            holder.saveButton = view.findViewById(R.id.salvar);
            view.setTag(holder);
        } else {
            holder = (SuggestionHolder) view.getTag();
        }
        final Receita item = this.items.get(position);
        holder.position = position;
        // The badge shows the income type's short code on a circle in the type's palette colour.
        Bitmap bitmap = ColorPalette.createCircleBitmap(ColorPalette.getPaletteColor(item.getTipoReceita().getCor(), this.context));
        holder.typeView.setText(item.getTipoReceita().getSigla());
        holder.typeView.setBackground(new BitmapDrawable(this.context.getResources(), bitmap));
        holder.valueView.setText(AppSettings.getCurrency() + StringUtils.formatAmount(item.getValor()));
        holder.valueView.setTextColor(view.getResources().getColor(R.color.verde));
        holder.descriptionView.setText(item.getDescricao());
        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save the suggestion as a new income and copy its tags to it
                final int originalId = item.getId();
                final List<Reminder> etiquetas = TagTransactionDatabase.getInstance(context).findByTransaction(item.getId(), 1);
                // The tags above were loaded with the original id. Resetting id, web id, sync flag
                // and unique id makes the insert a new, unsynced record. The item is changed in
                // place, so this list entry now holds the new income's fields, but its id is put
                // back after the insert so that a second save finds the tags again.
                item.setId(0);
                item.setDataReceita(new Date());
                item.setFavorita(0);
                item.setSincronizado(0);
                item.setUniqueId(UUID.randomUUID().toString());
                item.setIdWeb(0);
                IncomeDao.getInstance(context).insert(item);
                item.setId(originalId);
                // Each copied tag gets the new income's id through setMes (countAll gives the
                // highest id) and is stored with the new income's date as a new, unsynced link.
                int id = IncomeDao.getInstance(context).countAll();
                for (Reminder etiquetaItem : etiquetas) {
                    etiquetaItem.setMes(id);
                    etiquetaItem.setData(item.getDataReceita());
                    etiquetaItem.setSincronizado(0);
                    etiquetaItem.setIdWeb(0);
                    etiquetaItem.setUniqueId(null);
                    TagTransactionDatabase.getInstance(context).addItem(etiquetaItem);
                }
                // Only these two hosts get feedback; from any other context the income is saved
                // silently.
                if (context instanceof MainActivity) {
                    ((MainActivity) context).showToastText(context, context.getString(R.string.receita_cadastrada_sucesso));
                    ((MainActivity) context).updateLoading(false);
                }
                if (context instanceof ListaTransacaoAtividade) {
                    ListaTransacaoAtividade activity = (ListaTransacaoAtividade) context;
                    activity.showToastText(context, context.getString(R.string.receita_cadastrada_sucesso));
                    if (activity.getDrawerLayout() != null && activity.getDrawerLayout().isDrawerOpen(5)) {
                        activity.getDrawerLayout().closeDrawer(5);
                    }
                    // The list reloads whether or not the drawer call happened.
                    activity.reloadTransactions();
                }
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public View getDropDownView(int position, View convertView, @NotNull ViewGroup parent) {
        // The drop-down uses the same row layout, save button included.
        return this.getView(position, convertView, parent);
    }

    static class SuggestionHolder {
        TextView valueView;
        TextView descriptionView;
        TextView typeView;
        ImageView saveButton;
        public int position;
    }
}
