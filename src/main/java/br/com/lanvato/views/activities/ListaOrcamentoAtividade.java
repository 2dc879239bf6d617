/*
 * Shows the budgets of one month, lets the user step between months, edit a budget in a dialog and
 * toggle grouped display. onCreate injects the views, sets up the drawer or back navigation and
 * reads the grouping flag, then setupViews wires the DAOs, the month label and the listeners.
 * onResume, each month step, each save and each grouping toggle call reloadOrcamentos, which loads
 * the list on a background thread and then, on the main thread, recomputes the total row and fills
 * the adapter. The header slides up and down with list scrolling through the
 * ObservableScrollViewCallbacks methods. monthIndex, yearValue, filter, grouped and orcamentos are
 * shared by all of these paths.
 */
package br.com.lanvato.views.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.drawerlayout.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.OrcamentoAdapter;
import br.com.lanvato.dao.CardPaymentDao;
import br.com.lanvato.dao.CartaoDao;
import br.com.lanvato.dao.impl.CardPaymentDaoImpl;
import br.com.lanvato.dao.impl.CartaoDaoImpl;
import br.com.lanvato.model.Budget;
import br.com.lanvato.model.BudgetItem;
import br.com.lanvato.services.SyncStatus;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.DialogUtils;
import br.com.lanvato.utils.MoedaTextWatcher;
import br.com.lanvato.utils.SessionTracker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.messages.style.ErrorMessages;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ListaOrcamentoAtividade extends LegacyBaseActivity implements ObservableScrollViewCallbacks {
	/**
	 * Direction of the last month step; true selects the slide-in-from-left animation in
	 * animateMonthChange.
	 */
	private boolean forward;
	@InjectView(R.id.mesNome) TextView mesNome;
	@InjectView(R.id.imageView1) ImageView mesAnterior;
	@InjectView(R.id.imageView2) ImageView mesSeguinte;	
	@InjectView(R.id.list) ObservableListView mListView;
	@InjectView(br.com.galdator.controller.R.id.toolbar) View mToolbarView;
	@InjectView(R.id.header) View mHeaderView;
	@InjectView(R.id.drawer) @Optional DrawerLayout drawer;
	@InjectView(R.id.listMenu) @Optional ListView listMenu;
	@InjectView(R.id.layoutGeral) @Optional View layoutGeral;
	@InjectView(R.id.main_content) @Optional View mainContent;			
	private CartaoDao orcamentoDao;
	private CardPaymentDao tipoDespesaOrcamentoDao;
	private OrcamentoAdapter adapter;
	private List<Budget> orcamentos;
	private boolean grouped, drawerEnabled;
	/**
	 * monthIndex is a 0-based Calendar month (0 to 11). scrollOffset is the scrollY at which the
	 * current drag started moving the header.
	 */
	private int monthIndex, yearValue, scrollOffset;
	private String filter;
	/**
	 * Replaced each time the edit dialog opens; saveOrcamento reads the amount from it, so it
	 * always belongs to the most recently opened dialog.
	 */
	private MoedaTextWatcher valorWatcher;
	
	/**
	 * Starts from the current month and year; the extras override them only when greater than 0,
	 * and a missing key also reads as 0, so passing "mes" 0 keeps the current month.
	 */
	private void initDate(){
		monthIndex = Calendar.getInstance().get(Calendar.MONTH);
		yearValue = Calendar.getInstance().get(Calendar.YEAR);
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			if(extras.getInt("mes") > 0){
				monthIndex = extras.getInt("mes");
			}
			if(extras.getInt("ano") > 0){
				yearValue = extras.getInt("ano");
			}
		}
		String meses = DateUtils.getMonthName(monthIndex, this);
		// The year is appended, after two spaces, only when it differs from the current year.
		if(yearValue == Calendar.getInstance().get(Calendar.YEAR)){
			mesNome.setText(meses);
		}else{
			mesNome.setText(meses+"  "+yearValue);
		}
	}
	private void bindListeners() {
		mesSeguinte.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// nextMonth and previousMonth step the monthIndex field itself; the argument
				// passed here is not what they change.
				nextMonth(monthIndex);

			}
		});
		mesAnterior.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				previousMonth(monthIndex);
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position 0 is the padding header added in setupViews, so positions are shifted
				// by the header count; a tap on the header gives a negative index and is ignored.
				int posicao = arg2 - mListView.getHeaderViewsCount();
				if(posicao < 0){
					return;
				}
				Budget orcamento = orcamentos.get(posicao);
				showEditDialog(orcamento);
			}
		});
	}
	private void animateMonthChange() {
		TextView mes = (TextView) findViewById(R.id.mesNome);
		String meses = DateUtils.getMonthName(monthIndex, this);
		if(yearValue == Calendar.getInstance().get(Calendar.YEAR)){
			mes.setText(meses);
		}else{
			mes.setText(meses+"  "+yearValue);
		}
		if (forward)
			mes.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast));
		else
			mes.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast));
	}
	/**
	 * Shown means no translation; hidden means moved up by exactly the toolbar height, as
	 * hideHeader sets it.
	 */
	private boolean isHeaderShown() {
		return ViewHelper.getTranslationY(mHeaderView) == 0;
	}
	private boolean isHeaderHidden() {
		return ViewHelper.getTranslationY(mHeaderView) == -mToolbarView.getHeight();		
	}
	/**
	 * Cancelling first stops a running slide from fighting the new 300 ms animation.
	 */
	private void showHeader() {
		if (ViewHelper.getTranslationY(mHeaderView) != 0) {
			ViewPropertyAnimator.animate(mHeaderView).cancel();
			ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(300).start();
		}
	}
	private void hideHeader() {
		int toolbarHeight = mToolbarView.getHeight();
		if (ViewHelper.getTranslationY(mHeaderView) != -toolbarHeight) {
			ViewPropertyAnimator.animate(mHeaderView).cancel();
			ViewPropertyAnimator.animate(mHeaderView).translationY(-toolbarHeight).setDuration(300).start();
		}
	}
	/**
	 * Sets up the views in order: scroll callbacks, list header, DAOs, month label, then click
	 * listeners. The injected views must already exist. No data is loaded here; onResume starts
	 * the first load.
	 */
	@Override
	public void setupViews(){
		super.setupViews();
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		mListView.setScrollViewCallbacks(this);		
		// The header is inflated against the list for its layout params but not attached to it;
		// this row is what offsets item positions.
		mListView.addHeaderView(inflater.inflate(R.layout.padding_double_actionbar, mListView, false));
		orcamentoDao = CartaoDaoImpl.getInstance(this);
		tipoDespesaOrcamentoDao = CardPaymentDaoImpl.getInstance(this);
		initDate();
		bindListeners();
		filter = getString(R.string.todos);
	}
	/**
	 * Wraps at the year edge: from month 0 it goes to 11 and lowers yearValue by one.
	 */
	protected void previousMonth(int monthIndex) {
		if(this.monthIndex > 0){
			this.monthIndex--;
		}else{
			this.monthIndex = 11;this.yearValue = this.yearValue - 1;
		}
		forward = false;
		animateMonthChange();
		reloadOrcamentos();
	}
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		if (dragging) {
			int toolbarHeight = mToolbarView.getHeight();
			if (firstScroll) {
				float translationY = ViewHelper.getTranslationY(mHeaderView);
				if (-toolbarHeight < translationY) {
					scrollOffset = scrollY;
				}
			}
			float headerTranslationY = ScrollUtils.getFloat(-(scrollY - scrollOffset), -toolbarHeight, 0);
			ViewPropertyAnimator.animate(mHeaderView).cancel();
			ViewHelper.setTranslationY(mHeaderView, headerTranslationY);
		}		
	}
	/**
	 * An empty field shows an error and saves nothing. Otherwise the amount comes from
	 * valorWatcher, not from the text. The budget is marked unsynced (0) and updated if it has an
	 * id, else inserted. When padrao is checked, the same total is stored as the default
	 * BudgetItem for the expense type.
	 */
	public void saveOrcamento(EditText valor, Budget orcamento,
			final CheckBox alertar, CheckBox padrao) {
		if(valor.getText() == null || valor.getText().toString().equals("")){
			showErrorMessage(this, getString(R.string.erro_valor_maior_zero), ErrorMessages.ALERT);
		}else{
			BigDecimal valorTotal = new BigDecimal(valorWatcher.getValue());
			orcamento.setValorTotal(valorTotal);
			// Checked maps to porcentagemAlerta 0 and unchecked to 1, the same mapping
			// showEditDialog uses to set the box.
			if(alertar.isChecked()){
				orcamento.setPorcentagemAlerta(0);
			}else{
				orcamento.setPorcentagemAlerta(1);
			}		
			if(orcamento.getId() > 0){
				orcamento.setSincronizado(0);
				orcamentoDao.update(orcamento);
			}else{
				orcamento.setSincronizado(0);
				orcamentoDao.insert(orcamento);
				// Reads back the id of the last stored row so that saving this object again
				// updates it instead of inserting it twice.
				orcamento.setId(orcamentoDao.getLast().getId());
			}
			if(padrao.isChecked()){
				BudgetItem valorPadrao = tipoDespesaOrcamentoDao.findByTipoDespesa(orcamento.getTipoDespesa().getTipoDespesa());
				if(valorPadrao == null){
					valorPadrao = new BudgetItem();
				}
				valorPadrao.setTipoDespesa(orcamento.getTipoDespesa().getTipoDespesa());
				valorPadrao.setValorTotal(valorTotal);
				tipoDespesaOrcamentoDao.save(valorPadrao);
			}
			// sumTotals reads orcamentos.get(0), so an empty or null list throws here; the
			// exception is only printed.
			try {
				sumTotals();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (adapter != null)
				adapter.notifyDataSetChanged();
		}
	}
	/**
	 * Only a budget already stored (id not 0) has its web id fetched before the dialog opens.
	 */
	public void prepareEdit(Budget orcamento) {
		if(orcamento.getId() != 0){
			orcamento.setIdWeb(orcamentoDao.getIdWeb(orcamento.getId()));
		}
		showEditDialog(orcamento);		
	}
	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		scrollOffset = 0;
		if (scrollState == ScrollState.DOWN) {
			showHeader();
		} else if (scrollState == ScrollState.UP) {
			if (mToolbarView.getHeight() <= mListView.getCurrentScrollY()) {
				hideHeader();
			} else {
				showHeader();
			}
		} else {
			if (!isHeaderShown() && !isHeaderHidden()) {
				showHeader();
			}
		}
	}
	@Override
	public void onDownMotionEvent() {}	
	/**
	 * Wraps at the year edge: from month 11 it goes to 0 and raises yearValue by one.
	 */
	protected void nextMonth(int monthIndex) {
		if(this.monthIndex < 11){
			this.monthIndex++;
		}else{
			this.monthIndex = 0;this.yearValue = this.yearValue + 1;
		}
		forward = true;
		animateMonthChange();
		reloadOrcamentos();
	}
	public void showEditDialog(final Budget orcamento){
		// A free user adding a new budget (id 0) to a month that already has two or more gets a
		// premium offer instead of the dialog; the "experimentar_premium" preference, default
		// true, picks which offer.
		if(!SessionTracker.premium && orcamento.getId() == 0 && orcamentoDao.countByMonth(monthIndex, yearValue) >= 2){
			if(tipoDespesaDao.getBoolean("experimentar_premium", true)){
				DialogUtils.showPremiumDialog(this, 3, getString(R.string.orcamento_premium));
			}else{
				SyncStatus.showPremiumOffer(this, getString(R.string.orcamento_premium));
			}
		}else{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			alertDialog.setTitle(orcamento.getTipoDespesa().getTipoDespesa());
			View v = inflater.inflate(R.layout.cadastro_orcamento_popup, null);		
			final EditText valor = (EditText) v.findViewById(R.id.valor);
			final CheckBox alertar = (CheckBox) v.findViewById(R.id.checkAlerta);
			final CheckBox padrao = (CheckBox) v.findViewById(R.id.valorPadrao);
			valorWatcher = new MoedaTextWatcher(valor);
			valor.addTextChangedListener(valorWatcher);			
			valor.requestFocus();
			valor.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the field moves the cursor to the end of the formatted amount.
					valor.setSelection(valor.getText().length());				
				}
			});
			if(orcamento.getPorcentagemAlerta() == 0){
				alertar.setChecked(true);
			}else{
				alertar.setChecked(false);
			}
			// Only a positive total is prefilled; zero or less leaves the field empty and forces
			// the alert box on.
			if(orcamento.getValorTotal().doubleValue() > 0){
				valorWatcher.setValue(orcamento.getValorTotal().doubleValue());
				valor.setText(valorWatcher.getFormattedValue());
			}else{
				alertar.setChecked(true);
			}
			alertDialog.setView(v)
			.setPositiveButton((R.string.salvar),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which){
					saveOrcamento(valor, orcamento, alertar, padrao);
					reloadOrcamentos();
				}					
			})
			.setNegativeButton((R.string.cancelar),new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which){
				}					
			});
			final Dialog dialog = alertDialog.create();
			// The window animation is set before show so the opening uses it.
			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
			dialog.show();	
			valor.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean consumido = false;
					// Only ACTION_DOWN of Enter saves, so the matching key-up does not save a
					// second time; the event is consumed so the field gets no newline.
					if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
			            saveOrcamento(valor, orcamento, alertar, padrao);
			            reloadOrcamentos();
						dialog.dismiss();
						consumido = true;
			        }
					return consumido;
				}
			});
		}
	}
	/**
	 * Each call starts a new task that reads monthIndex, yearValue, filter and grouped when its
	 * background work runs.
	 */
	public void reloadOrcamentos(){
		new LoadOrcamentosTask().execute();
	}
	@Override
	protected int getLayoutId() {
		return R.layout.lista_orcamento_drawer;
	}
	private class LoadOrcamentosTask extends AsyncTask<Object, Object, Object>{
		@Override
		protected Object doInBackground(Object... params) {
			try {
				// Any failure while listing is printed and turned into a null result.
				return CartaoDaoImpl.getInstance(ListaOrcamentoAtividade.this).listByMonth(monthIndex, yearValue, filter, grouped);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result leaves the previously loaded list in place.
			if (result != null)
				orcamentos = (List<Budget>) result;
			if(orcamentos != null){
				try {
					sumTotals();					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// futuro is true only when the displayed month is the current month of the current
				// year.
				boolean futuro = false;
				Calendar now = Calendar.getInstance();
				if(now.get(Calendar.MONTH) == monthIndex && now.get(Calendar.YEAR) == yearValue){
					futuro = true;
				}
				// The first load creates the adapter with the item width set to the screen width
				// minus 40 dp; e.g. densityDpi 320 gives 2.0 px per dp, so 720 px minus 80 px is
				// 640 px.
				if(adapter == null){					
					Resources resources = context.getResources();
					DisplayMetrics metrics = resources.getDisplayMetrics();
					float dp = 40f;
					float fpixels = metrics.densityDpi / 160f;
					int width = metrics.widthPixels - (int)(fpixels * dp);
					adapter = new OrcamentoAdapter(ListaOrcamentoAtividade.this, R.layout.orcamento_item2, orcamentos, width, futuro);
					((ListView) mListView).setAdapter(adapter);
				}else{
					// Later loads reuse the adapter and only swap its items and current-month
					// flag.
					adapter.setCurrentMonth(futuro);
					adapter.setItems(orcamentos);
					adapter.notifyDataSetChanged();
				}				
			}
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}		
	}
	// The first row holds the total of the remaining budgets.
	public void sumTotals() {
		// Runs when the "mostrarSomaOrcamentos" preference is on or the first row has id -1. Rows
		// 1 onward are summed into row 0; e.g. rows [-1, 100, 50] set row 0 to 150. The list must
		// not be empty.
		boolean mostrar = tipoDespesaDao.getBoolean("mostrarSomaOrcamentos", false);
		if(mostrar || orcamentos.get(0).getId() == -1){
			double d = 0.0;
			for(int i = 1;i < orcamentos.size();i++){
				d += orcamentos.get(i).getValorTotal().doubleValue();
			}
			orcamentos.get(0).setValorTotal(new BigDecimal(d));
		}
	}	
	/**
	 * May return null, since layoutGeral is an optional view.
	 */
	public View getLayoutGeral() {
		return layoutGeral;
	}
	public View getMainContent() {
		return mainContent;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must come before setupViews and setupDrawer, which use the injected fields.
		ButterKnife.inject(this);		
		SessionTracker.track(this);
		getSupportActionBar().setHomeButtonEnabled(true);
		if (usesStatusBarColor()) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.preto_transparente_drawer));
		}
		// When contaDao is set, it is cleared and the drawer opens from the home button; otherwise
		// home acts as back. setupDrawer runs in both cases.
		if(contaDao){
			contaDao = false;
			drawerEnabled = true;
			setNavigationIcon(R.drawable.ic_menu_white_24dp);
			setupDrawer(listMenu, drawer, 4);
		}else{
			drawerEnabled = false;
			setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
			setupDrawer(listMenu, drawer, 4);
		}
		// The grouping mode is read once here, default false; the menu icon and each load follow
		// this field.
		grouped = despesaDao.getBoolean("agrupar_orcamentos", false);
		setupViews();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.lista_orcamento, menu);
		if(grouped){
			menu.getItem(0).setIcon(R.drawable.ic_expand_more_white_24dp);
		}else{
			menu.getItem(0).setIcon(R.drawable.ic_expand_less_white_24dp);
		}
		return true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean consume = false;
		// Back closes an open drawer first and only otherwise reaches the base handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && drawer != null && drawer.isDrawerOpen(Gravity.START | Gravity.LEFT)){
			drawer.closeDrawer(Gravity.START | Gravity.LEFT);
			consume = true;
		}else{
			consume = super.onKeyDown(keyCode, event);
		}
		return consume;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if(drawerEnabled){
				// drawerEnabled is only true when onCreate took the drawer branch.
				drawer.openDrawer(Gravity.START | Gravity.LEFT);		
			}else{
				finish();
			}
			break;
		// The toggle changes only the in-memory field and the icon, then reloads with the new
		// mode.
		case R.id.agrupar:
			if(grouped){
				grouped = false;
				item.setIcon(R.drawable.ic_expand_less_white_24dp);
			}else{
				grouped = true;
				item.setIcon(R.drawable.ic_expand_more_white_24dp);
			}
			reloadOrcamentos();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Loads on first display and again whenever the activity returns to the foreground.
		reloadOrcamentos();
	}
}
