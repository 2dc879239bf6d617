/*
 * Builds a JSON summary of the current month's finances and pushes it to connected wearable nodes
 * through the Wearable Data Layer. start2 stores the context, takes the month and year once,
 * resolves the repository singletons and then connects a GoogleApiClient. onConnected starts a
 * SendDataThread, which calls buildSyncJson for each connected node, puts a data item under the
 * thread's path and then disconnects the client. buildSyncJson reads settings, balances, monthly
 * sums and per-category rows from the repositories into fields and a JSONObject. The flag set by
 * setShowNotification is copied into every data item built after the call.
 */
package app.fixedtransfer;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import com.google.android.gms.wearable.Wearable;

import app.util2.FilterLabels;
import app.util2.StringUtils;

import app.state.ColorPalette;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

import app.repository.AccountBalanceDao;
import app.repository.BudgetDao;
import app.repository.BudgetItemDao;
import app.repository.MovementDao;
import app.repository.ReportDao;

import app.database2.CapitalSqliteRepository;
import app.database2.CardExpenseDao;
import app.database2.CreditCardDatabase;
import app.database2.ExpenseSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.database2.FixedExpenseDatabase;
import app.database2.IncomeDao;
import app.database2.ReceitaFixaDatabase;

import app.data.dao.AccountDataSource;
import app.data.dao.BillDataAccess;
import app.data.dao.TransactionDataAccess;

import org.json.JSONArray;
import org.json.JSONObject;

import app.model.Account;
import app.model.Category;
import app.model.ReportRow;
import app.model.Wallet;

import creditcard.domain.InvoiceDateCalculator;

import app.settings.AppSettings;

public class WearSyncService implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Shared by all instances and rewritten on every buildSyncJson call from the preference. A
     * value of 1 selects the two-part tag-based sums, and any other value selects the single
     * filtered sum.
     */
    public static int homeScreenMode;
    SharedPreferences preferences;
    /**
     * Zero-based month as Calendar returns it (January is 0) and the year. Only
     * updateCurrentPeriod sets them, so they keep the period that was current when start2 ran
     * until start2 is called again.
     */
    private int currentMonth, currentYear;
    BigDecimal accountsBalance;
    BigDecimal incomeTotal;
    BigDecimal expenseTotal;
    private String balanceText;
    private String incomeText;
    private String expensesText;
    private String creditCardInvoicesText;
    private final String logTag = "[lanvato-wear]";
    private GoogleApiClient googleApiClient;
    private Context context;
    private MovementDao monthlyRepository;
    private ReportDao reportRepository;
    private BillDataAccess cardRepository;
    private TransactionDataAccess accountRepository;
    private BudgetItemDao incomeSummary;
    private AccountDataSource categorySummary;
    private AccountBalanceDao cardSummary;
    private BudgetDao expenseSummary;
    /**
     * Copied into each data item; it stays false until setShowNotification is called.
     */
    private boolean showNotification = false;


    private void updateCurrentPeriod() {
        Calendar cal = Calendar.getInstance();
        currentMonth = cal.get(Calendar.MONTH);
        currentYear = cal.get(Calendar.YEAR);
    }

    /**
     * connect returns at once, and onConnected or onConnectionFailed is called on this object
     * later. The client is kept in a field because the send thread uses it and then disconnects
     * it.
     */
    private void connectGoogleApi() {
        googleApiClient = new GoogleApiClient.Builder(context)
                .addApi(Wearable.API)
                .addConnectionCallbacks(WearSyncService.this)
                .addOnConnectionFailedListener(WearSyncService.this)
                .build();
        googleApiClient.connect();
    }

    /**
     * Each getInstance call needs the context, so start2 must set it first. The month and year are
     * refreshed here as well, before any query uses them.
     */
    private void initRepositories() {
        updateCurrentPeriod();
        monthlyRepository = ExpenseSqliteRepository.getInstance(context);
        cardRepository = CardExpenseDao.getInstance(context);
        incomeSummary = ReceitaFixaDatabase.getInstance(context);
        reportRepository = IncomeDao.getInstance(context);
        accountRepository = CapitalSqliteRepository.getInstance(context);
        expenseSummary = FixedExpenseDatabase.getInstance(context);
        categorySummary = CreditCardDatabase.getInstance(context);
        cardSummary = ExpenseTypeDao.getInstance(context);
    }

    @Override
    public void onConnected(Bundle bundle) {
        // Sending runs on its own thread because the Data Layer calls it makes block on await.
        Log.i(logTag, " - GoogleApiClient connected");
        new SendDataThread("/lanvato_wear_data").start();

    }

    /**
     * Returns null when no user id is loaded, which the send thread turns into login=false;
     * otherwise it returns the JSON string. It needs start2 to have set the context and
     * repositories first.
     */
    public String buildSyncJson() {
        //If user is not logged or never set the settings, return null;
        AppSettings.loadSettings(context);
        if (AppSettings.userId == null)
            return null;

        accountsBalance = accountRepository.getBalance();
        balanceText = AppSettings.getCurrency() + StringUtils.formatAmount(accountsBalance);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference is stored as a string with "1" as its default; a non-numeric value makes
        // parseInt throw NumberFormatException out of this method.
        homeScreenMode = Integer.parseInt(preferences.getString("soma_tela_inicial", "1"));

        // Mode 1 adds two parts: the income-summary sum over the tag names that the report
        // repository finds for the month, plus the report repository's own month sum with state
        // false. For example, 1200 from the tags plus 300 gives 1500.
        if (homeScreenMode == 1) {
            List<String> reportTags = reportRepository.findTagNames(currentMonth, currentYear);

            double incomeFixed = incomeSummary.sumByYearAndTags(currentMonth, currentYear, reportTags).doubleValue();
            incomeFixed += reportRepository.sumByMonthAndState(currentMonth, currentYear, false).doubleValue();
            incomeTotal = new BigDecimal(incomeFixed);
            incomeText = AppSettings.getCurrency() + StringUtils.formatAmount(incomeTotal);
        } else {
            double incomeFixed = reportRepository.sumByMonthFlags(currentMonth, currentYear, 0, false).doubleValue();
            incomeTotal = new BigDecimal(incomeFixed);
            incomeText = AppSettings.getCurrency() + StringUtils.formatAmount(incomeTotal);
        }

        // Expenses follow the same two-mode rule as income, using the monthly and expense-summary
        // repositories. The text is formatted from the double with formatNumber, not from the
        // BigDecimal.
        if (homeScreenMode == 1) {
            List<String> reportTags = monthlyRepository.findTagNames(currentMonth, currentYear);
            double totalExpenses = expenseSummary.sumByYearAndTags(currentMonth, currentYear, reportTags).doubleValue();
            totalExpenses += monthlyRepository.sumByMonthAndState(currentMonth, currentYear, false).doubleValue();
            expenseTotal = new BigDecimal(totalExpenses);
            expensesText = AppSettings.getCurrency() + StringUtils.formatNumber((totalExpenses));
        } else {
            double totalExpenses = monthlyRepository.sumByMonthFiltered(currentMonth, currentYear, 0, false).doubleValue();
            expenseTotal = new BigDecimal(totalExpenses);
            expensesText = AppSettings.getCurrency() + StringUtils.formatNumber((totalExpenses));
        }

        // The header card total comes from getTotalOld and is separate from the per-card sums
        // built at the end.
        creditCardInvoicesText = AppSettings.getCurrency() + StringUtils.formatAmount((cardRepository.getTotalOld()));
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put("saldoContas", balanceText);
            json.put("receitasDoMes", incomeText);
            json.put("despesasDoMes", expensesText);
            json.put("faturasCartaoDeCredito", creditCardInvoicesText);

            // Each account's colour index is resolved through ColorPalette with the context. The
            // initial balance is sent both raw and with the currency prefix.
            List<Account> accounts = accountRepository.getAll();
            JSONArray array = new JSONArray();
            for (Account capital : accounts) {
                JSONObject object = new JSONObject();
                object.put("id", capital.getId());
                object.put("color", ColorPalette.getPaletteColor(capital.getCor(), context));
                object.put("icon", capital.getTipo());
                object.put("nome", capital.getNome());
                object.put("valor", capital.getSaldoInicial());
                object.put("valorFormatter", AppSettings.getCurrency() + StringUtils.formatAmount(capital.getSaldoInicial()));
                array.put(object);
            }
            json.put("contas", array);
            // A fresh JSONArray is assigned after each put, so every list already stored keeps its
            // own contents.
            array = new JSONArray();
            // Income rows for the month with both label filters set to FilterLabels.allLabel.
            // Income and expense rows share the same five keys, with the row's order under color
            // and its group id under icon.
            for (ReportRow group : reportRepository.findReportRowsByFlags(currentMonth, currentYear, FilterLabels.allLabel, FilterLabels.allLabel, false)) {
                JSONObject object = new JSONObject();
                object.put("nome", group.getName());
                object.put("color", group.getOrder());
                object.put("icon", group.getGroupId());
                object.put("valor", group.getValue());
                object.put("valorFormatter", AppSettings.getCurrency() + StringUtils.formatAmount(group.getValue()));
                array.put(object);
            }
            json.put("receitasPorCategoria", array);
            array = new JSONArray();
            // Expense categories are listed in full, not per month, and carry no amount.
            for (Category expenseType : cardSummary.findAll()) {
                JSONObject object = new JSONObject();
                object.put("id", expenseType.getId());
                object.put("nome", expenseType.getNome());
                object.put("color", ColorPalette.getPaletteColor(expenseType.getCor(), context));
                object.put("icon", expenseType.getIcon());
                array.put(object);
            }
            json.put("categoriasDeDespesas", array);
            array = new JSONArray();
            for (ReportRow group : monthlyRepository.findReportRowsFlags(currentMonth, currentYear, FilterLabels.allLabel, FilterLabels.allLabel, false, false)) {
                JSONObject object = new JSONObject();
                object.put("nome", group.getName());
                object.put("color", group.getOrder());
                object.put("icon", group.getGroupId());
                object.put("valor", group.getValue());
                object.put("valorFormatter", AppSettings.getCurrency() + StringUtils.formatAmount(group.getValue()));
                array.put(object);
            }
            json.put("despesasPorCategoria", array);
            // Only the cards that getActive returns are listed. Each card's pending total is taken
            // for the month and year of the due date that InvoiceDateCalculator derives from its
            // due day, closing day and the current time.
            List<Wallet> cards = categorySummary.getActive();
            JSONArray jsonArray = new JSONArray();
            for (Wallet card : cards) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("nome", card.getNome());
                Calendar calendar = InvoiceDateCalculator.getDueDate(card.getDiaVencimento(), card.getDiaCorte(), Calendar.getInstance());
                BigDecimal invoiceAmount = cardRepository.sumPending(card, calendar.get(Calendar.MONTH), calendar.get(Calendar.YEAR));
                jsonObject.put("valor", invoiceAmount.doubleValue());
                jsonObject.put("valorFormatter", AppSettings.getCurrency() + StringUtils.formatAmount(invoiceAmount));
                jsonArray.put(jsonObject);

            }
            json.put("cartoes", jsonArray);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // json is created before anything that can throw, so if a later query or put fails, the
        // stack trace is printed and the keys added up to that point are still returned.
        return json.toString();


    }

    /**
     * Order matters here: initRepositories needs the context, connectGoogleApi needs both, and the
     * send thread later queries the repositories. Each call builds and connects a new client.
     */
    public void start2(final Context context) {
        this.context = context;
        initRepositories();
        connectGoogleApi();
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Only data items built after this call carry the new value.
     */
    public void setShowNotification(boolean value) {
        showNotification = value;
    }


    /**
     * Each instance makes one pass over the nodes that are connected when it runs.
     */
    class SendDataThread extends Thread {
        String path;

        SendDataThread(String p) {
            path = p;
        }

        @Override
        public void run() {
            // await blocks until the node list arrives. If no node is connected, the loop does
            // nothing and the client is still disconnected.
            NodeApi.GetConnectedNodesResult nodes = (NodeApi.GetConnectedNodesResult) Wearable.NodeApi.getConnectedNodes(googleApiClient).await();
            for (Node node : nodes.getNodes()) {
                String data = buildSyncJson();
                PutDataMapRequest dataMap = PutDataMapRequest.create(path);
                // The timestamp makes each put differ from the previous one, even when the JSON is
                // unchanged.
                dataMap.getDataMap().putLong("timestamp", System.currentTimeMillis());
                dataMap.getDataMap().putBoolean("showNotification", showNotification);
                if (data != null) {
                    dataMap.getDataMap().putBoolean("login", true);
                    // The JSON that passed the null check is the one sent and logged, so each
                    // node costs one full build.
                    dataMap.getDataMap().putString("json", data);
                }
                else
                    dataMap.getDataMap().putBoolean("login",false);

                PutDataRequest request = dataMap.asPutDataRequest();
                // Blocks until the item is stored; the result is only logged, and a failure is not
                // retried.
                DataApi.DataItemResult result = (DataApi.DataItemResult) Wearable.DataApi.putDataItem(googleApiClient, request).await();
                if (result.getStatus().isSuccess()) {
                    Log.i(logTag, "Dados: " + data + " enviados para: " + node.getDisplayName());
                } else {
                    Log.i(logTag, "ERRO: falha ao enviar Dados");
                }
            }
            // Each start connects its own client, so it is released once its upload is done.
            googleApiClient.disconnect();
        }
    }

    /**
     * A failed connection never starts the send thread, so nothing is sent for that start2 call.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


}
