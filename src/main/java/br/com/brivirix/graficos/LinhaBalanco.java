/*
 * Shows a yearly line chart of the monthly balance, income minus expense, plus a detail card with
 * totals. preencherCards starts a PreencherCards task that clears the cards and runs gerarGraficos
 * in the background. That call queries all 12 months of ano and fills the shared fields line,
 * valorMax, valorMin and the year totals. The task then builds a CardGraficoBalanco from them and
 * calls settarCardDetalhe. pontoLine chooses between the year totals (-1) and one month's totals
 * for the detail; the year arrows reset it and run the task again.
 */
package br.com.brivirix.graficos;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import br.com.cardsui.views.CardUI;
import br.com.galdator.cards.CardGraficoBalanco;
import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.StringUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LinePoint;

import java.math.BigDecimal;
import java.util.Calendar;

/*
 * Classe responsável por gerar um Line Chart com o balanço de todos os meses do ano (Receitas - Despesas)
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class LinhaBalanco extends BaseAtividadeCompat {

	public static final int SEMANAL = 2;
	public static final int COR_DEFAULT = 9999;
	public static final int BALANCO_ANUAL = 0;
	public static final int MENSAL = 1;
	private DespesaDAO despesaDao;
	private ReceitaDAO receitaDAO;

	private CardUI mCardView;

	int ano;

	int granulidade = BALANCO_ANUAL;
	boolean proximoAno;

	Line line;
	// Lowest and highest monthly balance from the last gerarGraficos run. Both start at 0, so the
	// range always contains zero: balances of 200 and -50 give max 200 and min -50, and
	// all-positive balances leave min at 0.
	double valorMin;
	double valorMax;
	int corDespesa;

	// -1 means the detail shows the whole year; otherwise it is a month index from 0 to 11 used
	// for that month's totals and title.
	int pontoLine = -1;

	public int getPontoLine() {
		return pontoLine;
	}

	public void setPontoLine(int pontoLine) {
		this.pontoLine = pontoLine;
	}

	@InjectView(R.id.layoutConvidar)
	LinearLayout layoutBalanco;
	@InjectView(R.id.balancoProgress)
	ProgressBar balancoProgress;
	@InjectView(br.com.galdator.controller.R.id.title)
	TextView textTitle;
	@InjectView(R.id.textDespesa)
	TextView textDespesa;
	@InjectView(R.id.textReceita)
	TextView textReceita;
	@InjectView(R.id.textBalanco)
	TextView textBalanco;

	// Year totals summed by gerarGraficos, or one month's totals after settarCardDetalhe runs with
	// pontoLine set.
	double valorTotalDespesas;
	double valorTotalReceitas;

	private void carregarMes() {
		TextView mesNome = (TextView) findViewById(R.id.mesNome);

		Calendar cal = Calendar.getInstance(); // locale-specific
		// Sets ano to the current year and shows it; this must run before preencherCards, which
		// reads ano.
		ano = cal.get(Calendar.YEAR);
		mesNome.setText(String.valueOf(ano));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Views must be injected before any later call touches textTitle or the other bound
		// fields.
		ButterKnife.inject(this);
		AssinaturaUtils.verificarAssinante(this);
		getSupportActionBar().setTitle(getResources().getString(R.string.graficos));
		getSupportActionBar().setHomeButtonEnabled(true);

		init();
		carregarMes();
		carregarBotoes();

		preencherCards();
	}

	private PreencherCards tarefaCards;

	// A task still in progress is cancelled without interruption, and AsyncTask then skips its
	// onPostExecute, so only the newest task updates the cards.
	public void preencherCards() {
		if (tarefaCards != null) {
			tarefaCards.cancel(false);
		}
		tarefaCards = new PreencherCards();
		tarefaCards.execute();
	}

	public void settarCardDetalhe() {
		// With a month selected, the year totals are replaced by that month's totals from both
		// DAOs; with -1, the totals from gerarGraficos are shown as they are.
		if (pontoLine != -1) {
			valorTotalDespesas = despesaDao.getSaldoTotal(pontoLine, ano, BALANCO_ANUAL).doubleValue();
			valorTotalReceitas = receitaDAO.getSaldoTotal(pontoLine, ano, BALANCO_ANUAL).doubleValue();
			String titulo = DateUtils.getNomeMesPorIndex(pontoLine, this) + " " + getString(R.string.balanco);
			textTitle.setText(titulo);
		}

		String sValorDespesa = BaseAtividade.MOEDA + StringUtils.formatNumero(valorTotalDespesas);
		textDespesa.setText(sValorDespesa);
		String sValorReceita = BaseAtividade.MOEDA + StringUtils.formatNumero(valorTotalReceitas);
		textReceita.setText(sValorReceita);

		String sValorBalanco = BaseAtividade.MOEDA + StringUtils.formatNumero(valorTotalReceitas - valorTotalDespesas);
		textBalanco.setText(sValorBalanco);

		// The bar maximum is despesas plus receitas and the progress is receitas, all truncated to
		// int. For example, receitas 300 and despesas 100 give max 400, progress 300 and secondary
		// progress 400, so the primary part shows the income share.
		balancoProgress.setProgressDrawable(getResources().getDrawable(R.drawable.myprogressbar_despesa));
		balancoProgress.setMax(new BigDecimal(valorTotalDespesas + valorTotalReceitas).intValue());
		balancoProgress.setProgress(new BigDecimal(valorTotalReceitas).intValue());
		balancoProgress.setSecondaryProgress(new BigDecimal(valorTotalDespesas + valorTotalReceitas).intValue());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void init() {
		super.init();
		despesaDao = DespesaDAOImpl.getInstancia(this);
		receitaDAO = ReceitaDAOImpl.getInstancia(this);
		mCardView = (CardUI) findViewById(R.id.cardsview);
		corDespesa = COR_DEFAULT;
	}

	/*
	 * Gera os pontos anuais, que são o balanço (receitas - despesas) de cada mês do ano
	 */
	private Line gerarGraficos(int ano) {
		valorMax = 0;
		valorMin = 0;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.YEAR, ano);
		Line l = new Line();
		valorTotalDespesas = 0;
		valorTotalReceitas = 0;
		for (int i = 0; i < 12; i++) {
			LinePoint p = new LinePoint();
			// Seta o valor total das despesas do mês atual

			double valorDespesas = despesaDao.getSaldoTotal(i, ano, BALANCO_ANUAL).doubleValue();
			valorTotalDespesas += valorDespesas;

			// Seta o valor total das receitas do mês atual
			double valorReceita = receitaDAO.getSaldoTotal(i, ano, LinhaBalanco.BALANCO_ANUAL).doubleValue();
			valorTotalReceitas += valorReceita;

			BigDecimal balanco = new BigDecimal(valorReceita - valorDespesas);
			if (balanco.doubleValue() > valorMax) {
				valorMax = balanco.doubleValue();
			}

			if (balanco.doubleValue() < valorMin) {
				valorMin = balanco.doubleValue();
			}

			p.setX(i);
			p.setY(balanco.intValue());
			l.addPoint(p);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}
		l.setColor(getResources().getColor(R.color.color1));
		return l;
	}

	/**
	 * Carrega eventos de click dos botões
	 */
	private void carregarBotoes() {
		// Adiciona evento de click no botão que avança o ano em 1 unidade
		ImageView mesSeguinte = (ImageView) findViewById(R.id.imageView2);
		mesSeguinte.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carregarProximoAno();
			}
		});

		// Adiciona evento de click no botão que volta o ano em 1 unidade
		ImageView mesAnterior = (ImageView) findViewById(R.id.imageView1);
		mesAnterior.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carregarAnoAnterior();
			}
		});

	}

	protected void carregarAnoAnterior() {
		ano--;
		proximoAno = false;
		atulizarAno();
		preencherCards();
	}

	protected void carregarProximoAno() {
		ano++;
		proximoAno = true;
		atulizarAno();
		preencherCards();
	}

	/**
	 * Atualiza o ano no textView, e caso o usuário tenha alterado o ano, é feita uma aninação para o ano passado, ou para o próximo
	 */
	@SuppressLint("DefaultLocale")
	private void atulizarAno() {
		TextView mesNome = (TextView) findViewById(R.id.mesNome);
		mesNome.setText(String.valueOf(ano));
		// A year change drops any month selection, so the detail falls back to the new year's
		// totals and the yearly title.
		pontoLine = -1;
		textTitle.setText(getString(R.string.balanco_anual));
		if (proximoAno) {
			mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast));
		} else {
			mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast));
		}
	}

	// Recomputes the totals and the min and max fields for the current year on the UI thread; the
	// returned Line is not stored.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		gerarGraficos(ano);
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.grafico_balanco_linha;
	}

	// The DAO queries run off the UI thread, while card clearing, card building and view updates
	// happen on it in onPreExecute and onPostExecute.
	private class PreencherCards extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mCardView.setSwipeable(false);
			mCardView.clearCards();
		}

		@Override
		protected Object doInBackground(Object... arg0) {
			line = gerarGraficos(ano);
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Reads ano, valorMax, valorMin and line as doInBackground left them.
			CardGraficoBalanco cardLinhaBalanco = new CardGraficoBalanco(ano, valorMax, valorMin, line, LinhaBalanco.this);
			mCardView.addCard(cardLinhaBalanco);
			mCardView.refresh();
			settarCardDetalhe();
		}
	}
}
