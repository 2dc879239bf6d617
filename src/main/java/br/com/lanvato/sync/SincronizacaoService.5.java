/*
 * Synchronises the app's local finance data with a remote service through a chain of asynchronous
 * Volley requests. The requests share one queue, one auth token, and the instance's lists and
 * DAOs. startSync prepares the lists and DAOs, then starts either a per-entity download or a
 * general download. After the general download is applied, pushContas, pushTransferencias and
 * pushTipoDespesas each send their unsynced rows and start the next step from their success
 * listener, or at once when nothing is pending, which keeps the steps in a fixed order. Upload
 * replies are matched to the sent rows by position, parse methods turn downloaded JSON into model
 * objects, and the push methods write collected lists to the local store.
 */
package br.com.lanvato.sync;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import br.com.galdator.controller.R;
import br.com.lanvato.dao.AccountDao;
import br.com.lanvato.dao.BudgetDao;
import br.com.lanvato.dao.CardPaymentDao;
import br.com.lanvato.dao.CartaoCreditoDao;
import br.com.lanvato.dao.CartaoDao;
import br.com.lanvato.dao.CategoryDao;
import br.com.lanvato.dao.ConfiguracaoDao;
import br.com.lanvato.dao.CreditCardDao;
import br.com.lanvato.dao.DespesaCartaoParcelaDao;
import br.com.lanvato.dao.FaturaDao;
import br.com.lanvato.dao.ReceitaDao;
import br.com.lanvato.dao.ReminderDao;
import br.com.lanvato.dao.TipoDespesaDao;
import br.com.lanvato.dao.TransferDao;
import br.com.lanvato.dao.cache.AccountCache;
import br.com.lanvato.dao.cache.BudgetCache;
import br.com.lanvato.dao.cache.BudgetItemCache;
import br.com.lanvato.dao.cache.CardInvoiceCache;
import br.com.lanvato.dao.cache.CardPaymentCache;
import br.com.lanvato.dao.cache.CategoryCache;
import br.com.lanvato.dao.cache.CategoryRepositoryFactory;
import br.com.lanvato.dao.cache.ConfigCache;
import br.com.lanvato.dao.cache.CreditCardCache;
import br.com.lanvato.dao.cache.DespesaRepositoryFactory;
import br.com.lanvato.dao.cache.ExpenseCache;
import br.com.lanvato.dao.cache.IncomeCache;
import br.com.lanvato.dao.cache.InvestmentCache;
import br.com.lanvato.dao.cache.ReceiptCache;
import br.com.lanvato.dao.cache.ReceiptItemCache;
import br.com.lanvato.dao.cache.TransferCache;
import br.com.lanvato.model.Account;
import br.com.lanvato.model.Budget;
import br.com.lanvato.model.Budget2;
import br.com.lanvato.model.BudgetItem;
import br.com.lanvato.model.CartaoCredito;
import br.com.lanvato.model.ControleRepeticaoDespesaCartao;
import br.com.lanvato.model.Despesa2;
import br.com.lanvato.model.DespesaCartao;
import br.com.lanvato.model.ExpenseType;
import br.com.lanvato.model.Fatura;
import br.com.lanvato.model.Income;
import br.com.lanvato.model.Lancamento;
import br.com.lanvato.model.Receita;
import br.com.lanvato.model.ReceitaFixa;
import br.com.lanvato.model.Tag;
import br.com.lanvato.model.TipoReceita;
import br.com.lanvato.model.Transferencia;
import br.com.lanvato.services.SyncStatus;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.FileUtils;
import br.com.lanvato.utils.SyncState;
import br.com.lanvato.utils.UserSession;

import com.android.volley.Response;

import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one sync run in instance fields, so all methods of a run must use the same
 * instance. The static fields are shared with other classes.
 */
@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
public class SincronizacaoService extends BroadcastReceiver {

    // Chooses the broadcast sent by onSyncFinished. 0 and any value other than 1 to 3 send the
    // PrincipalAtividade action. 1, 2 and 3 send the ListaDespesa, ListaReceita and
    // ListaDespesaCartao actions.
    public static int activityOrigin;

    // Cleared as the last step of onSyncFinished.
    public static boolean syncInProgress;

    // Passed to every request built here, so it must be set before startSync or any other request
    // method runs.
    public static String authToken;

    // Builder and manager for the progress notification with id 9999. setProgress2 updates it and
    // onSyncFinished cancels it, so both must be set whenever sincronizando is true.
    NotificationCompat.Builder notificationBuilder;

    NotificationManager notificationManager;

    private Context context;
    // Retry policy for the uploads, the per-entity download and the subscription request.
    // syncGeral uses errorRequest instead, and deleteAllRemote sets neither.
    com.android.volley.DefaultRetryPolicy retryPolicy;
    com.android.volley.DefaultRetryPolicy errorRequest;
    // errorListener handles failed downloads and the plain requests; errorListener2 handles failed
    // uploads. The next upload step is started only from a success listener, so a failed upload
    // does not reach that path.
    Response.ErrorListener errorListener;
    Response.ErrorListener errorListener2;

    // Every request here is added to this queue and runs asynchronously, so each method returns
    // before its reply arrives.
    private com.android.volley.RequestQueue requestQueue;

    // Filled by parseContas, which only collects accounts here and does not save them.
    private List<Account> accounts;
    private ReceitaDao receitaDao;
    private AccountDao accountDao;
    private CartaoDao budgetDao2;
    private CardPaymentDao budgetDao3;
    private TipoDespesaDao expenseTypeDao;
    private ConfiguracaoDao controleRepeticaoDao;
    private CreditCardDao despesaCartaoDao;
    private FaturaDao faturaDao;
    private DespesaCartaoParcelaDao dataSourcePerson;
    private ReminderDao cardRepetitionDao;
    private TransferDao dataSourceR;
    private CategoryDao tagDao;
    private BudgetDao budgetDao;
    private CartaoCreditoDao cartaoCreditoDao;
    private SharedPreferences preferences;
    // Read by pushLembretes. pendingBudgets is read by pushCartoes, defaultBudgetList by
    // pushPagamentosCartao and etiquetasTransacaoPendentes by pushOrcamentos.
    private List<Income> controleRepeticaoReceitasPendentes;
    private List<Budget> pendingBudgets;
    private List<ExpenseType> expenseTypes;
    private List<TipoReceita> incomeTypes;
    private List<ControleRepeticaoDespesaCartao> despesasFixasPendentes;
    private List<BudgetItem> defaultBudgetList;
    private List<Lancamento> lancamentos;
    // Rows captured before an upload. The reply listeners read them again to pair each reply entry
    // with the row sent at the same index, so they must not change while the request is in flight.
    private List<Account> accountsToSend;
    private List<Budget> budgetsToSend;
    private List<Budget2> etiquetasTransacaoPendentes;
    private List<ExpenseType> expenseTypesToSend;
    private List<Tag> categorias;
    private List<ReceitaFixa> fixedIncomes;
    private List<CartaoCredito> cartoes;
    private List<Fatura> faturas;
    private List<Transferencia> transferencias;
    private List<DespesaCartao> despesasCartao;
    private List<Despesa2> despesas;
    private List<Receita> investimentos;

    private String dataModificacao, dataServidor;

    // Upload step last started: 1 for accounts, 2 for transfers, 3 for expense types. It is set
    // only when that step has rows to send.
    private int syncStep;

    // When false, setProgress2 only updates SyncStatus.message and leaves the notification alone.
    private boolean sincronizando;

    // Writes each collected Receita through receitaDao, marked sincronizado 1. A positive id means
    // a local row exists and is updated; otherwise a new row is inserted. An empty list writes
    // nothing.
    protected void pushInvestimentos() {
        for (Receita investimento : investimentos) {
            // Set before the write so the stored row carries the flag.
            investimento.setSincronizado(1);
            if (investimento.getId() > 0)
                receitaDao.update(investimento);
            else
                receitaDao.insert(investimento);
        }
    }

    // Same update-or-insert rule as pushInvestimentos, applied to the pending Income entries
    // through cardRepetitionDao.
    protected void pushLembretes() {
        for (Income receita : controleRepeticaoReceitasPendentes) {
            receita.setSincronizado(1);
            if (receita.getId() > 0) {
                cardRepetitionDao.update(receita);
            } else {
                cardRepetitionDao.insert(receita);
            }
        }
    }

    // Same update-or-insert rule, applied to pendingBudgets through budgetDao2.
    protected void pushCartoes() {
        for (Budget budget : pendingBudgets) {
            budget.setSincronizado(1);
            if (budget.getId() > 0)
                budgetDao2.update(budget);
            else
                budgetDao2.insert(budget);
        }
    }

    // Calls save instead of checking the id, so choosing between insert and update is left to
    // budgetDao3.
    protected void pushPagamentosCartao() {
        for (BudgetItem budgetItem : defaultBudgetList) {
            budgetItem.setSincronizado(1);
            budgetDao3.save(budgetItem);

        }
    }

    // Same update-or-insert rule, applied to the collected tags through tagDao.
    protected void pushCategorias() {
        for (Tag tag : categorias) {
            tag.setSincronizado(1);
            if (tag.getId() > 0)
                tagDao.update(tag);
            else
                tagDao.insert(tag);
        }
    }

    // Same update-or-insert rule, applied to the Budget2 entries through budgetDao.
    protected void pushOrcamentos() {
        for (Budget2 orcamento : etiquetasTransacaoPendentes) {
            orcamento.setSincronizado(1);
            if (orcamento.getId() > 0)
                budgetDao.update(orcamento);
            else
                budgetDao.insert(orcamento);
        }
    }


    // Requests subscription instructions for UserSession.idUsuario with method code 0 and
    // retryPolicy. The success listener keeps nothing from the reply; a failure goes to
    // errorListener.
    public void requestSubscriptionInstructions() {
        String requestString = String.format("https://app.finance-sync.example/api/Account/IntrucaoAssinatura?UsuarioId=%s", UserSession.idUsuario);

        DespesaCategorizacaoRequest request = new DespesaCategorizacaoRequest(authToken, 0, requestString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                response.toString();
            }
        }, errorListener) {
        };
        request.setRetryPolicy(retryPolicy);
        requestQueue.add(request);
    }

    // Wipes local data. It resets both sync keys in preferences, calls deleteAll on every cache
    // and DAO listed, empties the Seguranca file, then shows a confirmation. context must be an
    // Activity here because it is cast for the message.
    public void clearLocalCache() {
        SharedPreferences.Editor editorPref = this.preferences.edit();
        editorPref.putString("data_ultima_atualizacao", null);
        editorPref.putLong("data_ultima_sincronizacao", 0);
        // commit writes synchronously, so the reset keys are stored before any table is emptied.
        editorPref.commit(); //commit changes
        AccountCache.getInstance(this.context).deleteAll();
        CreditCardCache.getInstance(this.context).deleteAll();
        CategoryRepositoryFactory.getInstance(this.context).deleteAll();
        DespesaRepositoryFactory.getInstance(this.context).deleteAll();
        IncomeCache.getInstance(this.context).deleteAll();
        InvestmentCache.getInstance(this.context).deleteAll();
        ExpenseCache.getInstance(this.context).deleteAll();
        BudgetItemCache.getInstance(this.context).deleteAll();
        CategoryCache.getInstance(this.context).deleteAll();
        BudgetCache.getInstance(this.context).deleteAll();
        CartaoCreditoDao.getInstance(this.context).deleteAll();
        CreditCardDao.getInstance(this.context).deleteAll();
        ConfiguracaoDao.getInstance(this.context).deleteAll();
        FaturaDao.getInstance(this.context).deleteAll();
        DespesaCartaoParcelaDao.getInstance(this.context).deleteAll();
        CardPaymentCache.getInstance(this.context).deleteAll();
        CardInvoiceCache.getInstance(this.context).deleteAll();
        ConfigCache.getInstance(this.context).deleteAll();
        TransferCache.getInstance(this.context).deleteAll();
        ReceiptCache.getInstance(this.context).deleteAll();
        ReceiptItemCache.getInstance(this.context).deleteAll();
        // A failure while clearing the file is only logged; the confirmation is still shown.
        try {
            FileUtils.clearFile(context, "Seguranca");
        } catch (IOException e) {
            e.printStackTrace();
        }
        com.devspark.appmsg.AppMsg.makeText((Activity) this.context, this.context.getString(R.string.operacao_sucesso), com.devspark.appmsg.AppMsg.STYLE_CONFIRM).show();
    }


    // Unlike clearLocalCache, this deletes no rows. It resets the same two preference keys, calls
    // resetSync on each store, and then restores defaults for three stores. context must also be
    // an Activity here.
    public void resetLocalCache() {
        SharedPreferences.Editor editorPref = this.preferences.edit();
        editorPref.putString("data_ultima_atualizacao", null);
        editorPref.putLong("data_ultima_sincronizacao", 0);
        editorPref.commit(); //commit changes
        AccountCache.getInstance(this.context).resetSync();
        CreditCardCache.getInstance(this.context).resetSync();
        CategoryRepositoryFactory.getInstance(this.context).resetSync();
        DespesaRepositoryFactory.getInstance(this.context).resetSync();
        IncomeCache.getInstance(this.context).resetSync();
        InvestmentCache.getInstance(this.context).resetSync();
        ExpenseCache.getInstance(this.context).resetSync();
        BudgetItemCache.getInstance(this.context).resetSync();
        CategoryCache.getInstance(this.context).resetSync();
        BudgetCache.getInstance(this.context).resetSync();
        CartaoCreditoDao.getInstance(this.context).resetSync();
        CreditCardDao.getInstance(this.context).resetSync();
        FaturaDao.getInstance(this.context).resetSync();
        ReceiptCache.getInstance(this.context).resetSync();
        DespesaCartaoParcelaDao.getInstance(this.context).resetSync();
        ReceiptItemCache.getInstance(this.context).resetSync();
        TransferCache.getInstance(this.context).resetSync();
        CardPaymentCache.getInstance(this.context).resetSync();
        CardInvoiceCache.getInstance(this.context).resetSync();
        ConfigCache.getInstance(this.context).resetSync();
        ConfiguracaoDao.getInstance(this.context).resetSync();
        // Defaults are restored only after every resetSync call has run.
        AccountCache.getInstance(this.context).restoreDefaults();
        CategoryRepositoryFactory.getInstance(this.context).restoreDefaults();
        InvestmentCache.getInstance(this.context).restoreDefaults();
        com.devspark.appmsg.AppMsg.makeText((Activity) this.context, this.context.getString(R.string.operacao_sucesso), com.devspark.appmsg.AppMsg.STYLE_CONFIRM).show();
    }

    // First upload step. It posts unsynced accounts as the form field contas and, on success,
    // stores the returned ids and starts pushTransferencias. With no pending accounts it moves
    // straight on.
    public void pushContas() {
        setProgress2(35, context.getString(R.string.enviando_contas));
        // Kept in a field because the anonymous request reads it later, in getParams and in the
        // reply listener.
        accountsToSend = accountDao.listUnsynced();
        if (!accountsToSend.isEmpty()) {
            syncStep = 1;
            DespesaCategorizacaoRequest request;
            request = new DespesaCategorizacaoRequest(authToken, 1, "https://app.finance-sync.example/apiv2/ContasRest/SalvarContasList/", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    applyContasResponse(response, accountsToSend);
                    // Runs only after applyContasResponse has saved the accounts, so transfers
                    // always go out after the account rows have been updated.
                    pushTransferencias(); // chamar envio de transferencias
                }
            }, errorListener2) {
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("contas", accountsToJson(accountsToSend));
                    return params;
                }
            };
            request.setRetryPolicy(retryPolicy);
            requestQueue.add(request);
        } else {
            pushTransferencias(); // chamar envio de transferencias
        }
    }

    // Shows progress out of 100 while sincronizando is true, and always publishes msg to
    // SyncStatus.message. The upload steps pass 35, 40 and 50 in order.
    public void setProgress2(int progress, String msg) {
        if (sincronizando) {
            notificationBuilder.setProgress(100, progress, false);
            notificationBuilder.setContentText(msg);
            // Reusing id 9999 replaces the previous progress notification instead of adding a new
            // one; onSyncFinished cancels the same id.
            notificationManager.notify(9999, notificationBuilder.build());
        }
        SyncStatus.message = msg;
    }

    // Downloads changes, applies them with applySyncGeral, and only then starts the upload chain
    // with pushContas. When dataUltimaAtualizacao is null, the query has no dataModificacao
    // parameter; otherwise the value is inserted into the query unchanged.
    @SuppressLint("SimpleDateFormat")
    public void syncGeral(String dataUltimaAtualizacao) {
        String requestString;
        if (dataUltimaAtualizacao == null)
            requestString = String.format("https://app.finance-sync.example/api/SincronizacaoRestToken/SincronizarGeral");
        else
            requestString = String
                    .format("https://app.finance-sync.example/api/SincronizacaoRestToken/SincronizarGeral?dataModificacao=%s",
                            dataUltimaAtualizacao);

        // Method code 0 with a null body; the reply is delivered as a JSONObject.
        JsonObjectSyncRequest request = new JsonObjectSyncRequest(authToken, 0, requestString, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        applySyncGeral(response);
                        pushContas();
                    }
                }, errorListener);
        // Uses errorRequest rather than retryPolicy, so this download has its own retry settings.
        request.setRetryPolicy(errorRequest);
        requestQueue.add(request);
    }

    // initLists and initDataSources run first so that the listeners find their lists and DAOs. A
    // null entidade starts the per-entity sync for contas; any other value is passed to syncGeral
    // as its date argument.
    public void startSync(String lastUpdateDate, String entidade) {
        initLists();
        initDataSources();
        if (entidade == null) {
            syncEntidade("contas");
        } else {
            syncGeral(entidade);
        }
    }

    // Pairs reply entry i with accountsToSend.get(i), so the server must answer in the order the
    // accounts were sent. A reply longer than the list throws IndexOutOfBoundsException, which the
    // JSONException catch does not handle.
    protected void applyContasResponse(String response, List<Account> accountsToSend) {
        try {
            // A malformed reply throws here and no account is updated. An error partway through
            // leaves the earlier accounts updated.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject accountJson = jsonArray.getJSONObject(i);

                Account account = accountsToSend.get(i);
                // optInt returns 0 for a missing id, so a missing id is treated like an explicit 0
                // below.
                account.setIdWeb(accountJson.optInt("id"));
                account.setSincronizado(1);
                try {
                    // An id of 0 sets ativo 1, the same value parseContas gives when the server's
                    // ativo flag is false.
                    if (accountJson.optInt("id") == 0)
                        account.setAtivo(1);
                } catch (Exception e) {

                }

                accountDao.update(account);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Builds Account objects from the downloaded array and appends them to accounts without saving
    // them. Each row is matched first by server id, then by uniqueId. If it still has no local id
    // and is active, it is matched by name.
    public void parseContas(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject accountJson = jsonArray.getJSONObject(i);
                Account account = accountDao.findByIdWeb(accountJson.optInt("id"));
                // getString throws JSONException when uniqueId is absent, and returns the text
                // "null" for a JSON null, which is why the text is compared below.
                final String key = accountJson.getString("uniqueId");
                if (account == null) {
                    account = new Account();
                    if (key != null && !key.equals("null")) {
                        int id = accountDao.findIdByUniqueId(key);
                        account.setId(id);
                    }
                }
                account.setSincronizado(0);
                account.setNome(accountJson.optString("nome").replace("'", "").trim());
                // BigDecimal.valueOf keeps the decimal value as printed: 0.1 stays 0.1. A missing
                // saldo gives NaN, which throws and stops the loop.
                account.setSaldo(BigDecimal.valueOf(accountJson.optDouble("saldo")));
                account.setIdWeb(accountJson.optInt("id"));
                account.setCor(ColorUtils.getColor(accountJson.optInt("cor"), context));
                // Inverted mapping: telaInicial true gives somar 0; false or missing gives somar
                // 1.
                if (accountJson.optBoolean("telaInicial"))
                    account.setSomar(0);
                else
                    account.setSomar(1);

                // sigla: first two letters of the name (fewer for shorter names)
                account.setSigla(accountJson.optString("nome")
                        .substring(0, Math.min(2, accountJson.optString("nome").length()))
                        .toUpperCase().replace("'", ""));
                // Also inverted: server ativo true gives local ativo 0, and a missing flag counts
                // as false, giving 1.
                if (accountJson.optBoolean("ativo", false))
                    account.setAtivo(0);
                else
                    account.setAtivo(1);

                // A JSON null tipoConta defaults to type 1. A non-numeric value throws
                // NumberFormatException, which the outer catch logs after leaving the loop, so the
                // accounts after it in the array are skipped.
                if (!accountJson.getString("tipoConta").equals("null"))
                    account.setTipo(Integer.parseInt(accountJson.getString("tipoConta")));
                else
                    account.setTipo(1);

                if (key != null && !key.equals("null"))
                    account.setUniqueId(key);

                // Fallback for an account matched by neither id nor uniqueId. It reuses the id of
                // a local account with the same trimmed name, but only when the incoming account
                // is active (ativo 0).
                if (account.getId() == 0) {
                    Account c = accountDao.findByNome(account.getNome());
                    if (c != null && c.getNome() != null && account.getAtivo() == 0)
                        account.setId(c.getId());
                }
                accounts.add(account);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Ends a sync. It stores the server's dataServidor and the current time as the last update and
    // sync dates, clears both sync flags, removes the progress notification, and broadcasts an
    // action chosen by activityOrigin.
    protected void onSyncFinished(JSONObject response) {
        String dataServidor = null;

        try {
            // If dataServidor is missing, the error is logged and null is stored, the same value
            // clearLocalCache writes.
            dataServidor = response.getString("dataServidor");

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        Intent intent;

        Log.e("Sync: DataServidor", String.valueOf(dataServidor));
        SharedPreferences.Editor editorPref = this.preferences.edit();
        editorPref.putString("data_ultima_atualizacao", dataServidor);
        editorPref.putLong("data_ultima_sincronizacao", Calendar.getInstance().getTimeInMillis());
        // commit is synchronous, so the new dates are stored before the broadcast is sent.
        editorPref.commit(); //commit changes

        SyncState.sincronizando = false;
        notificationManager.cancel(9999);

        // Example: activityOrigin 2 sends br.com.lanvato.ListaReceitaAtividade, while 7 falls to
        // default and sends the same action as 0.
        switch (activityOrigin) {
            case 0:
                intent = new Intent("br.com.lanvato.PrincipalAtividade");
                context.sendBroadcast(intent);
                break;

            case 1:
                intent = new Intent("br.com.lanvato.ListaDespesaAtividade");
                context.sendBroadcast(intent);
                break;

            case 2:
                intent = new Intent("br.com.lanvato.ListaReceitaAtividade");
                context.sendBroadcast(intent);
                break;

            case 3:
                intent = new Intent("br.com.lanvato.ListaDespesaCartaoAtividade");
                context.sendBroadcast(intent);
                break;

            default:
                intent = new Intent("br.com.lanvato.PrincipalAtividade");
                context.sendBroadcast(intent);
                break;
        }
        syncInProgress = false;
    }

    // Second upload step. It posts unsynced transfers as the form field transferencias, applies
    // the reply, then starts pushTipoDespesas. With none pending it moves straight on.
    protected void pushTransferencias() {
        setProgress2(40, context.getString(R.string.enviando_transferencias));
        transferencias = dataSourceR.listUnsynced();
        if (!transferencias.isEmpty()) {
            syncStep = 2;
            DespesaCategorizacaoRequest request;
            request = new DespesaCategorizacaoRequest(authToken, 1,
                    "https://app.finance-sync.example/apiv2/TransferenciasRest/SalvarTransferenciasList/",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            applyTransferenciasResponse(response, transferencias);
                            pushTipoDespesas(); // chamar envio de TIPO de despesas
                        }
                    }, errorListener2) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("transferencias", toJsonTransferencias(transferencias));
                    return params;
                }
            };
            request.setRetryPolicy(retryPolicy);
            requestQueue.add(request);
        } else {
            pushTipoDespesas(); // chamar envio de TIPO de despesas
        }
    }

    // Downloads one entity by name and hands the reply, with the name, to onEntityFinished. A null
    // name skips the download and starts the upload chain at pushContas.
    @SuppressLint("SimpleDateFormat")
    public void syncEntidade(final String entidade) {
        if (entidade == null) {
            pushContas();
        } else {
            String requestString;
            requestString = String
                    .format("https://app.finance-sync.example/api/SincronizacaoRestToken/SincronizarByEntidade?entidade=%s",
                            entidade);

            JsonObjectSyncRequest request = new JsonObjectSyncRequest(authToken, 0, requestString, null,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            onEntityFinished(response, entidade);
                        }
                    }, errorListener);
            // Uses retryPolicy, unlike syncGeral, which uses errorRequest.
            request.setRetryPolicy(retryPolicy);
            requestQueue.add(request);
        }
    }

    // Pairs reply entry i with transferencias2.get(i), in the same order rule as
    // applyContasResponse. It stores the returned id and the synced flag, and gives the default
    // account to any side whose account id is null before the row is saved.
    protected void applyTransferenciasResponse(String response, List<Transferencia> transferencias2) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject transferenciaJSon = jsonArray.getJSONObject(i);
                Transferencia transferencia = transferencias2.get(i);
                transferencia.setIdWeb(transferenciaJSon.optInt("id"));
                transferencia.setSincronizado(1);

                Integer paraId = transferencia.getParaCapital().getId();
                Integer deId = transferencia.getDeCapital().getId();
                if (paraId == null)
                    transferencia.setParaCapital(accountDao.getDefault());
                if (deId == null)
                    transferencia.setDeCapital(accountDao.getDefault());
                try {
                    // Only a reply id of 0 leads to the account checks; a positive id leaves the
                    // transfer marked as synced.
                    if (transferenciaJSon.optInt("id") == 0) {
                        // the transfer stays pending while one of its accounts, marked -1 by the server, is resent
                        boolean condition2 = true;
                        // Example: the reply id is 0, deContaId is -1, and the source account has
                        // ativo 0. The account is saved with idWeb 0 and sincronizado 0, and the
                        // transfer is saved with idWeb 0 and sincronizado 0. If that account had
                        // ativo 1, it would change only in memory and the transfer would get ativo
                        // 1.
                        if (transferenciaJSon.optInt("deContaId") == -1) {
                            Account account = transferencia.getDeCapital();
                            account.setSincronizado(0);
                            account.setIdWeb(0);
                            if (account.getAtivo() == 0) {
                                condition2 = false;
                                accountDao.update(account);
                            }
                        }
                        if (transferenciaJSon.optInt("paraContaId") == -1) {
                            Account account = transferencia.getParaCapital();
                            account.setSincronizado(0);
                            account.setIdWeb(0);
                            if (account.getAtivo() == 0) {
                                condition2 = false;
                                accountDao.update(account);
                            }
                        }
                        // condition2 stays true when neither side is -1, or when each -1 side
                        // belongs to an account with ativo 1. In that case the transfer gets ativo
                        // 1 and keeps the synced flag set above.
                        if (condition2)
                            transferencia.setAtivo(1);
                        else {
                            transferencia.setSincronizado(0);
                            transferencia.setIdWeb(0);
                        }
                    }
                } catch (Exception e) {
                    // Any failure during the checks, such as a null account, falls back to ativo
                    // 1.
                    transferencia.setAtivo(1);
                }
                // Saved in every case, once the flags above are settled.
                dataSourceR.update(transferencia);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Builds Fatura objects from the downloaded array, matched first by server id and then by
    // uniqueId, and appends them to faturas without saving them.
    public void parseFaturas(JSONArray jsonArray) {
        try {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                Fatura pagamento = faturaDao.findByIdWeb(object.optInt("id"));
                final String key = object.getString("uniqueId");
                if (pagamento == null) {
                    pagamento = new Fatura();
                    if (key != null && !key.equals("null")) {
                        int id = faturaDao.findIdByUniqueId(key);
                        pagamento.setId(id);
                    }
                }
                pagamento.setSincronizado(0);
                pagamento.setCartaoCredito(cartaoCreditoDao.findByIdWeb(object.optInt("cartaoCreditoId")));
                // Every invoice gets a new empty Despesa2 and idCapital 0; neither value comes
                // from the reply.
                pagamento.setDespesa(new Despesa2());
                // Dates must match yyyy-MM-dd'T'HH:mm:ss and are read in the device's default time
                // zone. A missing date becomes an empty string, whose ParseException ends the
                // whole loop through the outer catch.
                pagamento.setData(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        .parse(object.optString("dataFatura")));
                pagamento.setDataPagamento(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        .parse(object.optString("dataPagamento")));
                pagamento.setValor(BigDecimal.valueOf(object.optDouble("valor")));
                pagamento.setValorPago(BigDecimal.valueOf(object.optDouble("valorPago")));
                pagamento.setIdCapital(0);
                pagamento.setIdWeb(object.optInt("id"));
                // Same inversion as for accounts: server ativo true gives local ativo 0, and a
                // missing flag gives 1.
                if (object.optBoolean("ativo", false))
                    pagamento.setAtivo(0);
                else
                    pagamento.setAtivo(1);

                if (key != null && !key.equals("null"))
                    pagamento.setUniqueId(key);
                faturas.add(pagamento);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Third upload step. It posts unsynced expense types as the form field tipoDespesas, applies
    // the reply, and continues with syncTiposReceita, which also runs at once when nothing is
    // pending.
    public void pushTipoDespesas() {
        setProgress2(50, context.getString(R.string.enviando_tipo_despesas));
        expenseTypesToSend = expenseTypeDao.listUnsynced();
        if (!expenseTypesToSend.isEmpty()) {
            syncStep = 3;
            DespesaCategorizacaoRequest request;
            request = new DespesaCategorizacaoRequest(authToken, 1,
                    "https://app.finance-sync.example/apiv2/TipoDespesasRest/SalvarTipoDespesasList/",
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            applyTipoDespesasResponse(response, expenseTypesToSend);
                            syncTiposReceita(); // chamar sincronizacao de tipos de Receitas
                        }
                    }, errorListener2) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("tipoDespesas", toJsonExpenseTypes(expenseTypesToSend));
                    return params;
                }
            };
            request.setRetryPolicy(retryPolicy);
            requestQueue.add(request);
        } else {
            syncTiposReceita(); // chamar sincronizacao de tipos de Receitas
        }
    }

    /**
     * Asks the server to delete all data of the given user and clears the local data on success.
     */
    public void deleteAllRemote(final String userId) {
        String requestString = String.format("https://app.finance-sync.example/api/SincronizacaoRest/DeletarTudo?usuarioId=%s", userId);

        // Method code 3. Success calls clearLocalCache, so context must be an Activity when the
        // reply arrives.
        DespesaCategorizacaoRequest request = new DespesaCategorizacaoRequest(authToken, 3, requestString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                clearLocalCache();
            }
        }, errorListener) {
        };
        // No retry policy is set here, so the request keeps the one it was built with.
        requestQueue.add(request);
    }

    // Pairs entry i with tipoDespesas2.get(i), in the same order rule as applyContasResponse. It
    // stores the returned id and the synced flag, and a returned id of 0 sets ativo 1 before the
    // row is saved.
    protected void applyTipoDespesasResponse(String response, List<ExpenseType> tipoDespesas2) {
        try {
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject despesaCategoriaJSon = jsonArray.getJSONObject(i);
                ExpenseType despesaCategoria = tipoDespesas2.get(i);
                despesaCategoria.setIdWeb(despesaCategoriaJSon.optInt("id"));
                despesaCategoria.setSincronizado(1);
                if (despesaCategoriaJSon.optInt("id") == 0)
                    despesaCategoria.setAtivo(1);
                expenseTypeDao.update(despesaCategoria);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
