/*
 * Turns an EditText into a field whose placeholder is real text. The field starts with
 * inicialString, which is cleared when focus changes while it is showing and put back when focus
 * changes with the field empty.
 */
package br.com.brivirix.utils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import br.com.galdator.controller.R;

public class EstilosUtils {

    public static void setEditText(final Context context, final EditText edit, final String inicialString){

        edit.setText(inicialString);
        edit.setHintTextColor(context.getResources().getColor(R.color.fundo_edit));

        edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean focus) {

                // Runs on both focus gain and loss. For example, with the initial text "Nome",
                // focusing shows "" and leaving the field empty shows "Nome" again, each time with
                // its own hint color.
                if (edit.getText().toString().equals("")){
                    edit.setText(inicialString);
                    edit.setHintTextColor(context.getResources().getColor(R.color.fundo_edit));
                }
                else if (edit.getText().toString().equals(inicialString)){
                    edit.setText("");
                    edit.setHintTextColor(context.getResources().getColor(R.color.dark_grey));
                }
            }
        });
    }
}
