/*
 * Records an income entry from a small dialog window, typically opened from a widget. The user
 * types an amount, formatted by MoedaTextWatcher, and a description, which can also come from
 * speech recognition. The user then picks a category from a spinner and a day with three radio
 * buttons. Text watchers on both fields call validateFields, which keeps the isEmpty flags current
 * and enables Salvar only when both fields are filled and the amount is nonzero. Salvar builds a
 * Receita from the inputs and inserts it through receitaDao. The exit icon instead copies the
 * inputs as extras onto the shared `data` Intent and opens ReceitaAtividade. onCreate must run
 * first, because it binds every view and creates `data`.
 */
package br.com.lanvato.views.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.dao.CardInvoiceDao;
import br.com.lanvato.dao.ControleRepeticaoDao2;
import br.com.lanvato.dao.impl.AccountCache;
import br.com.lanvato.dao.impl.ExpenseCache;
import br.com.lanvato.dao.impl.InvestmentCache;
import br.com.lanvato.model.Receita;
import br.com.lanvato.utils.MoedaTextWatcher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Apontamento rápido de receita feito através do widget.
 */
public class ReceitaRapida extends Activity {

    private CardInvoiceDao categoriaDao;
    private ControleRepeticaoDao2 receitaDao;
    private EditText editTextValor;
    /**
     * Both flags start true, so the exit icon refuses to continue until validateFields has seen
     * real input.
     */
    private boolean isEmptyValor = true;
    private boolean isEmptyDescricao = true;
    private EditText editTextDescricao;
    private TextView textViewCancelar;
    private TextView textViewSalvar;
    private TextView textViewTitle;
    private ImageView imageViewDescricao;
    private Spinner spinnerCategoria;
    private RadioButton checkOntem;
    private RadioButton checkHoje;
    private RadioButton checkAmanha;
    private ImageView imageViewExit;
    private MoedaTextWatcher moedaTextWatcher;
    private String widgetTitle;
    /**
     * Created in onCreate and aimed at ReceitaAtividade. onCheckboxClicked adds the chosen day to
     * it, and the exit handler adds the amount, description and category before starting it.
     */
    private Intent data;
    /**
     * Opened with the name "App". It is read once in onCreate, to get the currency symbol under
     * the key "moeda".
     */
    private SharedPreferences sp;

    /**
     * Define a situação da receita: 1 quando apenas "amanhã" está selecionado, senão 0.
     */
    private int getSituacaoFromCheckBox() {
        // Only "tomorrow" yields 1. If only checkHoje is checked, or if nothing is checked, the
        // result is 0.
        return (!checkOntem.isChecked() && !checkHoje.isChecked() && checkAmanha.isChecked()) ? 1 : 0;
    }

    /**
     * Recupera a data da receita de acordo com os checkboxes selecionados
     */
    private Date getDataReceitaFromCheckBox() {
        // Stays null when no radio button is checked, and that null is what Salvar stores as the
        // date.
        Date date = null;

        // The buttons are tested in the order yesterday, today, tomorrow, and the first checked
        // one wins. Calendar.add rolls across month ends, so 1 March minus one day gives the last
        // day of February, keeping the current time of day.
        if (checkOntem.isChecked()) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            date = calendar.getTime();
        } else {
            if (checkHoje.isChecked()) {
                date = new Date();
            } else {
                if (checkAmanha.isChecked()) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    date = calendar.getTime();
                }
            }
        }
        return date;
    }

    /**
     * Função para validar campos do dialog
     */
    private void validateFields() {
        // The amount counts as empty when the text is blank or when the parsed value prints as
        // "0.0". For example, a field showing only a zero amount keeps Salvar disabled.
        if (editTextValor.getText().toString().trim().length() == 0 || String.valueOf(moedaTextWatcher.getValorDouble()).equals("0.0")) {
            // Each failing field tints its underline red and disables Salvar. No branch in this
            // block re-enables the button, so one bad field is enough to keep it off.
            editTextValor.getBackground().setColorFilter(getApplicationContext().getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            textViewSalvar.setEnabled(false);
            textViewSalvar.setTextColor(Color.LTGRAY);
            isEmptyValor = true;
        } else {
            editTextValor.getBackground().setColorFilter(getApplicationContext().getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
            isEmptyValor = false;
        }
        if (editTextDescricao.getText().toString().trim().length() == 0) {
            editTextDescricao.getBackground().setColorFilter(getApplicationContext().getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            textViewSalvar.setEnabled(false);
            textViewSalvar.setTextColor(Color.LTGRAY);
            isEmptyDescricao = true;
        } else {
            editTextDescricao.getBackground().setColorFilter(getApplicationContext().getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
            isEmptyDescricao = false;
        }
        // Salvar is re-enabled only here, when all three conditions hold together. The two blocks
        // above may already have reset the tints to gray, but only this block changes the button
        // state back.
        if (!(editTextValor.getText().toString().trim().length() == 0) && !(editTextDescricao.getText().toString().trim().length() == 0) && !String.valueOf(moedaTextWatcher.getValorDouble()).equals("0.0")) {
            editTextValor.getBackground().setColorFilter(getApplicationContext().getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
            editTextDescricao.getBackground().setColorFilter(getApplicationContext().getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
            textViewSalvar.setEnabled(true);
            textViewSalvar.setTextColor(getResources().getColor(R.color.blue_700));
        }
    }

    /**
     * Inicia o reconhecimento de voz para pegar a descrição.
     */
    private void startVoiceRecognition() {
        // Asks for free-form speech and up to 10 candidate transcriptions. Request code 1 is the
        // one onActivityResult checks.
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
        startActivityForResult(voiceIntent, 1);
    }

    /**
     * Captura o retorno do serviço e coloca no editText
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result with data for request code 1 is used. The first transcription
        // replaces the description, and setText fires the description watcher, so validation runs
        // again.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> resultVoice = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            editTextDescricao.setText(resultVoice.get(0));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Função de click com checkBox
     */
    public void onCheckboxClicked(View v) {
        System.out.println(getDataReceitaFromCheckBox());
        boolean checked = ((RadioButton) v).isChecked();
        // The three buttons are kept mutually exclusive by hand: checking one clears the other
        // two. Each click also overwrites EXTRA_DIA_DESPESA_WIDGET on `data` with "ontem", "hoje"
        // or "amanha", so only the latest choice is forwarded.
        switch (v.getId()) {
            case R.id.checkOntem:
                if (checked) {
                    checkAmanha.setChecked(false);
                    checkHoje.setChecked(false);
                    data.putExtra("EXTRA_DIA_DESPESA_WIDGET", "ontem");
                }
                break;
            case R.id.checkHoje:
                if (checked) {
                    checkAmanha.setChecked(false);
                    checkOntem.setChecked(false);
                    data.putExtra("EXTRA_DIA_DESPESA_WIDGET", "hoje");
                }
                break;
            case R.id.checkAmanha:
                if (checked) {
                    checkOntem.setChecked(false);
                    checkHoje.setChecked(false);
                    data.putExtra("EXTRA_DIA_DESPESA_WIDGET", "amanha");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.receita_rapida);
        // Holds the user's currency symbol. The string resource simbolo_moeda is the fallback when
        // the symbol was never saved.
        sp = getSharedPreferences("App", MODE_PRIVATE);
        // Touching outside the dialog window does not close it, so typed input is not lost by
        // accident.
        setFinishOnTouchOutside(false);

        widgetTitle = getIntent().getStringExtra("WIDGET_TITLE");
        textViewTitle = (TextView) findViewById(br.com.galdator.controller.R.id.textTitle);
        textViewSalvar = (TextView) findViewById(R.id.textViewSalvar);
        textViewCancelar = (TextView) findViewById(R.id.textViewCancelar);
        editTextValor = (EditText) findViewById(R.id.editTextValor);
        editTextDescricao = (EditText) findViewById(R.id.editTextDescricao);
        imageViewDescricao = (ImageView) findViewById(R.id.imageViewDescricao);
        imageViewExit = (ImageView) findViewById(R.id.imageViewExitExportApp);
        checkOntem = (RadioButton) findViewById(R.id.checkOntem);
        checkHoje = (RadioButton) findViewById(R.id.checkHoje);
        checkAmanha = (RadioButton) findViewById(R.id.checkAmanha);
        // Created before any listener is registered, so onCheckboxClicked and the exit handler can
        // always add extras to it.
        data = new Intent(this, ReceitaAtividade.class);

        // Without a WIDGET_TITLE extra, the layout's own title text stays. Salvar later looks up
        // the account by this title text, so the title must match an account name.
        if (widgetTitle != null) {
            textViewTitle.setText(widgetTitle);
        }

        categoriaDao = InvestmentCache.getInstance(this);
        receitaDao = ExpenseCache.getInstance(this);
        spinnerCategoria = (Spinner) findViewById(R.id.spinnerCategoria);
        ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item);
        // The spinner shows category names. Salvar maps the selected name back to a type with
        // getTipoByNome.
        adapter.addAll(categoriaDao.getNomes());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerCategoria.setAdapter(adapter);

        // Salvar starts disabled and stays so until validateFields finds both fields valid.
        textViewSalvar.setEnabled(false);
        textViewSalvar.setTextColor(Color.LTGRAY);
        String symbol = sp.getString("moeda", getString(R.string.simbolo_moeda));
        // The currency watcher is registered before the validation watcher below.
        moedaTextWatcher = new MoedaTextWatcher(editTextValor, symbol);
        editTextValor.addTextChangedListener(moedaTextWatcher);

        /**
         * Valida campos e fecha janela pop-up.
         */
        imageViewExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags reflect the last validateFields run. Both fields empty gives the
                // general message; otherwise the message names the one missing field.
                if (isEmptyDescricao && isEmptyValor) {
                    Toast.makeText(ReceitaRapida.this, getString(R.string.todos_campos_requerido), Toast.LENGTH_LONG).show();
                } else if (isEmptyDescricao) {
                    Toast.makeText(ReceitaRapida.this, getString(R.string.descricao_not_found), Toast.LENGTH_LONG).show();
                } else if (isEmptyValor) {
                    Toast.makeText(ReceitaRapida.this, getString(R.string.valor_not_found), Toast.LENGTH_LONG).show();
                } else {
                    // Only reached when both fields passed validation. The chosen day was already
                    // put on `data` by onCheckboxClicked, if a radio button was clicked.
                    data.putExtra("EXTRA_VALOR_WIDGET", moedaTextWatcher.getValor());
                    data.putExtra("EXTRA_DESCRICAO_WIDGET", editTextDescricao.getText().toString());
                    data.putExtra("EXTRA_CATEGORIA_WIDGET", spinnerCategoria.getSelectedItem().toString());
                    // Hands the entry to ReceitaAtividade and closes this dialog straight away.
                    startActivityForResult(data, 1);
                    finish();
                }
            }
        });

        /**
         * Chama função valida Campos
         */
        editTextValor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit to the amount re-checks both fields, since the Salvar state depends
                // on both.
                validateFields();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         * Chama função valida Campos
         */
        editTextDescricao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Edits to the description, including text set from speech results, trigger the
                // same full validation.
                validateFields();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         * chama função de abertura do serviço para gravar descrição através de voz
         */
        imageViewDescricao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startVoiceRecognition();
            }
        });

        /**
         * Fecha a janela quando clicado em "cancelar"
         */
        textViewCancelar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        /**
         * Salva a receita
         */
        textViewSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reachable only while Salvar is enabled, that is, with a nonempty description and
                // a nonzero amount.
                Receita receita = new Receita();
                receita.setDescricao(editTextDescricao.getText().toString());
                // The amount passes through a double and is converted through its shortest
                // decimal string. For example, 0.1 stays
                // 0.1.
                receita.setValor(BigDecimal.valueOf(moedaTextWatcher.getValorDouble()));
                // The date and the situation both come from the radio buttons. For example,
                // "tomorrow" gives the date one day ahead and a situation of 1; "yesterday" gives
                // a date one day back and 0.
                receita.setDataReceita(getDataReceitaFromCheckBox());
                receita.setTipoReceita(categoriaDao.getTipoByNome(spinnerCategoria.getSelectedItem().toString()));
                // The account id is found by matching the dialog title against account names
                // through AccountCache.
                receita.setIdCapital(AccountCache.getInstance(ReceitaRapida.this).getByNome(textViewTitle.getText().toString()).getId());
                receita.setSituacao(getSituacaoFromCheckBox());
                // The entry is written first, then the success toast appears and the dialog
                // closes.
                receitaDao.inserir(receita);
                Toast.makeText(ReceitaRapida.this, getString(R.string.receita_cadastrada_sucesso), Toast.LENGTH_LONG).show();
                finish();
            }
        });

    }
}
