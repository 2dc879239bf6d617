/*
 * Synchronizes the app's local finance records with a remote REST service, using Volley requests
 * authorized by the shared token. The import methods read server JSON arrays into entities. They
 * match each element to a local row by web id and then by uniqueId, and only collect the results
 * in the instance lists; they do not save them. The send methods form a chain at progress 60, 65,
 * 70 and 75. Each one lists the unsynchronized rows from its DAO, posts them, applies the
 * positional response, then calls the next step. An empty list goes straight to the next step, and
 * an error stops the chain. Throughout, a local ativo of 0 marks an active record and 1 an
 * inactive one.
 */
package br.com.lanvato.sync;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import androidx.core.app.NotificationCompat;
import android.util.Log;

import br.com.lanvato.c.CapitalDao;
import br.com.lanvato.c.CartaoCreditoDao;
import br.com.lanvato.c.DespesaCartaoDao;
import br.com.lanvato.c.DespesaCartaoFixaDao;
import br.com.lanvato.c.DespesaDao;
import br.com.lanvato.c.DespesaFixaDao;
import br.com.lanvato.c.FaturaDao;
import br.com.lanvato.c.ItemDespesaDao;
import br.com.lanvato.c.ReceitaDao;
import br.com.lanvato.c.ReceitaFixaDao;
import br.com.lanvato.c.TipoDespesaDao;
import br.com.lanvato.c.TipoReceitaDao;
import br.com.lanvato.c.TransferenciaDao;
import br.com.lanvato.d.Capital;
import br.com.lanvato.d.CartaoCredito;
import br.com.lanvato.d.Despesa;
import br.com.lanvato.d.DespesaCartao;
import br.com.lanvato.d.DespesaCartaoFixa;
import br.com.lanvato.d.DespesaFixa;
import br.com.lanvato.d.Fatura;
import br.com.lanvato.d.ItemDespesa;
import br.com.lanvato.d.Receita;
import br.com.lanvato.d.ReceitaFixa;
import br.com.lanvato.d.RegistroSync;
import br.com.lanvato.d.RegistroSyncItem;
import br.com.lanvato.d.TipoDespesa;
import br.com.lanvato.d.TipoReceita;
import br.com.lanvato.d.Transferencia;
import br.com.lanvato.utils.ColorUtils;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"DefaultLocale", "SimpleDateFormat"})
public class SincronizacaoService extends BroadcastReceiver {
    // Static, so every instance passes the same value to each AuthorizedRequest built here; it
    // must be set before any send or deleteAll call.
    public static String token;
    private static SincronizacaoService instance;
    private List<Transferencia> transferencias;
    private List<TipoDespesa> tiposDespesa;
    private List<RegistroSync> registros;
    private List<RegistroSyncItem> registroItens;
    private List<CartaoCredito> cartoesCredito;
    private List<DespesaCartaoFixa> despesasCartaoFixas;
    // Set to 4, 5, 6 or 7 just before the matching save request is queued, so it records the step
    // in flight; nothing shown here resets it after success.
    private int syncStep;
    private List<Despesa> despesas;
    // The pending lists hold the exact rows being sent. Both getParams and the success listener
    // read the field itself, so replacing a list while its request is in flight would pair the
    // server's answers with the wrong rows.
    private List<TipoReceita> tiposReceitaPendentes;
    private List<CartaoCredito> cartoesPendentes;
    private List<DespesaCartao> despesasCartaoPendentes;
    private List<DespesaCartaoFixa> despesasCartaoFixasPendentes;
    private List<Fatura> faturasPendentes;
    private String dataModificacao;
    private boolean sincronizando;
    private String dataServidor;
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
    private CartaoCreditoDao cartaoCreditoDao;
    Response.ErrorListener errorListener;
    Response.ErrorListener errorSaveListener;
    private Context context;
    private CapitalDao capitalDao;
    private TipoDespesaDao tipoDespesaDao;
    private DespesaDao despesaDao;
    private TipoReceitaDao tipoReceitaDao;
    private ReceitaDao receitaDao;
    private DespesaFixaDao despesaFixaDao;
    private ReceitaFixaDao receitaFixaDao;
    private TransferenciaDao transferenciaDao;
    private DespesaCartaoDao despesaCartaoDao;
    private DespesaCartaoFixaDao despesaCartaoFixaDao;
    private ItemDespesaDao itemDespesaDao;
    private FaturaDao faturaDao;
    private RequestQueue requestQueue;
    // Applied to every save request in the chain; deleteAll does not apply it.
    RetryPolicy retryPolicy;

    // Builds CartaoCredito entities from the server array and appends them to cartoesCredito,
    // reusing local ids where a row already exists; nothing is saved here.
    public void importCartoesCredito(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // A web id with no local match yields null. The new card then takes its local id
                // from the uniqueId lookup, unless uniqueId is the literal text "null" that
                // org.json gives for a JSON null.
                CartaoCredito cartao = cartaoCreditoDao.buscarPorIdWeb(jsonObject.optInt("id"));
                // getString throws when "uniqueId" is absent. The catch sits outside the loop, so
                // that ends the import, and the cards already appended stay in the list.
                String uniqueId = jsonObject.getString("uniqueId");
                if (cartao == null) {
                    cartao = new CartaoCredito();
                    if (uniqueId != null && !uniqueId.equals("null")) {
                        cartao.setId(cartaoCreditoDao.buscarIdPorUniqueId(uniqueId));
                    }
                }
                // Imported cards are marked unsynchronized (0), like every other import in this
                // class.
                cartao.setSincronizado(0);
                // Apostrophes are removed before the name is stored and before it is used for the
                // name match further down.
                cartao.setNome(jsonObject.optString("nome").replace("'", "").trim());
                // BigDecimal.valueOf keeps the decimal value as printed: 0.1 stays 0.1.
                cartao.setLimite(BigDecimal.valueOf(jsonObject.optDouble("limite")));
                cartao.setBandeira(jsonObject.optInt("bandeira"));
                cartao.setDiaPagamento(jsonObject.optInt("diaPagamento"));
                // The server's "diaFechamento" value is stored through setDiaVencimento.
                cartao.setDiaVencimento(jsonObject.optInt("diaFechamento"));
                cartao.setIdWeb(jsonObject.optInt("id"));
                int contaId = jsonObject.optInt("contaId");
                // A contaId of 0, which optInt also returns for a missing key, leaves idCapital
                // untouched.
                if (contaId != 0) {
                    cartao.setIdCapital(capitalDao.buscarIdPorIdWeb(contaId));
                }
                // The local flag is the inverse of the JSON flag: "ativo": true stores 0, while
                // false or a missing key stores 1.
                if (jsonObject.optBoolean("ativo", false)) {
                    cartao.setAtivo(0);
                } else {
                    cartao.setAtivo(1);
                }
                // An explicit JSON null reads as "null" and leaves the archived flag as it was;
                // otherwise optBoolean decides, and a missing key therefore stores 0.
                if (jsonObject.optString("arquivado") != null && !jsonObject.optString("arquivado").equals("null")) {
                    if (jsonObject.optBoolean("arquivado", false)) {
                        cartao.setArquivado(1);
                    } else {
                        cartao.setArquivado(0);
                    }
                }
                if (jsonObject.optBoolean("ativo", false)) {
                    cartao.setAtivo(0);
                } else {
                    cartao.setAtivo(1);
                }
                if (uniqueId != null && !uniqueId.equals("null")) {
                    cartao.setUniqueId(uniqueId);
                }
                // A new card reuses the local record of an active card with the same name
                if (cartao.getId() == 0) {
                    CartaoCredito existente = cartaoCreditoDao.buscarPorNome(cartao.getNome());
                    // Example: a server card "Visa" with no id match or uniqueId match, active
                    // (0), and a local card also named "Visa", takes that card's id. An inactive
                    // server card with the same name stays new.
                    if (existente != null && existente.getNome() != null && cartao.getAtivo() == 0) {
                        cartao.setId(existente.getId());
                    }
                }
                cartoesCredito.add(cartao);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // First step of the send chain shown here: posts unsynchronized income types, then continues
    // with sendCartoes whether there was anything to send or not.
    protected void sendTiposReceita() {
        setProgress2(60, context.getString(br.com.galdator.controller.R.string.enviando_tipo_receitas));
        tiposReceitaPendentes = tipoReceitaDao.listarNaoSincronizados();
        if (!tiposReceitaPendentes.isEmpty()) {
            syncStep = 4;
            // Method code 1 matches Volley's Request.Method.POST value. The list travels as the
            // form field "tipoReceitas".
            AuthorizedRequest request = new AuthorizedRequest(token, 1, "https://app.sync.example/apiv2/TipoReceitasRest/SalvarTipoReceitasList/",
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The response is applied before moving on. A parse failure inside apply is
                    // caught there, so the chain still continues.
                    SincronizacaoService.this.applyTiposReceitaResponse(response, SincronizacaoService.this.tiposReceitaPendentes);
                    SincronizacaoService.this.sendCartoes();
                }
            }, errorSaveListener) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("tipoReceitas", SincronizacaoService.this.toJsonTiposReceita(SincronizacaoService.this.tiposReceitaPendentes));
                    return map;
                }
            };
            request.setRetryPolicy(retryPolicy);
            requestQueue.add(request);
        } else {
            // With nothing pending, no request is made and no syncStep is recorded.
            sendCartoes();
        }
    }

    // Asks the server to delete everything for the user, and clears local data through
    // resetLocalCache only after a successful response.
    public void deleteAll(String usuarioId) {
        // usuarioId is formatted into the query string as given, with no URL encoding.
        String url = String.format("https://app.sync.example/api/SincronizacaoRest/DeletarTudo?usuarioId=%s", usuarioId);
        // Method code 3 matches Volley's Request.Method.DELETE value. Failures go to
        // errorListener, not errorSaveListener.
        AuthorizedRequest request = new AuthorizedRequest(token, 3, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                SincronizacaoService.this.resetLocalCache();
            }
        }, errorListener) {};
        requestQueue.add(request);
    }

    // Pairs the i-th response element with the i-th sent row. The server must answer in the order
    // sent, and an array longer than the list throws IndexOutOfBoundsException, which this catch
    // does not handle.
    protected void applyTiposReceitaResponse(String response, List<TipoReceita> list) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                TipoReceita tipoReceita = list.get(i);
                tipoReceita.setIdWeb(jsonObject.optInt("id"));
                tipoReceita.setSincronizado(1);
                // An id of 0 means the server did not save the type. It is kept marked as
                // synchronized and made inactive locally (1), so it is not sent again.
                if (jsonObject.optInt("id") == 0) {
                    tipoReceita.setAtivo(1);
                }
                tipoReceitaDao.atualizar(tipoReceita);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Builds transfers from the server array into transferencias, matching existing rows by web id
    // and then by uniqueId, as the card import does.
    public void importTransferencias(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                Transferencia transferencia = transferenciaDao.buscarPorIdWeb(jsonObject.optInt("id"));
                // optString, unlike the card import's getString, does not throw when "uniqueId" is
                // missing.
                String uniqueId = jsonObject.optString("uniqueId");
                if (transferencia == null) {
                    transferencia = new Transferencia();
                    if (uniqueId != null && !uniqueId.equals("null")) {
                        transferencia.setId(transferenciaDao.buscarIdPorUniqueId(uniqueId));
                    }
                }
                transferencia.setSincronizado(0);
                transferencia.setValor(BigDecimal.valueOf(jsonObject.optDouble("valor")));
                // Parses the field "dataTransfencia" in the device's default time zone. A missing
                // or malformed date throws, which ends the loop through the outer catch.
                transferencia.setData(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(jsonObject.optString("dataTransfencia")));
                // getInt throws when "deContaId" or "paraContaId" is missing, which also ends the
                // import.
                transferencia.setDeCapital(capitalDao.buscarPorIdWeb(jsonObject.getInt("deContaId")));
                transferencia.setParaCapital(capitalDao.buscarPorIdWeb(jsonObject.getInt("paraContaId")));
                transferencia.setIdWeb(jsonObject.optInt("id"));
                if (jsonObject.optBoolean("ativo", false)) {
                    transferencia.setAtivo(0);
                } else {
                    transferencia.setAtivo(1);
                }
                if (uniqueId != null && !uniqueId.equals("null")) {
                    transferencia.setUniqueId(uniqueId);
                }
                transferencias.add(transferencia);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Second step: posts unsynchronized cards as the field "cartaoCreditos", applies the answer,
    // then calls sendFaturas; with none pending it skips straight there.
    protected void sendCartoes() {
        setProgress2(65, context.getString(br.com.galdator.controller.R.string.enviando_cartoes));
        cartoesPendentes = cartaoCreditoDao.listarNaoSincronizados();
        if (!cartoesPendentes.isEmpty()) {
            syncStep = 5;
            AuthorizedRequest request = new AuthorizedRequest(token, 1, "https://app.sync.example/apiv2/CartaoCreditosRest/SalvarCartaoCreditosList/",
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    SincronizacaoService.this.applyCartoesResponse(response, SincronizacaoService.this.cartoesPendentes);
                    SincronizacaoService.this.sendFaturas();
                }
            }, errorSaveListener) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("cartaoCreditos", SincronizacaoService.this.toJsonCartoes(SincronizacaoService.this.cartoesPendentes));
                    return map;
                }
            };
            request.setRetryPolicy(retryPolicy);
            requestQueue.add(request);
        } else {
            sendFaturas();
        }
    }

    // Applies the server answer to the sent incomes by position. It saves the returned web ids and
    // decides what happens to incomes the server rejected.
    protected void applyReceitasResponse(String response, List<Receita> list) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                Receita receita = list.get(i);
                receita.setIdWeb(jsonObject.optInt("id"));
                receita.setSincronizado(1);
                try {
                    // A reference of -1 means the server does not know that record; an active one
                    // is queued for sending again together with this income instead of discarding it
                    if (jsonObject.optInt("id") == 0) {
                        // For a rejected income (id 0), descartar starts at 1 unless an active
                        // income type is being re-queued. Each later -1 reference whose record is
                        // active sets it to 0, and nothing sets it back to 1.
                        int descartar;
                        if (jsonObject.optInt("tipoReceitaId") == -1) {
                            TipoReceita tipoReceita = receita.getTipoReceita();
                            tipoReceita.setSincronizado(0);
                            tipoReceita.setIdWeb(0);
                            if (tipoReceita.getAtivo() == 0) {
                                tipoReceitaDao.atualizar(tipoReceita);
                                descartar = 0;
                            } else {
                                descartar = 1;
                            }
                        } else {
                            descartar = 1;
                        }
                        // A -1 account whose local record is inactive is still reset to
                        // unsynchronized with web id 0 in memory, but it is not saved and does not
                        // change descartar.
                        if (jsonObject.optInt("contaId") == -1) {
                            Capital capital = capitalDao.buscarPorId(receita.getIdCapital());
                            capital.setSincronizado(0);
                            capital.setIdWeb(0);
                            if (capital.getAtivo() == 0) {
                                capitalDao.atualizar(capital);
                                descartar = 0;
                            }
                        }
                        if (jsonObject.optInt("receitaFixaId") == -1) {
                            ReceitaFixa receitaFixa = receitaFixaDao.buscarPorId(receita.getIdReceitaFixa());
                            receitaFixa.setSincronizado(0);
                            receitaFixa.setIdWeb(0);
                            if (receitaFixa.getAtivo() == 0) {
                                receitaFixaDao.atualizar(receitaFixa);
                                descartar = 0;
                            }
                        }
                        // Example: id 0, tipoReceitaId 5, contaId -1 with an active account.
                        // descartar goes 1 then 0, so the income and the account are both queued
                        // again. With no -1 references, the income becomes inactive (1).
                        if (descartar != 0) {
                            receita.setAtivo(1);
                        } else {
                            receita.setSincronizado(0);
                            receita.setIdWeb(0);
                        }
                    }
                } catch (Exception e) {
                    receita.setAtivo(1);
                }
                // If the income's local account is inactive, the income is moved to the local
                // account mapped from the server's contaId. An unmatched contaId gives whatever
                // buscarIdPorIdWeb returns.
                if (capitalDao.buscarPorId(receita.getIdCapital()).getAtivo() == 1) {
                    receita.setIdCapital(capitalDao.buscarIdPorIdWeb(jsonObject.optInt("contaId")));
                }
                receitaDao.atualizar(receita);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Builds expense types from the server array into tiposDespesa. It also derives a two-letter
    // abbreviation and resolves the color through ColorUtils.
    public void importTiposDespesa(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                TipoDespesa tipoDespesa = tipoDespesaDao.buscarPorIdWeb(jsonObject.optInt("id"));
                String uniqueId = jsonObject.optString("uniqueId");
                if (tipoDespesa == null) {
                    tipoDespesa = new TipoDespesa();
                    if (uniqueId != null && !uniqueId.equals("null")) {
                        tipoDespesa.setId(tipoDespesaDao.buscarIdPorUniqueId(uniqueId));
                    }
                }
                tipoDespesa.setSincronizado(0);
                tipoDespesa.setTipoDespesa(jsonObject.optString("nome").replace("'", "").trim());
                tipoDespesa.setCor(ColorUtils.obterCor(jsonObject.optInt("cor"), context));
                // The abbreviation comes from the raw name, before trimming. For example, "Lazer"
                // gives "LA", while a one-letter name is stored unchanged.
                if (jsonObject.optString("nome").length() >= 2) {
                    tipoDespesa.setSigla(jsonObject.optString("nome").substring(0, 2).toUpperCase().replace("'", ""));
                } else {
                    tipoDespesa.setSigla(jsonObject.optString("nome"));
                }
                if (jsonObject.optString("icon") != null && !jsonObject.optString("icon").equals("null")) {
                    // A non-numeric icon throws NumberFormatException, which ends the whole import
                    // through the outer catch.
                    tipoDespesa.setIcon(Integer.parseInt(jsonObject.optString("icon")));
                }
                tipoDespesa.setIdWeb(jsonObject.optInt("id"));
                if (jsonObject.optBoolean("ativo", false)) {
                    tipoDespesa.setAtivo(0);
                } else {
                    tipoDespesa.setAtivo(1);
                }
                if (uniqueId != null && !uniqueId.equals("null")) {
                    tipoDespesa.setUniqueId(uniqueId);
                }
                // A new type reuses the local record of an active type with the same name
                if (tipoDespesa.getId() == 0) {
                    TipoDespesa existente = tipoDespesaDao.buscarPorNome(tipoDespesa.getTipoDespesa());
                    // As with cards, only an active (0) incoming type takes over the id of a local
                    // type with the same name.
                    if (existente != null && existente.getTipoDespesa() != null && tipoDespesa.getAtivo() == 0) {
                        tipoDespesa.setId(existente.getId());
                    }
                }
                tiposDespesa.add(tipoDespesa);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Third step: posts unsynchronized invoices as the field "faturas", then calls
    // sendDespesasCartaoFixas; with none pending it skips straight there.
    protected void sendFaturas() {
        setProgress2(70, context.getString(br.com.galdator.controller.R.string.enviando_faturas));
        faturasPendentes = faturaDao.listarNaoSincronizados();
        if (!faturasPendentes.isEmpty()) {
            syncStep = 6;
            AuthorizedRequest request = new AuthorizedRequest(token, 1, "https://app.sync.example/apiv2/FaturasRest/SalvarFaturasList/",
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    SincronizacaoService.this.applyFaturasResponse(response, SincronizacaoService.this.faturasPendentes);
                    SincronizacaoService.this.sendDespesasCartaoFixas();
                }
            }, errorSaveListener) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("faturas", SincronizacaoService.this.toJsonFaturas(SincronizacaoService.this.faturasPendentes));
                    return map;
                }
            };
            request.setRetryPolicy(retryPolicy);
            requestQueue.add(request);
        } else {
            sendDespesasCartaoFixas();
        }
    }

    // Same positional handling as applyReceitasResponse, with two more references that may come
    // back as -1: the fixed expense and the card expense.
    protected void applyDespesasResponse(String response, List<Despesa> list) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                Despesa despesa = list.get(i);
                despesa.setIdWeb(jsonObject.optInt("id"));
                despesa.setSincronizado(1);
                // Logs each record's server modification date at error level; the value is not
                // otherwise used.
                Log.e("Sync: DataDespesa", jsonObject.optString("dataModificacao"));
                try {
                    // A reference of -1 means the server does not know that record; an active one
                    // is queued for sending again together with this expense instead of discarding it
                    if (jsonObject.optInt("id") == 0) {
                        int descartar;
                        if (jsonObject.optInt("tipoDespesaId") == -1) {
                            TipoDespesa tipoDespesa = despesa.getTipoDespesa();
                            tipoDespesa.setSincronizado(0);
                            tipoDespesa.setIdWeb(0);
                            if (tipoDespesa.getAtivo() == 0) {
                                tipoDespesaDao.atualizar(tipoDespesa);
                                descartar = 0;
                            } else {
                                descartar = 1;
                            }
                        } else {
                            descartar = 1;
                        }
                        if (jsonObject.optInt("contaId") == -1) {
                            Capital capital = capitalDao.buscarPorId(despesa.getIdCapital());
                            capital.setSincronizado(0);
                            capital.setIdWeb(0);
                            if (capital.getAtivo() == 0) {
                                capitalDao.atualizar(capital);
                                descartar = 0;
                            }
                        }
                        if (jsonObject.optInt("despesaFixaId") == -1) {
                            DespesaFixa despesaFixa = despesaFixaDao.buscarPorId(despesa.getIdDespesaFixa());
                            despesaFixa.setSincronizado(0);
                            despesaFixa.setIdWeb(0);
                            if (despesaFixa.getAtivo() == 0) {
                                despesaFixaDao.atualizar(despesaFixa);
                                descartar = 0;
                            }
                        }
                        // A re-queued card expense can also keep this expense from being
                        // discarded, just like the other -1 references.
                        if (jsonObject.optInt("despesaCartaoId") == -1) {
                            DespesaCartao despesaCartao = despesaCartaoDao.buscarPorId(despesa.getIdDespesaCartao());
                            despesaCartao.setSincronizado(0);
                            despesaCartao.setIdWeb(0);
                            if (despesaCartao.getAtivo() == 0) {
                                despesaCartaoDao.atualizar(despesaCartao);
                                descartar = 0;
                            }
                        }
                        if (descartar != 0) {
                            despesa.setAtivo(1);
                        } else {
                            despesa.setSincronizado(0);
                            despesa.setIdWeb(0);
                        }
                    }
                } catch (Exception e) {
                    despesa.setAtivo(1);
                }
                // As for incomes, an expense on an inactive local account is moved to the local
                // account mapped from the server's contaId.
                if (capitalDao.buscarPorId(despesa.getIdCapital()).getAtivo() == 1) {
                    despesa.setIdCapital(capitalDao.buscarIdPorIdWeb(jsonObject.optInt("contaId")));
                }
                despesaDao.atualizar(despesa);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Builds fixed card expenses from the server array into despesasCartaoFixas, linking the
    // expense type and card through their web ids.
    public void importDespesasCartaoFixas(JSONArray array) {
        try {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                DespesaCartaoFixa despesaCartaoFixa = despesaCartaoFixaDao.buscarPorIdWeb(jsonObject.optInt("id"));
                String uniqueId = jsonObject.optString("uniqueId");
                if (despesaCartaoFixa == null) {
                    despesaCartaoFixa = new DespesaCartaoFixa();
                    if (uniqueId != null && !uniqueId.equals("null")) {
                        despesaCartaoFixa.setId(despesaCartaoFixaDao.buscarIdPorUniqueId(uniqueId));
                    }
                }
                despesaCartaoFixa.setSincronizado(0);
                despesaCartaoFixa.setIdWeb(jsonObject.optInt("id"));
                despesaCartaoFixa.setDescricao(jsonObject.optString("descricao").replace("'", ""));
                // The type is found in two steps: web id to local id, then local id to record. An
                // unknown tipoDespesaId can leave the type null.
                TipoDespesa tipoDespesa = tipoDespesaDao.buscarPorId(tipoDespesaDao.buscarIdPorIdWeb(jsonObject.optInt("tipoDespesaId")));
                // An active fixed expense reactivates its expense type
                if (tipoDespesa != null && tipoDespesa.getAtivo() == 1 && jsonObject.optBoolean("ativo", false)) {
                    tipoDespesa.setAtivo(0);
                    // The reactivated type is saved at once, even though the fixed expense itself
                    // is only collected and not saved here.
                    tipoDespesaDao.atualizar(tipoDespesa);
                }
                despesaCartaoFixa.setTipoDespesa(tipoDespesa);
                despesaCartaoFixa.setCartaoCredito(cartaoCreditoDao.buscarPorIdWeb(jsonObject.optInt("cartaoCreditoId")));
                // getDouble throws when "valor" is missing or not a number, which ends the import.
                despesaCartaoFixa.setValor(BigDecimal.valueOf(jsonObject.getDouble("valor")));
                despesaCartaoFixa.setDia(jsonObject.optInt("dia"));
                if (jsonObject.optBoolean("ativo", false)) {
                    despesaCartaoFixa.setAtivo(0);
                } else {
                    despesaCartaoFixa.setAtivo(1);
                }
                if (uniqueId != null && !uniqueId.equals("null")) {
                    despesaCartaoFixa.setUniqueId(uniqueId);
                }
                despesasCartaoFixas.add(despesaCartaoFixa);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Fourth step: posts unsynchronized fixed card expenses, applies the answer, then continues
    // with sendDespesasCartao.
    protected void sendDespesasCartaoFixas() {
        setProgress2(75, context.getString(br.com.galdator.controller.R.string.enviando_despesas_cartao));
        despesasCartaoFixasPendentes = despesaCartaoFixaDao.listarNaoSincronizados();
        if (!despesasCartaoFixasPendentes.isEmpty()) {
            syncStep = 7;
            AuthorizedRequest request = new AuthorizedRequest(token, 1,
                    "https://app.sync.example/apiv2/DespesaCartaoFixasRest/SalvarDespesaCartaoFixasList/",
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    SincronizacaoService.this.applyDespesasCartaoFixasResponse(response, SincronizacaoService.this.despesasCartaoFixasPendentes);
                    SincronizacaoService.this.sendDespesasCartao();
                }
            }, errorSaveListener) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> map = new HashMap<>();
                    map.put("despesaCartaoFixas", SincronizacaoService.this.toJsonDespesasCartaoFixas(SincronizacaoService.this.despesasCartaoFixasPendentes));
                    return map;
                }
            };
            request.setRetryPolicy(retryPolicy);
            requestQueue.add(request);
        } else {
            sendDespesasCartao();
        }
    }

    // Applies the server answer to the sent expense items by position. Only the parent expense
    // reference is checked, and the item's account is not remapped.
    protected void applyItensDespesaResponse(String response, List<ItemDespesa> list) {
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                ItemDespesa itemDespesa = list.get(i);
                itemDespesa.setIdWeb(jsonObject.optInt("id"));
                itemDespesa.setSincronizado(1);
                try {
                    // A despesaId of -1 means the server does not know the expense; an active one
                    // is queued for sending again together with this item instead of discarding it
                    if (jsonObject.optInt("id") == 0) {
                        int descartar;
                        // Example: an item with id 0 whose expense is active comes back with
                        // despesaId -1. Both are reset to web id 0 and unsynchronized, so they are
                        // sent again together. Otherwise the item becomes inactive (1).
                        if (jsonObject.optInt("despesaId") == -1) {
                            Despesa despesa = despesaDao.buscarPorId(itemDespesa.getIdDespesa());
                            despesa.setSincronizado(0);
                            despesa.setIdWeb(0);
                            if (despesa.getAtivo() == 0) {
                                despesaDao.atualizar(despesa);
                                descartar = 0;
                            } else {
                                descartar = 1;
                            }
                        } else {
                            descartar = 1;
                        }
                        if (descartar != 0) {
                            itemDespesa.setAtivo(1);
                        } else {
                            itemDespesa.setSincronizado(0);
                            itemDespesa.setIdWeb(0);
                        }
                    }
                } catch (Exception e) {
                    itemDespesa.setAtivo(1);
                }
                // Each item is saved whatever the outcome, so its new web id, synchronized flag or
                // deactivation is persisted.
                itemDespesaDao.atualizar(itemDespesa);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
