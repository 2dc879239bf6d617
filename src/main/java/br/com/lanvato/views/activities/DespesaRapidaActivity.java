/*
 * Quick expense entry dialog opened with a WIDGET_TITLE extra. onCreate looks up an account from
 * that title and closes with a toast when the result is null, has id 0 or is archived; it then
 * wires the value, description, category and day inputs. Every change to the value field runs
 * updateSaveButton, which keeps the Save label's enabled state, its colour and the inValidValor
 * flag in step. The three day buttons write a day word onto intentDespesa. Save passes that
 * Intent, getSelectedDate, the account, the spinner's item id and getSelectedDayOffset to
 * despesaRepository.a, then finishes. Voice input fills the description through
 * startActivityForResult with request code 1.
 */
package br.com.lanvato.views.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.CategoryAdapter;
import br.com.lanvato.utils.AppConfig;
import br.com.lanvato.utils.CurrencyTextWatcher;
import app.settings.LocaleContextWrapper;
import br.com.lanvato.utils.SessionUtils;

import d.a.b.e.ExpenseService;
import d.a.b.e.CategoryManager;
import d.a.b.e.FinishClickListener;
import d.a.b.e.a.AccountRepository;
import d.a.b.e.a.CategoryManagerFactory;
import d.a.b.e.a.ExpenseServiceFactory;
import d.a.b.m.AccountBase;
import d.a.b.m.ExpenseItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DespesaRapidaActivity extends Activity {

    /**
     * Account resolved in onCreate from the widget title and passed unchanged to the save call.
     */
    AccountBase conta;

    CategoryManager categoryManager;

    ExpenseService despesaRepository;

    private TextView textViewSalvar;

    EditText editTextDescricao;
    private EditText editTextValor;
    CurrencyTextWatcher currencyTextWatcher;
    Spinner spinnerCategoria;
    private RadioButton checkOntem;
    private RadioButton checkHoje;
    private RadioButton checkAmanha;
    private Intent intentDespesa;
    /**
     * Starts true so a Save click before any valid value is typed does nothing; only
     * updateSaveButton changes it afterwards.
     */
    boolean inValidValor = true;
    /**
     * Cleared by the description watcher on any text change in that field.
     */
    boolean sairEdicao = true;

    /**
     * The value counts as invalid when its trimmed text is empty or when String.valueOf of
     * currencyTextWatcher.a() equals "0.0". An invalid value tints the field background red,
     * disables Save and greys its text, and a valid one reverses all three. The Save click checks
     * the flag, not the button, so the flag must be updated together with the button.
     */
    final void updateSaveButton() {
        if (editTextValor.getText().toString().trim().isEmpty() || String.valueOf(currencyTextWatcher.a()).equals("0.0")) {
            //Show Red Line
            editTextValor.getBackground().setColorFilter(getApplicationContext().getResources().getColor(R.color.red), PorterDuff.Mode.SRC_ATOP);
            //Disable Button
            textViewSalvar.setEnabled(false);
            textViewSalvar.setTextColor(Color.LTGRAY);
            inValidValor = true;
        } else {
            //Hide Red Line
            editTextValor.getBackground().setColorFilter(getApplicationContext().getResources().getColor(android.R.color.darker_gray), PorterDuff.Mode.SRC_ATOP);
            //Enable Button
            textViewSalvar.setEnabled(true);
            textViewSalvar.setTextColor(getResources().getColor(R.color.blue_700));
            inValidValor = false;
        }
    }

    /**
     * Returns the current moment shifted by the checked day, keeping the time of day. Calendar.add
     * rolls across month and year ends, so yesterday on the first of a month is the last day of
     * the previous month. Returns null when none of the three is checked.
     */
    final Date getSelectedDate() {
        if (checkOntem.isChecked()) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, -1);
            return c.getTime();
        } else if (checkHoje.isChecked()) {
            return new Date();
        } else if (checkAmanha.isChecked()) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DATE, 1);
            return c.getTime();
        } else
            return null;
    }

    /**
     * Returns 1 only when checkAmanha is checked; checkOntem, checkHoje or no selection all give
     * 0. The result goes to the save call alongside getSelectedDate.
     */
    final int getSelectedDayOffset() {
        if (checkOntem.isChecked()) {
            return 0;
        } else if (checkHoje.isChecked()) {
            return 0;
        } else return checkAmanha.isChecked() ? 1 : 0;
    }

    /*Setup Speech Recognition*/
    final void startVoiceRecognition() {
        // Request code 1 is the one onActivityResult copies back into the description. Up to 10
        // candidates are requested, but only the first is used.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void attachBaseContext(Context baseContext) {
        // attachBaseContext runs before onCreate, so every resource and string loaded later comes
        // from the context that LocaleContextWrapper.a returns for the base context and
        // AppConfig.c(baseContext).
        super.attachBaseContext(
                LocaleContextWrapper.a(
                        baseContext,
                        AppConfig.c(baseContext)
                )
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Finaliza a Activity se o retorno foi cancelado
        if ((requestCode == 143 || requestCode == 2502) && resultCode == 0) {
            // Runs when request code 143 or 2502 comes back with resultCode 0, which is
            // Activity.RESULT_CANCELED. The speech branch below is still checked afterwards.
            finish();
        }

        //Speech Result
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // A successful result can still arrive without data; returning here leaves the
                // description as it was.
                if (data == null) {
                    return;
                }
                ArrayList<String> thingsYouSaid = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // A null or empty result list throws inside the try and is only printed, so the
                // description keeps its current text.
                try {
                    this.editTextDescricao.setText((thingsYouSaid.get(0)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shared click handler for all three day buttons. A checked button clears the other two by
     * hand, so at most one stays checked. It also stores ontem, hoje or amanha under
     * EXTRA_DIA_DESPESA_WIDGET on intentDespesa, replacing any earlier value. An unchecked button
     * changes nothing.
     */
    public void onCheckboxClicked(View view) {

        OAuth2Twitter.f(this);

        boolean checked = ((RadioButton) view).isChecked();

        switch (view.getId()) {
            case R.id.checkOntem:
                if (checked) {
                    this.checkAmanha.setChecked(false);
                    this.checkHoje.setChecked(false);
                    intentDespesa.putExtra("EXTRA_DIA_DESPESA_WIDGET", "ontem");
                }
                break;
            case R.id.checkHoje:
                if (checked) {
                    this.checkAmanha.setChecked(false);
                    this.checkOntem.setChecked(false);
                    intentDespesa.putExtra("EXTRA_DIA_DESPESA_WIDGET", "hoje");
                }
                break;
            case R.id.checkAmanha:
                if (checked) {
                    this.checkOntem.setChecked(false);
                    this.checkHoje.setChecked(false);
                    intentDespesa.putExtra("EXTRA_DIA_DESPESA_WIDGET", "amanha");
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_despesa_rapida);

        /*Inicia as configurações*/
        if (AppConfig.a == null)
            AppConfig.a(this);

        /*Setup Session*/
        if (!SessionUtils.a)
            SessionUtils.a(this);

        /*Configuração do Banco*/
        FinishClickListener accountRepository = AccountRepository.a(this);
        this.categoryManager = CategoryManagerFactory.a(this);
        this.despesaRepository = ExpenseServiceFactory.a(this);

        //Não fecha ao tocar fora da janela
        this.setFinishOnTouchOutside(false);

        String title = getIntent().getStringExtra("WIDGET_TITLE");
        // The title is null when the extra is absent, and it is still passed to b. Whatever b
        // returns, null included, is then screened by the check below.
        this.conta = accountRepository.b(title);

        /*Erro*/
        if (this.conta == null || this.conta.getId() == 0 || this.conta.getArquivado() == 1) {
            // finish() only schedules the close, so the rest of onCreate still runs and the views
            // below are still wired.
            Toast.makeText(DespesaRapidaActivity.this, "The account for this widget has been deleted. Create another Widget", Toast.LENGTH_SHORT).show();
            finish();
        }

        /*Botões*/
        this.textViewSalvar = findViewById(R.id.textViewSalvar);
        TextView textViewTitle = this.findViewById(R.id.textTitle);
        TextView textViewCancelar = this.findViewById(R.id.textViewCancelar);

        /*Inputs*/
        this.editTextValor = this.findViewById(R.id.editTextValor);
        this.editTextDescricao = this.findViewById(R.id.editTextDescricao);

        /*Imagem*/
        ImageView imageViewDescricao = this.findViewById(R.id.imageViewDescricao);
        ImageView imageViewExit = this.findViewById(R.id.imageViewExitExportApp);

        /*Radio*/
        this.checkOntem = this.findViewById(R.id.checkOntem);
        this.checkHoje = this.findViewById(R.id.checkHoje);
        this.checkAmanha = this.findViewById(R.id.checkAmanha);

        /*Set Intents*/
        intentDespesa = new Intent(this, ExpenseItem.class);

        //Define o Nome do Widget de acordo com o nome da conta
        if (title != null) {
            textViewTitle.setText(title);
        }

        /*Spinner Categorias*/
        CategoryAdapter spinnerAdapter = new CategoryAdapter(this, categoryManager.m());
        this.spinnerCategoria = this.findViewById(R.id.spinnerCategoria);
        // The category list comes from categoryManager.m(). The Save handler later reads the
        // spinner's selected item id, narrowed to int.
        this.spinnerCategoria.setAdapter(spinnerAdapter);

        /*Estado dos Buttons*/
        this.textViewSalvar.setEnabled(false);
        // Save starts disabled and grey to match inValidValor's starting value, and stays so until
        // the first value change runs updateSaveButton.
        this.textViewSalvar.setTextColor(Color.LTGRAY);

        // The currency watcher is registered before the watcher below, so TextView calls it first
        // for each change to the value field.
        currencyTextWatcher = new CurrencyTextWatcher(editTextValor, AppConfig.d());
        editTextValor.addTextChangedListener(currencyTextWatcher);

        imageViewExit.setOnClickListener(v -> finish());

        editTextValor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSaveButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        editTextDescricao.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sairEdicao = false;
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //Begin Voice Recognition
        imageViewDescricao.setOnClickListener(v -> startVoiceRecognition());

        textViewCancelar.setOnClickListener(view -> finish());

        this.textViewSalvar.setOnClickListener(view -> {
            if (!inValidValor) {
                // Runs only while inValidValor is false. The date and offset are read from the
                // radio buttons at click time.
                despesaRepository.a(intentDespesa, getSelectedDate(), conta, (int) spinnerCategoria.getSelectedItemId(), getSelectedDayOffset());
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a real finish clears the static SessionUtils.a flag. On a configuration change the
        // flag keeps its value, so the recreated Activity skips the SessionUtils.a(this) call in
        // onCreate.
        if (isFinishing()) {
            SessionUtils.a = false;
        }
    }
}
