/*
 * Shows expense and income categories as two swipeable tabs and lets the user create, edit and
 * delete them through dialogs. onCreate builds the pager, and its adapter stores the two list
 * fragments in activity fields so that later saves and deletes can refresh them. The fields
 * tipoDespesa and tipoReceita put the dialog in edit mode and are cleared after every save,
 * delete, cancel or dismissal. The Deletar copies carry the chosen item into the later
 * confirmation dialog. Expense saves and both kinds of delete run the DAO call in an AsyncTask,
 * while income saves run on the UI thread.
 */
package br.com.galdator.controller;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.calleza.adapter.ColorSpinnerAdapter;
import br.com.galdator.fragments.DicasFragment;
import br.com.brivirix.dao.TipoDespesaDAO;
import br.com.brivirix.dao.TipoReceitaDAO;
import br.com.brivirix.dao.impl.TipoDespesaDAOImpl;
import br.com.brivirix.dao.impl.TipoReceitaDAOImpl;
import br.com.brivirix.model.TipoDespesa;
import br.com.brivirix.model.TipoReceita;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.CoresUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.devspark.appmsg.AppMsg;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;

import java.util.Arrays;
import java.util.List;

@TargetApi(Build.VERSION_CODES.KITKAT) public class ListaCategoriasAtividade extends BaseAtividadeCompat {

	@InjectView(R.id.adicionar) FloatingActionButton floatingActionButtonAdd;
	/**
	 * Both views are optional: they are null in the layout without a drawer, so code that touches
	 * them must check for null or run only in drawer mode.
	 */
	@Optional @InjectView(R.id.listMenu) ListView listMenu;
	@Optional @InjectView(R.id.drawer)	 DrawerLayout drawer;
	/**
	 * Assigned by TiposFragmentAdapter when it creates or restores the pages, and refreshed after
	 * saving or deleting.
	 */
	private ListaTipoDespesaAtividade listaTipoDespesaAtividade;
	private ListaTipoReceitaAtividade listaTipoReceitaAtividade;

	Menu menu;
	private TiposFragmentAdapter mAdapter;
	/**
	 * True only when the screen opened in drawer mode. Home then opens the drawer instead of
	 * finishing, and tab changes also update the profile background.
	 */
	private boolean mMenuClick;
	private ViewPager mPager;
	private SlidingTabLayout slidingTabLayout;

	private TipoDespesaDAO tipoDespesaDAO;
	private TipoReceitaDAO tipoReceitaDAO;
	private ProgressDialog pd;
	/**
	 * Filled when Delete is pressed, because closing the edit dialog nulls tipoDespesa and
	 * tipoReceita before the confirmation's Yes click runs.
	 */
	private TipoDespesa tipoDespesaDeletar;
	private TipoReceita tipoReceitaDeletar;
	/**
	 * A non-null value means the next cadastrarCategoria call edits this item instead of creating
	 * one.
	 */
	private TipoDespesa tipoDespesa;
	private TipoReceita tipoReceita;

	/**
	 * These match the adapter's page positions and the "categoria" intent extra.
	 */
	public static int CATEGORIAS_DESPESAS = 0;
	public static int CATEGORIAS_RECEITAS = 1;

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
    public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		// The plural title is built by appending "s" to the singular string.
		getSupportActionBar().setTitle(getResources().getString(R.string.categoria) + "s");

		// Injection and init must come before any use of floatingActionButtonAdd, drawer or the
		// DAOs below.
		ButterKnife.inject(this);
		AssinaturaUtils.verificarAssinante(this);
		init();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// The inherited flag is read and then cleared, so getLayoutResource returns the plain
		// layout if it is called afterwards.
		if(nDrawerVisible){
			nDrawerVisible = false;
			mMenuClick = true;
			setActionBarIcon(R.drawable.ic_menu_white_24dp);
			preencherMenu(listMenu, drawer, 10);
		}else{
			mMenuClick = false;
			setActionBarIcon(R.drawable.ic_arrow_back_white_24dp);
		}
		mAdapter = new TiposFragmentAdapter(getSupportFragmentManager(), context);
		mPager = (ViewPager) findViewById(R.id.view_pager);
		mPager.setAdapter(mAdapter);
		slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		slidingTabLayout.setCustomTabView(R.layout.tab_indicator, android.R.id.text1);
		slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.branco));
		slidingTabLayout.setDistributeEvenly(true);
		slidingTabLayout.setViewPager(mPager);
		// The listener is registered on the tab strip, which is already bound to mPager, so tab
		// taps and swipes both reach it.
		slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int i, float v, int i2) {
			}

			@TargetApi(Build.VERSION_CODES.LOLLIPOP)
			@Override
			public void onPageSelected(int position) {
				// Page 0 (expenses) gets red colours and any other page gets green. The status bar
				// is coloured only on Lollipop, and the profile background only in drawer mode.
				if(position == 0){
					slidingTabLayout.setBackgroundColor(getResources().getColor(R.color.vermelho500));
					getToolbar().setBackgroundColor(getResources().getColor(R.color.vermelho500));
					floatingActionButtonAdd.setColorNormal(getResources().getColor(R.color.vermelho700));
					floatingActionButtonAdd.setColorPressed(getResources().getColor(R.color.vermelho500));
					if (isAndroidLollipop()) {
						Window window = getWindow();
						window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
						window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
						window.setStatusBarColor(getResources().getColor(R.color.vermelho700));
					}
					if(mMenuClick){
						setPerfilBackgroud(1);
					}
				}else{
					slidingTabLayout.setBackgroundColor(getResources().getColor(R.color.verde500));
					getToolbar().setBackgroundColor(getResources().getColor(R.color.verde500));
					floatingActionButtonAdd.setColorNormal(getResources().getColor(R.color.verde700));
					floatingActionButtonAdd.setColorPressed(getResources().getColor(R.color.verde500));

					if (isAndroidLollipop()) {
						Window window = getWindow();
						window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
						window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
						window.setStatusBarColor(getResources().getColor(R.color.verde700));
					}
					if(mMenuClick){
						setPerfilBackgroud(2);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int i) {

			}
		});
		// The status bar is coloured here to match the opening tab. Without extras, or with extras
		// lacking "categoria" (getInt returns 0), the expense red is used; any other value uses
		// green.
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			int categoria = extras.getInt("categoria");
			mPager.setCurrentItem(categoria);
			if(categoria == CATEGORIAS_DESPESAS){
				if (isAndroidLollipop()) {
					Window window = getWindow();
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					window.setStatusBarColor(getResources().getColor(R.color.vermelho700));
				}
			}else{
				if (isAndroidLollipop()) {
					Window window = getWindow();
					window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
					window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
					window.setStatusBarColor(getResources().getColor(R.color.verde700));
				}
			}
		}else{
			if (isAndroidLollipop()) {
				Window window = getWindow();
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.setStatusBarColor(getResources().getColor(R.color.vermelho700));
			}
		}

		// Both edit fields are null at this point, so the button opens the dialog in create mode.
		floatingActionButtonAdd.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(android.view.View arg0)
			{
				cadastrarCategoria();
			}
		});
    }

	/**
	 * Builds the create/edit dialog from the current edit fields and wires Save, Cancel and, in
	 * edit mode only, Delete. Each button hides the keyboard and closes the dialog, which ends in
	 * onDismiss.
	 */
	private void cadastrarCategoria() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		if(tipoDespesa == null && tipoReceita == null){
			builder.setTitle(R.string.criar_nova_categoria);
		}else{
			builder.setTitle(R.string.editar_categoria);
		}
		View v = inflater.inflate(R.layout.cadastro_categoria, null);
		final Spinner cores = (Spinner) v.findViewById(R.id.cores);
		final EditText nome = (EditText) v.findViewById(R.id.nome);
		List<Integer> list = Arrays.asList(CoresUtils.CORES);
		cores.setAdapter(new ColorSpinnerAdapter(this, R.layout.spinner, list));
		if(tipoDespesa != null){
			nome.setText(tipoDespesa.getTipoDespesa());
			// Stored colours are treated as 1-based spinner indexes: cor 3 selects position 2, the
			// third entry of CoresUtils.CORES.
			int position = tipoDespesa.getCor() - 1;
			cores.setSelection(position);
		}
		if(tipoReceita != null){
			nome.setText(tipoReceita.getNome());
			int position = tipoReceita.getCor() - 1;
			cores.setSelection(position);
		}

		builder.setView(v)
				.setPositiveButton(R.string.salvar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// The branch follows the visible tab, not which edit field is set. On tab
						// 0, validation runs here before the async save. On tab 1,
						// salvarTipoReceita validates and saves in one call. A failed validation
						// only shows a message, and the dialog still closes.
						if(mPager.getCurrentItem() == 0){
							if(validarSalvar(nome)){
								String descricao = nome.getEditableText().toString();
								salvar(descricao, cores);
							}
						}else{
							salvarTipoReceita(nome, cores);
						}
						// ocultar teclado
						InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						im.hideSoftInputFromWindow(nome.getWindowToken(), 0);
						// Cancelling fires onDismiss, which nulls the edit fields. salvar copies
						// tipoDespesa before this line runs, so the edit is not lost.
						dialog.cancel();
					}
				}).setNeutralButton(R.string.cancelar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						tipoDespesa = null;
						tipoReceita = null;
						// ocultar teclado
						InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						im.hideSoftInputFromWindow(nome.getWindowToken(), 0);

						dialog.cancel();
					}
				});
		if(tipoDespesa != null || tipoReceita != null){
			builder.setNegativeButton(R.string.excluir, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					// These are copied because this dialog's dismissal will null tipoDespesa and
					// tipoReceita before the user confirms the delete.
					tipoDespesaDeletar = tipoDespesa;
					tipoReceitaDeletar = tipoReceita;
					deletar();

					// ocultar teclado
					InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					im.hideSoftInputFromWindow(nome.getWindowToken(), 0);

					dialog.cancel();
				}
			});
		}
		AlertDialog alertDialog = builder.create();
		// Keeps the keyboard open so the name can be typed at once.
		alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// Every way of closing the dialog, including Back, ends here and leaves the screen in
		// create mode.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				tipoDespesa = null;
				tipoReceita = null;
			}
		});
		alertDialog.show();
	}

	/**
	 * Refuses to delete the last category of its kind. It checks expenses when tipoDespesa is set
	 * and otherwise checks incomes. It then asks the user to type the delete word, and the
	 * deletion runs only if that word matches.
	 */
	public void deletar() {
		if(tipoDespesa != null){
			if(tipoDespesaDAO.getLista().size() == 1){
				((BaseAtividadeCompat) context).message(context, R.string.erro_nao_possivel_deletar);
				return;
			}
		}else{
			if(tipoReceitaDAO.getLista().size() == 1){
				Toast.makeText(context, R.string.erro_nao_possivel_deletar, Toast.LENGTH_LONG).show();
				return;
			}
		}

		final AlertDialog.Builder deletar = new AlertDialog.Builder(this);

		LayoutInflater factory = getLayoutInflater();
		View v = factory.inflate(R.layout.dialog_confirmar_delete, null);
		final EditText editDeletar = (EditText) v.findViewById(R.id.editDeletar);
		TextView textDescricao = (TextView) v.findViewById(R.id.descricao);
		textDescricao.setText(context.getString(R.string.deletar_tipo_despesa));
		deletar.setView(v);
		deletar.setPositiveButton(context.getString(R.string.sim), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// ocultar teclado
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(editDeletar.getWindowToken(), 0);

				// The typed text is trimmed and upper-cased before comparison, so "  deletar "
				// matches a Deletar string of the same letters. On a mismatch the error message is
				// shown, and AlertDialog still closes on the button click.
				if(editDeletar != null && editDeletar.getText().toString().toUpperCase().trim().equals(getString(R.string.Deletar).toUpperCase())){
					// When both copies are set, the expense one wins.
					if(tipoDespesaDeletar != null){
						deletarTipoDespesa(tipoDespesaDeletar);
					}else{
						deletarTipoReceita(tipoReceitaDeletar);
					}
					dialog.cancel();
				}else{
					message(ListaCategoriasAtividade.this, R.string.erro_digitar_deletar);
				}
			}
		});

		deletar.setNegativeButton(context.getString(R.string.nao), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// ocultar teclado
				InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				im.hideSoftInputFromWindow(editDeletar.getWindowToken(), 0);
				dialog.cancel();
			}
		});
		deletar.show();
	}

	/**
	 * Shows the progress dialog on the UI thread, deletes on a background thread, then dismisses
	 * the dialog, leaves edit mode and reloads the expense list. pd is shared with the other async
	 * tasks.
	 */
	public void deletarTipoDespesa(final TipoDespesa tp) {
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = ProgressDialog.show(ListaCategoriasAtividade.this,
						getString(R.string.aguarde),
						getString(R.string.deletando_categoria));

			}

			@Override
			protected String doInBackground(String... params) {
				tipoDespesaDAO.deletar(tp);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (pd != null) {
					pd.dismiss();
				}
				tipoDespesa = null;
				tipoReceita = null;
				listaTipoDespesaAtividade.refresh();
			}
		}.execute();
	}

	/**
	 * Mirrors deletarTipoDespesa for incomes and reloads the income list instead.
	 */
	public void deletarTipoReceita(final TipoReceita tr) {
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pd = ProgressDialog.show(ListaCategoriasAtividade.this,
						getString(R.string.aguarde),
						getString(R.string.deletando_categoria));

			}

			@Override
			protected String doInBackground(String... params) {
				tipoReceitaDAO.deletar(tr);
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				if (pd != null) {
					pd.dismiss();
				}
				tipoDespesa = null;
				tipoReceita = null;
				listaTipoReceitaAtividade.refresh();
			}
		}.execute();
	}

	/**
	 * The checks run in this order and stop at the first failure: empty name, fewer than 2 letters
	 * after trimming, duplicate, apostrophe. For example, " a " trims to "a" of length 1 and gets
	 * the minimum-length message. It returns true only when every check passes.
	 */
	protected boolean validarSalvar(EditText nome) {
		boolean valido = false;
		if(nome.getEditableText() != null && !nome.getEditableText().toString().trim().equals("")){
			String descricao = nome.getEditableText().toString();
			if(descricao.trim().length() < 2){
				message(this, getString(R.string.campo_minimo_2_letras), AppMsg.STYLE_ALERT);
			}else{
				if(validarTipoDespesa(descricao.trim())){
					if(descricao.contains("\'")){
						message(this, R.string.erro_apostrofo);
					}else{
						valido = true;
					}
				}else{
					message(this, R.string.erro_tipodespesa_ja_cadastrada);
				}
			}
		}else{
			message(this, getString(R.string.campo_obrigatorio));
		}
		return valido;
	}

	private boolean validarTipoDespesa(String descricao) {
		// && binds tighter than ||, so the name is valid if the edited item keeps its own name, or
		// if the DAO lookup returns an object whose name is null. The lookup result itself is
		// dereferenced without a null check.
		return tipoDespesa != null && tipoDespesa.getTipoDespesa().equals(descricao) || tipoDespesaDAO.getPorNome(descricao.trim()).getTipoDespesa() == null;
	}


	/**
	 * The edited category is copied from tipoDespesa before the background thread starts.
	 */
	protected void salvar(final String descricao, final Spinner cores) {
		final TipoDespesa tipoDespesaEditada = tipoDespesa;
		new AsyncTask<String, String, String>() {
			@Override
			protected void onPreExecute() {
				pd = ProgressDialog.show(ListaCategoriasAtividade.this,
						getString(R.string.aguarde),
						getString(R.string.aguarde));
			}

			@Override
			protected String doInBackground(String... params) {

				TipoDespesa tp = new TipoDespesa(descricao.trim());
				// The colour comes from the selected spinner item's text, and the sigla from the
				// first two letters of the trimmed, upper-cased name. For example, " cafe " gives
				// "CA". Validation already guarantees at least 2 characters.
				int color = Integer.parseInt(cores.getSelectedItem().toString());
				tp.setCor(color);
				tp.setSigla(descricao.trim().toUpperCase().substring(0, 2));
				tp.setSincronizado(0);
				// Copying id and idWeb makes alterar update the existing record rather than insert
				// a new one.
				if(tipoDespesaEditada != null){
					tp.setId(tipoDespesaEditada.getId());
					tp.setIdWeb(tipoDespesaEditada.getIdWeb());
					tipoDespesaDAO.alterar(tp);
				}else{
					tipoDespesaDAO.adicionar(tp);
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				if (pd != null) {
					pd.dismiss();
				}
				// The fragment must already be assigned by the adapter, or this refresh has
				// nothing to call.
				listaTipoDespesaAtividade.refresh();
				tipoDespesa = null;
				tipoReceita = null;
			}
		}.execute();
	}

	/**
	 * Validates and saves an income synchronously on the UI thread. Unlike the expense path, the
	 * apostrophe check comes before the duplicate check, and setSincronizado(0) is set only when
	 * editing.
	 */
	public void salvarTipoReceita(EditText nome, Spinner cores) {
		String descricao;
		if(nome.getEditableText() != null && ! nome.getEditableText().toString().trim().equals("")){
			descricao = nome.getEditableText().toString();
			if(descricao.trim().length() < 2){
				message(this, getString(R.string.campo_minimo_2_letras), AppMsg.STYLE_ALERT);
			}else{
				if(descricao.contains("\'")){
					message(this, R.string.erro_apostrofo);
				}else{
					if(validarTipoReceita(descricao.trim())){
						TipoReceita tp = new TipoReceita(descricao.trim());
						int color = Integer.parseInt(cores.getSelectedItem().toString());
						tp.setCor(color);
						tp.setSigla(descricao.trim().toUpperCase().substring(0, 2));
						if(tipoReceita != null){
							tp.setId(tipoReceita.getId());
							tp.setIdWeb(tipoReceita.getIdWeb());
							tp.setSincronizado(0);
							tipoReceitaDAO.alterar(tp);
						}else{
							tipoReceitaDAO.adicionar(tp);
						}

						// The inputs are reset only after a successful save.
						nome.setText("");
						cores.setSelection(0);
						listaTipoReceitaAtividade.refresh();
						tipoDespesa = null;
						tipoReceita = null;
					}else{
						message(this, R.string.erro_tiporeceita_ja_cadastrada);
					}
				}
			}
		}else{
			message(this, getString(R.string.campo_obrigatorio), AppMsg.STYLE_ALERT);
		}
	}

	private boolean validarTipoReceita(String descricao) {
		// Same rule as validarTipoDespesa: an unchanged name on the edited item, or a lookup
		// result whose name is null.
		return tipoReceita != null && tipoReceita.getNome().equals(descricao) || tipoReceitaDAO.getPorNome(descricao.trim()).getNome() == null;
	}

	/**
	 * Setting this before alterar makes the dialog open in edit mode for this expense.
	 */
	public void setTipoDespesa(TipoDespesa tipoDespesa) {
		this.tipoDespesa = tipoDespesa;
	}

	public void setTipoReceita(TipoReceita tipoReceita) {
		this.tipoReceita = tipoReceita;
	}

	public void alterar(){
		cadastrarCategoria();
	}

	public DicasFragment DicasFragment() {
		return null;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void init() {
		super.init();
		tipoDespesaDAO = TipoDespesaDAOImpl.getInstancia(this);
		tipoReceitaDAO = TipoReceitaDAOImpl.getInstance(this);
	}

    @Override
    protected int getLayoutResource() {
		// The drawer layout is chosen only while the inherited flag is still set. onCreate clears
		// it.
		if(nDrawerVisible){
			return R.layout.lista_categorias_drawer;
		}else{
			return R.layout.lista_categorias;
		}
    }

	 @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        switch (item.getItemId()) {
	        case android.R.id.home:
				// In drawer mode Home opens the drawer; otherwise it finishes. Either way, the
				// event still goes on to the superclass.
				if(mMenuClick){
					drawer.openDrawer(Gravity.START);
				}else{
					finish();
				}
	            break;
	        }
	        return super.onOptionsItemSelected(item);
	    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// interceptar botão de voltar
		boolean consumido = false;
		// When Back closes an open drawer, the method returns false because consumido is never
		// set.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (drawer != null) && drawer.isDrawerOpen(Gravity.START)) {
			drawer.closeDrawer(Gravity.START);
		} else {
			consumido = super.onKeyDown(keyCode, event);
		}
		return consumido;
	}

	/**
	 * Two-page adapter whose fragments are cached in the activity's fields, so the activity can
	 * call refresh on them directly.
	 */
	class TiposFragmentAdapter extends FragmentPagerAdapter {

		protected String[] CATEGORIAS;

		private int mCount;
		ListaCategoriasAtividade listaCategoriasAtividade;

		public TiposFragmentAdapter(FragmentManager fm, Context context) {
			super(fm);
			// The page count is the number of titles, here 2.
			CATEGORIAS = new String[]{context.getString(R.string.menu_despesa), context.getString(R.string.menu_receita)};
			mCount = CATEGORIAS.length;
			if(context instanceof ListaCategoriasAtividade){
				listaCategoriasAtividade = (ListaCategoriasAtividade) context;
			}
		}

		@Override
		public Fragment getItem(int position) {
			if(position == 0){
				// Each fragment is created at most once and reused for later calls on the same
				// position.
				if(listaTipoDespesaAtividade == null){
					listaTipoDespesaAtividade = new ListaTipoDespesaAtividade();
				}
				return listaTipoDespesaAtividade;
			}else{
				if(listaTipoReceitaAtividade == null){
					listaTipoReceitaAtividade = new ListaTipoReceitaAtividade();
				}
				return listaTipoReceitaAtividade;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter can hand back a fragment restored by the FragmentManager
			// without calling getItem. Reassigning the fields here keeps refresh aimed at the
			// fragment actually on screen.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			if(position == 0){
				listaTipoDespesaAtividade = (ListaTipoDespesaAtividade) fragment;
			}else{
				listaTipoReceitaAtividade = (ListaTipoReceitaAtividade) fragment;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return mCount;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CATEGORIAS[position];
		}

		public void setCount(int count) {
			// Only counts from 1 to 10 are accepted; any other value is ignored without notifying
			// the pager.
			if (count > 0 && count <= 10) {
				mCount = count;
				notifyDataSetChanged();
			}
		}
	}
}
