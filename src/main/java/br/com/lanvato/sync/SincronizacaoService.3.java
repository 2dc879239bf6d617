/*
 * Exchanges finance records (accounts, cards, invoices, expenses, incomes, budgets, tags) with a
 * server as JSON, either one entity type per response or all in a single response. applySyncEntity
 * handles a response for one key. It shows progress, imports the array stored under that key,
 * sends the local records of the same kind, then asks syncEntidade for the next key, walking a
 * fixed chain from accounts to the profile photo. applyAllData does the same imports and sends for
 * one response that carries every array, in the same order, and requests nothing further. The
 * toJson methods turn local lists into JSON array strings with server ids, formatted amounts and
 * local-time timestamps, and use the DAO fields to look up ids that are missing locally.
 */
package br.com.lanvato.sync;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import androidx.core.app.NotificationCompat;

import br.com.galdator.controller.R;
import br.com.lanvato.c.AccountDao;
import br.com.lanvato.c.BudgetDao;
import br.com.lanvato.c.CapitalDao;
import br.com.lanvato.c.CardPaymentDao;
import br.com.lanvato.c.CartaoCreditoDao;
import br.com.lanvato.c.CategoryDao;
import br.com.lanvato.c.ControleRepeticaoDao;
import br.com.lanvato.c.CreditCardDao;
import br.com.lanvato.c.DespesaCartaoDao;
import br.com.lanvato.c.DespesaCartaoFixaDao;
import br.com.lanvato.c.DespesaCartaoParcelaDao;
import br.com.lanvato.c.ExpenseDao;
import br.com.lanvato.c.ReminderDao;
import br.com.lanvato.c.TipoDespesaDao;
import br.com.lanvato.d.Account;
import br.com.lanvato.d.CartaoCredito;
import br.com.lanvato.d.ControleRepeticaoDespesaCartao;
import br.com.lanvato.d.Despesa2;
import br.com.lanvato.d.DespesaCartao;
import br.com.lanvato.d.DespesaCartaoFixa;
import br.com.lanvato.d.DespesaCartaoParcela;
import br.com.lanvato.d.ExpenseType;
import br.com.lanvato.d.Fatura;
import br.com.lanvato.d.ReceitaFixa;
import br.com.lanvato.d.TipoReceita;
import br.com.lanvato.d.Transferencia;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.Formatador;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SimpleDateFormat suppression covers the formatters built below without an explicit Locale,
 * so their output follows the device defaults.
 */
@SuppressLint({ "DefaultLocale", "SimpleDateFormat" })
public class SincronizacaoService extends BroadcastReceiver {

    NotificationManager notificationManager;
    NotificationCompat.Builder mBuilder;

    private List<Account> accounts;
	private List<Transferencia> transferencias;
	private List<ExpenseType> expenseTypes;
	private List<ControleRepeticaoDespesaCartao> controleRepeticaoDespesaCartaos;
	private List<ReceitaFixa> fixedIncomes;
	private List<Despesa2> despesas;
	private List<DespesaCartaoParcela> despesaCartaoParcelas;
	private List<TipoReceita> incomeTypes;
	// Among these DAOs, the serializers below read accountDao, expenseTypeDao and
	// despesaCartaoFixaDao to turn local ids or names into server ids. They must be assigned
	// before any toJson method runs, or the lookup throws.
	private CartaoCreditoDao cartaoCreditoDao;
	private AccountDao accountDao;
	private TipoDespesaDao expenseTypeDao;
	private CardPaymentDao cardPaymentDao;
	private ExpenseDao expenseDao;
	private CreditCardDao creditCardDao;
	private DespesaCartaoFixaDao despesaCartaoFixaDao;
	private ControleRepeticaoDao controleRepeticaoDao;
	private CapitalDao capitalDao;
	private BudgetDao budgetDao;
	private DespesaCartaoParcelaDao despesaCartaoParcelaDao;
	private ReminderDao reminderDao;
	private CategoryDao categoryDao;
	private DespesaCartaoDao despesaCartaoDao;

	// Used for progress label strings and for colour conversion in the type serializers, so it
	// must be set before either path runs.
	private Context context;
	private ProgressDialog progressDialog;
	// Filled from the "fotoPerfil" string of a response, either by the last step of the per-entity
	// chain or at the start of applyAllData.
	private String fotoPerfil;
	private String dataModificacao;
	private com.android.volley.RequestQueue requestQueue;
	com.android.volley.DefaultRetryPolicy retryPolicy;
	com.android.volley.DefaultRetryPolicy errorRequest;
	private static SincronizacaoService instance;
	private boolean sincronizando;

	// Processes one step of the per-entity chain: contas, cartaoCreditos, faturas, transferencias,
	// tipoDespesas, despesaCartaoFixas, despesaCartaos, despesaFixas, despesas,
	// localizacaoDespesas, controleRepeticaoDespesas, controleRepeticaoDespesaCartaos,
	// tipoReceitas, receitaFixas, receitas, controleRepeticaoReceitas, orcamentos,
	// orcamentoPadraos, etiquetas, etiquetaTransacaos, fotoPerfil. Each branch reads the array
	// under the same key it matched, then imports, sends, and requests the next key. A key outside
	// this list matches no branch, so nothing is requested and the chain stops there.
	private void applySyncEntity(JSONObject jSONObject, String entidade) {

		try {

			// Accounts come first in the chain, before cards, transfers and expenses.
			if (entidade.equals("contas")) {
                try {
                    // The first argument rises from 4 to 30 along the chain, so a later step never
                    // shows a lower value than an earlier one.
                    setProgress2(4, context.getString(R.string.sincronizando_contas));
                    JSONArray contas = jSONObject.getJSONArray("contas");
                    parseContas(contas);
                    sendAccounts();

                    // The success path and the catch path request the same next key. A missing
                    // array or a failing import moves on to the next entity, but the send for the
                    // current entity is skipped when the import throws.
                    syncEntidade("cartaoCreditos");
                } catch (Exception e) {
                    syncEntidade("cartaoCreditos");
                }
            } else if (entidade.equals("cartaoCreditos")) {
                try {
                    setProgress2(6, context.getString(R.string.sincronizando_cartao));
                    JSONArray cartaoCreditos = jSONObject.getJSONArray("cartaoCreditos");
                    importCartoesCredito(cartaoCreditos);
                    sendCreditCards();

                    syncEntidade("faturas");
                } catch (Exception e) {
                    syncEntidade("faturas");
                }
            } else if (entidade.equals("faturas")) {
                try {
                    setProgress2(8, context.getString(R.string.sincronizando_faturas));
                    JSONArray faturas = jSONObject.getJSONArray("faturas");
                    importFaturas(faturas);
                    sendInvoices();

                    syncEntidade("transferencias");
                } catch (Exception e) {
                    syncEntidade("transferencias");
                }
            } else if (entidade.equals("transferencias")) {
                try {
                    setProgress2(10, context.getString(R.string.sincronizando_transferencias));
                    JSONArray transferencias = jSONObject.getJSONArray("transferencias");
                    importTransferencias(transferencias);
                    sendTransfers();

                    syncEntidade("tipoDespesas");
                } catch (Exception e) {
                    syncEntidade("tipoDespesas");
                }
            } else if (entidade.equals("tipoDespesas")) {
                try {
                    setProgress2(12, context.getString(R.string.sincronizando_tipos_de_receita));
                    JSONArray tipoDespesas = jSONObject.getJSONArray("tipoDespesas");
                    importTiposDespesa(tipoDespesas);
                    sendExpenseTypes();

                    syncEntidade("despesaCartaoFixas");
                } catch (Exception e) {
                    syncEntidade("despesaCartaoFixas");
                }
            } else if (entidade.equals("despesaCartaoFixas")) {
                try {
                    setProgress2(14, context.getString(R.string.sincronizando_despesas_de_cartao));
                    JSONArray despesaCartaoFixas = jSONObject.getJSONArray("despesaCartaoFixas");
                    importDespesasCartaoFixas(despesaCartaoFixas);
                    sendFixedCardExpenses();

                    syncEntidade("despesaCartaos");
                } catch (Exception e) {
                    syncEntidade("despesaCartaos");
                }
            } else if (entidade.equals("despesaCartaos")) {
                try {
                    // Reuses the value and label of the fixed card expense step, so progress does
                    // not advance between these two entities.
                    setProgress2(14, context.getString(R.string.sincronizando_despesas_de_cartao));
                    JSONArray despesaCartaos = jSONObject.getJSONArray("despesaCartaos");
                    importDespesasCartao(despesaCartaos);
                    sendCardExpenses();

                    syncEntidade("despesaFixas");
                } catch (Exception e) {
                    syncEntidade("despesaFixas");
                }
            } else if (entidade.equals("despesaFixas")) {
                try {
                    setProgress2(16, context.getString(R.string.sincronizando_despesas_fixas));
                    JSONArray despesaFixas = jSONObject.getJSONArray("despesaFixas");
                    importDespesasFixas(despesaFixas);
                    sendFixedExpenses();

                    syncEntidade("despesas");
                } catch (Exception e) {
                    syncEntidade("despesas");
                }
            } else if (entidade.equals("despesas")) {
                try {
                    setProgress2(18, context.getString(R.string.sincronizando_despesas));
                    JSONArray despesas = jSONObject.getJSONArray("despesas");
                    importDespesas(despesas);
                    sendExpenses();

                    syncEntidade("localizacaoDespesas");
                } catch (Exception e) {
                    syncEntidade("localizacaoDespesas");
                }
            } else if (entidade.equals("localizacaoDespesas")) {
                try {
                    // Repeats the progress value of the expenses step, so the display stays at 18
                    // while locations are processed.
                    setProgress2(18, context.getString(R.string.sincronizando_despesas));
                    JSONArray localizacaoDespesas = jSONObject.getJSONArray("localizacaoDespesas");
                    importLocais(localizacaoDespesas);
                    sendLocations();

                    syncEntidade("controleRepeticaoDespesas");
                } catch (Exception e) {
                    syncEntidade("controleRepeticaoDespesas");
                }
            } else if (entidade.equals("controleRepeticaoDespesas")) {
                // This branch does not call setProgress2, so the label from the locations step
                // stays on screen.
                try {
                    JSONArray controleRepeticaoDespesas = jSONObject.getJSONArray("controleRepeticaoDespesas");
                    importDespesasRepeticao(controleRepeticaoDespesas);
                    sendExpenseRepetitions();

                    syncEntidade("controleRepeticaoDespesaCartaos");
                } catch (Exception e) {
                    syncEntidade("controleRepeticaoDespesaCartaos");
                }
            } else if (entidade.equals("controleRepeticaoDespesaCartaos")) {
                // Like the previous branch, this one leaves progress unchanged and only imports,
                // sends and advances.
                try {

                    JSONArray controleRepeticaoDespesaCartaos = jSONObject.getJSONArray("controleRepeticaoDespesaCartaos");
                    importCardExpenseRepetitions(controleRepeticaoDespesaCartaos);
                    sendCardExpenseRepetitions();

                    syncEntidade("tipoReceitas");
                } catch (Exception e) {
                    syncEntidade("tipoReceitas");
                }
            } else if (entidade.equals("tipoReceitas")) {
                try {
                    setProgress2(20, context.getString(R.string.sincronizando_tipos_de_receita));
                    JSONArray tipoReceitas = jSONObject.getJSONArray("tipoReceitas");
                    importTiposReceita(tipoReceitas);
                    sendIncomeTypes();

                    syncEntidade("receitaFixas");
                } catch (Exception e) {
                    syncEntidade("receitaFixas");
                }
            } else if (entidade.equals("receitaFixas")) {
                try {
                    setProgress2(22, context.getString(R.string.sincronizando_receitas_fixas));
                    JSONArray receitaFixas = jSONObject.getJSONArray("receitaFixas");
                    importFixedIncomes(receitaFixas);
                    sendFixedIncomes();

                    syncEntidade("receitas");
                } catch (Exception e) {
                    syncEntidade("receitas");
                }
            } else if (entidade.equals("receitas")) {
                try {
                    setProgress2(24, context.getString(R.string.sincronizando_receitas));
                    JSONArray receitas = jSONObject.getJSONArray("receitas");
                    importReceitas(receitas);
                    sendIncomes();

                    syncEntidade("controleRepeticaoReceitas");
                } catch (Exception e) {
                    syncEntidade("controleRepeticaoReceitas");
                }
            } else if (entidade.equals("controleRepeticaoReceitas")) {
                try {
                    setProgress2(24, context.getString(R.string.sincronizando_receitas));
                    JSONArray controleRepeticaoReceitas =
                            jSONObject.getJSONArray("controleRepeticaoReceitas");
                    importIncomeRepetitions(controleRepeticaoReceitas);
                    sendIncomeRepetitions();

                    syncEntidade("orcamentos");
                } catch (Exception e) {
                    syncEntidade("orcamentos");
                }
            } else if (entidade.equals("orcamentos")) {
                try {
                    setProgress2(26, context.getString(R.string.sincronizando_orcamentos));
                    JSONArray orcamentos = jSONObject.getJSONArray("orcamentos");
                    importBudgets(orcamentos);
                    sendBudgets();

                    syncEntidade("orcamentoPadraos");
                } catch (Exception e) {
                    syncEntidade("orcamentoPadraos");
                }
            } else if (entidade.equals("orcamentoPadraos")) {
                try {
                    setProgress2(28, context.getString(R.string.sincronizando_orcamentos_padroes));
                    JSONArray orcamentoPadraos = jSONObject.getJSONArray("orcamentoPadraos");
                    importDefaultBudgets(orcamentoPadraos);
                    sendDefaultBudgets();

                    syncEntidade("etiquetas");
                } catch (Exception e) {
                    syncEntidade("etiquetas");
                }
            } else if (entidade.equals("etiquetas")) {
                try {
                    setProgress2(29, context.getString(R.string.sincronizando_tags));
                    JSONArray etiquetas = jSONObject.getJSONArray("etiquetas");
                    importTags(etiquetas);
                    sendTags();

                    syncEntidade("etiquetaTransacaos");
                } catch (Exception e) {
                    syncEntidade("etiquetaTransacaos");
                }
            } else if (entidade.equals("etiquetaTransacaos")) {
                try {
                    setProgress2(29, context.getString(R.string.sincronizando_tags));
                    JSONArray etiquetaTransacaos = jSONObject.getJSONArray("etiquetaTransacaos");
                    importTagTransactions(etiquetaTransacaos);
                    sendTagTransactions();

                    syncEntidade("fotoPerfil");
                } catch (Exception e) {
                    syncEntidade("fotoPerfil");
                }
            } else if (entidade.equals("fotoPerfil")) {
                // The photo is a plain string rather than an array, so it is only stored in the
                // field; nothing is imported or sent for it.
                try {
                    setProgress2(30, context.getString(R.string.recebendo_dados));
                    fotoPerfil = jSONObject.getString("fotoPerfil");
                    // null is passed as the next key, which marks the end of the chain on both
                    // paths.
                    syncEntidade(null);
                } catch (Exception e) {
                    syncEntidade(null);
                }
            }
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Builds a JSON array string of transfers, with both accounts referenced by their server ids.
	// An empty list yields "[]"; a JSONException yields null. A null date or null capital throws
	// an unchecked exception out of the method, because only JSONException is caught.
	private String toJsonTransfers(List<Transferencia> transferencias) {

		String jsonCategories = null;

		try {
			JSONArray jsonArray = new JSONArray();

			for (Transferencia transferencia : transferencias) {

				JSONObject jsonObject = new JSONObject();
				// A new formatter is made per element. The pattern has no zone or milliseconds, so
				// the text is wall-clock time in the device time zone, such as a four-digit year,
				// two-digit month and day, a literal T and 24-hour time.
				String strDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
						.format(transferencia.getData());

				jsonObject.put("id", transferencia.getIdWeb());
				// The key is spelled "dataTransfencia", and the receiving side reads that exact
				// name.
				jsonObject.put("dataTransfencia", strDate);
				jsonObject.put("deContaId", String.valueOf(transferencia
						.getDeCapital().getIdWeb()));
				jsonObject.put("paraContaId", String.valueOf(transferencia
						.getParaCapital().getIdWeb()));
				jsonObject.put("valor",
						Formatador.formatarValor(transferencia
								.getValor()));

				// The local flag is mapped the opposite way round from its number: 0 is sent as
				// ativo true, and any other value, such as 1, as false.
				if (transferencia.getAtivo() == 0)
					jsonObject.put("ativo", true);
				else
					jsonObject.put("ativo", false);

				jsonObject.put("uniqueId", transferencia.getUniqueId());

				jsonArray.put(jsonObject);
			}

			jsonCategories = jsonArray.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonCategories;
	}

	// Applies a single response that holds every entity array. fotoPerfil is read first with
	// getString, so if that key is absent the JSONException reaches the outer catch and the method
	// returns before anything is imported. Each entity then sits in its own try with an empty
	// catch: a missing or malformed array skips the import and the send for that entity only, and
	// the next one still runs.
	private void applyAllData(JSONObject jSONObject) {

		try {
			setProgress2(10, context.getString(R.string.recebendo_dados));
			// Any failure here or in a progress call ends the whole method early, including the
			// income, budget and tag blocks after the outer try.
			fotoPerfil = jSONObject.getString("fotoPerfil");

			try {
				JSONArray contas = jSONObject.getJSONArray("contas");
				parseContas(contas);
				sendAccounts();
			} catch (Exception e) {
			}

			try {
				JSONArray cartaoCreditos = jSONObject
						.getJSONArray("cartaoCreditos");
				importCartoesCredito(cartaoCreditos);
                sendCreditCards();
			} catch (Exception e) {
			}

			try {
				JSONArray faturas = jSONObject.getJSONArray("faturas");
				importFaturas(faturas);
                sendInvoices();
			} catch (Exception e) {
			}

			try {
				JSONArray transferencias = jSONObject
						.getJSONArray("transferencias");
				importTransferencias(transferencias);
                sendTransfers();
			} catch (Exception e) {
			}

			try {
				JSONArray tipoDespesas = jSONObject.getJSONArray("tipoDespesas");
				importTiposDespesa(tipoDespesas);
                sendExpenseTypes();
			} catch (Exception e) {
			}

			try {
				JSONArray despesaCartaoFixas = jSONObject
						.getJSONArray("despesaCartaoFixas");
				importDespesasCartaoFixas(despesaCartaoFixas);
                sendFixedCardExpenses();
			} catch (Exception e) {
			}

			// Progress moves 10, 20, 30 through this method instead of once per entity as in
			// applySyncEntity.
			setProgress2(20, context.getString(R.string.recebendo_dados));
			try {
				JSONArray despesaCartaos = jSONObject
						.getJSONArray("despesaCartaos");
				importDespesasCartao(despesaCartaos);
                sendCardExpenses();
			} catch (Exception e) {
			}

			try {
				JSONArray despesaFixas = jSONObject.getJSONArray("despesaFixas");
				importDespesasFixas(despesaFixas);
                sendFixedExpenses();
			} catch (Exception e) {
			}

			try {
				JSONArray despesas = jSONObject.getJSONArray("despesas");
				importDespesas(despesas);
                sendExpenses();
			} catch (Exception e) {
			}

			try {
				JSONArray localizacaoDespesas = jSONObject
						.getJSONArray("localizacaoDespesas");
				importLocais(localizacaoDespesas);
                sendLocations();
			} catch (Exception e) {
			}

			try {
				JSONArray controleRepeticaoDespesas = jSONObject
						.getJSONArray("controleRepeticaoDespesas");
				importDespesasRepeticao(controleRepeticaoDespesas);
                sendExpenseRepetitions();
			} catch (Exception e) {
			}

			try {
				JSONArray controleRepeticaoDespesaCartaos = jSONObject
						.getJSONArray("controleRepeticaoDespesaCartaos");
				importCardExpenseRepetitions(controleRepeticaoDespesaCartaos);
                sendCardExpenseRepetitions();
			} catch (Exception e) {
			}

			try {
				JSONArray tipoReceitas = jSONObject.getJSONArray("tipoReceitas");
				importTiposReceita(tipoReceitas);
                sendIncomeTypes();
			} catch (Exception e) {
			}

			// Progress is not updated after this point, so the income, budget and tag steps run
			// under the value 30.
			setProgress2(30, context.getString(R.string.recebendo_dados));

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// These blocks run only if the outer try above completed without an exception. Their order
		// matches the tail of the per-entity chain.
		try {
			JSONArray receitaFixas = jSONObject.getJSONArray("receitaFixas");
			importFixedIncomes(receitaFixas);
            sendFixedIncomes();
		} catch (Exception e) {
		}

		try {
			JSONArray receitas = jSONObject.getJSONArray("receitas");
			importReceitas(receitas);
            sendIncomes();
		} catch (Exception e) {
		}

		try {
			JSONArray controleRepeticaoReceitas = jSONObject
					.getJSONArray("controleRepeticaoReceitas");
			importIncomeRepetitions(controleRepeticaoReceitas);
            sendIncomeRepetitions();
		} catch (Exception e) {
		}

		try {
			JSONArray orcamentos = jSONObject.getJSONArray("orcamentos");
			importBudgets(orcamentos);
            sendBudgets();
		} catch (Exception e) {
		}

		try {
			JSONArray orcamentoPadraos = jSONObject
					.getJSONArray("orcamentoPadraos");
			importDefaultBudgets(orcamentoPadraos);
            sendDefaultBudgets();
		} catch (Exception e) {
		}

		try {
			JSONArray etiquetas = jSONObject.getJSONArray("etiquetas");
			importTags(etiquetas);
            sendTags();
		} catch (Exception e) {
		}

		try {
			JSONArray etiquetaTransacaos = jSONObject
					.getJSONArray("etiquetaTransacaos");
			importTagTransactions(etiquetaTransacaos);
            sendTagTransactions();
		} catch (Exception e) {
		}
	}

	// Serializes expense types to a JSON array string, or returns null on JSONException; an empty
	// list gives "[]". The colour is converted through ColorUtils with the shared context.
	private String toJsonExpenseTypes(List<ExpenseType> expenseTypes2) {
		String jsonExpenseTypes = null;
		try {
			JSONArray jsonArray = new JSONArray();
			for (ExpenseType expenseType : expenseTypes2) {

				JSONObject jsonObject = new JSONObject();

				jsonObject.put("id", expenseType.getIdWeb());
				jsonObject.put("nome", expenseType.getTipoDespesa());
				jsonObject.put("cor",
						ColorUtils.colorToString(expenseType.getCor(), context));
				// Passing null to org.json put removes the key. A type with icon 0 or a negative
				// icon therefore has no "icon" entry at all, while icon 5 is sent as 5.
				if (expenseType.getIcon() > 0)
					jsonObject.put("icon", expenseType.getIcon());
				else
					jsonObject.put("icon", null);

				// Same inverted mapping as for transfers: local 0 becomes true, anything else
				// false.
				if (expenseType.getAtivo() == 0)
					jsonObject.put("ativo", true);
				else
					jsonObject.put("ativo", false);

				jsonObject.put("uniqueId", expenseType.getUniqueId());

				jsonArray.put(jsonObject);
			}

			jsonExpenseTypes = jsonArray.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonExpenseTypes;
	}

	// Mirrors toJsonExpenseTypes for income types, reading the name through getNome. It uses the
	// same icon rule: no "icon" key unless the icon is greater than 0.
	private String toJsonIncomeTypes(List<TipoReceita> tipoReceitas) {
		String jsonIncomeTypes = null;
		try {
			JSONArray jsonArray = new JSONArray();
			for (TipoReceita tipoReceita : tipoReceitas) {

				JSONObject jsonObject = new JSONObject();

				jsonObject.put("id", tipoReceita.getIdWeb());
				jsonObject.put("nome", tipoReceita.getNome());
				jsonObject.put("cor",
						ColorUtils.colorToString(tipoReceita.getCor(), context));
				if (tipoReceita.getIcon() > 0)
					jsonObject.put("icon", tipoReceita.getIcon());
				else
					jsonObject.put("icon", null);

				if (tipoReceita.getAtivo() == 0)
					jsonObject.put("ativo", true);
				else
					jsonObject.put("ativo", false);

				jsonObject.put("uniqueId", tipoReceita.getUniqueId());

				jsonArray.put(jsonObject);
			}

			jsonIncomeTypes = jsonArray.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonIncomeTypes;
	}

	// Serializes credit cards, sending limit, brand and day numbers as strings rather than
	// numbers. Returns null on JSONException.
	private String toJsonCreditCards(List<CartaoCredito> creditCards) {
		String jsonCreditCards = null;

		try {
			JSONArray jsonArray = new JSONArray();

			for (CartaoCredito creditCard : creditCards) {

				JSONObject jsonObject = new JSONObject();

				jsonObject.put("id", creditCard.getIdWeb());
				jsonObject.put("nome", creditCard.getNome());
				jsonObject.put("limite", String.valueOf(creditCard.getLimite()));
				jsonObject.put("bandeira",
						String.valueOf(creditCard.getBandeira()));
				jsonObject.put("diaPagamento",
						String.valueOf(creditCard.getDiaPagamento()));
				// The value sent as diaFechamento is read from getDiaVencimento.
				jsonObject.put("diaFechamento",
						String.valueOf(creditCard.getDiaVencimento()));

				// The linked account is sent only when the local capital id is positive. The id is
				// turned into a server id through accountDao, so a local id with no matching row
				// makes getById's result null and throws.
				if (creditCard.getIdCapital() > 0) {
					jsonObject.put(
							"contaId",
							accountDao.getById(
									creditCard.getIdCapital())
									.getIdWeb());
				}

				if (creditCard.getAtivo() == 0)
					jsonObject.put("ativo", true);
				else
					jsonObject.put("ativo", false);

				// Unlike ativo, arquivado is not inverted: 1 is sent as true, and 0 or any other
				// value as false.
				if (creditCard.getArquivado() == 1)
					jsonObject.put("arquivado", true);
				else
					jsonObject.put("arquivado", false);

				jsonObject.put("uniqueId", creditCard.getUniqueId());

				jsonArray.put(jsonObject);
			}

			jsonCreditCards = jsonArray.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonCreditCards;
	}

	// Serializes invoices with both dates in the same local-time pattern and both amounts through
	// Formatador. Returns null on JSONException.
	private String toJsonInvoices(List<Fatura> faturas) {
		String jsonInvoices = null;
		try {
			JSONArray jsonArray = new JSONArray();

			for (Fatura fatura : faturas) {

				JSONObject jsonObject = new JSONObject();

				jsonObject.put("id", fatura.getIdWeb());
				String strDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
						.format(fatura.getData());
				// dataPagamento starts as the invoice date and is replaced only when a payment
				// date exists. An unpaid invoice therefore sends the invoice date in both fields.
				String strDatePagamento = new SimpleDateFormat(
						"yyyy-MM-dd'T'HH:mm:ss")
						.format(fatura.getData());

				if (fatura.getDataPagamento() != null)
					strDatePagamento = new SimpleDateFormat(
							"yyyy-MM-dd'T'HH:mm:ss").format(fatura
							.getDataPagamento());

				jsonObject.put("dataFatura", strDate);
				jsonObject.put("dataPagamento", strDatePagamento);
				jsonObject.put("cartaoCreditoId",
						String.valueOf(fatura.getCartaoCredito().getIdWeb()));
				jsonObject.put("valor",
						Formatador.formatarValor(fatura.getValor()));
				jsonObject.put("valorPago",
						Formatador.formatarValor(fatura.getValorPago()));

				if (fatura.getAtivo() == 0)
					jsonObject.put("ativo", true);
				else
					jsonObject.put("ativo", false);

				jsonObject.put("uniqueId", fatura.getUniqueId());

				jsonArray.put(jsonObject);
			}

			jsonInvoices = jsonArray.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonInvoices;
	}

	// Serializes fixed card expenses. Returns null on JSONException and "[]" for an empty list.
	private String toJsonFixedCardExpenses(
			List<DespesaCartaoFixa> repetitionCardExpenses) {
		String jsonFixedCardExpenses = null;
		try {
			JSONArray jsonArray = new JSONArray();

			for (DespesaCartaoFixa repetitionCardExpense : repetitionCardExpenses) {

				JSONObject jsonObject = new JSONObject();

				jsonObject.put("id", repetitionCardExpense.getIdWeb());
				jsonObject.put("descricao",
						repetitionCardExpense.getDescricao());
				jsonObject.put("valor",
						Formatador.formatarValor(repetitionCardExpense.getValor()));
				// The date sent is the moment of serialization, not a stored value, so two calls
				// send different timestamps for the same record.
				String strDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
						.format(new Date());
				jsonObject.put("dataDespesaFixa", strDate);

				int id = repetitionCardExpense.getTipoDespesa().getIdWeb();

				// If the expense type already has a server id, that id is sent. If not and ativo
				// is 1, the id is looked up by the type's name. If not and ativo is anything else,
				// such as 0, no tipoDespesaId key is sent. For example, idWeb 0 with ativo 1
				// triggers the name lookup.
				if (id > 0) 
					jsonObject.put("tipoDespesaId", id);
				else if (repetitionCardExpense.getAtivo() == 1) {
					jsonObject.put("tipoDespesaId",
							expenseTypeDao.getByName(
									repetitionCardExpense.getTipoDespesa()
											.getTipoDespesa()).getIdWeb());
				}

				jsonObject.put("cartaoCreditoId",
						String.valueOf(repetitionCardExpense.getCartaoCredito()
								.getIdWeb()));
				jsonObject.put("dia",
						String.valueOf(repetitionCardExpense.getDia()));

				// Here ativo is sent as the strings "true" and "false" rather than JSON booleans,
				// while still inverting the local flag.
				if (repetitionCardExpense.getAtivo() == 0)
					jsonObject.put("ativo", String.valueOf(true));
				else
					jsonObject.put("ativo", String.valueOf(false));

				jsonObject.put("uniqueId", repetitionCardExpense.getUniqueId());

				jsonArray.put(jsonObject);
			}

			jsonFixedCardExpenses = jsonArray.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonFixedCardExpenses;
	}

	// Serializes card expenses with their date, type, card, day, month and year, and optionally a
	// note and a link to the fixed expense. Returns null on JSONException.
	private String toJsonCardExpenses(List<DespesaCartao> despesaCartaos) {
		String jsonCardExpenses = null;
		try {
			JSONArray jsonArray = new JSONArray();

			for (DespesaCartao despesaCartao : despesaCartaos) {
				JSONObject jsonObject = new JSONObject();

				jsonObject.put("id", despesaCartao.getIdWeb());
				jsonObject.put("descricao", despesaCartao.getDescricao());
				jsonObject.put("valor",
						Formatador.formatarValor(despesaCartao.getValor()));
				
				String strDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
						.format(despesaCartao.getDataDespesa());
				
				jsonObject.put("dataDespesa", strDate);

				// Follows the same rule as fixed card expenses: use the type's server id if
				// positive, else look it up by name only when ativo is 1, else omit the key.
				int id = despesaCartao.getTipoDespesa().getIdWeb();

				if (id > 0)
					jsonObject.put("tipoDespesaId", id);
				else if (despesaCartao.getAtivo() == 1) {
					jsonObject.put("tipoDespesaId", expenseTypeDao
							.getByName(despesaCartao.getTipoDespesa().getTipoDespesa())
							.getIdWeb());
				}

				jsonObject.put("cartaoCreditoId",
						String.valueOf(despesaCartao.getCartaoCredito()
								.getIdWeb()));

				// The day and year are sent as stored, while the month is shifted: a stored month
				// 0 becomes "1" and 11 becomes "12".
				jsonObject.put("dia", String.valueOf(despesaCartao.getDia()));
				// the month is sent one-based
				jsonObject.put("mes", String.valueOf(despesaCartao.getMes() + 1));
				jsonObject.put("ano", String.valueOf(despesaCartao.getAno()));

				// observacao is only added when Formatador.isNotEmpty accepts it, so the key is
				// absent for a note that fails that check.
				if (Formatador.isNotEmpty(despesaCartao
						.getObservacao()))
					jsonObject.put("observacao", despesaCartao.getObservacao());

				// A positive local fixed-expense id is turned into that record's server id through
				// despesaCartaoFixaDao. An id of 0 or less leaves the link out.
				if (despesaCartao.getIdDespesaFixa() > 0) {
					jsonObject.put("despesaCartaoFixaId", despesaCartaoFixaDao
							.getById(despesaCartao.getIdDespesaFixa()).getIdWeb());
				}

				// Like the fixed card expenses, ativo goes out as a string with the local 0 mapped
				// to "true".
				if (despesaCartao.getAtivo() == 0)
					jsonObject.put("ativo", String.valueOf(true));
				else
					jsonObject.put("ativo", String.valueOf(false));

				jsonObject.put("uniqueId", despesaCartao.getUniqueId());

				jsonArray.put(jsonObject);
			}

			jsonCardExpenses = jsonArray.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return jsonCardExpenses;
	}

}
