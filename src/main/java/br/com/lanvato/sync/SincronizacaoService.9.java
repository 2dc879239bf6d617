/*
 * Synchronizes the app's local finance records with a web API as a broadcast receiver. The upload
 * steps form a fixed chain: budgets, default budgets, tags, tag-to-transaction links, the stored
 * image URL, and finally a server-date request whose answer goes to onSyncFinished. Each upload
 * step reads pending rows from a DAO and keeps them in a field. It posts them as one JSON form
 * parameter and, on success, copies the returned web ids back by position before starting the next
 * step; an empty pending list jumps straight to the next step. The import methods turn server JSON
 * arrays into model objects and collect them in the list fields instead of saving them. The send
 * methods at the end write those collected lists into the local database.
 */
package br.com.lanvato.sync;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;

import br.com.galdator.controller.R;
import br.com.lanvato.dao.AccountDao;
import br.com.lanvato.dao.BudgetDao;
import br.com.lanvato.dao.CardPaymentDao;
import br.com.lanvato.dao.CartaoCreditoDao;
import br.com.lanvato.dao.CartaoDao;
import br.com.lanvato.dao.CategoryDao;
import br.com.lanvato.dao.ConfiguracaoDao;
import br.com.lanvato.dao.ControleRepeticaoDao;
import br.com.lanvato.dao.ControleRepeticaoDao2;
import br.com.lanvato.dao.CreditCardDao;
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
import br.com.lanvato.model.CartaoCredito;
import br.com.lanvato.model.ExpenseType;
import br.com.lanvato.model.Fatura;
import br.com.lanvato.model.Income;
import br.com.lanvato.model.Tag;
import br.com.lanvato.model.Transferencia;

import com.android.volley.Response;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class SincronizacaoService extends BroadcastReceiver {

	// Static, so every instance sends the same token with each request it builds.
	public static String authToken;

	// Error handler for the final server-date request only.
	Response.ErrorListener errorListener;

	// Error handler shared by the four upload requests.
	Response.ErrorListener errorListener2;

	// Holds 17 to 20 for the budget, default budget, tag and tag-link uploads; it changes only
	// when a request is actually queued, not when a step is skipped.
	private int syncStep;

	private CartaoCreditoDao cartaoCreditoDao;
	// Reads, updates and resolves unique ids for default budget items (BudgetItem), despite its
	// name.
	private CardPaymentDao budgetDao3;

	private TipoDespesaDao expenseTypeDao;
	private DespesaCartaoParcelaDao despesaCartaoParcelaDao;
	private DespesaDao despesaDao;
	private ReceitaFixaDao receitaFixaDao;
	// Resolves links whose transaction type is 4.
	private ControleRepeticaoDao despesaFixaDao;
	private TransferDao dataSourceR;
	// Holds the Transferencia rows written by sendLinks.
	private BudgetDao budgetDao;
	// Used here only to map an income's uniqueId to its local row id.
	private ReminderDao cardRepetitionDao;
	private AccountDao accountDao;
	private CreditCardDao despesaCartaoDao;
	private ExpenseDao cardDao;
	// Reads, updates and resolves unique ids for Budget rows.
	private CartaoDao budgetDao2;
	// Maps web income ids to local ids, and resolves links whose transaction type is 1.
	private ControleRepeticaoDao2 incomeDao;
	private CategoryDao tagDao;
	private ConfiguracaoDao configuracaoDao;


	private Context context;
	private com.android.volley.RequestQueue requestQueue;

	private String dataModificacao;

	// Filled elsewhere; sendEntries saves every element.
	private List<Account> accounts;
	// Transfers saved by sendLinks, whatever the field name says.
	private List<Transferencia> categories;
	// Filled by importIncomes; must already exist before that method runs.
	private List<Income> controleRepeticaoReceitasPendentes;

	// Filled by importBudgets; only budgets with an expense type are added.
	private List<Budget> budgets;
	// Filled by importDefaultBudgets with items whose type name is not null.
	private List<BudgetItem> defaultBudgetList;

	private List<CartaoCredito> cartoes;
	// Invoices saved by sendSubitems through the ExpenseDao.
	private List<Fatura> faturas;
	// Filled by importTagTransactions.
	private List<Budget2> etiquetasTransacaoPendentes;
	// Filled by importTags.
	private List<Tag> categorias;

	// Cards saved by sendGroups.
	private List<CartaoCredito> cartoesPendentes;

	// Keeps the rows that were posted, so the response handler can pair the i-th answer with the
	// i-th row; getParams reads this same list.
	private List<Budget> budgetsToSend;
	private List<BudgetItem> defaultBudgetsToSend;
	private List<Tag> tagsToSend;
	private List<Budget2> tagTransactionsToSend;

	private SharedPreferences preferences;

	// When set to something other than null or the text "null", uploadImageAndContinue stores it
	// in preferences.
	private String urlImagem;

	// Passed to each of the four upload requests before they are queued; the server-date request
	// does not get it.
	com.android.volley.DefaultRetryPolicy retryPolicy;

	// One try wraps the whole loop, so the first malformed entry stops the import and keeps only
	// the incomes already added. A missing receitaId, posicao or totalRepeticao throws from
	// getInt.
	public void importIncomes(JSONArray localReceitas) {
		try {
			for (int i = 0; i < localReceitas.length(); i++) {
				JSONObject localReceita = localReceitas.getJSONObject(i);

				Income receita = new Income();

				String uniqueId = localReceita.optString("uniqueId");
				// A JSON null comes back from optString as the text "null", so that text is
				// treated as absent here.
				if (uniqueId != null && !uniqueId.equals("null")) {
					long id = cardRepetitionDao.getIdByUniqueId(uniqueId);
					receita.setId(id);
				}

				receita.setSincronizado(0);
				receita.setIdWeb(localReceita.optInt("receitaId"));

				// Web ids are converted to local row ids, so the links point at rows on the
				// device.
				receita.setReceitaId(incomeDao.findLocalId(localReceita.getInt("receitaId")));

				// The previous and next links are optional; a non-numeric value throws
				// NumberFormatException and ends the loop.
				if (localReceita.optString("receitaAnteriorId", "null") != null && !localReceita.optString("receitaAnteriorId", "null").equals("null")) {
					receita.setReceitaIdAnterior(incomeDao.findLocalId(Integer.parseInt(localReceita.getString("receitaAnteriorId"))));
				}
				if (localReceita.optString("receitaProximaId", "null") != null && !localReceita.optString("receitaProximaId", "null").equals("null")) {
					receita.setReceitaIdProxima(incomeDao.findLocalId(Integer.parseInt(localReceita.getString("receitaProximaId"))));
				}

				receita.setPosicao(localReceita.getInt("posicao"));
				receita.setTotalRepeticao(localReceita.getInt("totalRepeticao"));
				// A true "ativo" from the server is stored locally as 0, and false or absent as 1.
				if (localReceita.optBoolean("ativo", false))
					receita.setAtivo(0); // apaga no celular
				else
					receita.setAtivo(1);

				if (uniqueId != null && !uniqueId.equals("null")) {
					receita.setUniqueId(uniqueId);
				}

				controleRepeticaoReceitasPendentes.add(receita);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Starts the upload chain. Budgets with local changes go out in one POST, then
	// sendDefaultBudgets runs either from the success callback or at once when nothing is pending.
	protected void sendBudgets() {
		setProgress2(93, context.getString(R.string.enviando_orcamentos));
		budgetsToSend = budgetDao2.getPending();
		if (!budgetsToSend.isEmpty()) {
			syncStep = 17;
			// method 1: POST
			DespesaCategorizacaoRequest r = new DespesaCategorizacaoRequest(authToken, 1,
					"https://app.finance.example/apiv2/OrcamentosRest/SalvarOrcamentosList/",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							// The response is handled before the next step starts, so the web ids
							// are saved before later steps run.
							handleBudgetsResponse(response, budgetsToSend);
							sendDefaultBudgets();
						}
					}, errorListener2) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> lancamentos = new HashMap<String, String>();
					lancamentos.put("orcamentos", toJsonBudgets(budgetsToSend));
					return lancamentos;
				};
			};
			r.a(retryPolicy);
			requestQueue.add(r);
		} else {
			sendDefaultBudgets();
		}
	}

	// The server must answer with an array in the same order as the posted list; element i updates
	// pending.get(i). A JSONException stops the loop, but rows already updated stay saved.
	protected void handleBudgetsResponse(String response, List<Budget> pending) {
		try {

			JSONArray json = new JSONArray(response);
			for (int i = 0; i < json.length(); i++) {
				JSONObject object = json.getJSONObject(i);
				Budget budget = pending.get(i);
				budget.setIdWeb(object.optInt("id"));
				budget.setSincronizado(1);

				try {
					// An id of 0 means the server did not store the budget. If tipoDespesaId is
					// also -1 and the local expense type is inactive (0), the type is saved as
					// unsynced with web id 0. The budget then stays unsynced with web id 0.
					// Example: {"id":0,"tipoDespesaId":-1} with an inactive type gives
					// sincronizado 0 and idWeb 0.
					if (object.optInt("id") == 0) {
						boolean ativo = true;

						if (object.optInt("tipoDespesaId") == -1) {
							ExpenseType expenseType = budget.getTipoDespesa();
							expenseType.setSincronizado(0);
							expenseType.setIdWeb(0);

							if (expenseType.getAtivo() == 0) {
								expenseTypeDao.update(expenseType);
								ativo = false;
							} else {
								ativo = true;
							}
						}

						if (ativo) {
							budget.setAtivo(1);
						} else {
							budget.setSincronizado(0);
							budget.setIdWeb(0);
						}
					}
				} catch (Exception e) {
					// Any failure in the block above, such as a budget with no expense type, still
					// marks the budget active and saves it.
					budget.setAtivo(1);
				}

				budgetDao2.update(budget);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Each entry has its own try, so a bad date or a missing field skips only that budget. An
	// existing row is found by web id first, then by uniqueId.
	public void importBudgets(JSONArray localReceitas) {
		for (int i = 0; i < localReceitas.length(); i++) {
			try {
				JSONObject localReceita = localReceitas.getJSONObject(i);

				Budget orcamento = budgetDao2.findByIdWeb(localReceita.optInt("id"));
				String uniqueId = localReceita.optString("uniqueId");
				if (orcamento == null) {
					orcamento = new Budget();
					if (uniqueId != null && !uniqueId.equals("null")) {
						long id = budgetDao2.getIdByUniqueId(uniqueId);
						orcamento.setId(id);
					}
				}
				orcamento.setSincronizado(0);
				orcamento.setIdWeb(localReceita.optInt("id"));
				if (localReceita.optInt("tipoDespesaId") == 0) {
					orcamento.setTipoDespesa(new ExpenseType(context.getString(R.string.todos)));
				} else {

					ExpenseType tipoDespesa = expenseTypeDao.findById(expenseTypeDao.findLocalId(localReceita.optInt("tipoDespesaId")));
					// If the server flags the budget with "ativo", an active local expense type is
					// switched to inactive and saved.
					if (tipoDespesa != null && tipoDespesa.getAtivo() == 1 && localReceita.optBoolean("ativo", false)) {
						tipoDespesa.setAtivo(0);
						expenseTypeDao.update(tipoDespesa);
					}

					orcamento.setTipoDespesa(tipoDespesa);
				}

				// BigDecimal.valueOf uses the shortest decimal text of the double, so 0.1 stays 0.1.
				orcamento.setValorTotal(BigDecimal.valueOf(localReceita.getDouble("valorTotal")));
				// A date that does not match this pattern throws ParseException, which skips that
				// budget.
				orcamento.setDataCadastro(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(localReceita.optString("dataCadastro")));
				// The period is always reset to 0 on import.
				orcamento.setPeriodo(0);
				if (localReceita.optBoolean("ativo", false))
					orcamento.setAtivo(0);
				else
					orcamento.setAtivo(1);
				// A positive porcentagemAlerta becomes 0, and zero or a negative value becomes 1.
				if (localReceita.getInt("porcentagemAlerta") > 0)
					orcamento.setPorcentagemAlerta(0);
				else
					orcamento.setPorcentagemAlerta(1);

				if (uniqueId != null && !uniqueId.equals("null")) {
					orcamento.setUniqueId(uniqueId);
				}

				// A budget whose expense type could not be found is dropped.
				if (orcamento.getTipoDespesa() != null)
					budgets.add(orcamento);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// Second upload step; posts pending default budget items, then continues to sendTags2.
	protected void sendDefaultBudgets() {
		setProgress2(95, context.getString(R.string.enviando_orcamentos_padrao));
		defaultBudgetsToSend = budgetDao3.getPending();
		if (!defaultBudgetsToSend.isEmpty()) {
			syncStep = 18;
			DespesaCategorizacaoRequest r = new DespesaCategorizacaoRequest(authToken, 1,
					"https://app.finance.example/apiv2/OrcamentoPadraosRest/SalvarOrcamentoPadraosList/",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							handleDefaultBudgetsResponse(response, defaultBudgetsToSend);
							sendTags2();
						}
					}, errorListener2) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> lancamentos = new HashMap<String, String>();
					lancamentos.put("orcamentoPadraos", toJsonBudgetItems(defaultBudgetsToSend));
					return lancamentos;
				};
			};
			r.a(retryPolicy);
			requestQueue.add(r);
		} else {
			sendTags2();
		}
	}

	// Same position-matched handling as handleBudgetsResponse. Here the expense type is looked up
	// from the item's stored type name through resolve.
	protected void handleDefaultBudgetsResponse(String response, List<BudgetItem> pending) {
		try {

			JSONArray json = new JSONArray(response);
			for (int i = 0; i < json.length(); i++) {
				JSONObject object = json.getJSONObject(i);
				BudgetItem orcamentoPadrao = pending.get(i);
				orcamentoPadrao.setIdWeb(object.optInt("id"));
				orcamentoPadrao.setSincronizado(1);

				try {
					if (object.optInt("id") == 0) {
						boolean ativo = true;

						if (object.optInt("tipoDespesaId") == -1) {
							ExpenseType tipoDespesa = expenseTypeDao.resolve(orcamentoPadrao.getTipoDespesa());
							tipoDespesa.setSincronizado(0);
							tipoDespesa.setIdWeb(0);

							if (tipoDespesa.getAtivo() == 0) {
								expenseTypeDao.update(tipoDespesa);
								ativo = false;
							} else {
								ativo = true;
							}
						}

						if (ativo) {
							orcamentoPadrao.setAtivo(1);
						} else {
							orcamentoPadrao.setSincronizado(0);
							orcamentoPadrao.setIdWeb(0);
						}
					}
				} catch (Exception e) {
					orcamentoPadrao.setAtivo(1);
				}

				budgetDao3.update(orcamentoPadrao);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// One try covers the loop, so a bad entry stops the rest. Items store the expense type as a
	// name string.
	public void importDefaultBudgets(JSONArray localOrcamentosPadrao) {
		try {
			for (int i = 0; i < localOrcamentosPadrao.length(); i++) {
				JSONObject localOrcamentoPadrao = localOrcamentosPadrao.getJSONObject(i);
				BudgetItem orcamentoPadrao = budgetDao3.findByIdWeb(localOrcamentoPadrao.optInt("id"));
				String uniqueId = localOrcamentoPadrao.optString("uniqueId");
				if (orcamentoPadrao == null) {
					orcamentoPadrao = new BudgetItem();
					if (uniqueId != null && !uniqueId.equals("null")) {
						long id = budgetDao3.getIdByUniqueId(uniqueId);
						orcamentoPadrao.setId(id);
					}
				}
				orcamentoPadrao.setSincronizado(0);
				orcamentoPadrao.setIdWeb(localOrcamentoPadrao.optInt("id"));
				// Unlike importBudgets, the "all types" case is signalled by -1 here, not 0.
				if (localOrcamentoPadrao.optInt("tipoDespesaId") == -1) {
					orcamentoPadrao.setTipoDespesa(context.getString(R.string.todos));
				} else {

					ExpenseType tipoDespesa = expenseTypeDao.findById(expenseTypeDao.findLocalId(localOrcamentoPadrao.optInt("tipoDespesaId")));
					if (tipoDespesa != null && tipoDespesa.getAtivo() == 1 && localOrcamentoPadrao.optBoolean("ativo", false)) {
						tipoDespesa.setAtivo(0);
						expenseTypeDao.update(tipoDespesa);
					}

					// Only the type's name is kept; a null lookup leaves the name null.
					orcamentoPadrao.setTipoDespesa(tipoDespesa != null ? tipoDespesa.getTipoDespesa() : null);
				}
				orcamentoPadrao.setValorTotal(BigDecimal.valueOf(localOrcamentoPadrao.getDouble("valorPadrao")));
				if (localOrcamentoPadrao.optBoolean("ativo", false))
					orcamentoPadrao.setAtivo(0);
				else
					orcamentoPadrao.setAtivo(1);
				if (localOrcamentoPadrao.optBoolean("orcamentoTotal", false)) {
					orcamentoPadrao.setTipoDespesa(context.getString(R.string.todos));
				}

				if (uniqueId != null && !uniqueId.equals("null")) {
					orcamentoPadrao.setUniqueId(uniqueId);
				}

				if (orcamentoPadrao.getTipoDespesa() != null)
					defaultBudgetList.add(orcamentoPadrao);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Third step; posts pending tags, then moves on to sendTagTransactions. It shows the same 95
	// progress value as the step before.
	protected void sendTags2() {
		setProgress2(95, context.getString(R.string.enviando_tags));
		tagsToSend = tagDao.getPending();
		if (!tagsToSend.isEmpty()) {
			syncStep = 19;
			DespesaCategorizacaoRequest r = new DespesaCategorizacaoRequest(authToken, 1,
					"https://app.finance.example/apiv2/EtiquetasRest/SalvarEtiquetasList",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							handleTagsResponse(response, tagsToSend);
							sendTagTransactions();
						}
					}, errorListener2) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> lancamentos = new HashMap<String, String>();
					lancamentos.put("etiquetas", toJsonTags(tagsToSend));
					return lancamentos;
				};
			};
			r.a(retryPolicy);
			requestQueue.add(r);
		} else {
			sendTagTransactions();
		}
	}

	// Only the web id and the synced flag change; the index pairing is the same as for budgets.
	protected void handleTagsResponse(String response, List<Tag> pending) {
		try {

			JSONArray json = new JSONArray(response);
			for (int i = 0; i < json.length(); i++) {
				JSONObject object = json.getJSONObject(i);
				Tag tag = pending.get(i);
				tag.setIdWeb(object.optInt("id"));
				tag.setSincronizado(1);

				tagDao.update(tag);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// Tag names are trimmed; a missing "nome" throws and ends the whole import.
	public void importTags(JSONArray localReceitas) {
		try {
			for (int i = 0; i < localReceitas.length(); i++) {
				JSONObject localReceita = localReceitas.getJSONObject(i);

				Tag tag = tagDao.findByIdWeb(localReceita.optInt("id"));
				String uniqueId = localReceita.optString("uniqueId");
				if (tag == null) {
					tag = new Tag();
					if (uniqueId != null && !uniqueId.equals("null")) {
						long id = tagDao.getIdByUniqueId(uniqueId);
						tag.setId(id);
					}
				}
				tag.setSincronizado(0);
				tag.setIdWeb(localReceita.optInt("id"));
				tag.setNome(localReceita.getString("nome").trim());
				if (localReceita.optBoolean("ativo", false))
					tag.setAtivo(0);
				else
					tag.setAtivo(1);

				if (uniqueId != null && !uniqueId.equals("null")) {
					tag.setUniqueId(uniqueId);
				}

				categorias.add(tag);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Fourth step; posts pending tag-to-transaction links, then calls uploadImageAndContinue.
	protected void sendTagTransactions() {
		setProgress2(95, context.getString(R.string.enviando_tags));
		tagTransactionsToSend = budgetDao.getPending();
		if (!tagTransactionsToSend.isEmpty()) {
			syncStep = 20;
			DespesaCategorizacaoRequest r = new DespesaCategorizacaoRequest(authToken, 1,
					"https://app.finance.example/apiv2/EtiquetasRest/SalvarEtiquetaTransacaoList",
					new Response.Listener<String>() {

						@Override
						public void onResponse(String response) {
							handleTagTransactionsResponse(response, tagTransactionsToSend);
							uploadImageAndContinue();
						}
					}, errorListener2) {
				@Override
				protected Map<String, String> getParams() {
					Map<String, String> lancamentos = new HashMap<String, String>();
					lancamentos.put("etiquetaTransacao", toJsonTagTransactions(tagTransactionsToSend));
					return lancamentos;
				};
			};
			r.a(retryPolicy);
			requestQueue.add(r);
		} else {
			uploadImageAndContinue();
		}
	}

	protected void handleTagTransactionsResponse(String response, List<Budget2> pending) {
		try {

			JSONArray json = new JSONArray(response);
			for (int i = 0; i < json.length(); i++) {
				JSONObject object = json.getJSONObject(i);
				Budget2 etiquetaTransacao = pending.get(i);
				etiquetaTransacao.setIdWeb(object.optInt("id"));
				etiquetaTransacao.setSincronizado(1);

				budgetDao.update(etiquetaTransacao);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// The inner try skips just one bad link. That covers a bad date, a tag or transaction that
	// findByIdWeb cannot resolve (its getId call then fails), or a missing field.
	public void importTagTransactions(JSONArray localReceitas) {
		try {
			for (int i = 0; i < localReceitas.length(); i++) {
				try {
					JSONObject localReceita = localReceitas.getJSONObject(i);

					Budget2 etiquetaTransacao = budgetDao.findByIdWeb(localReceita.optInt("id"));
					String uniqueId = localReceita.optString("uniqueId");
					if (etiquetaTransacao == null) {
						etiquetaTransacao = new Budget2();
						if (uniqueId != null && !uniqueId.equals("null")) {
							long id = budgetDao.getIdByUniqueId(uniqueId);
							etiquetaTransacao.setId(id);
						}
					}
					etiquetaTransacao.setSincronizado(0);
					etiquetaTransacao.setIdWeb(localReceita.optInt("id"));
					etiquetaTransacao.setData(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(localReceita.optString("data")));

					// The tag must already exist locally by web id for this link to be kept.
					etiquetaTransacao.setIdEtiqueta(tagDao.findByIdWeb(localReceita.getInt("etiquetaId")).getId());

					// Codes 0, 1, 2, 4 and 5 each pick a DAO. Any other value, such as 3, leaves
					// the transaction id unset, yet the link is still added.
					etiquetaTransacao.setTipoTransacao(localReceita.getInt("tipoTransacao"));

					// the transaction type selects the table that holds the linked transaction
					if (etiquetaTransacao.getTipoTransacao() == 0) {
						etiquetaTransacao.setIdTransacao(despesaDao.findByIdWeb(localReceita.getInt("transacaoId")).getId());
					} else if (etiquetaTransacao.getTipoTransacao() == 4) {
						etiquetaTransacao.setIdTransacao(despesaFixaDao.findByIdWeb(localReceita.getInt("transacaoId")).getId());
					} else if (etiquetaTransacao.getTipoTransacao() == 2) {
						etiquetaTransacao.setIdTransacao(despesaCartaoDao.findByIdWeb(localReceita.getInt("transacaoId")).getId());
					} else if (etiquetaTransacao.getTipoTransacao() == 1) {
						etiquetaTransacao.setIdTransacao(incomeDao.findByIdWeb(localReceita.getInt("transacaoId")).getId());
					} else if (etiquetaTransacao.getTipoTransacao() == 5) {
						etiquetaTransacao.setIdTransacao(receitaFixaDao.findByIdWeb(localReceita.getInt("transacaoId")).getId());
					}

					if (localReceita.optBoolean("ativo", false))
						etiquetaTransacao.setAtivo(0);
					else
						etiquetaTransacao.setAtivo(1);

					if (uniqueId != null && !uniqueId.equals("null")) {
						etiquetaTransacao.setUniqueId(uniqueId);
					}

					etiquetasTransacaoPendentes.add(etiquetaTransacao);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Nothing is uploaded here. A usable URL is written to preferences as "urlImage" with
	// "noCacheImage" set to true, and both branches then request the server date. commit writes
	// before returning.
	public void uploadImageAndContinue() {
		if (urlImagem == null || urlImagem.equals("null")) {
			requestServerDate();
		} else {
			setProgress2(95, "Download image...");
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("urlImage", urlImagem);
			editor.putBoolean("noCacheImage", true);
			editor.commit();
			requestServerDate();
		}
	}

	// Last step: a GET with no body, whose JSON answer is passed to onSyncFinished. Failures go to
	// errorListener rather than errorListener2.
	protected void requestServerDate() {
		setProgress2(99, context.getString(R.string.gravando_sincronizacao));
		// method 0: GET
		JsonObjectSyncRequest request = new JsonObjectSyncRequest(authToken, 0,
				"https://app.finance.example/api/SincronizacaoRest/DataServidor", null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						onSyncFinished(response);
					}
				}, errorListener);
		requestQueue.add(request);
	}

	// Writes to the local database only. Each account is flagged synced before saving, so the
	// stored row carries the flag. An id above 0 means update; 0 or less means insert.
	protected void sendEntries() {
		for (Account contaCorrente : accounts) {
			contaCorrente.setSincronizado(1);
			if (contaCorrente.getId() > 0)
				accountDao.update(contaCorrente);
			else
				accountDao.insert(contaCorrente);
		}
	}

	// Same flag-then-save rule as sendEntries, for the cards in cartoesPendentes.
	protected void sendGroups() {
		for (CartaoCredito cartaoCredito : cartoesPendentes) {
			cartaoCredito.setSincronizado(1);
			if (cartaoCredito.getId() > 0)
				cartaoCreditoDao.update(cartaoCredito);
			else
				cartaoCreditoDao.insert(cartaoCredito);
		}
	}

	// Same rule for invoices, through cardDao.
	protected void sendSubitems() {
		for (Fatura cardInvoice : faturas) {
			cardInvoice.setSincronizado(1);
			if (cardInvoice.getId() > 0)
				cardDao.update(cardInvoice);
			else
				cardDao.insert(cardInvoice);
		}
	}

	// Same rule for the transfers in categories, through dataSourceR.
	protected void sendLinks() {
		for (Transferencia categoriaContaCorrente : categories) {
			categoriaContaCorrente.setSincronizado(1);
			if (categoriaContaCorrente.getId() > 0)
				dataSourceR.update(categoriaContaCorrente);
			else
				dataSourceR.insert(categoriaContaCorrente);
		}
	}

}
