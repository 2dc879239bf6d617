/*
 * Opens the situation choice. It hides the filter form and button, fills the fragment's shared
 * list view from the filtro_situacao_despesa string array, and attaches a
 * SituationItemClickListener that keeps the same array to resolve a tapped position.
 * optionsListVisible tells the back icon to return to the form.
 */
package budget;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.galdator.controller.R;

class SituationPickerClickListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        fragment.activity.optionsListVisible = true;
        filterButton.setVisibility(View.GONE);

        // Unlike the category and account pickers, these entries come straight from a resource
        // with no 'all' label added, so position 0 is the array's first item.
        String[] strings = fragment.getResources()
                .getStringArray(R.array.filtro_situacao_despesa);
        ArrayAdapter dataAdapter = new ArrayAdapter<String>(fragment.getActivity(),
                android.R.layout.simple_list_item_1, strings);
        listView.setAdapter(dataAdapter);

        filtersLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener(new SituationItemClickListener(this, strings));
    }

    SituationPickerClickListener(TransactionFilterFragment fragment, Button buttonFiltrar,
                                 ListView list, LinearLayout layoutFiltros,
                                 TextView tSituacaoSelecionada) {
        this.fragment = fragment;
        this.filterButton = buttonFiltrar;
        this.listView = list;
        this.filtersLayout = layoutFiltros;
        this.selectedView = tSituacaoSelecionada;
    }

    final TransactionFilterFragment fragment;
    final Button filterButton;
    final ListView listView;
    final LinearLayout filtersLayout;
    final TextView selectedView;

}
