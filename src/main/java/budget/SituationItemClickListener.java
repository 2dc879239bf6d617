/*
 * Handles a tap in the situation list. The tapped string is stored as the fragment's
 * situacaoFilter and shown in the picker's text view, then the list is hidden and the filter form
 * and button come back.
 */
package budget;

import android.view.View;
import android.widget.AdapterView;

class SituationItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        picker.filterButton.setVisibility(View.VISIBLE);
        picker.fragment.situacaoFilter = items[position];
        picker.selectedView.setText(picker.fragment.situacaoFilter);
        picker.filtersLayout.setVisibility(View.VISIBLE);
        picker.listView.setVisibility(View.GONE);
        picker.fragment.activity.optionsListVisible = false;

    }

    SituationItemClickListener(SituationPickerClickListener picker, String[] strings) {
        this.picker = picker;
        this.items = strings;
    }

    final SituationPickerClickListener picker;
    final String[] items;

}
