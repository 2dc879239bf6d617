/*
 * Imports server JSON arrays of card expenses, expenses, fixed expenses, places and expense
 * repetition controls into local entities, and uploads unsynced local records through a fixed
 * chain of Volley POST requests. Most import methods match each element to an existing entity by
 * server id, then by unique id, and append it to an imported list without saving it. Each send
 * method reads a DAO's unsynced rows into a field, posts them, and on success applies the reply
 * before calling the next send: card expenses, fixed incomes, incomes, income repetition controls,
 * fixed expenses, then cards. An empty batch skips straight to the next step, and every request
 * built here shares one token, one retry policy and one error listener.
 */
package br.com.lanvato.sync;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;

import br.com.lanvato.c.CapitalDao;
import br.com.lanvato.c.CartaoCreditoDao;
import br.com.lanvato.c.ControleRepeticaoDespesaCartaoDao;
import br.com.lanvato.c.ControleRepeticaoDespesaDao;
import br.com.lanvato.c.ControleRepeticaoReceitaDao;
import br.com.lanvato.c.DespesaCartaoDao;
import br.com.lanvato.c.DespesaCartaoFixaDao;
import br.com.lanvato.c.DespesaDao;
import br.com.lanvato.c.DespesaFixaDao;
import br.com.lanvato.c.LocalDao;
import br.com.lanvato.c.ReceitaDao;
import br.com.lanvato.c.ReceitaFixaDao;
import br.com.lanvato.c.TipoDespesaDao;
import br.com.lanvato.d.Budget;
import br.com.lanvato.d.CartaoCredito;
import br.com.lanvato.d.ControleRepeticaoDespesa;
import br.com.lanvato.d.ControleRepeticaoDespesaCartao;
import br.com.lanvato.d.ControleRepeticaoReceita;
import br.com.lanvato.d.Despesa;
import br.com.lanvato.d.DespesaCartao;
import br.com.lanvato.d.DespesaCartaoFixa;
import br.com.lanvato.d.DespesaFixa;
import br.com.lanvato.d.Local;
import br.com.lanvato.d.Receita;
import br.com.lanvato.d.ReceitaFixa;
import br.com.lanvato.d.TipoDespesa;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The date parsers in the import methods are built without an explicit locale or time zone, which
 * this suppression keeps lint from flagging.
 */
@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
public class SincronizacaoService extends BroadcastReceiver {

    // Passed to every request built here; being static, one value serves all instances.
    public static String authToken;
    private static SincronizacaoService instance;

    // This field and the other imported lists are appended to by the import methods in array order
    // and never cleared here, so each must already exist when its import runs.
    private List<DespesaFixa> importedDespesasFixas;
    private List<Despesa> importedDespesas;
    private List<Local> importedLocais;
    private List<Budget> budgets;
    private List<DespesaCartao> importedDespesasCartao;
    private List<ControleRepeticaoDespesa> importedControlesRepeticaoDespesa;
    // Set to 8 through 12 just before each upload is queued, so it names the last upload started;
    // an empty batch leaves it unchanged.
    private int syncStep;
    // The batches to upload are kept in fields so that getParams, which serializes the body, and
    // the success listener, which matches reply entries by index, both work on the same list.
    private List<DespesaFixa> despesasFixas;
    private List<Despesa> despesas;
    private List<ReceitaFixa> fixedIncomesToSend;
    private List<Receita> incomesToSend;
    private List<DespesaCartao> despesasCartao;
    private List<ControleRepeticaoReceita> controleRepeticaoReceitas;
    private String dataServidor;
    private CartaoCreditoDao cartaoCreditoDao;
    // Shared failure callback for all uploads; the chain advances only from the success listeners,
    // so a failed request stops it unless this listener continues it.
    Response.ErrorListener errorListener;
    private Context context;
    private CapitalDao capitalDao;
    private TipoDespesaDao tipoDespesaDao;
    private DespesaDao despesaDao;
    private ReceitaDao receitaDao;
    private DespesaFixaDao despesaFixaDao;
    private ReceitaFixaDao receitaFixaDao;
    private DespesaCartaoDao despesaCartaoDao;
    private DespesaCartaoFixaDao despesaCartaoFixaDao;
    private LocalDao localDao;
    private ControleRepeticaoDespesaDao controleRepeticaoDespesaDao;
    private ControleRepeticaoReceitaDao controleRepeticaoReceitaDao;
    private ControleRepeticaoDespesaCartaoDao controleRepeticaoDespesaCartaoDao;
    private RequestQueue requestQueue;

    // Applied to every request before it is queued.
    RetryPolicy retryPolicy;

    // Builds card expenses from server JSON into importedDespesasCartao, marking each with
    // sincronizado 0. All elements share one try, so the first element that throws (a missing
    // valor, or a dataDespesa that does not match the pattern) ends the loop, while the elements
    // parsed before it stay in the list.
    public void importDespesasCartao(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // A missing id reads as 0 through optInt, and that 0 is also what gets stored as
                // idWeb.
                DespesaCartao despesaCartao = despesaCartaoDao.getByIdWeb(jsonObject.optInt("id"));
                String uniqueId = jsonObject.optString("uniqueId");
                if (despesaCartao == null) {
                    despesaCartao = new DespesaCartao();
                    // When nothing matches the server id, the new entity takes the local id of the
                    // row with the same unique id, so saving it updates that row rather than
                    // adding another.
                    if (uniqueId != null && !uniqueId.equals("null")) {
                        despesaCartao.setId(despesaCartaoDao.getIdByUniqueId(uniqueId));
                    }
                }
                despesaCartao.setSincronizado(0);
                despesaCartao.setIdWeb(jsonObject.optInt("id"));
                // Single quotes are stripped, so O'Neil is stored as ONeil.
                despesaCartao.setDescricao(jsonObject.optString("descricao").replace("'", ""));
                // Server type id is turned into a local id and then into the entity; the type
                // stays null when no local row matches.
                TipoDespesa tipoDespesa = tipoDespesaDao.findById(tipoDespesaDao.getIdByIdWeb(jsonObject.optInt("tipoDespesaId")));
                // When the element's ativo is true and the local type has ativo 1, the type is
                // switched to 0 and saved immediately, before the expense itself is stored.
                if (tipoDespesa != null && tipoDespesa.getAtivo() == 1 && jsonObject.optBoolean("ativo", false)) {
                    tipoDespesa.setAtivo(0);
                    tipoDespesaDao.update(tipoDespesa);
                }
                despesaCartao.setTipoDespesa(tipoDespesa);
                // BigDecimal.valueOf uses the double's shortest decimal text, so 0.1 is stored as
                // exactly 0.1.
                despesaCartao.setValor(BigDecimal.valueOf(jsonObject.getDouble("valor")));
                // Parsed in the device's default time zone; text that does not match the pattern
                // throws ParseException and ends the import.
                despesaCartao.setDataDespesa(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        .parse(jsonObject.optString("dataDespesa")));
                // The card is looked up directly by server id and may be null.
                despesaCartao.setCartaoCredito(cartaoCreditoDao.getByIdWeb(jsonObject.optInt("cartaoCreditoId")));
                despesaCartao.setAno(jsonObject.optInt("ano"));
                // Month is stored one lower than sent, so 3 becomes 2, the zero-based numbering
                // java.util.Calendar uses.
                despesaCartao.setMes(jsonObject.optInt("mes") - 1);
                despesaCartao.setDia(jsonObject.optInt("dia"));
                // A JSON null arrives as the text "null" and is skipped, leaving idDespesaFixa
                // untouched; otherwise getInt reads the value as a number.
                if (jsonObject.optString("despesaCartaoFixaId") != null
                        && !jsonObject.optString("despesaCartaoFixaId").equals("null")) {
                    despesaCartao.setIdDespesaFixa(despesaCartaoFixaDao.getIdByIdWeb(jsonObject.getInt("despesaCartaoFixaId")));
                }
                if (jsonObject.optString("observacao") != null && !jsonObject.optString("observacao").equals("null")) {
                    despesaCartao.setObservacao(jsonObject.optString("observacao"));
                }
                // The flag is inverted: a JSON ativo of true stores ativo 0, and false or missing
                // stores 1.
                if (jsonObject.optBoolean("ativo", false)) {
                    despesaCartao.setAtivo(0);
                } else {
                    despesaCartao.setAtivo(1);
                }
                // Unique id is written only when sent, so an existing entity keeps its own when
                // the server omits it.
                if (uniqueId != null && !uniqueId.equals("null")) {
                    despesaCartao.setUniqueId(uniqueId);
                }
                importedDespesasCartao.add(despesaCartao);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Uploads every unsynced card expense in one request at 75% progress; method 1 is Volley's
    // POST, and the batch goes as the despesaCartaos form field.
    protected void sendDespesasCartao() {
        updateProgress(75, context.getString(br.com.galdator.controller.R.string.enviando_despesas_cartao));
        // Reread each time the step runs, so the batch reflects rows marked unsynced up to this
        // moment.
        despesasCartao = despesaCartaoDao.getUnsynced();
        if (!despesasCartao.isEmpty()) {
            syncStep = 8;
            SyncStringRequest request = new SyncStringRequest(authToken, 1, "https://api.sync.example/apiv2/DespesaCartaosRest/SalvarDespesaCartaosList/",
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The reply is applied before the next step so server ids are saved locally
                    // before later uploads run.
                    SincronizacaoService.this.applyDespesasCartaoResponse(response, SincronizacaoService.this.despesasCartao);
                    SincronizacaoService.this.sendReceitasFixas();
                }
            }, errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("despesaCartaos", SincronizacaoService.this.toJsonDespesasCartao(SincronizacaoService.this.despesasCartao));
                    return map;
                }
            };
            // Must be set before add, since the queue may start the request at once.
            request.setRetryPolicy(retryPolicy);
            requestQueue.add(request);
        } else {
            sendReceitasFixas();
        }
    }

    // Pairs reply element i with list element i, so the reply must keep the batch's order. Server
    // despesaId becomes idWeb and the row is saved as synced one at a time; a bad reply or one
    // longer than the list stops the loop, leaving earlier rows updated and the rest unsynced.
    protected void applyControleRepeticaoDespesaResponse(String response, List<ControleRepeticaoDespesa> list) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                ControleRepeticaoDespesa controle = list.get(i);
                controle.setIdWeb(jsonObject.optInt("despesaId"));
                controle.setSincronizado(1);
                controleRepeticaoDespesaDao.update(controle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Same matching, flag and type handling as the card expense import; the account comes from
    // contaId through capitalDao, and a missing valor or bad dataDespesaFixa ends the loop.
    public void importDespesasFixas(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                DespesaFixa despesaFixa = despesaFixaDao.getByIdWeb(jsonObject.optInt("id"));
                String uniqueId = jsonObject.optString("uniqueId");
                if (despesaFixa == null) {
                    despesaFixa = new DespesaFixa();
                    if (uniqueId != null && !uniqueId.equals("null")) {
                        despesaFixa.setId(despesaFixaDao.getIdByUniqueId(uniqueId));
                    }
                }
                despesaFixa.setSincronizado(0);
                despesaFixa.setIdWeb(jsonObject.optInt("id"));
                despesaFixa.setDescricao(jsonObject.optString("descricao").replace("'", ""));
                TipoDespesa tipoDespesa = tipoDespesaDao.findById(tipoDespesaDao.getIdByIdWeb(jsonObject.optInt("tipoDespesaId")));
                if (tipoDespesa != null && tipoDespesa.getAtivo() == 1 && jsonObject.optBoolean("ativo", false)) {
                    tipoDespesa.setAtivo(0);
                    tipoDespesaDao.update(tipoDespesa);
                }
                despesaFixa.setTipoDespesa(tipoDespesa);
                despesaFixa.setValor(BigDecimal.valueOf(jsonObject.getDouble("valor")));
                // The parsed date is kept in a local because it also supplies the day below.
                Date date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(jsonObject.optString("dataDespesaFixa"));
                despesaFixa.setDataDespesaFixa(date);
                // Server account id is mapped to the local capital id.
                despesaFixa.setIdCapital(capitalDao.getIdByIdWeb(jsonObject.optInt("contaId")));
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Day is taken from the parsed date in the default calendar, so a date on the 15th
                // gives dia 15.
                despesaFixa.setDia(calendar.get(Calendar.DAY_OF_MONTH));
                if (jsonObject.optString("observacao") != null && !jsonObject.optString("observacao").equals("null")) {
                    despesaFixa.setObservacao(jsonObject.optString("observacao"));
                }
                if (jsonObject.optBoolean("ativo", false)) {
                    despesaFixa.setAtivo(0);
                } else {
                    despesaFixa.setAtivo(1);
                }
                if (uniqueId != null && !uniqueId.equals("null")) {
                    despesaFixa.setUniqueId(uniqueId);
                }
                importedDespesasFixas.add(despesaFixa);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Uploads unsynced fixed incomes as the receitaFixas field at 85% progress, then continues
    // with sendReceitas whether or not anything was sent.
    protected void sendReceitasFixas() {
        updateProgress(85, context.getString(br.com.galdator.controller.R.string.enviando_receitas_fixas));
        fixedIncomesToSend = receitaFixaDao.getUnsynced();
        if (!fixedIncomesToSend.isEmpty()) {
            syncStep = 9;
            SyncStringRequest request = new SyncStringRequest(authToken, 1, "https://api.sync.example/apiv2/ReceitaFixasRest/SalvarReceitaFixasList/",
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    SincronizacaoService.this.applyReceitasFixasResponse(response, SincronizacaoService.this.fixedIncomesToSend);
                    SincronizacaoService.this.sendReceitas();
                }
            }, errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("receitaFixas", SincronizacaoService.this.toJsonFixedIncomes(SincronizacaoService.this.fixedIncomesToSend));
                    return map;
                }
            };
            request.setRetryPolicy(retryPolicy);
            requestQueue.add(request);
        } else {
            sendReceitas();
        }
    }

    // Same index pairing as the expense controls, taking idWeb from the reply's despesaCartaoId.
    protected void applyControleRepeticaoDespesaCartaoResponse(String response, List<ControleRepeticaoDespesaCartao> list) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                ControleRepeticaoDespesaCartao controle = list.get(i);
                controle.setIdWeb(jsonObject.optInt("despesaCartaoId"));
                controle.setSincronizado(1);
                controleRepeticaoDespesaCartaoDao.update(controle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds expenses into importedDespesas with the same matching and flag rules, adding
    // card-expense and fixed-expense links, payment status and attachment.
    public void importDespesas(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                Despesa despesa = despesaDao.getByIdWeb(jsonObject.optInt("id"));
                String uniqueId = jsonObject.optString("uniqueId");
                if (despesa == null) {
                    despesa = new Despesa();
                    if (uniqueId != null && !uniqueId.equals("null")) {
                        despesa.setId(despesaDao.getIdByUniqueId(uniqueId));
                    }
                }
                despesa.setSincronizado(0);
                despesa.setIdWeb(jsonObject.optInt("id"));
                despesa.setDescricao(jsonObject.optString("descricao").replace("'", ""));
                TipoDespesa tipoDespesa = tipoDespesaDao.findById(tipoDespesaDao.getIdByIdWeb(jsonObject.optInt("tipoDespesaId")));
                if (tipoDespesa != null && tipoDespesa.getAtivo() == 1 && jsonObject.optBoolean("ativo", false)) {
                    tipoDespesa.setAtivo(0);
                    tipoDespesaDao.update(tipoDespesa);
                }
                despesa.setTipoDespesa(tipoDespesa);
                despesa.setValor(BigDecimal.valueOf(jsonObject.getDouble("valor")));
                despesa.setDataDaDespesa(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                        .parse(jsonObject.optString("dataDespesa")));
                despesa.setIdCapital(capitalDao.getIdByIdWeb(jsonObject.optInt("contaId")));
                // Only positive card-expense ids are linked. If the lookup yields null, calling
                // getId throws and the empty catch leaves the expense without a card link and its
                // account as set above.
                if (jsonObject.optInt("despesaCartaoId") > 0) {
                    try {
                        despesa.setIdDespesaCartao(despesaCartaoDao.getByIdWeb(jsonObject.getInt("despesaCartaoId")).getId());
                        // When the card link resolves but no local account matched (0), the
                        // account id is set to 9999.
                        if (despesa.getIdCapital() == 0) {
                            despesa.setIdCapital(9999);
                        }
                    } catch (Exception e) {}
                }
                // The server's status is copied as the paid value unchanged, 0 when absent.
                despesa.setPago(jsonObject.optInt("status"));
                // optInt gives 0 for a missing or null id, which skips the fixed-expense link.
                int despesaFixaId = jsonObject.optInt("despesaFixaId");
                if (despesaFixaId > 0) {
                    despesa.setIdDespesaFixa(despesaFixaDao.getIdByIdWeb(despesaFixaId));
                }
                if (jsonObject.optBoolean("ativo", false)) {
                    despesa.setAtivo(0);
                } else {
                    despesa.setAtivo(1);
                }
                if (jsonObject.optString("observacao") != null && !jsonObject.optString("observacao").equals("null")) {
                    despesa.setObservacao(jsonObject.optString("observacao"));
                }
                // Like observacao, a JSON null attachment leaves any existing value in place.
                if (jsonObject.optString("anexo") != null && !jsonObject.optString("anexo").equals("null")) {
                    despesa.setAnexo(jsonObject.optString("anexo"));
                }
                if (uniqueId != null && !uniqueId.equals("null")) {
                    despesa.setUniqueId(uniqueId);
                }
                importedDespesas.add(despesa);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Uploads unsynced incomes as the receitas field, also at 85% progress, then moves on to the
    // income repetition controls.
    protected void sendReceitas() {
        updateProgress(85, context.getString(br.com.galdator.controller.R.string.enviando_receitas));
        incomesToSend = receitaDao.getUnsynced();
        if (!incomesToSend.isEmpty()) {
            syncStep = 10;
            SyncStringRequest request = new SyncStringRequest(authToken, 1, "https://api.sync.example/apiv2/ReceitasRest/SalvarReceitasList/",
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    SincronizacaoService.this.applyReceitasResponse(response, SincronizacaoService.this.incomesToSend);
                    SincronizacaoService.this.sendControleRepeticaoReceitas();
                }
            }, errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("receitas", SincronizacaoService.this.toJsonIncomes(SincronizacaoService.this.incomesToSend));
                    return map;
                }
            };
            request.setRetryPolicy(retryPolicy);
            requestQueue.add(request);
        } else {
            sendControleRepeticaoReceitas();
        }
    }

    // Index pairing again, storing the reply's receitaId as idWeb.
    protected void applyControleRepeticaoReceitaResponse(String response, List<ControleRepeticaoReceita> list) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                ControleRepeticaoReceita controle = list.get(i);
                controle.setIdWeb(jsonObject.optInt("receitaId"));
                controle.setSincronizado(1);
                controleRepeticaoReceitaDao.update(controle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Builds places into importedLocais with the usual matching and inverted ativo. categoria,
    // foursquareId, latitude and longitude use the throwing getters, so a missing key ends the
    // whole import.
    public void importLocais(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                Local local = localDao.getByIdWeb(jsonObject.optInt("id"));
                String uniqueId = jsonObject.optString("uniqueId");
                if (local == null) {
                    local = new Local();
                    if (uniqueId != null && !uniqueId.equals("null")) {
                        local.setId(localDao.getIdByUniqueId(uniqueId));
                    }
                }
                local.setSincronizado(0);
                local.setIdWeb(jsonObject.optInt("id"));
                local.setDescricao(jsonObject.optString("descricao").replace("'", ""));
                local.setDescricaoCategoria(jsonObject.getString("categoria"));
                local.setIdFoursquare(jsonObject.getString("foursquareId"));
                local.setLatitude(jsonObject.getDouble("latitude"));
                local.setLongitude(jsonObject.getDouble("longitude"));
                int despesaId = jsonObject.optInt("despesaId");
                // A positive server expense id links the place to the local expense; optInt gives
                // 0 for a missing one, which skips the link.
                if (despesaId > 0) {
                    local.setIdDespesa(despesaDao.getIdByIdWeb(despesaId));
                }
                if (jsonObject.optBoolean("ativo", false)) {
                    local.setAtivo(0);
                } else {
                    local.setAtivo(1);
                }
                if (uniqueId != null && !uniqueId.equals("null")) {
                    local.setUniqueId(uniqueId);
                }
                importedLocais.add(local);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Uploads unsynced income repetition controls as the controleRepeticaoReceitas field with no
    // progress update, then moves on to fixed expenses.
    protected void sendControleRepeticaoReceitas() {
        controleRepeticaoReceitas = controleRepeticaoReceitaDao.getUnsynced();
        if (!controleRepeticaoReceitas.isEmpty()) {
            syncStep = 11;
            SyncStringRequest request = new SyncStringRequest(authToken, 1,
                    "https://api.sync.example/apiv2/ControleRepeticaoReceitasRest/SalvarControleRepeticaoReceitasList",
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    SincronizacaoService.this.applyControleRepeticaoReceitaResponse(response, SincronizacaoService.this.controleRepeticaoReceitas);
                    SincronizacaoService.this.sendDespesasFixas();
                }
            }, errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("controleRepeticaoReceitas", SincronizacaoService.this.toJsonIncomeRepetitions(SincronizacaoService.this.controleRepeticaoReceitas));
                    return map;
                }
            };
            request.setRetryPolicy(retryPolicy);
            requestQueue.add(request);
        } else {
            sendDespesasFixas();
        }
    }

    // Saves each fixed card expense from the reply paired by index. A positive id marks it synced;
    // id 0 means the server rejected it, and a -1 in tipoDespesaId or cartaoCreditoId names the
    // parent it could not resolve.
    protected void applyDespesasCartaoFixasResponse(String response, List<DespesaCartaoFixa> list) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                DespesaCartaoFixa despesaCartaoFixa = list.get(i);
                despesaCartaoFixa.setIdWeb(jsonObject.optInt("id"));
                despesaCartaoFixa.setSincronizado(1);
                try {
                    // id 0 means the server rejected the record; -1 marks the parent it could not resolve
                    if (jsonObject.optInt("id") == 0) {
                        // Trace: id 0 and tipoDespesaId -1 with a type of ativo 0 saves the type
                        // and gives 0, so the record goes back to sincronizado 0 and idWeb 0; the
                        // same with ativo 1 gives 1, so it stays synced with idWeb 0 and ativo 1.
                        int parentsActive;
                        if (jsonObject.optInt("tipoDespesaId") == -1) {
                            TipoDespesa tipoDespesa = despesaCartaoFixa.getTipoDespesa();
                            // The type's reset to unsynced is saved only in the ativo 0 branch;
                            // otherwise it changes only the object in memory.
                            tipoDespesa.setSincronizado(0);
                            tipoDespesa.setIdWeb(0);
                            if (tipoDespesa.getAtivo() == 0) {
                                tipoDespesaDao.update(tipoDespesa);
                                parentsActive = 0;
                            } else {
                                parentsActive = 1;
                            }
                        } else {
                            parentsActive = 1;
                        }
                        if (jsonObject.optInt("cartaoCreditoId") == -1) {
                            CartaoCredito cartaoCredito = despesaCartaoFixa.getCartaoCredito();
                            cartaoCredito.setSincronizado(0);
                            cartaoCredito.setIdWeb(0);
                            // A card rejection can only clear parentsActive; a card with ativo 1
                            // leaves the value the type check set.
                            if (cartaoCredito.getAtivo() == 0) {
                                cartaoCreditoDao.update(cartaoCredito);
                                parentsActive = 0;
                            }
                        }
                        if (parentsActive != 0) {
                            despesaCartaoFixa.setAtivo(1);
                        } else {
                            despesaCartaoFixa.setSincronizado(0);
                            despesaCartaoFixa.setIdWeb(0);
                        }
                    }
                } catch (Exception e) {
                    despesaCartaoFixa.setAtivo(1);
                }
                // Saved for every element, whether or not the server accepted it.
                despesaCartaoFixaDao.update(despesaCartaoFixa);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Always creates a new control and matches existing rows only by unique id. Required keys
    // (despesaId, posicao, totalRepeticao, and the two neighbour keys) make the loop stop on the
    // first element missing one.
    public void importControlesRepeticaoDespesa(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                ControleRepeticaoDespesa controle = new ControleRepeticaoDespesa();
                String uniqueId = jsonObject.optString("uniqueId");
                if (uniqueId != null && !uniqueId.equals("null")) {
                    controle.setId(controleRepeticaoDespesaDao.getIdByUniqueId(uniqueId));
                }
                controle.setSincronizado(0);
                // idWeb holds the server's despesaId, the same key the upload reply is read by,
                // and despesaId is also mapped to the local expense.
                controle.setIdWeb(jsonObject.optInt("despesaId"));
                controle.setDespesaId(despesaDao.getIdByIdWeb(jsonObject.getInt("despesaId")));
                // getString throws on a missing key; a JSON null reads as "null" and leaves the
                // link unset, and anything else must parse as an integer.
                if (jsonObject.getString("despesaAnteriorId") != null
                        && !jsonObject.getString("despesaAnteriorId").equals("null")) {
                    controle.setDespesaIdAnterior(despesaDao.getIdByIdWeb(Integer.parseInt(jsonObject.getString("despesaAnteriorId"))));
                }
                if (jsonObject.getString("despesaProximaId") != null
                        && !jsonObject.getString("despesaProximaId").equals("null")) {
                    controle.setDespesaIdProxima(despesaDao.getIdByIdWeb(Integer.parseInt(jsonObject.getString("despesaProximaId"))));
                }
                controle.setPosicao(jsonObject.getInt("posicao"));
                controle.setTotalRepeticao(jsonObject.getInt("totalRepeticao"));
                if (jsonObject.optBoolean("ativo", false)) {
                    controle.setAtivo(0);
                } else {
                    controle.setAtivo(1);
                }
                if (uniqueId != null && !uniqueId.equals("null")) {
                    controle.setUniqueId(uniqueId);
                }
                importedControlesRepeticaoDespesa.add(controle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Uploads unsynced fixed expenses as the despesaFixas field at 85% progress, then moves on to
    // sendCartoes.
    protected void sendDespesasFixas() {
        updateProgress(85, context.getString(br.com.galdator.controller.R.string.enviando_despesas_fixas));
        despesasFixas = despesaFixaDao.getUnsynced();
        if (!despesasFixas.isEmpty()) {
            syncStep = 12;
            SyncStringRequest request = new SyncStringRequest(authToken, 1, "https://api.sync.example/apiv2/DespesaFixasRest/SalvarDespesaFixasList/",
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    SincronizacaoService.this.applyDespesasFixasResponse(response, SincronizacaoService.this.despesasFixas);
                    SincronizacaoService.this.sendCartoes();
                }
            }, errorListener) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("despesaFixas", SincronizacaoService.this.toJsonFixedExpenses(SincronizacaoService.this.despesasFixas));
                    return map;
                }
            };
            request.setRetryPolicy(retryPolicy);
            requestQueue.add(request);
        } else {
            sendCartoes();
        }
    }

    // Same rejection handling as the fixed card expenses: a positive id marks the record synced,
    // and id 0 resets it to unsynced when a rejected parent has ativo 0, or otherwise keeps it
    // synced with ativo 1; every record is saved, and the reply must not be longer than the batch.
    protected void applyDespesasCartaoResponse(String response, List<DespesaCartao> list) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                DespesaCartao despesaCartao = list.get(i);
                despesaCartao.setIdWeb(jsonObject.optInt("id"));
                despesaCartao.setSincronizado(1);
                try {
                    // id 0 means the server rejected the record; -1 marks the parent it could not resolve
                    if (jsonObject.optInt("id") == 0) {
                        int parentsActive;
                        if (jsonObject.optInt("tipoDespesaId") == -1) {
                            TipoDespesa tipoDespesa = despesaCartao.getTipoDespesa();
                            tipoDespesa.setSincronizado(0);
                            tipoDespesa.setIdWeb(0);
                            if (tipoDespesa.getAtivo() == 0) {
                                tipoDespesaDao.update(tipoDespesa);
                                parentsActive = 0;
                            } else {
                                parentsActive = 1;
                            }
                        } else {
                            parentsActive = 1;
                        }
                        if (jsonObject.optInt("cartaoCreditoId") == -1) {
                            CartaoCredito cartaoCredito = despesaCartao.getCartaoCredito();
                            cartaoCredito.setSincronizado(0);
                            cartaoCredito.setIdWeb(0);
                            if (cartaoCredito.getAtivo() == 0) {
                                cartaoCreditoDao.update(cartaoCredito);
                                parentsActive = 0;
                            }
                        }
                        if (parentsActive != 0) {
                            despesaCartao.setAtivo(1);
                        } else {
                            despesaCartao.setSincronizado(0);
                            despesaCartao.setIdWeb(0);
                        }
                    }
                } catch (Exception e) {
                    despesaCartao.setAtivo(1);
                }
                despesaCartaoDao.update(despesaCartao);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
