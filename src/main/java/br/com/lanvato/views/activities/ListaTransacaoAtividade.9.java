package br.com.lanvato.views.activities;

import android.content.BroadcastReceiver;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import app.adapter.TransactionListAdapter;
import app.adapter.TransactionSearchAdapter;
import app.adapter.TransactionSelectionAdapter;
import app.affiliate.MovementListBuilder;
import app.calendarapi.BillSource;
import app.data.dao.SummaryDataSource;
import app.settings.AppSettings;
import app.state.Analytics;
import app.util2.StringUtils;
import br.com.galdator.controller.R;
import br.com.lanvato.design_system.LanvatoProgressView;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.Receita;
import budget.OverflowMenuFragment;
import pelveren.PelverenTransactionBottomSheet;
import java.util.ArrayList;
import java.util.List;
import org.koin.java.KoinJavaComponent;
import transaction.click.TransactionClickUseCase;
import transaction.details.TransactionDetailsBottomSheet;

public class ListaTransacaoAtividade extends BaseDetailActivity implements TransactionClickUseCase.TransactionClickCallback, TransactionDetailsBottomSheet.Listener, PelverenTransactionBottomSheet.PelverenListener {
    private final BroadcastReceiver updateReceiver;
    LanvatoProgressView progressView;
    Spinner spinner;
    LinearLayout monthLayout;
    ListView listView;
    private TextView monthText;
    View emptyView;
    public int transactionType;
    private final kotlin.Lazy<BillSource> configuracao = KoinJavaComponent.inject(BillSource.class);
    private final kotlin.Lazy<TransactionClickUseCase> cardDetailsHelper;
    private final kotlin.Lazy<SummaryDataSource> cardBillRepository;
    public int anoInicio;
    public int endMonth;
    public List<Expense> expenses;
    public List<Receita> incomeList;
    private TextView monthText1;
    private TextView dateText;
    private TextView monthText2;
    private TransactionListAdapter expenseAdapter;
    private TransactionSelectionAdapter incomeAdapter;
    private TransactionSearchAdapter adapterTransacoes;
    private MovementListBuilder calculadoraSaldoFiltro;
    private boolean filtrarPorTags;
    private View balancoContainer;
    private View headerView;
    private View divider;

    /**
     * Sums the expense or income list in the background and shows the paid and pending totals in
     * the header. Both sums start at zero for each new task instance.
     */
    private class TotalsTask extends AsyncTask<Object, Object, Object> {
        // Sum of the pending values
        double meta;
        // Sum of the paid or received values
        double recebido;

        @Override
        protected Object doInBackground(Object... params) {
            // Type 1 is expenses and type 2 is income, matching the spinner order. For any other
            // type nothing is summed and both totals show as zero.
            if (transactionType == 1) {
                // Only a list of exactly ten entries sets the rating flag. Larger lists leave it
                // as it is.
                if (expenses != null && expenses.size() == 10) {
                    BaseActivity.showRateDialog = true;
                }
                if (expenses != null) {
                    for (Expense e : expenses) {
                        // Neutral invoice entries, ignored entries and entries with no value count
                        // toward neither total.
                        if (!e.isFaturaNeutra() && !e.isIgnored() && e.getValor() != null) {
                            // A paid flag of zero counts as pending. Any other value counts as
                            // paid.
                            if (e.getPago() == 0) {
                                meta += e.getValor().doubleValue();
                            } else {
                                recebido += e.getValor().doubleValue();
                            }
                        }
                    }
                }

            } else if (transactionType == 2) {
                if (incomeList != null && incomeList.size() == 10) {
                    BaseActivity.showRateDialog = true;
                }

                if (incomeList != null) {
                    for (Receita e : incomeList) {
                        if (!e.isIgnored() && e.getValor() != null) {
                            // A status of zero counts as pending. Any other value counts as
                            // received.
                            if (e.getSituacao() == 0) {
                                meta += e.getValor().doubleValue();
                            } else {
                                recebido += e.getValor().doubleValue();
                            }
                        }
                    }
                }
            }
            return null;
        }


        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);

            // These views are looked up in LoadTask.onPreExecute, so this task has to run after
            // that.
            dateText.setText(AppSettings.getCurrency() + StringUtils.formatNumber(recebido));
            monthText2.setText(AppSettings.getCurrency() + StringUtils.formatNumber(meta));

            // Any type other than 1 gets the income colours and the "received" label.
            if (transactionType == 1) {
                dateText.setTextColor(ContextCompat.getColor(ListaTransacaoAtividade.this, R.color.color_primary_expense));
                monthText2.setTextColor(ContextCompat.getColor(ListaTransacaoAtividade.this, R.color.color_primary_expense));

                monthText.setText(R.string.total_pendente);
                monthText1.setText(R.string.total_pago);
            } else {
                dateText.setTextColor(ContextCompat.getColor(ListaTransacaoAtividade.this, R.color.color_primary_income));
                monthText2.setTextColor(ContextCompat.getColor(ListaTransacaoAtividade.this, R.color.color_primary_income));

                monthText.setText(R.string.total_pendente);
                monthText1.setText(R.string.total_recebido);
            }

            balancoContainer.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        }

    }

    private class LoadTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            // These are read off the main thread before the views and listeners are set up in
            // onPostExecute.
            calculadoraSaldoFiltro = MovementListBuilder.getInstance(ListaTransacaoAtividade.this);
            filtrarPorTags = AppSettings.groupInvoices;
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                    // Skips callbacks for the type already shown, such as the initial selection
                    // made in onPreExecute, so they don't reset the list.
                    if (transactionType != position) {
                        transactionType = position;
                        // The static flag is cleared here so the overflow menu is only handled
                        // once while it is open.
                        if (OverflowMenuFragment.fragmentOpened) {
                            getSupportFragmentManager().popBackStack();
                            OverflowMenuFragment.fragmentOpened = false;
                        }
                        if (transactionType == 1) {
                            Analytics.logScreenView("EXPENSES", ListaTransacaoAtividade.this.getClass().getSimpleName() + "_Expenses");
                            // Drops the cached adapter for the newly selected type only. The other
                            // types keep theirs.
                            expenseAdapter = null;
                        } else if (transactionType == 2) {
                            Analytics.logScreenView("INCOMES", ListaTransacaoAtividade.this.getClass().getSimpleName() + "_Incomes");
                            incomeAdapter = null;
                        } else if (transactionType == 0) {
                            Analytics.logScreenView("TRANSACTIONS", ListaTransacaoAtividade.this.getClass().getSimpleName() + "_Transactions");
                            adapterTransacoes = null;

                        }

                        applyTypeTheme();

                        // The list stays hidden until resetFilters reloads it for the new type.
                        listView.setVisibility(View.GONE);

                        resetFilters();
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });
            // The listener is attached before the views are set up and the first load starts.
            setupViews();
            setupListeners();
            reloadTransactions();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            emptyView.setVisibility(View.GONE);

            monthLayout.setVisibility(View.INVISIBLE);

            progressView.setVisibility(View.VISIBLE);

            dateText = findViewById(R.id.valorTotal1);
            monthText2 = findViewById(R.id.valorTotal2);

            monthText = findViewById(R.id.textDescricao1);
            monthText1 = findViewById(R.id.textDescricao2);
            balancoContainer = findViewById(R.id.layoutTotalHeader);
            divider = findViewById(R.id.dividerHeader);
            headerView = findViewById(R.id.layoutRelative2);

            listView.setNestedScrollingEnabled(true);

            listView.addHeaderView(getLayoutInflater().inflate(R.layout.padding_16dp, listView, false), null, false);
            listView.addFooterView(getLayoutInflater().inflate(R.layout.padding_footer, listView, false), null, false);
            ToolbarSpinnerAdapter adapter = new ToolbarSpinnerAdapter();
            ArrayList<String> list = new ArrayList<>();
            // The order of these entries defines transactionType: 0 is transactions, 1 is expenses
            // and 2 is income. Reordering them changes every type check in this class.
            list.add(getString(R.string.menu_movimentacoes));
            list.add(getString(R.string.menu_despesa));
            list.add(getString(R.string.menu_receita));
            adapter.addItems(list);
            spinner.setAdapter(adapter);

            // This runs before the selection listener exists, so it only positions the spinner and
            // does not reload anything.
            spinner.setSelection(transactionType);

            applyTypeTheme();
        }

    }

}
