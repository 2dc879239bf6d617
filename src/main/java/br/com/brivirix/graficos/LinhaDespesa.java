/*
 * Shows an expense line chart at one of three granularities: a year by month, a month by day, or a
 * seven-day window ending on dataSemanal. Below the chart, a detail strip gives the title, amount
 * and date range of the current selection. The filters situacao, capital and tipoDespesa come from
 * intent extras or the filter dialog, and the navigation buttons shift mes/ano or dataSemanal
 * before each rebuild. Every rebuild runs PreencherCards: its background step calls one chart
 * builder to fill the shared fields line and valorMax, and its UI step adds a chart card and
 * refreshes the detail strip. The public dia, pontoDaSemana and pontoLine accessors hold the
 * selected point, which settarCardDetalhe and detalharDespesas read; the card receives this
 * activity.
 */
package br.com.brivirix.graficos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.cardsui.views.CardUI;
import br.com.calleza.adapter.ItemExtratoAdapter;
import br.com.galdator.cards.CardPadraoGraficoLinha;
import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.DespesaFixaDAOImpl;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.StringUtils;

import butterknife.ButterKnife;

import com.echo.holographlibrary.Line;
import com.echo.holographlibrary.LinePoint;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * The lint suppressions cover the "dd MMM" SimpleDateFormat instances, which use the device's
 * default locale, so month abbreviations follow the phone's language.
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class LinhaDespesa extends BaseAtividadeCompat {

	// These are the filter values as display strings; all three stay null when the activity starts
	// without extras, and the filter dialog later sets them from spinner texts.
	String  situacao, capital, tipoDespesa;
	// Result of the last background build, read on the UI thread by onPostExecute and by the first
	// three branches of settarCardDetalhe; it is null until the first build finishes.
	Line line;
	TextView titulo;
	// Last day of the seven-day window; the weekly chart covers dataSemanal minus 6 days through
	// dataSemanal.
	Date dataSemanal;
	private CardUI mCardView;
	private TipoDespesaDAO tipoDespesaDAO;
	private DespesaDAO despesaDao;
	private DespesaFixaDAO despesaFixaDAO;
	// mes is zero-based like Calendar.MONTH (0 to 11), so the wrap checks in the navigation
	// methods use 0 and 11.
	int  mes, ano;
	// dia is the selected day of the month and pontoDaSemana the selected weekly point (1 to 7),
	// with 0 meaning no selection; point k maps to dataSemanal plus k-7 days, so 7 is dataSemanal
	// itself.
	int dia, pontoDaSemana;
	// Starts at MENSAL; the granularity dialog assigns its item index here, so the order of
	// R.array.granulidade has to match ANUAL, MENSAL, SEMANAL.
	int granulidade = 1;
	public static final int ANUAL = 0;
	public static final int MENSAL = 1;
	public static final int SEMANAL = 2;
	// Highest point value in the last build, reset to 0 by every builder and handed to the chart
	// card; it stays 0 when no value is positive.
	double valorMax;
	ImageView  list, periodo;
	TextView valor, data;
	// Chooses the slide direction of the header animation in atulizarMes: true slides in from the
	// left after moving forward.
	boolean proximoMes;
	// Localized "all" label; when tipoDespesa equals it, no type color is looked up and the line
	// uses the default red.
	String todos;

	public int getPontoLine() {
		return pontoLine;
	}

	public void setPontoLine(int pontoLine) {
		this.pontoLine = pontoLine;
	}

	// Index into line's points whose Y value settarCardDetalhe shows for a selected point or
	// month.
	int pontoLine;

	// Color code of the filtered expense type, or COR_DEFAULT; the builders set it and then use it
	// to choose the line color.
	int corDespesa;

	
	public int getDia() {
		return dia;
	}

	public void setDia(int dia) {
		this.dia = dia;
	}

	public int getPontoDaSemana() {
		return pontoDaSemana;
	}

	public void setPontoDaSemana(int pontoDaSemana) {
		this.pontoDaSemana = pontoDaSemana;
	}

	public void setMes(int mes) {
		this.mes = mes;
	}

	// Marca que a linha usa a cor padrão (vermelho) em vez da cor do tipo de despesa
	public static final int COR_DEFAULT = 9999;
	
	// Resets the period to the current month and year and uses today as the weekly window end,
	// then writes the month name into the header.
	private void carregarMes(){
		
		dataSemanal = new Date();
		TextView mesNome = (TextView) findViewById(R.id.mesNome);
		this.mes = Calendar.getInstance().get(Calendar.MONTH);
		this.ano = Calendar.getInstance().get(Calendar.YEAR);
		String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);
		if (ano == Calendar.getInstance().get(Calendar.YEAR)) {
			mesNome.setText(nomeMes);
		} else
			mesNome.setText(nomeMes + "  " + ano);
		
	}

	// init must run before carregarMes and carregarBotoes because it finds the views they use.
	// settarCardDetalhe runs right away, while the chart builds in the background; with the
	// initial MENSAL and dia 0 it takes the monthly-total branch, which does not touch the
	// still-null line.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.inject(this);
		AssinaturaUtils.verificarAssinante(this);
		getSupportActionBar().setTitle(getResources().getString(R.string.graficos));
		getSupportActionBar().setHomeButtonEnabled(true);
		despesaDao = DespesaDAOImpl.getInstancia(this);
		despesaFixaDAO = DespesaFixaDAOImpl.getInstancia(this);
		init();
		carregarMes();
		carregarBotoes();
		preencherCards();
		settarCardDetalhe();
	}
	
	// Each call starts a new AsyncTask; earlier ones are not cancelled, so the card list shows
	// whichever tasks post last.
	public void preencherCards(){
		new PreencherCards().execute();
	}
	

	// Branches are tested in order: annual granularity, then a selected day, then a selected
	// weekly point, then the weekly total, then the monthly total. The first three read
	// line.getPoint(pontoLine), and only those three, which show a single point, make the list
	// button visible. Example: with SEMANAL, pontoDaSemana 3 and dataSemanal on the 20th, the date
	// shown is the 16th (20 + 3 - 7).
	public void settarCardDetalhe(){
		
		SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
		String data, valor, titulo;
		
		if (granulidade == 0) {
			titulo = DateUtils.getNomeMesPorIndex(mes, this);
			valor = BaseAtividade.MOEDA + StringUtils.formatNumero(line.getPoint(pontoLine).getY());
			data = "";
			list.setVisibility(View.VISIBLE);
		} else if (dia > 0) {
			titulo = getString(R.string.despesa_do_dia);
			valor = BaseAtividade.MOEDA + StringUtils.formatNumero(line.getPoint(pontoLine).getY());
			data = dateFormat.format(DateUtils.getCalendarInstance(dia, mes, ano).getTime());
			list.setVisibility(View.VISIBLE);
		} else if (pontoDaSemana > 0) {
			
			titulo = getString(R.string.despesa_do_dia);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dataSemanal);
			calendar.add(Calendar.DAY_OF_YEAR, pontoDaSemana - 7);
			valor = BaseAtividade.MOEDA + StringUtils.formatNumero(line.getPoint(pontoLine).getY());
			data = dateFormat.format(calendar.getTime());
			list.setVisibility(View.VISIBLE);
			
		} else if (granulidade == SEMANAL) {
			
			titulo = getString(R.string.despesas_da_semana);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dataSemanal);
			// The week total spans from the day six days before dataSemanal to dataSemanal,
			// formatted as "start - end".
			calendar = DateUtils.getCalendarInstanceFinishDay(calendar);
			Date fimSemana = calendar.getTime();
			String fimSemanaString = dateFormat.format(fimSemana);
			calendar.add(Calendar.DAY_OF_YEAR, -6);
			Date inicioSemana = DateUtils.getCalendarInstanceBeginDay(calendar).getTime();
			String inicioSemanaString = dateFormat.format(inicioSemana);
			valor = BaseAtividade.MOEDA + StringUtils.formatNumero(despesaDao.getSaldoTotal(inicioSemana, fimSemana));
			data = inicioSemanaString + " - " + fimSemanaString;
			list.setVisibility(View.GONE);
			
		} else {
			
			titulo = getString(R.string.despesas_mes);
			// The monthly total applies all three filters, while the weekly total above is queried
			// by date range only.
			valor = BaseAtividade.MOEDA + StringUtils.formatNumero(despesaDao.getSaldoTotal(mes, ano, situacao, capital, tipoDespesa));
			String inicioMes = dateFormat.format(DateUtils.getCalendarInstance(1, mes, ano).getTime());
			// The last day is obtained from the month index alone and is then formatted together
			// with day 1 as the month's range.
			int ultimoDia = DateUtils.numeroDiasMes(mes);
			String fimMes = dateFormat.format(DateUtils.getCalendarInstance(ultimoDia, mes, ano).getTime());
			data = inicioMes + " - " + fimMes;
			
			list.setVisibility(View.GONE);
		}
		
		this.titulo.setText(titulo);
		this.valor.setText(valor);
		this.data.setText(data);
	
	}
	
	// onPreExecute clears the cards on the UI thread, doInBackground runs the DAO queries off the
	// main thread and writes line and valorMax, and onPostExecute adds one card built from those
	// fields.
	private class PreencherCards extends AsyncTask<Object, Object, Object>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mCardView.setSwipeable(false);
			mCardView.clearCards();
		}
		
		@Override
		protected Object doInBackground(Object... arg0) {
			// For a granulidade outside 0 to 2 no builder runs, and line keeps its previous value.
			if (granulidade == SEMANAL) {
				line = gerarGraficoSemanal(dataSemanal);
			} else if (granulidade == MENSAL) {
				line = gerarGraficos(mes, ano, situacao, capital);
			} else if (granulidade == ANUAL) {
				line = gerarGraficoAnual(ano);
			}
			return null;
		}
		
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// The card receives the values of mes, ano, dataSemanal, line and valorMax at post
			// time, plus this activity.
			CardPadraoGraficoLinha card = new CardPadraoGraficoLinha(mes, ano, dataSemanal, line, valorMax,
					granulidade, LinhaDespesa.this);
			mCardView.addCard(card);
			mCardView.refresh();
			settarCardDetalhe();
		}
		
	}
	
	@Override
	protected int getLayoutResource() {
		return R.layout.grafico_linha;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.filtro, menu);
		return true;
	}

	// Home closes the screen and the config item opens the filter dialog; every item is still
	// passed to super.
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.config:
			filtrar();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	// super.init runs first, then the DAOs and views are bound. Filters come from extras when
	// present, and the color is reset to the default.
	@Override
	public void init(){
		super.init();	
       
    	despesaDao = DespesaDAOImpl.getInstancia(this);
    	tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(this);
		mCardView = (CardUI) findViewById(R.id.cardsview);
		valor = (TextView) findViewById(R.id.valor);
		data = (TextView) findViewById(R.id.data);
		titulo = (TextView) findViewById(br.com.galdator.controller.R.id.title);
		list = (ImageView) findViewById(R.id.list);
		periodo = (ImageView) findViewById(R.id.periodo);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			situacao = extras.getString("situacao");
			capital = extras.getString("capital");
			tipoDespesa = extras.getString("tipoDespesa");
		}
		
		corDespesa = COR_DEFAULT;
		todos = getString(R.string.todos);
		
	}
	
	// Builds seven points x=1..7, one per day starting six days before dataSemanal. Example: with
	// dataSemanal on the 20th the points cover the 14th to the 20th, with x=7 being the 20th. Y is
	// truncated through BigDecimal.intValue, so 12.9 becomes 12, while valorMax keeps the exact
	// double.
	public Line gerarGraficoSemanal(Date dataSemanal) {
		valorMax = 0;
		
		// This comparison requires tipoDespesa to be non-null.
		if (tipoDespesa.equals(todos)) {
			corDespesa = COR_DEFAULT;
		} else {
			// The type is looked up by its display name; when the result has no name, the default
			// color is used.
			TipoDespesa tp = tipoDespesaDAO.getPorNome(tipoDespesa);
			if (tp.getTipoDespesa() != null) {
				corDespesa = tp.getCor();
			} else
				corDespesa = COR_DEFAULT;
		}

		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dataSemanal);
		calendar.add(Calendar.DAY_OF_YEAR, -6);

		Line l = new Line();
		for (int i = 1; i <= 7; i++) {
			LinePoint p = new LinePoint();
			double valor = despesaDao.getValorData(calendar, situacao, capital, tipoDespesa).doubleValue();
			if (valor > valorMax) {
				valorMax = valor;
			}
			p.setX(i);
			p.setY(new BigDecimal(valor).intValue());
			l.addPoint(p);
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}

		if (corDespesa == COR_DEFAULT) {
			l.setColor(getResources().getColor(R.color.vermelho));
		} else {
			l.setColor(CoresUtils.getColorResource(corDespesa, this));
		}

		return l;
	}
	
	// Builds twelve monthly totals with x from 0 to 11, matching the zero-based month index passed
	// to getSaldoTotal, unlike the daily charts, which start at x=1.
	public Line gerarGraficoAnual(int ano) {
		valorMax = 0;
		
		if (tipoDespesa.equals(todos)) {
			corDespesa = COR_DEFAULT;
		} else {
			TipoDespesa tp = tipoDespesaDAO.getPorNome(tipoDespesa);
			if (tp.getTipoDespesa() != null) {
				corDespesa = tp.getCor();
			} else
				corDespesa = COR_DEFAULT;
		}
		
		Calendar calendar = Calendar.getInstance();
		Line l = new Line();
		for (int i = 0; i < 12; i++) {
			LinePoint p = new LinePoint();
			double valor = despesaDao.getSaldoTotal(i, ano, situacao, capital, tipoDespesa).doubleValue();
			if (valor > valorMax) {
				valorMax = valor;
			}
			p.setX(i);
			p.setY(new BigDecimal(valor).intValue());
			l.addPoint(p);
			calendar.add(Calendar.DAY_OF_YEAR, 1);
		}
		
		if (corDespesa == COR_DEFAULT) {
			l.setColor(getResources().getColor(R.color.vermelho));
		} else {
			l.setColor(CoresUtils.getColorResource(corDespesa, this));
		}
		
		return l;
	}
	
	// Each day's value is that day's regular expenses plus its fixed expenses; the fixed-expense
	// ids for mes/ano are queried again on every iteration. Here a null tipoDespesa is accepted
	// and treated as "all".
	private Line gerarGraficos(int mes, int ano, String situacao, String capital) {
		valorMax = 0;
		
		if (tipoDespesa == null || tipoDespesa.equals(todos)) {
			corDespesa = COR_DEFAULT;
		} else {
			TipoDespesa tp = tipoDespesaDAO.getPorNome(tipoDespesa);
			if (tp.getTipoDespesa() != null) {
				corDespesa = tp.getCor();
			} else
				corDespesa = COR_DEFAULT;
		}

		// One point per day from day 1 to the count returned for the month, so x equals the day of
		// the month.
		int size = DateUtils.numeroDiasMes(mes);
		Calendar calendar = DateUtils.getCalendarInstance(1, mes, ano);
		Line l = new Line();
		for (int i = 1; i <= size; i++) {
			LinePoint p = new LinePoint();
			double valor = despesaDao.getValorData(calendar, situacao, capital, tipoDespesa).doubleValue();
			valor += despesaFixaDAO.getValorData(calendar, situacao, capital, tipoDespesa,
					despesaDao.getIdsDespesasFixas(mes, ano)).doubleValue();
			if (valor > valorMax) {
				valorMax = valor;
			}
			p.setX(i);
			p.setY(new BigDecimal(valor).intValue());
			l.addPoint(p);
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}

		if (corDespesa == COR_DEFAULT) {
			l.setColor(getResources().getColor(R.color.vermelho));
		} else {
			l.setColor(CoresUtils.getColorResource(corDespesa, this));
		}

		return l;
	}
	
	// imageView2 moves forward and imageView1 moves back; the mes argument they pass is not used
	// by either method, which reads the fields instead.
	private void carregarBotoes(){
		ImageView mesSeguinte = (ImageView) findViewById(R.id.imageView2);
		mesSeguinte.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				carregarProximoMes(mes);
			}
		});

		ImageView mesAnterior = (ImageView) findViewById(R.id.imageView1);
		mesAnterior.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				carregarMesAnterior(mes);
			}
		});
		
		list.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				detalharDespesas();
			}

		});
		
		periodo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(LinhaDespesa.this);
				builder.setTitle(R.string.granulidade_grafico).setItems(R.array.granulidade,
						new DialogInterface.OnClickListener() {
							// The list of periods comes from R.array.granulidade.
							public void onClick(DialogInterface dialog, int which) {
								// The dialog index becomes the granularity. dia and pontoDaSemana are
								// cleared so the detail strip shows the period total instead of a stale point.
								granulidade = which;
								dia = 0;
								pontoDaSemana = 0;
								preencherCards();
								settarCardDetalhe();
								atulizarMes();
							}
						});
				builder.create().show();
			}
		});
	}
	
	// MENSAL lists the expenses of day dia, SEMANAL lists those of dataSemanal plus pontoDaSemana
	// minus 7 days, and ANUAL lists the whole month mes sorted by "Data". calendar stays null in
	// the annual case, so that case builds its title from mes and ano instead.
	public void detalharDespesas() {
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.detalhe_extrato);
		List<Despesa> listDespesas;
		Calendar calendar = null;
		if (granulidade == MENSAL) {
			calendar = DateUtils.getCalendarInstance(dia, mes, ano);
			listDespesas = despesaDao.getDespesasData(calendar, situacao, capital, tipoDespesa);
		} else if( granulidade == SEMANAL){
			calendar = Calendar.getInstance();
			calendar.setTime(dataSemanal);
			calendar.add(Calendar.DAY_OF_YEAR, pontoDaSemana -7 );
			listDespesas = despesaDao.getDespesasData(calendar, situacao, capital, tipoDespesa);
		}else {
			listDespesas = despesaDao.getLista(mes, ano, situacao, capital, tipoDespesa, "Data");
		}
		if (granulidade != ANUAL) {
			dialog.setTitle(getString(R.string.extrato_despesa_titulo) + " - "
					+ DateUtils.formatDate(calendar.getTime()));
		} else {
			// mes é indexado a partir de zero
			dialog.setTitle(getString(R.string.extrato_despesa_titulo) + " - " + (mes + 1) + "/" + ano);
		}

		// With nothing to list, only a toast appears and the dialog is never shown.
		if (listDespesas == null || listDespesas.isEmpty()) {
			Toast.makeText(this, R.string.nao_ha_despesas_dia, Toast.LENGTH_SHORT).show();
		} else {
			ListView listaDespesas = (ListView) dialog.findViewById(R.id.listaExtrato);
			listaDespesas.setAdapter(new ItemExtratoAdapter(this, listDespesas, null));
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.show();
		}
	}
	
	// MENSAL steps back one month and wraps mes 0 to mes 11 of the previous year, SEMANAL moves
	// dataSemanal back seven days, and ANUAL decrements the year. Each clears the point selection
	// for its granularity before the header, chart and strip are refreshed.
	protected void carregarMesAnterior(int mesAtual){
		if (granulidade == MENSAL) {
			if (this.mes > 0) {
				this.mes--;
			} else {
				this.mes = 11;
				this.ano--;
			}
			dia = 0;
		} else if (granulidade == SEMANAL) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dataSemanal);
			calendar.add(Calendar.DAY_OF_YEAR, -7);
			dataSemanal = calendar.getTime();
			pontoDaSemana = 0;
		} else {
			ano--;
		}
		proximoMes =  false;
		atulizarMes();
		preencherCards();
		settarCardDetalhe();
	}
	
	// Mirror of carregarMesAnterior: mes 11 wraps to 0 of the next year, the weekly window moves
	// seven days forward, and the year increments.
	protected void carregarProximoMes(int mesAtual){
		if (granulidade == MENSAL) {
			if (this.mes < 11) {
				this.mes++;
			} else {
				this.mes = 0;
				this.ano++;
			}
			dia = 0;
		} else if (granulidade == SEMANAL) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dataSemanal);
			calendar.add(Calendar.DAY_OF_YEAR, 7);
			dataSemanal = calendar.getTime();
			pontoDaSemana = 0;
		} else {
			ano++;
		}
		proximoMes =  true;
		atulizarMes();
		preencherCards();
		settarCardDetalhe();
	}
	
	// Writes the header for the current granularity: the month name with the year appended when it
	// is not the current year, the weekly date range, or the bare year. It then animates the
	// header in the direction set by proximoMes.
	@SuppressLint("DefaultLocale")
	private void atulizarMes() {
		TextView mesNome = (TextView) findViewById(R.id.mesNome);
		if (granulidade == MENSAL) {
			String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);
			if (ano == Calendar.getInstance().get(Calendar.YEAR)) {
				mesNome.setText(nomeMes);
			} else
				mesNome.setText(nomeMes + "  " + ano);
			
			settarCardDetalhe();
		} else if (granulidade == SEMANAL) {
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dataSemanal);
			// The label ends at the start of dataSemanal's day and begins at the end of the day 6
			// days earlier.
			calendar = DateUtils.getCalendarInstanceBeginDay(calendar);
			Date fimMes = calendar.getTime();
			String fimSemanaString = dateFormat.format(fimMes);
			
			calendar.add(Calendar.DAY_OF_YEAR, -6);
			Date inicioMes = DateUtils.getCalendarInstanceFinishDay(calendar).getTime();
			String inicioSemanaString = dateFormat.format(inicioMes);
			String data = inicioSemanaString + " - " + fimSemanaString;
			mesNome.setText(data);
		} else {
			mesNome.setText(String.valueOf(ano));
		}
		if (proximoMes) {
			mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast));
		} else {
			mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast));
		}
	}
	
	// Fills three spinners for situation, account and expense type, with the localized "all" first
	// in the account and type lists. Filtrar stores the selected display strings as the new
	// filters and rebuilds; cancelar leaves everything unchanged.
	private void filtrar() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		builder.setTitle(R.string.filtro);
		View v = inflater.inflate(R.layout.filtro_graficos_line, null);

		
		final Spinner situacaoSp = (Spinner) v.findViewById(R.id.situacao);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.filtro_situacao_despesa,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		situacaoSp.setAdapter(adapter);

		// conta
		CapitalDAO capitalDAO = CapitalDAOImpl.getInstancia(this);
		final Spinner conta = (Spinner) v.findViewById(R.id.conta);
		List<String> listAux = capitalDAO.getListNome();
		List<String> listSpinner = new ArrayList<String>();
		listSpinner.add(getString(R.string.todos));
		String capitalNome;
		for (Iterator iterator = listAux.iterator(); iterator.hasNext();) {
			capitalNome = (String) iterator.next();
			listSpinner.add(capitalNome);

		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				listSpinner);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		conta.setAdapter(dataAdapter);

		
		// Tipo despesa
		final Spinner tipoDespesaSpinner = (Spinner) v.findViewById(R.id.tipoDespesa);
		List<String> list = new ArrayList<String>();
		list.add(getString(R.string.todos));
		List<TipoDespesa> listTD = tipoDespesaDAO.getLista();
		for (Iterator iterator = listTD.iterator(); iterator.hasNext();) {
			TipoDespesa tipoDespesa = (TipoDespesa) iterator.next();
			list.add(tipoDespesa.getTipoDespesa());
		}

		ArrayAdapter<String> dataAdapter1 = new ArrayAdapter<String>(v.getContext(), android.R.layout.simple_spinner_item, list);
		dataAdapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		tipoDespesaSpinner.setAdapter(dataAdapter1);

		builder.setView(v)
				// Add action buttons
				.setPositiveButton(R.string.filtrar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						situacao = situacaoSp.getSelectedItem().toString();
						capital = conta.getSelectedItem().toString();
						tipoDespesa = tipoDespesaSpinner.getSelectedItem().toString();
						preencherCards();
						settarCardDetalhe();
					}
				}).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
		builder.create().show();
	}
	
	// Recomputes the monthly series for the current month and filters, which also resets valorMax
	// and corDespesa.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		gerarGraficos(mes, ano, situacao, capital); }
	
}
