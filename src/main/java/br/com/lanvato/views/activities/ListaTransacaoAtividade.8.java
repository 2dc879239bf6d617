package br.com.lanvato.views.activities;

import app.adapter.TransactionListAdapter;
import app.adapter.TransactionSearchAdapter;
import app.adapter.TransactionSelectionAdapter;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.ActionMode;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;
import app.model.Category;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.Receita;
import br.com.lanvato.models.Transaction2;
import br.com.lanvato.models.TypedCategory;
import budget.ExpenseLoader;
import budget.IncomeLoader;
import budget.PaymentService;
import budget.TransactionLoader;
import calculator.BalanceCalculator;
import card.CardDetailsHelper;
import transaction.click.TransactionClickUseCase;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import app.calendarapi.BillSource;
import app.data.dao.BillDataAccess;
import app.data.dao.RecurrenceDataSource;
import app.data.dao.SummaryDataSource;
import app.repository.CreditCardDao;
import transaction.details.TransactionDetailsBottomSheet;
import pelveren.PelverenTransactionBottomSheet;
import kotlin.Lazy;
import kotlin.Unit;
import app.model.Account;
import model.CreditCard;
import model.ExpenseCategory;
import app.model.Tag;
import org.koin.java.KoinJavaComponent;
import app.settings.AppSettings;
import app.util2.DateUtils;
import app.util2.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ListaTransacaoAtividade extends BaseDetailActivity implements TransactionClickUseCase.TransactionClickCallback, TransactionDetailsBottomSheet.Listener, PelverenTransactionBottomSheet.PelverenListener {
    private final Handler handler;
    public int transactionType;
    private final Lazy<BillSource> configuracao = KoinJavaComponent.inject(BillSource.class);
    private final Lazy<CardDetailsHelper> cardDetailsHelper = KoinJavaComponent.inject(CardDetailsHelper.class);
    public int month;
    public int year;
    public boolean customPeriod;
    public int diaInicio;
    public int anoInicio;
    public int anoFim;
    public int diaFim;
    public int mesFim;
    public int mesInicio;
    public int defaultFilter;
    private int pendingRequests;
    private int pendingScrollUpdate;
    public int listPosition;

    private BigDecimal expenseTotal;
    private BigDecimal incomeTotal;
    private BigDecimal balance;
    public List<Expense> expenses;
    public List<Transaction2> cards;
    public List<TypedCategory> budgets;
    public List<Category> categories2;
    public List<Receita> incomeList;
    public List<Tag> tags;
    public List<ExpenseCategory> expenseCategories;
    private BigDecimal saldo;
    public List<Account> capitalFilters;
    ListView listView;
    View emptyView;

    public static boolean hasPendingRefresh;

    private TransactionListAdapter expenseAdapter;
    private TransactionSelectionAdapter incomeAdapter;
    private TransactionSearchAdapter adapterTransacoes;
    private ActionMode actionMode;

    private boolean filtroAtivo;
    private boolean showForecastBalance;
    private boolean showCurrentBalance;
    private boolean showMonthEndBalance;
    private BalanceCalculator calculadoraSaldoFiltro;

    LanvatoProgressView progressView;
    private TextView saldoValor;
    private TextView saldoLabel;
    private View contentView;
    private View balancoContainer;
    private TextView balancoMensalValor;
    private TextView balancoMensalLabel;

    private boolean filtrarPorTags;

    private final Lazy<TransactionClickUseCase> transactionClickUseCase;
    private final Lazy<PaymentService> paymentService;
    private final Lazy<BillDataAccess> briraVioRepository;
    private final Lazy<SummaryDataSource> cardBillRepository;
    private final Lazy<CreditCardDao> creditCardDao;
    private final Lazy<RecurrenceDataSource> recurrenceDataSource;

    /**
     * Loads one list for the current transactionType (0 mixed transactions, 1 expenses, 2 incomes)
     * off the main thread, then binds it to that type's adapter. tipoCarga is passed unchanged to
     * the loaders.
     */
    private class LoadTransactionsTask extends AsyncTask<Object, Object, Object> {
        int tipoCarga;
        private ExpenseLoader tarefaDespesas;
        private IncomeLoader tarefaReceitas;
        private TransactionLoader tarefaTransacoes;

        public LoadTransactionsTask(int tipoCarga) {
            this.tipoCarga = tipoCarga;
        }

        /**
         * Returns Unit.INSTANCE so these methods can be passed as Kotlin function references to
         * the adapters' listeners.
         */
        private Unit onItemReceitaClick(Receita receita) {
            chooseIncomeCategory(receita);
            return Unit.INSTANCE;
        }

        private Unit onItemTransacaoClick(Transaction2 transaction) {
            openItemByType(transaction.getTipo(), transaction.getId(), transaction.isFixa());
            return Unit.INSTANCE;
        }

        private Unit onItemDespesaClick(Expense expense) {
            chooseExpenseCategory(expense);
            return Unit.INSTANCE;
        }

        /**
         * -1 means the list has no real item, so the intro is shown instead of the category hint.
         */
        private void focusPosition(int newPosition) {
            if (newPosition == -1) {
                showIgnoreTransactionsIntro();
            } else {
                showQuickEditCategoryHint(newPosition);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Fresh loaders are built for every run. The transaction loader gets the same expense
            // and income loader instances.
            tarefaDespesas = new ExpenseLoader(ListaTransacaoAtividade.this);
            tarefaReceitas = new IncomeLoader(ListaTransacaoAtividade.this);
            tarefaTransacoes = new TransactionLoader(ListaTransacaoAtividade.this, tarefaDespesas, tarefaReceitas);
        }

        @Override
        protected Object doInBackground(Object... objects) {
            computeTotal();
            Calendar dataInicio = Calendar.getInstance();
            Calendar dataFim = Calendar.getInstance();
            // In a custom period a zero day leaves that bound at the current instant.
            if (customPeriod) {
                if (diaInicio != 0) dataInicio = DateUtils.createStartOfDay(anoInicio, mesInicio, diaInicio);
                if (diaFim != 0) dataFim = DateUtils.createEndOfDay(anoFim, mesFim, diaFim);
            } else {
                dataInicio = DateUtils.firstDayOfMonth(month, year);
                dataFim = DateUtils.getEndOfMonth(month, year);
            }
            if (transactionType == 1) {
                expenses = tarefaDespesas.loadExpenses(dataInicio, dataFim, listPosition, tipoCarga, capitalFilters, expenseCategories, tags, customPeriod, filtrarPorTags, AppSettings.showSeparation);
            }
            if (transactionType == 2) {
                incomeList = tarefaReceitas.loadIncomes(dataInicio, dataFim, listPosition, tipoCarga, capitalFilters, budgets, tags, AppSettings.showSeparation);
            }
            if (transactionType == 0) {
                cards = tarefaTransacoes.loadTransactions(dataInicio, dataFim, listPosition, tipoCarga, capitalFilters, categories2, tags, customPeriod, filtrarPorTags);
                // Card invoice totals of the filtered accounts are taken out of the expense total
                double gastoCartao = 0;
                // Any failure while reading card invoices drops the whole deduction to 0. The
                // expense total then stays undeducted rather than partly deducted.
                try {
                    if (filtrarPorTags) {
                        List<Integer> accountIds = new ArrayList<>();
                        if (capitalFilters != null && !capitalFilters.isEmpty()) {
                            for (Account account : capitalFilters) {
                                accountIds.add(account.getId());
                            }
                        }
                        // With no account filter this gets an empty id list.
                        List<CreditCard> creditCards = cardBillRepository.getValue().getCreditCards(accountIds, month, year);
                        if (!creditCards.isEmpty()) {
                            for (CreditCard cartao : creditCards) {
                                BigDecimal totalFaturaCartao = briraVioRepository.getValue().getInvoiceTotal(cartao.getCardId(), month, year, BillDataAccess.IgnoreMode.IGNORED);
                                gastoCartao = gastoCartao + totalFaturaCartao.floatValue();
                            }
                        }
                    }
                } catch (Exception e) {
                    gastoCartao = 0;
                }
                // Example: listed expenses 500, card invoices 120 and incomes 1000 give
                // expenseTotal 380 and balance 620.
                expenseTotal = totalExpenses(cards).subtract(BigDecimal.valueOf(gastoCartao));
                incomeTotal = totalIncomes(cards);
                balance = incomeTotal.subtract(expenseTotal);

                // Only one balance mode is used, in the order current, forecast, month end. The
                // fallback keeps saldo non-null for onPostExecute.
                if (showCurrentBalance) {
                    saldo = calculadoraSaldoFiltro.calculateCurrentBalance(capitalFilters);
                } else if (showForecastBalance) {
                    saldo = calculadoraSaldoFiltro.calculateForecastBalance(capitalFilters, month, year);
                } else if (showMonthEndBalance) {
                    saldo = calculadoraSaldoFiltro.calculateMonthEndBalance(capitalFilters, month, year);
                } else {
                    saldo = BigDecimal.ZERO;
                    FirebaseCrashlytics.getInstance().recordException(new Throwable("Saldo null linha 3705 - atual: " + showCurrentBalance + ", previsto: " + showForecastBalance + ", finalMes: " + showMonthEndBalance));
                }
            }

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            progressView.setVisibility(View.GONE);
            // First position that points at a real item, -1 when there is none
            int focusPosition = -1;
            if (transactionType == 1) {
                // Emptiness is decided before null becomes an empty list, so a failed load still
                // shows the empty view.
                if (expenses == null || expenses.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                // Replacing null keeps the adapter and the focus loop below from receiving null.
                if (expenses == null) expenses = new ArrayList<>();
                // The adapter is created once and reused. Its editable flag is set again on every
                // load because customPeriod can change between loads.
                if (expenseAdapter == null) {
                    expenseAdapter = new TransactionListAdapter(ListaTransacaoAtividade.this, expenses);
                    expenseAdapter.setEditable(customPeriod);
                    listView.setAdapter(expenseAdapter);
                } else {
                    expenseAdapter.setEditable(customPeriod);
                    expenseAdapter.setItems(expenses);
                    expenseAdapter.notifyDataSetChanged();
                }
                expenseAdapter.setSelectionListener(this::onItemDespesaClick);
                // Focus goes to the first real expense, skipping virtual categories and grouped
                // invoices.
                for (int i = 0; i < expenses.size(); i++) {
                    if (!expenses.get(i).isVirtualCategory() && !expenses.get(i).isFaturaAgrupada()) {
                        focusPosition = i;
                        break;
                    }
                }
                // Only the expense and income lists start this load. The mixed list does not.
                runBackgroundLoad();
            }

            if (transactionType == 2) {
                if (incomeList == null || incomeList.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                if (incomeList == null)
                    incomeList = new ArrayList<>();
                if (incomeAdapter == null) {
                    incomeAdapter = new TransactionSelectionAdapter(ListaTransacaoAtividade.this, incomeList);
                    incomeAdapter.setSelectionMode(customPeriod);
                    listView.setAdapter(incomeAdapter);
                } else {
                    incomeAdapter.setSelectionMode(customPeriod);
                    incomeAdapter.setItems(incomeList);
                    incomeAdapter.notifyDataSetChanged();
                }
                incomeAdapter.setSelectionListener(this::onItemReceitaClick);
                // Incomes skip only virtual categories.
                for (int i = 0; i < incomeList.size(); i++) {
                    if (!incomeList.get(i).isVirtualCategory()) {
                        focusPosition = i;
                        break;
                    }
                }
                runBackgroundLoad();
            }

            if (transactionType == 0) {
                // The label changes only for an active mode. The colour below is applied anyway,
                // and zero counts as positive.
                if (showCurrentBalance) {
                    saldoValor.setText(String.format("%s%s", AppSettings.getCurrency(), StringUtils.formatAmount(saldo)));
                    saldoLabel.setText(R.string.saldo_atual);
                } else if (showForecastBalance) {
                    saldoValor.setText(String.format("%s%s", AppSettings.getCurrency(), StringUtils.formatAmount(saldo)));
                    saldoLabel.setText(R.string.saldo_previsto);
                } else if (showMonthEndBalance) {
                    saldoValor.setText(String.format("%s%s", AppSettings.getCurrency(), StringUtils.formatAmount(saldo)));
                    saldoLabel.setText(R.string.saldo_final_mes);
                }
                if (saldo.doubleValue() >= 0) {
                    saldoValor.setTextColor(ContextCompat.getColor(ListaTransacaoAtividade.this, R.color.verde500));
                } else {
                    saldoValor.setTextColor(ContextCompat.getColor(ListaTransacaoAtividade.this, R.color.vermelho500));
                }

                balancoMensalValor.setText(String.format("%s%s", AppSettings.getCurrency(), StringUtils.formatAmount(balance)));
                balancoMensalLabel.setText(R.string.balanco_mensal);
                if (balance.doubleValue() >= 0) {
                    balancoMensalValor.setTextColor(ContextCompat.getColor(ListaTransacaoAtividade.this, R.color.verde500));
                } else {
                    balancoMensalValor.setTextColor(ContextCompat.getColor(ListaTransacaoAtividade.this, R.color.vermelho500));
                }


                balancoContainer.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.VISIBLE);

                // Emptiness is judged before null is replaced, for the same reason as the expense
                // list.
                if (cards == null || cards.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    // Only a load of exactly 10 transactions sets the rate dialog flag.
                    if (cards.size() == 10) BaseNavigationActivity.showRateDialog = true;
                    emptyView.setVisibility(View.GONE);
                }
                if (cards == null)
                    cards = new ArrayList<>();
                if (adapterTransacoes == null) {
                    adapterTransacoes = new TransactionSearchAdapter(ListaTransacaoAtividade.this, cards);
                    adapterTransacoes.setCompact(customPeriod);
                    // Selection is on only when categories2 holds at least one entry. This is
                    // rechecked on every load.
                    adapterTransacoes.setSelectable(categories2 != null && !categories2.isEmpty());
                    listView.setAdapter(adapterTransacoes);
                } else {
                    adapterTransacoes.setCompact(customPeriod);
                    adapterTransacoes.setSelectable(categories2 != null && !categories2.isEmpty());
                    adapterTransacoes.setTransactions(cards);
                    adapterTransacoes.notifyDataSetChanged();
                }
                adapterTransacoes.setItemClickListener(this::onItemTransacaoClick);
                for (int i = 0; i < cards.size(); i++) {
                    Transaction2 transaction = cards.get(i);
                    // The mixed list also skips transfers when picking the focus item.
                    if (!transaction.isVirtualCategory() && !transaction.isFaturaAgrupada() && !transaction.isTransfer()) {
                        focusPosition = i;
                        break;
                    }
                }
            }

            // Chips are rebuilt after every load, whatever the type.
            rebuildFilterChips();

            // The fade runs only when the list first becomes visible, so later reloads do not
            // animate again.
            if (listView.getVisibility() != View.VISIBLE) {
                listView.setVisibility(View.VISIBLE);
                listView.startAnimation(AnimationUtils.loadAnimation(ListaTransacaoAtividade.this, R.anim.fade_in_fast));
            }

            // A sync starts only for a positive pendingScrollUpdate not yet recorded in
            // pendingRequests. With auto sync off nothing is recorded, so the check repeats on the
            // next load.
            if (pendingScrollUpdate > 0 && pendingRequests != pendingScrollUpdate) {
                if (AppSettings.autoSyncEnabled) {
                    pendingRequests = pendingScrollUpdate;
                    startSyncIfNeeded();
                }
            }

            // The static flag is cleared before showing, so the congratulation appears once per
            // flag set.
            if (hasPendingRefresh) {
                hasPendingRefresh = false;
                showFirstExpenseCongrats();
            }

            // The lambda needs an effectively final copy. The focus action runs 300 ms after
            // posting rather than immediately.
            int finalFocusPosition = focusPosition;
            handler.postDelayed(() -> focusPosition(finalFocusPosition), 300);
        }
    }
}
