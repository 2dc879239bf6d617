/*
 * Builds the main dashboard screen. It stacks cards (daily phrase, ads, settings shortcut) into
 * one layout in portrait, or spreads them over columns otherwise. It draws a seven-day spending
 * line chart filtered by expense type, offers a twelve-month grid for picking the period, and
 * shows onboarding tips. The type spinner writes indicePeriodo and periodoAtual, which loadChart
 * reads, and the month grid sets mes and ano before calling refreshData. Network calls share one
 * Volley queue, and every failure path of the server check clears the global sync flag and the
 * swipe spinner so another refresh can start.
 */
package br.com.lanvato.views.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.MesGridAdapter;
import br.com.lanvato.adapters.TipoSpinnerAdapter;
import br.com.lanvato.dao.CartaoCreditoDao;
import br.com.lanvato.dao.CategoryDao;
import br.com.lanvato.dao.CreditCardDao;
import br.com.lanvato.dao.DespesaCartaoParcelaDao;
import br.com.lanvato.dao.DespesaDao;
import br.com.lanvato.dao.RegistroSmsRepository;
import br.com.lanvato.dao.TipoDespesaDao;
import br.com.lanvato.dao.impl.TipoDespesaDaoImpl;
import br.com.lanvato.model.CalendarHolder;
import br.com.lanvato.model.Frase;
import br.com.lanvato.model.OnboardingStep;
import br.com.lanvato.model.TipoDespesa;
import br.com.lanvato.services.SyncStatus;
import br.com.lanvato.sync.DespesaCategorizacaoRequest;
import br.com.lanvato.utils.AxisCurrencyFormatter;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.NetworkUtils;
import br.com.lanvato.utils.Session;
import br.com.lanvato.utils.SyncState;
import br.com.lanvato.widgets.MyScrollSwipeRefreshLayout;
import butterknife.InjectView;
import butterknife.Optional;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.common.api.GoogleApiClient;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;
import org.json.JSONObject;

public class PrincipalAtividade extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener,
		GoogleApiClient.OnConnectionFailedListener {

	@InjectView(R.id.gridView)
	GridView gridView;

	/**
	 * Marked optional because the column may be absent from the inflated layout; showConfigCard
	 * adds to it when orientation is not "portrait".
	 */
	@InjectView(R.id.column2)
	@Optional
	LinearLayout layoutColumn2;

	@InjectView(R.id.layoutPrincipal)
	LinearLayout layoutPrincipal;

	@InjectView(R.id.textPeriodo)
	TextView textPeriodo;

	@InjectView(R.id.swipe_container)
	MyScrollSwipeRefreshLayout swipeLayout;

	/**
	 * Chosen month as a zero-based Calendar.MONTH value and its year; both 0 together stand for
	 * the current month, which loadMonthFilter sets when today's cell is tapped.
	 */
	private int mes;
	private int ano;
	private Dialog loadingDialog;

	private CreditCardDao cardCalculator;

	/**
	 * Compared against "portrait" when placing cards; any other value sends cards to the side
	 * columns.
	 */
	private String orientation;

	private LayoutInflater inflater;

	private LinearLayout backCard;

	/**
	 * Cleared when the fan-club request succeeds.
	 */
	private boolean fanClubCheckRunning;

	private DespesaCartaoParcelaDao budgetRepo;

	private DespesaDao despesaDao;

	private CategoryDao goalRepo;

	private RegistroSmsRepository accountRepo;

	private CartaoCreditoDao accountCounter;

	private TextView tituloOnboarding;

	private TextView descOnboarding;

	private TextView stepOnboarding;

	private Button botaoAcao;
	private Button botaoProximo;

	private RelativeLayout layoutAnterior;

	/**
	 * Total number of onboarding steps; showTip relabels the next button when the last position is
	 * reached.
	 */
	private int posicaoAno;

	private int cartaoCount;

	private DefaultRetryPolicy retryPolicy;

	private RequestQueue requestQueue;

	/**
	 * Colour index of the selected expense type, or the 9999 sentinel, which loadChart turns into
	 * the red series.
	 */
	private int indicePeriodo;

	private List<String> nomesPeriodos;

	private RelativeLayout chartLoading;

	private RelativeLayout chartContainer;

	private Spinner seletorPeriodo;

	/**
	 * Name of the selected type, passed to the daily sums as the type filter.
	 */
	private String periodoAtual;

	private LineChart chart;


	/**
	 * Does nothing unless forceReload is true; otherwise it replaces any earlier phrase card with
	 * a freshly inflated one showing a random phrase.
	 */
	private void showDailyPhrase(boolean forceReload) {
		// Show daily phrase
		if (forceReload) {
			// Detaching the previous card first keeps repeated reloads from stacking duplicate
			// cards.
			if (cardAlertas != null) {
				ViewGroup parentViewGroup = (ViewGroup) cardAlertas.getParent();

				if (parentViewGroup != null) {
					parentViewGroup.removeView(cardAlertas);
				}
			}

			cardAlertas = inflater.inflate(R.layout.card_frase_do_dia,
					(ViewGroup) findViewById(R.id.card_frase_do_dia));

			// The card is attached before the findViewById lookups below, because those search the
			// activity hierarchy and would not see views that are not yet attached.
			if (orientation.equals("portrait")) {
				layoutPrincipal.addView(cardAlertas);
			} else {
				addCardToColumn(cardAlertas);
			}

			fraseText = (TextView) findViewById(R.id.textFrase);
			fraseAuthor = (TextView) findViewById(R.id.autorFrase);
			fraseShare = (ImageView) findViewById(R.id.imageFrase);

			// Phrases are loaded lazily, only on the first reload that finds the list null.
			if (frases == null) {
				loadFrases();
			}

			if (frases != null && frases.size() > 0) {
				Random r = new Random();
				// nextInt is bounded by the list size, so with 5 phrases the index is 0 to 4.
				int index = r.nextInt(frases.size());

				Frase frase = frases.get(index);
				fraseText.setText("\"" + frase.getText() + "\"");
				fraseAuthor.setText(frase.getAutor());
			} else {
				// With no phrases the card stays attached but hidden.
				cardAlertas.setVisibility(View.GONE);
			}

			fraseShare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent sendIntent = new Intent();
					sendIntent.setAction(Intent.ACTION_SEND);
					// Shares the text currently on screen, quoted phrase plus author, so it
					// matches whatever the random pick showed.
					sendIntent.putExtra(Intent.EXTRA_TEXT, fraseText.getText().toString() + " - " + fraseAuthor.getText().toString() + " | short.example/app1");
					sendIntent.setType("text/plain");
					startActivity(Intent.createChooser(sendIntent, getResources().getText(R.string.compartilhar)));
				}
			});
		}
	}

	private TextView fraseText;
	private TextView fraseAuthor;
	private ImageView fraseShare;

	/**
	 * Holds the daily-phrase card inflated by showDailyPhrase.
	 */
	private View cardAlertas;

	private View adsCard;

	private View configCard;

	private NativeExpressAdView adView;
	private ImageView adImage;
	private ProgressBar adProgress;


	/**
	 * Unlike the other cards, this one is also built when no ad card exists yet, so a non-forced
	 * call still creates it once.
	 */
	private void showAdsCard(boolean forceReload) {
		try {
			// Show ads card
			if (forceReload || adsCard == null) {

				if (adsCard != null) {
					ViewGroup parentViewGroup = (ViewGroup) adsCard.getParent();

					if (parentViewGroup != null) {
						parentViewGroup.removeView(adsCard);
					}
				}

				adsCard = inflater.inflate(R.layout.card_ads,
						(ViewGroup) findViewById(R.id.card_ads));

				if (orientation.equals("portrait")) {
					layoutPrincipal.addView(adsCard);
				} else {
					addCardToColumn(adsCard);
				}

				// Load ads
				adView = (NativeExpressAdView) findViewById(R.id.adView);
				adImage = (ImageView) findViewById(R.id.imageAds);
				adProgress = (ProgressBar) findViewById(R.id.progressAds);
				// The spinner stays visible and the ad hidden until the listener's onAdLoaded
				// swaps them.
				adProgress.setVisibility(View.VISIBLE);
				adView.setVisibility(View.GONE);

				if (adView != null) {

					AdRequest adRequest = new AdRequest.Builder()
							.build();

					adView.loadAd(adRequest);

					adView.setAdListener(new AdListener() {
						@Override
						public void onAdLoaded() {
							super.onAdLoaded();
							try {
								adProgress.setVisibility(View.GONE);
								adView.setVisibility(View.VISIBLE);
							} catch (Exception e) {
								// If the swap fails, the whole card is hidden rather than left
								// with a spinner.
								if (adsCard != null) {
									adsCard.setVisibility(View.GONE);
								}
							}
						}
					});

					adImage.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The info image opens a dialog explaining why ads are shown.
							SyncStatus.mostrarDialogo(getString(R.string.porque_anuncios), getString(R.string.porque_anuncios_desc), PrincipalAtividade.this);
						}
					});
				}
			}
		} catch (Exception e) {
			// Any failure while building or loading the card hides it instead of propagating.
			if (adsCard != null) {
				adsCard.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only acts on forceReload; it rebuilds the settings shortcut card, tints its icon grey and
	 * opens ConfiguracoesDashboard on tap.
	 */
	private void showConfigCard(boolean forceReload) {
		// Show config card
		if (forceReload) {

			if (configCard != null) {
				ViewGroup parentViewGroup = (ViewGroup) configCard.getParent();

				if (parentViewGroup != null) {
					parentViewGroup.removeView(configCard);
				}
			}

			configCard = inflater.inflate(R.layout.card_config,
					(ViewGroup) findViewById(R.id.card_config));

			if (orientation.equals("portrait")) {
				layoutPrincipal.addView(configCard);
			} else {
				// In the non-portrait layout this card goes straight into the second column rather
				// than through addCardToColumn.
				layoutColumn2.addView(configCard);
			}

			ImageView imgConfig = (ImageView) findViewById(R.id.imgConfig);
			imgConfig.setColorFilter(Color.parseColor("#BDBDBD"));

			configCard.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent i = new Intent(PrincipalAtividade.this, ConfiguracoesDashboard.class);
					startActivity(i);
				}
			});
		}
	}

	/**
	 * Asks the status endpoint whether sync is available before calling startSync.
	 */
	public void checkServerAvailability() {
		// Offline, the sync flag and refresh spinner are reset immediately so the user can retry.
		if (!NetworkUtils.isOnline(this)) {
			SyncState.isRunning = false;
			swipeLayout.setRefreshing(false);
			showMessage(this, R.string.sem_internet);
		} else {

			DespesaCategorizacaoRequest request = new DespesaCategorizacaoRequest(Request.Method.GET,
					"http://status-check.example/api/VerificarDisponibilidade/Servico?servico=sincronizacao",
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							try {

								// The body must be JSON with a boolean "Disponivel"; true starts
								// the sync, false shows the maintenance message.
								if (new JSONObject(response).getBoolean("Disponivel")) {

									startSync();

								} else {
									SyncState.isRunning = false;
									swipeLayout.setRefreshing(false);
									showMessage(PrincipalAtividade.this, R.string.servidor_manutencao);
								}
							} catch (Exception e) {
								// An unparsable body resets the state without any message.
								SyncState.isRunning = false;
								swipeLayout.setRefreshing(false);
							}
						}
					}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					try {
						SyncState.isRunning = false;
						swipeLayout.setRefreshing(false);
						// Only timeouts get a message; other Volley errors just reset the flag and
						// spinner.
						if (volleyError instanceof com.android.volley.TimeoutError) {
							showMessage(PrincipalAtividade.this, R.string.conexao_ruim);
						}

					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}) {

			};

			// Timeout of 2500 ms with zero retries and a 1.0 backoff multiplier, so a slow server
			// fails after a single attempt.
			request.setRetryPolicy(new DefaultRetryPolicy(2500,
					0,
					1.0F));
			requestQueue.add(request);
		}

	}


	/**
	 * Fills the month grid with the current month followed by the 11 before it, newest first, and
	 * highlights the chosen period.
	 */
	public void loadMonthFilter() {

		final List<CalendarHolder> dates = new ArrayList<>();
		Calendar calendar = Calendar.getInstance();

		for (int i = 0; i < 12; i++) {

			// Each holder gets its own Calendar copy, because the loop keeps moving the shared
			// calendar back one month.
			Calendar days = Calendar.getInstance();
			days.setTime(calendar.getTime());

			CalendarHolder holderCalendar = new CalendarHolder();
			holderCalendar.setCalendar(days);
			holderCalendar.setTipo(0);

			dates.add(holderCalendar);

			calendar.add(Calendar.MONTH, -1);
		}

		Calendar hoje = Calendar.getInstance();

		// ano is 0 only for the current month, so otherwise the highlight moves to the chosen
		// month and year.
		if (ano != 0) {
			hoje.set(Calendar.MONTH, mes);
			hoje.set(Calendar.YEAR, ano);
		}

		gridView.setAdapter(new MesGridAdapter(this, dates, hoje));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

				Calendar today = Calendar.getInstance();
				mes = dates.get(position).getCalendar().get(Calendar.MONTH);
				ano = dates.get(position).getCalendar().get(Calendar.YEAR);

				// Picking today's month stores 0/0, so later code treats it as the current period
				// rather than a fixed past month.
				if (mes == today.get(Calendar.MONTH) &&
						ano == today.get(Calendar.YEAR)) {
					mes = 0;
					ano = 0;
				}

				// mes and ano are updated before refreshData runs.
				refreshData(false, false);

				// The current month shows only its name; any other choice shows month and year,
				// lower-cased.
				if (mes == 0 && ano == 0) {

					textPeriodo.setText(DateUtils.getNomeMes(today.get(Calendar.MONTH), PrincipalAtividade.this));

				} else {
					today.set(Calendar.MONTH, mes);
					today.set(Calendar.YEAR, ano);

					textPeriodo.setText(DateUtils.getMesAno(today, PrincipalAtividade.this).toLowerCase());
				}

				toggleGrid(false);
			}

		});
	}

	/**
	 * Plots daily totals for the seven days ending today, for the type in periodoAtual, and
	 * reveals the chart when done.
	 */
	public void loadChart() {

		try {

			final ArrayList<String> xVals = new ArrayList<>();
			float max = 0f;
			float min = 0f;

			ArrayList<Entry> yVals = new ArrayList<Entry>();

			Calendar hoje = Calendar.getInstance();
			// Starts six days back so that the loop's seven steps, at offsets 0 to 6, end on
			// today.
			hoje.add(Calendar.DAY_OF_YEAR, -6);

			for (int i = 0; i < 7; i++) {
				Double total = despesaDao.somaPorDia(hoje, Session.filtro, Session.filtro, periodoAtual);

				// The x value is the loop index, which the axis formatter below uses to look up
				// the matching date label in xVals.
				yVals.add(new Entry(i, total.floatValue()));
				xVals.add(new SimpleDateFormat("dd MMM").format(hoje.getTime()));

				if (total > max) {
					max = (float) ((double) total);
				}

				if (total < min) {
					min = (float) ((double) total);
				}

				hoje.add(Calendar.DAY_OF_YEAR, 1);
			}

			LineDataSet set = new LineDataSet(yVals, getString(R.string.todos));

			// 9999 means every expense type is selected
			if (indicePeriodo == 9999) {
				// This overload takes colour resource ids and resolves them through the context,
				// whereas the other branch passes already-resolved colour ints.
				set.setColors(new int[]{R.color.vermelho700}, this);
				set.setCircleColor(ContextCompat.getColor(this, R.color.vermelho700));
				set.setHighLightColor(ContextCompat.getColor(this, R.color.vermelho700));
			} else {
				set.setColors(new int[]{ColorUtils.getCor(indicePeriodo, this)});
				set.setCircleColor(ColorUtils.getCor(indicePeriodo, this));
				set.setHighLightColor(ColorUtils.getCor(indicePeriodo, this));
			}
			set.setAxisDependency(YAxis.AxisDependency.LEFT);
			set.setLineWidth(3f);
			set.setCircleRadius(4f);
			set.setDrawValues(false);

			LineData data = new LineData(set);

			YAxis rightAxis = chart.getAxisRight();
			rightAxis.setEnabled(false); // Esconder eje Y derecho

			YAxis leftAxis = chart.getAxisLeft();
			leftAxis.setAxisMinValue(0f);
			// Adds 10% headroom above the highest day, e.g. a peak of 200 gives an axis top of
			// 220.
			leftAxis.setAxisMaxValue((float) (max + (max * 0.1)));
			leftAxis.setValueFormatter(new AxisCurrencyFormatter());
			leftAxis.setDrawAxisLine(true);
			leftAxis.setLabelCount(3, false);

			// Small peaks get a fixed top of 10, e.g. a peak of 4 would otherwise give 4.4.
			if (max < 10) {
				leftAxis.setAxisMaxValue(10f);
			}

			Legend legend = chart.getLegend();
			legend.setEnabled(false); // Esconder legenda

			IAxisValueFormatter formatter = new IAxisValueFormatter() {

				@Override
				public String getFormattedValue(float value, AxisBase axis) {
					// Casts the axis value to an index into xVals; the granularity of 1 below
					// keeps the labels on whole indices 0 to 6.
					return xVals.get((int) value);
				}
			};

			XAxis xAxis = chart.getXAxis();
			xAxis.setGranularity(1f);
			xAxis.setValueFormatter(formatter); // change label
			xAxis.setLabelCount(4);
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setDrawGridLines(false); // Remover grid lines
			xAxis.setYOffset(8f);

			chart.setData(data);
			chart.setDescription(null);
			chart.animateY(1000);
			chart.setPinchZoom(false);
			chart.setDoubleTapToZoomEnabled(false);
			chart.setExtraRightOffset(16f);
			chart.setExtraBottomOffset(16f);
			chart.setScaleEnabled(false);
			chart.setTouchEnabled(false);
			chart.highlightValues(null);

			chart.invalidate();

			// Reached only on success; if anything above throws, the loading view stays visible.
			chartLoading.setVisibility(View.GONE);
			chartContainer.setVisibility(View.VISIBLE);

		} catch (Exception ex) {
			ex.printStackTrace();
			ex.toString();
		}
	}

	/**
	 * Fills the type spinner and redraws the chart on each selection; nomesPeriodos must already
	 * be created.
	 */
	public void loadTypeFilter() {
		final TipoDespesaDao tipoRepositorio = TipoDespesaDaoImpl.getInstance(this);

		nomesPeriodos.add(getString(R.string.todos));
		nomesPeriodos.addAll(tipoRepositorio.listarNomes());

		seletorPeriodo.setAdapter(new TipoSpinnerAdapter(
				PrincipalAtividade.this,
				R.layout.tipo_spinner,
				nomesPeriodos, 2
		));

		seletorPeriodo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (nomesPeriodos.get(position).equals(getString(R.string.todos))) {
					indicePeriodo = 9999;
					periodoAtual = nomesPeriodos.get(position);
					loadChart();
				} else {
					periodoAtual = nomesPeriodos.get(position);
					// Other names are resolved to their type, whose colour index then drives the
					// series colour.
					TipoDespesa tipo = tipoRepositorio.buscarPorNome(periodoAtual);
					indicePeriodo = tipo.getCor();
					loadChart();
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing.
			}
		});
	}


	/**
	 * Shows a cancellable wait dialog, then calls the fan-club endpoint with the session user id.
	 */
	public void checkFanClub(final ImageView fabIcon) {
		loadingDialog = ProgressDialog.show(this, null, getString(R.string.aguarde), true, true);

		String url = String.format("https://app.finance.example/api/Account/FanClub?usuarioid=%s", Session.usuarioId);

		DespesaCategorizacaoRequest request = new DespesaCategorizacaoRequest(Request.Method.GET, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						// Any successful response, whatever its body, records both preferences and
						// reveals the icon; failures go to the shared erroListener.
						marcarPreferencia("check500Mobills");
						marcarPreferencia("mostrarFaLanvato");

						fabIcon.setVisibility(View.VISIBLE);

						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}

						showMessage(PrincipalAtividade.this, R.string.sucesso_500_lanvato);

						fanClubCheckRunning = false;
					}
				}, erroListener) {
		};

		// Uses the shared retryPolicy field instead of a per-call policy.
		request.setRetryPolicy(retryPolicy);
		requestQueue.add(request);
	}

	/**
	 * Fills the onboarding card for one step; the counter text always reads "position of 6".
	 */
	public void showTip(OnboardingStep tip, int position) {

		tituloOnboarding.setText(tip.getTitulo());
		descOnboarding.setText(tip.getDescricao());

		botaoAcao.setText(tip.getTextButton());

		stepOnboarding.setText(position + " " + getString(R.string.of) + " 6");

		// A positive value is used as a drawable resource id placed left of the title; otherwise
		// any earlier drawable is cleared.
		if (tip.getImage() > 0) {
			tituloOnboarding.setCompoundDrawablesWithIntrinsicBounds(tip.getImage(), 0, 0, 0);
		} else {
			tituloOnboarding.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// The back control is hidden only on the first position.
		if (position == 0) {
			layoutAnterior.setVisibility(View.GONE);
		} else {
			layoutAnterior.setVisibility(View.VISIBLE);
		}

		if (position + 1 == cartaoCount) {
			botaoProximo.setText(R.string.concluido);
		}

		// Positions 1 and 3 get blue and teal and 2 gets red; all others, including 0, fall back
		// to blue.
		if (position == 1) {
			backCard.setBackgroundColor(ContextCompat.getColor(this, R.color.azul700));
		} else if (position == 2) {
			backCard.setBackgroundColor(ContextCompat.getColor(this, R.color.vermelho700));
		} else if (position == 3) {
			backCard.setBackgroundColor(ContextCompat.getColor(this, R.color.teal700));
		} else {
			backCard.setBackgroundColor(ContextCompat.getColor(this, R.color.azul700));
		}
	}

}
