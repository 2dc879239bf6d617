/*
 * Runs a small quick-entry screen that records one expense from a value, a description typed or
 * dictated by voice, a category and a day offset of yesterday, today or tomorrow. Each edit to
 * either text field runs validateFields, which colors the fields, enables or disables save and
 * updates the two invalid flags. Save builds a Despesa2, resolves the account from the displayed
 * title, inserts it and closes. The exit icon checks the same flags and then forwards a composed
 * text line and the category web id to DespesaAtividade instead of saving.
 */
package br.com.lanvato.views.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.dao.DespesaDao;
import br.com.lanvato.dao.TipoDespesaDao;
import br.com.lanvato.dao.impl.AccountCache;
import br.com.lanvato.dao.impl.CategoryRepositoryFactory;
import br.com.lanvato.dao.impl.DespesaRepositoryFactory;
import br.com.lanvato.model.Despesa2;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.MoedaTextWatcher;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class DespesaRapida extends Activity{
	
	// Views
	private TextView cancelButton, saveButton, titleView;
	private EditText valueField, descriptionField;
	private ImageView exitButton, descriptionButton;
	private Spinner categorySpinner;
	private RadioButton checkOntem,checkHoje,checkAmanha;

	/**
	 * Both flags start true and change only in validateFields, so the exit icon reports that all
	 * fields are required until the user edits a field.
	 */
	private boolean isValueInvalid = true;
	private boolean isDescriptionInvalid = true;
	private MoedaTextWatcher moedaTW;

	// Configurações do SharedPreferences
	private SharedPreferences sharedPref;
	// Essa constante será usada para requisitar a transcrição do áudio
	private final int VOICE_RECOGNITION_REQUEST_CODE = 1;
	private String title_widget;

	private DespesaDao despesaRepository;
	private TipoDespesaDao tipoDespesaRepository;
	private Intent intentWidget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.despesa_rapida);
		sharedPref = getSharedPreferences("App", Context.MODE_PRIVATE);

		// Keeps an outside tap from ending the activity and discarding the fields being entered.
		setFinishOnTouchOutside(false);

		// The title also serves as the account name on save; when the extra is absent, the
		// layout's default title text is the name looked up.
		title_widget = getIntent().getStringExtra("WIDGET_TITLE");

		// Atribuindo as Views
		saveButton = (TextView) findViewById(R.id.textViewSalvar);
		titleView = (TextView) findViewById(br.com.galdator.controller.R.id.textTitle);
		cancelButton = (TextView) findViewById(R.id.textViewCancelar);
		valueField = (EditText) findViewById(R.id.editTextValor);
		descriptionField = (EditText) findViewById(R.id.editTextDescricao);
		descriptionButton = (ImageView) findViewById(R.id.imageViewDescricao);
		exitButton = (ImageView) findViewById(R.id.imageViewExitExportApp);
		checkOntem = (RadioButton) findViewById(R.id.checkOntem);
		checkHoje = (RadioButton) findViewById(R.id.checkHoje);
		checkAmanha = (RadioButton) findViewById(R.id.checkAmanha);

		intentWidget = new Intent(DespesaRapida.this,Despesa2.class);
		
		// Setando o Titulo no Layout
		if (title_widget != null) {
			titleView.setText(title_widget);
		}

		tipoDespesaRepository = CategoryRepositoryFactory.getInstance(this);
		despesaRepository = DespesaRepositoryFactory.getInstance(this);

		// Trazendo as categorias para o Spinner
		categorySpinner = (Spinner) findViewById(R.id.spinnerCategoria);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);

		// The spinner shows category names only, so both the exit and save handlers map the
		// selected name back to a category through getByName.
		dataAdapter.addAll(tipoDespesaRepository.getAllNames());

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		categorySpinner.setAdapter(dataAdapter);

		// Save starts disabled because nothing has been entered; only the final block of
		// validateFields enables it.
		saveButton.setEnabled(false);
		saveButton.setTextColor(Color.LTGRAY);

		// The currency symbol comes from the "moeda" preference and falls back to the string
		// resource when that key was never stored.
		String simbolo = sharedPref.getString("moeda",
				getString(R.string.simbolo_moeda));

		// Registered before the validation watcher below, which reads moedaTW.getValue() to decide
		// whether the value is zero.
		moedaTW = new MoedaTextWatcher(valueField, simbolo);
		valueField.addTextChangedListener(moedaTW);

		exitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (isDescriptionInvalid && isValueInvalid) {
					Toast.makeText(
							getApplicationContext(),
							getString(R.string.todos_campos_requerido),
							Toast.LENGTH_LONG).show();
				} else if (isDescriptionInvalid) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.descricao_not_found),
							Toast.LENGTH_LONG).show();
				} else if (isValueInvalid) {
					Toast.makeText(getApplicationContext(),
							getString(R.string.valor_not_found), Toast.LENGTH_LONG).show();
				} else {
					// The composed line joins the selected date, the value and the description;
					// DespesaAtividade receives it under "importarSms", with "idSms" fixed at 1.
					String idSms = "ITAU " + DateUtils.formatDate(getSelectedDate()) + " R$ "
							+ moedaTW.getValue() + " Local: "
							+ descriptionField.getText().toString();
					int idTipoDespesa = tipoDespesaRepository.getByName(
							categorySpinner.getSelectedItem().toString())
							.getIdWeb();
					Intent intent = new Intent(DespesaRapida.this,
							DespesaAtividade.class);
					intent.putExtra("importarSms", idSms);
					intent.putExtra("idSms", 1);
					intent.putExtra("tipoDespesaIdWeb", idTipoDespesa);
					startActivity(intent);
					finish();
				}
			}
		});

		// Re-validates on every change, including text rewritten by the currency watcher.
		valueField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				validateFields();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Also fires when voice recognition fills the description through setText, so dictated
		// text enables save just as typed text does.
		descriptionField.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				validateFields();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		descriptionButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				startVoiceRecognition();
			}
		});

		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		saveButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				Despesa2 despesa = new Despesa2();
				despesa.setDescricao(descriptionField.getText().toString());
				// The value is converted through its string form, so the amount keeps the decimal
				// digits as printed, for example 0.1 stays exactly 0.1.
				despesa.setValor(new BigDecimal(String.valueOf(moedaTW.getValue())));
				despesa.setDataDaDespesa(getSelectedDate());
				despesa.setTipoDespesa(tipoDespesaRepository.getByName(categorySpinner
						.getSelectedItem().toString()));
				// The account is found by the visible title text, which is the WIDGET_TITLE extra
				// when one was passed.
				despesa.setIdCapital(AccountCache.getInstance(DespesaRapida.this).getByName(
						titleView.getText().toString()).getId());
				despesa.setPago(getPaidStatus());
				// After insert the activity always shows the success toast and finishes.
				despesaRepository.insert(despesa);
				
				Toast.makeText(DespesaRapida.this, getString(R.string.despesa_cadastrada_sucesso), Toast.LENGTH_LONG).show();
				finish();

			}
		});
	}

	// 1 only when "amanha" alone is checked, otherwise 0
	private int getPaidStatus() {
        // Since onCheckboxClicked unchecks the other two buttons, this normally reduces to whether
        // amanha is the checked button.
        return !checkOntem.isChecked() && !checkHoje.isChecked() && checkAmanha.isChecked() ? 1 : 0;
	}

	/**
	 * Returns the current moment shifted by a whole day, with the time of day kept, or null when
	 * no button is checked. Calendar.add rolls the larger fields, so on the first day of a month
	 * yesterday falls on the last day of the previous month.
	 */
	private Date getSelectedDate() {
        Date data = null;
        if(checkOntem.isChecked()){
            Calendar calendarOntem = Calendar.getInstance();
            calendarOntem.add(Calendar.DAY_OF_MONTH, -1);
            data = calendarOntem.getTime();
        }
        else if(checkHoje.isChecked()){
            data = new Date();
        }
        else if(checkAmanha.isChecked()){
            Calendar calendarAmanha = Calendar.getInstance();
            calendarAmanha.add(Calendar.DAY_OF_MONTH, 1);
            data = calendarAmanha.getTime();
        }

		return data;
	}

	@SuppressWarnings("deprecation")
	private void validateFields() {
		// An empty field or a value whose string form is "0.0" counts as invalid, so a field
		// showing only the currency symbol still keeps save disabled.
		if (valueField.getText().toString().trim().length() == 0
				|| String.valueOf(moedaTW.getValue()).equals("0.0")) {
			valueField.getBackground().setColorFilter(
					getApplicationContext().getResources().getColor(
							R.color.red), PorterDuff.Mode.SRC_ATOP);
			// disabling send button
			saveButton.setEnabled(false);
			saveButton.setTextColor(Color.LTGRAY);
			isValueInvalid = true;
		} else {
			// else set background color to normal color
			valueField.getBackground().setColorFilter(
					getApplicationContext().getResources().getColor(
							android.R.color.darker_gray),
					PorterDuff.Mode.SRC_ATOP);
			isValueInvalid = false;
		}
		// If user does not give any description
		if (descriptionField.getText().toString().trim().length() == 0) {
			// make description box have red background
			descriptionField.getBackground().setColorFilter(
					getApplicationContext().getResources().getColor(
							R.color.red), PorterDuff.Mode.SRC_ATOP);

			// disable send button
			saveButton.setEnabled(false);
			saveButton.setTextColor(Color.LTGRAY);
			isDescriptionInvalid = true;
		} else {
			// else set background color to normal color
			descriptionField.getBackground().setColorFilter(
					getApplicationContext().getResources().getColor(
							android.R.color.darker_gray),
					PorterDuff.Mode.SRC_ATOP);
			isDescriptionInvalid = false;

		}

		// if everything is fine
		if (valueField.getText().toString().trim().length() != 0
				&& descriptionField.getText().toString().trim().length() != 0
				&& !String.valueOf(moedaTW.getValue()).equals("0.0")) {
			// let's set the normal color to all our field - resetting if it go
			// red previously
			valueField.getBackground().setColorFilter(
					getApplicationContext().getResources().getColor(
							android.R.color.darker_gray),
					PorterDuff.Mode.SRC_ATOP);
			descriptionField.getBackground().setColorFilter(
					getApplicationContext().getResources().getColor(
							android.R.color.darker_gray),
					PorterDuff.Mode.SRC_ATOP);
			// enabling the send button
			saveButton.setEnabled(true);
			saveButton.setTextColor(getResources().getColor(R.color.blue_700));
		}
	}

	/**
	 * Método para abrir o Activity Recognizer
	 */
	private void startVoiceRecognition() {
		// Free-form dictation asks for up to 10 candidates; the result returns through
		// onActivityResult under VOICE_RECOGNITION_REQUEST_CODE.
		Intent voiceIntent = new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		voiceIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 10);
		this.startActivityForResult(voiceIntent, VOICE_RECOGNITION_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for this request with data present is used; cancelled
		// recognition leaves the description unchanged.
		if (requestCode == VOICE_RECOGNITION_REQUEST_CODE && resultCode == RESULT_OK
				&& data != null) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			// The first candidate replaces the whole description rather than being appended.
			descriptionField.setText(matches.get(0));
		}
		// Every result is also passed on to the superclass, whether or not it was handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Hides the soft keyboard first, then enforces a single selection by hand. Checking one button
	 * unchecks the other two, which keeps getSelectedDate and getPaidStatus to one day.
	 */
	public void onCheckboxClicked(View view){
		KeyboardUtils.hideKeyboard(this);
        // Is the view now checked?
        boolean checked = ((RadioButton) view).isChecked();
        
        // Check which checkbox was clicked
        switch(view.getId()) {
            case R.id.checkOntem:
                // Unchecking a button changes nothing else, so the other two stay unchecked.
                if (checked) {
                checkAmanha.setChecked(false);
                checkHoje.setChecked(false);
                intentWidget.putExtra("EXTRA_DIA_DESPESA_WIDGET", "ontem");
                 }
                break;
				case R.id.checkHoje:
					if (checked) {
					 checkAmanha.setChecked(false);
					 checkOntem.setChecked(false);
					 intentWidget.putExtra("EXTRA_DIA_DESPESA_WIDGET", "hoje");
					}
					break;
				case R.id.checkAmanha:
					if (checked) {
					 checkOntem.setChecked(false);
					 checkHoje.setChecked(false);
					 intentWidget.putExtra("EXTRA_DIA_DESPESA_WIDGET", "amanha");
					 }
					 break;
        }
	}

}
