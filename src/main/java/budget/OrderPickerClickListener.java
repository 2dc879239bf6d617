/*
 * Opens the ordering choice. It hides the filter form and button, fills the fragment's shared list
 * view from the orderby string array, and attaches an OrderItemClickListener that holds that same
 * array. optionsListVisible is set so the back icon returns to the form.
 */
package budget;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.galdator.controller.R;

class OrderPickerClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {

        filterButton.setVisibility(View.GONE);
        fragment.activity.optionsListVisible = true;
        // The array is read on each click, and its order must match the indexes kept in orderIndex
        // and activity.defaultFilter, which setupViews uses to pick the shown label.
        String[] strings = fragment.getResources().getStringArray(R.array.orderby);
        ArrayAdapter dataAdapter = new ArrayAdapter<String>(fragment.getActivity(),
                android.R.layout.simple_list_item_1, strings);
        listView.setAdapter(dataAdapter);

        filtersLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);


        listView.setOnItemClickListener(new OrderItemClickListener(this, strings));

    }

    OrderPickerClickListener(TransactionFilterFragment fragment, Button buttonFiltrar, ListView list,
                             LinearLayout layoutFiltros, TextView tOrdenarSelecionada) {
        this.fragment = fragment;
        this.filterButton = buttonFiltrar;
        this.listView = list;
        this.filtersLayout = layoutFiltros;
        this.selectedView = tOrdenarSelecionada;
    }

    final TransactionFilterFragment fragment;
    final Button filterButton;
    final ListView listView;
    final LinearLayout filtersLayout;
    final TextView selectedView;

}
