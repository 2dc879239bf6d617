/*
 * Screen that plots expense totals as a filled line chart, filtered by status, category and
 * account chosen in dialogs. It can show one month with a point per day, one week of seven days
 * ending at date, or one year with a point per month. The period fields (month, year, date) and
 * the filter strings are shared state: navigation and filter listeners change them and then call
 * drawChart, which queries the DAOs point by point, styles the chart and fills the title, range
 * and total views. Tapping a point records its position, and the list menu item then opens a
 * dialog of that period's expenses.
 */
package br.com.lanvato.graficos;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.ExtratoAdapter;
import br.com.lanvato.dao.DespesaDao;
import br.com.lanvato.dao.ControleRepeticaoDao;
import br.com.lanvato.dao.TipoDespesaDao;
import br.com.lanvato.dao.impl.AccountCache;
import br.com.lanvato.dao.impl.CategoryRepositoryFactory;
import br.com.lanvato.dao.impl.DespesaRepositoryFactory;
import br.com.lanvato.dao.impl.IncomeCache;
import br.com.lanvato.model.ExpenseType;
import br.com.lanvato.model.Despesa2;
import br.com.lanvato.utils.AxisCurrencyFormatter;
import br.com.lanvato.utils.UserSession;
import br.com.lanvato.utils.Formatador;
import br.com.lanvato.utils.ColorUtils;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.SessionTracker;
import br.com.lanvato.views.activities.LegacyBaseActivity;
import br.com.lanvato.widgets.ExpenseMarkerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class LinhaDespesa extends LegacyBaseActivity {

	// Bundle keys under which the three filter strings survive recreation; they differ from the
	// intent extra keys read in loadInitialState.
	private static final String STATE_CATEGORIA = "state_tipo";
	private static final String STATE_CONTA = "state_capital";
	private static final String STATE_SITUACAO = "state_situacao";

	private DespesaDao dao;
	private ControleRepeticaoDao daoControle;
	private TipoDespesaDao tpDao;

	// Menu action that opens the expense list; it is hidden on every redraw and shown only when a
	// point is selected outside yearly mode.
	MenuItem listItem;

	@InjectView(R.id.chart)
	LineChart mChart;
	
	// month is 0-based as in Calendar (0 to 11) and is stepped with year rollover by nextPeriod
	// and previousPeriod; date is the last day of the weekly window.
	private int month;
	private int year;
	private int selectedDay;
	private Date date;
	// Category colour code taken from the category record, or the sentinel described in
	// loadInitialState.
	int color;
	double total;

	// Index-aligned: entries.get(i) has x = i and labels.get(i) is its axis text, which the x-axis
	// formatter relies on.
	private ArrayList<Entry> entries;
	private ArrayList<String> labels;

	// Current filter selections shown in the three text views; allLabel holds the localized "all"
	// string that drawChart compares categoria against to skip the category colour lookup.
	private String categoria, conta, situacao, allLabel;

	// forward picks the slide direction of the period label animation; showAverage mirrors
	// checkMedia and controls the average limit line.
	boolean forward;
	boolean showAverage;

	@InjectView(br.com.galdator.controller.R.id.title)
	TextView titulo;

	@InjectView(R.id.data)
	TextView data;

	@InjectView(R.id.valor)
	TextView valor;

	@InjectView(R.id.textSituacao)
	TextView textSituacao;

	@InjectView(R.id.textCategoria)
	TextView textCategoria;

	@InjectView(R.id.textConta)
	TextView textConta;

	@InjectView(R.id.layoutSituacao)
	RelativeLayout layoutSituacao;

	@InjectView(R.id.layoutCategoria)
	RelativeLayout layoutCategoria;

	@InjectView(R.id.layoutConta)
	RelativeLayout layoutConta;

	@InjectView(R.id.layoutMostrarMedia)
	RelativeLayout layoutMostrarMedia;

	@InjectView(R.id.checkMedia)
	CheckBox checkMedia;

	// 1-based position of the tapped point in the weekly window, where 7 is date itself.
	private int selectedWeekDay;
	// Chart mode, the index picked in the granularity dialog: 1 is month by day, 2 is week by day,
	// 0 is year by month; it starts at 1.
	private int granularity = 1;

	// Both redraw with the current mode; reloadChart lets the caller skip the Y animation, as the
	// average toggle does, while refreshChart always animates.
	private void reloadChart(boolean animate) {
		drawChart(granularity, animate);
	}

	private void refreshChart() {
		drawChart(granularity, true);
	}

	// Wires the arrow images to period navigation and the three filter rows to pick-lists; each
	// choice stores the filter, updates its label and redraws. Must run after view injection
	// because it dereferences the injected layouts.
	private void setupListeners() {
		ImageView next = (ImageView) findViewById(R.id.imageView2);

		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				nextPeriod(month);

			}
		});

		ImageView previous = (ImageView) findViewById(R.id.imageView1);
		previous.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				previousPeriod(month);

			}
		});

		layoutSituacao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				AlertDialog.Builder builder = new AlertDialog.Builder(LinhaDespesa.this);
				builder.setTitle(R.string.situacao).setItems(R.array.filtro_situacao_despesa, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								// which is the row index in R.array.filtro_situacao_despesa; an
								// index beyond 2 leaves situacao unchanged but still redraws.
								switch (which) {
									case 0:
										situacao = getString(R.string.todos);
										break;

									case 1:
										situacao = getString(R.string.efetuadas);
										break;

									case 2:
										situacao = getString(R.string.pendentes);
										break;
								}
								textSituacao.setText(situacao);
								refreshChart();

							}
						});
				builder.create().show();

			}
		});

		layoutCategoria.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The "all" entry is prepended at index 0, so which maps straight to
				// categorias.get(which) and category names start at index 1.
				final List<String> categorias = new ArrayList<String>();
				categorias.add(getString(R.string.todos));

				for (ExpenseType tipo : tpDao.listAll()) {
					categorias.add(tipo.getTipoDespesa());
				}

				String[] s = categorias.toArray(new String[categorias.size()]);

				AlertDialog.Builder builder = new AlertDialog.Builder(LinhaDespesa.this);
				builder.setTitle(R.string.categoria).setItems(s, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								categoria = categorias.get(which);
								textCategoria.setText(categoria);
								refreshChart();

							}
						});
				builder.create().show();

			}
		});

		layoutConta.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same layout as the category list: "all" at index 0, followed by the cached
				// account names.
				final List<String> contas = new ArrayList<String>();
				contas.add(getString(R.string.todos));
				contas.addAll(AccountCache.getInstance(LinhaDespesa.this).getAccountNames());

				String[] s = contas.toArray(new String[contas.size()]);

				AlertDialog.Builder builder = new AlertDialog.Builder(LinhaDespesa.this);
				builder.setTitle(R.string.conta).setItems(s, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {

								conta = contas.get(which);
								textConta.setText(conta);
								refreshChart();

							}
						});
				builder.create().show();

			}
		});

		checkMedia.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				showAverage = isChecked;
				reloadChart(false);
			}
		});

		// Clicking the whole row toggles the checkbox, which fires the checked-change listener
		// above.
		layoutMostrarMedia.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				checkMedia.performClick();
			}
		});

	}

	// Rewrites the period label for the current mode and slides it in from the side given by
	// forward. Monthly mode shows the month name, adding the year only when it differs from the
	// current year; weekly mode shows the seven-day range, e.g. date on 14 Mar gives "08 Mar - 14
	// Mar"; any other mode shows just the year.
	@SuppressLint("DefaultLocale")
	private void updateMonthLabel() {

		TextView textView = (TextView) findViewById(R.id.mesNome);

		if (granularity == 1) {
			String s = DateUtils.getMonthName(month, this);
			if (year == Calendar.getInstance().get(Calendar.YEAR)) {
				textView.setText(s);
			} else {
				textView.setText(s + "  " + year);
			}
		} else if (granularity == 2) {
			SimpleDateFormat format = new SimpleDateFormat("dd MMM");

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar = DateUtils.toEndOfDay(calendar);

			String endDate = format.format(calendar.getTime());
			// Going back six days from the end gives a range of seven days including date itself,
			// matching the window drawChart plots.
			calendar.add(Calendar.DAY_OF_YEAR, -6);
			calendar = DateUtils.toStartOfDay(calendar);

			String startDate = format.format(calendar.getTime());
			textView.setText(startDate + " - " + endDate);

		} else {
			textView.setText(String.valueOf(year));
		}

		if (forward) {
			textView.startAnimation(AnimationUtils.loadAnimation(LinhaDespesa.this, R.anim.push_left_in_fast));
		} else {
			textView.startAnimation(AnimationUtils.loadAnimation(LinhaDespesa.this, R.anim.push_right_in_fast));
		}
	}

	// Starts the screen on the current month and year; since year was just taken from the clock,
	// the label gets only the month name.
	private void initDates() {

		date = new Date();
		TextView textView = (TextView) findViewById(R.id.mesNome);

		month = Calendar.getInstance().get(Calendar.MONTH);
		year = Calendar.getInstance().get(Calendar.YEAR);

		String s = DateUtils.getMonthName(month, this);

		if (year == Calendar.getInstance().get(Calendar.YEAR)) {
			textView.setText(s);
		} else {
			textView.setText(s + "  " + year);
		}

	}

	@Override
	public void loadInitialState() {
		super.loadInitialState();

		dao = DespesaRepositoryFactory.getInstance(this);
		tpDao = CategoryRepositoryFactory.getInstance(this);
		date = Calendar.getInstance().getTime();

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {

			situacao = bundle.getString("situacao");
			conta = bundle.getString("capital");
			categoria = bundle.getString("tipoDespesa");

			textSituacao.setText(situacao);
			textCategoria.setText(categoria);
			textConta.setText(conta);
		}

		// 9999: sem cor de categoria, usa a cor padrão
		color = 9999;
		allLabel = getString(R.string.todos);

	}

	// Steps the period back by one unit of the current mode: for months it wraps, e.g. month 0 of
	// 2024 becomes month 11 of 2023; weeks move seven days; any other mode moves one year. Clears
	// the selected day in monthly mode, then refreshes the label and the chart.
	protected void previousPeriod(int period) {

		if (granularity == 1) {

			if (month > 0) {
				month--;
			} else {
				month = 11;
				year--;
			}
			selectedDay = 0;

		} else if (granularity == 2) {

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_YEAR, -7);
			date = calendar.getTime();

		} else {
			year--;
		}
		forward = false;

		updateMonthLabel();
		refreshChart();

	}

	// Rebuilds the chart from scratch. It resolves the line colour from the category, then walks
	// limit points from a start calendar, advancing one day or month per point and summing DAO
	// totals for each. It then sets the axes, average line, marker and selection listener, and
	// fills the title, range and total views. Any exception clears the chart and blanks the total
	// instead of propagating.
	public void drawChart(final int granularity, boolean animate) {

		try {
			total = 0;
			// A redraw drops any earlier selection, so the list action stays hidden until a point
			// is tapped again.
			if (listItem != null) {
				listItem.setVisible(false);
			}

			if (categoria.equals(allLabel)) {
				color = 9999;
			} else {
				// A record whose name is null falls back to the default colour.
				ExpenseType tipo = tpDao.findByName(categoria);
				if (tipo.getTipoDespesa() != null) {
					color = tipo.getCor();
				} else {
					color = 9999;
				}

			}

			Calendar calendar = null;
			int limit = 0;
			// Window setup per mode: monthly starts on day 1 with one point per day; weekly starts
			// six days before date, giving seven points ending on date; yearly starts in January
			// with twelve points.
			if (granularity == 1) {
				limit = DateUtils.getDaysInMonth(month);
				calendar = DateUtils.getCalendar(1, month, year);
			} else if (granularity == 2) {

				calendar = Calendar.getInstance();
				calendar.setTime(date);
				calendar.add(Calendar.DAY_OF_YEAR, -6);

				limit = 7;
			} else if (granularity == 0) {
				calendar = DateUtils.getCalendar(1, 0, year);
				limit = 12;
			}

			labels = new ArrayList<String>();
			entries = new ArrayList<Entry>();

			float maxValue = 0;
			float minValue = 0;
			// Running sum of the plotted points, used for the average line and the displayed
			// total.
			double total = 0;
			for (int i = 0; i < limit; i++) {

				String dia;
				double dezenaDesp;
				double desp = 0;

				// Yearly mode advances the calendar by months, the other modes by days.
				int timeUnity = granularity != 0 ? Calendar.DAY_OF_MONTH : Calendar.MONTH;

				if (granularity == 0) {

					desp = dao.getTotalByMonth(i, year, situacao, conta, categoria).doubleValue();

					// In yearly mode the daoControle amounts for the month's capital accounts are
					// added unless the status filter is "efetuadas"; in the day-based modes they
					// are always added.
					if (!situacao.equals(getString(R.string.efetuadas))) {

						List<String> contasCapital = dao.getCapitalAccounts(i, year);
						double ganhosCapital = daoControle.getTotalByMonth(i, year, categoria, conta, contasCapital).doubleValue();
						dezenaDesp = desp + ganhosCapital;
					} else {
						dezenaDesp = desp;
					}

					dia = new SimpleDateFormat("MMM").format(calendar.getTime());

				} else {

					dezenaDesp = dao.getTotalByDay(calendar, situacao, conta, categoria).doubleValue();

					// Each day adds the daoControle total for the capital accounts of the selected
					// month and year to that day's expense total.
					List<String> contasCapital = dao.getCapitalAccounts(month, year);
					double ganhosCapital = daoControle.getTotalByDay(calendar, situacao, conta, categoria, contasCapital).doubleValue();
					dezenaDesp += ganhosCapital;
					dia = new SimpleDateFormat("dd MMM").format(calendar.getTime());
				}

				// The label is also attached as entry data, and labels.add(i, ...) at index i
				// keeps labels aligned with x.
				Entry entry = new Entry(i, (float) dezenaDesp);
				labels.add(i, dia.toUpperCase().trim());
				entry.setData(dia.toUpperCase().trim());
				entries.add(entry);
				// minValue starts at 0, so it only moves for negative totals; maxValue sets the
				// axis ceiling below.
				maxValue = dezenaDesp > maxValue ? (float) dezenaDesp : maxValue;
				minValue = dezenaDesp < minValue ? (float) dezenaDesp : minValue;

				calendar.add(timeUnity, 1);

				total += dezenaDesp;

			}

			LineDataSet set = new LineDataSet(entries, categoria);

			ExpenseMarkerView mv = new ExpenseMarkerView(this, R.layout.despesa_marker_view_layout);

			if (color == 9999) {
				set.setColors(new int[]{R.color.vermelho700}, this);
				set.setCircleColor(ContextCompat.getColor(this, R.color.vermelho700));
				set.setHighLightColor(ContextCompat.getColor(this, R.color.vermelho700));
				set.setFillColor(ContextCompat.getColor(this, R.color.vermelho700));
			} else {
				set.setColors(ColorUtils.getColor(color, this));
				set.setCircleColor(ColorUtils.getColor(color, this));
				set.setHighLightColor(ColorUtils.getColor(color, this));
				set.setFillColor(ColorUtils.getColor(color, this));
			}

			set.setAxisDependency(YAxis.AxisDependency.LEFT);
			set.setLineWidth(2f);
			set.setCircleRadius(2f);
			set.setDrawFilled(true);
			set.setDrawCircles(true);
			set.setDrawValues(false);

			LineData data = new LineData(set);

			YAxis right = mChart.getAxisRight();
			right.setEnabled(false);

			YAxis left = mChart.getAxisLeft();

			left.setAxisMinimum(0);
			// The ceiling is 10% above the highest point, e.g. 200 gives 220. The check further
			// down raises it to 10 when every point is below 10, so an empty period still has a
			// visible scale.
			float axisMaxima = (float) (maxValue + maxValue * 0.1);
			left.setAxisMaximum(axisMaxima);
			left.setValueFormatter(new AxisCurrencyFormatter());

			left.setDrawAxisLine(true);
			left.setLabelCount(5, false);
			left.setTextSize(8f);
			float len;

			// Average over every point, including zero-total ones, e.g. a week totalling 70 gives
			// 10 per day.
			len = (float) total / limit;

			// Cleared before re-adding so that repeated redraws do not stack average lines.
			left.removeAllLimitLines();

			if (showAverage) {
				LimitLine averageLine = new LimitLine((float) len, UserSession.getCurrencySymbol() + Formatador.format(len));
				averageLine.setLineWidth(2);
				averageLine.setLineColor(ContextCompat.getColor(this, R.color.black_54));
				averageLine.enableDashedLine(5f, 5f, 0f);
				averageLine.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
				averageLine.setTextSize(10f);

				left.addLimitLine(averageLine);

			}

			if (maxValue < 10) {
				left.setAxisMaximum(10);
			}

			// Maps an x value back to its label; positions outside labels yield an empty string
			// instead of failing.
			IAxisValueFormatter xAxisValueFormatter = new IAxisValueFormatter() {
				@Override
				public String getFormattedValue(float value, AxisBase axis) {
					String valueString;
					try {
						valueString = labels.get((int) value);
					} catch (Exception ex) {
						ex.printStackTrace();
						valueString = "";
					}
					return valueString;
				}
			};

			XAxis xAxis = mChart.getXAxis();

			xAxis.setValueFormatter(xAxisValueFormatter);
			xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			xAxis.setDrawGridLines(false);
			xAxis.setDrawAxisLine(true);
			xAxis.setTextSize(8f);
			xAxis.setYOffset(8f);

			mChart.setData(data);
			mChart.setDescription(null);
			mChart.setPinchZoom(false);
			mChart.setDoubleTapToZoomEnabled(false);
			mChart.setMarkerView(mv);
			mChart.setExtraTopOffset(36f);
			mChart.setExtraRightOffset(36f);
			mChart.setExtraBottomOffset(32f);

			// Clears the previous highlight so the chart agrees with the list action that was
			// hidden above.
			mChart.highlightValues(null);
			mChart.invalidate();

			if (animate) {
				mChart.animateY(700);
			}

			Legend l = mChart.getLegend();
			l.setEnabled(false);

			mChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {

				@Override
				public void onValueSelected(Entry e, Highlight h) {

					// Converts the 0-based x to a 1-based position: x = 4 in monthly mode selects
					// day 5; in weekly mode x = 6 gives 7, which is date itself.
					if (granularity == 1) {
						setSelectedDay((int) (e.getX() + 1));
					} else if (granularity == 2) {
						selectedWeekDay = (int) (e.getX() + 1);
					} else if (granularity == 0) {
					}
					if (listItem != null && granularity != 0) {
						listItem.setVisible(true);
					}

				}

				@Override
				public void onNothingSelected() {
					if (listItem != null) {
						listItem.setVisible(false);
					}

				}
			});

			// Header texts: the monthly range runs from day 1 to the month's last day, the weekly
			// range repeats the seven-day window, and yearly mode shows the year.
			if (granularity == 1) {

				SimpleDateFormat format = new SimpleDateFormat("dd MMM");

				String s = format.format(DateUtils.getCalendar(1, month, year).getTime());
				String s1 = format.format(DateUtils.getCalendar(DateUtils.getDaysInMonth(month), month, year).getTime());

				titulo.setText(R.string.despesas_mes);
				this.data.setText(s + " - " + s1);

			} else if (granularity == 2) {

				SimpleDateFormat format = new SimpleDateFormat("dd MMM");

				String endDate = format.format(date);
				Calendar calendar2 = Calendar.getInstance();
				calendar2.setTime(date);
				calendar2.add(Calendar.DAY_OF_YEAR, -6);
				String startDate = format.format(calendar2.getTime());
				titulo.setText(R.string.despesas_da_semana);
				this.data.setText(startDate + " - " + endDate);

			} else if (granularity == 0) {

				titulo.setText(R.string.despesas_por_ano);
				this.data.setText(year + "");
			}

			valor.setText(UserSession.getCurrencySymbol() + Formatador.format(total));

		} catch (Exception e) {
			e.printStackTrace();
			mChart.clear();
			valor.setText("");
		}

	}

	/**
	 * Mostra o extrato de despesas do período selecionado em um dialog
	 */
	public void showDetails() {

		// Weekly mode rebuilds the day as date plus selectedWeekDay - 7 days, so position 1 is
		// date - 6 and position 7 is date; yearly mode lists the stored month. The dialog opens
		// only when the list is non-empty, otherwise a toast is shown.
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.detalhe_extrato);

		Calendar calendar = null;
		List<Despesa2> despesas = null;
		if (granularity == 1) {
			calendar = DateUtils.getCalendar(selectedDay, month, year);
			despesas = dao.listByDay(calendar, situacao, conta, categoria);

		} else if (granularity == 2) {
			calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_YEAR, selectedWeekDay - 7);
			despesas = dao.listByDay(calendar, situacao, conta, categoria);

		} else {
			despesas = dao.listByMonth(month, year, situacao, conta, categoria, 0);
		}

		if (granularity != 0) {

			dialog.setTitle(getString(R.string.extrato_despesa_titulo) + " - " + DateUtils.formatDate(calendar.getTime()));

		} else {

			dialog.setTitle(getString(R.string.extrato_despesa_titulo) + " - " + month + "/" + year);
		}

		if (despesas == null || despesas.isEmpty()) {
			Toast.makeText(this, R.string.nao_ha_despesas_dia, Toast.LENGTH_SHORT).show();
		} else {
			ListView list = (ListView) dialog.findViewById(R.id.listaExtrato);

			ExtratoAdapter adapter = new ExtratoAdapter(this, despesas, null);
			list.setAdapter(adapter);

			dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

			dialog.show();
		}

	}

	// Mirror of previousPeriod: month 11 rolls to month 0 of the next year, weeks move seven days
	// forward and clear selectedWeekDay, and other modes add a year.
	protected void nextPeriod(int period) {

		if (granularity == 1) {

			if (month < 11) {
				month++;
			} else {
				month = 0;
				year++;
			}
			selectedDay = 0;

		} else if (granularity == 2) {

			Calendar calendar = Calendar.getInstance();
			calendar.setTime(date);
			calendar.add(Calendar.DAY_OF_YEAR, 7);
			date = calendar.getTime();
			selectedWeekDay = 0;

		} else {
			year++;
		}

		forward = true;
		updateMonthLabel();
		refreshChart();
	}

	public void setSelectedDay(int selectedDay) {
		this.selectedDay = selectedDay;
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.grafico_linha;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	// Order matters: views are injected before loadInitialState writes filter texts into them, and
	// daoControle is set here because loadInitialState does not set it. The chart itself is first
	// drawn by onResume.
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ButterKnife.inject(this);

		SessionTracker.track(this);

		getSupportActionBar().setTitle(getResources().getString(R.string.graficos));

		getSupportActionBar().setHomeButtonEnabled(true);

		dao = DespesaRepositoryFactory.getInstance(this);
		daoControle = IncomeCache.getInstance(this);
		loadInitialState();

		initDates();
		setupListeners();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		getMenuInflater().inflate(R.menu.menu_linha_despesa, menu);
		// Kept so that drawChart and the selection listener can show or hide it; it starts hidden
		// because no point is selected yet.
		listItem = menu.findItem(R.id.list);
		listItem.setVisible(false);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				break;

			case R.id.list:
				showDetails();
				break;

			case R.id.granularidade:

				AlertDialog.Builder builder = new AlertDialog.Builder(LinhaDespesa.this);
				// which becomes the mode directly, so the order of R.array.granulidade must match
				// the 0/1/2 codes used throughout.
				builder.setTitle(R.string.granulidade_grafico).setItems(R.array.granulidade, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								granularity = which;
								selectedDay = 0;
								refreshChart();
								updateMonthLabel();
							}
						});
				builder.create().show();

				break;
			default:
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// Android calls this before onResume, so the redraw in onResume uses the restored filters.
		categoria = savedInstanceState.getString(STATE_CATEGORIA);
		conta = savedInstanceState.getString(STATE_CONTA);
		situacao = savedInstanceState.getString(STATE_SITUACAO);

		textCategoria.setText(categoria);
		textConta.setText(conta);
		textSituacao.setText(situacao);

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshChart();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Only the filters are saved; after recreation the period and the mode return to their
		// starting values.
		outState.putString(STATE_CATEGORIA, this.categoria);
		outState.putString(STATE_CONTA, this.conta);
		outState.putString(STATE_SITUACAO, this.situacao);
		super.onSaveInstanceState(outState);
	}

}
