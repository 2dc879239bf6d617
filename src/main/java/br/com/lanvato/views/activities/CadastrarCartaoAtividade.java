/*
 * Lets the user create or edit a credit card with a name, limit, brand, due and payment days, and
 * a linked account. onCreate injects the views. setupViews then builds the spinners and loads the
 * accounts with the stored default first. When the intent carries an id above zero, setupViews
 * switches to edit mode and fills the form from the stored card. The save menu item validates the
 * fields and runs a task that reads the form on the UI thread, saves or inserts in the background,
 * and, when editing, moves matching expenses to the chosen account. The screen closes only when
 * that task reports no error.
 */
package br.com.lanvato.views.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.a.CapitalSpinnerAdapter;
import br.com.lanvato.c.AccountDao;
import br.com.lanvato.c.CreditCardDao;
import br.com.lanvato.c.a.AccountCache;
import br.com.lanvato.c.a.DespesaRepositoryFactory;
import br.com.lanvato.d.Account;
import br.com.lanvato.d.CartaoCredito;
import br.com.lanvato.d.Despesa2;
import br.com.lanvato.services.CreditCardService;
import br.com.lanvato.utils.MoedaTextWatcher;
import br.com.lanvato.utils.NoEmptyValidator;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.widgets.NoEmptyEditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@SuppressLint("UseSparseArrays") public class CadastrarCartaoAtividade extends LegacyBaseActivity {

	@InjectView(R.id.nomeCartao) NoEmptyEditText nomeCartaoView;
	@InjectView(R.id.limite) NoEmptyEditText limiteView;
	@InjectView(R.id.textFechamento) TextView textFechamento;
	@InjectView(R.id.textPagamento) TextView textPagamento;
	@InjectView(R.id.spinnerCapital) Spinner spinnerCapital;
	@InjectView(R.id.textContaAssociada) TextView textContaAssociada;

	/**
	 * Created only when saving in edit mode, so it stays null for a new card; finishSave checks
	 * for null before dismissing.
	 */
	private ProgressDialog prgDlg;
	
	/**
	 * Found by id in setupBandeiraSpinner and setupDiaSpinners instead of being injected, so these
	 * stay null until setupViews runs.
	 */
	Spinner bandeiraSpinner;
	Spinner diaVencimentoSpinner;
	Spinner diaPagamentoSpinner;

	CreditCardService cartaoService;
	/**
	 * Card loaded for editing; its web id and unique id are copied into the new object that gets
	 * saved.
	 */
	CartaoCredito cartao;	
	MoedaTextWatcher moneyWatcher;
	
	/**
	 * Zero unless the intent held idUpdate; a value above zero turns on edit mode.
	 */
	int idCartao;	
	String nomeCartao;
	BigDecimal limite;
	
	boolean editando = false;
	
	/**
	 * Accounts in spinner order, with the stored default moved to position 0 by loadCapitals.
	 */
	List<Account> capitais;
	Account capital;
	AccountDao capitalRepository;
	
	/**
	 * Needs the spinners, the money watcher and the account list to exist first; setupViews
	 * ensures this by calling it last.
	 */
	private void fillForm(CartaoCredito cartao) {
		nomeCartaoView.setText(cartao.getNome());
		moneyWatcher.setValue(cartao.getLimite().doubleValue());
		limiteView.setText(moneyWatcher.format());
		bandeiraSpinner.setSelection(cartao.getBandeira());
		// Day spinners list days from 1, so day N sits at position N - 1; a due day of 10 selects
		// position 9.
		diaVencimentoSpinner.setSelection(cartao.getDiaVencimento() - 1);
		diaPagamentoSpinner.setSelection(cartao.getDiaPagamento() - 1);
		
		// The account spinner is selected and made visible only when the card has an account id
		// above zero.
		if(cartao.getIdCapital() > 0) {
			spinnerCapital.setSelection(capitais.indexOf(capitalRepository.findById(cartao.getIdCapital())));
			spinnerCapital.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each of the three labels opens an information dialog with its own title and text; the
	 * dialog's only button just closes it.
	 */
	private void setupHelpDialogs() {
		textPagamento.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
			    AlertDialog.Builder builder = new AlertDialog.Builder(CadastrarCartaoAtividade.this);
			    builder.setTitle(R.string.data_pagamento);
			    builder.setIcon(R.drawable.ic_help_grey600_24dp);
			    builder.setMessage(R.string.data_pagamento_help).setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int id) {}
			    });
			    
			    AlertDialog dialog = builder.create();
			    dialog.show();
			}
		});
		textFechamento.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
			    AlertDialog.Builder builder = new AlertDialog.Builder(CadastrarCartaoAtividade.this);
			    builder.setTitle(R.string.data_fechamento);
			    builder.setIcon(R.drawable.ic_help_grey600_24dp);
			    builder.setMessage(R.string.data_fechamento_help).setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int id) {}
			    });
			    
			    AlertDialog dialog = builder.create();
			    dialog.show();
			}
		});

		textContaAssociada.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
			    AlertDialog.Builder builder = new AlertDialog.Builder(CadastrarCartaoAtividade.this);
			    builder.setTitle(R.string.conta_associada);
			    builder.setIcon(R.drawable.ic_help_grey600_24dp);
			    builder.setMessage(R.string.conta_associada_help).setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int id) {}
			    });
			    
			    AlertDialog dialog = builder.create();
			    dialog.show();
			}
		});

		// Tapping the limit field moves the cursor to the end, after the formatted value.
		limiteView.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				limiteView.setSelection(limiteView.getText().length());
			}
		});
	}
	
	private void save() {
		
		// Short-circuit order: each widget's validator runs first, and the screen's own checks
		// with their messages run only if both pass.
		if(nomeCartaoView.validate() && limiteView.validate() && validate()) {
			
			// Local task so it can read and write the activity's fields; its own cartao is a fresh
			// object built from the form, separate from the loaded card.
			final class SalvarCartaoTask extends AsyncTask<String, Integer, Object> {

				CartaoCredito cartao;
				
				@Override protected void onPreExecute() {
                    if(editando) {
                    	prgDlg = ProgressDialog.show(
                				CadastrarCartaoAtividade.this,
                				CadastrarCartaoAtividade.this.getString(R.string.aguarde),
                				CadastrarCartaoAtividade.this.getString(R.string.aguarde)
                		);
                    }	

                    // The form is read here, on the UI thread, before doInBackground starts.
                    limite = new BigDecimal(moneyWatcher.getRawValue());
                    nomeCartao = nomeCartaoView.getText().toString();
                    
                    cartao = new CartaoCredito();
					cartao.setNome(nomeCartao);
					cartao.setLimite(limite);
					// The brand is stored as the spinner position, which fillForm passes straight
					// back to setSelection.
					cartao.setBandeira(bandeiraSpinner.getSelectedItemPosition());
					// Days are parsed from the selected item's text, the inverse of the position N
					// - 1 mapping in fillForm.
					cartao.setDiaPagamento(
						Integer.parseInt(diaPagamentoSpinner.getSelectedItem().toString())
					);
					cartao.setDiaVencimento(
						Integer.parseInt(diaVencimentoSpinner.getSelectedItem().toString())
					);
					
					// When the lookup throws ArrayIndexOutOfBoundsException, the repository's
					// default account is used instead.
					try {
						capital = capitais.get(spinnerCapital.getSelectedItemPosition());
					}catch(ArrayIndexOutOfBoundsException erro) {
						capital = capitalRepository.getDefault();
					}
					
					cartao.setIdCapital(capital.getId());
                }

				@Override protected String doInBackground(String... arg0) {
					if(editando) {
						// Keeps the record id so save targets the existing card.
						cartao.setId(idCartao);
						if(CadastrarCartaoAtividade.this.cartao != null) {
							cartao.setIdWeb(CadastrarCartaoAtividade.this.cartao.getIdWeb());
							cartao.setUniqueId(CadastrarCartaoAtividade.this.cartao.getUniqueId());
						}else {
							// Without a loaded card there is no unique id to keep, so a new random
							// one is generated.
							cartao.setUniqueId(UUID.randomUUID().toString());
						}
						cartaoService.save(cartao);
						
						// Move the expenses of this card to the selected account
						try {
							// The card is already saved when this runs, so a failure here reports
							// an error while the card change stays stored.
							List<Despesa2> despesas = DespesaRepositoryFactory.getInstance(CadastrarCartaoAtividade.this).getDespesas();
							for (Despesa2 despesa : despesas) {
								// For every expense, the account id found from its card-expense id
								// is compared with idCartao. On a match, the expense gets the
								// selected account and sincronizado is set to 0 before it is
								// written back.
								int idCapital = CreditCardDao.getInstance(CadastrarCartaoAtividade.this).findCapitalIdByDespesaCartao(despesa.getIdDespesaCartao());
								if(CadastrarCartaoAtividade.this.idCartao == idCapital) {
									despesa.setIdCapital(capital.getId());
									despesa.setSincronizado(0);
									DespesaRepositoryFactory.getInstance(CadastrarCartaoAtividade.this).update(despesa);
								}
							}
						}catch(Exception e) {
							// Any exception becomes the task result, which finishSave turns into
							// an error message while leaving the screen open.
							return e.toString();
						}
					}else {
						// New cards skip the expense step.
						cartaoService.insert(cartao);
					}
					return null;
				}

				@Override protected void onPostExecute(Object result) {
					finishSave((String)result);
				}

				/**
				 * result is null unless moving the expenses failed. The screen closes only after the
				 * background work ends, and only on success.
				 */
				private void finishSave(String result) {
					if(prgDlg != null) prgDlg.dismiss();
					if(result != null) {
						showMessage(CadastrarCartaoAtividade.this, R.string.erro_cadastrar);
						return;
					}
					finish();
				}}
			// The empty array fills the varargs parameter of doInBackground, which ignores it.
			new SalvarCartaoTask().execute(new String[0]);
		}
	}

	/**
	 * Returns true only when the name is non-blank without an apostrophe and the limit text is
	 * non-blank; each failure shows one message.
	 */
	private boolean validate() {
		boolean validate = false;
		if(nomeCartaoView.getText().toString() != null && !nomeCartaoView.getText().toString().trim().equals("")) {

			if(nomeCartaoView.getText().toString().contains("'")) {
				showMessage(this, R.string.erro_apostrofo);
			} else {
				try {
					if(limiteView.getText().toString() != null && !limiteView.getText().toString().trim().equals("")) {
						validate = true;
					}else {
						showMessage(this, R.string.erro_valor);
					}
				}catch(Exception erro) {
					showMessage(this, R.string.erro_valor);
				}
			}
		}else {
			showMessage(this, R.string.erro_cadastrar);
		}
		
		return validate;
	}
	
	private void loadCapitals() {
		// Stored default account id under the key id_capital, or 0 when absent.
		int reference = tipoDespesaDao.getInt("id_capital", 0);
		capitais = capitalRepository.getAll();
		// With no accounts, the user is sent to the account screen, and a null result is replaced
		// by an empty list before it reaches the spinner adapter.
		if(capitais == null || capitais.isEmpty()) {
			showMessage(this, getString(R.string.erro_cadastrar_conta));
			startActivity(new Intent(this, CapitalAtividade.class));
			if(capitais == null) capitais = new ArrayList<Account>();
		}
		
		// Put the stored default account in the first position
		int i = 0;
		// Swaps the matching account with the first one: for ids [3, 7, 9] and reference 7, the
		// match is at i = 1 and the list becomes [7, 3, 9]. set keeps the list size, so iteration
		// continues.
		for (Account capital : capitais) {
			
			if (capital.getId() == reference) {
				Account first = capitais.get(0);
				capitais.set(0, capital);
				capitais.set(i, first);
			}
			i++;
		}
		spinnerCapital.setAdapter(new CapitalSpinnerAdapter(this, R.layout.capital_spinner, capitais));
	}
	
	/**
	 * Order matters: the spinners, validators, account list and watcher must all exist before
	 * fillForm uses them.
	 */
	@Override public void setupViews() {
		setupBandeiraSpinner();
		setupDiaSpinners();
		
		this.cartaoService = CreditCardService.getInstance(this);

		nomeCartaoView.setValidator(new NoEmptyValidator());
		limiteView.setValidator(new NoEmptyValidator());
		
		capitalRepository = AccountCache.getInstance(this);
		loadCapitals();	
		
	    // The watcher formats the limit and supplies the raw value that save turns into a
	    // BigDecimal.
	    moneyWatcher = new MoedaTextWatcher(limiteView);
	    limiteView.addTextChangedListener(moneyWatcher);
		
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			// getInt yields 0 when idUpdate is missing, which leaves the screen in create mode.
			idCartao = extras.getInt("idUpdate");
			if(idCartao > 0) {
				editando = true;
				cartao = cartaoService.get(idCartao);
				fillForm(cartao);
			}
		} 
	}

	public void setupBandeiraSpinner() {
		bandeiraSpinner = (Spinner) findViewById(R.id.bandeira);	   
		ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(this, R.array.bandeiras, android.R.layout.simple_spinner_item);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bandeiraSpinner.setAdapter(spinnerAdapter);
	}
	
	public void setupDiaSpinners() {
		diaVencimentoSpinner = (Spinner)findViewById(R.id.diaVenc);
		diaPagamentoSpinner = (Spinner)findViewById(R.id.diaPag);
		// Both day spinners share one adapter over the same day list.
		ArrayAdapter<CharSequence> diasAdapter = ArrayAdapter.createFromResource(this, R.array.dias, R.layout.spinner_item);
		diasAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		diaVencimentoSpinner.setAdapter(diasAdapter);
		diaPagamentoSpinner.setAdapter(diasAdapter);
	}

	@Override protected int getLayoutResource() {
		return R.layout.cadastrar_cartao;
	}

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setupViews, which uses the injected fields.
		ButterKnife.inject(this);
		SessionTracker.trackActivity(this);
		
		setNavigationIcon(R.drawable.ic_close_white_24dp);

		// The title switches to edit whenever extras exist, even if idUpdate is absent.
		if(getIntent().getExtras() != null) {
			getSupportActionBar().setTitle(R.string.editar);
		}
		
		setupViews();
		setupHelpDialogs();
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.salvar, menu);
		return true;
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; other keys go to the default handling.
		if(keyCode == event.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
			// Home closes without saving and save starts the task; both cases still pass the item
			// on to the superclass.
			case android.R.id.home: 
				this.finish();
				break;
			case R.id.salvar: 
				save();
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
}
