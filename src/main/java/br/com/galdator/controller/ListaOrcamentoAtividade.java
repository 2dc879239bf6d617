/*
 * Shows the budgets (Orcamento) of one month as a list, lets the user step between months, and
 * edits a budget's value in a popup. onCreate injects the views, and init then sets up the list
 * header, the DAOs, the current month and the buttons. Each onResume, month change or grouping
 * toggle runs PreencherCards, which queries the month in the background and hands the rows to the
 * shared list field and the adapter. Clicking a row opens alterar, whose dialog calls
 * concluirEdicao to save the value, the alert flag and an optional default budget, then recompute
 * the summary row. The scroll callbacks slide the header up and down with the list.
 */
package br.com.galdator.controller;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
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

import br.com.calleza.adapter.OrcamentoListAdapter;
import br.com.brivirix.dao.OrcamentoDAO;
import br.com.brivirix.dao.OrcamentoPadraoDAO;
import br.com.brivirix.dao.impl.OrcamentoDAOImpl;
import br.com.brivirix.dao.impl.OrcamentoPadraoDAOImpl;
import br.com.brivirix.model.Orcamento;
import br.com.brivirix.model.OrcamentoPadrao;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.MascaraMonetaria;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.devspark.appmsg.AppMsg;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT)
public class ListaOrcamentoAtividade extends BaseAtividadeCompat implements ObservableScrollViewCallbacks {

	/**
	 * The month is zero-based as in Calendar.MONTH, so 0 is January and 11 is December. Together
	 * with ano it selects the month that PreencherCards loads.
	 */
	private int mes;
	private int ano;
	private OrcamentoDAO orcamentoDAO;
	private OrcamentoPadraoDAO orcamentoPadraoDAO;
	@InjectView(R.id.mesNome) TextView mesNome;
	@InjectView(R.id.imageView1) ImageView mesAnterior;
	@InjectView(R.id.imageView2) ImageView mesSeguinte;
	@InjectView(R.id.list) ObservableListView mListView;
	@InjectView(R.id.toolbar) View mToolbarView;
	@InjectView(R.id.header) View mHeaderView;
	/**
	 * Holds the rows of the last load; a first row with id -1 carries the total of the other rows.
	 * Row clicks and concluirEdicao both index into this list.
	 */
	private List<Orcamento> list;
	private OrcamentoListAdapter orcamentoListAdapter;
	private String situacao;
	/**
	 * Records the direction of the last month change, which chooses the slide animation in
	 * atulizarMes.
	 */
	private boolean proximoMes;
	/**
	 * The scrollY at which the current drag started moving the header, so the header offset is
	 * measured from that point.
	 */
	private int mBaseTranslationY;
	@InjectView(R.id.listMenu) @Optional ListView listMenu;
	@InjectView(R.id.drawer) @Optional DrawerLayout drawer;
	/**
	 * Currency mask of the dialog that is open now. alterar replaces it for each dialog, and
	 * concluirEdicao reads the saved amount from it.
	 */
	private MascaraMonetaria mascaraMonetaria;
	/**
	 * True when the home button opens the drawer instead of finishing the activity.
	 */
	private boolean mMenuClick;
	/**
	 * Grouping flag passed to the query. It starts from the "agrupar_orcamentos" preference and is
	 * toggled from the menu.
	 */
	private boolean agrupado;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		
		// Views must be injected before init and carregarMes use mListView and mesNome.
		ButterKnife.inject(this);	
		
		AssinaturaUtils.verificarAssinante(this);
				
	    getSupportActionBar().setHomeButtonEnabled(true);   
	          
		// nDrawerVisible comes from the base class, and getLayoutResource also reads it to pick
		// the layout. It is cleared here once used; it decides the home icon and whether home
		// opens the drawer.
		if(nDrawerVisible){
	    	nDrawerVisible = false;
	    	mMenuClick = true;
	    	setActionBarIcon(R.drawable.ic_menu_white_24dp);
	    	preencherMenu(listMenu, drawer, 5);
		}else{
			mMenuClick= false;
	    	setActionBarIcon(R.drawable.ic_arrow_back_white_24dp);
		}
		
		agrupado = prefsGlobal.getBoolean("agrupar_orcamentos", false);
		
		init();		
	}
	
	@Override
	protected int getLayoutResource() {
		return nDrawerVisible ? R.layout.lista_orcamento_drawer : R.layout.lista_orcamento;
	}
	
	public void preencherCards(){
		new PreencherCards().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// onResume follows onCreate, so the first load already sees the DAO, month and situacao
		// that init set.
		preencherCards();
	}
	
	/**
	 * Starts the screen at today's month, showing only the month name when the year is the current
	 * one.
	 */
	private void carregarMes() {
		mes = Calendar.getInstance().get(Calendar.MONTH);
		ano = Calendar.getInstance().get(Calendar.YEAR);
		
		String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);
		
		if(ano == Calendar.getInstance().get(Calendar.YEAR)){
			mesNome.setText(nomeMes);
		}else{
			mesNome.setText(nomeMes + "  " + ano);
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.lista_orcamento, menu);
		
		// The first menu item is the grouping toggle; its icon mirrors agrupado, showing
		// expand-more when the list is grouped.
		if(agrupado)
			menu.getItem(0).setIcon(R.drawable.ic_expand_more_white_24dp);
		else
			menu.getItem(0).setIcon(R.drawable.ic_expand_less_white_24dp);
		
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			if(mMenuClick){
				drawer.openDrawer(Gravity.START);
			}else{
				finish(); 
			}
			break;
			
		// Toggling grouping flips the flag and the icon, then reloads so the query runs with the
		// new setting.
		case R.id.agrupar:
			if(agrupado){
				agrupado = false;
				item.setIcon(R.drawable.ic_expand_less_white_24dp);
			}else{
				agrupado = true;
				item.setIcon(R.drawable.ic_expand_more_white_24dp);
			}
			
			preencherCards();
			break;

		default:
			break;
		}
		// Every item, handled here or not, is also passed to the base class, and the base class's
		// result is returned.
		return super.onOptionsItemSelected(item); 
	}
	
	private void carregarBotoes() {
		
		mesSeguinte.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				carregarProximoMes(mes);

			}
		});

		mesAnterior.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				carregarMesAnterior(mes);				
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View view,
					int posicao, long id) {

				// a posição inclui o cabeçalho de espaçamento adicionado em init()
				int indice = posicao - mListView.getHeaderViewsCount();
				if (indice >= 0 && indice < list.size()) {
					Orcamento o = list.get(indice);
					alterar(o);
				}
			}
		});	
		
	}
	
	/**
	 * Steps back one month, wrapping January (0) to December (11) of the previous year; mes 0 in
	 * year Y becomes mes 11 in year Y-1.
	 */
	protected void carregarMesAnterior(int mesAtual){		
		if (mes > 0) {
			mes = mes - 1;
		} else {
			mes = 11;
			ano = ano - 1;
		}
		
		// Cleared so that atulizarMes slides the month name in from the right.
		proximoMes= false;		
		
		atulizarMes();
		preencherCards();
		
	}

	/**
	 * Steps forward one month, wrapping December (11) to January (0) of the next year.
	 */
	protected void carregarProximoMes(int mesAtual){
			
		if (mes < 11) {
			mes = mes + 1;
		} else {
			mes = 0;
			ano = ano + 1;
		}

		proximoMes = true;
				
		atulizarMes();	
		preencherCards();
		
	}	
	
	/**
	 * Shows the month name, adding the year only when it differs from the current year. The name
	 * then animates in from the side that matches proximoMes.
	 */
	private void atulizarMes(){
		TextView mesNome = (TextView) findViewById(R.id.mesNome);		
		
		String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);
		
		if(ano == Calendar.getInstance().get(Calendar.YEAR)){
			mesNome.setText(nomeMes);
		}else{
			mesNome.setText(nomeMes + "  " + ano);
		}
		
		if(proximoMes)
			mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast));		
		else
			mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast));		
	}
	
	/**
	 * For a saved budget, fills in its web id from the DAO before opening the edit dialog; a
	 * budget without an id goes straight to the dialog.
	 */
	public void editar(Orcamento orcamento){
		if(orcamento.getId() != null)
			orcamento.setIdWeb(orcamentoDAO.getIdWeb(orcamento.getId()));
		
		alterar(orcamento);
	}
	
	/**
	 * Must run after injection: it registers the scroll callbacks and adds a spacer header before
	 * any adapter is set. That header shifts row positions by one in the click handler.
	 */
	@Override
	public void init(){		
		 super.init();
		 
		 LayoutInflater inflater = (LayoutInflater) getSystemService
				   (Activity.LAYOUT_INFLATER_SERVICE);
		 
		 mListView.setScrollViewCallbacks(this);
		 mListView.addHeaderView(inflater.inflate(R.layout.padding_double_actionbar, mListView, false));
		 
		orcamentoDAO =  OrcamentoDAOImpl.getInstancia(this);
		orcamentoPadraoDAO = OrcamentoPadraoDAOImpl.getInstancia(this);
		carregarMes();
		carregarBotoes();
		
		situacao = getString(R.string.todos);
	}

	/**
	 * Builds the edit popup for one budget, titled with its expense type. The Save button and the
	 * Enter key both hand the same views to concluirEdicao, and the Enter path also dismisses the
	 * dialog itself.
	 */
	public void alterar(final Orcamento orcamento) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		builder.setTitle(orcamento.getTipoDespesa().getTipoDespesa());

		View v = inflater.inflate(R.layout.cadastro_orcamento_popup, null);

		final EditText valorEdit = (EditText) v.findViewById(R.id.valor);
		final CheckBox checkAlerta = (CheckBox) v.findViewById(R.id.checkAlerta);	
		final CheckBox checkOrcamentoPadrao = (CheckBox) v.findViewById(R.id.valorPadrao);	

		mascaraMonetaria = new MascaraMonetaria(valorEdit);
		
		valorEdit.addTextChangedListener(mascaraMonetaria);

		// A porcentagemAlerta of 0 maps to a checked alert box and any other value to unchecked;
		// concluirEdicao writes it back the same way.
		if (orcamento.getPorcentagemAlerta() == 0) {
			checkAlerta.setChecked(true);
		} else {
			checkAlerta.setChecked(false);
		}
		
		// A zero or negative total leaves the field empty and checks the alert box; a positive
		// total is shown formatted by the mask.
		if(orcamento.getValorTotal().doubleValue() > 0){
			mascaraMonetaria.setValor(orcamento.getValorTotal().doubleValue());
			valorEdit.setText(mascaraMonetaria.getValorFormatado());
		}else{
			checkAlerta.setChecked(true);
		}
		
		builder.setView(v)
				.setPositiveButton(R.string.salvar,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								concluirEdicao(valorEdit, orcamento, checkAlerta, checkOrcamentoPadrao);
							}
						}).setNegativeButton(R.string.cancelar,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
							}
						});
		
		final Dialog dialog = builder.create();
		
		// The animation style is set on the window before show so that it applies to the opening.
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
		dialog.show();
		
		// The Enter path bypasses the dialog buttons, so it has to dismiss the dialog explicitly.
		valorEdit.setOnKeyListener(new View.OnKeyListener() {
		    @Override
		    public boolean onKey(View v, int keyCode, KeyEvent event) {
		        // If the event is a key-down event on the "enter" button
		        if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
		            (keyCode == KeyEvent.KEYCODE_ENTER)) {		      
		        	concluirEdicao(valorEdit, orcamento, checkAlerta, checkOrcamentoPadrao);

		        	dialog.dismiss();
		           return true;
		        }
		        return false;
		    }
		});
	}

	/**
	 * Saves the value typed in the popup; an empty field only shows an error message. The amount
	 * comes from the current mascaraMonetaria rather than from parsing the text.
	 */
	public void concluirEdicao(EditText valorEdit, Orcamento orcamento, CheckBox checkAlerta, CheckBox checkOrcamentoPadrao){
		if (valorEdit.getText() != null
				&& !valorEdit.getText().toString()
						.equals("")) {
			
			BigDecimal b = BigDecimal.valueOf(mascaraMonetaria.getValor());
			orcamento.setValorTotal(b);
			
			if (checkAlerta.isChecked())
				orcamento.setPorcentagemAlerta(0);
			else
				orcamento.setPorcentagemAlerta(1);

			// An id above zero means an existing row, which is updated. Otherwise the budget is
			// inserted and its new id is read back from the last added row, so later edits of the
			// same object update that row. Both paths set sincronizado to 0.
			if(orcamento.getId() != null && orcamento.getId() > 0){
				orcamento.setSincronizado(0);
				orcamentoDAO.alterar(orcamento);
			}else{	
				orcamento.setSincronizado(0);
				orcamentoDAO.adicionar(orcamento);
				orcamento.setId(orcamentoDAO.getUltimoAdd().getId());
			}
						
			// When the default box is ticked, the default budget for this expense type is looked
			// up by name and created if absent. It is then given the new amount and passed to
			// inserir.
			if(checkOrcamentoPadrao.isChecked()){
				OrcamentoPadrao orcamentoPadrao = orcamentoPadraoDAO.getPorTipo(orcamento.getTipoDespesa().getTipoDespesa());
				
				if(orcamentoPadrao == null)
					orcamentoPadrao = new OrcamentoPadrao();
				
				orcamentoPadrao.setTipoDespesa(orcamento.getTipoDespesa().getTipoDespesa());
				orcamentoPadrao.setValorTotal(b);
				
				orcamentoPadraoDAO.inserir(orcamentoPadrao);
			}
			
			// Recomputes the summary row: when the first row has id -1, its total becomes the sum
			// of rows 1 onward. For example, rows of 100 and 50 give 150. An empty list throws on
			// get(0), and the exception is caught and printed.
			try {

				if(list.get(0).getId() != null && list.get(0).getId() == -1){
					double total = 0;
					
					for (int i = 1; i < list.size(); i++) {
						total += list.get(i).getValorTotal().doubleValue();

					}			

					list.get(0).setValorTotal(new BigDecimal(total));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
			// The adapter exists only once the first load has finished.
			if (orcamentoListAdapter != null)
				orcamentoListAdapter.notifyDataSetChanged();
		} else {
			message(this, getString(R.string.erro_valor_maior_zero), AppMsg.STYLE_ALERT);
		}
		
	}
	

	/**
	 * Only acts while dragging. The header moves up by the distance scrolled since
	 * mBaseTranslationY, clamped between -toolbarHeight and 0. With a 56px toolbar and a base of
	 * 0, scrollY 30 gives -30 and scrollY 80 gives -56, which is fully hidden.
	 */
	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll,
			boolean dragging) {
		if (dragging) {
			int toolbarHeight = mToolbarView.getHeight();
			
			// On the first scroll of a drag, the base resets to the current scrollY when the
			// header is not fully hidden. When it is fully hidden, the base is kept, so the header
			// stays hidden until the list nears the top again.
			if (firstScroll) {
				float currentHeaderTranslationY = ViewHelper.getTranslationY(mHeaderView);
				if (-toolbarHeight < currentHeaderTranslationY) {
					mBaseTranslationY = scrollY;
				}
			}			
			
			float headerTranslationY = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), -toolbarHeight, 0);
			// Any running show or hide animation is cancelled so it does not fight the direct
			// translation.
			ViewPropertyAnimator.animate(mHeaderView).cancel();
			ViewHelper.setTranslationY(mHeaderView, headerTranslationY);
		}
	}
	
	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		mBaseTranslationY = 0;
		if (scrollState == ScrollState.DOWN) {
			showToolbar();
		} else if (scrollState == ScrollState.UP) {
			int toolbarHeight = mToolbarView.getHeight();
			int scrollY = mListView.getCurrentScrollY();
			if (toolbarHeight <= scrollY) {
				hideToolbar();
			} else {
				showToolbar();
			}
		} else {
			// Even if onScrollChanged occurs without scrollY changing, toolbar should be adjusted
			if (!toolbarIsShown() && !toolbarIsHidden()) {
				// Toolbar is moving but doesn't know which to move:
				// you can change this to hideToolbar()
				showToolbar();
			}
		}
	}
	
	/**
	 * Exact float comparisons work here because showToolbar and hideToolbar animate to exactly 0
	 * and to minus the toolbar height.
	 */
	private boolean toolbarIsShown() {
		return ViewHelper.getTranslationY(mHeaderView) == 0;
	}

	private boolean toolbarIsHidden() {
		return ViewHelper.getTranslationY(mHeaderView) == -mToolbarView.getHeight();
	}

	/**
	 * Animates the header back to 0 over 300 ms, and does nothing when it is already there.
	 */
	private void showToolbar() {
		float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
		if (headerTranslationY != 0) {
			ViewPropertyAnimator.animate(mHeaderView).cancel();
			ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(300).start();
		}
	}

	/**
	 * Animates the header up by the toolbar height over 300 ms, and does nothing when it is
	 * already hidden.
	 */
	private void hideToolbar() {
		float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
		int toolbarHeight = mToolbarView.getHeight();
		if (headerTranslationY != -toolbarHeight) {
			ViewPropertyAnimator.animate(mHeaderView).cancel();
			ViewPropertyAnimator.animate(mHeaderView).translationY(-toolbarHeight).setDuration(300).start();
		}
	}
	
	/**
	 * Back with the drawer open closes the drawer and returns without calling super, so that press
	 * goes no further. drawer is null in a layout without one.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
	    if(keyCode == KeyEvent.KEYCODE_BACK) {
	    	if (this.drawer != null && this.drawer.isDrawerOpen(Gravity.START)) {
	            this.drawer.closeDrawer(Gravity.START);
	            return false;
	        }

	    }

	    return super.onKeyDown(keyCode, event);
	}

	/**
	 * Loads the month off the UI thread. The rows are handed to onPostExecute, which stores
	 * them in the shared list field on the UI thread.
	 */
	private class PreencherCards extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		/**
		 * Runs the query with the mes, ano, situacao and agrupado values current at the moment the
		 * task runs.
		 */
		@Override
		protected Object doInBackground(Object... params) {		
			List<Orcamento> lista = OrcamentoDAOImpl.getInstancia(ListaOrcamentoAtividade.this)
					.getLista(mes, ano,
							situacao, agrupado);			

			return lista;
		}

		@SuppressWarnings({"deprecation", "unchecked"})
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			
			list = (List<Orcamento>) result;
			
			try {

				// Same summary-row total as in concluirEdicao, computed for the freshly loaded
				// rows.
				if(list.get(0).getId() != null && list.get(0).getId() == -1){
					double total = 0;
					
					for (int i = 1; i < list.size(); i++) {
						total += list.get(i).getValorTotal().doubleValue();

					}			

					list.get(0).setValorTotal(new BigDecimal(total));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The adapter is created once, with an item width of the screen width minus 40dp. A
			// 1080px screen at densityDpi 480 gives 40 × 3 = 120px, so the width is 960. Later
			// loads pass the new list to the same adapter.
			if (orcamentoListAdapter == null) {

				DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				// largura da tela menos 40dp
				int width = metrics.widthPixels;
				int px = (int) ((40 * (metrics.densityDpi / 160f)));
				int total = width - px;

				orcamentoListAdapter = new OrcamentoListAdapter(
						ListaOrcamentoAtividade.this, R.layout.orcamento_item2, list, total);
				mListView.setAdapter(orcamentoListAdapter);
			} else {
				orcamentoListAdapter.setLista(list);
				orcamentoListAdapter.notifyDataSetChanged();
			}
			
		}
	}

}
