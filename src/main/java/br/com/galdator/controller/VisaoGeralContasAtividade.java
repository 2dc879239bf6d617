/*
 * Shows a month-by-month view of the current year's account balances in two tabs: a card list of
 * monthly income, expense and accumulated balance, and a line graph of the accumulated balance
 * with a matching list. init reads the filter (situacao, capital) and the starting tab from the
 * intent and sets up the DAOs. The tab field decides which of the two AsyncTasks runs, both on
 * resume and after the filter dialog; header taps switch tabs and reload. Both tasks walk months 0
 * to 11 and pick the balance query by comparing each month with the current one: current balance,
 * end-of-month balance for past months, forecast for later months.
 */
package br.com.galdator.controller;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.cardsui.views.CardUI;
import br.com.calleza.adapter.FaturaItemAdapter;
import br.com.galdator.controller.R;
import br.com.galdator.cards.CardBalancoMes;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.model.BalancoMensalItem;
import br.com.brivirix.model.FaturaItem;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.DateUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LineGraph;
import com.echo.holographlibrary.LinePoint;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class VisaoGeralContasAtividade extends BaseAtividadeCompat {

	/**
	 * Found with findViewById in init rather than injected, so it is null until init runs.
	 */
	private CardUI mCardView;
	/**
	 * Tab codes compared against tab; any value other than TAB_VISAO_GERAL is handled as the graph
	 * tab.
	 */
	static int TAB_VISAO_GERAL = 0;
	static int TAB_VISAO_GRAFICO = 1;
	/**
	 * Set once in init from Calendar, so mes is 0-based (0 = January), matching the 0..11 loop
	 * indexes in both tasks.
	 */
	int ano, mes;

	@InjectView(R.id.primeiraFatura) TextView primeiraFatura;
	@InjectView(R.id.segundaFatura) TextView segundaFatura;
	@InjectView(R.id.terceiraFatura) TextView terceiraFatura;
	@InjectView(R.id.quartaFatura) TextView quartaFatura;
	@InjectView(R.id.quintaFatura) TextView quintaFatura;
	@InjectView(R.id.sextaFatura) TextView sextaFatura;
	@InjectView(R.id.title) TextView titulo;
	@InjectView(R.id.linegraph) LineGraph li;

	@InjectView(R.id.listaFaturas) ListView listaSaldos;
	@InjectView(R.id.layoutGrafico) LinearLayout layoutGrafico;

	@InjectView(R.id.textVisaoGeral) TextView textVisaoGeral;
	@InjectView(R.id.textGrafico) TextView textGrafico;

	double valorMax;

	String situacao, capital;
	/**
	 * Colour index of the chosen account, used for the action bar; the filter dialog sets 1 when
	 * all accounts are chosen.
	 */
	int color;

	CapitalDAO capitalDAO;
    ReceitaDAO receitaDAO;
    DespesaDAO despesaDAO;

    /**
     * Active tab, taken from the "tipo" extra and changed by the header taps.
     */
    int tab = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before init, which uses layoutGrafico and the header TextViews at
		// once.
		ButterKnife.inject(this);
        AssinaturaUtils.verificarAssinante(this);
		init();
	}

    /**
     * A new task is created on every call because an AsyncTask instance can only be executed once.
     */
    public void preencherCards() {
        PreencherCards task = new PreencherCards();
        task.execute();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// init loads no data itself, so this is where the first load happens; it also reloads the
		// active tab each time the activity comes back to the foreground.
		if (tab == TAB_VISAO_GERAL){
			preencherCards();
		} else {
			preencherGrafico();
		}
	}

	public void preencherGrafico(){
		PreencherGrafico task = new PreencherGrafico();
		task.execute();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filtro, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.config:
                filtrar();
                break;
        }
        // Both handled items still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    private void filtrar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        builder.setTitle(R.string.filtro);
        View v = inflater.inflate(R.layout.filtro_calendario, null);
        final Spinner situacao = (Spinner) v.findViewById(R.id.situacao);
        ArrayAdapter<CharSequence> adapter =  ArrayAdapter.createFromResource(this, R.array.filtro_situacao_despesa, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        situacao.setAdapter(adapter);
        final Spinner conta = (Spinner) v.findViewById(R.id.conta);
        List<String> listAux = capitalDAO.getListNome();
        List<String> listSpinner = new ArrayList<>();
        listSpinner.add(getString(R.string.todos));
        for (String capitalNome : listAux) {
            listSpinner.add(capitalNome);
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listSpinner);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        conta.setAdapter(dataAdapter);
        builder.setView(v).setPositiveButton(R.string.filtrar, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                VisaoGeralContasAtividade.this.situacao = situacao.getSelectedItem().toString();
                VisaoGeralContasAtividade.this.capital = conta.getSelectedItem().toString();
				// Reloads before the action bar is updated; the task reads the new situacao and
				// capital fields when it runs.
				if (tab == TAB_VISAO_GERAL) {
					preencherCards();
				} else {
					preencherGrafico();
				}
                getSupportActionBar().setTitle(capital);
                if (!capital.equals(getString(R.string.todos))){
                    color = capitalDAO.getPorNome(capital).getCor();
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(CoresUtils.getColorResource(color, VisaoGeralContasAtividade.this)));
                    // Reapplies tab styling and reruns its fade animations after the filter
                    // changes.
                    preencherTab();
                } else {
                    color = 1;
                    getSupportActionBar().setBackgroundDrawable(new ColorDrawable(CoresUtils.getColorResource(1, VisaoGeralContasAtividade.this)));
					preencherTab();
                }
            }
        }).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
            // Cancelling keeps the previous filter and data.
            public void onClick(DialogInterface dialog, int id) {}
        });
        builder.create().show();

    }

	@Override
	public void init() {
		super.init();

		mCardView = (CardUI) findViewById(R.id.cardsview);
		ano = Calendar.getInstance().get(Calendar.YEAR);
		mes = Calendar.getInstance().get(Calendar.MONTH);
		capitalDAO = CapitalDAOImpl.getInstancia(this);
        receitaDAO = ReceitaDAOImpl.getInstancia(this);
        despesaDAO = DespesaDAOImpl.getInstancia(this);
		// Hidden here; preencherTab below sets the visibility for whichever tab is active.
		layoutGrafico.setVisibility(View.GONE);

        Bundle extras = getIntent().getExtras();
        // Without extras, situacao and capital stay null, yet the next check calls equals on
        // capital, so the intent must supply it.
        if(extras != null){
            situacao = extras.getString("situacao");
            capital = extras.getString("capital");
			tab = extras.getInt("tipo");
        }
		if (!capital.equals(getString(R.string.todos))){
			color = capitalDAO.getPorNome(capital).getCor();
		}
		getSupportActionBar().setTitle(capital);
		getSupportActionBar().setHomeButtonEnabled(true);
		preencherTab();
		textVisaoGeral.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					// Tapping the tab that is already active does nothing; only a switch restyles
					// and reloads.
					if (tab == TAB_VISAO_GRAFICO) {
						tab = TAB_VISAO_GERAL;
						preencherTab();
						preencherCards();
					}
			}
		});
		textGrafico.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					if (tab == TAB_VISAO_GERAL) {
						tab = TAB_VISAO_GRAFICO;
						preencherTab();
						preencherGrafico();
					}
			}
		});
	}

	/**
	 * Makes the active header bold and white and the other normal and white_54, then swaps
	 * visibility between the card list and the graph layout with fade-out and fade-in animations.
	 */
	public void preencherTab(){
		if (tab == TAB_VISAO_GERAL){
			textVisaoGeral.setTypeface(textVisaoGeral.getTypeface(), Typeface.BOLD);
			textVisaoGeral.setTextColor(getResources().getColor(R.color.branco));
			textGrafico.setBackgroundColor(getResources().getColor(R.color.transparent));
			textGrafico.setTextColor(getResources().getColor(R.color.white_54));
			// Typeface.create with NORMAL drops the bold style applied when this header was
			// active.
			textGrafico.setTypeface(Typeface.create(textGrafico.getTypeface(), Typeface.NORMAL));
			layoutGrafico.setVisibility(View.GONE);
			layoutGrafico.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
			mCardView.setVisibility(View.VISIBLE);
			mCardView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
		} else{
			textGrafico.setTypeface(textGrafico.getTypeface(), Typeface.BOLD);
			textGrafico.setTextColor(getResources().getColor(R.color.branco));
			textVisaoGeral.setBackgroundColor(getResources().getColor(R.color.transparent));
			textVisaoGeral.setTextColor(getResources().getColor(R.color.white_54));
			textVisaoGeral.setTypeface(Typeface.create(textVisaoGeral.getTypeface(), Typeface.NORMAL));
			mCardView.setVisibility(View.GONE);
			mCardView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
			layoutGrafico.setVisibility(View.VISIBLE);
			layoutGrafico.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.visao_geral_contas;
	}

	/**
	 * Builds twelve FaturaItems in the background into list, which onPostExecute then reads on the
	 * UI thread to fill the list and the line.
	 */
	private class PreencherGrafico extends AsyncTask<Object, Object, Object> {

		List<FaturaItem> list;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears the old line before loading so a stale graph is not shown while the queries
			// run.
			li.removeAllLines();
			li.setMostrarPontos(true);
			titulo.setText(R.string.saldo_contas);
		}

		@Override
		protected Object doInBackground(Object... objects) {
			list = new ArrayList<>();
			// Example with mes = 4 (May): i 0..3 use end-of-month sums, i = 4 uses the current
			// balance labelled saldo_atual, i 5..11 use forecasts labelled previsto.
			for (int i = 0 ; i < 12 ; i++){
				FaturaItem faturaItem = new FaturaItem();
				if (mes == i){
					faturaItem.setDescricao(DateUtils.getNomeMesPorIndex(i, VisaoGeralContasAtividade.this) + "(" + getString(R.string.saldo_atual) + ")");
					faturaItem.setValor(capitalDAO.getSomaContas(capital));
				} else if (i < mes) {
					faturaItem.setDescricao(DateUtils.getNomeMesPorIndex(i, VisaoGeralContasAtividade.this));
					faturaItem.setValor(capitalDAO.getSomaContasFinalMes(capital, i, ano));
				} else if (i > mes){
					faturaItem.setDescricao(DateUtils.getNomeMesPorIndex(i, VisaoGeralContasAtividade.this) + "(" + getString(R.string.previsto) + ")");
					faturaItem.setValor(capitalDAO.getSomaContasPrevisto(capital, i, ano));
				}
				list.add(faturaItem);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);

			listaSaldos.setAdapter(new FaturaItemAdapter(VisaoGeralContasAtividade.this, R.layout.fatura_item, list));

			Line linha = new Line();

			// Both limits start at 0, so the Y range always includes zero; values 150, -30 and 200
			// give min -30, max 200 and a range of -30 to 201.
			int valorMax = 0, valorMin = 0;

			li.removeAllLines();
			for (int i = 0 ; i < list.size() ; i++) {
				LinePoint ponto = new LinePoint();
				ponto.setX(i);
				// intValue drops the fraction, so 150.9 plots as 150 and -30.7 as -30.
				int value = list.get(i).getValor().intValue();
				ponto.setY(value);
				linha.addPoint(ponto);

				if (value > valorMax){
					valorMax = value;
				}
				if (value < valorMin){
					valorMin = value;
				}
			}

			linha.setColor(VisaoGeralContasAtividade.this.getResources().getColor(R.color.verde));

			li.setLineToFill(0);
			li.addLine(linha);

			// The +1 keeps the range non-empty when every value is 0, giving 0 to 1.
			li.setRangeY(valorMin, valorMax + 1);

			// Six labels for twelve points, each label spanning two months.
			primeiraFatura.setText("jan-fev");
			segundaFatura.setText("mar-abr");
			terceiraFatura.setText("mai-jun");
			quartaFatura.setText("jul-ago");
			quintaFatura.setText("set-out");
			sextaFatura.setText("nov-dez");
		}
	}

	/**
	 * Computes income, expense and accumulated balance for each month in the background, then
	 * replaces the cards with one CardBalancoMes per month.
	 */
	private class PreencherCards extends AsyncTask<Object, Object, Object> {

		List<BalancoMensalItem> list;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears the cards and turns off swipe and animation before the new data arrives.
			mCardView.setSwipeable(false);
			mCardView.clearCards();
			mCardView.setmAnimation(false);
		}

		@Override
		protected Object doInBackground(Object... objects) {
			list = new ArrayList<>();
			// Income and expense use the same query for every month; only the accumulated balance
			// changes between the past, current and future cases, as in PreencherGrafico.
			for (int i = 0 ; i < 12 ; i++){
				BalancoMensalItem balancoMensalItem = new BalancoMensalItem();
				balancoMensalItem.setMes(i);
				if (mes == i){
					balancoMensalItem.setValorReceita(receitaDAO.getSaldoTotal(i, ano, situacao, capital));
					balancoMensalItem.setValorDespesa(despesaDAO.getSaldoTotal(i, ano, situacao, capital));
					balancoMensalItem.setValorAcumulado(capitalDAO.getSomaContas(capital));
				} else if (i < mes) {
					balancoMensalItem.setValorReceita(receitaDAO.getSaldoTotal(i, ano, situacao, capital));
					balancoMensalItem.setValorDespesa(despesaDAO.getSaldoTotal(i, ano, situacao, capital));
					balancoMensalItem.setValorAcumulado(capitalDAO.getSomaContasFinalMes(capital, i, ano));
				} else if (i > mes){
					balancoMensalItem.setValorReceita(receitaDAO.getSaldoTotal(i, ano, situacao, capital));
					balancoMensalItem.setValorDespesa(despesaDAO.getSaldoTotal(i, ano, situacao, capital));
					balancoMensalItem.setValorAcumulado(capitalDAO.getSomaContasPrevisto(capital, i, ano));
				}
				list.add(balancoMensalItem);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object o) {
			super.onPostExecute(o);
			// Clears again right before adding, so cards added by another run that finished in the
			// meantime are not left alongside these.
			mCardView.clearCards();
			for (BalancoMensalItem balancoMensalItem : list){		
				CardBalancoMes cardBalancoMes = new CardBalancoMes(VisaoGeralContasAtividade.this, balancoMensalItem);
				mCardView.addCard(cardBalancoMes);
			}
			// Redraws the view after all twelve cards are added.
			mCardView.refresh();
		}
	}

}
