/*
 * Shows, for one chosen month, the user's overdue and pending expenses, pending incomes and
 * SMS-imported expenses, each as a list with a count and a section that can be opened and closed.
 * onCreate sets up the DAOs, preferences, views, current month and click listeners, in that order,
 * and onResume rebuilds every list from the DAOs and refreshes the counts. The month arrows shift
 * mes and ano, reload lists and counts, and close all sections. The confirm buttons update the
 * checked items through the DAOs and rebuild the lists. The list fields are shared by the
 * adapters, counters and listeners, and each reload replaces them rather than editing them.
 */
package br.com.galdator.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.calleza.adapter.DespesaSMSListAdapter;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaSMSDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.DespesaSMSDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaForm;
import br.com.brivirix.model.DespesaSMS;
import br.com.brivirix.model.Receita;
import br.com.brivirix.model.ReceitaForm;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.DialogCompra;
import br.com.brivirix.utils.PendenciaItemAdapter;
import br.com.brivirix.utils.ReceitaPendenteItemAdapter;

import butterknife.ButterKnife;
import butterknife.InjectView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PendenciasAtividade extends BaseAtividadeCompat {
	CapitalDAO capitalDAO;
	ReceitaDAO receitaDAO;
	DespesaDAO despesaDAO;
	DespesaSMSDAO despesaSMSDAO;
	SharedPreferences pref;
	/**
	 * mes is a zero-based month index as Calendar.MONTH gives it (0 to 11) and ano is the full
	 * year; together they select the month that every DAO query reads.
	 */
	int mes, ano, mesDe, mesAte, anoDe, anoAte, diaDe, diaAte;
	/**
	 * Each status flag records whether its section is open, so the next tap on its header knows
	 * whether to show or hide it; proximoMes picks the slide direction of the month label.
	 */
	boolean liberado, proximoMes, statusDepesa, statusReceita, statusAtrasadas, statusSms;
	
	@InjectView(R.id.textNumAtrasadas) TextView textNumAtrasadas;
	@InjectView(R.id.textNumPendentes) TextView textNumPendentes;
	@InjectView(R.id.textNumReceitas) TextView textNumReceitas;
	@InjectView(R.id.textNumSms) TextView textNumSms;
	@InjectView(R.id.lista_atrasadas) ListView atrasadas;
	@InjectView(R.id.lista_receitas) ListView receitasPendentes;
	@InjectView(R.id.lista_pendentes) ListView pendentes;
	@InjectView(R.id.listSms) ListView listSms;
	
	/**
	 * list keeps the raw month query, and preencherLista splits it into listAtrasadas and
	 * listPendentes.
	 */
	List<DespesaForm> list, listAtrasadas, listPendentes;
	List<ReceitaForm> listReceitasPendentes;
	List<DespesaSMS> listDespesasSms;
	
	Button efetivarDespesa, efetivarReceita, efetivarAtrasadas;
	LinearLayout detalharDespesa,expandirDespesa, detalharReceita,expandirReceita,  detalharAtrasadas, expandirAtrasadas
	, detalharSms, expandirSms;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Fills the @InjectView fields, which preencherLista and preencherNumeros write to.
		ButterKnife.inject(this);
		AssinaturaUtils.verificarAssinante(this);
		// Order matters: init creates the DAOs, pref and section views, carregarMes sets mes and
		// ano, and carregarBotoes attaches listeners to those views, all before intentNoficacao
		// may load the lists and read pref.
		init();
        carregarMes();
        carregarBotoes();
        intentNoficacao();

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume also picks up changes saved while another activity, such as
		// the SMS import screens, was in front.
		preencherLista();
		preencherNumeros();
	}
	
	/**
	 * Writes each list's size into its counter, or 0 when that list has not been built yet.
	 */
	private void preencherNumeros(){
		if(listAtrasadas!= null){
			textNumAtrasadas.setText(String.valueOf(listAtrasadas.size()));
		}else{
			textNumAtrasadas.setText("0");
		}
		
		if(listPendentes!= null){
			textNumPendentes.setText(String.valueOf(listPendentes.size()));
		}else{
			textNumPendentes.setText("0");
		}
		
		if(listReceitasPendentes!= null){
			textNumReceitas.setText(String.valueOf(listReceitasPendentes.size()));
		}else{
			textNumReceitas.setText("0");
		}
		
		if(listDespesasSms!= null){
			textNumSms.setText(String.valueOf(listDespesasSms.size()));
		}else{
			textNumSms.setText("0");
		}
		
		
	}

	/**
	 * Acts only when the activity was started with extras. With the autoDespesa preference on it
	 * calls finish(), and because finish() does not end this method, the rest still runs. It then
	 * loads the lists early and opens the pending expense section when that list has items.
	 */
	private void intentNoficacao() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			boolean autoDespesa =   pref.getBoolean("autoDespesa", false);
			if(autoDespesa){
				finish();
			}
			
			// the lists are only filled in onResume, which runs after onCreate
			if (listPendentes == null) {
				preencherLista();
			}
			if (!listPendentes.isEmpty()) {
				detalharDespesa.setVisibility(View.VISIBLE);
				efetivarDespesa.setVisibility(View.VISIBLE);
				statusDepesa = true;
			}

		}
	}
	@Override
	public void init(){
		super.init();
		getSupportActionBar().setTitle(getString(R.string.menu_pendencia));
		getSupportActionBar().setHomeButtonEnabled(true);
		
		// The DAOs must exist before any call to preencherLista, including the early one in
		// intentNoficacao.
		capitalDAO = CapitalDAOImpl.getInstancia(this);
		receitaDAO = ReceitaDAOImpl.getInstancia(this);
		despesaDAO = DespesaDAOImpl.getInstancia(this);
		despesaSMSDAO = DespesaSMSDAOImpl.getInstance(this);
		pref = getSharedPreferences("App", Context.MODE_PRIVATE);
		// Caches the stored flag that liberado(SharedPreferences) checks first.
		liberado = pref.getBoolean("liberado", false);
		
		 expandirDespesa = (LinearLayout) findViewById(R.id.expandir_despesa);
		 detalharDespesa = (LinearLayout) findViewById(R.id.detalhar_despesa);
		 efetivarDespesa = (Button) findViewById(R.id.efetivar_despesa);
		 
		 expandirAtrasadas = (LinearLayout) findViewById(R.id.expandir_atrasadas);
		 detalharAtrasadas = (LinearLayout) findViewById(R.id.detalhar_atrasadas);
		 efetivarAtrasadas = (Button) findViewById(R.id.efetivar_atrasadas);
		 
		 expandirReceita = (LinearLayout) findViewById(R.id.expandir_receita);
		 detalharReceita = (LinearLayout) findViewById(R.id.detalhar_receita);
		 efetivarReceita = (Button) findViewById(R.id.efetivar_receita);
		 
		 expandirSms = (LinearLayout) findViewById(R.id.expandir_sms);
		 detalharSms = (LinearLayout) findViewById(R.id.detalhar_sms);
		 
		 // The expense, overdue and income sections start closed with their confirm buttons
		 // hidden, and statusDepesa is reset to match.
		 efetivarDespesa.setVisibility(View.GONE);
		 efetivarAtrasadas.setVisibility(View.GONE);
		 efetivarReceita.setVisibility(View.GONE);
		 
		 detalharDespesa.setVisibility(View.GONE);
		 detalharAtrasadas.setVisibility(View.GONE);
		 detalharReceita.setVisibility(View.GONE);
		 statusDepesa = false;
	}
	
	/**
	 * Closes every section and clears every status flag, so the next header tap opens again. It
	 * runs after a month change and when a confirmation empties the list it acted on.
	 */
	private void limpar(){
		
		 efetivarDespesa.setVisibility(View.GONE);
		 detalharDespesa.setVisibility(View.GONE);
		 efetivarAtrasadas.setVisibility(View.GONE);
		 detalharAtrasadas.setVisibility(View.GONE);
		 efetivarReceita.setVisibility(View.GONE);
		 detalharReceita.setVisibility(View.GONE);
		 detalharSms.setVisibility(View.GONE);
		 statusDepesa = false;
		 statusAtrasadas = false;
		 statusReceita = false;
		 statusSms = false;
	}

 	private void carregarBotoes(){
   		// imageView2 steps forward one month and imageView1 steps back.
   		ImageView mesSeguinte = (ImageView) findViewById(R.id.imageView2);
   		mesSeguinte.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				carregarProximoMes(mes);
			}
		});
   		
   		ImageView mesAnterior = (ImageView) findViewById(R.id.imageView1);
   		mesAnterior.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				carregarMesAnterior(mes);
			}
		});
   		
   		 // Each header toggles its section. An empty list only shows a message; otherwise the
   		 // detail view and confirm button are shown or hidden and the status flag is flipped. The
   		 // list is read at tap time, so it is the one from the latest reload.
   		 expandirDespesa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listPendentes.isEmpty()){
					message(PendenciasAtividade.this, getString(R.string.nao_existe_pendentes));
				}else{
					if(!statusDepesa){
						 detalharDespesa.setVisibility(View.VISIBLE);
						 efetivarDespesa.setVisibility(View.VISIBLE);
						 statusDepesa = true;
					}else{
						 detalharDespesa.setVisibility(View.GONE);
						 efetivarDespesa.setVisibility(View.GONE);
						 statusDepesa = false;
					}
					
				}
				 
			}
		});
   		 
   		efetivarDespesa.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// false marks this as the pending list, so the empty check after confirming looks
				// at listPendentes.
				efetivarDespesas(listPendentes, false);
			}
		});
   		 
   		 
   		 
   		expandirAtrasadas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listAtrasadas.isEmpty()){
					message(PendenciasAtividade.this, getString(R.string.nao_existe_atrasadas));
				}else{
					if(!statusAtrasadas){
						 detalharAtrasadas.setVisibility(View.VISIBLE);
						 efetivarAtrasadas.setVisibility(View.VISIBLE);
						 statusAtrasadas = true;
					}else{
						 detalharAtrasadas.setVisibility(View.GONE);
						 efetivarAtrasadas.setVisibility(View.GONE);
						 statusAtrasadas = false;
					}
				}
			}
		});
   		
   		efetivarAtrasadas.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				efetivarDespesas(listAtrasadas, true);
			}
		});
 
   		expandirReceita.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listReceitasPendentes.isEmpty()){
					message(PendenciasAtividade.this, getString(R.string.nao_existe_receitas));
				}else{
					if(!statusReceita){
						 detalharReceita.setVisibility(View.VISIBLE);
						 efetivarReceita.setVisibility(View.VISIBLE);
						 statusReceita = true;
					}else{
						 detalharReceita.setVisibility(View.GONE);
						 efetivarReceita.setVisibility(View.GONE);
						 statusReceita = false;
					}
					
				}
				 
			}
		});
   		
   		efetivarReceita.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				efetivarReceitas(listReceitasPendentes);
			}
		});
    		
   		// The SMS section has no confirm button; its items are handled one at a time through the
   		// item dialog built in preencherLista.
   		expandirSms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listDespesasSms.isEmpty()){
					message(PendenciasAtividade.this, getString(R.string.sem_sms_pendente));
				}else{
					if(!statusSms){
						 detalharSms.setVisibility(View.VISIBLE);
						 statusSms = true;
					}else{
						 detalharSms.setVisibility(View.GONE);
						 statusSms = false;
					}
				}
			}
		});
   		
   		 
	}
	 /**
	  * Steps back one month, wrapping mes from 0 to 11 and lowering ano by one. proximoMes is set
	  * before atulizarMes because it picks the animation, and limpar runs last so no section stays
	  * open over another month's data.
	  */
	 protected void carregarMesAnterior(int mesAtual) {
		 if(mes > 0){
			 mes--;
		}else{
			mes = 11;
			ano--;
		}
		proximoMes = false;
		atulizarMes();
		preencherLista();
		preencherNumeros();
		limpar();
	}

	/**
	 * Mirrors carregarMesAnterior: mes 11 wraps to 0 and ano N becomes N+1.
	 */
	protected void carregarProximoMes(int mesAtual) {
		if(mes < 11){
			mes++;
		}else{
			mes = 0;
			ano++;
		}
		
		proximoMes = true;
		atulizarMes();
		preencherLista();
		preencherNumeros();
		 limpar();

	}
	
	/**
	 * Shows only the month name when ano is the current calendar year, and appends two spaces and
	 * the year otherwise, then slides the label in from the side chosen by proximoMes.
	 */
	private void atulizarMes(){
        TextView mesNome = (TextView) findViewById(R.id.mesNome);
        String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);
		if(ano == Calendar.getInstance().get(Calendar.YEAR)){
			mesNome.setText(nomeMes);
		}else{
			mesNome.setText(nomeMes+"  "+ano);
		}
		
		if(proximoMes){
			mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast));
		}else{
			mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast));
		}
		
	}
	
	/**
	 * Starts on today's month and year; unlike atulizarMes it shows no year and plays no
	 * animation.
	 */
	private void carregarMes(){
        TextView mesNome = (TextView) findViewById(R.id.mesNome);
		mes = Calendar.getInstance().get(Calendar.MONTH);
		ano = Calendar.getInstance().get(Calendar.YEAR);
        String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);
		mesNome.setText(nomeMes);
	}
	
	
	
	/**
	 * Rebuilds every list for mes and ano and gives each ListView a new adapter; the old list
	 * objects are dropped, not cleared.
	 */
	private void preencherLista(){
		
		list = despesaDAO.getListaPendentes(mes, ano);
		listAtrasadas = new ArrayList<DespesaForm>();
		listPendentes = new ArrayList<DespesaForm>();
		listDespesasSms = new ArrayList<DespesaSMS>();
		
		// Each expense goes to exactly one list: overdue when estaPendenteAtrasado says so,
		// pending otherwise.
		for (DespesaForm despesaForm : list) {
			if(estaPendenteAtrasado(despesaForm.getDespesa())){
				listAtrasadas.add(despesaForm);
			}else{
				listPendentes.add(despesaForm);
			}
		}
		listReceitasPendentes = receitaDAO.getListaPendentes(mes, ano);
		atrasadas.setAdapter(new PendenciaItemAdapter(this, listAtrasadas));
		pendentes.setAdapter(new PendenciaItemAdapter(this, listPendentes));
		receitasPendentes.setAdapter(new ReceitaPendenteItemAdapter(this, listReceitasPendentes));
		
		// Replaces the empty list created above with the DAO result.
		listDespesasSms = despesaSMSDAO.getLista(mes, ano);
		listSms.setAdapter(new DespesaSMSListAdapter(this, R.layout.transacao_item, listDespesasSms));
		// The item listener is set again on each reload. It reads listDespesasSms when tapped, so
		// posicao indexes the list shown at that moment.
		listSms.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view, final int posicao, long id) {
				AlertDialog.Builder builder = new AlertDialog.Builder(PendenciasAtividade.this);
				builder.setItems(R.array.credito_ou_debito, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The options come from R.array.credito_ou_debito. Index 0 opens the
						// expense screen with the SMS text and id. Index 1 opens the card expense
						// screen for subscribers or the premium offer for others. Any other index
						// deletes the SMS record and reloads.
						if (which == 0) {
							DespesaSMS despesaSMS = listDespesasSms.get(posicao);
							Intent intent = new Intent(context, DespesaAtividade.class);
							intent.putExtra("importarSms", despesaSMS.getDescricaoSMS());
							intent.putExtra("idSms", despesaSMS.getId());
							startActivity(intent);
						} else if (which == 1) {
							if(AssinaturaUtils.ASSINANTE){
								DespesaSMS despesaSMS = listDespesasSms.get(posicao);
								Intent intent = new Intent(context, DespesaCartaoAtividade.class);
								intent.putExtra("importarSms", despesaSMS.getDescricaoSMS());
								intent.putExtra("idSms", despesaSMS.getId());
								startActivity(intent);
							}else{
								DialogCompra.showPremium(context, 3);
							}

						} else {
							DespesaSMS despesaSMS = listDespesasSms.get(posicao);
							DespesaSMSDAOImpl.getInstance(PendenciasAtividade.this).deletar(despesaSMS.getId().intValue());
							// Reloading after the delete drops the removed message from the list,
							// adapter and counter.
							preencherLista();
							preencherNumeros();
						}

					}
				});
				builder.create().show();
			}
		});
	}
	
	/**
	 * Asks for confirmation. On yes, every checked income in listParam gets situacao 0 and
	 * sincronizado 0, and is updated if it has an id or inserted if not. The lists are then
	 * rebuilt, all sections close if no pending income remains, and the counts refresh. On no,
	 * nothing changes.
	 */
	public void efetivarReceitas(final List<ReceitaForm> listParam){
    	AlertDialog.Builder efetivar = new AlertDialog.Builder(this);
        efetivar.setMessage(getString(R.string.deseja_efetivar_receita));
        efetivar.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
        	
        	 for (ReceitaForm receitaForm : listParam) {
        		
        		 if(receitaForm.isChecked()){
        			 Receita r = receitaForm.getReceita();
        			 r.setSituacao(0);
        			 r.setSincronizado(0);
        			 if(r.getId() != null){
        				 receitaDAO.alterar(r);
        			 }else{
        				 receitaDAO.adicionar(r);
        			 }
        		 }
			 }
        	
        	 preencherLista();
        	 // listReceitasPendentes here is the freshly queried list, not listParam.
        	 if(listReceitasPendentes.isEmpty()){
        		 limpar();
        	 }
        	 preencherNumeros();
			message(PendenciasAtividade.this, getString(R.string.registro_efetivados));
			
         
        }});

        efetivar.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
         }
        });
        efetivar.show();
     }
	
	/**
	 * Same flow as efetivarReceitas for expenses, setting pago and sincronizado to 0. atrasada
	 * selects which rebuilt list decides whether to close the sections: with true, limpar runs
	 * only if listAtrasadas is now empty.
	 */
	public void efetivarDespesas(final List<DespesaForm> listParam, final boolean atrasada){
    	AlertDialog.Builder efetivar = new AlertDialog.Builder(this);
        efetivar.setMessage(getString(R.string.deseja_efetivar));
        efetivar.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
        	
        	 for (DespesaForm despesaForm : listParam) {
        		
        		 if(despesaForm.isChecked()){
        			 Despesa d = despesaForm.getDespesa();
        			 d.setPago(0);
        			 d.setSincronizado(0);
        			 if(d.getId() != null){
        				 despesaDAO.alterar(d);
        			 }else{
        				 despesaDAO.adicionar(d);
        			 }
        		 }
			 }
        	
        	 preencherLista();
        	 if(atrasada && listAtrasadas.isEmpty()){
        		 limpar();
        	 }else if (!atrasada && listPendentes.isEmpty()){
        		 limpar();
        	 }
        	 preencherNumeros();
			message(PendenciasAtividade.this, getString(R.string.registro_efetivados));
			
         
        }});

        efetivar.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
         public void onClick(DialogInterface dialog, int whichButton) {
         }
        });
        efetivar.show();
     }
	
	/**
	 * True when the stored liberado flag is set; otherwise true only when
	 * InicioAtividade.diferencaDeDias reports at most 15, so 15 gives true and 16 gives false.
	 */
	public boolean liberado(SharedPreferences pref){
		if(liberado){
			return true;
		}else{
			int diferenca = InicioAtividade.diferencaDeDias(pref);
			if (diferenca <= 15) {
				return true;
			}else{
				return false;
			}
		}	
	}
	
    /**
     * Overdue requires both that the comparison helper ranks today above the expense date and that
     * pago is still 1; an expense with pago 0 is never counted as overdue.
     */
    private boolean estaPendenteAtrasado(Despesa despesa){
    	Calendar calendarHoje = Calendar.getInstance();
        Calendar dataDespesa = Calendar.getInstance();
        dataDespesa.setTime(despesa.getDataDaDespesa());
		return DateUtils.compararData1MaiorQueData2(calendarHoje, dataDespesa)
        && despesa.getPago() == 1;
    }
    
    @Override
    protected int getLayoutResource() {
        return R.layout.administrar_pendencias;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	
}
