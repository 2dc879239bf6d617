/*
 * Screen that lists expense and income categories on two swipeable tabs and lets the user create,
 * edit and delete them through dialogs. onCreate injects the views, builds the two DAOs and the
 * pager, and wires the add button to mostrarDialogCategoria. The page currently shown decides
 * whether the dialog saves an ExpenseType through controladorDespesa or a TipoReceita through
 * controladorReceita. Edit state lives in categoriaDespesaEditada and categoriaReceitaEditada;
 * callers set these before opening the dialog, and they are reset to null on dismissal and after
 * saves and deletes. Expense saves and all deletions run the DAO call in an AsyncTask behind the
 * shared progressDialog, then refresh the matching tab's fragment, while income saves run directly
 * on the UI thread.
 */
package br.com.lanvato.views.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.drawerlayout.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import app.adapter.ColorAdapter;
import br.com.lanvato.dao.CardInvoiceDao;
import br.com.lanvato.dao.TipoDespesaDao;
import br.com.lanvato.dao.impl.CategoryRepositoryFactory;
import br.com.lanvato.dao.impl.InvestmentCache;
import br.com.lanvato.model.ExpenseType;
import br.com.lanvato.model.TipoReceita;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.LanguageHelper;
import br.com.lanvato.utils.SessionTracker;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.samples.apps.iosched.ui.widget.SlidingTabLayout;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

@SuppressWarnings("deprecation")
@TargetApi(19)
public class ListaCategoriasAtividade extends LegacyBaseActivity {

	/**
	 * Page indices of the pager: 0 is the expense tab and 1 the income tab, matching the titles
	 * order in CategoriaPagerAdapter.
	 */
	public static int TAB_DESPESA = 0;
	public static int TAB_RECEITA = 1;
	/**
	 * True only when the activity was opened as a first run; the home button then opens the drawer
	 * instead of finishing.
	 */
	private boolean mostrarMenuPrincipal;
	Dialog tutorialDialog;

	@InjectView(R.id.drawer)
	@Optional
	DrawerLayout drawer;

	@InjectView(R.id.adicionar)
	FloatingActionButton floatingActionButtonAdd;

	/**
	 * Built in onCreate, so any method that reads viewPager.getCurrentItem() must run after
	 * onCreate.
	 */
	private CategoriaPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private SlidingTabLayout slidingTabs;

	private TipoDespesaDao controladorDespesa;
	private CardInvoiceDao controladorReceita;
	/**
	 * Kept pointing at the live tab fragments by CategoriaPagerAdapter, so refreshes after save or
	 * delete reach the fragment actually on screen; either may be null before its page is created.
	 */
	private CategoriaDespesaFragment fragmentDespesas;
	private CategoriaReceitaFragment fragmentReceitas;

	/**
	 * Shared by every AsyncTask below: each shows it in onPreExecute and dismisses it when done.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Category being edited; when both this and categoriaReceitaEditada are null, the dialog
	 * creates a new category.
	 */
	private ExpenseType categoriaDespesaEditada;
	private TipoReceita categoriaReceitaEditada;

	/**
	 * Copies taken when the delete button is pressed, because the dialog's dismiss listener nulls
	 * the edited fields before the confirmation dialog's buttons can be tapped.
	 */
	private ExpenseType categoriaDespesaExcluir;
	private TipoReceita categoriaReceitaExcluir;

	@InjectView(R.id.listMenu)
	@Optional
	ListView listMenu;

	// validadores de categorias

	private boolean ehTipoDespesaUnico(String nome) {
		// Unique when editing and the name is unchanged, or when the lookup by trimmed name
		// returns an object whose name is null, which this code treats as no match.
		if ((categoriaDespesaEditada != null && categoriaDespesaEditada
				.getTipoDespesa().equals(nome))
				|| controladorDespesa.buscarPorNome(nome.trim())
						.getTipoDespesa() == null)
			return true;
		return false;
	}

	private boolean ehNomeReceitaUnico(String nome) {

		if ((categoriaReceitaEditada != null && categoriaReceitaEditada
				.getNome().equals(nome))
				|| controladorReceita.buscarPorNome(nome.trim()).getNome() == null)
			return true;
		return false;
	}

	/**
	 * Builds the create/edit dialog from the edited fields and the current page. Page 0 shows the
	 * budget checkbox and saves an expense; any other page hides it and saves an income category.
	 */
	private void mostrarDialogCategoria() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();

		if (categoriaDespesaEditada == null && categoriaReceitaEditada == null)
			builder.setTitle(R.string.criar_nova_categoria);
		else
			builder.setTitle(R.string.editar_categoria);

		View view = inflater.inflate(R.layout.cadastro_categoria, null);

		final Spinner spinnerCores = (Spinner) view
				.findViewById(R.id.cores);
		final EditText editNome = (EditText) view
				.findViewById(R.id.nome);
		final CheckBox checkMostrarOrcamento = (CheckBox) view
				.findViewById(R.id.mostrar_orcamento);

		// An expense with getIdNubank() > 0 keeps its name read-only, and the delete button below
		// is added only when getIdNubank() is 0.
		if (categoriaDespesaEditada != null && categoriaDespesaEditada.getIdNubank() > 0) {
			editNome.setSelected(false);
			editNome.setFocusable(false);
			editNome.setFocusableInTouchMode(false);
		}

		List<Integer> listaCores = Arrays.asList(ColorUtils.cores);

		ColorAdapter adapter = new ColorAdapter(this,
				R.layout.spinner, listaCores);
		spinnerCores.setAdapter(adapter);
		int ultimaCor;

		// Preselects the last colour used in this tab's DAO. It must be in 1..30 to be looked up
		// in the colour list; for example, a last colour of 7 selects the index of 7 in
		// ColorUtils.cores.
		if (viewPager.getCurrentItem() == 0) {
			checkMostrarOrcamento.setVisibility(View.VISIBLE);
			ultimaCor = controladorDespesa.obterUltimaCor();
		} else {
			checkMostrarOrcamento.setVisibility(View.GONE);
			ultimaCor = controladorReceita.obterUltimaCor();
		}

		if (ultimaCor > 0 && ultimaCor <= 30)
			spinnerCores.setSelection(listaCores.indexOf(ultimaCor));

		// Editing overrides the last-colour preselection. The spinner position is getCor() - 1, so
		// colour 5 selects position 4.
		if (categoriaDespesaEditada != null) {
			editNome.setText(categoriaDespesaEditada.getTipoDespesa());
			spinnerCores.setSelection(categoriaDespesaEditada.getCor() - 1);
			// The flag is inverted: 0 means the budget is shown (box checked) and 1 means hidden,
			// mirroring salvarCategoriaDespesa.
			if (categoriaDespesaEditada.getMostrarOrcamento() == 0)
				checkMostrarOrcamento.setChecked(true);
			else
				checkMostrarOrcamento.setChecked(false);
		}

		if (categoriaReceitaEditada != null) {
			editNome.setText(categoriaReceitaEditada.getNome());
			spinnerCores.setSelection(categoriaReceitaEditada.getCor() - 1);
		}

		builder.setView(view)
				.setPositiveButton(R.string.salvar,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Expense names are validated here before the async save; the
								// income path validates inside salvarCategoria.
								if (viewPager.getCurrentItem() == 0) {
									if (validarCategoria(editNome)) {

										String nome = editNome
												.getEditableText().toString();
										salvarCategoriaDespesa(nome,spinnerCores,checkMostrarOrcamento.isChecked());
									}
								} else
									salvarCategoria(editNome, spinnerCores);

								InputMethodManager imm = (InputMethodManager) getSystemService(
										Context.INPUT_METHOD_SERVICE);// teclado
																		// mobile
								imm.hideSoftInputFromWindow(
										editNome.getWindowToken(), 0);
								dialog.cancel();
							}
						})
				.setNeutralButton(R.string.cancelar,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

								// Cleared explicitly so a cancelled edit leaves no edit target
								// behind, even though the dismiss listener does the same.
								categoriaDespesaEditada = null;
								categoriaReceitaEditada = null;

								InputMethodManager imm = (InputMethodManager) getSystemService(
										Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(
										editNome.getWindowToken(), 0);
								dialog.cancel();
							}

						});
		// Delete is offered only for existing categories: any income category being edited, or an
		// expense whose getIdNubank() is 0.
		if ((categoriaDespesaEditada != null && categoriaDespesaEditada.getIdNubank() == 0) || categoriaReceitaEditada != null)
			builder.setNegativeButton(R.string.excluir,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							// confirmarExclusao runs before dialog.cancel(), so
							// categoriaDespesaEditada is still set when it picks its branch.
							categoriaDespesaExcluir = categoriaDespesaEditada;
							categoriaReceitaExcluir = categoriaReceitaEditada;

							confirmarExclusao();

							InputMethodManager imm = (InputMethodManager) getSystemService(
									Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									editNome.getWindowToken(), 0);
							dialog.cancel();
						}

					});

		AlertDialog dialog = builder.create();
		Window window = dialog.getWindow();
		// Keeps the soft keyboard open for the name field as soon as the dialog appears.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

		// Resets edit state on every way the dialog closes, including back and outside taps, so
		// the next add-button tap opens a fresh create dialog.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				categoriaDespesaEditada = null;
				categoriaReceitaEditada = null;
			}
		});

		dialog.show();

	}

	@Override
	public void inicializarControladores() {
		super.inicializarControladores();
		// Called from onCreate before the pager is built; both DAO fields are used by the dialogs
		// and validators.
		controladorDespesa = CategoryRepositoryFactory.criar(this);
		controladorReceita = InvestmentCache.obter(this);
	}

	/**
	 * Validates and saves an income category synchronously. Checks run in this order: not blank,
	 * at least 2 trimmed characters, no apostrophe, then unique name, and only the first failure
	 * is shown.
	 */
	public void salvarCategoria(EditText editCategoria, Spinner spinnerCores) {

		if (editCategoria.getEditableText() == null
				|| editCategoria.getEditableText().toString().trim()
						.equals("")) {
			showMessage(this,
					getString(R.string.campo_obrigatorio), com.devspark.appmsg.AppMsg.STYLE_ALERT);
		} else {
			String nome = editCategoria.getEditableText().toString();
			if (nome.trim().length() < 2) {
				showMessage(this,
						getString(R.string.campo_minimo_2_letras), com.devspark.appmsg.AppMsg.STYLE_ALERT);
			} else if (nome.contains("'")) {
				showMessage(this, R.string.erro_apostrofo);
			} else {
				if (ehNomeReceitaUnico(nome.trim())) {
					TipoReceita novaCategoria = new TipoReceita(nome.trim());
					novaCategoria.setCor(Integer.parseInt(spinnerCores
							.getSelectedItem().toString()));
                    // The length check above guarantees at least 2 characters, so for " salary "
                    // the sigla is "SA".
                    novaCategoria.setSigla(nome.trim().toUpperCase().substring(0, 2));
					// An edit keeps the existing id, idWeb, icon and uniqueId and marks the record
					// unsynchronised; a new category gets a random UUID instead.
					if (categoriaReceitaEditada != null) {
						novaCategoria.setId(categoriaReceitaEditada.getId());
                        novaCategoria.setIdWeb(categoriaReceitaEditada.getIdWeb());
                        novaCategoria.setSincronizado(0);
						novaCategoria
								.setIcon(categoriaReceitaEditada.getIcon());
						novaCategoria.setUniqueId(categoriaReceitaEditada.getUniqueId());
						controladorReceita.atualizar(novaCategoria);
					} else {
						novaCategoria.setUniqueId(UUID.randomUUID().toString());
						controladorReceita.inserir(novaCategoria);
                    }

					// Resets the form only after a successful save; on a duplicate name, the
					// fields and edit state are left as they are.
					editCategoria.setText("");
					spinnerCores.setSelection(0);

					if (fragmentReceitas != null)
						fragmentReceitas.atualizarLista();

					categoriaDespesaEditada = null;
					categoriaReceitaEditada = null;

				} else {
					showMessage(this,
							R.string.erro_tiporeceita_ja_cadastrada);
				}
			}
		}
	}

	/**
	 * Removes the expense category on a background thread. onPreExecute shows the progress dialog
	 * on the UI thread; finalizarAcao, called from onPostExecute, dismisses it, clears edit state
	 * and refreshes the expense tab.
	 */
	public void excluirCategoriaDespesa(final ExpenseType categoria) {
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				return executar(params);
			}

			protected void onPostExecute(String result) {
				finalizarAcao(result);
			};

			public void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(
						ListaCategoriasAtividade.this,
						getString(R.string.aguarde),
						ListaCategoriasAtividade.this
								.getString(R.string.deletando_categoria));
			};

			// The only work done off the UI thread; it returns null because nothing is passed back
			// to finalizarAcao.
			protected String executar(String... arg0) {
                controladorDespesa.remover(categoria);
				return null;
			}

			protected String finalizarAcao(String result) {
				super.onPostExecute(result);
				if (progressDialog != null)
					progressDialog.dismiss();

				categoriaDespesaEditada = null;
				categoriaReceitaEditada = null;

				if (fragmentDespesas != null) {
					fragmentDespesas.atualizarLista();
				}

				return result;
			};
		}.execute();

	}

	/**
	 * Same flow as excluirCategoriaDespesa, but removes through controladorReceita and refreshes
	 * the income tab.
	 */
	public void excluirCategoriaReceita(final TipoReceita categoria) {
		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				return executar(params);
			}

			protected void onPostExecute(String result) {
				finalizarAcao(result);
			};

			public void onPreExecute() {
				super.onPreExecute();
				progressDialog = ProgressDialog.show(
						ListaCategoriasAtividade.this,
						getString(R.string.aguarde),
						ListaCategoriasAtividade.this
								.getString(R.string.deletando_categoria));
			};

			protected String executar(String... arg0) {
				controladorReceita.remover(categoria);
				return null;
			}

			protected String finalizarAcao(String result) {
				super.onPostExecute(result);
				if (progressDialog != null)
					progressDialog.dismiss();

				categoriaDespesaEditada = null;
				categoriaReceitaEditada = null;

				if (fragmentReceitas != null)
					fragmentReceitas.atualizarLista();

				return result;
			};
		}.execute();

	}

	/**
	 * Saves an expense category in the background once validarCategoria has passed; the Save click
	 * handler calls it with the untrimmed name, which is trimmed here.
	 */
	protected void salvarCategoriaDespesa(final String nome, final Spinner spinnerCores, final boolean mostrarOrcamento) {
		// Captured before the task starts because dialog.cancel() right after this call fires the
		// dismiss listener, which nulls categoriaDespesaEditada before doInBackground runs.
		final ExpenseType editada = categoriaDespesaEditada;

		new AsyncTask<String, String, String>() {

            int cor;

			@Override
			protected String doInBackground(String... params) {
				return executar(params);
			}

			protected void onPostExecute(String result) {
				finalizarAcao(result);
			}

			public void onPreExecute() {
				progressDialog = ProgressDialog.show(ListaCategoriasAtividade.this, getString(R.string.aguarde), getString(R.string.aguarde));
                // The spinner is read here on the UI thread, before the background work; each
                // spinner item's text is the colour number.
                cor = Integer.parseInt(spinnerCores.getSelectedItem().toString());
			}

			protected String executar(String... arg0) {

				ExpenseType novoTipo = new ExpenseType(nome.trim());
                    novoTipo.setCor(cor);
                    // validarCategoria has already ensured at least 2 trimmed characters, so
                    // substring(0, 2) cannot fail.
                    novoTipo.setSigla(nome.trim().toUpperCase().substring(0, 2));
                    novoTipo.setSincronizado(0);
                    // Checked box stores 0 and unchecked stores 1, the same inversion the dialog
                    // uses when it loads the flag.
                    if (mostrarOrcamento) {
                    	novoTipo.setMostrarOrcamento(0);
                    }
                    else {
                    	novoTipo.setMostrarOrcamento(1);
                    }
					// Editing copies id, idNubank, icon, idWeb and uniqueId from the captured
					// original, so only the name, colour, sigla, budget flag and sync state
					// change.
					if (editada != null) {
						novoTipo.setId(editada.getId());
						novoTipo.setIdNubank(editada.getIdNubank());
						novoTipo.setIcon(editada.getIcon());
                        novoTipo.setIdWeb(editada.getIdWeb());
						novoTipo.setUniqueId(editada.getUniqueId());
						controladorDespesa.atualizar(novoTipo);
					} else {
						novoTipo.setUniqueId(UUID.randomUUID().toString());
						controladorDespesa.inserir(novoTipo);
					}
				return null;
			}

			protected void finalizarAcao(String result) {
				if (progressDialog != null)
					progressDialog.dismiss();

				if (fragmentDespesas != null)
					fragmentDespesas.atualizarLista();

				categoriaDespesaEditada = null;
				categoriaReceitaEditada = null;
			};
		}.execute();

	}

	/**
	 * Checks run in this order: not blank, at least 2 characters (trimmed), unique name, no
	 * apostrophe. Only the first failure is shown.
	 */
	protected boolean validarCategoria(EditText editCategoria) {
		boolean resultado = false;

		if (editCategoria.getEditableText() != null
				&& !editCategoria.getEditableText().toString().trim()
						.equals("")) {
			String nome = editCategoria.getEditableText().toString();
			if (nome.trim().length() < 2) {
				showMessage(this,
						getString(R.string.campo_minimo_2_letras), com.devspark.appmsg.AppMsg.STYLE_ALERT);
			} else if (!ehTipoDespesaUnico(nome.trim())) {
				showMessage(this,
						R.string.erro_tipodespesa_ja_cadastrada);
			} else if (nome.contains("'")) {
				showMessage(this, R.string.erro_apostrofo);
			} else {
				resultado = true;
			}
		} else {
			showMessage(this, getString(R.string.campo_obrigatorio));
		}

		return resultado;
	}

	/**
	 * Shows the category tutorial only while the tutorial_categorias preference is true (default
	 * true), LanguageHelper.obterIdioma() is 0 and more than 3 days have passed since install.
	 */
	public void mostrarTutorial() {
		if (preferences.getBoolean(
				"tutorial_categorias", true)
				&& LanguageHelper.obterIdioma() == 0
				&& InicioAtividade.countDaysSinceInstall(preferences) > 3) {

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			LayoutInflater inflater = getLayoutInflater();
			View view = inflater.inflate(
					R.layout.dialog_tutorial_categoria, null);

			builder.setView(view).setPositiveButton(
					R.string.entendi,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Dismissing, rather than cancelling, still triggers the dismiss
							// listener below, so the flag is cleared whichever way the tutorial
							// closes.
							tutorialDialog.dismiss();
						}
					});

			tutorialDialog = builder.create();

			// quando o dialog sumir da tela desativa o flag
			tutorialDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							desativarFlag("tutorial_categorias");
						}
					});

			tutorialDialog.show();

		}
	}

	public void setCategoriaDespesaEditada(ExpenseType categoriaDespesaEditada) {
		this.categoriaDespesaEditada = categoriaDespesaEditada;
	}

	public void setCategoriaReceitaEditada(TipoReceita categoriaReceitaEditada) {
		this.categoriaReceitaEditada = categoriaReceitaEditada;
	}

	/**
	 * Asks the user to confirm a delete by typing a word. The branch is chosen by
	 * categoriaDespesaEditada, so this must run while that field is still set; when the list of
	 * that kind has exactly one entry, a message is shown and nothing is deleted.
	 */
	public void confirmarExclusao() {
		if (categoriaDespesaEditada != null) {
			if (controladorDespesa.listar().size() == 1) {
				((LegacyBaseActivity) context).showMessage(context,
						R.string.erro_nao_possivel_deletar);
				return;
			}
		} else if (controladorReceita.listar().size() == 1) {
			Toast.makeText(context, R.string.erro_nao_possivel_deletar,
					Toast.LENGTH_LONG).show();
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		final View view = inflater.inflate(R.layout.dialog_confirmar_delete,
				null);

		final EditText editDeletar = (EditText) view
				.findViewById(R.id.editDeletar);
		TextView descricao = (TextView) view.findViewById(R.id.descricao);

		descricao.setText(context
				.getString(R.string.deletar_tipo_despesa));

		builder.setView(view);
		builder.setPositiveButton(context.getString(R.string.sim),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								editDeletar.getWindowToken(), 0);
						// The typed text is uppercased and trimmed, then compared with the
						// uppercased R.string.Deletar. A mismatch only shows a message, and the
						// dialog still closes because it is an AlertDialog button.
						if (editDeletar != null
								&& editDeletar
										.getText()
										.toString()
										.toUpperCase()
										.trim()
										.equals(getString(
														R.string.Deletar)
												.toUpperCase())) {

							// Dispatches on the copies taken by the edit dialog's delete button;
							// the expense copy wins when it is set.
							if (categoriaDespesaExcluir != null)
								excluirCategoriaDespesa(categoriaDespesaExcluir);
							else
								excluirCategoriaReceita(categoriaReceitaExcluir);

							dialog.cancel();
						} else {
							showMessage(ListaCategoriasAtividade.this,
									R.string.erro_digitar_deletar);
						}
					}
				});
		builder.setNegativeButton(context.getString(R.string.nao),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						InputMethodManager imm = (InputMethodManager) getSystemService(
								Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								editDeletar.getWindowToken(), 0);
						dialog.cancel();

					}
				});
		builder.show();
	}

    @Override
    protected int getLayoutResource() {
        return R.layout.lista_categorias_drawer;
    }

    /**
     * Public entry point to the create/edit dialog, for use after a setter has chosen the edit
     * target or with both edit targets null to create one.
     */
    public void abrirDialogCategoria() {
        mostrarDialogCategoria();
    }

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getSupportActionBar().setTitle(this.getResources().getString(R.string.categorias));
		// Must come after super.onCreate and before any use of drawer, listMenu or
		// floatingActionButtonAdd below.
		ButterKnife.inject(this);

		SessionTracker.registrarSessao(this);
		drawer.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

		if (deveColorirStatusBar()) {
			getWindow().setStatusBarColor(getResources().getColor(R.color.preto_transparente_drawer));
		}

		drawer.setStatusBarBackgroundColor(ContextCompat.getColor(context, R.color.vermelho500));
		getToolbar().setBackgroundColor(ContextCompat.getColor(context, R.color.vermelho500));

		// Must run before the pager is built, because the dialogs and validators read the DAO
		// fields.
		inicializarControladores();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// On the first run the navigation icon is a menu that opens the drawer; otherwise it is a
		// back arrow and onOptionsItemSelected finishes the activity.
		if (isFirstRun) {
			isFirstRun = false;
			mostrarMenuPrincipal = true;
            setIconeNavegacao(R.drawable.ic_menu_white_24dp);
            configurarDrawer(listMenu, drawer, 10);

		} else {
			mostrarMenuPrincipal = false;
            setIconeNavegacao(R.drawable.ic_arrow_back_white_24dp);
            configurarDrawer(listMenu, drawer, 10);

		}

		pagerAdapter = new CategoriaPagerAdapter(getSupportFragmentManager(),
				context);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(pagerAdapter);

		slidingTabs = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		slidingTabs.setCustomTabView(R.layout.tab_indicator,
				android.R.id.text1);
		slidingTabs.setSelectedIndicatorColors(getResources().getColor(
				R.color.branco));
		slidingTabs.setDistributeEvenly(true);
		slidingTabs.setViewPager(viewPager);
		// Recolours the tab strip, toolbar, add button and status bar per page: red for expenses
		// (page 0) and green for income. selecionarAba receives the page index plus one.
		slidingTabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int posicao) {
				if (posicao == 0) {
					slidingTabs.setBackgroundColor(getResources().getColor(
							R.color.vermelho500));
					getToolbar().setBackgroundColor(getResources().getColor(
							R.color.vermelho500));
					floatingActionButtonAdd.setColorNormal(getResources().getColor(R.color.vermelho700));
					floatingActionButtonAdd.setColorPressed(getResources().getColor(R.color.vermelho500));

					if (deveColorirStatusBar()) {
						drawer.setStatusBarBackgroundColor(ContextCompat.getColor(context, R.color.vermelho500));
					}

					selecionarAba(1);
				} else {
					slidingTabs.setBackgroundColor(getResources().getColor(
							R.color.verde500));
					getToolbar().setBackgroundColor(getResources().getColor(
							R.color.verde500));
					floatingActionButtonAdd.setColorNormal(getResources().getColor(R.color.verde700));
					floatingActionButtonAdd.setColorPressed(getResources().getColor(R.color.verde500));

					if (deveColorirStatusBar()) {
						drawer.setStatusBarBackgroundColor(ContextCompat.getColor(context, R.color.verde500));
					}

					selecionarAba(2);
				}
			}

			@Override
			public void onPageScrolled(int posicao,
									   float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});

		// The optional int extra "categoria" picks the starting page; getInt returns 0 when the
		// key is missing, which opens the expense tab.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			int categoria = extras.getInt("categoria");
			viewPager.setCurrentItem(categoria);
			if (categoria == 0) {
				if (deveColorirStatusBar()) {
					drawer.setStatusBarBackgroundColor(ContextCompat.getColor(context, R.color.vermelho500));
				}
			} else {
				if (deveColorirStatusBar()) {
					drawer.setStatusBarBackgroundColor(ContextCompat.getColor(context, R.color.verde500));
				}
			}
		} else {
			if (deveColorirStatusBar()) {
				drawer.setStatusBarBackgroundColor(ContextCompat.getColor(context, R.color.vermelho500));
			}
		}

        // adicionar tipo da transação
        floatingActionButtonAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostrarDialogCategoria();
            }
        });

		// Runs last, so the tutorial appears over the fully set-up screen.
		mostrarTutorial();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean resultado = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back first closes an open drawer and returns false; only with the drawer closed or
			// absent is the key passed to the base class.
			if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
				drawer.closeDrawer(Gravity.START);
				resultado = false;
			} else {
				resultado = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			resultado = super.onKeyDown(keyCode, event);
			break;
		}
		return resultado;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menu) {

		switch (menu.getItemId()) {
		case android.R.id.home:
			// mostrarMenuPrincipal is fixed in onCreate; the base class still receives the event
			// afterwards in either case.
			if (mostrarMenuPrincipal) {
				drawer.openDrawer(Gravity.START);
			} else {
				finish();
			}
			break;
		}

		return super.onOptionsItemSelected(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Two-page adapter, expenses then income, that also keeps the activity's fragment fields in
	 * sync with the fragments actually shown.
	 */
	class CategoriaPagerAdapter extends FragmentPagerAdapter {
		
		protected String[] titulos;
		private int quantidadePaginas;
		
		ListaCategoriasAtividade atividade;

		public CategoriaPagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.titulos = new String[] {
					context.getString(R.string.menu_despesa),
					context.getString(R.string.menu_receita) };
			this.quantidadePaginas = titulos.length;
			if (context instanceof ListaCategoriasAtividade)
				atividade = (ListaCategoriasAtividade) context;
		}

		@Override
		public int getCount() {
			return quantidadePaginas;
		}

		@Override
		public Fragment getItem(int posicao) {
			// Creates each fragment lazily on first request and reuses the same instance after
			// that.
			if (posicao == 0) {
				if (fragmentDespesas == null)
					fragmentDespesas = new CategoriaDespesaFragment();

				return fragmentDespesas;
			} else {
				if (fragmentReceitas == null)
					fragmentReceitas = new CategoriaReceitaFragment();

				return fragmentReceitas;
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int posicao) {
			// FragmentPagerAdapter may return a fragment that the FragmentManager already holds,
			// for example after recreation, instead of calling getItem; reassigning the fields
			// here keeps atualizarLista calls aimed at the attached instance.
			Fragment fragment = (Fragment) super.instantiateItem(container, posicao);
			if (posicao == 0)
				fragmentDespesas = (CategoriaDespesaFragment) fragment;
			else
				fragmentReceitas = (CategoriaReceitaFragment) fragment;
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int posicao) {
			return titulos[posicao];
		}

	}

}
