/*
 * Converts locally stored finance records (incomes, expenses, fixed and card expenses, repetition
 * links, places, budgets, tags and tag links) into JSON array strings, and separately marks
 * pending records as synchronized in the local database. Each toJson method walks its list, swaps
 * local foreign keys for server ids through the DAO fields, and returns the array text, or null
 * when building fails. The salvar methods read the shared list fields instead of parameters, so
 * those lists and their DAOs must be set before they run. Each salvar method sets the sincronizado
 * flag on every record, then updates or inserts it.
 */
package br.com.lanvato.sync;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import br.com.lanvato.dao.AccountDao;
import br.com.lanvato.dao.BudgetDao;
import br.com.lanvato.dao.CardExpenseRepetitionDao;
import br.com.lanvato.dao.CartaoCreditoDao;
import br.com.lanvato.dao.ControleRepeticaoDespesaDao;
import br.com.lanvato.dao.ControleRepeticaoReceitaDao;
import br.com.lanvato.dao.DefaultBudgetDao;
import br.com.lanvato.dao.DespesaCartaoDao;
import br.com.lanvato.dao.DespesaCartaoFixaDao;
import br.com.lanvato.dao.DespesaDao;
import br.com.lanvato.dao.DespesaFixaDao;
import br.com.lanvato.dao.EtiquetaDao;
import br.com.lanvato.dao.LocalDao;
import br.com.lanvato.dao.ReceitaDao;
import br.com.lanvato.dao.ReceitaFixaDao;
import br.com.lanvato.dao.TipoDespesaDao;
import br.com.lanvato.dao.TipoReceitaDao;
import br.com.lanvato.model.Account;
import br.com.lanvato.model.Budget;
import br.com.lanvato.model.CardExpenseRepetition;
import br.com.lanvato.model.CartaoCredito;
import br.com.lanvato.model.ControleRepeticaoDespesa;
import br.com.lanvato.model.ControleRepeticaoReceita;
import br.com.lanvato.model.DefaultBudget;
import br.com.lanvato.model.Despesa;
import br.com.lanvato.model.DespesaCartao;
import br.com.lanvato.model.DespesaCartaoFixa;
import br.com.lanvato.model.DespesaFixa;
import br.com.lanvato.model.Etiqueta;
import br.com.lanvato.model.EtiquetaTransacao;
import br.com.lanvato.model.ExpenseType;
import br.com.lanvato.model.Local;
import br.com.lanvato.model.Receita;
import br.com.lanvato.model.ReceitaFixa;
import br.com.lanvato.model.TipoDespesa;
import br.com.lanvato.model.TipoReceita;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.Constantes;
import br.com.lanvato.utils.Formatador;

import com.android.volley.RequestQueue;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every SimpleDateFormat below is built from a pattern alone, so dates follow the device's default
 * locale and time zone and carry no zone offset.
 */
@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class SincronizacaoService extends BroadcastReceiver {
	
	private static SincronizacaoService instance;
	private ProgressDialog progressDialog;	
	private List<Account> accounts;
	private List<ExpenseType> expenseTypes;
	private List<TipoDespesa> tiposDespesa;
	private List<DespesaFixa> despesasFixasPendentes;
	private List<ReceitaFixa> fixedIncomes;
	private List<Despesa> despesas;
	private List<Local> locais;
	private List<TipoReceita> incomeTypes;
	private List<DespesaCartaoFixa> despesasFixasCartaoPendentes;
	private List<DespesaCartao> cardPurchases;
	private List<ControleRepeticaoDespesa> controleRepeticaoDespesasPendentes;
	private List<CardExpenseRepetition> cardExpenseRepetitions;
	private List<Despesa> despesas2;
	private List<CartaoCredito> cartoes;
	private List<Budget> budgetsToSend;
	private List<DespesaCartao> despesasCartao;
	private List<DespesaCartaoFixa> despesasCartaoFixas;
	private String dataServidor;
	private boolean sincronizando;
	private Context context;
	private AccountDao accountDao;
	private TipoDespesaDao tipoDespesaDao;
	private DespesaDao despesaDao;
	private TipoReceitaDao tipoReceitaDao;
	private ReceitaDao receitaDao;
	private CartaoCreditoDao cartaoCreditoDao;
	private DespesaFixaDao despesaFixaDao;
	private ReceitaFixaDao receitaFixaDao;
	private DespesaCartaoDao despesaCartaoDao;
	private DespesaCartaoFixaDao despesaCartaoFixaDao;
	private LocalDao localDao;
	private BudgetDao budgetDao;
	private DefaultBudgetDao defaultBudgetDao;
	private EtiquetaDao etiquetaDao;
	private ControleRepeticaoDespesaDao controleRepeticaoDespesaDao;
	private ControleRepeticaoReceitaDao controleRepeticaoReceitaDao;
	private CardExpenseRepetitionDao cardExpenseRepetitionDao;
	private RequestQueue requestQueue;

	// "ativo" is stored inverted locally: 0 means active.
	private String toJsonFixedIncomes(List<ReceitaFixa> incomes) {
		// Builds one object per fixed income, with the account given as the server id of the local
		// account found by its capital id.
		String retorno = null;
		try {
			JSONArray jsonArray = new JSONArray();
			for (ReceitaFixa income : incomes) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", income.getIdWeb());
				jsonObject.put("descricao", income.getDescricao());
				jsonObject.put("valor", Formatador.formatarValor(income.getValor()));
				jsonObject.put("dataReceitaFixa", new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss").format(income.getDataReceitaFixa()));
				// A type with a server id is sent as is. Otherwise the server id is looked up by
				// name among synchronized types, but only for inactive records (ativo 1). An
				// active income whose type has no server id gets no tipoReceitaId key at all.
				// Example: type idWeb 0 and ativo 1 sends the found type's idWeb, while idWeb 0
				// and ativo 0 omits the key.
				int tipoReceitaId = income.getTipoReceita().getIdWeb();
				if (tipoReceitaId > 0) {
					jsonObject.put("tipoReceitaId", tipoReceitaId);
				} else if (income.getAtivo() == 1) {
					jsonObject.put("tipoReceitaId", tipoReceitaDao.buscarPorNomeSincronizado(
							income.getTipoReceita().getNome()).getIdWeb());
				}
				jsonObject.put("contaId", accountDao.buscarPorId(income
						.getIdCapital()).getIdWeb());
				// Observations are sent only when Formatador.naoVazio accepts them, so an empty
				// note leaves the key out instead of sending an empty value.
				if (Formatador.naoVazio(income.getObservacao())) {
					jsonObject.put("observacao", income.getObservacao());
				}
				if (income.getAtivo() == 0) {
					jsonObject.put("ativo", true);
				} else {
					jsonObject.put("ativo", false);
				}
				// uniqueId goes with every object, including records whose id is still zero, so a
				// record that has no server id yet still carries an identifier.
				jsonObject.put("uniqueId", income.getUniqueId());
				jsonArray.put(jsonObject);
			}
			retorno = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			retorno = null;
		}
		return retorno;
	}

	// Serializes single incomes using the same type rule as fixed incomes, and adds the payment
	// status and a link to the parent fixed income.
	private String toJsonReceitas(List<Receita> receitas) {
		String retorno = null;
		try {
			JSONArray jsonArray = new JSONArray();
			for (Receita receita : receitas) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", receita.getIdWeb());
				jsonObject.put("descricao", receita.getDescricao());
				int tipoReceitaId = receita.getTipoReceita().getIdWeb();
				if (tipoReceitaId > 0) {
					jsonObject.put("tipoReceitaId", tipoReceitaId);
				} else if (receita.getAtivo() == 1) {
					jsonObject.put("tipoReceitaId", tipoReceitaDao.buscarPorNomeSincronizado(
							receita.getTipoReceita().getNome()).getIdWeb());
				}
				jsonObject.put("valor", Formatador.formatarValor(receita.getValor()));
				jsonObject.put("dataReceita", new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss").format(receita.getDataReceita()));
				// When the local account has no server id, a second account is looked up by the
				// same name and its server id is used. Example: account "Wallet" with idWeb 0
				// sends the idWeb of the account buscarPorNome returns for "Wallet".
				Account account = accountDao.buscarPorId(receita.getIdCapital());
				if (account.getIdWeb() > 0) {
					jsonObject.put("contaId", account.getIdWeb());
				} else {
					jsonObject.put("contaId", accountDao.buscarPorNome(account.getNome()).getIdWeb());
				}
				// status carries the local situacao value unchanged.
				jsonObject.put("status", receita.getSituacao());
				// The parent fixed income is sent as a string id and only when the lookup finds
				// one; a stand-alone income has no receitaFixaId key.
				ReceitaFixa receitaFixa = receitaFixaDao.buscarPorId(receita.getIdReceitaFixa());
				if (receitaFixa != null) {
					jsonObject.put("receitaFixaId", String.valueOf(receitaFixa.getIdWeb()));
				}
				if (Formatador.naoVazio(receita.getObservacao())) {
					jsonObject.put("observacao", receita.getObservacao());
				}
				if (receita.getAtivo() == 0) {
					jsonObject.put("ativo", true);
				} else {
					jsonObject.put("ativo", false);
				}
				jsonObject.put("uniqueId", receita.getUniqueId());
				jsonArray.put(jsonObject);
			}
			retorno = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			retorno = null;
		}
		return retorno;
	}

	// Serializes the links between repeated incomes, turning each local income id into the server
	// id of that income.
	private String toJsonControleRepeticaoReceitas(List<ControleRepeticaoReceita> controles) {
		String retorno = null;
		try {
			JSONArray jsonArray = new JSONArray();
			for (ControleRepeticaoReceita controle : controles) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("receitaId", receitaDao.buscarPorId(controle.getReceitaId()).getIdWeb());
				// A previous or next id of 0 means the income has no neighbour on that side, so
				// the key is left out. The first item of a series has no receitaAnteriorId, and
				// the last has no receitaProximaId.
				if (controle.getReceitaIdAnterior() != 0) {
					jsonObject.put("receitaAnteriorId",
							receitaDao.buscarPorId(controle.getReceitaIdAnterior()).getIdWeb());
				}
				if (controle.getReceitaIdProxima() != 0) {
					jsonObject.put("receitaProximaId",
							receitaDao.buscarPorId(controle.getReceitaIdProxima()).getIdWeb());
				}
				// Position and total are sent as strings, not numbers. Example: third of 12
				// repetitions gives "3" and "12".
				jsonObject.put("posicao", String.valueOf(controle.getPosicao()));
				jsonObject.put("totalRepeticao", String.valueOf(controle.getTotalRepeticao()));
				if (controle.getAtivo() == 0) {
					jsonObject.put("ativo", true);
				} else {
					jsonObject.put("ativo", false);
				}
				jsonObject.put("uniqueId", controle.getUniqueId());
				jsonArray.put(jsonObject);
			}
			retorno = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			retorno = null;
		}
		return retorno;
	}

	// Serializes fixed expenses. Here the type name used for the by-name lookup comes from
	// getTipoDespesa().getTipoDespesa().
	private String toJsonDespesasFixas(List<DespesaFixa> despesasFixas) {
		String retorno = null;
		try {
			JSONArray jsonArray = new JSONArray();
			for (DespesaFixa despesaFixa : despesasFixas) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", despesaFixa.getIdWeb());
				jsonObject.put("descricao", despesaFixa.getDescricao());
				jsonObject.put("valor", Formatador.formatarValor(despesaFixa.getValor()));
				jsonObject.put("dataDespesaFixa", new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss").format(despesaFixa.getDataDespesaFixa()));
				// Uses the same fallback as incomes: use the server id when it is positive, else
				// look it up by name only for ativo 1, else omit the key.
				int tipoDespesaId = despesaFixa.getTipoDespesa().getIdWeb();
				if (tipoDespesaId > 0) {
					jsonObject.put("tipoDespesaId", tipoDespesaId);
				} else if (despesaFixa.getAtivo() == 1) {
					jsonObject.put("tipoDespesaId", tipoDespesaDao.buscarPorNomeSincronizado(
							despesaFixa.getTipoDespesa().getTipoDespesa()).getIdWeb());
				}
				// Unlike single expenses, contaId is sent here as the raw number, with no
				// substitution for a zero server id.
				jsonObject.put("contaId", accountDao.buscarPorId(despesaFixa.getIdCapital()).getIdWeb());
				if (Formatador.naoVazio(despesaFixa.getObservacao())) {
					jsonObject.put("observacao", despesaFixa.getObservacao());
				}
				if (despesaFixa.getAtivo() == 0) {
					jsonObject.put("ativo", true);
				} else {
					jsonObject.put("ativo", false);
				}
				jsonObject.put("uniqueId", despesaFixa.getUniqueId());
				jsonArray.put(jsonObject);
			}
			retorno = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			retorno = null;
		}
		return retorno;
	}

	// Serializes single expenses. It resolves the type, account, parent fixed expense and card
	// purchase, and adjusts the status for card purchases.
	private String toJsonDespesas(List<Despesa> listaDespesas) {
		String retorno = null;
		try {
			JSONArray jsonArray = new JSONArray();
			for (Despesa despesa : listaDespesas) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", despesa.getIdWeb());
				jsonObject.put("descricao", despesa.getDescricao());
				int tipoDespesaId = despesa.getTipoDespesa().getIdWeb();
				if (tipoDespesaId > 0) {
					jsonObject.put("tipoDespesaId", tipoDespesaId);
				} else if (despesa.getAtivo() == 1) {
					jsonObject.put("tipoDespesaId", tipoDespesaDao.buscarPorNomeSincronizado(
							despesa.getTipoDespesa().getTipoDespesa()).getIdWeb());
				}
				jsonObject.put("valor", Formatador.formatarValor(despesa.getValor()));
				jsonObject.put("dataDespesa", new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss").format(despesa.getDataDaDespesa()));
				// The account id is sent as a string, and an account without a server id (0) is
				// sent as "-1". Example: idWeb 15 gives "15", idWeb 0 gives "-1".
				int contaId = accountDao.buscarPorId(despesa.getIdCapital()).getIdWeb();
				if (contaId != 0) {
					jsonObject.put("contaId", String.valueOf(contaId));
				} else {
					jsonObject.put("contaId", String.valueOf(-1));
				}
				// status starts as the local pago value and may be overwritten below, because put
				// on an existing key replaces it.
				jsonObject.put("status", despesa.getPago());
				// The parent fixed expense is included only when the lookup returns one, as a
				// string id.
				DespesaFixa despesaFixa = despesaFixaDao.buscarPorId(despesa.getIdDespesaFixa());
				if (despesaFixa != null) {
					jsonObject.put("despesaFixaId", String.valueOf(despesaFixa.getIdWeb()));
				}
				// For an expense that belongs to a card purchase, the card purchase's server id is
				// added, and a pago value of 2 is sent as status 1. Example: a card expense with
				// pago 2 sends status 1, while a plain expense with pago 2 sends status 2.
				if (despesa.getIdDespesaCartao() != 0) {
					jsonObject.put("despesaCartaoId",
							String.valueOf(despesaCartaoDao.buscarIdWeb(despesa.getIdDespesaCartao())));
					if (despesa.getPago() == 2) {
						jsonObject.put("status", 1);
					}
				}
				if (Formatador.naoVazio(despesa.getObservacao())) {
					jsonObject.put("observacao", despesa.getObservacao());
				}
				if (despesa.getAtivo() == 0) {
					jsonObject.put("ativo", true);
				} else {
					jsonObject.put("ativo", false);
				}
				jsonObject.put("uniqueId", despesa.getUniqueId());
				jsonArray.put(jsonObject);
			}
			retorno = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			retorno = null;
		}
		return retorno;
	}

	// Serializes places with their description, category, coordinates, location fields and the
	// server id of the expense they are attached to.
	private String toJsonLocais(List<Local> listaLocais) {
		String retorno = null;
		try {
			JSONArray jsonArray = new JSONArray();
			for (Local local : listaLocais) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("id", local.getIdWeb());
				jsonObject.put("descricao", local.getDescricao());
				jsonObject.put("categoria", local.getDescricaoCategoria());
				jsonObject.put("latitude", local.getLatitude());
				jsonObject.put("longitude", local.getLongitude());
				jsonObject.put("foursquareId", local.getIdFoursquare());
				jsonObject.put("cidade", local.getCidade());
				jsonObject.put("estado", local.getEstado());
				jsonObject.put("pais", local.getPais());
				// The expense is fetched again to read its server id. When no local expense is
				// found, despesaId is sent as the string "0".
				Despesa despesa = despesaDao.buscarPorId(local.getIdDespesa());
				if (despesa != null) {
					jsonObject.put("despesaId", despesaDao.buscarPorId(local.getIdDespesa()).getIdWeb());
				} else {
					jsonObject.put("despesaId", "0");
				}
				if (local.getAtivo() == 0) {
					jsonObject.put("ativo", true);
				} else {
					jsonObject.put("ativo", false);
				}
				jsonObject.put("uniqueId", local.getUniqueId());
				jsonArray.put(jsonObject);
			}
			retorno = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			retorno = null;
		}
		return retorno;
	}

	// Serializes the links between repeated expenses in the same shape as the income links, with
	// despesa keys in place of receita keys.
	private String toJsonControleRepeticaoDespesas(List<ControleRepeticaoDespesa> controles) {
		String retorno = null;
		try {
			JSONArray jsonArray = new JSONArray();
			for (ControleRepeticaoDespesa controle : controles) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("despesaId", despesaDao.buscarPorId(controle.getDespesaId()).getIdWeb());
				// Zero previous or next ids mark the ends of the series, and their keys are left
				// out.
				if (controle.getDespesaIdAnterior() != 0) {
					jsonObject.put("despesaAnteriorId",
							despesaDao.buscarPorId(controle.getDespesaIdAnterior()).getIdWeb());
				}
				if (controle.getDespesaIdProxima() != 0) {
					jsonObject.put("despesaProximaId",
							despesaDao.buscarPorId(controle.getDespesaIdProxima()).getIdWeb());
				}
				jsonObject.put("posicao", String.valueOf(controle.getPosicao()));
				jsonObject.put("totalRepeticao", String.valueOf(controle.getTotalRepeticao()));
				if (controle.getAtivo() == 0) {
					jsonObject.put("ativo", true);
				} else {
					jsonObject.put("ativo", false);
				}
				jsonObject.put("uniqueId", controle.getUniqueId());
				jsonArray.put(jsonObject);
			}
			retorno = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			retorno = null;
		}
		return retorno;
	}

	// Serializes the links between repeated card purchases, turning every local card purchase id
	// into its server id.
	private String toJsonCardExpenseRepetitions(List<CardExpenseRepetition> repetitions) {
		String retorno = null;
		try {
			JSONArray jsonArray = new JSONArray();
			for (CardExpenseRepetition repetition : repetitions) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("despesaCartaoId",
						despesaCartaoDao.buscarPorId(repetition.getDespesaCartaoId()).getIdWeb());
				// As with the other repetition links, a neighbour id of 0 leaves its key out of
				// the object.
				if (repetition.getDespesaCartaoIdAnterior() != 0) {
					jsonObject.put("despesaCartaoAnteriorId",
							despesaCartaoDao.buscarPorId(repetition.getDespesaCartaoIdAnterior()).getIdWeb());
				}
				if (repetition.getDespesaCartaoIdProxima() != 0) {
					jsonObject.put("despesaCartaoProximaId",
							despesaCartaoDao.buscarPorId(repetition.getDespesaCartaoIdProxima()).getIdWeb());
				}
				jsonObject.put("posicao", String.valueOf(repetition.getPosicao()));
				jsonObject.put("totalRepeticao", String.valueOf(repetition.getTotalRepeticao()));
				if (repetition.getAtivo() == 0) {
					jsonObject.put("ativo", true);
				} else {
					jsonObject.put("ativo", false);
				}
				jsonObject.put("uniqueId", repetition.getUniqueId());
				jsonArray.put(jsonObject);
			}
			retorno = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			retorno = null;
		}
		return retorno;
	}

	// Serializes budgets. A budget either covers total spending or is tied to one expense type,
	// and it also carries its amount, alert threshold and a color taken from that type.
	private String toJsonBudgets(List<Budget> budgets) {
		String retorno = null;
		try {
			JSONArray jsonArray = new JSONArray();
			for (Budget budget : budgets) {
				JSONObject jsonObject = new JSONObject();
				// The creation date is formatted before branching, so both the total and the
				// per-type budgets send it in the same pattern.
				String dataCadastro = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(budget.getDataCadastro());
				// A total budget is recognised by its type name being Constantes.ORCAMENTO_TOTAL.
				// It sends orcamentoTotal "true" and no tipoDespesaId.
				if (budget.getTipoDespesa().getTipoDespesa().equals(Constantes.ORCAMENTO_TOTAL)) {
					jsonObject.put("orcamentoTotal", String.valueOf(true));
				} else {
					// Per-type budgets use the same server-id-or-lookup rule as expenses and are
					// flagged orcamentoTotal "false".
					int tipoDespesaId = budget.getTipoDespesa().getIdWeb();
					if (tipoDespesaId > 0) {
						jsonObject.put("tipoDespesaId", tipoDespesaId);
					} else if (budget.getAtivo() == 1) {
						jsonObject.put("tipoDespesaId", tipoDespesaDao.buscarPorNomeSincronizado(
								budget.getTipoDespesa().getTipoDespesa()).getIdWeb());
					}
					jsonObject.put("orcamentoTotal", String.valueOf(false));
				}
				jsonObject.put("valorTotal", Formatador.formatarValor(budget.getValorTotal()));
				jsonObject.put("dataCadastro", dataCadastro);
				// periodo is always sent as "0", whatever the budget.
				jsonObject.put("periodo", String.valueOf(0));
				// A zero or negative alert percentage is sent as "0". Example: 80 sends "80", and
				// -5 sends "0".
				if (budget.getPorcentagemAlerta() > 0) {
					jsonObject.put("porcentagemAlerta", String.valueOf(budget.getPorcentagemAlerta()));
				} else {
					jsonObject.put("porcentagemAlerta", "0");
				}
				// The type's color is converted with ColorUtils using the context field, so
				// context must be set before this method runs.
				jsonObject.put("cor", String.valueOf(ColorUtils.converterCor(budget.getTipoDespesa().getCor(), context)));
				// The id key is sent only once the budget has a positive server id, so new budgets
				// go without it.
				if (budget.getIdWeb() > 0) {
					jsonObject.put("id", String.valueOf(budget.getIdWeb()));
				}
				if (budget.getAtivo() == 0) {
					jsonObject.put("ativo", true);
				} else {
					jsonObject.put("ativo", false);
				}
				jsonObject.put("uniqueId", budget.getUniqueId());
				jsonArray.put(jsonObject);
			}
			retorno = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			retorno = null;
		}
		return retorno;
	}

	// Serializes default budget amounts. Here getTipoDespesa() yields a type name string, not a
	// type object.
	private String toJsonDefaultBudgets(List<DefaultBudget> budgets) {
		String retorno = null;
		try {
			JSONArray jsonArray = new JSONArray();
			for (DefaultBudget budget : budgets) {
				JSONObject jsonObject = new JSONObject();
				// The total default budget is sent with tipoDespesaId "-1" instead of a real type.
				if (budget.getTipoDespesa().equals(Constantes.ORCAMENTO_TOTAL)) {
					jsonObject.put("tipoDespesaId", String.valueOf("-1"));
				} else {
					// The local type with that name is looked up first. If its server id is not
					// positive and the record is inactive, the synchronized type with that name is
					// used instead. An active record without a server id omits the key.
					int tipoDespesaId = tipoDespesaDao.buscarPorNome(budget.getTipoDespesa()).getIdWeb();
					if (tipoDespesaId > 0) {
						jsonObject.put("tipoDespesaId", tipoDespesaId);
					} else if (budget.getAtivo() == 1) {
						jsonObject.put("tipoDespesaId",
								tipoDespesaDao.buscarPorNomeSincronizado(budget.getTipoDespesa()).getIdWeb());
					}
				}
				// The amount goes under valorPadrao here, not valorTotal.
				jsonObject.put("valorPadrao", Formatador.formatarValor(budget.getValorTotal()));
				if (budget.getIdWeb() > 0) {
					jsonObject.put("id", String.valueOf(budget.getIdWeb()));
				}
				if (budget.getAtivo() == 0) {
					jsonObject.put("ativo", true);
				} else {
					jsonObject.put("ativo", false);
				}
				jsonObject.put("uniqueId", budget.getUniqueId());
				jsonArray.put(jsonObject);
			}
			retorno = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			retorno = null;
		}
		return retorno;
	}

	// Serializes tags by name, with the inverted active flag and a server id only when one exists.
	private String toJsonEtiquetas(List<Etiqueta> etiquetas) {
		String retorno = null;
		try {
			JSONArray jsonArray = new JSONArray();
			for (Etiqueta etiqueta : etiquetas) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("nome", etiqueta.getNome());
				if (etiqueta.getAtivo() == 0) {
					jsonObject.put("ativo", true);
				} else {
					jsonObject.put("ativo", false);
				}
				// New tags have no positive server id yet and are sent without an id key.
				if (etiqueta.getIdWeb() > 0) {
					jsonObject.put("id", String.valueOf(etiqueta.getIdWeb()));
				}
				jsonObject.put("uniqueId", etiqueta.getUniqueId());
				jsonArray.put(jsonObject);
			}
			retorno = jsonArray.toString();
		} catch (JSONException e) {
			e.printStackTrace();
			retorno = null;
		}
		return retorno;
	}

	// Serializes tag-to-transaction links, turning both the tag and the transaction into server
	// ids.
	private String toJsonEtiquetasTransacao(List<EtiquetaTransacao> etiquetasTransacao) {
		String retorno = null;
		try {
			JSONArray jsonArray = new JSONArray();
			for (EtiquetaTransacao etiquetaTransacao : etiquetasTransacao) {
				JSONObject jsonObject = new JSONObject();
				// This lookup sits outside the inner try, so its failure is caught only by the
				// outer handler and makes the whole method return null.
				jsonObject.put("etiquetaId", etiquetaDao.buscarPorId(etiquetaTransacao.getIdEtiqueta()).getIdWeb());
				jsonObject.put("data", new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss").format(etiquetaTransacao.getData()));
				jsonObject.put("tipoTransacao", etiquetaTransacao.getTipoTransacao());
				// The transaction type selects which table the transaction id refers to.
				try {
					// Codes 0, 4, 2, 1 and 5 map to expense, fixed expense, card purchase, income
					// and fixed income. Any other code, such as 3, leaves transacaoId out.
					if (etiquetaTransacao.getTipoTransacao() == 0) {
						jsonObject.put("transacaoId",
								despesaDao.buscarPorId(etiquetaTransacao.getIdTransacao()).getIdWeb());
					} else if (etiquetaTransacao.getTipoTransacao() == 4) {
						jsonObject.put("transacaoId",
								despesaFixaDao.buscarPorId(etiquetaTransacao.getIdTransacao()).getIdWeb());
					} else if (etiquetaTransacao.getTipoTransacao() == 2) {
						jsonObject.put("transacaoId",
								despesaCartaoDao.buscarPorId(etiquetaTransacao.getIdTransacao()).getIdWeb());
					} else if (etiquetaTransacao.getTipoTransacao() == 1) {
						jsonObject.put("transacaoId",
								receitaDao.buscarPorId(etiquetaTransacao.getIdTransacao()).getIdWeb());
					} else if (etiquetaTransacao.getTipoTransacao() == 5) {
						jsonObject.put("transacaoId",
								receitaFixaDao.buscarPorId(etiquetaTransacao.getIdTransacao()).getIdWeb());
					}
				} catch (Exception e) {
					// Any failure while resolving the transaction, such as a lookup that returns
					// nothing, sends transacaoId "0" and keeps the link in the array.
					jsonObject.put("transacaoId", "0");
				}
				if (etiquetaTransacao.getAtivo() == 0) {
					jsonObject.put("ativo", true);
				} else {
					jsonObject.put("ativo", false);
				}
				// The link's own id is sent only once it has a positive server id.
				if (etiquetaTransacao.getIdWeb() > 0) {
					jsonObject.put("id", String.valueOf(etiquetaTransacao.getIdWeb()));
				}
				jsonObject.put("uniqueId", etiquetaTransacao.getUniqueId());
				jsonArray.put(jsonObject);
			}
			retorno = jsonArray.toString();
		} catch (Exception e) {
			e.printStackTrace();
			retorno = null;
		}
		return retorno;
	}

	// Saves every type in tiposDespesa with sincronizado 1. The flag is set before the write so
	// the stored row carries it.
	protected void salvarTiposDespesaSincronizados() {
		for (TipoDespesa tipoDespesa : tiposDespesa) {
			tipoDespesa.setSincronizado(1);
			// A positive local id means the row already exists and is updated. Zero or negative
			// ids are inserted as new rows.
			if (tipoDespesa.getId() > 0) {
				tipoDespesaDao.atualizar(tipoDespesa);
				continue;
			}
			tipoDespesaDao.inserir(tipoDespesa);
		}
	}

	// Same flag-then-save pattern over despesasFixasPendentes. Records without a positive local id
	// are inserted.
	protected void salvarDespesasCartaoFixasSincronizadas() {
		for (DespesaCartaoFixa despesaCartaoFixa : despesasFixasCartaoPendentes) {
			despesaCartaoFixa.setSincronizado(1);
			if (despesaCartaoFixa.getId() > 0) {
				despesaCartaoFixaDao.atualizar(despesaCartaoFixa);
				continue;
			}
			despesaCartaoFixaDao.inserir(despesaCartaoFixa);
		}
	}

	// Iterates cardPurchases, not the despesasCartao field, marking each purchase synchronized
	// before updating or inserting it.
	protected void salvarDespesasCartaoSincronizadas() {
		for (DespesaCartao despesaCartao : cardPurchases) {
			despesaCartao.setSincronizado(1);
			if (despesaCartao.getId() > 0) {
				despesaCartaoDao.atualizar(despesaCartao);
				continue;
			}
			despesaCartaoDao.inserir(despesaCartao);
		}
	}

	// Marks each pending fixed expense synchronized, then updates it when its local id is positive
	// or inserts it otherwise.
	protected void salvarDespesasFixasSincronizadas() {
		for (DespesaFixa despesaFixa : despesasFixasPendentes) {
			despesaFixa.setSincronizado(1);
			if (despesaFixa.getId() > 0) {
				despesaFixaDao.atualizar(despesaFixa);
				continue;
			}
			despesaFixaDao.inserir(despesaFixa);
		}
	}

	// Works on the despesas list. Each expense is flagged before despesaDao writes it, so an
	// update and an insert both persist the flag.
	protected void salvarDespesasSincronizadas() {
		for (Despesa despesa : despesas) {
			despesa.setSincronizado(1);
			if (despesa.getId() > 0) {
				despesaDao.atualizar(despesa);
				continue;
			}
			despesaDao.inserir(despesa);
		}
	}

	// Places follow the same rule: the flag is set first, then they are updated by positive local
	// id or inserted.
	protected void salvarLocaisSincronizados() {
		for (Local local : locais) {
			local.setSincronizado(1);
			if (local.getId() > 0) {
				localDao.atualizar(local);
				continue;
			}
			localDao.inserir(local);
		}
	}

	// Marks every pending expense repetition link synchronized and writes it through
	// controleRepeticaoDespesaDao.
	protected void salvarControlesRepeticaoDespesaSincronizados() {
		for (ControleRepeticaoDespesa controle : controleRepeticaoDespesasPendentes) {
			controle.setSincronizado(1);
			if (controle.getId() > 0) {
				controleRepeticaoDespesaDao.atualizar(controle);
				continue;
			}
			controleRepeticaoDespesaDao.inserir(controle);
		}
	}

	// Marks card purchase repetition links synchronized, then updates or inserts them depending on
	// whether the local id is positive.
	protected void salvarCardExpenseRepetitionsSincronizadas() {
		for (CardExpenseRepetition repetition : cardExpenseRepetitions) {
			repetition.setSincronizado(1);
			if (repetition.getId() > 0) {
				cardExpenseRepetitionDao.atualizar(repetition);
				continue;
			}
			cardExpenseRepetitionDao.inserir(repetition);
		}
	}

	// Iterates incomeTypes, setting sincronizado before tipoReceitaDao updates existing rows or
	// inserts new ones.
	protected void salvarTiposReceitaSincronizados() {
		for (TipoReceita tipoReceita : incomeTypes) {
			tipoReceita.setSincronizado(1);
			if (tipoReceita.getId() > 0) {
				tipoReceitaDao.atualizar(tipoReceita);
				continue;
			}
			tipoReceitaDao.inserir(tipoReceita);
		}
	}

	// Marks each entry of fixedIncomes synchronized, then updates it by positive local id or
	// inserts it.
	protected void salvarReceitasFixasSincronizadas() {
		for (ReceitaFixa receitaFixa : fixedIncomes) {
			receitaFixa.setSincronizado(1);
			if (receitaFixa.getId() > 0) {
				receitaFixaDao.atualizar(receitaFixa);
				continue;
			}
			receitaFixaDao.inserir(receitaFixa);
		}
	}

}
