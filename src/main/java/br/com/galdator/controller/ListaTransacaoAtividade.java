/*
 * Shows one month of expenses, incomes or combined account movements in a single list, switching
 * between them through the toolbar spinner index kept in tipo (0 movements, 1 expenses, 2
 * incomes). onCreate obtains the DAOs and preferences in a background task, then wires the views
 * and calls carregarBotoes, carregarMes and preencherLista in that order. Every reload goes
 * through ListTask, which reads the shared filter fields (mes, ano, situacaoParam, capitalParam,
 * tipoParam, listEtiquetasParam, personalizado and the De/Ate dates) in the background and rebinds
 * the tab's adapter on the main thread. The filter dialog, month arrows, grouping items and
 * selection action modes change those fields before starting a reload. Scroll callbacks slide the
 * header, total bar and floating buttons, and a receiver registered between onStart and onStop
 * reloads the list whenever its broadcast arrives.
 */
package br.com.galdator.controller;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleza.adapter.DespesaListAdapter;
import br.com.calleza.adapter.EstatisticaListAdapter;
import br.com.calleza.adapter.ItemExtratoAdapter;
import br.com.calleza.adapter.ReceitaListAdapter;
import br.com.calleza.dao.CartaoCreditoDAO;
import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.calleza.dao.FaturaDAO;
import br.com.calleza.service.MovimentacaoService;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.EtiquetaDAO;
import br.com.brivirix.dao.EtiquetaTransacaoDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.dao.TipoReceitaDAO;
import br.com.brivirix.dao.TransferenciaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.DespesaFixaDAOImpl;
import br.com.brivirix.dao.impl.EtiquetaDAOImpl;
import br.com.brivirix.dao.impl.EtiquetaTransacaoDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaFixaDAOImpl;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.dao.impl.TipoReceitaDAOImpl;
import br.com.brivirix.dao.impl.TransferenciaDAOImpl;
import br.com.brivirix.model.Capital;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaCartao;
import br.com.brivirix.model.Estatistica;
import br.com.brivirix.model.Etiqueta;
import br.com.brivirix.model.EtiquetaTransacao;
import br.com.brivirix.model.ItemExtrato;
import br.com.brivirix.model.Movimentacao;
import br.com.brivirix.model.Receita;
import br.com.brivirix.model.Transferencia;
import br.com.brivirix.utils.AgruparDespesaItemAdapter;
import br.com.brivirix.utils.AssinaturaUtils;
import util.keys.ConnectionChecker;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.DialogCompra;
import br.com.brivirix.utils.DialogTutorial;
import br.com.brivirix.utils.MascaraMonetaria;
import br.com.brivirix.utils.MovimentacaoItemAdapter;
import br.com.brivirix.utils.SincronizacaoUtils;
import br.com.brivirix.utils.StringUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.devspark.appmsg.AppMsg;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "NewApi"})
public class ListaTransacaoAtividade extends BaseAtividadeCompat implements
        ObservableScrollViewCallbacks {

    // Spinner positions and header colour keys; they equal the values tipo takes, so the spinner
    // listener, preencherHeaderColor and ToolbarSpinnerAdapter compare them directly with the
    // selected index.
    public static final int HEADER_MOVIMENTACAO = 0;
    public static final int HEADER_DESPESA = 1;
    public static final int HEADER_RECEITA = 2;
    // Ids passed to onCreateDialog; each one picks which DatePickerDialog is built, which date
    // fields seed it and which listener writes the chosen date back.
    static final int ID_DATEPICKER_DE = 0;
    static final int ID_DATEPICKER_ATE = 1;
    static final int ID_DATEPICKER_EFETIVAR = 2;
    // Expenses last loaded by ListTask. Row positions in the ListView are one higher than indexes
    // here because of the padding header view, so position p reads list.get(p - 1).
    private List<Despesa> list;
    // Incomes last loaded by ListTask, indexed the same way as list: ListView position minus one.
    private List<Receita> listReceita;
    // Value of the "liberado" preference read at startup; liberado(SharedPreferences) also returns
    // true while the day count stays at most 15.
    private boolean liberado;
    private DespesaDAO despesaDAO;
    private DespesaListAdapter despesaListAdapter;
    private ReceitaListAdapter receitaListAdapter;
    private CartaoCreditoDAO cartaoCreditoDAO;
    private ReceitaDAO receitaDAO;
    private SharedPreferences pref;
    private DespesaFixaDAO despesaFixaDAO;
    private DespesaCartaoDAO despesaCartaoDAO;
    private TipoDespesaDAO tipoDespesaDAO;
    private TipoReceitaDAO tipoReceitaDAO;
    private FaturaDAO faturaDAO;
    private CapitalDAO capitalDAO;
    private TransferenciaDAO transferenciaDAO;
    // editarDespesa opens the regular editor only while this is null; AnActionModeParaDespesa sets
    // it back to null when its action mode ends.
    private ActionMode opcoesDeDespesa;
    private MovimentacaoService movimentacaoService;

    // Movements for tipo 0, filled by ListTask from MovimentacaoService for the shown month,
    // account and situation.
    private List<Movimentacao> listMovimentacoes;
    private MovimentacaoItemAdapter movimentacaoItemAdapter;
    // Balance shown in the total bar for tipo 0; ListTask picks the current, forecast or
    // end-of-month query from atual, previsto and finalMes.
    private BigDecimal saldo;
    private String situacaoParam;
    private String capitalParam;
    private String tipoParam;
    // Sort text chosen in the filter dialog. ListTask does not read this field; it uses the
    // ordering string given to its constructor, which comes from ORDENAR or from
    // indexOrdenarFiltro.
    private String ordenar = "";
    // Sum of pending-sync counts computed in ListTask's background step; a positive value with
    // SINCRONIZACAO_AUTOMATICA on makes onPostExecute call sincronizarDados.
    private int totalRegistros;
    // Date field of the most recently opened efetivar dialog; the efetivar date listener writes
    // the picked date into whichever field this points at.
    private EditText data;
    // Current tab: 0 movements, 1 expenses, 2 incomes. It comes from the "tipo" intent extra (0
    // when absent) and from the spinner, and decides which list, adapter, menu, colours and click
    // handling apply.
    private int tipo;

    // Direction of the last month change; atulizarMes reads it only to choose between the left and
    // right slide-in animation of the month label.
    private boolean proximoMes;
    // Exactly one of atual, previsto and finalMes is true after carregarMes or atulizarMes: the
    // shown month is the current one, a later one or an earlier one. ListTask uses them to choose
    // which balance to load for movements.
    private boolean atual;
    private boolean previsto;
    private boolean finalMes;
    private String tag;
    // At most one grouping mode is on at a time; each agruparPor* method sets its own flag and
    // clears the others. The month arrows re-run the active grouping instead of the plain list,
    // and refresh clears all three.
    private boolean agruparTipo;
    private boolean agruparConta;
    private boolean agruparSituacao;
    private boolean mostrarTutorial;
    // Grouped rows from the last agruparPorTipo, agruparPorConta or agruparPorSituacao call; their
    // click handlers index it with position minus one.
    private List<ItemExtrato> listaItem;
    // Lets the first onItemSelected call, which follows the initial setSelection(tipo), pass
    // without reloading; later selections go through the full tab-change path.
    private boolean primeiraSelected;
    // True while a custom De–Ate period replaces the month for expenses. The period checkbox sets
    // it, the month arrows and refresh clear it, and ListTask and the expense adapter read it.
    boolean personalizado = false;

    // Date fields of the open filter dialog; filtrar reassigns them on every call so the De and
    // Ate picker listeners write into the current dialog.
    private EditText dataDe, dataAte;
    // Custom period bounds with a zero-based month as in Calendar. A year of 0 marks an unset
    // bound; ListTask then uses the current date for that end of the range.
    int mesDe;
    int anoDe;
    int diaDe;
    int mesAte;
    int anoAte;
    int diaAte;
    // Date picked in an efetivar dialog. anoEfetivar is set to 0 when the dialog opens, and 0 at
    // confirmation means the transaction keeps its own date.
    private int mesEfetivar;
    private int anoEfetivar;
    private int diaEfetivar;
    // When true and no custom period is active, expenses load through getListaAgrupar instead of
    // getLista. It starts from BaseAtividade.AGRUPAR_DESPESA_FATURA, flips with the agrupar_fatura
    // menu item and is cleared by refresh.
    private boolean agrupar_cartao = false;
    // Today's month and year, captured once in carregarMes; atulizarMes compares the shown mes and
    // ano with them to classify the month.
    private int mesAtual = 0;
    private int anoAtual = 0;
    boolean color;
    private int ano;
    // Options menu kept from onCreateOptionsMenu so the spinner listener can clear it and inflate
    // the menu for the new tab.
    private Menu menu;
    // True when this screen opened with the drawer; the home button then opens the drawer instead
    // of finishing, and tab changes also call setPerfilBackgroud.
    private boolean mMenuClick;
    private ActionBar actionBar;
    private EtiquetaDAO etiquetaDAO;
    private EtiquetaTransacaoDAO etiquetaTransacaoDAO;
    // Tags shown in the tag picker, in picker order; checked positions index into it when the
    // filter button collects the selection.
    List<Etiqueta> listEtiquetas;
    // Marks that the tag list is open, so the filter button reads its checked items instead of
    // applying the filter.
    boolean filtroTag;
    // Marks that a single-choice sub-list (category, situation, account or sort) is open, so the
    // filter button and the back key return to the filter rows instead of applying or closing.
    boolean listFiltroOpen;
    // Tags the lists must match; null or empty means no tag filter. It survives onResume and is
    // set back to null only by refresh or an empty checked-items result.
    private List<Etiqueta> listEtiquetasParam;
    // Shown month, zero-based like Calendar.MONTH and paired with ano; the arrows wrap 11 to 0 and
    // 0 to 11 while moving ano by one.
    private int mes;
    // Clears SincronizacaoUtils.SINCRONIZANDO and reloads when the broadcast registered in onStart
    // arrives, so sincronizarDados can start another run afterwards.
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SincronizacaoUtils.SINCRONIZANDO = false;
            preencherLista();
        }
    };
    // Keeps registerReceiver and unregisterReceiver paired across onStart and onStop so neither
    // runs twice.
    private boolean isReceiverRegistered;
    // Index into R.array.orderby chosen in the filter dialog, or -1 when none was chosen; when
    // set, applying the filter reloads with Despesa.elegeOrderBy of this index.
    int indexOrdenarFiltro = -1;

    @InjectView(R.id.valorTotal)
    TextView valorTotal;
    // @Optional lets injection succeed when the inflated layout has no such view; listMenu and
    // drawer then stay null, which onKeyDown checks before using drawer.
    @InjectView(R.id.listMenu)
    @Optional
    ListView listMenu;
    @InjectView(R.id.imageView1)
    ImageView mesAnterior;
    @InjectView(R.id.imageView2)
    ImageView mesSeguinte;
    @InjectView(R.id.tag)
    View viewTag;
    @InjectView(R.id.mesNome)
    TextView mesNome;
    @InjectView(R.id.progress)
    TextView progress;
    @InjectView(R.id.semDados)
    TextView semDados;
    @InjectView(R.id.drawer)
    @Optional
    DrawerLayout drawer;
    @InjectView(R.id.toolbar_spinner)
    Spinner spinnerToolbar;
    @InjectView(R.id.layoutGeral)
    LinearLayout layoutGeral;
    @InjectView(R.id.normal_plus_movimentacoes)
    FloatingActionsMenu mFab2;
    // Stops the first onResume, which follows onCreate, from reloading; onCreate's own task
    // performs the first load.
    private boolean isOnCreate;
    @InjectView(R.id.layoutHeader)
    LinearLayout layoutHeader;
    @InjectView(R.id.layoutHeaderFundo)
    View layoutHeaderFundo;

    @InjectView(R.id.normal_plus)
    FloatingActionButton mFab;
    @InjectView(R.id.header)
    View mHeaderView;
    @InjectView(R.id.toolbar)
    View mToolbarView;
    @InjectView(R.id.list)
    ObservableListView mListView;
    @InjectView(R.id.layoutTotal)
    RelativeLayout layoutTotal;
    @InjectView(R.id.textDescricaoTotal)
    TextView textDescricaoTotal;

    // Scroll offset from which the current drag moves the header; set when a drag starts and reset
    // to 0 when the gesture ends.
    private int mBaseTranslationY;
    // Whether the floating buttons sit in their raised position. showFab and hideFab move them by
    // a relative amount, so this flag keeps the two moves paired and stops either from repeating.
    private boolean mFabIsShown;

    // Injects the views and reads the tab from the "tipo" extra, then hands the rest to an
    // AsyncTask: the background step gets the DAOs and preferences, and the main-thread step sets
    // up the action bar, list padding, spinner, buttons and colours before the first load.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.inject(this);

        AssinaturaUtils.verificarAssinante(this);

        isOnCreate = true;
        primeiraSelected = true;
        tag = (String) viewTag.getTag();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            tipo = extras.getInt("tipo");
        }

        // The progress view is shown before loading starts; all view setup waits for onPostExecute
        // because it touches the UI and needs the fields set in doInBackground.
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                semDados.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {
                pref = getSharedPreferences("App", MODE_PRIVATE);
                prefsGlobal = PreferenceManager.getDefaultSharedPreferences(ListaTransacaoAtividade.this);
                capitalDAO = CapitalDAOImpl.getInstancia(ListaTransacaoAtividade.this);
                despesaDAO = DespesaDAOImpl.getInstancia(ListaTransacaoAtividade.this);
                despesaFixaDAO = DespesaFixaDAOImpl.getInstancia(ListaTransacaoAtividade.this);
                tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(ListaTransacaoAtividade.this);
                despesaCartaoDAO = DespesaCartaoDAO.getInstancia(ListaTransacaoAtividade.this);
                cartaoCreditoDAO = CartaoCreditoDAO.getInstancia(ListaTransacaoAtividade.this);
                receitaDAO = ReceitaDAOImpl.getInstancia(ListaTransacaoAtividade.this);
                tipoReceitaDAO = TipoReceitaDAOImpl.getInstance(ListaTransacaoAtividade.this);
                faturaDAO = FaturaDAO.getInstancia(ListaTransacaoAtividade.this);
                transferenciaDAO = TransferenciaDAOImpl.getInstancia(ListaTransacaoAtividade.this);
                movimentacaoService = MovimentacaoService.getInstancia(ListaTransacaoAtividade.this);
                etiquetaDAO = EtiquetaDAOImpl.getInstancia(ListaTransacaoAtividade.this);
                etiquetaTransacaoDAO = EtiquetaTransacaoDAOImpl.getInstancia(ListaTransacaoAtividade.this);

                // Filters start unrestricted; these fields must be set before onPostExecute
                // reaches preencherLista, which reads them.
                liberado = pref.getBoolean("liberado", false);
                agrupar_cartao = BaseAtividade.AGRUPAR_DESPESA_FATURA;
                mostrarTutorial = pref.getBoolean("mostrarTutorialDespesa", true);
                mFabIsShown = true;

                situacaoParam = TODOS;
                capitalParam = TODOS;
                tipoParam = TODOS;
                return null;
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                actionBar = getSupportActionBar();
                actionBar.setTitle("");
                actionBar.setHomeButtonEnabled(true);
                // The shared nDrawerVisible flag is reset once read; mMenuClick keeps this
                // screen's choice so the home button knows whether to open the drawer or finish.
                if (BaseAtividadeCompat.nDrawerVisible) {
                    nDrawerVisible = false;
                    mMenuClick = true;
                    setActionBarIcon(R.drawable.ic_menu_white_24dp);
                    preencherMenu(listMenu, drawer, 3);
                } else {
                    mMenuClick = false;
                    setActionBarIcon(R.drawable.ic_arrow_back_white_24dp);
                }

                final LayoutInflater inflater = (LayoutInflater) getSystemService
                        (Context.LAYOUT_INFLATER_SERVICE);

                // Header hiding on scroll is enabled only when the tag view's tag reads
                // "portrait"; otherwise the scroll callbacks are never attached.
                if (tag.equals("portrait")) {
                    mListView.setScrollViewCallbacks(ListaTransacaoAtividade.this);
                }

                // The padding header and footer shift rows by one: with 3 items, positions 1 to 3
                // map to indexes 0 to 2, position 0 is the header and position 4 (size + 1) is the
                // footer, which the click handlers skip.
                mListView.addHeaderView(inflater.inflate
                        (R.layout.padding, mListView, false));
                mListView.addFooterView(inflater.inflate
                        (R.layout.padding_footer, mListView, false));

                // Entries are added as movements, expenses, incomes so their positions match
                // HEADER_* and the values of tipo; setSelection(tipo) then shows the tab from the
                // intent.
                ToolbarSpinnerAdapter spinnerAdapter = new ToolbarSpinnerAdapter();
                List<String> spinnerNavItems = new ArrayList<>();
                spinnerNavItems.add(getString(R.string.menu_movimentacoes));
                spinnerNavItems.add(getString(R.string.menu_despesa));
                spinnerNavItems.add(getString(R.string.menu_receita));
                spinnerAdapter.addItems(spinnerNavItems);
                spinnerToolbar.setAdapter(spinnerAdapter);
                // Preenche spinner
                spinnerToolbar.setSelection(tipo);


                // While the multi-button menu is expanded, layoutGeral becomes a visible
                // translucent overlay; tapping the overlay collapses the menu, which hides it
                // again.
                mFab2.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                    @Override
                    public void onMenuExpanded() {
                        layoutGeral.setBackgroundColor(getResources().getColor(R.color.white_87));
                        layoutGeral.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onMenuCollapsed() {
                        layoutGeral.setBackgroundColor(getResources().getColor(R.color.transparent));
                        layoutGeral.setVisibility(View.INVISIBLE);
                    }
                });


                layoutGeral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mFab2 != null) {
                            mFab2.collapse();
                        }
                    }
                });

                // Each mini button opens its editor through carregarActivity, which collapses the
                // menu first so it is closed when the user returns.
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

                FloatingActionButton item5 = (FloatingActionButton) findViewById(R.id.nova_transferencia);
                item5.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        carregarActivity(TransferenciaAtividade.class, false);
                    }
                });

                // Initial colours and button depend on tipo: movements show the multi-action menu
                // on blue, expenses and incomes show the single button recoloured red or green;
                // the status bar follows on Lollipop.
                if (tipo == 0) {
                    layoutHeaderFundo.setBackgroundColor(getResources()
                            .getColor(R.color.azul500));
                    layoutHeader.setBackgroundColor(getResources()
                            .getColor(R.color.azul500));
                    mFab2.setVisibility(View.VISIBLE);
                    mFab.setVisibility(View.GONE);
                    if (isAndroidLollipop()) {
                        getWindow().setStatusBarColor(getResources().getColor(R.color.azul700));
                    }
                } else if (tipo == 1) {
                    layoutHeaderFundo.setBackgroundColor(getResources()
                            .getColor(R.color.vermelho500));
                    layoutHeader.setBackgroundColor(getResources()
                            .getColor(R.color.vermelho500));
                    mFab.setColorNormal(getResources().getColor(R.color.vermelho700));
                    mFab.setColorPressed(getResources().getColor(R.color.vermelho800));
                    mFab2.setVisibility(View.GONE);
                    mFab.setVisibility(View.VISIBLE);
                    if (isAndroidLollipop()) {
                        getWindow().setStatusBarColor(getResources().getColor(R.color.vermelho700));
                    }
                } else if (tipo == 2) {
                    layoutHeaderFundo.setBackgroundColor(getResources()
                            .getColor(R.color.verde500));
                    layoutHeader.setBackgroundColor(getResources()
                            .getColor(R.color.verde500));
                    mFab.setColorNormal(getResources().getColor(R.color.verde700));
                    mFab.setColorPressed(getResources().getColor(R.color.verde800));
                    mFab2.setVisibility(View.GONE);
                    mFab.setVisibility(View.VISIBLE);
                    if (isAndroidLollipop()) {
                        getWindow().setStatusBarColor(getResources().getColor(R.color.verde700));
                    }
                }

                // On a real tab change the new header colour starts animating, tipo is updated,
                // filters and the custom period are reset, the new tab's adapter is dropped so
                // ListTask builds a fresh one, and the menu and choice mode are switched before
                // reloading.
                spinnerToolbar.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i,
                                               long l) {
                        // Reselecting the current tab does nothing; only the first call is skipped
                        // through primeiraSelected.
                        if (!primeiraSelected) {
                            if (i != tipo) {
                                preencherHeaderColor(i);

                                tipo = i;
                                MenuInflater inflater = getMenuInflater();
                                personalizado = false;
                                situacaoParam = TODOS;
                                capitalParam = TODOS;
                                tipoParam = TODOS;
                                if (tipo == 1) {
                                    despesaListAdapter = null;
                                    menu.clear();
                                    inflater.inflate(R.menu.listar_despesas, menu);
                                    if (BaseAtividade.AGRUPAR_DESPESA_FATURA) {
                                        menu.findItem(R.id.agrupar_fatura).setTitle(R.string.desagrupar_fatura);
                                    } else {
                                        menu.findItem(R.id.agrupar_fatura).setTitle(R.string.agrupar_fatura);
                                    }
                                    // Expenses and incomes allow modal multi-selection for delete
                                    // and efetivar; movements use single choice, so the action
                                    // mode never starts there.
                                    mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                                    if (mMenuClick) {
                                        setPerfilBackgroud(HEADER_DESPESA);
                                    }
                                } else if (tipo == 2) {
                                    receitaListAdapter = null;
                                    menu.clear();
                                    inflater.inflate(R.menu.listar_receitas, menu);
                                    mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
                                    if (mMenuClick) {
                                        setPerfilBackgroud(HEADER_RECEITA);
                                    }
                                } else if (tipo == 0) {
                                    movimentacaoItemAdapter = null;
                                    menu.clear();
                                    inflater.inflate(R.menu.listar_movimetacoes, menu);
                                    mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                                    if (mMenuClick) {
                                        setPerfilBackgroud(HEADER_MOVIMENTACAO);
                                    }
                                }
                                // atulizarMes runs before preencherLista so atual, previsto and
                                // finalMes match the month ListTask will query.
                                atulizarMes();
                                preencherLista();
                            }
                        } else {
                            primeiraSelected = false;
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // carregarBotoes reads tipo to set the choice mode, and carregarMes must set mes,
                // ano and the reference month before preencherLista queries them.
                carregarBotoes();
                carregarMes();
                preencherLista();
                if (mostrarTutorial) {
                    showTutorial();
                }
            }
        }.execute();

    }


    // Uses the preference key "mostrarTutorialDespesa", the same key onCreate reads to decide
    // whether to call this.
    private void showTutorial() {
        DialogTutorial.mostrarDialog(
                this,
                getString(R.string.despesa_tutorial),
                R.drawable.ic_format_list_bulleted_white_48dp,
                ListaReceitasAtividade.class,
                "mostrarTutorialDespesa",
                true);
    }

    // Collapses the floating menu so it is closed on return, then starts the given screen.
    public void carregarActivity(Class<?> activity, boolean cartao) {

        if (mFab2 != null) {
            mFab2.collapse();
        }
        startActivity(new Intent(ListaTransacaoAtividade.this, activity));
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // Registers for the action string only while the screen is visible; onStop unregisters, and
    // isReceiverRegistered keeps the two calls balanced.
    @Override
    protected void onStart() {
        super.onStart();

        if (!isReceiverRegistered) {
            registerReceiver(connectionReceiver, new IntentFilter(
                    "br.com.lanvato.ListaDespesaAtividade"));
            isReceiverRegistered = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (isReceiverRegistered) {
            unregisterReceiver(connectionReceiver);
            isReceiverRegistered = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!isOnCreate) {
            situacaoParam = TODOS;
            capitalParam = TODOS;
            tipoParam = TODOS;

            preencherLista();
        } else {
            isOnCreate = false;
        }
    }

    /**
     * ACTIONS DA ACTIONBAR
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Keeps the menu for later tab changes, then inflates the menu for the current tab. For
        // expenses, agrupar_fatura is hidden when MOSTRAR_CARTAO_CREDITO is off and otherwise
        // titled from the global grouping flag.
        this.menu = menu;
        MenuInflater inflater = getMenuInflater();

        if (tipo == 1) {
            menu.clear();
            inflater.inflate(R.menu.listar_despesas, menu);
            if (MOSTRAR_CARTAO_CREDITO) {
                if (BaseAtividade.AGRUPAR_DESPESA_FATURA) {
                    menu.findItem(R.id.agrupar_fatura).setTitle(R.string.desagrupar_fatura);
                } else {
                    menu.findItem(R.id.agrupar_fatura).setTitle(R.string.agrupar_fatura);
                }
            } else {
                menu.findItem(R.id.agrupar_fatura).setVisible(false);
            }
        } else if (tipo == 2) {
            menu.clear();
            inflater.inflate(R.menu.listar_receitas, menu);
        } else if (tipo == 0) {
            menu.clear();
            inflater.inflate(R.menu.listar_movimetacoes, menu);
        }

        return true;
    }


    // Dispatches toolbar actions. Filtering and statistics require AssinaturaUtils.ASSINANTE and
    // otherwise open the purchase dialog; every branch ends in the superclass call.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With the drawer in use the home button opens it from the start side; otherwise
                // it closes this screen.
                if (mMenuClick) {
                    drawer.openDrawer(Gravity.START);
                } else {
                    finish();
                }
                break;
            case R.id.filtro:
                if (AssinaturaUtils.ASSINANTE) {
                    filtrar();
                } else {
                    DialogCompra.showPremium(
                            this,
                            3);
                }
                break;
            case R.id.refresh:
                refresh();
                break;
            case R.id.estatisticas:
                if (AssinaturaUtils.ASSINANTE) {
                    mostrarEstatisticas();
                } else {
                    DialogCompra.showPremium(
                            this,
                            3);
                }
                break;
            // Toggling invoice grouping reloads with the default order from ORDENAR, not the sort
            // index chosen in the filter dialog.
            case R.id.agrupar_fatura:
                if (agrupar_cartao) {
                    agrupar_cartao = false;
                    item.setTitle(R.string.agrupar_fatura);
                } else {
                    agrupar_cartao = true;
                    item.setTitle(R.string.desagrupar_fatura);
                }
                String ordenar = Despesa.getOrdenarPorIndex(ORDENAR);
                preencherLista(ordenar);
                break;

            // Grouping items replace the list adapter for the shown month; the plain list returns
            // only through refresh, a tab change or a filter reload.
            case R.id.agrupar_tipo:
                agruparPorTipo();

                break;
            case R.id.agrupar_conta:
                agruparPorConta();

                break;
            case R.id.agrupar_situacao:
                agruparPorSituacao();

                break;
            case R.id.opcoes_exibicao:

                // These lists record only toggles made in this dialog: an index ends in
                // mSelectedItems if last checked and in mNoSelectedItems if last unchecked, so
                // untouched options are not saved. Example: unchecking conta and checking it again
                // leaves 1 only in mSelectedItems, and exibir_conta is saved true.
                final List<Integer> mSelectedItems = new ArrayList<Integer>();
                final List<Integer> mNoSelectedItems = new ArrayList<Integer>();

                // Initial checks come from the current display flags in the order of
                // R.array.opcoes_exibicao, which the save handler's indexes 0 to 3 follow.
                boolean checkedItens[] = {EXIBIR_CATEGORIA, EXIBIR_CONTA, EXIBIR_TAGS, EXIBIR_SALDO_DIA};

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.opcao_de_exibicao)
                        .setMultiChoiceItems(R.array.opcoes_exibicao,
                                checkedItens,
                                new DialogInterface.OnMultiChoiceClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which,
                                                        boolean isChecked) {
                                        if (isChecked) {
                                            mSelectedItems.add(which);
                                        } else if (mSelectedItems.contains(which)) {
                                            mSelectedItems.remove(Integer.valueOf(which));
                                        }
                                        if (!isChecked) {
                                            mNoSelectedItems.add(which);
                                        } else if (mNoSelectedItems.contains(which)) {
                                            mNoSelectedItems.remove(Integer.valueOf(which));
                                        }
                                    }
                                }
                        ).setPositiveButton(R.string.salvar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        for (Integer i : mSelectedItems) {
                            if (i == 0) {
                                salvarPref("exibir_categoria", true);
                            } else if (i == 1) {
                                salvarPref("exibir_conta", true);
                            } else if (i == 2) {
                                salvarPref("exibir_tag", true);
                            } else if (i == 3) {
                                salvarPref("exibir_saldo", true);
                            }
                        }
                        for (Integer i : mNoSelectedItems) {
                            if (i == 0) {
                                salvarPref("exibir_categoria", false);
                            } else if (i == 1) {
                                salvarPref("exibir_conta", false);
                            } else if (i == 2) {
                                salvarPref("exibir_tag", false);
                            } else if (i == 3) {
                                salvarPref("exibir_saldo", false);
                            }
                        }
                        // After saving, the preferences are reloaded and the current tab's adapter
                        // is dropped, so ListTask creates a fresh adapter instead of reusing the
                        // old one.
                        atualizarPrefenrences();
                        if (tipo == 1) {
                            despesaListAdapter = null;
                        } else if (tipo == 2) {
                            receitaListAdapter = null;
                        } else {
                            movimentacaoItemAdapter = null;
                        }
                        preencherLista();
                    }
                })
                        .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                builder.create().show();
                break;
            // Shows one checkbox seeded from "analiseInteligente" (true when unset) and stores the
            // new value on save; the list is not reloaded.
            case R.id.analise_inteligente:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                builder2.setTitle(R.string.analise_inteligente_titulo);
                View v = inflater.inflate(R.layout.config_analise_inteligente, null);
                final CheckBox checkAnaliseInteligente = (CheckBox) v.findViewById(R.id.checkBox1);
                boolean analiseInteligente = pref.getBoolean("analiseInteligente", true);

                checkAnaliseInteligente.setChecked(analiseInteligente);
                builder2.setView(v).setPositiveButton(R.string.salvar, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        salvarPref("analiseInteligente", checkAnaliseInteligente.isChecked());
                    }
                });
                builder2.create().show();
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    // Opens the statistics dialog at once with five empty rows in the order today, yesterday, this
    // month, last month, whole period, fills them in the background and refreshes the adapter once
    // all five are done.
    private void mostrarEstatisticas() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        final View v = inflater.inflate(R.layout.lista_estatistica, null);
        builder.setView(v);
        builder.setTitle(R.string.estatisticas);

        final Estatistica hoje = new Estatistica();
        final Estatistica ontem = new Estatistica();
        final Estatistica esteMes = new Estatistica();
        final Estatistica ultimoMes = new Estatistica();
        final Estatistica todoPeriodo = new Estatistica();

        final List<Estatistica> estatisticaList = new ArrayList<>();
        estatisticaList.add(hoje);
        estatisticaList.add(ontem);
        estatisticaList.add(esteMes);
        estatisticaList.add(ultimoMes);
        estatisticaList.add(todoPeriodo);

        final Dialog d = builder.create();
        d.show();

        new AsyncTask<Void, Void, Void>() {

            EstatisticaListAdapter estatisticaListAdapter;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                ListView listView = (ListView) v.findViewById(R.id.list);
                listView.addFooterView(inflater.inflate(R.layout.padding_16dp, mListView, false));

                estatisticaListAdapter = new EstatisticaListAdapter(ListaTransacaoAtividade.this,
                        R.layout.card_estatisticas, estatisticaList);
                listView.setAdapter(estatisticaListAdapter);
            }

            @Override
            protected Void doInBackground(Void... voids) {
                preencherHoje(hoje);
                preencherOntem(ontem);
                preencherEsteMes(esteMes);
                preencherUltimoMes(ultimoMes);
                preencherTodoPeriodo(todoPeriodo);

                return null;
            }


            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                estatisticaListAdapter.notifyDataSetChanged();
            }
        }.execute();

    }

    // Whole-period total of effected expenses with no comparison, so percentage, status image and
    // auxiliary value are cleared.
    private void preencherTodoPeriodo(Estatistica estatistica) {
        BigDecimal despesaHoje = despesaDAO.getValorTotalEfetividas();
        estatistica.setValor(despesaHoje);
        estatistica.setTextAtual(getString(R.string.todo_periodo));
        estatistica.setTextAuxiliar("");
        estatistica.setPorcentagem(null);
        estatistica.setImageStatus(0);
        estatistica.setValorAuxiliar(null);
    }

    // Sums today's expenses from the start to the end of the current day across all accounts, with
    // no comparison.
    private void preencherHoje(Estatistica estatistica) {
        Calendar calendar1 = DateUtils.getCalendarInstanceBeginDay(Calendar
                .getInstance());
        Calendar calendar2 = DateUtils.getCalendarInstanceFinishDay(Calendar
                .getInstance());
        BigDecimal despesaHoje = despesaDAO.getValor(calendar1.getTime(),
                calendar2.getTime(), getString(R.string.todos));
        estatistica.setValor(despesaHoje);
        estatistica.setTextAtual(getString(R.string.hoje));
        estatistica.setTextAuxiliar(getString(R.string.ate_agora));
        estatistica.setPorcentagem(null);
        estatistica.setImageStatus(0);
        estatistica.setValorAuxiliar(null);
    }

    // Compares yesterday's expenses with those of the same weekday one week earlier.
    private void preencherOntem(Estatistica estatistica) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        Calendar calendar1 = DateUtils
                .getCalendarInstanceBeginDay(calendar);
        Calendar calendar2 = DateUtils
                .getCalendarInstanceFinishDay(calendar);
        BigDecimal despesaOntem = despesaDAO.getValor(calendar1.getTime(),
                calendar2.getTime(), getString(R.string.todos));

        // calendar still holds yesterday, so subtracting one week lands eight days before today.
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        calendar1 = DateUtils
                .getCalendarInstanceBeginDay(calendar);
        calendar2 = DateUtils
                .getCalendarInstanceFinishDay(calendar);
        BigDecimal despesaMesmoDia = despesaDAO.getValor(calendar1.getTime(),
                calendar2.getTime(), getString(R.string.todos));

        // valorAux is the signed difference through doubles; a rise shows the red up arrow, an
        // equal or lower amount the green down arrow.
        BigDecimal valorAux = new BigDecimal(despesaOntem.doubleValue()
                - despesaMesmoDia.doubleValue());
        estatistica.setValor(despesaOntem);
        estatistica.setValorAuxiliar(valorAux);
        if (despesaOntem.doubleValue() > despesaMesmoDia.doubleValue()) {
            estatistica.setImageStatus(R.drawable.up_vermelho);
        } else {
            estatistica.setImageStatus(R.drawable.down_verde);
        }

        // The percentage is |difference| / earlier amount * 100, e.g. 150 yesterday against 100 a
        // week before gives 50. When nothing was spent earlier it is 100 if spending rose and 0
        // otherwise, which avoids dividing by zero.
        if (despesaMesmoDia.doubleValue() > 0) {
            double porcentagemValue = (valorAux.abs().doubleValue() / despesaMesmoDia
                    .doubleValue()) * 100;
            estatistica.setPorcentagem(new BigDecimal(porcentagemValue));
        } else {
            if (valorAux.doubleValue() > 0) {
                estatistica.setPorcentagem(new BigDecimal(100));
            } else {
                estatistica.setPorcentagem(new BigDecimal(0));
            }

        }
        estatistica.setTextAtual(getString(R.string.ontem));
        estatistica.setTextAuxiliar(getString(R.string.mesmo_dia_semana_passada));
    }

    // Compares this month from day 1 to the end of today with last month from day 1 to the end of
    // the same day of month.
    private void preencherEsteMes(Estatistica estatistica) {
        Calendar calendar = Calendar.getInstance();
        Calendar calendar1 = DateUtils.
                getCalendarInstanceFinishDay(calendar);

        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Calendar calendar2 = DateUtils
                .getCalendarInstanceBeginDay(calendar);
        BigDecimal despesaEsteMes = despesaDAO.getValor(calendar2.getTime(), calendar1.getTime()
                , getString(R.string.todos));

        // Calendar.add(MONTH, -1) keeps the day where it exists and otherwise clamps it to the
        // month's last day, e.g. day 31 becomes the last day of a 30-day month.
        calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        calendar1 = DateUtils
                .getCalendarInstanceFinishDay(calendar);

        calendar.set(Calendar.DAY_OF_MONTH, 1);

        calendar2 = DateUtils
                .getCalendarInstanceBeginDay(calendar);
        BigDecimal despesaMesPassado = despesaDAO.getValor(calendar2.getTime(),
                calendar1.getTime(), getString(R.string.todos));


        // Same signed difference, arrow and percentage rule as preencherOntem, e.g. 300 now
        // against 200 last month gives 50 and the red up arrow.
        BigDecimal valorAux = new BigDecimal(despesaEsteMes.doubleValue() - despesaMesPassado
                .doubleValue());
        estatistica.setValor(despesaEsteMes);
        estatistica.setValorAuxiliar(valorAux);
        if (despesaEsteMes.doubleValue() > despesaMesPassado.doubleValue()) {
            estatistica.setImageStatus(R.drawable.up_vermelho);
        } else {
            estatistica.setImageStatus(R.drawable.down_verde);
        }

        if (despesaMesPassado.doubleValue() > 0) {
            double porcentagemValue = (valorAux.abs().doubleValue() / despesaMesPassado.doubleValue()) * 100;
            estatistica.setPorcentagem(new BigDecimal(porcentagemValue));
        } else {
            if (valorAux.doubleValue() > 0) {
                estatistica.setPorcentagem(new BigDecimal(100));
            } else {
                estatistica.setPorcentagem(new BigDecimal(0));
            }

        }
        estatistica.setTextAtual(getString(R.string.este_mes_ate_agora));
        estatistica.setTextAuxiliar(getString(R.string.mesmo_dia_mes_passado));
    }

    // Compares the whole previous month with the month before it through getSaldoTotal with a
    // zero-based month index, the current year and a third argument of 0.
    private void preencherUltimoMes(Estatistica estatistica) {
        Calendar calendar = Calendar.getInstance();
        int mes = calendar.get(Calendar.MONTH);
        int ano = calendar.get(Calendar.YEAR);

        mes--;
        BigDecimal despesaMesPassado = despesaDAO.getSaldoTotal(mes, ano, 0);


        mes--;
        BigDecimal despesaMesRetrazado = despesaDAO.getSaldoTotal(mes, ano, 0);

        BigDecimal valorAux = new BigDecimal(despesaMesPassado.doubleValue() - despesaMesRetrazado
                .doubleValue());
        estatistica.setValor(despesaMesPassado);
        estatistica.setValorAuxiliar(valorAux);
        if (despesaMesPassado.doubleValue() > despesaMesRetrazado.doubleValue()) {
            estatistica.setImageStatus(R.drawable.up_vermelho);
        } else {
            estatistica.setImageStatus(R.drawable.down_verde);
        }

        if (despesaMesRetrazado.doubleValue() > 0) {
            double porcentagemValue = (valorAux.abs().doubleValue() / despesaMesRetrazado.doubleValue()) * 100;
            estatistica.setPorcentagem(new BigDecimal(porcentagemValue));
        } else {
            if (valorAux.doubleValue() > 0) {
                estatistica.setPorcentagem(new BigDecimal(100));
            } else {
                estatistica.setPorcentagem(new BigDecimal(0));
            }

        }
        estatistica.setTextAtual(getString(R.string.ultimo_mes));
        estatistica.setTextAuxiliar(getString(R.string.mes_anterior));
    }

    // Builds the filter dialog from the current filter fields. Sub-choices write straight into the
    // activity's fields as they are picked; cancelling restores the snapshot taken at the start,
    // while the filter button applies them by reloading and dismisses the dialog.
    private void filtrar() {
        // Snapshot of the category, situation, account, period flag and sort index; the tag
        // selection is not part of it.
        final String categoriaAnterior = tipoParam;
        final String situacaoAnterior = situacaoParam;
        final String capitalAnterior = capitalParam;
        final boolean personalizadoAnterior = personalizado;
        final int indexOrdenarFiltroAnterior = indexOrdenarFiltro;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        View v = inflater.inflate(R.layout.filtro_template, null);
        builder.setView(v);
        final Dialog d = builder.create();

        final RelativeLayout layoutCategoria = (RelativeLayout) v.findViewById(R.id.layoutCategoria);
        final RelativeLayout layoutConta = (RelativeLayout) v.findViewById(R.id.layoutConta);
        final RelativeLayout layoutSituacao = (RelativeLayout) v.findViewById(R.id.layoutSituacao);
        final RelativeLayout layoutOrdenar = (RelativeLayout) v.findViewById(R.id.layoutOrdenar);
        final RelativeLayout layoutTags = (RelativeLayout) v.findViewById(R.id.layoutEtiquetas);
        final LinearLayout layoutFiltros = (LinearLayout) v.findViewById(R.id.layoutFiltros);
        final LinearLayout layoutDetalhes = (LinearLayout) v.findViewById(R.id.layoutDetalhes);
        final LinearLayout layoutPeriodo = (LinearLayout) v.findViewById(R.id.layoutPeriodo);
        LinearLayout layoutFiltro = (LinearLayout) v.findViewById(R.id.layoutFiltro);
        final TextView textMostrarDetalhes = (TextView) v.findViewById(R.id.maisFiltros);
        CheckBox checkFiltrarPeriodo = (CheckBox) v.findViewById(R.id.checkFiltrarPeriodo);
        final ListView list = (ListView) v.findViewById(R.id.list);
        final TextView textCategoria = (TextView) v.findViewById(R.id.categoriaSelected);
        final TextView textConta = (TextView) v.findViewById(R.id.contaSelected);
        final TextView textSituacao = (TextView) v.findViewById(R.id.situacaoSelected);
        final TextView textOrdenar = (TextView) v.findViewById(R.id.ordenarSelected);
        final TextView textTags = (TextView) v.findViewById(R.id.tagsSelected);
        FloatingActionButton buttonFiltrar = (FloatingActionButton) v.findViewById(R.id.normal_plus);
        // dataDe and dataAte are fields so the De and Ate date listeners can write into this
        // dialog's fields.
        dataDe = (EditText) v.findViewById(R.id.dataDe);
        dataAte = (EditText) v.findViewById(R.id.dataAte);

        dataDe.setOnClickListener(datePickerOnClickDeScroll);
        dataAte.setOnClickListener(datePickerOnClickAteScroll);

        textCategoria.setText(tipoParam);
        textConta.setText(capitalParam);
        textSituacao.setText(situacaoParam);
        // Tag names are joined with ", " and the separator is skipped when the counter reaches the
        // list size, e.g. tags a, b, c give "a, b, c".
        if (listEtiquetasParam != null && listEtiquetasParam.size() > 0) {
            String text = "";
            int i = 1;
            for (Etiqueta e : listEtiquetasParam) {
                text += e.getNome();
                if (i != listEtiquetasParam.size()) {
                    text += ", ";
                }
                i++;
            }
            textTags.setText(text);
        } else {
            textTags.setText(getString(R.string.todos));
        }

        layoutDetalhes.setVisibility(View.GONE);
        layoutPeriodo.setVisibility(View.GONE);

        // Movements hide the category and tag rows and the expand link; incomes hide only the link
        // and show tags; expenses keep the layout's defaults.
        if (tipo == 0) {
            layoutFiltro.setBackgroundColor(getResources().getColor(R.color.azul500));
            buttonFiltrar.setColorNormal(getResources().getColor(R.color.azul_accend_100));
            buttonFiltrar.setColorPressed(getResources().getColor(R.color.azul_accend_400));
            textMostrarDetalhes.setVisibility(View.GONE);
            layoutCategoria.setVisibility(View.GONE);
            layoutTags.setVisibility(View.GONE);
        } else if (tipo == 2) {
            layoutFiltro.setBackgroundColor(getResources().getColor(R.color.verde500));
            buttonFiltrar.setColorNormal(getResources().getColor(R.color.verde_accend_100));
            buttonFiltrar.setColorPressed(getResources().getColor(R.color.verde_accend_400));
            textMostrarDetalhes.setVisibility(View.GONE);
            layoutTags.setVisibility(View.VISIBLE);
        }

        // An active custom period opens the details section with the saved De and Ate dates. The
        // checkbox is checked before its listener is attached, so this does not reset the dates to
        // today.
        if (personalizado) {
            textMostrarDetalhes.setVisibility(View.GONE);
            layoutDetalhes.setVisibility(View.VISIBLE);
            Calendar calendar = DateUtils.getCalendarInstance(diaDe,mesDe, anoDe);
            SimpleDateFormat dfDay = new SimpleDateFormat(getResources()
                    .getString(R.string.mascara_data));
            String formattedDateDay = dfDay.format(calendar.getTime());

            dataDe.setText(formattedDateDay);

            formattedDateDay = dfDay.format(DateUtils.getCalendarInstance(diaAte, mesAte, anoAte).getTime());
            dataAte.setText(formattedDateDay);
            checkFiltrarPeriodo.setChecked(true);
            layoutPeriodo.setVisibility(View.VISIBLE);

        } else {
            dataDe.setText(R.string.data_inicial);
            dataAte.setText(R.string.data_final);
        }

        // Without a chosen sort the first orderby entry is shown; a saved sort opens the details
        // section and shows its label only for expenses.
        if (indexOrdenarFiltro == -1) {
            textOrdenar.setText(getResources().getStringArray(R.array.orderby)[0]);
        } else {
            if (tipo == 1) {
                textMostrarDetalhes.setVisibility(View.GONE);
                layoutDetalhes.setVisibility(View.VISIBLE);
                textOrdenar.setText(getResources().getStringArray(R.array.orderby)
                        [indexOrdenarFiltro]);
            }
        }

        // Expanding the details for the first time selects sort index 0, so applying the filter
        // then uses Despesa.elegeOrderBy(0).
        textMostrarDetalhes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                textMostrarDetalhes.setVisibility(View.GONE);
                layoutDetalhes.setVisibility(View.VISIBLE);
                if (indexOrdenarFiltro == -1) {
                    ordenar = Despesa.getOrdenarPorIndex(0);
                    indexOrdenarFiltro = 0;
                }
            }
        });

        // Checking the period box starts both bounds at today; unchecking sets all six values to
        // 0, the unset marker ListTask checks.
        checkFiltrarPeriodo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    personalizado = true;
                    layoutPeriodo.setVisibility(View.VISIBLE);
                    Calendar calendar = Calendar.getInstance();
                    diaDe = calendar.get(Calendar.DAY_OF_MONTH);
                    mesDe = calendar.get(Calendar.MONTH);
                    anoDe = calendar.get(Calendar.YEAR);
                    diaAte = calendar.get(Calendar.DAY_OF_MONTH);
                    mesAte = calendar.get(Calendar.MONTH);
                    anoAte = calendar.get(Calendar.YEAR);

                    SimpleDateFormat dfDay = new SimpleDateFormat(getResources()
                            .getString(R.string.mascara_data));
                    String formattedDateDay = dfDay.format(calendar.getTime());

                    dataDe.setText(formattedDateDay);
                    dataAte.setText(formattedDateDay);
                } else {
                    personalizado = false;
                    dataDe.setText(R.string.data_inicial);
                    dataAte.setText(R.string.data_final);
                    diaDe = 0;
                    mesDe = 0;
                    anoDe = 0;
                    diaAte = 0;
                    mesAte = 0;
                    anoAte = 0;
                    layoutPeriodo.setVisibility(View.GONE);
                }
            }
        });

        layoutCategoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listFiltroOpen = true;
                final List<String> listCategorias = new ArrayList<>();
                if (tipo == 1) {
                    listCategorias.add(getString(R.string.todos));
                    listCategorias.addAll(tipoDespesaDAO.getListaString());
                } else if (tipo == 2) {
                    listCategorias.add(getString(R.string.todos));
                    listCategorias.addAll(tipoReceitaDAO.getListaString());
                }

                ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
                        ListaTransacaoAtividade.this,
                        android.R.layout.simple_list_item_1, listCategorias);

                list.setAdapter(listAdapter);
                layoutFiltros.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        tipoParam = listCategorias.get(i);
                        textCategoria.setText(tipoParam);
                        layoutFiltros.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                        listFiltroOpen = false;
                    }
                });
            }
        });

        // Options come from R.array.filtro_situacao_despesa for every tab, and the chosen text
        // itself becomes situacaoParam.
        layoutSituacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listFiltroOpen = true;
                final String[] listSituacao = getResources().getStringArray(R.array.filtro_situacao_despesa);

                ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
                        ListaTransacaoAtividade.this,
                        android.R.layout.simple_list_item_1, listSituacao);

                list.setAdapter(listAdapter);
                layoutFiltros.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        situacaoParam = listSituacao[i];
                        textSituacao.setText(situacaoParam);
                        layoutFiltros.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                        listFiltroOpen = false;
                    }
                });
            }
        });

        layoutConta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listFiltroOpen = true;
                final List<String> listContas = new ArrayList<>();
                listContas.add(getString(R.string.todos));
                listContas.addAll(capitalDAO.getListNome());

                ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
                        ListaTransacaoAtividade.this,
                        android.R.layout.simple_list_item_1, listContas);

                list.setAdapter(listAdapter);

                layoutFiltros.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        capitalParam = listContas.get(i);
                        textConta.setText(capitalParam);
                        layoutFiltros.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                        listFiltroOpen = false;
                    }
                });
            }
        });

        // Switches the shared list to multiple choice and pre-checks tags already in the filter by
        // their index in a freshly loaded listEtiquetas. Item clicks do nothing because the
        // checked state is read only when the filter button is pressed.
        layoutTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filtroTag = true;
                final List<String> listNomes = new ArrayList<>();
                listEtiquetas = etiquetaDAO.getLista();

                for (Etiqueta e : listEtiquetas) {
                    listNomes.add(e.getNome());
                }

                list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

                ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
                        ListaTransacaoAtividade.this,
                        android.R.layout.simple_list_item_multiple_choice, listNomes);


                list.setAdapter(listAdapter);
                if (listEtiquetasParam != null && listEtiquetasParam.size() > 0) {
                    for (Etiqueta e : listEtiquetasParam) {
                        list.setItemChecked(listEtiquetas.indexOf(e), true);
                    }
                }
                layoutFiltros.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                    }
                });
            }
        });

        // Stores both the sort label and its index; only the index decides the ordering when the
        // filter is applied.
        layoutOrdenar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listFiltroOpen = true;
                final String[] listOrdenar = getResources().getStringArray(R.array.orderby);

                ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
                        ListaTransacaoAtividade.this,
                        android.R.layout.simple_list_item_1, listOrdenar);

                list.setAdapter(listAdapter);
                layoutFiltros.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);

                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        ordenar = listOrdenar[i];
                        textOrdenar.setText(ordenar);
                        indexOrdenarFiltro = i;


                        layoutFiltros.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                        listFiltroOpen = false;
                    }
                });
            }
        });

        // With a single-choice list open the button only returns to the rows; after the tag list
        // it collects the checked tags; otherwise it applies the filter and closes the dialog.
        buttonFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listFiltroOpen) {
                    listFiltroOpen = false;
                    layoutFiltros.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                } else if (filtroTag) {
                    filtroTag = false;

                    // getCheckedItemPositions maps positions to checked state, and entries with
                    // false are skipped, so unticked tags drop out. Example: ticking positions 0
                    // and 2 keeps the tags at listEtiquetas indexes 0 and 2.
                    SparseBooleanArray checkedItems = list.getCheckedItemPositions();
                    if (checkedItems != null) {
                        listEtiquetasParam = new ArrayList<>();
                        for (int i = 0; i < checkedItems.size(); i++) {
                            if (checkedItems.valueAt(i)) {
                                listEtiquetasParam.add(listEtiquetas.get(checkedItems.keyAt(i)));
                            }
                        }
                    } else {
                        listEtiquetasParam = null;
                    }
                    layoutFiltros.setVisibility(View.VISIBLE);
                    list.setVisibility(View.GONE);
                    if (listEtiquetasParam != null && listEtiquetasParam.size() > 0) {
                        String text = "";
                        int i = 1;
                        for (Etiqueta e : listEtiquetasParam) {
                            text += e.getNome();
                            if (i != listEtiquetasParam.size()) {
                                text += ", ";
                            }
                            i++;
                        }
                        textTags.setText(text);
                    } else {
                        textTags.setText(getString(R.string.todos));
                    }

                } else {
                    // With a custom period the month label becomes "start - end", both formatted
                    // with mascara_data.
                    if (personalizado) {
                        Calendar calendar = DateUtils.getCalendarInstance(diaDe, mesDe, anoDe);
                        SimpleDateFormat dfDay = new SimpleDateFormat(getResources()
                                .getString(R.string.mascara_data));
                        String formattedDateDay = dfDay.format(calendar.getTime());

                        String formattedDateDay2 =
                                dfDay.format(DateUtils.getCalendarInstance(diaAte,
                                        mesAte, anoAte).getTime());

                        mesNome.setText(formattedDateDay + " - " + formattedDateDay2);
                    }
                    // A chosen sort goes through Despesa.elegeOrderBy; without one the default
                    // from ORDENAR applies.
                    if (indexOrdenarFiltro != -1) {
                        preencherLista(Despesa.elegeOrderBy(indexOrdenarFiltro));
                    } else {
                        preencherLista();
                    }
                    d.dismiss();
                }

            }
        });

        // Cancelling rolls the filter fields back to the snapshot, so picks made in the dialog
        // take effect only through the filter button.
        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                tipoParam = categoriaAnterior;
                situacaoParam = situacaoAnterior;
                capitalParam = capitalAnterior;
                personalizado = personalizadoAnterior;
                indexOrdenarFiltro = indexOrdenarFiltroAnterior;
            }
        });

        // Back inside a sub-list returns to the filter rows and reports the key as handled; back
        // on the rows returns false so the dialog handles it. Every other key is reported as
        // handled.
        d.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (list.getVisibility() == View.VISIBLE) {
                        layoutFiltros.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                        listFiltroOpen = false;
                        return true;
                    }
                    return false;
                }
                return true;
            }
        });

        d.show();
    }

    // Wires the month arrows, the add button, the empty-state view, row clicks and the
    // multi-selection action mode; the choice mode is set from tipo as it is when this runs.
    private void carregarBotoes() {
        // Setting a listener makes the header clickable, so taps on it are consumed instead of
        // reaching the list beneath.
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        mesSeguinte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carregarProximoMes(mes);
            }
        });

        mesAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                carregarMesAnterior(mes);
            }
        });

        // Expenses and incomes open their editor directly; for movements the user picks from
        // R.array.despesa_receita, where index 0 opens an expense, 1 an income and any other index
        // a transfer.
        mFab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (tipo == 1) {
                    startActivity(new Intent(ListaTransacaoAtividade.this, DespesaAtividade.class));
                } else if (tipo == 2) {
                    startActivity(new Intent(ListaTransacaoAtividade.this, ReceitaAtividade.class));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ListaTransacaoAtividade.this);
                    builder.setTitle(R.string.adicionar_).setItems(R.array.despesa_receita, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                startActivity(new Intent(ListaTransacaoAtividade.this, DespesaAtividade.class));
                            } else if (which == 1) {
                                startActivity(new Intent(ListaTransacaoAtividade.this, ReceitaAtividade.class));
                            } else {
                                startActivity(new Intent(ListaTransacaoAtividade.this, TransferenciaAtividade.class));
                            }
                        }
                    });
                    builder.create()
                            .show();

                }

            }
        });

        // Tapping the empty-state text does the same as the add button.
        semDados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipo == 1) {
                    startActivity(new Intent(ListaTransacaoAtividade.this, DespesaAtividade.class));
                } else if (tipo == 2) {
                    startActivity(new Intent(ListaTransacaoAtividade.this, ReceitaAtividade.class));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ListaTransacaoAtividade.this);
                    builder.setTitle(R.string.adicionar_).setItems(R.array.despesa_receita, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            if (which == 0) {
                                startActivity(new Intent(ListaTransacaoAtividade.this, DespesaAtividade.class));
                            } else if (which == 1) {
                                startActivity(new Intent(ListaTransacaoAtividade.this, ReceitaAtividade.class));
                            } else {
                                startActivity(new Intent(ListaTransacaoAtividade.this, TransferenciaAtividade.class));
                            }
                        }
                    });
                    builder.create()
                            .show();

                }
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) {

                // Expense rows with a positive value go to editarDespesa; other rows load their
                // card expense and go to deletar with its card.
                if (tipo == 1) { // despesa
                    if (posicao != 0 && posicao != list.size() + 1) {
                        Despesa d = list.get(posicao - 1);
                        if (d.getValor().doubleValue() > 0) {
                            editarDespesa(d, posicao);
                        } else {
                            DespesaCartao dc = despesaCartaoDAO.getPorId(d.getIdDespesaCartao());
                            deletar(dc, dc.getCartaoCredito());
                        }
                    }
                } else if (tipo == 2) { // receita
                    if (posicao != 0 && posicao != listReceita.size() + 1) {
                        Receita receita = listReceita.get(posicao - 1);
                        alterar(receita);
                    }


                } else if (tipo == 0) {
                    // Movement types 1, 2 and 3 or 4 open the expense, income and transfer
                    // editors. The header and footer positions give an out-of-range index and end
                    // in the empty catch, as does any other exception here.
                    try {
                        Movimentacao movimentacao = listMovimentacoes.get(posicao - 1);
                        if (movimentacao.getTipo() == 1) {

                            // A movement without an id cannot be opened, and the user sees
                            // erro_movimentacao_despesa_fixa.
                            if (movimentacao.getId() == null) {
                                message(ListaTransacaoAtividade.this, R.string.erro_movimentacao_despesa_fixa);
                            } else {
                                Despesa d = despesaDAO.getPorId(movimentacao.getId());
                                if (d.getValor().doubleValue() > 0) {
                                    // A card-linked expense with pago 1 opens the card editor, and
                                    // closes this screen, only when faturaFoiPaga returns 2; any
                                    // other result shows the paid-invoice alert, and a card link
                                    // that no longer resolves offers deletion instead.
                                    if (d.getIdDespesaCartao() != 0 && d.getPago() == 1) {
                                        DespesaCartao despesaCartao = despesaCartaoDAO.getPorId(d.getIdDespesaCartao());
                                        if (despesaCartao != null) {
                                            CartaoCredito cartaoCredito = despesaCartao.getCartaoCredito();
                                            if (FaturaDAO.getInstancia(context).faturaFoiPaga(cartaoCredito, despesaCartao.getMes(), despesaCartao.getAno())
                                                    != 2) {
                                                message(ListaTransacaoAtividade.this,
                                                        getString(R.string.erro_altera_fatura_paga),
                                                        AppMsg.STYLE_ALERT);
                                            } else {
                                                Intent it = new Intent(ListaTransacaoAtividade.this,
                                                        DespesaCartaoAtividade.class);
                                                it.putExtra("idUpdate", despesaCartao.getId());
                                                startActivity(it);
                                                finish();
                                            }
                                        } else {
                                            deletarCartao(d);
                                        }

                                    } else {
                                        Intent it = new Intent(ListaTransacaoAtividade.this, DespesaAtividade.class);
                                        // pago 3 passes the fixed-expense id with the shown mes
                                        // and ano; any other status edits the stored expense by
                                        // id.
                                        if (d.getPago() != 3) {
                                            it.putExtra("idUpdate", movimentacao.getId());
                                        } else {
                                            it.putExtra("idUpdateFixa", d.getIdDespesaFixa());
                                            it.putExtra("mesFixa", mes);
                                            it.putExtra("anoFixa", ano);
                                        }

                                        startActivity(it);
                                    }

                                } else {
                                    DespesaCartao dc = despesaCartaoDAO.getPorId(d.getIdDespesaCartao());
                                    deletar(dc, dc.getCartaoCredito());
                                }

                            }

                        } else if (movimentacao.getTipo() == 2) {
                            // Incomes follow the same rule: situacao 3 passes the fixed-income id
                            // with mes and ano, anything else the income id.
                            Receita r = receitaDAO.getPorId(movimentacao.getId());
                            Intent it = new Intent(ListaTransacaoAtividade.this, ReceitaAtividade.class);

                            if (r.getSituacao() != 3) {
                                it.putExtra("idUpdate", r.getId());
                            } else {
                                it.putExtra("idUpdateFixa", r.getIdReceitaFixa());
                                it.putExtra("mesFixa", mes);
                                it.putExtra("anoFixa", ano);
                            }
                            startActivity(it);

                        } else if (movimentacao.getTipo() == 3 || movimentacao.getTipo() == 4) {
                            Transferencia transferencia = transferenciaDAO.getPorId(movimentacao.getId());
                            Intent it = new Intent(ListaTransacaoAtividade.this, TransferenciaAtividade.class);
                            it.putExtra("idUpdate", transferencia.getId());
                            startActivity(it);

                        }
                    } catch (Exception e) {

                    }
                }
            }
        });


        // Movements use single choice, so the multi-choice listener below only acts for expenses
        // and incomes.
        if (tipo == 0) {
            mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } else {
            mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        }


        // Multi Selection Mode
        mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            // Inflates the delete/efetivar menu for the modal selection; the adapters track
            // selected data indexes, which onItemCheckedStateChanged feeds as position minus one.
            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.delete_efetivar, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                return false;
            }

            // Both actions read the adapter's selected indexes from last to first and map them
            // into list or listReceita; the action mode ends after either action.
            @Override
            public boolean onActionItemClicked(final android.view.ActionMode mode, MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_delete:

                        if (tipo == 1) {

                            SparseBooleanArray selected = despesaListAdapter.getSelectedIds();
                            final List<Despesa> listSelected = new ArrayList<Despesa>();

                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    Despesa despesa = list.get(selected.keyAt(i));
                                    listSelected.add(despesa);
                                }
                            }

                            // All selected expenses go to deletarComEstorno, which chooses its
                            // dialog from the count and status of the selection.
                            deletarComEstorno(listSelected);
                        } else if (tipo == 2) {
                            SparseBooleanArray selected = receitaListAdapter.getSelectedIds();
                            final List<Receita> listSelected = new ArrayList<Receita>();

                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    Receita receita = listReceita.get(selected.keyAt(i));
                                    listSelected.add(receita);
                                }
                            }
                            // Incomes reach deletar only when at least one was picked.
                            if (!listSelected.isEmpty()) {
                                deletar(listSelected);
                            }
                        }
                        mode.finish();
                        return true;

                    case R.id.menu_efetivar:

                        if (tipo == 1) {
                            SparseBooleanArray selected = despesaListAdapter.getSelectedIds();
                            final List<Despesa> listSelected = new ArrayList<Despesa>();

                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    Despesa despesa = list.get(selected.keyAt(i));
                                    // Only pago 1 or 3 expenses can be efetivated; a single one
                                    // opens the dialog with value and date, several are efetivated
                                    // at once with their stored values.
                                    if (despesa.getPago() == 1 || despesa.getPago() == 3) {
                                        listSelected.add(despesa);
                                    }
                                }
                            }
                            if (listSelected.isEmpty()) {
                                message(ListaTransacaoAtividade.this, R.string.nenhuma_efetivar);
                            } else if (listSelected.size() == 1) {
                                efetivar(listSelected.get(0));
                            } else {
                                efetivar(listSelected);
                            }
                        } else if (tipo == 2) {
                            SparseBooleanArray selected = receitaListAdapter.getSelectedIds();
                            final List<Receita> listSelected = new ArrayList<Receita>();

                            for (int i = (selected.size() - 1); i >= 0; i--) {
                                if (selected.valueAt(i)) {
                                    Receita receita = listReceita.get(selected.keyAt(i));
                                    if (receita.getSituacao() == 1 || receita.getSituacao() == 3) {
                                        listSelected.add(receita);
                                    }
                                }
                            }
                            if (listSelected.isEmpty()) {
                                message(ListaTransacaoAtividade.this, R.string.nenhuma_efetivar);
                            } else if (listSelected.size() == 1) {
                                efetivar(listSelected.get(0));
                            } else {
                                efetivarReceitas(listSelected);
                            }
                        }
                        mode.finish();
                        return true;
                    default:
                        return false;
                }
            }


            // Clears the adapter selection and restores the tab's status bar colour, which
            // onItemCheckedStateChanged replaced with the action-mode colour.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onDestroyActionMode(android.view.ActionMode mode) {
                if (mode != null) {
                    mode.finish();
                }

                if (tipo == 1) {
                    if (despesaListAdapter != null) {
                        despesaListAdapter.removeSelection();
                    }
                    if (isAndroidLollipop()) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.setStatusBarColor(getResources().getColor(R.color.vermelho700));
                    }
                } else if (tipo == 2) {
                    if (receitaListAdapter != null) {
                        receitaListAdapter.removeSelection();
                    }
                    if (isAndroidLollipop()) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                        window.setStatusBarColor(getResources().getColor(R.color.verde700));
                    }
                }
            }

            // Every check change sets the action-mode status bar colour, toggles the adapter
            // selection at position - 1 and retitles the mode with the selected count.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemCheckedStateChanged(android.view.ActionMode mode, int position, long id,
                                                  boolean checked) {
                if (isAndroidLollipop()) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(getResources().getColor(R.color.action_mode_statusbar));
                }


                if (tipo == 1) {
                    despesaListAdapter.toggleSelection(position - 1);
                    mode.setTitle(String.valueOf(despesaListAdapter.
                            getSelectedCount() + " " + getString(R.string.selecionado)));

                    // Checking the header or footer cancels the whole selection. An expense with
                    // idCapital 9999 and pago other than 0 is never kept selected: alone it goes
                    // to deletarCartao, with others a message explains, and either way the
                    // selection and mode end.
                    if (position != 0 && position != list.size() + 1) {
                        Despesa d = list.get(position - 1);
                        if (d.getIdCapital() == 9999 && d.getPago() != 0) {
                            if (despesaListAdapter.getSelectedCount() == 1) {
                                deletarCartao(d);
                            } else {
                                message(ListaTransacaoAtividade.this, R.string.cartao_multi_selecao);
                            }
                            if (despesaListAdapter != null) {
                                despesaListAdapter.removeSelection();
                            }
                            if (mode != null) {
                                mode.finish();
                            }
                        }
                    } else {
                        if (despesaListAdapter != null) {
                            despesaListAdapter.removeSelection();
                        }
                        if (mode != null) {
                            mode.finish();
                        }
                    }
                } else if (tipo == 2) {
                    receitaListAdapter.toggleSelection(position - 1);
                    mode.setTitle(String.valueOf(receitaListAdapter.
                            getSelectedCount() + " " + getString(R.string.selecionado)));

                    // For incomes only the header and footer positions end the selection; every
                    // real row stays selected.
                    if (position == 0 || position == listReceita.size() + 1) {
                        if (receitaListAdapter != null) {
                            receitaListAdapter.removeSelection();
                        }
                        if (mode != null) {
                            mode.finish();
                        }
                    }
                }
            }
        });

    }

    // Opens the income editor unless the account found by idCapital has a null name; then
    // alertaNaoPossivelAlterarReceita offers to delete the income instead.
    private void alterar(Receita r) {
        Capital capital = capitalDAO.getPorId(r.getIdCapital());
        if (capital.getNome() == null) {
            alertaNaoPossivelAlterarReceita(r);
        } else {
            Intent it = new Intent(this, ReceitaAtividade.class);

            if (r.getSituacao() != 3) {
                it.putExtra("idUpdate", r.getId());
            } else {
                it.putExtra("idUpdateFixa", r.getIdReceitaFixa());
                it.putExtra("mesFixa", mes);
                it.putExtra("anoFixa", ano);
            }
            startActivity(it);
        }
    }


    // Confirming deletes the income reloaded by id and reloads the list; declining leaves
    // everything unchanged.
    private void alertaNaoPossivelAlterarReceita(final Receita r) {
        AlertDialog.Builder deletar = new AlertDialog.Builder(
                ListaTransacaoAtividade.this);
        deletar.setMessage(getString(R.string.nao_alterar));
        deletar.setPositiveButton(getString(R.string.sim),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        receitaDAO.deletar(receitaDAO.getPorId(r.getId()));
                        preencherLista();
                    }
                });
        deletar.setNegativeButton(getString(R.string.nao), null);
        deletar.show();
    }

    // Read-only dialog for one expense with description, value with MOEDA, date, category colour,
    // account and payment status; it closes when touched outside.
    public void visualizarDespesa(Despesa despesa, int posicao) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_visualizar_despesa, null);

        TextView textDescricao = (TextView) v.findViewById(R.id.textDescricao);
        TextView textValor = (TextView) v.findViewById(R.id.textValor);
        TextView textData = (TextView) v.findViewById(R.id.textData);
        textDescricao.setText(despesa.getDescricao());
        textValor.setText(MOEDA + StringUtils.formatNumero(despesa.getValor()));
        textData.setText(DateUtils.newFormatDate(despesa.getDataDaDespesa(), this));

        TextView textCategoria = (TextView) v.findViewById(R.id.textCategoria);
        ImageView imageCategoria = (ImageView) v.findViewById(R.id.imageCategoria);
        textCategoria.setText(despesa.getTipoDespesa().getTipoDespesa());
        imageCategoria.setColorFilter(CoresUtils.getColorResource(
                despesa.getTipoDespesa().getCor(), this));

        LinearLayout layoutConta = (LinearLayout) v.findViewById(R.id.layoutConta);
        TextView textCapital = (TextView) v.findViewById(R.id.textConta);
        ImageView imageConta = (ImageView) v.findViewById(R.id.imageConta);
        Capital c = capitalDAO.getPorId(despesa.getIdCapital());
        // An account with a null name hides the whole account row instead of showing an empty
        // label.
        if (c.getNome() != null) {
            textCapital.setText(c.getNome());
            imageConta.setColorFilter(CoresUtils.getColorResource(c.getCor(),
                    this));
        } else {
            layoutConta.setVisibility(View.GONE);
        }

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.layoutStatus);
        TextView textStatus = (TextView) v.findViewById(R.id.textStatus);
        ImageView imageStatus = (ImageView) v.findViewById(R.id.imageStatus);
        // Only pago 0 is shown as paid in green; every other value shows the not-paid text in red.
        if (despesa.getPago() == 0) {
            textStatus.setText(getString(R.string.esta_pago));
            imageStatus.setColorFilter(getResources().getColor(R.color.verde500));
        } else {
            textStatus.setText(getString(R.string.nao_foi_pago));
            imageStatus.setColorFilter(getResources().getColor(R.color.vermelho500));
        }

        builder.setView(v);


        Dialog d = builder.create();
        d.setCanceledOnTouchOutside(true);
        d.show();
    }

    // Grouped invoice rows open the card expense list for that card and the shown month, for
    // subscribers only. Card expenses with pago other than 0 open the card editor only when the
    // card expense has ativo 0 and faturaFoiPaga returns 2; a missing or inactive card expense is
    // offered for deletion. Other rows go through alterar.
    public void editarDespesa(Despesa d, int posicao) {

        if (d.isFaturaAgrupada()) {
            if (AssinaturaUtils.ASSINANTE) {
                Intent i = new Intent(ListaTransacaoAtividade.this, ListaDespesaCartaoAtividade
                        .class);
                i.putExtra("idCartao", d.getIdCartaoFatura());
                i.putExtra("mes", mes);
                i.putExtra("ano", ano);
                startActivity(i);

            } else {
                DialogCompra.showPremium(this, 3);
            }
        } else {
            if (d.getIdDespesaCartao() > 0 && d.getPago() != 0) {
                DespesaCartao despesaCartao = despesaCartaoDAO.getPorId(d.getIdDespesaCartao());
                if (despesaCartao != null && despesaCartao.getAtivo() == 0) {
                    CartaoCredito cartaoCredito = despesaCartao.getCartaoCredito();
                    if (faturaDAO.faturaFoiPaga(cartaoCredito, despesaCartao.getMes(), despesaCartao.getAno())
                            != 2) {
                        message(ListaTransacaoAtividade.this,
                                getString(R.string.erro_altera_fatura_paga),
                                AppMsg.STYLE_ALERT);
                    } else {
                        Intent it = new Intent(ListaTransacaoAtividade.this,
                                DespesaCartaoAtividade.class);
                        it.putExtra("idUpdate", despesaCartao.getId());
                        startActivity(it);
                    }
                } else {
                    deletarCartao(d);
                }
            } else {
                // The regular editor opens only while no expense action mode is recorded in
                // opcoesDeDespesa.
                if (opcoesDeDespesa == null) {
                    Despesa d1 = list.get(posicao - 1);
                    ListaTransacaoAtividade.this.alterar(d1);
                }
            }
        }
    }

    // Steps back one month, wrapping month 0 to 11 of the previous year; the shown month is the
    // field mes, not the parameter. Leaving a month ends any custom period, then the active
    // grouping or the plain list is redrawn.
    protected void carregarMesAnterior(int mesAtual) {

        if (mes > 0) {
            mes--;
        } else {
            mes = 11;
            ano--;
        }
        proximoMes = false;
        atulizarMes();

        personalizado = false;

        if (agruparTipo) {
            agruparPorTipo();
        } else if (agruparConta) {
            agruparPorConta();
        } else if (agruparSituacao) {
            agruparPorSituacao();
        } else {
            preencherLista();
        }
    }

    // Steps forward one month, wrapping month 11 to 0 of the next year, then ends any custom
    // period and redraws the active grouping or the plain list.
    protected void carregarProximoMes(int mesAtual) {
        if (mes < 11) {
            mes++;
        } else {
            mes = 0;
            ano++;
        }
        proximoMes = true;
        atulizarMes();
        personalizado = false;

        if (agruparTipo) {
            agruparPorTipo();
        } else if (agruparConta) {
            agruparPorConta();
        } else if (agruparSituacao) {
            agruparPorSituacao();
        } else {
            preencherLista();
        }
    }

    // Writes the month name, adding the year only when it differs from this year, animates in the
    // direction of the last move, then sets atual, previsto or finalMes. Example with today in
    // month 5: month 3 of this year gives finalMes, month 7 gives previsto, and month 0 of next
    // year also gives previsto.
    private void atulizarMes() {
        String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);

        if (ano == Calendar.getInstance().get(Calendar.YEAR)) {
            mesNome.setText(nomeMes);
        } else {
            mesNome.setText(nomeMes + "  " + ano);
        }
        if (proximoMes) {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast);
            mesNome.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast);
            mesNome.startAnimation(animation);
        }

        // A month earlier in the same year or any month of an earlier year counts as past;
        // everything after the current month counts as forecast.
        if (mesAtual == mes && anoAtual == ano) {
            atual = true;
            previsto = false;
            finalMes = false;
        } else if ((mes < mesAtual && ano <= anoAtual) || (ano < anoAtual)) {
            atual = false;
            previsto = false;
            finalMes = true;
        } else {
            atual = false;
            previsto = true;
            finalMes = false;
        }
    }

    // Starts on today's month, storing it both as the shown month and as the reference month
    // atulizarMes compares against; the label shows the name without the year.
    private void carregarMes() {
        Calendar hoje = Calendar.getInstance();

        mes = hoje.get(Calendar.MONTH);
        ano = hoje.get(Calendar.YEAR);
        mesAtual = hoje.get(Calendar.MONTH);
        anoAtual = hoje.get(Calendar.YEAR);


        previsto = false;
        atual = true;
        finalMes = false;

        String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);

        mesNome.setText(nomeMes);
    }


    // Replaces the list adapter with the shown month's expenses summed per category, without the
    // filter fields. Tapping a group opens its expenses, and the total bar shows the sum of the
    // groups.
    private void agruparPorTipo() {
        agruparTipo = true;
        agruparConta = false;
        agruparSituacao = false;

        atulizarMes();
        // despesaDAO is replaced by the instance from this four-argument getInstancia, and later
        // calls use that instance until another assignment.
        despesaDAO = DespesaDAOImpl.getInstancia(this, null, null, 0);
        listaItem = despesaDAO.getDespesasPorTipo(mes, ano,
                BaseAtividade.TODOS, BaseAtividade.TODOS);

        ListView listaDespesas = (ListView) findViewById(R.id.list);
        listaDespesas.setAdapter(new AgruparDespesaItemAdapter(this, listaItem, 1));

        listaDespesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) {

                // Header and footer positions are skipped; a group at position p is
                // listaItem.get(p - 1).
                if (posicao != 0 && posicao != listaItem.size() + 1) {
                    ItemExtrato item = listaItem.get(posicao - 1);
                    detalharDespesas(item);
                }
            }
        });
        listaDespesas.setOnItemLongClickListener(null);

        calcularTotalItemExtrato(listaItem);
    }

    // Same as agruparPorTipo but grouped per account, and tapping a group lists that account's
    // expenses.
    private void agruparPorConta() {
        agruparTipo = false;
        agruparConta = true;
        agruparSituacao = false;

        atulizarMes();
        despesaDAO = DespesaDAOImpl.getInstancia(this, null, null, 0);
        listaItem = despesaDAO.getDespesasPorConta(mes, ano,
                BaseAtividade.TODOS, BaseAtividade.TODOS);

        ListView listaDespesas = (ListView) findViewById(R.id.list);
        listaDespesas.setAdapter(new AgruparDespesaItemAdapter(this, listaItem, 2));
        listaDespesas.setOnItemClickListener(null);
        listaDespesas.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) {
                if (posicao != 0 && posicao != listaItem.size() + 1) {
                    ItemExtrato item = listaItem.get(posicao - 1);
                    detalharDespesasConta(item);
                }
            }
        });
        listaDespesas.setOnItemLongClickListener(null);

        calcularTotalItemExtrato(listaItem);

    }

    // Sums group values as doubles, skipping null values and treating a null list as 0, and writes
    // the total with the MOEDA prefix; e.g. 10.5 and 4.25 show as 14.75.
    public void calcularTotalItemExtrato(List<ItemExtrato> listaItem) {
        double totalDouble = 0;
        if (listaItem != null) {
            for (ItemExtrato itemExtrato : listaItem) {
                if (itemExtrato.getValor() != null) {
                    totalDouble += itemExtrato.getValor().doubleValue();
                }
            }
        }
        TextView valorTotal = (TextView) findViewById(R.id.valorTotal);
        valorTotal.setText(MOEDA + StringUtils.formatNumero(totalDouble));
    }

    // Groups the shown month's expenses by situation and adds the month's fixed expense total to a
    // pendentes group; these rows are not clickable.
    private void agruparPorSituacao() {
        agruparTipo = false;
        agruparConta = false;
        agruparSituacao = true;

        atulizarMes();
        despesaDAO = DespesaDAOImpl.getInstancia(this, null, null, 0);
        listaItem = despesaDAO.getDespesasPorSituacao(mes, ano);

        ItemExtrato pendentes = new ItemExtrato();
        pendentes.setNome(getString(R.string.pendentes));
        double valorDespesaFixas = despesaFixaDAO.getSaldoTotal(mes, ano, despesaDAO.
                getIdsDespesasFixas(mes, ano)).doubleValue();
        // Only a positive fixed total changes the groups. An existing pendentes entry, found
        // through List.contains and therefore ItemExtrato.equals, gets the amount added; otherwise
        // a new red entry is appended.
        if (valorDespesaFixas > 0) {
            if (listaItem.contains(pendentes)) {
                ItemExtrato item = listaItem.get(listaItem.indexOf(pendentes));
                item.setValor(new BigDecimal(item.getValor().doubleValue() + valorDespesaFixas));
            } else {
                pendentes.setValor(new BigDecimal(valorDespesaFixas));
                pendentes.setColor(getResources().getColor(R.color.vermelho));
                listaItem.add(pendentes);
            }
        }

        ListView listaDespesas = (ListView) findViewById(R.id.list);
        listaDespesas.setAdapter(new AgruparDespesaItemAdapter(this, listaItem, 2));
        listaDespesas.setOnItemClickListener(null);
        listaDespesas.setOnItemLongClickListener(null);

        calcularTotalItemExtrato(listaItem);
    }

    // Lists the shown month's expenses whose account is the group's name, ordered by "Data", in a
    // dialog.
    public void detalharDespesasConta(ItemExtrato item) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView
                (R.layout.detalhe_extrato);
        dialog.setTitle(item.getNome());

        despesaDAO = DespesaDAOImpl.getInstancia(this);
        List<Despesa> listDespesas = despesaDAO.getLista(mes, ano, BaseAtividade.TODOS,
                item.getNome(), BaseAtividade.TODOS, "Data");

        ListView listaDespesas = (ListView) dialog.findViewById(R.id.listaExtrato);

        listaDespesas.setAdapter(new ItemExtratoAdapter(this, listDespesas, null));
        dialog.show();
    }

    // Lists the shown month's expenses whose category is the group's name, ordered by "Data", in a
    // dialog.
    public void detalharDespesas(ItemExtrato item) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView
                (R.layout.detalhe_extrato);
        dialog.setTitle(item.getNome());

        despesaDAO = DespesaDAOImpl.getInstancia(this);
        List<Despesa> listDespesas = despesaDAO.getLista(mes, ano, BaseAtividade.TODOS,
                BaseAtividade.TODOS, item.getNome(), "Data");

        ListView listaDespesas = (ListView) dialog.findViewById(R.id.listaExtrato);

        listaDespesas.setAdapter(new ItemExtratoAdapter(this, listDespesas, null));
        dialog.show();

    }

    // Sums the loaded expenses or incomes in the background and writes valorTotal afterwards; each
    // call starts a new task.
    private void calculaTotal() {
        new CalculaTotal().execute();
    }

    // While dragging, the header follows the finger: translation is -(scrollY - mBaseTranslationY)
    // clamped to [-toolbarHeight, 0]. Example: toolbar 56 px and drag base 100; at 130 the header
    // sits at -30, at 200 it clamps to -56.
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (dragging) {
            int toolbarHeight = mToolbarView.getHeight();
            // When a drag starts with the header not fully hidden, that scroll position becomes
            // the base, so the header moves relative to where the drag began.
            if (firstScroll) {
                float currentHeaderTranslationY = ViewHelper.getTranslationY(mHeaderView);
                if (-toolbarHeight < currentHeaderTranslationY) {
                    mBaseTranslationY = scrollY;
                }
            }
            float headerTranslationY = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), -toolbarHeight, 0);
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewHelper.setTranslationY(mHeaderView, headerTranslationY);
        }


    }

    @Override
    public void onDownMotionEvent() {

    }

    // ScrollState.UP hides the total bar and, once scrolled at least the toolbar height, hides the
    // header and buttons; DOWN shows them all. With no direction, a header left between shown and
    // hidden is snapped back to shown.
    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        if (scrollState == ScrollState.UP) {
            if (layoutTotal.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_down);

                layoutTotal.startAnimation(animation);
                layoutTotal.setVisibility(View.INVISIBLE);
            }

        } else if (scrollState == ScrollState.DOWN) {
            if (layoutTotal.getVisibility() != View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(this, R.anim.push_up);

                layoutTotal.startAnimation(animation);
                layoutTotal.setVisibility(View.VISIBLE);
            }
        }

        // The drag base is cleared at the end of every gesture so the next drag starts from a
        // fresh base.
        mBaseTranslationY = 0;
        if (scrollState == ScrollState.DOWN) {
            showToolbar();
            showFab();
        } else if (scrollState == ScrollState.UP) {
            int toolbarHeight = mToolbarView.getHeight();
            int scrollY = mListView.getCurrentScrollY();
            if (toolbarHeight <= scrollY) {
                hideToolbar();
                hideFab();
            } else {
                showToolbar();
                showFab();
            }
        } else {
            // Even if onScrollChanged occurs without scrollY changing, toolbar should be adjusted
            if (!toolbarIsShown() && !toolbarIsHidden()) {
                // Toolbar is moving but doesn't know which to move
                showToolbar();
                showFab();
            }
        }
    }

    // Moves both buttons up by the total bar height minus 8 dp; hideFab applies the opposite
    // shift. Example: a 64 px bar with 8 dp at 16 px moves them 48 px.
    private void showFab() {
        if (!mFabIsShown) {
            mFab.animate().translationYBy(-layoutTotal.getHeight() + convertDpToPixel(this,8));
            mFab2.animate().translationYBy(-layoutTotal.getHeight() + convertDpToPixel(this, 8));
            mFabIsShown = true;
        }
    }

    private void hideFab() {
        if (mFabIsShown) {
            mFab.animate().translationYBy(layoutTotal.getHeight() - convertDpToPixel(this,8));
            mFab2.animate().translationYBy(layoutTotal.getHeight() - convertDpToPixel(this, 8));
            mFabIsShown = false;
        }
    }

    // Exact float comparisons: any in-between translation counts as neither shown nor hidden.
    private boolean toolbarIsShown() {
        return ViewHelper.getTranslationY(mHeaderView) == 0;
    }

    private boolean toolbarIsHidden() {
        return ViewHelper.getTranslationY(mHeaderView) == -mToolbarView.getHeight();
    }

    // Cancels any running header animation and slides it to 0 over 300 ms, only if it is not
    // already there.
    private void showToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
        if (headerTranslationY != 0) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(300).start();
        }
    }

    // Slides the header up by the toolbar height over 300 ms, only if it is not already fully
    // hidden.
    private void hideToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
        int toolbarHeight = mToolbarView.getHeight();
        if (headerTranslationY != -toolbarHeight) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(-toolbarHeight).setDuration(300).start();
        }
    }

    // Reloads using the default order from ORDENAR; each call starts a new ListTask.
    private void preencherLista() {
        String ordenar = Despesa.getOrdenarPorIndex(ORDENAR);
        new ListTask(ordenar).execute();
    }

    // Reloads with an explicit ordering string, used for the filter dialog's sort and the invoice
    // grouping toggle.
    private void preencherLista(String orderBy) {
        new ListTask(orderBy).execute();
    }

    // Asks for confirmation, then deletes the expense and reloads; declining does nothing.
    public void deletarCartao(final Despesa d) {
        AlertDialog.Builder replicar = new AlertDialog.Builder(ListaTransacaoAtividade.this);
        replicar.setMessage(getString(R.string.excluir_registro));
        replicar.setPositiveButton(getString(R.string.sim),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {

                        despesaDAO.deletar(d);
                        preencherLista();
                    }
                });
        replicar.setNegativeButton(getString(R.string.nao),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                    }
                });
        replicar.show();
    }

    // A single pago 3 expense offers deleting its fixed expense (option 0) or only this
    // occurrence, saved with ativo 1 and unsynced (option 1). A single expense with a previous or
    // next instalment offers deleting it, the whole chain, or it and the following ones. Any other
    // selection gets one confirmation.
    private void deletarComEstorno(final List<Despesa> list) {
        if (list != null && list.size() == 1 && list.get(0).getPago() == 3) {

            AlertDialog.Builder builder = new AlertDialog.Builder(ListaTransacaoAtividade.this);
            builder.setTitle(R.string.deletar_despesa_fixa_titulo)
                    .setItems(R.array.despesa_fixa, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    despesaFixaDAO.deletar(list.get(0).getIdDespesaFixa());
                                    despesaListAdapter = null;
                                    preencherLista();
                                    break;
                                case 1:
                                    Despesa despesa = list.get(0);
                                    despesa.setAtivo(1);
                                    despesa.setSincronizado(0);
                                    despesaDAO.adicionar(despesa);
                                    despesaListAdapter = null;
                                    preencherLista();
                                    break;
                                default: break;
                            }


                        }
                    });

            builder.create().show();

        } else if (list != null && list.size() == 1 && (list.get(0).getIdAnterior() != 0 || list.get(0).getIdProxima() != 0)) {

            // Options 1 and 2 call deletarParcelas with somenteProximas false and true, deleting
            // the whole chain or only this instalment and the later ones.
            AlertDialog.Builder builder = new AlertDialog.Builder(ListaTransacaoAtividade.this);
            builder.setTitle(R.string.action_excluir)
                    .setItems(R.array.opcoes_deletar_recorrente, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    despesaDAO.deletar(list.get(0));
                                    preencherLista();
                                    break;
                                case 1:
                                    deletarParcelas(list.get(0), false);
                                    preencherLista();
                                    break;
                                case 2:
                                    deletarParcelas(list.get(0), true);
                                    preencherLista();
                                    break;
                                default: break;
                            }
                        }
                    });

            builder.create().show();
        } else {
            AlertDialog.Builder deletar = new AlertDialog.Builder(ListaTransacaoAtividade.this);
            deletar.setMessage(getString(R.string.action_excluir));
            deletar.setPositiveButton(getString(R.string.sim),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {

                            // An entry with a local id but idWeb 0 first gets its idWeb from the
                            // DAO before being changed or deleted.
                            for (Despesa despesa : list) {
                                if (despesa.getId() != null && despesa.getIdWeb() == 0) {
                                    despesa.setIdWeb(despesaDAO.getIdWeb(despesa.getId()));
                                }
                                // pago 3 entries are saved with ativo 1 instead of deleted; every
                                // other entry is deleted.
                                if (despesa.getPago() == 3) {
                                    despesa.setAtivo(1);
                                    despesaDAO.adicionar(despesa);
                                } else {
                                    despesaDAO.deletar(despesa);
                                }
                            }
                            preencherLista();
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
        }
    }

    // Unless somenteProximas, walks idAnterior back to the first instalment; then deletes each
    // instalment while following idProxima, and finally the last one. Example: chain A, B, C
    // started at B deletes A, B and C, or only B and C with somenteProximas true.
    private void deletarParcelas(Despesa d, boolean somenteProximas) {
        Despesa despesaAux = d;
        if (!somenteProximas) {
            while (despesaAux != null && despesaAux.getIdAnterior() != 0) {
                despesaAux = despesaDAO.getPorId(despesaAux.getIdAnterior());
            }
        }


        // The next id is read from the object just deleted, which is still in memory after the DAO
        // call.
        while (despesaAux != null && despesaAux.getIdProxima() != 0) {
            despesaDAO.deletar(despesaAux);
            despesaAux = despesaDAO.getPorId(despesaAux.getIdProxima());
        }
        despesaDAO.deletar(despesaAux);
    }

    // Income counterpart of deletarComEstorno without the instalment case: a single situacao 3
    // income offers removing its fixed income or only this occurrence; otherwise one confirmation
    // deletes every income, except situacao 3 entries, which are saved with ativo 1.
    private void deletar(final List<Receita> receitas) {

        if (receitas != null && receitas.size() == 1 && receitas.get(0).getSituacao() == 3) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ListaTransacaoAtividade.this);
            builder.setTitle(R.string.deletar_receita_fixa_titulo)
                    .setItems(R.array.receita_fixa, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 0:
                                    ReceitaFixaDAOImpl.getInstancia(ListaTransacaoAtividade.this)
                                            .deletar(receitas.get(0).getIdReceitaFixa());
                                    receitaListAdapter = null;
                                    preencherLista();
                                    break;
                                case 1:
                                    Receita receita = receitas.get(0);
                                    receita.setAtivo(1);
                                    receitaDAO.adicionar(receita);
                                    receitaListAdapter = null;
                                    preencherLista();
                                    break;
                                default: break;
                            }


                        }
                    });

            builder.create().show();

        } else {
            AlertDialog.Builder retirar = new AlertDialog.Builder(ListaTransacaoAtividade.this);
            retirar.setMessage(getString(R.string.action_excluir));
            retirar.setPositiveButton(getString(R.string.sim),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {

                            // Each income gets its idWeb resolved first when only the local id is
                            // known, then is deleted or saved by situacao.
                            for (Receita receita : receitas) {
                                if (receita.getId() != null && receita.getIdWeb() == 0) {
                                    receita.setIdWeb(receitaDAO.getIdWeb(receita.getId()));
                                }
                                if (receita.getSituacao() == 1) {
                                    receitaDAO.deletar(receita);
                                    preencherLista();
                                } else if (receita.getSituacao() == 3) {
                                    receita.setAtivo(1);
                                    receitaDAO.adicionar(receita);
                                } else {
                                    receitaDAO.deletar(receita);
                                }
                            }
                            preencherLista();
                        }
                    });
            retirar.setNegativeButton(getString(R.string.nao),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                        }
                    });
            retirar.show();
        }
    }

    // Opens the expense editor unless the account found by idCapital has a null name; then
    // alertaNaoPossivelAlterar offers deletion. pago 3 passes the fixed-expense id with mes and
    // ano instead of the expense id.
    public void alterar(Despesa d) {
        Capital capital = capitalDAO.getPorId(d.getIdCapital());

        if (capital.getNome() == null) {
            alertaNaoPossivelAlterar(d.getId());
        } else {
            Intent it = new Intent(this, DespesaAtividade.class);
            if (d.getPago() != 3) {
                it.putExtra("idUpdate", d.getId());
            } else {
                it.putExtra("idUpdateFixa", d.getIdDespesaFixa());
                it.putExtra("mesFixa", mes);
                it.putExtra("anoFixa", ano);
            }
            startActivity(it);
        }

    }

    // Confirming deletes the expense reloaded by id and reloads the list.
    public void alertaNaoPossivelAlterar(final int id) {
        AlertDialog.Builder deletar = new AlertDialog.Builder(
                ListaTransacaoAtividade.this);
        deletar.setMessage(getString(R.string.nao_alterar));
        deletar.setPositiveButton(getString(R.string.sim),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButton) {
                        despesaDAO.deletar(despesaDAO.getPorId(id));
                        preencherLista();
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

    }

    // True when the stored flag is set or InicioAtividade.diferencaDeDias returns at most 15, e.g.
    // 15 passes and 16 fails without the flag.
    public boolean liberado(SharedPreferences pref) {
        long dias = InicioAtividade.diferencaDeDias(pref);
        return liberado || dias <= 15;
    }

    // Marks each income with situacao 1 or 3 as situacao 0 and unsynced, updating rows that have
    // an id and inserting the rest; value and date stay as loaded and no tags are copied.
    private void efetivarReceitas(List<Receita> list) {
        for (Receita receita : list) {
            if (receita.getId() != null && receita.getIdWeb() == 0) {
                receita.setIdWeb(receitaDAO.getIdWeb(receita.getId()));
            }
            if (receita.getSituacao() == 1 || receita.getSituacao() == 3) {
                receita.setSincronizado(0);
                receita.setSituacao(0);
                if (receita.getId() != null) {
                    receitaDAO.alterar(receita);
                } else {
                    receitaDAO.adicionar(receita);
                }
            }
        }
        preencherLista();
    }

    // Dialog with the value pre-filled through MascaraMonetaria and the income's date. On confirm,
    // a picked date replaces the income date; situacao 1 updates the row, situacao 3 inserts a new
    // effected income and copies the fixed income's tags to it. A NumberFormatException shows
    // erro_valor.
    private void efetivar(final Receita r) {

        if (r.getId() != null && r.getIdWeb() == 0) {
            r.setIdWeb(receitaDAO.getIdWeb(r.getId()));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ListaTransacaoAtividade.this);
        LayoutInflater inflater = getLayoutInflater();
        final View v = inflater.inflate(R.layout.efetivar, null);
        builder.setTitle(getString(R.string.efetivar));
        data = (EditText) v.findViewById(R.id.data);
        EditText valorEdit = (EditText) v.findViewById(R.id.valor);

        // Monetario
        final MascaraMonetaria mascaraMonetaria = new MascaraMonetaria(valorEdit);
        valorEdit.addTextChangedListener(mascaraMonetaria);
        mascaraMonetaria.setValor(r.getValor().doubleValue());
        valorEdit.setText(mascaraMonetaria.getValorFormatado());

        data.setText(DateUtils.formatDate(r.getDataReceita()));
        // 0 marks that no date was picked; only the efetivar date listener sets it.
        anoEfetivar = 0;

        data.setOnClickListener(datePickerOnClickEfetivar);

        builder.setView(v).setPositiveButton(R.string.efetivar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    if (anoEfetivar != 0) {
                        r.setDataReceita(DateUtils.getCalendarInstanceBeginDay(diaEfetivar, mesEfetivar, anoEfetivar).getTime());
                    }
                    if (r.getSituacao() == 1) {
                        r.setValor(BigDecimal.valueOf(mascaraMonetaria.getValor()));
                        r.setSincronizado(0);
                        r.setSituacao(0);
                        receitaDAO.alterar(r);
                    } else if (r.getSituacao() == 3) {
                        r.setValor(BigDecimal.valueOf(mascaraMonetaria.getValor()));
                        r.setSituacao(0);
                        r.setSincronizado(0);
                        receitaDAO.adicionar(r);

                        // Tags of the fixed income are read with type 5 and copied as type 1 onto
                        // the income just inserted, identified by receitaDAO.getUltimoId.
                        List<EtiquetaTransacao> list = etiquetaTransacaoDAO.getLista(r.getIdReceitaFixa(), 5);
                        for (EtiquetaTransacao et : list) {
                            EtiquetaTransacao newEt = new EtiquetaTransacao();
                            newEt.setTipoTransacao(1);
                            newEt.setIdTransacao(receitaDAO.getUltimoId());
                            newEt.setIdEtiqueta(et.getIdEtiqueta());
                            newEt.setData(new Date());
                            etiquetaTransacaoDAO.adicionar(newEt);
                        }
                        dialog.dismiss();
                    }
                    dialog.dismiss();
                    preencherLista();
                } catch (NumberFormatException e) {
                    message(ListaTransacaoAtividade.this,
                            R.string.erro_valor);
                }
            }
        }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.create().show();
    }

    // Efetivates several expenses without a dialog: each with pago 1 or 3 becomes pago 0 and
    // unsynced, updated when it has an id and inserted otherwise, then the list reloads once.
    public void efetivar(List<Despesa> list) {
        for (Despesa despesa : list) {
            if (despesa.getId() != null && despesa.getIdWeb() == 0) {
                despesa.setIdWeb(despesaDAO.getIdWeb(despesa.getId()));
            }

            if (despesa.getPago() == 1 || despesa.getPago() == 3) {
                despesa.setPago(0);
                despesa.setSincronizado(0);
                if (despesa.getId() != null) {
                    despesaDAO.alterar(despesa);
                } else {
                    despesaDAO.adicionar(despesa);
                }
            }

        }
        preencherLista();
    }

    // Expense counterpart of efetivar(Receita): pago 1 updates the row with the edited value, pago
    // 3 inserts a new effected expense and copies the fixed expense's tags; a picked date replaces
    // the expense date first.
    public void efetivar(final Despesa d) {
        if (d.getId() != null && d.getIdWeb() == 0) {
            d.setIdWeb(despesaDAO.getIdWeb(d.getId()));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ListaTransacaoAtividade.this);

        LayoutInflater inflater = getLayoutInflater();
        final View v = inflater.inflate(R.layout.efetivar, null);
        builder.setTitle(getString(R.string.efetivar));
        data = (EditText) v.findViewById(R.id.data);
        EditText valorEdit = (EditText) v.findViewById(R.id.valor);

        // Monetario
        final MascaraMonetaria mascaraMonetaria = new MascaraMonetaria(valorEdit);
        valorEdit.addTextChangedListener(mascaraMonetaria);
        mascaraMonetaria.setValor(d.getValor().doubleValue());
        valorEdit.setText(mascaraMonetaria.getValorFormatado());

        data.setText(DateUtils.formatDate(d.getDataDaDespesa()));
        anoEfetivar = 0;

        data.setOnClickListener(datePickerOnClickEfetivar);

        builder.setView(v).setPositiveButton(R.string.efetivar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                try {
                    if (anoEfetivar != 0) {
                        d.setDataDaDespesa(DateUtils.getCalendarInstanceBeginDay(diaEfetivar,
                                mesEfetivar, anoEfetivar).getTime());
                    }

                    if (d.getPago() == 1) {
                        d.setValor(BigDecimal.valueOf(mascaraMonetaria.getValor()));
                        d.setSincronizado(0);
                        d.setPago(0);
                        despesaDAO.alterar(d);
                    } else if (d.getPago() == 3) {
                        d.setValor(BigDecimal.valueOf(mascaraMonetaria.getValor()));
                        d.setPago(0);
                        d.setSincronizado(0);
                        despesaDAO.adicionar(d);

                        // Tags of the fixed expense are read with type 4 and copied as type 0 onto
                        // the expense just inserted, identified by despesaDAO.getUltimoId.
                        List<EtiquetaTransacao> list = etiquetaTransacaoDAO.getLista(d.getIdDespesaFixa(), 4);
                        for (EtiquetaTransacao et : list) {
                            EtiquetaTransacao newEt = new EtiquetaTransacao();
                            newEt.setTipoTransacao(0);
                            newEt.setIdTransacao(despesaDAO.getUltimoId());
                            newEt.setIdEtiqueta(et.getIdEtiqueta());
                            newEt.setData(new Date());
                            etiquetaTransacaoDAO.adicionar(newEt);
                        }
                    }
                    preencherLista();
                } catch (NumberFormatException e) {
                    message(ListaTransacaoAtividade.this,
                            R.string.erro_valor);
                }
            }
        }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.create().show();
    }

    // Adds the pending-sync counts of eight DAOs; stays 0 when BaseAtividade.ID_USUARIO is null.
    // Runs in ListTask's background step before each load.
    public void atualizaNumRegistrosParaSincronizar() {
        totalRegistros = 0;
        if (BaseAtividade.ID_USUARIO != null) {
            int contaSync = capitalDAO.getNumSincronizacao();
            int cartaoCreditoSync = cartaoCreditoDAO.getNumSincronizacao();
            int despesaCartaoSync = despesaCartaoDAO.getNumSincronizacao();
            int despesasSync = despesaDAO.getNumSincronizacao();
            int despesaFixaSync = despesaFixaDAO.getNumSincronizacao();
            int tipoDespesaSync = tipoDespesaDAO.getNumSincronizacao();
            int receitaSync = receitaDAO.getNumSincronizacao();
            int tipoReceitaSync = tipoReceitaDAO.getNumSincronizacao();

            totalRegistros = contaSync + cartaoCreditoSync + despesaCartaoSync +
                    despesasSync + despesaFixaSync + tipoDespesaSync + receitaSync + tipoReceitaSync;
        }
    }

    // Resets every filter, tag, grouping, sort choice, invoice grouping and the custom period,
    // drops the expense adapter and reloads the shown month.
    public void refresh() {
        situacaoParam = TODOS;
        capitalParam = TODOS;
        tipoParam = TODOS;
        listEtiquetasParam = null;

        agruparTipo = false;
        agruparConta = false;
        agruparSituacao = false;
        despesaListAdapter = null;
        agrupar_cartao = false;
        indexOrdenarFiltro = -1;
        ordenar = "";

        atulizarMes();

        personalizado = false;
        diaDe = 0;
        mesDe = 0;
        anoDe = 0;
        diaAte = 0;
        mesAte = 0;
        anoAte = 0;

        preencherLista();
    }

    // Runs only when no sync is flagged and SINCRONIZAR is on; a missing user id or token closes
    // the screen. With SINCRONIZACAO_WIFI only Wi-Fi counts as connected, otherwise any network.
    // Exceptions are ignored.
    public void sincronizarDados() {
        if (!SincronizacaoUtils.SINCRONIZANDO && SINCRONIZAR) {
            if (BaseAtividade.ID_USUARIO == null || BaseAtividade.TOKEN_USUARIO == null) {
                finish();
            } else {
                try {
                    boolean conectado = false;

                    if (BaseAtividade.SINCRONIZACAO_WIFI) {
                        conectado = new ConnectionChecker(ListaTransacaoAtividade.this).isWifiConnected();
                    } else {
                        conectado = new ConnectionChecker(ListaTransacaoAtividade.this).isConnected();
                    }

                    // SINCRONIZANDO is set before the broadcast so later reloads do not start a
                    // second run; connectionReceiver clears it.
                    if (conectado) {
                        SincronizacaoUtils.SINCRONIZANDO = true;
                        BaseAtividade.DATA_ULTIMA_ATUALIZACAO = pref.getString("data_ultima_atualizacao", null);

                        Intent i = new Intent("br.com.brivirix.sync" +
                                ".SincronizacaoService");
                        i.putExtra("idUsuario", ID_USUARIO);
                        i.putExtra("dataUltimaSincronizacao", BaseAtividade.DATA_ULTIMA_ATUALIZACAO);
                        i.putExtra("mostrarNotificacao", false);
                        i.putExtra("activity", 1);
                        sendBroadcast(i);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    // Stores the picked start date with a zero-based month and shows it in the filter dialog's
    // dataDe field with mascara_data.
    private DatePickerDialog.OnDateSetListener myDateSetListenerDe = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            anoDe = year;
            mesDe = monthOfYear;
            diaDe = dayOfMonth;

            Calendar selecionado = DateUtils.getCalendarInstance(diaDe,
                    mesDe, anoDe);

            SimpleDateFormat dfDay = new SimpleDateFormat(getResources()
                    .getString(R.string.mascara_data));
            String formattedDateDay = dfDay.format(selecionado.getTime());

            dataDe.setText(formattedDateDay);
        }
    };

    // Stores the picked end date and shows it in dataAte in the same format.
    private DatePickerDialog.OnDateSetListener myDateSetListenerAte = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            anoAte = year;
            mesAte = monthOfYear;
            diaAte = dayOfMonth;

            Calendar selecionado = DateUtils.getCalendarInstance(diaAte,
                    mesAte, anoAte);

            SimpleDateFormat dfDay = new SimpleDateFormat(getResources()
                    .getString(R.string.mascara_data));
            String formattedDateDay = dfDay.format(selecionado.getTime());

            dataAte.setText(formattedDateDay);
        }
    };

    // Both open pickers through onCreateDialog, seeded from the current De or Ate fields.
    private View.OnClickListener datePickerOnClickDeScroll = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Dialog dialog = onCreateDialog(ID_DATEPICKER_DE);
            dialog.show();
        }
    };

    private View.OnClickListener datePickerOnClickAteScroll = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Dialog dialog = onCreateDialog(ID_DATEPICKER_ATE);
            dialog.show();
        }
    };

    // Builds a new DatePickerDialog for the given id on every call, seeded from the matching
    // fields; an unknown id returns null.
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case ID_DATEPICKER_DE:
                DatePickerDialog dpd1 = new DatePickerDialog(this,
                        myDateSetListenerDe, anoDe, mesDe, diaDe);
                dialog = dpd1;
                break;
            case ID_DATEPICKER_ATE:
                DatePickerDialog dpd2 = new DatePickerDialog(this,
                        myDateSetListenerAte, anoAte, mesAte, diaAte);
                dialog = dpd2;
                break;
            case ID_DATEPICKER_EFETIVAR:
                DatePickerDialog dpd3 = new DatePickerDialog(this,
                        myDateSetListenerEfetivar, anoEfetivar, mesEfetivar, diaEfetivar);
                dialog = dpd3;
                break;
        }
        return dialog;
    }

    // Chooses the drawer layout when the shared drawer flag is set.
    @Override
    protected int getLayoutResource() {
        return nDrawerVisible ? R.layout.lista_transacao_drawer : R.layout.lista_transacao;
    }

    // Loads the current tab's rows in the background from the shared filter fields and binds them
    // on the main thread. Its ordenar field shadows the activity's and holds the order given by
    // the caller.
    private class ListTask extends AsyncTask<Object, Object, Object> {

        String ordenar;

        public ListTask(String ordenar) {
            this.ordenar = ordenar;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... arg0) {
            // Pending-sync counts are refreshed on every load so onPostExecute can decide whether
            // to sync.
            atualizaNumRegistrosParaSincronizar();

            if (tipo == 1) { // despesa
                despesaDAO = DespesaDAOImpl.getInstancia(ListaTransacaoAtividade.this);
                // The custom period is applied only to expenses; incomes and movements always use
                // mes and ano.
                if (personalizado) {
                    Date dataDe = new Date();
                    if (anoDe != 0) {
                        dataDe = DateUtils.getCalendarInstanceBeginDay(diaDe, mesDe, anoDe).getTime();

                    }
                    Date dataAte = new Date();
                    if (anoAte != 0) {
                        dataAte = DateUtils.getCalendarInstanceFinishDay(diaAte, mesAte, anoAte).getTime();
                    }

                    // With tags chosen, the matching transaction ids (type 0 for expenses, 1 for
                    // incomes) are passed to the query as an extra restriction.
                    if (listEtiquetasParam != null && listEtiquetasParam.size() > 0) {
                        List<Integer> ids = etiquetaTransacaoDAO.getListaIds(listEtiquetasParam, 0, dataDe, dataAte);
                        list = despesaDAO.getLista(dataDe, dataAte, situacaoParam, capitalParam, tipoParam, ordenar, ids);
                    } else {
                        list = despesaDAO.getLista(dataDe, dataAte, situacaoParam, capitalParam, tipoParam, ordenar);
                    }
                } else {
                    if (!agrupar_cartao) {
                        if (listEtiquetasParam != null && listEtiquetasParam.size() > 0) {
                            List<Integer> ids = etiquetaTransacaoDAO.getListaIds(listEtiquetasParam, 0, mes, ano);
                            list = despesaDAO.getLista(mes,
                                    ano,
                                    situacaoParam,
                                    capitalParam,
                                    tipoParam,
                                    ordenar, ids);
                        } else {
                            list = despesaDAO.getLista(mes,
                                    ano,
                                    situacaoParam,
                                    capitalParam,
                                    tipoParam,
                                    ordenar);
                        }

                    } else {
                        // The invoice-grouped query takes no tag ids, so the tag filter does not
                        // apply while invoice grouping is on.
                        list = despesaDAO.getListaAgrupar(mes,
                                ano,
                                situacaoParam,
                                capitalParam,
                                tipoParam,
                                ordenar);
                    }
                }

            } else if (tipo == 2) { // receita
                if (listEtiquetasParam != null && listEtiquetasParam.size() > 0) {
                    List<Integer> ids = etiquetaTransacaoDAO.getListaIds(listEtiquetasParam, 1, mes, ano);
                    listReceita = receitaDAO.getLista(mes,
                            ano,
                            situacaoParam,
                            capitalParam,
                            tipoParam,
                            ordenar, ids);
                } else {
                    listReceita = receitaDAO.getLista(mes,
                            ano,
                            situacaoParam,
                            capitalParam,
                            tipoParam,
                            ordenar);
                }
            } else if (tipo == 0) {
                // Movements take only month, year, situation and account; category, tags and the
                // order string are not passed.
                listMovimentacoes = movimentacaoService.getList(mes,
                        ano,
                        situacaoParam,
                        capitalParam);

                if (atual) {
                    saldo = movimentacaoService.getSaldoAtual(capitalParam);
                } else if (previsto) {
                    saldo = movimentacaoService.getSaldoPrevisto(capitalParam, mes, ano);
                } else if (finalMes) {
                    saldo = movimentacaoService.getSaldoFinalMes(capitalParam, mes, ano);
                }
            }
            return null;
        }

        /**
         * Hides progress, shows the total bar and buttons, then creates the tab's adapter if it
         * was dropped or replaces its list. Expense and income totals come from CalculaTotal;
         * movements show saldo with the label for current, forecast or end-of-month balance.
         */
        @Override
        protected void onPostExecute(Object result) {
            progress.clearAnimation();
            progress.setVisibility(View.GONE);
            layoutTotal.setVisibility(View.VISIBLE);
            showFab();
            textDescricaoTotal.setText(R.string.total);
            if (tipo == 1) {
                if (list == null || list.isEmpty()) {
                    semDados.setText(R.string.adicionar_nova_despesa);
                    semDados.setVisibility(View.VISIBLE);
                } else {
                    semDados.setText("");
                    semDados.setVisibility(View.GONE);
                }

                // A dropped adapter is rebuilt and set on the list; an existing one only receives
                // the new list, keeping the list view's adapter.
                if (despesaListAdapter == null) {
                    despesaListAdapter = new DespesaListAdapter(ListaTransacaoAtividade
                            .this, R.layout.transacao_item, list);
                    if (personalizado) {
                        despesaListAdapter.setPersonalizado(true);
                    } else {
                        despesaListAdapter.setPersonalizado(false);
                    }
                    mListView.setAdapter(despesaListAdapter);
                } else {
                    if (personalizado) {
                        despesaListAdapter.setPersonalizado(true);
                    } else {
                        despesaListAdapter.setPersonalizado(false);
                    }
                    despesaListAdapter.setLista(list);
                    despesaListAdapter.notifyDataSetChanged();
                }

                calculaTotal();
            } else if (tipo == 2) {
                if (listReceita == null || listReceita.isEmpty()) {
                    semDados.setText(R.string.adicionar_nova_receita);
                    semDados.setVisibility(View.VISIBLE);
                } else {
                    semDados.setText("");
                    semDados.setVisibility(View.GONE);
                }

                if (receitaListAdapter == null) {
                    receitaListAdapter = new ReceitaListAdapter(ListaTransacaoAtividade.this,
                            R.layout.transacao_item, listReceita);
                    mListView.setAdapter(receitaListAdapter);
                } else {
                    receitaListAdapter.setLista(listReceita);
                    receitaListAdapter.notifyDataSetChanged();
                }
                calculaTotal();
            } else if (tipo == 0) {
                if (atual) {
                    valorTotal.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(saldo));
                    textDescricaoTotal.setText(R.string.saldo_atual);
                } else if (previsto) {
                    valorTotal.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(saldo));
                    textDescricaoTotal.setText(R.string.saldo_previsto);
                } else if (finalMes) {
                    valorTotal.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(saldo));
                    textDescricaoTotal.setText(R.string.saldo_final_mes);
                }

                if (listMovimentacoes == null || listMovimentacoes.isEmpty()) {
                    semDados.setText(R.string.adicionar_nova_despesa);
                    semDados.setVisibility(View.VISIBLE);
                } else {
                    semDados.setText("");
                    semDados.setVisibility(View.GONE);
                }

                if (movimentacaoItemAdapter == null) {
                    movimentacaoItemAdapter = new MovimentacaoItemAdapter(ListaTransacaoAtividade.this, listMovimentacoes);
                    mListView.setAdapter(movimentacaoItemAdapter);
                } else {
                    movimentacaoItemAdapter.setLista(listMovimentacoes);
                    movimentacaoItemAdapter.notifyDataSetChanged();
                }
            }

            showToolbar();
            if (mListView.getVisibility() != View.VISIBLE) {
                mListView.setVisibility(View.VISIBLE);
            }
            // Starts a sync after a reload when records are pending and SINCRONIZACAO_AUTOMATICA
            // is on.
            if (totalRegistros > 0 && SINCRONIZACAO_AUTOMATICA) {
                sincronizarDados();
            }
        }
    }

    // Stores the date picked for an efetivar dialog and shows it in the field data points to; a
    // non-zero anoEfetivar then replaces the transaction date on confirmation.
    private DatePickerDialog.OnDateSetListener myDateSetListenerEfetivar = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            anoEfetivar = year;
            mesEfetivar = monthOfYear;
            diaEfetivar = dayOfMonth;

            Calendar selecionado = DateUtils.getCalendarInstance(diaEfetivar,
                    mesEfetivar, anoEfetivar);

            SimpleDateFormat dfDay = new SimpleDateFormat(getResources()
                    .getString(R.string.mascara_data));
            String formattedDateDay = dfDay.format(selecionado.getTime());

            data.setText(formattedDateDay);
        }
    };

    private View.OnClickListener datePickerOnClickEfetivar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens on today, not on the date in the field; only a date set in the
            // picker is what efetivar applies.
            int anoAnterior = anoEfetivar;
            int mesAnterior = mesEfetivar;
            int diaAnterior = diaEfetivar;
            Calendar c = Calendar.getInstance();
            anoEfetivar = c.get(Calendar.YEAR);
            mesEfetivar = c.get(Calendar.MONTH);
            diaEfetivar = c.get(Calendar.DAY_OF_MONTH);
            // The fields are set to today only while the picker is built and then restored, so
            // anoEfetivar stays 0 unless onDateSet runs.
            Dialog dialog = onCreateDialog(ID_DATEPICKER_EFETIVAR);
            anoEfetivar = anoAnterior;
            mesEfetivar = mesAnterior;
            diaEfetivar = diaAnterior;
            dialog.show();
        }
    };

    // Sums the loaded expense or income values as doubles, skipping nulls; e.g. 10.50 and 4.25
    // give 14.75. ListTask starts it only for expenses and incomes.
    private class CalculaTotal extends AsyncTask<Object, Object, Object> {

        BigDecimal total;

        @Override
        protected Object doInBackground(Object... params) {
            double totalDouble = 0;
            if (tipo == 1) {
                if (list != null) {
                    for (Despesa despesa : list) {
                        if (despesa.getValor() != null) {
                            totalDouble += despesa.getValor().doubleValue();
                        }
                    }
                }
            } else if (tipo == 2) {
                if (listReceita != null) {
                    for (Receita receita : listReceita) {
                        if (receita.getValor() != null) {
                            totalDouble += receita.getValor().doubleValue();
                        }
                    }
                }
            }
            total = new BigDecimal(totalDouble);

            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            valorTotal.setText(BaseAtividadeCompat.MOEDA + StringUtils.formatNumero(total));
        }
    }

    // Expense-only ActionMode callback with the same delete and efetivar handling as the list's
    // multi-choice listener; ending it clears the selection and opcoesDeDespesa.
    public final class AnActionModeParaDespesa implements ActionMode.Callback {


        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.delete_efetivar, menu);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    SparseBooleanArray selected = despesaListAdapter.getSelectedIds();
                    List<Despesa> listSelected = new ArrayList<Despesa>();

                    for (int i = (selected.size() - 1); i >= 0; i--) {
                        if (selected.valueAt(i)) {
                            Despesa despesa = list.get(selected.keyAt(i));
                            listSelected.add(despesa);
                        }
                    }

                    deletarComEstorno(listSelected);
                    mode.finish();
                    return true;
                case R.id.menu_efetivar:

                    selected = despesaListAdapter.getSelectedIds();
                    listSelected = new ArrayList<Despesa>();

                    for (int i = (selected.size() - 1); i >= 0; i--) {
                        if (selected.valueAt(i)) {
                            Despesa despesa = list.get(selected.keyAt(i));
                            if (despesa.getPago() == 1 || despesa.getPago() == 3) {
                                listSelected.add(despesa);
                            }
                        }
                    }
                    if (listSelected.isEmpty()) {
                        message(ListaTransacaoAtividade.this, R.string.nenhuma_efetivar);
                    } else if (listSelected.size() == 1) {
                        efetivar(listSelected.get(0));
                    } else {
                        efetivar(listSelected);
                    }
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (despesaListAdapter != null) {
                despesaListAdapter.removeSelection();
            }
            opcoesDeDespesa = null;
        }
    }

    // Back first closes an open drawer, then collapses an expanded multi-button menu, returning
    // false in both cases; only when neither applies does the superclass handle the key.
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean retorno = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
                return retorno;
            }else if (mFab2.getVisibility() == View.VISIBLE && mFab2.isExpanded()) {
                mFab2.collapse();
                return retorno;
            }
        }
        retorno = super.onKeyDown(keyCode, event);
        return retorno;
    }

    // When isAndroidLollipop(), paints layoutHeader in the new colour and reveals it with a 500 ms
    // circle from its centre; status bar and buttons change when the reveal starts and
    // layoutHeaderFundo takes the colour at its end. Otherwise everything switches at once.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void preencherHeaderColor(final int tipo) {
        if (isAndroidLollipop()) {

            switch (tipo) {
                case HEADER_MOVIMENTACAO:
                    layoutHeader.setBackgroundColor(getResources().getColor(R.color.azul500));
                    break;
                case HEADER_DESPESA:
                    layoutHeader.setBackgroundColor(getResources().getColor(R.color.vermelho500));
                    break;
                case HEADER_RECEITA:
                    layoutHeader.setBackgroundColor(getResources().getColor(R.color.verde500));
                    break;
                default:
                    layoutHeader.setBackgroundColor(getResources().getColor(R.color.azul500));
                    break;
            }


            // The final radius is the larger side, e.g. 1080 by 168 px gives 1080; from the centre
            // this always reaches the corners, since half the diagonal never exceeds the larger
            // side.
            int cx = (layoutHeader.getLeft() + layoutHeader.getRight()) / 2;
            int cy = (layoutHeader.getTop() + layoutHeader.getBottom()) / 2;

            int finalRadius = Math.max(layoutHeader.getWidth(), layoutHeader.getHeight());
            Animator anim = ViewAnimationUtils.createCircularReveal(layoutHeader, cx, cy, 0, finalRadius);

            anim.setDuration(500);

            layoutHeader.setVisibility(View.VISIBLE);
            anim.addListener(new AnimatorListenerAdapter() {
                                 @Override
                                 public void onAnimationEnd(Animator animation) {
                                     super.onAnimationEnd(animation);
                                     switch (tipo) {
                                         case HEADER_MOVIMENTACAO:
                                             layoutHeaderFundo.setBackgroundColor(getResources()
                                                     .getColor(R.color.azul500));
                                             break;
                                         case HEADER_DESPESA:
                                             layoutHeaderFundo.setBackgroundColor(getResources()
                                                     .getColor(R.color.vermelho500));
                                             break;
                                         case HEADER_RECEITA:
                                             layoutHeaderFundo.setBackgroundColor(getResources()
                                                     .getColor(R.color.verde500));
                                             break;
                                         default:
                                             layoutHeaderFundo.setBackgroundColor(getResources()
                                                     .getColor(R.color.azul500));
                                             break;
                                     }
                                 }

                                 @Override
                                 public void onAnimationStart(Animator animation) {
                                     super.onAnimationStart(animation);
                                     switch (tipo) {
                                         case HEADER_MOVIMENTACAO:
                                             getWindow().setStatusBarColor(
                                                     getResources().getColor(R.color.azul700));
                                             mFab2.setVisibility(View.VISIBLE);
                                             mFab.setVisibility(View.GONE);
                                             break;
                                         case HEADER_DESPESA:
                                             getWindow().setStatusBarColor(
                                                     getResources()
                                                             .getColor(R.color.vermelho700));
                                             mFab.setColorNormal(getResources().getColor(R.color
                                                     .vermelho700));
                                             mFab.setColorPressed(getResources().getColor(R.color
                                                     .vermelho800));
                                             mFab2.setVisibility(View.GONE);
                                             mFab.setVisibility(View.VISIBLE);
                                             break;
                                         case HEADER_RECEITA:
                                             getWindow().setStatusBarColor(
                                                     getResources().getColor(R.color.verde700));
                                             mFab.setColorNormal(getResources().getColor(R.color
                                                     .verde700));
                                             mFab.setColorPressed(getResources().getColor(R.color
                                                     .verde800));
                                             mFab2.setVisibility(View.GONE);
                                             mFab.setVisibility(View.VISIBLE);
                                             break;
                                         default:
                                             getWindow().setStatusBarColor(
                                                     getResources().getColor(R.color.azul700));
                                             mFab.setColorNormal(getResources().getColor(R.color
                                                     .azul700));
                                             mFab.setColorPressed(getResources().getColor(R.color
                                                     .azul800));
                                             break;
                                     }
                                 }
                             }
            );
            anim.start();
        } else {
            switch (tipo) {
                case HEADER_MOVIMENTACAO:
                    if (Build.VERSION.SDK_INT >= 21) {
                        getWindow().setStatusBarColor(getResources().getColor(R.color.azul700));
                    }
                    layoutHeader.setBackgroundColor(getResources().getColor(R.color.azul500));
                    mFab.setVisibility(View.GONE);
                    mFab2.setVisibility(View.VISIBLE);
                    break;
                case HEADER_DESPESA:
                    if (Build.VERSION.SDK_INT >= 21) {
                        getWindow().setStatusBarColor(getResources().getColor(R.color
                                .vermelho700));
                    }
                    mFab.setColorNormal(getResources().getColor(R.color.vermelho700));
                    mFab.setColorPressed(getResources().getColor(R.color.vermelho800));
                    layoutHeader.setBackgroundColor(getResources().getColor(R.color.vermelho500));
                    mFab2.setVisibility(View.GONE);
                    mFab.setVisibility(View.VISIBLE);
                    break;
                case HEADER_RECEITA:
                    if (Build.VERSION.SDK_INT >= 21) {
                        getWindow().setStatusBarColor(getResources().getColor(R.color.verde700));
                    }
                    mFab.setColorNormal(getResources().getColor(R.color.verde700));
                    mFab.setColorPressed(getResources().getColor(R.color.verde800));
                    layoutHeader.setBackgroundColor(getResources().getColor(R.color.verde500));
                    mFab2.setVisibility(View.GONE);
                    mFab.setVisibility(View.VISIBLE);
                    break;
                default:
                    if (Build.VERSION.SDK_INT >= 21) {
                        getWindow().setStatusBarColor(getResources().getColor(R.color.azul700));
                    }
                    mFab.setColorNormal(getResources().getColor(R.color.azul700));
                    mFab.setColorPressed(getResources().getColor(R.color.azul800));
                    layoutHeader.setBackgroundColor(getResources().getColor(R.color.azul500));
                    break;
            }
        }
    }

    // String adapter for the toolbar spinner. Dropdown and closed views use different layouts and
    // are told apart by their tags, so a recycled view of the other kind is inflated anew;
    // dropdown rows also get an icon chosen by position.
    private class ToolbarSpinnerAdapter
            extends BaseAdapter {
        private List<String> mItems = new ArrayList<String>();

        ToolbarSpinnerAdapter() {
        }

        public void clear() {
            this.mItems.clear();
        }

        public void addItem(String yourObject) {
            this.mItems.add(yourObject);
        }

        public void addItems(List<String> yourObjectList) {
            this.mItems.addAll(yourObjectList);
        }

        public int getCount() {
            return this.mItems.size();
        }

        public Object getItem(int position) {
            return this.mItems.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getDropDownView(int position, View view, ViewGroup parent) {
            // A recycled view without the DROPDOWN tag comes from the closed layout and is
            // replaced.
            if ((view == null) || (!view.getTag().toString().equals("DROPDOWN"))) {
                view = ListaTransacaoAtividade.this.getLayoutInflater().inflate(R.layout
                                .toolbar_spinner_item_dropdown,
                        parent, false);
                view.setTag("DROPDOWN");
            }
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(getTitle(position));

            if (position == HEADER_DESPESA) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_round_despesa, 0, 0, 0);
            } else if (position == HEADER_RECEITA) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_round_receita, 0, 0, 0);
            } else if (position == HEADER_MOVIMENTACAO) {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_round_movimentacao, 0, 0, 0);
            }

            return view;
        }

        public View getView(int position, View view, ViewGroup parent) {
            // A recycled view without the NON_DROPDOWN tag comes from the dropdown layout and is
            // replaced.
            if ((view == null) || (!view.getTag().toString().equals("NON_DROPDOWN"))) {
                view = ListaTransacaoAtividade.this.getLayoutInflater().inflate(R.layout
                                .toolbar_spinner_item_actionbar, parent,
                        false);
                view.setTag("NON_DROPDOWN");
            }
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(getTitle(position));
            return view;
        }

        /**
         * Out-of-range positions give an empty title instead of throwing.
         */
        private String getTitle(int position) {
            return (position >= 0) && (position < this.mItems.size()) ? this.mItems.get(position) : "";
        }
    }

}
