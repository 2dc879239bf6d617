/*
 * Shows five expense statistic cards: today, yesterday against the same weekday a week earlier,
 * this month so far against last month, the last full month against the one before, and the
 * all-time total. onCreate injects the list view and starts PreencherCards. That task runs the
 * DespesaDAO queries off the UI thread and fills one Estatistica per card. It then hands the list
 * to EstatisticaListAdapter on the UI thread. The three comparison cards share a rule: up_vermelho
 * when the current value is strictly larger, otherwise down_verde. The percentage is the absolute
 * difference over the reference, or 100 or 0 when the reference is zero.
 */
package br.com.galdator.controller;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import br.com.calleza.adapter.EstatisticaListAdapter;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.model.Estatistica;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.DateUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lista de estatisticas das despesas.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class ListaEstatisticasAtividade extends BaseAtividadeCompat {

    /**
     * Filled by ButterKnife.inject in onCreate; the layout from getLayoutResource must contain
     * R.id.list or that call throws.
     */
    @InjectView(R.id.list)
    ObservableListView mListView;

    /**
     * Recreated by each PreencherCards run in onPreExecute, so a repeat run builds a fresh list
     * rather than appending to the old one.
     */
    private List<Estatistica> estatisticaList;
    private EstatisticaListAdapter estatisticaListAdapter;
    /**
     * Assigned inside doInBackground, so the preencher methods can only run after that assignment
     * within the same task.
     */
    private DespesaDAO despesaDAO;
    private ReceitaDAO receitaDAO;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        ButterKnife.inject(this);

        AssinaturaUtils.verificarAssinante(this);

        getSupportActionBar().setTitle(getString(R.string.estatisticas));
        getSupportActionBar().setHomeButtonEnabled(true);
        init();
        // Returns at once; the list stays empty until the background task finishes and
        // onPostExecute sets the adapter.
        preencherCards();
    }

    public void preencherCards()
    {
        new PreencherCards().execute();
    }

    /**
     * The all-time card has no comparison, so percentage and auxiliary value are null, the image
     * status is 0 and the auxiliary text is empty.
     */
    private void preencherTodoPeriodo(Estatistica estatistica)
    {
        BigDecimal despesaHoje = despesaDAO.getValorTotalEfetividas();

        estatistica.setValor(despesaHoje);
        estatistica.setTextAtual(getString(R.string.todo_periodo));
        estatistica.setTextAuxiliar("");
        estatistica.setPorcentagem(null);
        estatistica.setImageStatus(0);
        estatistica.setValorAuxiliar(null);
    }

    private void preencherHoje(Estatistica estatistica)
    {
        Calendar calendar1, calendar2;
        // Today's window runs from the start to the end of the current day.
        calendar1 = DateUtils.getCalendarInstanceBeginDay(Calendar.getInstance());
        calendar2 = DateUtils.getCalendarInstanceFinishDay(Calendar.getInstance());
        BigDecimal despesaHoje = despesaDAO.getValor(calendar1.getTime(), calendar2.getTime(), getString(R.string.todos));

        estatistica.setValor(despesaHoje);
        estatistica.setTextAtual(getString(R.string.hoje));
        estatistica.setTextAuxiliar(getString(R.string.ate_agora));
        estatistica.setPorcentagem(null);
        estatistica.setImageStatus(0);
        estatistica.setValorAuxiliar(null);
    }

    private void preencherOntem(Estatistica estatistica)
    {
        Calendar calendar1, calendar2, calendar = Calendar.getInstance();
        // Moves back one day, then later one more week, so on a Thursday this compares Wednesday
        // with the Wednesday seven days earlier.
        calendar.add(Calendar.DAY_OF_YEAR, -1);

        calendar1 = DateUtils.getCalendarInstanceBeginDay(calendar);
        calendar2 = DateUtils.getCalendarInstanceFinishDay(calendar);
        BigDecimal despesaOntem = despesaDAO.getValor(calendar1.getTime(), calendar2.getTime(), getString(R.string.todos));

        calendar.add(Calendar.WEEK_OF_YEAR, -1);

        calendar1 = DateUtils.getCalendarInstanceBeginDay(calendar);
        calendar2 = DateUtils.getCalendarInstanceFinishDay(calendar);
        BigDecimal despesaMesmoDia = despesaDAO.getValor(calendar1.getTime(), calendar2.getTime(), getString(R.string.todos));

        // Signed difference computed in double; yesterday 30 against 20 gives 10.
        BigDecimal valorAux = new BigDecimal(despesaOntem.doubleValue() - despesaMesmoDia.doubleValue());

        estatistica.setValor(despesaOntem);
        estatistica.setValorAuxiliar(valorAux);

        if(despesaOntem.doubleValue() > despesaMesmoDia.doubleValue())
            estatistica.setImageStatus(R.drawable.up_vermelho);
        else
            estatistica.setImageStatus(R.drawable.down_verde);

        if(despesaMesmoDia.doubleValue() > 0)
        {
            // Percent of change relative to the reference: 30 against 20 gives 10 / 20 * 100 = 50;
            // 15 against 20 gives abs(-5) / 20 * 100 = 25 with down_verde; equal values give 0 and
            // down_verde.
            double valor = valorAux.abs().doubleValue() / despesaMesmoDia.doubleValue() * 100;
            estatistica.setPorcentagem(new BigDecimal(valor));
        }
        else if(valorAux.doubleValue() > 0)
            estatistica.setPorcentagem(new BigDecimal(100));
        else
            estatistica.setPorcentagem(new BigDecimal(0));

        estatistica.setTextAtual(getString(R.string.ontem));
        estatistica.setTextAuxiliar(getString(R.string.mesmo_dia_semana_passada));
    }

    private void preencherEsteMes(Estatistica estatistica)
    {
        Calendar calendar1, calendar2, calendar = Calendar.getInstance();

        // The range end is taken at the end of today before the day field is moved to 1, so the
        // window is the first of the month through today.
        calendar1 = DateUtils.getCalendarInstanceFinishDay(calendar);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar2 = DateUtils.getCalendarInstanceBeginDay(calendar);

        // Arguments go start first (calendar2) then end (calendar1), the reverse of the order the
        // calendars were built.
        BigDecimal despesaEsteMes = despesaDAO.getValor(calendar2.getTime(), calendar1.getTime(), getString(R.string.todos));

        calendar = Calendar.getInstance();

        // Calendar.add clamps the day to the shorter month, so on the 31st of March the comparison
        // window ends on the last day of February.
        calendar.add(Calendar.MONTH, -1);

        calendar1 = DateUtils.getCalendarInstanceFinishDay(calendar);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar2 = DateUtils.getCalendarInstanceBeginDay(calendar);

        BigDecimal despesaMesPassado = despesaDAO.getValor(calendar2.getTime(), calendar1.getTime(), getString(R.string.todos));

        BigDecimal valorAux = new BigDecimal(despesaEsteMes.doubleValue() - despesaMesPassado.doubleValue());

        estatistica.setValor(despesaEsteMes);
        estatistica.setValorAuxiliar(valorAux);

        if(despesaEsteMes.doubleValue() > despesaMesPassado.doubleValue())
            estatistica.setImageStatus(R.drawable.up_vermelho);
        else
            estatistica.setImageStatus(R.drawable.down_verde);

        if(despesaMesPassado.doubleValue() > 0)
        {
            double valor = valorAux.abs().doubleValue() / despesaMesPassado.doubleValue() * 100;
            estatistica.setPorcentagem(new BigDecimal(valor));
        }
        else if(valorAux.doubleValue() > 0)
            estatistica.setPorcentagem(new BigDecimal(100));
        else
            estatistica.setPorcentagem(new BigDecimal(0));

        estatistica.setTextAtual(getString(R.string.este_mes_ate_agora));
        estatistica.setTextAuxiliar(getString(R.string.mesmo_dia_mes_passado));
    }

    private void preencherUltimoMes(Estatistica estatistica)
    {
        Calendar calendar = Calendar.getInstance();

        // Calendar.MONTH is zero-based (January is 0), and the same year goes with both
        // subtractions; in January the months passed are -1 and -2.
        int mesAtual = calendar.get(Calendar.MONTH);
        int ano = calendar.get(Calendar.YEAR);

        BigDecimal despesaMesPassado = despesaDAO.getSaldoTotal(mesAtual-1, ano, 0);
        BigDecimal despesaMesRetrazado = despesaDAO.getSaldoTotal(mesAtual-2, ano, 0);

        BigDecimal valorAux = new BigDecimal(despesaMesPassado.doubleValue() - despesaMesRetrazado.doubleValue());

        estatistica.setValor(despesaMesPassado);
        estatistica.setValorAuxiliar(valorAux);

        if(despesaMesPassado.doubleValue() > despesaMesRetrazado.doubleValue())
            estatistica.setImageStatus(R.drawable.up_vermelho);
        else
            estatistica.setImageStatus(R.drawable.down_verde);

        if(despesaMesRetrazado.doubleValue() > 0)
        {
            double valor = valorAux.abs().doubleValue() / despesaMesRetrazado.doubleValue() * 100;
            estatistica.setPorcentagem(new BigDecimal(valor));
        }
        else if(valorAux.doubleValue() > 0)
            estatistica.setPorcentagem(new BigDecimal(100));
        else
            estatistica.setPorcentagem(new BigDecimal(0));

        estatistica.setTextAtual(getString(R.string.ultimo_mes));
        estatistica.setTextAuxiliar(getString(R.string.mes_anterior));
    }

	/**
	 * Called by onCreate before preencherCards and does no work.
	 */
	@Override
	public void init() {
	}

	@Override
	protected int getLayoutResource() {
		// This layout must hold the view with id list that the injector requires.
		return R.layout.lista_estatistica;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home finishes the activity, but the call still falls through to super, and its result is
		// what returns.
		switch (item.getItemId()) {
		case android.R.id.home:
			
			finish();
			
			break;

		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu_detalhar, menu);
		// Returning true makes the inflated menu_detalhar menu visible.
		return true;
	}

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker. The
     * fields give each run its own five Estatistica objects.
     */
    private class PreencherCards extends AsyncTask<Object, Object, Object>
    {
        private Estatistica hoje, ontem, esteMes, ultimoMes, todoPeriodo;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            hoje = new Estatistica();
            ontem = new Estatistica();
            esteMes = new Estatistica();
            ultimoMes = new Estatistica();
            todoPeriodo = new Estatistica();
            estatisticaList = new ArrayList<Estatistica>();
        }

        @Override
        protected Object doInBackground(Object... params) {

            // The DAO instances are fetched here, off the UI thread, before the preencher calls
            // that query despesaDAO.
            despesaDAO = DespesaDAOImpl.getInstancia(ListaEstatisticasAtividade.this);
            receitaDAO = ReceitaDAOImpl.getInstancia(ListaEstatisticasAtividade.this);

            preencherHoje(hoje);
            preencherOntem(ontem);
            preencherEsteMes(esteMes);
            preencherUltimoMes(ultimoMes);
            preencherTodoPeriodo(todoPeriodo);

            // Insertion order fixes the on-screen card order: today, yesterday, this month, last
            // month, all time.
            estatisticaList.add(hoje);
            estatisticaList.add(ontem);
            estatisticaList.add(esteMes);
            estatisticaList.add(ultimoMes);
            estatisticaList.add(todoPeriodo);

            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // Each card uses the card_estatisticas layout; the adapter is replaced wholesale on
            // every run.
            estatisticaListAdapter = new EstatisticaListAdapter(ListaEstatisticasAtividade.this, R.layout.card_estatisticas, estatisticaList);
            mListView.setAdapter(estatisticaListAdapter);

        }
    }
}
