/*
 * Main dashboard screen of a finance app: it builds the income-suggestion and credit-card cards,
 * offers to repeat a past expense at a nearby venue, and toggles the month filter grid. init must
 * run before the other methods, because it binds the data-access singletons, the inflater and the
 * orientation that they all read. Venue JSON goes from onVenuesResponse to showNearbyExpense. That
 * method finds a stored link by venue id and, on save, inserts copies of the expense and the link,
 * then calls refreshData. refreshData starts a LoadDataTask. The two card methods reuse their view
 * and adapter unless a reload is requested.
 */
package br.com.lanvato.views.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.a.CartaoAdapter;
import br.com.lanvato.a.SugestaoReceitaAdapter;
import br.com.lanvato.c.AccountDao;
import br.com.lanvato.c.CartaoCreditoDao;
import br.com.lanvato.c.CartaoDao;
import br.com.lanvato.c.CategoryDao;
import br.com.lanvato.c.ControleRepeticaoDao;
import br.com.lanvato.c.ControleRepeticaoDao2;
import br.com.lanvato.c.CreditCardDao;
import br.com.lanvato.c.DespesaCartaoParcelaDao;
import br.com.lanvato.c.DespesaDao;
import br.com.lanvato.c.NotificacaoDao;
import br.com.lanvato.c.ReceitaFixaDao;
import br.com.lanvato.c.RegistroSmsRepository;
import br.com.lanvato.c.a.AccountCache;
import br.com.lanvato.c.a.BudgetItemCache;
import br.com.lanvato.c.a.CartaoCreditoCache;
import br.com.lanvato.c.a.CategoryCache;
import br.com.lanvato.c.a.DespesaRepositoryFactory;
import br.com.lanvato.c.a.ExpenseCache;
import br.com.lanvato.c.a.IncomeCache;
import br.com.lanvato.c.a.ReceiptCache;
import br.com.lanvato.c.a.ReceiptItemCache;
import br.com.lanvato.d.Account;
import br.com.lanvato.d.CartaoCredito;
import br.com.lanvato.d.Despesa2;
import br.com.lanvato.d.DespesaCartaoParcela;
import br.com.lanvato.d.MenuPrincipal;
import br.com.lanvato.d.Receita;
import br.com.lanvato.d.TutorialItem;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.LanguageHelper;
import br.com.lanvato.utils.MoedaTextWatcher;
import br.com.lanvato.utils.UserSession;
import br.com.lanvato.widgets.MyScrollSwipeRefreshLayout;
import butterknife.InjectView;
import butterknife.Optional;
import com.facebook.share.widget.LikeView;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.google.android.gms.common.api.GoogleApiClient;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrincipalAtividade extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Expense store. The nearby-expense flow reads an expense by id, inserts its copy and then
     * reads the new row id through getLastId.
     */
    private DespesaDao despesaDao;
    private ControleRepeticaoDao budgetCounter;
    private ReceitaFixaDao cardCounter;
    private ControleRepeticaoDao2 incomeDao;
    private AccountDao accountDao;
    private CreditCardDao cardCalculator;
    private CartaoCreditoDao accountCounter;
    private CartaoDao orcamentoDao;
    /**
     * Links between an expense and a venue id. getByLocalId finds the link for a venue, and a new
     * link row is inserted for each repeated expense.
     */
    private DespesaCartaoParcelaDao budgetRepo;
    private NotificacaoDao metaDao;
    private CategoryDao goalRepo;
    private RegistroSmsRepository accountRepo;
    private List<String> menuItems;

    /**
     * Both this and cartaoCount are reset to 0 in init.
     */
    private int indiceAba;
    private int cartaoCount;
    private int mes;
    private int ano;
    /**
     * Copied from the layout tag in init. Card code treats "portrait" as the single stacked layout
     * and any other value as the column layout.
     */
    private String orientation;
    /**
     * Intent extras captured in init.
     */
    private Bundle savedState;
    private LayoutInflater inflater;
    /**
     * Closed when the venue lookup finishes, whether it shows the repeat dialog, the not-found
     * message or a parse error.
     */
    private Dialog loadingDialog;

    @InjectView(R.id.textPeriodo)
    TextView textPeriodo;

    @InjectView(R.id.layoutPrincipal)
    LinearLayout layoutPrincipal;

    @Optional
    @InjectView(R.id.like_view)
    LikeView likeView;

    @InjectView(R.id.drawer)
    DrawerLayout drawer;

    @InjectView(R.id.normal_plus_horizontal)
    FloatingActionsMenu floatingActionsMenuHorizontal;

    @InjectView(R.id.normal_plus)
    FloatingActionsMenu floatingActionsMenu;

    @InjectView(R.id.tag)
    View viewTag;

    @InjectView(R.id.swipe_container)
    MyScrollSwipeRefreshLayout swipeLayout;

    @InjectView(R.id.scrollView1)
    ObservableScrollView scrollView;

    @InjectView(R.id.gridView)
    GridView gridView;

    @InjectView(R.id.view1)
    View view1;

    /**
     * Card views, adapters and list references are kept between calls so that a non-reload refresh
     * only swaps the items.
     */
    private CartaoAdapter adapterFaturas;
    private View cardCartao;
    private SugestaoReceitaAdapter adapterAnuncios;
    private View cardLembretes;
    private TextView cartaoTitle;
    private TextView sugestaoTitle;
    private ListView cartoesList;
    private ListView listaAnuncios;

    /**
     * Read in init from the "autoDespesa" preference, false when the preference is absent.
     */
    private boolean autoDespesaEnabled;
    /**
     * Created in init together with the retry policy below.
     */
    private com.android.volley.RequestQueue requestQueue;
    private com.android.volley.DefaultRetryPolicy retryPolicy;

    /**
     * Shows the card of favourite incomes. The view is built on the first call or when reload is
     * true. Otherwise only the adapter data changes.
     */
    public void showSugestoes(final List<Receita> listaR, boolean reload) {

        // On reload the old card is detached from its parent first, because a view that still has
        // a parent cannot be added to another layout.
        if (reload || cardLembretes == null) {
            if (cardLembretes != null) {
                ViewGroup parent = (ViewGroup) cardLembretes.getParent();
                if (parent != null) {
                    parent.removeView(cardLembretes);
                }
            }
            cardLembretes = inflater.inflate(R.layout.card_sugestao_receita, (ViewGroup) findViewById(R.id.card_sugestao_receita));
            // In portrait the card is appended to the main vertical layout, while any other
            // orientation places it through addCardToColumn.
            if (orientation.equals("portrait")) {
                layoutPrincipal.addView(cardLembretes);
            } else {
                addCardToColumn(cardLembretes);
            }
            // Title and list are looked up on the whole activity, so they resolve to the first
            // matching ids in the view hierarchy.
            sugestaoTitle = (TextView) findViewById(R.id.textTitleReceitaFavorita);
            sugestaoTitle.setText(getString(R.string.card_favoritas_receita));
            listaAnuncios = (ListView) findViewById(R.id.sugestaoListReceita);
        }
        // A new adapter replaces the old one on reload or on the first call. Otherwise the
        // existing adapter gets the new list and redraws, which keeps the list's adapter object.
        if (reload || adapterAnuncios == null) {
            adapterAnuncios = new SugestaoReceitaAdapter(this, R.layout.despesa_sugestao_item, listaR);
            listaAnuncios.setAdapter(adapterAnuncios);
        } else {
            adapterAnuncios.setItems(listaR);
            adapterAnuncios.notifyDataSetChanged();
        }
        // The listener is set again on each call so that it captures this call's list. Tapping a
        // row opens the income screen with "idPreencher" set to that income's id.
        listaAnuncios.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                Receita receita = listaR.get(pos);
                Intent intent = new Intent(PrincipalAtividade.this, ReceitaAtividade.class);
                intent.putExtra("idPreencher", receita.getId());
                startActivity(intent);
            }
        });
    }

    // Offers to repeat the expense last recorded at the first known nearby venue.
    public void showNearbyExpense(JSONArray venues) {
        try {
            // Venues are checked in array order. The first one that has a stored link whose
            // expense still exists wins, and the return after the dialog is shown stops the loop.
            for (int i = 0; i < venues.length(); i++) {
                JSONObject item = venues.getJSONObject(i);
                String id = item.getString("id");
                final DespesaCartaoParcela linkCartao = budgetRepo.getByLocalId(id);
                if (linkCartao != null) {
                    final Despesa2 despesa = despesaDao.getById(linkCartao.getIdDespesa());
                    if (despesa != null) {
                        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        LayoutInflater inflater = getLayoutInflater();
                        View view = inflater.inflate(R.layout.despesa_alerta, null);

                        final TextView descricao = (TextView) view.findViewById(R.id.textDescricao);
                        TextView categoria = (TextView) view.findViewById(R.id.textCategoria);
                        TextView data =  (TextView) view.findViewById(R.id.textData);
                        TextView conta = (TextView) view.findViewById(R.id.textCapital);
                        TextView local = (TextView) view.findViewById(R.id.localizacao);
                        final EditText valor = (EditText) view.findViewById(R.id.editValor);
                        TextView salvar = (TextView) view.findViewById(R.id.buttonSalvar);
                        TextView editar = (TextView) view.findViewById(R.id.buttonEditar);

                        // The watcher formats the typed amount as currency. Its getCleanValue is
                        // later parsed into the BigDecimal that is saved.
                        final MoedaTextWatcher watcher = new MoedaTextWatcher(valor);

                        valor.addTextChangedListener(watcher);
                        descricao.setText(despesa.getDescricao());
                        categoria.setText(despesa.getTipoDespesa().getTipoDespesa());
                        categoria.setTextColor(ColorUtils.getColor(despesa.getTipoDespesa().getCor(), this));
                        // The dialog shows today's date, not the date of the original expense,
                        // because a save records the expense as happening now.
                        data.setText(DateUtils.formatDate(new Date()));
                        // The account name and colour come from the account the original expense
                        // used.
                        Account capital = accountDao.getById(despesa.getIdCapital());
                        conta.setText(capital.getNome());
                        conta.setTextColor(ColorUtils.getColor(capital.getCor(), this));
                        local.setText(linkCartao.getDescricao());

                        builder.setView(view);
                        final Dialog dialog = builder.create();

                        salvar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty amount field blocks the save and shows the
                                // required-field message instead.
                                if (valor.getText().toString() == null || valor.getText().toString().equals("")) {
                                    showMessage(PrincipalAtividade.this, R.string.campo_obrigatorio);
                                } else {
                                    // The same expense object is reused as a new record: id and
                                    // web id set to 0, not favourite, not synchronised, dated now,
                                    // with the typed amount.
                                    despesa.setId(0);
                                    despesa.setDataDaDespesa(new Date());
                                    despesa.setFavorita(0);
                                    despesa.setSincronizado(0);
                                    despesa.setIdWeb(0);
                                    despesa.setValor(new BigDecimal(watcher.getCleanValue()));
                                    despesaDao.insert(despesa);
                                    // The link is copied the same way and pointed at getLastId.
                                    // That value must be read after the expense insert so that the
                                    // link refers to the new row.
                                    linkCartao.setId(0);
                                    linkCartao.setIdDespesa(despesaDao.getLastId());
                                    budgetRepo.insert(linkCartao);
                                    showMessage(PrincipalAtividade.this, R.string.despesa_cadastrada_sucesso);
                                    // Refreshes the dashboard without a full rebuild, unless a
                                    // forced reload is pending in refreshData.
                                    refreshData(false, true);
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });

                        // Edit opens the expense screen prefilled from the original expense's id,
                        // which save has not yet changed at that point.
                        editar.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(PrincipalAtividade.this, DespesaAtividade.class);
                                intent.putExtra("idPreencher", despesa.getId());
                                startActivity(intent);
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        });

                        dialog.setCanceledOnTouchOutside(true);
                        dialog.show();

                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        return;
                    }
                }
            }
            // Reached only when no venue had a usable link and expense.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            showMessage(this, R.string.nenhuma_despesa_local);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the venue search reply, shaped as meta.code plus response.venues. Only a code equal
     * to "200" continues to the nearby-expense lookup, and any other code leaves the screen as it
     * is.
     */
    public void onVenuesResponse(JSONObject o) {

        // A malformed response or a missing key closes the loading dialog and shows the not-found
        // message.
        try {
            JSONObject meta = o.getJSONObject("meta");
            if (meta.getString("code").equals("200")) {
                JSONObject response = o.getJSONObject("response");
                JSONArray venues = response.getJSONArray("venues");

                showNearbyExpense(venues);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            showMessage(this, R.string.nenhuma_despesa_local);
        }
    }

    /**
     * reload rebuilds the cards rather than updating their adapters, and showProfile is passed
     * through to LoadDataTask.
     */
    public void refreshData(boolean reload, boolean showProfile) {

        // A pending global request forces a full reload once.
        if (UserSession.forceReload) {
            UserSession.forceReload = false;
            reload = true;
        }

        // Example: refreshData(false, true) while forceReload is set runs the task with reload
        // true and clears the flag, so the next call stays partial.
        new LoadDataTask(reload, showProfile).execute();
    }

    @Override
    public void init() {

        super.init();
        setupToolbar();
        if (isLollipop()) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.preto_transparente_drawer));
        }
        drawer.setStatusBarBackgroundColor(ContextCompat.getColor(this, R.color.azul500));
        setNavigationIcon(R.drawable.ic_menu_white_24dp);
        getSupportActionBar().setTitle("");

        Calendar c = Calendar.getInstance();

        // The period label starts at the current month's name.
        textPeriodo.setText(DateUtils.getMonthName(c.get(Calendar.MONTH), this));

        // Tapping the period label opens the month grid, filling it with loadMonthFilter first, or
        // closes it when it is already visible.
        textPeriodo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gridView.getVisibility() == View.GONE) {
                    loadMonthFilter();
                    toggleGrid(true);
                } else {
                    toggleGrid(false);
                }
            }
        });
        // view1 is visible only while the grid is open, so a tap on it closes the grid through the
        // label's handler.
        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textPeriodo.performClick();
            }
        });

        // Each store is a per-context singleton obtained through getInstance. The fields must be
        // set here before any refresh or venue callback uses them.
        despesaDao = DespesaRepositoryFactory.getInstance(this);
        budgetCounter = ControleRepeticaoDao.getInstance(this);
        cardCounter = BudgetItemCache.getInstance(this);
        incomeDao = ExpenseCache.getInstance(this);
        accountDao = AccountCache.getInstance(this);
        cardCalculator = CreditCardDao.getInstance(this);
        accountCounter = CartaoCreditoCache.getInstance(this);
        accountRepo = IncomeCache.getInstance(this);
        goalRepo = CategoryCache.getInstance(this);
        budgetRepo = DespesaCartaoParcelaDao.getInstance(this);
        orcamentoDao = ReceiptCache.getInstance(this);
        metaDao = ReceiptItemCache.getInstance(this);
        autoDespesaEnabled = preferences.getBoolean("autoDespesa", false);
        menuItems = MenuPrincipal.getMenus();
        savedState = getIntent().getExtras();
        // Kept for the card methods, which inflate their layouts through it.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout's tag tells which orientation variant was inflated.
        orientation = (String) viewTag.getTag();
        indiceAba = 0;
        cartaoCount = 0;
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(this);
        // 100000 ms timeout, no retries and a backoff multiplier of 1.0.
        retryPolicy = new com.android.volley.DefaultRetryPolicy(100000, 0, 1.0f);
        // Language index 0 selects one Facebook page for the Like button, and any other index
        // selects the other page.
        if (LanguageHelper.getLanguageIndex() != 0) {
            likeView.setObjectIdAndType(
                    "https://www.facebook.com/samplefinancepage",
                    LikeView.ObjectType.PAGE);
        } else {
            likeView.setObjectIdAndType(
                    "https://www.facebook.com/sampleapppage",
                    LikeView.ObjectType.PAGE);
        }
        // The main content is hidden when the screen starts.
        layoutPrincipal.setVisibility(View.GONE);

        // The custom refresh layout is given the scroll view, and this activity receives its
        // refresh callbacks.
        swipeLayout.setScrollView(scrollView);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorSchemeResources(
                R.color.load1,
                R.color.load2,
                R.color.load3,
                R.color.load4);

        // Both floating menus are collapsed first so that neither starts expanded. Portrait then
        // shows the vertical menu and any other orientation shows the horizontal one.
        if (orientation.equals("portrait")) {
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

        // The onboarding tutorial is shown only when TutorialItem reports zero pending items.
        if(TutorialItem.getNumeroPendentes(this) == 0){
            showTutorial("mostrarOnboarding");
        }
    }

    /**
     * Opens the system details page for this app's package. The permission code is used as the
     * request code, so it comes back with the activity result.
     */
    public void openAppSettings(int permissionCode) {
        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityForResult(i, permissionCode);
    }

    /**
     * Shows the credit-card card with the same build-or-update rules as the suggestions card.
     */
    public void showCartoes(final List<CartaoCredito> cartoes, boolean reload) {

        if (reload || cardCartao == null) {
            if (cardCartao != null) {
                ViewGroup parent = (ViewGroup) cardCartao.getParent();
                if (parent != null) {
                    parent.removeView(cardCartao);
                }
            }
            cardCartao = inflater.inflate(R.layout.card_cartao, (ViewGroup) findViewById(R.id.card_cartao));
            if (orientation.equals("portrait")) {
                layoutPrincipal.addView(cardCartao);
            } else {
                addCardToColumn(cardCartao);
            }
            cartaoTitle = (TextView) findViewById(R.id.textTitleCartao);
            cartaoTitle.setText(getString(R.string.card_lista_cartao));
            cartoesList = (ListView) findViewById(R.id.cartoesList);
        }
        if (reload || adapterFaturas == null) {
            adapterFaturas = new CartaoAdapter(this, R.layout.card_cartao_item, cartoes);
            cartoesList.setAdapter(adapterFaturas);
        } else {
            adapterFaturas.setItems(cartoes);
            adapterFaturas.notifyDataSetChanged();
        }
        // A row tap opens that card's expense list with "idCartao" set to the card's id.
        cartoesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                CartaoCredito cartao = cartoes.get(pos);
                Intent intent = new Intent(PrincipalAtividade.this, ListaDespesaCartaoAtividade.class);
                intent.putExtra("idCartao", cartao.getId());
                startActivity(intent);
            }
        });
        // A tap on the card itself, outside the rows, opens the list of all cards.
        cardCartao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(PrincipalAtividade.this, ListaCartaoAtividade.class));
            }
        });
        // The card is set visible on every call, including calls that only update the items.
        cardCartao.setVisibility(View.VISIBLE);
    }

    /**
     * true shows the month grid and the overlay view1 with an up arrow, and false hides both and
     * restores the down arrow.
     */
    public void toggleGrid(boolean b) {
        if (b) {
            gridView.setVisibility(View.VISIBLE);
            textPeriodo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_up_white_24dp, 0);
            view1.setVisibility(View.VISIBLE);

        } else {
            gridView.setVisibility(View.GONE);
            view1.setVisibility(View.GONE);
            textPeriodo.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_menu_down_white_24dp, 0);
        }
        // The scroll reset is posted so that it runs after the visibility change has been laid
        // out, which leaves the view at the top.
        scrollView.post(new Runnable() {
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }

}
