/*
 * Loads the dashboard figures for one month off the UI thread, then rebuilds the screen from them.
 * The task first works out the month and year from mes/ano, falling back to today. It then fills
 * activity fields with the balance, income and expense totals, the invoice total, the alert list,
 * the budget summary, the category chart entries, record lists and cards. Each section runs only
 * when its UserSession flag is set. After that, on the UI thread, it toggles the cards, animates,
 * may start a server check, registers a broadcast receiver once, creates a notification and runs
 * the first-access tutorial.
 */
package br.com.lanvato.views.activities;

import android.app.Dialog;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import br.com.galdator.controller.R;
import br.com.lanvato.dao.AccountDao;
import br.com.lanvato.dao.CartaoCreditoDao;
import br.com.lanvato.dao.CartaoDao;
import br.com.lanvato.dao.ControleRepeticaoDao;
import br.com.lanvato.dao.ControleRepeticaoDao2;
import br.com.lanvato.dao.CreditCardDao;
import br.com.lanvato.dao.DespesaDao;
import br.com.lanvato.dao.ExpenseDao;
import br.com.lanvato.dao.ReceitaFixaDao;
import br.com.lanvato.dao.extra.DespesaRepositoryFactory;
import br.com.lanvato.dao.extra.ReceiptCache;
import br.com.lanvato.model.Alert;
import br.com.lanvato.model.Budget;
import br.com.lanvato.model.CartaoCredito;
import br.com.lanvato.model.CategoryTotal;
import br.com.lanvato.model.Despesa2;
import br.com.lanvato.model.Receita;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;
import butterknife.InjectView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.google.android.gms.common.api.GoogleApiClient;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Dashboard screen; it also receives swipe-to-refresh and Google API connection-failure callbacks.
 */
public class PrincipalAtividade extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		GoogleApiClient.OnConnectionFailedListener {
	// Layouts
	@InjectView(R.id.layoutPrincipal)
	LinearLayout layoutPrincipal;
	@InjectView(R.id.progress)
	TextView progress;
	@InjectView(R.id.scrollView1)
	ObservableScrollView scrollView;
	private RelativeLayout layoutFaturas;
	// Tutorial
	b.a.a.f.a_2 bannerView;
	/**
	 * Read together with UserSession.firstAccess in applyResult and set to false there, so the
	 * first-access tutorial branch runs at most once until something sets it back to true.
	 */
	boolean keepFlags;
	private View onboardingCard;
	// Requisições
	private com.android.volley.RequestQueue filaRequest;
	// Data atual
	private Calendar calendar;
	/**
	 * Holds the formatted expense total for the selected month, as the currency symbol, a space,
	 * then the formatted value.
	 */
	private String anoAtual;

	private String balanceText;
	private String incomeText;
	private String resumoText;
	private String cardTotalText;
	// Extras
	private boolean isOnboarding;
	private Dialog dialog;
	// Valores totais
	private BigDecimal balance;
	private BigDecimal incomeTotal;
	private BigDecimal expenseTotal;
	// Banco de dados
	private ReceitaFixaDao cardCounter;
	private ControleRepeticaoDao2 incomeDao;
	private CreditCardDao cardCalculator;
	private AccountDao accountDao;
	private ControleRepeticaoDao budgetCounter;
	private CartaoCreditoDao accountCounter;
	private CartaoDao orcamentoDao;
	// Listas
	private List<Alert> listaContas;
	private List<CartaoCredito> cards;
	private List<CategoryTotal> chartCategories;
	private List<CategoryTotal> listaVencidas;
	private List<Despesa2> expenseCategories;
	private List<Receita> incomeCategories;
	// Extras
	private Budget budgetSummary;
	private DespesaDao despesaDao;
	/**
	 * Guards registerReceiver in applyResult so the receiver is registered only once per activity
	 * instance.
	 */
	private boolean receiverRegistered;
	private View emptyView;
	/**
	 * Holds the month index, zero-based as Calendar.MONTH, that every query in loadData receives.
	 */
	private int cardsCount;
	/**
	 * Holds the year that every query in loadData receives, paired with cardsCount.
	 */
	private int posicaoAno;
	/**
	 * Used as the number of records awaiting sync: it is the quantity of alert 3 and is tested
	 * against zero before checkServerAvailability.
	 */
	private int corNegativa;
	/**
	 * Selected month and year; when both are zero, loadData uses the current date instead.
	 */
	private int mes;
	private int ano;
	private boolean fanClubCheckRunning;

	// Card de despesas
	private View cardDespesas;

	private View adsCard;

	// CARREGA DADOS
	private class LoadDataTask extends AsyncTask<Void, String, Void> {
		/**
		 * When true, onPreExecute swaps the layout for the progress text and applyResult fades the
		 * layout in and scrolls to the top.
		 */
		boolean animar;
		/**
		 * When true, and it is not the first access, applyResult also counts pending syncs, may
		 * check the server and registers the receiver.
		 */
		boolean recarregar;

		public LoadDataTask(boolean animar, boolean recarregar) {
			this.animar = animar;
			this.recarregar = recarregar;
		}

		protected Void loadData(Void... voids) {

			// Data atual
			if (mes == 0 && ano == 0) {
				calendar = Calendar.getInstance();
				cardsCount = calendar.get(Calendar.MONTH);
				posicaoAno = calendar.get(Calendar.YEAR);
			} else {
				cardsCount = mes;
				posicaoAno = ano;
				calendar = DateUtils.createCalendar(1, mes, ano);
			}

			// Saldo atual
			balance = accountDao.getTotalBalance();
			balanceText = (new StringBuilder(String.valueOf(UserSession.getCurrencySymbol()))).append(" ")
					.append(Formatador.format(balance)).toString();

			// Ganhos e recebimentos
			if (UserSession.calculationMode == 1) {
				List<String> idsCartoes = incomeDao.getRepeatedIncomeIds(cardsCount, posicaoAno);
				double valorCartoes = cardCounter.sumFixed(cardsCount, posicaoAno, idsCartoes).doubleValue()
						+ incomeDao.getIncomeMonthTotal(cardsCount, posicaoAno).doubleValue();
				incomeTotal = new BigDecimal(valorCartoes);
				incomeText = (new StringBuilder(String.valueOf(UserSession.getCurrencySymbol()))).append(" ")
						.append(Formatador.format(incomeTotal)).toString();
			} else {
				double valorCartoesSemFiltro = incomeDao.getIncomeTotalByStatus(cardsCount, posicaoAno, 0).doubleValue();
				incomeTotal = new BigDecimal(valorCartoesSemFiltro);
				incomeText = (new StringBuilder(String.valueOf(UserSession.getCurrencySymbol()))).append(" ")
						.append(Formatador.format(incomeTotal)).toString();
			}

			// Despesas
			if (UserSession.calculationMode == 1) {
				List<String> idsDespesas = despesaDao.getRepeatedExpenseIds(cardsCount, posicaoAno);

				double valorDespesas = budgetCounter.sumRepeated(cardsCount, posicaoAno, idsDespesas).doubleValue()
						+ despesaDao.getExpenseMonthTotal(cardsCount, posicaoAno).doubleValue();

				expenseTotal = new BigDecimal(valorDespesas);

				anoAtual = String.valueOf(UserSession.getCurrencySymbol()) + " " + Formatador.format(valorDespesas);
			} else {
				double valorDespesasSemFiltro = despesaDao.getExpenseTotalByStatus(cardsCount, posicaoAno, 0).doubleValue();

				expenseTotal = new BigDecimal(valorDespesasSemFiltro);

				anoAtual = String.valueOf(UserSession.getCurrencySymbol()) + " "
						+ Formatador.format(valorDespesasSemFiltro);
			}

			// Obtém o total das faturas
			cardTotalText = (new StringBuilder(String.valueOf(UserSession.getCurrencySymbol()))).append(" ")
					.append(Formatador.format(cardCalculator.getInvoicesTotal())).toString();

			// Alertas
			if (UserSession.showAlerts) {
				// Runs before the sync alert below, which reads corNegativa.
				countPending();

				// Conta as despesas pendentes
				listaContas = new ArrayList<>();
				List<String> idsDespesasPendentes = despesaDao.getRepeatedExpenseIds(cardsCount, posicaoAno);
				int despesasPendentesCount = despesaDao.countPendingExpenses(cardsCount, posicaoAno);
				int despesasFixasCount = budgetCounter.countRepeated(cardsCount, posicaoAno,
						idsDespesasPendentes);

				// Pending and fixed counts are added; for example, 2 pending plus 3 repeated gives
				// quantity 5. The value is the status-1 pending total plus the repeated sum for
				// the same ids.
				if (despesasPendentesCount != 0 || despesasFixasCount != 0) {
					Alert alerta = new Alert();
					alerta.setId(1);
					alerta.setDescricao(getString(R.string.numero_despesas_pendentes));
					alerta.setQuantidade(despesasPendentesCount + despesasFixasCount);
					double valorPendente = despesaDao
							.getPendingExpenseTotal(cardsCount, posicaoAno, 1).doubleValue()
							+ budgetCounter.sumRepeated(cardsCount, posicaoAno,
									idsDespesasPendentes).doubleValue();
					alerta.setValor(new BigDecimal(valorPendente));
					listaContas.add(alerta);
				}

				// Conta as receitas pendentes
				List<String> idsCartoesPendentes = incomeDao.getRepeatedIncomeIds(cardsCount, posicaoAno);
				int receitasPendentesCount = cardCounter.countFixed(cardsCount, posicaoAno,
						idsCartoesPendentes);
				int receitasAgendadas = incomeDao.countPendingIncomes(cardsCount, posicaoAno);

				// Mirrors the expense alert: quantity is fixed plus scheduled incomes, value is
				// the status-1 income total plus the fixed sum.
				if (receitasAgendadas != 0 || receitasPendentesCount != 0) {
					Alert alerta = new Alert();
					alerta.setId(2);
					alerta.setDescricao(getString(R.string.numero_receitas_pendentes));
					alerta.setQuantidade(receitasPendentesCount + receitasAgendadas);
					double valorReceitasPendentes = incomeDao.getIncomeTotalByStatus(cardsCount, posicaoAno, 1)
							.doubleValue()
							+ cardCounter.sumFixed(cardsCount, posicaoAno, idsCartoesPendentes)
							.doubleValue();
					alerta.setValor(new BigDecimal(valorReceitasPendentes));
					listaContas.add(alerta);
				}

				// Conta os lembretes de despesa
				int lembretesDespesas = despesaDao.countExpenseReminders(cardsCount, posicaoAno);

				// Reminder alerts carry a zero value and a bell icon; only their count matters.
				if (lembretesDespesas != 0) {
					Alert alerta = new Alert();
					alerta.setId(7);
					alerta.setDescricao(getString(R.string.lembretes_despesas));
					alerta.setQuantidade(lembretesDespesas);
					alerta.setIcon(R.drawable.ic_bell_ring_white_24dp);
					alerta.setValor(new BigDecimal(0));
					listaContas.add(alerta);
				}

				// Conta os lembretes de receitas
				int lembretesReceitas = incomeDao.countIncomeReminders(cardsCount, posicaoAno);

				if (lembretesReceitas != 0) {
					Alert alerta = new Alert();
					alerta.setId(8);
					alerta.setDescricao(getString(R.string.lembretes_receitas));
					alerta.setQuantidade(lembretesReceitas);
					alerta.setIcon(R.drawable.ic_bell_ring_white_24dp);
					alerta.setValor(new BigDecimal(0));
					listaContas.add(alerta);
				}

				// Contas que necessitam sincronizar
				if (UserSession.currentUser != null && corNegativa != 0) {
					Alert alerta = new Alert();
					alerta.setDescricao(getString(R.string.registros_sync));
					alerta.setIcon(R.drawable.ic_sync_grey600_24dp);
					alerta.setQuantidade(corNegativa);
					alerta.setValor(new BigDecimal(0));
					alerta.setId(3);
					listaContas.add(alerta);
				}

				// Conta os SMS que ainda não foram integrados
				int smsIntegrar = ReceiptCache.getInstance(PrincipalAtividade.this)
						.countPendingSms(cardsCount, posicaoAno);

				if (smsIntegrar != 0) {
					Alert alerta = new Alert();
					alerta.setDescricao(getString(R.string.num_sms_integrar));
					alerta.setIcon(R.drawable.ic_action_sms);
					alerta.setQuantidade(smsIntegrar);
					alerta.setValor(new BigDecimal(0));
					alerta.setId(4);
					listaContas.add(alerta);
				}

				// Conta os cartões a serem pagos hoje
				calendar = Calendar.getInstance();

				// Checks cards whose payment day equals today's day of month, using today's month
				// and year rather than the selected ones. A card gets a pay alert only when its
				// invoice status is 2 and its invoice value is above zero.
				for (CartaoCredito cartao : accountCounter
						.listByPaymentDay(calendar.get(Calendar.DAY_OF_MONTH))) {
					if (ExpenseDao.getInstance(PrincipalAtividade.this)
							.getInvoiceStatus(cartao, calendar.get(Calendar.MONTH),
									calendar.get(Calendar.YEAR)) == 2
							&& cardCalculator.getInvoiceValue(cartao,
									calendar.get(Calendar.MONTH),
									calendar.get(Calendar.YEAR)).doubleValue() > 0) {
						Alert alerta = new Alert();
						alerta.setDescricao(getString(R.string.pagar_cartao) + " "
								+ cartao.getNome());
						alerta.setIcon(R.drawable.ic_action_creditcard);
						alerta.setQuantidade(0);
						alerta.setId(6);
						listaContas.add(alerta);
					}
				}
			}

			// Orçamentos
			if (UserSession.showBudgets) {
				// The preference defaults to false when it has never been saved.
				boolean somaOrcamentos = preferences.getBoolean("mostrarSomaOrcamentos", false);
				budgetSummary = orcamentoDao.getBudgetSummary(cardsCount, posicaoAno,
						somaOrcamentos);
			}

			// Gráfico de categorias
			if (UserSession.showCategoryChart) {
				listaVencidas = DespesaRepositoryFactory.getInstance(PrincipalAtividade.this)
						.getCategoryTotals(cardsCount, posicaoAno, UserSession.categoryFilter,
								UserSession.categoryFilter);

				// Gerando categorias/cores para o gráfico de categorias
				chartCategories = new ArrayList<>();
				double outrosValor = 0;
				// Keeps the first three entries and folds the rest into one "Outros" entry that is
				// appended at the last index. For example, with five totals, indices 0 to 2 are
				// kept and the values at 3 and 4 are summed. With three or fewer totals, no
				// "Outros" entry is created.
				for (int x = 0; x < listaVencidas.size(); x++) {
					// Limitando o gráfico de exibição a 3 membros apenas, todos os demais
					// serão apresentados na categoria "Outros"
					if (x > 2)
						outrosValor += listaVencidas.get(x).getValor().doubleValue();
					else
						chartCategories.add(listaVencidas.get(x));

					if (x > 2) {
						if ((x + 1) == listaVencidas.size()) {
							CategoryTotal outros = new CategoryTotal();
							outros.setNome(getString(R.string.outros));
							outros.setValor(new BigDecimal(outrosValor));
							outros.setColor(ColorUtils.getColor(17,
									PrincipalAtividade.this));
							chartCategories.add(outros);
						}
					}
				}

			}

			// Despesas e receitas
			if (UserSession.showRecords) {
				// Despesas
				expenseCategories = despesaDao.listExpenses();

				// Receitas
				incomeCategories = incomeDao.listIncomes();
			}

			// Pega a lista de cartões de crédito
			if (UserSession.showCards)
				cards = CartaoCreditoDao.getInstance(PrincipalAtividade.this).listCards();
			// The result is always null; all output travels through the activity fields.
			return null;
		}

		/**
		 * Runs on the UI thread after loadData, reading the fields it filled.
		 */
		protected void applyResult(Void resultado) {
			super.onPostExecute(resultado);

			// Card de nova versão
			if (UserSession.newVersionAvailable)
				showNovaVersaoCard(animar);

			else {
				// Esconde o card
				if (emptyView != null)
					emptyView.setVisibility(View.GONE);
			}

			// Card de onboarding
			if (preferences.getBoolean("mostrarOnboarding", true))
				showOnboarding(animar);
			else if (onboardingCard != null)
				onboardingCard.setVisibility(View.GONE);

			// Card de anúncios
			if (!SessionTracker.premium && UserSession.adsCardEnabled)
				showAdsCard(animar);
			else if (adsCard != null)
				adsCard.setVisibility(View.GONE);

			// Atualiza os cards
			refreshCards(animar);

			// Card de configuração
			showConfigCard(animar);

			// Always hides the progress text and shows the layout, undoing onPreExecute whether or
			// not animar was set.
			progress.setVisibility(View.GONE);
			layoutPrincipal.setVisibility(View.VISIBLE);

			// Animação
			if (animar) {
				Animation animacao = AnimationUtils.loadAnimation(PrincipalAtividade.this,
						R.anim.fade_in_fast);
				layoutPrincipal.startAnimation(animacao);
				scrollView.smoothScrollTo(0, 0);
			}

			// Faz tarefas específicas ou mais demoradas
			if (recarregar && !UserSession.firstAccess) {

				// Conta quantas contas precisam sincronizar no cloud
				countPending();

				// Verifica o servidor quando há registros pendentes ou ainda não há chave
				if ((corNegativa > 0 && UserSession.syncEnabled)
						|| UserSession.apiKey == null)
					checkServerAvailability();

				// Registra o broadcast
				if (!receiverRegistered) {
					registerReceiver(conectividadeReceiver, new IntentFilter(
							"br.com.lanvato.PrincipalAtividade"));
					receiverRegistered = true;
				}
			}

			// Cria a notificação
			try {
				// Any exception from creating the notification is dropped, so the onboarding step
				// below still runs.
				new ReminderNotifier().createNotification(getApplicationContext());
			} catch (Exception erro) {
			}

			// REALIZA AS AÇÕES RELACIONADAS COM O ONBOARDING
			if (UserSession.firstAccess && keepFlags) {
				keepFlags = false;
				if (despesaDao.hasExpenses())
					UserSession.firstAccess = false;
				else {
					// Esconde o card de despesas para prosseguir com o onboarding
					if (cardDespesas != null)
						cardDespesas.setVisibility(View.GONE);

					// Esconde o card de onboarding
					if (onboardingCard != null)
						onboardingCard.setVisibility(View.GONE);

					try {
						// The tutorial is built only while bannerView is null, so a later pass
						// does not create a second one.
						if (bannerView == null) {
							bannerView =
									new b.a.a.f.a_2.a_3(PrincipalAtividade.this)
											.c(true)
											.d(false)
											.a(b.a.a.c.c_2.CENTER)
											.a(b.a.a.c.b_2.MINIMUM)
											.c(16)
											.b(100)
											.a(true)
											.e(true)
											.a(getString(R.string.tutorial_inicial))
											.a(b.a.a.c.f.RECTANGLE)
											.a(layoutFaturas)
											.b("tutorial_inicial")
											.a(Color.parseColor("#731976D2"))
											.b(true)
											.b();
						}
					} catch (Exception erro) {
						// If building the tutorial fails, the onboarding card is shown again so
						// the user still has a way to start.
						erro.printStackTrace();
						if (onboardingCard != null)
							onboardingCard.setVisibility(View.VISIBLE);
					}
				}
			} else
				UserSession.firstAccess = false;
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on the AsyncTask worker thread, so loadData must not touch views.
			return loadData(params);
		}

		@Override
		protected void onPostExecute(Void resultado) {
			// Delegates to applyResult on the UI thread.
			applyResult(resultado);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress swap happens only for animated loads; a silent reload keeps the current
			// layout visible.
			if (animar) {
				layoutPrincipal.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
			}
		}

	}

}
