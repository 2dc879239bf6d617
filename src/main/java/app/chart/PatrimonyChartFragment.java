/*
 * Plots an investment's balance over time as a line chart, using the Investment passed in the
 * arguments. onCreateView reads that argument and builds the marker, then loadPoints picks a
 * monthly or a daily series and fills the points list with a running total. configureChart turns
 * each point into an entry and label through addPoint, sets the axis range and attaches the data.
 * The minValue, maxValue, total, labels and entries fields are reset in loadPoints and read by the
 * two later steps, so configureChart has to run after loadPoints.
 */
package app.chart;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import br.com.galdator.controller.R;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

import app.chart.markers.ValueMarkerView;

import app.util2.CurrencyAxisFormatter;
import app.util2.DateUtils;
import app.util2.ListAxisFormatter;

import investment.ChartPoint;
import investment.Investment;
import investment.InvestmentTransaction;
import investment.InvestmentYield;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PatrimonyChartFragment extends Fragment {

    private Investment investment;
    private ValueMarkerView markerView;

    float minValue, maxValue;
    int periodCount;
    float total = 0f;
    int i = 0;
    private ArrayList<String> labels;
    private ArrayList<Entry> entries;
    private LineChart chart;
    private final List<ChartPoint> points = new ArrayList<>();
    private LinearLayout emptyLayout;


    private void configureChart() {
        for (ChartPoint p : points) {
            addPoint(p);
        }
        // Adds 15 percent headroom above the highest point; for example, a peak of 1000 gives an
        // axis maximum of 1150.
        maxValue += (maxValue * 0.15f);
        LineDataSet dataset  = new LineDataSet(entries, "Teste");
        // setColors with a context resolves the listed color resource ids, so the line uses the
        // primary color like the circles, highlight and fill.
        dataset.setColors(new int[]{
                R.color.color_primary
        }, requireContext());
        dataset.setCircleColor(ContextCompat.getColor(requireContext(), R.color.color_primary));
        dataset.setHighLightColor(ContextCompat.getColor(requireContext(), R.color.color_primary));
        dataset.setFillColor(ContextCompat.getColor(requireContext(), R.color.color_primary));
        dataset.setAxisDependency(YAxis.AxisDependency.LEFT);
        dataset.setLineWidth(2f);
        dataset.setCircleRadius(2f);
        dataset.setDrawCircleHole(false);
        dataset.setDrawCircles(true);
        dataset.setDrawValues(false);

        chart.getAxisRight().setEnabled(false);
        YAxis yAxis = chart.getAxisLeft();
        // The lower bound comes from ChartPoint.getMinimum over the same points, not from the
        // minValue tracked in addPoint.
        yAxis.setAxisMinimum(ChartPoint.getMinimum(points));
        // When the maximum is zero or less, this step leaves the upper bound to the chart's
        // automatic range.
        if (maxValue > 0)
            yAxis.setAxisMaximum(maxValue);
        yAxis.setLabelCount(5, false);
        yAxis.setTextSize(12f);
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        yAxis.setValueFormatter(new CurrencyAxisFormatter());
        yAxis.setTextColor(ContextCompat.getColor(getContext(), R.color.color_on_background));
        yAxis.setDrawAxisLine(false);
        yAxis.removeAllLimitLines();
        // This check runs after the headroom step, so any series whose padded peak is under 10
        // gets an axis up to 10; for example, a peak of 5 becomes 5.75 and then 10.
        if (maxValue < 10)
            yAxis.setAxisMaximum(10);


        XAxis x = chart.getXAxis();
        // X values are the point indexes 0 to periodCount-1, so the formatter maps each index to
        // the label that addPoint added at the same position.
        x.setValueFormatter(new ListAxisFormatter(labels));
        x.setPosition(XAxis.XAxisPosition.BOTTOM);
        x.setDrawGridLines(false);
        x.setDrawAxisLine(false);
        x.setTextSize(8f);
        x.setTextColor(ContextCompat.getColor(getContext(), R.color.color_on_background));
        x.setXOffset(8f);
        x.setYOffset(8f);

        LineData data = new LineData(dataset);
        chart.setData(data);
        chart.setDescription(null);
        chart.setPinchZoom(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setMarker(markerView);
        chart.setExtraOffsets(8, 32, 32, 8);
        // Clears any highlighted value, so no marker shows until the user taps a point.
        chart.highlightValues(null);
        chart.invalidate();
        chart.getLegend().setEnabled(false);

        chart.setVisibility(View.VISIBLE);
    }

    /**
     * The extremes start at zero in loadPoints, so minValue never rises above 0 and maxValue never
     * drops below 0. Each point's legend text becomes both its Entry data and its axis label,
     * which keeps labels index-aligned with entries.
     */
    private void addPoint(ChartPoint p) {
        if (p.getY() > maxValue)
            maxValue = p.getY();
        if (p.getY() < minValue) {
            minValue = p.getY();
        }
        Entry entry = new Entry(p.getX(), p.getY());
        entry.setData(p.getLegenda());
        entries.add(entry);
        labels.add(p.getLegenda());
    }

    public static PatrimonyChartFragment newInstance(Investment investment) {
        Bundle extras = new Bundle();
        extras.putSerializable("investment", investment);
        PatrimonyChartFragment graphPatrimony = new PatrimonyChartFragment();
        graphPatrimony.setArguments(extras);
        return graphPatrimony;
    }

    private void loadPoints() {
        // M counts whole months and D counts days from the investment's start date to now, both
        // computed by DateUtils.
        int M = DateUtils.monthsBetween(investment.getInitial_date(), Calendar.getInstance().getTime());
        int D = (DateUtils.daysBetween(investment.getInitial_date(), Calendar.getInstance().getTime()));
        // A monthly series has M+2 points: the start value, the month buckets and today's total.
        // When less than a month has passed, the series is daily with D+1 points instead. For
        // example, M=3 gives 5 points, and M=0 with D=4 gives 5 points (start, 3 day buckets,
        // now).
        periodCount = M + 2;
        if (M == 0) {
            periodCount = D + 1;
        }
        // With one point or fewer (M and D both zero) the empty layout replaces the chart and the
        // method returns, so configureChart never runs.
        if (periodCount <= 1) {
            emptyLayout.setVisibility(View.VISIBLE);
            chart.setVisibility(View.GONE);
            return;
        } else {
            emptyLayout.setVisibility(View.GONE);
            chart.setVisibility(View.VISIBLE);
        }
        // New lists and reset extremes let a repeated call start from an empty series instead of
        // appending to an earlier one.
        labels = new ArrayList<>();
        entries = new ArrayList<>();
        points.clear();
        minValue = 0f;
        maxValue = 0f;
        Calendar inicio = Calendar.getInstance();
        inicio.setTime(investment.getInitial_date());
        Calendar fim = Calendar.getInstance();
        for (i = 0; i < periodCount; i++) {
            // The first point is the invested value on the start date, and it seeds the running
            // total that the middle points add to.
            if (i == 0) {
                ChartPoint p = new ChartPoint();
                p.setX((float) i);
                p.setY((float) investment.getValue());
                p.setLegenda(DateUtils.formatDateOrFallback(investment.getInitial_date()));
                points.add(p);
                total = (float) investment.getValue();
            } else if (i == periodCount - 1) {
                ChartPoint p = new ChartPoint();
                p.setX((float) i);
                p.setY((float) investment.getTotal());
                p.setLegenda(new SimpleDateFormat(M <= 1 ? "dd/MMM" : "MMM/yy").format(Calendar.getInstance().getTime()));
                points.add(p);
            } else {
                ChartPoint p = new ChartPoint();
                p.setX((float) i);
                // Each middle point covers one calendar month when M>1, or otherwise one day, with
                // its start and end set to that bucket's boundaries.
                if (M > 1) {
                    inicio = DateUtils.startOfMonth(inicio);
                    fim.setTime(inicio.getTime());
                    fim = DateUtils.endOfMonth(fim);
                    p.setLegenda(new SimpleDateFormat("MMM/yy").format(inicio.getTime()));
                } else {
                    inicio = DateUtils.toStartOfDay(inicio);
                    fim.setTime(inicio.getTime());
                    fim = DateUtils.toEndOfDay(fim);
                    p.setLegenda(new SimpleDateFormat("dd/MMM").format(inicio.getTime()));
                }
                p.setStartDate(inicio.getTime());
                p.setEndDate(fim.getTime());
                // The bucket's transaction and yield sums are added to the running total, so each
                // middle point is the cumulative balance up to the end of its bucket.
                float yt = InvestmentTransaction.sumByPeriod(investment.getInvestmentTransactions(), p.getStartDate(), p.getEndDate()) +
                        InvestmentYield.sumByPeriod(investment.getInvestmentYields(), p.getStartDate(), p.getEndDate());
                total = total + yt;
                p.setY(total);
                points.add(p);
                // Monthly buckets advance here. Daily buckets advance in the check below, which
                // also runs for index 0, so with daily steps the first middle bucket is the day
                // after the start date.
                if (M > 1) {
                    inicio.add(Calendar.MONTH, 1);
                }
            }

            if (M <= 1) {
                inicio.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        configureChart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_patrimony_chart, container, false);
        chart = v.findViewById(R.id.patrimonyChart);
        emptyLayout = v.findViewById(R.id.sem_dados_layout);
        if (getArguments() != null) {
            // loadPoints reads the investment's dates and values, so the "investment" argument
            // written by newInstance has to be present.
            investment = (Investment) getArguments().get("investment");
        }
        // The marker is created before loadPoints because configureChart attaches it to the chart.
        markerView = new ValueMarkerView(getActivity(), R.layout.marker_view_layout);
        loadPoints();
        return v;
    }

}
