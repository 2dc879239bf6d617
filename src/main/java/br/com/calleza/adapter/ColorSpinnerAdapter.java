/*
 * Shows a list of integer color identifiers in a spinner. Each entry, in both the closed spinner
 * and its drop-down, is a row inflated from the cor layout whose text view is painted with a
 * bitmap of that color. getView does all the binding, and getDropDownView hands off to it so both
 * views look the same.
 */
package br.com.calleza.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.brivirix.utils.CoresUtils;

import java.util.List;

public class ColorSpinnerAdapter extends ArrayAdapter<Integer> {

    Handler handler = new Handler();
    private Context  context;
    private List<Integer> lista;

    public ColorSpinnerAdapter(Context context, int textViewResourceId, List<Integer> lista) {
        super(context, textViewResourceId, lista);
        this.context  = context;
        this.lista = lista;
    }

    @Override
    public View getDropDownView(int position, View convertView,
            ViewGroup parent) {
        // Reusing getView means the open drop-down rows get exactly the same colored swatch as the
        // selected item.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView,
            ViewGroup parent) {

        int colorId = lista.get(position);

        LayoutInflater inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = inflater.inflate(R.layout.cor, null);

        TextView cor = (TextView) view.findViewById(R.id.cor);
        // The stored integer is first resolved by CoresUtils.getColorResource against the context,
        // and createBitMap then turns the result into the background bitmap.
        Bitmap bitmap = CoresUtils.createBitMap(CoresUtils.getColorResource(colorId, context));
        cor.setBackgroundDrawable(new BitmapDrawable(bitmap));

        return view;
    }
}
