/*
 * Shows an investment's yield history as a line chart, or an empty-state layout when there is
 * nothing to plot. newInstance stores the investment in the fragment arguments. onCreateView reads
 * it back, finds the chart and the empty layout, and calls updateChart once; updateChart builds
 * one entry per month, or per day, starting at the investment's initial date. Each entry has the
 * yield summed over its period as y, and as data a string joining the period label with that yield
 * as a percentage of the value invested before the period, for the PercentMarkerView marker.
 */
package app.chart;

import app.marker.PercentMarkerView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.util2.CurrencyAxisFormatter;
import app.util2.DateUtils;
import app.util2.ListAxisFormatter;

import br.com.galdator.controller.R;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.XAxis.XAxisPosition;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.components.YAxis.YAxisLabelPosition;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import investment.Investment;
import investment.InvestmentYield;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class InvestmentYieldChartFragment extends Fragment {
    private Investment investment;
    private LineChart chart;
    private float minValue;
    private float maxValue;
    private ArrayList<Entry> entries;
    private ArrayList<String> labels;
    private LinearLayout emptyLayout;

    /**
     * The key "investment" must match the one onCreateView reads back.
     */
    public static InvestmentYieldChartFragment newInstance(Investment investment) {
        Bundle args = new Bundle();
        args.putSerializable("investment", investment);

        InvestmentYieldChartFragment fragment = new InvestmentYieldChartFragment();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Needs investment, chart and emptyLayout set, so it runs only after onCreateView has found
     * the views and read the arguments. Example: if monthsBetween returns 3, four monthly points
     * are plotted; if it returns 0 and daysBetween returns 10, ten daily points are plotted.
     */
    private void updateChart() {
        int differenceMonth = DateUtils.monthsBetween(investment.getInitial_date(), Calendar.getInstance().getTime());
        int differenceDays = DateUtils.daysBetween(investment.getInitial_date(), Calendar.getInstance().getTime());
        // One point per month (both ends included) or, under a month, one point per day
        int numberOfYieldsOnInterval = differenceMonth + 1;
        if (differenceMonth == 0) {
            numberOfYieldsOnInterval = differenceDays;
        }
        // With both differences 0 there is no point to plot, so the empty layout is shown and the
        // method returns before any chart setup.
        if (numberOfYieldsOnInterval == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            chart.setVisibility(View.GONE);
            return;
        }
        emptyLayout.setVisibility(View.GONE);
        chart.setVisibility(View.VISIBLE);
        // Fresh lists and a zero range on every call, so a later call neither appends to nor
        // widens the previous data.
        labels = new ArrayList<>();
        entries = new ArrayList<>();
        minValue = 0f;
        maxValue = 0f;

        // startDate walks forward from the initial date; endDate is a single Calendar, reset from
        // startDate at each step.
        Calendar startDate = Calendar.getInstance();
        startDate.setTime(investment.getInitial_date());

        Calendar endDate = Calendar.getInstance();
        for (int i = 0; i < numberOfYieldsOnInterval; i++) {
            String label;
            if (differenceMonth > 0) {
                // Monthly mode: startDate is passed through DateUtils.startOfMonth before each
                // sum, and endDate is copied from it and passed through endOfMonth; the two bound
                // the period whose yields are summed.
                startDate = DateUtils.startOfMonth(startDate);
                endDate.setTime(startDate.getTime());
                endDate = DateUtils.endOfMonth(endDate);
                // SimpleDateFormat built without a locale uses the default locale for month names.
                label = new SimpleDateFormat("MMM/yy").format(startDate.getTime());
            } else {
                startDate = DateUtils.toStartOfDay(startDate);
                endDate.setTime(startDate.getTime());
                endDate = DateUtils.toEndOfDay(endDate);
                label = new SimpleDateFormat("dd/MMM").format(startDate.getTime());
            }
            Float yieldValue = InvestmentYield.sumByPeriod(investment.getInvestmentYields(), startDate.getTime(), endDate.getTime());
            // Computed from startDate before the month step below, so the base is the value
            // invested before this period starts.
            float baseValue = (float) Investment.sumValueBefore(investment, startDate.getTime());
            if (differenceMonth > 0) {
                // Advancing only after both sums keeps period and base aligned; the next pass runs
                // startDate through startOfMonth again.
                startDate.add(Calendar.MONTH, 1);
            }
            // x is the loop index, the same position the label takes in labels, which the x-axis
            // formatter receives.
            Entry entry = new Entry(i, yieldValue);
            // Example: a yield of 5 on a base of 200 gives 2.5. A base of 0 makes this float
            // division give Infinity, or NaN when the yield is also 0, rather than throwing.
            float percent = yieldValue / baseValue * 100;
            // Marker data: "<label>@<percent>"
            entry.setData(label.toUpperCase(Locale.US).trim() + "@" + percent);
            entries.add(entry);
            labels.add(label);

            // minValue and maxValue start at 0f before the loop, so the range tracked here
            // always includes zero.
            if (yieldValue > maxValue) {
                maxValue = yieldValue;
            }
            if (yieldValue < minValue) {
                minValue = yieldValue;
            }
            // Steps one day per point in daily mode; when differenceMonth is exactly 1 it also
            // runs after the month step above.
            if (differenceMonth <= 1) {
                startDate.add(Calendar.DATE, 1);
            }
        }

        // Adds 30% headroom above the highest point, so a peak of 100 becomes 130; a maxValue of 0
        // stays 0.
        maxValue += 0.3f * maxValue;

        PercentMarkerView marker = new PercentMarkerView(getActivity(), R.layout.marker_view_percent_layout);

        // The legend is disabled further down, so this label is never drawn.
        LineDataSet dataset = new LineDataSet(entries, "Teste");
        // This overload reads the ints as color resource ids and resolves them through the
        // activity.
        dataset.setColors(new int[]{R.color.blue500}, getActivity());
        dataset.setCircleColor(ContextCompat.getColor(requireContext(), R.color.blue500));
        dataset.setHighLightColor(ContextCompat.getColor(requireContext(), R.color.blue500));
        dataset.setFillColor(ContextCompat.getColor(requireContext(), R.color.blue500));

        dataset.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataset.setLineWidth(2f);
        dataset.setCircleRadius(2f);
        dataset.setDrawCircleHole(false);
        dataset.setDrawCircles(true);

        dataset.setDrawValues(false);


        chart.getAxisRight().setEnabled(false);

        YAxis y = chart.getAxisLeft();
        // Set from the tracked minimum, so a chart with no negative yields has its floor at 0.
        y.setAxisMinimum(minValue);
        // Skipped at 0, leaving the top of the axis to the check below.
        if (maxValue > 0) {
            y.setAxisMaximum(maxValue);
        }
        y.setLabelCount(5, false);
        y.setTextSize(12);
        y.setPosition(YAxisLabelPosition.OUTSIDE_CHART);
        y.setValueFormatter(new CurrencyAxisFormatter());
        y.setTextColor(ContextCompat.getColor(getContext(), R.color.color_on_background));
        y.setDrawAxisLine(false);
        y.removeAllLimitLines();
        // maxValue is never negative here, so the axis top ends up as the padded maximum or 10,
        // whichever is larger. For example, a peak of 20 gives 26, while a peak of 5 gives 6.5 and
        // is raised to 10.
        if (maxValue < 10) {
            y.setAxisMaximum(10f);
        }

        XAxis x = chart.getXAxis();
        // Maps each x index back to its label from the list built in this call.
        x.setValueFormatter(new ListAxisFormatter(labels));
        x.setPosition(XAxisPosition.BOTTOM);
        x.setDrawGridLines(false);
        x.setDrawAxisLine(false);
        x.setTextColor(ContextCompat.getColor(getContext(), R.color.color_on_background));
        x.setTextSize(8);
        x.setXOffset(8f);
        x.setYOffset(8f);

        LineData data = new LineData(dataset);
        chart.setData(data);

        chart.setDescription(null);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);

        chart.setMarker(marker);
        chart.setExtraOffsets(8f, 32f, 32f, 8f);
        // Clears any highlight, and the marker shown with it, left from earlier data.
        chart.highlightValues(null);

        // Requests a redraw with the new data and axis settings.
        chart.invalidate();

        Legend legend = chart.getLegend();
        legend.setEnabled(false);
        chart.setVisibility(View.VISIBLE);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_patrimony_chart, container, false);
        // Both views must be found before updateChart, which switches their visibility.
        chart = view.findViewById(R.id.patrimonyChart);
        emptyLayout = view.findViewById(R.id.sem_dados_layout);

        Bundle args = getArguments();

        // updateChart calls methods on investment straight away, so the fragment has to be created
        // through newInstance for this argument to be present.
        if (args != null) {
            investment = (Investment) args.get("investment");
        }

        updateChart();

        return view;
    }

}
