/*
 * Acts as a simpler password gate in front of DespesaAtividade. It reads temSenha from the "App"
 * preferences and opens DespesaAtividade directly when no password is set. Otherwise it opens
 * DespesaAtividade once the password field's text equals the stored password. Unlike
 * DespesaWidgetAtividade, it passes on no idCapital extra and defines no click handler of its own;
 * the keys are given this activity as their listener.
 */
package br.com.galdator.controller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

public class DespesaWidgetSimplesAtividade extends InicioAtividade {

    @InjectView(R.id.um)
    TextView um;
    @InjectView(R.id.dois)
    TextView dois;
    @InjectView(R.id.tres)
    TextView tres;
    @InjectView(R.id.quatro)
    TextView quatro;
    @InjectView(R.id.cinco)
    TextView cinco;
    @InjectView(R.id.seis)
    TextView seis;
    @InjectView(R.id.sete)
    TextView sete;
    @InjectView(R.id.oito)
    TextView oito;
    @InjectView(R.id.nove)
    TextView nove;
    @InjectView(R.id.zero)
    TextView zero;
    @InjectView(R.id.back)
    ImageView back;
    SharedPreferences pref;

    /**
     * Método chamado na criação da Activity.
     * @param savedInstanceState Bundle: contendo o estado anterior da atividade
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come before the listener calls below, which read the injected fields.
        ButterKnife.inject(this);

        pref = getSharedPreferences("App", MODE_PRIVATE);

        setContentView(R.layout.inicio);
        um.setOnClickListener(this);
        dois.setOnClickListener(this);
        tres.setOnClickListener(this);
        quatro.setOnClickListener(this);
        cinco.setOnClickListener(this);
        seis.setOnClickListener(this);
        sete.setOnClickListener(this);
        oito.setOnClickListener(this);
        nove.setOnClickListener(this);
        zero.setOnClickListener(this);
        back.setOnClickListener(this);
        validar.setOnClickListener(this);

        pref = getSharedPreferences("App", MODE_PRIVATE);
        // An absent flag reads as false, so without a stored password this screen is skipped and
        // finished at once.
        boolean temSenha = pref.getBoolean("temSenha", false);

        if (! temSenha) {
        startActivity(new Intent(this, DespesaAtividade.class));
        finish();
        } else {

            final TextView senhaText = (TextView) findViewById(R.id.senha);
            // The check runs on every change of the field's text, so the screen opens as soon as
            // the typed text matches, with no confirm step here. On a match this activity
            // finishes, so going back does not return to it.
            senhaText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String senha1 = pref.getString("senha", null);
                    String senha2 = senhaText.getEditableText().toString();


                    if (senha1.equals(senha2)) {
                        startActivity(new Intent(DespesaWidgetSimplesAtividade.this, DespesaAtividade.class));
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
