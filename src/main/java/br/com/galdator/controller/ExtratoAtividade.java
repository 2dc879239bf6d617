/*
 * Shows an extrato of receitas and despesas for one month or a custom period, grouped by tipo or
 * by conta, with totals and a colored balanço. onCreate gets the DAOs and intent extras in a
 * background task, then sets the current month, wires the arrows and fills the screen. The fields
 * mes, ano, tipo, personalizado, the De/Ate dates, situacao and capital decide which DAO queries
 * run. Each action (arrows, filter, period, menu) changes those fields, then calls preencheExtrato
 * or preencheExtratoPorConta, which query in an AsyncTask and fill lists, totals and balance on
 * the main thread.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.calleza.adapter.ItemExtratoAdapter;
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
import br.com.brivirix.model.Capital;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.ItemExtrato;
import br.com.brivirix.model.Receita;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.model.TipoReceita;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.DialogCompra;
import br.com.brivirix.utils.ExtratoTipoAdapter;
import br.com.brivirix.utils.StringUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.echo.holographlibrary.Bar;
import com.echo.holographlibrary.BarGraph;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class ExtratoAtividade extends BaseAtividadeCompat {

	/**
	 * Passed only as the tipoItem argument of setGrafico, to pick the despesa or receita query.
	 */
	private static final int RECEITA = 1;
	private static final int DESPESA = 0;

	/**
	 * Values of the tipo field. tipo starts at 0, so the screen is grouped by tipo until por_conta
	 * is chosen.
	 */
	private static final int POR_TIPO = 0;
	private static final int POR_CONTA = 1;
	
	private ReceitaDAO receitaDAO;
	private DespesaDAO despesaDAO;
	private CapitalDAO capitalDAO;
	/**
	 * Hold the list shown by the most recent detail dialog; each detalhar call replaces them.
	 */
	private List<Despesa> listDespesas;
	private List<Receita> listReceitas;
	
	@InjectView(R.id.totalReceita) TextView totalReceitaText;
	@InjectView(R.id.totalDespesa) TextView totalDespesaText;
	
	/**
	 * mes is 0-based like Calendar.MONTH, with 0 as January. Both stay 0 until carregaMes runs in
	 * the creation task's onPostExecute.
	 */
	private int mes = 0;
	private int ano = 0;
	private int tipo;

	/**
	 * Filter values passed unchanged to every DAO query. They come from the intent extras, or from
	 * the filtrar spinners as display text, and stay null if neither set them.
	 */
	private String situacao;
	private String capital;
	/**
	 * True once the period dialog is confirmed. The fill methods then query by the De/Ate dates
	 * instead of mes/ano, and the lists drop their click listeners. atulizarMes sets it back to
	 * false.
	 */
	private boolean personalizado = false;
	private Bundle extras;
	
	/**
	 * Set by the arrow handlers just before atulizarMes, which uses it to choose a left or right
	 * slide animation.
	 */
	private boolean proximoMes;
	/**
	 * Marks the first onResume after onCreate, so that call can skip its refresh.
	 */
	private boolean isOnCreate;
	
	/**
	 * Bound as optional, so both are null when the plain calendario layout is used. Code that
	 * touches drawer must allow for that.
	 */
	@InjectView(R.id.listMenu) @Optional ListView listMenu;
	@InjectView(R.id.drawer) @Optional DrawerLayout drawer;
	
	/**
	 * When true, the home button opens the drawer; when false, it finishes the activity.
	 */
	private boolean mMenuClick;
	/**
	 * Original colors of the balanço text, used to restore it when the balance is exactly zero.
	 */
	private ColorStateList balancoDefaultColors;
	
	/**
	 * Fields of the period dialog, reassigned each time preencherPeriodo inflates it. The date
	 * listeners write their text.
	 */
	private EditText dataDe;
	private EditText dataAte;
	
	private static final int ID_DATEPICKER_DE = 0;
	private static final int ID_DATEPICKER_ATE = 1;	

	/**
	 * A year of 0 means no date was set for that side. Months are 0-based, as DatePickerDialog
	 * expects.
	 */
	private int anoDe;
	private int mesDe;
	private int diaDe;

	private int anoAte;
	private int mesAte;
	private int diaAte;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Binds the @InjectView fields from the content view. The creation task's onPostExecute
		// and the fill methods read these fields.
		ButterKnife.inject(this);
		// Captured here, before any fill method sets a green or red color on the same view.
		balancoDefaultColors = ((TextView) findViewById(R.id.balanco)).getTextColors();

		// Called before the menu handlers read AssinaturaUtils.ASSINANTE.
		AssinaturaUtils.verificarAssinante(this);
		
		getSupportActionBar().setHomeButtonEnabled(true);
		
		isOnCreate = true;
		
		// DAO lookup and reading the extras run off the main thread. Every view update waits for
		// onPostExecute, which runs on the main thread afterwards.
		new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				despesaDAO = DespesaDAOImpl.getInstancia(ExtratoAtividade.this);
				receitaDAO = ReceitaDAOImpl.getInstancia(ExtratoAtividade.this);
				capitalDAO = CapitalDAOImpl.getInstancia(ExtratoAtividade.this);
				
				// This local shadows the unused extras field. Only situacao and capital are read
				// from it.
				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					situacao = extras.getString("situacao");
					capital = extras.getString("capital");
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				
				// nDrawerVisible comes from the base class. After the drawer menu is filled, the
				// flag is cleared, and mMenuClick remembers that the home button should open the
				// drawer.
				if(nDrawerVisible){
					nDrawerVisible = false;
					mMenuClick = true;
					setActionBarIcon(R.drawable.ic_menu_white_24dp);
					preencherMenu(listMenu, drawer, 7);
				}else{
					mMenuClick = false;
					setActionBarIcon(R.drawable.ic_arrow_back_white_24dp);
				}
				
		
				// carregaMes must come first, because preencheExtrato queries with mes and ano and
				// these are still 0 before it runs.
				carregaMes();
				carregaBotoes();
				preencheExtrato();
			}
			
		}.execute();
	       
	}

	@Override
	protected void onResume() {
		super.onResume();

		//atualizar a lista quando retornar para a tela de extrato depois de alterar algum item
		if(!isOnCreate){
			if(tipo == POR_CONTA){
				preencheExtratoPorConta();
			}else{
				preencheExtrato();
			}
		}else{
			//se for o create n precisa executar o 'preencheExtrato' duas vezes
			isOnCreate = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.extrato, menu);
		return true;
	}
	
	/**
	 * Each handled item still returns the superclass result rather than true.
	 */
	public boolean onOptionsItemSelected(MenuItem item){
		switch (item.getItemId()) {
		case android.R.id.home:
			if(mMenuClick){
				drawer.openDrawer(Gravity.START);
			}else{
				finish();
			}
			break;
		case R.id.config:
			filtrar();
			break;
		// Switching the grouping keeps personalizado and the De/Ate dates, so a custom period
		// survives the switch.
		case R.id.por_tipo:
			tipo = POR_TIPO;
			preencheExtrato();
			break;
		case R.id.por_conta:
			tipo = POR_CONTA;
			preencheExtratoPorConta();
			break;
		// Both chart items and the custom period require AssinaturaUtils.ASSINANTE; otherwise
		// DialogCompra.showPremium is shown instead.
		case R.id.grafico_despesa:
			if(AssinaturaUtils.ASSINANTE){
				setGrafico(tipo, DESPESA);
			}else{
				DialogCompra.showPremium(this, 3);
			}
			break;
		case R.id.grafico_receita:
			if(AssinaturaUtils.ASSINANTE){
				setGrafico(tipo, RECEITA);
			}else{
				DialogCompra.showPremium(this, 3);
			}
			break;
		case R.id.personalizado:
			if(AssinaturaUtils.ASSINANTE){
				preencherPeriodo();
			}else{
				DialogCompra.showPremium(this, 3);
			}
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Each field starts with its stored date, or today's text if none was picked. The De/Ate
	 * fields change only when a date is picked. If none was ever picked, the query uses the
	 * current time.
	 */
	private void preencherPeriodo(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		builder.setTitle(R.string.periodo);
		
		View v = inflater.inflate(R.layout.periodo_personalizado, null);
		dataDe = (EditText) v.findViewById(R.id.dataDe);
		dataAte = (EditText) v.findViewById(R.id.dataAte);
		
		dataDe.setText(DateUtils.formatDate(anoDe != 0 ? DateUtils.getCalendarInstance(diaDe, mesDe, anoDe).getTime() : Calendar.getInstance().getTime()));
		dataAte.setText(DateUtils.formatDate(anoAte != 0 ? DateUtils.getCalendarInstance(diaAte, mesAte, anoAte).getTime() : Calendar.getInstance().getTime()));
		
		dataDe.setOnClickListener(datePickerOnClickDeScroll);
		dataAte.setOnClickListener(datePickerOnClickAteScroll);
		
		builder.setView(v)	         
    	.setPositiveButton(R.string.filtrar, new DialogInterface.OnClickListener() {
    		// The label shows the raw text of both fields at 16sp. Setting personalizado makes the
    		// next fill query by the De/Ate fields rather than by mes and ano.
    		public void onClick(DialogInterface dialog, int id) {
    			
    			TextView mesNome = (TextView) findViewById(R.id.mesNome);
    			mesNome.setText(dataDe.getText()+ " - " + dataAte.getText());
    			mesNome.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    			
    			personalizado = true;
    			
    			if(tipo == POR_TIPO){
    				preencheExtrato();
    			}else if(tipo == POR_CONTA){
    				preencheExtratoPorConta();
    			}
    		
    		}
    	})
    	.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int id) {
    		}
    	});
    	
    	builder.create().show();
		
	}
	
	/**
	 * Stores the picked De date and writes it into dataDe in the R.string.mascara_data pattern.
	 * dataDe belongs to the dialog currently shown.
	 */
	private DatePickerDialog.OnDateSetListener myDateSetListenerDe =
	        new DatePickerDialog.OnDateSetListener() {
	  
	    	@Override
	        public void onDateSet(DatePicker view, int yearParam, int monthOfYear,int dayOfMonth) {
	
	    		anoDe  = yearParam;
	            mesDe   = monthOfYear;
	            diaDe = dayOfMonth;
	            
	            Calendar selecionado = DateUtils.getCalendarInstance(diaDe, mesDe, anoDe);
	            
         		//formatando no modelo digitado
        		SimpleDateFormat dfDay = new SimpleDateFormat( getResources().getString(R.string.mascara_data));
        		String formattedDateDay = dfDay.format( selecionado.getTime() );
        		
        		dataDe.setText( formattedDateDay );
	        
	        }
	};
	
	/**
	 * Sets the De fields to today before onCreateDialog reads them, so the picker always opens on
	 * today's date.
	 */
	private View.OnClickListener datePickerOnClickDeScroll = new View.OnClickListener() {
        public void onClick(View v) {

    	     Calendar c = Calendar.getInstance();
             anoDe  = c.get(Calendar.YEAR);
             mesDe   = c.get(Calendar.MONTH);
             diaDe = c.get(Calendar.DAY_OF_MONTH);
             
            
             // onCreateDialog is called directly, so each click builds and shows a new
             // DatePickerDialog.
             Dialog dialog = onCreateDialog(ID_DATEPICKER_DE);
    	     dialog.show();
        }
	};

	/**
	 * Same as the De listener, writing the Ate fields and dataAte.
	 */
	private DatePickerDialog.OnDateSetListener myDateSetListenerAte =
	        new DatePickerDialog.OnDateSetListener() {
	  
	    	@Override
	        public void onDateSet(DatePicker view, int yearParam, int monthOfYear,int dayOfMonth) {
	
	    		anoAte  = yearParam;
	            mesAte   = monthOfYear;
	            diaAte = dayOfMonth;
	            
	            Calendar selecionado = DateUtils.getCalendarInstance(diaAte, mesAte, anoAte);
	            
         		//formatando no modelo digitado
        		SimpleDateFormat dfDay = new SimpleDateFormat( getResources().getString(R.string.mascara_data));
        		String formattedDateDay = dfDay.format( selecionado.getTime() );
        		
        		dataAte.setText( formattedDateDay );
	        
	        }
	};
	
	/**
	 * Same as the De click handler, for the Ate fields and picker.
	 */
	private View.OnClickListener datePickerOnClickAteScroll = new View.OnClickListener() {
        public void onClick(View v) {

    	     Calendar c = Calendar.getInstance();
             anoAte   = c.get(Calendar.YEAR);
             mesAte    = c.get(Calendar.MONTH);
             diaAte = c.get(Calendar.DAY_OF_MONTH);
            
             Dialog dialog = onCreateDialog(ID_DATEPICKER_ATE);
    	     dialog.show();
	   }
	};
	
	/**
	 * imageView2 moves to the next month and imageView1 to the previous one. Both handlers read
	 * the current mes when clicked.
	 */
	private void carregaBotoes() {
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
		
	}
	/**
	 * Steps back one month. For example, mes 0 becomes 11 and ano goes down by one. atulizarMes
	 * also clears personalizado, so the arrows leave a custom period and query by month again.
	 */
	protected void carregarMesAnterior(int mesAtual) {
		if(mes > 0){
			mes--;
		}else{
			mes = 11;
			ano--;
		}
		proximoMes = false;
		
		atulizarMes();
		
		if(tipo == POR_TIPO){
			preencheExtrato();
		}else if(tipo == POR_CONTA){
			preencheExtratoPorConta();
		}
	}

	/**
	 * Steps forward one month. For example, mes 11 becomes 0 and ano goes up by one. The refresh
	 * keeps the current grouping.
	 */
	protected void carregarProximoMes(int mesAtual) {
		if(mes < 11){
			mes++;
		}else{
			mes = 0;
			ano++;
		}
		
		proximoMes = true;
		atulizarMes();
		
		if(tipo == POR_TIPO){
			preencheExtrato();
		}else if(tipo == POR_CONTA){
			preencheExtratoPorConta();
		}
	}

	
	/**
	 * Redraws the month label at the default 20sp after a custom period may have set it to 16sp.
	 * Clearing personalizado here is what returns queries to mes and ano.
	 */
	private void atulizarMes() {
		TextView mesNome = (TextView) findViewById(R.id.mesNome);
		String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);
		
		// The year is shown only when it differs from the current one. For example, mes 0 in the
		// previous year shows the month name, two spaces, then ano.
		if(ano == Calendar.getInstance().get(Calendar.YEAR)){
			mesNome.setText(nomeMes);
		}else{
			mesNome.setText(nomeMes+"  "+ano);
		}
		
		//voltar o tamanho da fonte ao padrao por causa do tamanho do período
		mesNome.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		
		personalizado = false;
		
		if(proximoMes){
			mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast));
		}else{
			mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast));
		}
	}

	/**
	 * Resets mes and ano to today. The label gets no year because ano is the current year here.
	 */
	private void carregaMes() {

		Calendar hoje = Calendar.getInstance();
		mes = hoje.get(Calendar.MONTH);
		ano = hoje.get(Calendar.YEAR);
		
		TextView mesNome = (TextView) findViewById(R.id.mesNome);
		String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);
		mesNome.setText(nomeMes);
	}
	
	/**
	 * With a custom period, clicks are removed, because the detail dialogs query only by mes and
	 * ano. Otherwise the click reads from the same list given to the adapter.
	 */
	private void preencherListaReceita(final List<ItemExtrato> list) {
		ListView listaReceitas = (ListView) findViewById(R.id.listaReceitas);
		listaReceitas.setAdapter(new ExtratoTipoAdapter(this, list, 1, 1));
		
		if (personalizado) {
			listaReceitas.setOnItemClickListener(null);
		}else{
			listaReceitas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) {
					view.setSelected(true);
					ItemExtrato item = list.get(posicao);
					detalharReceitas(item, view);
				}
	
			});
		}
	}
	
	/**
	 * Same as preencherListaReceita, but with adapter mode 2 and a click that opens
	 * detalharReceitasPorConta.
	 */
	private void preencherListaReceitaPorConta(final List<ItemExtrato> list) {
		ListView listaReceitas = (ListView) findViewById(R.id.listaReceitas);
		listaReceitas.setAdapter(new ExtratoTipoAdapter(this, list, 1, 2));
		
		if (personalizado) {
			listaReceitas.setOnItemClickListener(null);
		}else{		
			listaReceitas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) {
					view.setSelected(true);
					ItemExtrato item = list.get(posicao);
					detalharReceitasPorConta(item, view);
				}
	
			});
		}
	}

	
	
	
			
	/**
	 * Fills the screen grouped by conta. The queries and the receita total run in the background,
	 * and everything else runs in onPostExecute. Each call creates a new task, so overlapping
	 * calls may finish in any order.
	 */
	public void preencheExtratoPorConta() {
		
		new AsyncTask<Void, Void, Void>(){

			// Per-task fields. totalReceita starts at 0 for every call because each call builds a
			// new task instance.
			List<ItemExtrato> listDespesasPorTipo;
			List<ItemExtrato> listReceitaPorConta;
			double totalReceita;
			
			@Override
			protected Void doInBackground(Void... params) {
				////////////////////////////////// Receitas //////////////////////////
				
				//Verificar se está escolhido o período para filtrar
				if(personalizado){
					Date dataDe = new Date();
					if(anoDe != 0){
			           	dataDe = DateUtils.getCalendarInstanceBeginDay(diaDe, mesDe, anoDe).getTime();
					}
					
					Date dataAte = new Date();
					if(anoAte != 0){
			           	dataAte = DateUtils.getCalendarInstanceFinishDay(diaAte, mesAte, anoAte).getTime();
					}
					
					listReceitaPorConta = receitaDAO.getReceitasPorConta(dataDe, dataAte, situacao, capital);
					
				}else{
					listReceitaPorConta = receitaDAO.getReceitasPorConta(mes, ano,situacao, capital);
				}

				// calculando o total de receitas
				for (ItemExtrato itemExtrato : listReceitaPorConta) {
					totalReceita += itemExtrato.getValor().doubleValue();
				}
				
				//////////////////////////////////////////////// Despesas ///////////////////////////////////////
				//Verificar se está escolhido o período para filtrar
				if(personalizado){
					Date dataDe = new Date();
					if(anoDe != 0){
			           	dataDe = DateUtils.getCalendarInstanceBeginDay(diaDe, mesDe, anoDe).getTime();
					}
					
					Date dataAte = new Date();
					if(anoAte != 0){
			           	dataAte = DateUtils.getCalendarInstanceFinishDay(diaAte, mesAte, anoAte).getTime();
					}
					
					listDespesasPorTipo = despesaDAO.getDespesasPorConta(dataDe, dataAte, situacao, capital);
					
				}else{
					listDespesasPorTipo = despesaDAO.getDespesasPorConta(mes, ano, situacao, capital);
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				
				////////////////////////// Receitas /////////////////////////////
				totalReceitaText.setText(MOEDA + " " + StringUtils.formatNumero(new BigDecimal(totalReceita)));
				preencherListaReceitaPorConta(listReceitaPorConta);
				

				///////////////////////////// Despesas ////////////////////////////////
				double totalDespesa = 0;
				for (ItemExtrato itemExtrato : listDespesasPorTipo) {
					totalDespesa += itemExtrato.getValor().doubleValue();
				}
				
				totalDespesaText.setText(MOEDA +" "+StringUtils.formatNumero(new BigDecimal(totalDespesa)));
				preencherListaDespesasPorConta(listDespesasPorTipo);
				
				/////////////////// Balanço ////////////////////////////////
				
				TextView balanco = (TextView) findViewById(R.id.balanco);
				// The difference of the two double totals, turned into a BigDecimal. For example,
				// 150.0 minus 200.0 gives -50.0, which is colored vermelho.
				BigDecimal balancoValor = new BigDecimal(totalReceita - totalDespesa);
				
				// Positive is green and negative is red. At exactly zero the text goes back to its
				// default color.
				if(balancoValor.doubleValue() > 0){
					balanco.setTextColor(getResources().getColor(R.color.verde));
				}else if(balancoValor.doubleValue() < 0){
					balanco.setTextColor(getResources().getColor(R.color.vermelho));
				}else{
					balanco.setTextColor(balancoDefaultColors);
				}
				balanco.setText(MOEDA +" "+StringUtils.formatNumero(balancoValor));
				
				
			}
		}.execute();
	}
	
	/**
	 * Fills the screen grouped by tipo, using the same steps as preencheExtratoPorConta but the
	 * PorTipo queries and list methods.
	 */
	public void preencheExtrato(){

		new AsyncTask<Void, Void, Void>(){
			List<ItemExtrato> listReceitaPorTipo;
			List<ItemExtrato> listDespesasPorTipo;
			double totalReceita;

			@Override
			protected Void doInBackground(Void... arg0) {

				// carrega os dados das receitas
				// Verificar se está escolhido o período para filtrar
				if (personalizado) {
					Date dataDe = new Date();
					if (anoDe != 0) {
						dataDe = DateUtils.getCalendarInstanceBeginDay(diaDe,
								mesDe, anoDe).getTime();
					}

					Date dataAte = new Date();
					if (anoAte != 0) {
						dataAte = DateUtils.getCalendarInstanceFinishDay(diaAte,
								mesAte, anoAte).getTime();
					}

					listReceitaPorTipo = receitaDAO.getReceitasPorTipo(dataDe,
							dataAte, situacao, capital);

				} else {
					listReceitaPorTipo = receitaDAO.getReceitasPorTipo(mes,
							ano, situacao, capital);
				}

				// The field is already 0 in a new task instance, so this reset only makes the
				// start value explicit.
				totalReceita = 0;
				// calculando o total de receitas
				for (ItemExtrato itemExtrato : listReceitaPorTipo) {
					totalReceita += itemExtrato.getValor().doubleValue();
				}

				// Rebuilds the same De/Ate range as above for the despesa query.
				if (personalizado) {
					Date dataDe = new Date();
					if (anoDe != 0) {
						dataDe = DateUtils.getCalendarInstanceBeginDay(diaDe,
								mesDe, anoDe).getTime();
					}

					Date dataAte = new Date();
					if (anoAte != 0) {
						dataAte = DateUtils.getCalendarInstanceFinishDay(diaAte,
								mesAte, anoAte).getTime();
					}

					listDespesasPorTipo = despesaDAO.getDespesasPorTipo(dataDe,
							dataAte, situacao, capital);

				} else {
					listDespesasPorTipo = despesaDAO.getDespesasPorTipo(mes,
							ano, situacao, capital);
				}

				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				
				// preenche o total de receita
				totalReceitaText.setText(MOEDA + " "
						+ StringUtils.formatNumero(new BigDecimal(totalReceita)));
				
				// preencher lista de receita
				preencherListaReceita(listReceitaPorTipo);
				
				// preenche o total de despesa
				TextView total = (TextView) findViewById(R.id.totalDespesa);
				double totalDespesa = 0;
				for (ItemExtrato itemExtrato : listDespesasPorTipo) {
					totalDespesa += itemExtrato.getValor().doubleValue();
				}
				total.setText(MOEDA + " "
						+ StringUtils.formatNumero(new BigDecimal(totalDespesa)));
				
				// preencher lista de despesa
				preencherListaDespesas(listDespesasPorTipo);
				
				/////////////////////// Balanço ///////////////////////////////
				TextView balanco = (TextView) findViewById(R.id.balanco);
				// Colors the balance with the same three-way rule as preencheExtratoPorConta.
				BigDecimal balancoValor = new BigDecimal(
						totalReceita - totalDespesa);
				if (balancoValor.doubleValue() > 0) {
					balanco.setTextColor(getResources().getColor(R.color.verde));
				} else if (balancoValor.doubleValue() < 0) {
					balanco.setTextColor(getResources().getColor(
							R.color.vermelho));
				} else {
					balanco.setTextColor(balancoDefaultColors);
				}
				balanco.setText(MOEDA + " "
						+ StringUtils.formatNumero(balancoValor));
			
			}

		}.execute();
	}
	
	/**
	 * Queries on the main thread by the item name, mes, ano, situacao and capital. It ignores any
	 * custom period, which is why the lists disable this click when personalizado is set.
	 */
	public void detalharReceitas(ItemExtrato item, final View view){
		 Dialog dialog = new Dialog(this);
         dialog.setContentView(R.layout.detalhe_extrato);
         dialog.setTitle(item.getNome());
         
         listReceitas = receitaDAO.getListaPorTipo(item.getNome(), mes, ano, situacao, capital);
         
    	 ListView listReceitasView = (ListView) dialog.findViewById(R.id.listaExtrato);
         // The receita list goes in the third adapter argument with null in the second, the
         // reverse of the despesa dialogs.
         listReceitasView.setAdapter(new ItemExtratoAdapter(this, null, listReceitas));
 		
 		 // Clears the selection that the row click set, once the dialog closes by any route.
 		 dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {                 
 	         @Override
 	         public void onDismiss(DialogInterface dialog) {             
 	              view.setSelected(false);      
 	         }
         });
 		// The window animation is set before show so the opening uses it.
 		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
         dialog.show();
	}
	
	/**
	 * Here the item name is passed as the last query argument, so the filter's capital value is
	 * not passed to this query.
	 */
	public void detalharReceitasPorConta(ItemExtrato item, final View view){
		 Dialog dialog = new Dialog(this);
         dialog.setContentView(R.layout.detalhe_extrato);
         dialog.setTitle(item.getNome());
         
         listReceitas = receitaDAO.getListaPorConta(mes, ano, situacao, item.getNome());
         
    	 ListView listReceitasView = (ListView) dialog.findViewById(R.id.listaExtrato);
         listReceitasView.setAdapter(new ItemExtratoAdapter(this, null, listReceitas));
 		
 		 dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {                 
 	         @Override
 	         public void onDismiss(DialogInterface dialog) {             
 	              view.setSelected(false);      
 	         }
         });
 		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
         dialog.show();	
	}
	
	private void preencherListaDespesas(final List<ItemExtrato> list) {
		ListView listaReceitas = (ListView) findViewById(R.id.listaTipoDespesa);
		listaReceitas.setAdapter(new ExtratoTipoAdapter(this, list, 2, 1));
		
		if (personalizado) {
			listaReceitas.setOnItemClickListener(null);
		}else{
			listaReceitas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) {
					view.setSelected(true);
					ItemExtrato item = list.get(posicao);
					detalharDespesas(item, view);
				}
			});
		}
	}
	
	private void preencherListaDespesasPorConta(final List<ItemExtrato> list) {
		ListView listaReceitas = (ListView) findViewById(R.id.listaTipoDespesa);
		listaReceitas.setAdapter(new ExtratoTipoAdapter(this, list, 2, 2));
		
		if (personalizado) {
			listaReceitas.setOnItemClickListener(null);
		}else{		
			listaReceitas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
				@Override
				public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) {
					view.setSelected(true);
					ItemExtrato item = list.get(posicao);
					detalharDespesasPorConta(item, view);
				}
			});
		}
	}
	
	/**
	 * Queries despesas on the main thread with capital and the item name, passing the string Data
	 * as the last argument.
	 */
	public void detalharDespesas(ItemExtrato item, final View view){
		 Dialog dialog = new Dialog(this);
         dialog.setContentView(R.layout.detalhe_extrato);
         dialog.setTitle(item.getNome());
         
         listDespesas = despesaDAO.getLista(mes, ano, situacao, capital, item.getNome(), "Data");
         
    	 ListView listaDespesas = (ListView) dialog.findViewById(R.id.listaExtrato);
    	 listaDespesas.setAdapter(new ItemExtratoAdapter(this, listDespesas, null));		
 		
 		 dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {                 
 	         @Override
 	         public void onDismiss(DialogInterface dialog) {             
 	              view.setSelected(false);      
 	         }
         });
 		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
         dialog.show();
	}
	
	public void detalharDespesasPorConta(ItemExtrato item, final View view){
		 Dialog dialog = new Dialog(this);
         dialog.setContentView(R.layout.detalhe_extrato);
         dialog.setTitle(item.getNome());
         
		 listDespesas = despesaDAO.getLista(mes, ano, situacao, item.getNome(), BaseAtividade.TODOS, "Data");

    	 ListView listaDespesas = (ListView) dialog.findViewById(R.id.listaExtrato);
    	 listaDespesas.setAdapter(new ItemExtratoAdapter(this, listDespesas, null));
         
 		 dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {                 
 	         @Override
 	         public void onDismiss(DialogInterface dialog) {             
 	              view.setSelected(false);      
 	         }
         });
 		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
         dialog.show();
	}
	
	
	/**
	 * Builds the filter dialog. On confirm, it stores the chosen situacao and conta as display
	 * text and refreshes with the current grouping. Cancel changes nothing.
	 */
	private void filtrar(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		builder.setTitle(R.string.filtro);
		
		View v = inflater.inflate(R.layout.filtro_calendario, null);
		// This local spinner shadows the situacao field, so the confirm handler writes the field
		// through ExtratoAtividade.this.
		final Spinner situacao = (Spinner) v.findViewById(R.id.situacao);
		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, 
			        R.array.filtro_situacao_despesa, android.R.layout.simple_spinner_item);
		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		situacao.setAdapter(adapter);
		
		// A local DAO lookup on the main thread that shadows the field of the same name.
		CapitalDAO capitalDAO = CapitalDAOImpl.getInstancia(this);
		final Spinner conta = (Spinner) v.findViewById(R.id.conta);
		List<String> listAux = capitalDAO.getListNome();

		List<String> listSpinner = new ArrayList<String>();
		//adicionar todos
		listSpinner.add(getString(R.string.todos));
		
		for (String capitalNome : listAux) {
			listSpinner.add(capitalNome);
		}
		// Creating adapter for spinner
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, listSpinner);
		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// attaching data adapter to spinner
		conta.setAdapter(dataAdapter);
		
		builder.setView(v)	         
    	.setPositiveButton(R.string.filtrar, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			ExtratoAtividade.this.situacao = situacao.getSelectedItem().toString();
    			capital = conta.getSelectedItem().toString();
    			
    			// The refresh keeps personalizado and the De/Ate dates, so a custom period stays
    			// in force with the new filter.
    			if(tipo == POR_CONTA){
    				preencheExtratoPorConta();
    			}else{
    				preencheExtrato();
    			}
    			
    		}
    	})
    	.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int id) {
    		}
    	});
    	
    	builder.create().show();
    } 
	
	/**
	 * The tipo parameter shadows the field. The data is queried on the main thread by mes and ano
	 * only, so a custom period does not affect the chart. Any other tipo or tipoItem leaves the
	 * list empty.
	 */
	private void setGrafico(int tipo, int tipoItem){
		List<ItemExtrato> listItens = new ArrayList<ItemExtrato>();
		
		TipoDespesaDAO tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(this);
		TipoReceitaDAO tipoReceitaDAO = TipoReceitaDAOImpl.getInstance(this);
		
		if(tipo == POR_CONTA){
			if(tipoItem == DESPESA){
				listItens = despesaDAO.getDespesasPorConta(mes, ano, situacao, capital);
			}else if(tipoItem == RECEITA){
				listItens = receitaDAO.getReceitasPorConta(mes, ano, situacao, capital);
			}
		}else if(tipo == POR_TIPO){
			if(tipoItem == DESPESA){
				listItens = despesaDAO.getDespesasPorTipo(mes, ano, situacao, capital);
			}else if(tipoItem == RECEITA){
				listItens = receitaDAO.getReceitasPorTipo(mes, ano, situacao, capital);
			}
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		
		View v = inflater.inflate(R.layout.detalhe_grafico, null);
		ArrayList<Bar> points = new ArrayList<Bar>();
		
		// Position of the item in the list, used as the fallback color index. For example, the
		// third item with no stored color gets getColorResource(2, this).
		int j = 0;
		
		for (ItemExtrato itemExtrato : listItens) {

			Bar d = new Bar();
			d.setValue(itemExtrato.getValor().floatValue());
			d.setName(itemExtrato.getNome());			
			
			// Takes the color stored on the matching TipoDespesa, TipoReceita or Capital found by
			// item name. When that lookup fails its check, the position color is used instead.
			if(tipo == POR_TIPO){
				if(tipoItem == DESPESA){
					TipoDespesa tp = tipoDespesaDAO.getPorNome(itemExtrato.getNome());
					if(tp != null && tp.getTipoDespesa() != null){
						d.setColor(CoresUtils.getColorResource(tp.getCor(), this));
					}else{
						d.setColor(CoresUtils.getColorResource(j, this));
					}
					
				}else if(tipoItem == RECEITA){
					TipoReceita tr = tipoReceitaDAO.getPorNome(itemExtrato.getNome());
					if(tr != null && tr.getNome() != null){
						d.setColor(CoresUtils.getColorResource(tr.getCor(), this));
					}else{
						d.setColor(CoresUtils.getColorResource(j, this));
					}
				}
				
			}else if(tipo == POR_CONTA){
				Capital capital = capitalDAO.getPorNome(itemExtrato.getNome());
				if(capital != null){
					d.setColor(CoresUtils.getColorResource(capital.getCor(), this));
				}else{
					d.setColor(CoresUtils.getColorResource(j, this));
				}
			}
			
			j++;
			points.add(d);
		}
		
        BarGraph g = (BarGraph)v.findViewById(R.id.bargraph);
        g.setBars(points);
        
        g.setOnBarClickedListener(new BarGraph.OnBarClickedListener() {          
			
			@Override
			public void onClick(int index) {
			}
        });
		
		builder.setView(v)	         
    	.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			
    		}
    	});
		
		// The title always starts with the por_tipo string, followed by the month name and ano,
		// for example the label, a dash, the month name, a slash, then the year.
		String name = getString(R.string.por_tipo);
		name += " - "+DateUtils.getNomeMesPorIndex(mes, this)+"/"+ano;
		builder.setTitle(name);
		
    	builder.create().show();
        
	}

	/**
	 * Builds a DatePickerDialog from the current De or Ate fields. An id other than the two
	 * constants returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

        switch (id) {
        case ID_DATEPICKER_DE:
            dialog = new DatePickerDialog(this, myDateSetListenerDe, anoDe, mesDe, diaDe);
            break;
        case ID_DATEPICKER_ATE:
            dialog = new DatePickerDialog(this, myDateSetListenerAte, anoAte, mesAte, diaAte);
            break;
        }
		return dialog;
	}
	
	/**
	 * The drawer layout is used only while the inherited nDrawerVisible flag is set; the plain
	 * layout leaves listMenu and drawer null.
	 */
	@Override
	protected int getLayoutResource() {
		return nDrawerVisible? 
				  R.layout.calendario_drawer
				: R.layout.calendario;
	}
	
	/**
	 * Back closes an open drawer and consumes nothing further. It otherwise falls through to
	 * normal handling, which also covers layouts without a drawer.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && drawer != null && drawer.isDrawerOpen(Gravity.START)){
			drawer.closeDrawer(Gravity.START);
			return false;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
}
