/*
 * Opens the account choice in the fragment's shared list view. It hides the filter form and
 * button, lists an 'all' entry followed by the account names, and attaches an
 * AccountItemClickListener that records the pick and reverses these visibility changes. Setting
 * optionsListVisible lets the back icon close the list instead of the screen.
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

class AccountPickerClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        fragment.activity.optionsListVisible = true;
        filterButton.setVisibility(View.GONE);
        List<String> accounts = new ArrayList<String>();
        // The 'all' label goes first, so it sits at position 0 and the account names start at
        // position 1.
        accounts.add(FilterLabels.allLabel);
        accounts.addAll(fragment.accountRepository.getCategoryNames());

        ArrayAdapter dataAdapter = new ArrayAdapter<String>(fragment.getActivity(),
                android.R.layout.simple_list_item_1, accounts);
        listView.setAdapter(dataAdapter);

        filtersLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);


        // The same list object is handed on so the item listener maps a tapped position to the
        // exact string shown.
        listView.setOnItemClickListener(new AccountItemClickListener(this, accounts));

    }

    AccountPickerClickListener(TransactionFilterFragment fragment, Button buttonFiltrar,
                                ListView list, LinearLayout layoutFiltros,
                                TextView tContaSelecionada) {
        this.fragment = fragment;
        this.filterButton = buttonFiltrar;
        this.listView = list;
        this.filtersLayout = layoutFiltros;
        this.selectedView = tContaSelecionada;
    }

    final TransactionFilterFragment fragment;
    final Button filterButton;
    final ListView listView;
    final LinearLayout filtersLayout;
    final TextView selectedView;

}
