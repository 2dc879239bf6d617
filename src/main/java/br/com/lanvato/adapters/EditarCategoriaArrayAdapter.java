/*
 * Supplies list rows for a mixed list of expense and income categories, each row showing a name, a
 * tinted color swatch and an optional icon, or a subcategory marker in place of swatch and icon.
 * getView inflates layout_edit_categoria only for new rows, keeps a ViewHolder in the row's tag
 * and rebinds that holder for every position. The holder reads name, color index, icon code and
 * subcategory flag from whichever of the two model types the item is.
 */
package br.com.lanvato.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.galdator.controller.R;

import app.state.ColorPalette;
import app.util2.CardFlagIcons;

import butterknife.ButterKnife;
import butterknife.InjectView;

import androidx.core.view.ViewCompat;

import app.model.Category;
import br.com.lanvato.models.IncomeCategory;

import java.util.ArrayList;

/**
 * Holds a mix of expense (Category) and income (IncomeCategory) categories, hence the Object
 * type. Any other type renders with an empty name.
 */
public class EditarCategoriaArrayAdapter extends ArrayAdapter<Object> {

    private LayoutInflater inflater;

    public EditarCategoriaArrayAdapter(Context context, ArrayList<Object> categorias) {
        // Resource id 0 is passed because getView inflates its own layout and never relies on
        // ArrayAdapter's default view creation.
        super(context, 0, categorias);
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and given a holder; a recycled row reuses the holder stored
        // in its tag, so every row this adapter returns carries a ViewHolder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_edit_categoria, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Binding runs on both paths, and bind sets every visibility explicitly, so nothing from
        // the recycled row's previous item stays visible.
        holder.bind(getItem(position));

        return convertView;
    }

    class ViewHolder {

        @InjectView(R.id.descricao)
        TextView descricao;

        @InjectView(R.id.color)
        View color;

        @InjectView(R.id.subcategoriaIcon)
        ImageView subcategoriaIcon;

        @InjectView(R.id.icone)
        ImageView icone;

        /**
         * Fills the four annotated fields from the row view; they remain null if this call is
         * skipped.
         */
        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }

        public void bind(Object item) {

            String nome;
            // Defaults used when the item is neither type: color index 0 still goes to the
            // palette, no icon, not a subcategory.
            int icon = 0;
            int cor = 0;
            boolean subCategoria = false;

            if(item instanceof Category){

                    final Category tipoDespesaItem = (Category) item;

                    nome = tipoDespesaItem.getNome();
                    cor = tipoDespesaItem.getCor();
                    icon = tipoDespesaItem.getIcon();
                    subCategoria = tipoDespesaItem.isSubCategoria();

            }else if(item instanceof IncomeCategory){

                final IncomeCategory categoriaItem = (IncomeCategory) item;

                nome = categoriaItem.getNome();
                cor = categoriaItem.getCor();
                icon = categoriaItem.getIcon();
                subCategoria = categoriaItem.isSubCategoria();

            }else{
                nome = "";
            }

            descricao.setText(nome);
            // The swatch is tinted from the palette color for the stored index even for a
            // subcategory, whose swatch is then hidden below.
            ViewCompat.setBackgroundTintList(color, ColorStateList.valueOf(ColorPalette.getPaletteColor(cor, getContext())));

            // An icon code of 0 or less means no icon; a positive code is turned into a drawable
            // resource id by CardFlagIcons.
            if(icon > 0) {
                icone.setImageResource(CardFlagIcons.getIconResId(getContext(), icon));
                icone.setVisibility(View.VISIBLE);
            }else{
                icone.setVisibility(View.GONE);
            }

            // The subcategory flag overrides the icon choice above: for icon 5 with subCategoria
            // true, icone ends GONE, the swatch is hidden and only subcategoriaIcon shows.
            if(subCategoria) {
                icone.setVisibility(View.GONE);
                color.setVisibility(View.GONE);
                subcategoriaIcon.setVisibility(View.VISIBLE);
            }else{
                icone.setVisibility(icon > 0 ? View.VISIBLE : View.GONE);
                color.setVisibility(View.VISIBLE);
                subcategoriaIcon.setVisibility(View.GONE);
            }

        }


    }

}
