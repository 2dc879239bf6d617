/*
 * Screen for creating or editing a credit card: name, limit, brand, closing and payment days, and
 * an optional linked account (Capital). onCreate binds the views, then init fills the spinners,
 * sets validators and the currency mask, and switches to edit mode when the intent extras carry an
 * idUpdate above zero, loading that card into the form. The save menu item validates the input and
 * runs the save on an AsyncTask; in edit mode it also rewrites the account of every expense tied
 * to the card. A successful save closes the screen, a failed one shows an error and keeps it open.
 */
package br.com.galdator.controller;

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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.calleza.service.CartaoCreditoService;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.model.Capital;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.CapitalSpinnerAdapter;
import br.com.brivirix.utils.EmptyValidator;
import br.com.brivirix.utils.MascaraMonetaria;
import br.com.lanvato.widgets.NoEmptyEditText;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.math.BigDecimal;
import java.util.List;

@SuppressLint("UseSparseArrays")
public class CadastrarCartaoAtividade extends BaseAtividadeCompat { 
	@InjectView(R.id.nomeCartao) NoEmptyEditText nomeCartaoView;
    @InjectView(R.id.limite) NoEmptyEditText limiteView;
    @InjectView(R.id.textFechamento) TextView textFechamento;
    @InjectView(R.id.textPagamento) TextView textPagamento;
    @InjectView(R.id.checkCapital) CheckBox checkCapital;
    @InjectView(R.id.spinnerCapital) Spinner spinnerCapital;

    CartaoCreditoService cartaoCreditoService;
	String nomeCartao;
	BigDecimal limite;
	Spinner bandeira;
	Spinner diaFech;
	Spinner diaPag;
	Capital capital;
	CartaoCredito cartaoUpdate;
	MascaraMonetaria mascaraMonetaria; 
    private ProgressDialog pd;
	/**
	 * Accounts in the same order as spinnerCapital, so a spinner position indexes straight into
	 * this list on save and indexOf maps back to a position on load.
	 */
	List<Capital> listCapitals;
	CapitalDAO capitalDAO;
    int idUpdate;
	/**
	 * Set only when idUpdate is above zero; it chooses alterar over adicionar on save and enables
	 * the progress dialog and the expense rewrite.
	 */
	boolean alterar =false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        AssinaturaUtils.verificarAssinante(this);
        setActionBarIcon(R.drawable.ic_close_white_24dp);
		final Bundle extras = getIntent().getExtras();
		if(extras!=null){
			getSupportActionBar().setTitle(R.string.editar);
		}
		init();
        carregarBotoes();
	}

	/**
	 * Order matters: the spinners, listCapitals and the mask must exist before preencherAlterar,
	 * which sets selections on them and formats the limit through the mask.
	 */
	@Override
	public void init(){
		preencherBandeira();
		preencherDias();
		cartaoCreditoService = CartaoCreditoService.getInstance(this);
        nomeCartaoView.setValidator(new EmptyValidator());
        limiteView.setValidator(new EmptyValidator());
        capitalDAO = CapitalDAOImpl.getInstancia(this);
		preencherCapital();
        // Hidden until checkCapital is ticked; the checkbox listener and preencherAlterar show it
        // again.
        spinnerCapital.setVisibility(View.GONE);
		mascaraMonetaria = new MascaraMonetaria(limiteView);
        limiteView.addTextChangedListener(mascaraMonetaria);
		final Bundle extras = getIntent().getExtras();
		if(extras!=null){
			// getInt gives 0 when the key is missing, which leaves the screen in create mode.
			idUpdate = extras.getInt("idUpdate");
			if(idUpdate > 0){
				alterar = true;
				cartaoUpdate = cartaoCreditoService.getPorId(idUpdate);
				preencherAlterar(cartaoUpdate);
			}
		}    	
	}

	/**
	 * The brand is stored as its position in R.array.bandeiras, not as its text, so reordering
	 * that array changes what saved cards mean.
	 */
	public void preencherBandeira(){
		bandeira = (Spinner) findViewById(R.id.bandeira);
	    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.bandeiras, android.R.layout.simple_spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    bandeira.setAdapter(adapter); 
	}

	public void preencherDias(){
		diaFech = (Spinner) findViewById(R.id.diaVenc);
		diaPag = (Spinner) findViewById(R.id.diaPag);
	    ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.dias, R.layout.spinner_item);
	    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    diaFech.setAdapter(adapter);
	    diaPag.setAdapter(adapter);
	}

    /**
     * Each help label opens a dialog whose button only dismisses it; the checkbox toggles the
     * account spinner's visibility.
     */
    private void carregarBotoes(){
        textPagamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CadastrarCartaoAtividade.this);
                builder.setTitle(R.string.data_pagamento);
                builder.setIcon(R.drawable.ic_help_grey600_24dp);
                builder.setMessage(R.string.data_pagamento_help).setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });

        textFechamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CadastrarCartaoAtividade.this);
                builder.setTitle(R.string.data_fechamento);
                builder.setIcon(R.drawable.ic_help_grey600_24dp);
                builder.setMessage(R.string.data_fechamento_help).setPositiveButton(R.string.entendi, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });


        checkCapital.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(checkCapital.isChecked())
                    spinnerCapital.setVisibility(View.VISIBLE);
                else
                    spinnerCapital.setVisibility(View.GONE);
            }
        });
    }

	/**
	 * Nothing is saved unless both fields pass their EmptyValidator and validarSalvar; the task
	 * returns null on success or the exception text on failure.
	 */
	private void salvarCartao(){
		if(nomeCartaoView.hasValidInput() && limiteView.hasValidInput() && validarSalvar()){
			new AsyncTask<String, String, String>() {
				@Override 
				protected void onPreExecute() {
					// Only edit mode shows a progress dialog, since only it also rewrites the
					// linked expenses.
					if(alterar)
						pd = ProgressDialog.show(CadastrarCartaoAtividade.this, getString(R.string.aguarde), getString(R.string.aguarde));
				}
				@Override
				protected String doInBackground(String... params) {
					// The limit comes from the mask's numeric value, not the formatted text.
					limite = BigDecimal.valueOf(mascaraMonetaria.getValor());
					nomeCartao = nomeCartaoView.getText().toString();
					CartaoCredito cartaoCredito = new CartaoCredito();
					cartaoCredito.setNome(nomeCartao);
					cartaoCredito.setLimite(limite);
					cartaoCredito.setBandeira(bandeira.getSelectedItemPosition());
					// Days are read back by parsing the item text, while preencherAlterar selects
					// day minus one, so both agree only when the item at position p reads p+1.
					cartaoCredito.setDiaPagamento(Integer.parseInt(diaPag.getSelectedItem().toString()));						
					cartaoCredito.setDiaVencimento(Integer.parseInt(diaFech.getSelectedItem().toString()));

					// Unchecked stores account id 0, which preencherAlterar reads as no linked
					// account.
					if(checkCapital.isChecked()){
						try {
							capital = listCapitals.get(spinnerCapital.getSelectedItemPosition());
						} catch (ArrayIndexOutOfBoundsException e){
							capital = capitalDAO.getUltimoAdd();
						}
						cartaoCredito.setIdCapital(capital.getId());
					}
					else{
						cartaoCredito.setIdCapital(0);
					}

					if(alterar){						
						cartaoCredito.setId(idUpdate);
						if(cartaoUpdate != null)
							cartaoCredito.setIdWeb(cartaoUpdate.getIdWeb());
						cartaoCreditoService.alterar(cartaoCredito);
						try {
							// Each card expense is matched to this card through the card id of its
							// DespesaCartao record; on a match its account id follows the checkbox
							// and it is saved with sincronizado set to 0.
							List<Despesa> list = DespesaDAOImpl.getInstancia(CadastrarCartaoAtividade.this).getDespesasCartao();
							for (Despesa despesa : list) {
								int idCartao = DespesaCartaoDAO.getInstancia(CadastrarCartaoAtividade.this).getCartaoId(despesa.getIdDespesaCartao());
								if(idUpdate == idCartao){
                                    if(checkCapital.isChecked())
                                        despesa.setIdCapital(capital.getId());
                                    else
                                        despesa.setIdCapital(9999);
                                    despesa.setSincronizado(0);
                                    DespesaDAOImpl.getInstancia(CadastrarCartaoAtividade.this).alterar(despesa);
                                }
							}
						} catch (Exception e) {
							// A failure here ends the task with the exception text, after the card
							// itself has already been altered.
							return e.toString();
						}
					}
					else{						
						cartaoCreditoService.adicionar(cartaoCredito);
					}					
					return null;
				}
				@Override 
				protected void onPostExecute(String result) { 
					if (pd != null) {
						pd.dismiss();
					} 
					// A non-null result means failure: the error shows and the screen stays open
					// so the user can retry.
					if (result != null) {
						message(CadastrarCartaoAtividade.this, R.string.erro_cadastrar);
						return;
					}
					// The screen closes after a successful save in both create and edit mode.
					finish();
				} 
			}.execute();
		}		
	}

	/**
	 * Fills the form from a saved card; spinner positions come from stored values, e.g. a closing
	 * day of 10 selects position 9.
	 */
	private void preencherAlterar(CartaoCredito cartaoCredito){
		nomeCartaoView.setText(cartaoCredito.getNome());
		mascaraMonetaria.setValor(cartaoCredito.getLimite().doubleValue());				
		limiteView.setText(mascaraMonetaria.getValorFormatado());
		bandeira.setSelection(cartaoCredito.getBandeira());
		diaFech.setSelection(cartaoCredito.getDiaVencimento()-1);
		diaPag.setSelection(cartaoCredito.getDiaPagamento()-1);
        // An idCapital above zero means a linked account; its position is found with indexOf, so
        // matching relies on Capital's equals.
        if(cartaoCredito.getIdCapital() >0) {
            checkCapital.setChecked(true);
            spinnerCapital.setSelection(listCapitals.indexOf(capitalDAO.getPorId(cartaoCredito.getIdCapital())));
            spinnerCapital.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Returns true only when the name is non-blank and free of apostrophes and the limit text is
	 * non-blank; the first failing check shows its own message and the rest are skipped.
	 */
	private boolean validarSalvar(){
		boolean retorno = false;
		if(nomeCartaoView.getText().toString() == null || nomeCartaoView.getText().toString().trim().equals(""))
			message(this, R.string.erro_cadastrar);
		else if(nomeCartaoView.getText().toString().contains("'"))
			message(this, R.string.erro_apostrofo);
		else {
			try{
				if (limiteView.getText().toString() == null || limiteView.getText().toString().trim().equals(""))
					message(this, R.string.erro_valor);
				else
					retorno = true;
			}catch (Exception e) {
				message(this, R.string.erro_valor);
			}						
		}			
		return retorno;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.salvar, menu);
		return true;
	}

	/**
	 * Both handled items still fall through to super, whose result is returned.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.salvar:
			salvarCartao();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without saving and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		// Other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.cadastrar_cartao;
	}
	
	/**
	 * Loads the accounts and moves the one whose id is stored under id_capital to the front so the
	 * spinner opens on it; with no accounts the user is sent to CapitalAtividade to create one.
	 */
	private void preencherCapital(){
        int idCapitalPrincipal = pref.getInt("id_capital", 0);

        //get lista
	    listCapitals = capitalDAO.getListaSemCalculo();
	    if(listCapitals == null || listCapitals.isEmpty()){
	    	message(this, getString(R.string.erro_cadastrar_conta));
	    	startActivity(new Intent(this, CapitalAtividade.class));
	    }

        int i =0;
        for (Capital capital : listCapitals) {
            // Example: [A, B, C] with C preferred; at i = 2, C is written to position 0 and the
            // old first entry A to position 2, giving [C, B, A]. With no id match the order is
            // unchanged.
            Capital capitalAux = listCapitals.get(0);
            if(capital.getId() == idCapitalPrincipal){
                listCapitals.set(0, capital);
                listCapitals.set(i, capitalAux);
            }
            i++;
        }

	    spinnerCapital.setAdapter(new CapitalSpinnerAdapter(this, R.layout.capital_spinner, listCapitals));
	}

}
