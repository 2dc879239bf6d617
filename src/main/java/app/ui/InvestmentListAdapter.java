/*
 * Plain list adapter over investments, showing each one's name, type name and total prefixed by
 * the app's currency setting; item ids are simply positions.
 */
package app.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import br.com.galdator.controller.R;

import app.settings.AppSettings;
import app.util2.StringUtils;

import investment.Investment;

import java.util.List;

public class InvestmentListAdapter extends BaseAdapter {

    private final List<Investment> investments;
    private final Activity activity;

    public InvestmentListAdapter(Activity context, List<Investment> investments) {
        this.activity = context;
        this.investments = investments;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Recycled rows are reused, but the three child views are looked up again on every call.
        if (view == null) {
            view = LayoutInflater.from(this.activity).inflate(R.layout.my_investment_layout, parent, false);
        }

        TextView nameView = view.findViewById(R.id.investiment);
        TextView typeView = view.findViewById(R.id.type);
        TextView valueView = view.findViewById(R.id.value);

        Investment item = investments.get(position);
        String currency = AppSettings.getCurrency();
        // The currency string is joined directly to formatNumber's output with no separator. It is
        // read on each bind, so a changed setting shows on the next redraw.
        String total = currency + StringUtils.formatNumber(item.getTotal());
        nameView.setText(item.getName());
        valueView.setText(total);
        typeView.setText(item.getInvestmentType().getName());

        return view;
    }

    @Override
    public int getCount() {
        return investments.size();
    }

    @Override
    public Object getItem(int i) {
        return investments.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }
}
