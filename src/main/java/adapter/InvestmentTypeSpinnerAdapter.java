package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import br.com.galdator.controller.R;
import investment.InvestmentType;

/**
 * The investment form's type spinner: one row a type, its name in the row layout's "descricao"
 * text; the drop-down rows look the same.
 */
public class InvestmentTypeSpinnerAdapter extends ArrayAdapter<InvestmentType> {

    private final int layoutResId;

    public InvestmentTypeSpinnerAdapter(Context context, int layoutResId, List<InvestmentType> types) {
        super(context, layoutResId, types);
        this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        TextView name = row.findViewById(R.id.descricao);
        name.setText(getItem(position).getName());
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
