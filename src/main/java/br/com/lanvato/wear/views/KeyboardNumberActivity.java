/*
 * Number pad screen for entering an amount. The digit and dot handlers append to the valor field,
 * and the delete handler drops its last character. The check button parses the text as a double,
 * hands it to the NovaDespesaActivity held in the static novaDespesaActivity field when that is
 * set, and closes the screen.
 */
package br.com.lanvato.wear.views;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import br.com.galdator.controller.R;

public class KeyboardNumberActivity extends BaseActivity {

    ImageButton checkButton;
    EditText valor;
    /**
     * Static link to the expense screen that receives the value. When it is null, the value is
     * discarded but the screen still closes.
     */
    public static NovaDespesaActivity novaDespesaActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_numbers);
        valor = (EditText) findViewById(R.id.valor);
        checkButton = (ImageButton) findViewById(R.id.checkButton);

        valor.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // Keeps the cursor after the last character after every change, including the
                // setText calls made by the handlers below.
                valor.setSelection(valor.getText().toString().length());
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }
        });

        checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // A trailing dot is dropped first, e.g. "12." becomes "12" and parses as 12.0.
                    if (valor.getText().toString().endsWith(".")) {
                        valor.setText(valor.getText().toString().substring(0, valor.getText().toString().length() - 1));
                    }
                    if (novaDespesaActivity != null) {
                        novaDespesaActivity.setValor(Double.parseDouble(valor.getText().toString()));
                    }
                    finish();
                } catch (Exception e) {
                    Toast.makeText(KeyboardNumberActivity.this, R.string.error_number, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void onClick0(View v) {valor.setText(valor.getText().toString() + "0"); }
    public void onClick1(View v) {valor.setText(valor.getText().toString() + "1"); }
    public void onClick2(View v) {valor.setText(valor.getText().toString() + "2"); }
    public void onClick3(View v) {valor.setText(valor.getText().toString() + "3"); }
    public void onClick4(View v) {valor.setText(valor.getText().toString() + "4"); }
    public void onClick5(View v) {valor.setText(valor.getText().toString() + "5"); }
    public void onClick6(View v) {valor.setText(valor.getText().toString() + "6"); }
    public void onClick7(View v) {valor.setText(valor.getText().toString() + "7"); }
    public void onClick8(View v) {valor.setText(valor.getText().toString() + "8"); }
    public void onClick9(View v) {valor.setText(valor.getText().toString() + "9"); }

    /**
     * Adds a dot only when the text has none, so these handlers never produce two decimal points.
     */
    public void onClickPonto(View v) {
        if (!valor.getText().toString().contains("."))
            valor.setText(valor.getText().toString() + ".");
    }

    /**
     * On an empty field, substring(0, -1) throws and is caught, so delete does nothing.
     */
    public void onClickDel(View v) {
        try {
            valor.setText(valor.getText().toString().substring(0, valor.getText().toString().length() - 1));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
