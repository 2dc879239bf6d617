/*
 * Lists investment categories, each row showing the category name beside a circle filled with the
 * category's palette color. The same row builder serves both the closed view and the dropdown.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatImageView;

import br.com.galdator.controller.R;

import app.state.ColorPalette;

import com.google.android.material.textview.MaterialTextView;

import investment.InvestmentCategory;

import java.util.List;

public class ColorItemAdapter extends ArrayAdapter<InvestmentCategory> {
    private final Context context;
    private final List<InvestmentCategory> items;
    private final int layoutResId;

    public ColorItemAdapter(Context context, int layoutResourceId, List<InvestmentCategory> items) {
        super(context, layoutResourceId, items);
        this.context = context;
        this.items = items;
        layoutResId = layoutResourceId;
    }

    /**
     * Inflates a new row on every call, without reusing convertView. The category's color id is
     * mapped to a color through ColorPalette, drawn as a circle bitmap and set as the image view's
     * background.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the layout_ parameters on the XML root are not applied.
        View row = inflater.inflate(layoutResId, null);
        InvestmentCategory colorCategory = items.get(position);

        AppCompatImageView colorView = row.findViewById(R.id.color);
        MaterialTextView descricao = row.findViewById(R.id.descricao);
        descricao.setText(colorCategory.getName());

        int color = ColorPalette.getPaletteColor(colorCategory.getColor_id(), context);
        Bitmap circle = ColorPalette.createCircleBitmap(color);
        BitmapDrawable d = new BitmapDrawable(circle);

        colorView.setBackgroundDrawable(d);

        return row;
    }

    /**
     * Delegating here makes dropdown entries look identical to the selected item.
     */
    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getView(position, convertView, parent);
    }
}
