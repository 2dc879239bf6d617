/*
 * Shows the user's credit cards as a scrolling list with a total bar and floating add buttons, and
 * imports card data from a remote sync service into the local DAOs. carregarCartoes loads the
 * cards off the main thread and renders them, highlighting the card whose next payment is earliest
 * and unlocking only the first card for non-premium users. The import is a chain of Volley
 * requests: cards, categories, expenses, repetition links, invoices and then the server date,
 * where each success callback starts the next step. All steps share progressDialog, requestQueue,
 * retryPolicy and dataUltimaSincronizacao, which sincronizarCartoes must set before the later
 * steps read it.
 */
package br.com.lanvato.views.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import com.google.android.material.snackbar.Snackbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.appcompat.app.ActionBar;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.HistoricoFaturaAdapter;
import br.com.lanvato.cards.CartaoCard;
import br.com.lanvato.cardsui.views.CardUI;
import br.com.lanvato.cardsui.views.OnDetectScrollListener;
import br.com.lanvato.dao.BudgetDao;
import br.com.lanvato.dao.CartaoCreditoDao;
import br.com.lanvato.dao.CategoryDao;
import br.com.lanvato.dao.CreditCardDao;
import br.com.lanvato.dao.DespesaCartaoDao;
import br.com.lanvato.dao.ExpenseDao;
import br.com.lanvato.dao.TipoDespesaDao;
import br.com.lanvato.dao.impl.CategoryRepositoryFactory;
import br.com.lanvato.dao.impl.ConfigCache;
import br.com.lanvato.dao.impl.ReceiptItemCache;
import br.com.lanvato.dao.impl.TransferCache;
import br.com.lanvato.model.Budget;
import br.com.lanvato.model.CardExpenseRepetition;
import br.com.lanvato.model.CartaoCredito;
import br.com.lanvato.model.Despesa2;
import br.com.lanvato.model.DespesaCartao;
import br.com.lanvato.model.ExpenseType;
import br.com.lanvato.model.Fatura;
import br.com.lanvato.model.Tag;
import br.com.lanvato.services.CreditCardService;
import br.com.lanvato.services.SyncStatus;
import br.com.lanvato.sync.DespesaCategorizacaoRequest;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.DialogUtils;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.getbase.floatingactionbutton.FloatingActionsMenu;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListaCartaoAtividade extends LegacyBaseActivity {

    /**
     * Static, so it can be set without an instance of this screen; onResume runs
     * sincronizarCartoes once when it is true and then clears it.
     */
    public static boolean sincronizarNubank;

    @InjectView(R.id.layoutTotal) RelativeLayout layoutTotal;
    @InjectView(R.id.valorTotal) TextView valorTotal;
    @InjectView(R.id.semDados) TextView semDados;
    /**
     * These two are optional injections and may be null. onKeyDown checks drawer for null before
     * using it.
     */
    @Optional @InjectView(R.id.listMenu) ListView listMenu;
    @Optional @InjectView(R.id.drawer) DrawerLayout drawer;

    @InjectView(R.id.normal_plus) FloatingActionButton mFab;
    @InjectView(R.id.normal_plus_menu) FloatingActionsMenu mFabMenu;
    @InjectView(R.id.novo_cartao) FloatingActionButton mFabCartao;
    @InjectView(R.id.novo_nubank) FloatingActionButton mFabNubank;

    /**
     * Not injected: carregarCartoes' onPreExecute looks these up, so they stay null until the
     * first load has started.
     */
    RelativeLayout layoutList;
    LinearLayout layoutMsg;

    ActionBar actionBar;
    Menu menu;
    CreditCardService creditCardService;
    private CardUI cardUI;
    CartaoCreditoDao cartaoCreditoDao;
    CreditCardDao creditCardDao;
    TipoDespesaDao tipoDespesaDao;
    DespesaCartaoDao despesaCartaoDao;
    ExpenseDao expenseDao;
    CategoryDao categoryDao;
    BudgetDao budgetDao;
    /**
     * Written by carregarCartoes on a background thread and read on the main thread by the add
     * button and onPostExecute. It is null until the first load finishes, and an empty list means
     * the user has no cards in the current view.
     */
    private List<CartaoCredito> cartoes;
    /**
     * Selects whether carregarCartoes lists archived cards or active ones. The archive menu item
     * toggles it and onStop resets it to false.
     */
    private boolean arquivados;
    /**
     * Records whether the floating buttons are currently shifted up by the height of the total
     * bar, so each shift is applied at most once.
     */
    private boolean totalEscondido;
    DefaultRetryPolicy retryPolicy;
    private RequestQueue requestQueue;
    private ProgressDialog progressDialog;
    private boolean temMenuLateral;
    /**
     * Overwritten for every card in the render loop; after the loop they hold the payment month
     * and year of the last card shown.
     */
    private int mes, ano;
    /**
     * Date of the previous import, read from the "dataSyncNubank" preference in
     * sincronizarCartoes. When it is null, every later step requests its full data instead of only
     * the changes.
     */
    String dataUltimaSincronizacao;

    /**
     * Shared by every request in the import chain, so a network failure at any step ends the chain
     * here: the progress dialog closes and a generic error message appears.
     */
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError erro) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            showMessage(layoutTotal.getContext(), "Erro ao sincronizar dados.");
            try {
                String json = null;

                // Volley leaves networkResponse null when no HTTP response arrived, as on a
                // timeout or without a connection, so the body is decoded only when one exists.
                if (erro.networkResponse != null) {
                    json = new String(
                            erro.networkResponse.data, "utf-8"
                    );
                }

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    private void atualizarValorTotal() {
        // Runs on the calling thread. onResume calls it on the main thread, so the total is
        // current each time the screen returns.
        BigDecimal totalGastosCartoes = CreditCardDao.getInstance(this).calcularTotal();
        // The currency symbol of the session is prefixed to the formatted amount.
        valorTotal.setText(UserSession.getSimboloMoeda() + Formatador.formatar(totalGastosCartoes));
    }

    private void moverBotoesParaCima() {
        if (!totalEscondido) {
            // Moves both buttons by the bar height minus 8 dp. For example, if layoutTotal is 120
            // px tall and dpParaPixels returns 16, each button moves by -104 px.
            // moverBotoesParaBaixo applies the opposite amount, so the two moves cancel out.
            mFab.animate().translationYBy(-layoutTotal.getHeight() + dpParaPixels(this, 8.0F));
            mFabMenu.animate().translationYBy(-layoutTotal.getHeight() + dpParaPixels(this, 8.0F));
            totalEscondido = true;
        }
    }

    private void moverBotoesParaBaixo() {
        // Guarded by the same flag, so repeated down-scroll events never push the buttons below
        // their starting place.
        if (totalEscondido) {
            mFab.animate().translationYBy(layoutTotal.getHeight() - dpParaPixels(this, 8.0F));
            mFabMenu.animate().translationYBy(layoutTotal.getHeight() - dpParaPixels(this, 8.0F));
            totalEscondido = false;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.lista_cartao_drawer;
    }

    /**
     * Chooses the payment date that follows the current closing day. Example: closing day 10,
     * payment day 17, today the 15th. Today is past the closing day and payment comes after
     * closing, so the result is the 17th of next month. On the 5th it would be the 17th of this
     * month. With closing on the 25th, payment on the 5th and today the 28th, it is the 5th two
     * months ahead.
     */
    public Calendar calcularProximoPagamento(CartaoCredito cartao, Calendar dataAtual) {
        int vencimento = cartao.getDiaVencimento();
        int pagamento = cartao.getDiaPagamento();
        int diaVigente = dataAtual.get(Calendar.DAY_OF_MONTH);
        // Calendar.MONTH is zero-based, and DateUtils.criarData receives it with 1 or 2 added
        // where the payment falls in a later month.
        int mes = dataAtual.get(Calendar.MONTH);
        int ano = dataAtual.get(Calendar.YEAR);
        Calendar data = null;

        // Past the closing day, purchases go on the next bill. A payment day at or before the
        // closing day also pushes payment one more month ahead.
        if (diaVigente > vencimento) {
            if (pagamento > vencimento) {
                data = DateUtils.criarData(pagamento, mes + 1, ano);
            } else {
                data = DateUtils.criarData(pagamento, mes + 2, ano);
            }

        } else {
            if (pagamento > vencimento) {
                data = DateUtils.criarData(pagamento, mes, ano);
            } else {
                data = DateUtils.criarData(pagamento, mes + 1, ano);
            }
        }

        return data;
    }

    @Override
    public void setupViews() {
        // Starts true, so a down-scroll shift must happen before an up-scroll shift takes effect.
        totalEscondido = true;
        actionBar = getSupportActionBar();
        creditCardService = CreditCardService.getInstance(this);
        cardUI = (CardUI) findViewById(R.id.cardsview);
        cartaoCreditoDao = CartaoCreditoDao.getInstance(this);
        tipoDespesaDao = CategoryRepositoryFactory.getInstance(this);
        creditCardDao = CreditCardDao.getInstance(this);
        expenseDao = ExpenseDao.getInstance(this);
        categoryDao = ReceiptItemCache.getInstance(this);
        budgetDao = TransferCache.getInstance(this);
        despesaCartaoDao = ConfigCache.getInstance(this);
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Adds an empty footer so the last card can scroll clear of the floating buttons and the
        // total bar.
        cardUI.getmListView().addFooterView(inflater.inflate(R.layout.padding_footer, cardUI.getmListView(), false));
        // Scrolling up brings the total bar back in and lifts the buttons above it; scrolling down
        // hides the bar and lowers the buttons. The visibility checks ensure that each animation
        // runs only on a real change of state.
        cardUI.getmListView().setOnDetectScrollListener(new OnDetectScrollListener() {
            @Override
            public void onUpScrolling() {
                if (layoutTotal.getVisibility() == View.INVISIBLE) {
                    moverBotoesParaCima();
                    Animation push_up_out = AnimationUtils.loadAnimation(ListaCartaoAtividade.this, R.anim.push_up);
                    layoutTotal.startAnimation(push_up_out);
                    layoutTotal.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onDownScrolling() {
                if (layoutTotal.getVisibility() == View.VISIBLE) {
                    moverBotoesParaBaixo();
                    Animation push_down_out = AnimationUtils.loadAnimation(ListaCartaoAtividade.this, R.anim.push_down);
                    layoutTotal.startAnimation(push_down_out);
                    layoutTotal.setVisibility(View.INVISIBLE);
                }
            }
        });

        mFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Non-premium users may add a card only when the list is loaded and empty.
                // Otherwise they get the premium trial dialog while the "experimentar_premium"
                // preference is unset or true, and the subscription dialog after it is false. A
                // list that is still null, because loading has not finished, also leads to a
                // dialog.
                if (!SessionTracker.premium) {
                    if (cartoes != null && cartoes.isEmpty()) {
                        Intent intent = new Intent(ListaCartaoAtividade.this, CadastrarCartaoAtividade.class);
                        startActivity(intent);
                    } else {
                        if (preferences.getBoolean("experimentar_premium", true)) {
                            DialogUtils.mostrarDialogoExperimentarPremium(ListaCartaoAtividade.this, 0, getString(R.string.cadastrar_cartao_premium));
                        } else {
                            SyncStatus.mostrarDialogoAssinatura(ListaCartaoAtividade.this, getString(R.string.cadastrar_cartao_premium));
                        }
                    }
                } else {
                    Intent intent = new Intent(ListaCartaoAtividade.this, CadastrarCartaoAtividade.class);
                    startActivity(intent);
                }
            }
        });

        mFabCartao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the main button so the menu entry follows the same premium rules.
                mFab.performClick();
            }
        });

        mFabNubank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ListaCartaoAtividade.this, LoginNubankAtividade.class);
                startActivity(intent);
            }
        });
    }

    public void arquivarCartao(final CartaoCredito cartao) {
        // Archives the card and reloads the list. The Snackbar action unarchives the same card
        // object and reloads again as its undo.
        cartaoCreditoDao.arquivar(cartao);
        carregarCartoes();

        Snackbar.make(layoutTotal, R.string.cartao_arquivado, Snackbar.LENGTH_LONG).setAction(R.string.desfazer, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cartaoCreditoDao.desarquivar(cartao);
                carregarCartoes();
            }
        }).show();
    }

    /**
     * Stores tag links for a card expense as Budget rows with transaction type 2. A null despesa
     * means the expense was just inserted, so its id is taken from creditCardDao.getUltimoId().
     * That is only correct when the call comes right after the insert, as it does in
     * sincronizarDespesas.
     */
    public void salvarTags(List<Tag> tags, DespesaCartao despesa, Date data) {
        try {
            boolean edicao = despesa != null;
            List<Integer> idsTags = null;

            // Edit mode: links whose tag is missing from the new list are deleted. Every existing
            // tag id, deleted or kept, is collected so it is not inserted twice. Example: existing
            // tags 3 and 5, new list 5 and 7. The link to 3 is deleted, 5 is kept, and only 7 is
            // inserted.
            if (edicao) {
                idsTags = new ArrayList();
                List<Budget> budgets = budgetDao.listarPorTransacao(despesa.getId(), 2);
                for (Budget budget : budgets) {
                    // Matching uses Tag.equals on the object returned by buscarPorId. A null tags
                    // list deletes nothing.
                    if (tags != null && !tags.contains(categoryDao.buscarPorId(budget.getIdEtiqueta()))) {
                        budgetDao.excluir(budget);
                    }
                    idsTags.add(budget.getIdEtiqueta());
                }
            }

            // An empty or null list inserts nothing.
            if (tags != null && tags.size() > 0) {
                for (Tag tag : tags) {
                    Budget budget = new Budget();
                    budget.setTipoTransacao(2);

                    if (edicao) {
                        budget.setIdTransacao(despesa.getId());
                    } else {
                        budget.setIdTransacao(creditCardDao.getUltimoId());
                    }

                    budget.setData(data);
                    budget.setIdEtiqueta(tag.getId());
                    if (edicao) {
                        if (idsTags != null && !idsTags.contains(budget.getIdEtiqueta())) {
                            budgetDao.inserir(budget);
                        }
                    } else {
                        budgetDao.inserir(budget);
                    }
                }


            }
        } catch (Exception e) {
        }
    }

    /**
     * Loads the cards on a background thread, then rebuilds the whole list on the main thread.
     * Each call clears the list first, so calling it again after an archive, delete or sync simply
     * replaces what is shown.
     */
    public void carregarCartoes() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                cartoes = creditCardService.listarCartoes(arquivados);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                cardUI.limparCards();
                // An empty result shows a message instead of the list. The text depends on whether
                // archived cards were requested, and tapping it opens card registration.
                if (cartoes == null || cartoes.size() == 0) {
                    if (arquivados) {
                        semDados.setText(R.string.nenhum_cartao_arquivado);
                    } else {
                        semDados.setText(R.string.adicionar_novo_cartao);
                    }
                    semDados.setVisibility(View.VISIBLE);
                    cardUI.setVisibility(View.GONE);
                } else {
                    cardUI.setVisibility(View.VISIBLE);
                    semDados.setVisibility(View.GONE);
                }

                //Verifica qual é o cartão com o melhor dia de compra aplicando a regra caso seja premium
                int idMelhorDiaCompra = 0;
                // Highlights a card only for premium users with at least two cards. Each card's
                // next payment date is computed and a later card replaces the current pick when
                // DateUtils.comparar returns true for it. The id of the pick is then compared with
                // each card's id below. If nothing is picked it stays 0, which matches no card.
                if (cartoes != null && cartoes.size() > 1 && SessionTracker.premium) {
                    Calendar dataCompra = null;
                    for (CartaoCredito c : cartoes) {
                        Calendar dataAtual = Calendar.getInstance();
                        Calendar data2 = calcularProximoPagamento(c, dataAtual);
                        if (dataCompra == null) {
                            dataCompra = data2;
                            idMelhorDiaCompra = c.getId();
                        } else if (DateUtils.comparar(data2, dataCompra)) {
                            dataCompra = data2;
                            idMelhorDiaCompra = c.getId();
                        }
                    }
                }

                int contMelhorDiaCompra = 0;
                boolean p = true;
                for (final CartaoCredito cartao : cartoes) {

                    Calendar dataAtual = Calendar.getInstance();
                    // The card's month and year come from its next payment date, so each card
                    // shows the bill that will be paid next.
                    Calendar data = calcularProximoPagamento(cartao, dataAtual);

                    mes = data.get(Calendar.MONTH);
                    ano = data.get(Calendar.YEAR);

                    final CartaoCard card = new CartaoCard(cartao, mes, ano, ListaCartaoAtividade.this, cartao.getId() == idMelhorDiaCompra);

                    // The first card is always unlocked. For non-premium users the flag turns
                    // false after it, so every later card is locked, while premium users keep
                    // every card unlocked.
                    if (p) {
                        card.setLiberado(p);

                        if (!SessionTracker.premium) {
                            p = false;
                        }
                    } else {
                        card.setLiberado(p);
                    }
                    cardUI.adicionarCard(card);
                    contMelhorDiaCompra++;

                    card.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // Locked cards open the premium dialog instead of the card's expense
                            // list.
                            if (card.isLiberado()) {

                                Intent intent = new Intent(ListaCartaoAtividade.this, ListaDespesaCartaoAtividade.class);
                                intent.putExtra("idCartao", cartao.getId());
                                startActivity(intent);
                            } else {
                                DialogUtils.mostrarDialogoPremium(contexto, 0);
                            }

                        }
                    });

                    // Assigned again on each pass through the loop; the last assignment is the one
                    // that stays in effect.
                    layoutMsg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(ListaCartaoAtividade.this, CadastrarCartaoAtividade.class);
                            startActivity(intent);
                        }
                    });

                    if (cartoes == null || cartoes.isEmpty()) {
                        layoutMsg.setVisibility(View.VISIBLE);
                        layoutList.setVisibility(View.GONE);
                    } else {
                        layoutMsg.setVisibility(View.GONE);
                        layoutList.setVisibility(View.VISIBLE);
                    }
                }

                // Refreshes the card view once, after all cards have been added.
                cardUI.atualizarCards();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Looked up here so the fields are set before onPostExecute uses them.
                layoutMsg = (LinearLayout) findViewById(R.id.layoutMsg);
                layoutList = (RelativeLayout) findViewById(R.id.layoutList);

                // Swiping is turned off, so cards cannot be removed by a swipe gesture.
                cardUI.setSwipeable(false);

                cardUI.limparCards();
            }
        }.execute();
    }

    /**
     * Unarchives, reloads the list and confirms with a short Snackbar that has no undo.
     */
    public void desarquivarCartao(final CartaoCredito cartao) {
        cartaoCreditoDao.desarquivar(cartao);
        carregarCartoes();

        Snackbar.make(layoutTotal, R.string.cartao_desarquivado, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * Starts the import with a POST to the sync service. Only a response whose "sucesso" is true
     * starts the chain at sincronizarCartoes. Otherwise the server's "mensagem" is shown and the
     * dialog closes. The dialog is cancelable and stays open across all the steps.
     */
    public void sincronizar() {
        progressDialog = ProgressDialog.show(this, getString(R.string.aguarde),
                "Sincronizando dados...", true, true);

        StringRequest re = new StringRequest(Request.Method.POST, "https://sincronizacao.example/api/SincronizarNubank/Sincronizar",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String result) {

                        try {
                            JSONObject resultado = new JSONObject(result);

                            if (resultado.getBoolean("sucesso")) {
                                ListaCartaoAtividade.this.sincronizarCartoes();
                            } else {

                                JSONObject conteudo = resultado.getJSONObject("conteudo");
                                String mensagem = conteudo.getString("mensagem");
                                showMessage(layoutTotal.getContext(), mensagem);

                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                        }
                    }
                }, errorListener) {

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> extra = new HashMap<String, String>();
                extra.put("", UserSession.idUsuario);
                return extra;
            }
        };
        // The shared policy set in onCreate: a long timeout and no retries, so each request is
        // sent at most once.
        re.setRetryPolicy(retryPolicy);
        requestQueue.add(re);
    }

    /**
     * Shows a blocking progress dialog, deletes the card through the service on a background
     * thread, then closes the dialog and reloads the list.
     */
    public void excluirCartao(final CartaoCredito cartao) {
        new AsyncTask<String, Void, String>() {

            @Override
            protected String doInBackground(String... queries) {
                creditCardService.excluirCartao(cartao);

                return null;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);

                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                carregarCartoes();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progressDialog = ProgressDialog.show(ListaCartaoAtividade.this, ListaCartaoAtividade.this.getString(R.string.aguarde),
                        ListaCartaoAtividade.this.getString(R.string.deletando_cartao));
            }
        }.execute();
    }

    /**
     * Shows the card's invoices in a dialog listing them, or a notice when the card has none.
     */
    public void mostrarHistoricoFaturas(CartaoCredito cartao) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View layout = getLayoutInflater().inflate(R.layout.historico_fatura, null);
        ListView list = (ListView) layout.findViewById(R.id.list);
        List<Fatura> faturas = ExpenseDao.getInstance(this).listarPorCartao(cartao);

        if (faturas != null && !faturas.isEmpty()) {
            list.setAdapter(new HistoricoFaturaAdapter(this, R.layout.historico_fatura_item, faturas));
            builder.setView(layout).setTitle(R.string.historico_faturas);

            AlertDialog alert = builder.create();
            alert.show();
        } else {
            mostrarAviso(this, R.string.nenhuma_fatura_paga);
        }
    }

    /**
     * First step of the import chain, reached from sincronizar or from onResume. It reuses the
     * existing progress dialog or creates one, so a start from onResume still shows progress.
     */
    public void sincronizarCartoes() {
        if (progressDialog != null) {
            progressDialog.setMessage("Sincronizando cartões...");
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        } else {
            progressDialog = ProgressDialog.show(this, getString(R.string.aguarde),
                    "Sincronizando cartões...", true, true);
        }

        // Read here only, so every later step of the same run uses the same since-date.
        dataUltimaSincronizacao = preferences.getString("dataSyncNubank", null);
        String url = "";

        // With a saved date, only the changes made since then are requested; without one, all data
        // for the user is requested.
        if (dataUltimaSincronizacao != null) {
            url = String.format("https://sincronizacao.example/api/SincronizarNubank/PegarDadosCartaoCredito?usuarioId=%s&dataUltimaSincronizacao=%s",
                    UserSession.idUsuario, dataUltimaSincronizacao);
        } else {
            url = String.format("https://sincronizacao.example/api/SincronizarNubank/PegarDadosCartaoCredito?usuarioId=%s",
                    UserSession.idUsuario);
        }

        DespesaCategorizacaoRequest despesaCategorizacaoRequest = new DespesaCategorizacaoRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject resultado = new JSONObject(response);

                            if (resultado.getBoolean("sucesso")) {
                                // Only the first element of "conteudo" is imported. An empty array
                                // means no card changed, so the chain goes on to the categories.
                                JSONArray conteudo = resultado.getJSONArray("conteudo");
                                if (conteudo.length() == 0) {
                                    sincronizarCategorias();
                                    return;
                                }
                                JSONObject item = conteudo.getJSONObject(0);

                                CartaoCredito cartaoExistente = null;
                                CartaoCredito cartao = new CartaoCredito();
                                cartao.setIdNubank(item.getInt("Id"));
                                cartao.setLimite(new BigDecimal(item.getDouble("Limite")));
                                cartao.setNome(item.getString("Nome"));
                                cartao.setBandeira(item.getInt("Bandeira"));
                                cartao.setDiaPagamento(item.getInt("DiaPagamento"));
                                // The remote "DiaFechamento" field (closing day) goes into
                                // diaVencimento, the value calcularProximoPagamento treats as the
                                // closing day.
                                cartao.setDiaVencimento(item.getInt("DiaFechamento"));

                                // The flag is stored reversed: a true "Ativo" becomes 0 and a
                                // false one becomes 1. Every step of the chain follows the same
                                // mapping.
                                if (item.getBoolean("Ativo")) {
                                    cartao.setAtivo(0);
                                } else {
                                    cartao.setAtivo(1);
                                }

                                // Matched by remote id. A match keeps its local id and idWeb, so
                                // the row is updated in place rather than duplicated.
                                cartaoExistente = cartaoCreditoDao.buscarPorIdNubank(cartao.getIdNubank());

                                if (cartaoExistente != null) {
                                    cartao.setId(cartaoExistente.getId());
                                    cartao.setIdWeb(cartaoExistente.getIdWeb());
                                    // Both paths mark the row as not synced (0).
                                    cartao.setSincronizado(0);

                                    cartaoCreditoDao.atualizar(cartao);
                                } else {
                                    cartao.setSincronizado(0);

                                    cartaoCreditoDao.inserir(cartao);
                                }

                                sincronizarCategorias();
                            } else {
                                // A failed step closes the dialog, shows the server's message and
                                // does not call the next step.
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                                JSONObject conteudo = resultado.getJSONObject("conteudo");
                                showMessage(layoutTotal.getContext(), conteudo.getString("mensagem"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }, errorListener) {
        };

        despesaCategorizacaoRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(despesaCategorizacaoRequest);
    }

    public void sincronizarCategorias() {
        if (progressDialog != null) {
            progressDialog.setMessage("Sincronizando categorias...");
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        String url = "";

        if (dataUltimaSincronizacao != null) {
            url = String.format("https://sincronizacao.example/api/SincronizarNubank/PegarDadosTipoDespesa?usuarioId=%s&dataUltimaSincronizacao=%s",
                    UserSession.idUsuario, dataUltimaSincronizacao);
        } else {
            url = String.format("https://sincronizacao.example/api/SincronizarNubank/PegarDadosTipoDespesa?usuarioId=%s",
                    UserSession.idUsuario);
        }

        DespesaCategorizacaoRequest despesaCategorizacaoRequest = new DespesaCategorizacaoRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {



                        try {
                            JSONObject resultado = new JSONObject(response);

                            // Categories are matched by name, not by remote id. A match gets the
                            // remote id attached so that later expense lookups by remote id find
                            // it.
                            if (resultado.getBoolean("sucesso")) {
                                JSONArray conteudo = resultado.getJSONArray("conteudo");

                                for (int i = 0; i < conteudo.length(); i++) {
                                    JSONObject item = conteudo.getJSONObject(i);

                                    ExpenseType tipoExistente = tipoDespesaDao.buscarPorNome(item.getString("Nome"));

                                    if (tipoExistente != null && tipoExistente.getTipoDespesa() != null) {
                                        tipoExistente.setIdNubank(item.getInt("Id"));
                                        tipoExistente.setSincronizado(0);

                                        tipoDespesaDao.atualizar(tipoExistente);
                                    } else {
                                        ExpenseType tipo = new ExpenseType();
                                        tipo.setTipoDespesa(item.getString("Nome"));
                                        tipo.setIdNubank(item.getInt("Id"));
                                        // A new category gets a random color index from 0 to 29
                                        // and stays hidden from the budget.
                                        Random r = new Random();
                                        tipo.setCor(r.nextInt(30));
                                        tipo.setMostrarOrcamento(0);
                                        // The short code is the first two letters of the name,
                                        // upper-cased; for example, "Mercado" gives "ME". A name
                                        // shorter than two characters throws, and the catch below
                                        // then stops the chain.
                                        tipo.setSigla(item.getString("Nome").substring(0, 2).toUpperCase());
                                        tipo.setSincronizado(0);

                                        tipoDespesaDao.inserir(tipo);
                                    }
                                }

                                // Expenses come next, because they look up their category by
                                // remote id.
                                sincronizarDespesas();
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                                JSONObject conteudo = resultado.getJSONObject("conteudo");
                                showMessage(layoutTotal.getContext(), conteudo.getString("mensagem"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                        }
                    }
                }, errorListener) {
        };

        despesaCategorizacaoRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(despesaCategorizacaoRequest);
    }

    public void sincronizarDespesas() {
        if (progressDialog != null) {
            progressDialog.setMessage("Sincronizando despesas...");
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        String url = "";

        if (dataUltimaSincronizacao != null) {
            url = String.format("https://sincronizacao.example/api/SincronizarNubank/PegarDadosDespesaCartao?usuarioId=%s&dataUltimaSincronizacao=%s",
                    UserSession.idUsuario, dataUltimaSincronizacao);
        } else {
            url = String.format("https://sincronizacao.example/api/SincronizarNubank/PegarDadosDespesaCartao?usuarioId=%s",
                    UserSession.idUsuario);
        }

        DespesaCategorizacaoRequest despesaCategorizacaoRequest = new DespesaCategorizacaoRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {



                        try {
                            JSONObject resultado = new JSONObject(response);

                            if (resultado.getBoolean("sucesso")) {
                                JSONArray conteudo = resultado.getJSONArray("conteudo");

                                for (int i = 0; i < conteudo.length(); i++) {
                                    JSONObject item = conteudo.getJSONObject(i);

                                    // Looked up before the new object is built, so an existing
                                    // expense's local id and idWeb can be carried over below.
                                    DespesaCartao despesaExistente = creditCardDao.buscarPorIdNubank(item.getInt("Id"));

                                    DespesaCartao despesa = new DespesaCartao();
                                    despesa.setIdNubank(item.getInt("Id"));
                                    despesa.setDescricao(item.getString("Descricao"));
                                    despesa.setValor(new BigDecimal(item.getDouble("Valor")));

                                    // Dates must match this exact pattern. optString yields an
                                    // empty string when the field is missing, and parsing it
                                    // throws, which stops the chain.
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    Date dataDespesa = sdf.parse(item.optString("DataDespesa"));
                                    despesa.setDataDespesa(dataDespesa);

                                    // Category and card are resolved by remote id, so the two
                                    // earlier steps must have run in this session or a previous
                                    // one.
                                    despesa.setTipoDespesa(tipoDespesaDao.buscarPorIdNubank(item.getInt("TipoDespesaId")));
                                    despesa.setCartaoCredito(cartaoCreditoDao.buscarPorIdNubank(item.getInt("CartaoCreditoId")));
                                    despesa.setDia(item.getInt("Dia"));
                                    // The remote month is shifted down by one (3 becomes 2) to
                                    // match the zero-based Calendar.MONTH numbering used in this
                                    // class.
                                    despesa.setMes(item.getInt("Mes") - 1);
                                    despesa.setAno(item.getInt("Ano"));
                                    despesa.setRecorrente(item.getInt("Recorrente"));

                                    List<Tag> tagsLista = null;
                                    // org.json's getString returns the text "null" for a JSON
                                    // null, so that string means the expense has no tags.
                                    if (item.getString("Tags") != null && !item.getString("Tags").equals("null")) {
                                        JSONArray tags = item.getJSONArray("Tags");

                                        tagsLista = new ArrayList();
                                        for (int j = 0; j < tags.length(); j++) {
                                            JSONObject tag = tags.getJSONObject(j);

                                            // Tags are matched by name. An unknown one is inserted
                                            // and read back with ultimoInserido so that the list
                                            // holds the stored tag with its id.
                                            Tag tagCadastrada = categoryDao.buscarPorNome(tag.getString("Nome"));

                                            if (tagCadastrada != null) {
                                                tagsLista.add(tagCadastrada);
                                            } else {
                                                Tag tagNova = new Tag();
                                                tagNova.setNome(tag.getString("Nome"));
                                                categoryDao.inserir(tagNova);

                                                tagsLista.add(categoryDao.ultimoInserido());
                                            }
                                        }

                                    }

                                    despesa.setSincronizado(0);

                                    if (item.getBoolean("Ativo")) {
                                        despesa.setAtivo(0);
                                    } else {
                                        despesa.setAtivo(1);
                                    }

                                    // Despesas cujo tipo tem id Nubank 14 são sempre inseridas como novas
                                    if (despesaExistente != null && despesa.getTipoDespesa().getIdNubank() != 14) {
                                        despesa.setId(despesaExistente.getId());
                                        despesa.setIdWeb(despesaExistente.getIdWeb());
                                        creditCardDao.atualizar(despesa);
                                    } else {
                                        creditCardDao.inserir(despesa);
                                    }

                                    if (tagsLista != null) {
                                        // Passing despesaExistente selects salvarTags' edit mode
                                        // when a local copy was found, and its insert mode, which
                                        // takes the last inserted id, otherwise.
                                        salvarTags(tagsLista, despesaExistente, despesa.getDataDespesa());
                                    }
                                }

                                // Repetition links come next, because they refer to expenses by
                                // remote id.
                                sincronizarControleRepeticao();
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                                JSONObject conteudo = resultado.getJSONObject("conteudo");
                                showMessage(layoutTotal.getContext(), conteudo.getString("mensagem"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }

                        }
                    }
                }, errorListener) {
        };

        despesaCategorizacaoRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(despesaCategorizacaoRequest);
    }

    public void sincronizarControleRepeticao() {
        if (progressDialog != null) {
            progressDialog.setMessage("Sincronizando controle repetição...");
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        String url = "";

        if (dataUltimaSincronizacao != null) {
            url = String.format("https://sincronizacao.example/api/SincronizarNubank/PegarDadosControleRepeticaoDespesaCartao?usuarioId=%s&dataUltimaSincronizacao=%s",
                    UserSession.idUsuario, dataUltimaSincronizacao);
        } else {
            url = String.format("https://sincronizacao.example/api/SincronizarNubank/PegarDadosControleRepeticaoDespesaCartao?usuarioId=%s",
                    UserSession.idUsuario);
        }

        DespesaCategorizacaoRequest despesaCategorizacaoRequest = new DespesaCategorizacaoRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {



                        try {
                            JSONObject resultado = new JSONObject(response);

                            if (resultado.getBoolean("sucesso")) {
                                JSONArray conteudo = resultado.getJSONArray("conteudo");

                                for (int i = 0; i < conteudo.length(); i++) {
                                    JSONObject item = conteudo.getJSONObject(i);

                                    CardExpenseRepetition repeticao = new CardExpenseRepetition();
                                    // Remote expense ids are turned into local ids through
                                    // creditCardDao, so every referenced expense must already be
                                    // stored. A missing one gives a null result here, which ends
                                    // the step in the catch.
                                    repeticao.setDespesaCartaoId(creditCardDao.buscarPorIdNubank(item.getInt("DespesaCartaoId")).getId());

                                    // Previous and next links are optional; the text "null" marks
                                    // an absent link and leaves that field unset.
                                    if (!item.getString("DespesaCartaoAnteriorId").equals("null")) {
                                        repeticao.setDespesaCartaoIdAnterior(creditCardDao.buscarPorIdNubank(item.getInt("DespesaCartaoAnteriorId")).getId());
                                    }

                                    if (!item.getString("DespesaCartaoProximaId").equals("null")) {
                                        repeticao.setDespesaCartaoIdProxima(creditCardDao.buscarPorIdNubank(item.getInt("DespesaCartaoProximaId")).getId());
                                    }

                                    repeticao.setPosicao(item.getInt("Posicao"));
                                    repeticao.setTotalRepeticao(item.getInt("TotalRepeticao"));

                                    if (item.getBoolean("Ativo")) {
                                        repeticao.setAtivo(0);
                                    } else {
                                        repeticao.setAtivo(1);
                                    }

                                    repeticao.setSincronizado(0);

                                    // The existing link is found by local expense id. Its id,
                                    // idWeb and uniqueId are kept so the update replaces that row.
                                    CardExpenseRepetition repeticaoExistente = despesaCartaoDao.buscarPorDespesaCartao(creditCardDao.buscarPorIdNubank(item.getInt("DespesaCartaoId")).getId());

                                    if (repeticaoExistente != null) {
                                        repeticao.setId(repeticaoExistente.getId());
                                        repeticao.setIdWeb(repeticaoExistente.getIdWeb());
                                        repeticao.setUniqueId(repeticaoExistente.getUniqueId());
                                        despesaCartaoDao.atualizar(repeticao);
                                    } else {
                                        despesaCartaoDao.inserir(repeticao);
                                    }
                                }

                                // Invoices are the last data step.
                                sincronizarFaturas();
                            } else {
                                if (progressDialog != null) {
                                    progressDialog.dismiss();
                                }

                                JSONObject conteudo = resultado.getJSONObject("conteudo");
                                showMessage(layoutTotal.getContext(), conteudo.getString("mensagem"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                            // A failed step closes the dialog; a successful one leaves it to the
                            // invoices step.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }, errorListener) {
        };

        despesaCategorizacaoRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(despesaCategorizacaoRequest);
    }

    public void sincronizarFaturas() {
        if (progressDialog != null) {
            progressDialog.setMessage("Sincronizando faturas...");
            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        String url = "";

        if (dataUltimaSincronizacao != null) {
            url = String.format("https://sincronizacao.example/api/SincronizarNubank/PegarDadosFatura?usuarioId=%s&dataUltimaSincronizacao=%s",
                    UserSession.idUsuario, dataUltimaSincronizacao);
        } else {
            url = String.format("https://sincronizacao.example/api/SincronizarNubank/PegarDadosFatura?usuarioId=%s",
                    UserSession.idUsuario);
        }

        DespesaCategorizacaoRequest despesaCategorizacaoRequest = new DespesaCategorizacaoRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {



                        try {
                            JSONObject resultado = new JSONObject(response);

                            if (resultado.getBoolean("sucesso")) {
                                JSONArray conteudo = resultado.getJSONArray("conteudo");

                                for (int i = 0; i < conteudo.length(); i++) {
                                    JSONObject item = conteudo.getJSONObject(i);

                                    Fatura fatura = new Fatura();
                                    fatura.setIdNubank(item.getInt("Id"));
                                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                                    Date dataDespesa = sdf.parse(item.optString("DataPagamento"));
                                    fatura.setData(dataDespesa);
                                    // The invoice's card is resolved by remote id, the same as for
                                    // expenses.
                                    fatura.setCartaoCredito(cartaoCreditoDao.buscarPorIdNubank(item.getInt("CartaoCreditoId")));
                                    fatura.setValor(new BigDecimal(item.getDouble("Valor")));
                                    fatura.setValorPago(new BigDecimal(item.getDouble("ValorPago")));
                                    // Every imported invoice gets a new, empty Despesa2 attached.
                                    fatura.setDespesa(new Despesa2());

                                    if (item.getBoolean("Ativo")) {
                                        fatura.setAtivo(0);
                                    } else {
                                        fatura.setAtivo(1);
                                    }

                                    Fatura faturaExistente = expenseDao.buscarPorIdNubank(item.getInt("Id"));

                                    if (faturaExistente != null) {
                                        fatura.setId(faturaExistente.getId());
                                        fatura.setIdWeb(faturaExistente.getIdWeb());
                                        expenseDao.atualizar(fatura);
                                    } else {
                                        expenseDao.inserir(fatura);
                                    }
                                }

                                // After a successful invoice step, the server date is saved for
                                // the next run and the card list is reloaded. When "sucesso" is
                                // false, no message is shown.
                                sincronizarDataServidor();
                                carregarCartoes();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();

                        } finally {
                            // The only step that closes the dialog in every case, so the dialog
                            // ends here on success.
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                }, errorListener) {
        };

        despesaCategorizacaoRequest.setRetryPolicy(retryPolicy);
        requestQueue.add(despesaCategorizacaoRequest);
    }

    /**
     * Saves the server's current date under "dataSyncNubank", which the next sincronizarCartoes
     * reads as its since-date.
     */
    protected void sincronizarDataServidor() {
        JsonObjectRequest requestDataServidor = new JsonObjectRequest(Request.Method.GET, "https://sincronizacao.example/api/SincronizarNubank/DataServidor",
                null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                String dataServidor = null;

                try {
                    dataServidor = response.getString("DataServidor");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                SharedPreferences.Editor editor = ListaCartaoAtividade.this.preferences.edit();
                // If the field is missing, dataServidor stays null. Android treats putString with
                // a null value as removing the key, so the next run requests everything.
                editor.putString("dataSyncNubank", dataServidor);
                // commit writes synchronously on the main thread, so the date is stored before the
                // callback returns.
                editor.commit();
            }

        }, errorListener);

        requestQueue.add(requestDataServidor);
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers, so requests still queued are not processed after the
        // activity is gone.
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setupViews and the drawer calls below, which use the injected fields.
        ButterKnife.inject(this);

        SessionTracker.atualizarStatus(this);
        requestQueue = Volley.newRequestQueue(this);
        // Timeout of 100000 ms, zero retries and a backoff multiplier of 1.0.
        retryPolicy = new DefaultRetryPolicy(100000, 0, 1.0F);
        getSupportActionBar().setHomeButtonEnabled(true);
        drawer.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        if (suportaCorStatusBar()){
            getWindow().setStatusBarColor(getResources().getColor(R.color.preto_transparente_drawer));
        }

        drawer.setStatusBarBackgroundColor(getResources().getColor(R.color.teal500));
        mFabMenu.setVisibility(View.GONE);
        mFab.setVisibility(View.VISIBLE);

        // abrirMenu is consumed once. When it was set, the home button opens the side menu;
        // otherwise it shows a back arrow and finishes the screen.
        if (abrirMenu) {
            abrirMenu = false;
            temMenuLateral = true;
            setNavigationIcon(R.drawable.ic_menu_white_24dp);
            configurarDrawer(listMenu, drawer, Gravity.LEFT);
        } else {
            temMenuLateral = false;
            setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
            configurarDrawer(listMenu, drawer, Gravity.LEFT);
        }

        setupViews();
        semDados.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ListaCartaoAtividade.this, CadastrarCartaoAtividade.class);
                startActivity(intent);
            }
        });

        // Initializes the card service on a background thread. Nothing waits for it to complete.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                creditCardService.inicializar();

                return null;
            }
        }.execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lista_cartao, menu);
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer first; only a second press reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && drawer != null && drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (temMenuLateral) {
                    drawer.openDrawer(GravityCompat.START);
                } else {
                    finish();
                }
                break;
            case R.id.sincronizar:
                sincronizar();
                break;
            // Switches between archived and active cards and reloads. The icon change always
            // targets the first menu item.
            case R.id.arquivar:
                if(arquivados) {
                    arquivados = false;
                    menu.getItem(0).setIcon(R.drawable.ic_package_down_white_24dp);
                } else {
                    arquivados = true;
                    menu.getItem(0).setIcon(R.drawable.ic_list_white_24dp);
                }
                carregarCartoes();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Collapses an expanded floating menu so it is closed when the screen comes back.
        if (mFabMenu.isExpanded()) {
            mFabMenu.collapse();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the list and total on every return, so changes made on other screens are shown.
        carregarCartoes();
        atualizarValorTotal();

        // Runs the import once when the static flag is set, then clears it so later resumes do not
        // repeat it.
        if(sincronizarNubank) {
            sincronizarCartoes();
            sincronizarNubank = false;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Leaving the screen resets the view, so it always reopens on active cards.
        arquivados = false;
    }
}
