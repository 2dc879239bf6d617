/*
 * Asks for the password, if one is set, before opening the expense list. It reads the boolean
 * temSenha from the private "App" preferences. When that is false it goes straight to
 * ListaDespesasAtividade. Otherwise it shows the inicio layout and watches its password field, and
 * there is no submit step.
 */
package br.com.galdator.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Pede a senha, se houver, antes de abrir a lista de despesas.
 */
public class ListaDespesaWidgetAtividade extends InicioAtividade{

    SharedPreferences pref;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.inicio);

        pref = getSharedPreferences("App",
                Context.MODE_PRIVATE);

        // A missing key defaults to false, so until a password has been saved the gate opens
        // immediately.
        boolean temSenha = pref.getBoolean("temSenha", false);

        if (temSenha == false) {
            startActivity(new Intent(ListaDespesaWidgetAtividade.this,
                    ListaDespesasAtividade.class));
            // finish removes this gate from the back stack, so Back from the expense list does not
            // land on the password screen again.
            finish();
        } else {
            TextView senhaText = (TextView) findViewById(R.id.senha);
            senhaText.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // The stored password is read again on every keystroke. The comparison is
                    // exact and case-sensitive, so with "abc" stored the list opens as soon as the
                    // third character is typed.
                    String senha1 = pref.getString("senha", null);
                    TextView senhaText = (TextView) findViewById(R.id.senha);
                    String senha2 = senhaText.getEditableText().toString();

                    if (senha1.equals(senha2)) {
                        startActivity(new Intent(ListaDespesaWidgetAtividade.this,
                                ListaDespesasAtividade.class));
                        finish();
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }
	
}
