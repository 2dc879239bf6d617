package br.com.galdator.controller;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import androidx.core.view.MenuItemCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.ShareActionProvider;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleza.adapter.MenuDrawerAdapter;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.OrcamentoDAO;
import br.com.brivirix.dao.impl.OrcamentoPadraoDAOImpl;
import br.com.brivirix.loja.LojaPlayAtividade;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.Orcamento;
import br.com.brivirix.model.OrcamentoPadrao;
import br.com.brivirix.model.Tutorial;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.Conexao;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.DialogCompra;
import br.com.brivirix.utils.DialogTutorialV4;
import br.com.brivirix.utils.IdiomaUtils;
import br.com.brivirix.utils.MascaraMonetaria;
import br.com.brivirix.utils.SincronizacaoUtils;
import br.com.brivirix.widget.MyScrollSwipeRefreshLayout;
import butterknife.InjectView;
import com.devspark.appmsg.AppMsg;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class PrincipalAtividade extends BaseAtividade implements SwipeRefreshLayout.OnRefreshListener {

	@InjectView(R.id.swipe_container)
	MyScrollSwipeRefreshLayout swipeLayout;

	private boolean mostrarNotificacao, mostrarMensagem;
	
	private ProgressDialog pd;

	@InjectView(R.id.drawer)
	DrawerLayout drawer;

	@InjectView(R.id.normal_plus)
	FloatingActionsMenu floatingActionsMenu ;
	@InjectView(R.id.normal_plus_horizontal)
	FloatingActionsMenu floatingActionsMenuHorizontal;

	MenuDrawerAdapter menuDrawerAdapterdapter;

	private DespesaDAO despesaDAO;
	
	private OrcamentoDAO orcamentoDAO;
	
	private Conexao conectado;

	TextView notifCount;

	private int mNotifCount;
	
	@InjectView(R.id.tag) 
    View viewTag;
	
	private ShareActionProvider mShareActionProvider;
	
	private boolean itemMenuBackClick, itemMenuDrawerClick;

	private SharedPreferences pref;

	@Override
	protected int getLayoutResource() {
		return R.layout.tela_principal;
	}
	
	/**
	 * Runs only when no sync is already in progress and sync is turned on. Missing user id or
	 * token closes this screen instead.
	 */
	public void sincronizarDados(){
		if (!SincronizacaoUtils.SINCRONIZANDO && SINCRONIZAR) {
			if (ID_USUARIO != null && TOKEN_USUARIO != null) {
				try {
					boolean conectado;
					if (SINCRONIZACAO_WIFI) {
						conectado = new Conexao(this).sincronizarComWifi();
					}else{
						conectado = new Conexao(this).sincronizar();
					}
					if (conectado) {
						// The flag is set before the broadcast so that a second pull or menu tap
						// during this sync is ignored.
						SincronizacaoUtils.SINCRONIZANDO = true;
						sincronizandoImage();
						// A null date means no sync has finished yet. That first sync gets a
						// blocking, non-cancelable progress dialog and always asks for a
						// notification. Later syncs only show the swipe spinner.
						DATA_ULTIMA_ATUALIZACAO = pref.getString(
								"data_ultima_atualizacao", null);
						if (DATA_ULTIMA_ATUALIZACAO != null) {
							if (!swipeLayout.isRefreshing())
								swipeLayout.setRefreshing(true);
						} else {
							pd = ProgressDialog.show(
									PrincipalAtividade.this,
									null,
									getString(R.string.sincronizando),
									true,
									false);
							mostrarNotificacao = true;
						}
						Intent i = new Intent(
								"br.com.brivirix.sync.SincronizacaoService");
						i.putExtra("idUsuario", ID_USUARIO);
						// Null on the first sync.
						i.putExtra("dataUltimaSincronizacao",
								DATA_ULTIMA_ATUALIZACAO);
						i.putExtra("mostrarNotificacao", mostrarNotificacao);
						i.putExtra("activity", 0);
						sendBroadcast(i);
					} else {
						if (SINCRONIZACAO_WIFI) {
							if(mostrarMensagem){
								message(this, getString(R.string.somente_wifi));
							}
						}else{
							if(mostrarMensagem){
								message(this, getString(R.string.sem_internet));
							}
						}
						// Both failure paths clear the flag and the spinner so the next attempt
						// can start. The message appears only when the user asked for the sync.
						SincronizacaoUtils.SINCRONIZANDO = false;
						swipeLayout.setRefreshing(false);
					}
				} catch (Exception e) {
					if(SINCRONIZACAO_WIFI){
						if(mostrarMensagem){
							message(this, getString(R.string.somente_wifi));
						}
					}else{
						if(mostrarMensagem){
							message(this, getString(R.string.sem_internet));
						}
					}
					SincronizacaoUtils.SINCRONIZANDO = false;
					swipeLayout.setRefreshing(false);
				}
			} else {
				// Without credentials there is nothing to sync as.
				finish();
			}
		}
	}
	
	/**
	 * Every expense returned by getListaPendentesDia gets pago and sincronizado set to 0 and is
	 * saved. Its description, date and value are added to one message, which is shown only if at
	 * least one expense changed.
	 */
	private void efetivarDespesaPendentes() {
		String efetivadas = getString(R.string.despesas_efetivadas);
		List<Despesa> list = this.despesaDAO.getListaPendentesDia();
		Iterator<Despesa> it = list.iterator();
		while (it.hasNext()) {
			Despesa despesa = it.next();
			despesa.setPago(0);
			despesa.setSincronizado(0);
			this.despesaDAO.alterar(despesa);
			efetivadas += "\n" + despesa.getDescricao() + " \n "+ DateUtils.formatDate(despesa.getDataDaDespesa()) + " - " + MOEDA + " " + despesa.getValor() + "\t\n";
		}
		if (!list.isEmpty()) {
			AlertDialog.Builder efetivadasDialog = new AlertDialog.Builder(
					this);
			efetivadasDialog.setMessage(efetivadas);
			efetivadasDialog.setPositiveButton("Ok", null);
			efetivadasDialog.show();
		}
	}


	/**
	 * Always stores false under the key in the "App" preferences. commit writes synchronously.
	 */
	@Override
	public void salvarPref(String key){
		SharedPreferences pref = getSharedPreferences("App", MODE_PRIVATE);
    	SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, false);
		editor.commit();
	}
	
	/**
	 * Back closes, in this order, the drawer, the vertical FAB menu, then the horizontal one. Each
	 * returns before super so the screen stays open.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (drawer.isDrawerOpen(Gravity.START)) {
				drawer.closeDrawer(Gravity.START);
				return false;
			} else if (floatingActionsMenu.getVisibility() == View.VISIBLE
					&& floatingActionsMenu.isExpanded()) {
				floatingActionsMenu.collapse();
				return false;
			} else if (floatingActionsMenuHorizontal.getVisibility() == View.VISIBLE
					&& floatingActionsMenuHorizontal.isExpanded()) {
				floatingActionsMenuHorizontal.collapse();
				return false;
			} else {
				// On leaving, the sync flag is cleared, both widgets are asked to refresh and the
				// subscription check is started before finishing.
				SincronizacaoUtils.SINCRONIZANDO = false;
				
				Intent intent = new Intent(this,WidgetGerenciador.class);
		    	intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		    	int[] ids = { R.xml.despesa_widget_provider };
		    	intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,ids);
		    	sendBroadcast(intent);
		    	
		    	Intent intentWidgetSimples = new Intent(this,WidgetSimplesAdd.class);
		    	intentWidgetSimples.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		    	int[] idsSimples = { R.xml.widget_simples_add_provider };
		    	intentWidgetSimples.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,idsSimples);
		    	sendBroadcast(intentWidgetSimples);
		    	
		    	AssinaturaUtils.validarAssinaturaService(this);
		    	
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	public void alterar(final Orcamento orcamento) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = this.getLayoutInflater();
		builder.setTitle(orcamento.getTipoDespesa().getTipoDespesa());
		View v = inflater.inflate(R.layout.cadastro_orcamento_popup, null);
		
		final EditText valorEdit = (EditText) v.findViewById(R.id.valor);
		final CheckBox checkAlerta = (CheckBox) v.findViewById(R.id.checkAlerta);
		
		final CheckBox checkOrcamentoPadrao = (CheckBox) v.findViewById(R.id.valorPadrao);
		
		final MascaraMonetaria mascaraMonetariaValor = new MascaraMonetaria(
				valorEdit);
		valorEdit.addTextChangedListener(mascaraMonetariaValor);

		// The field is pre-filled only for a positive amount, so a zero budget opens empty.
		if (orcamento.getValorTotal() != null
				&& orcamento.getValorTotal().doubleValue() > 0) {
			mascaraMonetariaValor.setValor(orcamento.getValorTotal()
					.doubleValue());
			valorEdit.setText(mascaraMonetariaValor.getValorFormatado());
		}
		
		// The alert box starts checked only when porcentagemAlerta is 0. On save, checking it sets
		// 0, but unchecking leaves the stored value as it was.
		if (orcamento.getPorcentagemAlerta() == 0) {
			checkAlerta.setChecked(true);
		}else {
			checkAlerta.setChecked(false);
		}
		
		builder.setView(v)
				.setPositiveButton(R.string.salvar,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								// An empty field saves nothing and shows a warning; the dialog
								// still closes.
								if ((valorEdit.getText() != null)
										&& !valorEdit.getText().toString()
												.trim().equals("")) {

									BigDecimal b = new BigDecimal(
											mascaraMonetariaValor.getValor());
									orcamento.setValorTotal(b);
									
									if (checkAlerta.isChecked()) {
										orcamento.setPorcentagemAlerta(0);
									}
									
									// A saved budget (id above 0) set to 0 is deleted. Any other
									// value is marked sincronizado 0 and updated. A new budget is
									// always added, even at 0.
									if (orcamento.getId() != null
											&& orcamento.getId().intValue() > 0) {
										if (b.doubleValue() == 0) {
											orcamentoDAO.deletar(orcamento);
										} else {
											orcamento.setSincronizado(0);
											orcamentoDAO.alterar(orcamento);
										}
									} else {
										orcamentoDAO.adicionar(orcamento);
									}
									
									// The default budget is stored with the same amount, including
									// 0 when the budget itself was deleted.
									if (checkOrcamentoPadrao.isChecked()) {
										OrcamentoPadrao orcamentoPadrao = new OrcamentoPadrao();
										orcamentoPadrao.setTipoDespesa(orcamento.getTipoDespesa().getTipoDespesa());
										orcamentoPadrao.setValorTotal(b);
										OrcamentoPadraoDAOImpl.getInstancia(PrincipalAtividade.this).inserir(orcamentoPadrao);
									}

									preencherCards(false, false);
								} else {
									message(PrincipalAtividade.this,
											getString(R.string.campo_obrigatorio),AppMsg.STYLE_ALERT);
									
								}
							}
						})
				.setNegativeButton(R.string.cancelar,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		builder.create().show();

	}

	@Override
	public void onRefresh() {
		if (!SINCRONIZAR) {
			message(this, getString(R.string.error_configuracao_sincronizacao),AppMsg.STYLE_ALERT);
			// The swipe layout started its spinner on the pull, so it must be stopped here when
			// sync is off.
			swipeLayout.setRefreshing(false);
		}else{
			mostrarMensagem = true;
			sincronizarDados();
		}
	}
	
	/**
	 * notifCount is null until onCreateOptionsMenu runs. The empty catch covers calls made before
	 * that.
	 */
	private void setNotifCount(int count){
		try {
			this.mNotifCount = count;
			// Counts above 99 show "+" to fit the badge. A count of 0 hides the badge.
			if(mNotifCount > 99){
				notifCount.setText("+");
			}else{
				notifCount.setText(String.valueOf(mNotifCount));	
			}
			if(mNotifCount == 0){
				this.notifCount.setVisibility(View.GONE);
			}else{
				this.notifCount.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_inicial_liberado, menu);
		MenuItem item = menu.findItem(R.id.notificacao);
		MenuItemCompat.setActionView(item, R.layout.action_bar_notifitcation_icon);
		View view = MenuItemCompat.getActionView(item);
		notifCount = (TextView) view.findViewById(R.id.hotlist_hot);
		notifCount.setText(String.valueOf(mNotifCount));
		
		if (mNotifCount == 0) {
			this.notifCount.setVisibility(View.GONE);
		}else{
			this.notifCount.setVisibility(View.VISIBLE);
		}
		
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(PrincipalAtividade.this, ListaNotificacoesAtividade.class));
	        	itemMenuBackClick = true;
				overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
			}
			
		});
		
		// Any language other than index 0 hides import and rating and turns the tutorial entry
		// into support.
		if (IdiomaUtils.getIdioma() != 0) {
			menu.findItem(R.id.importar).setVisible(false);
			menu.findItem(R.id.fa_lanvato).setVisible(false);
			menu.findItem(R.id.tutorial).setTitle(R.string.suporte);
		}
		
		return true;
	}
	
	// Call to update the share intent
	private Intent getDefaultIntent() {
	    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
	    String msg = getString(R.string.compartilhar_msg);
	    Intent intent = new Intent(Intent.ACTION_SEND);
	    intent.setType("text/plain");
	    intent.putExtra(Intent.EXTRA_TEXT, msg);
		startActivity(Intent.createChooser(intent, getString(R.string.compartilhar_com)));
	    return sharingIntent;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		SharedPreferences pref = getSharedPreferences("App", MODE_PRIVATE);
		switch (item.getItemId()) {
		case android.R.id.home:
			drawer.openDrawer(Gravity.START);
			return true;
		case R.id.importar:
			if(AssinaturaUtils.ASSINANTE){
				// importar
				startActivity(new Intent(this, ImportarAtividade.class));	
			}else{
				DialogCompra.showPremium(this, 3);
			}
			
			break;
		case R.id.verificar_produtos:
			if(AssinaturaUtils.ASSINANTE){
				AssinaturaUtils.validarAssinatura(this, ID_USUARIO);
			}else{
				Intent verificarIntent = new Intent(this, LojaPlayAtividade.class);
				verificarIntent.putExtra("restaurar_compras", true);
				startActivity(verificarIntent);
			}
			break;
		case R.id.sincronizar:
			mostrarMensagem = true;
			mostrarNotificacao = true;
			if (!SINCRONIZAR) {
				message(this, getString(R.string.error_configuracao_sincronizacao),AppMsg.STYLE_ALERT);
			}else{
				sincronizarDados();
			}
			break;
		case R.id.action_share:
			mShareActionProvider = new ShareActionProvider(this);
			mShareActionProvider.setShareIntent(getDefaultIntent());
			break;
		case R.id.explorar:
			// The tutorial is shown while the "mostrarTutorialExplorar" preference is true, which
			// is also the default. Its key is passed to the dialog.
			boolean mostrarTutorialExplorar = pref.getBoolean("mostrarTutorialExplorar", true);
			if(mostrarTutorialExplorar){
				List<Tutorial> list = new ArrayList<Tutorial>();
				Tutorial t = new Tutorial();
				t.setDescricao(getString(R.string.local_tutorial1));
				t.setImage(R.drawable.local_tutorial1);
				list.add(t);
				
				t = new Tutorial();
				t.setDescricao(getString(R.string.local_tutorial2));
				t.setImage(R.drawable.local_tutorial2);
				list.add(t);
				
				t = new Tutorial();
				t.setDescricao(getString(R.string.local_tutorial3));
				t.setImage(R.drawable.local_tutorial3);
				list.add(t);
				
				DialogTutorialV4.mostrarDialog(this, list, "mostrarTutorialExplorar");
			}else{
				// The progress dialog is cancelable here, unlike the first-sync one.
				pd = ProgressDialog.show(this, null,
                        getString(R.string.processando), true, true);
				pesquisarDespesasPorLocal();
			}	
			
			break;
		case R.id.tutorial:
			// Tutorial screens exist only for the BR locale; elsewhere support is by email.
			if(Locale.getDefault().getCountry().equals("BR")){
				startActivity(new Intent(this, ListaTutorialAtividade.class));
			}else{
				enviarEmail();
			}
			break;
		case R.id.fa_lanvato:
			showRate();
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/** Handles a click on a menu drawer item. */
    private void onNavDrawerItemClicked(final int itemId) {
    	int posicao = itemId;
        // Picking the entry that is already selected only closes the drawer.
        if (itemId == menuDrawerAdapterdapter.getSelected()) {
            drawer.closeDrawer(Gravity.START);
            return;
        }else{
        	
        	// se diferente do BR, a posicao e deslocada em 1
        	if (!Locale.getDefault().getCountry().equals("BR")) {
        		// Outside BR the list has one entry fewer, so the index is shifted to the same
        		// numbering onListItemClick uses. For example, itemId 3 becomes position 4, the
        		// cards entry.
        		posicao++;
        	}
        	
        	// Non-subscribers picking positions 4, 5 or 8 skip the delayed transition, so the
        	// purchase dialog opens at once with the drawer still open.
        	if (AssinaturaUtils.ASSINANTE || (posicao != 4 && posicao != 5 && posicao != 8)) {
        		if (posicao != 0 && posicao != 1 && posicao != 2 && posicao != 3
                		&& posicao != 4 && posicao != 5 && posicao != 6 && posicao != 7
                		&& posicao != 8 && posicao != 9 && posicao != 10) {
                	// The unshifted itemId is passed because onListItemClick applies the same
                	// shift itself; passing posicao would shift twice.
                	onListItemClick(itemId);
    			}else{
    				// delay transition before switching activities
            		Handler mHandler = new Handler();
                	// The screen fades at 150 ms and the new screen starts at 250 ms, so the
                	// drawer can close before the switch.
                	mHandler.postDelayed( new Runnable() {
                        @Override public void run() {
                        	onListItemClick(itemId);
                  }}, 250);
                	
                	Handler mHandlerContent = new Handler();
                	mHandlerContent.postDelayed( new Runnable() {
                        @Override public void run() {
                        	View mainContent = findViewById(R.id.main_content);
							if (mainContent != null) {
								mainContent.animate().alpha(0.0f).setDuration(150);
							}
                  }}, 150);
            		
                	drawer.closeDrawer(Gravity.START);
    			}
    		}else{
    			onListItemClick(itemId);
    		}
        }
    }

	/**
	 * Chamado quando o item do menu eh selecionado
	 *
	 * @param posicao
	 *            - Indica a posicao do item clicado
	 */
	public void onListItemClick(int posicao) {
		if(!Locale.getDefault().getCountry().equals("BR")){
			posicao+=1; // fora do BR a posicao e deslocada em 1
		}
		switch (posicao) {
		case 0:
    		if (conectado.conectado()) {
    			ListaSocialAtividade.nDrawerVisible = true;
    	    	startActivity(new Intent(PrincipalAtividade.this, ListaSocialAtividade.class));
			}else{
				Toast.makeText(this, getString(R.string.conectado_internet), Toast.LENGTH_LONG).show();
			}
    		break;
    	case 1:
    		startActivity(new Intent(this, PrincipalAtividade.class));
    		break;
		case 2:
			ListaCapitalAtividade.nDrawerVisible = true;
			startActivity(new Intent(PrincipalAtividade.this,
					ListaCapitalAtividade.class));
			break;
		case 3:
			ListaTransacaoAtividade.nDrawerVisible = true;
			Intent intent = new Intent(PrincipalAtividade.this,	ListaTransacaoAtividade.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			intent.putExtra("tipo", 0);
			startActivity(intent);
			break;
		case 4:
			if(AssinaturaUtils.ASSINANTE){
				ListaCartaoAtividade.nDrawerVisible = true;
				startActivity(new Intent(PrincipalAtividade.this, ListaCartaoAtividade.class));	
			}else{
				DialogCompra.showPremium(this, 0);
			}
			
			break;
		case 5:
			if(AssinaturaUtils.ASSINANTE){
				ListaOrcamentoAtividade.nDrawerVisible = true;
				startActivity(new Intent(PrincipalAtividade.this,
						ListaOrcamentoAtividade.class));	
			}else{
				DialogCompra.showPremium(this, 2);
			}
			
			break;
		case 6:
			ListaGraficosAtividade.nDrawerVisible = true;
			Intent i = new Intent(PrincipalAtividade.this, ListaGraficosAtividade.class);
			startActivity(i);
			break;
		case 7:
			ExtratoAtividade.nDrawerVisible = true;
			intent = new Intent(PrincipalAtividade.this,
					ExtratoAtividade.class);
			intent.putExtra("situacao", getString(R.string.todos));
    		intent.putExtra("capital", getString(R.string.todos));
			startActivity(intent);
			break;
		case 8:
			if(AssinaturaUtils.ASSINANTE){
				// The calendar screen needs an API level above 11.
				if (android.os.Build.VERSION.SDK_INT <= 11) {
					Toast.makeText(this, R.string.somente_android_4, Toast.LENGTH_LONG).show();
				}else{
					MaterialCalendarioAtividade.nDrawerVisible = true;
					intent = new Intent(this, MaterialCalendarioAtividade.class);
					startActivity(intent);
				}
			}else{
				DialogCompra.showPremium(this, 3);
			}
			break;
		case 9:
			AdministrarEtiquetasAtividade.nDrawerVisible = true;
			startActivity(new Intent(this, AdministrarEtiquetasAtividade.class));
			break;
		case 10:
			ListaCategoriasAtividade.nDrawerVisible = true;
			startActivity(new Intent(PrincipalAtividade.this, ListaCategoriasAtividade.class));
			break;
		case 11:
			if(AssinaturaUtils.ASSINANTE){
				startActivity(new Intent(PrincipalAtividade.this, LanvatoFerramentas.class));
			}else{
				DialogCompra.showPremium(this, 3);
			}
			break;
		case 12:
			// The travel mode entry toggles: off asks to enable it, on asks to disable it.
			boolean modoViagem = pref.getBoolean("modoViagem", false);
			if(modoViagem == false){
				mostrarModoViagem();
			}else{
				desativarModoViagem();
			}
			break;
		case 13:
			// The "land" tag on this view picks the preference-based settings screen; any other
			// tag opens the list version.
			if (viewTag.getTag().equals("land")) {
				startActivity(new Intent(this, SetPreferenceActivity.class));
			} else {
				startActivity(new Intent(this,	ListaConfiguracoesAtividade.class));
			}
			break;
		case 14:
			if (Locale.getDefault().getCountry().equals("BR")) {
				intent = new Intent(this, AjudaAtividade.class);
				startActivity(intent);
			}else{
				enviarEmail();
			}
			
			break;
		default:
			break;
		}
		// Must follow startActivity: overridePendingTransition affects the activity just started,
		// here removing its animation for drawer destinations.
		if (posicao == 0 || posicao == 1 || posicao == 2 || posicao == 3 || posicao == 4 || posicao == 5 || 
				posicao == 6 || posicao == 7 || posicao == 8 || posicao == 9 || posicao == 10) {
			itemMenuDrawerClick = true;
			overridePendingTransition(0, 0);
		}
	}
    
    /**
     * After storing false, the drawer adapter is refreshed so its list reflects the new mode.
     */
    public void desativarModoViagem() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(R.string.desativar_modo_viagem)
				.setPositiveButton(R.string.sim,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								salvarPref("modoViagem", false);
								menuDrawerAdapterdapter.notifyDataSetChanged();
							}
						})
				.setNegativeButton(R.string.nao,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		builder.create().show();
	}

    
}
