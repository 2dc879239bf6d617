/*
 * Screen that creates or edits a transfer of an amount between two capital accounts. onCreate
 * injects the views and sets the title and delete row from whether extras exist. It fills both
 * spinners from one capital list and, given a positive id, loads that transfer into the form. The
 * amount comes from a calculator dialog that sets both the shown text and the valor field. The
 * date comes from a picker that falls back to today on a rejected date. Saving maps spinner
 * positions back to capitals, then adds or updates through the transfer DAO and closes.
 */
package br.com.galdator.controller;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.TransferenciaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.TransferenciaDAOImpl;
import br.com.brivirix.model.Capital;
import br.com.brivirix.model.Transferencia;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.CapitalSpinnerAdapter;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.EmptyValidator;
import br.com.brivirix.utils.StringUtils;
import br.com.lanvato.widgets.NoEmptyEditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TransferenciaAtividade extends BaseAtividadeCompat {

	@InjectView(R.id.valor)
	NoEmptyEditText valorEdit;
	@InjectView(R.id.setData)
	EditText data;
	@InjectView(R.id.layoutDeletar)
	LinearLayout layoutDeletar;

	/**
	 * Both DAOs are fetched when the activity object is built, passing the activity itself, so
	 * they exist before any lifecycle method runs.
	 */
	CapitalDAO capitalDAO = CapitalDAOImpl.getInstancia(this);
	TransferenciaDAO transferenciaDAO = TransferenciaDAOImpl.getInstancia(this);

	/**
	 * Both spinner adapters are built over this same list, so a spinner position is also an index
	 * into it; transferir and preencherAlterar depend on that.
	 */
	List<Capital> listCapitals;
	List<String> listSpinner;
	private Spinner deConta, paraConta;
	/**
	 * Amount actually saved. It is set only by the calculator dialog or preencherAlterar, never
	 * parsed back from valorEdit, whose text carries the currency prefix.
	 */
	BigDecimal valor;

	/**
	 * A positive idUpdate means edit mode. year 0 means no date has been chosen yet. month is
	 * zero-based, as Calendar returns it.
	 */
	int idUpdate = 0;
	boolean alterar;
	int year = 0;
	int month = 0;
	int day = 0;
	Transferencia transferenciaUpdate;
	static final int ID_DATEPICKER = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.inject(this);
		AssinaturaUtils.verificarAssinante(this);
		Bundle extras = getIntent().getExtras();

		setActionBarIcon(R.drawable.ic_close_white_24dp);
		if (extras == null) {
			getSupportActionBar().setTitle(R.string.nova_transferencia);
			layoutDeletar.setVisibility(View.GONE);
		} else {
			getSupportActionBar().setTitle(R.string.editar);
			layoutDeletar.setVisibility(View.VISIBLE);
		}

		init();
		preencherCapital();

		pref = getSharedPreferences("App", Context.MODE_PRIVATE);
		if (extras != null) {
			// Bundle.getInt returns 0 when the key is absent, so only an explicit positive id
			// enters edit mode.
			idUpdate = extras.getInt("idUpdate");
			if (idUpdate > 0) {
				alterar = true;
				transferenciaUpdate = transferenciaDAO.getPorId(idUpdate);
				// When no record exists for the id, the form keeps the defaults set by init.
				if (transferenciaUpdate != null) {
					preencherAlterar(transferenciaUpdate);
				}
			}
		}

		carregarBotoes();
	}

	@Override
	public void init() {
		super.init();
		// transferir saves only when valorEdit.hasValidInput() passes, and that check uses this
		// validator.
		valorEdit.setValidator(new EmptyValidator());
		// Tapping the amount field opens the calculator dialog instead of taking typed input.
		valorEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				inserirValor();
			}
		});

		// The field starts with today's date, but year stays 0. A save without picking a date
		// therefore takes new Date() at save time rather than this text.
		SimpleDateFormat dfDay = new SimpleDateFormat(getString(R.string.mascara_data));
		String formattedDateDay = dfDay.format(new Date());
		data.setText(formattedDateDay);
		data.setOnClickListener(datePickerButtonOnClickListener);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog.Builder descartar = new AlertDialog.Builder(this);
			descartar.setTitle(R.string.cancelar);
			descartar.setMessage(getString(R.string.deseja_descartar));
			descartar.setPositiveButton(getString(R.string.continuar_editando),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
						}
					});

			descartar.setNegativeButton(getString(R.string.descartar),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int whichButton) {
							finish();
						}
					});
			descartar.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private View.OnClickListener datePickerButtonOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// get the current date
			final Calendar c = Calendar.getInstance();
			// The picker opens at the chosen date, or at today when no date has been chosen yet.
			if (year == 0) {
				year = c.get(Calendar.YEAR);
				month = c.get(Calendar.MONTH);
				day = c.get(Calendar.DAY_OF_MONTH);
			}
			// show the dialog
			Dialog dialog = onCreateDialog(ID_DATEPICKER);
			dialog.show();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog;
		switch (id) {
			case (ID_DATEPICKER):
				dialog = new DatePickerDialog(this, myDateSetListener, year, month, day);
				break;
			default:
				dialog = null;
				break;
		}
		return dialog;
	}

	private DatePickerDialog.OnDateSetListener myDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int yearParam, int monthOfYear,
							  int dayOfMonth) {
			year = yearParam;
			month = monthOfYear;
			day = dayOfMonth;
			Calendar hoje = Calendar.getInstance();
			Calendar selecionado;
			// DateUtils.getCalendarInstance takes its arguments in day, month, year order.
			selecionado = DateUtils.getCalendarInstance(day, month, year);
			SimpleDateFormat dfDay = new SimpleDateFormat(getResources().getString(R.string.mascara_data));
			String formattedDateDay = dfDay.format(selecionado.getTime());
			data.setText(formattedDateDay);


			if (DateUtils.compararData1MaiorQueData2(selecionado, hoje)) {
				year = hoje.get(Calendar.YEAR);
				month = hoje.get(Calendar.MONTH);
				day = hoje.get(Calendar.DAY_OF_MONTH);
				dfDay = new SimpleDateFormat(getResources().getString(R.string.mascara_data));
				formattedDateDay = dfDay.format(hoje.getTime());
				data.setText(formattedDateDay);
				message(TransferenciaAtividade.this, getString(R.string.erro_data_transferencia));
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.salvar, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.salvar:
				transferir();
				break;
		}
		return super.onOptionsItemSelected(item);
	}


	/**
	 * Asks for confirmation first. "Yes" deletes through the DAO and closes the screen, and "no"
	 * only dismisses the dialog.
	 */
	private void deletar(final Transferencia transferencia) {
		AlertDialog.Builder retirar = new AlertDialog.Builder(this);
		retirar.setMessage(getString(R.string.action_excluir));
		retirar.setPositiveButton(getString(R.string.sim),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						transferenciaDAO.deletar(transferencia);
						finish();
					}
				});

		retirar.setNegativeButton(getString(R.string.nao),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		retirar.show();
	}


	private void preencherAlterar(Transferencia transferencia) {
		// List.indexOf matches through Capital.equals against the list filled by preencherCapital.
		// A capital is looked up only when it and its name are non-null.
		if (transferencia.getDeCapital() != null && transferencia.getDeCapital().getNome() != null) {
			deConta.setSelection(listCapitals.indexOf(transferencia.getDeCapital()));
		}
		if (transferencia.getParaCapital() != null && transferencia.getParaCapital().getNome() != null) {
			paraConta.setSelection(listCapitals.indexOf(transferencia.getParaCapital()));
		}
		// The shown text gets the MOEDA prefix, while valor keeps the raw BigDecimal that
		// transferir saves.
		valorEdit.setText(MOEDA + StringUtils.formatNumero(transferencia.getValor()));
		valor = transferencia.getValor();

		SimpleDateFormat dfDay = new SimpleDateFormat(getString(R.string.mascara_data));
		String formattedDateDay = dfDay.format(transferencia.getData());
		data.setText(formattedDateDay);

		// Copying the stored date into year, month and day makes the picker open there. Because
		// year is then non-zero, transferir saves this date instead of today.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(transferencia.getData());
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		day = calendar.get(Calendar.DAY_OF_MONTH);
	}


	private void inserirValor() {
		abrirCalculadora();
	}

	public void transferir() {
		if (valorEdit.hasValidInput()) {
			// Spinner positions index straight into listCapitals, which is valid because both
			// adapters wrap that list.
			Capital deCapital = listCapitals.get(deConta.getSelectedItemPosition());
			Capital paraCapital = listCapitals.get(paraConta.getSelectedItemPosition());

			// Accounts count as the same when their names are equal. For example, two entries both
			// named "Carteira" are refused with a toast, and the screen stays open.
			if (deCapital.getNome().equals(paraCapital.getNome())) {
				Toast.makeText(this, getString(R.string.transferencia_erro), Toast.LENGTH_LONG).show();
			} else {
				Transferencia transferencia = new Transferencia();
				// year 0 means neither the picker nor preencherAlterar set a date, so the transfer
				// is dated with the current moment.
				if (year != 0) {
					Calendar calendar = DateUtils.getCalendarInstance(day, month, year);
					transferencia.setData(calendar.getTime());
				} else {
					transferencia.setData(new Date());
				}

				transferencia.setDeCapital(deCapital);
				transferencia.setParaCapital(paraCapital);
				transferencia.setValor(valor);
				// An update keeps the row id and the web id of the loaded record and resets
				// sincronizado to 0. A new transfer goes through adicionar with none of these set.
				if (idUpdate > 0) {
					transferencia.setId(idUpdate);
					transferencia.setIdWeb(transferenciaUpdate.getIdWeb());
					transferencia.setSincronizado(0);
					transferenciaDAO.alterar(transferencia);
				} else {
					transferenciaDAO.adicionar(transferencia);
				}
				finish();
			}
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.transfere_capital;
	}

	private void carregarBotoes() {
		// The delete row reads the record again by idUpdate at click time, instead of reusing
		// transferenciaUpdate loaded in onCreate.
		layoutDeletar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Transferencia transferencia = transferenciaDAO.getPorId(idUpdate);
				deletar(transferencia);
			}
		});
	}

	private void preencherCapital() {
		// The spinners are looked up here rather than injected, so this must run after the layout
		// is set and before preencherAlterar.
		deConta = (Spinner) findViewById(R.id.deConta);
		paraConta = (Spinner) findViewById(R.id.paraConta);
		listCapitals = capitalDAO.getListaSemCalculo();
		deConta.setAdapter(new CapitalSpinnerAdapter(this, R.layout.capital_spinner, listCapitals));
		paraConta.setAdapter(new CapitalSpinnerAdapter(this, R.layout.capital_spinner, listCapitals));
	}

	/**
	 * Calculator views are stored in fields the activity inherits, which lets inherited handlers
	 * such as onClickListenerEqual and onClickListenerReset act on this dialog's views. Each call
	 * inflates a fresh layout and replaces those references.
	 */
	public void abrirCalculadora() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		View v = getLayoutInflater().inflate(R.layout.mainblue, null);
		editText = (EditText) v.findViewById(R.id.editText1);
		editText.setClickable(false);
		editText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
		linearlayout1 = (LinearLayout) v.findViewById(R.id.linearLayout1);

		textView1 = (TextView) v.findViewById(R.id.textView1);
		textView1.setText(MOEDA);

		// Number buttons
		button0 = (Button) v.findViewById(R.id.button0);
		button1 = (Button) v.findViewById(R.id.button1);
		button2 = (Button) v.findViewById(R.id.button2);
		button3 = (Button) v.findViewById(R.id.button3);
		button4 = (Button) v.findViewById(R.id.button4);
		button5 = (Button) v.findViewById(R.id.button5);
		button6 = (Button) v.findViewById(R.id.button6);
		button7 = (Button) v.findViewById(R.id.button7);
		button8 = (Button) v.findViewById(R.id.button8);
		button9 = (Button) v.findViewById(R.id.button9);

		// Operators
		buttonPlus = (Button) v.findViewById(R.id.buttonPlus);
		buttonMinus = (Button) v.findViewById(R.id.buttonMinus);
		buttonMultiply = (Button) v.findViewById(R.id.buttonMultiply);
		buttonDivide = (Button) v.findViewById(R.id.buttonDivide);
		buttonPoint = (Button) v.findViewById(R.id.buttonPoint);
		buttonEqual = (Button) v.findViewById(R.id.buttonEqual);

		// Trigonometry
		button_sin = (Button) v.findViewById(R.id.button_sin);
		button_cos = (Button) v.findViewById(R.id.button_cos);
		button_tan = (Button) v.findViewById(R.id.button_tan);
		button_root = (Button) v.findViewById(R.id.button_root);

		//Reset & Delete
		buttonReset = (Button) v.findViewById(R.id.buttonReset);
		buttonDel = (ImageButton) v.findViewById(R.id.button_del);
		// A long press on delete clears the whole input through onClickListenerReset. Returning
		// false leaves the event unconsumed.
		buttonDel.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				onClickListenerReset(view);
				return false;
			}
		});

		// Use the font
		Typeface light_font = Typeface.createFromAsset(getAssets(),
				"Roboto-Light.ttf");
		Typeface condensedbold_font = Typeface.createFromAsset(getAssets(),
				"Roboto-BoldCondensed.ttf");
		editText.setTypeface(light_font);
		buttonEqual.setTypeface(light_font);
		button0.setTypeface(light_font);
		button1.setTypeface(light_font);
		button2.setTypeface(light_font);
		button3.setTypeface(light_font);
		button4.setTypeface(light_font);
		button5.setTypeface(light_font);
		button6.setTypeface(light_font);
		button7.setTypeface(light_font);
		button8.setTypeface(light_font);
		button9.setTypeface(light_font);
		buttonMinus.setTypeface(light_font);
		buttonMultiply.setTypeface(light_font);
		buttonDivide.setTypeface(light_font);
		buttonPoint.setTypeface(light_font);
		buttonPlus.setTypeface(light_font);

		buttonReset.setTypeface(condensedbold_font);

		// Hide the input method
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Places the cursor at the end of any existing text.
		editText.setSelection(editText.getText().length());

		builder.setView(v)
				.setPositiveButton(R.string.concluido,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
												int id) {
								// "Done" parses the calculator text as a BigDecimal. Text that
								// cannot be parsed, such as an expression still holding an
								// operator, throws and goes to the catch branch. A failure in the
								// second attempt is swallowed, leaving valor and valorEdit
								// unchanged.
								try {
									valorEdit.setText(MOEDA + StringUtils.formatNumero(new BigDecimal(editText.getText().toString())));
									valor = new BigDecimal(editText.getText().toString());
									// A zero or negative result shows an error, clears the field,
									// resets valor to 0 and reopens the calculator. For example,
									// "0" or "-5" both take this path.
									if (valor.doubleValue() <= 0) {
										message(TransferenciaAtividade.this, R.string.erro_valor_maior_zero);
										valorEdit.setText("");
										valor = new BigDecimal(0);
										inserirValor();
									}

								} catch (Exception e) {
									// evaluate the pending expression and retry
									onClickListenerEqual(buttonEqual);
									try {

										valorEdit.setText(MOEDA + StringUtils.formatNumero(new BigDecimal(editText.getText().toString())));
										valor = new BigDecimal(editText.getText().toString());
										if (valor.doubleValue() <= 0) {
											message(TransferenciaAtividade.this, R.string.erro_valor_maior_zero);
											valorEdit.setText("");
											valor = new BigDecimal(0);
											inserirValor();
										}

									} catch (Exception ex) {

									}
								}
							}
						})
				.setNegativeButton(R.string.cancelar,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
												int id) {

							}
						});
		Dialog dialog = builder.create();
		// The animation style must be set on the window before show for it to apply.
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.show();
	}

}
