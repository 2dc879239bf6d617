/*
 * Runs the main finance dashboard. init prepares DAOs, preferences and a Volley queue on a
 * background thread; initUI and postInit then build the drawer, header and floating add menus on
 * the main thread, and PreencherCards computes month totals off the main thread before inflating
 * or rebinding each card in onPostExecute. Sync can start from pull-to-refresh, the drawer footer,
 * the menu or automatically after a card load; it broadcasts to a sync component, and
 * connectionReceiver refreshes the cards when the completion broadcast arrives.
 * SincronizacaoUtils.SINCRONIZANDO, inherited static settings and the "App" preference file are
 * the shared state these paths depend on.
 */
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
import util.keys.ConnectionChecker;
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
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import androidx.core.view.GravityCompat;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;
import br.com.brivirix.loja.LojaAtividade;
import br.com.brivirix.sync.MyStringRequest;
import br.com.brivirix.utils.DialogTutorial;
import com.android.volley.toolbox.StringRequest;
import com.devspark.appmsg.AppMsg;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import org.json.JSONObject;
import android.net.Uri;
import android.view.ViewGroup;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.DespesaFixaDAOImpl;
import br.com.brivirix.dao.impl.DespesaSMSDAOImpl;
import br.com.brivirix.dao.impl.EtiquetaDAOImpl;
import br.com.brivirix.dao.impl.NotificacaoDAOImpl;
import br.com.brivirix.dao.impl.OrcamentoDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaFixaDAOImpl;
import br.com.brivirix.model.CapaPerfil;
import br.com.brivirix.model.TipoMenu;
import br.com.brivirix.model.Tutorial;
import br.com.brivirix.utils.DialogCompra;
import com.android.volley.toolbox.Volley;
import java.math.BigDecimal;
import br.com.brivirix.graficos.BarDespesasReceitasAnual;
import br.com.brivirix.graficos.DistribuicaoGraficoAtividade;
import br.com.brivirix.graficos.LinhaDespesa;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.StringUtils;
import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LinePoint;
import com.echo.holographlibrary.PieSlice;
import java.util.ArrayList;
import br.com.calleza.dao.FaturaDAO;
import br.com.calleza.service.GPSTracker;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.dao.impl.EtiquetaTransacaoDAOImpl;
import br.com.brivirix.dao.impl.OrcamentoPadraoDAOImpl;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.dao.impl.TipoReceitaDAOImpl;
import br.com.brivirix.dao.impl.TransferenciaDAOImpl;
import br.com.brivirix.model.Capital;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.model.Local;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.utils.MascaraMonetaria;
import br.com.brivirix.utils.TipoItemAdapter;
import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import org.json.JSONArray;
import android.appwidget.AppWidgetManager;
import android.os.Build;
import android.os.Handler;
import androidx.core.view.MenuItemCompat;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import br.com.brivirix.model.OrcamentoPadrao;
import br.com.brivirix.utils.DialogTutorialV4;
import java.util.Iterator;
import android.content.ActivityNotFoundException;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import br.com.brivirix.model.Etiqueta;
import br.com.brivirix.widget.NoEmptyAutoCompleteEditText;
import com.facebook.internal.LikeButton;
import com.facebook.widget.LikeView;
import com.getbase.floatingactionbutton.FloatingActionButton;
import java.lang.reflect.Field;
import android.view.Window;
import android.view.WindowManager;
import br.com.brivirix.sync.MyJsonObjectRequest;
import br.com.brivirix.utils.GraphicsUtil;
import java.text.DateFormat;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class PrincipalAtividade extends BaseAtividade implements SwipeRefreshLayout.OnRefreshListener {

    private RelativeLayout layoutSemDadosPie;
    private TextView textTitlePie;

    /**
     * Monthly income-versus-expense bar card. It stays null until the first fill; after that it is
     * rebound in place, and it is removed from its parent and inflated again whenever the fill
     * runs with initComponents true.
     */
    private View cardBarMes;
    /**
     * Read from the "autoDespesa" preference in init. When true, initUI calls
     * efetivarDespesaPendentes before anything else is built, so the day's pending expenses are
     * updated and listed in a dialog on each creation of this screen.
     */
    private boolean autoDespesa;
    private List<Despesa> sugestaoList;
    private ReceitaSugestaoCardAdapter receitasSugestaoCardAdapter;
    private List<Despesa> favoritasList;
    private List<Receita> favoritasReceitaList;
    private DespesaSugestaoCardAdapter despesasSugestaoCardAdapter;
    /**
     * Name of the SharedPreferences file. init, salvarPref, onStop and mostrarDialogNovidades open
     * the same file by the literal "App", so a rename has to touch all of them or they will read
     * and write different files.
     */
    public static final String CONFIGURACAO = "App";
    /**
     * Sentinel for "no category colour". gerarGrafico and the spinner listener in
     * preencherTipoDespesa compare corDespesa with the literal 9999, which equals this constant,
     * and in that case the line is drawn in the plain red colour.
     */
    public static final int COR_DEFAULT = 9999;
    /**
     * Built once by mostrarDialogNovidades. While it is non-null, that method shows nothing, so
     * the news dialog appears at most once per activity instance even if several card refreshes
     * ask for it.
     */
    Dialog dNovidades;
    /**
     * The "extend the trial by sharing" dialog created in dialog15Dias. compartilharNoFacebook
     * dismisses it once the server has answered, and the close and subscribe buttons dismiss it
     * directly.
     */
    Dialog dialogCompartilhar;
    /**
     * The check* flags mirror the preferences loaded at the top of showRate. true means the
     * matching action has not been done yet; each row's click handler persists the key as false,
     * shows a tick and sets the field to false so the reward row sees the new state without a
     * reload.
     */
    private boolean checkGoogleMais;
    private boolean checkInsta;
    private boolean checkTwitter;
    private boolean checkFacebook;
    private SharedPreferences pref;
    private boolean checkYoutube;
    private boolean check500Lanvato;
    /**
     * Sent to the sync component as the "mostrarNotificacao" extra. It becomes true for a first
     * sync (no stored last-update date) or when sync is picked from the menu, and is reset to
     * false by connectionReceiver and postResume once no sync is running.
     */
    private boolean mostrarNotificacao;
    /**
     * Set by carregarActivity just before it collapses the floating menus, so the collapse
     * listener keeps the dimmed overlay visible while the next screen opens. onResume clears it
     * and hides the overlay again.
     */
    private boolean clickButton;
    /**
     * Per-day flag read in PreencherNotificacoes; it comes from a preference key made of
     * "gerarNotificacoes" plus the current day string, which that task writes false before
     * generating the day's notifications.
     */
    private boolean gerarNotificacoes;
    /**
     * Endless rotation for the sync icon in the drawer footer, built in initUI. sincronizandoImage
     * starts it and atualizarSync clears it, so sincronizandoImage must not run before initUI has
     * created it.
     */
    private AnimationSet animSet;
    private boolean checkAvaliar;
    /**
     * true from onCreate until the first onResume. That first onResume only clears it and skips
     * postResume, because the postInit run by the AsyncTask in onCreate already performs the same
     * refresh.
     */
    private boolean isOnCreate;
    /**
     * These two flags record how the user left this screen (notification action versus drawer
     * item), so the next onResume applies the matching return transition; both are cleared after
     * use.
     */
    private boolean itemMenuBackClick;
    private boolean itemMenuDrawerClick;
    private NotificacaoDAO notificacaoDAO;
    private List<Notificacao> notificacaoList;
    /**
     * Unread notification count. It is kept in a field because onCreateOptionsMenu and
     * PreencherNotificacoes can finish in either order, and whichever runs second uses it to set
     * the badge.
     */
    private int mNotifCount;
    /**
     * Written by PreencherNotificacoes on its background thread and read in its onPostExecute on
     * the main thread, where it is passed to setNotifCount.
     */
    int nNotificacao;
    /**
     * Badge view found in onCreateOptionsMenu. It is null until the options menu has been created,
     * which is why setNotifCount wraps its updates in a try block.
     */
    TextView notifCount;
    /**
     * Volley request queue created in init and shared by every HTTP call on this screen; onDestroy
     * stops it.
     */
    private RequestQueue mRequestQueue;
    private ShareActionProvider mShareActionProvider;
    /**
     * Tracks whether connectionReceiver is registered, so initUI and PreencherCards register it at
     * most once and onPause unregisters it only when it was registered.
     */
    private boolean isReceiverRegistered;
    private ConnectionChecker conectado;
    /**
     * Intent extras captured in init. postInit reads several boolean flags from them to open a
     * dialog or another screen right after start-up.
     */
    private Bundle extras;
    private boolean aviso23112015;
    /**
     * Drawer labels from TipoMenu.getMenus, handed to MenuDrawerAdapter in initUI.
     */
    private List<String> menus;
    /**
     * true when the user explicitly asked for a sync (pull-to-refresh, footer tap).
     * sincronizarDados shows its "Wi-Fi only" or "no internet" messages only while it is set, so
     * automatic syncs fail silently.
     */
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
    /**
     * Tap counter on the pie card title. Once it exceeds 10, the next tap asks whether to delete
     * all data stored on the server and resets the counter.
     */
    private int countLimparDados;
    /**
     * Tap counter on the overview card title. It is never reset, so once it exceeds 5 every
     * further tap opens BackupAtividade.
     */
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
    /**
     * Per-category expense totals for the current month from getDespesasPorTipoCrescente, filled
     * in PreencherCards and used for the pie slices.
     */
    private List<ItemExtrato> categorias;
    /**
     * The list shown under the pie: the first three entries of categorias, plus one "outros" entry
     * holding the sum of all later ones when there are at least four.
     */
    private List<ItemExtrato> categoriasFormatada;
    private Spinner categoriasLine;
    private ListView categoriasListView;
    /**
     * Colour index for the last-7-days line. 9999 means all categories and draws red; any other
     * value is resolved through CoresUtils.getColorResource.
     */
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
    /**
     * Rows of the pending-items card, rebuilt by PreencherCards on every run while CARD_PENDENCIAS
     * is true and read by preencherCardPendencias and its click listener.
     */
    private List<AlertaItem> listAlerta;
    private ListView listPendencias;
    private LocalizacaoDespesaDAO localizacaoDespesaDAO;
    private ShakeListener mShaker;
    /**
     * Created in init as DefaultRetryPolicy(100000, 0, 1f): a 100,000 ms timeout, zero retries and
     * a backoff multiplier of 1, applied to most requests sent here.
     */
    private DefaultRetryPolicy myDefaultRetryPolicy;
    /**
     * Number of tips not yet viewed, set by PreencherCards. The tutorial card shows 10 minus this
     * value as progress and is hidden when it reaches 0.
     */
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
    /**
     * Sum of records waiting for upload across the local tables, computed by
     * atualizaNumRegistrosParaSincronizar; 0 when there is no user id.
     */
    private int totalRegistros;
    UiLifecycleHelper uiHelper;
    private TextView verMais;
    @InjectView(R.id.tag)
    View viewTag;

    // Called when a sync finishes: refreshes the screen and asks for login again on HTTP 401
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A pull-to-refresh sync is ending, so the pending-record count is recomputed here
            // before the cards are redrawn.
            if (swipeLayout.isRefreshing()) {
                atualizaNumRegistrosParaSincronizar();
            }
            atualizarSincronizacao();
            atualizarSync();
            swipeLayout.setRefreshing(false);
            if (pd != null)
                pd.dismiss();
            // Clears the global running flag; sincronizarDados refuses to start while it is true,
            // so leaving it set would block every later sync.
            SincronizacaoUtils.SINCRONIZANDO = false;
            mostrarMensagem = false;
            mostrarNotificacao = false;
            // Rebinds the existing card views without re-inflating them. sincronizar is false, so
            // this refresh cannot start another sync and loop back into this receiver.
            preencherCards(false, false);
            Bundle extras = intent.getExtras();
            // A 401 code from the sync component means the stored token was rejected, so the user
            // is asked for credentials again.
            if (extras != null && extras.getInt("code") == 401) {
                requisitarLogin();
            }
        }
    };

    /**
     * Error callback shared by every Volley request on this screen. It only dismisses the progress
     * dialog if one is showing; the failure is not reported to the user.
     */
    Response.ErrorListener erroListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            try {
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
        // Loads the native library when the class is first loaded; the two native methods near the
        // end of the class need it. If the library is missing, class loading fails with
        // UnsatisfiedLinkError before any lifecycle method runs.
        System.loadLibrary("hello-jni");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart can run before the background init has assigned pref, so the same file is opened
        // here when the field is still null.
        if (pref == null) {
            pref = getSharedPreferences(CONFIGURACAO, 0);
        }
        // The key is the current day string with a default of true, so the subscription service
        // check runs on every start of a day whose key has not been stored as false.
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
        // Binds the @InjectView fields; it must come before any of them is used below.
        ButterKnife.inject(this);
        AssinaturaUtils.verificarAssinante(this);

        setActionBarIcon(R.drawable.ic_menu_white_24dp);
        getSupportActionBar().setTitle(R.string.principal);

        // Makes the first onResume skip postResume, since the postInit started from this method
        // performs the same refresh.
        isOnCreate = true;
        // The content stays hidden until the first PreencherCards run shows it with a fade, so
        // half-built cards are never visible.
        layoutPrincipal.setVisibility(View.GONE);

        swipeLayout.setScrollView(scrollView);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(R.color.load1, R.color.load2, R.color.load3, R.color.load4);

        // Kept in a field because every card fill method inflates its layout with it later.
        inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout variant stores "portrait" in the tag view's tag. Only the matching floating
        // menu is shown and the other is collapsed and hidden; other tag values get the horizontal
        // menu.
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
        // Expanding a floating menu shows a translucent white overlay over the content. Collapsing
        // hides it unless clickButton says a new screen is about to open.
        floatingActionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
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

        // Tapping the overlay collapses whichever menu is open, which in turn hides the overlay
        // through the listeners above.
        layoutTotal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (floatingActionsMenu != null)
                    floatingActionsMenu.collapse();
                if (floatingActionsMenuHorizontal != null)
                    floatingActionsMenuHorizontal.collapse();
            }
        });


        // init opens the DAOs and the request queue, which must not happen on the main thread.
        // initUI and postInit need those objects and touch views, so they run in onPostExecute; an
        // exception there is only printed and the screen may stay partly built.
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


        // Promotion logic for non-subscribers. At most one of these branches runs per creation,
        // each opening the store or a dialog.
        if (!AssinaturaUtils.ASSINANTE) {
            // data1 is today minus 60 days; dataMaior is the result of comparing that date with
            // the installation date returned by DateUtils.
            Calendar data1 = Calendar.getInstance();
            data1.add(Calendar.DAY_OF_YEAR, -60);
            Calendar data2 = DateUtils.getDataInstalacao(this);
            boolean dataMaior = DateUtils.compararData1MaiorQueData2(data1, data2);

            // On days of the year divisible by 5 (day 35, 40, 45 and so on) and with dataMaior
            // true, the store opens with the annual promotion flag instead of the other offers.
            if (Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % 5 == 0 && dataMaior) {
                Intent i = new Intent(this, LojaPlayAtividade.class);
                i.putExtra("promocao_lanvato_anual", true);
                startActivity(i);
            } else {

                // pref may still be null here because init runs asynchronously and may not have
                // finished yet.
                if (pref == null)
                    pref = getSharedPreferences(CONFIGURACAO, 0);
                boolean mostrar15Dias = pref.getBoolean("mostrar15Dias", true);
                // Per-day key such as "mostrar15Dias123" on day 123. dialog15Dias stores it false,
                // so the dialog appears once per day, while the plain "mostrar15Dias" key stored
                // false stops it permanently.
                boolean mostrarHoje = pref.getBoolean("mostrar15Dias" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR), true);
                // The share dialog needs language index 0 and both keys still true; otherwise the
                // store may open on the 1st, 15th or 28th of the month.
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
     * Returns true when any header view reference is missing; onResume then inflates a fresh
     * header and footer through initUIHeader.
     */
    public boolean headerIsNull(){
        return perfilLayout == null || textNome == null || textDetalhes == null || imagePerfil == null || imagePremium == null || imageBorder == null;
    }
    /**
     * Status callback given to UiLifecycleHelper in dialog15Dias; it only calls toString on the
     * session.
     */
    Session.StatusCallback callback = new Session.StatusCallback() {
        @Override
        public void call(Session session, SessionState state, Exception exception) {
            session.toString();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Sets the sync service's static idActivity to 0, the same value this screen sends as the
        // "activity" extra when it starts a sync.
        SincronizacaoService.idActivity = 0;
        // Hides the overlay when neither floating menu is expanded. This also covers the case
        // where carregarActivity left it visible on the way out.
        if(layoutTotal != null && !floatingActionsMenu.isExpanded() && !floatingActionsMenuHorizontal.isExpanded())
            layoutTotal.setVisibility(View.INVISIBLE);
        clickButton = false;

        if (pref == null)
            pref = getSharedPreferences(CONFIGURACAO, 0);
        // The first resume after onCreate only clears isOnCreate; from the second resume on, the
        // return transition is chosen and the screen is refreshed.
        if (!isOnCreate) {
            // Back from the notifications list: slide in from the right. Back from a drawer item:
            // restore the content alpha that onNavDrawerItemClicked faded to 0, then fade in.
            if (itemMenuBackClick) {
                overridePendingTransition(R.anim.anim_slide_in_right, R.anim.anim_slide_out_right);
                itemMenuBackClick = false;
                itemMenuDrawerClick = false;
            } else if (itemMenuDrawerClick) {
                View mainContent = findViewById(R.id.main_content);
                if (mainContent != null) {
                    mainContent.setAlpha(1);
                }
                overridePendingTransition(R.anim.fadein_250, R.anim.fadeout_150);
                itemMenuBackClick = false;
                itemMenuDrawerClick = false;
            }

            // Rebuilds the header views if any of them has been lost, so atualizarPerfil in
            // postResume does not fail on a null view.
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
        // Forwards the result to the active Facebook session so the login started in dialog15Dias
        // can complete.
        Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
    }

    public void initUIHeader() {
        // Header and footer are inflated with no parent; initUI attaches them to the drawer list
        // with addHeaderView and addFooterView.
        perfilHeader = (View) inflater.inflate(R.layout.perfil_header2, null);
        footerList = (View) inflater.inflate(R.layout.rodape_menu, null);

        perfilLayout = (RelativeLayout) perfilHeader.findViewById(R.id.perfilLayout);
        background = (ImageView) perfilHeader.findViewById(R.id.imageView7);
        textNome = (TextView) perfilHeader.findViewById(R.id.nome);
        textDetalhes = (TextView) perfilHeader.findViewById(R.id.detalhes);
        imagePerfil = (ImageView) perfilHeader.findViewById(R.id.imageView1);
        imagePremium = (ImageView) perfilHeader.findViewById(R.id.imageView2);
        imageBorder = (ImageView) perfilHeader.findViewById(R.id.imageBorder);

        // Sync status views in the drawer footer, used by atualizarSync and sincronizandoImage.
        imageSync = (ImageView) footerList.findViewById(R.id.imageSync);
        textSync = (TextView) footerList.findViewById(R.id.textSync);
        layoutFooter = (LinearLayout) footerList.findViewById(R.id.layoutFooter);

    }

    public void postResume() {
        // Calls the base postInit directly, not this class's override, so the token request,
        // access log, promotion check and extras handling in postInit are not repeated on every
        // resume.
        super.postInit();

        atualizarSincronizacao();
        // Rebinds the cards in place; sincronizar true lets the task start an automatic sync and
        // re-register the receiver that onPause removed.
        preencherCards(false, true);
        preencherNotificacoes();
        atualizarPerfil();
        atualizarSync();
        // The shake listener follows the SHAKE_DESPESA setting, which may have changed in another
        // screen.
        if (SHAKE_DESPESA && mShaker != null) {
            mShaker.resume();
        } else if (mShaker != null) {
            mShaker.pause();

        }
        if (viewTag.getTag().equals("portrait")) {
            floatingActionsMenu.setVisibility(View.VISIBLE);
        } else {
            floatingActionsMenuHorizontal.setVisibility(View.VISIBLE);
        }


        // This reads SincronizacaoService.SINCRONIZANDO rather than
        // SincronizacaoUtils.SINCRONIZANDO. When the service is idle, the spinner, progress dialog
        // and message flags are reset.
        if (!SincronizacaoService.SINCRONIZANDO) {
            swipeLayout.setRefreshing(false);
            if (pd != null)
                pd.dismiss();
            SincronizacaoUtils.SINCRONIZANDO = false;
            mostrarMensagem = false;
            mostrarNotificacao = false;
        }


    }



	
	
	
	
	

	
		 
		 
	/**
	 * Runs once, from the AsyncTask started in onCreate, after init and initUI have finished.
	 */
	@Override
	public void postInit(){
		super.postInit();
		atualizarPerfil();
		atualizarSync();
		verificarBlackFriday();
		// First card fill: every card is inflated and added to the layout, and an automatic sync
		// may start afterwards.
		preencherCards(true, true);
		preencherNotificacoes();

		// Clears the spinner and the progress dialog when no sync is running, leaving them up
		// while one is.
		if(!SincronizacaoUtils.SINCRONIZANDO){
			swipeLayout.setRefreshing(false);
			if(pd != null){
				pd.dismiss();
			}
			
		}
		if(SHAKE_DESPESA && mShaker != null){
			mShaker.resume();
		}else if(mShaker != null) {
			mShaker.pause();
		}
		// Unless the "token_autorizacao" preference has been stored as false, a token is requested
		// with the OAuth password grant for the stored e-mail; the response is saved by
		// gravarChaveToken.
		boolean loginToken = pref.getBoolean("token_autorizacao", true);
		if(loginToken){
			StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://app.finapp.example/Token", 
		            new Response.Listener<String>() {
		                @Override
		                public void onResponse(String response) {
		                	gravarChaveToken(response);
		                }
		            }, erroListener)
		    {
		        @Override
		        protected Map<String, String> getParams() 
		        { 
		            Map<String, String> params = new HashMap<String, String>();  
		            params.put("grant_type", "password");
		            params.put("username", EMAIL_USUARIO);
		            params.put("password", "<SYNC_PASSWORD>");
		            return params;
		    }
		};
		// Uses the long-timeout, no-retry policy created in init; mRequestQueue must already
		// exist, which init guarantees.
		postRequest.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(postRequest);
		}
		
		// When connected, posts an access log entry with the user id and platform code "1"; the
		// response is ignored and errors only go to erroListener.
		ConnectionChecker conexao = new ConnectionChecker(this);
		if(conexao.isConnected()){
			StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://app.finapp.example/api/Account/LogAcessoLanvato", 
		            new Response.Listener<String>() {
		                @Override
		                public void onResponse(String response) {
		                	
		                }
		            }, erroListener)
		    {
		        @Override
		        protected Map<String, String> getParams() 
		        { 
		            Map<String, String> params = new HashMap<String, String>();  
		            params.put("UsuarioId", ID_USUARIO);
		            params.put("Plataforma", "1");
		            return params;
		    }
		};
		postRequest.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(postRequest);
		}
		// One-shot navigation flags from the launching intent. Each flag is checked separately, so
		// several can fire in sequence, each opening its own dialog or screen.
		if(extras != null){
			boolean asssinouLanvato = extras.getBoolean("asssinouLanvato");
			if(asssinouLanvato){
				mostrarDialogPremium();
			}
			boolean lanvatoSocial = extras.getBoolean("atalhoLanvatoSocial");
			if(lanvatoSocial){
				startActivity(new Intent(this, ListaSocialAtividade.class));
			}
			boolean promocaoLanvato = extras.getBoolean("promocao_lanvato");
			if(promocaoLanvato){
				Intent i = new Intent(this, LojaPlayAtividade.class);
				i.putExtra("promocao_lanvato_anual", true);
				startActivity(i);
			}
			boolean black_friday = extras.getBoolean("black_friday");
			if(black_friday){
				Intent i = new Intent(this, CompraCartaoAtividade.class);
				startActivity(i);
			}
		}
	}
	
	/**
	 * Shows a full-screen premium confirmation dialog. The cancel icon and the area around the
	 * content dismiss it; the content layout has an empty click listener, so taps inside it are
	 * consumed there and do not reach the outer layout that would close it.
	 */
	public void mostrarDialogPremium() {
		final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.dialog_premium2);
		ImageView imageCancel = (ImageView) dialog.findViewById(R.id.imageCancel);
		RelativeLayout layoutGeral = (RelativeLayout) dialog.findViewById(R.id.layoutGeral);
		LinearLayout layoutDialog = (LinearLayout) dialog.findViewById(R.id.layoutDialog);
		imageCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		layoutGeral.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		layoutDialog.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
			}
		});
		dialog.show();
	}
	/**
	 * Stops the footer's rotation and shows the last sync time, or a failure text when
	 * DATA_ULTIMA_SINCRONIZACAO is 0. Everything is inside a try, so when the footer views are not
	 * yet inflated the method does nothing.
	 */
	public void atualizarSync() {
		try{
			imageSync.clearAnimation();
			
			if(DATA_ULTIMA_SINCRONIZACAO != 0L){
				Date date = new Date(DATA_ULTIMA_SINCRONIZACAO);
				// Pattern "dd MMM - HH:mm" upper-cased, so a time of 14:30 on the 5th shows as "05
				// <MONTH> - 14:30" with the month abbreviation in the default locale.
				SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM - HH:mm"); 
				String dataFormatada = dateFormat.format(date);
		    	textSync.setText(getString(R.string.sincronizado)+": " + dataFormatada.toUpperCase() );
			}else{
				textSync.setText(getString(R.string.falha_na_ultima_sync));
			}
			// Tapping the footer starts a manual sync; mostrarMensagem is set first so connection
			// errors are shown to the user.
			layoutFooter.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(!SINCRONIZAR){
						message(PrincipalAtividade.this, getString(R.string.error_configuracao_sincronizacao), AppMsg.STYLE_ALERT);
						swipeLayout.setRefreshing(false);
					}else {
						mostrarMensagem = true;
						sincronizarDados();	
					}
				}
			});
		}
		catch(Exception e){  		}
	}

	/**
	 * Called after a feed post is published. It asks the server to extend the trial for this user
	 * id and reads the boolean "periodoAdicionado" from the JSON reply.
	 */
	public void compartilharNoFacebook() {
		String url = String.format("https://app.finapp.example/api/AndroidRest/ExtenderPeriodoTeste?Usuarioid=%s", ID_USUARIO);
		MyStringRequest  getRequest = new MyStringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try{
					JSONObject obj = new JSONObject(response);
					boolean adicionado = obj.getBoolean("periodoAdicionado");
					// The permanent key is stored as false whatever the answer is, so the share
					// dialog will not be offered again.
					salvarPref("mostrar15Dias");
					// Only a granted extension re-runs subscription validation; a refusal just
					// shows the error text.
					if(adicionado){
						message(PrincipalAtividade.this, R.string.ganhou_15_dias);
						AssinaturaUtils.validarAssinatura(PrincipalAtividade.this, ID_USUARIO);
					}else {
						message(PrincipalAtividade.this, R.string.erro_15_dias);
					}
					if(dialogCompartilhar != null){
						dialogCompartilhar.dismiss();
					}
				}catch(Exception e){	
					e.printStackTrace();
				}
			}
		}, erroListener) {

		};
		// On a parse failure the exception is printed and the share dialog stays open.
		getRequest.setRetryPolicy(myDefaultRetryPolicy);
		mRequestQueue.add(getRequest);

	}

	
	/**
	 * Opens the Facebook feed dialog with a fixed name, caption, description, link and picture.
	 */
	private void publishFeedDialog() {
	    Bundle params = new Bundle();
	    params.putString("name", "FinApp Educação Financeira");
	    params.putString("caption", "Conquiste sua liberdade financeira com #FinApp!");
	    params.putString("description", "O mais simples e completo aplicativo de controle de finanças pessoais que ajuda você a realizar seus sonhos");
	    params.putString("link", "https://www.finapp.example/educacaofinanceira");
	    params.putString("picture", "https://www.finapp.example/images/banner-post-facebook.png");

	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(this,
	            Session.getActiveSession(),
	            params))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {

	            @Override
	            public void onComplete(Bundle values,
	                FacebookException error) {
	                // Only a completed post that returns a post_id counts as shared and triggers
	                // the trial-extension request; cancellation and other errors just show a
	                // toast.
	                if (error == null) {
	                    final String postId = values.getString("post_id");
	                    if (postId != null) {
	                    	compartilharNoFacebook();
	                    } else {
	                    	message(PrincipalAtividade.this, R.string.erro_compartilhar_facebook);
	                    }
	                } else if (error instanceof FacebookOperationCanceledException) {
	                    Toast.makeText(getBaseContext().getApplicationContext(), 
	                        "Publish cancelled", 
	                        Toast.LENGTH_SHORT).show();
	                } else {
	                    // Generic, ex: network error
	                    Toast.makeText(getBaseContext().getApplicationContext(), 
	                        "Error posting story", 
	                        Toast.LENGTH_SHORT).show();
	                }
	            }

	        })
	        .setTheme(R.style.AppThemeL)
	        .build();
	    feedDialog.show();

	}
	
	private void dialog15Dias(final Bundle savedInstanceState) {
		// Today's key is stored first, so the dialog is shown at most once a day even if it is
		// never closed normally.
		salvarPref("mostrar15Dias"+Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
		// This is the only place uiHelper is created; it stays null when the dialog is not shown.
		uiHelper = new UiLifecycleHelper(this, callback);
		uiHelper.onCreate(savedInstanceState);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = getLayoutInflater().inflate(R.layout.dialog_mais_15_dias, null);
		Button buttonCompartilhar = (Button) v.findViewById(R.id.buttonCompartilhar);
		Button buttonTornarPremium = (Button) v.findViewById(R.id.buttonAssinarAgora);
		ImageView close  = (ImageView) v.findViewById(R.id.closeDialog);
		final CheckBox checkBox  = (CheckBox) v.findViewById(R.id.checkBox);
		builder.setView(v);

		dialogCompartilhar = builder.create();
		dialogCompartilhar.show();
		buttonCompartilhar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With an open Facebook session the feed dialog opens directly. Otherwise a new
				// session becomes active, is opened with read permissions, and once opened a /me
				// request completes before the feed dialog opens.
				Session s = Session.getActiveSession();
				if (s != null && s.isOpened()){
					publishFeedDialog();
				}
				else {
					Session s1 = new Session(PrincipalAtividade.this);
					Session.setActiveSession(s1);

					Session.OpenRequest request = new Session.OpenRequest(PrincipalAtividade.this);
					request.setPermissions(Arrays.asList("basic_info", "email"));
					request.setCallback(new Session.StatusCallback() {

						@Override
						public void call(final Session session, SessionState state, Exception exception) {   
							if(session.isOpened()){
								com.facebook.Request request = com.facebook.Request.newMeRequest(session, new com.facebook.Request.GraphUserCallback() {
									public void onCompleted(GraphUser user, com.facebook.Response response) {
										publishFeedDialog();
									}
								});
								request.executeAsync();
							}

						}
					});
					s1.openForRead(request);
				}

			}
		});

		// Subscribing opens the store, closes the dialog and stores the permanent key as false.
		buttonTornarPremium.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(PrincipalAtividade.this, LojaAtividade.class));
				if(dialogCompartilhar != null){
					dialogCompartilhar.dismiss();
				}
				salvarPref("mostrar15Dias");
			}
		});

		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(dialogCompartilhar != null){
					dialogCompartilhar.dismiss();
				}
				salvarPref("mostrar15Dias");
			}
		});

		// Any dismissal with the checkbox ticked also stores the permanent key as false.
		dialogCompartilhar.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(checkBox.isChecked())
					salvarPref("mostrar15Dias");
			}
		});

	}

	/**
	 * Asks for e-mail and password, with the stored e-mail pre-filled, and posts them to the token
	 * endpoint using the password grant. A progress dialog stays up until the success callback or
	 * erroListener dismisses it.
	 */
	private void requisitarLogin() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = getLayoutInflater().inflate(R.layout.dialog_login,null);
		final EditText editEmail = (EditText) v.findViewById(R.id.edit_login);
		final EditText text = (EditText) v.findViewById(R.id.edit_senha);
		editEmail.setText(EMAIL_USUARIO);
		builder.setTitle("Realizar Login");
		builder.setView(v).setPositiveButton(R.string.efetuar_login, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                pd = ProgressDialog.show(PrincipalAtividade.this, PrincipalAtividade.this.getString(R.string.aguarde), PrincipalAtividade.this.getString(R.string.validando_usuario));
                StringRequest postRequest = new StringRequest(com.android.volley.Request.Method.POST, "https://app.finapp.example/Token",
                		new Response.Listener<String>() {
                	@Override
                	public void onResponse(String response) {
                		gravarChaveToken(response);
                		if (pd != null)
                			pd.dismiss();
                	}
                }, erroListener)
                {
                	@Override
                	protected Map<String, String> getParams()
                	{
                		Map<String, String> params = new HashMap<String, String>();
                		params.put("grant_type", "password");
                		params.put("username", editEmail.getText().toString());
                		params.put("password", text.getText().toString());
                		return params;
                	}
                };
                postRequest.setRetryPolicy(myDefaultRetryPolicy);
                mRequestQueue.add(postRequest);
            }
        })
        .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });      
		Dialog d = builder.create();
		// Taps outside do not close the dialog; only the two buttons do, and Cancel does nothing
		// else.
		d.setCanceledOnTouchOutside(false);
		d.show();
	}

	/**
	 * Parses a token reply such as {"access_token":"abc",...}, copies the token into the static
	 * TOKEN_USUARIO of both base activity classes, and commits it to "token_usuario". A missing
	 * field throws, and the exception message is shown to the user.
	 */
	private void gravarChaveToken(String stringJson) {
		try {
			JSONObject obj = new JSONObject(stringJson);
			String token = obj.getString("access_token");
			BaseAtividadeCompat.TOKEN_USUARIO = token;
			BaseAtividade.TOKEN_USUARIO = token;
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("token_usuario", token);
			editor.commit();
		}catch(Exception e){
			message(this, e.getMessage());
			e.printStackTrace();
		}
	}
	

	/**
	 * Runs on the main thread after init; it relies on pref, the DAOs, menus and autoDespesa
	 * having been set there.
	 */
	@Override
	public void initUI() {
		super.initUI();
    	if(autoDespesa){
    		efetivarDespesaPendentes();
    	}
		
        // drawer, the floating buttons and the header must exist before postInit runs, which is
        // why they are set up at the start of this method.
        drawer.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        preencherMenuAdd();
        preencherMenuAddHorizontal();
    	initUIHeader();
        
        // Rotation from 0 to 1800 degrees, five turns, over 10,000 ms around the view's centre. A
        // repeat count of -1 is Animation.INFINITE, so it spins until atualizarSync clears it.
        animSet = new AnimationSet(true);
        animSet.setInterpolator(new DecelerateInterpolator());
        animSet.setFillAfter(true);
        animSet.setFillEnabled(true);
        RotateAnimation animRotate = new RotateAnimation(0.0f, 1800.0f,
        		RotateAnimation.RELATIVE_TO_SELF, 0.5f, 
        		RotateAnimation.RELATIVE_TO_SELF, 0.5f);

        animRotate.setDuration(10000);
        animRotate.setRepeatCount(-1);
        animRotate.setFillAfter(true);

        animSet.addAnimation(animRotate);
        // The rating dialog appears when InicioAtividade.diferencaDeDias(pref) exceeds 3, the
        // permanent key is still true and today's key has not been written.
        boolean mostrarFaLanvato = pref.getBoolean("mostrarFaLanvato", true);
        boolean mostrarFaLanvatoHoje = pref.getBoolean("mostrarFaLanvato"+Calendar.getInstance().get(Calendar.DAY_OF_YEAR), true);
		if(InicioAtividade.diferencaDeDias(pref) > 3 && mostrarFaLanvato && mostrarFaLanvatoHoje){
			showRate();
		}
		// While the card tutorial is pending it is shown. Afterwards, the individual tutorial keys
		// are stored as false once, and "atualizarTutorial" records that this has been done.
		boolean mostrarTutorial = pref.getBoolean("mostrarTutorialCards", true);	
		boolean atualizarTutorial = pref.getBoolean("atualizarTutorial", true);	

		if(mostrarTutorial){
			showTutorial();
		}else if(atualizarTutorial){
			salvarPref("mostrarTutorialCapital");
			salvarPref("mostrarTutorialDespesa");
			salvarPref("mostrarTutorialReceita");
			salvarPref("mostrarTutorialCartao");
			salvarPref("mostrarTutorialGraficos");
			salvarPref("atualizarTutorial");
		}
		// A shake shows a one-time tutorial until "mostraTutorialShake" is false; after that each
		// shake opens the new-expense form.
		if(SHAKE_DESPESA){
			mShaker = new ShakeListener(this);
			mShaker.setOnShakeListener(new ShakeListener.OnShakeListener() {
				public void onShake()
				{
					boolean mostrarTutorialShake = pref.getBoolean("mostraTutorialShake", true);
					if(mostrarTutorialShake){
						DialogTutorial.mostrarDialog(PrincipalAtividade.this, PrincipalAtividade.this.getString(R.string.mostrar_tutorial_shake), R.drawable.ic_screen_rotation_white_24dp, null, "mostraTutorialShake", true);
					}else{
						carregarActivity(DespesaAtividade.class, false);
					}
				}
			});
		}
		atualizarCapa();
		// Header and footer are added before setAdapter below; older ListView versions throw if a
		// header is added after an adapter is set.
		listMenu.addHeaderView(perfilHeader);
		listMenu.addFooterView(footerList);
		String nome = pref.getString("nome_usuario", null);
		if(nome != null){
			textNome.setText(nome);
		}else {
			textNome.setText(R.string.seu_perfil);
		}
		menuDrawerAdapterdapter = new MenuDrawerAdapter(this, menus);
		// In Brazil the dashboard is drawer index 1, elsewhere 0. This matches the shift in
		// onNavDrawerItemClicked and onListItemClick, where non-BR positions are incremented by
		// one, so both map to case 1.
		if(Locale.getDefault().getCountry().equals("BR")){
			menuDrawerAdapterdapter.setSelected(1);
		}else{
			menuDrawerAdapterdapter.setSelected(0);
		}
		listMenu.setAdapter(menuDrawerAdapterdapter);
		conectado = new ConnectionChecker(this);
		// The header takes list position 0, so the item index is position minus 1; a tap on the
		// header itself yields -1, which matches no case.
		listMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list header occupies position 0
				onNavDrawerItemClicked(position-1);
			}
		});
		
		// Listens for the broadcast action the sync component sends when it finishes; onPause
		// removes it and PreencherCards registers it again.
		if(!isReceiverRegistered){
			registerReceiver(connectionReceiver, new IntentFilter("br.com.delxmobile.PrincipalAtividade"));
	    	isReceiverRegistered = true;
		}
		
		scrollView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
			
			@Override
			public void onUpOrCancelMotionEvent(ScrollState scrollState) {
				
			}
			
			@Override
			public void onScrollChanged(int scrollY, boolean firstScroll,
					boolean dragging) {

			}
			
			@Override
			public void onDownMotionEvent() {
				
			}
		});
	}
	
	
	


	
	

	/**
	 * Runs on a background thread from onCreate, so it must not touch views. It fills every DAO
	 * field, the request queue and the retry policy used later by initUI, postInit and the card
	 * tasks.
	 */
	@Override
	public void init() {
		super.init();	
		
		// Reassigns pref here since onStart and onCreate may already have opened the same file;
		// both references point to the "App" preferences.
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
		myDefaultRetryPolicy = new DefaultRetryPolicy(100000, 0, 1f);
		
		//recupera as preferencias
		autoDespesa = pref.getBoolean("autoDespesa", false);
		// Drawer labels are loaded here so initUI can build the adapter on the main thread.
		menus = TipoMenu.getMenus();
		
		atualizarSincronizacao();		
		// The launching extras are captured now and consumed in postInit.
		extras = getIntent().getExtras();
	}
	
	/**
	 * Applies the chosen header cover. The stored index 999 means no cover was chosen, and any
	 * failure, such as the header not being inflated yet, is ignored.
	 */
	public void atualizarCapa() {
		try {
			int capa = pref.getInt("imageCapa", 999);
			if (capa != 999) {
				perfilLayout.setBackgroundResource(new CapaPerfil(this).getDrawableIndex(capa));
			}
		} catch (Exception e) {}
	}

	/**
	 * Each call starts a new task that may generate the day's notifications and then updates the
	 * badge.
	 */
	public void preencherNotificacoes() {
		new PreencherNotificacoes().execute();
	}


	/**
	 * Each call starts a new PreencherCards. primeiraVez makes every card inflate again, and
	 * sincronizar allows an automatic sync and receiver registration at the end.
	 */
	public void preencherCards(boolean primeiraVez, boolean sincronizar) {
		new PreencherCards(primeiraVez, sincronizar).execute();
	}

	private void mostrarDialogNovidades(final String prefNovidades) {

		// The dialog is built only while dNovidades is null; dismissing it stores the given key as
		// false so PreencherCards will not ask for it again.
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

	/**
	 * Inflates the "new version" card on the first fill only; later refreshes leave it as it is.
	 */
	private void preencherCardAtualizacao(boolean primeiraVez) {
		
		//Só eh criado na primeira vez
		if (primeiraVez) {
			
			// An older instance is detached first, so re-inflating never leaves two copies in the
			// layout.
			if (cardNovaVersao != null) {    
				ViewGroup parent = (ViewGroup) cardNovaVersao.getParent();		     	
				if (parent != null) {
					parent.removeView(cardNovaVersao);
				}
			}

			// The card's own id is looked up as the inflate root; while that lookup returns null,
			// inflate returns the new, unattached card, which is then added to the single list in
			// portrait or to the first column otherwise.
			cardNovaVersao = inflater.inflate(R.layout.card_nova_versao, (ViewGroup) findViewById(R.id.card_nova_versao));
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

	/**
	 * Shows how many of the 10 tips have been viewed. The card is inflated on a first fill or when
	 * missing; the text, progress and close listener are refreshed on every call.
	 */
	private void preencherCardTutorial(boolean initComponents) {
		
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
		// These are looked up from the whole activity, so they resolve to the views inside the
		// tutorial card as long as no other card uses the same ids.
		TextView textQuantidadeTutorial = (TextView)findViewById(R.id.textQuantidadeTutorial);
		ProgressBar progressBarTutorial = (ProgressBar)findViewById(R.id.progressBarTutorial);
		ImageView imageClose = (ImageView)findViewById(R.id.imageClose);
		// Closing asks for confirmation; yes marks all tips viewed and refreshes the cards without
		// a sync.
		imageClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder concluir = new AlertDialog.Builder(PrincipalAtividade.this);
				concluir.setMessage(getString(R.string.deseja_concluir_tutorial));
				concluir.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {                             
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
		
		// Example: with numTutorial 3 the text reads "7/10" and the bar shows 7 of a maximum of
		// 10.
		int quantidadeFeita = 10-numTutorial;
		
		textQuantidadeTutorial.setText(quantidadeFeita+"/10 "+getString(R.string.dicas_visualizadas));
		progressBarTutorial.setMax(10);
		progressBarTutorial.setProgress(quantidadeFeita);
	}
	

	/**
	 * Shows the month's account, income, card and expense totals, already formatted as strings by
	 * PreencherCards. contaPositivo chooses green or red for the account total.
	 */
	public void preencherCardVisaoGeral(String sValorContas, String sValorReceita, String sValorCartao, String sValorDespesa, boolean contaPositivo, boolean initComponents, BigDecimal valorContas) {

		// Views are looked up once per inflation and kept in fields, so later refreshes only
		// change texts, colours and listeners.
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
					// Hidden gesture: taps 1 to 6 raise the counter to 6, and the seventh and
					// every later tap open the backup screen.
					if (countBackup > 5) {
						startActivity(new Intent(PrincipalAtividade.this, BackupAtividade.class));
					} else {
						countBackup++;
					}
				}
			});

			// Returning false leaves the long press unconsumed, so releasing also delivers a
			// click, which counts toward the backup taps.
			textTitle.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					startActivity(new Intent(PrincipalAtividade.this, LojaAtividade.class));
					return false;
				}
			});

		}	

		Calendar calendar = Calendar.getInstance();
		// Title is "visao_geral - <month>", with the current month name lower-cased.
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
				
				// The list screen receives "tipo" 2 for income; the expense row below passes 1 and
				// the drawer entry passes 0.
				Intent i = new Intent(PrincipalAtividade.this, ListaTransacaoAtividade.class);
				i.putExtra("tipo", 2);
				startActivity(i);
			}
		});


		layoutCartao.setOnClickListener(new View.OnClickListener() {		

			@Override
			public void onClick(View v) {			

				// Credit cards are a subscriber feature; others see the purchase dialog with index
				// 0.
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
		
		// The card row follows the MOSTRAR_CARTAO_CREDITO setting on every refresh.
		if (MOSTRAR_CARTAO_CREDITO) {
			
			layoutCartao.setVisibility(View.VISIBLE);
		} else {
			layoutCartao.setVisibility(View.GONE);
		}
	}

	

	/**
	 * Requires listAlerta to have been filled by PreencherCards, which only happens while
	 * CARD_PENDENCIAS is true. An empty list hides the card instead of showing an empty frame.
	 */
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
		
		if (! listAlerta.isEmpty()) {
			
			textTituloPendencia.setText(getString(R.string.menu_pendencia));
			
			// On a plain refresh the existing adapter gets the new list; otherwise a new adapter
			// and click listener are installed.
			if (! initComponents && alertaCardAdapter != null) {
				alertaCardAdapter.setLista(listAlerta);
				alertaCardAdapter.notifyDataSetChanged();

			} else {
				
				alertaCardAdapter = new AlertaCardAdapter(PrincipalAtividade.this, R.layout.alerta_item, listAlerta);			
				listPendencias.setAdapter(alertaCardAdapter);			

				listPendencias.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) {

						// The listener reads the listAlerta field at click time, so it stays
						// correct after later refreshes replace the list.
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
			
			// Tapping the card outside a row opens the pending-items screen.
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







    /**
     * Draws the current month's expenses by category as a donut plus a list. The card is inflated
     * on a first fill; slices and the list are rebuilt on every call from categorias and
     * categoriasFormatada.
     */
    public void preencherCardGraficoPie(boolean initComponents) {
        if (initComponents || cardGraficoPie == null) {

            if (cardGraficoPie != null) {
                ViewGroup parent = (ViewGroup) cardGraficoPie.getParent();
                if (parent != null) {
                    parent.removeView(cardGraficoPie);
                }
            }
            cardGraficoPie = inflater.inflate(R.layout.card_grafico_pie,
                    (ViewGroup) findViewById(R.id.card_grafico_pie));
            if (((String) viewTag.getTag()).equals("portrait")) {
                layoutPrincipal.addView(cardGraficoPie);
            } else {
                layoutColumn2.addView(cardGraficoPie);
            }
            pieGraph = (PieGraph) findViewById(R.id.piegraph);
            overflow = (ImageView) findViewById(R.id.overflow);
            verMais = (TextView) findViewById(R.id.verMais);
            categoriasListView = (ListView) findViewById(R.id.categoriasGraficoList);
            layoutPie = (RelativeLayout) findViewById(R.id.layout_pie);
            layoutSemDadosPie = (RelativeLayout) findViewById(R.id.sem_dados_pie);
            textTitleGraficoPie = (TextView) findViewById(R.id.textTitleGraficoPie);
            textTitlePie = (TextView) findViewById(R.id.textTitleGraficoPie);
            // More than 10 taps on the title offer to delete all data stored on the web
            textTitlePie.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tap trace: taps 1 to 11 raise the counter to 11, tap 12 opens the delete
                    // dialog and resets it to 0.
                    if (countLimparDados > 10) {
                        countLimparDados = 0;
                        AlertDialog.Builder deletar = new AlertDialog.Builder(PrincipalAtividade.this);
                        deletar.setMessage(getString(R.string.deseja_limpar_dados_web));
                        deletar.setPositiveButton(getString(R.string.sim),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                        // Confirming asks the sync service to delete all
                                        // server-side data for ID_USUARIO.
                                        SincronizacaoService.getInstance(PrincipalAtividade.this).deletarTodosDados(ID_USUARIO);
                                    }
                                });
                        deletar.setNegativeButton(getString(R.string.nao),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int whichButton) {
                                    }
                                });
                        deletar.show();
                    } else {
                        countLimparDados++;
                    }
                }
            });
        }
        String title = getString(R.string.despesas_por_categoria);
        int tipo = 2;
        // Donut thickness; it is set on every fill, not only when the view is created.
        pieGraph.setThickness(25);


        textTitleGraficoPie.setText(title);

        overflow.setVisibility(View.GONE);
        verMais.setVisibility(View.GONE);

        // Any row opens the distribution chart screen for all statuses and all accounts.
        categoriasListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view,
                                            int posicao, long id) {
                        Intent i = new Intent(PrincipalAtividade.this,
                                DistribuicaoGraficoAtividade.class);
                        i.putExtra("situacao", getString(R.string.todos));
                        i.putExtra("capital", getString(R.string.todos));
                        startActivity(i);
                    }
                });

        // A new adapter is created on a first fill or when missing; otherwise the existing one is
        // rebound with the new list.
        if (initComponents || cardTipoAdapter == null) {
            cardTipoAdapter = new CardTipoAdapter(this, R.layout.categoria_item_card, categoriasFormatada, tipo);
            categoriasListView.setAdapter(cardTipoAdapter);
        } else {
            cardTipoAdapter.setLista(categoriasFormatada);
            cardTipoAdapter.notifyDataSetChanged();
        }

        // With no expenses this month the empty-state layout replaces the chart.
        if (categorias != null && (!categorias.isEmpty())) {
            layoutSemDadosPie.setVisibility(View.GONE);
            layoutPie.setVisibility(View.VISIBLE);

        } else {
            layoutSemDadosPie.setVisibility(View.VISIBLE);
            layoutPie.setVisibility(View.GONE);
        }

        pieGraph.removeSlices();
        // Example with five categories [50, 30, 10, 6, 4]: slices 50, 30 and 10 use their own
        // colours, and at the last index a grey slice of 6+4=10 is added. Top-three entries with
        // value 0 get no slice.
        if (categorias.size() > 1) {
            // The first three categories get their own slice, the rest are summed into one
            float valor = 0;
            for (int j = 0; j < categorias.size(); j++) {
                PieSlice slice = new PieSlice();
                if (j > 2) {
                    valor += categorias.get(j).getValor().floatValue();
                } else {
                    if (categorias.get(j).getValor().doubleValue() > 0) {
                        slice.setColor(categorias.get(j).getColor());
                        slice.setValue(categorias.get(j).getValor().floatValue());
                        pieGraph.addSlice(slice);
                    }
                }

                if (j > 2 && j + 1 == categorias.size() && valor > 0) {
                    slice.setColor(getResources().getColor(R.color.color17));
                    slice.setValue(valor);
                    pieGraph.addSlice(slice);
                }
            }
        } else if (categorias.size() == 1) {
            // A single category becomes one full slice; the value 100 is arbitrary, since one
            // slice fills the circle whatever its size.
            PieSlice slice = new PieSlice();
            slice.setColor(categorias.get(0).getColor());
            slice.setValue(100);
            pieGraph.addSlice(slice);
        }

        cardGraficoPie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(PrincipalAtividade.this,
                        DistribuicaoGraficoAtividade.class);
                i.putExtra("situacao", getString(R.string.todos));
                i.putExtra("capital", getString(R.string.todos));
                startActivity(i);

            }
        });
        cardGraficoPie.setVisibility(View.VISIBLE);
    }


    /**
     * Shows this month's total budget. A null valorTotal means none is set: the empty state is
     * shown, and a tap opens the edit dialog instead of the budget list.
     */
    public void preencherCardOrcamento(final Orcamento orcamento, boolean initComponents) {
        if (initComponents || cardOrcamento == null) {
            if (cardOrcamento != null) {
                ViewGroup parent = (ViewGroup) cardOrcamento.getParent();
                if (parent != null) {
                    parent.removeView(cardOrcamento);
                }
            }
            cardOrcamento = inflater.inflate(R.layout.card_orcamento,
                    (ViewGroup) findViewById(R.id.card_orcamento));
            if (((String) viewTag.getTag()).equals("portrait")) {
                layoutPrincipal.addView(cardOrcamento);
            } else {
                layoutColumn2.addView(cardOrcamento);
            }
            textTituloOrcamento = (TextView) findViewById(R.id.textTituloOrcamento);
            layoutSemDadosOrcamento = (RelativeLayout) findViewById(R.id.sem_dados_orcamento);
            layoutOrcamento = (LinearLayout) findViewById(R.id.layoutOrcamento);
            gasto = (TextView) findViewById(R.id.gasto);
            previsto = (TextView) findViewById(R.id.previsto);
            meta = (TextView) findViewById(R.id.meta);
            porcentagem = (TextView) findViewById(R.id.porcentagem);
            restam = (TextView) findViewById(R.id.restam);
            bar = (ProgressBar) findViewById(R.id.orcamentoProgress);
            editarOrcamento = (TextView) findViewById(R.id.editarOrcamento);
        }
        // The listeners are replaced on each call so they capture the orcamento passed this time.
        cardOrcamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (orcamento.getValorTotal() == null) {
                    alterar(orcamento);
                } else {
                    if (AssinaturaUtils.ASSINANTE) {
                        startActivity(new Intent(PrincipalAtividade.this, ListaOrcamentoAtividade.class));
                    } else {
                        DialogCompra.showPremium(PrincipalAtividade.this, 2);
                    }
                }
            }
        });
        editarOrcamento.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alterar(orcamento);
            }
        });
        textTituloOrcamento.setText(getString(R.string.orcamento) +
                " - " + getString(R.string.este_mes));
        if (orcamento.getValorTotal() == null) {
            layoutSemDadosOrcamento.setVisibility(View.VISIBLE);
            layoutOrcamento.setVisibility(View.GONE);
            editarOrcamento.setVisibility(View.GONE);
        } else {
            layoutSemDadosOrcamento.setVisibility(View.GONE);
            layoutOrcamento.setVisibility(View.VISIBLE);
            editarOrcamento.setVisibility(View.VISIBLE);
            editarOrcamento.setText(R.string.editar);
            BigDecimal valorTotalBig = orcamento.getValorTotal();
            BigDecimal valorParcialBig = orcamento.getValorParcial();
            BigDecimal valorPrevisto = orcamento.getValorPrevisto();

            // Null or zero amounts become BigDecimal 0 so the arithmetic below cannot meet a null.
            if (valorParcialBig == null || valorParcialBig.doubleValue() == 0) {
                valorParcialBig = new BigDecimal(0);
            }
            if (valorTotalBig == null || valorTotalBig.doubleValue() == 0) {
                valorTotalBig = new BigDecimal(0);
            }
            if (valorPrevisto == null || valorPrevisto.doubleValue() == 0) {
                valorPrevisto = new BigDecimal(0);
            }
            BigDecimal valorRestante = valorTotalBig.subtract(valorParcialBig);
            double porcentagemValue = 0;
            // Example: total 1000 and spent 450 give 45%. A total of 0 leaves the percentage at 0
            // instead of dividing by zero.
            if (valorTotalBig.doubleValue() != 0) {
                porcentagemValue = (valorParcialBig.doubleValue() / valorTotalBig.doubleValue()) * 100;
            }
            porcentagem.setText(StringUtils.formatNumero(new BigDecimal(porcentagemValue)) + "%");
            // Colour bands: up to and including 30%, between 30% and 70%, and 70% or more, each
            // with its own bar drawable and text colours.
            if (porcentagemValue <= 30.0) {
                bar.setProgressDrawable(getResources().getDrawable(R.drawable.myprogressbar_begin));
                gasto.setTextColor(getResources().getColor(R.color.color3));
                previsto.setTextColor(getResources().getColor(R.color.color8));
            } else if (porcentagemValue > 30.0 && porcentagemValue < 70.0) {
                bar.setProgressDrawable(getResources().getDrawable(R.drawable.myprogressbar_meio));
                gasto.setTextColor(getResources().getColor(R.color.color4));
                previsto.setTextColor(getResources().getColor(R.color.color9));
            } else if (porcentagemValue >= 70.0) {
                bar.setProgressDrawable(getResources().getDrawable(R.drawable.myprogressbar_fim));
                gasto.setTextColor(getResources().getColor(R.color.color5));
                previsto.setTextColor(getResources().getColor(R.color.color10));
            }

            gasto.setText(getMoeda() + " " +
                    StringUtils.formatNumero(valorParcialBig));
            previsto.setText(getMoeda() + " " +
                    StringUtils.formatNumero(valorPrevisto));
            meta.setText(getMoeda() + " " +
                    StringUtils.formatNumero(valorTotalBig));

            // An overspent budget shows 0 left rather than a negative amount.
            if (valorRestante.doubleValue() > 0) {
                restam.setText(getString(R.string.restam) + " " + getMoeda() + " " +
                        StringUtils.formatNumero(valorRestante));
            } else {
                restam.setText(getString(R.string.restam) + " " + getMoeda() + " " +
                        StringUtils.formatNumero(0.0));
            }
            // The bar works in whole units: with total 1000.90 and spent 450.60, max is 1000 and
            // progress 450, and previsto becomes the secondary progress.
            bar.setMax(valorTotalBig.intValue());
            bar.setProgress(valorParcialBig.intValue());
            bar.setSecondaryProgress(valorPrevisto.intValue());
            cardOrcamento.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the month's income, expenses and their difference as two bars. The card is inflated on
     * a first fill and rebound afterwards; PreencherCards calls it only for subscribers.
     */
    public void preencherCardGraficoBarra(BigDecimal valorDespesa, BigDecimal valorReceita, boolean initComponents) {
        if (initComponents || cardBarMes == null) {
            if (cardBarMes != null) {
                ViewGroup parent = (ViewGroup) cardBarMes.getParent();
                if (parent != null) {
                    parent.removeView(cardBarMes);
                }
            }
            cardBarMes = inflater.inflate(R.layout.card_grafico_bar,
                    (ViewGroup) findViewById(R.id.card_grafico_bar));
            if (((String) viewTag.getTag()).equals("portrait")) {
                layoutPrincipal.addView(cardBarMes);
            } else {
                layoutColumn2.addView(cardBarMes);
            }
            barGraph = (BarGraph) findViewById(R.id.bargraph);
            textTitleGraficoBar = (TextView) findViewById(R.id.textTitleGraficoBar);
            layoutSemDadosBar = (RelativeLayout) findViewById(R.id.sem_dados_bar);
            layoutGraficoBar = (LinearLayout) findViewById(R.id.layoutGraficoBar);
            imageLock = (ImageView) findViewById(R.id.imageLock);
        }
        textTitleGraficoBar.setText(getString(R.string.balanco_mensal));

        // The lock icon is always hidden here, since only subscribers reach this method.
        imageLock.setVisibility(View.GONE);

        // With both totals at zero, the empty state is shown instead of an empty chart.
        if (valorDespesa.doubleValue() == 0 && valorReceita.doubleValue() == 0) {
            layoutSemDadosBar.setVisibility(View.VISIBLE);
            layoutGraficoBar.setVisibility(View.GONE);
        } else {
            layoutSemDadosBar.setVisibility(View.GONE);
            layoutGraficoBar.setVisibility(View.VISIBLE);
            // Balance is income minus expenses in double arithmetic, so 2000 and 1500.25 give
            // 499.75, and a deficit is negative.
            BigDecimal valorBalanco = new BigDecimal(valorReceita.doubleValue() - valorDespesa.doubleValue());

            ((TextView) findViewById(R.id.valorDespesaBar))
                    .setText(MOEDA + " " + StringUtils.formatNumero(valorDespesa));
            ((TextView) findViewById(R.id.valorReceitaBar))
                    .setText(MOEDA + " " + StringUtils.formatNumero(valorReceita));
            ((TextView) findViewById(R.id.valorBalancoBar))
                    .setText(MOEDA + " " + StringUtils.formatNumero(valorBalanco));

            // Expense bar first in color5, income second in color3, both without labels.
            ArrayList<Bar> barras = new ArrayList<>();

            Bar barraDespesa = new Bar();
            barraDespesa.setValue(valorDespesa.floatValue());
            barraDespesa.setColor(getResources().getColor(R.color.color5));
            barraDespesa.setName("");
            barras.add(barraDespesa);

            Bar barraReceita = new Bar();
            barraReceita.setValue(valorReceita.floatValue());
            barraReceita.setColor(getResources().getColor(R.color.color3));
            barraReceita.setName("");
            barras.add(barraReceita);


            barGraph.setMargemLateral(10);
            barGraph.setShowBarText(false);
            barGraph.setBars(barras);

            // Tapping opens the yearly chart for subscribers and the purchase dialog, index 1, for
            // anyone else.
            cardBarMes.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AssinaturaUtils.ASSINANTE) {
                        Intent i = new Intent(PrincipalAtividade.this,
                                BarDespesasReceitasAnual.class);
                        i.putExtra("situacao", getString(R.string.todos));
                        i.putExtra("capital", getString(R.string.todos));
                        startActivity(i);
                    } else {
                        DialogCompra.showPremium(PrincipalAtividade.this, 1);
                    }
                }
            });
            cardBarMes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows daily expenses for the last seven days with a category filter. The card is inflated on
     * a first fill; the chart and spinner are rebuilt on every call.
     */
    public void preencherCardGraficoLinha(boolean initComponents) {
        if (initComponents || cardGraficoLinha == null) {
            if (cardGraficoLinha != null) {
                ViewGroup parent = (ViewGroup) cardGraficoLinha.getParent();
                if (parent != null) {
                    parent.removeView(cardGraficoLinha);
                }
            }
            cardGraficoLinha = inflater.inflate(R.layout.card_linha,
                    (ViewGroup) findViewById(R.id.card_grafico_line));
            if (((String) viewTag.getTag()).equals("portrait")) {
                layoutPrincipal.addView(cardGraficoLinha);
            } else {
                layoutColumn2.addView(cardGraficoLinha);
            }
            li = (LineGraph) findViewById(R.id.linegraph);
            valorMaxEdit = (TextView) findViewById(R.id.valorMax);
            dataInicio = (TextView) findViewById(R.id.dataInicio);
            dataMeio = (TextView) findViewById(R.id.dataMeio);
            dataFim = (TextView) findViewById(R.id.dataFim);
            textTitleGraficoLine = (TextView) findViewById(R.id.textTitleGraficoLine);
            categoriasLine = (Spinner) findViewById(R.id.categorias);
            layoutSemDadosLine = (RelativeLayout) findViewById(R.id.sem_dados_line);
            layoutGraficoLine = (RelativeLayout) findViewById(R.id.layoutGraficoLine);
        }
        textTitleGraficoLine.setText(getString(R.string.ultimos_7_dias));

        // A fresh list is required because preencherTipoDespesa appends to it; reusing the old one
        // would duplicate every entry.
        listTipoDespesa = new ArrayList<>();
        // The chart is drawn first with the current tipoDespesa filter, then the spinner is
        // populated; its selection listener redraws with the chosen category.
        gerarGrafico();
        preencherTipoDespesa();
        cardGraficoLinha.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(PrincipalAtividade.this,
                        LinhaDespesa.class);
                i.putExtra("situacao", getString(R.string.todos).toString());
                i.putExtra("capital", getString(R.string.todos).toString());
                i.putExtra("tipoDespesa", getString(R.string.todos));

                startActivity(i);

            }
        });
        cardGraficoLinha.setVisibility(View.VISIBLE);
    }

    /**
     * Rebuilds the line from despesaDAO.getValorData for each of the last seven days, filtered by
     * tipoDespesa, and sets the date labels, the maximum label and the empty state.
     */
    public void gerarGrafico() {
        double valor;
        SimpleDateFormat dateFormat;
        String legenda;

        // valorMax feeds the axis label; valorTotal only decides whether the line is drawn at all.
        double valorMax = 0;
        double valorTotal = 0;

        // Old lines are removed so that repeated calls from the spinner do not stack lines.
        li.removeAllLines();

        li.setEspessuraLinha(4);
        li.setEspessuraPonto(6);
        li.setSegurarListener(false);
        li.setLegenda(false);
        li.setPontosVazios(false);

        // One point per day over the last 7 days, including today
        Calendar calendar = Calendar.getInstance();
        // Starts six days back so the seventh point is today: if today is the 10th, the points
        // cover the 4th to the 10th.
        calendar.add(Calendar.DAY_OF_YEAR, -6);
        Line l = new Line();
        for (int i = 1; i <= 7; i++) {
            LinePoint p = new LinePoint();

            valor = despesaDAO.getValorData(calendar, TODOS, TODOS, tipoDespesa).doubleValue();

            if (valor > valorMax) {
                valorMax = valor;
            }

            valorTotal += valor;
            p.setX(i);
            // The y value is truncated to an integer, so 35.90 is plotted as 35.
            p.setY(new BigDecimal(valor).intValue());
            l.addPoint(p);
            dateFormat = new SimpleDateFormat("dd MMM");
            // Only points 1, 4 and 7 are labelled, giving start, middle and end dates; with today
            // the 10th they read the 4th, 7th and 10th.
            if (i == 1) {
                legenda = dateFormat.format(calendar.getTime());
                dataInicio.setText(legenda);
            } else if (i == 4) {
                legenda = dateFormat.format(calendar.getTime());
                dataMeio.setText(legenda);
            } else if (i == 7) {
                legenda = dateFormat.format(calendar.getTime());
                dataFim.setText(legenda);
            }
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // A week with no expenses adds no line, which triggers the empty state below.
        if (valorTotal != 0) {
            li.addLine(l);
        }
        li.setLineToFill(0);

        if (li.getLines().isEmpty()) {
            layoutSemDadosLine.setVisibility(View.VISIBLE);
            layoutGraficoLine.setVisibility(View.GONE);
        } else {
            layoutSemDadosLine.setVisibility(View.GONE);
            layoutGraficoLine.setVisibility(View.VISIBLE);
        }

        // The colour is set after the line has been added; the chart holds the same Line object,
        // so the colour still applies.
        if (corDespesa == 9999) {
            l.setColor(getResources().getColor(R.color.vermelho));
        } else {
            l.setColor(CoresUtils.getColorResource(corDespesa, PrincipalAtividade.this));
        }
        // Label for the highest daily value, for example 120.5 shown with the currency prefix.
        valorMaxEdit.setText(MOEDA + " " + StringUtils.formatNumero(valorMax));
    }



















    @Override
    protected void onPause() {
        super.onPause();

        // The receiver is removed while the screen is hidden; a sync that ends in the meantime is
        // picked up by the next card refresh. An IllegalArgumentException from an already removed
        // receiver is ignored.
        if (isReceiverRegistered) {
            try {
                unregisterReceiver(connectionReceiver);
            } catch (IllegalArgumentException exception) {
            }
            isReceiverRegistered = false;
        }

        // The shake listener is paused so shakes while another screen is visible do not open the
        // expense form.
        if (SHAKE_DESPESA && mShaker != null)
            mShaker.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the request queue so pending requests do not deliver callbacks to a destroyed
        // screen.
        if (mRequestQueue != null)
            mRequestQueue.stop();
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Reopens the preferences if the field is still null; any failure is ignored.
            if (pref == null) {
                pref = getSharedPreferences("App", Context.MODE_PRIVATE);
            }
        } catch (Exception e) {
        }
    }

    public void atualizaNumRegistrosParaSincronizar() {

        // Inicializa
        totalRegistros = 0;

        // Without a user id nothing is uploaded, so the count stays 0. Otherwise the fifteen
        // per-table counts of unsynced records are added together.
        if (ID_USUARIO != null) {

            // NumRegistros das contas
            int contaSync = capitalDAO.getNumSincronizacao();
            int cartaoCreditoSync = cartaoCreditoDAO.getNumSincronizacao();
            int faturaSync = FaturaDAO.getInstancia(this).getNumSincronizacao();
            int despesaCartaoSync = despesaCartaoDAO.getNumSincronizacao();

            // NumRegistros das despesas
            int despesasSync = despesaDAO.getNumSincronizacao();
            int despesaFixaSync = despesaFixaDAO.getNumSincronizacao();

            // NumRegistros das receitas
            int receitaSync = receitaDAO.getNumSincronizacao();
            int receitaFixaSync = receitaFixaDAO.getNumSincronizacao();

            // NumRegistros das Categorias da Receita
            int tipoReceitaSync = TipoReceitaDAOImpl.getInstance(this)
                    .getNumSincronizacao();

            // NumRegistros da Categoria das Despesas
            int tipoDespesaSync = TipoDespesaDAOImpl
                    .getInstancia(this).getNumSincronizacao();

            // NumRegistros do Orçamento
            int orcamentoSync = orcamentoDAO.getNumSincronizacao();

            int orcamentoPadraoSync = OrcamentoPadraoDAOImpl.getInstancia(this).getNumSincronizacao();

            // NumRegistros das Transferências
            int transferenciasSync = TransferenciaDAOImpl.getInstancia(this).getNumSincronizacao();

            //NumRegistros das Etiquetas
            int etiquetasSync = etiquetaDAO.getNumSincronizacao();

            //NumRegistros das EtiquetasTransacao
            int etiquetasTransacaoSync = EtiquetaTransacaoDAOImpl.getInstancia(this).getNumSincronizacao();

            // Números totais
            totalRegistros = contaSync
                    + cartaoCreditoSync + faturaSync + despesaCartaoSync
                    + despesasSync + despesaFixaSync
                    + receitaSync + tipoReceitaSync
                    + tipoDespesaSync
                    + orcamentoSync + orcamentoPadraoSync
                    + transferenciasSync
                    + receitaFixaSync
                    + etiquetasSync
                    + etiquetasTransacaoSync;
        }
    }

    public void preencherTipoDespesa() {
        final TipoDespesaDAO tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(this);

        listTipoDespesa.add(getString(R.string.todos));
        listTipoDespesa.addAll(tipoDespesaDAO.getListaString());
        categoriasLine.setAdapter(new TipoItemAdapter(this, R.layout.tipo_spinner, listTipoDespesa, 2));
        categoriasLine.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
                if (listTipoDespesa.get(position).equals(getString(R.string.todos))) {
                    corDespesa = 9999;
                    tipoDespesa = listTipoDespesa.get(position);


                    gerarGrafico();
                } else {
                    tipoDespesa = listTipoDespesa.get(position);
                    TipoDespesa tp = tipoDespesaDAO.getPorNome(tipoDespesa);
                    corDespesa = tp.getCor();

                    gerarGrafico();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {

            }
        });
    }

    /**
     * Lists the user's credit cards. The card is inflated on a first fill; the list adapter is
     * rebound on later refreshes.
     */
    public void preencherCardCartoes(final List<CartaoCredito> list, boolean initComponents) {
        if(initComponents || cardCartoes == null) {
            if(cardCartoes != null) {
                ViewGroup parent = (ViewGroup) cardCartoes.getParent();
                if(parent != null) {
                    parent.removeView(cardCartoes);
                }
            }
            cardCartoes = inflater.inflate(R.layout.card_cartao,
                    (ViewGroup) findViewById(R.id.card_cartao));
            if (viewTag.getTag().equals("portrait")) {
                layoutPrincipal.addView(cardCartoes);
            } else {
                layoutColumn1.addView(cardCartoes);
            }

            textTitleCartao = (TextView) findViewById(R.id.textTitleCartao);
            textTitleCartao.setText(getString(R.string.card_lista_cartao));

            cartoesList = (ListView) findViewById(R.id.cartoesList);
        }

        // The adapter is reused only on a non-initial fill; a new card view needs a new adapter on
        // its new ListView.
        if (!initComponents && cartoesCardAdapter != null) {

            cartoesCardAdapter.setLista(list);
            cartoesCardAdapter.notifyDataSetChanged();
        } else {

            /* Atribui o adaptador ao ListView */
            cartoesCardAdapter = new CartoesCardAdapter(this,
                    R.layout.card_cartao_item, list);
            cartoesList.setAdapter(cartoesCardAdapter);

        }

        // Ao clicar em um item do listView de Cartoes
        cartoesList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    // The listener captures the list passed in this call and is replaced on every
                    // call, so positions always index the list currently shown.
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view,
                                            int posicao, long id) {

                        // Cartão referente à linha
                        CartaoCredito c = (CartaoCredito) list.get(posicao);

                        Intent i = new Intent(PrincipalAtividade.this,
                                ListaDespesaCartaoAtividade.class);
                        i.putExtra("idCartao", c.getId());

                        startActivity(i);

                    }
                });

        // Tapping outside a row opens the full card list.
        cardCartoes.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent i = new Intent(PrincipalAtividade.this,
                        ListaCartaoAtividade.class);
                startActivity(i);
            }
        });

        cardCartoes.setVisibility(View.VISIBLE);

	}
	
	/**
	 * Lists favourite expenses. A tap opens the expense form pre-filled from that expense; a long
	 * press offers to remove it from the favourites.
	 */
	public void preencherCardDespesasFavoritas(final List<Despesa> list, boolean initComponents) {

        if(initComponents || cardSugestaoDespesa == null) {
            if (cardSugestaoDespesa != null) {
                ViewGroup parent = (ViewGroup) cardSugestaoDespesa.getParent();
                if (parent != null) {
                    parent.removeView(cardSugestaoDespesa);
                }
            }
            cardSugestaoDespesa = inflater.inflate(R.layout.card_sugestao,
                    (ViewGroup) findViewById(R.id.card_sugestao));
            if (viewTag.getTag().equals("portrait")) {
                layoutPrincipal.addView(cardSugestaoDespesa);
            } else {
                layoutColumn1.addView(cardSugestaoDespesa);
            }

            textTitleDespesaFavorita = (TextView) findViewById(R.id.textTitleDespesaFavorita);
            textTitleDespesaFavorita.setText(getString(R.string.card_favoritas));

            sugestaoDespesasList = (ListView) findViewById(R.id.sugestaoList);
        }

		// Same reuse rule as the other list cards: rebind on a refresh, create a new adapter when
		// the card was just inflated.
		if(!initComponents && despesasSugestaoCardAdapter != null) {
			
			despesasSugestaoCardAdapter.setLista(list);
			despesasSugestaoCardAdapter.notifyDataSetChanged();
		} else {
		
		/* Atribui o adaptador ao ListView */
		despesasSugestaoCardAdapter = new DespesaSugestaoCardAdapter(this,
				R.layout.despesa_sugestao_item, list);
		sugestaoDespesasList.setAdapter(despesasSugestaoCardAdapter);
		
		}
		
		// Ao clicar em um item do listView de Despesas Sugestao
		sugestaoDespesasList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int posicao, long id) {

						// Despesa referente à linha

						Despesa d = (Despesa) list.get(posicao);

						Intent it = new Intent(PrincipalAtividade.this,
								DespesaAtividade.class);
						it.putExtra("idPreencher", d.getId());
						startActivity(it);

					}
				});
		
		// Ao segurar um item do listView de Despesas Sugestao
		sugestaoDespesasList
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					
					@Override
					public boolean onItemLongClick(AdapterView<?> parent, View view,
							final int position, long id) {
						
						AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalAtividade.this);
						builder.setMessage(R.string.tirar_dos_favoritos)
							.setPositiveButton(R.string.sim,
									new DialogInterface.OnClickListener() {
			
										public void onClick(DialogInterface dialog,
												int id) {
											

												Despesa d = (Despesa) list
														.get(position);

                                            // Seta 0 na favorita
                                            d.setFavorita(0);
                                            // Clearing sincronizado marks the expense as changed
                                            // so the next sync uploads the new favourite state.
                                            d.setSincronizado(0);

											// Atualiza a despesa
											DespesaDAO despesaDAO = DespesaDAOImpl
													.getInstancia(PrincipalAtividade.this);
											despesaDAO.alterar(d);
											
											// Rebinds the cards so the removed favourite
											// disappears, without starting a sync.
											preencherCards(false, false);
											
										}
									}).setNegativeButton(R.string.nao,
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
										}
									});
			
						AlertDialog alert = builder.create();
						alert.show();
						
						// Returning true consumes the long press, so no item click follows it.
						return true;
					}
				});

	}
	
	/**
	 * Lists favourite incomes; a tap opens the income form pre-filled from that entry. It reuses
	 * the expense row layout.
	 */
	public void preencherCardReceitasFavoritas(final List<Receita> list, boolean initComponents) {

        if(initComponents || cardSugestaoReceita == null) {
            if (cardSugestaoReceita != null) {
                ViewGroup parent = (ViewGroup) cardSugestaoReceita.getParent();
                if (parent != null) {
                    parent.removeView(cardSugestaoReceita);
                }
            }
            cardSugestaoReceita = inflater.inflate(R.layout.card_sugestao_receita,
                    (ViewGroup) findViewById(R.id.card_sugestao_receita));
            if (viewTag.getTag().equals("portrait")) {
                layoutPrincipal.addView(cardSugestaoReceita);
            } else {
                layoutColumn1.addView(cardSugestaoReceita);
            }

            textTitleReceitaFavorita = (TextView) findViewById(R.id.textTitleReceitaFavorita);
            textTitleReceitaFavorita.setText(getString(R.string.card_favoritas_receita));

            sugestaoReceitasList = (ListView) findViewById(R.id.sugestaoListReceita);
        }


        if(!initComponents && receitasSugestaoCardAdapter != null) {

            receitasSugestaoCardAdapter.setLista(list);
            receitasSugestaoCardAdapter.notifyDataSetChanged();
        } else {

            /* Atribui o adaptador ao ListView */
            receitasSugestaoCardAdapter = new ReceitaSugestaoCardAdapter(this,
                    R.layout.despesa_sugestao_item, list);
            sugestaoReceitasList.setAdapter(receitasSugestaoCardAdapter);

        }

		// Ao clicar em um item do listView de Receitas Sugestao
		sugestaoReceitasList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> adapter, View view,
							int posicao, long id) {

						// Receita referente à linha
						Receita r = (Receita) list.get(posicao);

						Intent it = new Intent(PrincipalAtividade.this,
								ReceitaAtividade.class);
						it.putExtra("idPreencher", r.getId());
						startActivity(it);
					}
				});

	}

    /**
     * When online, reads the device location and searches for venues within 15 metres, at most 20,
     * through the venue search API; the reply goes to preencherResponse.
     */
    public void pesquisarDespesasPorLocal() {

        if (new ConnectionChecker(this).isConnected()) {

            GPSTracker l = new GPSTracker(this);
            double lat = l.getLatitude();
            double lng = l.getLongitude();

            String url = String
                    .format("https://api.foursquare.com/v2/venues/search?client_id=%s&client_secret=%s&ll=%s,%s&v=20140806&limit=%s&radius=15",
                            "YOUR_FOURSQUARE_CLIENT_ID",
                            "YOUR_FOURSQUARE_CLIENT_SECRET",
                            String.valueOf(lat), String.valueOf(lng),
                            "20");
            // Cria a requisição, tipo GET
            JsonObjectRequest jr = new JsonObjectRequest(Request.Method.GET,
                    url, null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    preencherResponse(response);
                }
            }, erroListener);

            // Same long-timeout, no-retry policy as the other requests; failures only dismiss the
            // progress dialog through erroListener.
            jr.setRetryPolicy(myDefaultRetryPolicy);

            // Adiciona a requisição à fila de requisições
            mRequestQueue.add(jr);
        }
    }


    /**
     * Looks for a nearby venue that already has a stored location linked to an existing expense
     * and, if one is found, offers to record that expense again with a new amount.
     */
    public void preencherLocais(JSONArray locais) {

        Local localBase = null;
        Despesa despesaBase = null;

        boolean encontrou = false;


        try {
            // Venues are checked in reply order, and the first one whose stored location still
            // points to an existing expense wins.
            for (int i = 0 ; i < locais.length() ; i++) {

                JSONObject item = locais.getJSONObject(i);
                String idFoursquare = item.getString("id");
                localBase = localizacaoDespesaDAO.getPorIdFoursquare(idFoursquare);

                if(localBase != null) {

                    despesaBase = despesaDAO.getPorId(localBase.getIdDespesa()); // Recebo a despesa de acordo com o idDespesa
                    if(despesaBase != null) {
                        encontrou = true;
                        break;
                    }

                }
            }

            // When a match is found, the dialog shows the earlier expense's description, category,
            // account and place, with today's date and an empty amount.
            if(encontrou) {
				/* ---------- Alerta de despesa -------- */

                // Builder para alerta de despesas
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = this.getLayoutInflater();
                final View v = inflater.inflate(R.layout.despesa_alerta, null);

                TextView textDescricao = (TextView) v.findViewById(R.id.textDescricao);
                TextView textCategoria = (TextView) v.findViewById(R.id.textCategoria);
                TextView textData = (TextView) v.findViewById(R.id.textData);
                TextView textCapital = (TextView) v.findViewById(R.id.textCapital);
                TextView textLocalizacao = (TextView) v.findViewById(R.id.localizacao);

                final EditText editValor = (EditText) v.findViewById(R.id.editValor);

                TextView buttonSalvar = (TextView) v.findViewById(R.id.buttonSalvar);
                TextView buttonEditar = (TextView) v.findViewById(R.id.buttonEditar);

                // inserindo mascara de monetario no campo de valor
                final MascaraMonetaria mascaraMonetariaValor = new MascaraMonetaria(editValor);
                // The monetary mask formats the typed amount and later gives the numeric value
                // through getValor.
                editValor.addTextChangedListener(mascaraMonetariaValor);

                textDescricao.setText(despesaBase.getDescricao());
                textCategoria.setText(despesaBase.getTipoDespesa().getTipoDespesa());
                textCategoria.setTextColor(CoresUtils.getColorResource(despesaBase.getTipoDespesa().getCor(), this));

                textData.setText(DateUtils.formatDate(new Date()));

                // Catalogo o capital
                Capital c = capitalDAO.getPorId(despesaBase.getIdCapital());

                textCapital.setText(c.getNome());
                textCapital.setTextColor(CoresUtils.getColorResource(c.getCor(), this));

                textLocalizacao.setText(localBase.getDescricao());

                builder.setView(v);

                // Criando o dialog.
                final Dialog d = builder.create();


                // Final copies are needed because the click listeners below capture these
                // variables.
                final Local finalLocalBase = localBase;
                final Despesa finalDespesaBase = despesaBase;
                buttonSalvar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Only a non-empty amount is saved; otherwise a "required field" message
                        // is shown and the dialog stays open.
                        if (editValor.getText().toString() != null && !editValor.getText().toString().equals("")) {

                            // É necessário criar um despesa e despesa-localização com as mesmas propriedades
                            finalDespesaBase.setId(null);
                            // The earlier expense object is reused as a template: with its id
                            // cleared it is inserted as a new row dated today, not a favourite,
                            // not synced and with no server id.
                            finalDespesaBase.setDataDaDespesa(new Date());
                            finalDespesaBase.setFavorita(0);
                            finalDespesaBase.setSincronizado(0);
                            finalDespesaBase.setIdWeb(0);
                            finalDespesaBase.setValor(BigDecimal.valueOf(mascaraMonetariaValor.getValor()));

                            // Salva a despesa
                            despesaDAO.adicionar(finalDespesaBase);

                            // Salva a despesa-localização referente a ela
                            finalLocalBase.setId(null);
                            // getUltimoId is read immediately after the insert, so the copied
                            // location is linked to the expense just added.
                            finalLocalBase.setIdDespesa(despesaDAO.getUltimoId());
                            localizacaoDespesaDAO.adicionar(finalLocalBase);

                            // Mensagem de Sucesso
                            message(PrincipalAtividade.this, R.string.despesa_cadastrada_sucesso);

                            // Recarrega os cards
                            preencherCards(false, true);

                            // Cancela dialog
                            if (d != null) {
                                d.dismiss();
                            }

                        } else {
                            message(PrincipalAtividade.this,
                                    R.string.campo_obrigatorio);
                        }
                    }
                });

                // Edit opens the form for the earlier expense, whose id is still set because Save
                // was not used.
                buttonEditar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent it = new Intent(PrincipalAtividade.this,
                                DespesaAtividade.class);
                        it.putExtra("idPreencher", finalDespesaBase.getId());
                        startActivity(it);

                        if (d != null) {
                            d.dismiss();
                        }
                    }
                });

                d.setCanceledOnTouchOutside(true);
                d.show();

                /* ---------- Fim Alerta de despesa -------- */

                if (pd != null) {
                    pd.dismiss();
                }
            } else {

                // With no match, the progress dialog from the menu is closed and a "no expense for
                // this place" message is shown.
                if(pd != null)
                    pd.dismiss();

                message(this, R.string.nenhuma_despesa_local);
            }

        }catch (Exception e) {
            e.printStackTrace();
        }


    }

	/**
	 * Passes the venue array on when meta.code reads "200"; getString also returns a numeric code
	 * as text. Any parsing failure is ignored.
	 */
	public void preencherResponse(JSONObject response) {

		try {
			if (response.getJSONObject("meta").getString("code").equals("200")) {
                JSONArray locais = response.getJSONObject("response").getJSONArray("venues");
                preencherLocais(locais);
            }
		} catch (Exception e) {}
	}

    /**
     * Starts the endless spin and the "syncing" text in the drawer footer; animSet must have been
     * built by initUI.
     */
    public void sincronizandoImage() {
        imageSync.startAnimation(animSet);
        textSync.setText(R.string.sincronizando);
    }



	




	
	


	
	
	


	@Override
	protected int getLayoutResource() {
		return R.layout.tela_principal;
	}
	
	/**
	 * Starts a sync by broadcasting to the sync component. It does nothing while one is already
	 * running or when sync is turned off in the settings.
	 */
	public void sincronizarDados(){
		if (!SincronizacaoUtils.SINCRONIZANDO && SINCRONIZAR) {
			// Without a user id or token the screen is closed with finish() instead of syncing.
			if (ID_USUARIO != null && TOKEN_USUARIO != null) {
				try {
					boolean conectado;
					// With the Wi-Fi-only setting, mobile data does not count as connected.
					if (SINCRONIZACAO_WIFI) {
						conectado = new ConnectionChecker(this).isWifiConnected();
					}else{
						conectado = new ConnectionChecker(this).isConnected();
					}
					if (conectado) {
						// The flag is set before the broadcast so a second trigger arriving in the
						// meantime is ignored.
						SincronizacaoUtils.SINCRONIZANDO = true;
						sincronizandoImage();
						// A stored last-update date means an incremental sync, shown only with the
						// pull-to-refresh spinner. Without one, a first full sync shows a
						// blocking, non-cancelable progress dialog and asks for a notification.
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
						// Extras carry the user id, the last-update date (null on a first sync),
						// the notification flag and this screen's activity id 0; completion comes
						// back through connectionReceiver.
						Intent i = new Intent(
								"br.com.brivirix.sync.SincronizacaoService");
						i.putExtra("idUsuario", ID_USUARIO);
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
						// On failure the flag and spinner are reset so a later attempt can run.
						// The messages appear only for user-initiated syncs.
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
				finish();
			}
		}
	}
	
	/**
	 * Updates each expense returned by getListaPendentesDia (pago set to 0, sincronizado set to 0)
	 * and lists them in one dialog. An empty list shows no dialog.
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
			// Each entry adds a block of description, formatted date and "currency value", so two
			// expenses produce two such blocks after the heading.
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
	 * This single-argument overload only ever writes false, the "already done / don't show again"
	 * value used by every flag in this class. commit writes synchronously and is also called from
	 * PreencherNotificacoes on a background thread.
	 */
	@Override
	public void salvarPref(String key){
		SharedPreferences pref = getSharedPreferences("App", MODE_PRIVATE);
    	SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(key, false);
		editor.commit();
	}
	
	/**
	 * Back first closes the drawer, then an expanded floating menu. Only when nothing is open does
	 * it clear the sync flag, ask both home-screen widgets to update, trigger the subscription
	 * service check and finish.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (drawer.isDrawerOpen(Gravity.START)) {
				drawer.closeDrawer(Gravity.START);
				// Returning false after closing the drawer or a menu keeps the key from reaching
				// super, so the activity is not closed as well.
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
	
	/**
	 * Edit dialog for a budget. The amount is pre-filled when it is above 0, and the alert
	 * checkbox starts ticked when porcentagemAlerta is 0.
	 */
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

		if (orcamento.getValorTotal() != null
				&& orcamento.getValorTotal().doubleValue() > 0) {
			mascaraMonetariaValor.setValor(orcamento.getValorTotal()
					.doubleValue());
			valorEdit.setText(mascaraMonetariaValor.getValorFormatado());
		}
		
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
								if ((valorEdit.getText() != null)
										&& !valorEdit.getText().toString()
												.trim().equals("")) {

									BigDecimal b = new BigDecimal(
											mascaraMonetariaValor.getValor());
									orcamento.setValorTotal(b);
									
									// A ticked box sets porcentagemAlerta to 0; an unticked box
									// leaves the stored value unchanged.
									if (checkAlerta.isChecked()) {
										orcamento.setPorcentagemAlerta(0);
									}
									
									// Existing budget (id above 0): saving 0 deletes it, and any
									// other amount marks it unsynced and updates it. Without an id
									// a new budget is inserted.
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
									
									// The "default value" box also stores an OrcamentoPadrao with
									// this category name and amount.
									if (checkOrcamentoPadrao.isChecked()) {
										OrcamentoPadrao orcamentoPadrao = new OrcamentoPadrao();
										orcamentoPadrao.setTipoDespesa(orcamento.getTipoDespesa().getTipoDespesa());
										orcamentoPadrao.setValorTotal(b);
										OrcamentoPadraoDAOImpl.getInstancia(PrincipalAtividade.this).inserir(orcamentoPadrao);
									}

									// Rebinds the cards so the budget card shows the new amount,
									// without starting a sync.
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
		// Pull-to-refresh: when sync is disabled an alert is shown and the spinner stopped at
		// once; otherwise a sync starts with messages enabled.
		if (!SINCRONIZAR) {
			message(this, getString(R.string.error_configuracao_sincronizacao),AppMsg.STYLE_ALERT);
			swipeLayout.setRefreshing(false);
		}else{
			mostrarMensagem = true;
			sincronizarDados();
		}
	}
	
	/**
	 * Counts above 99 show "+", so 150 appears as "+" and 42 as "42"; 0 hides the badge. Failures,
	 * such as the badge not yet existing, are ignored.
	 */
	private void setNotifCount(int count){
		try {
			this.mNotifCount = count;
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
	
	/**
	 * Replaces the notification item with a custom view holding the unread badge, initialised from
	 * mNotifCount in case the count arrived before the menu.
	 */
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
		
		// Opening the notification list sets itemMenuBackClick, so the next onResume plays the
		// slide-back transition.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(PrincipalAtividade.this, ListaNotificacoesAtividade.class));
	        	itemMenuBackClick = true;
				overridePendingTransition(R.anim.anim_slide_in_left, R.anim.anim_slide_out_left);
			}
			
		});
		
		// For language indexes other than 0, the import and rating items are hidden and the
		// tutorial item is renamed to support.
		if (IdiomaUtils.getIdioma() != 0) {
			menu.findItem(R.id.importar).setVisible(false);
			menu.findItem(R.id.fa_lanvato).setVisible(false);
			menu.findItem(R.id.tutorial).setTitle(R.string.suporte);
		}
		
		return true;
	}
	
	// Call to update the share intent
	private Intent getDefaultIntent() {
	    // Shares the compartilhar_msg text through a chooser, started here. The Intent handed back
	    // to ShareActionProvider is a separate ACTION_SEND with no type or extras.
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
		// The local pref read by the "explorar" case is opened here from the "App" file.
		SharedPreferences pref = getSharedPreferences("App", MODE_PRIVATE);
		switch (item.getItemId()) {
		// The home button opens the navigation drawer.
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
		// Subscribers re-validate their subscription; others open the store with
		// "restaurar_compras" set.
		case R.id.verificar_produtos:
			if(AssinaturaUtils.ASSINANTE){
				AssinaturaUtils.validarAssinatura(this, ID_USUARIO);
			}else{
				Intent verificarIntent = new Intent(this, LojaPlayAtividade.class);
				verificarIntent.putExtra("restaurar_compras", true);
				startActivity(verificarIntent);
			}
			break;
		// A sync from the menu shows messages and asks for a notification; disabled sync only
		// shows an alert.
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
		// The first use shows a three-page tutorial about location search. Later uses open a
		// cancelable progress dialog and start pesquisarDespesasPorLocal.
		case R.id.explorar:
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
				pd = ProgressDialog.show(this, null,
                        getString(R.string.processando), true, true);
				pesquisarDespesasPorLocal();
			}	
			
			break;
		// Brazil opens the tutorial list; elsewhere the support e-mail dialog opens.
		case R.id.tutorial:
			if(Locale.getDefault().getCountry().equals("BR")){
				startActivity(new Intent(this, ListaTutorialAtividade.class));
			}else{
				enviarEmail();
			}
			break;
		// After the rating dialog execution continues into default, which only breaks.
		case R.id.fa_lanvato:
			showRate();
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/** Handles a click on a menu drawer item. */
    private void onNavDrawerItemClicked(final int itemId) {
    	// itemId is the drawer position without the header. Tapping the entry already selected
    	// only closes the drawer.
    	int posicao = itemId;
        if (itemId == menuDrawerAdapterdapter.getSelected()) {
            drawer.closeDrawer(Gravity.START);
            return;
        }else{
        	
        	// se diferente do BR, a posicao e deslocada em 1
        	if (!Locale.getDefault().getCountry().equals("BR")) {
        		// Outside Brazil the list starts one entry later, so position 2 becomes 3
        		// (transactions), matching the shift inside onListItemClick.
        		posicao++;
        	}
        	
        	// Non-subscribers tapping entries 4, 5 or 8 go straight to onListItemClick, which
        	// shows the purchase dialog while the drawer stays open.
        	if (AssinaturaUtils.ASSINANTE || (posicao != 4 && posicao != 5 && posicao != 8)) {
        		// Entries 0 to 10 open another screen after a short choreography; any other entry
        		// runs immediately without closing the drawer.
        		if (posicao != 0 && posicao != 1 && posicao != 2 && posicao != 3
                		&& posicao != 4 && posicao != 5 && posicao != 6 && posicao != 7
                		&& posicao != 8 && posicao != 9 && posicao != 10) {
                	onListItemClick(itemId);
    			}else{
    				// delay transition before switching activities
            		Handler mHandler = new Handler();
                	// The screen opens after 250 ms, while at 150 ms the content fades to alpha 0
                	// and the drawer closes; onResume restores alpha 1 when the user returns.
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
		// The switch works on the shifted position: a non-BR index 0 becomes case 1, this
		// dashboard.
		if(!Locale.getDefault().getCountry().equals("BR")){
			posicao+=1; // fora do BR a posicao e deslocada em 1
		}
		switch (posicao) {
		case 0:
    		// The social screen needs a connection; offline a long toast is shown instead.
    		if (conectado.isConnected()) {
    			ListaSocialAtividade.nDrawerVisible = true;
    	    	startActivity(new Intent(PrincipalAtividade.this, ListaSocialAtividade.class));
			}else{
				Toast.makeText(this, getString(R.string.conectado_internet), Toast.LENGTH_LONG).show();
			}
    		break;
    	case 1:
    		// The dashboard entry launches this activity again.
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
			// "tipo" 0 opens the transaction list with no type filter, in contrast to the 1 and 2
			// passed by the overview card rows.
			intent.putExtra("tipo", 0);
			startActivity(intent);
			break;
		case 4:
			// Cards, budgets, calendar and tools are gated on AssinaturaUtils.ASSINANTE; other
			// users see the purchase dialog with the index of the matching feature.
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
				// API level 11 or lower shows a message instead of opening the calendar.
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
			// Travel mode is a toggle: when off, the set-up dialog opens; when on, a confirmation
			// to turn it off.
			boolean modoViagem = pref.getBoolean("modoViagem", false);
			if(modoViagem == false){
				mostrarModoViagem();
			}else{
				desativarModoViagem();
			}
			break;
		case 13:
			// The "land" layout tag opens the preference screen; every other tag opens the
			// settings list.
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
		// For the screens that replace this one, the transition is disabled and
		// itemMenuDrawerClick set, so onResume fades the content back in on return.
		if (posicao == 0 || posicao == 1 || posicao == 2 || posicao == 3 || posicao == 4 || posicao == 5 || 
				posicao == 6 || posicao == 7 || posicao == 8 || posicao == 9 || posicao == 10) {
			itemMenuDrawerClick = true;
			overridePendingTransition(0, 0);
		}
	}
    
    /**
     * Asks for confirmation, then stores "modoViagem" as false through the inherited two-argument
     * salvarPref and redraws the drawer.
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

    




    /**
     * Activates travel mode: the user types or picks a tag, and its id is saved so it can be
     * applied while the mode is on.
     */
    public void mostrarModoViagem() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View v = getLayoutInflater().inflate(R.layout.dialog_modo_viagem, null);
        final NoEmptyAutoCompleteEditText editText = (NoEmptyAutoCompleteEditText) v.findViewById(R.id.edit);
        editText.requestFocus();

        // Existing tag names feed the auto-complete suggestions.
        List<String> etiquetas = etiquetaDAO.getListaString();
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, etiquetas);
        editText.setAdapter(adapter);
        builder.setTitle(R.string.modo_viagem);
        builder.setView(v).setPositiveButton(R.string.salvar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // An empty or blank entry is rejected with a "required field" message.
                if (editText != null && editText.getText().toString().trim().equals("") == false) {
                    salvarPref("modoViagem", true);
                    // Input is upper-cased in the default locale and trimmed, so " praia " becomes
                    // "PRAIA" before the lookup.
                    String tag = editText.getText().toString().toUpperCase(Locale.getDefault()).trim();
                    Etiqueta e = etiquetaDAO.getPorNome(tag);
                    int idEtiqueta;

                    // An unknown name creates a new tag and reads back the most recently added one
                    // to get its id; a known name reuses its id.
                    if (e == null) {
                        Etiqueta etiqueta = new Etiqueta();
                        etiqueta.setNome(tag);
                        etiquetaDAO.adicionar(etiqueta);
                        idEtiqueta = etiquetaDAO.getUltimoAdd().getId();
                    } else {
                        idEtiqueta = e.getId();
                    }

                    // The tag id is kept in "idEtiquetaViagem", and the drawer is redrawn to
                    // reflect the new mode.
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putInt("idEtiquetaViagem", idEtiqueta);
                    editor.commit();
                    message(PrincipalAtividade.this, R.string.modo_viagem_ativado);
                    menuDrawerAdapterdapter.notifyDataSetChanged();
                } else {
                    message(PrincipalAtividade.this, R.string.campo_obrigatorio);
                }
            }
        }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.create().show();
    }

    /**
     * Refreshes the drawer header: cover, avatar loaded in the background, name and e-mail,
     * profile click and the premium badge.
     */
    public void atualizarPerfil() {
        atualizarCapa();

        new CarregarImagePerfil().execute();


        // This local ID_USUARIO comes from the "id_usuario" preference and hides the inherited
        // field; the profile screen opens only when it is non-null.
        final String ID_USUARIO = pref.getString("id_usuario", null);
        perfilLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (ID_USUARIO != null) {
                    startActivity(new Intent(PrincipalAtividade.this, HeaderOverlayActivity.class));
                }
            }
        });

        // The pressed background is shown on finger down and hidden on up or cancel; returning
        // false lets the click listener still fire.
        perfilLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    background.setVisibility(View.VISIBLE);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    background.setVisibility(View.GONE);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    background.setVisibility(View.GONE);
                }
                return false;
            }
        });


        String nome = pref.getString("nome_usuario", null);
        String email = pref.getString("email_usuario", null);

        // Without a stored name, the header shows the free-days invitation and hides the e-mail
        // line.
        if (nome != null) {
            textNome.setText(nome);
            textDetalhes.setText(email);
            textDetalhes.setVisibility(View.VISIBLE);
        } else {
            textNome.setText(R.string.ganhe_15_dias_gratis);
            textDetalhes.setVisibility(View.GONE);
        }

        // The premium badge is updated only above API level 11.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            if (AssinaturaUtils.ASSINANTE) {
                imagePremium.setVisibility(View.VISIBLE);
            } else {
                imagePremium.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Language index 0 shows a checklist of rating and social actions with a reward once all six
     * are done. Other languages get a simple "rate now" prompt.
     */
    private void showRate() {
        if (IdiomaUtils.getIdioma() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_rate, null);
            builder.setView(view);
            final Dialog dialog = builder.create();

            // Each flag is true until its action has been done. A tick is shown for every action
            // already done, which is why visibility is the inverse of the flag.
            checkAvaliar = pref.getBoolean("checkAvaliar", true);
            checkFacebook = pref.getBoolean("checkFacebook", true);
            checkGoogleMais = pref.getBoolean("checkGoogleMais", true);
            checkYoutube = pref.getBoolean("checkYoutube", true);
            checkInsta = pref.getBoolean("checkInstagram", true);
            checkTwitter = pref.getBoolean("checkTwitter", true);
            check500Lanvato = pref.getBoolean("check500Mobills", true);

            final ImageView imageAvaliar = (ImageView) view.findViewById(R.id.imageAvaliar);
            final ImageView imageFacebook = (ImageView) view.findViewById(R.id.imageFacebook);
            final ImageView imageGoogleMais = (ImageView) view.findViewById(R.id.imageGoogleMais);
            final ImageView imageYoutube = (ImageView) view.findViewById(R.id.imageYoutube);
            final ImageView imageInsta = (ImageView) view.findViewById(R.id.imageInsta);
            final ImageView imageTwitter = (ImageView) view.findViewById(R.id.imageTwitter);
            final ImageView image500Lanvato = (ImageView) view.findViewById(R.id.image500Lanvato);

            final LikeView likeView = (LikeView) view.findViewById(R.id.like_view);
            likeView.setObjectId("https://www.facebook.com/exampleapp");

            if (checkAvaliar) {
                imageAvaliar.setVisibility(View.GONE);
            } else {
                imageAvaliar.setVisibility(View.VISIBLE);
            }

            if (checkFacebook) {
                imageFacebook.setVisibility(View.GONE);
            } else {
                imageFacebook.setVisibility(View.VISIBLE);
            }

            if (checkGoogleMais) {
                imageGoogleMais.setVisibility(View.GONE);
            } else {
                imageGoogleMais.setVisibility(View.VISIBLE);
            }

            if (checkYoutube) {
                imageYoutube.setVisibility(View.GONE);
            } else {
                imageYoutube.setVisibility(View.VISIBLE);
            }

            if (checkInsta) {
                imageInsta.setVisibility(View.GONE);
            } else {
                imageInsta.setVisibility(View.VISIBLE);
            }

            if (checkTwitter) {
                imageTwitter.setVisibility(View.GONE);
            } else {
                imageTwitter.setVisibility(View.VISIBLE);
            }

            if (check500Lanvato) {
                image500Lanvato.setVisibility(View.GONE);
            } else {
                image500Lanvato.setVisibility(View.VISIBLE);
            }

            LinearLayout layout500Lanvato = (LinearLayout) view.findViewById(R.id.layout500Lanvato);
            layout500Lanvato.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // The reward needs all six flags false. If it was already claimed
                    // (check500Lanvato false), an "already received" message appears instead of a
                    // second request.
                    if (checkAvaliar == false && checkFacebook == false && checkGoogleMais == false && checkYoutube == false && checkInsta == false && checkTwitter == false) {
                        if (check500Lanvato) {
                            enviar500Lanvato(image500Lanvato);
                        } else {
                            message(PrincipalAtividade.this, R.string.erro_ja_ganhou_500_lanvato);
                        }
                    } else {
                        message(PrincipalAtividade.this, R.string.erro_500_lanvato);
                    }
                }
            });

            // Each social row opens its page, stores its key as false and shows its tick at once,
            // so the reward check sees the update without reopening the dialog.
            LinearLayout layoutAvaliar = (LinearLayout) view.findViewById(R.id.layoutAvaliar);
            layoutAvaliar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_googleplay)));
                    startActivity(intent);
                    salvarPref("checkAvaliar");
                    imageAvaliar.setVisibility(View.VISIBLE);
                    checkAvaliar = false;
                }
            });

            LinearLayout layoutFacebook = (LinearLayout) view.findViewById(R.id.layoutFacebook);
            layoutFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        // Reads the like button's private fields and calls its private toggleLike
                        // by reflection. If a member is missing, the exception is printed, but the
                        // row is still stored as done below.
                        Field field = LikeView.class.getDeclaredField("likeButton");
                        Field field3 = LikeView.class.getDeclaredField("socialSentenceView");

                        field.setAccessible(true);
                        field3.setAccessible(true);

                        LikeButton likeButton = (LikeButton) field.get(likeView);
                        TextView view = (TextView) field3.get(likeView);

                        Field field2 = LikeButton.class.getDeclaredField("isLiked");
                        field2.setAccessible(true);
                        Boolean b = (Boolean) field2.get(likeButton);

                        if (checkFacebook) {
                            java.lang.reflect.Method method = likeView.getClass().getDeclaredMethod("toggleLike");
                            method.setAccessible(true);
                            method.invoke(likeView);
                        } else {
                            message(PrincipalAtividade.this, R.string.erro_voce_ja_curtiu);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    salvarPref("checkFacebook");
                    imageFacebook.setVisibility(View.VISIBLE);
                    checkFacebook = false;
                }
            });

            LinearLayout layoutGoogleMais = (LinearLayout) view.findViewById(R.id.layoutGoogleMais);
            layoutGoogleMais.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        // Tries the native app activity first and falls back to the web page when
                        // that activity is not installed.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setClassName("com.google.android.apps.plus", "com.google.android.apps.plus.phone.UrlGatewayActivity");
                        intent.putExtra("customAppUri", "000000000000000000000");
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://plus.google.com/u/0/b/000000000000000000001/communities/000000000000000000000"));
                        startActivity(intent);
                    }

                    salvarPref("checkGoogleMais");
                    imageGoogleMais.setVisibility(View.VISIBLE);
                    checkGoogleMais = false;
                }
            });

            LinearLayout layoutYoutube = (LinearLayout) view.findViewById(R.id.layoutYoutube);
            layoutYoutube.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/channel/UCexampleChannelId000000"));
                    startActivity(intent);
                    salvarPref("checkYoutube");
                    imageYoutube.setVisibility(View.VISIBLE);
                    checkYoutube = false;
                }
            });


            // The app is requested by package name; any failure falls back to the plain web link.
            LinearLayout layoutInsta = (LinearLayout) view.findViewById(R.id.layoutInstagram);
            layoutInsta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/_u/exampleapp"));
                        intent.setPackage("com.instagram.android");
                        startActivity(intent);
                    } catch (Exception e) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://instagram.com/exampleapp"));
                        startActivity(intent);
                    }


                    salvarPref("checkInstagram");
                    imageInsta.setVisibility(View.VISIBLE);
                    checkInsta = false;
                }
            });

            // The app URI scheme is tried first; any failure falls back to the web page.
            LinearLayout layoutTwitter = (LinearLayout) view.findViewById(R.id.layoutTwitter);
            layoutTwitter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name=exampleapp"));
                        startActivity(intent);
                    } catch (Exception e) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/exampleapp")));
                    }

                    salvarPref("checkTwitter");
                    imageTwitter.setVisibility(View.VISIBLE);
                    checkTwitter = false;
                }
            });


            // This link only opens the store page; it stores no preference.
            TextView textNunca = (TextView) view.findViewById(R.id.textNunca);
            textNunca.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.url_googleplay)));
                    startActivity(intent);
                }
            });

            // "Not now" asks a second question: yes hides the dialog for today only, no stores the
            // permanent key as false.
            TextView textAgoraNao = (TextView) view.findViewById(R.id.textAgoraNao);
            textAgoraNao.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(PrincipalAtividade.this);
                    builder.setMessage(R.string.lembrar_depois).setPositiveButton(R.string.sim,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog2, int id) {
                                    salvarPref("mostrarFaLanvato" + Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(R.string.nao,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog2, int id) {
                                    salvarPref("mostrarFaLanvato");
                                    dialog.dismiss();
                                }
                            });

                    builder.create().show();
                }
            });

            dialog.show();

        } else {
            AlertDialog.Builder concluir = new AlertDialog.Builder(this);
            concluir.setMessage(getString(R.string.deseja_avaliar));

            // Both buttons store the permanent key as false, so this prompt is shown once. The
            // positive one also marks every tip viewed and refreshes the cards.
            concluir.setPositiveButton(getString(R.string.avaliar_agora), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    Tutorial.visualizarTodos(PrincipalAtividade.this);
                    preencherCards(false, false);
                    salvarPref("mostrarFaLanvato");
                }
            });

            concluir.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    salvarPref("mostrarFaLanvato");
                }
            });

            Dialog d = concluir.create();
            d.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface arg0) {

                }
            });
            d.show();
        }
    }

    /**
     * Wires the five buttons of the vertical floating menu. Every button passes cartao false, so
     * even the card button opens its form directly, without the subscriber and no-card checks of
     * carregarActivity.
     */
    private void preencherMenuAdd() {
        FloatingActionButton item1 = (FloatingActionButton) findViewById(R.id.nova_conta);
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(CapitalAtividade.class, false);
            }
        });

        FloatingActionButton item2 = (FloatingActionButton) findViewById(R.id.nova_receita);
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(ReceitaAtividade.class, false);
            }
        });

        FloatingActionButton item3 = (FloatingActionButton) findViewById(R.id.nova_despesa);
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(DespesaAtividade.class, false);
            }
        });

        final FloatingActionButton item4 = (FloatingActionButton) findViewById(R.id.nova_despesa_cartao);
        item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(DespesaCartaoAtividade.class, false);
            }
        });

        FloatingActionButton item5 = (FloatingActionButton) findViewById(R.id.nova_transferencia);
        item5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(TransferenciaAtividade.class, false);
            }
        });

        // The card button follows MOSTRAR_CARTAO_CREDITO, matching the card row of the overview
        // card.
        if (MOSTRAR_CARTAO_CREDITO) {
            item4.setVisibility(View.VISIBLE);
        } else {
            item4.setVisibility(View.GONE);
        }
    }

    /**
     * Same five actions for the horizontal menu, whose button ids end in "_horizontal".
     */
    private void preencherMenuAddHorizontal() {
        FloatingActionButton item1 = (FloatingActionButton) findViewById(R.id.nova_conta_horizontal);
        item1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(CapitalAtividade.class, false);
            }
        });

        FloatingActionButton item2 = (FloatingActionButton) findViewById(R.id.nova_receita_horizontal);
        item2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(ReceitaAtividade.class, false);
            }
        });

        FloatingActionButton item3 = (FloatingActionButton) findViewById(R.id.nova_despesa_horizontal);
        item3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(DespesaAtividade.class, false);
            }
        });

        final FloatingActionButton item4 = (FloatingActionButton) findViewById(R.id.nova_despesa_cartao_horizontal);
        item4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(DespesaCartaoAtividade.class, false);
            }
        });

        FloatingActionButton item5 = (FloatingActionButton) findViewById(R.id.nova_transferencia_horizontal);
        item5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                carregarActivity(TransferenciaAtividade.class, false);
            }
        });

        if (MOSTRAR_CARTAO_CREDITO) {
            item4.setVisibility(View.VISIBLE);
        } else {
            item4.setVisibility(View.GONE);
        }

    }

    /**
     * Shows the dashboard tutorial, which uses "mostrarTutorialCards" as its preference key and
     * ListaCapitalAtividade as its target screen.
     */
    private void showTutorial() {
        DialogTutorial.mostrarDialog(this, getString(R.string.dashboad_tutorial), R.drawable.ic_dashboard_white_48dp, ListaCapitalAtividade.class, "mostrarTutorialCards", true);
    }


    /**
     * Claims the reward for completing the checklist with a GET carrying the user id, behind a
     * cancelable progress dialog.
     */
    public void enviar500Lanvato(final ImageView image500Lanvato) {
        pd = ProgressDialog.show(this, null, getString(R.string.aguarde), true, true);

        String url = String.format("http://app.example/api/Account/FanClub?usuarioid=%s", ID_USUARIO);

        MyStringRequest getRequest = new MyStringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Any successful reply marks the reward claimed and the rating prompt
                        // done, shows the tick and a success message. Failures only dismiss the
                        // dialog through erroListener.
                        salvarPref("check500Mobills");
                        salvarPref("mostrarFaLanvato");
                        image500Lanvato.setVisibility(View.VISIBLE);

                        if (pd != null) {
                            pd.dismiss();
                        }

                        message(PrincipalAtividade.this, R.string.sucesso_500_lanvato);

                        check500Lanvato = false;
                    }
                }, erroListener) {

        };

        getRequest.setRetryPolicy(myDefaultRetryPolicy);
        mRequestQueue.add(getRequest);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Declared native; both are bound to the library loaded in the static block at class load.
     */
    public native String stringFromJNI();
    public native String unimplementedStringFromJNI();







    /**
     * Metodo para carregar uma determinada activity
     *
     * @param activity
     */
    public void carregarActivity(Class<?> activity, boolean cartao) {

        // Set before collapsing, so the collapse listener keeps the overlay visible while the next
        // screen opens.
        this.clickButton = true;

        if (floatingActionsMenu != null)
            floatingActionsMenu.collapse();

        if (floatingActionsMenuHorizontal != null)
            floatingActionsMenuHorizontal.collapse();

        // With cartao true, subscribers without any card go to card registration first and those
        // with cards go to the card expense form; non-subscribers get the purchase dialog, index
        // 0. The activity argument is ignored then.
        if (cartao) {

            if (AssinaturaUtils.ASSINANTE) {

                if (CartaoCreditoDAO.getInstancia(this).getLista().isEmpty())
                    startActivity(new Intent(this, CadastrarCartaoAtividade.class));
                else
                    startActivity(new Intent(this, DespesaCartaoAtividade.class));

            } else {
                DialogCompra.showPremium(this, 0);
            }

        } else
            startActivity(new Intent(this, activity));
    }

    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform's status bar height resource; when it cannot be found the result
        // stays 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Support dialog that builds an e-mail from the chosen category, subject and message;
     * subscribers get the premium title and address.
     */
    private void enviarEmail() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        if (AssinaturaUtils.ASSINANTE)
            builder.setTitle(R.string.suporte_premium);
        else
            builder.setTitle(R.string.suporte);

        View v = inflater.inflate(R.layout.dialog_suporte, null);
        final Spinner categoria = (Spinner) v.findViewById(R.id.categoria);
        final TextView assunto = (TextView) v.findViewById(R.id.assunto);
        final TextView text = (TextView) v.findViewById(R.id.text);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.categorias_suporte, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categoria.setAdapter(adapter);

        builder.setView(v)
                .setPositiveButton(R.string.enviar, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int id) {

                        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                        emailIntent.setType("plain/text");

                        if (AssinaturaUtils.ASSINANTE)
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"suportepremium@finance.example"});
                        else
                            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"suporte@finance.example"});

                        // Subject format is "<subject> - <category> - <version> - Android", so
                        // support can sort messages without reading them.
                        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, assunto.getText() + " - " + categoria.getSelectedItem() + " - " + getString(R.string.version_number) + " - Android");
                        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text.getText());
                        startActivity(Intent.createChooser(emailIntent, "Sending email..."));

                    }
                }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create().show();
    }

    /**
     * Loads the avatar in the background and crops it into a circle, showing a circular
     * placeholder in the border view first.
     */
    public class CarregarImagePerfil extends AsyncTask<Void, Void, Void> {

        String url = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the main thread, so reading the stored image path and setting
            // the placeholder are safe here.
            url = pref.getString("imagePerfil", null);

            Bitmap bMap = GraphicsUtil.decodeSampledBitmapFromResource(PrincipalAtividade.this.getResources(),
                    R.drawable.back_branco, 200, 200);

            if (imageBorder != null)
                imageBorder.setImageBitmap(GraphicsUtil.getCircleBitmap(bMap));
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {

                if (url != null) {

                    // Decoded with a target near 100x100, so large photos are not fully loaded
                    // into memory.
                    Bitmap srcBmp = GraphicsUtil.decodeSampledBitmapFromResource(url, 100, 100);

                    if (srcBmp != null) {
                        // Crops the centre square of the image before making it round
                        if (srcBmp.getWidth() >= srcBmp.getHeight()) {

                            // Landscape example: a 120x80 image is cut at x = 60 - 40 = 20, giving
                            // an 80x80 square from the centre.
                            bitmap = Bitmap.createBitmap(
                                    srcBmp,
                                    srcBmp.getWidth() / 2 - srcBmp.getHeight() / 2,
                                    0,
                                    srcBmp.getHeight(),
                                    srcBmp.getHeight());

                        } else {

                            // Portrait example: an 80x120 image is cut at y = 60 - 40 = 20, giving
                            // an 80x80 square from the centre.
                            bitmap = Bitmap.createBitmap(
                                    srcBmp,
                                    0,
                                    srcBmp.getHeight() / 2 - srcBmp.getWidth() / 2,
                                    srcBmp.getWidth(),
                                    srcBmp.getWidth());
                        }

                        bitmap = GraphicsUtil.getCircleBitmap(bitmap);
                    } else {
                        // An unreadable file or no stored path falls back to the default user
                        // icon, also made circular.
                        bitmap = GraphicsUtil.getCircleBitmap(GraphicsUtil.decodeSampledBitmapFromResource(PrincipalAtividade.this.getResources(),
                                R.drawable.icon_usuario, 200, 200));
                    }
                } else {
                    bitmap = GraphicsUtil.getCircleBitmap(GraphicsUtil.decodeSampledBitmapFromResource(PrincipalAtividade.this.getResources(),
                            R.drawable.icon_usuario, 200, 200));
                }
            } catch (Exception e) {
            }

            return null;
        }

        /**
         * The bitmap field is set on the background thread and applied here on the main thread. If
         * decoding threw, it still holds the previous value.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            imagePerfil.setVisibility(View.VISIBLE);
            imagePerfil.setImageBitmap(bitmap);
        }
    }

    /**
     * For language index 0, fetches the server time and restyles the toolbar on three fixed
     * promotional days.
     */
    public void verificarBlackFriday()
    {
        if(IdiomaUtils.getIdioma() == 0) {
            MyJsonObjectRequest getRequest = new MyJsonObjectRequest(Request.Method.GET, "http://app.finance.example/api/SincronizacaoRest/DataServidor",
                    null, new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {

                    try {
                        // The server time has no zone in its pattern, so it is parsed in the
                        // device's default zone.
                        Date dataServidor = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse((response.getString("dataServidor")));

                        // Server time shifted back by three hours
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTime(dataServidor);
                        calendar.add(Calendar.HOUR, -3);

                        DateFormat dfDay = new SimpleDateFormat("yyyy-MM-dd");

                        String data = dfDay.format(calendar.getTime());

                        // Only the day part is compared, after the three-hour shift, against three
                        // fixed promotional days.
                        if (data.contains("2015-11-25") || data.contains("2015-11-26") || data.contains("2015-11-27")) {
                            toolbar.setBackgroundColor(getResources().getColor(R.color.preto));
                            toolbar.setTitle("Seja Premium");
                            toolbar.setSubtitle("Black friday :)");

                            // API level 21 and above also turns the status bar black.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                Window window = getWindow();
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                                window.setStatusBarColor(getResources().getColor(R.color.preto));
                            }

                            // Every TextView child of the toolbar, including the title, opens the
                            // card purchase screen when tapped.
                            for (int i = 0; i < toolbar.getChildCount(); i++) {
                                View v = toolbar.getChildAt(i);

                                if (v != null && v instanceof TextView) {
                                    final TextView t = (TextView) v;
                                    t.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            startActivity(new Intent(PrincipalAtividade.this, CompraCartaoAtividade.class));
                                        }
                                    });
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, erroListener);

            mRequestQueue.add(getRequest);
        }
    }

    /**
     * Computes every card's data on a background thread and applies it in onPostExecute. Several
     * results are written into activity fields (numTutorial, listAlerta, orcamento, categorias,
     * favourites) that the card fill methods read, so they must run only after doInBackground.
     */
    private class PreencherCards extends AsyncTask<Void, Void, Void> {

        int mes, ano;
        boolean mostrarTutorial;
        List<CartaoCredito> listCartoes;

        BigDecimal valorReceitas;
        BigDecimal valorDespesas;
        BigDecimal valorContas;

        String sValorReceitas;
        String sValorDespesas;
        String sValorContas;
        String sValorCartao;

        /**
         * primeiraVez inflates every card again; sincronizar lets onPostExecute start an automatic
         * sync and register the completion receiver.
         */
        boolean primeiraVez;
        boolean sincronizar;

        public PreencherCards(boolean primeiraVez, boolean sincronizar) {
            this.primeiraVez = primeiraVez;
            this.sincronizar = sincronizar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The loading text shows only on a first fill; refreshes keep the current content
            // visible.
            if (primeiraVez) {
                progress.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Month and year are read once so every total in this run refers to the same month,
            // even across midnight.
            Calendar calendar = Calendar.getInstance();
            mes = calendar.get(Calendar.MONTH);
            ano = calendar.get(Calendar.YEAR);

            double valor;

            // Sum of the accounts for the home screen, formatted with the currency prefix for the
            // overview card.
            valorContas = capitalDAO.getSomaTelasInicial();
            sValorContas = MOEDA + " " + StringUtils.formatNumero(valorContas);

            // Tips still pending; written here and read in onPostExecute to decide on the tutorial
            // card.
            numTutorial = Tutorial.getNumeroPendentes(PrincipalAtividade.this);

            // With somaTela 1, income adds receitaFixaDAO.getSaldoTotal (given the ids from
            // getIdsReceitasFixas) to receitaDAO.getSaldoTotal, for example 500 + 1200 = 1700;
            // otherwise only receitaDAO.getSaldoTotal(mes, ano, 0) is used.
            if (BaseAtividade.somaTela == 1) {
                List<String> idsExistentes = receitaDAO.getIdsReceitasFixas(mes, ano);
                valorReceitas = new BigDecimal(
                        receitaFixaDAO.getSaldoTotal(mes, ano, idsExistentes).doubleValue() + receitaDAO.getSaldoTotal(mes, ano).doubleValue());
                sValorReceitas = MOEDA + " " + StringUtils.formatNumero(valorReceitas);
            } else {

                valor = receitaDAO.getSaldoTotal(mes, ano, 0).doubleValue();

                valorReceitas = new BigDecimal(valor);
                sValorReceitas = MOEDA + " " + StringUtils.formatNumero(valorReceitas);
            }

            // Expenses follow the same rule with the fixed-expense and expense DAOs.
            if (BaseAtividade.somaTela == 1) {
                List<String> idsExistentes = despesaDAO.getIdsDespesasFixas(mes, ano);
                valor = despesaFixaDAO.getSaldoTotal(mes, ano, idsExistentes).doubleValue()
                        + despesaDAO.getSaldoTotal(mes, ano).doubleValue();

                valorDespesas = new BigDecimal(valor);
                sValorDespesas = MOEDA + " " + StringUtils.formatNumero(valor);
            } else {
                valor = despesaDAO.getSaldoTotal(mes, ano, 0).doubleValue();
                valorDespesas = new BigDecimal(valor);
                sValorDespesas = MOEDA + " " + StringUtils.formatNumero(valor);
            }

            // Card total is the sum of open bills from getTotalFaturasAbertas.
            sValorCartao = MOEDA + " " + StringUtils.formatNumero(despesaCartaoDAO.getTotalFaturasAbertas());


            // The pending list is built only when the card is enabled; otherwise listAlerta keeps
            // its previous value and the card stays hidden.
            if (CARD_PENDENCIAS) {
                atualizaNumRegistrosParaSincronizar();

                listAlerta = new ArrayList<AlertaItem>();

                List<String> idExistentes = despesaDAO.getIdsDespesasFixas(mes, ano);

                int itemDespesa = despesaDAO.getNumPendentesAlerta(mes, ano);
                int itemDespesaFixa = despesaFixaDAO.getNumPendentesAlerta(mes, ano, idExistentes);

                // Alert id 1 covers pending expenses and pending fixed expenses as separate rows;
                // id 1 rows open the pending-items screen when tapped.
                if (itemDespesa != 0) {
                    AlertaItem alertaItem = new AlertaItem();
                    alertaItem.setId(1);
                    alertaItem.setDescricao(itemDespesa + " " + getString(R.string.numero_despesas_pendentes));
                    double value = despesaDAO.getSaldoTotalAnterior(mes, ano, 1).doubleValue();
                    alertaItem.setValor(new BigDecimal(value));
                    listAlerta.add(alertaItem);
                }

                if (itemDespesaFixa != 0) {
                    AlertaItem alertaItem = new AlertaItem();
                    alertaItem.setId(1);
                    alertaItem.setDescricao(itemDespesaFixa + " " + getString(R.string.numero_despesas_pendentes_fixas));
                    double value = despesaFixaDAO.getSaldoTotal(mes, ano, idExistentes).doubleValue();
                    alertaItem.setValor(new BigDecimal(value));
                    listAlerta.add(alertaItem);
                }

                idExistentes = receitaDAO.getIdsReceitasFixas(mes, ano);

                int itemReceitaFixa = receitaFixaDAO.getNumPendentesAlerta(mes, ano, idExistentes);
                int itemReceita = receitaDAO.getNumPendentesAlerta(mes, ano);

                // Regular and fixed pending incomes are merged into one id 2 row, counts and
                // amounts added.
                if (itemReceita != 0 || itemReceitaFixa != 0) {
                    AlertaItem alertaItem = new AlertaItem();
                    alertaItem.setId(2);
                    alertaItem.setDescricao((itemReceita + itemReceitaFixa) + " " + getString(R.string.numero_receitas_pendentes));
                    double value = receitaDAO.getSaldoTotalAnterior(mes, ano, 1).doubleValue()
                            + receitaFixaDAO.getSaldoTotal(mes, ano, idExistentes).doubleValue();
                    alertaItem.setValor(new BigDecimal(value));
                    listAlerta.add(alertaItem);
                }

                // Id 3 is the "records to sync" row, added only for a logged-in user with
                // something to upload; its click does nothing.
                if(ID_USUARIO != null) {

                    if(totalRegistros != 0) {
                        AlertaItem itemSync = new AlertaItem();
                        itemSync.setDescricao(totalRegistros + " " + getString(R.string.registros_sync));
                        itemSync.setIcon(R.drawable.ic_sync_grey600_24dp);
                        itemSync.setQuantidade(totalRegistros);
                        itemSync.setValor(new BigDecimal(0));
                        itemSync.setId(3);
                        listAlerta.add(itemSync);
                    }
                }

                // Id 4 reports SMS messages still to be imported this month.
                int countSmsPendente = DespesaSMSDAOImpl.getInstance(PrincipalAtividade.this).getNumPendenteSms(mes, ano);

                if (countSmsPendente != 0) {
                    AlertaItem alertaItem = new AlertaItem();
                    alertaItem.setDescricao(countSmsPendente + " " + getString(R.string.num_sms_integrar));
                    alertaItem.setIcon(R.drawable.ic_action_sms);
                    alertaItem.setQuantidade(countSmsPendente);
                    alertaItem.setValor(new BigDecimal(0));
                    alertaItem.setId(4);
                    listAlerta.add(alertaItem);
                }

                calendar = Calendar.getInstance();

                // This local list of cards for the current day of month hides the listCartoes
                // field, which is only filled further down.
                List<CartaoCredito> listCartoes = cartaoCreditoDAO.getLista(calendar.get(Calendar.DAY_OF_MONTH));

                for (CartaoCredito cartaoCredito : listCartoes) {
                    // Id 6 is added for each card whose bill status is 2; its quantity holds the
                    // card id used when the row is clicked.
                    if (FaturaDAO.getInstancia(PrincipalAtividade.this).faturaFoiPaga(
                            cartaoCredito, calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR)) == 2) {
                        AlertaItem alertaItem = new AlertaItem();
                        alertaItem.setDescricao(getString(R.string.pagar_cartao) + " " + cartaoCredito.getNome());
                        alertaItem.setIcon(R.drawable.ic_action_creditcard);
                        alertaItem.setQuantidade(cartaoCredito.getId());
                        alertaItem.setId(6);
                        listAlerta.add(alertaItem);
                    }
                }
            }

            // Only the month's total budget is loaded; a null valorTotal inside it later means no
            // budget is set.
            if (CARD_ORCAMENTO) {
                orcamento = orcamentoDAO.getOrcamentoTotal(mes, ano);
            }

            if (CARD_GRAFICO_PIE) {
                categorias = DespesaDAOImpl.getInstancia(PrincipalAtividade.this).getDespesasPorTipoCrescente(mes, ano, TODOS, TODOS);
                categoriasFormatada = new ArrayList<>();

                // Keeps the first three categories and sums the rest into one "outros" item
                double valorOutros = 0;
                for (int j = 0; j < categorias.size(); j++) {
                    if (j > 2) {
                        valorOutros = valorOutros + categorias.get(j).getValor().doubleValue();
                    } else
                        categoriasFormatada.add(categorias.get(j));

                    // Example [50, 30, 10, 6, 4] gives categoriasFormatada [50, 30, 10, outros
                    // 10]; with three or fewer categories no "outros" entry is added.
                    if (j > 2 && j + 1 == categorias.size()) {
                        ItemExtrato item = new ItemExtrato();
                        item.setNome(getString(R.string.outros));
                        item.setValor(new BigDecimal(valorOutros));
                        item.setColor(CoresUtils.getColorResource(17, PrincipalAtividade.this));
                        categoriasFormatada.add(item);
                    }
                }
            }

            // Favourites are reloaded only while the card is enabled; otherwise favoritasList
            // keeps its previous value.
            if (CARD_FAVORITAS) {
                favoritasList = despesaDAO.getFavoritas();
                favoritasReceitaList = receitaDAO.getFavoritas();
            }

            // The field stays null when this card is disabled; onPostExecute checks
            // CARD_LISTA_CARTAO before calling isEmpty on it.
            if (CARD_LISTA_CARTAO) {
                listCartoes = CartaoCreditoDAO.getInstancia(PrincipalAtividade.this).getLista();
            }

            // The tutorial flag matters only when a sync may follow, and a pending tutorial
            // suppresses the automatic sync.
            if (sincronizar)
                mostrarTutorial = (pref.getBoolean("mostrarTutorialCards", true));

            return null;
        }


        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The news dialog is shown only after the cards tutorial is done; otherwise its key is
            // stored as false right away and it is never shown.
            aviso23112015 = pref.getBoolean("aviso23112015", true);

            final boolean tutorial = pref.getBoolean("mostrarTutorialCards", true);

            if (aviso23112015 && !tutorial)
                mostrarDialogNovidades("aviso23112015");
            else
                salvarPref("aviso23112015");

            // Each card is either filled, with primeiraVez controlling inflation, or hidden if it
            // already exists. The order of these calls is the order the cards are added to the
            // layout.
            if (CARD_ATUALIZACAO)
                preencherCardAtualizacao(primeiraVez);
            else{
                if (cardNovaVersao != null)
                    cardNovaVersao.setVisibility(View.GONE);
            }

            // The account total colour is green for zero or more and red for negative.
            preencherCardVisaoGeral(sValorContas, sValorReceitas,
                    sValorCartao, sValorDespesas, valorContas.doubleValue() >= 0,
                    primeiraVez, valorContas);


            if (CARD_PENDENCIAS)
                preencherCardPendencias(mes, ano, primeiraVez);
            else{
                if (cardPendencia != null)
                    cardPendencia.setVisibility(View.GONE);
            }

            // Tutorial progress is shown only for language index 0 and while tips remain.
            if (numTutorial > 0 && IdiomaUtils.getIdioma() == 0) {
                preencherCardTutorial(primeiraVez);
            } else {
                if (cardTutorial != null)
                cardTutorial.setVisibility(View.GONE);
            }

            if (CARD_GRAFICO_PIE)
                preencherCardGraficoPie(primeiraVez);
            else{
                if (cardGraficoPie != null)
                    cardGraficoPie.setVisibility(View.GONE);
            }

            if (CARD_ORCAMENTO)
                preencherCardOrcamento(orcamento, primeiraVez);
            else{
                if (cardOrcamento != null)
                    cardOrcamento.setVisibility(View.GONE);
            }

            // The bar, line, card-list and favourites cards require AssinaturaUtils.ASSINANTE, so
            // they disappear as soon as a subscription ends.
            if (CARD_GRAFICO_BARRA && AssinaturaUtils.ASSINANTE)
                preencherCardGraficoBarra(valorDespesas, valorReceitas, primeiraVez);
            else{
                if (cardBarMes != null)
                    cardBarMes.setVisibility(View.GONE);
            }

            if (CARD_GRAFICO_LINHA && AssinaturaUtils.ASSINANTE)
                preencherCardGraficoLinha(primeiraVez);
            else{
                if (cardGraficoLinha != null)
                    cardGraficoLinha.setVisibility(View.GONE);
            }

            // The && order matters: listCartoes is null when CARD_LISTA_CARTAO is false, and the
            // earlier operand keeps isEmpty from being called on it.
            if (CARD_LISTA_CARTAO && !listCartoes.isEmpty() && AssinaturaUtils.ASSINANTE)
                preencherCardCartoes(listCartoes, primeiraVez);
            else{
                if (cardCartoes != null)
                    cardCartoes.setVisibility(View.GONE);
            }

            // favoritasList is null when favourites were never loaded, so that check comes first.
            // Each favourites card is then shown or hidden on its own.
            if (favoritasList != null && CARD_FAVORITAS && (
                    !favoritasList.isEmpty() || !favoritasReceitaList.isEmpty()) && AssinaturaUtils.ASSINANTE) {

                if (!favoritasList.isEmpty())
                    preencherCardDespesasFavoritas(favoritasList, primeiraVez);
                else{
                    if (cardSugestaoDespesa != null)
                        cardSugestaoDespesa.setVisibility(View.GONE);
                }

                if (!favoritasReceitaList.isEmpty())
                    preencherCardReceitasFavoritas(favoritasReceitaList, primeiraVez);
                else{
                    if (cardSugestaoReceita != null)
                        cardSugestaoReceita.setVisibility(View.GONE);
                }

            } else {
                if (cardSugestaoDespesa != null)
                    cardSugestaoDespesa.setVisibility(View.GONE);

                if (cardSugestaoReceita != null)
                    cardSugestaoReceita.setVisibility(View.GONE);
            }

            // The layout variant's tag decides below whether padding, the automatic sync and
            // receiver registration happen.
            final String tag = (String) viewTag.getTag();

            if (!tag.equals("land")) {

                // On a first fill, padding views are added at the end: one for the single portrait
                // list, one per column for the two-column variant.
                if (primeiraVez) {
                    if (tag.equals("portrait")) {
                        View paddingBottom = inflater.inflate(R.layout.padding_actionbutton, null);
                        layoutPrincipal.addView(paddingBottom);
                    } else {
                        // each column needs its own padding view: a view can only have one parent
                        View paddingBottom = inflater.inflate(R.layout.padding_actionbutton, null);
                        layoutColumn1.addView(paddingBottom);
                        View paddingBottomColumn2 = inflater.inflate(R.layout.padding_actionbutton, null);
                        layoutColumn2.addView(paddingBottomColumn2);
                    }
                }

                // The content becomes visible here for the first time, since onCreate hid it, and
                // fades in on a first fill.
                progress.setVisibility(View.GONE);
                layoutPrincipal.setVisibility(View.VISIBLE);

                if (primeiraVez) {
                    Animation anim = AnimationUtils.loadAnimation(PrincipalAtividade.this, R.anim.fade_in_fast);
                    layoutPrincipal.startAnimation(anim);
                }

                // An automatic sync needs the tutorial done and either pending records with
                // automatic sync enabled or no previous update at all (a first sync).
                if (sincronizar) {

                    atualizaNumRegistrosParaSincronizar();

                    if (!mostrarTutorial && ((totalRegistros > 0 && SINCRONIZACAO_AUTOMATICA) || DATA_ULTIMA_ATUALIZACAO == null)) {
                        sincronizarDados();
                    }

                    // The receiver is registered again here after onPause has removed it, so sync
                    // completion reaches this screen.
                    if (!isReceiverRegistered) {
                        registerReceiver(connectionReceiver, new IntentFilter("br.com.delxmobile.PrincipalAtividade"));
                        isReceiverRegistered = true;
                    }

                }

                // Starts the wearable sync helper with the application context; any failure is
                // ignored.
                try {
                    SincronizarWear sync = new SincronizarWear();
                    sync.initComponents(getApplicationContext());
                } catch (Exception e) { }

            } else {
                // The "land" variant only shows the content, with no padding, automatic sync or
                // receiver registration.
                progress.setVisibility(View.GONE);
                layoutPrincipal.setVisibility(View.VISIBLE);
            }
        }

    }









    /**
     * Generates the day's notifications once per day and refreshes the unread badge on every run.
     */
    private class PreencherNotificacoes extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            try {
                Calendar calendar = Calendar.getInstance();

                int countSmsPendente = 0;
                int mes = calendar.get(Calendar.MONTH);
                int ano = calendar.get(Calendar.YEAR);

                // The key is "gerarNotificacoes" plus today's day string, and it is stored as
                // false before generating, so a crash halfway does not repeat the day's
                // notifications.
                gerarNotificacoes = pref.getBoolean("gerarNotificacoes"
                        + DateUtils.getStringDiaAtual(), true);
                if (gerarNotificacoes) {
                    salvarPref("gerarNotificacoes"
                            + DateUtils.getStringDiaAtual());

                    // One notification per expense and per income pending today, each holding the
                    // record id as its parameter.
                    List<Despesa> despesasPendentes = despesaDAO.getListaPendentesHoje();
                    if (despesasPendentes != null && despesasPendentes.size() > 0) {
                        for (Despesa despesa : despesasPendentes) {
                            Notificacao notificacao = new Notificacao();
                            notificacao.setIcon(Notificacao.ICON_PENDENTE);
                            notificacao.setData(new Date());
                            notificacao.setParam(String.valueOf(despesa.getId()));
                            notificacao.setLida(Notificacao.NAO_LIDA);
                            String subTitulo = String.format(getString(R.string.despesa_pendente_template),
                                    despesa.getDescricao(),
                                    despesa.getTipoDespesa().getTipoDespesa(),
                                    StringUtils.formatNumero(despesa.getValor()));
                            notificacao.setSubTitulo(subTitulo);
                            notificacao.setTipo(Notificacao.TIPO_DESPESA_PENDENTE);
                            notificacao.setTitulo(getString(R.string.despesa_pendente));

                            notificacaoDAO.adicionar(notificacao);
                        }
                    }

                    List<Receita> receitasPendentes = receitaDAO.getListaPendentesHoje();
                    if (receitasPendentes != null && receitasPendentes.size() > 0) {
                        for (Receita receita : receitasPendentes) {
                            Notificacao notificacao = new Notificacao();
                            notificacao.setIcon(Notificacao.ICON_PENDENTE);
                            notificacao.setData(new Date());
                            notificacao.setParam(String.valueOf(receita.getId()));
                            notificacao.setLida(Notificacao.NAO_LIDA);
                            String subTitulo = String.format(getString(R.string.receita_pendente_template),
                                    receita.getDescricao(),
                                    receita.getTipoReceita().getNome(),
                                    StringUtils.formatNumero(receita.getValor()));
                            notificacao.setSubTitulo(subTitulo);
                            notificacao.setTipo(Notificacao.TIPO_RECEITA_PENDENTE);
                            notificacao.setTitulo(getString(R.string.receita_pendente));

                            notificacaoDAO.adicionar(notificacao);
                        }
                    }

                    // One "pay card" notification for each card whose bill status for this month
                    // is 2, as on the pending card.
                    List<CartaoCredito> list = cartaoCreditoDAO.getLista(calendar.get(Calendar.DAY_OF_MONTH));
                    for (CartaoCredito cartaoCredito : list) {
                        int statusFatura = FaturaDAO.getInstancia(PrincipalAtividade.this)
                                .faturaFoiPaga(cartaoCredito, calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
                        if (statusFatura == 2) {
                            Notificacao notificacao = new Notificacao();
                            notificacao.setIcon(Notificacao.ICON_PAGAR_CARTAO);
                            notificacao.setData(new Date());
                            notificacao.setParam(String.valueOf(cartaoCredito.getId()));
                            notificacao.setLida(Notificacao.NAO_LIDA);
                            String subTitulo = String.format(getString(R.string.pagar_cartao_template), cartaoCredito.getNome());
                            notificacao.setSubTitulo(subTitulo);
                            notificacao.setTipo(Notificacao.TIPO_PAGAR_CARTAO);
                            notificacao.setTitulo(getString(R.string.pagar_cartao));

                            notificacaoDAO.adicionar(notificacao);
                        }
                    }

                    // A single SMS notification gives the count still to import this month.
                    countSmsPendente = DespesaSMSDAOImpl.getInstance(PrincipalAtividade.this).getNumPendenteSms(mes, ano);
                    if (countSmsPendente != 0) {
                        Notificacao notificacao = new Notificacao();
                        notificacao.setIcon(Notificacao.ICON_SMS);
                        notificacao.setData(new Date());
                        notificacao.setLida(Notificacao.NAO_LIDA);
                        String subTitulo = String.format(getString(R.string.sms_pendentes_template), countSmsPendente);
                        notificacao.setSubTitulo(subTitulo);
                        notificacao.setTipo(Notificacao.TIPO_SMS_PENDENTE);
                        notificacao.setTitulo(getString(R.string.importar_sms));

                        notificacaoDAO.adicionar(notificacao);
                    }

                    // On Sundays, grouped summaries of all pending expenses and incomes for the
                    // month are added as well.
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {

                        List<String> idExistentes = despesaDAO.getIdsDespesasFixas(mes, ano);
                        int itemDespesa = despesaDAO.getNumPendentesAlerta(mes, ano);
                        int itemDespesaFixa = despesaFixaDAO.getNumPendentesAlerta(mes, ano, idExistentes);

                        if (itemDespesa != 0 || itemDespesaFixa != 0) {
                            Notificacao notificacao = new Notificacao();
                            notificacao.setIcon(Notificacao.ICON_PENDENTE);
                            notificacao.setData(new Date());
                            notificacao.setLida(Notificacao.NAO_LIDA);
                            double value1 = despesaDAO.getSaldoTotalAnterior(mes, ano, 1).doubleValue();
                            double value2 = despesaFixaDAO.getSaldoTotal(mes, ano, idExistentes).doubleValue();
                            String subTitulo = String.format(getString(R.string.despesas_pendentes_template),
                                    StringUtils.formatNumero(value1 + value2));
                            notificacao.setSubTitulo(subTitulo);
                            notificacao.setTipo(Notificacao.TIPO_DESPESA_AGRUPADAS_PENDENTES);
                            int total = itemDespesa + itemDespesaFixa;
                            notificacao.setTitulo(total + " " + getString(R.string.numero_despesas_pendentes));

                            notificacaoDAO.adicionar(notificacao);
                        }

                        idExistentes = receitaDAO.getIdsReceitasFixas(mes, ano);
                        int itemReceitaFixa = receitaFixaDAO.getNumPendentesAlerta(mes, ano, idExistentes);
                        int itemReceita = receitaDAO.getNumPendentesAlerta(mes, ano);

                        if (itemReceita != 0 || itemReceitaFixa != 0) {
                            Notificacao notificacao = new Notificacao();
                            notificacao.setIcon(Notificacao.ICON_PENDENTE);
                            notificacao.setData(new Date());
                            notificacao.setLida(Notificacao.NAO_LIDA);
                            double value = receitaDAO.getSaldoTotalAnterior(mes, ano, 1).doubleValue()
                                    + receitaFixaDAO.getSaldoTotal(mes, ano, idExistentes).doubleValue();
                            String subTitulo = String.format(getString(R.string.receitas_pendentes_template),
                                    StringUtils.formatNumero(value));
                            notificacao.setSubTitulo(subTitulo);
                            notificacao.setTipo(Notificacao.TIPO_RECEITA_AGRUPADAS_PENDENTES);
                            int total = itemReceita + itemReceitaFixa;
                            notificacao.setTitulo(total + " " + getString(R.string.numero_receitas_pendentes));

                            notificacaoDAO.adicionar(notificacao);
                        }
                    }

                    // On the 1st of the month a planning reminder is added; countSmsPendente is
                    // passed to its text template.
                    if (calendar.get(Calendar.DAY_OF_MONTH) == 1) {
                        Notificacao notificacao = new Notificacao();
                        notificacao.setIcon(Notificacao.ICON_SMS);
                        notificacao.setData(new Date());
                        notificacao.setLida(Notificacao.NAO_LIDA);
                        String subTitulo = String.format(getString(R.string.planejamento_mensal_subtitle), countSmsPendente);
                        notificacao.setSubTitulo(subTitulo);
                        notificacao.setTipo(Notificacao.TIPO_METAS_ORCAMENTOS);
                        notificacao.setTitulo(getString(R.string.planejamento_mensal));

                        notificacaoDAO.adicionar(notificacao);
                    }

                }

                // The unread count is computed on every run, including days when nothing new was
                // generated; exceptions leave nNotificacao at its previous value.
                List<Notificacao> lsNotifNaoLida = notificacaoDAO.getListaNaoLidas();
                nNotificacao = lsNotifNaoLida.size();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            // Runs on the main thread, so the badge can be updated safely here.
            setNotifCount(nNotificacao);
        }

    }


}
