/*
 * Shows the user's credit cards and sends per-card actions to other screens, dialogs or bottom
 * sheets, and also computes a card's next invoice date. Card data comes through four lazily
 * created data objects; each is built on its first use and reused after that. The card list is
 * replaced from outside this class through static bridge methods. It is reloaded on resume and
 * after an archive, a card deletion or restore, or a change of default card. Coroutines run in
 * this activity's own scope, on the main dispatcher unless a launch names another, and onDestroy
 * cancels all of them through one shared job. Three private methods switch the screen between the
 * loading, content and empty states, and views are found through a per-activity cache.
 */
package br.com.lanvato.views.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentManager;

import br.com.galdator.controller.R;
import br.com.galdator.controller.ViewIds;
import br.com.lanvato.actions.CreditCardActions;
import br.com.lanvato.adapters.CreditCardAdapter;
import br.com.lanvato.dao.CartaoCreditoDAO;
import br.com.lanvato.dao.DespesaCartaoDAO;
import br.com.lanvato.dao.FaturaDAO;
import br.com.lanvato.dto.CreditCardDTO;
import br.com.lanvato.extensions.ViewVisibility;
import br.com.lanvato.models.CartaoCredito;
import br.com.lanvato.models.Fatura;
import br.com.lanvato.services.CartaoCreditoService;
import br.com.lanvato.utils.ActivityUtils;
import app.util2.AnalyticsTracker;
import br.com.lanvato.utils.AppConfig;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.MessageUtils;
import br.com.lanvato.views.bottomsheet.ArchivedCardsBottomSheet;
import br.com.lanvato.views.bottomsheet.CardDetailsBottomSheet;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineStart;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CreditCardListActivity extends BaseActivity implements CoroutineScope,
        CreditCardActions.Listener, CreditCardAdapter.Listener, CardDetailsBottomSheet.Listener {

    /**
     * Holds one property reference per lazy delegate, in this order: 0 service, 1
     * cartaoCreditoDAO, 2 despesaCartaoDAO, 3 faturaDAO. Each getter below reads the slot matching
     * its delegate.
     */
    static final KProperty[] $$delegatedProperties;

    /**
     * Starts empty and is replaced as a whole through access$setCards$p, not changed in place.
     */
    private List<? extends CartaoCredito> cards = new ArrayList<>();

    /**
     * Parent job of every coroutine launched on this activity, so cancelling it in onDestroy stops
     * them all at once.
     */
    private final CompletableJob job = JobKt.Job(null);

    @NotNull
    private final CoroutineContext coroutineContext = job.plus(Dispatchers.getMain());

    /**
     * Nothing is created here. Each lazy runs its initializer on the first getValue() call and
     * returns the same instance on later calls.
     */
    private final kotlin.Lazy cartaoCreditoServiceDelegate = kotlin.LazyKt.lazy(new ie(this));
    private final kotlin.Lazy cartaoCreditoDAODelegate     = kotlin.LazyKt.lazy(new he(this));
    private final kotlin.Lazy despesaCartaoDAODelegate     = kotlin.LazyKt.lazy(new ke(this));
    private final kotlin.Lazy faturaDAODelegate            = kotlin.LazyKt.lazy(new le(this));

    /**
     * Maps a view id, boxed as an Integer, to the view found for it. It is created on the first
     * lookup.
     */
    private HashMap viewCache;

    static {
        // The array order must match the indexes read by the getters: 0, 1, 2, 3.
        KProperty[] properties = new KProperty[4];
        PropertyReference1Impl serviceProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CreditCardListActivity.class), "cartaoCreditoService",
                "getCartaoCreditoService()Lbr/com/lanvato/services/CartaoCreditoService;");
        Reflection.property1(serviceProperty);
        properties[0] = serviceProperty;
        PropertyReference1Impl cartaoCreditoDAOProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CreditCardListActivity.class), "cartaoCreditoDAO",
                "getCartaoCreditoDAO()Lbr/com/lanvato/dao/CartaoCreditoDAO;");
        Reflection.property1(cartaoCreditoDAOProperty);
        properties[1] = cartaoCreditoDAOProperty;
        PropertyReference1Impl despesaCartaoDAOProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CreditCardListActivity.class), "despesaCartaoDAO",
                "getDespesaCartaoDAO()Lbr/com/lanvato/dao/DespesaCartaoDAO;");
        Reflection.property1(despesaCartaoDAOProperty);
        properties[2] = despesaCartaoDAOProperty;
        PropertyReference1Impl faturaDAOProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CreditCardListActivity.class), "faturaDAO",
                "getFaturaDAO()Lbr/com/lanvato/dao/FaturaDAO;");
        Reflection.property1(faturaDAOProperty);
        properties[3] = faturaDAOProperty;
        $$delegatedProperties = properties;
    }

    /**
     * Calcula a próxima data de fatura a partir da data informada e do cartão
     *
     * @param cartaoCredito Cartão utilizado para calcular a data para a fatura
     * @param data Data para verificação
     * @return A próxima data para a fatura
     */
    @NotNull
    public final Calendar calculateInvoiceDate(@NotNull CartaoCredito cartaoCredito, @NotNull Calendar data) {
        // Calendar.MONTH is zero-based, so mesAtual counts January as 0. Only the month is shifted
        // below; the year passed on stays anoAtual.
        int diaVencimento   = cartaoCredito.getDiaVencimento();
        int diaPagamento    = cartaoCredito.getDiaPagamento();
        int diaAtual        = data.get(Calendar.DAY_OF_MONTH);
        int mesAtual        = data.get(Calendar.MONTH);
        int anoAtual        = data.get(Calendar.YEAR);

        // Two cases add one month, one case adds two, and one adds nothing. Example: diaVencimento
        // 10, diaPagamento 20, date 15 March (month 2). Since 15 > 10 and 20 > 10, one month is
        // added, giving 20 April. On 5 March no branch matches, so the result is 20 March. With
        // diaVencimento 25, diaPagamento 5 and date 28 March, two months are added, giving 5 May.
        if (diaAtual > diaVencimento) {
            if (diaPagamento <= diaVencimento) mesAtual += 2;
            else ++mesAtual;
        } else if (diaPagamento <= diaVencimento) {
            ++mesAtual;
        }

        // mesAtual can pass 11 here, for example 13 for a date in late December. It goes to
        // DateUtils.createDate as it is, together with the unchanged year.
        Calendar paraFatura = DateUtils.createDate(diaPagamento, mesAtual, anoAtual);

        return paraFatura;
    }

    /**
     * Each of these four getters returns its lazy instance, creating it on the first call.
     */
    private final CartaoCreditoDAO getCartaoCreditoDAO2() {
        kotlin.Lazy delegate = this.cartaoCreditoDAODelegate;
        KProperty property = $$delegatedProperties[1];
        return (CartaoCreditoDAO) delegate.getValue();
    }

    private final CartaoCreditoService getCartaoCreditoService2() {
        kotlin.Lazy delegate = this.cartaoCreditoServiceDelegate;
        KProperty property = $$delegatedProperties[0];
        return (CartaoCreditoService) delegate.getValue();
    }

    private final DespesaCartaoDAO getDespesaCartaoDAO2() {
        kotlin.Lazy delegate = this.despesaCartaoDAODelegate;
        KProperty property = $$delegatedProperties[2];
        return (DespesaCartaoDAO) delegate.getValue();
    }

    private final FaturaDAO getFaturaDAO2() {
        kotlin.Lazy delegate = this.faturaDAODelegate;
        KProperty property = $$delegatedProperties[3];
        return (FaturaDAO) delegate.getValue();
    }

    /**
     * Static bridges that let other classes read or replace the private card list and call the
     * private loaders and screen-state switches.
     */
    public static final CartaoCreditoDAO access$getCartaoCreditoDAO$p(CreditCardListActivity activity) {
        return activity.getCartaoCreditoDAO2();
    }

    public static final void access$setCards$p(CreditCardListActivity activity, List list) {
        activity.cards = list;
    }

    public static final CartaoCreditoService access$getCartaoCreditoService$p(CreditCardListActivity activity) {
        return activity.getCartaoCreditoService2();
    }

    public static final DespesaCartaoDAO access$getDespesaCartaoDAO$p(CreditCardListActivity activity) {
        return activity.getDespesaCartaoDAO2();
    }

    public static final FaturaDAO access$getFaturaDAO$p(CreditCardListActivity activity) {
        return activity.getFaturaDAO2();
    }

    public static final List access$getCards$p(CreditCardListActivity activity) {
        return activity.cards;
    }

    public static final void access$loadCards(CreditCardListActivity activity) {
        activity.loadCards();
    }

    public static final void access$showContent(CreditCardListActivity activity) {
        activity.showContent();
    }

    public static final void access$showEmptyState(CreditCardListActivity activity) {
        activity.showEmptyState();
    }

    public static final void access$showLoading(CreditCardListActivity activity) {
        activity.showLoading();
    }

    @Override
    public void onItemClick(@NotNull View view, int position) {
        // Uses the default behaviour that CreditCardActions.Listener defines for item clicks.
        CreditCardActions.Listener.DefaultImpls.onItemClick(this, view, position);
    }

    @Override
    public void onInvoiceHistoryClick(@NotNull CreditCardDTO creditCardDTO) {
        // Works only when the inherited host field is a CreditCardListActivity. The card is loaded
        // by id, and the paid invoices are shown on that host, not on this.
        if (this.host instanceof CreditCardListActivity) {
            CartaoCredito creditCard = this.getCartaoCreditoDAO2().findById(creditCardDTO.getCardId());
            CreditCardListActivity host = (CreditCardListActivity) this.host;
            host.showPaidInvoices(creditCard);
        }
    }

    @Override
    public void onExpensesClick(@NotNull final CreditCardDTO creditCardDTO) {
        // Disabled cards do not open the screen; a message is shown instead. The edit, add-expense
        // and invoice actions follow the same rule.
        if (creditCardDTO.isEnabled()) {
            Function1<Intent, Unit> setupIntent = new ne(creditCardDTO);
            Intent intent = new Intent(this, ListaDespesaCartaoAtividade.class);
            setupIntent.invoke(intent);
            // The overload that takes an options Bundle exists only from API 16, so older devices
            // use the two-argument form. The request code -1 is negative, so no result comes back
            // for it.
            if (Build.VERSION.SDK_INT >= 16) {
                this.startActivityForResult(intent, -1, null);
            } else {
                this.startActivityForResult(intent, -1);
            }
        } else {
            MessageUtils.showMessage(this, 0);
        }
    }

    @Override
    public void onFixedExpensesClick(@NotNull final CreditCardDTO creditCardDTO) {
        // Depends on the static ActivityUtils.premium flag, not on the card's state.
        if (ActivityUtils.premium) {
            Function1<Intent, Unit> setupIntent = new ve(creditCardDTO);
            Intent intent = new Intent(this, ListaDespesasFixasCartaoAtividade.class);
            setupIntent.invoke(intent);
            if (Build.VERSION.SDK_INT >= 16) {
                this.startActivityForResult(intent, -1, null);
            } else {
                this.startActivityForResult(intent, -1);
            }
        } else {
            MessageUtils.showMessage(this, 0);
        }
    }

    @Override
    public void onOverviewClick(@NotNull final CreditCardDTO creditCardDTO) {
        // The overview and the chart open for any card, whether or not it is enabled.
        Function1<Intent, Unit> setupIntent = new te(creditCardDTO);
        Intent intent = new Intent(this, VisaoGeralCartaoAtividade.class);
        setupIntent.invoke(intent);
        if (Build.VERSION.SDK_INT >= 16) {
            this.startActivityForResult(intent, -1, null);
        } else {
            this.startActivityForResult(intent, -1);
        }
    }

    @Override
    public void onChartClick(@NotNull final CreditCardDTO creditCardDTO) {
        Function1<Intent, Unit> setupIntent = new oe(creditCardDTO);
        Intent intent = new Intent(this, GraficoDespesasCartaoAtividade.class);
        setupIntent.invoke(intent);
        if (Build.VERSION.SDK_INT >= 16) {
            this.startActivityForResult(intent, -1, null);
        } else {
            this.startActivityForResult(intent, -1);
        }
    }

    @Override
    public void onInvoiceClick(@NotNull final CreditCardDTO creditCardDTO) {
        if (creditCardDTO.isEnabled()) {
            Function1<Intent, Unit> setupIntent = new ue(creditCardDTO);
            // This opens the same activity as onExpensesClick. Only the extras written by the
            // setup function differ.
            Intent intent = new Intent(this, ListaDespesaCartaoAtividade.class);
            setupIntent.invoke(intent);
            if (Build.VERSION.SDK_INT >= 16) {
                this.startActivityForResult(intent, -1, null);
            } else {
                this.startActivityForResult(intent, -1);
            }
        } else {
            MessageUtils.showMessage(this, 0);
        }
    }

    @Override
    public void onAddExpenseClick(@NotNull final CreditCardDTO creditCardDTO) {
        if (creditCardDTO.isEnabled()) {
            Function1<Intent, Unit> setupIntent = new me_2(creditCardDTO);
            Intent intent = new Intent(this, FormExpenseCardActivity.class);
            setupIntent.invoke(intent);
            if (Build.VERSION.SDK_INT >= 16) {
                this.startActivityForResult(intent, -1, null);
            } else {
                this.startActivityForResult(intent, -1);
            }
        } else {
            MessageUtils.showMessage(this, 0);
        }
    }

    @Override
    public void onArchiveClick(@NotNull CreditCardDTO creditCardDTO) {
        // The DTO carries only the card id, so the full entity is loaded before it is archived or
        // deleted.
        CartaoCredito creditCard = this.getCartaoCreditoDAO2().findById(creditCardDTO.getCardId());
        archiveCard(creditCard);
    }

    @Override
    public void onEditClick(@NotNull final CreditCardDTO creditCardDTO) {
        if (creditCardDTO.isEnabled()) {
            Function1<Intent, Unit> setupIntent = new se(creditCardDTO);
            Intent intent = new Intent(this, FormCreditCardActivity.class);
            setupIntent.invoke(intent);
            if (Build.VERSION.SDK_INT >= 16) {
                this.startActivityForResult(intent, -1, null);
            } else {
                this.startActivityForResult(intent, -1);
            }
        } else {
            MessageUtils.showMessage(this, 0);
        }
    }

    @Override
    public void onDeleteClick(@NotNull CreditCardDTO creditCardDTO) {
        CartaoCredito creditCard = this.getCartaoCreditoDAO2().findById(creditCardDTO.getCardId());
        confirmDelete(creditCard);
    }

    private final void archiveCard(CartaoCredito creditCard) {
        // The list is reloaded right after archiving, so the card leaves the screen before the
        // snackbar appears.
        this.getCartaoCreditoDAO2().archive(creditCard);
        this.loadCards();
        // The snackbar is anchored on the add button. Duration 0 is Snackbar.LENGTH_LONG, and its
        // undo action receives the archived card.
        Snackbar.make((FloatingActionButton) this.findCachedView(ViewIds.btnActionAdd), R.string.cartao_arquivado, 0)
                .setAction(R.string.desfazer, new ge(this, creditCard)).show();
    }

    private final void confirmDelete(final CartaoCredito cartao) {
        // Only the positive button has a handler. The negative button passes null, which just
        // closes the dialog.
        AlertDialog.Builder builder = (new MaterialAlertDialogBuilder(this))
                .setTitle(R.string.action_excluir)
                .setPositiveButton(R.string.sim, new je(this, cartao))
                .setNegativeButton(br.com.galdator.controller.R.string.nao, null);

        // If showing the dialog throws, the error is printed and the screen goes on without a
        // dialog.
        try { builder.show(); } catch (Exception e) { e.printStackTrace(); }
    }

    private final void loadCards() {
        // EmptyCoroutineContext adds nothing, so this coroutine runs on the scope's main
        // dispatcher under job.
        BuildersKt.launch(this, kotlin.coroutines.EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ze(this, null));
    }

    private final void saveDashboardPreference(boolean showOnDashboard) {
        // The global flag is set before the preference write. The key "card_lista_cartao" is the
        // same one onCreateOptionsMenu reads to set the menu check.
        AppConfig.dashboardChanged = true;
        dashboardPreferences.edit().putBoolean("card_lista_cartao", showOnDashboard).apply();
    }

    private final void showArchivedCards() {
        ArchivedCardsBottomSheet archivedSheet = new ArchivedCardsBottomSheet();
        if (archivedSheet.isAdded()) return;
        archivedSheet.setListener(this);
        FragmentManager supportFragmentManager = this.getSupportFragmentManager();
        archivedSheet.show(supportFragmentManager, "CreditCardsArchived");
    }

    private final void showCardDetails() {
        CardDetailsBottomSheet cardDetailsSheet = new CardDetailsBottomSheet();
        if (cardDetailsSheet.isAdded()) return;

        // Reads the key that onDefaultCardSelected writes. When nothing has been stored, id 0 is
        // looked up.
        int cardId = preferences.getInt("id_cartao", 0);
        CartaoCredito card = this.getCartaoCreditoDAO2().findById(cardId);
        cardDetailsSheet.setListener(this);
        // The selected card is passed to the sheet before it is shown.
        cardDetailsSheet.setSelectedCard(card);

        try {
            FragmentManager supportFragmentManager = this.getSupportFragmentManager();
            String tag = CardDetailsBottomSheet.Companion.getTag();
            cardDetailsSheet.show(supportFragmentManager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each of the three state methods sets progressBar, groupContentView and emptyState together,
     * so exactly one of them is visible.
     */
    private final void showContent() {
        ProgressBar progressBar = (ProgressBar) this.findCachedView(ViewIds.progressBar);
        ViewVisibility.hide(progressBar);
        Group group = (Group) this.findCachedView(ViewIds.groupContentView);
        ViewVisibility.show(group);
        View emptyState = this.findCachedView(ViewIds.emptyState);
        ViewVisibility.hide(emptyState);
    }

    private final void showEmptyState() {
        ProgressBar progressBar = (ProgressBar) this.findCachedView(ViewIds.progressBar);
        ViewVisibility.hide(progressBar);
        Group group = (Group) this.findCachedView(ViewIds.groupContentView);
        ViewVisibility.hide(group);
        View emptyState = this.findCachedView(ViewIds.emptyState);
        ViewVisibility.show(emptyState);
    }

    private final void showLoading() {
        ProgressBar progressBar = (ProgressBar) this.findCachedView(ViewIds.progressBar);
        ViewVisibility.show(progressBar);
        Group group = (Group) this.findCachedView(ViewIds.groupContentView);
        ViewVisibility.hide(group);
        View emptyState = this.findCachedView(ViewIds.emptyState);
        ViewVisibility.hide(emptyState);
    }

    private final void showPaidInvoices(final CartaoCredito cartaoCredito) {
        // Both null and an empty list lead to the "no paid invoice" message instead of a new
        // screen.
        List<Fatura> faturas = this.getFaturaDAO2().findPaidByCard(cartaoCredito);
        if (faturas != null && !faturas.isEmpty()) {
            Intent intent = new Intent(this, ListarHistoricoFaturasAtividade.class);
            // The cast needs the DAO to return an ArrayList. The list then goes through the
            // Serializable overload of putExtra.
            intent.putExtra("faturas", (ArrayList) faturas);
            this.startActivity(intent);
        } else {
            showMessage(this, R.string.nenhuma_fatura_paga);
        }
    }

    @Override
    public void onDefaultCardSelected(@NotNull CartaoCredito selected) {
        // apply() writes the preference asynchronously. The new id is what showCardDetails reads
        // the next time it runs.
        preferences.edit().putInt("id_cartao", selected.getId()).apply();
        Toast.makeText(this, this.getString(R.string.cartao_padrao_alterada), Toast.LENGTH_LONG).show();
        // The list is reloaded so that it reflects the new default card.
        this.loadCards();
    }

    @Override
    public void onCardDeleted(@NotNull CartaoCredito creditCard) {
        // Deleting or restoring a card from a bottom sheet gets the same full reload.
        this.loadCards();
    }

    @Override
    public void onCardRestored(@NotNull CartaoCredito creditCard) {
        this.loadCards();
    }

    @Override
    @NotNull
    public CoroutineContext getCoroutineContext() {
        return this.coroutineContext;
    }

    @Override
    protected int getLayoutId() {
        // Layout resource inflated for this activity.
        return R.layout.activity_credit_card_list;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The setup and the analytics event run once for each creation of the activity.
        ActivityUtils.setup(this);
        AnalyticsTracker.getInstance(this).logEvent("LISTARCARTAODECREDITO");
        // The action bar may be absent, so each of these two uses checks for null on its own.
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.cartoes_de_credito);
        }

        this.setNavigationIcon(R.drawable.ic_arrow_left_outlined);
        // Raises the toolbar above sibling views in drawing order.
        this.getToolbar().bringToFront();
        ((FloatingActionButton) this.findCachedView(ViewIds.btnActionAdd)).setOnClickListener(new pe(this));
        ((MaterialButton) this.findCachedView(ViewIds.btAddCard)).setOnClickListener(new qe(this));
        this.setupViews();
        // Dispatchers.getIO() replaces the main dispatcher for this launch only. The coroutine is
        // still a child of job, so onDestroy cancels it.
        BuildersKt.launch(this, Dispatchers.getIO(), CoroutineStart.DEFAULT, new re(this, null));
    }

    @Override
    public boolean onCreateOptionsMenu(@NotNull Menu menu) {
        MenuInflater menuInflater = this.getMenuInflater();
        menuInflater.inflate(R.menu.menu_lista_cartao, menu);
        MenuItem menuIncluirDashboard = menu.findItem(R.id.menu_incluir_dashboard);
        // The dashboard entry starts checked when no preference has been saved.
        menuIncluirDashboard.setChecked(dashboardPreferences.getBoolean("card_lista_cartao", true));
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the job stops running loads before the activity is torn down, so they cannot
        // update views afterwards.
        this.job.cancel(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NotNull MenuItem item) {
        // After any handled case, the item still goes to super, and super's result is what this
        // method returns.
        switch(item.getItemId()) {
            case R.id.arquivar:
                this.showArchivedCards();
                break;
            case R.id.menu_incluir_dashboard:
                // The check mark is toggled first, and its new state is what gets saved.
                item.setChecked(!item.isChecked());
                this.saveDashboardPreference(item.isChecked());
                break;
            case R.id.padrao:
                this.showCardDetails();
                break;
            case android.R.id.home:
                this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again each time the activity returns to the foreground, for
        // example after closing a form it opened.
        this.loadCards();
    }

    // Looks views up once and keeps them by id.
    public View findCachedView(final int id) {
        // A null result is stored but not kept as a hit. The next call searches for that id again,
        // so a view looked up before the layout exists is found later.
        if (this.viewCache == null) this.viewCache = new HashMap();

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
