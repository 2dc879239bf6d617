/*
 * Handles a tap in the ordering list. Besides the label, it keeps the tapped position in
 * orderIndex and then brings back the filter form.
 */
package budget;

import android.view.View;
import android.widget.AdapterView;

class OrderItemClickListener implements AdapterView.OnItemClickListener {

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        picker.filterButton.setVisibility(View.VISIBLE);
        picker.fragment.ordenaFilter = items[position];
        picker.selectedView.setText(picker.fragment.ordenaFilter);
        // The position is kept as well as the text because a saved filter stores the ordering as
        // this index.
        picker.fragment.orderIndex = position;
        picker.filtersLayout.setVisibility(View.VISIBLE);
        picker.listView.setVisibility(View.GONE);
        picker.fragment.activity.optionsListVisible = false;

    }

    OrderItemClickListener(OrderPickerClickListener picker, String[] strings) {
        this.picker = picker;
        this.items = strings;
    }

    final OrderPickerClickListener picker;
    final String[] items;

}
