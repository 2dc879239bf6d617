/*
 * Shows a yearly balance line: for each month, the difference between receitas.a and despesas.a,
 * plus totals and a progress bar for the whole year or for one selected month. loadData runs
 * buildChartData on a background thread through LoadBalancoTask, which stores the line and its
 * extremes in fields. Back on the UI thread, it hands them to the card view as a BalancoChartData
 * and calls updateSummary. The year arrows move year by one, reset the month selection and reload.
 */
package br.com.lanvato.graficos;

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

import br.com.galdator.controller.R;
import br.com.lanvato.b.BalancoChartData;
import br.com.lanvato.c.a.ExpenseCache;
import br.com.lanvato.c.DespesaDao;
import br.com.lanvato.c.ControleRepeticaoDao2;
import br.com.lanvato.cardsui.views.CardUI;
import br.com.lanvato.utils.UserSession;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.c.a.DespesaRepositoryFactory;
import br.com.lanvato.views.activities.LegacyBaseActivity;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LinePoint;

import java.math.BigDecimal;
import java.util.Calendar;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class LinhaBalanco extends LegacyBaseActivity {

	private DespesaDao despesas;
	private ControleRepeticaoDao2 receitas;
	@InjectView(R.id.textDespesa)
	TextView textDespesa;
	@InjectView(R.id.textReceita)
	TextView textReceita;
	@InjectView(R.id.textBalanco)
	TextView textBalanco;
	@InjectView(br.com.galdator.controller.R.id.title)
	TextView textTitle;
	@InjectView(R.id.balancoProgress)
	ProgressBar balancoProgress;
	@InjectView(R.id.layoutConvidar)
	LinearLayout layoutBalanco;
	int year;
	boolean forward;
	int limit;
	Line graphData;
	// Highest and lowest monthly balance, both starting at zero; written by the background task
	// and read in onPostExecute.
	double maxSaldo;
	double minSaldo;
	// Yearly sums from buildChartData. updateSummary overwrites them with one month's values when
	// a month is selected.
	double receitaTotal, despesaTotal;
	int offset = 0;
	// -1 shows the totals of the whole year
	int selectedMonth = -1;
	private CardUI cardsView;

	// Builds one point per month, with x from 0 to 11 and y the month's balance truncated to an
	// int, so 150.75 becomes 150 and -20.5 becomes -20. Totals and extremes are reset first, so
	// each call reflects only the given year. Because the extremes start at zero, the range always
	// contains zero: if every month is positive, minSaldo stays 0.
	private Line buildChartData(int year) {
		maxSaldo = 0;
		minSaldo = 0;
		Calendar now = Calendar.getInstance();
		now.set(Calendar.YEAR, year);
		Line gs = new Line();
		despesaTotal = 0.0;
		receitaTotal = 0.0;
		for (int mes = 0; mes < 12; mes++) {
			LinePoint point = new LinePoint();
			double saida = despesas.a(mes, year, 0).doubleValue();
			despesaTotal = despesaTotal + saida;
			double entrada = receitas.a(mes, year, 0).doubleValue();
			receitaTotal = receitaTotal + entrada;
			BigDecimal valor = new BigDecimal(entrada-saida);
			if (valor.doubleValue() > maxSaldo) {
				maxSaldo = valor.doubleValue();
			}
			if (valor.doubleValue() < minSaldo) {
				minSaldo = valor.doubleValue();
			}
			point.setX(mes);
			point.setY(valor.intValue());
			gs.addPoint(point);
			now.add(Calendar.DATE, 1);
		}
		gs.setColor(getResources().getColor(R.color.color1));
		return gs;
	}

	private void showCurrentYear() {
		TextView mesNome = (TextView) findViewById(R.id.mesNome);
		Calendar cal = Calendar.getInstance();
		year = cal.get(Calendar.YEAR);
		mesNome.setText(String.valueOf(year));
	}
	
	private void setupArrowListeners() {
		((ImageView) findViewById(R.id.imageView2)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextYear();
			}
		});

		((ImageView) findViewById(R.id.imageView1)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				previousYear();
			}
		});
	}

	@SuppressLint("DefaultLocale")
	private void updateMonthLabel() {
		TextView mesNome = (TextView) findViewById(R.id.mesNome);
		mesNome.setText(String.valueOf(year));
		selectedMonth = -1;
		textTitle.setText(getString(R.string.balanco_anual));
		if (forward) {
			mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast));
		} else {
			mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast));
		}
	}

	@Override
	public void initViews() {
		super.initViews();	
		despesas = DespesaRepositoryFactory.a(this);
		receitas = ExpenseCache.a(this);
		cardsView = (CardUI) findViewById(R.id.cardsview);
		limit = 9999;
	}
	
    // Only stores the index; the labels change the next time updateSummary runs.
    public void setSelectedMonth(int selectedPosition) {
		this.selectedMonth = selectedPosition;
	}

    public void loadData() {
		new LoadBalancoTask().execute();
	}
    
    // onPreExecute and onPostExecute run on the UI thread around doInBackground, so buildChartData
    // has finished writing its fields before onPostExecute reads them.
    private class LoadBalancoTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected Object doInBackground(Object... arg0) {
			graphData = buildChartData(year);
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			cardsView.setSwipeable(false);
			cardsView.b();
		}
			
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The card is built from the year, the extremes and the line of this run; the totals
			// are then shown through updateSummary.
			BalancoChartData cardData = new BalancoChartData(year, maxSaldo, minSaldo, graphData, LinhaBalanco.this);
			cardsView.a(cardData);
			cardsView.a();
			updateSummary();
		}
    	
    }

	// Shows the selected month's values when selectedMonth is set, and otherwise the yearly sums
	// left by buildChartData.
	public void updateSummary() {
		if (selectedMonth != -1) {
			despesaTotal = despesas.a(selectedMonth, year, 0).doubleValue();
			receitaTotal = receitas.a(selectedMonth, year, 0).doubleValue();
			String nomeMes = DateUtils.a(selectedMonth, this);
			String titulo = nomeMes + " " + getString(R.string.balanco);
			textTitle.setText(titulo);
		}
		String despesa = UserSession.a() + Formatador.a(despesaTotal);
		textDespesa.setText(despesa);
		String receita = UserSession.a() + Formatador.a(receitaTotal);
		textReceita.setText(receita);
		String txtValor = UserSession.a() + Formatador.a(receitaTotal-despesaTotal);
		textBalanco.setText(txtValor);
		// The bar's maximum is receitas plus despesas, the primary progress is receitas and the
		// secondary fills the rest. For receitas 300 and despesas 200, max is 500, progress 300
		// and secondary 500, so receitas fill 60 percent. Each value is truncated to an int.
		balancoProgress.setProgressDrawable(this.getResources().getDrawable(R.drawable.myprogressbar_despesa));
		balancoProgress.setMax(new BigDecimal(despesaTotal + receitaTotal).intValue());
		balancoProgress.setProgress(new BigDecimal(receitaTotal).intValue());
		balancoProgress.setSecondaryProgress(new BigDecimal(despesaTotal + receitaTotal).intValue());
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.grafico_balanco_linha;
	}

	protected void previousYear() {
		year--;
		forward = false;
		updateMonthLabel();
		loadData();
	}

	protected void nextYear() {
		year++;
		forward = true;
		updateMonthLabel();
		loadData();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		buildChartData(year);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ButterKnife.inject must run before anything touches the injected views. initViews must
		// run before loadData so the DAOs and the card view exist when the task starts.
		ButterKnife.inject(this);
		SessionTracker.b(this);
		getSupportActionBar().setTitle(getResources().getString(R.string.graficos));
		getSupportActionBar().setHomeButtonEnabled(true);
		initViews();
		showCurrentYear();
		setupArrowListeners();
		loadData();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

}
