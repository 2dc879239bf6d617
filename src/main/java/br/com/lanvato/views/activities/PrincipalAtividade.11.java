/*
 * Builds in-app notifications on a background thread and then shows their count as a badge. The
 * nested task reads the selected period from the activity's mes and ano fields and checks a
 * preference flag keyed by DateUtils.a(). Only when that flag is true does it walk several DAO
 * results, turning each qualifying item or total into a Notificacao that is handed to metaDao.a.
 * After that step, it stores the size of the list from metaDao.f() in the shared field indiceAba,
 * and onPostExecute passes that value to setBadgeCount on the main thread.
 */
package br.com.lanvato.views.activities;

import android.os.AsyncTask;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import br.com.galdator.controller.R;
import br.com.lanvato.c.CartaoCreditoDao;
import br.com.lanvato.c.ControleRepeticaoDao;
import br.com.lanvato.c.ControleRepeticaoDao2;
import br.com.lanvato.c.DespesaDao;
import br.com.lanvato.c.ExpenseDao;
import br.com.lanvato.c.NotificacaoDao;
import br.com.lanvato.c.ReceitaFixaDao;
import br.com.lanvato.c.a.ReceiptCache;
import br.com.lanvato.d.CartaoCredito;
import br.com.lanvato.d.Despesa2;
import br.com.lanvato.d.Notificacao;
import br.com.lanvato.d.Receita;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.Formatador;
import com.google.android.gms.common.api.GoogleApiClient;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The nested task uses the DAO fields and preferences without null checks. If one is still null
 * when the task runs, it throws, and the catch leaves the badge with an older indiceAba.
 */
public class PrincipalAtividade extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Its f() list of Receita gives one notification per item, and its e, f and b overloads taking
     * month and year feed the Sunday income summary.
     */
    private ControleRepeticaoDao2 incomeDao;
    /**
     * Receives the string list from incomeDao.e; its b result is added to the income count and its
     * a result to the income amount in the Sunday summary.
     */
    private ReceitaFixaDao cardCounter;
    /**
     * Receives the string list from despesaDao.e; its b result is added to the expense count and
     * its a result to the expense amount in the Sunday summary.
     */
    private ControleRepeticaoDao budgetCounter;
    /**
     * Queried with today's day of month; each returned card is then checked through ExpenseDao
     * before a payment notification is built.
     */
    private CartaoCreditoDao accountCounter;

    /**
     * Holds the flag read in the task, which is true when the key is absent because getBoolean is
     * given true as its default.
     */
    private boolean mostrarNaoPagos;
    /**
     * Shared between threads: written at the end of doInBackground and read in onPostExecute,
     * which AsyncTask runs only after the background work returns.
     */
    private int indiceAba;
    private DespesaDao despesaDao;
    private NotificacaoDao metaDao;
    /**
     * Together with mes, the pair of zeros marks that no period is selected, as tested at the
     * start of the task.
     */
    private int ano;
    private int mes;
    private String accessToken;

    /**
     * Ignores its params and always returns null; the useful results are the notifications passed
     * to metaDao and the count left in indiceAba.
     */
    private class CarregarNotificacoesTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Object doInBackground(Object... params) {

            // Any exception from a DAO or formatting call ends the whole block: later
            // notifications are skipped and indiceAba keeps its earlier value, which onPostExecute
            // still shows.
            try {

                Calendar calendar = null;
                // These locals shadow the outer mes and ano fields, which is why the selection is
                // read through PrincipalAtividade.this.
                int mes, ano;
                // Month and year both zero means no period is selected, so today's date is used.
                // Otherwise the month and year come from the selected period, while the later
                // day-of-month and weekday checks read a calendar set to today.
                if (PrincipalAtividade.this.mes == 0 && PrincipalAtividade.this.ano == 0) {
                    calendar = Calendar.getInstance();
                    mes = calendar.get(Calendar.MONTH);
                    ano = calendar.get(Calendar.YEAR);
                } else {
                    calendar = Calendar.getInstance();
                    // Because Calendar months start at 0, a January selection with a nonzero year
                    // still lands here; only the pair of zeros takes the other branch.
                    mes = PrincipalAtividade.this.mes;
                    ano = PrincipalAtividade.this.ano;
                }

                // Notifications are generated at most once per date key
                mostrarNaoPagos = preferences.getBoolean("gerarNotificacoes" + DateUtils.a(), true);

                if (mostrarNaoPagos) {
                    // salvarPreferencia is called before any notification is built, so it has run
                    // even if a later step throws inside the try.
                    salvarPreferencia("gerarNotificacoes" + DateUtils.a());

                    // Each item in the list from despesaDao.g() becomes one unread notification
                    // whose param is the item's id as text, e.g. id 42 gives "42"; a null or empty
                    // list adds nothing.
                    List<Despesa2> despesasPendentes = despesaDao.g();

                    if (despesasPendentes != null && despesasPendentes.size() > 0) {

                        for (Despesa2 despesa2 : despesasPendentes) {
                            Notificacao notificacao = new Notificacao();
                            notificacao.setIcon(Notificacao.ICON_PENDENTE);
                            notificacao.setData(new Date());
                            notificacao.setParam(String.valueOf(despesa2.getId()));
                            notificacao.setLida(Notificacao.NAO_LIDA);
                            // The template receives description, expense type name and the value
                            // formatted by Formatador.a, in that order, so its placeholders must
                            // follow that order.
                            String subTitulo = String.format(getString(R.string.despesa_pendente_template),
                                    despesa2.getDescricao(), despesa2.getTipoDespesa().getTipoDespesa(),
                                    Formatador.a(despesa2.getValor()));
                            notificacao.setSubTitulo(subTitulo);
                            notificacao.setTipo(Notificacao.TIPO_DESPESA_PENDENTE);
                            notificacao.setTitulo(getString(R.string.despesa_pendente));

                            metaDao.a(notificacao);
                        }
                    }

                    // Same pattern for the Receita list, with the income type's getNome as the
                    // second template argument.
                    List<Receita> receitasPendentes = incomeDao.f();
                    if (receitasPendentes != null && receitasPendentes.size() > 0) {

                        for (Receita receita : receitasPendentes) {
                            Notificacao notificacao = new Notificacao();
                            notificacao.setIcon(Notificacao.ICON_PENDENTE);
                            notificacao.setData(new Date());
                            notificacao.setParam(String.valueOf(receita.getId()));
                            notificacao.setLida(Notificacao.NAO_LIDA);
                            String subTitulo = String.format(getString(R.string.receita_pendente_template), receita.getDescricao(),
                                    receita.getTipoReceita().getNome(), Formatador.a(receita.getValor()));
                            notificacao.setSubTitulo(subTitulo);
                            notificacao.setTipo(Notificacao.TIPO_RECEITA_PENDENTE);
                            notificacao.setTitulo(getString(R.string.receita_pendente));

                            metaDao.a(notificacao);
                        }
                    }

                    // Unlike the SMS and summary steps, the card check uses today's day, month and
                    // year from calendar rather than the selected period.
                    List<CartaoCredito> cartoesVencimento = accountCounter.g(calendar.get(Calendar.DAY_OF_MONTH));
                    for (CartaoCredito cartao : cartoesVencimento) {
                        // Only a result of exactly 2 from ExpenseDao's c creates a card payment
                        // notification; any other value skips the card.
                        if (ExpenseDao.a(PrincipalAtividade.this).c(cartao, calendar.get(Calendar.MONTH),
                                calendar.get(Calendar.YEAR)) == 2) {
                            Notificacao notificacao = new Notificacao();
                            notificacao.setIcon(Notificacao.ICON_PAGAR_CARTAO);
                            notificacao.setData(new Date());
                            notificacao.setParam(String.valueOf(cartao.getId()));
                            notificacao.setLida(Notificacao.NAO_LIDA);
                            String subTitulo = String.format(getString(R.string.pagar_cartao_template), cartao.getNome());
                            notificacao.setSubTitulo(subTitulo);
                            notificacao.setTipo(Notificacao.TIPO_PAGAR_CARTAO);
                            notificacao.setTitulo(getString(R.string.pagar_cartao));

                            metaDao.a(notificacao);
                        }
                    }

                    // A single notification covers the whole count; for example 3 is inserted into
                    // the template as the text "3". No param is set because it refers to no single
                    // item.
                    int smsPendentes = ReceiptCache.a(PrincipalAtividade.this).c(mes, ano);
                    if (smsPendentes != 0) {
                        Notificacao notificacao = new Notificacao();
                        notificacao.setIcon(Notificacao.ICON_SMS);
                        notificacao.setData(new Date());
                        notificacao.setLida(Notificacao.NAO_LIDA);
                        String subTitulo = String.format(getString(R.string.sms_pendentes_template), String.valueOf(smsPendentes));
                        notificacao
                                .setSubTitulo(subTitulo);
                        notificacao.setTipo(Notificacao.TIPO_SMS_PENDENTE);
                        notificacao.setTitulo(getString(R.string.importar_sms));
                        metaDao.a(notificacao);
                    }

                    // Weekly summary of pending expenses and incomes on Sundays
                    int diaSemana = calendar.get(Calendar.DAY_OF_WEEK);
                    if (diaSemana == Calendar.SUNDAY) {

                        // The same despesasFixas list goes to both budgetCounter calls, so the
                        // fixed-expense count and amount are computed from one list.
                        List<String> despesasFixas = despesaDao.e(mes, ano);
                        int despesasPendentesAgrupadas = despesaDao.g(mes, ano);

                        int despesaFixaPendentes = budgetCounter.b(mes, ano, despesasFixas);

                        if (despesasPendentesAgrupadas != 0 || despesaFixaPendentes != 0) {

                            Notificacao notificacao = new Notificacao();
                            notificacao.setIcon(Notificacao.ICON_PENDENTE);
                            notificacao.setData(new Date());
                            notificacao.setLida(Notificacao.NAO_LIDA);
                            double valorDespesas = despesaDao.c(mes, ano,
                                    1);
                            // For example, 100.0 from despesaDao.c plus 50.0 from budgetCounter.a
                            // puts 150.0, formatted by Formatador.a, into the subtitle.
                            double soma = valorDespesas + budgetCounter.a(mes, ano, despesasFixas);
                            String subTitulo = String.format(getString(R.string.despesas_pendentes_template),
                                    Formatador.a(soma));
                            notificacao.setSubTitulo(subTitulo);
                            notificacao.setTipo(Notificacao.TIPO_DESPESA_AGRUPADAS_PENDENTES);
                            // The two ints are added before string concatenation because +
                            // evaluates left to right, so counts 2 and 3 give "5 " followed by the
                            // label, not "23 ".
                            notificacao.setTitulo(
                                    despesasPendentesAgrupadas + despesaFixaPendentes + " " + getString(R.string.numero_despesas_pendentes));
                            metaDao.a(notificacao);
                        }

                        List<String> listaReceitas =
                                incomeDao.e(mes, ano);
                        // The income summary mirrors the expense one: incomeDao's list goes to
                        // cardCounter, and a notification is made when either count is nonzero.
                        int receitasFixas = cardCounter.b(mes, ano, listaReceitas);

                        int receitasPendentesAgrupadas = incomeDao.f(mes,
                                ano);
                        if (receitasPendentesAgrupadas != 0 || receitasFixas != 0) {
                            Notificacao notificacao = new Notificacao();
                            notificacao.setIcon(Notificacao.ICON_PENDENTE);
                            notificacao.setData(new Date());
                            notificacao.setLida(Notificacao.NAO_LIDA);
                            double receitas = incomeDao.b(mes,
                                    ano, 1);
                            double soma = receitas + cardCounter.a(mes, ano, listaReceitas);
                            String subTitulo = String.format(getString(R.string.receitas_pendentes_template),
                                    Formatador.a(soma));
                            notificacao.setSubTitulo(subTitulo);
                            notificacao.setTipo(Notificacao.TIPO_RECEITA_AGRUPADAS_PENDENTES);
                            notificacao.setTitulo(
                                    receitasPendentesAgrupadas + receitasFixas + " " + getString(R.string.numero_receitas_pendentes));
                            metaDao.a(notificacao);
                        }

                    }

                    // Monthly planning reminder on the first day of the month
                    if (calendar.get(Calendar.DAY_OF_MONTH) == 1) {
                        Notificacao notificacao = new Notificacao();
                        notificacao.setIcon(Notificacao.ICON_SMS);
                        notificacao.setData(new Date());
                        notificacao.setLida(Notificacao.NAO_LIDA);
                        notificacao.setSubTitulo(getString(R.string.planejamento_mensal_subtitle));
                        notificacao.setTipo(Notificacao.TIPO_METAS_ORCAMENTOS);
                        notificacao.setTitulo(getString(R.string.planejamento_mensal));
                        metaDao.a(notificacao);
                    }

                }

                // Runs whether or not generation happened, so the badge is refreshed even on days
                // when the flag was false.
                indiceAba = metaDao.f().size();

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

            // AsyncTask calls this on the main thread, so the badge view can be updated here.
            setBadgeCount(indiceAba);

        }
    }
}
