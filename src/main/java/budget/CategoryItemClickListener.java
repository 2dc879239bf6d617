/*
 * Handles a tap on a row of the category list opened by CategoryPickerClickListener. The tapped
 * label becomes the fragment's category filter and appears in the picker's text view, and the
 * filter form then replaces the list.
 */
package budget;

import android.view.View;
import android.widget.AdapterView;

import java.util.List;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        picker.filterButton.setVisibility(View.VISIBLE);
        picker.fragment.categoriaFilter = items.get(position);
        picker.selectedView.setText(picker.fragment.categoriaFilter);
        picker.filtersLayout.setVisibility(View.VISIBLE);
        picker.listView.setVisibility(View.GONE);
        picker.fragment.activity.optionsListVisible = false;
    }

    CategoryItemClickListener(CategoryPickerClickListener picker, List<String> labels) {
        this.picker = picker;
        this.items = labels;
    }

    final CategoryPickerClickListener picker;
    final List<String> items;

}
