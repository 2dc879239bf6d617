/*
 * Shows a pie chart of expenses or income grouped by category or by account, or of account
 * balances, for one month or a picked date range. A sliding panel lists the entries behind the
 * selected slice. The toolbar spinner sets tipo, and tipo chooses one of five fill methods. Each
 * fill method clears the chart, loads listExtrato from a DAO, adds slices from its rows, stores
 * each row's percentage of the total and shows the focused slice in the labels; calcularTotais
 * then fills the footer totals. The fields mes, ano, personalizado, situacao, capital, categoria,
 * listExtrato and itemExtratoSelected are shared by all these paths, so the month arrows, the
 * period dialog and the filter dialog change them first and then refill the chart. Every mode but
 * the first, and both menu actions, open the premium dialog instead when AssinaturaUtils.ASSINANTE
 * is false.
 */
package br.com.brivirix.graficos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.BaseAtividade;
import br.com.galdator.controller.BaseAtividadeCompat;
import br.com.galdator.controller.DespesaAtividade;
import br.com.galdator.controller.R;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.DespesaFixaDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.ReceitaFixaDAO;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.DespesaFixaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaFixaDAOImpl;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.ItemExtrato;
import br.com.brivirix.model.Receita;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.CoresUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.DespesaItemExtratoAdapter;
import br.com.brivirix.utils.DialogCompra;
import br.com.brivirix.utils.DistribuicaoAdapter;
import br.com.brivirix.utils.StringUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.echo.holographlibrary.PieGraph;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.eazegraph.lib.charts.PieChart;
import org.eazegraph.lib.communication.IOnItemFocusChangedListener;
import org.eazegraph.lib.models.PieModel;

/**
 * Suppresses lint for the SimpleDateFormat objects built without a locale in the date listeners,
 * and for newer API calls; setTranslationY is only reached behind an SDK_INT check.
 */
@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class DistribuicaoGraficoAtividade extends BaseAtividadeCompat {

	private PieGraph pieGraph;
	// Rows of the chart currently drawn, one per category, account or balance. Every fill method
	// replaces it, and the slice listeners, getItemSaldo and the two summing totals read it. After
	// a query with no rows it can be null or empty, in which case the fill method hides the chart
	// and returns.
	private List<ItemExtrato> listExtrato;
	// Each DAO is obtained once in onCreate through its implementation's getInstancia; filtrar and
	// detalharDespesas fetch theirs again the same way.
	private DespesaDAO despesaDao;
	private ReceitaDAO receitaDAO;
	private DespesaFixaDAO despesaFixaDAO;
	private ReceitaFixaDAO receitaFixaDAO;
	private CapitalDAO capitalDAO;
	
	private ListView categoriasListView;
	private TipoDespesaDAO categoriaDAO;
	
	// Month shown by the arrows, from 0 for January to 11 for December as Calendar.MONTH counts,
	// with ano as its year. carregarMesAnterior and carregarProximoMes keep it in that range by
	// wrapping the year.
	private int ano;
	private int mes;
	
	private String categoria;
	// Situation filter, taken from the intent extra of the same name or from the filter dialog.
	// calcularTotais calls equals on it, so it must be non-null once a month chart is drawn.
	private String situacao;
	private String capital;
	// Row shown in the value, percentage and description labels, and the one detailed when the
	// panel opens. Every fill method and slice listener sets it.
	private ItemExtrato itemExtratoSelected;
	
	private DistribuicaoAdapter distribuicaoAdapter;
	
	// Direction of the last month step; atulizarMes picks the slide-in animation from it.
	boolean proximoMes;

	// Entries last loaded into the panel by detalharDespesas and detalharReceitas. While the
	// matching list is null, a slice change shows an empty list instead of recalculating the
	// totals.
	List<Despesa> listDespesas;
	List<Receita> listReceitas;
	// Preferences file named App, opened in init; onCreate reads from it the flag that decides
	// whether the tutorial dialog appears.
	SharedPreferences pref;

	// Values of tipo. They equal the positions of the toolbar spinner items and the int the intent
	// may pass under the key tipo.
	static final int POR_TIPO = 0;
	static final int POR_CONTA = 1;
	static final int POR_TIPO_RECEITA = 2;
	static final int POR_CONTA_RECEITA = 3;
	static final int SALDO_CONTA = 4;

	// Current mode; it stays POR_TIPO (0) when the intent has no extras.
	private int tipo;

	// Text boxes of the period dialog. preencherPeriodo reassigns them each time it inflates the
	// dialog, so the date listeners always write into the dialog that is open.
	private EditText dataDe;
	private EditText dataAte;

	// True while the chart covers a picked date range instead of mes and ano. preencherPeriodo
	// sets it and atulizarMes clears it. While it is set, the slice listeners and the panel show
	// no entries, and calcularTotais sums listExtrato.
	private boolean personalizado = false;

	// Ids understood by onCreateDialog, one picker for each end of the range.
	private static final int ID_DATEPICKER_DE = 0;
	private static final int ID_DATEPICKER_ATE = 1;
	// Picked range ends, with months counted from 0 as DatePicker gives them. A year of 0 means
	// that end was never set, and then the fill methods and preencherPeriodo use the current date.
	private int anoDe;
	private int mesDe;
	private int diaDe;
	private int anoAte;
	private int mesAte;
	private int diaAte;
	
	// Assigned by ButterKnife.inject in onCreate through the view injector, which looks each one
	// up by the id given here.
	@InjectView(R.id.navegacaoMes) RelativeLayout layoutNavegacao;
	@InjectView(R.id.piechart) PieChart mPieChart;
	@InjectView(R.id.textValor) TextView textValor;
	@InjectView(R.id.textDescricaoGeral) TextView textDescricaoGeral;
	@InjectView(R.id.textDescricaoPendentes) TextView textDescricaoPendentes;
    @InjectView(R.id.textSemDados) TextView textSemDados;
    @InjectView(R.id.layoutGrafico) LinearLayout layoutGrafico;
    @InjectView(R.id.textTitulo) TextView textTitulo;
    @InjectView(R.id.descricao) TextView textDescricao;
	@InjectView(R.id.textValorGeral) TextView textValorGeral;
	@InjectView(R.id.textValorGeralPendentes) TextView textValorGeralPendentes;
	@InjectView(R.id.textPorcentagem) TextView textPorcentagem;
	@InjectView(R.id.tipo) TextView textTipo;
	@InjectView(R.id.list) ListView list;
	@InjectView(R.id.progressBar2) ProgressBar progressList;
	@InjectView(R.id.imageView3) ImageView iconUpDown;
	@InjectView(R.id.dragView) LinearLayout dragView;

	// Shows the chart, its labels and the sliding panel, and hides the empty message. Each fill
	// method calls it once it has at least one row. mLayout is set in init, so this only works
	// after init.
	public void showLayoutGrafico() {
		layoutGrafico.setVisibility(View.VISIBLE);
		textSemDados.setVisibility(View.GONE);
		dragView.setVisibility(View.VISIBLE);
		mLayout.showPanel();
	}

	// Runs when a query returns no rows. The empty message text depends on tipo. The click
	// listener set here replaces any earlier one, and in each of the three cases it opens
	// DespesaAtividade.
	public void hiddenLayoutGrafico() {
		layoutGrafico.setVisibility(View.GONE);
		textSemDados.setVisibility(View.VISIBLE);
		dragView.setVisibility(View.GONE);
		mLayout.hidePanel();

		if (tipo == POR_TIPO || tipo == POR_CONTA) {
			textSemDados.setText(R.string.adicionar_nova_despesa);
		} else if (tipo == POR_TIPO_RECEITA || tipo == POR_CONTA_RECEITA) {
			textSemDados.setText(R.string.adicionar_nova_receita);
		} else if (tipo == SALDO_CONTA) {
			textSemDados.setText(R.string.adicionar_nova_conta);
		}
		textSemDados.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (tipo == POR_TIPO || tipo == POR_CONTA) {
					startActivity(new Intent(DistribuicaoGraficoAtividade.this, DespesaAtividade.class));
				} else if (tipo == POR_TIPO_RECEITA || tipo == POR_CONTA_RECEITA) {
					startActivity(new Intent(DistribuicaoGraficoAtividade.this, DespesaAtividade.class));
				} else if (tipo == SALDO_CONTA) {
					startActivity(new Intent(DistribuicaoGraficoAtividade.this, DespesaAtividade.class));
				}
			}
		});
	}

	// Kept from onCreate before init runs, because init reads the saved panel flag from it.
	Bundle savedInstanceState;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.distribuicao_grafico, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;
			case R.id.filtrar:
				if (!AssinaturaUtils.ASSINANTE) {
					DialogCompra.showPremium(this, 1);
					return super.onOptionsItemSelected(item);
				} else {
					preencherPeriodo();
				}
				break;
			case R.id.config:
				if (!AssinaturaUtils.ASSINANTE) {
					DialogCompra.showPremium(this, 1);
					return super.onOptionsItemSelected(item);
				} else {
					filtrar();
				}
				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	// Both fields start at the dates the chart uses, today until one is picked. Confirming sets
	// personalizado and redraws the chart for the current tipo. SALDO_CONTA has no branch here, so
	// its chart is not redrawn, while calcularTotais still switches to the custom-period sum over
	// the current listExtrato.
	public void preencherPeriodo() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		builder.setTitle(R.string.periodo);
		View v = inflater.inflate(R.layout.periodo_personalizado, null);
		
		// Stored in fields so the date listeners can write the picked dates back into this dialog.
		dataDe = (EditText) v.findViewById(R.id.dataDe);
		dataAte = (EditText) v.findViewById(R.id.dataAte);
		
		// A year of 0 marks an end that was never picked, which is shown as today; otherwise the
		// stored day, month and year are formatted.
		dataDe.setText(DateUtils.formatDate(anoDe == 0 ? Calendar.getInstance().getTime()
				: DateUtils.getCalendarInstance(diaDe, mesDe, anoDe).getTime()));
		dataAte.setText(DateUtils.formatDate(anoAte == 0 ? Calendar.getInstance().getTime()
				: DateUtils.getCalendarInstance(diaAte, mesAte, anoAte).getTime()));
		
		dataDe.setOnClickListener(datePickerOnClickDeScroll);
		dataAte.setOnClickListener(datePickerOnClickAteScroll);
		
		builder.setView(v).setPositiveButton(R.string.filtrar, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// mesNome is the month title in the activity layout. It shows the range as text at
				// 16sp until atulizarMes restores the month name at 20sp.
				TextView mesNome = ((TextView) findViewById(R.id.mesNome));
				mesNome.setText(dataDe.getText() + " - " + dataAte.getText());
				mesNome.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
				// Set before the fill call so the fill methods take the date range query.
				personalizado = true;
				if (tipo == POR_TIPO) {
					preencherGraficos(mes, ano, situacao, capital);
				} else if (tipo == POR_CONTA) {
					// Account modes start from all accounts, so a filter account is not applied to
					// the range query.
					preencherGraficosPorConta(mes, ano, situacao, BaseAtividade.TODOS);
				} else if (tipo == POR_TIPO_RECEITA) {
					preencherGraficosReceita(mes, ano, situacao, capital);
				} else if (tipo == POR_CONTA_RECEITA) {
					preencherGraficosReceitaPorConta(mes, ano, situacao, BaseAtividade.TODOS);
				}
				calcularTotais();
			}

		}).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		builder.create().show();
	}
	
	// Resets the start date to today before building the picker, so the picker always opens on
	// today rather than on the earlier pick. These values stay in place even if the picker is
	// cancelled.
	private OnClickListener datePickerOnClickDeScroll = new OnClickListener() {
		@Override
		public void onClick(View v) {

			// pega data atual
			Calendar c = Calendar.getInstance();
			anoDe = c.get(Calendar.YEAR);
			mesDe = c.get(Calendar.MONTH);
			diaDe = c.get(Calendar.DAY_OF_MONTH);

			// Calls onCreateDialog directly, so each click builds a new picker instead of reusing
			// a managed dialog.
			Dialog dialog = onCreateDialog(ID_DATEPICKER_DE);
			dialog.show();
		}
	};

	// Stores the picked start date, with the month counted from 0 as DatePicker reports it. It
	// then writes the date into the dialog's start box using the mascara_data pattern.
	private OnDateSetListener myDateSetListenerDe = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int yearParam, int monthOfYear, int dayOfMonth) {
			anoDe = yearParam;
			mesDe = monthOfYear;
			diaDe = dayOfMonth;
			
			Calendar selecionado = DateUtils.getCalendarInstance(diaDe, mesDe, anoDe);
			SimpleDateFormat dfDay = new SimpleDateFormat(getResources().getString(R.string.mascara_data));
			String formattedDateDay = dfDay.format(selecionado.getTime());
			dataDe.setText(formattedDateDay);
		}
	};
	
	// Same reset to today as for the start date, here for the end of the range.
	private OnClickListener datePickerOnClickAteScroll = new OnClickListener() {
		@Override
		public void onClick(View v) {

			Calendar c = Calendar.getInstance();
			anoAte = c.get(Calendar.YEAR);
			mesAte = c.get(Calendar.MONTH);
			diaAte = c.get(Calendar.DAY_OF_MONTH);

			Dialog dialog = onCreateDialog(ID_DATEPICKER_ATE);
			dialog.show();
		}
	};
	
	// Counterpart of myDateSetListenerDe for the end date.
	private OnDateSetListener myDateSetListenerAte = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int yearParam, int monthOfYear, int dayOfMonth) {
			anoAte = yearParam;
			mesAte = monthOfYear;
			diaAte = dayOfMonth;
			
			Calendar selecionado = DateUtils.getCalendarInstance(diaAte, mesAte, anoAte);
			SimpleDateFormat dfDay = new SimpleDateFormat(getResources().getString(R.string.mascara_data));
			String formattedDateDay = dfDay.format(selecionado.getTime());
			dataAte.setText(formattedDateDay);
		}
	};
	
	// Starts the screen on the current month and year and shows that month's name in the title.
	private void carregarMes() {
		TextView mesNome = (TextView) findViewById(R.id.mesNome);
		mes = Calendar.getInstance().get(Calendar.MONTH);
		ano = Calendar.getInstance().get(Calendar.YEAR);
		String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);
		
		if(ano == Calendar.getInstance().get(Calendar.YEAR)) {
			mesNome.setText(nomeMes);
		} else {
			mesNome.setText(nomeMes + "  " + ano);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.savedInstanceState = savedInstanceState;

		ButterKnife.inject(this);

		AssinaturaUtils.verificarAssinante(this);

		getSupportActionBar().setTitle("");
		getSupportActionBar().setHomeButtonEnabled(true);

		despesaDao = DespesaDAOImpl.getInstancia(this);
		categoriaDAO = TipoDespesaDAOImpl.getInstancia(this);
		capitalDAO = CapitalDAOImpl.getInstancia(this);
		despesaFixaDAO = DespesaFixaDAOImpl.getInstancia(this);
		receitaFixaDAO = ReceitaFixaDAOImpl.getInstancia(this);
		receitaDAO = ReceitaDAOImpl.getInstancia(this);
		
		init();

		// Defaults to true, so the tutorial shows until its dismiss listener calls salvarPref with
		// this key.
		boolean mostrarTutorial = pref.getBoolean("mostrarTutorialGrafico", true);

		if (mostrarTutorial) {
			showTutorial();
		}

		carregarMes();
		carregarBotoes();

		ToolbarSpinnerAdapter spinnerAdapter = new ToolbarSpinnerAdapter();
		List<String> listMenu = new ArrayList<String>();
		listMenu.add(getString(R.string.distribuicao_despesa_tipo));
		listMenu.add(getString(R.string.distribuicao_despesa_conta));
		listMenu.add(getString(R.string.distribuicao_receita_tipo));
		listMenu.add(getString(R.string.distribuicao_receita_conta));
		listMenu.add(getString(R.string.distribuicao_saldo));
		// The items are added in the order of the tipo constants, so a spinner position equals the
		// tipo it selects.
		spinnerAdapter.addItems(listMenu);
		
		Spinner spinner = (Spinner) findViewById(R.id.toolbar_spinner);
		spinner.setAdapter(spinnerAdapter);
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int itemPosition, long itemId) {
				// Each case resets the filters with limpar before filling, so the previous mode's
				// slice name is not used as a filter. For non subscribers, positions 1 to 4 stop
				// at the premium dialog; tipo and the chart stay unchanged even though the spinner
				// shows the new item.
				switch (itemPosition) {
				case 0:
					tipo = POR_TIPO;
					textTitulo.setText(R.string.despesas_por_categoria);
					limpar();
					preencherGraficos(mes, ano, situacao, capital);
					calcularTotais();
					break;
				case 1:
					if (!AssinaturaUtils.ASSINANTE) {
						DialogCompra.showPremium(DistribuicaoGraficoAtividade.this, 1);
						break;
					}
					tipo = POR_CONTA;
					textTitulo.setText(R.string.despesas_por_conta);
					limpar();
					preencherGraficosPorConta(mes, ano, situacao, BaseAtividade.TODOS);
					calcularTotais();
					break;
				case 2:
					if (!AssinaturaUtils.ASSINANTE) {
						DialogCompra.showPremium(DistribuicaoGraficoAtividade.this, 1);
						break;
					}
					tipo = POR_TIPO_RECEITA;
					textTitulo.setText(R.string.receitas_por_categoria);
					limpar();
					preencherGraficosReceita(mes, ano, situacao, capital);
					calcularTotais();
					break;
				case 3:
					if (!AssinaturaUtils.ASSINANTE) {
						DialogCompra.showPremium(DistribuicaoGraficoAtividade.this, 1);
						break;
					}
					tipo = POR_CONTA_RECEITA;
					textTitulo.setText(R.string.receitas_por_conta);
					limpar();
					preencherGraficosReceitaPorConta(mes, ano, situacao, BaseAtividade.TODOS);
					calcularTotais();
					break;
				case 4:
					if (!AssinaturaUtils.ASSINANTE) {
						DialogCompra.showPremium(DistribuicaoGraficoAtividade.this, 1);
						break;
					}
					tipo = SALDO_CONTA;
					textTitulo.setText(R.string.saldos_por_contas);
					limpar();
					// The balance chart has no month arrows, so the navigation bar is hidden;
					// limpar shows it again for every other mode.
					hideComponentes();
					gerarGraficosSaldoConta(mes, ano);
					calcularTotais();
					break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				// nop
			}
		});
	}
	
	// Runs on first start and on every return to the activity. It redraws the chart for the
	// current tipo.
	@Override
	protected void onResume() {
		super.onResume();
		if (tipo == POR_CONTA) {
			preencherGraficosPorConta(mes, ano, situacao, BaseAtividade.TODOS);
		} else if (tipo == POR_TIPO_RECEITA) {
			preencherGraficosReceita(mes, ano, situacao, capital);
		} else if (tipo == POR_CONTA_RECEITA) {
			preencherGraficosReceitaPorConta(mes, ano, situacao, BaseAtividade.TODOS);
		} else if (tipo == SALDO_CONTA) {
			gerarGraficosSaldoConta(mes, ano);
		} else {
			preencherGraficos(mes, ano, situacao, capital);
		}
		// Replays the slice animation. The totals come after the fill because calcularTotais reads
		// tipo, listExtrato and personalizado as the fill left them.
		mPieChart.startAnimation();
		calcularTotais();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves whether the panel is open; init reads this flag when the activity is recreated and
		// moves the action bar up.
		outState.putBoolean(SAVED_STATE_ACTION_BAR_HIDDEN, mLayout.isPanelExpanded());
	}

	// Moves every sibling of the content view by y pixels, and hides them once y reaches minus the
	// action bar's height. With a 56 pixel bar, y of -20 shifts them up 20 pixels and y of -56
	// hides them. Below API 11 the shift goes through AnimatorProxy, because View.setTranslationY
	// does not exist there.
	public void setActionBarTranslation(float y) {
		// Figure out the actionbar height
		int actionBarHeight = getActionBarHeight();

		ViewGroup content = ((ViewGroup) findViewById(android.R.id.content).getParent());
		int children = content.getChildCount();
		for (int i = 0; i < children; i++) {
			View child = content.getChildAt(i);
			if (child.getId() != android.R.id.content) {
				if (y <= -actionBarHeight) {
					child.setVisibility(View.GONE);
				} else {
					child.setVisibility(View.VISIBLE);
					if (Build.VERSION.SDK_INT >= 11) {
						child.setTranslationY(y);
					} else {
						AnimatorProxy.wrap(child).setTranslationY(y);
					}
				}
			}
		}
	}

	/**
	 * Returns the action bar height in pixels, or 0 if it cannot be resolved.
	 */
	private int getActionBarHeight() {
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		}
		return actionBarHeight;
	}

	@Override
	public void onBackPressed() {
		// Back first collapses the panel when it is expanded or anchored; only when it is in
		// neither state does the activity handle back.
		if ((mLayout != null && (mLayout.isPanelExpanded())) || mLayout.isPanelAnchored()) {
			mLayout.collapsePanel();
		} else {
			super.onBackPressed();
		}
	}

	// The dismiss listener fires however the dialog is closed, the button included, so any
	// dismissal calls salvarPref with the key that onCreate checks.
	private void showTutorial() {
		final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);

		dialog.setContentView(R.layout.dialog_tutorial_grafico);

		Button entendi = (Button) dialog.findViewById(R.id.entendi);
		entendi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

		dialog.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				salvarPref("mostrarTutorialGrafico");
			}
		});
	}

	// Draws expenses grouped by category. It queries either mes and ano or, in custom mode, the
	// picked range, whose unset ends default to now. Each row becomes one slice in list order,
	// which lets the focus listener use the slice position as an index into listExtrato.
	private void preencherGraficos(int mes, int ano, String situacao, String capital) {
		
		mPieChart.clearChart();
		
		if (personalizado) {
			Date dataDe = new Date();
			if (anoDe != 0) {
				dataDe = DateUtils.getCalendarInstanceBeginDay(diaDe, mesDe, anoDe).getTime();
			}
			
			Date dataAte = new Date();
			if (anoAte != 0) {
				dataAte = DateUtils.getCalendarInstanceBeginDay(diaAte, mesAte, anoAte).getTime();
			}
			
			listExtrato = despesaDao.getDespesasPorTipo(dataDe, dataAte, situacao, capital);
		} else {
			listExtrato = despesaDao.getDespesasPorTipo(mes, ano, situacao, capital);
		}

		double total = 0;
		// With several rows the loop sums them, and a single row gives the total directly. A null
		// or empty result hides the chart and returns before any label is touched.
		if (listExtrato != null && listExtrato.size() > 1) {
			for (int j = 0; j < listExtrato.size(); j++) {
				mPieChart.addPieSlice(new PieModel(listExtrato.get(j).getNome(), listExtrato.get(j).getValor().floatValue(), listExtrato.get(j).getColor()));
				total += listExtrato.get(j).getValor().doubleValue();
			}
		} else if (listExtrato != null && listExtrato.size() == 1) {
			mPieChart.addPieSlice(new PieModel(listExtrato.get(0).getNome(), listExtrato.get(0).getValor().floatValue(), listExtrato.get(0).getColor()));
			total = listExtrato.get(0).getValor().doubleValue();
		} else {
			hiddenLayoutGrafico();
			return;
		}

		// Stores each row's share of the total in percent; for example, 30 and 70 give 30% and
		// 70%. The step is skipped when the total is 0, which would divide by zero.
		if (total != 0) {
			for (ItemExtrato itemExtrato : listExtrato) {
				double porcentagem = (itemExtrato.getValor().doubleValue() / total) * 100;
				itemExtrato.setPorcentagem(new BigDecimal(porcentagem));
			}
		}

		mPieChart.setOnItemFocusChangedListener(new IOnItemFocusChangedListener() {
			public void onItemFocusChanged(int _Position) {
				itemExtratoSelected = listExtrato.get(_Position);
				textValor.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(itemExtratoSelected.getValor()));
				textPorcentagem.setText(StringUtils.formatNumero(itemExtratoSelected.getPorcentagem()) + "%");
				textDescricao.setText(itemExtratoSelected.getNome());
				Bitmap bitmap = CoresUtils.createBitMap(itemExtratoSelected.getColor());
				textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
				categoria = itemExtratoSelected.getNome();
				if (listDespesas != null && !personalizado) {
					calcularTotais();
				} else {
					list.setAdapter(new DespesaItemExtratoAdapter(DistribuicaoGraficoAtividade.this, new ArrayList<Despesa>(), null));
				}
			}
		});
		
		
		showLayoutGrafico();
		itemExtratoSelected = listExtrato.get(mPieChart.getCurrentItem());
		categoria = listExtrato.get(mPieChart.getCurrentItem()).getNome();
		this.capital = BaseAtividade.TODOS;
		textValor.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(listExtrato.get(mPieChart.getCurrentItem()).getValor()));
		textValor.setTextColor(getResources().getColor(R.color.vermelho));
		textPorcentagem.setText(StringUtils.formatNumero(listExtrato.get(mPieChart.getCurrentItem()).getPorcentagem()) + "%");
		Bitmap bitmap = CoresUtils.createBitMap(itemExtratoSelected.getColor());
		textDescricao.setText(itemExtratoSelected.getNome());
		textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		// The panel details only query by month, so custom mode shows an empty list.
		if (personalizado) {
			list.setAdapter(new DespesaItemExtratoAdapter(this, new ArrayList<Despesa>(), null));
		}
	}

	// Custom mode and the balance chart sum listExtrato. Otherwise the footer shows the month's
	// completed total over all accounts and categories, and as pending the fixed entries plus the
	// pending ones; for example, 200 fixed and 50 pending show 250. Pending stays 0 when situacao
	// equals the efetuadas string, so the filter dialog's situation texts must match these strings
	// for that rule to hold. A tipo outside the constants leaves both values at 0.
	private void calcularTotais() {
		if (personalizado) {
			calcularTotaisPersonalizado();
		} else if(tipo == SALDO_CONTA) {
			calcularTotaisSaldo();
		} else {
			BigDecimal bValorFixas;
			BigDecimal bValorPendentes = new BigDecimal(0);
			BigDecimal bValorEfetuados = new BigDecimal(0);
			BigDecimal bValorTotal = new BigDecimal(0);
			// Set before the queries, so the pending totals never filter by category; capital may
			// still hold the focused account.
			categoria = BaseAtividade.TODOS;
			if(tipo == POR_TIPO || tipo == POR_CONTA) {
				if (situacao.equals(BaseAtividade.TODOS)) {
					bValorFixas = despesaFixaDAO.getSaldoTotal(mes, ano, categoria, despesaDao.getIdsDespesasFixas(mes, ano));
					bValorPendentes = despesaDao.getSaldoTotal(mes, ano, getString(R.string.pendentes), capital, categoria);
					bValorPendentes = new BigDecimal(bValorFixas.doubleValue() + bValorPendentes.doubleValue());
				} else if (!situacao.equals(getString(R.string.efetuadas))) {
					bValorFixas = despesaFixaDAO.getSaldoTotal(mes, ano, categoria, despesaDao.getIdsDespesasFixas(mes, ano));
					bValorPendentes = despesaDao.getSaldoTotal(mes, ano, getString(R.string.pendentes), capital, categoria);
					bValorPendentes = new BigDecimal(bValorFixas.doubleValue() + bValorPendentes.doubleValue());
				}
				bValorTotal = despesaDao.getSaldoTotal(mes, ano, getString(R.string.efetuadas), BaseAtividade.TODOS, BaseAtividade.TODOS);
				textDescricaoGeral.setText(R.string.total_gasto_mes);
				textDescricaoPendentes.setVisibility(View.VISIBLE);
				textDescricaoPendentes.setText(R.string.total_nao_pago);
			} else if(tipo == POR_TIPO_RECEITA || tipo == POR_CONTA_RECEITA) {
				if (situacao.equals(BaseAtividade.TODOS)) {
					bValorFixas = receitaFixaDAO.getSaldoTotal(mes, ano, categoria, receitaDAO.getIdsReceitasFixas(mes, ano));
					bValorPendentes = receitaDAO.getSaldoTotal(mes, ano, getString(R.string.pendentes), capital, categoria);
					bValorPendentes = new BigDecimal(bValorFixas.doubleValue() + bValorPendentes.doubleValue());
				} else if (!situacao.equals(getString(R.string.efetuadas))) {
					bValorFixas = receitaFixaDAO.getSaldoTotal(mes, ano, categoria, receitaDAO.getIdsReceitasFixas(mes, ano));
					bValorPendentes = receitaDAO.getSaldoTotal(mes, ano, getString(R.string.pendentes), capital, categoria);
					bValorPendentes = new BigDecimal(bValorFixas.doubleValue() + bValorPendentes.doubleValue());
				}
				bValorTotal = receitaDAO.getSaldoTotal(mes, ano, getString(R.string.efetuadas), BaseAtividade.TODOS, BaseAtividade.TODOS);
				textDescricaoGeral.setText(R.string.total_ganho_mes);
				textDescricaoPendentes.setVisibility(View.VISIBLE);
				textDescricaoPendentes.setText(R.string.total_nao_recebido);
			}
			

			textValorGeralPendentes.setVisibility(View.VISIBLE);
			textValorGeralPendentes.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(bValorPendentes));
			textValorGeral.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(bValorTotal));
		}
	}

	// Adds every balance, including the non-positive ones the chart leaves out: balances of 500,
	// -100 and 300 show 700 here, while the slices cover 800.
	private void calcularTotaisSaldo() {
		double total = 0;
		for (ItemExtrato itemExtrato : listExtrato) {
			total += itemExtrato.getValor().doubleValue();
		}

		textDescricaoGeral.setText(R.string.saldo_acumulado);
		textDescricaoPendentes.setVisibility(View.GONE);
		textValorGeralPendentes.setVisibility(View.GONE);
		textValorGeral.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(total));
	}

	// Sums the rows of the chart drawn for the picked range, so it reflects whatever situation and
	// account that fill used; the pending line is hidden.
	private void calcularTotaisPersonalizado() {
		double total = 0;
		for (ItemExtrato itemExtrato : listExtrato) {
			total += itemExtrato.getValor().doubleValue();
		}

		textDescricaoGeral.setText(R.string.total_no_periodo);
		textDescricaoPendentes.setVisibility(View.GONE);
		textValorGeralPendentes.setVisibility(View.GONE);
		textValorGeral.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(total));
	}

	@Override
	public void init() {
		super.init();
		final Bundle extras = getIntent().getExtras();
		if (extras != null) {
			situacao = extras.getString("situacao");
			capital = extras.getString("capital");
			tipo = extras.getInt("tipo");
		}

		pref = getSharedPreferences("App", 0);

		mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		// Entries are loaded from itemExtratoSelected when the panel opens, not when a slice is
		// picked. Custom ranges and the balance chart get an empty list. Collapsing swaps the list
		// back for the progress bar, which the next expansion hides again.
		mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				Log.i(TAG, "onPanelSlide, offset " + slideOffset);
			}

			@Override
			public void onPanelExpanded(View panel) {
				Log.i(TAG, "onPanelExpanded");
				iconUpDown.setImageResource(R.drawable.ic_down_bar);
				if ((tipo == POR_TIPO || tipo == POR_CONTA) && !personalizado) {
					detalharDespesas(itemExtratoSelected);
				} else if ((tipo == POR_CONTA_RECEITA || tipo == POR_TIPO_RECEITA) && !personalizado) {
					detalharReceitas(itemExtratoSelected);
				} else {
					list.setAdapter(new DespesaItemExtratoAdapter(DistribuicaoGraficoAtividade.this, new ArrayList<Despesa>(), null));
				}
				progressList.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPanelCollapsed(View panel) {
				Log.i(TAG, "onPanelCollapsed");
				iconUpDown.setImageResource(R.drawable.ic_up_bar);
				progressList.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			}

			@Override
			public void onPanelAnchored(View panel) {
				Log.i(TAG, "onPanelAnchored");
			}

			@Override
			public void onPanelHidden(View panel) {
				Log.i(TAG, "onPanelHidden");
			}
		});

		// Reads the flag written in onSaveInstanceState. Passing the full bar height as a negative
		// value makes setActionBarTranslation hide the content view's siblings.
		boolean actionBarHidden = false;
		if (savedInstanceState != null && savedInstanceState.getBoolean(SAVED_STATE_ACTION_BAR_HIDDEN, false)) {
			actionBarHidden = true;
		}

		if (actionBarHidden) {
			int actionBarHeight = getActionBarHeight();
			setActionBarTranslation(-actionBarHeight);
		}
	}

	private void preencherGraficosPorConta(int mes, int ano, String situacao, String capital) {
		
		mPieChart.clearChart();
		
		if (personalizado) {
			Date dataDe = new Date();
			if (anoDe != 0) {
				dataDe = DateUtils.getCalendarInstanceBeginDay(diaDe, mesDe, anoDe).getTime();
			}
			
			Date dataAte = new Date();
			if (anoAte != 0) {
				dataAte = DateUtils.getCalendarInstanceBeginDay(diaAte, mesAte, anoAte).getTime();
			}
			
			listExtrato = despesaDao.getDespesasPorConta(dataDe, dataAte, situacao, capital);
		} else {
			listExtrato = despesaDao.getDespesasPorConta(mes, ano, situacao, capital);
		}

		double total = 0;
		if (listExtrato != null && listExtrato.size() > 1) {
			for (int j = 0; j < listExtrato.size(); j++) {
				mPieChart.addPieSlice(new PieModel(listExtrato.get(j).getNome(), listExtrato.get(j).getValor().floatValue(), listExtrato.get(j).getColor()));
				total += listExtrato.get(j).getValor().doubleValue();
			}
		} else if (listExtrato != null && listExtrato.size() == 1) {
			mPieChart.addPieSlice(new PieModel(listExtrato.get(0).getNome(), listExtrato.get(0).getValor().floatValue(), listExtrato.get(0).getColor()));
			total = listExtrato.get(0).getValor().doubleValue();
		} else {
			hiddenLayoutGrafico();
			return;
		}

		if (total != 0) {
			for (ItemExtrato itemExtrato : listExtrato) {
				double porcentagem = (itemExtrato.getValor().doubleValue() / total) * 100;
				itemExtrato.setPorcentagem(new BigDecimal(porcentagem));
			}
		}

		mPieChart.setOnItemFocusChangedListener(new IOnItemFocusChangedListener() {
			public void onItemFocusChanged(int _Position) {
				itemExtratoSelected = listExtrato.get(_Position);
				textValor.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(itemExtratoSelected.getValor()));
				textPorcentagem.setText(StringUtils.formatNumero(itemExtratoSelected.getPorcentagem()) + "%");
				DistribuicaoGraficoAtividade.this.capital = itemExtratoSelected.getNome();
				textDescricao.setText(itemExtratoSelected.getNome());
				Bitmap bitmap = CoresUtils.createBitMap(itemExtratoSelected.getColor());
				textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
				// Gated on listDespesas as in the category version; the recalculated pending total
				// then covers the focused account through capital.
				if (listDespesas != null && !personalizado) {
					calcularTotais();
				} else {
					list.setAdapter(new DespesaItemExtratoAdapter(DistribuicaoGraficoAtividade.this, new ArrayList<Despesa>(), null));
				}
			}
		});
		
		showLayoutGrafico();
		itemExtratoSelected = listExtrato.get(mPieChart.getCurrentItem());
		categoria = BaseAtividade.TODOS;
		this.capital = listExtrato.get(mPieChart.getCurrentItem()).getNome();
		textValor.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(listExtrato.get(mPieChart.getCurrentItem()).getValor()));
		textValor.setTextColor(getResources().getColor(R.color.vermelho));
		textPorcentagem.setText(StringUtils.formatNumero(listExtrato.get(mPieChart.getCurrentItem()).getPorcentagem()) + "%");
		textDescricao.setText(itemExtratoSelected.getNome());
		Bitmap bitmap = CoresUtils.createBitMap(itemExtratoSelected.getColor());
		textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		if (personalizado) {
			list.setAdapter(new DespesaItemExtratoAdapter(this, new ArrayList<Despesa>(), null));
		}
	}

	// Income grouped by category. It follows preencherGraficos but goes through receitaDAO, colors
	// the value verde and uses listReceitas as the gate for recalculating totals.
	private void preencherGraficosReceita(int mes, int ano, String situacao, String capital) {
		
		mPieChart.clearChart();
		
		if (personalizado) {
			Date dataDe = new Date();
			if (anoDe != 0) {
				dataDe = DateUtils.getCalendarInstanceBeginDay(diaDe, mesDe, anoDe).getTime();
			}
			
			Date dataAte = new Date();
			if (anoAte != 0) {
				dataAte = DateUtils.getCalendarInstanceBeginDay(diaAte, mesAte, anoAte).getTime();
			}
			
			listExtrato = receitaDAO.getReceitasPorTipo(dataDe, dataAte, situacao, capital);
		} else {
			listExtrato = receitaDAO.getReceitasPorTipo(mes, ano, situacao, capital);
		}

		double total = 0;
		if (listExtrato != null && listExtrato.size() > 1) {
			for (int j = 0; j < listExtrato.size(); j++) {
				// A row that throws while its slice is built is left out of both the chart and the
				// total, but stays in listExtrato.
				try {
					ItemExtrato itemExtrato = listExtrato.get(j);
					mPieChart.addPieSlice(new PieModel(itemExtrato.getNome(), itemExtrato.getValor().floatValue(), itemExtrato.getColor()));
					total += listExtrato.get(j).getValor().doubleValue();
				} catch (Exception e) {
					// nop
				}
			}
		} else if (listExtrato != null && listExtrato.size() == 1) {
			mPieChart.addPieSlice(new PieModel(listExtrato.get(0).getNome(), listExtrato.get(0).getValor().floatValue(), listExtrato.get(0).getColor()));
			total = listExtrato.get(0).getValor().doubleValue();
		} else {
			hiddenLayoutGrafico();
			return;
		}

		if (total != 0) {
			for (ItemExtrato itemExtrato : listExtrato) {
				double porcentagem = (itemExtrato.getValor().doubleValue() / total) * 100;
				itemExtrato.setPorcentagem(new BigDecimal(porcentagem));
			}
		}

		mPieChart.setOnItemFocusChangedListener(new IOnItemFocusChangedListener() {
			public void onItemFocusChanged(int _Position) {
				itemExtratoSelected = listExtrato.get(_Position);
				textValor.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(itemExtratoSelected.getValor()));
				textPorcentagem.setText(StringUtils.formatNumero(itemExtratoSelected.getPorcentagem()) + "%");
				categoria = itemExtratoSelected.getNome();
				textDescricao.setText(itemExtratoSelected.getNome());
				Bitmap bitmap = CoresUtils.createBitMap(itemExtratoSelected.getColor());
				textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
				if (listReceitas != null && !personalizado) {
					calcularTotais();
				} else {
					list.setAdapter(new DespesaItemExtratoAdapter(DistribuicaoGraficoAtividade.this, new ArrayList<Despesa>(), null));
				}
			}
		});
		
		showLayoutGrafico();
		itemExtratoSelected = listExtrato.get(mPieChart.getCurrentItem());
		categoria = listExtrato.get(mPieChart.getCurrentItem()).getNome();
		this.capital = BaseAtividade.TODOS;
		textValor.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(listExtrato.get(mPieChart.getCurrentItem()).getValor()));
		textValor.setTextColor(getResources().getColor(R.color.verde));
		textPorcentagem.setText(StringUtils.formatNumero(listExtrato.get(mPieChart.getCurrentItem()).getPorcentagem()) + "%");
		textDescricao.setText(itemExtratoSelected.getNome());
		Bitmap bitmap = CoresUtils.createBitMap(itemExtratoSelected.getColor());
		textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		if (personalizado) {
			list.setAdapter(new DespesaItemExtratoAdapter(this, new ArrayList<Despesa>(), null));
		}
	}
	
	private void preencherGraficosReceitaPorConta(int mes, int ano, String situacao, String capital) {
		
		mPieChart.clearChart();
		
		if (personalizado) {
			Date dataDe = new Date();
			if (anoDe != 0) {
				dataDe = DateUtils.getCalendarInstanceBeginDay(diaDe, mesDe, anoDe).getTime();
			}
			
			Date dataAte = new Date();
			if (anoAte != 0) {
				dataAte = DateUtils.getCalendarInstanceBeginDay(diaAte, mesAte, anoAte).getTime();
			}
			
			listExtrato = receitaDAO.getReceitasPorConta(dataDe, dataAte, situacao, capital);
		} else {
			listExtrato = receitaDAO.getReceitasPorConta(mes, ano, situacao, capital);
		}

		double total = 0;
		if (listExtrato != null && listExtrato.size() > 1) {
			for (int j = 0; j < listExtrato.size(); j++) {
				mPieChart.addPieSlice(new PieModel(listExtrato.get(j).getNome(), listExtrato.get(j).getValor().floatValue(), listExtrato.get(j).getColor()));
				total += listExtrato.get(j).getValor().doubleValue();
			}
		} else if (listExtrato != null && listExtrato.size() == 1) {
			mPieChart.addPieSlice(new PieModel(listExtrato.get(0).getNome(), listExtrato.get(0).getValor().floatValue(), listExtrato.get(0).getColor()));
			total = listExtrato.get(0).getValor().doubleValue();
		} else {
			hiddenLayoutGrafico();
			return;
		}

		if (total != 0) {
			for (ItemExtrato itemExtrato : listExtrato) {
				double porcentagem = (itemExtrato.getValor().doubleValue() / total) * 100;
				itemExtrato.setPorcentagem(new BigDecimal(porcentagem));
			}
		}

		mPieChart.setOnItemFocusChangedListener(new IOnItemFocusChangedListener() {
			public void onItemFocusChanged(int _Position) {
				itemExtratoSelected = listExtrato.get(_Position);
				textValor.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(itemExtratoSelected.getValor()));
				textPorcentagem.setText(StringUtils.formatNumero(itemExtratoSelected.getPorcentagem()) + "%");
				DistribuicaoGraficoAtividade.this.capital = itemExtratoSelected.getNome();
				textDescricao.setText(itemExtratoSelected.getNome());
				Bitmap bitmap = CoresUtils.createBitMap(itemExtratoSelected.getColor());
				textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
				if (listReceitas != null && !personalizado) {
					calcularTotais();
				} else {
					list.setAdapter(new DespesaItemExtratoAdapter(DistribuicaoGraficoAtividade.this, new ArrayList<Despesa>(), null));
				}
			}
		});

		showLayoutGrafico();
		itemExtratoSelected = listExtrato.get(mPieChart.getCurrentItem());
		this.capital = listExtrato.get(mPieChart.getCurrentItem()).getNome();
		categoria = BaseAtividade.TODOS;
		textValor.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(listExtrato.get(mPieChart.getCurrentItem()).getValor()));
		textValor.setTextColor(getResources().getColor(R.color.verde));
		textPorcentagem.setText(StringUtils.formatNumero(listExtrato.get(mPieChart.getCurrentItem()).getPorcentagem()) + "%");
		textDescricao.setText(itemExtratoSelected.getNome());
		Bitmap bitmap = CoresUtils.createBitMap(itemExtratoSelected.getColor());
		textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		if (personalizado) {
			list.setAdapter(new DespesaItemExtratoAdapter(this, new ArrayList<Despesa>(), null));
		}
	}

	// Shows the month navigation bar; of the modes, only the balance chart hides it, through
	// hideComponentes.
	public void showComponentes() {
		layoutNavegacao.setVisibility(View.VISIBLE);
	}

	public void hideComponentes() {
		layoutNavegacao.setVisibility(View.GONE);
	}
	
	// Draws account balances for mes and ano. There is no range query, so custom mode does not
	// change this chart. With several accounts only positive balances become slices, while a
	// single account is drawn whatever its sign. Percentages use the positive total for every row:
	// 500, -100 and 300 give 62.5%, -12.5% and 37.5%. The panel list is always empty here.
	private void gerarGraficosSaldoConta(int mes, int ano) {

		mPieChart.clearChart();
		
		listExtrato = capitalDAO.getContas(mes, ano);

		double total = 0;
		if (listExtrato != null && listExtrato.size() > 1) {
			for (int j = 0; j < listExtrato.size(); j++) {
				if (listExtrato.get(j).getValor().floatValue() > 0) {
					mPieChart.addPieSlice(new PieModel(listExtrato.get(j).getNome(), listExtrato.get(j).getValor().floatValue(), listExtrato.get(j).getColor()));
					total += listExtrato.get(j).getValor().doubleValue();
				}
			}
		} else if (listExtrato != null && listExtrato.size() == 1) {
			mPieChart.addPieSlice(new PieModel(listExtrato.get(0).getNome(), listExtrato.get(0).getValor().floatValue(), listExtrato.get(0).getColor()));
			total = listExtrato.get(0).getValor().doubleValue();
		} else {
			hiddenLayoutGrafico();
			return;
		}

		if (total != 0) {
			for (ItemExtrato itemExtrato : listExtrato) {
				double porcentagem = (itemExtrato.getValor().doubleValue() / total) * 100;
				itemExtrato.setPorcentagem(new BigDecimal(porcentagem));
			}
		}

		mPieChart.setOnItemFocusChangedListener(new IOnItemFocusChangedListener() {
			public void onItemFocusChanged(int _Position) {
				// Slice positions skip non-positive accounts, so getItemSaldo maps the position
				// back to its row instead of indexing listExtrato.
				itemExtratoSelected = getItemSaldo(_Position);
				textValor.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(itemExtratoSelected.getValor()));
				textPorcentagem.setText(StringUtils.formatNumero(itemExtratoSelected.getPorcentagem()) + "%");
				capital = itemExtratoSelected.getNome();
				textDescricao.setText(itemExtratoSelected.getNome());
				Bitmap bitmap = CoresUtils.createBitMap(itemExtratoSelected.getColor());
				textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
				list.setAdapter(new DespesaItemExtratoAdapter(DistribuicaoGraficoAtividade.this, new ArrayList<Despesa>(), null));
				calcularTotais();
			}
		});

		showLayoutGrafico();
		itemExtratoSelected = getItemSaldo(mPieChart.getCurrentItem());
		capital = itemExtratoSelected.getNome();
		categoria = BaseAtividade.TODOS;
		textValor.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(itemExtratoSelected.getValor()));
		textValor.setTextColor(getResources().getColor(R.color.verde));
		textPorcentagem.setText(StringUtils.formatNumero(itemExtratoSelected.getPorcentagem()) + "%");
		textDescricao.setText(itemExtratoSelected.getNome());
		Bitmap bitmap = CoresUtils.createBitMap(itemExtratoSelected.getColor());
		textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		list.setAdapter(new DespesaItemExtratoAdapter(this, new ArrayList<Despesa>(), null));
	}

	// Maps a balance slice position to its item; with several accounts only positive balances have
	// slices.
	private ItemExtrato getItemSaldo(int posicao) {
		// The counter advances only for positive rows, because the && stops before fatia++
		// otherwise. With 500, -100 and 300, position 1 passes 500 at count 0, skips -100 and
		// matches 300 at count 1. A single row, or a position with no positive match, falls back
		// to indexing the list directly.
		if (listExtrato.size() > 1) {
			int fatia = 0;
			for (ItemExtrato item : listExtrato) {
				if (item.getValor().floatValue() > 0 && fatia++ == posicao) {
					return item;
				}
			}
		}
		return listExtrato.get(posicao);
	}

	public void preencherCategorias(final List<ItemExtrato> list) {
		distribuicaoAdapter = new DistribuicaoAdapter(DistribuicaoGraficoAtividade.this, R.layout.categoria_item_distribuicao, list, tipo);

		categoriasListView.setAdapter(distribuicaoAdapter);

		categoriasListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) {
				itemExtratoSelected = list.get(posicao);

				pieGraph.setIndexSelected(posicao);
				pieGraph.postInvalidate();

				distribuicaoAdapter.removeSelection();
				distribuicaoAdapter.toggleSelection(posicao);

				if (tipo == POR_TIPO || tipo == POR_TIPO_RECEITA) {
					categoria = itemExtratoSelected.getNome();
				} else {
					capital = itemExtratoSelected.getNome();
				}

				calcularTotais();
			}
		});
	}

	// imageView2 steps forward one month and imageView1 steps back one.
	private void carregarBotoes() {
		ImageView mesSeguinte = (ImageView) findViewById(R.id.imageView2);
		mesSeguinte.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				carregarProximoMes(mes);
			}
		});

		ImageView mesAnterior = (ImageView) findViewById(R.id.imageView1);
		mesAnterior.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				carregarMesAnterior(mes);
			}
		});
	}

	// Steps back one month, going from January (0) to December (11) of the previous year.
	// atulizarMes runs before the refill because it clears personalizado and the filters that the
	// fill methods read. The balance chart has no branch here, and its navigation bar is hidden.
	protected void carregarMesAnterior(int mesAtual) {

		if (mes > 0) {
			mes = mes - 1;
		} else {
			mes = 11;
			ano = ano - 1;
		}
		proximoMes = false;
		atulizarMes();
		
		if (tipo == POR_CONTA) {
			preencherGraficosPorConta(mes, ano, situacao, BaseAtividade.TODOS);
		} else if (tipo == POR_TIPO) {
			preencherGraficos(mes, ano, situacao, capital);
		} else if (tipo == POR_TIPO_RECEITA) {
			preencherGraficosReceita(mes, ano, situacao, capital);
		} else if (tipo == POR_CONTA_RECEITA) {
			preencherGraficosReceitaPorConta(mes, ano, situacao, BaseAtividade.TODOS);
		}
		
		categoria = BaseAtividade.TODOS;
		calcularTotais();
	}

	// Mirror of carregarMesAnterior: December (11) wraps to January (0) of the next year, and
	// proximoMes makes the title slide in from the other side.
	protected void carregarProximoMes(int mesAtual) {

		if (mes < 11) {
			mes = mes + 1;
		} else {
			mes = 0;
			ano = ano + 1;
		}
		proximoMes = true;
		atulizarMes();

		if (tipo == POR_CONTA) {
			preencherGraficosPorConta(mes, ano, situacao, BaseAtividade.TODOS);
		} else if (tipo == POR_TIPO) {
			preencherGraficos(mes, ano, situacao, capital);
		} else if (tipo == POR_TIPO_RECEITA) {
			preencherGraficosReceita(mes, ano, situacao, capital);
		} else if (tipo == POR_CONTA_RECEITA) {
			preencherGraficosReceitaPorConta(mes, ano, situacao, BaseAtividade.TODOS);
		}

		categoria = BaseAtividade.TODOS;
		calcularTotais();
	}

	/**
	 * atualiza o titulo
	 */
	private void atulizarMes() {
		TextView mesNome = ((TextView) findViewById(R.id.mesNome));
		String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);
		if(ano == Calendar.getInstance().get(Calendar.YEAR)) {
			mesNome.setText(nomeMes);
		} else {
			mesNome.setText(nomeMes + "  " + ano);
		}
		mesNome.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		
		// Leaves custom mode and clears the category and account filters, so the next fill returns
		// to the month query. The text size set above restores the 20sp that the range text
		// lowered.
		personalizado = false;
		limpar();
		
		if (proximoMes) {
			mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast));
		} else {
			mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast));
		}
	}

	private void limpar() {
		categoria = BaseAtividade.TODOS;
		capital = BaseAtividade.TODOS;
		showComponentes();
	}

	// Loads the expenses behind the given slice for mes and ano. In POR_TIPO it filters by
	// category with the current account filter; in POR_CONTA it filters by account over all
	// categories. For any other tipo, the previous listDespesas is shown again.
	public void detalharDespesas(ItemExtrato item) {
		despesaDao = DespesaDAOImpl.getInstancia(this);
		if(tipo == POR_TIPO) {
			listDespesas = despesaDao.getLista(mes, ano, situacao, capital, item.getNome(), "Data");
		} else if(tipo == POR_CONTA) {
			listDespesas = despesaDao.getLista(mes, ano, situacao, item.getNome(), BaseAtividade.TODOS, "Data");
		}
		list.setAdapter(new DespesaItemExtratoAdapter(this, listDespesas, null));
	}

	// Loads the income behind the given slice, by category or by account as tipo says. The list
	// goes to the adapter as its second argument, with null in place of the expenses.
	public void detalharReceitas(ItemExtrato item) {
		if (tipo == POR_TIPO_RECEITA) {
			listReceitas = receitaDAO.getListaPorTipo(item.getNome(), mes, ano, situacao, capital);
		} else if (tipo == POR_CONTA_RECEITA) {
			listReceitas = receitaDAO.getListaPorConta(mes, ano, situacao, item.getNome());
		}
		list.setAdapter(new DespesaItemExtratoAdapter(this, null, listReceitas));
	}

	private void filtrar() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		builder.setTitle(R.string.filtro);
		View v = inflater.inflate(R.layout.filtro_calendario, null);

		final Spinner situacaoSp = (Spinner) v.findViewById(R.id.situacao);
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.filtro_situacao_despesa, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		situacaoSp.setAdapter(adapter);

		// Instancia o DAO
		CapitalDAO capitalDAO = CapitalDAOImpl.getInstancia(this);

		// Pega a referência do Spinner no layout
		final Spinner conta = (Spinner) v.findViewById(R.id.conta);

		List<String> listAux = capitalDAO.getListNome();
		List<String> listSpinner = new ArrayList<String>();
		listSpinner.add(getString(R.string.todos));
		for (String capitalNome : listAux) {
			listSpinner.add(capitalNome);
		}
		// Cria um ArrayAdapter usando um padrão de layout do
		// dropdown
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listSpinner);
		// Define o layout a ser usado quando a lista aparecer
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Aplica o adapter no spinner
		conta.setAdapter(dataAdapter);

		builder.setView(v).setPositiveButton(R.string.filtrar, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				situacao = situacaoSp.getSelectedItem().toString();
				capital = conta.getSelectedItem().toString();

				if (tipo == POR_CONTA) {
					preencherGraficosPorConta(mes, ano, situacao, capital);
				} else if (tipo == POR_TIPO) {
					preencherGraficos(mes, ano, situacao, capital);
				} else if (tipo == POR_TIPO_RECEITA) {
					preencherGraficosReceita(mes, ano, situacao, capital);
				} else if (tipo == POR_CONTA_RECEITA) {
					preencherGraficosReceitaPorConta(mes, ano, situacao, capital);
				}
				mPieChart.startAnimation();
				calcularTotais();
			}

		}).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});

		builder.create().show();
	}

	// Builds a date picker for one end of the range, starting at the date the click listener just
	// stored; any other id returns null.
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

	private static final String TAG = "DemoActivity";
	public static final String SAVED_STATE_ACTION_BAR_HIDDEN = "saved_state_action_bar_hidden";
	// Set in init. showLayoutGrafico, hiddenLayoutGrafico, onBackPressed and onSaveInstanceState
	// use it, so each of them needs init to have run.
	private SlidingUpPanelLayout mLayout;

	@Override
	protected int getLayoutResource() {
		return R.layout.grafico_pie;
	}
	
	/**
	 * Simple adapter which represents the data for the
	 * action bar list navigation mode.
	 */
	private class ToolbarSpinnerAdapter extends BaseAdapter {

		/**
		 * Titles shown for the closed spinner; onCreate fills them in tipo order.
		 */
		private List<String> mItems = new ArrayList<String>();

		public void clear() {
			mItems.clear();
		}

		public void addItem(String yourObject) {
			mItems.add(yourObject);
		}
		
		/**
		 * Add a whole list of your objects
		 * 
		 * @param yourObjectList
		 *            the list of your objects
		 */
		public void addItems(List<String> yourObjectList) {
			mItems.addAll(yourObjectList);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getDropDownView(int position, View view, ViewGroup parent) {
			// Using a different view for the dropdown items may look advantageous
			if (view == null || !view.getTag().toString().equals("DROPDOWN")) {
				view = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_dropdown, parent, false);
				view.setTag("DROPDOWN");
			}

			TextView textView = (TextView) view.findViewById(android.R.id.text1);

			switch (position) {
			case 0:
				textView.setText(getString(R.string.despesas_por_categoria));
				break;
			case 1:
				textView.setText(getString(R.string.despesas_por_conta));
				break;
			case 2:
				textView.setText(getString(R.string.receitas_por_categoria));
				break;
			case 3:
				textView.setText(getString(R.string.receitas_por_conta));
				break;
			case 4:
				textView.setText(getString(R.string.saldos_por_contas));
				break;
			}
			// sem icone
			textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

			return view;
		}

		/**
		 * Returns an empty title for a position outside the list instead of throwing.
		 */
		private String getTitle(int position) {
			return position >= 0 && position < mItems.size() ? mItems.get(position) : "";
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// reuse the view only when its tag matches
			if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
				view = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_actionbar, parent, false);
				view.setTag("NON_DROPDOWN");
			}

			TextView textView = (TextView) view.findViewById(android.R.id.text1);
			textView.setText(getTitle(position));

			return view;

		}
	}
	
}
