/*
 * Shows expenses offered for import as rows with a checkbox, date, value and description. Each
 * row's checked state is stored in its DespesaForm, set in bulk by checkAll and limparCheckAll and
 * per row by onCheckedChanged, and getView copies it back to the checkbox on each bind. The
 * checkbox's view id is set to its row position so the one shared listener can find the matching
 * list item. A separate position set only decides which rows get the selected background.
 */
package br.com.calleza.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.brivirix.model.DespesaForm;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.StringUtils;

import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ImportarDespesaListAdapter extends ArrayAdapter<DespesaForm> implements
        CompoundButton.OnCheckedChangeListener{

    private Context context;
    private List<DespesaForm> lista;
    LayoutInflater inflater;
    private SparseBooleanArray mSelectedItemsIds;

    ViewHolder holder;
    /**
     * Last item bound by getView, read only within that call.
     */
    DespesaForm d;
    Handler handler = new Handler();

    static class ViewHolder {
        TextView data, valor, descricao, tipo;
        CheckBox checked;
        public int position;
    }

    public ImportarDespesaListAdapter(Context context, int textViewResourceId,
                                      List<DespesaForm> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.lista = objects;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelectedItemsIds = new SparseBooleanArray();
    }

    /**
     * Marks every item checked and redraws, so each visible checkbox is set again from its item.
     */
    public void checkAll(){
        for (DespesaForm despesaForm : lista) {
            despesaForm.setChecked(true);
        }

        notifyDataSetChanged();
    }

    public void limparCheckAll(){
        for (DespesaForm despesaForm : lista) {
            despesaForm.setChecked(false);
        }

        notifyDataSetChanged();
    }

    @Override
    public void add(DespesaForm object) {
        lista.add(object);
        notifyDataSetChanged();
        Toast.makeText(context, object.toString(), Toast.LENGTH_LONG).show();
    }

    @Override
    public void remove(DespesaForm object) {
        lista.remove(object);
        notifyDataSetChanged();
    }

    public List<DespesaForm> getDespesas() {
        return lista;
    }

    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        d = lista.get(position);
        ViewHolder holder;
        Typeface specialty;
        Typeface light;
        if (view == null) {
            // Fonts are read from assets only when a new row is inflated; recycled rows keep the
            // typefaces already applied.
            specialty = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Roboto-Regular.ttf");
            light = Typeface.createFromAsset(context.getAssets(),
                    "fonts/Roboto-Light.ttf");

            view = inflater.inflate(R.layout.importar_despesa_item, null);
            holder = new ViewHolder();
            holder.valor = (TextView) view.findViewById(R.id.valor);
            holder.descricao = (TextView) view.findViewById(R.id.descricao);
            holder.tipo = (TextView) view.findViewById(R.id.tipo);
            holder.data = (TextView) view.findViewById(R.id.data);
            holder.checked = (CheckBox) view.findViewById(R.id.checked);
            holder.data.setTypeface(light);
            holder.descricao.setTypeface(specialty);
            holder.valor.setTypeface(specialty);
            holder.position = position;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The listener is attached and the id set to this position before setChecked, so any
        // change event that setChecked fires writes the same value back into this row's item, not
        // into the item a recycled checkbox showed before.
        holder.checked.setOnCheckedChangeListener(this);

        holder.checked.setId(position);

        if (lista.get(position).isChecked()){
            holder.checked.setChecked(true);

        }else{
            holder.checked.setChecked(false);
        }

        holder.data.setText(DateUtils.formatDate(d.getDespesa().getDataDaDespesa()));
        // The value is prefixed with the currency string from getMoeda and always drawn in red.
        holder.valor.setText(BaseAtividadeCompat.getMoeda() + " " + StringUtils.formatNumero(d.getDespesa().getValor()));
        holder.valor.setTextColor(view.getResources().getColor(R.color.vermelho));
        holder.descricao.setText(d.getDespesa().getDescricao());

        // Selected positions get the highlight colour; 0 is fully transparent, which clears a
        // highlight left on a recycled row.
        view.setBackgroundColor(mSelectedItemsIds.get(position) ? context
                .getResources().getColor(R.color.item_selected) : 0);

        return view;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,
                                 boolean isChecked) {

        // The button's id is the row position set in getView, so it indexes lista directly.
        if (isChecked) {
            lista.get(buttonView.getId()).setChecked(true);
        } else {
            lista.get(buttonView.getId()).setChecked(false);
        }
    }
}
