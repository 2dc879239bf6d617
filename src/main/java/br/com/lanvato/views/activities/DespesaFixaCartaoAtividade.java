/*
 * Screen for creating or editing a fixed credit-card expense with a description, an amount, an
 * expense type, a card and a day of the month. onCreate binds the views, keeps the form hidden,
 * checks the session and that a card exists, and reads the intent extras. An id above zero selects
 * edit mode; any other extras prefill a new record. The DAOs are then set up on a background task,
 * after which the UI thread sets validators, fills both spinners and runs loadData, which fills
 * the form once and shows it. The amount comes from a calculator dialog and the day from a list
 * dialog, and saveDespesa turns the form into an insert or update followed by a sync.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import br.com.galdator.controller.R;
import br.com.lanvato.adapter.ExpenseTypeAdapter;
import br.com.lanvato.dao.CartaoCreditoDao;
import br.com.lanvato.dao.ConfiguracaoDao;
import br.com.lanvato.dao.TipoDespesaDao;
import br.com.lanvato.dao.impl.CategoryRepositoryFactory;
import br.com.lanvato.model.CartaoCredito;
import br.com.lanvato.model.DespesaCartaoFixa;
import br.com.lanvato.model.ExpenseType;
import br.com.lanvato.services.SyncManager;
import br.com.lanvato.utils.CampoValidator;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.SessionRedirector;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;
import br.com.lanvato.widgets.NoEmptyEditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;
import java.util.UUID;

@SuppressLint("SimpleDateFormat")
public class DespesaFixaCartaoAtividade extends LegacyBaseActivity {

	/**
	 * Chosen day of the month; 0 means no day has been picked yet, which makes saveDespesa open
	 * the day list instead of saving.
	 */
	private int diaVencimento;
	EditText campoData;
	/**
	 * Values read from the intent in prefill mode and copied into the form by
	 * fillFieldsFromExtras.
	 */
	private String descricaoExtra;
	private double valorExtra;
	private int diaExtra;
	private String tipoDespesaExtra;
	private String nomeCartaoExtra;
	private TipoDespesaDao tipoDespesaService;
	private CartaoCreditoDao cartaoService;
	private ConfiguracaoDao despesaFixaService;
	/**
	 * Stored record in edit mode, reloaded by every loadData call; save copies its idWeb and
	 * uniqueId so the update keeps the same identity, and delete receives it.
	 */
	private DespesaCartaoFixa despesaAtual;
	private Bundle extras;
	private Dialog calculatorDialog;
	/**
	 * Card names backing cartaoSpinner, so a name's index in this list is its spinner position.
	 */
	private List<String> nomesCartoes;
	private List<ExpenseType> tiposDespesa;
	@InjectView(R.id.deCartao)
	Spinner cartaoSpinner;
	@InjectView(R.id.descricao)
	NoEmptyEditText descricao;
	@InjectView(R.id.diaDespesa)
	EditText diaDespesa;
	/**
	 * Numeric amount kept apart from the valor field, whose text carries the currency symbol and
	 * formatting and is never parsed back; saveDespesa reads this value.
	 */
	private double valorDigitado;
	/**
	 * Set in onCreate when the idUpdate extra is above zero; picks update over insert and the edit
	 * menu over the save menu.
	 */
	private boolean editando;
	private boolean preenchidoPorExtras;
	/**
	 * True from onCreate until the first onResume, so that resume does not load the data a second
	 * time.
	 */
	private boolean ignorarResume;
	/**
	 * Set after the first loadData so later loads, such as on resume, do not overwrite what the
	 * user has typed.
	 */
	private boolean camposPreenchidos;
	@InjectView(R.id.layoutPrincipal)
	LinearLayout layoutPrincipal;
	@InjectView(R.id.scrollView1)
	ScrollView scrollView;
	@InjectView(R.id.tipoDespesa)
	Spinner tipoDespesaSpinner;
	@InjectView(R.id.valor)
	NoEmptyEditText valor;

	/**
	 * Id of the record being edited, taken from idUpdate; stays 0 for a new record.
	 */
	private int idDespesa = 0;
	/**
	 * When non-zero, loadCartoes preselects the card with this id.
	 */
	private int idCartao = 0;

	/**
	 * Last date picked in the date dialog, also passed as its starting date; all three start at 0.
	 */
	private int anoSelecionado = 0;
	private int mesSelecionado = 0;
	private int diaSelecionado = 0;

	// Decodes the error body; the decoded text is not used.
	Response.ErrorListener responseListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			try {
				if (error.networkResponse != null) {
					new String(error.networkResponse.data, "utf-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	/**
	 * Spinner positions come from indexOf on a fresh type list and on nomesCartoes, so listarTodos
	 * must return the types in the same order as the list given to the adapter in
	 * loadTipoDespesas.
	 */
	private void fillFieldsFromDespesa(DespesaCartaoFixa despesa) {

		valor.setText(UserSession.getSimboloMoeda() + Formatador.formatar(despesa.getValor()));

		descricao.setText(despesa.getDescricao());
		valorDigitado = despesa.getValor().doubleValue();

		List<ExpenseType> tipos = tipoDespesaService.listarTodos();

		tipoDespesaSpinner.setSelection(tipos.indexOf(despesa.getTipoDespesa()));
		cartaoSpinner
				.setSelection(nomesCartoes.indexOf(despesa.getCartaoCredito()
						.getNome()));
		diaDespesa.setText(getString(R.string.todo_dia) + " "
				+ despesa.getDia());
		diaVencimento = despesa.getDia();
	}

	private void openCalculator() {
		showCalculatorDialog();
	}

	/**
	 * Checks run in order: both fields must pass their validators, the description must hold no
	 * apostrophe, and a day must be chosen. Only then is a record built from the form and written.
	 */
	private void saveDespesa() {

		// With && a failing amount skips validating the description.
		if (valor.validate() && descricao.validate()) {
			if (!descricao.getText().toString().contains("'")) {

				if (diaVencimento == 0) {
					// Triggers the day field's click listener, which opens the day list; nothing
					// is saved until the user picks a day and saves again.
					diaDespesa.performClick();
					return;
				}

				String despesaDescricao = descricao.getText().toString();

				ExpenseType contaTipoDespesa = (ExpenseType) tipoDespesaSpinner
						.getSelectedItem();
				CartaoCredito cartao = cartaoService.buscarPorNome(cartaoSpinner
						.getSelectedItem().toString());

				DespesaCartaoFixa despesa = new DespesaCartaoFixa();
				// In edit mode the web id and unique id are carried over; a new record gets a
				// random UUID.
				if (despesaAtual != null) {
					despesa.setIdWeb(despesaAtual.getIdWeb());
					despesa.setUniqueId(despesaAtual.getUniqueId());
				} else {
					despesa.setUniqueId(UUID.randomUUID().toString());
				}
				despesa.setDescricao(despesaDescricao);
				despesa.setCartaoCredito(cartao);
				despesa.setDia(diaVencimento);
				despesa.setTipoDespesa(contaTipoDespesa);
				// BigDecimal.valueOf goes through Double.toString, so 12.5 becomes 12.5 exactly
				// rather than the binary expansion of the double.
				despesa.setValor(BigDecimal.valueOf(valorDigitado));

				if (editando) {
					despesa.setId(idDespesa);
					despesaFixaService.atualizar(despesa);

				} else {
					despesaFixaService.inserir(despesa);
				}

				// Sync is requested after the local write and before the screen closes.
				SyncManager.getInstance(this).sincronizar();

				finish();
			} else {
				showMessage(this, R.string.erro_apostrofo);
			}
		}
	}

	@SuppressLint("UseValueOf")
	private void setupListeners() {
		valor.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				openCalculator();

			}
		});

		diaDespesa.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Builder arrayDialog = new AlertDialog.Builder(
						DespesaFixaCartaoAtividade.this);
				// The list position is 0-based, so position 0 gives day 1 and position 14 gives
				// day 15.
				arrayDialog.setTitle(R.string.dia_vencimento).setItems(
						R.array.dias, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
								diaDespesa.setText(getString(R.string.todo_dia)
										+ " " + String.valueOf((which + 1)));
								diaVencimento = (which + 1);
							}
						});
				Dialog dialog = arrayDialog.create();
				dialog.show();

			}
		});

		scrollView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				// Returning false leaves the touch unconsumed so the view still scrolls.
				return false;
			}
		});

	}
	
	
	/**
	 * Stores the picked date and writes it formatted into campoData. The DatePicker month is
	 * 0-based, and criarCalendar takes day, month and year in that order.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener =
			new DatePickerDialog.OnDateSetListener() {				
				@Override
				public void onDateSet(DatePicker picker, int ano, int mes, int dia) {
					anoSelecionado = ano;
					mesSelecionado = mes;
					diaSelecionado = dia;
					Calendar dataSelecionada = DateUtils.criarCalendar(diaSelecionado, mesSelecionado, anoSelecionado);
					campoData.setText(DateUtils.formatarData(dataSelecionada.getTime(), DespesaFixaCartaoAtividade.this));
				}
			};

	/**
	 * The type is looked up by name and then located in a fresh type list; the card name is
	 * located directly in nomesCartoes.
	 */
	private void fillFieldsFromExtras() {

		valor.setText(UserSession.getSimboloMoeda()
				+ Formatador.formatar(valorExtra));
		valorDigitado = valorExtra;

		descricao.setText(descricaoExtra);

		List<ExpenseType> tipos = tipoDespesaService.listarTodos();
		tipoDespesaSpinner
				.setSelection(tipos.indexOf(tipoDespesaService
						.buscarPorNome(tipoDespesaExtra)));
		cartaoSpinner.setSelection(nomesCartoes.indexOf(nomeCartaoExtra));
		diaDespesa.setText(getString(R.string.todo_dia) + " " + diaExtra);
		diaVencimento = diaExtra;

	}

	@Override
	public void initServices() {
		super.initServices();
		cartaoService = CartaoCreditoDao.getInstance(this);
		tipoDespesaService = CategoryRepositoryFactory.getInstance(this);
		despesaFixaService = ConfiguracaoDao.getInstance(this);
	}

	/**
	 * Deletes only on the positive button and then closes the screen; the negative button just
	 * closes the dialog.
	 */
	public void confirmDelete(final DespesaCartaoFixa despesa) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.action_excluir));

		builder.setPositiveButton(getString(R.string.sim),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						despesaFixaService.excluir(despesa);
						finish();
					}
				});

		builder.setNegativeButton(getString(R.string.nao),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});

		builder.show();

	}

	/**
	 * The list is kept in tiposDespesa, and the spinner's selected item is an ExpenseType that
	 * saveDespesa reads directly.
	 */
	public void loadTipoDespesas() {

		tiposDespesa = tipoDespesaService.listarTodos();

		ExpenseTypeAdapter adapter = new ExpenseTypeAdapter(this,
				R.layout.spinner, tiposDespesa);

		tipoDespesaSpinner.setAdapter(adapter);

	}

	/**
	 * Any exception in this block is caught and ignored, so the remaining steps, such as the
	 * preselection, are not run.
	 */
	public void loadCartoes() {
		try {
			nomesCartoes = cartaoService.listarNomes();
			ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(
					this, android.R.layout.simple_spinner_item, nomesCartoes);
			spinnerArrayAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			cartaoSpinner.setAdapter(spinnerArrayAdapter);

			cartaoSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {

				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

			// Preselects a card by id by looking up its name and finding that name's position.
			if (idCartao != 0) {
				cartaoSpinner.setSelection(nomesCartoes.indexOf(cartaoService
						.buscarPorId(idCartao).getNome()));
			}
		} catch (Exception e) {

		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.cadastro_despesa_fixa_cartao;
	}

	/**
	 * Builds a new calculator dialog on each call and rebinds the calculator widgets to the new
	 * view. A long press on delete clears the display.
	 */
	public void showCalculatorDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		LayoutInflater inflater = getLayoutInflater();

		View view = inflater.inflate(R.layout.calculator, null);

		visorCalculadora = (EditText) view.findViewById(R.id.editText1);
		visorCalculadora.setClickable(false);
		visorCalculadora.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		layoutCalculadora = (LinearLayout) view
				.findViewById(R.id.linearLayout1);
		labelValor = (TextView) view.findViewById(R.id.textView1);
		labelValor.setText(UserSession.getSimboloMoeda());

		botao0 = (Button) view.findViewById(R.id.button0);
		botao1 = (Button) view.findViewById(R.id.button1);
		botao2 = (Button) view.findViewById(R.id.button2);
		botao3 = (Button) view.findViewById(R.id.button3);
		botao4 = (Button) view.findViewById(R.id.button4);
		botao5 = (Button) view.findViewById(R.id.button5);
		botao6 = (Button) view.findViewById(R.id.button6);
		botao7 = (Button) view.findViewById(R.id.button7);
		botao8 = (Button) view.findViewById(R.id.button8);
		botao9 = (Button) view.findViewById(R.id.button9);

		botaoMais = (Button) view.findViewById(R.id.buttonPlus);
		botaoMenos = (Button) view.findViewById(R.id.buttonMinus);
		botaoMultiplicar = (Button) view.findViewById(R.id.buttonMultiply);
		botaoDividir = (Button) view.findViewById(R.id.buttonDivide);
		botaoPonto = (Button) view.findViewById(R.id.buttonPoint);

		botaoIgual = (Button) view.findViewById(R.id.buttonEqual);

		botaoLimpar = (Button) view.findViewById(R.id.buttonReset);
		botaoApagar = (ImageButton) view.findViewById(R.id.button_del);

		botaoApagar.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				onClickListenerReset(v);
				return false;
			}
		});

		Typeface fonte = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-Light.ttf");
		Typeface fonte2 = Typeface.createFromAsset(getAssets(),
				"fonts/Roboto-BoldCondensed.ttf");

		visorCalculadora.setTypeface(fonte);
		botaoIgual.setTypeface(fonte);
		botao0.setTypeface(fonte);
		botao1.setTypeface(fonte);
		botao2.setTypeface(fonte);
		botao3.setTypeface(fonte);
		botao4.setTypeface(fonte);
		botao5.setTypeface(fonte);
		botao6.setTypeface(fonte);
		botao7.setTypeface(fonte);
		botao8.setTypeface(fonte);
		botao9.setTypeface(fonte);
		botaoMenos.setTypeface(fonte);
		botaoMultiplicar.setTypeface(fonte);
		botaoDividir.setTypeface(fonte);
		botaoPonto.setTypeface(fonte);
		botaoMais.setTypeface(fonte);
		botaoLimpar.setTypeface(fonte2);
		// Puts the cursor at the end of the display text.
		visorCalculadora.setSelection(visorCalculadora.getText().length());
		builder.setView(view)
				.setPositiveButton(R.string.concluido,
						new DialogInterface.OnClickListener() {

							// Parses the display as a number, e.g. "12.50" shows the symbol plus
							// the formatted value and sets valorDigitado to 12.5. A value of 0 or
							// below shows an error, clears the amount and reopens the calculator.
							public void onClick(DialogInterface dialog, int id) {
								try {
									valor.setText(UserSession.getSimboloMoeda()
											+ Formatador.formatar(new BigDecimal(
													visorCalculadora.getText()
															.toString())));
									valorDigitado = new BigDecimal(
											visorCalculadora.getText()
													.toString()).doubleValue();
									descricao.requestFocus();
									if (valorDigitado <= 0) {
										showMessage(
												DespesaFixaCartaoAtividade.this,
												R.string.erro_valor_maior_zero);
										valorDigitado = 0;
										valor.setText("");
										openCalculator();
									}
								} catch (Exception e) {
									// The display still holds an unevaluated expression: evaluate it and retry.
									onClickListenerEqual(botaoIgual);
									try {
										valor.setText(UserSession.getSimboloMoeda()
												+ Formatador
														.formatar(new BigDecimal(
																visorCalculadora
																		.getText()
																		.toString())));
										valorDigitado = new BigDecimal(
												visorCalculadora.getText()
														.toString())
												.doubleValue();
										descricao.requestFocus();
										if (valorDigitado <= 0) {
											showMessage(
													DespesaFixaCartaoAtividade.this,
													R.string.erro_valor_maior_zero);
											valorDigitado = 0;
											valor.setText("");
											openCalculator();
										}
									} catch (Exception e2) {

									}
								}
							}
						})
				.setNegativeButton(R.string.cancelar,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

							}
						});
		calculatorDialog = builder.create();
		// The animation style is set on the window before show so opening uses it.
		calculatorDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

		calculatorDialog.show();

	}

	@Override
	public void setupValidators() {
		super.setupValidators();
		descricao.setValidator(new CampoValidator());
		valor.setValidator(new CampoValidator());
		loadTipoDespesas();
		loadCartoes();
	}

	@Override
	public void loadData() {
		super.loadData();
		// Closes the screen if no card exists, the same check onCreate makes.
		if (cartaoService.listarNomes().isEmpty()) {
			showMessage(DespesaFixaCartaoAtividade.this,
					R.string.nenhum_cartao);
			finish();
		} else {
			setupListeners();

			// Editing reloads the record and, on the first load only, fills the form with it. When
			// set, the prefill from extras runs afterwards, also on the first load only.
			if (editando) {
				despesaAtual = despesaFixaService.buscarPorId(idDespesa);
				if (!camposPreenchidos) {
					fillFieldsFromDespesa(despesaAtual);
				}
			}
			if (preenchidoPorExtras && !camposPreenchidos) {
				fillFieldsFromExtras();
			}
			camposPreenchidos = true;

			Animation abrir = AnimationUtils.loadAnimation(this,
					R.anim.fade_in_fast);
			// The form, hidden since onCreate, is shown with a fade-in once its fields are filled.
			layoutPrincipal.setVisibility(LinearLayout.VISIBLE);
			layoutPrincipal.startAnimation(abrir);

			// The calculator opens on its own only for a blank new record and when the session
			// flag asks for it.
			if (!preenchidoPorExtras && !editando && UserSession.abrirCalculadora) {
				showCalculatorDialog();
			}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// In both portrait and landscape the calculator dialog is dismissed, so a rotation closes
		// it.
		super.onConfigurationChanged(newConfig);
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_PORTRAIT:
			if (calculatorDialog != null) {
				calculatorDialog.dismiss();
			}

			break;
		case Configuration.ORIENTATION_LANDSCAPE:
			if (calculatorDialog != null) {
				calculatorDialog.dismiss();
			}

			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ButterKnife.inject(this);

		SessionTracker.verificarSessao(this);

		setNavigationIcon(R.drawable.ic_close_white_24dp);

		// Makes the first onResume skip loading, since the AsyncTask below already calls loadData.
		ignorarResume = true;

		layoutPrincipal.setVisibility(LinearLayout.GONE);

		if (!SessionTracker.sessaoAtiva) {
			SessionRedirector.redirecionar((Context) this);
			finish();
		}

		if (CartaoCreditoDao.getInstance(this).listarCartoes().isEmpty()) {
			showMessage(DespesaFixaCartaoAtividade.this,
					R.string.nenhum_cartao);
			finish();
		} else {

			extras = getIntent().getExtras();

			if (extras != null) {
				// getInt returns 0 when idUpdate is missing, so extras without an id mean prefill
				// mode.
				idDespesa = extras.getInt("idUpdate");

				if (idDespesa > 0) {
					editando = true;
					getSupportActionBar()
							.setTitle(R.string.editar);
				} else {
					preenchidoPorExtras = true;
					descricaoExtra = extras.getString("descricao");
					valorExtra = extras.getDouble("valorDespesa");
					diaExtra = extras.getInt("dia");
					tipoDespesaExtra = extras.getString("tipoDespesa");
					nomeCartaoExtra = extras.getString("nomeCartao");
				}
			}

			// DAO setup runs off the UI thread; setupValidators and loadData wait for
			// onPostExecute because they touch views and need the DAOs.
			new AsyncTask<Void, Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					initServices();
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					setupValidators();
					loadData();
				}

			}.execute();
		}

	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new DatePickerDialog(this, dateSetListener,
					anoSelecionado, mesSelecionado, diaSelecionado);
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		if (editando) {
			inflater.inflate(R.menu.alterar_delete, menu);
		} else {
			inflater.inflate(R.menu.salvar, menu);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back asks before leaving: the positive button keeps editing and the negative button
		// discards and closes. Returning true consumes the key so the default close does not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.cancelar);
			builder.setMessage(getString(R.string.deseja_descartar));
			builder.setPositiveButton(
					getString(R.string.continuar_editando),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			builder.setNegativeButton(getString(R.string.descartar),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.show();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// The looked-up record is not used.
		despesaFixaService.buscarPorId(idDespesa);

		switch (item.getItemId()) {
		// Both save and update call saveDespesa, which uses editando to choose between update and
		// insert.
		case android.R.id.home:
			finish();
			break;
		case R.id.salvar:
			saveDespesa();

			break;

		case R.id.menu_alterar:
			saveDespesa();
			break;

		case R.id.menu_delete:

			// despesaAtual is only set in edit mode by loadData, which is also when the delete
			// item is in the menu.
			confirmDelete(despesaAtual);
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The first resume is skipped because onCreate already loads the data.
		if (!ignorarResume) {
			// Later resumes reload the card check, the listeners and despesaAtual, but
			// camposPreenchidos keeps the fields the user has typed.
			loadData();
		} else {
			ignorarResume = false;
		}
	}
}
