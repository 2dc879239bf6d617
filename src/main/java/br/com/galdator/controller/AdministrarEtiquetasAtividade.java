/*
 * Manages tags: lists them, adds, renames and deletes them, and opening a tag shows its linked
 * transactions with a net total. Two AsyncTasks share the activity's list fields and the single
 * ObservableListView. PreencherCards loads tags and installs the tag adapter; tapping a tag runs
 * PreencherListTransacoes, which swaps in the transaction adapter. movimentacoesOpen records which
 * mode is showing, and onCreateOptionsMenu picks the menu from it. Home and back undo the current
 * mode step by step, and adapters are set to null so that the next load builds a fresh one.
 */
package br.com.galdator.controller;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.calleza.adapter.EtiquetaItemListAdapter;
import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.calleza.dao.FaturaDAO;
import br.com.calleza.service.MovimentacaoService;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.EtiquetaDAO;
import br.com.brivirix.dao.EtiquetaTransacaoDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.EtiquetaDAOImpl;
import br.com.brivirix.dao.impl.EtiquetaTransacaoDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaCartao;
import br.com.brivirix.model.Etiqueta;
import br.com.brivirix.model.Movimentacao;
import br.com.brivirix.model.Receita;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.MovimentacaoItemAdapter;
import br.com.brivirix.utils.StringUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.devspark.appmsg.AppMsg;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@TargetApi(19)
public class AdministrarEtiquetasAtividade extends BaseAtividadeCompat {
	
	/**
	 * Filled by ButterKnife.inject in onCreate; drawer and listMenu are optional and may stay
	 * null.
	 */
	@InjectView(R.id.list) ObservableListView mListView;
	@InjectView(R.id.edit) FloatingActionButton floatingActionButton;
	@InjectView(R.id.layoutTotal) RelativeLayout layoutTotal;
	@InjectView(R.id.valorTotal) TextView valorTotal;
	@InjectView(R.id.semDados) TextView semDados;
	@InjectView(R.id.drawer) @Optional DrawerLayout drawer;
	@InjectView(R.id.listMenu) @Optional ListView listMenu;
    
    /**
     * Written by PreencherCards on a background thread and read on the UI thread by the adapter
     * and the item click listener.
     */
    List<Etiqueta> etiquetaList;
    EtiquetaItemListAdapter etiquetaItemListAdapter;
    /**
     * Filled by PreencherListTransacoes and read by mostrarTotais and the transaction click
     * handler; it keeps its last value after returning to the tag list.
     */
    List<Movimentacao> movimentacaoList;
    
    EtiquetaDAO etiquetaDAO;
	private MovimentacaoService movimentacaoService;
	private MovimentacaoItemAdapter movimentacaoItemAdapter;
	EtiquetaTransacaoDAO etiquetaTransacaoDAO;
	DespesaDAO despesaDAO;
	ReceitaDAO receitaDAO;
	DespesaCartaoDAO despesaCartaoDAO;
	
	/**
	 * Tracks the FAB's current scale state so showFab and hideFab only animate on a real change;
	 * init sets it true because the button starts visible.
	 */
	private boolean mFabIsShown;
    /**
     * True when the screen was opened in drawer mode; home then opens the drawer instead of
     * navigating back.
     */
    private boolean mMenuClick;
    
	/**
	 * True while the list shows one tag's transactions instead of the tag list.
	 */
	boolean movimentacoesOpen;
	
	/**
	 * First item of the tag menu; null until onCreateOptionsMenu first runs, and only reassigned
	 * when the tag menu is inflated.
	 */
	MenuItem menuEditar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Injection must come before init and preencherCards, which use mListView,
        // floatingActionButton, layoutTotal and semDados.
        ButterKnife.inject(this);
        AssinaturaUtils.verificarAssinante(this);

        // The inherited flag is consumed here: drawer mode shows the menu icon, fills the drawer
        // menu with index 9, and makes home open the drawer.
        if(nDrawerVisible){
            nDrawerVisible = false;
            mMenuClick = true;
            setActionBarIcon(R.drawable.ic_menu_white_24dp);
            preencherMenu(listMenu, drawer, 9);
        }else{
            mMenuClick = false;
            setActionBarIcon(R.drawable.ic_arrow_back_white_24dp);
        }

        getSupportActionBar().setHomeButtonEnabled(true);
        // init must run first because the DAOs and the list header have to exist before the
        // background load starts.
        init();
		preencherCards();
		
	}

	@Override
	public void init() {
		etiquetaDAO = EtiquetaDAOImpl.getInstancia(this);
    	movimentacaoService = MovimentacaoService.getInstancia(this);
    	etiquetaTransacaoDAO = EtiquetaTransacaoDAOImpl.getInstancia(this);
    	despesaDAO = DespesaDAOImpl.getInstancia(this);
    	receitaDAO = ReceitaDAOImpl.getInstancia(this);
    	despesaCartaoDAO = DespesaCartaoDAO.getInstancia(this);
    	
    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // The padding header occupies list position 0, so both item click listeners subtract one
        // from the position.
        mListView.addHeaderView(inflater.inflate(R.layout.padding_16dp, mListView, false));
		
        // The total bar stays hidden until a tag's transactions have been loaded.
        layoutTotal.setVisibility(View.GONE);
		mFabIsShown = true;
    	// The FAB and the empty-state text both open the add dialog.
    	floatingActionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				
				adicionarEtiqueta();
				
			}
		});
    	
    	semDados.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adicionarEtiqueta();
			}
		});
	}
	
	/**
	 * Shows the add dialog with the description label hidden; on save, a valid new name is stored
	 * unsynchronised and the tag list is reloaded.
	 */
	private void adicionarEtiqueta(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		final View v = inflater.inflate(R.layout.dialog_etiqueta, null);
		final EditText editText = (EditText) v.findViewById(R.id.edit);
		TextView desc = (TextView) v.findViewById(R.id.descricao);
		desc.setVisibility(View.GONE);
		editText.requestFocus();
		builder.setTitle(R.string.adicionar_tags);
		builder.setView(v)
		.setPositiveButton(R.string.salvar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// The length check runs on the trimmed text. Uniqueness is checked on the lower-cased
				// text, while the name is saved trimmed.
				if(editText.getText() != null && editText.getText().toString().trim().length() > 0){
					// Example: input "  Viagem " passes the length check, validar receives "
					// viagem ", and the tag is saved as "Viagem".
					if(etiquetaDAO.validar(editText.getText().toString().toLowerCase(Locale.getDefault()))){
						Etiqueta e = new Etiqueta();
						e.setNome(editText.getText().toString().trim());
						e.setSincronizado(0);
						etiquetaDAO.adicionar(e);
						// Dropping the adapter makes PreencherCards build a new one from the
						// reloaded list.
						etiquetaItemListAdapter = null;
						preencherCards();
					}else{
						message(AdministrarEtiquetasAtividade.this, R.string.tag_ja_existe);
					}
				}else{
					message(AdministrarEtiquetasAtividade.this, R.string.campo_obrigatorio);
				}
		    }
		}).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		        }
		    });      
		builder.create().show();
	}

	public void preencherCards(){
		// Each call starts a new task; the tag list is read off the UI thread and applied in
		// onPostExecute.
		new PreencherCards().execute();
	}

    @Override
    protected int getLayoutResource() {
        return nDrawerVisible ? R.layout.administrar_etiquetas_drawer : R.layout.administrar_etiquetas;
    }
	
	private void showFab(){
        if (!mFabIsShown){
        	ViewPropertyAnimator.animate(floatingActionButton).cancel();
        	// Cancelling first stops a running hide animation, so the grow animation starts from
        	// the current scale.
        	ViewPropertyAnimator.animate(floatingActionButton).scaleX(1).scaleY(1).setDuration(300).start();
            mFabIsShown = true;
        }
    }
    
	private void hideFab(){
        if (mFabIsShown){
        	ViewPropertyAnimator.animate(floatingActionButton).cancel();
        	ViewPropertyAnimator.animate(floatingActionButton).scaleX(0).scaleY(0).setDuration(300).start();
            mFabIsShown = false;
        }
    }
    
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	 // Home is handled in order: in drawer mode open the drawer; else leave edit mode; else go
    	 // back from transactions to tags; else finish. Every case still reaches
    	 // super.onOptionsItemSelected.
    	 switch (item.getItemId()) {
	         case android.R.id.home:
	        	 if(mMenuClick){
	 				drawer.openDrawer(GravityCompat.START);
	 				break;
	             }
	        	 
	            if(etiquetaItemListAdapter != null && etiquetaItemListAdapter.isEditar()){
	            	etiquetaItemListAdapter.setEditar(false);
	            	menuEditar.setIcon(R.drawable.ic_edit_white_24dp);
	            	break;
	            }

	            // Going back reloads the tags; the tag adapter was set to null when the
	            // transactions were opened, so a new one replaces the transaction adapter.
	            // Clearing movimentacaoItemAdapter makes the next opened tag build a fresh
	            // adapter, and invalidateOptionsMenu brings the tag menu back.
	            if(movimentacoesOpen){
	            	
	            	layoutTotal.setVisibility(View.GONE);
	            	getToolbar().setTitle(R.string.tags);
	            	preencherCards();
	            	movimentacoesOpen = false;
	            	movimentacaoItemAdapter = null;
	            	showFab();

					invalidateOptionsMenu();
	           }else{
	        	   finish();
	           }
	            break;
	         // This item toggles edit mode on the tag adapter and switches its icon between edit
	         // and check; nothing happens until the tag adapter exists.
	         case R.id.adicionar:
	        	 if(etiquetaItemListAdapter != null){
		        	if(etiquetaItemListAdapter.isEditar()){
		        		etiquetaItemListAdapter.setEditar(false);
		        		menuEditar.setIcon(R.drawable.ic_edit_white_24dp);
		        	}else{
		        		etiquetaItemListAdapter.setEditar(true);
		        		menuEditar.setIcon(R.drawable.ic_check_white_24dp);
		        	}
	        	 }
	            break;
	        // Reachable only from the transaction menu inflated while movimentacoesOpen is true.
	        case R.id.detalhar:
	   			mostrarTotais();
	   	        break;
	        default:
	    }
	    return super.onOptionsItemSelected(item);
    }
    
    //Mostrar totais de despesas e receitas (pagos e pendentes)
    private void mostrarTotais(){
		// Tipo 1 counts as expense and any other tipo as income; status 0 goes to the paid totals
		// and any other status to pending. Example: expenses 50 (status 0) and 20 (status 1) plus
		// income 100 (status 0) show 50, 20, 100 and 0.
		double totalDespesa =0.00;
		double totalDespesasPendentes =0.00;
		double totalReceita =0.00;
		double totalReceitasPendentes =0.00;
		
		// The list is null until a tag's transactions have been loaded once; the dialog is then
		// skipped silently.
		if(movimentacaoList == null){
			return;
		}
		
		for(Movimentacao m : movimentacaoList){
			if(m.getTipo() == 1){
				if(m.getStatus() == 0){
					totalDespesa += m.getValor().doubleValue();
				}else{
					totalDespesasPendentes += m.getValor().doubleValue();
				}
			}else{
				if(m.getStatus() == 0){
					totalReceita += m.getValor().doubleValue();
				}else{
					totalReceitasPendentes += m.getValor().doubleValue();
				}
			}
		}
    
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View v = inflater.inflate(R.layout.detalhar_totais_tag, null);
		TextView textValorDespesa = (TextView) v.findViewById(R.id.textValorDespesa);
		TextView textValorDespesaPendente = (TextView) v.findViewById(R.id.textValorDespesaPendente);
		TextView textValorReceita = (TextView) v.findViewById(R.id.textValorReceita);
		TextView textValorReceitaPendente = (TextView) v.findViewById(R.id.textValorReceitaPendente);
		builder.setView(v);
		
		
		textValorDespesa.setText(StringUtils.formatNumero(totalDespesa));
		textValorDespesaPendente.setText(StringUtils.formatNumero(totalDespesasPendentes));
		textValorReceita.setText(StringUtils.formatNumero(totalReceita));
		textValorReceitaPendente.setText(StringUtils.formatNumero(totalReceitasPendentes));

		Dialog d = builder.create();
        d.show();
	}
    
    @Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// invalidateOptionsMenu calls elsewhere re-run this method, and the menu is cleared each
		// time so items do not pile up.
		if(movimentacoesOpen){
			menu.clear();
    	   	getMenuInflater().inflate(R.menu.menu_detalhar, menu);
		}else{
	    	menu.clear();
	    	getMenuInflater().inflate(R.menu.adicionar, menu);
	    	// Relies on the edit item being the first entry of R.menu.adicionar.
	    	menuEditar = menu.getItem(0);
			menuEditar.setIcon(R.drawable.ic_edit_white_24dp);
		}

		return true;
	} 
    
    /**
     * Rename dialog prefilled with the current name. A name that is unchanged after trimming
     * writes nothing, and a blank name turns into the delete confirmation.
     */
    public void editarEtiqueta(final Etiqueta e){
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		final View v = inflater.inflate(R.layout.dialog_etiqueta, null);
		final EditText editText = (EditText) v.findViewById(R.id.edit);
		final String textAux = e.getNome();
		editText.setText(e.getNome());
		editText.requestFocus();
		builder.setTitle(R.string.renomear_tag);
		builder.setView(v)
		.setPositiveButton(R.string.salvar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if(editText.getText() != null && editText.getText().toString().trim().length() > 0){
					// The original name is compared with the trimmed text, so "Casa " against
					// "Casa" makes no write.
					if(!textAux.equals(editText.getText().toString().trim())){
						if(etiquetaDAO.validar(editText.getText().toString().toLowerCase(Locale.getDefault()))){
							e.setNome(editText.getText().toString().trim());
							e.setSincronizado(0);
							etiquetaDAO.alterar(e);
						}else{
							message(AdministrarEtiquetasAtividade.this, R.string.tag_ja_existe);
						}
					}
				}else{
					deletarEtiqueta(e);
				}
		    }
		}).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int id) {
		        }
		    });      
		builder.create().show();
    }
    
    /**
     * Asks for confirmation, then deletes the tag from storage and removes it from the tag
     * adapter.
     */
    public void deletarEtiqueta(final Etiqueta e){
    	AlertDialog.Builder deletar = new AlertDialog.Builder(this);
		deletar.setMessage(getString(R.string.deseja_deletar_tag));
		deletar.setPositiveButton(getString(R.string.excluir), new DialogInterface.OnClickListener() {  
        public void onClick(DialogInterface dialog, int whichButton) {
        	// If travel mode is on and its stored tag id matches this tag, travel mode is switched
        	// off before the delete; a missing id reads as 0.
        	boolean modoViagem = pref.getBoolean("modoViagem", false);
 			if(modoViagem){
 				int id = pref.getInt("idEtiquetaViagem", 0);
 				if(id == e.getId()){
 					salvarPref("modoViagem", false);
 				}
 			}
        	etiquetaDAO.deletar(e);
        	etiquetaItemListAdapter.remove(e);
       }});
		deletar.setNegativeButton(getString(R.string.cancelar), new DialogInterface.OnClickListener(){
	    public void onClick(DialogInterface dialog, int whichButton){
	    	
	    }});
	
	    deletar.show();//Mostra uma msg para confirmar a deleção
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key follows the same order as home, except that an open drawer is closed first.
		// Handled cases return false without calling super; after finish, control still falls
		// through to super.onKeyDown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
	    	    drawer.closeDrawer(GravityCompat.START);
	    	    return result;
	    	}
			if(etiquetaItemListAdapter != null && etiquetaItemListAdapter.isEditar()){
				etiquetaItemListAdapter.setEditar(false);
				menuEditar.setIcon(R.drawable.ic_edit_white_24dp);
				return result;
			}
			
			if(movimentacoesOpen){
				getToolbar().setTitle(R.string.tags);
				preencherCards();
            	movimentacoesOpen = false;
            	movimentacaoItemAdapter = null;
                layoutTotal.setVisibility(View.GONE);
                showFab();

				invalidateOptionsMenu();
            	return result;
           }
           finish();
        }
		result  = super.onKeyDown(keyCode, event);
		return result;
	}
	
	/**
	 * setEtiqueta must be called before execute, because doInBackground reads etiqueta. The task
	 * loads the tag's transactions and their net total, then installs them in the shared list
	 * view.
	 */
	private class PreencherListTransacoes extends AsyncTask<Object, Object, Object> {
		
		double valor;
		Etiqueta etiqueta;
		List<Integer> ids;
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
 
        @Override
        protected Object doInBackground(Object... params) {
        	
        	ids = etiquetaTransacaoDAO.getLista(etiqueta);
        	// With no linked ids the list becomes empty instead of querying the service.
        	if(ids != null && ids.size() > 0){
        		movimentacaoList = movimentacaoService.getList(ids);
        	}else{
        		movimentacaoList = new ArrayList<Movimentacao>();
        	}
            
            // The net total subtracts tipo 1 and adds every other tipo. Example: an expense of 30
            // and an income of 100 give 70.
            valor = 0;
        	for(Movimentacao movimentacao :  movimentacaoList){
        		if(movimentacao.getTipo() == 1){
        			valor = valor - movimentacao.getValor().doubleValue();
        		}else{
        			valor = valor + movimentacao.getValor().doubleValue();
        		}
        	} 
            
            return null;
        }

        @Override        
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            
            
            // Right after a tag is opened the adapter is null, so a new one is created and
            // replaces the tag adapter on mListView.
            if(movimentacaoItemAdapter == null){
            	movimentacaoItemAdapter = new MovimentacaoItemAdapter(AdministrarEtiquetasAtividade.this, movimentacaoList);
	            mListView.setAdapter(movimentacaoItemAdapter);
            }else{
            	movimentacaoItemAdapter.setLista(movimentacaoList);
            	movimentacaoItemAdapter.notifyDataSetChanged();
            }
            
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) {
	    				
					try{
						
						// Positions are shifted by the header row; a tap on the header gives index
						// -1, and the resulting exception is caught below, so nothing happens.
						Movimentacao movimentacao = movimentacaoList.get(posicao -1);
						
						if(movimentacao.getTipo() == 1) {
							
							if(movimentacao.getId() == null){
								message(AdministrarEtiquetasAtividade.this, R.string.erro_movimentacao_despesa_fixa);
							}else{
								Despesa d = despesaDAO.getPorId(movimentacao.getId());
								// A card expense with pago 1 opens the card editor only when
								// faturaFoiPaga returns 2, and this screen then finishes; any
								// other result shows the alert.
								if(d.getIdDespesaCartao() != 0 && d.getPago() == 1){
									DespesaCartao despesaCartao = despesaCartaoDAO.getPorId(d.getIdDespesaCartao());
									if(despesaCartao != null){
										CartaoCredito cartaoCredito = despesaCartao.getCartaoCredito();
										
										if(FaturaDAO.getInstancia(context).faturaFoiPaga(cartaoCredito, despesaCartao.getMes(), despesaCartao.getAno()) != 2){
											message(AdministrarEtiquetasAtividade.this, getString(R.string.erro_altera_fatura_paga), AppMsg.STYLE_ALERT);
										}else{
											Intent it = new Intent(AdministrarEtiquetasAtividade.this, DespesaCartaoAtividade.class);
											it.putExtra("idUpdate", despesaCartao.getId());
											startActivity(it);
                                            finish();
										}
									}
								}else{
									Intent it = new Intent(AdministrarEtiquetasAtividade.this, DespesaAtividade.class);
									// Pago 3 opens the fixed-expense editor for the current month
									// and year; any other value edits the expense by id.
									if(d.getPago() != 3){
										it.putExtra("idUpdate", movimentacao.getId());
									}else{
										it.putExtra("idUpdateFixa", d.getIdDespesaFixa());
										Calendar calendar = Calendar.getInstance();
										// Calendar.MONTH is zero-based, so March is passed as 2.
										it.putExtra("mesFixa", calendar.get(Calendar.MONTH));
										it.putExtra("anoFixa", calendar.get(Calendar.YEAR));
									}
									startActivity(it);
								}
							}
						}else if(movimentacao.getTipo() == 2) {
							Receita r = receitaDAO.getPorId(movimentacao.getId());
							Intent it = new Intent(AdministrarEtiquetasAtividade.this, ReceitaAtividade.class);
							if(r.getSituacao() != 3){
								it.putExtra("idUpdate", r.getId());
							}else{
								it.putExtra("idUpdateFixa", r.getIdReceitaFixa());
								Calendar calendar = Calendar.getInstance();
								it.putExtra("mesFixa", calendar.get(Calendar.MONTH));
								it.putExtra("anoFixa", calendar.get(Calendar.YEAR));
							}
							startActivity(it);
						}
					}catch (Exception e) {
						
					}
				}
			});
            
            // The double total is wrapped in a BigDecimal and prefixed with the inherited MOEDA
            // string before it is shown.
            valorTotal.setText(MOEDA+StringUtils.formatNumero(new BigDecimal(valor)));
            layoutTotal.setVisibility(View.VISIBLE);
        }
        
        public void setEtiqueta(Etiqueta etiqueta) {
			this.etiqueta = etiqueta;
		}
    }
	
	/**
	 * Loads all tags off the UI thread. onPostExecute then toggles between the list and the
	 * empty-state text, shows or hides the edit item, and creates or refreshes the tag adapter.
	 */
	private class PreencherCards extends AsyncTask<Object, Object, Object> {
		
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
 
        @Override
        protected Object doInBackground(Object... params) {
        	etiquetaList = etiquetaDAO.getLista();
            return null;
        }

        @Override        
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            
            if(etiquetaList != null && etiquetaList.size() > 0){
            	mListView.setVisibility(View.VISIBLE);
    			semDados.setVisibility(View.GONE);
    			// The menu may not exist yet on the first load, so menuEditar is null-checked.
    			if(menuEditar != null){
    				menuEditar.setVisible(true);
    			}
            }else{
            	mListView.setVisibility(View.GONE);
    			semDados.setVisibility(View.VISIBLE);
        		if(menuEditar != null){
        			menuEditar.setVisible(false);
        		}
            }
            
            // A null adapter after an add or after returning from transactions means a new adapter
            // replaces whatever mListView showed.
            if(etiquetaItemListAdapter == null){
        		etiquetaItemListAdapter = new EtiquetaItemListAdapter(AdministrarEtiquetasAtividade.this, R.layout.etiqueta_edit_item, etiquetaList);
	            mListView.setAdapter(etiquetaItemListAdapter);
			}else{
				etiquetaItemListAdapter.setLista(etiquetaList);
				etiquetaItemListAdapter.notifyDataSetChanged();
			}
            
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    			
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long itemId) {
					// posição 0 é o cabeçalho da lista
					if(position < 1){
						return;
					}
					// Opening a tag titles the toolbar with its name and starts the transaction
					// load; movimentacoesOpen is set right after execute because the results
					// arrive later on the UI thread.
					Etiqueta e = etiquetaList.get(position -1);
					getToolbar().setTitle(e.getNome());
					PreencherListTransacoes preencherListTransacoes = new PreencherListTransacoes();
					preencherListTransacoes.setEtiqueta(e);
					preencherListTransacoes.execute();
	            	movimentacoesOpen = true;
	            	// Clearing the tag adapter makes the next preencherCards install a fresh one
	            	// rather than refresh an adapter that is no longer attached.
	            	etiquetaItemListAdapter = null;
	            	layoutTotal.setVisibility(View.GONE);
	            	hideFab();

					// Re-creates the menu, which now inflates the detalhar menu because
					// movimentacoesOpen is true.
					invalidateOptionsMenu();
				}
			});
	            
        }
	}

}
