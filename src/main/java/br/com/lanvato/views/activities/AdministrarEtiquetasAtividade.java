/*
 * Lists the app's tags and lets the user create, rename and delete them, then drill into one tag
 * to see its linked expenses and incomes. One ObservableListView is reused for three adapters: the
 * tag list, the selected tag's transactions, and per-type totals behind a pie chart. Background
 * tasks load tags and transactions into shared fields (etiquetas, movimentacoes), and their
 * onPostExecute methods install or refresh the adapters and click listeners. The flags
 * tagSelected, chartShown, loadingChart, fabShown and menuDrawerMode decide which menu is inflated
 * and how back and home unwind. The unwinding order is: close the drawer, leave edit mode, return
 * from a tag to the list, then finish.
 */
package br.com.lanvato.views.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.a.CategoryTotalAdapter;
import br.com.lanvato.a.EtiquetaAdapter;
import br.com.lanvato.a.MovimentacaoAdapter;
import br.com.lanvato.c.BudgetDao;
import br.com.lanvato.c.CategoryDao;
import br.com.lanvato.c.ControleRepeticaoDao2;
import br.com.lanvato.c.CreditCardDao;
import br.com.lanvato.c.DespesaDao;
import br.com.lanvato.c.FaturaDao;
import br.com.lanvato.c.a.DespesaRepositoryFactory;
import br.com.lanvato.c.a.ExpenseCache;
import br.com.lanvato.c.a.ReceiptItemCache;
import br.com.lanvato.c.a.TransferCache;
import br.com.lanvato.d.CartaoCredito;
import br.com.lanvato.d.CategoryTotal;
import br.com.lanvato.d.Despesa2;
import br.com.lanvato.d.DespesaCartao;
import br.com.lanvato.d.Movimentacao;
import br.com.lanvato.d.Receita;
import br.com.lanvato.d.Tag;
import br.com.lanvato.services.MovimentacaoService;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.utils.UserSession;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Classe responsavel pela gestao e para visualizar TAGs. Nesta atividade e possivel visualizar os lancamentos vinculados a TAGS E transformar os rotulos (texo exibido o usuario) das tags.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class AdministrarEtiquetasAtividade extends LegacyBaseActivity {

	/**
	 * May be null when the layout lacks a drawer; onKeyDown checks for that before closing it.
	 */
	@InjectView(R.id.drawer) @Optional
	DrawerLayout drawer;
	@InjectView(R.id.listMenu) @Optional
	ListView listMenu;
	@InjectView(R.id.list)
	ObservableListView mListView;
	@InjectView(R.id.edit)
	FloatingActionButton floatingActionButton;
	/**
	 * Set to null whenever the tag list must be rebuilt, so that CarregarEtiquetasTask creates and
	 * installs a fresh adapter instead of updating one that is no longer attached to the list.
	 */
	EtiquetaAdapter etiquetaAdapter;
	@InjectView(R.id.layoutTotal)
	RelativeLayout layoutTotal;
	@InjectView(R.id.valorTotal)
	TextView valorTotal;
	@InjectView(R.id.semDados)
	TextView semDados;
	@InjectView(R.id.header)
	LinearLayout header;
	@InjectView(R.id.chart1)
	PieChart mPieChart;
	/**
	 * Filled on a background thread by CarregarEtiquetasTask, then read on the UI thread, where
	 * list position p maps to etiquetas.get(p - 1) because of the header row.
	 */
	List<Tag> etiquetas;
	private MovimentacaoService movimentacaoService;
	CategoryDao etiquetaDao;
	BudgetDao vinculoDao;
	DespesaDao despesaDao;
	CreditCardDao despesaCartaoDao;
	ControleRepeticaoDao2 receitaDao;
	/**
	 * The selected tag's transactions, written by CarregarMovimentacoesTask.doInBackground and
	 * read by the chart totals, the totals dialog and item clicks. It stays null until a tag is
	 * first opened, which showTotaisDialog checks.
	 */
	List<Movimentacao> movimentacoes;
	/**
	 * True while a single tag's transactions are shown; it selects the detail menu in
	 * onCreateOptionsMenu and makes back/home return to the tag list.
	 */
	boolean tagSelected;
	private Tag selectedEtiqueta;
	private MovimentacaoAdapter movimentacaoAdapter;
	/**
	 * Captured in onCreateOptionsMenu: editMenuItem from the tag-list menu and chartMenuItem from
	 * the detail menu. Either may still be null before its menu has been built, which the callers
	 * check.
	 */
	MenuItem editMenuItem;
	MenuItem chartMenuItem;
	private boolean chartShown;
	/**
	 * Set when the chart toggle starts, and cleared at the end of showChart or of
	 * CarregarMovimentacoesTask.onPostExecute, so repeated taps are ignored during a toggle.
	 */
	private boolean loadingChart;
	/**
	 * Tracks whether the button is scaled in, so showFab/hideFab animate only on a real change and
	 * FAB clicks are ignored while it is hidden.
	 */
	private boolean fabShown;
    /**
     * When true, the home button opens the drawer whatever else is shown.
     */
    private boolean menuDrawerMode;

    /**
	 * Inicializa todos os componentes desta atividade
	 */
	@Override
	public void initViews(){
		// The data-access objects must exist before loadEtiquetas runs, because both background
		// tasks use them.
		etiquetaDao = ReceiptItemCache.getInstance(this);
		movimentacaoService = MovimentacaoService.getInstance(this);
		vinculoDao = TransferCache.getInstance(this);
		despesaDao = DespesaRepositoryFactory.getInstance(this);
		receitaDao = ExpenseCache.getInstance(this);
		despesaCartaoDao = CreditCardDao.getInstance(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The padding header becomes list position 0, so every item click handler here subtracts 1
		// from the position. It is added here, before any adapter is set.
		View header = inflater.inflate(R.layout.padding_16dp, mListView, false);
	    mListView.addHeaderView(header);
	    // Hidden until a tag's transactions are loaded and their total is known.
	    layoutTotal.setVisibility(View.GONE);
	    fabShown = true;
		floatingActionButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(fabShown){
					showNovaEtiquetaDialog();
				}
			}
		});
		// The empty-state text also opens the create dialog, so a first tag can be added when the
		// list is empty.
		semDados.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showNovaEtiquetaDialog();
			};
		});

	}
	/**
	 * Exibe dialogo para criacao de uma TAG. Ao criar uma tag ela ficara disponivel para todos os lancamentos no aplicativo.
	 */
	private void showNovaEtiquetaDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_etiqueta, null);
		final EditText editNome = (EditText) layout.findViewById(R.id.edit);
		TextView textDescricao = (TextView) layout.findViewById(R.id.descricao);
		// The create dialog hides the description, while the rename dialog leaves it shown.
		textDescricao.setVisibility(View.GONE);
		editNome.requestFocus();
		builder.setTitle(R.string.adicionar_tags);
		builder.setView(layout)
				.setPositiveButton(R.string.salvar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Whitespace-only input counts as empty. The dialog still closes, because
						// the positive button dismisses it, and only the error message is shown.
						if(!(editNome.getText() != null && editNome.getText().toString().trim().length() > 0)){
							showErrorMessage(AdministrarEtiquetasAtividade.this, R.string.campo_obrigatorio);
							return;
						} 
						// Availability is checked with the trimmed, lowercased text, while the
						// stored name is the trimmed text in its original case.
						if (etiquetaDao.isNomeDisponivel(editNome.getText().toString().trim().toLowerCase(Locale.getDefault()))) {
							Tag etiqueta = new Tag();
							etiqueta.setNome(editNome.getText().toString().trim());
							// A new tag starts with sincronizado set to 0, and a rename resets it
							// to 0 the same way.
							etiqueta.setSincronizado(0);
							etiquetaDao.salvar(etiqueta);
							// Dropping the adapter makes CarregarEtiquetasTask build and attach a
							// new one with the reloaded list.
							etiquetaAdapter = null;
							loadEtiquetas();
						} else {
							showErrorMessage(AdministrarEtiquetasAtividade.this, R.string.tag_ja_existe);
						}
					}
				})
				.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Exibe o botao flutuante com uma animacao
	 */
	private void showFab(){
		if(!fabShown){
			com.nineoldandroids.view.ViewPropertyAnimator.animate(floatingActionButton).cancel();
			com.nineoldandroids.view.ViewPropertyAnimator.animate(floatingActionButton).scaleX(1.0F).scaleY(1.0F).setDuration(300L).start();
			fabShown = true;
		}
	}
	/**
	 * Esconde o botao flutuante com uma animacao
	 */
	private void hideFab(){
		if(fabShown){
			com.nineoldandroids.view.ViewPropertyAnimator.animate(floatingActionButton).cancel();
			com.nineoldandroids.view.ViewPropertyAnimator.animate(floatingActionButton).scaleX(0.0F).scaleY(0.0F).setDuration(300L).start();
			fabShown = false;
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.administrar_etiquetas_drawer;
	}
	/**
	 * Exibe dialogo para renomear uma TAG
	 * @param etiqueta
	 */
	public void showRenomearEtiquetaDialog(final Tag etiqueta){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.dialog_etiqueta, null);
		final EditText editNome = (EditText) layout.findViewById(R.id.edit);
		final String nomeAnterior = etiqueta.getNome();
		editNome.setText(etiqueta.getNome());
		editNome.requestFocus();
		builder.setTitle(R.string.renomear_tag);
		builder.setView(layout)
				.setPositiveButton(R.string.salvar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						if(editNome.getText() != null && editNome.getText().toString().trim().length() > 0){
							// Saving an identical name does nothing and shows no message.
							if(!nomeAnterior.equals(editNome.getText().toString().trim())){
								// A case-only change, such as "Casa" to "casa", skips the
								// availability check, since the only clash would be the tag
								// itself. Any other name is checked lowercased, as when creating.
								if (nomeAnterior.equalsIgnoreCase(editNome.getText().toString().trim()) || etiquetaDao.isNomeDisponivel(editNome.getText().toString().trim().toLowerCase(Locale.getDefault()))) {
									etiqueta.setNome(editNome.getText().toString().trim());
									etiqueta.setSincronizado(0);
									etiquetaDao.atualizar(etiqueta);
									loadEtiquetas();
								} else {
									showErrorMessage(AdministrarEtiquetasAtividade.this, R.string.tag_ja_existe);
								}
							}
						} else{
							// Clearing the name and saving asks for confirmation to delete the tag
							// instead of reporting an error.
							showExcluirEtiquetaDialog(etiqueta);	
						}
					}
				})
				.setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {}
				});
		Dialog dialog = builder.create();
		dialog.show();
	}
	/**
	 * Carrega de forma assincrona todas as TAGs criadas o aplicativo
	 */
	public void loadEtiquetas(){
		// A new task is created on every call, because an AsyncTask instance can be executed only
		// once.
		CarregarEtiquetasTask task = new CarregarEtiquetasTask();
		task.execute();
	}

	/**
	 * Exibe um dialogo para no caso de deseja excluir uma TAG. Ao confirma-lo a TAG selecionada para exclusao e excluida do aplicativo
	 * @param etiqueta
	 */
	public void showExcluirEtiquetaDialog(final Tag etiqueta){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.deseja_deletar_tag));
		builder.setPositiveButton(getString(R.string.excluir), new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// If travel mode is on and its stored tag id ("idEtiquetaViagem") is this tag,
				// travel mode is switched off before the tag is deleted.
				if(preferences.getBoolean("modoViagem", false) && preferences.getInt("idEtiquetaViagem", 0) == etiqueta.getId()){
					saveBoolean("modoViagem", false);
				}
				etiquetaDao.excluir(etiqueta);
				// Updates the attached adapter in place rather than reloading through
				// loadEtiquetas.
				etiquetaAdapter.remover(etiqueta);
			}
		});
		builder.setNegativeButton(getString(R.string.cancelar), new Dialog.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {}
		});
		builder.show();
	}
	/**
	 * Exibe o grafico de pizza com a distribuicao de valores por tipo de movimentacao da TAG selecionada
	 * @param totais
	 */
	private void drawChart(List<CategoryTotal> totais){
		try {
			ArrayList<PieEntry> yVals1 = new ArrayList<>();
			List<String> xVals = new ArrayList<>();
			ArrayList<Integer> listColors = new ArrayList<Integer>();
			// Totals with a value of zero or less, or with no name, get no slice. For example,
			// [A=50, B=0, C=30] gives two slices whose entry data are the original indexes 0 and
			// 2. Colors are added only for kept entries, so they stay aligned with the slices.
			for (int i = 0; i < totais.size(); i++) {
				if(!(totais.get(i).getValor().doubleValue() > 0)){
					continue;
				}
				if(totais.get(i).getNome() == null){
					continue;
				}
				yVals1.add(new PieEntry(totais.get(i).getValor().floatValue(), i));
				xVals.add(totais.get(i).getNome());
				listColors.add(totais.get(i).getColor());
			}
			PieDataSet dataSet = new PieDataSet(yVals1, "");
			dataSet.setSliceSpace(0f);
			dataSet.setColors(listColors);
			PieData data = new PieData(dataSet);
			// Values, legend and slice labels are all turned off, so the chart shows only colored
			// slices; names and percentages come from the CategoryTotalAdapter list below it.
			data.setDrawValues(false);
			Legend l = mPieChart.getLegend();
			l.setEnabled(false);
			mPieChart.setUsePercentValues(false);
			mPieChart.setDescription(null);
			mPieChart.setDragDecelerationFrictionCoef(0.95f);
			mPieChart.setData(data);
			mPieChart.highlightValues(null);
			// Touch, rotation and tap highlighting are disabled, so the chart is display-only.
			mPieChart.setTouchEnabled(false);
			mPieChart.setRotationEnabled(false);
			mPieChart.setHighlightPerTapEnabled(false);
			mPieChart.setUsePercentValues(false);
			mPieChart.setDrawSliceText(false);
			mPieChart.setHoleColor(ContextCompat.getColor(this, R.color.cinza500));
			mPieChart.setVisibility(View.VISIBLE);
			mPieChart.invalidate();
		} catch(Exception e){}
	}

	/**
	 * Monta a lista que montara o grafico de pizza.
	 * @return
	 */
	public List<CategoryTotal> buildTotaisPorTipo(){
		// Groups movimentacoes by the getTipoMovimentacao string. The first transaction seen in a
		// group supplies its color and maps tipo 1 to 0 and 2 to 1; other tipos keep the default.
		// The local valorTotal is the unsigned sum of all values, and it hides the TextView field
		// of the same name inside this method.
		Map<String, CategoryTotal> hash = new HashMap<>();
		CategoryTotal categoria;
		double valorTotal = 0D;
		for(Movimentacao movimentacao : movimentacoes){
			valorTotal += movimentacao.getValor().doubleValue();
			if(hash.containsKey(movimentacao.getTipoMovimentacao())){
				categoria = hash.get(movimentacao.getTipoMovimentacao());
				BigDecimal valor = categoria.getValor();
				valor = valor.add(movimentacao.getValor());
				categoria.setValor(valor);
			} else{
				categoria = new CategoryTotal();
				categoria.setNome(movimentacao.getTipoMovimentacao());
				categoria.setValor(movimentacao.getValor());
				categoria.setColor(ColorUtils.getColor(movimentacao.getCor(), this));
				if(movimentacao.getTipo() == 1){
					categoria.setTipo(0);
				} else if(movimentacao.getTipo() == 2){
					categoria.setTipo(1);
				}
				hash.put(categoria.getNome(), categoria);
			}
		}
		List<CategoryTotal> list = new ArrayList<CategoryTotal>(hash.values());
		for(CategoryTotal c : list){
			double valor = c.getValor().doubleValue();
			// Shares are taken of the unsigned grand total. For example, groups of 60 and 40 give
			// 60% and 40% whether they are expenses or incomes. A zero total yields 0% and so
			// avoids dividing by zero.
			double porcentagem = valorTotal != 0D ? (valor / valorTotal) * 100D : 0D;
			c.setPorcentagem(new BigDecimal(porcentagem));
		}
		return list;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come first, since every line below uses the injected views.
		ButterKnife.inject(this);
		SessionTracker.track(this);
		if(usesTranslucentStatusBar()){
			getWindow().setStatusBarColor(getResources().getColor(R.color.preto_transparente_drawer));
		}
		drawer.setStatusBarBackgroundColor(getResources().getColor(R.color.cinza500));
		// The inherited contaDao flag is consumed (reset to false) and puts this screen in drawer
		// mode with a menu icon. Otherwise a back arrow is shown. Both branches make the same
		// setupMenu call.
		if(contaDao){
			contaDao = false;
            menuDrawerMode = true;
			setNavigationIcon(R.drawable.ic_menu_white_24dp);
			setupMenu(listMenu, drawer, 9);
		} else{
            menuDrawerMode = false;
			setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
			setupMenu(listMenu, drawer, 9);
		}
		getSupportActionBar().setHomeButtonEnabled(true);
		// initViews must run before loadEtiquetas: it creates the data-access objects and adds the
		// list header before any adapter is set.
		initViews();
		loadEtiquetas();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Rebuilt on each invalidateOptionsMenu; clear() keeps items from piling up when switching
		// between the detail menu and the tag-list menu.
		if (tagSelected) {
			menu.clear();
			getMenuInflater().inflate(R.menu.menu_detalhar, menu);
			chartMenuItem = menu.getItem(0);
		} else {
			menu.clear();
			getMenuInflater().inflate(R.menu.adicionar, menu);
			editMenuItem = menu.getItem(0);
			editMenuItem.setIcon(R.drawable.ic_edit_white_24dp);
		}
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handled cases return without calling super, so the default back handling does not run
		// for them; only the final finish() path falls through to super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(drawer != null && drawer.isDrawerOpen(Gravity.LEFT)){
				drawer.closeDrawer(Gravity.LEFT);
				return false;
			}
			if(etiquetaAdapter != null && etiquetaAdapter.isEditMode()){
				etiquetaAdapter.setEditMode(false);
				editMenuItem.setIcon(R.drawable.ic_edit_white_24dp);
				return false;
			}
			if (tagSelected) {
				getToolbar().setTitle(R.string.tags);
				// Reloads the tag list, whose adapter was set to null when the tag was opened, so
				// a new tag adapter replaces the transaction adapter.
				loadEtiquetas();
				tagSelected = false;
				movimentacaoAdapter = null;
				layoutTotal.setVisibility(View.GONE);
				mPieChart.setVisibility(View.GONE);
				chartShown = false;
				showFab();
				invalidateOptionsMenu();
				TypedValue typedValue = new TypedValue();
				// Restores the default selector that showChart replaced with a transparent one.
				getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
				mListView.setSelector(typedValue.resourceId);
				return false;
			} else {
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// In drawer mode, home always opens the drawer, even in edit mode or while a tag
				// is open.
				if(menuDrawerMode){
					drawer.openDrawer(Gravity.LEFT);
				} else if(etiquetaAdapter != null && etiquetaAdapter.isEditMode()){
					etiquetaAdapter.setEditMode(false);
					editMenuItem.setIcon(R.drawable.ic_edit_white_24dp);
				} else if (tagSelected) {
					layoutTotal.setVisibility(View.GONE);
					mPieChart.setVisibility(View.GONE);
					chartShown = false;
					getToolbar().setTitle(R.string.tags);
					loadEtiquetas();
					tagSelected = false;
					movimentacaoAdapter = null;
					showFab();
					invalidateOptionsMenu();
				} else {
					finish();
				}
				break;
			case R.id.adicionar:
				// Toggles the tag adapter's edit mode and swaps the icon between pencil and check.
				// Before the first tag load, while no adapter exists, it does nothing.
				if(etiquetaAdapter != null){
					if(etiquetaAdapter.isEditMode()){
						etiquetaAdapter.setEditMode(false);
						editMenuItem.setIcon(R.drawable.ic_edit_white_24dp);
					} else{
						etiquetaAdapter.setEditMode(true);
						editMenuItem.setIcon(R.drawable.ic_check_white_24dp);
					}
				}
				break;
			case R.id.detalhar:
				showTotaisDialog();
				break;
			case R.id.grafico:
				if(!loadingChart){
					loadingChart = true;
					// Showing the chart is synchronous and uses the transactions already loaded.
					// Hiding it hides the list, then after 750 ms reloads the transactions into a
					// new adapter; that task's onPostExecute makes the list visible again and
					// clears loadingChart.
					if(!chartShown){
						showChart();
					} else{
						chartShown = false;
						mPieChart.setVisibility(View.GONE);
						if(chartMenuItem != null){
							chartMenuItem.setIcon(R.drawable.ic_chart_pie_white_24dp);
						}
						mListView.setVisibility(View.GONE);
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							public void run() {
								movimentacaoAdapter = null;
								CarregarMovimentacoesTask task = new CarregarMovimentacoesTask();
								task.setEtiqueta(selectedEtiqueta);
								task.execute();
							}
						}, 750L);
					}
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	private void showChart(){
		chartShown = true;
		// Replaces the transaction list with per-type totals and installs an empty click listener,
		// which overrides the transaction click handler while the chart is shown.
		List<CategoryTotal> totais = buildTotaisPorTipo();
		CategoryTotalAdapter adapter = new CategoryTotalAdapter(this, totais);
		mListView.setAdapter(adapter);
		mListView.setSelector(R.color.transparent);
		mListView.setClickable(false);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
									int arg2, long arg3) {
			}
		});
		drawChart(totais);
		if(chartMenuItem != null){
			chartMenuItem.setIcon(R.drawable.ic_list_white_24dp);
		}
		loadingChart = false;
	}
	/**
	 * Task para carregar todos os lancamentos vinculados a uma tag especifica
	 */
	private class CarregarMovimentacoesTask extends AsyncTask<Object, Object, Object> {

		/**
		 * Ids linked to the tag through vinculoDao, with link type 0 for despesaIds and 1 for
		 * receitaIds. They are used only within doInBackground.
		 */
		List<Integer> despesaIds;
		List<Integer> receitaIds;
		Tag etiqueta;
		double total;

		public void setEtiqueta(Tag etiqueta) {
			this.etiqueta = etiqueta;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Object doInBackground(Object... params) {
			despesaIds = vinculoDao.listarIdsVinculados(etiqueta, 0);
			receitaIds = vinculoDao.listarIdsVinculados(etiqueta, 1);
			// The service is queried only when at least one linked id exists; otherwise an empty
			// list keeps the loops and adapters below working.
			if((despesaIds != null && despesaIds.size() > 0) || (receitaIds != null && receitaIds.size() > 0)){
				movimentacoes = movimentacaoService.buscarMovimentacoes(despesaIds, receitaIds);
			} else{
				movimentacoes = new ArrayList<Movimentacao>();
			}
			// A signed total in which tipo 1 subtracts and any other tipo adds. For example, an
			// expense of 30 and an income of 100 give 70.
			total = 0.00;
			for(Movimentacao movimentacao : movimentacoes){
				if(movimentacao.getTipo() == 1){
					total -= movimentacao.getValor().doubleValue();
				} else{
					total += movimentacao.getValor().doubleValue();	
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Callers set movimentacaoAdapter to null when the list holds a different adapter
			// (tags or chart totals), so a new one is created and attached; otherwise the attached
			// one is refreshed.
			if(movimentacaoAdapter == null){
				movimentacaoAdapter = new MovimentacaoAdapter(AdministrarEtiquetasAtividade.this, R.layout.movimentacao_item, movimentacoes);
				mListView.setAdapter(movimentacaoAdapter);
			} else{
				movimentacaoAdapter.atualizarLista(movimentacoes);
				movimentacaoAdapter.notifyDataSetChanged();
			}
			TypedValue typedValue = new TypedValue();
			getTheme().resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true);
			mListView.setSelector(typedValue.resourceId);
			mListView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// The header offset again; a header click gives index -1, and like any
						// other failure here it is caught and ignored.
						Movimentacao movimentacao = movimentacoes.get(position - 1);
						if (movimentacao.getTipo() == 1) {
							// An expense with id 0 cannot be opened and only shows an error.
							if(movimentacao.getId() == 0){
								showErrorMessage(AdministrarEtiquetasAtividade.this, R.string.erro_movimentacao_despesa_fixa);
							} else{
								Despesa2 despesa = despesaDao.buscarPorId(movimentacao.getId());
								// A paid expense linked to a card expense opens the card-expense
								// screen, and finishes this one, only when the invoice situation
								// is 2; any other situation shows an alert instead.
								if(despesa.getIdDespesaCartao() != 0 && despesa.getPago() == 1){
									DespesaCartao despesaCartao = despesaCartaoDao.buscarPorId(despesa.getIdDespesaCartao());
									if(despesaCartao != null){
										CartaoCredito cartaoCredito = despesaCartao.getCartaoCredito();
										int situacao = FaturaDao.getInstance(context).getSituacaoFatura(cartaoCredito, despesaCartao.getMes(), despesaCartao.getAno());
										if(situacao != 2){
											showErrorMessage(AdministrarEtiquetasAtividade.this, getString(R.string.erro_altera_fatura_paga), com.devspark.appmsg.AppMsg.STYLE_ALERT);
										} else{
											Intent intent = new Intent(AdministrarEtiquetasAtividade.this, DespesaCartaoAtividade.class);
											intent.putExtra("idUpdate", despesaCartao.getId());
											startActivity(intent);
											finish();
										}
									}
								} else{
									Intent intent = new Intent(AdministrarEtiquetasAtividade.this, DespesaAtividade.class);
									// An expense with pago 3 opens its fixed expense for the
									// current month and year. Calendar.MONTH is zero-based, so
									// January is sent as 0.
									if (despesa.getPago() != 3) {
										intent.putExtra("idUpdate", movimentacao.getId());
									} else {
										intent.putExtra("idUpdateFixa", despesa.getIdDespesaFixa());
										Calendar calendar = Calendar.getInstance();
										intent.putExtra("mesFixa", calendar.get(Calendar.MONTH));
										intent.putExtra("anoFixa", calendar.get(Calendar.YEAR));
									}
									startActivity(intent);
								}
							}
						} else if(movimentacao.getTipo() == 2){
							Receita receita = receitaDao.buscarPorId(movimentacao.getId());
							Intent intent = new Intent(AdministrarEtiquetasAtividade.this, ReceitaAtividade.class);
							// Incomes follow the same rule: situacao 3 opens the fixed income for
							// the current month and year, and anything else opens the income by
							// id.
							if(receita.getSituacao() != 3){
								intent.putExtra("idUpdate", receita.getId());
							} else{
								intent.putExtra("idUpdateFixa", receita.getIdReceitaFixa());
								Calendar calendar = Calendar.getInstance();
								intent.putExtra("mesFixa", calendar.get(Calendar.MONTH));
								intent.putExtra("anoFixa", calendar.get(Calendar.YEAR));
							}
							startActivity(intent);
						}
					} catch(Exception e){}
				}
			});
			// Shown with the session's currency symbol; the value is negative when expenses exceed
			// incomes.
			valorTotal.setText(UserSession.getSimboloMoeda() + Formatador.formatarMoeda(new BigDecimal(total)));
			layoutTotal.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			// Ends a chart-to-list toggle started in onOptionsItemSelected.
			loadingChart = false;
		}
	}
	private class CarregarEtiquetasTask extends AsyncTask<Object, Object, Object>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected Object doInBackground(Object... params) {
			etiquetas = etiquetaDao.listarTodas();
			return null;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null or empty result shows the empty-state text and hides the edit item, if that
			// item exists yet.
			if(etiquetas != null && etiquetas.size() > 0){
				mListView.setVisibility(View.VISIBLE);
				semDados.setVisibility(View.GONE);
				if(editMenuItem != null){
					editMenuItem.setVisible(true);
				}
			} else{
				mListView.setVisibility(View.GONE);
				semDados.setVisibility(View.VISIBLE);
				if(editMenuItem != null){
					editMenuItem.setVisible(false);
				}
			}
			if(etiquetaAdapter == null){
				etiquetaAdapter = new EtiquetaAdapter(AdministrarEtiquetasAtividade.this, R.layout.etiqueta_edit_item, etiquetas);
				mListView.setAdapter(etiquetaAdapter);
			} else{
				etiquetaAdapter.atualizarLista(etiquetas);
				etiquetaAdapter.notifyDataSetChanged();
			}
			mListView.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// a posicao 0 e o cabecalho da lista
					if(position < 1){
						return;
					}
					// Position 0 is the header and is returned early above, so index p - 1 is in
					// range for tag rows.
					selectedEtiqueta = etiquetas.get(position - 1);
					getToolbar().setTitle(selectedEtiqueta.getNome());
					CarregarMovimentacoesTask task = new CarregarMovimentacoesTask();
					task.setEtiqueta(selectedEtiqueta);
					task.execute();
					tagSelected = true;
					// The list is about to hold the transaction adapter, so the tag adapter is
					// dropped and rebuilt when the user returns.
					etiquetaAdapter = null;
					layoutTotal.setVisibility(View.GONE);
					hideFab();
					// Rebuilds the menu as the detail menu, now that tagSelected is true.
					invalidateOptionsMenu();
				}
			});
		}
	}

	/**
	 * Splits the loaded transactions four ways: tipo 1 counts as expense and any other tipo as
	 * income, with status 0 versus any other status deciding the column. For example, an expense
	 * of 20 with status 0 and an income of 50 with status 1 give 20 expense and 50 pending income.
	 * The dialog returns silently when no tag has been loaded yet.
	 */
	private void showTotaisDialog(){
		double totalDespesa = 0;
		double totalDespesaPendente = 0;
		double totalReceita = 0;
		double totalReceitaPendente = 0;
		if (movimentacoes == null) {
			return;
		}
		for (Movimentacao movimentacao : movimentacoes) {
			if (movimentacao.getTipo() == 1) {
				if(movimentacao.getStatus() == 0){
					totalDespesa += movimentacao.getValor().doubleValue();
				} else{
					totalDespesaPendente += movimentacao.getValor().doubleValue();
				}
			} else{
				if(movimentacao.getStatus() == 0){
					totalReceita += movimentacao.getValor().doubleValue();
				} else{
					totalReceitaPendente += movimentacao.getValor().doubleValue();	
				}
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater2 = getLayoutInflater();
		final View layout2 = inflater2.inflate(R.layout.detalhar_totais_tag, null);
		final TextView textValorDespesa = (TextView) layout2.findViewById(R.id.textValorDespesa);
		final TextView textValorDespesaPendente = (TextView) layout2.findViewById(R.id.textValorDespesaPendente);
		final TextView textValorReceita = (TextView) layout2.findViewById(R.id.textValorReceita);
		final TextView textValorReceitaPendente = (TextView) layout2.findViewById(R.id.textValorReceitaPendente);
		builder.setView(layout2);
		// Unlike the total bar, these amounts are shown without the currency symbol.
		textValorDespesa.setText(Formatador.formatarMoeda(totalDespesa));
		textValorDespesaPendente.setText(Formatador.formatarMoeda(totalDespesaPendente));
		textValorReceita.setText(Formatador.formatarMoeda(totalReceita));
		textValorReceitaPendente.setText(Formatador.formatarMoeda(totalReceitaPendente));
		Dialog dialog = builder.create();
		dialog.show();
	}	
}
