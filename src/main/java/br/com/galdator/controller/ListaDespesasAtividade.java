package br.com.galdator.controller;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.view.ActionMode;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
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
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleza.adapter.DespesaListAdapter;
import br.com.calleza.adapter.ItemExtratoAdapter;
import br.com.calleza.dao.CartaoCreditoDAO;
import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.calleza.dao.FaturaDAO;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.EtiquetaDAO;
import br.com.brivirix.dao.EtiquetaTransacaoDAO;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.DespesaFixaDAOImpl;
import br.com.brivirix.dao.impl.EtiquetaDAOImpl;
import br.com.brivirix.dao.impl.EtiquetaTransacaoDAOImpl;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.model.Capital;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaCartao;
import br.com.brivirix.model.Etiqueta;
import br.com.brivirix.model.FormaPagamento;
import br.com.brivirix.model.ItemExtrato;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.utils.AgruparDespesaItemAdapter;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.CategoriaDespesaAdapter;
import util.keys.ConnectionChecker;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.DialogCompra;
import br.com.brivirix.utils.DialogTutorial;
import br.com.brivirix.utils.SincronizacaoUtils;
import br.com.brivirix.utils.StringUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.devspark.appmsg.AppMsg;
import com.getbase.floatingactionbutton.FloatingActionButton;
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
public class ListaDespesasAtividade extends BaseAtividadeCompat implements
        ObservableScrollViewCallbacks {
    // Rows currently loaded by ListTask or preencherListaFiltro. Click and selection handlers
    // index it with the adapter position minus one because of the padding header, so it must be
    // the same list the adapter is showing.
    private List<Despesa> list;
    private SharedPreferences pref;

    private ActionBar actionBar;
    private boolean isOnCreate;
    private ProgressDialog pd;
    // True while a custom date range replaces the month; ListTask then queries between the De and
    // Ate date fields instead of mes and ano.
    boolean personalizado = false;
    boolean color;
    private DespesaListAdapter despesaListAdapter;
    private CategoriaDespesaAdapter categoriaDespesaAdapter;

    private boolean isReceiverRegistered;
    private boolean liberado;

    private List<Etiqueta> listEtiquetasParam;
    // Direction of the last month step, used by atulizarMes to pick the left or right slide
    // animation.
    private boolean proximoMes;
    private String tipoParam;
    private String situacaoParam;
    private String capitalParam;

    private CapitalDAO capitalDAO;
    private DespesaDAO despesaDAO;
    private TipoDespesaDAO tipoDespesaDAO;
    private DespesaCartaoDAO despesaCartaoDAO;
    private DespesaFixaDAO despesaFixaDAO;
    private FaturaDAO faturaDAO;
    private EtiquetaDAO etiquetaDAO;
    private EtiquetaTransacaoDAO etiquetaTransacaoDAO;

    // Count of records waiting for sync, recomputed at the start of each ListTask; a positive
    // value lets onPostExecute start a sync.
    private int totalRegistros;
    // Grouped-view flags. Each agruparPor method sets its own flag and clears the other two, and a
    // ListTask load clears all three when it installs the plain list. The month arrows re-run
    // whichever one is set.
    private boolean agruparConta;
    private boolean agruparTipo;
    private boolean agruparSituacao;
    // Displayed month as a zero-based Calendar.MONTH value from 0 to 11, plus its year; the arrow
    // handlers wrap between 11 and 0 and move the year.
    private int mes;
    private int ano;
    private boolean agrupar_cartao = false;
    private CartaoCreditoDAO cartaoCreditoDAO;
    private boolean mostrarTutorial;

    // Reset to null when AnActionModeParaDespesa ends; editarDespesa opens the edit screen only
    // while it is null.
    private ActionMode opcoesDeDespesa;
    /**
     * Extras
     */
    private String tipoDespesa = null;
    private String formaPagamento = null;
    private String periodoString = null;
    private int idCapital = 0;
    private boolean isCustom;
    private String filename;
    // Status code sent to the filtered query: 0 for 'Efetuadas', 1 for 'Pendentes', 3 for anything
    // else.
    private int situacao;
    private List<ItemExtrato> listaItem;
    private int indexOrdenar;
    private List<TipoDespesa> listCategorias;
    private String tag;
    // Label of the chosen sort option from the orderby array, compared with the popup entries to
    // mark the active one; refresh resets it to empty, so no entry is marked.
    private String ordenar = "";
    // Registered in onStart and removed in onStop. On each broadcast it clears the shared syncing
    // flag, which lets sincronizarDados start again, and reloads the list.
    BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SincronizacaoUtils.SINCRONIZANDO = false;
            preencherLista();
        }
    };
    // Index into the orderby array chosen in the filter dialog, or -1 when none is chosen; the
    // apply button passes it to Despesa.elegeOrderBy, and refresh puts it back to -1.
    int indexOrdenarFiltro = -1;

    @InjectView(R.id.toolbar)
    View mToolbarView;

    @InjectView(R.id.list)
    ObservableListView mListView;

    // Present only in the layout whose tag is 'land'. @Optional lets injection leave it null
    // elsewhere, so every use sits behind the tag check.
    @InjectView(R.id.listCategorias)
    @Optional
    ObservableListView mListViewCategorias;

    @InjectView(R.id.normal_plus)
    View mFab;

    @InjectView(R.id.header)
    View mHeaderView;

    @InjectView(R.id.layoutFiltro)
    LinearLayout layoutFiltro;

    @InjectView(R.id.layoutMes)
    LinearLayout layoutMes;

    @InjectView(R.id.layoutTotal)
    RelativeLayout layoutTotal;

    @InjectView(R.id.progress)
    TextView progress;

    @InjectView(R.id.mesNome)
    TextView mesNome;

    @InjectView(R.id.imageView1)
    ImageView mesAnterior;

    @InjectView(R.id.imageView2)
    ImageView mesSeguinte;

    @InjectView(R.id.imageFiltroCategoria)
    ImageView imageFiltroCategoria;

    @InjectView(R.id.imageFiltroConta)
    ImageView imageFiltroConta;

    @InjectView(R.id.imageFiltroStatus)
    ImageView imageFiltroStatus;

    @InjectView(R.id.imageFiltroOrdenar)
    ImageView imageFiltroOrdenar;

    // Its tag, 'portrait' or 'land', tells which layout variant was inflated and therefore which
    // side list and scroll behaviour to set up.
    @InjectView(R.id.tag)
    View viewTag;

    @InjectView(R.id.valorTotal)
    TextView valorTotal;

    @InjectView(R.id.semDados)
    TextView semDados;

    // Scroll offset at which the current drag began moving the header; onScrollChanged subtracts
    // it so the header follows the finger from that point.
    private int mBaseTranslationY;
    private boolean isFiltrado;

    // Ids handed to onCreateDialog to choose which stored date the picker opens on and which
    // listener receives the result.
    static final int ID_DATEPICKER_DE = 0;
    static final int ID_DATEPICKER_ATE = 1;
    static final int ID_DATEPICKER_EFETIVAR = 2;

    private EditText data;
    private EditText dataDe;
    private EditText dataAte;

    // Start of the custom range. Year 0 means no date was chosen: ListTask reads that as the
    // current moment, and the picker click handler as today.
    int anoDe;
    int mesDe;
    int diaDe;

    int anoAte;
    int mesAte;
    int diaAte;

    // Date picked in the pay dialog. efetivar(Despesa) resets the year to 0 so that the record's
    // own date is kept unless the picker sets one.
    private int anoEfetivar;
    private int mesEfetivar;
    private int diaEfetivar;

    // Tracks whether the floating button is at full scale, so showFab and hideFab start an
    // animation only on a real change.
    private boolean mFabIsShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must run before any injected view is read; viewTag is used a few lines below.
        ButterKnife.inject(this);
        AssinaturaUtils.verificarAssinante(this);

        isOnCreate = true;
        tag = (String) viewTag.getTag();
        /**
         * Spinner
         */
        ToolbarSpinnerAdapter spinnerAdapter = new ToolbarSpinnerAdapter();
        // This local list shadows the field of the same name and only feeds the toolbar spinner's
        // three entries.
        ArrayList<String> list = new ArrayList<String>();
        list.add(getString(R.string.menu_despesa));
        list.add(getString(R.string.menu_receita));
        list.add(getString(R.string.menu_movimentacoes));
        spinnerAdapter.addItems(list);
        Spinner spinner = (Spinner) findViewById(R.id.toolbar_spinner);
        spinner.setAdapter(spinnerAdapter);

        // Preferences and DAO singletons are obtained off the main thread. Every view change waits
        // for onPostExecute, which also starts the first load.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                semDados.setVisibility(View.GONE);
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {
                // Two preference stores: 'App' holds flags such as liberado, the tutorial switch
                // and the last update date, while prefsGlobal is the default shared preferences.
                pref = getSharedPreferences("App", Context.MODE_PRIVATE);
                prefsGlobal = PreferenceManager
                        .getDefaultSharedPreferences(ListaDespesasAtividade.this);
                capitalDAO = CapitalDAOImpl.getInstancia(ListaDespesasAtividade.this);
                despesaDAO = DespesaDAOImpl.getInstancia(ListaDespesasAtividade.this);
                despesaFixaDAO = DespesaFixaDAOImpl.getInstancia(ListaDespesasAtividade.this);
                tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(ListaDespesasAtividade.this);
                despesaCartaoDAO = DespesaCartaoDAO.getInstancia(ListaDespesasAtividade.this);
                cartaoCreditoDAO = CartaoCreditoDAO.getInstancia(ListaDespesasAtividade.this);
                faturaDAO = FaturaDAO.getInstancia(ListaDespesasAtividade.this);
                etiquetaDAO = EtiquetaDAOImpl.getInstancia(ListaDespesasAtividade.this);
                etiquetaTransacaoDAO = EtiquetaTransacaoDAOImpl
                        .getInstancia(ListaDespesasAtividade.this);
                liberado = pref.getBoolean("liberado", false);
                // The invoice grouping toggle starts from the shared flag; onCreateOptionsMenu
                // sets the menu title from that same flag.
                agrupar_cartao = BaseAtividade.AGRUPAR_DESPESA_FATURA;
                mostrarTutorial = pref.getBoolean("mostrarTutorialDespesa", true);
                mFabIsShown = true;
                // Filters start unrestricted; the popups compare against these values to mark the
                // checked entry.
                situacaoParam = TODOS;
                capitalParam = TODOS;
                tipoParam = TODOS;

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Action Bar
                actionBar = getSupportActionBar();
                actionBar.setTitle("");

                // Action Bar Config
                actionBar.setHomeButtonEnabled(true);

                LayoutInflater inflater = (LayoutInflater) ListaDespesasAtividade.this
                        .getSystemService(LAYOUT_INFLATER_SERVICE);

                // Only the portrait list drives the hiding toolbar and the total bar through the
                // scroll callbacks.
                if (tag.equals("portrait")) {
                    mListView.setScrollViewCallbacks(ListaDespesasAtividade.this);
                }

                // The padding header and footer take positions 0 and list.size() + 1, which is why
                // the handlers skip those two and subtract one from the rest. With 3 rows,
                // positions 1 to 3 map to indexes 0 to 2, and 4 is the footer.
                mListView.addHeaderView(inflater.inflate(R.layout.padding, mListView, false));
                mListView.addFooterView(inflater.inflate(R.layout.padding_footer, mListView, false));

                if (tag.equals("land")) {
                    mListViewCategorias.addHeaderView(inflater.inflate(R.layout.padding, mListView,
                            false));
                    mListViewCategorias
                            .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> adapter, View view,
                                        final int posicao, long id) {
                                    if (posicao == 0) {
                                        return;
                                    }

                                    new AsyncTask<Void, Void, Void>() {
                                        @Override
                                        protected void onPreExecute() {
                                            super.onPreExecute();

                                            // Kept in pd so ListTask's onPostExecute can dismiss
                                            // it once the reload finishes.
                                            pd = ProgressDialog.show(
                                                    ListaDespesasAtividade.this,
                                                    null,
                                                    ListaDespesasAtividade.this
                                                            .getString(R.string.aguarde), true,
                                                    false);
                                        }

                                        @Override
                                        protected Void doInBackground(
                                                Void... params) {
                                            // Only the category filter changes; the other filters
                                            // and the month stay as they were.
                                            tipoParam = listCategorias.get(
                                                    posicao - 1).getTipoDespesa();
                                            return null;
                                        }

                                        @Override
                                        protected void onPostExecute(
                                                Void aVoid) {
                                            super.onPostExecute(aVoid);
                                            // The highlight moves to the tapped row before the
                                            // reload; the adapter's selection index is the list
                                            // index, hence posicao - 1.
                                            categoriaDespesaAdapter.removeSelection();
                                            categoriaDespesaAdapter.selectView(posicao - 1, true);
                                            preencherLista();
                                        }
                                    }.execute();

                                }
                            });
                }
                // The total bar is drawn slightly see-through when isAndroid4x reports true.
                if (isAndroid4x()) {
                    layoutTotal.setAlpha(0.9f);
                }
                carregarBotoes();
                carregarFiltros();
                // carregarMes sets mes and ano to the current month here, before ListTask reads
                // them in the background.
                carregarMes();

                // Any intent extras mean the screen was opened with a ready-made filter, so the
                // filtered query replaces the month view.
                Bundle extras = getIntent().getExtras();
                if (extras != null) {
                    preencherListaFiltro();
                } else {
                    preencherLista();
                }
                // Shown while the 'mostrarTutorialDespesa' preference is absent or true; the same
                // key is passed to DialogTutorial in showTutorial.
                if (mostrarTutorial) {
                    showTutorial();
                }
            }
        }.execute();
    }

    private void showTutorial() {
        DialogTutorial.mostrarDialog(this, getString(R.string.despesa_tutorial),
                R.drawable.ic_format_list_bulleted_white_48dp,
                ListaReceitasAtividade.class, "mostrarTutorialDespesa", true);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The flag keeps the receiver from being registered twice and from being unregistered when
        // it was never registered, which would throw IllegalArgumentException.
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
        // The first resume follows onCreate, whose task already loads the list, so it only clears
        // isOnCreate. Later resumes, such as returning from the expense screen, drop the filters
        // and reload.
        if (!isOnCreate) {
            situacaoParam = TODOS;
            capitalParam = TODOS;
            tipoParam = TODOS;
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                preencherListaFiltro();
            } else {
                preencherLista();
            }
        } else {
            isOnCreate = false;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.listar_despesas, menu);
        // The title reflects the shared grouping flag; the menu handler later flips the local
        // agrupar_cartao and rewrites this title directly.
        if (BaseAtividade.AGRUPAR_DESPESA_FATURA) {
            menu.findItem(R.id.agrupar_fatura).setTitle(R.string.desagrupar_fatura);
        } else {
            menu.findItem(R.id.agrupar_fatura).setTitle(R.string.agrupar_fatura);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.filtro:
                // The full filter dialog is offered only when the subscription flag is set;
                // otherwise the purchase prompt is shown.
                if (AssinaturaUtils.ASSINANTE) {
                    filtrar();
                } else {
                    DialogCompra.showPremium(this, 3);
                }
                break;
            case R.id.refresh:
                tintSystemBars();
                // tintSystemBars plays the reveal on the toolbar, then refresh clears every
                // filter, grouping and custom range before reloading.
                refresh();
                break;
            case R.id.agrupar_fatura:
                // Flipping agrupar_cartao decides whether ListTask calls getListaAgrupar or
                // getLista; the reload uses the default sort order.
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
            case R.id.agrupar_tipo:
                agruparPorTipo();
                break;
            case R.id.agrupar_conta:
                agruparPorConta();
                break;
            case R.id.agrupar_situacao:
                agruparPorSituacao();
                break;
            case R.id.analise_inteligente:
                // A checkbox dialog bound to the 'analiseInteligente' preference. The preference
                // defaults to true and is written only when the save button is pressed.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                LayoutInflater inflater = getLayoutInflater();
                builder.setTitle(R.string.analise_inteligente_titulo);

                View v = inflater.inflate(R.layout.config_analise_inteligente, null);
                final CheckBox checkAnaliseInteligente = (CheckBox) v
                        .findViewById(R.id.checkBox1);
                /**
                 * Preencher
                 */

                boolean analiseInteligente = pref.getBoolean("analiseInteligente", true);
                checkAnaliseInteligente.setChecked(analiseInteligente);
                builder.setView(v)
                        .setPositiveButton(R.string.salvar,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        salvarPref("analiseInteligente",
                                                checkAnaliseInteligente.isChecked());
                                    }
                                });
                builder.create().show();
                break;
        }

        // Every item, handled or not, still goes to the superclass, and its return value is
        // returned.
        return super.onOptionsItemSelected(item);
    }

    // Builds the full filter dialog. Its pickers write straight into the activity's filter fields,
    // the apply button closes the dialog and reloads, and cancelling restores the values captured
    // at the top. The single ListView inside the dialog serves every picker by swapping places
    // with layoutFiltros.
    private void filtrar() {
        /**
         * Propriedades
         */
        final String categoriaAnterior = tipoParam;
        // Together with categoriaAnterior above, these are the five values the cancel listener
        // puts back.
        final String situacaoAnterior = situacaoParam;
        final String capitalAnterior = capitalParam;
        final boolean personalizadoAnterior = personalizado;
        final int indexOrdenarFiltroAnterior = indexOrdenarFiltro;

        /**
         * Layout
         */
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.filtro_template, null);
        builder.setView(v);
        // Created once here so the listeners below can dismiss it and attach cancel and key
        // handling to it.
        final Dialog d = builder.create();
        /**
         * Layouts
         */
        final RelativeLayout layoutCategoria = (RelativeLayout) v
                .findViewById(R.id.layoutCategoria);
        final RelativeLayout layoutConta = (RelativeLayout) v
                .findViewById(R.id.layoutConta);
        final RelativeLayout layoutSituacao = (RelativeLayout) v
                .findViewById(R.id.layoutSituacao);
        final RelativeLayout layoutOrdenar = (RelativeLayout) v
                .findViewById(R.id.layoutOrdenar);
        final RelativeLayout layoutTags = (RelativeLayout) v.findViewById(R.id.layoutEtiquetas);
        final LinearLayout layoutFiltros = (LinearLayout) v
                .findViewById(R.id.layoutFiltros);
        final LinearLayout layoutDetalhes = (LinearLayout) v
                .findViewById(R.id.layoutDetalhes);
        final LinearLayout layoutPeriodo = (LinearLayout) v
                .findViewById(R.id.layoutPeriodo);

        /**
         * Text and checkbox
         */
        final TextView textMostrarDetalhes = (TextView) v.findViewById(R.id.maisFiltros);
        final CheckBox checkFiltrarPeriodo = (CheckBox) v
                .findViewById(R.id.checkFiltrarPeriodo);

        /**
         * Listas/botoes
         */
        final ListView list = (ListView) v.findViewById(R.id.list);
        final TextView textCategoria = (TextView) v
                .findViewById(R.id.categoriaSelected);
        final TextView textConta = (TextView) v.findViewById(R.id.contaSelected);
        final TextView textSituacao = (TextView) v
                .findViewById(R.id.situacaoSelected);
        final TextView textOrdenar = (TextView) v
                .findViewById(R.id.ordenarSelected);
        final TextView textTags = (TextView) v.findViewById(R.id.tagsSelected);
        FloatingActionButton buttonFiltrar = (FloatingActionButton) v.findViewById(R.id.normal_plus);

        // The date fields now point at this dialog's inputs, so the date set listeners write into
        // them.
        dataDe = (EditText) v.findViewById(R.id.dataDe);
        dataAte = (EditText) v.findViewById(R.id.dataAte);
        dataDe.setOnClickListener(datePickerOnClickDeScroll);
        dataAte.setOnClickListener(datePickerOnClickAteScroll);

        /**
         * Set the params
         */
        textCategoria.setText(tipoParam);
        textConta.setText(capitalParam);
        textSituacao.setText(situacaoParam);

        // Chosen tags are joined with ', ' and no trailing separator. For tags A and B, i is 1 and
        // then 2, so the text becomes 'A, B'.
        if (listEtiquetasParam == null || listEtiquetasParam.size() <= 0) {
            textTags.setText(getString(R.string.todos));
        } else {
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
        }

        /**
         * Setup view
         */
        layoutDetalhes.setVisibility(View.GONE);
        // The details and period sections start hidden and are opened below only when a custom
        // range or a sort choice is already in force.
        layoutPeriodo.setVisibility(View.GONE);

        // With a custom range in force, the stored dates are shown formatted by mascara_data and
        // the period section starts open.
        if (personalizado) {
            textMostrarDetalhes.setVisibility(View.GONE);

            layoutDetalhes.setVisibility(View.VISIBLE);
            Calendar calendar = DateUtils.getCalendarInstance(diaDe, mesDe, anoDe);
            SimpleDateFormat dfDay = new SimpleDateFormat(getResources().getString(
                    R.string.mascara_data));
            String formattedDateDay = dfDay.format(calendar.getTime());
            dataDe.setText(formattedDateDay);
            formattedDateDay = dfDay.format(DateUtils.getCalendarInstance(diaAte, mesAte, anoAte)
                    .getTime());
            dataAte.setText(formattedDateDay);

            // Checked before the change listener is attached further down, so this does not reset
            // the stored dates to today.
            checkFiltrarPeriodo.setChecked(true);

            layoutPeriodo.setVisibility(View.VISIBLE);
        } else {
            dataDe.setText(R.string.data_inicial);
            dataAte.setText(R.string.data_final);
        }

        // With no sort chosen, the label shows entry 0 of orderby. A chosen index opens the
        // details section so the choice is visible.
        if (indexOrdenarFiltro == -1) {
            textOrdenar.setText(getResources().getStringArray(R.array.orderby)[0]);
        } else {
            textMostrarDetalhes.setVisibility(View.GONE);
            layoutDetalhes.setVisibility(View.VISIBLE);

            textOrdenar.setText(getResources().getStringArray(R.array.orderby)[indexOrdenarFiltro]);
        }

        /**
         * Listeners
         */
        textMostrarDetalhes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details picks sort entry 0 when none was chosen, so applying
                // afterwards sorts by Despesa.elegeOrderBy(0).
                textMostrarDetalhes.setVisibility(View.GONE);

                layoutDetalhes.setVisibility(View.VISIBLE);

                if (indexOrdenarFiltro == -1) {
                    ordenar = Despesa.getOrdenarPorIndex(0);
                    indexOrdenarFiltro = 0;
                }
            }
        });

        checkFiltrarPeriodo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Checking sets both ends of the range to today. Unchecking zeroes all six date
                // fields, which the picker handlers and ListTask treat as no date chosen.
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

                    SimpleDateFormat dfDay = new SimpleDateFormat(getResources().getString(
                            R.string.mascara_data));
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
            public void onClick(View v) {
                final List<String> listCategorias = new ArrayList<String>();
                listCategorias.add(getString(R.string.todos));
                listCategorias.addAll(tipoDespesaDAO.getListaString());
                ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
                        ListaDespesasAtividade.this,
                        android.R.layout.simple_list_item_1,
                        listCategorias);
                list.setAdapter(listAdapter);
                layoutFiltros.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Choosing writes the filter field at once and swaps the pick list back
                        // out for the filter panel; the query waits for the apply button.
                        tipoParam = listCategorias.get(i);
                        textCategoria.setText(tipoParam);
                        layoutFiltros.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    }
                });
            }
        });

        layoutSituacao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] listSituacao = getResources()
                        .getStringArray(R.array.filtro_situacao_despesa);
                ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
                        ListaDespesasAtividade.this, android.R.layout.simple_list_item_1,
                        listSituacao);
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
                    }
                });
            }
        });

        layoutConta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> listContas = new ArrayList<String>();
                listContas.add(getString(R.string.todos));
                listContas.addAll(capitalDAO.getListNome());
                ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
                        ListaDespesasAtividade.this,
                        android.R.layout.simple_list_item_1,
                        listContas);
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
                    }
                });
            }
        });

        layoutTags.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final List<String> listNomes = new ArrayList<String>();
                List<Etiqueta> listEtiquetas = etiquetaDAO.getLista();

                listNomes.add(getString(R.string.todos));
                for (Etiqueta e : listEtiquetas) {
                    listNomes.add(e.getNome());
                }

                ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
                        ListaDespesasAtividade.this,
                        android.R.layout.simple_list_item_1,
                        listNomes);
                list.setAdapter(listAdapter);
                layoutFiltros.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        layoutFiltros.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    }
                });
            }
        });

        layoutOrdenar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] listOrdenar = getResources().getStringArray(
                        R.array.orderby);
                ArrayAdapter<String> listAdapter = new ArrayAdapter<String>(
                        ListaDespesasAtividade.this,
                        android.R.layout.simple_list_item_1,
                        listOrdenar);
                list.setAdapter(listAdapter);
                layoutFiltros.setVisibility(View.GONE);
                list.setVisibility(View.VISIBLE);
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // Both the label and its index are kept. ordenar marks the popup entry,
                        // and indexOrdenarFiltro feeds Despesa.elegeOrderBy on apply.
                        ordenar = listOrdenar[i];
                        textOrdenar.setText(ordenar);
                        indexOrdenarFiltro = i;
                        layoutFiltros.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    }
                });
            }
        });

        buttonFiltrar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss, unlike cancel, does not invoke the cancel listener, so the choices made
                // in the dialog stay in force.
                d.dismiss();
                // A custom range replaces the month name in the header with 'start - end' dates.
                if (personalizado) {
                    Calendar calendar = DateUtils.getCalendarInstance(diaDe, mesDe, anoDe);
                    SimpleDateFormat dfDay = new SimpleDateFormat(getResources().getString(
                            R.string.mascara_data));
                    String formattedDateDay1 = dfDay.format(calendar.getTime());
                    String formattedDateDay2 = dfDay.format(DateUtils.getCalendarInstance(diaAte,
                            mesAte, anoAte).getTime());
                    mesNome.setText(formattedDateDay1 + " - " + formattedDateDay2);
                }

                // A sort chosen in the dialog becomes an order clause by its index; otherwise the
                // default order is used.
                if (indexOrdenarFiltro != -1) {
                    preencherLista(Despesa.elegeOrderBy(indexOrdenarFiltro));
                } else {
                    preencherLista();
                }
            }
        });

        d.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Back or an outside tap cancels the dialog, undoing the picker choices made since
                // it opened.
                tipoParam = categoriaAnterior;
                situacaoParam = situacaoAnterior;
                capitalParam = capitalAnterior;
                personalizado = personalizadoAnterior;
                indexOrdenarFiltro = indexOrdenarFiltroAnterior;
            }
        });

        d.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean z = true;
                // Key code 4 is KeyEvent.KEYCODE_BACK. While a pick list is showing, back returns
                // to the filter panel and the event is consumed; otherwise false lets the dialog
                // cancel as usual.
                if (keyCode == 4) {
                    if (list.getVisibility() == View.VISIBLE) {
                        layoutFiltros.setVisibility(View.VISIBLE);
                        list.setVisibility(View.GONE);
                    } else {
                        z = false;
                    }
                }
                return z;
            }

        });
        d.show();
    }

    // A simpler range dialog. It shows today in both inputs but leaves the stored date fields as
    // they are, so without a picker choice a year of 0 makes ListTask use the current moment.
    private void preencherPeriodo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        builder.setTitle(R.string.periodo);

        View v = inflater.inflate(R.layout.periodo_personalizado, null);
        dataDe = (EditText) v.findViewById(R.id.dataDe);
        dataAte = (EditText) v.findViewById(R.id.dataAte);
        dataDe.setText(DateUtils.formatDate(Calendar.getInstance().getTime()));
        dataAte.setText(DateUtils.formatDate(Calendar.getInstance().getTime()));
        dataDe.setOnClickListener(datePickerOnClickDeScroll);
        dataAte.setOnClickListener(datePickerOnClickAteScroll);

        builder.setView(v)
                .setPositiveButton(R.string.filtrar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Applying switches to custom range mode and reloads with the default
                        // order.
                        personalizado = true;
                        preencherLista();
                    }
                })
                .setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create().show();
    }

    // Loads the list described by the intent extras on the main thread and shows it without row
    // actions. Click and long-click are cleared and the month arrows hidden, since the result
    // depends on the extras and not on mes and ano.
    private void preencherListaFiltro() {

        tipoDespesa = null;
        formaPagamento = null;
        idCapital = 0;
        // Defaults set before the extras are read: no category, no payment form, account id 0,
        // status code 3, not a custom range, and sort index 0.
        situacao = 3;
        isCustom = false;
        isFiltrado = true;
        indexOrdenar = 0;
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            isCustom = extras.getBoolean("isCustom");
            if (isCustom) {
                String dataDe = extras.getString("dataDe");
                // Dates arrive as digit strings: characters 0 and 1 are the day, 2 and 3 the
                // month, and the rest the year, so an eight-character value splits 2, 2, 4.
                diaDe = Integer.parseInt(dataDe.substring(0, 2));
                mesDe = Integer.parseInt(dataDe.substring(2, 4));
                anoDe = Integer.parseInt(dataDe.substring(4));

                String dataAte = extras.getString("dataAte");
                diaAte = Integer.parseInt(dataAte.substring(0, 2));
                mesAte = Integer.parseInt(dataAte.substring(2, 4));
                anoAte = Integer.parseInt(dataAte.substring(4));
            } else {
                periodoString = extras.getString("periodo");
            }
            tipoDespesa = extras.getString("tipoDespesa");
            formaPagamento = extras.getString("formaPagamento");
            idCapital = extras.getInt("idCapital");
            indexOrdenar = extras.getInt("ordenar");
            String situacaoAux = extras.getString("situacao");
            // Only 'Efetuadas' and 'Pendentes' change the status code; any other text keeps 3.
            if (situacaoAux.equals("Efetuadas")) {
                situacao = 0;
            } else if (situacaoAux.equals("Pendentes")) {
                situacao = 1;
            }

        }

        // The 'ordenar' extra is an index, turned into an order clause by Despesa.elegeOrderBy.
        String orderBy = Despesa.elegeOrderBy(indexOrdenar);

        if (isCustom) {
            // The range covers whole days: the start is taken at the beginning of its day and the
            // end at the end of its day.
            Calendar dataDe = DateUtils.getCalendarInstanceBeginDay(diaDe,
                    mesDe, anoDe);
            Calendar dataAte = DateUtils.getCalendarInstanceFinishDay(diaAte,
                    mesAte, anoAte);
            mesNome.setText(StringUtils.formatDate(dataDe.getTime(), this)
                    + " - "
                    + StringUtils.formatDate(dataAte.getTime(), this));
            // The account is passed as the text of idCapital, so a missing extra gives "0".
            list = despesaDAO.getLista(dataDe, dataAte, tipoDespesa,
                    formaPagamento, String.valueOf(idCapital), situacao, orderBy);
        } else {
            list = despesaDAO.getLista(periodoString, tipoDespesa,
                    formaPagamento, String.valueOf(idCapital), situacao, orderBy);
            mesNome.setText(periodoString);
        }

        ListView listaDespesas = (ListView) findViewById(R.id.list);

        listaDespesas.setAdapter(new DespesaListAdapter(this,
                R.layout.transacao_item, list));

        calculaTotalFiltro(list);

        listaDespesas.setOnItemClickListener(null);
        listaDespesas.setOnItemLongClickListener(null);
        mesSeguinte.setVisibility(View.GONE);
        mesAnterior.setVisibility(View.GONE);
    }

    private void carregarBotoes() {

        // An empty listener still makes the header clickable, so taps on it are consumed instead
        // of reaching the list underneath.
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

        // The floating button and the empty-state text both open the new expense screen.
        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(ListaDespesasAtividade.this,
                        DespesaAtividade.class));
            }
        });

        semDados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ListaDespesasAtividade.this,
                        DespesaAtividade.class));
            }
        });

        mListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view,
                                            int posicao, long id) {
                        // Skips the padding header at 0 and the footer at list.size() + 1; every
                        // other position is a row at posicao - 1.
                        if (posicao != 0 && posicao != list.size() + 1) {
                            Despesa d = list.get(posicao - 1);
                            editarDespesa(d, posicao);
                        }
                    }
                });

        // Modal multi-choice mode starts a contextual action bar on long press; the callbacks
        // below keep the adapter's selection in step with it.
        mListView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mListView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {

            /**
             * Cria o menu no apararecer da Action Bar
             */
            @Override
            public boolean onCreateActionMode(android.view.ActionMode mode, Menu menu) {
                mode.getMenuInflater().inflate(R.menu.delete_efetivar, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(android.view.ActionMode mode, Menu menu) {
                // Returning false tells the framework the menu needed no update.
                return false;
            }

            @Override
            public boolean onActionItemClicked(android.view.ActionMode mode, MenuItem item) {
                SparseBooleanArray selected;
                boolean z = false;
                List<Despesa> listSelected;
                switch (item.getItemId()) {
                    case R.id.menu_delete:
                        // Captura todos os selecionados
                        selected = despesaListAdapter
                                .getSelectedIds();
                        listSelected = new ArrayList<Despesa>();
                        // Varre estes selecionados
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                Despesa despesa = list.get(selected.keyAt(i));
                                listSelected.add(despesa);
                            }
                        }
                        deletarComEstorno(listSelected);
                        mode.finish();
                        z = true;
                        break;
                    case R.id.menu_efetivar:
                        selected = despesaListAdapter
                                .getSelectedIds();
                        listSelected = new ArrayList<Despesa>();
                        // Captura todos os selecionados
                        for (int i = (selected.size() - 1); i >= 0; i--) {
                            if (selected.valueAt(i)) {
                                Despesa despesa = list.get(selected.keyAt(i));
                                // Only rows with pago 1 or 3 can be marked paid; others are left
                                // out, and if none remain a message is shown.
                                if (despesa.getPago() == 1 || despesa.getPago() == 3) {
                                    listSelected.add(despesa);
                                }
                            }
                        }
                        if (listSelected.isEmpty()) {
                            message(ListaDespesasAtividade.this, R.string.nenhuma_efetivar);
                        } else {
                            // A single row goes through the confirm dialog, where value and date
                            // can change; several rows are marked paid at once with no dialog.
                            if (listSelected.size() == 1) {
                                Despesa d = listSelected.get(0);
                                efetivar(d);
                            } else {
                                efetivar(listSelected);
                            }
                        }
                        mode.finish();
                        z = true;
                        break;
                    default:
                        break;
                }
                return z;
            }

            /**
             * Apaga a seleção no desaparecer da Action Bar
             */
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onDestroyActionMode(android.view.ActionMode mode) {
                // When the mode ends, the selection is cleared and, on Lollipop and later, the
                // status bar returns to the vermelho700 colour.
                if (despesaListAdapter != null) {
                    despesaListAdapter.removeSelection();
                }
                if (mode != null) {
                    mode.finish();
                }
                if (isAndroidLollipop()) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(getResources().getColor(R.color.vermelho700));
                }
            }

            /**
             * Incrementa o contador de selecionados nos itens click, se nao houver, apaga a seleção
             */
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onItemCheckedStateChanged(android.view.ActionMode mode, int position,
                                                  long id, boolean checked) {
                // While items are being checked, the status bar takes the action_mode_statusbar
                // colour on Lollipop and later.
                if (isAndroidLollipop()) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    window.setStatusBarColor(getResources().getColor(R.color.action_mode_statusbar));
                }
                // toggleSelection takes the list index, so the header offset is removed here. The
                // title then shows the running count, for example '2 ' followed by the
                // 'selecionado' text.
                despesaListAdapter.toggleSelection(position - 1);
                // Atualiza o titulo
                mode.setTitle(String.valueOf(despesaListAdapter
                        .getSelectedCount())
                        + " "
                        + getString(R.string.selecionado));
                // A check on the header or footer ends the mode and drops every selection.
                if (position != 0 && position != list.size() + 1) {
                    Despesa d = list.get(position - 1);
                    // Rows with capital id 9999 and a pago other than 0 are not multi-selected.
                    // Alone, such a row goes to deletarCartao; with others selected, a message is
                    // shown; either way the mode ends. criarDespesa builds rows with this id and
                    // pago 2.
                    if (d.getIdCapital() == 9999 && d.getPago() != 0) {
                        if (despesaListAdapter.getSelectedCount() == 1) {
                            deletarCartao(d);
                        } else {
                            message(ListaDespesasAtividade.this,
                                    R.string.cartao_multi_selecao);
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
            }
        });
    }

    // Detail dialog for one expense. The account row is hidden when the account lookup has no
    // name. Pago 0 shows the paid text in green, and any other value shows the unpaid text in red.
    public void visualizarDespesa(Despesa despesa, int posicao) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();

        View v = inflater.inflate(R.layout.dialog_visualizar_despesa, null);
        TextView textDescricao = (TextView) v.findViewById(R.id.textDescricao);
        TextView textValor = (TextView) v.findViewById(R.id.textValor);
        TextView textData = (TextView) v.findViewById(R.id.textData);

        textDescricao.setText(despesa.getDescricao());
        textValor.setText(MOEDA + StringUtils.formatNumero(despesa.getValor()));
        textData.setText(DateUtils.newFormatDate(despesa.getDataDaDespesa(),
                this));

        TextView textCategoria = (TextView) v
                .findViewById(R.id.textCategoria);

        ImageView imageCategoria = (ImageView) v
                .findViewById(R.id.imageCategoria);
        textCategoria.setText(despesa.getTipoDespesa().getTipoDespesa());
        imageCategoria.setColorFilter(CoresUtils.getColorResource(despesa
                .getTipoDespesa().getCor(), this));

        LinearLayout layoutConta = (LinearLayout) v.findViewById(R.id.layoutConta);
        TextView textCapital = (TextView) v.findViewById(R.id.textConta);
        ImageView imageConta = (ImageView) v.findViewById(R.id.imageConta);
        Capital c = capitalDAO.getPorId(despesa.getIdCapital());

        if (c.getNome() != null) {
            textCapital.setText(c.getNome());
            imageConta.setColorFilter(CoresUtils.getColorResource(c.getCor(), this));
        } else {
            layoutConta.setVisibility(View.GONE);
        }

        LinearLayout layout = (LinearLayout) v.findViewById(R.id.layoutStatus);
        TextView textStatus = (TextView) v.findViewById(R.id.textStatus);
        ImageView imageStatus = (ImageView) v.findViewById(R.id.imageStatus);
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

    // Decides what a row tap does. A grouped invoice opens the card list for the shown month and
    // year, for subscribers only. A card purchase row with pago other than 0 opens its card
    // expense or offers deletion. Any other row opens the edit screen while opcoesDeDespesa is
    // null.
    public void editarDespesa(Despesa d, int posicao) {
        if (d.isFaturaAgrupada()) {
            if (AssinaturaUtils.ASSINANTE) {
                Intent i = new Intent(this, ListaDespesaCartaoAtividade.class);
                i.putExtra("idCartao", d.getIdCartaoFatura());
                i.putExtra("mes", mes);
                i.putExtra("ano", ano);
                startActivity(i);
            } else {
                DialogCompra.showPremium(this, 3);
            }
        } else if (d.getIdDespesaCartao() > 0 && d.getPago() != 0) {
            DespesaCartao despesaCartao = despesaCartaoDAO.getPorId(d.getIdDespesaCartao());
            // A card expense with ativo 0 leads to editing; a missing record or any other ativo
            // value leads to the delete prompt instead.
            if (despesaCartao != null && despesaCartao.getAtivo() == 0) {
                final CartaoCredito cartaoCredito = despesaCartao.getCartaoCredito();
                // Editing is allowed only when faturaFoiPaga returns 2 for the card, month and
                // year; any other result shows the paid-invoice alert.
                if (faturaDAO.faturaFoiPaga(cartaoCredito, despesaCartao.getMes(), despesaCartao
                        .getAno()) != 2) {
                    message(this, getString(R.string.erro_altera_fatura_paga),
                            AppMsg.STYLE_ALERT);
                } else {
                    Intent it = new Intent(this, DespesaCartaoAtividade.class);
                    it.putExtra("idUpdate", despesaCartao.getId());
                    startActivity(it);
                    // This screen finishes after starting the card expense editor, unlike the
                    // other edit paths.
                    finish();
                }
            } else {
                deletarCartao(d);
            }
        } else if (opcoesDeDespesa == null) {
            // The row is looked up again by position; it matches d because both come from posicao
            // - 1 in the click handler.
            Despesa d1 = list.get(posicao - 1);
            alterar(d1);
        }
    }

    // Attaches popup menus to the four filter icons. Each popup marks the active value by
    // appending the 'check' string. On selection it strips that suffix to get the plain value
    // back, stores it in the filter field and reloads.
    public void carregarFiltros() {

        imageFiltroCategoria.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, v);
                if (tipoParam.equals(getString(R.string.todos))) {
                    popupMenu.getMenu().add(
                            getString(R.string.todos) + " "
                                    + getString(R.string.check));
                } else {
                    popupMenu.getMenu().add(getString(R.string.todos));
                }
                List<TipoDespesa> list = tipoDespesaDAO.getLista();
                for (TipoDespesa t : list) {
                    if (t.getTipoDespesa().equals(tipoParam)) {
                        popupMenu.getMenu().add(
                                t.getTipoDespesa() + " "
                                        + getString(R.string.check));
                    } else {
                        popupMenu.getMenu().add(t.getTipoDespesa());
                    }
                }
                popupMenu
                        .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                // Example: tapping 'Food' followed by the check string gives
                                // 'Food' after the replace; an unmarked entry comes back
                                // unchanged.
                                tipoParam = item.toString().replace(
                                        " " + getString(R.string.check), "");
                                preencherLista();
                                return true;
                            }
                        });
                popupMenu.show();
            }
        });

        imageFiltroConta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, v);
                if (capitalParam.equals(getString(R.string.todos))) {
                    popupMenu.getMenu().add(
                            getString(R.string.todos) + " "
                                    + getString(R.string.check));
                } else {
                    popupMenu.getMenu().add(getString(R.string.todos));
                }
                List<String> list = capitalDAO.getListNome();
                for (String s : list) {
                    if (s.equals(capitalParam)) {
                        popupMenu.getMenu().add(
                                s + " " + getString(R.string.check));
                    } else {
                        popupMenu.getMenu().add(s);
                    }
                }
                popupMenu
                        .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                capitalParam = item.toString().replace(
                                        " " + getString(R.string.check), "");
                                preencherLista();
                                return true;
                            }
                        });
                popupMenu.show();
            }
        });

        imageFiltroStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, v);
                String[] list = getResources().getStringArray(
                        R.array.filtro_situacao_despesa);
                for (String s : list) {
                    if (s.equals(situacaoParam)) {
                        popupMenu.getMenu().add(
                                s + " " + getString(R.string.check));
                    } else {
                        popupMenu.getMenu().add(s);
                    }
                }
                popupMenu
                        .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                situacaoParam = item.toString().replace(
                                        " " + getString(R.string.check), "");
                                preencherLista();
                                return true;
                            }
                        });
                popupMenu.show();
            }
        });

        imageFiltroOrdenar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popupMenu = new PopupMenu(context, v);
                String[] list = getResources().getStringArray(
                        R.array.orderby);
                // The plain labels are kept in order so that the chosen one's index can be found
                // again for Despesa.elegeOrderBy.
                final List<String> listOrdenar = new ArrayList<String>();
                for (String s : list) {
                    if (s.equals(ordenar)) {
                        popupMenu.getMenu()
                                .add(s + " " + getString(R.string.check));
                    } else {
                        popupMenu.getMenu().add(s);
                    }
                    listOrdenar.add(s);
                }
                popupMenu
                        .setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                ordenar = item.toString().replace(
                                        " " + getString(R.string.check), "");
                                // indexOf on the stripped label gives the sort index, and the
                                // label stays in ordenar so the next popup marks it.
                                preencherLista(Despesa
                                        .elegeOrderBy(listOrdenar.indexOf(ordenar)));
                                return true;
                            }
                        });
                popupMenu.show();
            }
        });

    }

    // Steps back one month, wrapping mes 0 of year Y to mes 11 of year Y - 1. It then leaves
    // custom range mode and re-applies the active grouping or reloads the plain list.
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
        // Whichever grouped view was showing is rebuilt for the new month; only when none is
        // active does the plain list reload.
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

    // Steps forward one month: mes 11 wraps to 0 and the year goes up by one, then the same
    // regrouping or reload follows.
    protected void carregarProximoMes(int mesAtual) {
        if (mes < 11) {
            mes++;
        } else {
            mes = 0;
            ano++;
        }
        // Set before atulizarMes so the month name slides in from the matching side.
        proximoMes = true;

        atulizarMes();
        personalizado = false;
        /**
         * Agrupando...
         */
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

    // Shows the month name, adding the year only when it differs from the current one, and slides
    // it in from the side given by proximoMes.
    private void atulizarMes() {
        String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);
        // Two spaces separate name and year, for example the month name followed by '  ' and the
        // year.
        if (ano == Calendar.getInstance().get(Calendar.YEAR)) {
            mesNome.setText(nomeMes);
        } else {
            mesNome.setText(nomeMes + "  " + ano);
        }

        if (proximoMes) {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.push_left_in_fast);
            mesNome.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this,
                    R.anim.push_right_in_fast);
            mesNome.startAnimation(animation);
        }
    }

    // The initial month and year come from the device clock; the name is set without animation and
    // without a year.
    private void carregarMes() {
        mes = Calendar.getInstance().get(Calendar.MONTH);
        ano = Calendar.getInstance().get(Calendar.YEAR);

        String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);

        mesNome.setText(nomeMes);
    }

    /**
     * Agrupamento por TIPOS
     */
    private void agruparPorTipo() {

        // Switches to category totals for mes and ano. The row click listener is replaced with one
        // that opens detalharDespesas, and the next ListTask sees agruparTipo and installs a new
        // plain adapter.
        agruparTipo = true;
        agruparConta = false;
        agruparSituacao = false;

        atulizarMes();

        // This DAO instance, built with extra arguments, serves the grouped queries;
        // detalharDespesas and ListTask go back to the one-argument instance.
        despesaDAO = DespesaDAOImpl.getInstancia(this, null, null, 0);

        listaItem = despesaDAO.getDespesasPorTipo(mes, ano, BaseAtividade.TODOS, BaseAtividade.TODOS);

        ListView listaDespesas = (ListView) findViewById(R.id.list);
        // The last argument selects the adapter's display mode: 1 here, 2 in the account and
        // status views.
        listaDespesas.setAdapter(new AgruparDespesaItemAdapter(this, listaItem, 1));

        listaDespesas
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view,
                                            int posicao, long id) {
                        // Same header and footer offset as the plain list, applied to listaItem.
                        if (posicao != 0 && posicao != listaItem.size() + 1) {
                            ItemExtrato item = listaItem.get(posicao - 1);
                            detalharDespesas(item);
                        }

                    }
                });

        listaDespesas.setOnItemLongClickListener(null);
        calcularTotalItemExtrato(listaItem);
    }

    // Account totals for the month; tapping a row lists that account's expenses through
    // detalharDespesasConta.
    private void agruparPorConta() {

        agruparTipo = false;
        agruparConta = true;
        agruparSituacao = false;
        atulizarMes();

        despesaDAO = DespesaDAOImpl.getInstancia(this, null, null, 0);

        listaItem = despesaDAO.getDespesasPorConta(mes, ano, BaseAtividade.TODOS, BaseAtividade.TODOS);

        ListView listaDespesas = (ListView) findViewById(R.id.list);
        listaDespesas.setAdapter(new AgruparDespesaItemAdapter(this, listaItem, 2));

        listaDespesas.setOnItemClickListener(null);
        listaDespesas
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapter, View view,
                                            int posicao, long id) {
                        if (posicao != 0 && posicao != listaItem.size() + 1) {
                            ItemExtrato item = listaItem.get(posicao - 1);
                            detalharDespesasConta(item);
                        }
                    }
                });
        listaDespesas.setOnItemLongClickListener(null);
        calcularTotalItemExtrato(listaItem);
    }

    // Sums the item values as doubles, skipping null values; a null or empty list shows the
    // currency prefix and zero.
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

    private void agruparPorSituacao() {

        // Status totals, with the month's fixed expenses added to the pending total; rows here
        // have no click action.
        agruparTipo = false;
        agruparConta = false;
        agruparSituacao = true;

        atulizarMes();

        despesaDAO = DespesaDAOImpl.getInstancia(this, null, null, 0);

        listaItem = despesaDAO.getDespesasPorSituacao(mes, ano);

        ItemExtrato pendentes = new ItemExtrato();
        pendentes.setNome(getString(R.string.pendentes));

        // Total of the month's fixed expenses, given the ids that getIdsDespesasFixas returns for
        // the same month and year.
        double valorDespesaFixas = despesaFixaDAO.getSaldoTotal(mes, ano,
                despesaDAO.getIdsDespesasFixas(mes, ano)).doubleValue();

        if (valorDespesaFixas > 0) {
            // contains and indexOf match through ItemExtrato.equals against a probe holding only
            // the pending name. Example: an existing pending item of 100 plus 40 in fixed expenses
            // becomes 140; without one, a new red pending item of 40 is appended.
            if (listaItem.contains(pendentes)) {
                ItemExtrato item = listaItem.get(listaItem.indexOf(pendentes));
                item.setValor(new BigDecimal(item.getValor().doubleValue()
                        + valorDespesaFixas));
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

    // Dialog listing one account's expenses for the month; the item name goes in the account slot,
    // the one ListTask fills with capitalParam.
    public void detalharDespesasConta(ItemExtrato item) {

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.detalhe_extrato);
        dialog.setTitle(item.getNome());

        despesaDAO = DespesaDAOImpl.getInstancia(this);

        List<Despesa> listDespesas = despesaDAO.getLista(mes, ano, BaseAtividade.TODOS, item.getNome(), BaseAtividade.TODOS, "Data");

        ListView listaDespesas = (ListView) dialog
                .findViewById(R.id.listaExtrato);

        listaDespesas.setAdapter(new ItemExtratoAdapter(this, listDespesas,
                null));
        dialog.show();
    }

    // Same dialog for one category; here the item name goes in the category slot, the one ListTask
    // fills with tipoParam.
    public void detalharDespesas(ItemExtrato item) {

        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.detalhe_extrato);
        dialog.setTitle(item.getNome());

        despesaDAO = DespesaDAOImpl.getInstancia(this);

        List<Despesa> listDespesas = despesaDAO.getLista(mes, ano, BaseAtividade.TODOS, BaseAtividade.TODOS, item.getNome(), "Data");

        ListView listaDespesas = (ListView) dialog
                .findViewById(R.id.listaExtrato);

        listaDespesas.setAdapter(new ItemExtratoAdapter(this, listDespesas,
                null));
        dialog.show();
    }

    /**
     * Calcula o total de Despesas
     */
    private void calculaTotal() {
        // Sums off the main thread and writes the total when done.
        new CalculaTotal().execute();
    }

    // Reads the shared list field in the background, so it sums whatever list is set when it runs.
    // Values are added as doubles with nulls skipped, and the result is shown with the currency
    // prefix.
    private class CalculaTotal extends AsyncTask<Object, Object, Object> {
        BigDecimal total;

        @Override
        protected Object doInBackground(Object... params) {
            double totalDouble = 0;
            if (list != null) {
                for (Despesa despesa : list) {
                    if (despesa.getValor() != null) {
                        totalDouble += despesa.getValor().doubleValue();
                    }
                }
            }
            total = new BigDecimal(totalDouble);
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            valorTotal.setText(MOEDA + StringUtils.formatNumero(total));

        }
    }

    // Moves the header up with the drag, clamped between minus the toolbar height and 0. With a
    // toolbar of 56 and a base of 0, scrollY 20 gives -20 and scrollY 100 gives -56, fully hidden.
    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll,
                                boolean dragging) {
        if (dragging) {
            int toolbarHeight = mToolbarView.getHeight();
            // At a drag's start the base moves to the current scroll only if the header is not
            // fully hidden. When it is hidden the base stays 0, so the header comes back only as
            // scrollY drops below the toolbar height.
            if (firstScroll) {
                float currentHeaderTranslationY = ViewHelper
                        .getTranslationY(mHeaderView);
                if (-toolbarHeight < currentHeaderTranslationY) {
                    mBaseTranslationY = scrollY;
                }
            }
            float headerTranslationY = ScrollUtils.getFloat(
                    -(scrollY - mBaseTranslationY), -toolbarHeight, 0);
            // A running show or hide animation is cancelled so it does not fight the manual
            // position.
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewHelper.setTranslationY(mHeaderView, headerTranslationY);
        }
    }

    @Override
    public void onDownMotionEvent() {
    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // UP hides the total bar with the push_down animation and DOWN brings it back; the
        // visibility checks keep the animation from replaying.
        if (scrollState == ScrollState.UP) {
            if (layoutTotal.getVisibility() == View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(this,
                        R.anim.push_down);
                layoutTotal.startAnimation(animation);
                layoutTotal.setVisibility(View.INVISIBLE);
            }
        } else if (scrollState == ScrollState.DOWN) {
            if (layoutTotal.getVisibility() != View.VISIBLE) {
                Animation animation = AnimationUtils.loadAnimation(this,
                        R.anim.push_up);
                layoutTotal.startAnimation(animation);
                layoutTotal.setVisibility(View.VISIBLE);
            }
        }
        // Reset so the next drag computes its base anew.
        mBaseTranslationY = 0;

        if (scrollState == ScrollState.DOWN) {
            showToolbar();
            showFab();

        } else if (scrollState == ScrollState.UP) {
            // After an upward scroll, the toolbar and button hide only once the list has scrolled
            // at least one toolbar height. For example, a height of 56 with scrollY 30 shows them
            // instead.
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
            // With no direction and the header stopped midway, it is shown fully rather than left
            // half hidden.
            if (!toolbarIsShown() && !toolbarIsHidden()) {
                // Toolbar is moving but doesn't know which to move:
                // you can change this to hideToolbar()
                showToolbar();
                showFab();
            }
        }
    }

    // Scales the button back to 1 over 300 ms; the flag keeps the animation from restarting when
    // the button is already shown.
    private void showFab() {
        if (!mFabIsShown) {
            ViewPropertyAnimator.animate(mFab).cancel();
            ViewPropertyAnimator.animate(mFab).scaleX(1).scaleY(1)
                    .setDuration(300).start();
            mFabIsShown = true;
        }
    }

    // Scales the button down to 0 over 300 ms, the reverse of showFab.
    private void hideFab() {
        if (mFabIsShown) {
            ViewPropertyAnimator.animate(mFab).cancel();
            ViewPropertyAnimator.animate(mFab).scaleX(0).scaleY(0)
                    .setDuration(300).start();
            mFabIsShown = false;
        }
    }

    // Exact float comparisons: the animations end on exactly 0 or minus the toolbar height, so a
    // header in between counts as neither shown nor hidden.
    private boolean toolbarIsShown() {
        return ViewHelper.getTranslationY(mHeaderView) == 0;
    }

    private boolean toolbarIsHidden() {
        return ViewHelper.getTranslationY(mHeaderView) == -mToolbarView
                .getHeight();
    }

    // Animates only when the header is not already at 0.
    private void showToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
        if (headerTranslationY != 0) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(0)
                    .setDuration(300).start();
        }
    }

    // Slides the header up by the toolbar height, the same bound onScrollChanged clamps to.
    private void hideToolbar() {
        float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
        int toolbarHeight = mToolbarView.getHeight();
        if (headerTranslationY != -toolbarHeight) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView)
                    .translationY(-toolbarHeight).setDuration(300).start();
        }
    }

    /**
     * Calcula o total de Despesas
     */
    private void calculaTotalFiltro(List<Despesa> list) {
        // The total is computed by the DAO over the given rows rather than summed here.
        BigDecimal total = despesaDAO.getSaldoTotal(list);
        TextView valorTotal = (TextView) findViewById(R.id.valorTotal);
        valorTotal.setText(StringUtils.formatNumero(total));
    }

    // Preenche a lista de acordo com o mês atual
    private void preencherLista() {
        // Default load using the order that Despesa.getOrdenarPorIndex gives for ORDENAR; each
        // call starts a new ListTask.
        String ordenar = Despesa.getOrdenarPorIndex(ORDENAR);
        new ListTask(ordenar).execute();
    }

    // Load with an explicit order argument, as supplied by the invoice toggle, the sort popup and
    // the filter dialog.
    private void preencherLista(String orderBy) {
        new ListTask(orderBy).execute();
    }

    // Este deletar é para despesas que vieram do cartão e estão agrupadas na fatura
    public void deletarCartao(final Despesa d) {

        // Asks for confirmation, then deletes the row through the expense DAO and reloads; the
        // 'nao' button does nothing.
        AlertDialog.Builder replicar = new AlertDialog.Builder(this);
        replicar.setMessage(getString(R.string.excluir_registro));
        replicar.setPositiveButton(getString(R.string.sim),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        despesaDAO.deletar(d);
                        preencherLista();
                    }
                });
        replicar.setNegativeButton(getString(R.string.nao),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        replicar.show();
    }

    private void deletarComEstorno(final List<Despesa> list) {
        // Dialog para deletar estorno de despesa caso a despesa
        // sendo deletada seja uma despesa fixa pendente
        if (list != null && list.size() == 1 && list.get(0).getPago() == 3) {
            // A single row with pago 3 gets a choice from the despesa_fixa array instead of a
            // yes/no prompt.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.deletar_despesa_fixa_titulo).setItems(
                    R.array.despesa_fixa,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                // Choice 0 deletes the fixed expense itself by its id; choice 1
                                // stores only this occurrence with ativo 1 through adicionar.
                                case 0:
                                    despesaFixaDAO.deletar(list.get(0)
                                            .getIdDespesaFixa());
                                    // Nulling the adapter makes ListTask build and install a new
                                    // one, which also re-runs carregarBotoes.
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
                            }
                        }
                    });
            builder.create().show();
        } else {
            // Dialog normal de deletar
            AlertDialog.Builder deletar = new AlertDialog.Builder(
                    this);
            deletar.setMessage(getString(R.string.action_excluir));
            deletar.setPositiveButton(getString(R.string.sim),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                            for (Despesa despesa : list) {
                                // A row with a local id but no web id gets its web id from the DAO
                                // before it is changed.
                                if (despesa.getId() != null && despesa.getIdWeb() == 0) {
                                    despesa.setIdWeb(despesaDAO.getIdWeb(despesa.getId()));
                                }
                                // pago 3 rows are saved with ativo 1 rather than deleted, as in
                                // choice 1 above; every other row is deleted.
                                if (despesa.getPago() == 3) {
                                    despesa.setAtivo(1);
                                    despesaDAO.adicionar(despesa);
                                } else {
                                    despesaDAO.deletar(despesa);
                                }
                                // Each row is removed from the adapter as it goes; the adapter is
                                // then dropped so ListTask rebuilds the view from a fresh query.
                                despesaListAdapter.remove(despesa);
                            }
                            despesaListAdapter = null;
                            preencherLista();
                        }
                    });
            deletar.setNegativeButton(getString(R.string.nao),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {
                        }
                    });
            deletar.show();
        }
    }

    // Main loader. doInBackground queries with the current filter fields, month and range, and
    // onPostExecute updates the views, both adapters, the total and the sync.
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
        protected Object doInBackground(Object... params) {
            // Pending sync records are counted first so onPostExecute can decide whether to sync.
            atualizaNumRegistrosParaSincronizar();
            if (((String) viewTag.getTag())
                    .equals("land")) {
                listCategorias = new ArrayList<TipoDespesa>();
                listCategorias.add(new TipoDespesa(getString(R.string.todos)));
                listCategorias.addAll(tipoDespesaDAO.getLista());
            }
            // The one-argument DAO instance is taken again, since the grouped views replace
            // despesaDAO with another instance.
            despesaDAO = DespesaDAOImpl.getInstancia(ListaDespesasAtividade.this);
            if (personalizado) {
                Date dataDe = new Date();
                // Year 0 means no date was chosen, so that end of the range is the current moment.
                if (anoDe != 0) {
                    dataDe = DateUtils
                            .getCalendarInstanceBeginDay(diaDe, mesDe, anoDe).getTime();
                }
                Date dataAte = new Date();
                if (anoAte != 0) {
                    dataAte = DateUtils.getCalendarInstanceFinishDay(diaAte,
                            mesAte, anoAte).getTime();
                }

                list = despesaDAO.getLista(dataDe, dataAte, situacaoParam,
                        capitalParam, tipoParam, ordenar);
            } else if (!agrupar_cartao) {
                // Month query, or the invoice-grouped query when agrupar_cartao is on; both take
                // mes, ano and the three filters.
                list = despesaDAO.getLista(mes, ano, situacaoParam, capitalParam, tipoParam, ordenar);
            } else {
                list = despesaDAO.getListaAgrupar(mes, ano, situacaoParam, capitalParam, tipoParam, ordenar);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            // The loading indicator shown at create time is hidden on every load.
            progress.clearAnimation();
            progress.setVisibility(View.GONE);
            layoutTotal.setVisibility(View.VISIBLE);
            // With no rows, the add-expense prompt appears and the total bar hides; tapping the
            // prompt opens the new expense screen.
            if (list == null || list.isEmpty()) {
                // Nao tem nada entao:
                semDados.setText(R.string.adicionar_nova_despesa);
                semDados.setVisibility(View.VISIBLE);
                layoutTotal.setVisibility(View.GONE);
            } else {
                semDados.setText("");
                semDados.setVisibility(View.GONE);
                layoutTotal.setVisibility(View.VISIBLE);
                calculaTotal();
            }
            // The adapter is created once and updated in place. Paths that set it to null, and
            // grouped views, force a fresh one here.
            if (despesaListAdapter == null || agruparTipo || agruparConta || agruparSituacao) {
                agruparTipo = false;
                agruparConta = false;
                agruparSituacao = false;
                despesaListAdapter = new DespesaListAdapter(
                        ListaDespesasAtividade.this, R.layout.transacao_item, list);
                mListView.setAdapter(despesaListAdapter);
                // Grouped views replaced the row click listener, so the list listeners are wired
                // again along with the new adapter.
                carregarBotoes();
            } else {
                despesaListAdapter.setLista(list);
                despesaListAdapter.notifyDataSetChanged();
            }
            // The category adapter is created once with entry 0 selected; later loads only swap
            // its list.
            if (((String) viewTag.getTag())
                    .equals("land")) {
                if (categoriaDespesaAdapter == null) {
                    categoriaDespesaAdapter = new CategoriaDespesaAdapter(
                            ListaDespesasAtividade.this, R.layout.categoria_tablet_item, listCategorias);
                    categoriaDespesaAdapter.selectView(0, true);
                    mListViewCategorias.setAdapter(categoriaDespesaAdapter);
                } else {
                    categoriaDespesaAdapter.setLista(listCategorias);
                    categoriaDespesaAdapter.notifyDataSetChanged();
                }
            }
            showToolbar();
            showFab();

            // Closes the wait dialog opened by a side-list category tap.
            if (pd != null) {
                pd.dismiss();
            }

            // A sync starts only when records are pending and automatic sync is enabled.
            if (totalRegistros > 0 && SINCRONIZACAO_AUTOMATICA) {
                sincronizarDados();
            }
        }
    }

    public void alterar(Despesa d) {

        // A row whose account lookup has no name cannot be edited; the user is offered deletion
        // instead.
        if (capitalDAO.getPorId(d.getIdCapital()).getNome() == null) {
            alertaNaoPossivelAlterar(d.getId());
        } else {
            Intent it = new Intent(this, DespesaAtividade.class);

            // pago 3 rows are edited through their fixed expense id plus the shown month and year;
            // other rows through their own id.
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

    // Alerta para caso a conta ja tenha sido excluida
    public void alertaNaoPossivelAlterar(final int id) {
        // Confirming deletes the record fetched by id and reloads.
        AlertDialog.Builder deletar = new AlertDialog.Builder(this);
        deletar.setMessage(getString(R.string.nao_alterar));
        deletar.setPositiveButton(getString(R.string.sim),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        despesaDAO.deletar(despesaDAO.getPorId(id));
                        preencherLista();
                    }
                });
        deletar.setNegativeButton(getString(R.string.nao),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
        deletar.show();
    }

    // True when the liberado preference is set or diferencaDeDias reports 15 days or fewer. A
    // result of 10 gives true; 20 with the flag off gives false.
    public boolean liberado(SharedPreferences pref) {
        if (liberado || InicioAtividade.diferencaDeDias(pref) <= 15) {
            return true;
        }
        return false;
    }

    // Marks each row with pago 1 or 3 as paid (0) and unsynced, without asking. Rows that have an
    // id are updated and the rest inserted, and the list reloads once at the end.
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

    // Confirm dialog for one row, where value and date can be changed before the row is marked
    // paid.
    public void efetivar(final Despesa d) {
        if (d.getId() != null && d.getIdWeb() == 0) {
            d.setIdWeb(despesaDAO.getIdWeb(d.getId()));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = this.getLayoutInflater();

        View v = inflater.inflate(R.layout.efetivar, null);
        builder.setTitle(this.getString(R.string.efetivar));

        TextView descricao = (TextView) v.findViewById(R.id.descricao);
        descricao.setText(this.getString(R.string.deseja_efetivar));

        final EditText valor = (EditText) v.findViewById(R.id.valor);
        data = (EditText) v.findViewById(R.id.data);
        // The value is shown rounded half up to two places, so 12.345 appears as 12.35.
        valor.setText(d.getValor().setScale(2, BigDecimal.ROUND_HALF_UP)
                .toString());

        data.setText(DateUtils.formatDate(d.getDataDaDespesa()));
        data.setOnClickListener(datePickerOnClickEfetivar);
        // Year 0 means no date was picked, so the record keeps its own date on confirm.
        anoEfetivar = 0;

        builder.setView(v)
                .setPositiveButton(R.string.efetivar,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                try {
                                    // Only a date set through the picker replaces the record date,
                                    // taken at the start of that day.
                                    if (anoEfetivar != 0) {
                                        d.setDataDaDespesa(DateUtils
                                                .getCalendarInstanceBeginDay(
                                                        diaEfetivar, mesEfetivar,
                                                        anoEfetivar).getTime());
                                    }

                                    // pago 1 rows are updated in place, while pago 3 rows are
                                    // inserted with the new value. Text that is not a number
                                    // raises NumberFormatException, which is caught below, and
                                    // then the row is not saved.
                                    if (d.getPago() == 1) {
                                        d.setValor(new BigDecimal(valor.getText()
                                                .toString()));
                                        d.setSincronizado(0);
                                        d.setPago(0);
                                        despesaDAO.alterar(d);
                                    } else if (d.getPago() == 3) {
                                        d.setValor(new BigDecimal(valor.getText()
                                                .toString()));
                                        d.setPago(0);
                                        d.setSincronizado(0);
                                        despesaDAO.adicionar(d);
                                    }
                                    preencherLista();
                                } catch (NumberFormatException e) {
                                    message(ListaDespesasAtividade.this, R.string.erro_valor);
                                }
                            }
                        }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        builder.create().show();
    }

    // Adapter for the toolbar spinner holding plain strings; the closed view and the dropdown rows
    // use separate layouts.
    private class ToolbarSpinnerAdapter extends BaseAdapter {

        private List<String> mItems;

        public ToolbarSpinnerAdapter() {
            mItems = new ArrayList<String>();
        }

        public void clear() {
            mItems.clear();
        }

        public void addItem(String yourObject) {
            mItems.add(yourObject);
        }

        public void addItems(List<String> yourObjectList) {
            mItems.addAll(yourObjectList);
        }

        @Override
        public int getCount() {
            return mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getDropDownView(int position, View view, ViewGroup parent) {
            // Views are tagged by layout, so a recycled view from the other layout is inflated
            // afresh rather than reused.
            if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
                view = getLayoutInflater().inflate(
                        R.layout.toolbar_spinner_item_dropdown, parent, false);
                view.setTag("DROPDOWN");
            }

            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(getTitle(position));

            return view;
        }

        /**
         * Out-of-range positions yield an empty title instead of an exception.
         */
        private String getTitle(int position) {
            return position >= 0 && position < mItems.size() ? mItems.get(position) : "";
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
                view = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_actionbar, parent, false);
                view.setTag("NON_DROPDOWN");
            }
            TextView textView = (TextView) view.findViewById(android.R.id.text1);
            textView.setText(getTitle(position));
            return view;
        }
    }

    // ActionMode callback offering the same delete and pay actions as the list's multi-choice
    // listener; ending it clears the selection and opcoesDeDespesa.
    public final class AnActionModeParaDespesa implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.delete_efetivar, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            SparseBooleanArray selected;
            boolean z = false;
            List<Despesa> listSelected;
            switch (item.getItemId()) {
                case R.id.menu_delete:
                    selected = despesaListAdapter.getSelectedIds();
                    listSelected = new ArrayList<Despesa>();
                    // Varre estes selecionados
                    for (int i = (selected.size() - 1); i >= 0; i--) {
                        if (selected.valueAt(i)) {
                            Despesa despesa = list.get(selected.keyAt(i));
                            listSelected.add(despesa);
                        }
                    }
                    deletarComEstorno(listSelected);
                    mode.finish();
                    z = true;
                    break;
                case R.id.menu_efetivar:
                    selected = despesaListAdapter.getSelectedIds();
                    listSelected = new ArrayList<Despesa>();
                    // Captura todos os selecionados
                    for (int i = (selected.size() - 1); i >= 0; i--) {
                        if (selected.valueAt(i)) {
                            Despesa despesa = list.get(selected.keyAt(i));
                            if (despesa.getPago() == 1 || despesa.getPago() == 3) {
                                listSelected.add(despesa);
                            }
                        }
                    }
                    if (listSelected.isEmpty()) {
                        message(ListaDespesasAtividade.this, R.string.nenhuma_efetivar);
                    } else {
                        if (listSelected.size() == 1) {
                            Despesa d = listSelected.get(0);
                            efetivar(d);
                        } else {
                            efetivar(listSelected);
                        }
                    }
                    mode.finish();
                    z = true;
                    break;
            }
            return z;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            if (despesaListAdapter != null) {
                despesaListAdapter.removeSelection();
            }
            // Cleared so that editarDespesa opens the edit screen on taps again.
            opcoesDeDespesa = null;
        }
    }

    // Sums the unsynced counts of six DAOs into totalRegistros; without a user id the total stays
    // 0 and no automatic sync follows.
    public void atualizaNumRegistrosParaSincronizar() {
        totalRegistros = 0;
        if (BaseAtividade.ID_USUARIO != null) {
            int contaSync = 0;

            contaSync = capitalDAO.getNumSincronizacao();
            int cartaoCreditoSync = 0;

            cartaoCreditoSync = cartaoCreditoDAO.getNumSincronizacao();
            int despesaCartaoSync = 0;

            despesaCartaoSync = despesaCartaoDAO.getNumSincronizacao();
            int despesasSync = 0;

            despesasSync = despesaDAO.getNumSincronizacao();
            int despesaFixaSync = 0;

            despesaFixaSync = despesaFixaDAO.getNumSincronizacao();
            int tipoDespesaSync = 0;

            tipoDespesaSync = tipoDespesaDAO.getNumSincronizacao();

            totalRegistros = contaSync + cartaoCreditoSync + despesaCartaoSync
                    + despesasSync + despesaFixaSync + tipoDespesaSync;
        }
    }

    // Builds an expense row that mirrors a card purchase, copying its description, category, value
    // and card expense id. It sets payment form 'Dinheiro', capital id 9999, pago 2 and no
    // recurrence.
    public Despesa criarDespesa(
            DespesaCartao despesaCartao,
            CartaoCredito cartaoCredito) {

        Despesa despesa = new Despesa();
        // With ASSOCIAR_DATA_PAGAMENTO the date comes from the card record's day, month and year
        // fields; otherwise the purchase date is used.
        if (ASSOCIAR_DATA_PAGAMENTO) {
            Calendar calendar = DateUtils.getCalendarInstance(
                    despesaCartao.getDia(), despesaCartao.getMes(),
                    despesaCartao.getAno());
            despesa.setDataDaDespesa(calendar.getTime());
        } else {
            despesa.setDataDaDespesa(despesaCartao.getDataDespesa());
        }
        despesa.setDescricao(despesaCartao.getDescricao());
        despesa.setFormaPagamento(new FormaPagamento("Dinheiro"));
        despesa.setIdCapital(9999);
        despesa.setPago(2);
        despesa.setRecorrente(0);
        despesa.setTipoDespesa(despesaCartao.getTipoDespesa());
        despesa.setValor(despesaCartao.getValor());
        despesa.setIdDespesaCartao(despesaCartao.getId());

        return despesa;
    }

    // Returns the screen to its default state: no filters, groupings, invoice grouping, sort
    // choice or custom range, with all six date fields zeroed. The adapter is dropped so that
    // ListTask installs a new one.
    public void refresh() {
        situacaoParam = TODOS;
        capitalParam = TODOS;
        tipoParam = TODOS;
        agruparTipo = false;
        agruparConta = false;
        agruparSituacao = false;
        despesaListAdapter = null;
        layoutFiltro.setVisibility(View.GONE);
        layoutFiltro.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout_fast));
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

    /* Sincronização das despesas */
    public void sincronizarDados() {

        // Does nothing while a sync is running or syncing is off. Without both a user id and a
        // token, the screen finishes instead.
        if (!SincronizacaoUtils.SINCRONIZANDO && SINCRONIZAR) {
            if (BaseAtividade.ID_USUARIO != null
                    && BaseAtividade.TOKEN_USUARIO != null) {
                try {
                    boolean conectado;

                    // With the Wi-Fi-only setting, mobile data does not count as connected.
                    if (BaseAtividade.SINCRONIZACAO_WIFI) {
                        conectado = new ConnectionChecker(this).isWifiConnected();
                    } else {
                        conectado = new ConnectionChecker(this).isConnected();
                    }
                    if (conectado) {
                        // The flag is set before the broadcast and cleared only by
                        // connectionReceiver, so loads in the meantime do not start a second sync.
                        SincronizacaoUtils.SINCRONIZANDO = true;
                        BaseAtividade.DATA_ULTIMA_ATUALIZACAO = pref.getString("data_ultima_atualizacao", null);

                        Intent i = new Intent(
                                "br.com.brivirix.sync.SincronizacaoService");
                        i.putExtra("idUsuario", ID_USUARIO);
                        i.putExtra("dataUltimaSincronizacao",
                                BaseAtividade.DATA_ULTIMA_ATUALIZACAO);
                        i.putExtra("mostrarNotificacao", false);
                        i.putExtra("activity", 1);
                        sendBroadcast(i);
                    }
                } catch (Exception ex) {
                }
            } else {
                finish();
            }
        }
    }

    // Builds a date picker on the stored fields for the given id, and returns null for an unknown
    // id. The months are zero-based as taken from Calendar.MONTH, the same convention
    // DatePickerDialog uses.
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case ID_DATEPICKER_DE:
                dialog = new DatePickerDialog(this, myDateSetListenerDe, anoDe, mesDe, diaDe);
                break;
            case ID_DATEPICKER_ATE:
                dialog = new DatePickerDialog(this, myDateSetListenerAte, anoAte, mesAte, diaAte);
                break;
            case ID_DATEPICKER_EFETIVAR:
                dialog = new DatePickerDialog(this, myDateSetListenerEfetivar, anoEfetivar, mesEfetivar, diaEfetivar);
                break;
        }
        return dialog;
    }

    // Start-date click: the picker opens on anoDe, mesDe and diaDe, which onCreateDialog reads.
    private View.OnClickListener datePickerOnClickDeScroll = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker opens on the stored start date, or on today when none has been picked.
            if (anoDe == 0) {
                Calendar c = Calendar.getInstance();
                anoDe = c.get(Calendar.YEAR);
                mesDe = c.get(Calendar.MONTH);
                diaDe = c.get(Calendar.DAY_OF_MONTH);
            }
            Dialog dialog = onCreateDialog(ListaDespesasAtividade.ID_DATEPICKER_DE);
            dialog.show();
        }
    };

    // Stores the picked start date and shows it, formatted with mascara_data, in whichever dataDe
    // input was assigned last.
    private DatePickerDialog.OnDateSetListener myDateSetListenerDe = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int yearParam, int monthOfYear,
                              int dayOfMonth) {
            anoDe = yearParam;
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

    private View.OnClickListener datePickerOnClickAteScroll = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // As for the start date, a stored end date is kept; today is used when none is set.
            if (anoAte == 0) {
                Calendar c = Calendar.getInstance();
                anoAte = c.get(Calendar.YEAR);
                mesAte = c.get(Calendar.MONTH);
                diaAte = c.get(Calendar.DAY_OF_MONTH);
            }
            Dialog dialog = onCreateDialog(ListaDespesasAtividade.ID_DATEPICKER_ATE);
            dialog.show();
        }
    };

    // The picker opens on today. The fields hold today only while the dialog is built and are then
    // put back, so anoEfetivar stays 0 unless a date is actually chosen.
    private View.OnClickListener datePickerOnClickEfetivar = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int anoAnterior = anoEfetivar;
            int mesAnterior = mesEfetivar;
            int diaAnterior = diaEfetivar;
            Calendar c = Calendar.getInstance();
            anoEfetivar = c.get(Calendar.YEAR);
            mesEfetivar = c.get(Calendar.MONTH);
            diaEfetivar = c.get(Calendar.DAY_OF_MONTH);
            Dialog dialog = onCreateDialog(ListaDespesasAtividade.ID_DATEPICKER_EFETIVAR);
            anoEfetivar = anoAnterior;
            mesEfetivar = mesAnterior;
            diaEfetivar = diaAnterior;
            dialog.show();
        }
    };

    // Stores the picked pay date; a non-zero year makes the confirm step use it.
    private DatePickerDialog.OnDateSetListener myDateSetListenerEfetivar = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int yearParam, int monthOfYear,
                              int dayOfMonth) {
            anoEfetivar = yearParam;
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

    // Stores the picked end date and shows it in whichever dataAte input was assigned last.
    private DatePickerDialog.OnDateSetListener myDateSetListenerAte = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int yearParam, int monthOfYear,
                              int dayOfMonth) {
            anoAte = yearParam;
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

    // The screen's layout; the views injected in onCreate are looked up in it.
    @Override
    protected int getLayoutResource() {
        return R.layout.lista_despesas;
    }

    // Turns the toolbar green and shows it with a one-second circular reveal from its centre.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void tintSystemBars() {
        mToolbarView.setBackgroundColor(getResources().getColor(R.color.verde500));
        // get the center for the clipping circle
        int cx = (mToolbarView.getLeft() + mToolbarView.getRight()) / 2;
        // Centre and radius come from the view's edges. For left 0, right 1080, top 0 and bottom
        // 168, the centre is 540, 84 and the radius is max(1080, 168) = 1080.
        int cy = (mToolbarView.getTop() + mToolbarView.getBottom()) / 2;

        // get the final radius for the clipping circle
        int finalRadius = Math.max(mToolbarView.getWidth(), mToolbarView.getHeight());

        // Android L way to reveal a view
        Animator anim =
                ViewAnimationUtils.createCircularReveal(mToolbarView, cx, cy, 0, finalRadius);
        anim.setDuration(1000);
        mToolbarView.setVisibility(View.VISIBLE);

        anim.start();
    }

    // Mixes two colours channel by channel: ratio 0 gives from, ratio 1 gives to, and red 200
    // against 0 at ratio 0.5 gives 100. Fractions are truncated, and Color.rgb sets full opacity.
    private int blendColors(int from, int to, float ratio) {
        final float inverseRatio = 1f - ratio;

        final float r = Color.red(to) * ratio + Color.red(from) * inverseRatio;
        final float g = Color.green(to) * ratio + Color.green(from) * inverseRatio;
        final float b = Color.blue(to) * ratio + Color.blue(from) * inverseRatio;

        return Color.rgb((int) r, (int) g, (int) b);
    }
}
