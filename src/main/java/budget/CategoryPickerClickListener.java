/*
 * Opens the category choice in the fragment's shared list view. It hides the filter form and
 * button, builds the 'all' label plus the category names for the activity's transaction type, and
 * installs a CategoryItemClickListener that stores the chosen label. Marking optionsListVisible
 * lets the back icon close the list rather than the screen.
 */
package budget;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.util2.FilterLabels;

import java.util.ArrayList;
import java.util.List;

class CategoryPickerClickListener implements View.OnClickListener {
    final TransactionFilterFragment fragment;

    /*------------------------------------*/
    /*				Categoria			  */
    /*------------------------------------*/
    @Override
    public void onClick(View v) {
        fragment.activity.optionsListVisible = true;
        filterButton.setVisibility(View.GONE);
        List<String> labels;
        labels = new ArrayList<>();
        // Type 1 reads names from categoryRepository and type 2 from expenseCategoryRepository.
        // For any other type labels stays empty, so the list shows no rows.
        if (fragment.activity.transactionType == 1) {
            labels.add(FilterLabels.allLabel);
            labels.addAll(fragment.categoryRepository.findNames(false));
        } else if (fragment.activity.transactionType == 2) {
            labels.add(FilterLabels.allLabel);
            labels.addAll(fragment.expenseCategoryRepository.findNames(false));
        }

        ArrayAdapter dataAdapter = new ArrayAdapter<String>(fragment.getActivity(),
                android.R.layout.simple_list_item_1, labels);
        listView.setAdapter(dataAdapter);

        filtersLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);


        // labels is shared with the item listener so a tapped position maps back to the string on
        // screen.
        listView.setOnItemClickListener(new CategoryItemClickListener(this, labels));

    }

    CategoryPickerClickListener(TransactionFilterFragment fragment, Button buttonFiltrar,
                                ListView list, LinearLayout layoutFiltros,
                                TextView tCategoriaSelecionada) {
        this.fragment = fragment;
        this.filterButton = buttonFiltrar;
        this.listView = list;
        this.filtersLayout = layoutFiltros;
        this.selectedView = tCategoriaSelecionada;
    }

    final Button filterButton;
    final ListView listView;
    final LinearLayout filtersLayout;
    final TextView selectedView;

}
