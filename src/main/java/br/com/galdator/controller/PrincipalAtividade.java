package br.com.galdator.controller;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.widget.ShareActionProvider;
import androidx.appcompat.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleza.adapter.MenuDrawerAdapter;
import br.com.calleza.dao.CartaoCreditoDAO;
import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.calleza.dao.LocalizacaoDespesaDAO;
import br.com.galdator.cards.AlertaCardAdapter;
import br.com.galdator.cards.CartoesCardAdapter;
import br.com.galdator.cards.DespesaSugestaoCardAdapter;
import br.com.galdator.cards.ReceitaSugestaoCardAdapter;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.DespesaSMSDAO;
import br.com.brivirix.dao.EtiquetaDAO;
import br.com.brivirix.dao.NotificacaoDAO;
import br.com.brivirix.dao.OrcamentoDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.ReceitaFixaDAO;
import br.com.brivirix.loja.LojaPlayAtividade;
import br.com.brivirix.model.AlertaItem;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.ItemExtrato;
import br.com.brivirix.model.Notificacao;
import br.com.brivirix.model.Orcamento;
import br.com.brivirix.model.Receita;
import br.com.brivirix.sync.SincronizacaoService;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.CardTipoAdapter;
import br.com.brivirix.utils.Conexao;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.IdiomaUtils;
import br.com.brivirix.utils.ShakeListener;
import br.com.brivirix.utils.SincronizacaoUtils;
import br.com.brivirix.widget.MyScrollSwipeRefreshLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.echo.holographlibrary.BarGraph;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.PieGraph;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.List;

/**
 * Main screen activity. Heavy setup runs off the main thread in onCreate, and later resumes
 * refresh the cards through postResume. It also serves as the pull-to-refresh listener for
 * swipeLayout.
 */
public class PrincipalAtividade extends BaseAtividade implements SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout layoutSemDadosPie;
    private TextView textTitlePie;

    private View cardBarMes;
    private boolean autoDespesa;
    private List<Despesa> sugestaoList;
    private ReceitaSugestaoCardAdapter receitasSugestaoCardAdapter;
    private List<Despesa> favoritasList;
    private List<Receita> favoritasReceitaList;
    private DespesaSugestaoCardAdapter despesasSugestaoCardAdapter;
    public static final String CONFIGURACAO = "App";
    public static final int COR_DEFAULT = 9999;
    Dialog dNovidades;
    Dialog dialogCompartilhar;
    private boolean checkGoogleMais;
    private boolean checkInsta;
    private boolean checkTwitter;
    private boolean checkFacebook;
    private SharedPreferences pref;
    private boolean checkYoutube;
    private boolean check500Lanvato;
    private boolean mostrarNotificacao;
    private boolean clickButton;
    private boolean gerarNotificacoes;
    private AnimationSet animSet;
    private boolean checkAvaliar;
    private boolean isOnCreate;
    private boolean itemMenuBackClick;
    private boolean itemMenuDrawerClick;
    private NotificacaoDAO notificacaoDAO;
    private List<Notificacao> notificacaoList;
    private int mNotifCount;
    int nNotificacao;
    TextView notifCount;
    private RequestQueue mRequestQueue;
    private ShareActionProvider mShareActionProvider;
    private boolean isReceiverRegistered;
    private Conexao conectado;
    private Bundle extras;
    private boolean aviso23112015;
    private List<String> menus;
    private boolean mostrarMensagem;
    private View perfilHeader;
    private RelativeLayout perfilLayout;
    private View footerList;
    private LinearLayout layoutFooter;
    @InjectView(R.id.layoutTotal)
    @Optional
    LinearLayout layoutTotal;
    private ImageView overflow;
    private TextView textValorConta;
    private TextView valorMaxEdit;
    private String tipoDespesa;
    private List<String> listTipoDespesa;
    private TextView editarOrcamento;
    private int countLimparDados;
    private int countBackup;
    private AlertaCardAdapter alertaCardAdapter;
    private View cardSugestaoDespesa;
    private View cardSugestaoReceita;

    private ProgressBar bar;
    private BarGraph barGraph;
    private Bitmap bitmap;
    private CapitalDAO capitalDAO;
    private View cardCartoes;
    private View cardGraficoLinha;
    private View cardGraficoPie;
    private View cardNovaVersao;
    private View cardOrcamento;
    private View cardPendencia;
    private CardTipoAdapter cardTipoAdapter;
    private View cardTutorial;
    private View cardVisaoGeral;
    private CartaoCreditoDAO cartaoCreditoDAO;
    private CartoesCardAdapter cartoesCardAdapter;
    private ListView cartoesList;
    private List<ItemExtrato> categorias;
    private List<ItemExtrato> categoriasFormatada;
    private Spinner categoriasLine;
    private ListView categoriasListView;
    private int corDespesa;
    private TextView dataFim;
    private TextView dataInicio;
    private TextView dataMeio;
    private DespesaCartaoDAO despesaCartaoDAO;
    private DespesaDAO despesaDAO;
    private DespesaFixaDAO despesaFixaDAO;
    private DespesaSMSDAO despesaSMSDAO;
    private EtiquetaDAO etiquetaDAO;
    @InjectView(R.id.normal_plus)
    FloatingActionsMenu floatingActionsMenu;
    @InjectView(R.id.normal_plus_horizontal)
    FloatingActionsMenu floatingActionsMenuHorizontal;
    private LayoutInflater inflater;
    @InjectView(R.id.column1)
    @Optional
    LinearLayout layoutColumn1;
    @InjectView(R.id.column2)
    @Optional
    LinearLayout layoutColumn2;
    private LinearLayout layoutOrcamento;
    private RelativeLayout layoutPie;
    @InjectView(R.id.layoutPrincipal)
    LinearLayout layoutPrincipal;
    private LineGraph li;
    private List<AlertaItem> listAlerta;
    private ListView listPendencias;
    private LocalizacaoDespesaDAO localizacaoDespesaDAO;
    private ShakeListener mShaker;
    private DefaultRetryPolicy myDefaultRetryPolicy;
    private int numTutorial;
    private Orcamento orcamento;
    private OrcamentoDAO orcamentoDAO;
    private ProgressDialog pd;
    private PieGraph pieGraph;
    @InjectView(R.id.progress)
    TextView progress;
    private ReceitaDAO receitaDAO;
    private ReceitaFixaDAO receitaFixaDAO;
    @InjectView(R.id.scrollView1)
    ObservableScrollView scrollView;
    private ListView sugestaoDespesasList;
    private ListView sugestaoReceitasList;
    @InjectView(R.id.swipe_container)
    MyScrollSwipeRefreshLayout swipeLayout;
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    private int totalRegistros;
    UiLifecycleHelper uiHelper;
    private TextView verMais;
    @InjectView(R.id.tag)
    View viewTag;

    // Called when a sync finishes: refreshes the screen and asks for login again on HTTP 401
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only a pull-to-refresh in progress updates the pending-record count. This check must
            // come before setRefreshing(false) below, or it would always read false.
            if (swipeLayout.isRefreshing()) {
                atualizaNumRegistrosParaSincronizar();
            }
            atualizarSincronizacao();
            atualizarSync();
            swipeLayout.setRefreshing(false);
            if (pd != null)
                pd.dismiss();
            // Static flag shared across the app, cleared here once the sync broadcast arrives.
            SincronizacaoUtils.SINCRONIZANDO = false;
            mostrarMensagem = false;
            mostrarNotificacao = false;
            preencherCards(false, false);
            Bundle extras = intent.getExtras();
            // getInt returns 0 when "code" is absent, so only an explicit 401 asks the user to log
            // in again.
            if (extras != null && extras.getInt("code") == 401) {
                requisitarLogin();
            }
        }
    };

    Response.ErrorListener erroListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
                // Volley leaves networkResponse null when no HTTP response was received, e.g. on a
                // timeout.
                if (error.networkResponse != null) {
                    new String(error.networkResponse.data, "utf-8");
                }
                if (pd != null)
                    pd.dismiss();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    static {
        // Runs once when the class is first loaded. If the library can't be found, an
        // UnsatisfiedLinkError stops class initialization and the activity can't start.
        System.loadLibrary("hello-jni");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onCreate only assigns pref on some paths, so it may still be null here.
        if (pref == null) {
            pref = getSharedPreferences(CONFIGURACAO, 0);
        }
        // The key is today's date string. The service is validated on every day whose key hasn't
        // been stored as false.
        boolean verificarHoje = pref.getBoolean(DateUtils.getStringDiaAtual(), true);
        if (verificarHoje) {
            AssinaturaUtils.validarAssinaturaService(this);
        }

    }

    @InjectView(R.id.drawer)
    DrawerLayout drawer;
    MenuDrawerAdapter menuDrawerAdapterdapter;
    @InjectView(R.id.listMenu)
    ListView listMenu;
    private TextView textValorDespesa;
    private TextView textValorReceita;
    private TextView textValorCartao;
    private TextView textTitleReceitaFavorita;
    private TextView textTitleDespesaFavorita;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);
        AssinaturaUtils.verificarAssinante(this);

        setActionBarIcon(R.drawable.ic_menu_white_24dp);
        getSupportActionBar().setTitle(R.string.principal);

        // Makes the first onResume after onCreate skip postResume. The initial fill then comes
        // from postInit in the AsyncTask below.
        isOnCreate = true;
        layoutPrincipal.setVisibility(View.GONE);

        swipeLayout.setScrollView(scrollView);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.load1, R.color.load2, R.color.load3, R.color.load4);

        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The tag on viewTag picks the layout variant. "portrait" shows the vertical menu,
        // anything else shows the horizontal one. Both are collapsed first so the overlay starts
        // hidden.
        if (viewTag.getTag().equals("portrait")) {
            floatingActionsMenuHorizontal.collapse();
            floatingActionsMenu.collapse();
            floatingActionsMenuHorizontal.setVisibility(View.GONE);
            floatingActionsMenu.setVisibility(View.VISIBLE);
        } else {
            floatingActionsMenuHorizontal.collapse();
            floatingActionsMenu.collapse();
            floatingActionsMenu.setVisibility(View.GONE);
            floatingActionsMenuHorizontal.setVisibility(View.VISIBLE);
        }
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                layoutTotal.setBackgroundColor(getResources().getColor(R.color.white_87));
                layoutTotal.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                // clickButton keeps the overlay visible when the collapse comes from pressing a
                // menu action. onResume resets it to false.
                if (!PrincipalAtividade.this.clickButton) {
                    layoutTotal.setBackgroundColor(getResources().getColor(R.color.transparent));
                    layoutTotal.setVisibility(View.INVISIBLE);
                }
            }
        });

        floatingActionsMenuHorizontal.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
            @Override
            public void onMenuExpanded() {
                layoutTotal.setBackgroundColor(getResources().getColor(R.color.white_87));
                layoutTotal.setVisibility(View.VISIBLE);
            }

            @Override
            public void onMenuCollapsed() {
                if (!PrincipalAtividade.this.clickButton) {
                    layoutTotal.setBackgroundColor(getResources().getColor(R.color.transparent));
                    layoutTotal.setVisibility(View.INVISIBLE);
                }
            }
        });

        // Tapping the dimmed overlay collapses whichever menus exist.
        layoutTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatingActionsMenu != null)
                    floatingActionsMenu.collapse();
                if (floatingActionsMenuHorizontal != null)
                    floatingActionsMenuHorizontal.collapse();
            }
        });


        // init() runs on a background thread. initUI() and postInit() touch views, so they run in
        // onPostExecute on the main thread. An exception thrown there is only printed and the
        // activity stays open.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                init();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                try {
                    initUI();
                    postInit();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.execute();


        // Promotions are shown only to non-subscribers. data1 is today minus 60 days and is
        // compared with the install date.
        if (!AssinaturaUtils.ASSINANTE) {
            Calendar data1 = Calendar.getInstance();
            data1.add(Calendar.DAY_OF_YEAR, -60);
            Calendar data2 = DateUtils.getDataInstalacao(this);
            boolean dataMaior = DateUtils.compararData1MaiorQueData2(data1, data2);

            // Days of the year divisible by 5 open the store with the annual offer, e.g. day 45
            // yes, day 46 no. Across a year end, day 365 and day 5 both qualify.
            if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 5 == 0 && dataMaior) {
                Intent i = new Intent(this, LojaPlayAtividade.class);
                i.putExtra("promocao_lanvato_anual", true);
                startActivity(i);
            } else {

                if (pref == null)
                    pref = getSharedPreferences(CONFIGURACAO, 0);
                boolean mostrar15Dias = pref.getBoolean("mostrar15Dias", true);
                // The per-day key carries no year. Day 123 builds "mostrar15Dias123" every year,
                // so one stored value serves that day in all years.
                boolean mostrarHoje = pref.getBoolean("mostrar15Dias" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), true);
                // Shown only when IdiomaUtils.getIdioma() returns 0 and both flags are unset or
                // true.
                if (IdiomaUtils.getIdioma() == 0
                        && mostrar15Dias
                        && mostrarHoje) {
                    dialog15Dias(savedInstanceState);
                } else if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1) {
                    if (pref.getBoolean("mostrarPremiumHoje" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), true)) {
                        Intent i = new Intent(this, LojaPlayAtividade.class);
                        startActivity(i);
                        salvarPref("mostrarPremiumHoje" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                    }

                } else if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 15) {
                    if (pref.getBoolean("mostrarPremiumHoje" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), true)) {
                        Intent i = new Intent(this, LojaPlayAtividade.class);
                        startActivity(i);
                        salvarPref("mostrarPremiumHoje" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                    }

                } else if (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 28) {
                    if (pref.getBoolean("mostrarPremiumHoje" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), true)) {
                        Intent i = new Intent(this, LojaPlayAtividade.class);
                        startActivity(i);
                        salvarPref("mostrarPremiumHoje" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                    }

                }


            }
        }

    }

    private TextView textDetalhes;
    private TextView textNome;
    private ImageView imagePremium;
    private ImageView imageLock;
    private ImageView imagePerfil;
    private ImageView imageBorder;
    private ImageView background;
    private RelativeLayout layoutConta;
    private RelativeLayout layoutDespesa;
    private RelativeLayout layoutReceita;
    private RelativeLayout layoutCartao;
    private RelativeLayout layoutGraficoLine;
    private LinearLayout layoutGraficoBar;
    private RelativeLayout layoutSemDadosLine;
    private RelativeLayout layoutSemDadosBar;
    private TextView textTitleGraficoLine;
    private TextView textTitleGraficoBar;
    private TextView textTitleGraficoPie;
    private RelativeLayout layoutSemDadosOrcamento;
    private TextView textTitle;
    private TextView textTitleCartao;
    private TextView textTituloPendencia;
    private TextView textTituloOrcamento;
    private TextView meta;
    private TextView gasto;
    private TextView porcentagem;
    private TextView previsto;
    private TextView restam;
    private ImageView imageSync;
    private TextView textSync;


    /**
     * True if any header view is missing. onResume then inflates the header again before using it.
     */
    public boolean headerIsNull(){
        return perfilLayout == null || textNome == null || textDetalhes == null || imagePerfil == null || imagePremium == null || imageBorder == null;
    }
    Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            session.toString();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        SincronizacaoService.idActivity = 0;
        // layoutTotal is @Optional and may be absent from the layout. The two menus are not
        // @Optional and are used without a null check.
        if(layoutTotal != null && !floatingActionsMenu.isExpanded() && !floatingActionsMenuHorizontal.isExpanded())
            layoutTotal.setVisibility(View.INVISIBLE);
        clickButton = false;

        if (pref == null)
            pref = getSharedPreferences(CONFIGURACAO, 0);
        // Runs on every resume except the first one after onCreate. That first one only clears
        // isOnCreate.
        if (!isOnCreate) {
            if (itemMenuBackClick) {
                // A back navigation slides in from the right. A drawer navigation restores full
                // opacity on main_content and fades. Both flags are cleared so the next resume
                // uses neither.
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                itemMenuBackClick = false;
                itemMenuDrawerClick = false;
            } else if (itemMenuDrawerClick) {
                View mainContent = findViewById(R.id.main_content);
                if (mainContent != null) {
                    mainContent.setAlpha(1);
                }
                overridePendingTransition(R.anim.fadein_250, R.anim.fadeout_150);
                overridePendingTransition(0,0);
                itemMenuBackClick = false;
                itemMenuDrawerClick = false;
            }

            if(headerIsNull())
                initUIHeader();

            postResume();
        } else {
            isOnCreate = false;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result to the active Facebook session so a login it started can finish.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * Inflated with a null parent, so these views are not attached to any container here. The
     * LayoutParams of each layout root are not applied until the views are added somewhere.
     */
    public void initUIHeader() {
        perfilHeader = (View) inflater.inflate(R.layout.perfil_header2, null);
        footerList = (View) inflater.inflate(R.layout.rodape_menu, null);

        perfilLayout = (RelativeLayout) perfilHeader.findViewById(R.id.perfilLayout);
        background = (ImageView) perfilHeader.findViewById(R.id.imageView7);
        textNome = (TextView) perfilHeader.findViewById(R.id.nome);
        textDetalhes = (TextView) perfilHeader.findViewById(R.id.detalhes);
        imagePerfil = (ImageView) perfilHeader.findViewById(R.id.imageView1);
        imagePremium = (ImageView) perfilHeader.findViewById(R.id.imageView2);
        imageBorder = (ImageView) perfilHeader.findViewById(R.id.imageBorder);

        imageSync = (ImageView) footerList.findViewById(R.id.imageSync);
        textSync = (TextView) footerList.findViewById(R.id.textSync);
        layoutFooter = (LinearLayout) footerList.findViewById(R.id.layoutFooter);

    }

    /**
     * Calls the base class postInit directly, not any override in this class.
     */
    public void postResume() {
        super.postInit();

        atualizarSincronizacao();
        preencherCards(false, true);
        preencherNotificacoes();
        atualizarPerfil();
        atualizarSync();
        // The shake detector listens only while SHAKE_DESPESA is set. Otherwise it is paused.
        if (SHAKE_DESPESA && mShaker != null) {
            mShaker.resume();
        } else if (mShaker != null) {
            mShaker.pause();

        }
        // Only the menu matching the layout variant is made visible again. The other keeps the
        // visibility set in onCreate.
        if (viewTag.getTag().equals("portrait")) {
            floatingActionsMenu.setVisibility(View.VISIBLE);
        } else {
            floatingActionsMenuHorizontal.setVisibility(View.VISIBLE);
        }


        // When no sync is running on return, this clears the same refresh state the sync receiver
        // clears, so the spinner and dialog don't stay up.
        if (!SincronizacaoService.SINCRONIZANDO) {
            swipeLayout.setRefreshing(false);
            if (pd != null)
                pd.dismiss();
            SincronizacaoUtils.SINCRONIZANDO = false;
            mostrarMensagem = false;
            mostrarNotificacao = false;
        }


    }

}
