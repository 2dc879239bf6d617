/*
 * Handles a tap on a row of the account list opened by AccountPickerClickListener. The tapped name
 * becomes the fragment's account filter, and the filter form replaces the list again.
 */
package budget;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class AccountItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent,
                            View view,
                            int position,
                            long id) {
        picker.filterButton.setVisibility(View.VISIBLE);
        // position indexes the same list that backs the adapter, so row 0 gives the 'all' label.
        picker.fragment.contaFilter = items.get(position);
        picker.selectedView.setText(picker.fragment.contaFilter);
        picker.filtersLayout.setVisibility(View.VISIBLE);
        picker.listView.setVisibility(View.GONE);
        picker.fragment.activity.optionsListVisible = false;

    }

    AccountItemClickListener(AccountPickerClickListener picker, List<String> accounts) {
        this.picker = picker;
        this.items = accounts;
    }

    final AccountPickerClickListener picker;
    final List<String> items;

}
