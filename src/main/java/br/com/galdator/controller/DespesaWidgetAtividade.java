/*
 * Guards the expense-entry screen behind an optional numeric password kept in the "App" shared
 * preferences. If the flag temSenha is false, onCreate opens DespesaAtividade at once and closes
 * this screen. Otherwise key presses in onClick build the inherited senha string and echo it into
 * the password field. A text watcher on that field opens DespesaAtividade as soon as the text
 * equals the stored password, and the confirm button checks the same thing and plays an animation
 * first. Every route to DespesaAtividade copies the idCapital extra this activity was started
 * with.
 */
package br.com.galdator.controller;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewPropertyAnimator;

/**
 * Atividade que exibe teclado para inserir uma senha
 */


public class DespesaWidgetAtividade extends InicioAtividade implements View.OnClickListener {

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
    @InjectView(R.id.senha)
    EditText senhaText;
    /**
     * Holds the "App" preferences, read for the temSenha flag and for the stored password under
     * the key senha. It is assigned only in onCreate.
     */
    SharedPreferences pref;
    @InjectView(R.id.normal_tick)
    FloatingActionButton validar;

    /**
     * Método chamado na criação da Activity.
     *
     * @param savedInstanceState Bundle: contendo o estado anterior da atividade
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must come before the setOnClickListener calls below, because the view fields
        // stay null until inject fills them.
        ButterKnife.inject(this);

        pref = getSharedPreferences("App", MODE_PRIVATE);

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

        // A missing flag reads as false, so a device where no password was ever stored goes
        // straight through.
        boolean temSenha = pref.getBoolean("temSenha", false);

        if (!temSenha) {
            Intent i = new Intent(this, DespesaAtividade.class);

            // getInt returns 0 when idCapital is absent from the bundle, so 0 is passed along in
            // that case. A null bundle skips the extra entirely.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                i.putExtra("idCapital", extras.getInt("idCapital"));
            }
            startActivity(i);
            // Finishing removes this screen from the back stack, so going back from
            // DespesaAtividade does not return to the keypad.
            finish();
        } else {

            final TextView senhaText = (TextView) findViewById(R.id.senha);
            // The comparison runs on every text change, so a correct password opens the screen
            // without the confirm button. For example, with "1234" stored, tapping 1, 2, 3 and 4
            // makes onClick set the text to "1234", and this callback then starts
            // DespesaAtividade.
            senhaText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String senha1 = pref.getString("senha", null);
                    String senha2 = senhaText.getEditableText().toString();


                    if (senha1.equals(senha2)) {
                        Intent i = new Intent(DespesaWidgetAtividade.this, DespesaAtividade.class);

                        Bundle extras = getIntent().getExtras();
                        if (extras != null) {
                            i.putExtra("idCapital", extras.getInt("idCapital"));
                        }
                        startActivity(i);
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

    @Override
    public void onClick(View v) {
        // Digit keys append one character to senha, so "12" becomes "123". The back key removes
        // the last character and does nothing when senha is empty.
        switch (v.getId()) {
            case R.id.um:
                senha += "1";
                break;
            case R.id.dois:
                senha += "2";
                break;
            case R.id.tres:
                senha += "3";
                break;
            case R.id.quatro:
                senha += "4";
                break;
            case R.id.cinco:
                senha += "5";
                break;
            case R.id.seis:
                senha += "6";
                break;
            case R.id.sete:
                senha += "7";
                break;
            case R.id.oito:
                senha += "8";
                break;
            case R.id.nove:
                senha += "9";
                break;
            case R.id.zero:
                senha += "0";
                break;
            case R.id.back:
                if (senha.length() > 0)
                    senha = senha.substring(0, senha.length() - 1);
                break;
            case R.id.normal_tick:
                String senha1 = pref.getString("senha", null);
                String senha2 = senhaText.getEditableText().toString();

                // A null stored password counts as wrong, and so does any mismatch with the
                // field's text. Both cases show the senha_errada toast.
                if (senha1 == null || !senha1.equals(senha2)) {
                    Toast.makeText(this, R.string.senha_errada, Toast.LENGTH_LONG)
                            .show();
                } else {

                    // Cancelling first stops a shrink animation left over from an earlier tap
                    // before a new one starts on the same button.
                    ViewPropertyAnimator.animate(validar).cancel();
                    // The button shrinks to zero size over 200 ms. Only when the animation ends
                    // does the listener open DespesaAtividade and finish, so the shrink is seen
                    // before the screen changes.
                    ViewPropertyAnimator.animate(validar).scaleX(0).scaleY(0).setDuration(200)
                            .setListener(new Animator.AnimatorListener() {

                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    Intent i = new Intent(DespesaWidgetAtividade.this, DespesaAtividade.class);

                                    Bundle extras = getIntent().getExtras();
                                    if (extras != null) {
                                        i.putExtra("idCapital", extras.getInt("idCapital"));
                                    }
                                    startActivity(i);
                                    finish();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }
                            })
                            .start();
                }
                break;
        }

        // Runs after every key, confirm included, so the field always shows senha. This setText is
        // also what fires the text watcher registered in onCreate.
        senhaText.setText(senha);
    }
}
