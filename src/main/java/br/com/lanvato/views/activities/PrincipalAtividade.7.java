/*
 * Builds the main dashboard: it refreshes the screen on request and assembles three cards (pending
 * alerts, a category pie chart and recent articles). refreshScreen reloads the header, sync label
 * and data, and ends the swipe spinner only when no sync is running. It also toggles tracking and
 * posts an access log when online. Each montarCard method inflates its card once, or again when
 * recriar is true, and adds it to layoutPrincipal in portrait or to a column otherwise. The shared
 * fields inflater, orientacao and the data lists must be set before any card method runs, and
 * mes/ano are forwarded to every screen the cards open.
 */
package br.com.lanvato.views.activities;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import br.com.galdator.controller.R;
import br.com.lanvato.adapters.AlertAdapter;
import br.com.lanvato.adapters.ArticleAdapter2;
import br.com.lanvato.adapters.CategoryAdapter;
import br.com.lanvato.data.DataRepository;
import br.com.lanvato.data.DataSource;
import br.com.lanvato.graficos.DistribuicaoGraficoAtividade;
import br.com.lanvato.models.Alert;
import br.com.lanvato.models.CategorySummary;
import br.com.lanvato.models.FeedItem;
import br.com.lanvato.models.RssItem;
import br.com.lanvato.services.SyncStatus;
import br.com.lanvato.sync.SincronizacaoService;
import br.com.lanvato.utils.ActivityTracker;
import br.com.lanvato.utils.LanguageHelper;
import util.keys.ConnectionChecker;
import br.com.lanvato.utils.RssParser;
import br.com.lanvato.utils.SyncState;
import br.com.lanvato.utils.UserSession;
import br.com.lanvato.widgets.MyScrollSwipeRefreshLayout;
import butterknife.InjectView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.google.android.gms.common.api.GoogleApiClient;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PrincipalAtividade extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		GoogleApiClient.OnConnectionFailedListener {
	private DataRepository dataRepository;
	private com.android.volley.RequestQueue requestQueue;
	/**
	 * Applied to the access-log request in refreshScreen; requestQueue must also be set before
	 * that method runs.
	 */
	private com.android.volley.DefaultRetryPolicy retryPolicy;
	/**
	 * Read only at the end of refreshScreen for a boolean flag; when null, the subscription step
	 * is skipped.
	 */
	private Bundle savedState;
	private Dialog loadingDialog;
	private LayoutInflater inflater;
	private ActivityTracker preferences;
	/**
	 * Compared with "portrait" by every card method, so it must be non-null before any card is
	 * built.
	 */
	private String orientacao;
	private TextView textoLimite;
	private int contador;
	/**
	 * Counts taps on the chart title; it is reset to 0 when the data-clearing dialog opens.
	 */
	private int quantidadeDespesas;
	/**
	 * mes and ano are added to launched intents only when both are greater than 0.
	 */
	private int mes;
	private int ano;
	private ListView listaMenu;
	/**
	 * Feeds the pie slices, while chartCategories feeds the list under the chart.
	 */
	private List<CategorySummary> listaVencidas;
	private List<CategorySummary> chartCategories;
	private CategoryAdapter adapterDespesas;
	private TextView textoDica;
	private ListView listaAlertas;
	private AlertAdapter adapterCategorias;
	/**
	 * Alerts shown in the alerts card; isEmpty is called on it, so it must not be null.
	 */
	private List<Alert> listaContas;
	private TextView textoContas;
	private ListView listaFaturas;
	private ProgressBar barraCarregamento;
	private ArticleAdapter2 adapterContas;
	/**
	 * Articles filled on a background thread and read in onPostExecute; once it holds two items,
	 * later fetches stop at their first item.
	 */
	private List<FeedItem> listaTransferencias;
	private PieChart graficoPizza;
	private ImageView iconeConta;
	private TextView textoConta;
	private TextView textoFatura;
	private RelativeLayout layoutFatura;
	private RelativeLayout layoutTransferencia;
	private View cardAlertas;
	private View cardGraficoPie;
	private View cardArtigos;
	@InjectView(R.id.layoutPrincipal)
	LinearLayout layoutPrincipal;
	@InjectView(R.id.swipe_container)
	MyScrollSwipeRefreshLayout swipeLayout;
	private DataSource dataSource;

	@Override
	public void refreshScreen() {
		// The base refresh runs first, so the steps below work on its state.
		super.refreshScreen();

		updateProfileHeader();
		updateSyncLabel();
		refreshData(true, true);
		loadData();

		// While a sync is in progress, the spinner and loading dialog stay up.
		if (!SyncState.emAndamento) {
			swipeLayout.setRefreshing(false);
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
		}

		// Tracking is started or stopped from the session flag, and any exception is only printed,
		// so the refresh still continues.
		try {
			if (UserSession.rastreamentoAtivo && preferences != null) {
				preferences.iniciarRastreamento();
			} else if (preferences != null) {
				preferences.pararRastreamento();
			}
		}  catch (Exception ex) {
			ex.printStackTrace();
		}

		if (new ConnectionChecker(this).isConnected()) {
			// Volley method code 1 is POST; the response body is ignored.
			com.android.volley.toolbox.StringRequest apiRequest = new com.android.volley.toolbox.StringRequest(1, "https://app.example/api/Account/LogAcesso",
					new com.android.volley.Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
						}
					}, erroListener) {
				@Override
				protected Map<String, String> getParams() {
					// The user id and platform are sent as form parameters.
					Map<String, String> params = new HashMap<>();
					params.put("UsuarioId", UserSession.usuarioId);
					params.put("Plataforma", "1");

					return params;
				}
			};

			apiRequest.setRetryPolicy(retryPolicy);
			requestQueue.add(apiRequest);
		}

		// When the saved state carries the flag, the subscription is registered with SyncStatus.
		if (savedState != null && savedState.getBoolean("asssinouLanvato")) {
			SyncStatus.registrarAssinatura(this);
		}
	}

	/**
	 * Definição da view para seção de mensagens importantes.
	 *
	 * @param recriar recria o card mesmo que ele já exista
	 */
	public void montarCardAlertas(boolean recriar) {
		if (recriar || cardAlertas == null) {
			// The old card is detached before a new one is inflated, so the findViewById lookups
			// below resolve to the new card's views rather than the old ones.
			if (cardAlertas != null) {
				ViewGroup parent = (ViewGroup) cardAlertas.getParent();
				if (parent != null) {
					parent.removeView(cardAlertas);
				}
			}

			cardAlertas = inflater.inflate(R.layout.card_alertas, (ViewGroup) findViewById(R.id.card_alertas));
			if (orientacao.equals("portrait")) {
				layoutPrincipal.addView(cardAlertas);
			} else {
				addCardToColumn(cardAlertas);
			}

			textoDica = (TextView) findViewById(br.com.galdator.controller.R.id.title);
			listaAlertas = (ListView) findViewById(R.id.pendenciasList);
		}

		// With no alerts, the card stays in the layout but is hidden.
		if (!listaContas.isEmpty()) {
			textoDica.setText(getString(R.string.menu_pendencia));

			// An existing adapter is refreshed in place; a new adapter and click listener are made
			// only on rebuild or first use.
			if (!recriar && adapterCategorias != null) {
				adapterCategorias.atualizar(listaContas);
				adapterCategorias.notifyDataSetChanged();
			} else {
				adapterCategorias = new AlertAdapter(this, R.layout.alerta_item, listaContas);
				listaAlertas.setAdapter(adapterCategorias);

				listaAlertas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
						try {
							Alert alerta = listaContas.get(position);
							// Alert id 6 opens the card-expense list, using the alert's quantity
							// as the card id plus the current Calendar month (zero-based) and
							// year; id 3 only runs the server check.
							if (alerta.getId() == 6) {
								Calendar calendario = Calendar.getInstance();
								Intent intent = new Intent(PrincipalAtividade.this, ListaDespesaCartaoAtividade.class);
								intent.putExtra("idCartao", alerta.getQuantidade());
								intent.putExtra("mes", calendario.get(Calendar.MONTH));
								intent.putExtra("ano", calendario.get(Calendar.YEAR));

								startActivity(intent);
							} else if (alerta.getId() == 3) {
								checkServerAvailability();
							} else {
								Intent intent = new Intent(PrincipalAtividade.this, PendenciasAtividade.class);

								// The remaining ids map to tipo values (1→0, 2→1, 4→2, 7→3, 8→4);
								// any other id opens the pending screen without a tipo extra.
								if (alerta.getId() == 1) {
									intent.putExtra("tipo", 0);
								} else if (alerta.getId() == 2) {
									intent.putExtra("tipo", 1);
								} else if (alerta.getId() == 4) {
									intent.putExtra("tipo", 2);
								} else if (alerta.getId() == 7) {
									intent.putExtra("tipo", 3);
								} else if (alerta.getId() == 8) {
									intent.putExtra("tipo", 4);
								}

								if (mes > 0 && ano > 0) {
									intent.putExtra("mes", mes);
									intent.putExtra("ano", ano);
								}

								startActivity(intent);
							}
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

				});
			}

			// A tap on the card itself opens the pending screen with no extras.
			cardAlertas.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PrincipalAtividade.this, PendenciasAtividade.class);
					startActivity(intent);
				}
			});

			cardAlertas.setVisibility(View.VISIBLE);
		} else {
			cardAlertas.setVisibility(View.GONE);
		}
	}

	public void montarCardGrafico(boolean recriar) {
		// This follows the same rebuild rule as the alerts card, and detaching the old card again
		// keeps the view lookups pointed at the new card.
		if (recriar || cardGraficoPie == null) {
			if (cardGraficoPie != null) {
				ViewGroup parent = (ViewGroup) cardGraficoPie.getParent();
				if (parent != null) {
					parent.removeView(cardGraficoPie);
				}
			}

			cardGraficoPie = inflater.inflate(R.layout.card_grafico_pie, (ViewGroup) findViewById(R.id.card_grafico_pie));
			if (orientacao.equals("portrait")) {
				layoutPrincipal.addView(cardGraficoPie);
			} else {
				addCardToColumn(cardGraficoPie);
			}

			graficoPizza = (PieChart) findViewById(R.id.chart1);
			iconeConta = (ImageView) findViewById(R.id.overflow);
			textoConta = (TextView) findViewById(R.id.verMais);
			textoFatura = (TextView) findViewById(R.id.textTitleGraficoPie);
			listaMenu = (ListView) findViewById(R.id.categoriasGraficoList);
			layoutTransferencia = (RelativeLayout) findViewById(R.id.layout_pie);
			layoutFatura = (RelativeLayout) findViewById(R.id.sem_dados_pie);

			// This resolves the same view id as textoFatura, so the tap counter is attached to the
			// chart title.
			textoLimite = (TextView) findViewById(R.id.textTitleGraficoPie);
			// APÓS MAIS DE DEZ TOQUES NO TÍTULO, OFERECE LIMPAR OS DADOS DO SERVIDOR
			textoLimite.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Starting from 0, taps one to eleven raise the counter to 11, and the twelfth
					// tap passes the > 10 test, resets the counter and shows the dialog.
					if (quantidadeDespesas > 10) {
						quantidadeDespesas = 0;
						AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(PrincipalAtividade.this);
						alertDialogBuilder.setMessage(getString(R.string.deseja_limpar_dados_web));
						alertDialogBuilder.setPositiveButton(getString(R.string.sim), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								// A yes answer asks the sync service to delete all remote data for
								// the current user.
								SincronizacaoService.getInstance(PrincipalAtividade.this).deleteAllRemote(UserSession.usuarioId);
							}
						});
						alertDialogBuilder.setNegativeButton(getString(R.string.nao), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
							}
						});

						alertDialogBuilder.show();
					} else {
						quantidadeDespesas++;
					}
				}
			});
		}

		// The title string is set here, and the same variable is later reused for slice labels.
		String nomeMoedaPrincipal = getString(R.string.despesas_por_categoria);
		textoFatura.setText(nomeMoedaPrincipal);
		iconeConta.setVisibility(View.GONE);
		textoConta.setVisibility(View.GONE);

		// The list click listener is set on every call, not only when the card is rebuilt.
		listaMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
				Intent intent = new Intent(PrincipalAtividade.this, DistribuicaoGraficoAtividade.class);
				intent.putExtra("situacao", getString(R.string.todos));
				intent.putExtra("capital", getString(R.string.todos));

				if (mes > 0 && ano > 0) {
					intent.putExtra("mes", mes);
					intent.putExtra("ano", ano);
				}

				startActivity(intent);
			}
		});

		if (!recriar && adapterDespesas != null) {
			adapterDespesas.atualizar(chartCategories);
			adapterDespesas.notifyDataSetChanged();
		} else {
			adapterDespesas = new CategoryAdapter(this, R.layout.categoria_item_card, chartCategories, 2);
			listaMenu.setAdapter(adapterDespesas);
		}

		// A null or empty slice list shows the no-data layout in place of the chart.
		if (listaVencidas == null || listaVencidas.isEmpty()) {
			layoutFatura.setVisibility(View.VISIBLE);
			layoutTransferencia.setVisibility(View.GONE);
		} else {
			layoutFatura.setVisibility(View.GONE);
			layoutTransferencia.setVisibility(View.VISIBLE);
		}

		try {
			ArrayList<PieEntry> yvalues = new ArrayList<>();
			ArrayList<String> xVals = new ArrayList<String>();
			float valorOutros = 0;

			ArrayList<Integer> colors = new ArrayList<>();

			// AS TRÊS PRIMEIRAS CATEGORIAS VÃO SEPARADAS, AS DEMAIS SOMAM EM "OUTROS"
			for (int j = 0; j < listaVencidas.size(); j++) {
				if (j > 2) {
					valorOutros = listaVencidas.get(j).getValor().floatValue() + valorOutros;
				} else if (listaVencidas.get(j).getValor().doubleValue() > 0 &&
					listaVencidas.get(j).getNome() != null) {
					yvalues.add(new PieEntry(listaVencidas.get(j).getValor().floatValue(), j));

					nomeMoedaPrincipal = listaVencidas.get(j).getNome();
					xVals.add(nomeMoedaPrincipal);

					colors.add(listaVencidas.get(j).getColor());
				}

				// This check runs after the value has been added in the same iteration, so the
				// last item is included in the others total.
				if (j > 2 && j + 1 == listaVencidas.size() && valorOutros > 0) {
					yvalues.add(new PieEntry(valorOutros, 3));
					nomeMoedaPrincipal = getString(R.string.outros);
					xVals.add(nomeMoedaPrincipal);

					colors.add(getResources().getColor(R.color.color17));
				}
			}

			// Colors were added alongside entries, so each slice keeps its category's color.
			PieDataSet dataSet = new PieDataSet(yvalues, "");
			dataSet.setSliceSpace(1f);
			dataSet.setColors(colors);

			PieData pieData = new PieData(dataSet);
			pieData.setDrawValues(false);

			// Touch, rotation and highlighting are turned off, which leaves taps on the card to
			// open the distribution screen.
			graficoPizza.getLegend().setEnabled(false);
			graficoPizza.setUsePercentValues(false);
			graficoPizza.setDescription(null);
			graficoPizza.setDragDecelerationFrictionCoef(0.95f);
			graficoPizza.setData(pieData);
			graficoPizza.highlightValues(null);
			graficoPizza.setTouchEnabled(false);
			graficoPizza.setRotationEnabled(false);
			graficoPizza.setHighlightPerTapEnabled(false);
			graficoPizza.setUsePercentValues(false);
			graficoPizza.setDrawSliceText(false);
			graficoPizza.invalidate();

			cardGraficoPie.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(PrincipalAtividade.this, DistribuicaoGraficoAtividade.class);
					intent.putExtra("situacao", getString(R.string.todos));
					intent.putExtra("capital", getString(R.string.todos));

					if (mes > 0 && ano > 0) {
						intent.putExtra("mes", mes);
						intent.putExtra("ano", ano);
					}

					startActivity(intent);
				}
			});
			cardGraficoPie.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			ex.printStackTrace();
			layoutFatura.setVisibility(View.VISIBLE);
			layoutTransferencia.setVisibility(View.GONE);
			cardGraficoPie.setVisibility(View.VISIBLE);
		}
	}

	public void montarCardArtigos(final boolean recriar) {
		// Articles are fetched only when the card is created, so a call with recriar false on an
		// existing card does not reload them.
		if (recriar || cardArtigos == null) {
			if (cardArtigos != null) {
				ViewGroup parent = (ViewGroup) cardArtigos.getParent();
				if (parent != null) {
					parent.removeView(cardArtigos);
				}
			}

			cardArtigos = inflater.inflate(R.layout.card_artigos, (ViewGroup) findViewById(R.id.card_artigos));
			if (orientacao.equals("portrait")) {
				layoutPrincipal.addView(cardArtigos);
			} else {
				addCardToColumn(cardArtigos);
			}

			textoContas = (TextView) findViewById(R.id.titleArtigos);
			listaFaturas = (ListView) findViewById(R.id.artigosList);
			barraCarregamento = (ProgressBar) findViewById(R.id.progressArtigos);

			// EXIBIR ÚLTIMOS ARTIGOS
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected void onPreExecute() {
					super.onPreExecute();

					barraCarregamento.setVisibility(View.VISIBLE);
					listaFaturas.setVisibility(View.GONE);
				}

				@Override
				protected Void doInBackground(Void... voids) {
					// A fetch happens only when articles are enabled, the language index is 0 and
					// the device is connected; otherwise the list stays as it was.
					if (UserSession.exibirArtigos) {
						if (LanguageHelper.getIdioma() == 0) {
							boolean conectado = new ConnectionChecker(PrincipalAtividade.this).isConnected();

							try {
								if (conectado) {
									List<RssItem> rssItems = RssParser.parse(new URL("https://blog.example/feed/?paged=1")).getRssItems();

									if (listaTransferencias == null) {
										listaTransferencias = new ArrayList<>();
									}

									for (RssItem rssItem : rssItems) {
										FeedItem item = new FeedItem();

										// The description becomes the text between the first <p>
										// and </p>, with the HTML ellipsis entity replaced by
										// "...".
										int posicao = rssItem.getDescription().indexOf("<p>");
										int posicao2 = rssItem.getDescription().indexOf("</p>");

										item.setDescricao
												(
														rssItem.
																getDescription()
																.substring
																		(
																				posicao + 3, posicao2
																		).replace("&#8230;", "...")
												);

										item.setLink(rssItem.getLink());
										item.setTitulo(rssItem.getTitle());
										item.setCategoria(rssItem.getCategory());
										item.setData(rssItem.getPubDate());

										// The loop keeps the last image src the matcher finds as
										// the item's image.
										final Pattern pattern = Pattern.compile(".*<img[^>]*src=\"([^\"]*)",
												Pattern.CASE_INSENSITIVE);
										Matcher matcher = pattern.matcher(rssItem.getDescription());

										while (matcher.find()) {
											item.setImage(matcher.group(1));
										}

										// At most two items are kept, and a third item ends the
										// background work early.
										if (listaTransferencias.size() < 2) {
											listaTransferencias.add(item);
										} else {
											return null;
										}
									}
								}
							} catch (Exception ex) {
							}
						}
					}

					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					try {
						// Without articles the whole card is hidden, including its progress bar.
						if (listaTransferencias == null || listaTransferencias.isEmpty()) {
							cardArtigos.setVisibility(View.GONE);
						} else {
							textoContas.setText(getString(R.string.ultimos_artigos));

							// An existing adapter is refreshed in place on a plain call, while a
							// rebuild creates a new adapter and item listener.
							if (!recriar && adapterContas != null) {
								if (listaTransferencias != null) {
									adapterContas.atualizar(listaTransferencias);
									adapterContas.notifyDataSetChanged();
								} else {
									cardArtigos.setVisibility(View.GONE);
								}
							} else {
								adapterContas = new ArticleAdapter2(PrincipalAtividade.this,
										R.layout.artigo_item, listaTransferencias);
								listaFaturas.setAdapter(adapterContas);

								listaFaturas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
										Intent artigoIntent = new Intent(PrincipalAtividade.this, ArtigoWebviewAtividade.class);
										// "#content" is appended to each article link before it is
										// opened in the web view.
										artigoIntent.putExtra("link", listaTransferencias.get(position).getLink() + "#content");

										startActivity(artigoIntent);
									}
								});
							}

							cardArtigos.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(PrincipalAtividade.this, ArtigosAtividade.class);
									startActivity(intent);
								}
							});

							// The progress bar is swapped back for the list only when articles are
							// shown.
							barraCarregamento.setVisibility(View.GONE);
							listaFaturas.setVisibility(View.VISIBLE);
						}
					} catch (Exception ex) {
						if (cardArtigos != null) {
							cardArtigos.setVisibility(View.GONE);
						}
					}
				}
			}.execute();
		}
	}

}
