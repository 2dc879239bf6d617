/*
 * Fragment that charts expenses over a month, a week or a year, with arrows to step through
 * periods and a dialog that lists expenses. onCreateView binds the views, reads the filters from
 * the host ListGraphActivity, creates the data services, sets the current month and wires the
 * listeners. If the host has the line graph selected, it also runs the first load and posts a
 * delayed runnable. Each navigation step changes month and year or currentDate0, redraws the
 * period label and starts a new LoadChartDataTask for this fragment. periodType decides which of
 * those fields the label, the navigation and the dialog read.
 */
package br.com.lanvato.graficos;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import br.com.galdator.controller.R;
import br.com.lanvato.adapters.DetailListAdapter;
import br.com.lanvato.utils.ActivityUtils;
import br.com.lanvato.utils.DateUtils;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;

import core.data.db.dao.AccountDao;
import core.data.db.dao.BalanceCalculator;
import core.data.db.dao.ExpenseService;
import core.data.db.dao.impl.AccountDaoFactory;
import core.data.db.dao.impl.BalanceCalculatorFactory;
import core.data.db.dao.impl.ExpenseServiceFactory;
import core.data.db.model.ExpenseItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@SuppressLint({"SimpleDateFormat", "DefaultLocale"})
public class LineGraphFragment extends Fragment {
    // 1 = month, 2 = week, otherwise year
    int periodType;
    // Month is zero-based, as from Calendar.MONTH. The wraparound in goToNext and goToPrevious
    // keeps it within 0..11.
    int month;
    int year;
    // Reference date for week mode, moved by seven days on each step.
    Date currentDate0;
    @InjectView(R.id.valor)
    TextView valor;
    @InjectView(R.id.lineChart)
    LineChart mChart;
    @InjectView(R.id.layoutGrafico)
    LinearLayout layoutGrafico;
    ArrayList<String> labels;
    ArrayList<Entry> chartEntries;
    @InjectView(R.id.textDetail)
    TextView textDetail;
    @InjectView(R.id.textTitulo)
    TextView textTitulo;
    private ListGraphActivity activity;
    private View rootView;
    ExpenseService expenseDao;
    BalanceCalculator categoryDao;
    AccountDao accountDao;
    List<ExpenseItem> expenses = null;
    @InjectView(R.id.layoutRelatorios)
    RelativeLayout layoutRelatorios;
    private boolean animateForward;
    String filterCategory;
    String filterAccount;
    String filterTag;
    @InjectView(R.id.layoutPeriodo)
    View layoutPeriodo;
    @InjectView(R.id.imageView2)
    ImageView mesSeguinte;
    @InjectView(R.id.imageView1)
    ImageView mesAnterior;
    @InjectView(R.id.mesNome)
    TextView mesNome;
    boolean dataLoaded;
    // Day within month used by showExpenseDialog in month mode. It is set from outside through
    // setSelectedDay and reset to 0 whenever the month changes.
    private int selectedDay;
    boolean filterEnabled;
    int retryCount;
    // Days added to currentDate0 minus seven when the week-mode dialog picks its date. For
    // example, 3 gives four days before currentDate0. goToNext resets it to 0.
    int weekOffset;

    final void updateDateLabel() {
        String mesString = "";
        // The year is appended only when it differs from the current calendar year. For example,
        // "March" this year but "March  Y" for any other year Y.
        if (periodType == 1)
        {
            mesString = DateUtils.getMonthName(month,getActivity());
            if (year!=Calendar.getInstance().get(Calendar.YEAR))
            {
                mesString+="  "+String.valueOf(year);
                mesNome.setText(mesString);
            }
            else
                mesNome.setText(mesString);
        }
        else if (periodType == 2) {

            SimpleDateFormat sdf = new SimpleDateFormat("dd MMM");
            Calendar s_c = Calendar.getInstance();
            s_c.setTime(currentDate0);
            // The label runs from six days before the end of the week up to that end, covering
            // seven days. For example, an end on the 14th gives "08 ... - 14 ...".
            Calendar end = DateUtils.getEndOfWeek(s_c);
            String endS = sdf.format(end.getTime());
            end.add(Calendar.DAY_OF_YEAR, -6);
            end = DateUtils.getStartOfDay(end);
            String startS = sdf.format(end.getTime());
            String result = startS+" - "+endS;
            mesNome.setText(result);
        }
        else
            mesNome.setText(String.valueOf(year));

        // The slide direction follows animateForward, which goToNext and goToPrevious set before
        // they call this method.
        if (animateForward)
            mesNome.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in_fast));
        else
            mesNome.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_right_in_fast));
    }


    private void bindClickListeners() {
        mesSeguinte.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goToNext();
            }

        });

        mesAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                goToPrevious();
            }

        });

        textDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showExpenseDialog();
            }

        });

        layoutRelatorios.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
            }

        });
    }

    private void initDate() {
        currentDate0 = new Date();
        month = Calendar.getInstance().get(Calendar.MONTH);
        year = Calendar.getInstance().get(Calendar.YEAR);
        String mesNomeS = DateUtils.getMonthName(month,getActivity());
        if (year==Calendar.getInstance().get(Calendar.YEAR))
            mesNome.setText(mesNomeS);
        else
            mesNome.setText(mesNomeS + "  " + year);
    }

    private void reloadData() {
        loadChartData();
    }

    public void loadActivityFilters() {
        if (activity==null)
            activity = (ListGraphActivity)getActivity();
        filterCategory = activity.filterCategory;
        filterAccount = activity.filterAccount;
        filterTag = activity.filterTag;
    }


    protected void goToPrevious() {
        // In month mode, January (0) wraps to December (11) of the previous year.
        if (periodType == 1) {
            if (month > 0)
                month--;
            else {
                month = 11;
                year--;
            }
            // A day chosen in the old month is dropped, so the dialog does not reuse it.
            selectedDay = 0;
        } else if (periodType == 2) {
            Calendar s_c = Calendar.getInstance();
            s_c.setTime(currentDate0);
            s_c.add(Calendar.DAY_OF_YEAR,-7);
            currentDate0 = s_c.getTime();
        }
        else {
            year--;
        }
        animateForward = false;
        // The detail link is hidden while the new period loads.
        textDetail.setVisibility(View.INVISIBLE);
        updateDateLabel();
        reloadData();
    }

    protected void goToNext() {
        if (periodType == 1) {


            // December (11) wraps to January (0) of the next year.
            if (month < 11) {
                month++;
            } else {
                month = 0;
                year++;
            }
            selectedDay = 0;
        }
        else if (periodType == 2) {
            Calendar s_c = Calendar.getInstance();
            s_c.setTime(currentDate0);
            s_c.add(Calendar.DAY_OF_YEAR,7);
            currentDate0 = s_c.getTime();
            weekOffset = 0;
        }else {
                year++;
        }

        animateForward = true;
        textDetail.setVisibility(View.INVISIBLE);
        updateDateLabel();
        reloadData();
    }


    public void showExpenseDialog() {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.detalhe_extrato);
        Calendar c=null;
        if (periodType == 1) {
             // Expenses for the single selected day.
             c = DateUtils.getCalendar(selectedDay, month, year);
            expenses = expenseDao.getExpensesByDate(c, filterCategory, filterAccount, filterTag);
        }
        else if (periodType == 2) {
            c = Calendar.getInstance();
            c.setTime(currentDate0);
            // In week mode the dialog date is currentDate0 shifted by weekOffset - 7 days.
            c.add(Calendar.DAY_OF_YEAR,weekOffset-7);
            expenses = expenseDao.getExpensesByDate(c, filterCategory, filterAccount, filterTag);
        }
        else
            expenses = expenseDao.getExpenses(month, year, filterCategory, filterAccount, filterTag, 0, 0);
        if (c != null)
            dialog.setTitle(getString(R.string.despesas)+" - "+DateUtils.formatDate(c.getTime()));
        else
            dialog.setTitle(getString(R.string.despesas)+" - "+month+"/"+year);
        // With a null or empty result, only a toast is shown and the dialog is never opened.
        if (expenses != null && !expenses.isEmpty()) {
            final ListView lv = (ListView) dialog.findViewById(R.id.listaExtrato);
            final DetailListAdapter adaptador = new DetailListAdapter(getActivity(), expenses, null);
            lv.setAdapter(adaptador);
            lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                                        final long id) {

                    // Tapping any row just closes the dialog.
                    dialog.dismiss();

                }
            });
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            dialog.show();
        } else
            Toast.makeText(getActivity(), R.string.nao_ha_despesas_dia, Toast.LENGTH_SHORT).show();
    }

    public void loadChartData() {
        try {
            // Each call builds a new task bound to this fragment. Any exception thrown while
            // starting it is printed and swallowed.
            LoadChartDataTask loadChartDataTask = new LoadChartDataTask(this);
            loadChartDataTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
            String d=e.toString();
        }
    }




    public void loadIfNeeded() {
        // The flag is set before refresh, so later calls skip the load even if that first load
        // fails.
        if (!dataLoaded){
            dataLoaded = true;
            refresh();
        }
    }

    public void refresh() {
        // The filters are re-read from the host first, so the reload uses the host's current
        // filter choices.
        loadActivityFilters();
        reloadData();
    }

    public void hideReports(){
        // Hides both the reports area and the period navigation bar together.
        layoutRelatorios.setVisibility(View.GONE);
        layoutPeriodo.setVisibility(View.GONE);
    }


    public void showReports(){
        layoutRelatorios.setVisibility(View.VISIBLE);
        layoutPeriodo.setVisibility(View.VISIBLE);
    }

    public void setSelectedDay(int selectedDay) {
        this.selectedDay = selectedDay;
    }

    // Stores the flag and starts a reload straight away.
    public void setFilterEnabled(boolean isFilterEnabled){
        this.filterEnabled = isFilterEnabled;
        reloadData();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.line_graph_fragment, container, false);
        // Fields must be bound before mChart and the other views are touched below.
        ButterKnife.inject(this, rootView);
        mChart.setVisibility(View.INVISIBLE);
        // Starts in month mode.
        periodType = 1;

        ButterKnife.inject(getActivity());
        ActivityUtils.configure(getActivity());

        // The host is assumed to be a ListGraphActivity, and the cast fails otherwise.
        activity = (ListGraphActivity)getActivity();
        loadActivityFilters();

        currentDate0 = Calendar.getInstance().getTime();

        // The data services and dates are created before loadIfNeeded runs, so this state is in
        // place when the load task starts.
        expenseDao = ExpenseServiceFactory.getInstance(getActivity());
        categoryDao = BalanceCalculatorFactory.getInstance(getActivity());
        accountDao = AccountDaoFactory.getInstance(getActivity());
        initDate();
        bindClickListeners();

        // Only when the host has the line graph selected does the first load run now. The graph
        // layout is hidden and a runnable for this fragment is posted 250 ms later.
        if (activity.selectedGraph == ListGraphActivity.LINE_GRAPH) {
            loadIfNeeded();
            layoutGrafico.setVisibility(View.INVISIBLE);

            new Handler().postDelayed(new ReplyLaterClickListener(this), 250);
        }

        return rootView;
    }

    public void animateChart(){
        // Runs the chart's y-axis build-up animation over 500 ms.
        mChart.animateY(500);
    }

    public void animateLayout(){
        // Slides the graph layout in with the push-up animation.
        layoutGrafico.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.push_up_50_percent));
    }
}
