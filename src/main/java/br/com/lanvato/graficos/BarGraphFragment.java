/*
 * Shows one of three finance charts in a host ListGraphActivity, chosen by periodType. Type 0
 * loads data through LoadYearDataTask over a three-month window ending at calendar. Type 2 draws
 * twelve monthly income/expense bars plus a balance line for chartYear. Any other value draws
 * expense totals per weekday for month/year. The arrows call previousPeriod or nextPeriod, which
 * shift that state, relabel, and call refreshData; refreshData rereads the host's filters and
 * redraws. onCreateView must run first, since it binds the views, sets listActivity and the
 * services, and seeds the period fields.
 */
package br.com.lanvato.graficos;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.galdator.controller.R;
import br.com.lanvato.utils.ActivityUtils;
import br.com.lanvato.utils.AppConfig;
import br.com.lanvato.utils.DateUtils;
import br.com.lanvato.utils.MoneyAxisFormatter;
import br.com.lanvato.utils.MonthAxisFormatter;
import br.com.lanvato.utils.WeekDayAxisFormatter;
import br.com.lanvato.widgets.FluxoMarkerView;
import br.com.lanvato.widgets.WeekMarkerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import core.data.db.dao.BillRepository;
import core.data.db.dao.ExpenseService;
import core.data.db.dao.impl.ExpenseServiceFactory;
import core.data.db.dao.impl.IncomeServiceFactory;
import core.data.db.model.Category;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class BarGraphFragment extends Fragment {

	private View rootView;
    
    @InjectView(R.id.fluxoChart) CombinedChart fluxoChart;
    
	@InjectView(R.id.barChart) BarChart barChart;
	
	@InjectView(R.id.weekChart) BarChart weekChart;
	@InjectView(R.id.layoutGrafico) LinearLayout layoutGrafico;
	@SuppressWarnings("unused")
	@InjectView(R.id.textTitulo) TextView textTitulo;
	@InjectView(R.id.layoutRelatorios) RelativeLayout layoutRelatorios;
	
	@InjectView(R.id.imageView2) ImageView periodoSeguinte;
	@InjectView(R.id.imageView1) ImageView periodoAnterior;
	@InjectView(R.id.textPeriodo) TextView textPeriodo;
	@InjectView(R.id.textDetail) TextView textDetail;
	@InjectView(R.id.layoutPeriodo) View layoutPeriodo;
		
	// End month of the three-month window used when periodType is 0; it moves in steps of three
	// months.
	Calendar calendar;
	// Zero-based like Calendar.MONTH (0 to 11). With year, it selects the weekday chart's month.
	int month;
	int year;
	int chartYear;
	
	// Recreated on every loadWeekChart and handed to the x-axis formatter, which reads labels by
	// position.
	ArrayList<String> weekLabels;
	
	ListGraphActivity listActivity;
	// Copied from listActivity by loadFilters and passed unchanged to every service query.
	String filterStart;
	String filterEnd;
	
	ExpenseService expenseService;
	BillRepository incomeService;
	
	// Picks the slide-in direction of the period label; set just before updatePeriodLabel runs.
	private boolean movingForward;
	boolean initialized;
		
	int counterK = 0, counterL = 0;
	
	// Selects the chart: 0 is the three-month window, 2 is the yearly flow chart, and anything
	// else is the weekday chart.
	int periodType;
	
    // For type 0 the label runs from two months before calendar up to calendar, so a January
    // calendar gives "Nov <previous year> - Jan <year>". Only this branch animates.
    final void updatePeriodLabel() {
    	if (periodType == 0) {
	    	SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM yyyy");
	    	String mes = sdfMonth.format(calendar.getTime());
	    	
	    	Calendar calendar2 = Calendar.getInstance();
	 		calendar2.setTime(calendar.getTime());	
	 		calendar2.add(Calendar.MONTH, -2);
	 		
	    	String mes2 = sdfMonth.format(DateUtils.startOfMonth(calendar2).getTime());
	  		
	 		String label = mes2 + " - " + mes;
	 		
            textPeriodo.setText(label);
            
           	if ( movingForward )
           		textPeriodo.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in_fast));
           	else
           		textPeriodo.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in_fast));   
          
    	} else if (periodType == 2) {
            textPeriodo.setText(chartYear+"");
    	} else {
    		String monthName = DateUtils.getMonthName(month,getActivity());
    		// The year is appended after two spaces only when it differs from the current year.
    		if (year!=Calendar.getInstance().get(Calendar.YEAR)) {
    			monthName = monthName + "  "+ year; 
        		
    		}
            textPeriodo.setText(monthName);
    	}
    }
    
	// Call only after injection, since every target view must already be bound. Each listener
	// receives the fragment.
	private void setListeners() {
		
		textDetail.setOnClickListener(new DetailClickListener(this));
		
		periodoSeguinte.setOnClickListener(new NextPeriodClickListener(this));
		
		periodoAnterior.setOnClickListener(new PreviousPeriodClickListener(this));
		
		layoutRelatorios.setOnClickListener(new ReportsClickListener(this));
		
		barChart.setOnChartValueSelectedListener(new BarValueSelectedListener(this));
		fluxoChart.setOnChartValueSelectedListener(new FluxoValueSelectedListener(this));
		
	}
	
	// Always writes the three-month label and resets month, year and chartYear to today, whatever
	// periodType is. calendar must be set before this runs.
	private void initPeriod() {
	 	SimpleDateFormat sdfMonth = new SimpleDateFormat("MMM yyyy");

	 	String mes = sdfMonth.format(calendar.getTime());
 		
 		Calendar calendar2 = Calendar.getInstance();
 		calendar2.setTime(calendar.getTime());	
 		calendar2.add(Calendar.MONTH, -2);
 		
	 	String mes1 = sdfMonth.format(DateUtils.startOfMonth(calendar2).getTime());
 		
 		String label = mes1 + " - " + mes;
 		
        textPeriodo.setText(label);
	    // Initialize the month and year state variables
        month = Calendar.getInstance().get(Calendar.MONTH);
        year = Calendar.getInstance().get(Calendar.YEAR);
        chartYear = Calendar.getInstance().get(Calendar.YEAR);
	}
			
	// Builds one stacked bar per month. Income is stored positive and expense negated, so the
	// stack splits at zero: income 300 and expense 120 give [300, -120]. x = i + 0.5 centres the
	// bars on 0.5 to 11.5.
	private BarData buildReceitaDespesaData() {
	       ArrayList<BarEntry> yvals = new ArrayList<BarEntry>();
	        
	        for (int i=0;i<12;i++) {
	        	BigDecimal despesas = expenseService.getMonthTotal(i,chartYear,filterStart,filterEnd);
	        	BigDecimal receitas = incomeService.getMonthTotal(i,chartYear,filterStart,filterEnd);
	        	
	        	yvals.add(new BarEntry(i + 0.5f, new float[] {receitas.floatValue(), -despesas.floatValue()})); 
	        }
	     
	        BarDataSet set = new BarDataSet(yvals, "");
	        // Labels and colors match the stack values by position: income first, expense second.
	        set.setStackLabels(new String[] { getString(R.string.receitas) , getString(R.string.despesa) });
	        set.setColors(new int[] { ContextCompat.getColor(getActivity(), R.color.verde500), ContextCompat.getColor(getActivity(), R.color.vermelho500) });
	        set.setAxisDependency(YAxis.AxisDependency.LEFT);
	        set.setDrawValues(false);
            // With bar highlighting off, taps and the marker apply only to the balance line.
            set.setHighlightEnabled(false);
	        
	        BarData d = new BarData(set);
	        // Bars sit one unit apart, so a width of 0.9 leaves a 0.1 gap between neighbours.
	        d.setBarWidth(0.9f);
	        return d;
	}
		
	// Queries the same monthly totals again and plots income minus expense at the same x as each
	// bar. For example, 300 - 120 gives 180 at x = i + 0.5.
	private LineData buildBalanceLineData() {
        LineData lineData = new LineData();
        ArrayList<Entry> saldos = new ArrayList<Entry>();

        for (int i=0;i<12;i++) {
        	
        	BigDecimal despesas = expenseService.getMonthTotal(i,chartYear,filterStart,filterEnd);
        	BigDecimal receitas = incomeService.getMonthTotal(i,chartYear,filterStart,filterEnd);
        	
            BigDecimal saldo = new BigDecimal(receitas.doubleValue() - despesas.doubleValue());
            Entry entry = new Entry(i+.5f,saldo.floatValue());

            // This local calendar shadows the field. The day is set to 1 before the month, so a
            // day-31 date does not roll over, for example into March when the month is set to
            // February.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.MONTH, i);
            SimpleDateFormat sdf = new SimpleDateFormat("MMM");
            // Attached as entry data so FluxoMarkerView can read the month abbreviation, index and
            // year of the tapped point.
            FluxoMarkerView.BalanceEntryData balanceData = new FluxoMarkerView.BalanceEntryData(2, sdf.format(calendar.getTime()), i, chartYear );
            entry.setData(balanceData);

            saldos.add(entry);
        }
        
        String balanco = getString(R.string.balanco);
		
		LineDataSet set = new LineDataSet(saldos, balanco);
	    set.setLineWidth(2.5f);
	    set.setCircleRadius(4.5f);
	    set.setCircleHoleRadius(0.3f);
	    set.setMode(LineDataSet.Mode.LINEAR);
        set.setDrawValues(false);
		

        set.setColor(ContextCompat.getColor(getActivity(), R.color.azul500));
        set.setFillColor(ContextCompat.getColor(getActivity(), R.color.azul500));
        set.setCircleColor(ContextCompat.getColor(getActivity(), R.color.azul500));
        set.setHighLightColor(ContextCompat.getColor(getActivity(), R.color.azul500));
        set.setCircleHoleColor(ContextCompat.getColor(getActivity(), R.color.white_54));
        set.setDrawHighlightIndicators(true);
        
	    set.setAxisDependency(YAxis.AxisDependency.LEFT);

	    lineData.addDataSet(set);		
        return lineData;
	}
	
	// Dispatches on periodType using the same three cases as updatePeriodLabel.
	private void refreshChart() {
		if (periodType == 0)
			loadYearData();
		else if (periodType == 2)
			loadFluxoChart();
		else
			loadWeekChart();
	}
	
	// Needs listActivity to be set, so it cannot run before onCreateView.
	public void loadFilters() {
		
		filterStart = listActivity.filterStart;
		filterEnd = listActivity.filterEnd;
	}

	// Type 0 moves the window back three months and hides textDetail. Type 2 goes back one year.
	// Otherwise the month goes back one step, wrapping January (0) to December (11) of the
	// previous year.
	protected void previousPeriod() {
		
		if (periodType == 0) {
				textDetail.setVisibility(View.INVISIBLE);	
			calendar.add(Calendar.MONTH, -3);
		}		
		else if (periodType == 2)
			chartYear--;
		else
    		if (month>0)
    			month--;
    		else {
    			month = 11;
    			year--;
    		}
		
		movingForward = false;
		updatePeriodLabel();
		refreshData();
	}

	// Mirrors previousPeriod: December (11) wraps to January (0) and the year increases.
	protected void nextPeriod() {
		
		if (periodType == 0) {
				textDetail.setVisibility(View.INVISIBLE);
		
			calendar.add(Calendar.MONTH, 3);
		}
		else if (periodType == 2)
			chartYear++;
		else
    		if (month<11)
    			month++;
    		else {
    			month = 0;
    			year++;
    		}
		
		movingForward = true;
		updatePeriodLabel();
		refreshData();
	}
	
	// Starts the task and returns at once. An exception thrown while starting is printed and
	// swallowed.
	public void loadYearData() {
	    try {
	    	(new LoadYearDataTask(this)).execute();
	    }		
	    catch (Exception e) {
	    	e.printStackTrace();
	    	e.toString();
	    }
	}
	
	// Draws one bar per returned row at x = 0, 1, 2 and so on. Labels are given by position,
	// starting from the day where Calendar.DAY_OF_WEEK is 1 and moving forward a day per row. The
	// j-th total is therefore named after the j-th day from that point.
	public void loadWeekChart() {
		 try {
			 	weekLabels = new ArrayList<String>();
			 
		        List<BarEntry> yVals1 = new ArrayList<BarEntry>();
		        
		        // Expense totals per day of the week
		        List<Category> billsAnalytics = 
		          		this.expenseService.getWeekdayTotals(month,year,filterStart,filterEnd, AppConfig.weekQueryOption);

		        Calendar calendar = Calendar.getInstance();
		        calendar.set(Calendar.DAY_OF_WEEK, 1);
		        
		        float i = 0;
		        float maxValue = 0;
		        for(int j=0; j < billsAnalytics.size(); j++) {
		        	// The localized short day name, upper-cased and trimmed, is used both as the
		        	// axis label and as the entry's marker data.
		        	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("EEE");
		        	String dayOfWeek = simpleDateFormat.format(calendar.getTime());
		        	weekLabels.add(dayOfWeek.toUpperCase().trim());
		        	float value = billsAnalytics.get(j).getValor().floatValue();
		        	
		        	BarEntry entry = new BarEntry(i, value);
		            entry.setData(dayOfWeek.toUpperCase().trim());
		            
		        	yVals1.add(entry);
		        	
		        	calendar.add(Calendar.DAY_OF_WEEK, 1);
		        	
		        	if (value>maxValue)
		        		maxValue = value;
		        	
		        	i++;
		        }		        
		         
		     	BarDataSet set = new BarDataSet(yVals1,getString(R.string.despesas));		     	
		     	set.setColor(ContextCompat.getColor(getActivity(), R.color.vermelho700));
		     	set.setAxisDependency(YAxis.AxisDependency.LEFT);
		     	set.setDrawValues(false);
		     	
		     	// Y Axis customization
		     	weekChart.getAxisRight().setEnabled(false);
				YAxis yAxis = weekChart.getAxisLeft();
				yAxis.setAxisMinimum(0f);
				// Adds 15% headroom, so a maximum of 200 gives an axis top of 230. If there are no
				// rows or all values are zero, the limit is 0, no maximum is set, and the chart
				// scales itself.
				float limit = maxValue + (maxValue * 0.15f);				
				if (limit>0)
					yAxis.setAxisMaximum(limit);
				yAxis.setLabelCount(5, false);
				yAxis.setTextSize(12f);
				yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
				MoneyAxisFormatter moneyAxisFormatter = new MoneyAxisFormatter();
				yAxis.setValueFormatter(moneyAxisFormatter);
				yAxis.setDrawAxisLine(false);

				//XAxis Customization
		        XAxis xAxis = weekChart.getXAxis();
				xAxis.setValueFormatter(new WeekDayAxisFormatter(weekLabels));
				xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
				xAxis.setDrawGridLines(false);
				xAxis.setDrawAxisLine(false);
				xAxis.setTextSize(8f);
				xAxis.setGranularity(1f);
				xAxis.setLabelCount(7);
		        		
			    BarData dataWeek = new BarData(set);
				dataWeek.setBarWidth(0.9f);
				
				WeekMarkerView wmv = new WeekMarkerView(getActivity(), R.layout.marker_view_layout);
		        
				weekChart.setData(dataWeek);
		        weekChart.setDescription(null);
		        weekChart.setPinchZoom(false);
		        weekChart.setDoubleTapToZoomEnabled(false);
				weekChart.setMarker(wmv);
				weekChart.setExtraOffsets(8f, 32f, 16f, 0f);
				// Clears any highlight left from the previous period, so no stale marker is shown.
				weekChart.highlightValues(null);
				weekChart.setFitBars(true);
				
				weekChart.getLegend().setForm(Legend.LegendForm.CIRCLE);
				
				// Only the weekday chart stays visible; the other two are removed from layout.
				barChart.setVisibility(View.GONE);
		        fluxoChart.setVisibility(View.GONE);
		        weekChart.setVisibility(View.VISIBLE);
		    }		
		    catch (Exception e) {
		    	// On failure the chart keeps whatever it showed before.
		    	e.printStackTrace();
		    	e.toString();
		    }
	}
	
	// Rebuilds the whole chart configuration and data on every call. Any exception is printed and
	// the previous chart remains.
	public void loadFluxoChart() {
	    try {

	    	fluxoChart.getDescription().setEnabled(false);
	    	fluxoChart.setBackgroundColor(Color.WHITE);
	    	fluxoChart.setDrawGridBackground(false);
	        fluxoChart.setDrawBarShadow(false);
	        // Bar and line entries share x positions; CombinedChart.DrawOrder lists bars before
	        // lines, so each month's balance point is drawn over its bar.
	        fluxoChart.setHighlightFullBarEnabled(false);

	        // draw bars behind lines.
	        fluxoChart.setDrawOrder( new CombinedChart.DrawOrder[] {
	                CombinedChart.DrawOrder.BAR, CombinedChart.DrawOrder.LINE
	        });

	        Legend l = fluxoChart.getLegend();
	        l.setWordWrapEnabled(true);
	        l.setDrawInside(false);
	        l.setForm(Legend.LegendForm.CIRCLE);

	        // AXES customization
	        YAxis aAxis = fluxoChart.getAxisRight();
	    	aAxis.setEnabled(false);
	    	
	        YAxis yAxis = fluxoChart.getAxisLeft();
	        yAxis.setLabelCount(5, false);
	        yAxis.setTextSize(12f);
	        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
	        MoneyAxisFormatter moneyAxisFormatter = new MoneyAxisFormatter();
			yAxis.setValueFormatter(moneyAxisFormatter);
			yAxis.setDrawAxisLine(false);

			XAxis tAxis = fluxoChart.getXAxis();
			tAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
			// Starting the axis at 0 leaves half a unit before the first bar, which is centred at
			// 0.5.
			tAxis.setAxisMinimum(0f);
			tAxis.setGranularity(1f);
			tAxis.setDrawGridLines(false);
			tAxis.setDrawAxisLine(false);
			MonthAxisFormatter xAxisFormatter = new MonthAxisFormatter();		
			tAxis.setValueFormatter(xAxisFormatter);
			
	        CombinedData data = new CombinedData();
	        data.setData(buildBalanceLineData());
	        // Both data types go into one CombinedData, so getXMax below covers both the line and
	        // the bars.
	        data.setData(buildReceitaDespesaData());
			
			// With twelve entries the last x is 11.5, so the axis ends at 12.
			float xMax = data.getXMax();
			tAxis.setAxisMaximum(xMax + 0.5f);
			
			FluxoMarkerView markerView = new FluxoMarkerView(getActivity(), R.layout.marker_view_layout);
	        
			fluxoChart.setData(data);
			fluxoChart.setMarker(markerView);
			fluxoChart.setPinchZoom(false);
			fluxoChart.setDoubleTapToZoomEnabled(false);
			fluxoChart.setExtraOffsets(8f, 32f, 16f, 0f);
			fluxoChart.invalidate();
			// The flow chart is made visible and the other two are removed, the same swap
			// loadWeekChart performs.
			fluxoChart.setVisibility(View.VISIBLE);
			barChart.setVisibility(View.GONE);
			weekChart.setVisibility(View.GONE);
	    }		
	    catch (Exception e) {
	    	e.printStackTrace();
	    	e.toString();
	    }
	}
	
	// Loads data only on the first call; later calls do nothing.
	public void initializeOnce() {
		if (!initialized) {
			initialized = true;
			refreshData();
		}
	}
	
	// The filters are reread on every refresh, so changes made in the host activity appear on the
	// next navigation.
	public void refreshData() {
		loadFilters();
		refreshChart();	
	}
	
	public void hideLayouts() {
		layoutRelatorios.setVisibility(View.GONE);
	    layoutPeriodo.setVisibility(View.GONE);
	}
	
	public void showLayouts() {
		layoutRelatorios.setVisibility(View.VISIBLE);
	    layoutPeriodo.setVisibility(View.VISIBLE);
	}
	
	// The order matters. Views are bound before use, calendar is set before initPeriod reads it,
	// and the services exist before any load. The host must be a ListGraphActivity, or the cast
	// throws. When the bar graph is selected, the chart layout is hidden, data loads immediately,
	// and InitialLoadRunnable is posted to run 250 ms later.
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.bar_graph_fragment, container, false);
		ButterKnife.inject(this, rootView);
		// Only loadWeekChart and loadFluxoChart in this class change barChart's visibility, and
		// both set it to GONE.
		barChart.setVisibility(View.INVISIBLE);
		
		calendar = Calendar.getInstance();
		ButterKnife.inject(this.getActivity());
		ActivityUtils.configure(this.getActivity());
		
	 	listActivity = (ListGraphActivity) getActivity();

		loadFilters();
	 	expenseService = ExpenseServiceFactory.getInstance(getActivity());
	 	incomeService = IncomeServiceFactory.getInstance(getActivity());
         
	 	initPeriod();
	 	setListeners();
	 	
	 	if (listActivity.selectedGraph==ListGraphActivity.GRAPH_BAR) {
			layoutGrafico.setVisibility(View.INVISIBLE);
			initializeOnce();
			(new Handler()).postDelayed(new InitialLoadRunnable(this), 250);
		}
	 	
		return rootView;
	}
	
	// Plays a 500 ms vertical animation on all three charts, whichever one is visible.
	public void animateCharts() {
		barChart.animateY(500);
		weekChart.animateY(500);
		fluxoChart.animateY(500);
	}
	
	// Applies the push_up_50_percent animation to the chart container.
	public void animateLayoutUp() {
		layoutGrafico.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_50_percent));
	}
		
}
