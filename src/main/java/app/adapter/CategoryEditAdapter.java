/*
 * Shows an editable list of categories in which each item may be a Category or an IncomeCategory,
 * both read through the same four getters. getView inflates a new row or reuses an old one, and
 * hands the item at that position to a holder. The holder fills in the name, a swatch tinted with
 * the palette colour, an optional icon and a sub-category marker. The holder is stored as the
 * row's tag, so a reused row skips the view lookups.
 */
package app.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import app.model.Category;
import app.state.ColorPalette;
import br.com.galdator.controller.R;
import br.com.lanvato.models.IncomeCategory;
import app.util2.CardFlagIcons;

import java.util.ArrayList;

public class CategoryEditAdapter extends ArrayAdapter<Object> {

  /**
   * Caches the row's four child views, which are looked up once for each inflated row.
   */
  class CategoryEditHolder {

    private final TextView nameView;
    private final View colorView;
    private final ImageView iconView;
    private final ImageView subCategoryIcon;

    public CategoryEditHolder(View itemView) {
      nameView = itemView.findViewById(R.id.descricao);
      colorView = itemView.findViewById(R.id.color);
      subCategoryIcon = itemView.findViewById(R.id.subcategoriaIcon);
      iconView = itemView.findViewById(R.id.icone);
    }

    /**
     * An item of any other type, or null, matches neither branch and is shown with an empty name,
     * colour 0, no icon and as top-level.
     */
    public void bind(Object lanvatoModel) {
      String name = "";
      int color = 0;
      int icon = 0;
      boolean isSubCategory = false;

      if (lanvatoModel instanceof Category) {
        final Category category = (Category) lanvatoModel;
        name = category.getNome();
        color = category.getCor();
        icon = category.getIcon();
        isSubCategory = category.isSubCategoria();
      } else if (lanvatoModel instanceof IncomeCategory) {
        final IncomeCategory category = (IncomeCategory) lanvatoModel;
        name = category.getNome();
        color = category.getCor();
        icon = category.getIcon();
        isSubCategory = category.isSubCategoria();
      }

      nameView.setText(name);

      ViewCompat.setBackgroundTintList(colorView, ColorStateList
          .valueOf(ColorPalette.getPaletteColor(color, getContext())));

      // An icon value of 0 or below means no icon. A positive value is mapped to a drawable
      // resource through CardFlagIcons.
      if (icon > 0) {
        iconView.setImageResource(CardFlagIcons.getIconResId(getContext(), icon));
        iconView.setVisibility(View.VISIBLE);
      } else {
        iconView.setVisibility(View.GONE);
      }

      // This block runs last, so its visibility settings replace those set by the icon check.
      // Sub-categories show only the sub-category marker. Top-level ones show the icon, if any,
      // and the color swatch.
      if (isSubCategory) {
        iconView.setVisibility(View.GONE);
        colorView.setVisibility(View.GONE);
        subCategoryIcon.setVisibility(View.VISIBLE);
      } else {
        iconView.setVisibility(icon > 0 ? View.VISIBLE : View.GONE);
        colorView.setVisibility(View.VISIBLE);
        subCategoryIcon.setVisibility(View.GONE);
      }
    }

  }

  private final LayoutInflater inflater;

  /**
   * getView inflates its own layout, so it never uses the layout id 0 given to the superclass.
   */
  public CategoryEditAdapter(Context context, ArrayList<Object> lanvatoModels) {
    super(context, 0, lanvatoModels);
    inflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    CategoryEditHolder holder;

    // A null convertView means there is no row to recycle. Otherwise its tag is the holder
    // attached when that row was first inflated.
    if (convertView == null) {
      convertView = inflater.inflate(R.layout.layout_edit_categoria, parent, false);
      holder = new CategoryEditHolder(convertView);
      convertView.setTag(holder);
    } else {
      holder = (CategoryEditHolder) convertView.getTag();
    }
    holder.bind(getItem(position));

    return convertView;
  }

}
