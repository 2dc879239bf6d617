package br.com.galdator.controller;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import br.com.calleza.dao.CartaoCreditoDAO;
import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.calleza.dao.LocalizacaoDespesaDAO;
import br.com.galdator.cards.AlertaCardAdapter;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.DespesaSMSDAO;
import br.com.brivirix.dao.EtiquetaDAO;
import br.com.brivirix.dao.NotificacaoDAO;
import br.com.brivirix.dao.OrcamentoDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.ReceitaFixaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.DespesaFixaDAOImpl;
import br.com.brivirix.dao.impl.DespesaSMSDAOImpl;
import br.com.brivirix.dao.impl.EtiquetaDAOImpl;
import br.com.brivirix.dao.impl.NotificacaoDAOImpl;
import br.com.brivirix.dao.impl.OrcamentoDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaFixaDAOImpl;
import br.com.brivirix.loja.LojaAtividade;
import br.com.brivirix.model.AlertaItem;
import br.com.brivirix.model.CapaPerfil;
import br.com.brivirix.model.TipoMenu;
import br.com.brivirix.model.Tutorial;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.DialogCompra;
import butterknife.InjectView;
import butterknife.Optional;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

/**
 * Main screen that builds its summary cards in code. Each card is inflated once and then refreshed
 * in place unless a rebuild is asked for.
 */
public class PrincipalAtividade extends BaseAtividade implements SwipeRefreshLayout.OnRefreshListener {

	private View cardTutorial, cardPendencia, cardVisaoGeral, cardNovaVersao;
	private RelativeLayout perfilLayout, layoutConta, layoutReceita, layoutCartao, layoutDespesa;
	private ReceitaDAO receitaDAO; 
	private DespesaDAO despesaDAO; 
	private EtiquetaDAO etiquetaDAO;
	private ReceitaFixaDAO receitaFixaDAO;
	private CartaoCreditoDAO cartaoCreditoDAO;
	private DespesaCartaoDAO despesaCartaoDAO;
	private LocalizacaoDespesaDAO localizacaoDespesaDAO;
	private DespesaFixaDAO despesaFixaDAO;
	private CapitalDAO capitalDAO;
	private NotificacaoDAO notificacaoDAO;
	private OrcamentoDAO orcamentoDAO;
	private DespesaSMSDAO despesaSMSDAO;
	private ListView listPendencias;
	private TextView textValorConta, textValorCartao, textValorReceita, textValorDespesa, textTitle, textTituloPendencia;
	private RequestQueue mRequestQueue;
	private Bundle extras;
	private List<AlertaItem> listAlerta;
	private AlertaCardAdapter alertaCardAdapter;	
	private int numTutorial, countBackup;
	private SharedPreferences pref;
	private LayoutInflater inflater;
	private boolean autoDespesa;
	private List<String> menus;
	private DefaultRetryPolicy myDefaultRetryPolicy;
	Dialog dNovidades;
	@InjectView(R.id.layoutPrincipal) LinearLayout layoutPrincipal;
	@InjectView(R.id.column1) @Optional LinearLayout layoutColumn1;
	@InjectView(R.id.tag) View viewTag;
	
	

	@Override
	public void init() {
		super.init();	
		
		// Mode 0 is private mode. "App" is the same file that the changelog dismissal writes to.
		pref = this.getSharedPreferences("App", 0);
		despesaDAO = DespesaDAOImpl.getInstancia(this);
		despesaCartaoDAO = DespesaCartaoDAO.getInstancia(this);		
		receitaFixaDAO = ReceitaFixaDAOImpl.getInstancia(this);
		receitaDAO = ReceitaDAOImpl.getInstancia(this);
		capitalDAO = CapitalDAOImpl.getInstancia(this);
		cartaoCreditoDAO = CartaoCreditoDAO.getInstancia(this);
		despesaFixaDAO = DespesaFixaDAOImpl.getInstancia(this);
		orcamentoDAO = OrcamentoDAOImpl.getInstancia(this);
		despesaSMSDAO = DespesaSMSDAOImpl.getInstance(this);
		localizacaoDespesaDAO = LocalizacaoDespesaDAO.getInstancia(this);		
		etiquetaDAO = EtiquetaDAOImpl.getInstancia(this);
		notificacaoDAO = NotificacaoDAOImpl.getInstancia(this);		
		mRequestQueue = Volley.newRequestQueue(this);
		// 100000 ms timeout, 0 retries and a backoff multiplier of 1, so a slow request fails once
		// instead of being resent.
		myDefaultRetryPolicy = new DefaultRetryPolicy(100000, 0, 1f);
		
		//recupera as preferencias
		autoDespesa = pref.getBoolean("autoDespesa", false);
		menus = TipoMenu.getMenus();
		
		atualizarSincronizacao();		
		// The extras are read only after the sync update has been started.
		extras = getIntent().getExtras();
	}
	
	public void atualizarCapa() {
		try {
			// 999 marks that no cover was chosen. Any failure to resolve the index is swallowed,
			// which keeps the layout's default background.
			int capa = pref.getInt("imageCapa", 999);
			if (capa != 999) {
				perfilLayout.setBackgroundResource(new CapaPerfil(this).getDrawableIndex(capa));
			}
		} catch (Exception e) {}
	}

	public void preencherNotificacoes() {
		new PreencherNotificacoes().execute();
	}


	public void preencherCards(boolean primeiraVez, boolean sincronizar) {
		new PreencherCards(primeiraVez, sincronizar).execute();
	}

	private void mostrarDialogNovidades(final String prefNovidades) {

		// The dialog is built and shown at most once per activity instance. Later calls do nothing
		// because dNovidades is never cleared.
		if (dNovidades == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			final View v = getLayoutInflater().inflate(R.layout.dialog_changelog, null);
			
			builder.setTitle(R.string.novidades);
			builder.setView(v)
			.setPositiveButton(R.string.avaliar_agora, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_googleplay)));
					startActivity(intent);
				}
			})
			.setNegativeButton(R.string.curtir_facebook, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/exampleapp"));
					startActivity(intent);
				}
			});

			dNovidades = builder.create();			
			// The flag is cleared on any dismissal, whether by a button or by back, so the dialog
			// is not offered again.
			dNovidades.setOnDismissListener(new DialogInterface.OnDismissListener() {
				public void onDismiss(DialogInterface dialogInterface) {
					
					//Atualizar Preferencia do Dialog
					SharedPreferences pref = getSharedPreferences("App", 0);
					SharedPreferences.Editor editor = pref.edit();
					editor.putBoolean(prefNovidades, false);
					editor.commit();
				}
			});
			
			dNovidades.show();
		}
	}

	private void preencherCardAtualizacao(boolean primeiraVez) {
		
		//Só eh criado na primeira vez
		if (primeiraVez) {
			
			// The old card is detached first so a rebuild replaces it instead of adding a second
			// copy.
			if (cardNovaVersao != null) {    
				ViewGroup parent = (ViewGroup) cardNovaVersao.getParent();		     	
				if (parent != null) {
					parent.removeView(cardNovaVersao);
				}
			}

			cardNovaVersao = inflater.inflate(R.layout.card_nova_versao, (ViewGroup) findViewById(R.id.card_nova_versao));
			// The tag must be a String. "portrait" selects the single-column container, and any
			// other value uses column1, which is optional and must exist in that layout.
			if (((String) viewTag.getTag()).equals("portrait")) {
				layoutPrincipal.addView(cardNovaVersao);			
			} else {
				layoutColumn1.addView(cardNovaVersao);		
			}

			cardNovaVersao.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					String url = getString(R.string.url_googleplay);
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				    startActivity(intent);
				}
			});
		}
	}

	private void preencherCardTutorial(boolean initComponents) {
		
		// A full rebuild happens only on request or on first use. Otherwise only the counter and
		// progress below are refreshed.
		if (initComponents || cardTutorial == null) {
			if (cardTutorial != null) {    
				ViewGroup parent = (ViewGroup) cardTutorial.getParent();		     	
				if (parent != null) {
					parent.removeView(cardTutorial);
				}
			}

			cardTutorial = inflater.inflate(R.layout.card_tutorial, (ViewGroup) findViewById(R.id.card_tutorial));
			if (((String) viewTag.getTag()).equals("portrait")) {
				layoutPrincipal.addView(cardTutorial);			
			} else {
				layoutColumn1.addView(cardTutorial);		
			}

			cardTutorial.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					Intent intent = new Intent(PrincipalAtividade.this, ListaTutorialAtividade.class);
					startActivity(intent);
				}
			});
		}
		TextView textQuantidadeTutorial = (TextView)findViewById(R.id.textQuantidadeTutorial);
		ProgressBar progressBarTutorial = (ProgressBar)findViewById(R.id.progressBarTutorial);
		ImageView imageClose = (ImageView)findViewById(R.id.imageClose);
		imageClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder concluir = new AlertDialog.Builder(PrincipalAtividade.this);
				concluir.setMessage(getString(R.string.deseja_concluir_tutorial));
				concluir.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {                             
						// All tips are marked as seen, then the cards are refreshed without a
						// rebuild or a sync.
						Tutorial.visualizarTodos(PrincipalAtividade.this);
						preencherCards(false, false);
					}
				});
				concluir.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {                             	   
					}
				});
				concluir.show();
			}
		});
		
		// numTutorial counts tips not yet seen out of a fixed 10. For example, 3 remaining shows
		// "7/10" with progress 7. A value above 10 would give a negative count.
		int quantidadeFeita = 10-numTutorial;
		
		textQuantidadeTutorial.setText(quantidadeFeita+"/10 "+getString(R.string.dicas_visualizadas));
		progressBarTutorial.setMax(10);
		progressBarTutorial.setProgress(quantidadeFeita);
	}
	

	public void preencherCardVisaoGeral(String sValorContas, String sValorReceita, String sValorCartao, String sValorDespesa, boolean contaPositivo, boolean initComponents, BigDecimal valorContas) {

		if (initComponents || cardVisaoGeral == null) {
			if (cardVisaoGeral != null) {    
				ViewGroup parent = (ViewGroup) cardVisaoGeral.getParent();		     	
				if (parent != null) {
					parent.removeView(cardVisaoGeral);
				}
			}

			cardVisaoGeral = inflater.inflate(R.layout.card_visao_geral, (ViewGroup) findViewById(R.id.card_visao_geral));
			if (((String) viewTag.getTag()).equals("portrait")) {
				layoutPrincipal.addView(cardVisaoGeral);			
			} else {
				layoutColumn1.addView(cardVisaoGeral);		
			}

			textTitle = (TextView) findViewById(R.id.titleVisaoGeral);		
			textValorConta = (TextView) findViewById(R.id.valorConta);
			textValorReceita = (TextView) findViewById(R.id.valorReceita);
			textValorCartao = (TextView) findViewById(R.id.valorCartao);
			textValorDespesa = (TextView) findViewById(R.id.valorDespesa);		
			layoutConta = (RelativeLayout) findViewById(R.id.layoutConta);		
			layoutReceita = (RelativeLayout) findViewById(R.id.layoutReceita);	
			layoutCartao = (RelativeLayout) findViewById(R.id.layoutCartao);	
			layoutDespesa = (RelativeLayout) findViewById(R.id.layoutDespesa);	

			textTitle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Hidden gesture. The first six taps only raise countBackup to 6, and the
					// seventh opens the backup screen. The counter is never reset, so every later
					// tap opens it straight away.
					if (countBackup > 5) {
						startActivity(new Intent(PrincipalAtividade.this, BackupAtividade.class));
					} else {
						countBackup++;
					}
				}
			});

			textTitle.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					startActivity(new Intent(PrincipalAtividade.this, LojaAtividade.class));
					// Returning false leaves the long click unconsumed, so releasing the press can
					// also count as a normal tap on the title.
					return false;
				}
			});

		}	

		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, with 0 for January. The title always shows the current
		// month.
		textTitle.setText(getString(R.string.visao_geral)+" - "+DateUtils.getNomeMesPorIndex(calendar.get(Calendar.MONTH), PrincipalAtividade.this).toLowerCase());		
		textValorConta.setText(sValorContas);
		if (contaPositivo) {
			textValorConta.setTextColor(getResources().getColor(R.color.verde));
		} else {
			textValorConta.setTextColor(getResources().getColor(R.color.vermelho));
		}
		
		textValorReceita.setText(sValorReceita);
		textValorCartao.setText(sValorCartao);
		textValorDespesa.setText(sValorDespesa);
		
		// The row listeners are set again on every call and replace the previous ones.
		layoutConta.setOnClickListener(new View.OnClickListener() {		

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(PrincipalAtividade.this, ListaCapitalAtividade.class);
				startActivity(intent);
			}
		});

		layoutReceita.setOnClickListener(new View.OnClickListener() {		

			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(PrincipalAtividade.this, ListaTransacaoAtividade.class);
				// Income rows open the transaction list with tipo 2, and expense rows use tipo 1.
				i.putExtra("tipo", 2);
				startActivity(i);
			}
		});


		layoutCartao.setOnClickListener(new View.OnClickListener() {		

			@Override
			public void onClick(View v) {			

				// Only subscribers reach the card list. Everyone else gets the premium offer
				// instead.
				if (AssinaturaUtils.ASSINANTE) {

					Intent intent = new Intent(PrincipalAtividade.this, ListaCartaoAtividade.class);
					startActivity(intent);

				} else {
					DialogCompra.showPremium(PrincipalAtividade.this, 0);
				}				
			}
		});

		layoutDespesa.setOnClickListener(new View.OnClickListener() {		

			@Override
			public void onClick(View v) {

				Intent i = new Intent(PrincipalAtividade.this, ListaTransacaoAtividade.class);
				i.putExtra("tipo", 1);
				startActivity(i);
			}
		});
		
		// The card row is always bound above but shown only when this flag is set.
		if (MOSTRAR_CARTAO_CREDITO) {
			
			layoutCartao.setVisibility(View.VISIBLE);
		} else {
			layoutCartao.setVisibility(View.GONE);
		}
	}

	

	public void preencherCardPendencias(final int mes, final int ano, boolean initComponents) {

		if (initComponents || cardPendencia == null) {
			if (cardPendencia != null) {    
				ViewGroup parent = (ViewGroup) cardPendencia.getParent();		     	
				if (parent != null) {
					parent.removeView(cardPendencia);
				}
			}

			cardPendencia = inflater.inflate(R.layout.card_alertas, (ViewGroup) findViewById(R.id.card_alertas));
			if (((String) viewTag.getTag()).equals("portrait")) {
				layoutPrincipal.addView(cardPendencia);			
			} else {
				layoutColumn1.addView(cardPendencia);		
			}

			textTituloPendencia = (TextView) findViewById(R.id.title);		
			listPendencias = (ListView) findViewById(R.id.pendenciasList);
		}
		
		// listAlerta must already be assigned, because a null list fails here. An empty list hides
		// the whole card.
		if (! listAlerta.isEmpty()) {
			
			textTituloPendencia.setText(getString(R.string.menu_pendencia));
			
			// The adapter can be reused only when the same ListView is kept. After a rebuild the
			// new ListView needs a new adapter and listener.
			if (! initComponents && alertaCardAdapter != null) {
				alertaCardAdapter.setLista(listAlerta);
				alertaCardAdapter.notifyDataSetChanged();

			} else {
				
				alertaCardAdapter = new AlertaCardAdapter(PrincipalAtividade.this, R.layout.alerta_item, listAlerta);			
				listPendencias.setAdapter(alertaCardAdapter);			

				listPendencias.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) {

						// The field is read at click time, so it follows the latest list handed to
						// the adapter.
						AlertaItem a = listAlerta.get(posicao);
						
						//Item de Cartao
						if (a.getId() == 6) {

							Calendar calendar = Calendar.getInstance();
							Intent i = new Intent(PrincipalAtividade.this, ListaDespesaCartaoAtividade.class);
							i.putExtra("idCartao", a.getQuantidade());
							i.putExtra("mes", calendar.get(Calendar.MONTH));
							i.putExtra("ano", calendar.get(Calendar.YEAR));
							startActivity(i);

							} else if (a.getId() != 3) {
								startActivity(new Intent(PrincipalAtividade.this, PendenciasAtividade.class));
							}
					}
				});
			
			}	
			
			cardPendencia.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					//Redirecionar para pendencias
					Intent intent = new Intent(PrincipalAtividade.this, PendenciasAtividade.class);
					startActivity(intent);
				}
			});
			
			cardPendencia.setVisibility(View.VISIBLE);
		} else {
			cardPendencia.setVisibility(View.GONE);
		}
		
	}
}
