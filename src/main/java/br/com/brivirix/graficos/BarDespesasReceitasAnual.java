/*
 * Shows a yearly bar chart of monthly income and expense totals, plus a per-type breakdown for a
 * tapped bar. preencherGrafico asks the expense and income DAOs for each of the 12 months of ano,
 * filtered by situacao and capital. It adds a bar pair only for months where either total is
 * nonzero, and appends a month/year/type entry to listMesAno beside each bar. A bar tap uses its
 * index in listMesAno to load the matching breakdown list, which replaces the chart until
 * imageGrafico is tapped. The year arrows and the filter dialog change ano, situacao or capital
 * and rebuild the chart.
 */
package br.com.brivirix.graficos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.dao.TipoReceitaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.dao.impl.TipoReceitaDAOImpl;
import br.com.brivirix.model.ItemExtrato;
import br.com.brivirix.utils.AgruparDespesaItemAdapter;
import br.com.brivirix.utils.AgruparReceitaItemAdapter;
import br.com.brivirix.utils.DateUtils;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*
 * Classe responsável por mostrar um gráfico de barras anual com as despesas e receitas de cada mês
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class BarDespesasReceitasAnual extends BaseAtividadeCompat {

	public static final int COR_DEFAULT = 9999;
	BarGraph ba;
	DespesaDAO despesaDao;
	TipoDespesaDAO tipoDespesaDAO;
	ReceitaDAO receitaDAO;
	TipoReceitaDAO tipoReceitaDAO;
	CapitalDAO capitalDAO;

	List<String> listTipoDespesa;
	List<String> listTipoReceita;
	RelativeLayout layoutBar;

	HorizontalScrollView horizontalScrollGraph;
	LinearLayout layoutTipo;
	int corDespesa;
	TextView tituloGrafico;
	TextView message;
	ImageView imageGrafico;
	int corReceita;
	public static final int TIPO_RECEITA = 2;
	public static final int TIPO_DESPESA = 1;
	// Year whose months are charted; carregarAno sets it to the current year, and each arrow tap
	// moves it by one with no bounds.
	int ano;
	// True after a forward step and false after a backward one; it only picks the direction of the
	// year label animation.
	boolean proximoAno;
	// One entry per bar, in the same order as the bars handed to the graph: month index (0 to 11),
	// year, then TIPO_RECEITA or TIPO_DESPESA. A bar tap index is read straight from this list.
	List<List<Integer>> listMesAno;
	boolean primeira = true;

	// Filter values passed unchanged to every DAO query; they are null unless the starting intent
	// supplied them or the filter dialog was confirmed.
	String situacao;
	String tipoReceita;
	String capital;
	String tipoDespesa;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportActionBar().setTitle(getResources().getString(R.string.bar_despesas_receitas_anual));
		getSupportActionBar().setHomeButtonEnabled(true);

		// init must run first because it binds the views and DAOs and creates listMesAno, all used
		// by preencherGrafico; carregarAno must set ano before the first query.
		init();
		carregarAno();
		carregarBotoes();
		preencherGrafico();
		getSharedPreferences("App", MODE_PRIVATE);
	}

	/**
	 * Preenche o gráfico com as despesas e receitas de cada mês do ano
	 */
	private void preencherGrafico() {
		// Old bars and their listMesAno entries are dropped together so the indexes stay aligned.
		ba.removeAll();
		listMesAno.clear();
		ArrayList<Bar> points = new ArrayList<Bar>();

		// Month index i runs from 0 to 11 and is passed as-is to both DAOs and to DateUtils for
		// the bar label.
		for (int i = 0; i < 12; i++) {
			// Seta o valor total das despesas do mês atual
			BigDecimal valor = despesaDao.getSaldoTotal(i, ano, situacao, capital);

			// preenchendo objeto Bar que será preenchido no gráfico
			Bar bar = new Bar();
			bar.setColor(getResources().getColor(R.color.vermelho));
			bar.setName(DateUtils.getNomeMesPorIndex(i, this));
			bar.setValue(valor.floatValue());

			// Seta o valor total das receitas do mês atual
			BigDecimal valorReceita = receitaDAO.getSaldoTotal(i, ano, situacao, capital);
			Bar barReceita = new Bar();
			barReceita.setColor(getResources().getColor(R.color.verde));
			barReceita.setName(DateUtils.getNomeMesPorIndex(i, this));
			barReceita.setValue(valorReceita.floatValue());

			// Months with both totals zero get no bars and no listMesAno entries. Each kept month
			// adds the income bar first and then the expense bar, each right after its own type
			// entry. For example, if only month index 2 has data, index 0 is its income bar and
			// index 1 its expense bar.
			if (valor.doubleValue() != 0 || valorReceita.doubleValue() != 0) {
				List<Integer> paramDespesa = new ArrayList<Integer>();
				paramDespesa.add(i);
				paramDespesa.add(ano);
				paramDespesa.add(TIPO_RECEITA);
				listMesAno.add(paramDespesa);
				points.add(barReceita);

				List<Integer> paramReceita = new ArrayList<Integer>();
				paramReceita.add(i);
				paramReceita.add(ano);
				paramReceita.add(TIPO_DESPESA);
				listMesAno.add(paramReceita);
				points.add(bar);
			}

		}

		// With no data the chart area is hidden. Otherwise its width grows by 130 pixels per bar,
		// so three active months give 6 bars and a width of 780 pixels for the horizontal scroll
		// view to pan.
		if (points.isEmpty()) {
			layoutBar.setVisibility(View.GONE);
		} else {
			int tamanho = points.size() * 130;
			layoutBar.setVisibility(View.VISIBLE);
			layoutBar.setLayoutParams(new LinearLayout.LayoutParams(tamanho, LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		// The tap listener is set again on every rebuild; it only forwards the tapped bar index.
		ba.setBars(points);
		ba.setMoeda(BaseAtividade.MOEDA);
		ba.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {
			@Override
			public void onClick(int index) {
				preencherListaTipo(index);
			}
		});
	}

	// Swaps the chart for the breakdown list and fills it for the tapped bar. The bar index
	// selects a listMesAno entry, and its month and year go with the current filters to the
	// expense or income per-type query, chosen by the stored type. The title and list adapter
	// change to match.
	private void preencherListaTipo(int index) {

		horizontalScrollGraph.setVisibility(View.GONE);
		horizontalScrollGraph.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadeout));
		layoutTipo.setVisibility(View.VISIBLE);
		layoutTipo.startAnimation(AnimationUtils.loadAnimation(this, R.anim.fadein));

		List<Integer> params = listMesAno.get(index);
		if (params.get(2) == TIPO_DESPESA) {
			List<ItemExtrato> list = despesaDao.getDespesasPorTipo(params.get(0), params.get(1), situacao, capital);
			tituloGrafico.setText(getString(R.string.extrato_despesa_titulo) + " - " + getString(R.string.por_tipo));
			ListView listTipo = (ListView) findViewById(R.id.listTipo);
			listTipo.setAdapter(new AgruparDespesaItemAdapter(this, list, TIPO_DESPESA));
		} else {
			List<ItemExtrato> list = receitaDAO.getReceitasPorTipo(params.get(0), params.get(1), situacao, capital);
			tituloGrafico.setText(getString(R.string.extrato_receita_titulo) + " - " + getString(R.string.por_tipo));
			ListView listTipo = (ListView) findViewById(R.id.listTipo);
			listTipo.setAdapter(new AgruparReceitaItemAdapter(this, list, TIPO_DESPESA));
		}

	}

	// Looks up the DAOs and views, hides the breakdown panel and reads the optional filters from
	// the intent. With no extras, situacao and capital stay null until the filter dialog sets
	// them.
	@Override
	public void init() {
		despesaDao = DespesaDAOImpl.getInstancia(this);
		tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(this);
		tipoReceitaDAO = TipoReceitaDAOImpl.getInstance(this);
		capitalDAO = CapitalDAOImpl.getInstancia(this);
		receitaDAO = ReceitaDAOImpl.getInstancia(this);

		ba = (BarGraph) findViewById(R.id.bargraph);
		layoutBar = (RelativeLayout) findViewById(R.id.layoutBar);
		tituloGrafico = (TextView) findViewById(R.id.tituloTipo);
		layoutTipo = (LinearLayout) findViewById(R.id.layoutTipo);
		horizontalScrollGraph = (HorizontalScrollView) findViewById(R.id.horizontalScrollGraph);
		imageGrafico = (ImageView) findViewById(R.id.imageGrafico);
		layoutTipo.setVisibility(View.GONE);

		// Created once here; preencherGrafico only clears and refills it.
		listMesAno = new ArrayList<List<Integer>>();

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			situacao = extras.getString("situacao");
			capital = extras.getString("capital");
		}

		tituloGrafico.setText(R.string.clique_no_grafico);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.filtro, menu);
		return true;
	}

	// Home closes the screen and the config item opens the filter dialog; in both cases the base
	// class still receives the item afterwards.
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
		return super.onOptionsItemSelected(item);
	}

	// Back closes the screen explicitly, and the key is then still passed to the base
	// implementation.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Carrega o ano atual no textView
	 */
	private void carregarAno() {
		TextView nomeAno = (TextView) findViewById(R.id.mesNome);

		Calendar cal = Calendar.getInstance(); // locale-specific
		// Starts from the current year of the default calendar.
		ano = cal.get(Calendar.YEAR);
		nomeAno.setText(String.valueOf(ano));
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

		// Reverses preencherListaTipo: it hides the breakdown panel and brings the chart back with
		// the matching fade animations.
		imageGrafico.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layoutTipo.setVisibility(View.GONE);
				layoutTipo.startAnimation(AnimationUtils.loadAnimation(BarDespesasReceitasAnual.this, R.anim.fadeout));
				horizontalScrollGraph.setVisibility(View.VISIBLE);
				horizontalScrollGraph.startAnimation(AnimationUtils.loadAnimation(BarDespesasReceitasAnual.this, R.anim.fadein));
			}
		});
	}

	// Both year steps update ano and the animation direction, refresh the label, and then rebuild
	// the chart for the new year with the current filters.
	protected void carregarAnoAnterior() {
		ano--;
		proximoAno = false;
		atulizarAno();
		preencherGrafico();
	}

	protected void carregarProximoAno() {
		ano++;
		proximoAno = true;
		atulizarAno();
		preencherGrafico();
	}

	/**
	 * Atualiza o nome do ano no textView, e caso o usuário tenha alterado o ano, é feita uma aninação para o ano passado, ou para o próximo
	 */
	private void atulizarAno() {
		TextView nomeAno = (TextView) findViewById(R.id.mesNome);
		nomeAno.setText(String.valueOf(ano));
		if (proximoAno) {
			nomeAno.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast));
		} else {
			nomeAno.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast));
		}

	}

	private void filtrar() {
		// Monta o diálogo de filtro por situação e conta
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		builder.setTitle(R.string.filtro);

		View v = inflater.inflate(R.layout.filtro_graficos, null);
		final Spinner situacaoSp = (Spinner) v.findViewById(R.id.situacao);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.filtro_situacao_despesa, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		situacaoSp.setAdapter(adapter);

		// Account names are reloaded each time the dialog opens.
		CapitalDAO capitalDAO = CapitalDAOImpl.getInstancia(this);
		final Spinner conta = (Spinner) v.findViewById(R.id.conta);
		List<String> listAux = capitalDAO.getListNome();
		List<String> listSpinner = new ArrayList<String>();
		listSpinner.add(getString(R.string.todos));
		for (String capitalNome : listAux) {
			listSpinner.add(capitalNome);
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listSpinner);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		conta.setAdapter(dataAdapter);

		builder.setView(v).setPositiveButton(R.string.filtrar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				situacao = situacaoSp.getSelectedItem().toString();
				capital = conta.getSelectedItem().toString();
				preencherGrafico();
			}
		}).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		builder.create().show();
	}

	// Layout that holds every view id looked up in init and in the other methods.
	@Override
	protected int getLayoutResource() {
		return R.layout.grafico_bar_anual;
	}

}
