/*
 * Shows a paged tutorial dialog over a list of Tutorial items. Two arrow images step back and
 * forth through the list and update the picture, the description and an "n of total" legend. The
 * current page is kept in a static field that every dialog this class opens shares, and it is
 * reset to zero on each call. Closing the dialog by any route runs the dismiss listener, which
 * stores false under the given key in the "App" preferences, or does nothing when the key is null.
 */
package br.com.brivirix.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.brivirix.model.Tutorial;

import java.util.List;

public class DialogTutorialV4 {

    /**
     * Zero-based index of the page on screen; being static, it is shared by the dialog and all its
     * click listeners.
     */
    static int position;

    public static void mostrarDialog(Activity context, final List<Tutorial> list, final String pref){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        LayoutInflater inflater = context.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_tutorial_v4,null);
        builder.setView(view);

        // Reset before the first page is drawn, so a new dialog never starts at a page left over
        // from an earlier one. The list must hold at least one item, as list.get(0) runs just
        // below.
        position = 0;
        final ImageView image = (ImageView) view.findViewById(br.com.galdator.controller.R.id.image);
        final TextView text = (TextView) view.findViewById(br.com.galdator.controller.R.id.text);
        final ImageView left = (ImageView) view.findViewById(R.id.imageLeft);
        final ImageView right = (ImageView) view.findViewById(R.id.imageRight);

        final TextView legend = (TextView)view.findViewById(R.id.legend);

        image.setImageResource(list.get(position).getImage());
        text.setText(list.get(position).getDescricao());
        // For a list of 5 items the first legend reads "1", the de_ string and "5".
        legend.setText((position + 1) + " " + context.getString(R.string.de_) + " " + list.size() );

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops at the first page; a click there changes nothing.
                if ( position != 0){
                    position--;
                    image.setImageResource(list.get(position).getImage());
                    text.setText(list.get(position).getDescricao());
                    legend.setText((position + 1) + " " + context.getString(R.string.de_) + " " + list.size());
                }
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For 5 items the last index is 4, so a click at position 4 fails this test and
                // the page stays put.
                if ( position + 1 != list.size() ){
                    position++;
                    image.setImageResource(list.get(position).getImage());
                    text.setText(list.get(position).getDescricao());
                    legend.setText((position + 1) + " " + context.getString(R.string.de_) + " " + list.size());
                }
            }
        });

        // The empty listener still lets this button close the dialog, which then fires the dismiss
        // listener below.
        builder.setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });

        Dialog dialog = builder.create();
        dialog.show();

        // Set after show(); it still fires whenever the dialog is later dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (pref != null){
                    salvarPref(pref, context);
                }
            }
        });

    }

    /**
     * Writes false under the key nome in the private "App" preferences; commit() writes
     * synchronously before returning.
     */
    public static void salvarPref(String nome, Context context){
        SharedPreferences pref = context.getSharedPreferences("App", context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(nome, false);
        editor.commit();
    }

}
