/*
 * Main screen of the finance app, of which this part wires the floating "new entry" buttons,
 * handles the broadcast sent when a sync ends, re-authenticates with the server and lists expenses
 * reverted to unpaid. The broadcast receiver reloads the screen, clears the shared sync flags
 * (SyncState.emSincronizacao, sincronizando, atualizandoDados) and, on a 401 code, calls
 * requestToken. requestToken posts a Volley form request through the shared requestQueue and
 * retryPolicy; success stores the token and checks the server, and failure goes to erroListener,
 * which closes loadingDialog. The views and the queue must exist before these methods run, since
 * every one of them reads fields without creating them.
 */
package br.com.lanvato.views.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.AlertAdapter;
import br.com.lanvato.adapters.CategoryAdapter;
import br.com.lanvato.adapters.ContaAdapter;
import br.com.lanvato.adapters.FaturaAdapter;
import br.com.lanvato.adapters.FeedAdapter;
import br.com.lanvato.adapters.PrincipalAdapter;
import br.com.lanvato.adapters.TransferenciaAdapter;
import br.com.lanvato.dao.AccountDao;
import br.com.lanvato.dao.CartaoCreditoDao;
import br.com.lanvato.dao.CategoryDao;
import br.com.lanvato.dao.ControleRepeticaoDao;
import br.com.lanvato.dao.DespesaCartaoParcelaDao;
import br.com.lanvato.dao.DespesaDao;
import br.com.lanvato.dao.MetaDao;
import br.com.lanvato.dao.NotificacaoDao;
import br.com.lanvato.dao.OrcamentoDao;
import br.com.lanvato.dao.ReceitaDao;
import br.com.lanvato.dao.ReceitaFixaDao;
import br.com.lanvato.dao.RegistroSmsRepository;
import br.com.lanvato.models.Alert;
import br.com.lanvato.models.Budget;
import br.com.lanvato.models.CartaoCredito;
import br.com.lanvato.models.CategoryTotal;
import br.com.lanvato.models.Despesa2;
import br.com.lanvato.models.FeedItem;
import br.com.lanvato.models.Receita;
import br.com.lanvato.utils.ActivityTracker;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.SyncState;
import br.com.lanvato.utils.UserSession;
import br.com.lanvato.widgets.MyScrollSwipeRefreshLayout;
import butterknife.InjectView;
import butterknife.Optional;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.echo.holographlibrary.BarGraph;
import com.facebook.share.widget.LikeView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.appinvite.AppInviteInvitation;
import com.google.android.gms.common.api.GoogleApiClient;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * As a SwipeRefreshLayout.OnRefreshListener it receives pull-to-refresh callbacks, and as a
 * GoogleApiClient.OnConnectionFailedListener it receives Google Play services connection failures.
 */
public class PrincipalAtividade extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.OnConnectionFailedListener {
	private MetaDao metaDao;
	private CartaoCreditoDao cartaoCreditoDao;
	private NotificacaoDao notificacaoDao;
	private RegistroSmsRepository registroSmsRepository;
	private DespesaCartaoParcelaDao despesaCartaoParcelaDao;
	/**
	 * Shared by every Volley request here; requestToken adds to it, so it must be created before
	 * that method is called.
	 */
	private RequestQueue requestQueue;
	/**
	 * Applied to the token request, so its timeout and retry count govern re-authentication.
	 */
	private RetryPolicy retryPolicy;
	private Bundle savedState;
	/**
	 * May be null; both the sync receiver and the error listener check it before calling dismiss.
	 */
	private Dialog loadingDialog;
	private LayoutInflater inflater;
	private AnimationSet animationSet;
	private ActivityTracker activityTracker;
	private BigDecimal balance;
	private BigDecimal incomeTotal;
	private BigDecimal expenseTotal;
	private Calendar calendar;
	private PrincipalAdapter adapterPrincipal;
	private String anoAtual;
	private String mesAtual;
	private String periodoAtual;
	private String moedaAtual;
	private String tituloAtual;
	private boolean mostrarGrafico;
	private boolean mostrarCartoes;
	private boolean mostrarMetas;
	private boolean mostrarReceitas;
	private List<String> menuItems;
	private List<CartaoCredito> cartoes;
	private TextView textoSaldo;
	private TextView textoReceitas;
	private TextView textoDespesas;
	private Button botaoPositivo;
	private Button botaoNegativo;
	private LinearLayout layoutBotoes;
	private ImageView imagemAviso;
	private RelativeLayout layoutAviso;
	private RelativeLayout layoutCabecalho;
	private TextView textoTituloAviso;
	private TextView textoMensagemAviso;
	private ImageView imagemFechar;
	private ImageView imagemConfigurar;
	private View divisorSuperior;
	private View divisorInferior;
	private ImageView imagemCapital;
	private TextView textoCapital;
	private LinearLayout layoutCapital;
	private TextView textoSaldoAtual;
	private TextView textoSaldoPrevisto;
	private TextView textoReceitasMes;
	private TextView textoDespesasMes;
	private TextView textoReceitasPendentes;
	private TextView textoDespesasPendentes;
	private boolean mostrarDespesas;
	private boolean mostrarAVencer;
	private boolean mostrarPagos;
	private boolean mostrarNaoPagos;
	private boolean mostrarTotal;
	private boolean mostrarCategorias;
	private boolean mostrarContas;
	private boolean mostrarFaturas;
	private boolean layoutExibido;
	/**
	 * Cleared together with atualizandoDados and the global SyncState flag each time the sync
	 * broadcast arrives.
	 */
	private boolean sincronizando;
	private boolean atualizandoDados;
	private boolean keepFlags;
	private int quantidadeDespesas;
	private int quantidadeCartoes;
	private int posicaoAtual;
	private int indiceAba;
	private int posicaoAno;
	private int contadorToques;
	private int quantidadeContas;
	private int mesAnterior;
	private int anoAnterior;
	private int anoRetrasado;
	private int contadorNotificacoes;
	private int corSelecionada;
	private List<Despesa2> despesas;
	private List<Receita> receitas;
	private ListView listaCategorias;
	private List<CategoryTotal> totaisCategorias;
	private List<CategoryTotal> totaisCategoriasGrafico;
	private CategoryAdapter categoryAdapter;
	private TextView textoCategoriasVazio;
	private RelativeLayout cardOrcamento;
	private LinearLayout layoutOrcamento;
	private TextView textoOrcamentoTitulo;
	private TextView textoOrcamentoGasto;
	private TextView textoOrcamentoLimite;
	private TextView textoOrcamentoRestante;
	private TextView textoOrcamentoPercentual;
	private TextView textoOrcamentoVazio;
	private ProgressBar progressoOrcamento;
	private Budget orcamento;
	private LineChart graficoLinha;
	private TextView textoGraficoLinha;
	private TextView textoGraficoLinhaVazio;
	private Spinner spinnerGraficoLinha;
	private RelativeLayout cardGraficoLinha;
	private RelativeLayout cardFaturas;
	private List<String> itensSpinner;
	private String itemSelecionado;
	private int posicaoSpinner;
	private TextView textoFaturas;
	private ListView listaFaturas;
	private RelativeLayout cardSaldo;
	private RelativeLayout cardReceitas;
	private RelativeLayout cardDespesas;
	private RelativeLayout cardBalanco;
	private LinearLayout layoutGrafico;
	private TextView textoTituloGrafico;
	private BarGraph graficoBarras;
	private TextView textoGraficoVazio;
	private RelativeLayout cardCartoes;
	private LinearLayout layoutCartoes;
	private ImageView imagemCartoes;
	private TextView textoCartoesVazio;
	private ListView listaAlertas;
	private AlertAdapter alertAdapter;
	private List<Alert> alertas;
	private TextView textoFeed;
	private ListView listaFeed;
	private ProgressBar progressoFeed;
	private FeedAdapter feedAdapter;
	private List<FeedItem> itensFeed;
	private PieChart graficoPizza;
	private ImageView imagemGraficoPizza;
	private TextView textoGraficoPizza;
	private TextView textoGraficoPizzaVazio;
	private RelativeLayout cardGraficoPizza;
	private RelativeLayout cardCategorias;
	private View viewOrcamento;
	private View viewGraficoLinha;
	private View viewFaturas;
	private FaturaAdapter faturaAdapter;
	private TextView textoContas;
	private ListView listaContas;
	private ContaAdapter contaAdapter;
	private TextView textoTransferencias;
	private ListView listaTransferencias;
	private TransferenciaAdapter transferenciaAdapter;
	private NativeExpressAdView adView;
	private ImageView imagemPremium;
	private ProgressBar progressoPremium;
	private TextView textoPremiumTitulo;
	private TextView textoPremiumMensagem;
	private ImageView imagemUsuario;
	private TextView textoUsuario;
	private View viewCapital;
	private View viewSaldo;
	private View viewReceitas;
	private View viewDespesas;
	private View viewGrafico;
	private View viewCartoes;
	private View viewAlertas;
	private View viewFeed;
	private View viewGraficoPizza;
	private View viewCategorias;
	private View viewContas;
	private View viewTransferencias;

	@InjectView(R.id.layoutPrincipal) LinearLayout layoutPrincipal;
	/**
	 * The two column containers exist only in layouts that define column1 and column2, which is
	 * why they are optional.
	 */
	@Optional @InjectView(R.id.column1) LinearLayout layoutColumn1;
	@Optional @InjectView(R.id.column2) LinearLayout layoutColumn2;

	@Optional @InjectView(R.id.layoutSejaPremium) LinearLayout layoutSejaPremium;
	@Optional @InjectView(R.id.textSejaPremium) TextView textSejaPremium;

	@Optional @InjectView(R.id.layoutTotal) LinearLayout layoutTotal;
	@Optional @InjectView(R.id.like_view) LikeView likeView;
	/**
	 * Required view; the sync receiver reads and resets its refreshing state.
	 */
	@InjectView(R.id.swipe_container) MyScrollSwipeRefreshLayout swipeLayout;

	@InjectView(R.id.scrollView1) ObservableScrollView scrollView;

	/**
	 * The vertical and the horizontal menu hold the same five actions, each set wired by its own
	 * setup method.
	 */
	@InjectView(R.id.normal_plus) FloatingActionsMenu floatingActionsMenu;
	@InjectView(R.id.normal_plus_horizontal) FloatingActionsMenu floatingActionsMenuHorizontal;
	@InjectView(br.com.galdator.controller.R.id.toolbar) Toolbar toolbar;
	@InjectView(R.id.listMenu) ListView listMenu;
	@InjectView(R.id.drawer) DrawerLayout drawer;
	@InjectView(R.id.textPeriodo) TextView textPeriodo;


	@InjectView(R.id.view1) View view1;
	@InjectView(R.id.tag) View viewTag;
	@InjectView(R.id.gridView) GridView gridView;
	@InjectView(R.id.progress) TextView progress;

	b.a.a.f.a_2 overlay;
	boolean atualizacaoPendente;
	private DespesaDao despesaDao;
	private ReceitaDao receitaDao;
	private CategoryDao categoryDao;
	private AccountDao accountDao;
	private OrcamentoDao orcamentoDao;
	private ReceitaFixaDao receitaFixaDao;
	private ControleRepeticaoDao controleRepeticaoDao;

	// Called when a sync finishes: refreshes the screen and asks for a new token on 401
	BroadcastReceiver conectividadeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Checked before setRefreshing(false) below; after that call it would always be false,
			// so countPending runs only when the sync came from an active pull-to-refresh.
			if(swipeLayout.isRefreshing())
				countPending();

			recarregarDados();
			updateSyncLabel();

			// Stops the spinner on every broadcast, whether or not the swipe started the sync.
			swipeLayout.setRefreshing(false);

			if(loadingDialog!=null)
				loadingDialog.dismiss();
			// All three flags are cleared on every broadcast, regardless of the result code in the
			// extras.
			SyncState.emSincronizacao = false;
			sincronizando = false;
			atualizandoDados = false;
			// Runs only after the flags above are cleared, so it sees the finished-sync state.
			refreshData(false, false);

			// Extras may be absent; Bundle.getInt returns 0 for a missing key, so only an explicit
			// code of 401 triggers re-authentication.
			Bundle extras = intent.getExtras();
			if(extras!=null){
				if(extras.getInt("code")==401){
					requestToken();
				}
			}

		}
	};

	/**
	 * Error handler for the token request; on any Volley error it closes the loading dialog, and
	 * exceptions raised while handling are printed and swallowed rather than crashing the screen.
	 */
	Response.ErrorListener erroListener = new Response.ErrorListener(){

		@Override
		public void onErrorResponse(VolleyError erro) {
			try {

				if (erro.networkResponse != null) {
					final String retorno = new String(erro.networkResponse.data,"utf-8");

				}

				// Runs whether or not the error carried a network response.
				if(loadingDialog!=null)
					loadingDialog.dismiss();


			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();

			}catch (Exception e){
				e.printStackTrace();

			}
		}

	};

	/**
	 * findViewById needs the content view already set; a missing id would make a button null and
	 * fail on setOnClickListener.
	 */
	private void setupNovaButtons(){

		FloatingActionButton nc = (FloatingActionButton) findViewById(R.id.nova_conta);

		nc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openScreen(CapitalAtividade.class, false);
			}
		});

		FloatingActionButton nr = (FloatingActionButton) findViewById(R.id.nova_receita);

		nr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static flag is set before the receipt screen is opened, so it is in place
				// when that screen starts.
				ReceitaAtividade.calculatorOnResume = true;
				openScreen(ReceitaAtividade.class, false);
			}
		});

		FloatingActionButton nd = (FloatingActionButton) findViewById(R.id.nova_despesa);

		nd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as the receipt button: the static flag is set first, then the
				// expense screen opens.
				DespesaAtividade.novoLancamento = true;
				openScreen(DespesaAtividade.class, false);
			}
		});

		FloatingActionButton ndc = (FloatingActionButton) findViewById(R.id.nova_despesa_cartao);

		ndc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the credit-card expense screen is opened with true as the second argument;
				// every other button passes false.
				openScreen(DespesaCartaoAtividade.class, true);
			}
		});

		FloatingActionButton nt = (FloatingActionButton) findViewById(R.id.nova_transferencia);

		nt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openScreen(TransferenciaAtividade.class, false);
			}
		});

	}

	/**
	 * Mirrors setupNovaButtons with the _horizontal ids, same targets and same static flags, so a
	 * change to one set must be repeated in the other.
	 */
	private void setupNovaButtonsHorizontal(){

		FloatingActionButton nc = (FloatingActionButton) findViewById(R.id.nova_conta_horizontal);

		nc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openScreen(CapitalAtividade.class, false);
			}
		});

		FloatingActionButton nr = (FloatingActionButton) findViewById(R.id.nova_receita_horizontal);

		nr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ReceitaAtividade.calculatorOnResume = true;
				openScreen(ReceitaAtividade.class, false);
			}
		});

		FloatingActionButton nd = (FloatingActionButton) findViewById(R.id.nova_despesa_horizontal);

		nd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DespesaAtividade.novoLancamento = true;
				openScreen(DespesaAtividade.class, false);
			}
		});

		FloatingActionButton ndc = (FloatingActionButton) findViewById(R.id.nova_despesa_cartao_horizontal);

		ndc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openScreen(DespesaCartaoAtividade.class, true);
			}
		});

		FloatingActionButton nt = (FloatingActionButton) findViewById(R.id.nova_transferencia_horizontal);

		nt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openScreen(TransferenciaAtividade.class, false);
			}
		});

	}

	/**
	 * Builds a Google App Invite whose deep link carries UserSession.codigoConvite, so the invite
	 * can be tied to the inviting user.
	 */
	private void shareInvite(){
		Intent intent = new AppInviteInvitation.IntentBuilder(getString(R.string.comece_hoje_organizar))
				.setMessage(getString(R.string.estou_convidando_voce))
				.setDeepLink(Uri.parse("http://finances.example/?convidou=" + UserSession.codigoConvite))
				.setCallToActionText(getString(R.string.instalar))
				.build();
		// Request code 3212 identifies this invite's result when it comes back to the activity.
		startActivityForResult(intent, 3212);
	}

	// Requests a new access token with the password typed in the screen
	private void requestToken(){
		// Looked up once, but its text is read inside getParams, i.e. when Volley builds the
		// request body, not at the moment requestToken is called.
		final EditText campoSenha = (EditText)findViewById(R.id.editPass);

		// POST to the token endpoint; the response body is handed to saveAccessToken as a raw
		// string.
		StringRequest myReq = new StringRequest(Request.Method.POST, "https://app.finances.example/Token",
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The token is stored first, so the server check that follows runs with
						// the new token already saved.
						saveAccessToken(response);
						checkServerAvailability();
					}

				},erroListener
		){
			@Override
			protected Map<String, String> getParams() {
				Map<String, String>  params = new HashMap<String, String>();
				params.put("grant_type", "password");
				params.put("username", UserSession.username);
				// The typed password is passed through Formatador.codificarSenha before it is
				// sent, never in its raw form.
				params.put("password", Formatador.codificarSenha(campoSenha.getText().toString()));
				return params;
			}

		};

		// Without this the request would use Volley's default timeout and retries instead of the
		// shared policy.
		myReq.setRetryPolicy(retryPolicy);
		requestQueue.add(myReq);
	}

	// Marks the listed expenses as unpaid and unsynced, then shows them in a dialog
	private void showDespesasEfetivadas(){
		// The header text is built first and each expense adds its own lines, so the dialog shows
		// one entry per reverted expense.
		String mensagem = getString(R.string.despesas_efetivadas);
		List<Despesa2> despesas = despesaDao.buscarEfetivadas();

		for(Despesa2 despesa : despesas){
			// Each expense is changed and saved through atualizar before the dialog appears, so
			// the database is updated even if the dialog is never seen.
			despesa.setPago(0);
			despesa.setSincronizado(0);
			despesaDao.atualizar(despesa);
			// Each entry is the description, then on a new line the formatted date, a dash, the
			// currency symbol and the value as returned by getValor.
			mensagem += "\n"+despesa.getDescricao() + " \n " + DateUtils.formatarData(despesa.getDataDaDespesa()) + " - " + UserSession.simboloMoeda() + " " + despesa.getValor() + "\t\n";
		}

		// On an empty list nothing was updated and no dialog is shown; the Ok button has a null
		// listener, so it only closes the dialog.
		if(!despesas.isEmpty()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(mensagem);
			builder.setPositiveButton("Ok", null);
			builder.show();
		}

	}
}
