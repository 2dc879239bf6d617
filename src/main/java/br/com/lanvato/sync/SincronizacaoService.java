/*
 * Holds the state and error handling for a staged sync of the app's financial records with a
 * server, kept on an Android BroadcastReceiver. The fields pair loaded lists with lists to send
 * for each kind of record, one DAO per table, and twenty step constants, one per stage. Before
 * each request, syncStep must hold the constant for the current stage, because errorListener2
 * switches on it to choose which list to serialize into its analytics event. The two error
 * listeners share progressDialog, context, notificationManager and the static
 * SyncState.sincronizando flag. A 401 is handled apart from other failures only by errorListener.
 */
package br.com.lanvato.sync;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.core.app.NotificationCompat;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.dao.AccountDao;
import br.com.lanvato.dao.CapitalDao;
import br.com.lanvato.dao.CardInvoiceDao;
import br.com.lanvato.dao.CardPaymentDao;
import br.com.lanvato.dao.CartaoCreditoDao;
import br.com.lanvato.dao.CartaoDao;
import br.com.lanvato.dao.CategoryDao;
import br.com.lanvato.dao.ConfiguracaoDao;
import br.com.lanvato.dao.ControleRepeticaoDao;
import br.com.lanvato.dao.ControleRepeticaoDao2;
import br.com.lanvato.dao.CreditCardDao;
import br.com.lanvato.dao.BudgetDao;
import br.com.lanvato.dao.DespesaCartaoDao;
import br.com.lanvato.dao.DespesaCartaoParcelaDao;
import br.com.lanvato.dao.DespesaDao;
import br.com.lanvato.dao.ExpenseDao;
import br.com.lanvato.dao.ReceitaFixaDao;
import br.com.lanvato.dao.ReminderDao;
import br.com.lanvato.dao.TipoDespesaDao;
import br.com.lanvato.dao.TransferDao;
import br.com.lanvato.model.Account;
import br.com.lanvato.model.Budget;
import br.com.lanvato.model.Budget2;
import br.com.lanvato.model.BudgetItem;
import br.com.lanvato.model.CardExpenseRepetition;
import br.com.lanvato.model.CartaoCredito;
import br.com.lanvato.model.ControleRepeticaoDespesa;
import br.com.lanvato.model.ControleRepeticaoDespesaCartao;
import br.com.lanvato.model.Despesa2;
import br.com.lanvato.model.DespesaCartao;
import br.com.lanvato.model.DespesaCartaoFixa;
import br.com.lanvato.model.DespesaCartaoParcela;
import br.com.lanvato.model.ExpenseType;
import br.com.lanvato.model.Fatura;
import br.com.lanvato.model.Income;
import br.com.lanvato.model.Receita;
import br.com.lanvato.model.ReceitaFixa;
import br.com.lanvato.model.Tag;
import br.com.lanvato.model.TipoReceita;
import br.com.lanvato.model.Transferencia;
import br.com.lanvato.utils.SyncState;
import br.com.lanvato.LanvatoApp;

import com.android.volley.Response;
import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Receiver that drives the sync. Both error listeners end a sync the same way: they dismiss the
 * progress dialog, clear SyncState.sincronizando and broadcast the
 * "br.com.lanvato.PrincipalAtividade" action so the main screen learns the sync has stopped.
 */
@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
public class SincronizacaoService extends BroadcastReceiver {

    // A static reference, so it is shared by every receiver object and outlives any one of them.
    private static SincronizacaoService instance;
    // These public statics can be read and written from other classes without an instance, and
    // they keep their values across receiver objects.
    public static boolean syncInProgress;
    public static String authToken;
    public static String userId;
    public static int activityOrigin;
    // May be null; both listeners check it before calling dismiss.
    private ProgressDialog progressDialog;
    private SharedPreferences preferences;
    private com.android.volley.RequestQueue requestQueue;
    // Most of these lists come in pairs, a loaded list and a pending or to-send one. For each
    // step, errorListener2 serializes one list of the pair, and not always the same one of the
    // two: stepAccounts logs accountsToSend, but stepTransferencias logs transferencias.
    private List<Account> accounts, accountsToSend;
    private List<ExpenseType> expenseTypes, expenseTypesToSend;
    private List<CartaoCredito> cartoesPendentes, cartoes;
    private List<DespesaCartaoParcela> importedLocais, expenseLocationsToSend;
    private List<Budget> budgets, budgetsToSend;
    private List<BudgetItem> defaultBudgetList, defaultBudgetsToSend;
    private List<Tag> categorias, tagsToSend;
    private List<Transferencia> transferencias, categories;
    private List<TipoReceita> incomeTypes, tiposReceita;
    private List<Income> controleRepeticaoReceitas, controleRepeticaoReceitasPendentes;
    private List<ReceitaFixa> fixedIncomes, fixedIncomesToSend;
    private List<ControleRepeticaoDespesa> controleRepeticaoDespesas, controleRepeticaoDespesasPendentes;
    private List<Receita> investimentos, incomesToSend;
    private List<Despesa2> despesas, despesas2;
    private List<ControleRepeticaoDespesaCartao> despesasFixas, despesasFixasPendentes;
    private List<Budget2> etiquetasTransacaoPendentes, tagTransactionsToSend;
    private List<DespesaCartao> despesasCartao, cardPurchases;
    private List<DespesaCartaoFixa> despesasCartaoFixas, despesasCartaoFixasPendentes;
    private List<Fatura> faturas, faturas2;
    private List<CardExpenseRepetition> cardRepetitions, cardRepetitionsToSend;
    private String dataModificacao, dataServidor, senhaAnterior;
    // This is a separate instance flag. The error listeners clear the static
    // SyncState.sincronizando and leave this field unchanged.
    private boolean sincronizando;
    private CartaoCreditoDao cartaoCreditoDao;

    // errorListener uses this on a 401 to cancel notification 9999. If it is still null then, the
    // NullPointerException is caught by the generic catch, and that listener sends no broadcast.
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;


    // Each field's type, not its name, tells which DAO it holds; for example, budgetDao2 is a
    // CartaoDao and incomeDao is a ControleRepeticaoDao2.
    private AccountDao accountDao;
    private TipoDespesaDao expenseTypeDao;
    private CartaoDao budgetDao2;
    private BudgetDao budgetDao;
    private DespesaDao despesaDao;
    private ControleRepeticaoDao despesaFixaDao;
    private ControleRepeticaoDao2 incomeDao;
    private ConfiguracaoDao controleRepeticaoDao;
    private TransferDao dataSourceR;
    private CapitalDao dataSourceD;
    private DespesaCartaoParcelaDao dataSourcePerson;
    private ReceitaFixaDao receitaFixaDao;
    private CategoryDao tagDao;
    private ReminderDao cardRepetitionDao;
    private CardPaymentDao budgetDao3;
    private ExpenseDao cardDao;
    private CreditCardDao despesaCartaoDao;
    private DespesaCartaoDao cardExpenseRepetitionDao;
    private CardInvoiceDao dataSourceQ;
    private Context context;
    // Defaults to 0, which matches no case in errorListener2. An error in that state logs nothing,
    // but it still finishes the sync and broadcasts.
    private int syncStep;

    // The stage numbers run 1 to 20. They are final int fields with constant initializers, so Java
    // treats them as constant variables, and that is what lets errorListener2 use them as switch
    // case labels.
    private final int stepAccounts = 1;
    private final int stepTransferencias = 2;
    private final int stepExpenseTypes = 3;
    private final int stepIncomeTypes = 4;
    private final int stepCards = 5;
    private final int stepFaturas = 6;
    private final int stepDespesasFixasCartao = 7;
    private final int stepCardExpenses = 8;
    private final int stepFixedIncomes = 9;
    private final int stepIncomes = 10;
    private final int stepControleRepeticaoReceitas = 11;
    private final int stepDespesasFixas = 12;
    private final int stepDespesas = 13;
    private final int stepExpenseLocations = 14;
    private final int stepControleRepeticaoDespesas = 15;
    private final int stepCardRepetitions = 16;
    private final int stepBudgets = 17;
    private final int stepDefaultBudgets = 18;
    private final int stepEtiquetas = 19;
    private final int stepEtiquetasTransacao = 20;
    com.android.volley.DefaultRetryPolicy retryPolicy;
    com.android.volley.DefaultRetryPolicy errorRequest;

    // Handles request failures without analytics logging. It shows a toast only on a timeout, and
    // it treats HTTP 401 differently from every other outcome.
    Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            // This check does not end the method. After the toast, a timeout goes through the same
            // dialog, flag and status-code steps as any other error.
            if (error instanceof com.android.volley.TimeoutError) {
                Toast.makeText(context, context.getString(R.string.conexao_ruim), Toast.LENGTH_SHORT).show();
            }
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            SyncState.sincronizando = false;
            // Starts at 0 so that an error with no network response can never equal 401.
            int statusCode = 0;
            try {
                // When error.networkResponse is null, statusCode stays 0 and the error takes the finishSync
                // branch.
                if (error.networkResponse != null) {
                    new String(error.networkResponse.data, "utf-8");
                    statusCode = error.networkResponse.statusCode;
                }
                // Created before the branch so both paths broadcast the same action. Only the 401
                // path adds the "code" extra for the receiver to read.
                Intent intent = new Intent("br.com.lanvato.PrincipalAtividade");
                // Take status 401: the intent gets code=401, notification 9999 is cancelled, and
                // finishSync is skipped. Take status 500, or 0 when there was no response:
                // finishSync runs and the intent goes out with no extra.
                if (statusCode == 401) {
                    intent.putExtra("code", 401);
                    notificationManager.cancel(9999);
                } else {
                    finishSync();
                }

                // Sent only after the branch completes. If cancel or finishSync throws, the catch
                // blocks below take over and no broadcast is sent.
                context.sendBroadcast(intent);


            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                // This catches runtime failures inside the try, including a null
                // notificationManager. The exception is printed and the method returns quietly.
                e.printStackTrace();
            }
        }
    };

    // Handles request failures by logging an analytics event for the current step. Unlike
    // errorListener, it shows no toast and does not treat 401 specially. Its finally block
    // finishes the sync and broadcasts on every path, even when building the event throws.
    Response.ErrorListener errorListener2 = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(com.android.volley.VolleyError error) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            SyncState.sincronizando = false;
            // Stays empty when error.networkResponse is null. In that case nothing is logged, but the finally
            // block still runs.
            String msg = "";
            try {
                // With no network response there is no status code to append, so the switch is
                // skipped entirely.
                if (error.networkResponse != null) {
                    msg = new String(error.networkResponse.data, "utf-8");
                    // Chooses the list that belongs to the current step. syncStep must have been
                    // set before the request that failed, or the event will describe a different
                    // list.
                    switch (syncStep) {
                        // The event label is the step name followed by error.networkResponse.statusCode. For example,
                        // "erroListenerContas" with a value of 500 becomes
                        // "erroListenerContas500". The event value is the decoded message, then "
                        // | ", then the JSON of the list that was being sent.
                        case stepAccounts:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerContas" + error.networkResponse.statusCode, msg + " | " + accountsToJson(accountsToSend));
                            break;
                        // This case serializes the loaded transferencias list; the other list of
                        // its pair is named categories.
                        case stepTransferencias:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerTransferencia" + error.networkResponse.statusCode, msg + " | " + transferenciasToJson(transferencias));
                            break;
                        case stepExpenseTypes:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerTipoDespesa" + error.networkResponse.statusCode, msg + " | " + expenseTypesToJson(expenseTypesToSend));
                            break;
                        // This case serializes tiposReceita, the second list of the incomeTypes
                        // pair. Its category string has no space after the dash, unlike the other
                        // cases.
                        case stepIncomeTypes:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service -" + context.getString(R.string.version_number), "erroListenerTipoReceita" + error.networkResponse.statusCode, msg + " | " + incomeTypesToJson(tiposReceita));
                            break;
                        case stepCards:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerCartao" + error.networkResponse.statusCode, msg + " | " + cardsToJson(cartoes));
                            break;
                        case stepFaturas:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerFatura" + error.networkResponse.statusCode, msg + " | " + faturasToJson(faturas2));
                            break;
                        case stepDespesasFixasCartao:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerDespesaFixaCartao" + error.networkResponse.statusCode, msg + " | " + despesasCartaoFixasToJson(despesasCartaoFixas));
                            break;
                        // This case serializes despesasCartao, the first list of the card-expense
                        // pair; cardPurchases is not logged.
                        case stepCardExpenses:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerDespesaCartao" + error.networkResponse.statusCode, msg + " | " + despesasCartaoToJson(despesasCartao));
                            break;
                        case stepFixedIncomes:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerReceitasFixas" + error.networkResponse.statusCode, msg + " | " + toJsonFixedIncomes(fixedIncomesToSend));
                            break;
                        case stepIncomes:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerReceita" + error.networkResponse.statusCode, msg + " | " + toJsonIncomes(incomesToSend));
                            break;
                        case stepControleRepeticaoReceitas:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerControleRepeticaoReceita" + error.networkResponse.statusCode, msg + " | " + toJsonIncomeRepetitions(controleRepeticaoReceitas));
                            break;
                        case stepDespesasFixas:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerDespesasFixas" + error.networkResponse.statusCode, msg + " | " + toJsonFixedExpenses(despesasFixas));
                            break;
                        // This case serializes despesas2, the second list of the expense pair;
                        // despesas is not logged.
                        case stepDespesas:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerDespesas" + error.networkResponse.statusCode, msg + " | " + toJsonExpenses(despesas2));
                            break;
                        case stepExpenseLocations:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerLocalizacaoDespesas" + error.networkResponse.statusCode, msg + " | " + toJsonLocations(expenseLocationsToSend));
                            break;
                        case stepControleRepeticaoDespesas:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerControleRepeticaoDespesa" + error.networkResponse.statusCode, msg + " | " + toJsonExpenseRepetitions(controleRepeticaoDespesas));
                            break;
                        case stepCardRepetitions:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerControleRepeticaoDespesaCartao" + error.networkResponse.statusCode, msg + " | " + toJsonCardExpenseRepetitions(cardRepetitionsToSend));
                            break;
                        case stepBudgets:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerOrcamento" + error.networkResponse.statusCode, msg + " | " + toJsonBudgets(budgetsToSend));
                            break;
                        case stepDefaultBudgets:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerOrcamentoPadrao" + error.networkResponse.statusCode, msg + " | " + toJsonBudgetItems(defaultBudgetsToSend));
                            break;
                        // The pending tags list is serialized through toJsonCards, the helper
                        // called here for this step.
                        case stepEtiquetas:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerEtiquetas" + error.networkResponse.statusCode, msg + " | " + toJsonCards(tagsToSend));
                            break;
                        // This is the last stage. Any syncStep beyond 20 falls through the switch
                        // without logging.
                        case stepEtiquetasTransacao:
                            ((LanvatoApp) context.getApplicationContext()).trackEvent("Sincronizacao Service - " + context.getString(R.string.version_number), "erroListenerEtiquetaTransacao" + error.networkResponse.statusCode, msg + " | " + toJsonTagLinks(tagTransactionsToSend));
                            break;
                    }
                }
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            } catch (Exception e) {
                // This catches failures from serialization or trackEvent, for example a list that
                // is still null when its JSON helper walks it. The event is then lost, but the
                // sync is still finished below.
                e.printStackTrace();
            } finally {
                // finishSync runs before the broadcast, so whatever it changes is already in place
                // by the time the main screen is notified.
                finishSync();

                // This intent never carries the "code" extra, even when the status was 401, so a
                // receiver cannot tell this listener's failures apart by status.
                Intent intent = new Intent("br.com.lanvato.PrincipalAtividade");
                context.sendBroadcast(intent);
            }
        }
    };
}
