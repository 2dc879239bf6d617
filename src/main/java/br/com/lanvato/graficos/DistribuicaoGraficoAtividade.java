/*
 * Shows a pie chart of expenses or income, grouped by category or by account for one month or a
 * custom period, or of account balances, with totals under it and a sliding panel that lists the
 * entries behind the selected slice. tipoGrafico picks the carregar* loader; it is set by the
 * toolbar spinner, by the intent extra "tipo" or left at 0. Each loader fills itens from a DAO,
 * adds the slices, computes percentages, wires the focus listener and shows the current slice;
 * atualizarTotais then fills the totals. The loaders, the month buttons, both filter dialogs, the
 * panel listener and onResume all share mes/ano, periodoPersonalizado with its day/month/year
 * fields, the situacao/conta/categoria filters, itens and itemSelecionado. onResume reloads the
 * current chart every time the activity comes back to the front.
 */
package br.com.lanvato.graficos;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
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

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.LancamentoAdapter;
import br.com.lanvato.dao.ContaDAO;
import br.com.lanvato.dao.ContaService;
import br.com.lanvato.dao.DespesaDAO;
import br.com.lanvato.dao.GastoPendenteDAO;
import br.com.lanvato.dao.ReceitaDAO;
import br.com.lanvato.dao.ReceitaPendenteDAO;
import br.com.lanvato.dao.impl.ContaDAOImpl;
import br.com.lanvato.dao.impl.ContaServiceImpl;
import br.com.lanvato.dao.impl.DespesaDAOImpl;
import br.com.lanvato.dao.impl.GastoPendenteDAOImpl;
import br.com.lanvato.dao.impl.ReceitaDAOImpl;
import br.com.lanvato.dao.impl.ReceitaPendenteDAOImpl;
import br.com.lanvato.models.Despesa;
import br.com.lanvato.models.ItemGrafico;
import br.com.lanvato.models.Receita;
import br.com.lanvato.utils.BitmapUtil;
import br.com.lanvato.utils.Configuracao;
import br.com.lanvato.utils.DataUtil;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.IconeUtil;
import br.com.lanvato.utils.Licenca;
import br.com.lanvato.utils.LicencaDialogo;
import br.com.galdator.controller.BaseAtividade;
import br.com.lanvato.views.activities.CapitalAtividade;
import br.com.lanvato.views.activities.DespesaAtividade;
import br.com.lanvato.views.activities.ReceitaAtividade;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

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
 * The lint suppressions cover the SimpleDateFormat built from a resource pattern in the date
 * listeners, and the newer-API calls such as setStatusBarColor, which run only behind a version
 * check.
 */
@SuppressLint({"SimpleDateFormat", "NewApi"})
public class DistribuicaoGraficoAtividade extends BaseAtividade {
	
	// All of these are assigned by the generated injector during ButterKnife.inject in onCreate.
	// Each id has to be present in the grafico_pie layout returned by getLayoutResId.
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
	@InjectView(R.id.icone) ImageView imageIcon;
	@InjectView(R.id.list) ListView list;
	@InjectView(R.id.progressBar2) ProgressBar progressList;
	@InjectView(R.id.imageView3) ImageView iconUpDown;
	@InjectView(R.id.dragView) LinearLayout dragView;
	
	// These are optional and stay null when the layout has no navigation drawer. configurarMenu
	// receives them as they are.
	@InjectView(R.id.listMenu) @Optional ListView listMenu;
	@InjectView(R.id.drawer) @Optional DrawerLayout drawer;
	
	// The DAOs are fetched once in onCreate. Every loader and atualizarTotais depends on them, so
	// they must be set before the first load.
	private DespesaDAO despesaDao;
	private ContaDAO contaQueryService;	
	private ReceitaDAO receitaDao;
	
	// mes is zero-based (0 to 11), as Calendar.MONTH returns it, and ano is the full year.
	// mesAnterior and proximoMes handle the wrap across years.
	private int mes;
	private int ano;
	
	private SlidingUpPanelLayout painelDeslizante;

	// Set to true only when the period dialog is confirmed. While it is true, the loaders query by
	// date range and atualizarTotais shows atualizarTotalPeriodo. atualizarTituloMes clears it on
	// any month step.
	private boolean periodoPersonalizado = false;
	// Read by atualizarTituloMes to choose which way the month name slides in.
	boolean navegandoParaFrente;
	
	// These are the filters passed to the DAOs. situacao may be null when it comes from the
	// intent; conta and categoria are reset to Configuracao.SEM_FILTRO by resetarFiltros and
	// overwritten by the loaders with the name of the focused slice.
	private String situacao;
	private String conta;
	private String categoria;
	
	// The item behind the focused slice. atualizarIcone and the panel-expansion handler read it,
	// so it has to be set before the panel can open.
	private ItemGrafico itemSelecionado;
	// 0 loads expenses by category, 1 expenses by account, 2 income by category, 3 income by
	// account, and 4 account balances. These values match the spinner positions and the branches
	// throughout the class.
	private int tipoGrafico;
	// The last list a loader fetched. Slice index i is itens.get(i), except for balances, where
	// itemDaFatia maps slice indexes that skip the non-positive values.
	private List<ItemGrafico> itens;
	
	// The period start as day, zero-based month and year. An anoInicio of 0 means no start was
	// picked, and the loaders then use the current moment.
	private int diaInicio;
	private int mesInicio;
	private int anoInicio;
	
	// The period end, with the same layout and the same rule for 0.
	private int diaFim;
	private int mesFim;
	private int anoFim;

	// The two date fields of the period dialog that is currently open. The date-set listeners
	// write the chosen dates into them.
	private EditText editDataInicio;
	private EditText editDataFim;
	// These compute the pending part of the monthly totals, one for expenses and one for income.
	private GastoPendenteDAO gastoCalculator;
	private ContaService contaService;
	private ReceitaPendenteDAO saldoCalculator;

	// Kept because configurarPainel, which onCreate calls, reads the saved action-bar flag from
	// it.
	Bundle savedState;
	// Set when the panel expands. The focus listeners in the month view refresh the totals only
	// once these are non-null.
	List<Despesa> lancamentos;
	List<Receita> receitas;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This has to be stored before configurarPainel runs further down.
		this.savedState = savedInstanceState;
		
		// The fields must be injected before anything below touches a view. Licenca.carregar runs
		// before either filter dialog reads Licenca.ativa.
		ButterKnife.inject(this);
		Licenca.carregar(this);
		
		// setStatusBarColor exists only from Lollipop on, hence the version check.
		if(isLollipop()) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.preto_transparente_drawer));
		}
		
		// The title is left empty because the toolbar spinner below takes its place.
		getSupportActionBar().setTitle("");
		getSupportActionBar().setHomeButtonEnabled(true);
		
		// All six DAOs must be set before configurarPainel and the spinner listener, both of which
		// can trigger loads.
		despesaDao = DespesaDAOImpl.getInstance(this);
		contaService = ContaServiceImpl.getInstance(this);
		contaQueryService = ContaDAOImpl.getInstance(this);
		gastoCalculator = GastoPendenteDAOImpl.getInstance(this);
		saldoCalculator = ReceitaPendenteDAOImpl.getInstance(this);
		receitaDao = ReceitaDAOImpl.getInstance(this);
		
		// configurarPainel reads the "situacao", "capital" and "tipo" extras, so tipoGrafico and
		// the filters are in place before any load.
		configurarPainel();
		
		// The preference defaults to true. mostrarTutorial turns it off when its dialog is
		// dismissed, so the tutorial appears only until it is first closed.
		if(preferencias.getBoolean("mostrarTutorialGrafico", true)) {			
			mostrarTutorial();
		}
		
		// mes and ano have to be set before the month buttons are wired and before any load reads
		// them.
		inicializarMes();
		configurarBotoesMes();
		
		// The label order must match the position switch in the listener below and in
		// getDropDownView.
		ToolbarSpinnerAdapter spinnerAdapter = new ToolbarSpinnerAdapter();
        List<String> labels = new ArrayList<String>();
        labels.add(getString(R.string.distribuicao_despesa_tipo));
        labels.add(getString(R.string.distribuicao_despesa_conta));
        labels.add(getString(R.string.distribuicao_receita_tipo));
        labels.add(getString(R.string.distribuicao_receita_conta));
        labels.add(getString(R.string.distribuicao_saldo));
        spinnerAdapter.addItems(labels);
        
        final Spinner spinner = (Spinner)this.findViewById(R.id.toolbar_spinner);
        spinner.setAdapter(spinnerAdapter);
        
        // Every selection follows the same order: set tipoGrafico, set the title, reset filters,
        // load, then update the totals. atualizarTotais reads the itens that the load has just
        // filled.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,	long id) {
				switch (position) {
				case 0: 
					tipoGrafico = 0;
					textTitulo.setText(R.string.despesas_por_categoria);
					resetarFiltros();
					// resetarFiltros has just set conta to SEM_FILTRO, so the category views load
					// for all accounts. The account views pass SEM_FILTRO directly.
					carregarDespesas(mes, ano, situacao, conta);
					atualizarTotais(); break;
				case 1:
					tipoGrafico = 1;
					textTitulo.setText(R.string.despesas_por_conta);
					resetarFiltros();
					carregarDespesasPorConta(mes, ano, situacao, Configuracao.SEM_FILTRO);
					atualizarTotais(); break;
				case 2:
					tipoGrafico = 2;
					textTitulo.setText(R.string.receitas_por_categoria);
					resetarFiltros();
					carregarReceitas(mes, ano, situacao, conta);
					atualizarTotais();break;
				case 3:
					tipoGrafico = 3;
					textTitulo.setText(R.string.receitas_por_conta);
					resetarFiltros();
					carregarReceitasPorConta(mes, ano, situacao, Configuracao.SEM_FILTRO);
					atualizarTotais();break;					
				case 4:
					tipoGrafico = 4;
					textTitulo.setText(R.string.saldos_por_contas);
					resetarFiltros();	
					// This has to come after resetarFiltros, which shows the navigation again.
					// Balances are shown without the month arrows.
					ocultarNavegacao();									
					carregarSaldos(mes, ano);
					atualizarTotais();break;	
				}						
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {	
				
			}
			
		});
		
	}
	
	
	@Override
	public void configurarPainel() {
		// configurarMenu receives listMenu and drawer even when they are null.
		super.configurarPainel();
		configurarMenu(listMenu, this.drawer, 6);
		
		// If a key is missing, getString returns null and getInt returns 0, so the chart falls
		// back to expenses by category with no situacao filter.
		Bundle b = getIntent().getExtras();
		
		if(b != null) {
			situacao = b.getString("situacao");
			conta = b.getString("capital");
			tipoGrafico = b.getInt("tipo");
		}
		
		painelDeslizante = (SlidingUpPanelLayout) this.findViewById(R.id.sliding_layout);
		// Entries load lazily. Each expansion loads them for itemSelecionado according to
		// tipoGrafico, and balances get an empty list. Each collapse hides the list and shows the
		// progress bar again, ready for the next expansion.
		painelDeslizante.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelExpanded(View panel) {
				Log.i("DemoActivity", "onPanelExpanded");
				iconUpDown.setImageResource(R.drawable.ic_down_bar);
				
				if(tipoGrafico == 0 || tipoGrafico == 1) {
					carregarLancamentos(itemSelecionado);
				} else if(tipoGrafico == 3 || tipoGrafico == 2) {
					carregarLancamentosReceitas(itemSelecionado);
				} else {
					// Balances have no entry list, so an empty expense adapter replaces whatever
					// was shown before.
					list.setAdapter(new LancamentoAdapter(DistribuicaoGraficoAtividade.this, new ArrayList<Despesa>(), null));
				}
				
				progressList.setVisibility(View.GONE);
				list.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				Log.i("DemoActivity", "onPanelSlide, offset " + slideOffset);
			}

			@Override
			public void onPanelCollapsed(View panel) {
				Log.i("DemoActivity", "onPanelCollapsed");
				iconUpDown.setImageResource(R.drawable.ic_up_bar);
				progressList.setVisibility(View.VISIBLE);
				list.setVisibility(View.GONE);
			}

			@Override
			public void onPanelAnchored(View panel) {
				Log.i("DemoActivity", "onPanelAnchored");
			}

			@Override
			public void onPanelHidden(View panel) {
				Log.i("DemoActivity", "onPanelHidden");
			}
		});
		
		
		// This flag holds the panel's expanded state, saved by onSaveInstanceState. When it is
		// true, the chrome is shifted up by a full action-bar height, which hides it.
		final boolean actionBarHidden = (savedState != null && savedState
				.getBoolean("saved_state_action_bar_hidden", false));
		 
		if(actionBarHidden) {
			ajustarTranslacao(-getActionBarHeight());
		}
	}
	
	
	// Walks the children of the content view's parent and skips the content view itself. A child
	// is hidden once the shift reaches a full action-bar height; otherwise it is shown and
	// translated. For example, with a 56 px bar, -56 hides it and -20 shows it moved up 20 px.
	public void ajustarTranslacao(float translationY) {
		int actionBarHeight = getActionBarHeight();
		final ViewGroup rootView = (ViewGroup)findViewById(android.R.id.content).getParent();
		final int childCount = rootView.getChildCount();
		
		for (int i = 0; i < childCount; i++) {
		
			final View child = rootView.getChildAt(i);
			if (child.getId() != android.R.id.content) {
		
				if (translationY <= -actionBarHeight) {
				child.setVisibility(View.GONE);
				} else {
					child.setVisibility(View.VISIBLE);
					// setTranslationY exists only from API 11 on, so older versions go through the
					// nineoldandroids proxy.
					if(Build.VERSION.SDK_INT >= 11) {
						child.setTranslationY(translationY);
					} else {
						// Antes da API 11 a translação é feita pela biblioteca de animação de compatibilidade
						com.nineoldandroids.view.animation.AnimatorProxy.wrap(child).setTranslationY(translationY);
					}
				}
			}
		}	
	}
	
	
	protected void mesAnterior(final int mesVolt) {
		// Steps back one month. Month 0 of year Y becomes month 11 of year Y-1.
		if(mes > 0) {
			mes--;
		} else {
			mes = 11;
			ano--;
		}
		
		navegandoParaFrente = false;
		// atualizarTituloMes clears periodoPersonalizado and the filters. It has to run before the
		// load so that the load queries by month.
		atualizarTituloMes();
		
		// Only views 0 to 3 are reloaded here. Balances are not reloaded on a month step.
		if(tipoGrafico == 1) {
			carregarDespesasPorConta(mes, ano, situacao, Configuracao.SEM_FILTRO);
		} else if(tipoGrafico == 0) {
			carregarDespesas(mes, ano, situacao, conta);
		} else if(tipoGrafico == 2) {
			carregarReceitas(mes, ano, situacao, conta);
		} else if(tipoGrafico == 3){
			carregarReceitasPorConta(mes, ano, situacao, Configuracao.SEM_FILTRO);
		}
		
		// The loaders set categoria to the focused slice's name, so it is reset afterwards.
		// atualizarTotais sets it back to SEM_FILTRO as well.
		categoria = Configuracao.SEM_FILTRO;
		atualizarTotais();
	}

	
	protected void proximoMes(final int mesAvanc) {
		// Steps forward one month. Month 11 of year Y becomes month 0 of year Y+1.
		if(mes < 11) {
			mes++;
		} else {
			mes = 0;
			ano++;						
		}
		
		navegandoParaFrente = true;
		atualizarTituloMes();

		if(tipoGrafico == 1) {
			carregarDespesasPorConta(mes, ano, situacao, Configuracao.SEM_FILTRO);
		} else if(tipoGrafico == 0) {
			carregarDespesas(mes, ano, situacao, conta);
		} else if(tipoGrafico == 2) {
			carregarReceitas(mes, ano, situacao, conta);
		} else if(tipoGrafico == 3) {
			carregarReceitasPorConta(mes, ano, situacao, Configuracao.SEM_FILTRO);
		}
		
		categoria = Configuracao.SEM_FILTRO;
		atualizarTotais();
		
	}
	
	
	private void atualizarTituloMes() {
		final TextView textMes = (TextView) this.findViewById(R.id.mesNome);
		
		// The local mes holds the month's name and shadows the field. this.mes is the zero-based
		// index.
		final String mes = DataUtil.getNomeMes(this.mes,this);
					
        // The year is added only when it differs from the current year.
        if(Calendar.getInstance().get(Calendar.YEAR) == ano) {
        	textMes.setText(mes);
        } else {
        	textMes.setText(mes  + "  " + ano);
        }
        
        // This restores the 20sp size, because confirming the period dialog shrinks the title to
        // 16sp.
        textMes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        
        periodoPersonalizado = false;
        resetarFiltros();
        
		if(navegandoParaFrente) {
			textMes.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast));
		} else {
			textMes.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast));
		}
	}
	
	// Clears the account and category filters and always shows the month navigation again. A
	// caller that wants the navigation hidden must hide it after calling this.
	private void resetarFiltros() {
		categoria = Configuracao.SEM_FILTRO;
		conta = Configuracao.SEM_FILTRO;
		
		mostrarNavegacao();
	}
	
	
	private void mostrarFiltro() {
		final Activity a = this;
		final AlertDialog.Builder builder = new AlertDialog.Builder(a);
	    final LayoutInflater l = getLayoutInflater();
	    builder.setTitle(R.string.filtro);  
	    final View view = l.inflate(R.layout.filtro_calendario, null);
	    
	    final Spinner situacaoSpinner = (Spinner) view.findViewById(R.id.situacao);           
        final ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(a, R.array.filtro_situacao_despesa, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        situacaoSpinner.setAdapter(adapter);
        
        ContaDAO contaService = ContaDAOImpl.getInstance(this);
        final Spinner spinnerContas = (Spinner) view.findViewById(R.id.conta);
        List<String> lista = contaService.listarNomes();
        
        List<String> listaInserir = new ArrayList<String>();
        listaInserir.add(getString(R.string.todos));
        
        for (String string : lista) {
        	listaInserir.add(string);
		}
        
        ArrayAdapter adapterConta = new ArrayAdapter<String>(a,
                android.R.layout.simple_spinner_item, listaInserir);

        adapterConta.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerContas.setAdapter(adapterConta);      
        
	    builder.setView(view)
	    	.setPositiveButton(R.string.filtrar, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					// Without an active license, only the license dialog appears and the filters
					// stay as they were.
					if (!Licenca.ativa) {
						LicencaDialogo.mostrar(a, 1);
						
					} else {						
						// Both selections are stored in the fields, so later month steps and
						// atualizarTotais use them. atualizarTotais compares situacao with the
						// efetuadas/pendentes strings.
						situacao = situacaoSpinner.getSelectedItem().toString();
						conta = spinnerContas.getSelectedItem().toString();
						
						// Only views 0 to 3 are reloaded. For balances the dialog changes only the
						// stored filters.
						if(tipoGrafico == 1) {
							carregarDespesasPorConta(mes, ano, situacao, conta);
						} else if(tipoGrafico == 0) {
							carregarDespesas(mes, ano, situacao, conta);
						} else if(tipoGrafico == 2) {
							carregarReceitas(mes, ano, situacao, conta);
						} else if(tipoGrafico == 3) {
							carregarReceitasPorConta(mes, ano, situacao, conta);
						}
						
						mPieChart.startAnimation();
						
						atualizarTotais();
					}
				}
			})
	    	.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					
				}
	    	});

	    final AlertDialog alert = builder.create();
	    alert.show();	
	}
	
	
	// Loads account balances. Only positive balances get a slice and count toward the total, but
	// every item gets a percentage of that total. For example, balances 300, 100 and -50 give
	// slices 300 and 100, a total of 400, and percentages 75, 25 and -12.5.
	private void carregarSaldos(final int mesAtual, final int ano) {
		mPieChart.clearChart();
		
		this.itens = contaQueryService.listarSaldos(mesAtual, ano);
				
		if (itens != null && itens.size() > 1) {
			double totalGeral = 0;
			
			for (int i = 0; i < itens.size(); i++) {
				if (itens.get(i).getValor().floatValue() > 0) {
					this.mPieChart.addPieSlice(new PieModel(itens.get(i).getNome(),
							itens.get(i).getValor().floatValue(), itens.get(i).getColor()));
					
					totalGeral += itens.get(i).getValor().doubleValue();
				}
			}
			
			
			// When the total is 0, percentages are not computed, which avoids dividing by zero.
			if(totalGeral != 0) {
				for (ItemGrafico item : itens) {
					double total = item.getValor().doubleValue();
					double percentual = (total/totalGeral) * 100;
					item.setPorcentagem(new BigDecimal(percentual));
				}
			}
		} else if (itens != null && itens.size() == 1) {
			this.mPieChart.addPieSlice(new PieModel(itens.get(0).getNome(),
					itens.get(0).getValor().floatValue(), itens.get(0).getColor()));
			
			double totalGeral = itens.get(0).getValor().doubleValue();
			
			if(totalGeral != 0) {
				for (ItemGrafico item : itens) {
					double total = item.getValor().doubleValue();
					double percentual = (total/totalGeral) * 100;
					item.setPorcentagem(new BigDecimal(percentual));
				}
			}
		} else {
			// With no items, the chart is hidden and the method returns before any listener or
			// selection is set up.
			mostrarSemDados();
			return;
		}
		
		this.mPieChart.setOnItemFocusChangedListener(new IOnItemFocusChangedListener() {
			
			@Override
			public void onItemFocusChanged(final int index) {
				// Slice indexes skip the non-positive balances, so they go through itemDaFatia
				// rather than straight into itens.
				itemSelecionado = itemDaFatia(index);
				
				textValor.setText(Configuracao.getSimboloMoeda() + Formatador.formatarDecimal(itemSelecionado.getValor())); 
				textPorcentagem.setText(Formatador.formatarDecimal(itemSelecionado.getPorcentagem()) + "%");
				// conta follows the focused account.
				conta = itemSelecionado.getNome();
				textDescricao.setText(itemSelecionado.getNome());
				final Bitmap bitmap = BitmapUtil.gerarBitmap(itemSelecionado.getColor());
				textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
				atualizarIcone();						
				
				list.setAdapter(new LancamentoAdapter(DistribuicaoGraficoAtividade.this, new ArrayList<Despesa>(), null));
				
				atualizarTotais();
			}		
		});	
		
		mostrarGrafico();
		
		// getCurrentItem is a slice index, so it is mapped through itemDaFatia to find the
		// starting item.
		itemSelecionado = itemDaFatia(this.mPieChart.getCurrentItem());
		conta = itemSelecionado.getNome();
		categoria = Configuracao.SEM_FILTRO;
		
		this.textValor.setText(Configuracao.getSimboloMoeda() + Formatador.formatarDecimal(itemSelecionado.getValor()));
		// Balances and income are shown in green, and expenses in red.
		this.textValor.setTextColor(getResources().getColor(R.color.verde));
		this.textPorcentagem.setText(Formatador.formatarDecimal(itemSelecionado.getPorcentagem()) + "%");
		this.textDescricao.setText(itemSelecionado.getNome());
		
		final Bitmap bitmap = BitmapUtil.gerarBitmap(itemSelecionado.getColor());
		this.textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		atualizarIcone();
		
		list.setAdapter(new LancamentoAdapter(DistribuicaoGraficoAtividade.this, new ArrayList<Despesa>(), null));
	}
	
	// Maps a balance slice index to its item, since only positive balances get a slice.
	private ItemGrafico itemDaFatia(final int index) {
		// For example, with values 50, -10 and 20, slice index 1 skips -10 and returns the 20
		// item. If no positive item matches, the method falls back to itens.get(index).
		int fatia = 0;
		for (ItemGrafico item : itens) {
			if (item.getValor().floatValue() > 0) {
				if (fatia == index) {
					return item;
				}
				fatia++;
			}
		}
		return itens.get(index);
	}
	
	// Loads expense totals per category, either for the month or for the custom period. The
	// period runs from the start of the first day to the end of the last day.
	private void carregarDespesas(final int mesAtual, final int ano, final String situacao, final String conta) {
		mPieChart.clearChart();
		
		// If the start was never picked (anoInicio 0), the start is now; the same rule applies to
		// the end.
		if(periodoPersonalizado) {				
			Date dataInicio = new Date();
			if(anoInicio != 0) {
				dataInicio = DataUtil.getCalendarInicioDia(diaInicio, mesInicio, anoInicio).getTime();
			}
			
			Date dataFim = new Date();
			if(anoFim != 0) {
				dataFim= DataUtil.getCalendarFimDia(diaFim, mesFim, anoFim).getTime();
			}
			
			itens = despesaDao.listarPorCategoriaPeriodo(dataInicio, dataFim, situacao, conta);
		} else {
			itens = despesaDao.listarPorCategoriaMes(mesAtual, ano, situacao, conta);
		}		
				
		// Every item gets a slice, zero values included, so slice i is itens.get(i). For example,
		// totals 200 and 600 give 25 and 75 percent.
		if (itens != null && itens.size() > 1) {
			double totalGeral = 0;
			
			for (int i = 0; i < itens.size(); i++) {
				this.mPieChart.addPieSlice(new PieModel(itens.get(i).getNome(),
						itens.get(i).getValor().floatValue(), itens.get(i).getColor()));
				totalGeral += itens.get(i).getValor().doubleValue();
			}
					
			// The guard prevents dividing by zero. When the total is 0, the percentages are left
			// as they were.
			if(totalGeral != 0) {
				for (ItemGrafico item : itens) {
					double total = item.getValor().doubleValue();
					double percentual = (total/totalGeral) * 100;
					item.setPorcentagem(new BigDecimal(percentual));
				}
			}
		} else if (itens != null && itens.size() == 1) {
			this.mPieChart.addPieSlice(new PieModel(itens.get(0).getNome(),
					itens.get(0).getValor().floatValue(), itens.get(0).getColor()));
			
			double totalGeral = itens.get(0).getValor().doubleValue();
			
			if(totalGeral != 0) {
				for (ItemGrafico item : itens) {
					double total = item.getValor().doubleValue();
					double percentual = (total/totalGeral) * 100;
					item.setPorcentagem(new BigDecimal(percentual));
				}
			}
		} else {
			mostrarSemDados();
			return;
		}
		
		this.mPieChart.setOnItemFocusChangedListener(new IOnItemFocusChangedListener() {			
			@Override
			public void onItemFocusChanged(final int index) {
				// Here slice indexes map directly into itens.
				itemSelecionado = itens.get(index);
				
				textValor.setText(Configuracao.getSimboloMoeda() + Formatador.formatarDecimal(itemSelecionado.getValor())); 
				textPorcentagem.setText(Formatador.formatarDecimal(itemSelecionado.getPorcentagem()) + "%");
				textDescricao.setText(itemSelecionado.getNome());
				
				final Bitmap bitmap = BitmapUtil.gerarBitmap(itemSelecionado.getColor());
				textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
				atualizarIcone();	
				// categoria becomes the focused category. atualizarTotais resets it before it
				// computes the totals.
				DistribuicaoGraficoAtividade.this.categoria = itemSelecionado.getNome();
				
				// The totals are refreshed only in the month view, once entries have been loaded.
				// Otherwise the list is emptied so that it does not show another slice's entries.
				if(lancamentos != null && !periodoPersonalizado) {
					atualizarTotais();
				} else {
					list.setAdapter(new LancamentoAdapter(DistribuicaoGraficoAtividade.this, new ArrayList<Despesa>(), null));
				}
			}		
		});	
		
		mostrarGrafico();
		
		// The chart's current slice becomes the selection. conta is reset so that the category
		// view is not narrowed to one account.
		itemSelecionado = itens.get(this.mPieChart.getCurrentItem());
		this.categoria = itens.get(this.mPieChart.getCurrentItem()).getNome();
		this.conta = Configuracao.SEM_FILTRO;
		
		this.textValor.setText(Configuracao.getSimboloMoeda() + Formatador.formatarDecimal(itens.get(this.mPieChart.getCurrentItem()).getValor()));
		this.textValor.setTextColor(getResources().getColor(R.color.vermelho));
		this.textPorcentagem.setText(Formatador.formatarDecimal(itens.get(this.mPieChart.getCurrentItem()).getPorcentagem()) + "%");
		
		final Bitmap bitmap = BitmapUtil.gerarBitmap(itemSelecionado.getColor());
		this.textDescricao.setText(itemSelecionado.getNome());
		this.textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		atualizarIcone();
		
		// In the period view the panel list starts empty until the panel is expanded.
		if(periodoPersonalizado) {
			list.setAdapter(new LancamentoAdapter(DistribuicaoGraficoAtividade.this, new ArrayList<Despesa>(), null));
		}
	}
	
	// Works like carregarDespesas, but groups by account: the focused slice sets conta and
	// categoria is cleared.
	private void carregarDespesasPorConta(final int mesAtual, final int ano, final String situacao, final String conta) {
		mPieChart.clearChart();
				
		if(periodoPersonalizado) {				
			Date dataInicio = new Date();
			if(anoInicio != 0) {
				dataInicio = DataUtil.getCalendarInicioDia(diaInicio, mesInicio, anoInicio).getTime();
			}
			
			Date dataFim = new Date();
			if(anoFim != 0) {
				dataFim= DataUtil.getCalendarFimDia(diaFim, mesFim, anoFim).getTime();
			}
			
			itens = despesaDao.listarPorContaPeriodo(dataInicio, dataFim, situacao, conta);
		} else {
			itens = despesaDao.listarPorContaMes(mesAtual, ano, situacao, conta);
		}
				
		if (itens != null && itens.size() > 1) {
			double totalGeral = 0;
			
			for (int i = 0; i < itens.size(); i++) {
				this.mPieChart.addPieSlice(new PieModel(itens.get(i).getNome(),
						itens.get(i).getValor().floatValue(), itens.get(i).getColor()));
				totalGeral += itens.get(i).getValor().doubleValue();
			}
					
			if(totalGeral != 0) {
				for (ItemGrafico item : itens) {
					double total = item.getValor().doubleValue();
					double percentual = (total/totalGeral) * 100;
					item.setPorcentagem(new BigDecimal(percentual));
				}
			}
		} else if (itens != null && itens.size() == 1) {
			this.mPieChart.addPieSlice(new PieModel(itens.get(0).getNome(),
					itens.get(0).getValor().floatValue(), itens.get(0).getColor()));
			
			double totalGeral = itens.get(0).getValor().doubleValue();
			
			if(totalGeral != 0) {
				for (ItemGrafico item : itens) {
					double total = item.getValor().doubleValue();
					double percentual = (total/totalGeral) * 100;
					item.setPorcentagem(new BigDecimal(percentual));
				}
			}
		} else {
			mostrarSemDados();
			return;
		}
		
		this.mPieChart.setOnItemFocusChangedListener(new IOnItemFocusChangedListener() {			
			@Override
			public void onItemFocusChanged(final int index) {
				itemSelecionado = itens.get(index);
				
				textValor.setText(Configuracao.getSimboloMoeda() + Formatador.formatarDecimal(itemSelecionado.getValor())); 
				textPorcentagem.setText(Formatador.formatarDecimal(itemSelecionado.getPorcentagem()) + "%");
				// The account view narrows by the focused account, which carregarLancamentos then
				// uses as the account for tipo 1.
				DistribuicaoGraficoAtividade.this.conta = itemSelecionado.getNome();
				textDescricao.setText(itemSelecionado.getNome());
				
				final Bitmap bitmap = BitmapUtil.gerarBitmap(itemSelecionado.getColor());
				textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
				atualizarIcone();	
				
				if(lancamentos != null && !periodoPersonalizado) {
					atualizarTotais();
				} else {
					list.setAdapter(new LancamentoAdapter(DistribuicaoGraficoAtividade.this, new ArrayList<Despesa>(), null));
				}
			}		
		});	
		
		mostrarGrafico();
		
		// Starts on the chart's current slice. conta is set to that account and categoria is
		// cleared.
		itemSelecionado = itens.get(this.mPieChart.getCurrentItem());
		categoria = Configuracao.SEM_FILTRO;
		this.conta = itens.get(this.mPieChart.getCurrentItem()).getNome();
		
		this.textValor.setText(Configuracao.getSimboloMoeda() + Formatador.formatarDecimal(itens.get(this.mPieChart.getCurrentItem()).getValor()));
		this.textValor.setTextColor(getResources().getColor(R.color.vermelho));
		this.textPorcentagem.setText(Formatador.formatarDecimal(itens.get(this.mPieChart.getCurrentItem()).getPorcentagem()) + "%");
		
		final Bitmap bitmap = BitmapUtil.gerarBitmap(itemSelecionado.getColor());
		this.textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		atualizarIcone();
		
		if(periodoPersonalizado) {
			list.setAdapter(new LancamentoAdapter(DistribuicaoGraficoAtividade.this, new ArrayList<Despesa>(), null));
		}
	}
		
	
	// Works like carregarDespesas, but loads income by category, using receitaDao and showing
	// green values.
	private void carregarReceitas(final int mesAtual, final int ano, final String situacao, final String conta) {
		mPieChart.clearChart();
		
		if(periodoPersonalizado) {				
			Date dataInicio = new Date();
			if(anoInicio != 0) {
				dataInicio = DataUtil.getCalendarInicioDia(diaInicio, mesInicio, anoInicio).getTime();
			}
			
			Date dataFim = new Date();
			if(anoFim != 0) {
				dataFim= DataUtil.getCalendarFimDia(diaFim, mesFim, anoFim).getTime();
			}
			
			itens = receitaDao.listarPorCategoriaPeriodo(dataInicio, dataFim, situacao, conta);
		} else {
			itens = receitaDao.listarPorCategoriaMes(mesAtual, ano, situacao, conta);
		}		
				
		if (itens != null && itens.size() > 1) {
			double totalGeral = 0;
			
			for (int i = 0; i < itens.size(); i++) {
				// An item whose slice or value throws is left out of the chart and the total, and
				// the loop goes on with the next one.
				try {
					final ItemGrafico item = itens.get(i);				
					this.mPieChart.addPieSlice(new PieModel(item.getNome(),
							item.getValor().floatValue(), item.getColor()));
					totalGeral += itens.get(i).getValor().doubleValue();
				} catch (Exception e) {
					
				}
			}
					
			if(totalGeral != 0) {
				for (ItemGrafico item : itens) {
					double total = item.getValor().doubleValue();
					double percentual = (total/totalGeral) * 100;
					item.setPorcentagem(new BigDecimal(percentual));
				}
			}
		} else if (itens != null && itens.size() == 1) {
			this.mPieChart.addPieSlice(new PieModel(itens.get(0).getNome(),
					itens.get(0).getValor().floatValue(), itens.get(0).getColor()));
			
			double totalGeral = itens.get(0).getValor().doubleValue();
			
			if(totalGeral != 0) {
				for (ItemGrafico item : itens) {
					double total = item.getValor().doubleValue();
					double percentual = (total/totalGeral) * 100;
					item.setPorcentagem(new BigDecimal(percentual));
				}
			}
		} else {
			mostrarSemDados();
			return;
		}
		
		this.mPieChart.setOnItemFocusChangedListener(new IOnItemFocusChangedListener() {
			
			@Override
			public void onItemFocusChanged(final int index) {
				itemSelecionado = itens.get(index);
				
				textValor.setText(Configuracao.getSimboloMoeda() + Formatador.formatarDecimal(itemSelecionado.getValor())); 
				textPorcentagem.setText(Formatador.formatarDecimal(itemSelecionado.getPorcentagem()) + "%");
				categoria = itemSelecionado.getNome();
				textDescricao.setText(itemSelecionado.getNome());
				
				final Bitmap bitmap = BitmapUtil.gerarBitmap(itemSelecionado.getColor());
				textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
				atualizarIcone();
				
				// Uses the income entries list as the gate, in place of the expenses list.
				if(receitas != null && !periodoPersonalizado) {
					atualizarTotais();
				} else {
					list.setAdapter(new LancamentoAdapter(DistribuicaoGraficoAtividade.this, new ArrayList<Despesa>(), null));
				}
			}		
		});	
		
		mostrarGrafico();
		
		itemSelecionado = itens.get(this.mPieChart.getCurrentItem());
		this.categoria = itens.get(this.mPieChart.getCurrentItem()).getNome();
		this.conta = Configuracao.SEM_FILTRO;
		
		this.textValor.setText(Configuracao.getSimboloMoeda() + Formatador.formatarDecimal(itens.get(this.mPieChart.getCurrentItem()).getValor()));
		this.textValor.setTextColor(getResources().getColor(R.color.verde));
		this.textPorcentagem.setText(Formatador.formatarDecimal(itens.get(this.mPieChart.getCurrentItem()).getPorcentagem()) + "%");
		this.textDescricao.setText(itemSelecionado.getNome());
		
		final Bitmap bitmap = BitmapUtil.gerarBitmap(itemSelecionado.getColor());
		this.textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		atualizarIcone();	
		
		if(periodoPersonalizado) {
			list.setAdapter(new LancamentoAdapter(DistribuicaoGraficoAtividade.this, new ArrayList<Despesa>(), null));
		}
	}
	
	// Works like carregarDespesasPorConta, but for income: the focused slice sets conta.
	private void carregarReceitasPorConta(final int mesAtual, final int ano, final String situacao, final String conta)  {
		mPieChart.clearChart();
			
		if(periodoPersonalizado) {				
			Date dataInicio = new Date();
			if(anoInicio != 0) {
				dataInicio = DataUtil.getCalendarInicioDia(diaInicio, mesInicio, anoInicio).getTime();
			}
			
			Date dataFim = new Date();
			if(anoFim != 0) {
				dataFim= DataUtil.getCalendarFimDia(diaFim, mesFim, anoFim).getTime();
			}
			
			itens = receitaDao.listarPorContaPeriodo(dataInicio, dataFim, situacao, conta);
		} else {
			itens = receitaDao.listarPorContaMes(mesAtual, ano, situacao, conta);
		}
					
			if (itens != null && itens.size() > 1) {
				double totalGeral = 0;
				
				for (int i = 0; i < itens.size(); i++) {
					this.mPieChart.addPieSlice(new PieModel(itens.get(i).getNome(),
							itens.get(i).getValor().floatValue(), itens.get(i).getColor()));
					totalGeral += itens.get(i).getValor().doubleValue();
				}
						
				if(totalGeral != 0) {
					for (ItemGrafico item : itens) {
						double total = item.getValor().doubleValue();
						double percentual = (total/totalGeral) * 100;
						item.setPorcentagem(new BigDecimal(percentual));
					}
				}
			} else if (itens != null && itens.size() == 1) {
				this.mPieChart.addPieSlice(new PieModel(itens.get(0).getNome(),
						itens.get(0).getValor().floatValue(), itens.get(0).getColor()));
				
				double totalGeral = itens.get(0).getValor().doubleValue();
				
				if(totalGeral != 0) {
					for (ItemGrafico item : itens) {
						double total = item.getValor().doubleValue();
						double percentual = (total/totalGeral) * 100;
						item.setPorcentagem(new BigDecimal(percentual));
					}
				}
			} else {
				mostrarSemDados();
				return;
			}
		
		this.mPieChart.setOnItemFocusChangedListener(new IOnItemFocusChangedListener() {
			
			@Override
			public void onItemFocusChanged(final int index) {
				itemSelecionado = itens.get(index);
				
				textValor.setText(Configuracao.getSimboloMoeda() + Formatador.formatarDecimal(itemSelecionado.getValor())); 
				textPorcentagem.setText(Formatador.formatarDecimal(itemSelecionado.getPorcentagem()) + "%");
				DistribuicaoGraficoAtividade.this.conta = itemSelecionado.getNome();
				textDescricao.setText(itemSelecionado.getNome());
				
				final Bitmap bitmap = BitmapUtil.gerarBitmap(itemSelecionado.getColor());
				textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
				atualizarIcone();
				
				if(receitas != null && !periodoPersonalizado) {
					atualizarTotais();
				} else {
					list.setAdapter(new LancamentoAdapter(DistribuicaoGraficoAtividade.this, new ArrayList<Despesa>(), null));
				}
			}		
		});	
		
		mostrarGrafico();
		
		// Starts on the chart's current slice. conta is set to that account and categoria is
		// cleared.
		itemSelecionado = itens.get(this.mPieChart.getCurrentItem());
		categoria = Configuracao.SEM_FILTRO;
		this.conta = itens.get(this.mPieChart.getCurrentItem()).getNome();
		
		this.textValor.setText(Configuracao.getSimboloMoeda() + Formatador.formatarDecimal(itens.get(this.mPieChart.getCurrentItem()).getValor()));
		this.textValor.setTextColor(getResources().getColor(R.color.verde));
		this.textPorcentagem.setText(Formatador.formatarDecimal(itens.get(this.mPieChart.getCurrentItem()).getPorcentagem()) + "%");
		this.textDescricao.setText(itemSelecionado.getNome());
		
		final Bitmap bitmap = BitmapUtil.gerarBitmap(itemSelecionado.getColor());
		this.textTipo.setBackgroundDrawable(new BitmapDrawable(bitmap));
		atualizarIcone();
		
		if(periodoPersonalizado) {
			list.setAdapter(new LancamentoAdapter(DistribuicaoGraficoAtividade.this, new ArrayList<Despesa>(), null));
		}
	}

	
	private void inicializarMes() {
		final TextView textMes = (TextView) this.findViewById(R.id.mesNome);
		
		// Defaults to the current month and year.
		mes = Calendar.getInstance().get(Calendar.MONTH);
		ano = Calendar.getInstance().get(Calendar.YEAR);
           
        final Bundle b = this.getIntent().getExtras();
		
		if(b != null) {
			// Only positive extras override the defaults, so a passed mes of 0 (January) leaves
			// the current month in place.
			if(b.getInt("mes") > 0) {
				mes =  b.getInt("mes");
			}
			
			if(b.getInt("ano") > 0) {
				ano =  b.getInt("ano");
			}
		}
					
		final String mes = DataUtil.getNomeMes(this.mes,this);
			
        if(Calendar.getInstance().get(Calendar.YEAR) == ano) {
        	textMes.setText(mes);
        } else {
        	textMes.setText(mes  + "  " + ano);
        }
	}
	
	
	// Resolves the theme's actionBarSize to pixels, and returns 0 when the attribute does not
	// resolve.
	private int getActionBarHeight() {
		int actionBarHeight = 0;
		final TypedValue tv = new TypedValue();
		if (getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
		} 
		
		return actionBarHeight;
	}
	
	
	private void mostrarTutorial() {
		final Dialog dialog = new Dialog(this, R.style.CustomDialogTheme);
		dialog.setContentView(R.layout.dialog_tutorial_grafico);
		Button entendi = (Button) dialog.findViewById(R.id.entendi);
		entendi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
		
		// The dismiss listener is attached after show, but it still fires on any dismissal, by the
		// button or by back, and turns off the tutorial preference.
		dialog.setOnDismissListener(new Dialog.OnDismissListener() {			
			@Override
			public void onDismiss(DialogInterface dialog) {
				desativarPreferencia("mostrarTutorialGrafico");
			}
		});
	}
	
	
	// The period view sums itens and balances have their own total. Otherwise the month totals
	// come from the DAOs, so this has to run after the loader for the current view.
	private void atualizarTotais() {
		if(periodoPersonalizado){
			atualizarTotalPeriodo();
		} else if(tipoGrafico == 4) {
			atualizarSaldoAcumulado();
		} else {
			BigDecimal saldo = new BigDecimal(0);
			BigDecimal saldoEfetuados = new BigDecimal(0);
			BigDecimal saldoPendentes = new BigDecimal(0);
			
			// categoria is cleared first so that the month totals cover every category.
			categoria = Configuracao.SEM_FILTRO;
			
			if(tipoGrafico == 0 || tipoGrafico == 1) {
				
				// The unpaid total is computed only when situacao is unset, SEM_FILTRO or anything
				// other than efetuadas. Under efetuadas it stays 0. It is the calculator's pending
				// amount plus the pending total for conta; for example, 120.00 and 30.00 give
				// 150.00.
				if(situacao == null || situacao.equals(Configuracao.SEM_FILTRO)) {
					saldo = gastoCalculator.calcularPendente(mes, ano, categoria, despesaDao.getPendentesMes(mes, ano));
					BigDecimal saldoNaoEfetuados = despesaDao.getTotal(mes, ano, getString(R.string.pendentes), conta, categoria);				
					saldo = new BigDecimal(saldo.doubleValue() + saldoNaoEfetuados.doubleValue());
				} else if(!situacao.equals(getString(R.string.efetuadas))) {
					saldo = gastoCalculator.calcularPendente(mes, ano, categoria, despesaDao.getPendentesMes(mes, ano));
					BigDecimal saldoNaoEfetuados = despesaDao.getTotal(mes, ano, getString(R.string.pendentes), conta, categoria);				
					saldo = new BigDecimal(saldo.doubleValue() + saldoNaoEfetuados.doubleValue());
				}
				
				// The paid total always covers all accounts and categories, whatever filter is
				// set.
				saldoEfetuados = despesaDao.getTotal(mes, ano, getString(R.string.efetuadas), Configuracao.SEM_FILTRO, Configuracao.SEM_FILTRO);			
				textDescricaoGeral.setText(R.string.total_gasto_mes);
					        
		        textDescricaoPendentes.setVisibility(View.VISIBLE);
		        textDescricaoPendentes.setText(R.string.total_nao_pago);
			} else if(tipoGrafico == 2 || tipoGrafico == 3) {
				
				if(situacao == null || situacao.equals(Configuracao.SEM_FILTRO)) {
					saldo = saldoCalculator.calcularPendente(mes, ano, categoria, receitaDao.getPendentesMes(mes, ano));
					BigDecimal saldoNaoEfetuados = receitaDao.getTotal(mes, ano, getString(R.string.pendentes), conta, categoria);				
					saldo = new BigDecimal(saldo.doubleValue() + saldoNaoEfetuados.doubleValue());
				} else if(!situacao.equals(getString(R.string.efetuadas))) {
					saldo = saldoCalculator.calcularPendente(mes, ano, categoria, receitaDao.getPendentesMes(mes, ano));
					BigDecimal saldoNaoEfetuados = receitaDao.getTotal(mes, ano, getString(R.string.pendentes), conta, categoria);				
					saldo = new BigDecimal(saldo.doubleValue() + saldoNaoEfetuados.doubleValue());
				}
				
				saldoEfetuados = receitaDao.getTotal(mes, ano, getString(R.string.efetuadas), Configuracao.SEM_FILTRO, Configuracao.SEM_FILTRO);
	
				textDescricaoGeral.setText(R.string.total_ganho_mes);
		        
		        textDescricaoPendentes.setVisibility(View.VISIBLE);
		        textDescricaoPendentes.setText(R.string.total_nao_recebido);
			}
		    
			// The pending row is shown again here because the balance and period totals hide it.
			textValorGeralPendentes.setVisibility(View.VISIBLE);
			textValorGeralPendentes.setText(Configuracao.getSimboloMoeda() + Formatador.formatarDecimal(saldo));
		    textValorGeral.setText(Configuracao.getSimboloMoeda() + Formatador.formatarDecimal(saldoEfetuados));		
		}		
	}
	
	
	// Sums every balance, negatives included, unlike the chart. For example, 300, 100 and -50 give
	// 350. The pending row is hidden.
	private void atualizarSaldoAcumulado() {
		double saldo = 0;
		
		for (ItemGrafico item : itens) {
			saldo += item.getValor().doubleValue();
		}
		
		textDescricaoGeral.setText(R.string.saldo_acumulado);
		textDescricaoPendentes.setVisibility(View.GONE);
		textValorGeralPendentes.setVisibility(View.GONE);
	    textValorGeral.setText(Configuracao.getSimboloMoeda() + Formatador.formatarDouble(saldo));
	}


	// Sums the item totals loaded for the period and hides the pending row, since the period view
	// shows a single total.
	private void atualizarTotalPeriodo() {
		double saldo = 0;
		
		for (ItemGrafico item : itens) {
			saldo += item.getValor().doubleValue();
		}
		
		textDescricaoGeral.setText(R.string.total_no_periodo);
		textDescricaoPendentes.setVisibility(View.GONE);
		textValorGeralPendentes.setVisibility(View.GONE);
	    textValorGeral.setText(Configuracao.getSimboloMoeda() + Formatador.formatarDouble(saldo));
	}
	
	
	// imageView2 steps forward and imageView1 steps back. The argument is not read by either
	// method.
	private void configurarBotoesMes() {
		final ImageView next = (ImageView) this.findViewById(R.id.imageView2);
		next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				proximoMes(mes);
			}
		});
		
		final ImageView before = (ImageView) this.findViewById(R.id.imageView1);
		before.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				mesAnterior(mes);
			}
		});
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.distribuicao_grafico, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the activity, config opens the situacao/account filter and filtrar opens the
		// period dialog. Every item still reaches super.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.config:
			mostrarFiltro();
			break;
		case R.id.filtrar:
			mostrarFiltroPeriodo();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	
	// Feeds the toolbar spinner. Its labels are added by onCreate in the order that the selection
	// switch expects.
	private class ToolbarSpinnerAdapter extends BaseAdapter {
		
	    private List<String> labels;
	    
	    public ToolbarSpinnerAdapter() {
	    	labels = new ArrayList<String>();
	    }
		
		/**
		 * An out-of-range position gives an empty label rather than an exception.
		 */
		private String getItemLabel(int position) {
	        if(position < 0 || position >= this.labels.size()) 
	        	return "";
	        else
	            return this.labels.get(position);
	    }

	    public void addItems(List<String> listItems) {
	        this.labels.addAll(listItems);
	    }
	    
	    @Override
	    public int getCount() {
	        return this.labels.size();
	    }

	    @Override
	    public View getDropDownView(int position, View view, ViewGroup viewgroup) {
	        // A recycled view is reused only if it is tagged DROPDOWN, since the spinner can hand
	        // back a view from its closed state.
	        if(view==null || !view.getTag().toString().equals("DROPDOWN")) {
	            view = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_dropdown, viewgroup, false);
	            view.setTag("DROPDOWN");
	        }
	            
	        TextView textView = (TextView) view.findViewById(android.R.id.text1);
	        // The drop-down text comes from fixed strings chosen by position, not from labels, so
	        // both must keep the same order.
	        switch (position) {
			case 0: textView.setText(getString(R.string.despesas_por_categoria)); break;
			case 1: textView.setText(getString(R.string.despesas_por_conta)); break;
			case 2: textView.setText(getString(R.string.receitas_por_categoria)); break;
			case 3: textView.setText(getString(R.string.receitas_por_conta)); break;
			case 4: textView.setText(getString(R.string.saldos_por_contas)); break;
			}
	        
	        textView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
	        
	        return view;
	    }

	    @Override
	    public Object getItem(int position) {
	        return this.labels.get(position);
	    }

	    @Override
	    public long getItemId(int position) {
	        return position;
	    }

	    @Override
	    public View getView(int position, View view, ViewGroup viewgroup) {
	    	// A recycled view is reused only if it is tagged NON_DROPDOWN, which keeps it apart
	    	// from the drop-down layout.
	    	if (view == null || !view.getTag().toString().equals("NON_DROPDOWN")) {
	            view = getLayoutInflater().inflate(R.layout.toolbar_spinner_item_actionbar, viewgroup, false);
	            view.setTag("NON_DROPDOWN");
	        }
	        TextView textView = (TextView) view.findViewById(android.R.id.text1);
	        textView.setText(getItemLabel(position));
	        
	        return view;
	    }
	}
	
	
	// Loads the expense entries behind a slice. In view 0 the slice name is the category, filtered
	// by conta. In view 1 it is the account, with no category filter. Dates that were never picked
	// fall back to now.
	public void carregarLancamentos(ItemGrafico item) {
		despesaDao = DespesaDAOImpl.getInstance(this);
		
		if(tipoGrafico == 0){
			if(periodoPersonalizado) {				
				Date dataInicio = Calendar.getInstance().getTime();
				if(anoInicio != 0) {
					dataInicio = DataUtil.getCalendarInicioDia(diaInicio, mesInicio, anoInicio).getTime();
				}
				
				Date dataFim = Calendar.getInstance().getTime();
				if(anoFim != 0) {
					dataFim= DataUtil.getCalendarFimDia(diaFim, mesFim, anoFim).getTime();
				}
				
				lancamentos = despesaDao.listarPorPeriodo(dataInicio, dataFim, situacao, conta, item.getNome(), 0);
			} else {
				lancamentos = despesaDao.listar(mes, ano, situacao, conta, item.getNome(), 0);
			}	
		} else if(tipoGrafico == 1){
			if(periodoPersonalizado) {				
				Date dataInicio = Calendar.getInstance().getTime();
				if(anoInicio != 0) {
					dataInicio = DataUtil.getCalendarInicioDia(diaInicio, mesInicio, anoInicio).getTime();
				}
				
				Date dataFim = Calendar.getInstance().getTime();
				if(anoFim != 0) {
					dataFim= DataUtil.getCalendarFimDia(diaFim, mesFim, anoFim).getTime();
				}
				
				lancamentos = despesaDao.listarPorPeriodo(dataInicio, dataFim, situacao, item.getNome(), Configuracao.SEM_FILTRO, 0);
			} else {
				lancamentos = despesaDao.listar(mes, ano, situacao, item.getNome(), Configuracao.SEM_FILTRO, 0);
			}
		}
		
		// In any other view, lancamentos keeps its previous value, which is shown again.
		list.setAdapter(new LancamentoAdapter(DistribuicaoGraficoAtividade.this, lancamentos, null));
	}
	
	
	// Works like carregarLancamentos, but for income, storing the result in receitas. The adapter
	// receives it as the income list and null for expenses.
	public void carregarLancamentosReceitas(ItemGrafico item) {
		if(tipoGrafico == 2){
			if(periodoPersonalizado) {				
				Date dataInicio = Calendar.getInstance().getTime();
				if(anoInicio != 0) {
					dataInicio = DataUtil.getCalendarInicioDia(diaInicio, mesInicio, anoInicio).getTime();
				}
				
				Date dataFim = Calendar.getInstance().getTime();
				if(anoFim != 0) {
					dataFim= DataUtil.getCalendarFimDia(diaFim, mesFim, anoFim).getTime();
				}
				
				receitas = receitaDao.listarPorPeriodo(dataInicio, dataFim, situacao, conta, item.getNome(), 0);
			} else {
				receitas = receitaDao.listar(mes, ano, situacao, conta, item.getNome(), 0);
			}
		} else if(tipoGrafico == 3){
			if(periodoPersonalizado) {				
				Date dataInicio = Calendar.getInstance().getTime();
				if(anoInicio != 0) {
					dataInicio = DataUtil.getCalendarInicioDia(diaInicio, mesInicio, anoInicio).getTime();
				}
				
				Date dataFim = Calendar.getInstance().getTime();
				if(anoFim != 0) {
					dataFim= DataUtil.getCalendarFimDia(diaFim, mesFim, anoFim).getTime();
				}
				
				receitas = receitaDao.listarPorPeriodo(dataInicio, dataFim, situacao, item.getNome(), Configuracao.SEM_FILTRO, 0);
			} else {
				receitas = receitaDao.listar(mes, ano, situacao, item.getNome(), Configuracao.SEM_FILTRO, 0);
			}
		}
		
		list.setAdapter(new LancamentoAdapter(DistribuicaoGraficoAtividade.this, null, receitas));
	}
	
	
	// Hides the chart and the panel, then turns the message into a link to the screen that adds
	// what is missing for the current view: an expense, an income or an account.
	public void mostrarSemDados() {
		layoutGrafico.setVisibility(View.GONE);
		textSemDados.setVisibility(View.VISIBLE);
		dragView.setVisibility(View.GONE);
		painelDeslizante.hidePanel();
		
		if(tipoGrafico == 0 || tipoGrafico == 1) {
			textSemDados.setText(R.string.adicionar_nova_despesa);
		} else if(tipoGrafico == 2 || tipoGrafico == 3) {
			textSemDados.setText(R.string.adicionar_nova_receita);
		} else if(tipoGrafico == 4) {
			textSemDados.setText(R.string.adicionar_nova_conta);
		}
		
		textSemDados.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(tipoGrafico == 0 || tipoGrafico == 1) {
					startActivity(new Intent(DistribuicaoGraficoAtividade.this, DespesaAtividade.class));
				} else if(tipoGrafico == 2 || tipoGrafico == 3) {
					startActivity(new Intent(DistribuicaoGraficoAtividade.this, ReceitaAtividade.class));
				} else if(tipoGrafico == 4) {	
					startActivity(new Intent(DistribuicaoGraficoAtividade.this, CapitalAtividade.class));
				}				
			}
		});
	}
	
	
	// Reverses mostrarSemDados. Each loader calls it before it sets the selection.
	public void mostrarGrafico() {
		layoutGrafico.setVisibility(View.VISIBLE);
		textSemDados.setVisibility(View.GONE);
		dragView.setVisibility(View.VISIBLE);
		painelDeslizante.showPanel();
	}

	
	@Override
	protected int getLayoutResId() {
		return R.layout.grafico_pie;
	}
	
	
	// Both fields start with today's date as text, but the start and end fields are filled only
	// when a field is tapped. A field left untouched keeps its earlier value, and 0 makes the
	// loaders use the current moment.
	public void mostrarFiltroPeriodo() {
		final Activity a = this;
		final AlertDialog.Builder builder = new AlertDialog.Builder(a);
	    final LayoutInflater l = getLayoutInflater();
	    builder.setTitle(R.string.periodo);  
	    final View view = l.inflate(R.layout.periodo_personalizado, null);
	    
        editDataInicio = (EditText) view.findViewById(R.id.dataDe);
        editDataFim = (EditText) view.findViewById(R.id.dataAte);

		editDataInicio.setText(DataUtil.formatarData(Calendar.getInstance().getTime()));
		editDataFim.setText(DataUtil.formatarData(Calendar.getInstance().getTime()));
		
		editDataInicio.setOnClickListener(dataInicioClickListener);
		editDataFim.setOnClickListener(dataFimClickListener);
	   
	    builder.setView(view)
	    	.setPositiveButton(R.string.filtrar, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					if (!Licenca.ativa) {
						LicencaDialogo.mostrar(a, 1);
						
					} else {
						TextView textMes = (TextView) findViewById(R.id.mesNome);					
						// The month title shows the range at 16sp. atualizarTituloMes restores
						// 20sp on the next month step.
						textMes.setText(editDataInicio.getText() + " - " + editDataFim.getText());
						textMes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
						
						// This must be set before the load so that the loaders and atualizarTotais
						// switch to the date range.
						periodoPersonalizado = true;
						
						// Balances are not reloaded, but atualizarTotais still takes the period
						// branch because it checks periodoPersonalizado first.
						if(tipoGrafico == 0) {
							carregarDespesas(mes, ano, situacao, conta);								
						} else if(tipoGrafico == 1) {	
							carregarDespesasPorConta(mes, ano, situacao, Configuracao.SEM_FILTRO);
						} else if(tipoGrafico == 2) {
							carregarReceitas(mes, ano, situacao, conta);
						} else if(tipoGrafico == 3) {
							carregarReceitasPorConta(mes, ano, situacao, Configuracao.SEM_FILTRO);
						}
					
						atualizarTotais();
					}
				}
			})
	    	.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
				public void onClick(final DialogInterface dialog, final int which) {
					
				}
	    	});

	    final AlertDialog alert = builder.create();
	    alert.show();	
	}
	
	
	// Sets the start to today before the picker opens, so the picker starts on today. Cancelling
	// the picker still leaves today as the start.
	private View.OnClickListener dataInicioClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			final Calendar newCalendar = Calendar.getInstance();	
			anoInicio = newCalendar.get(Calendar.YEAR);
			mesInicio = newCalendar.get(Calendar.MONTH);
			diaInicio = newCalendar.get(Calendar.DAY_OF_MONTH);			
			onCreateDialog(0).show();
		}
	};
	
	
	private View.OnClickListener dataFimClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			final Calendar newCalendar = Calendar.getInstance();
			anoFim = newCalendar.get(Calendar.YEAR);
			mesFim = newCalendar.get(Calendar.MONTH);
			diaFim = newCalendar.get(Calendar.DAY_OF_MONTH);
			onCreateDialog(1).show();
		}
	};
	
	
	@Override
	protected Dialog onCreateDialog(final int id) {
		switch (id) {
		case 0:
			return new DatePickerDialog(this, dataInicioListener, anoInicio, mesInicio, diaInicio);
		case 1:
			return new DatePickerDialog(this, dataFimListener, anoFim, mesFim, diaFim);
		}
		
		return null;
	}

	
	// Stores the picked start with a zero-based month, matching Calendar, and writes it into the
	// field using the mascara_data pattern.
	private DatePickerDialog.OnDateSetListener dataInicioListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
			anoInicio = year;
			mesInicio = monthOfYear;
			diaInicio = dayOfMonth;
			
			final Calendar dataInserir = DataUtil.getCalendar(diaInicio, mesInicio, anoInicio);
			final SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.mascara_data));
			final String data = sdf.format(dataInserir.getTime());			
			editDataInicio.setText(data);
		}
	};
	
	
	// Does the same for the end date, writing into editDataFim.
	private DatePickerDialog.OnDateSetListener dataFimListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
			anoFim = year;
			mesFim = monthOfYear;
			diaFim = dayOfMonth;
			
			final Calendar dataInserir = DataUtil.getCalendar(diaFim, mesFim, anoFim);
			final SimpleDateFormat sdf = new SimpleDateFormat(getResources().getString(R.string.mascara_data));
			final String data = sdf.format(dataInserir.getTime());			
			editDataFim.setText(data);
		}
	};
  
	
	// Needs itemSelecionado to be set. A positive icon value is resolved to a resource through
	// IconeUtil; otherwise the icon is hidden.
	public void atualizarIcone() {
		if(itemSelecionado.getIcon() > 0) {
			imageIcon.setImageResource(IconeUtil.getIdRecurso(itemSelecionado.getIcon(), this));
			imageIcon.setVisibility(View.VISIBLE);
		} else {
			imageIcon.setVisibility(View.GONE);
		}
	}
    
    
    public void mostrarNavegacao() {
    	layoutNavegacao.setVisibility(View.VISIBLE);
    }
    
    
    public void ocultarNavegacao() {
    	layoutNavegacao.setVisibility(View.GONE);
    }
    
    
    @Override
    public void onBackPressed() {
        // An expanded or anchored panel is collapsed first; only otherwise does back leave the
        // screen.
        if (painelDeslizante != null && painelDeslizante.isPanelExpanded() || painelDeslizante.isPanelAnchored()) {
        	painelDeslizante.collapsePanel();
        } else {
            super.onBackPressed();
        }
    }

    
    // Runs on every return to the activity, including right after onCreate. It reloads the
    // chart of the current tipoGrafico and the totals.
    @Override
	protected void onResume() {
		super.onResume();
		
		// A tipoGrafico outside 1 to 4 falls through to expenses by category.
		if(tipoGrafico == 1) {
			carregarDespesasPorConta(mes, ano, situacao, Configuracao.SEM_FILTRO);
		} else if(tipoGrafico == 2) {
			carregarReceitas(mes, ano, situacao, conta);
		} else if(tipoGrafico == 3) {
			carregarReceitasPorConta(mes, ano, situacao, Configuracao.SEM_FILTRO);
		} else if(tipoGrafico == 4) {
			carregarSaldos(mes, ano);
		} else {
			carregarDespesas(mes, ano, situacao, conta);
		}
		// Replays the chart animation for the data just loaded, then refreshes the totals to match
		// it.
		mPieChart.startAnimation();
		atualizarTotais();
	}
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The panel's expanded state is saved as the action-bar-hidden flag, which
        // configurarPainel reads back on recreation.
        outState.putBoolean("saved_state_action_bar_hidden", painelDeslizante.isPanelExpanded());
    }
}
