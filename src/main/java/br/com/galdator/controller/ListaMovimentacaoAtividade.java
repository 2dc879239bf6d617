/*
 * Shows one month's money movements, filtered by a situation and an account, with a balance bar
 * below and a header that slides away while scrolling. onCreate obtains the DAOs and service on a
 * background thread, then on the main thread reads the "situacao" and "capital" extras, sets
 * today's month, wires the listeners and loads the list through preencherExtrato. The month arrows
 * change mes/ano and the atual/previsto/finalMes flags through atulizarMes before reloading, and
 * those flags decide which balance is fetched. Tapping a row opens the editor for its tipo, and
 * the scroll callbacks move mHeaderView and slide layoutTotal in and out.
 */
package br.com.galdator.controller;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.calleza.dao.DespesaCartaoDAO;
import br.com.calleza.dao.FaturaDAO;
import br.com.calleza.service.MovimentacaoService;
import br.com.brivirix.dao.CapitalDAO;
import br.com.brivirix.dao.DespesaDAO;
import br.com.brivirix.dao.ReceitaDAO;
import br.com.brivirix.dao.TransferenciaDAO;
import br.com.brivirix.dao.impl.CapitalDAOImpl;
import br.com.brivirix.dao.impl.DespesaDAOImpl;
import br.com.brivirix.dao.impl.ReceitaDAOImpl;
import br.com.brivirix.dao.impl.TransferenciaDAOImpl;
import br.com.brivirix.model.CartaoCredito;
import br.com.brivirix.model.Despesa;
import br.com.brivirix.model.DespesaCartao;
import br.com.brivirix.model.Movimentacao;
import br.com.brivirix.model.Receita;
import br.com.brivirix.model.Transferencia;
import br.com.brivirix.utils.AssinaturaUtils;
import br.com.brivirix.utils.DateUtils;
import br.com.brivirix.utils.MovimentacaoItemAdapter;
import br.com.brivirix.utils.StringUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.devspark.appmsg.AppMsg;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ListaMovimentacaoAtividade extends BaseAtividadeCompat implements ObservableScrollViewCallbacks {

	@InjectView(R.id.mesNome)
	TextView mesNome;

	@InjectView(R.id.imageView1)
	ImageView mesAnterior;

	@InjectView(R.id.imageView2)
	ImageView mesSeguinte;

	@InjectView(R.id.valorTotal)
	TextView saldoContas;

	@InjectView(R.id.textDescricaoTotal)
	TextView textTotal;

	@InjectView(R.id.layoutTotal)
	RelativeLayout layoutTotal;

	@InjectView(R.id.list)
	ObservableListView mListView;

	@InjectView(R.id.toolbar)
	View mToolbarView;

	@InjectView(R.id.header)
	View mHeaderView;

	@InjectView(R.id.progress)
	TextView progress;

	@InjectView(R.id.semDados)
	TextView semDados;

	// Last list loaded by preencherExtrato; the row click handler indexes it by list position
	// minus one.
	private List<Movimentacao> list;

	// Displayed month, zero-based like Calendar.MONTH (0 is January, 11 is December), and its
	// year.
	private int mes = 0;
	private int ano = 0;

	// Today's month and year, captured once in carregaMes and compared against mes/ano in
	// atulizarMes.
	private int mesAtual = 0;
	private int anoAtual = 0;

	// Assigned inside onCreate's background task and used only after it finishes.
	private ReceitaDAO receitaDAO;
	private CapitalDAO capitalDAO;
	private DespesaDAO despesaDAO;
	private SharedPreferences pref;
	private DespesaCartaoDAO despesaCartaoDAO;
	private TransferenciaDAO transferenciaDAO;

	private MovimentacaoItemAdapter movimentacaoItemAdapter;
	private MovimentacaoService movimentacaoService;

	private BigDecimal saldo;

	// scrollY at which the current drag started moving the header; reset to 0 when the finger
	// lifts.
	private int mBaseTranslationY;

	// Direction of the last month change, used only to choose the slide-in animation.
	private boolean proximoMes;
	// After carregaMes or atulizarMes exactly one of these three flags is true, and it selects
	// which balance preencherExtrato shows.
	private boolean atual;
	private boolean previsto;
	private boolean finalMes;
	// Lets the first onResume skip reloading, because onCreate's task already calls
	// preencherExtrato.
	private boolean isOnCreate;

	// Filter values taken from the intent extras or the filter dialog and passed to every service
	// call.
	private String situacao;
	private String capital;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ButterKnife.inject(this);

		AssinaturaUtils.verificarAssinante(this);

		getSupportActionBar().setTitle(R.string.menu_movimentacoes);

		isOnCreate = true;

		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

				// The empty-state text is hidden and progress shown until preencherExtrato's task
				// hides progress again.
				semDados.setVisibility(View.GONE);
				progress.setVisibility(View.VISIBLE);
			}

			@Override
			protected Void doInBackground(Void... params) {
				// Runs off the main thread; these fields are read only in onPostExecute and later,
				// after this method has returned.
				pref = getSharedPreferences("App", MODE_PRIVATE);
				despesaDAO = DespesaDAOImpl.getInstancia(ListaMovimentacaoAtividade.this);
				despesaCartaoDAO = DespesaCartaoDAO.getInstancia(ListaMovimentacaoAtividade.this);

				receitaDAO = ReceitaDAOImpl.getInstancia(ListaMovimentacaoAtividade.this);
				capitalDAO = CapitalDAOImpl.getInstancia(ListaMovimentacaoAtividade.this);

				transferenciaDAO = TransferenciaDAOImpl.getInstancia(ListaMovimentacaoAtividade.this);
				movimentacaoService = MovimentacaoService.getInstancia(ListaMovimentacaoAtividade.this);
				return null;
			}

			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);

				LayoutInflater inflater = (LayoutInflater) ListaMovimentacaoAtividade.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				mListView.setScrollViewCallbacks(ListaMovimentacaoAtividade.this);
				// The padding header occupies list position 0 and the footer follows the last
				// item.
				mListView.addHeaderView(inflater.inflate(R.layout.padding_double_actionbar, mListView, false));
				mListView.addFooterView(inflater.inflate(R.layout.padding_footer, mListView, false));

				layoutTotal.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

				if (isAndroid4x()) {
					layoutTotal.setAlpha(0.9f);
				}

				Bundle extras = getIntent().getExtras();
				if (extras != null) {
					situacao = extras.getString("situacao");
					capital = extras.getString("capital");
				}

				if (!capital.equals(getString(R.string.todos))) {
					getSupportActionBar().setTitle(capital);
				}

				getSupportActionBar().setHomeButtonEnabled(true);
				// carregaMes must run before preencherExtrato so mes, ano and the balance flags
				// are set before the first load.
				carregaMes();
				carregaBotoes();

				preencherExtrato();
			};
		}.execute();
	}

	@Override
	public void init() {
		super.init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Later resumes, such as returning from an editor opened by a row tap, reload the month so
		// edits show up.
		if (!isOnCreate) {
			preencherExtrato();
		} else {
			isOnCreate = false;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.filtro, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home closes the screen and the config item opens the filter dialog; both still fall
		// through to the superclass.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		case R.id.config:
			filtrar();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// Sets both the displayed month and today's month to the current date and marks the view as
	// the current month.
	private void carregaMes() {
		Calendar hoje = Calendar.getInstance();

		mes = hoje.get(Calendar.MONTH);
		ano = hoje.get(Calendar.YEAR);
		mesAtual = hoje.get(Calendar.MONTH);
		anoAtual = hoje.get(Calendar.YEAR);

		previsto = false;
		atual = true;
		finalMes = false;

		String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);
		mesNome.setText(nomeMes);
	}

	private void carregaBotoes() {
		mesSeguinte.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carregarProximoMes();
			}
		});

		mesAnterior.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				carregarMesAnterior();
			}
		});

		semDados.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ListaMovimentacaoAtividade.this, DespesaAtividade.class));
			}
		});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int posicao, long id) {
				try {
					// the list has a header view, so positions are shifted by one
					Movimentacao movimentacao = list.get(posicao - 1);

					// Tipo 1 rows are expenses; a null id is rejected with an error message
					// instead of being opened.
					if (movimentacao.getTipo() == 1) {
						if (movimentacao.getId() == null) {
							message(ListaMovimentacaoAtividade.this, R.string.erro_movimentacao_despesa_fixa);
						} else {
							Despesa d = despesaDAO.getPorId(movimentacao.getId());
							// Plain expenses and card expenses not marked pago 1 open in the
							// expense editor; otherwise the linked card expense is handled.
							if (d.getIdDespesaCartao() == 0 || d.getPago() != 1) {
								Intent it = new Intent(ListaMovimentacaoAtividade.this, DespesaAtividade.class);

								// Pago 3 rows are opened by their recurring-expense id plus the
								// displayed month and year instead of by the row's own id.
								if (d.getPago() != 3) {
									it.putExtra("idUpdate", movimentacao.getId());
								} else {
									it.putExtra("idUpdateFixa", d.getIdDespesaFixa());
									it.putExtra("mesFixa", mes);
									it.putExtra("anoFixa", ano);
								}

								startActivity(it);
							} else {
								DespesaCartao despesaCartao = despesaCartaoDAO.getPorId(d.getIdDespesaCartao());
								if (despesaCartao != null) {
									CartaoCredito cartaoCredito = despesaCartao.getCartaoCredito();

									// The card expense editor opens only when faturaFoiPaga
									// returns 2, and this screen then finishes; any other result
									// shows an alert.
									if (FaturaDAO.getInstancia(context).faturaFoiPaga(cartaoCredito, despesaCartao.getMes(), despesaCartao.getAno()) == 2) {
										Intent it = new Intent(ListaMovimentacaoAtividade.this, DespesaCartaoAtividade.class);
										it.putExtra("idUpdate", despesaCartao.getId());
										startActivity(it);

										finish();
									} else {
										message(ListaMovimentacaoAtividade.this, getString(R.string.erro_altera_fatura_paga), AppMsg.STYLE_ALERT);
									}
								} else {
									// When the linked card expense no longer exists, the user is
									// asked whether to delete the orphaned expense.
									deletarCartao(d);
								}
							}
						}

					} else if (movimentacao.getTipo() == 2) {
						Receita r = receitaDAO.getPorId(movimentacao.getId());

						Intent it = new Intent(ListaMovimentacaoAtividade.this, ReceitaAtividade.class);
						// Receipts follow the same rule: situacao 3 is opened by recurring-receipt
						// id with the displayed month and year.
						if (r.getSituacao() != 3) {
							it.putExtra("idUpdate", r.getId());
						} else {
							it.putExtra("idUpdateFixa", r.getIdReceitaFixa());
							it.putExtra("mesFixa", mes);
							it.putExtra("anoFixa", ano);
						}

						startActivity(it);
					} else if (movimentacao.getTipo() == 3 || movimentacao.getTipo() == 4) {
						Transferencia transferencia = transferenciaDAO.getPorId(movimentacao.getId());

						Intent it = new Intent(ListaMovimentacaoAtividade.this, TransferenciaAtividade.class);
						it.putExtra("idUpdate", transferencia.getId());
						startActivity(it);
					}
				} catch (Exception e) {

				}
			}
		});
	}

	// Steps back one month, wrapping January into December of the previous year: mes 0 becomes 11
	// and ano drops by one.
	protected void carregarMesAnterior() {
		if (mes > 0) {
			mes--;
		} else {
			mes = 11;
			ano--;
		}

		proximoMes = false;

		atulizarMes();
		preencherExtrato();
	}

	// Steps forward one month with the opposite wrap: mes 11 becomes 0 and ano rises by one.
	protected void carregarProximoMes() {
		if (mes < 11) {
			mes++;
		} else {
			mes = 0;
			ano++;
		}

		proximoMes = true;

		atulizarMes();
		preencherExtrato();
	}

	private void atulizarMes() {
		String nomeMes = DateUtils.getNomeMesPorIndex(mes, this);

		// The year is appended only when it differs from the calendar year; the label takes mes 3
		// as "name  year" in another year.
		if (ano == Calendar.getInstance().get(Calendar.YEAR)) {
			mesNome.setText(nomeMes);
		} else {
			mesNome.setText(nomeMes + "  " + ano);
		}

		// Classifies the displayed month against today. Example: with today at mes 5, showing mes
		// 4 of the same year sets finalMes, and showing mes 0 of the next year sets previsto.
		// saldoContas is made visible only in the current-month branch.
		if (mesAtual == mes && anoAtual == ano) {
			saldoContas.setVisibility(View.VISIBLE);
			atual = true;
			previsto = false;
			finalMes = false;
		} else if (ano < anoAtual || (ano == anoAtual && mes < mesAtual)) {
			atual = false;
			previsto = false;
			finalMes = true;
		} else {
			atual = false;
			previsto = true;
			finalMes = false;
		}

		if (proximoMes) {
			mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_left_in_fast));
		} else {
			mesNome.startAnimation(AnimationUtils.loadAnimation(this, R.anim.push_right_in_fast));
		}
	}

	// Fetches the month's movements in the background, then on the main thread swaps them into the
	// list, sets the empty-state text and computes the balance.
	private void preencherExtrato() {

		new AsyncTask<Void, Void, Void>() {

			private List<Movimentacao> lista;

			@Override
			protected Void doInBackground(Void... params) {

				lista = movimentacaoService.getList(mes, ano, situacao, capital);

				return null;
			}

			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				list = lista;

				if (list == null || list.isEmpty()) {
					semDados.setText(R.string.adicionar_nova_despesa);
					semDados.setVisibility(View.VISIBLE);
				} else {
					semDados.setText("");
					semDados.setVisibility(View.GONE);
				}

				showToolbar();

				// The adapter is created on the first load and reused afterwards with the new list
				// so the list view keeps its adapter.
				if (movimentacaoItemAdapter == null) {
					movimentacaoItemAdapter = new MovimentacaoItemAdapter(ListaMovimentacaoAtividade.this, list);
					mListView.setAdapter(movimentacaoItemAdapter);
				} else {
					movimentacaoItemAdapter.setLista(list);
					movimentacaoItemAdapter.notifyDataSetChanged();
				}

				// Only one balance query runs, chosen by the flags set in carregaMes or
				// atulizarMes; it runs here on the main thread.
				if (atual) {
					saldo = movimentacaoService.getSaldoAtual(capital);
					saldoContas.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(saldo));
					textTotal.setText(R.string.saldo_atual);
				} else if (previsto) {
					saldo = movimentacaoService.getSaldoPrevisto(capital, mes, ano);
					saldoContas.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(saldo));
					textTotal.setText(R.string.saldo_previsto);
				} else if (finalMes) {
					saldo = movimentacaoService.getSaldoFinalMes(capital, mes, ano);
					saldoContas.setText(BaseAtividade.MOEDA + StringUtils.formatNumero(saldo));
					textTotal.setText(R.string.saldo_final_mes);
				}

				progress.setVisibility(View.GONE);
			};

		}.execute();
	}

	// Asks for confirmation; "yes" deletes expense d and reloads the month, and "no" just closes
	// the dialog.
	public void deletarCartao(final Despesa d) {
		AlertDialog.Builder replicar = new AlertDialog.Builder(this);
		replicar.setMessage(getString(R.string.excluir_registro));
		replicar.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				despesaDAO.deletar(d);
				preencherExtrato();
			}
		});

		replicar.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

			}
		});

		replicar.show();
	}

	private void filtrar() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = getLayoutInflater();
		builder.setTitle(R.string.filtro);

		View v = inflater.inflate(R.layout.filtro_calendario, null);

		// This local spinner shadows the situacao field, which is why the click handler writes
		// through ListaMovimentacaoAtividade.this.
		final Spinner situacao = (Spinner) v.findViewById(R.id.situacao);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.filtro_situacao_despesa, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		situacao.setAdapter(adapter);

		final Spinner conta = (Spinner) v.findViewById(R.id.conta);

		List<String> listAux = capitalDAO.getListNome();
		List<String> listSpinner = new ArrayList<String>();
		listSpinner.add(getString(R.string.todos));
		for (String capitalNome : listAux) {
			listSpinner.add(capitalNome);
		}

		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, listSpinner);
		dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		conta.setAdapter(dataAdapter);

		builder.setView(v).setPositiveButton(R.string.filtrar, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				ListaMovimentacaoAtividade.this.situacao = situacao.getSelectedItem().toString();
				ListaMovimentacaoAtividade.this.capital = conta.getSelectedItem().toString();
				preencherExtrato();

				if (!capital.equals(getString(R.string.todos))) {
					getSupportActionBar().setTitle(capital);
				} else {
					getSupportActionBar().setTitle(R.string.menu_movimentacoes);
				}
			}
		}).setNegativeButton(R.string.cancelar, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

			}
		});

		builder.create().show();
	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
		// While dragging, the header follows the finger: translation = -(scrollY -
		// mBaseTranslationY), clamped to [-toolbarHeight, 0]. Example: toolbar 56, base 100,
		// scrollY 130 gives -30, and scrollY 200 clamps to -56.
		if (dragging) {
			int toolbarHeight = mToolbarView.getHeight();
			if (firstScroll) {
				float currentHeaderTranslationY = ViewHelper.getTranslationY(mHeaderView);
				// A new base is recorded only if the header is not already fully hidden, so a
				// fully hidden header stays hidden.
				if (-toolbarHeight < currentHeaderTranslationY) {
					mBaseTranslationY = scrollY;
				}
			}

			float headerTranslationY = ScrollUtils.getFloat(-(scrollY - mBaseTranslationY), -toolbarHeight, 0);

			// Cancels any running show/hide animation so it does not fight the direct translation.
			ViewPropertyAnimator.animate(mHeaderView).cancel();
			ViewHelper.setTranslationY(mHeaderView, headerTranslationY);
		}
	}

	@Override
	public void onDownMotionEvent() {
	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// Scrolling up slides the balance bar out and scrolling down slides it back; the
		// visibility checks avoid replaying the animation.
		if (ScrollState.UP == scrollState) {

			if (layoutTotal.getVisibility() == View.VISIBLE) {
				Animation animation = AnimationUtils.loadAnimation(ListaMovimentacaoAtividade.this, R.anim.push_down);
				layoutTotal.startAnimation(animation);
				layoutTotal.setVisibility(View.INVISIBLE);
			}

		} else if (ScrollState.DOWN == scrollState) {

			if (layoutTotal.getVisibility() != View.VISIBLE) {
				Animation animation = AnimationUtils.loadAnimation(ListaMovimentacaoAtividade.this, R.anim.push_up);
				layoutTotal.startAnimation(animation);
				layoutTotal.setVisibility(View.VISIBLE);
			}
		}

		mBaseTranslationY = 0;

		// On release the header snaps: shown when scrolling down, and when scrolling up hidden
		// only if the list has scrolled at least one toolbar height. In any other state a header
		// left half-way is shown.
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
			if (!toolbarIsShown() && !toolbarIsHidden()) {
				showToolbar();
			}
		}
	}

	// Exact float comparisons against the two resting positions that show and hide animate to.
	private boolean toolbarIsShown() {
		return ViewHelper.getTranslationY(mHeaderView) == 0;
	}

	private boolean toolbarIsHidden() {
		return ViewHelper.getTranslationY(mHeaderView) == -mToolbarView.getHeight();
	}

	// Animates the header back to translation 0 over 300 ms unless it is already there.
	private void showToolbar() {
		float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
		if (headerTranslationY != 0) {
			ViewPropertyAnimator.animate(mHeaderView).cancel();
			ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(300).start();
		}
	}

	// Animates the header up by the toolbar height over 300 ms unless it is already there.
	private void hideToolbar() {
		float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
		int toolbarHeight = mToolbarView.getHeight();

		if (headerTranslationY != -toolbarHeight) {
			ViewPropertyAnimator.animate(mHeaderView).cancel();
			ViewPropertyAnimator.animate(mHeaderView).translationY(-toolbarHeight).setDuration(300).start();
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.lista_movimentacao;
	}

}
