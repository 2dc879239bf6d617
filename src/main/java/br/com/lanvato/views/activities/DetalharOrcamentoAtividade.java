/*
 * Shows the details of one spending budget: a progress bar against its goal, a line graph of the
 * last six months with goal and average lines, a daily graph for the budget's month, and a list of
 * summary values. setupViews loads the budget and its month and year once in onCreate. onResume
 * then redraws everything in a fixed order. updateGoalLines must run before fillDetailList,
 * because the six-month average it computes into mediaValor is shown as one of the list rows.
 */
package br.com.lanvato.views.activities;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.c.CardPaymentDao;
import br.com.lanvato.c.CartaoDao;
import br.com.lanvato.c.DespesaDao;
import br.com.lanvato.c.a.BudgetCache;
import br.com.lanvato.c.a.CategoryCache;
import br.com.lanvato.c.a.DespesaRepositoryFactory;
import br.com.lanvato.d.Budget;
import br.com.lanvato.d.ItemDetalhe;
import br.com.lanvato.graficos.LinhaDespesa;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.DetalheAdapter;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;

import butterknife.ButterKnife;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LinePoint;
import com.echo.holographlibrary.LineGraph;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@TargetApi(19) 
public class DetalharOrcamentoAtividade extends LegacyBaseActivity {

	/**
	 * Average of the six monthly totals, counting only months whose total is above zero.
	 * buildSixMonthSeries accumulates it, and updateGoalLines resets it to 0 first so repeated
	 * resumes don't add onto the old value.
	 */
	double mediaValor;
	/**
	 * Zero-based month as returned by Calendar.MONTH, except in the default-budget branch, where
	 * it is taken as sent in the "mes" extra.
	 */
	int 	create_mes ;
	int		create_ano ;
	/**
	 * Peak value for the six-month graph's Y axis, shared between buildSixMonthSeries and
	 * updateGoalLines.
	 */
	int 	maximo=0;

	ListView listaDetalhes;
	TextView titulo;
	LineGraph grafico;
	TextView meta;
	View linhaMeta;
	TextView media;
	View linhaMedia;
	TextView data1;
	TextView data2;
	TextView data3;
	TextView btnmedia;
	TextView btnmeta;

	// ---------------------------- DAO CONNECTION -----------------
	DespesaDao dao_despesa;
	CartaoDao categoria_dao;
	CardPaymentDao orcamento_dao;


	Budget orcamento;

	int orcamentoId;
	int	orcamentoPadraoId;
	String todos;

	DetalheAdapter adap;


	@Override
	public void setupViews()
	{
		super.setupViews();


		orcamento_dao   = BudgetCache.getInstance(this);
		categoria_dao   = CategoryCache.getInstance(this);
		dao_despesa     = DespesaRepositoryFactory.getInstance(this);

		listaDetalhes = (ListView)findViewById(R.id.listDetalhes);
		titulo =  (TextView)findViewById(R.id.titulo);
		grafico = (com.echo.holographlibrary.LineGraph)findViewById(R.id.linegraph);

		meta       = (TextView)findViewById(R.id.textMeta);
		linhaMeta  = findViewById(R.id.linhaMeta);

		media      = (TextView)findViewById(R.id.textMedia);
		linhaMedia = findViewById(R.id.linhaMedia);

		data1  = (TextView)findViewById(R.id.dataInicio);
		data2  = (TextView)findViewById(R.id.dataMeio);
		data3  = (TextView)findViewById(R.id.dataFim);

		btnmedia = (TextView) findViewById(R.id.btn_media);
		btnmeta = (TextView) findViewById(R.id.btn_meta);

		todos = getString(R.string.todos);

		//Se a identificação do orçamento foi passada carrega ele
		Bundle p = getIntent().getExtras();



		//Se foi enviado o ID do orçamento ele irá selecionar e pronto.
		if (p != null){

			// Missing keys read as 0, which leaves the branches below to decide which lookup
			// applies.
			orcamentoId = p.getInt("orcamentoId");
			orcamentoPadraoId = p.getInt("orcamentoPadraoId");


		}

		// There are three ways to get the budget: a stored id above zero, a default-budget id
		// combined with the month and year extras, or id -1 with the whole budget sent as JSON.
		if (orcamentoId > 0)
		{
			try{

				orcamento = orcamento_dao.buscarPorId(orcamentoId);
				// ------------------------- ENVIA AS DATAS DE CRIACAO DO ORCAMENTO ------------------------
				Calendar c = Calendar.getInstance();
				c.setTime(orcamento.getDataCadastro());
				create_mes = c.get(Calendar.MONTH);
				create_ano = c.get(Calendar.YEAR);
			}
			catch(Exception exe)
			{
				// A budget that can't be loaded closes the screen with a message.
				Toast.makeText(this, R.string.error_detalhar_orcamento, Toast.LENGTH_LONG).show();
				finish();
				return;
			}

		} else if (orcamentoPadraoId > 0)
		{
			// Here month and year come straight from the extras instead of from the budget's
			// creation date.
			create_mes = p.getInt("mes");
			create_ano = p.getInt("ano");

			orcamento = orcamento_dao.buscarPorMesAno(create_mes, create_ano, orcamentoPadraoId);
		}
		else if (orcamentoId == -1)
		{

			// The -1 case takes a budget object that is not looked up by id, serialized with Gson
			// under "orcamentoObject".
			String orc =  p.getString("orcamentoObject");
			orcamento = new Gson().fromJson(orc, Budget.class);

			// ------------------------- ENVIA AS DATAS DE CRIACAO DO ORCAMENTO ------------------------
			Calendar c = Calendar.getInstance();
			c.setTime(orcamento.getDataCadastro());
			create_mes = c.get(Calendar.MONTH);
			create_ano = c.get(Calendar.YEAR);
		}
		titulo.setText(R.string.detalhes_da_categoria);


		//Configura o nome do Action Customizado
		getSupportActionBar().setTitle(DateUtils.getMonthName(create_mes,this) + "/" + create_ano + " - "+ orcamento.getTipoDespesa().getTipoDespesa());
		// The action bar is tinted with the color of the budget's expense category.
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ColorUtils.getColor(orcamento.getTipoDespesa().getCor(),this)));
	}

	@Override
	protected int getLayoutResId(){
		return R.layout.detalhar_orcamento;
	}

	private Line buildDailySeries()
	{

		// Point x runs from 1 to the number of days in the month, and each y is that day's total
		// for the budget's expense category.
		int Dias = DateUtils.getDaysInMonth(create_mes);
		int Dia=1;
		Calendar c  = DateUtils.getCalendar(Dia, create_mes, create_ano);
		double valor = 0;


		Line series = new Line();
		for(Dia=1; Dia<=Dias; Dia++){
			LinePoint point = new LinePoint();

			valor     = dao_despesa.somarPorDia(c,getString(R.string.efetuadas),UserSession.filtroPadrao,orcamento.getTipoDespesa().getTipoDespesa()).doubleValue();

			point.setX(Dia);
			// The sum is truncated to an int for the graph, so 12.90 plots as 12.
			point.setY(new BigDecimal(valor).intValue());



			series.addPoint(point);
			// The calendar moves forward one day per point, so the day-of-month filter follows x.
			c.add(Calendar.DATE, 1);

		}
		series.setColor(ColorUtils.getColor(orcamento.getTipoDespesa().getCor(), this));

		return series;

	}


	private Line buildSixMonthSeries(){

		Calendar c = Calendar.getInstance();
		c.setTime(orcamento.getDataCadastro());
		// The window starts five months before the creation month, so six points (x 0..5) end on
		// the creation month itself.
		c.add(Calendar.MONTH, -5);

		Line series = new Line();

		int contador = 0;
		double valor = 0;
		int Meses = 0;
		for(Meses=0; Meses < 6; Meses++)
		{
			LinePoint point = new LinePoint();

			// Unlike the daily series, which uses UserSession.filtroPadrao, this sum passes the
			// "all" string as the filter.
			valor = dao_despesa.somarPorMes(c.get(Calendar.MONTH),c.get(Calendar.YEAR),getString(R.string.efetuadas),getString(R.string.todos),orcamento.getTipoDespesa().getTipoDespesa()).doubleValue();

			point.setX(Meses);
			point.setY(new BigDecimal(valor).intValue());

			series.addPoint(point);
			c.add(Calendar.MONTH, 1);

			// calcula o maior valor presente nos grafico
			if (new BigDecimal(valor).intValue() > maximo)
			{
				maximo = new BigDecimal(valor).intValue();
			}

			// Calculo da média
			if (valor  > 0){
				mediaValor = mediaValor + valor;
				contador++;
			}

		}

		// Calculo da Média Mensal
		if (contador > 0)
		{
			mediaValor = mediaValor / contador;
		}

		series.setColor(ColorUtils.getColor(orcamento.getTipoDespesa().getCor(), this));
		return series;
	}

	public void fillDetailList(){

		//lista de dados
		List<ItemDetalhe> lista = new ArrayList<ItemDetalhe>();

		//incluindo gasto 	máximo neste mês
		ItemDetalhe item = new ItemDetalhe();
		// There are five rows in a fixed order. The rows labelled general pass 0 for both month
		// and year to the DAO calls.
		item.setNome( getString(R.string.maior_despesa_este_mes));
		item.setValor( dao_despesa.getMaiorDespesa(orcamento.getTipoDespesa().getTipoDespesa(),create_mes,create_ano));
		lista.add(item);

		//incluindo gasto máximo geral nesta categoria
		item = new ItemDetalhe();
		item.setNome( getString(R.string.maior_despesa_geral));
		item.setValor( dao_despesa.getMaiorDespesa(orcamento.getTipoDespesa().getTipoDespesa(),0, 0));
		lista.add(item);

		//incluindo gasto médio neste mês
		item = new ItemDetalhe();
		item.setNome( getString(R.string.valor_media_este_mes));
		item.setValor( dao_despesa.getMediaDespesa(orcamento.getTipoDespesa().getTipoDespesa(),create_mes,create_ano));
		lista.add(item);

		//incluindo gasto médio geral
		item = new ItemDetalhe();
		item.setNome( getString(R.string.valor_media_geral));
		// This value depends on updateGoalLines having already filled mediaValor, which is why it
		// must run before this method.
		item.setValor( new BigDecimal(mediaValor));
		lista.add(item);

		//incluindo gasto geral
		item = new ItemDetalhe();
		item.setNome( getString(R.string.valor_geral));
		item.setValor( dao_despesa.getTotalGeral(orcamento.getTipoDespesa().getTipoDespesa()));
		lista.add(item);

		adap = new DetalheAdapter(this,
				R.layout.detalhe_item, lista);
		listaDetalhes.setAdapter(adap);

	}

	public void bindProgress(){


		TextView txtEfetuadas = (TextView)findViewById(R.id.gasto);
		TextView txtPrevistas = (TextView)findViewById(R.id.previsto);
		TextView txtMeta = (TextView)findViewById(R.id.meta);
		TextView txtPorcentagem = (TextView)findViewById(R.id.porcentagem);
		TextView txtRestantes = (TextView)findViewById(R.id.restam);

		ProgressBar progress = (ProgressBar)findViewById(R.id.orcamentoProgress);

		BigDecimal valorMeta = orcamento.getValorTotal();
		BigDecimal valorEfetuadas = orcamento.getValorParcial();
		BigDecimal valorPrevistas = orcamento.getValorPrevisto();
		BigDecimal valorRestante = null;
		double porcentagem = 0;

		// A null or zero amount becomes 0, so the arithmetic below never meets null.
		if (valorEfetuadas == null || valorEfetuadas.doubleValue() == 0)  valorEfetuadas = new BigDecimal(0);
		if (valorMeta == null || valorMeta.doubleValue() == 0)   		 valorMeta = new BigDecimal(0);
		if (valorPrevistas == null || valorPrevistas.doubleValue() == 0) valorPrevistas = new BigDecimal(0);

		valorRestante = valorMeta.subtract(valorEfetuadas);

		if (valorMeta.doubleValue() !=0){
			// Spent amount as a percentage of the goal, left at 0 when there is no goal. For
			// example, 150 spent of 500 gives 30.
			porcentagem = ((valorEfetuadas.doubleValue() / valorMeta.doubleValue()) * 100);
		}

		txtPorcentagem.setText(Formatador.formatar(new BigDecimal(porcentagem)) + "%");

		// There are three color bands: up to 30 percent, between 30 and 70, and 70 or more. A
		// value of exactly 30 falls in the first band.
		if (porcentagem <= 30)
		{
			progress.setProgressDrawable(getResources().getDrawable(R.drawable.myprogressbar_begin));
			txtEfetuadas.setTextColor(getResources().getColor(R.color.color3));
			txtPrevistas.setTextColor(getResources().getColor(R.color.color8));
		}
		else if(porcentagem > 30 && porcentagem < 70)
		{
			progress.setProgressDrawable(getResources().getDrawable(R.drawable.myprogressbar_meio));
			txtEfetuadas.setTextColor(getResources().getColor(R.color.color4));
			txtPrevistas.setTextColor(getResources().getColor(R.color.color9));
		}
		else if (porcentagem >= 70)
		{
			progress.setProgressDrawable(getResources().getDrawable(R.drawable.myprogressbar_fim));
			txtEfetuadas.setTextColor(getResources().getColor(R.color.color5));
			txtPrevistas.setTextColor(getResources().getColor(R.color.color10));
		}

		linhaMeta.setBackgroundColor(getResources().getColor(R.color.color4));
		meta.setBackgroundColor(getResources().getColor(R.color.color4));
		linhaMedia.setBackgroundColor(getResources().getColor(R.color.color2));
		media.setBackgroundColor(getResources().getColor(R.color.color2));
		txtMeta.setTextColor(getResources().getColor(R.color.color4));


		txtEfetuadas.setText(UserSession.getCurrencySymbol() +" "+ Formatador.formatar(valorEfetuadas));
		txtPrevistas.setText(UserSession.getCurrencySymbol() +" "+ Formatador.formatar(valorPrevistas));
		txtMeta.setText(UserSession.getCurrencySymbol() +" "+ Formatador.formatar(valorMeta));

		// When spending meets or passes the goal, the remaining amount is shown as 0 rather than a
		// negative number.
		if (valorRestante.doubleValue() > 0)
			txtRestantes.setText(this.getString(R.string.restam) +" "+ UserSession.getCurrencySymbol() +" "+ Formatador.formatar(valorRestante));

		else txtRestantes.setText(this.getString(R.string.restam)+" "+ UserSession.getCurrencySymbol() +" "+ Formatador.formatarDouble(0.0));


		// The bar uses whole units. The goal is its maximum, what was actually spent is the
		// primary progress, and the forecast amount is the secondary progress.
		progress.setMax(valorMeta.intValue());
		progress.setProgress(valorEfetuadas.intValue());
		progress.setSecondaryProgress(valorPrevistas.intValue());

	}


	public void updateGoalLines(){

		//Ja recupera o dado dos últimos 6 meses e identifica o maior gasto desse periodo
		mediaValor = 0;
		maximo = 0;
		// Besides returning the series, this call sets maximo and mediaValor, so the two resets
		// above must come first.
		Line series = buildSixMonthSeries();


		//se a meta for maior que o maior gasto, ela passa a ser o máximo do eixo Y
		if (orcamento.getValorTotal().intValue() > maximo)
			maximo = orcamento.getValorTotal().intValue();

		// The floor of 1 keeps the divisions below from dividing by zero when there is no spending
		// and no goal.
		if (maximo == 0) maximo=1;

		// The goal's distance from the top of the graph, as a percentage of the Y range. For
		// example, a goal of 500 with maximo 1000 gives 50.
		double metayaxis = 100- ((orcamento.getValorTotal().doubleValue()/maximo) * 100);

		grafico.removeAllLines();
		grafico.setMaxYUserSet(true);
		grafico.setMaxY(maximo);
		grafico.addLine(series);
		grafico.setLineToFill(0);
		grafico.setEspessuraLinha(3);
		grafico.setEspessuraPonto(5);
		grafico.setSegurarListener(false);
		grafico.setLegenda(false);
		grafico.setPontosVazios(false);

		//Posiciona a linha de meta do orçamento
		int altura = grafico.getLayoutParams().height; //altura do gráfico
		// The percentage is turned into pixels using the graph's height. With 50 percent and a
		// height of 400, pos_meta is 200, so the line's top margin is 215.
		int pos_meta = (int)((metayaxis*altura)/100);


		RelativeLayout.LayoutParams top_linha_meta = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, 2);
		top_linha_meta.setMargins(15, pos_meta + 15, 5, 5);
		linhaMeta.setLayoutParams(top_linha_meta);

		RelativeLayout.LayoutParams top_text_meta = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		top_text_meta.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// The label sits 12 pixels above the line but never above the top edge. In the example,
		// 200 becomes 188.
		if ((pos_meta - 12) >= 0) pos_meta = pos_meta - 12;
		else pos_meta = 0;
		top_text_meta.setMargins(15, pos_meta, 5, 5);
		meta.setLayoutParams(top_text_meta);

		meta.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in_slow));
		linhaMeta.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in_slow));
		meta.setText(Formatador.formatar(orcamento.getValorTotal()));

		//Posiciona a linha de média mensal do orçamento
		if(mediaValor>0){

			double mediayaxis = 100- ((mediaValor/maximo) * 100);

			altura = grafico.getLayoutParams().height; //altura do gráfico
			int pos_media= (int)((mediayaxis*altura)/100);

			//posiciona a linha de média
			RelativeLayout.LayoutParams top_linha_media = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, 2);
			top_linha_media.setMargins(15, pos_media + 15, 5, 5);
			linhaMedia.setLayoutParams(top_linha_media);

			//posiciona a palavra de média mensal
			RelativeLayout.LayoutParams top_text_media = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			top_text_media.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			top_text_media.setMargins(15, Math.max(pos_media - 12, 0), 5, 5);
			media.setLayoutParams(top_text_media);

			media.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in_slow));
			linhaMedia.setAnimation(AnimationUtils.loadAnimation(this, R.anim.push_up_in_slow));
			media.setText(Formatador.formatarDouble(mediaValor));
		}

		//datas exibidas abaixo do gráfico
		Calendar c = DateUtils.getCalendar(1 , create_mes, create_ano);
		// The labels below the graph show the first, fourth and sixth months of the window: five,
		// two and zero months before the budget's month.
		c.add(Calendar.MONTH, -5);
		SimpleDateFormat sdf = new SimpleDateFormat("MMM-yyyy");
		String seisargsAtras = sdf.format(c.getTime());
		data1.setText(seisargsAtras);


		c.add(Calendar.MONTH, 3);
		String tresargsAtras = sdf.format(c.getTime());
		data2.setText(tresargsAtras);


		c.add(Calendar.MONTH, 2);
		String Atual = sdf.format(c.getTime());
		data3.setText(Atual);


	}

	public void setupMonthGraph(){


		String total = UserSession.getCurrencySymbol() + Formatador.formatar(orcamento.getValorParcial());
		((TextView) findViewById(R.id.textMes)).setText(DateUtils.getMonthName(create_mes,this));
		((TextView) findViewById(R.id.valor)).setText(total);


		// This local variable refers to the month graph and hides the six-month graph field of the
		// same name.
		LineGraph grafico = (LineGraph)findViewById(R.id.lineGraphMes);
		grafico.removeAllLines();
		grafico.addLine(buildDailySeries());
		grafico.setLineToFill(0);
		grafico.setEspessuraLinha(3);
		grafico.setEspessuraPonto(5);
		grafico.setSegurarListener(false);
		grafico.setLegenda(false);
		grafico.setPontosVazios(false);

		TextView vermais = (TextView) findViewById(R.id.verMais);
		vermais.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				// Opens the expense list for this budget's category, with the "all" string sent as
				// both situation and capital.
				Intent detalhes = new Intent(DetalharOrcamentoAtividade.this, LinhaDespesa.class);
				detalhes.putExtra("situacao",getString(R.string.todos));
				detalhes.putExtra("capital",getString(R.string.todos));
				detalhes.putExtra("tipoDespesa", orcamento.getTipoDespesa().getTipoDespesa());

				startActivity(detalhes);
			}
		});

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()){

			case android.R.id.home:
				// The home button closes the screen, and the item is still handed on to the
				// superclass.
				finish();
				break;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		ButterKnife.inject(this);

		SessionTracker.track(this);

		getSupportActionBar().setHomeButtonEnabled(true);


		//Inicializa todas as variaveis desta Atividade
		this.setupViews();

	}

	@Override
	protected void onResume()
	{

		super.onResume();

		//exibindo os dados do orçamento no progress
		this.bindProgress();

		//Exibindo o grafico do mes atual
		this.setupMonthGraph();
		this.updateGoalLines();
		this.fillDetailList();
	}



}
