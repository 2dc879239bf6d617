/*
 * Shows five spending cards: today, yesterday, this month to date, last month and the whole
 * period, all summed through the expense repository. onCreateView binds the views and calls
 * loadStatistics. That method fills five BalanceTrend objects on an AsyncTask background thread,
 * then on the main thread binds them to a StatisticsAdapter in a fixed order. Three cards compare
 * against an earlier period and store the total, a signed difference, an up or down drawable and a
 * percentage change. The today and whole-period cards carry only a total.
 */
package budget;

import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import br.com.galdator.controller.R;
import br.com.lanvato.models.BalanceTrend;

import com.google.android.material.shape.MaterialShapeDrawable;

import app.adapter.StatisticsAdapter;
import app.database2.ExpenseSqliteRepository;
import app.repository.MovementDao;
import app.util2.DateUtils;
import app.ui3.ContextExtensionsKt;
import app.util2.FilterLabels;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class StatisticsFragment extends Fragment {

    private ImageView rowIcon;
    private LinearLayout contentLayout;
    /**
     * Kept so onPostExecute can still find the list view after onCreateView has returned.
     */
    private View rootView;

    private MovementDao expenseRepository;
    /**
     * Set in loadStatistics on the main thread before the task starts, because the fill methods
     * read strings from it on the background thread.
     */
    private Resources resources;

    /**
     * The five trend objects and the list are created before the task, which fixes the row order:
     * index 0 is today and index 4 the whole period. The background step only mutates these
     * objects, and AsyncTask makes those writes visible to onPostExecute.
     */
    private void loadStatistics() {
        final LayoutInflater inflater = requireActivity().getLayoutInflater();
        resources = getResources();

        final BalanceTrend today = new BalanceTrend();
        final BalanceTrend yesterday = new BalanceTrend();
        final BalanceTrend thisMonthToDate = new BalanceTrend();
        final BalanceTrend lastMonth = new BalanceTrend();
        final BalanceTrend wholePeriod = new BalanceTrend();

        final List<BalanceTrend> trends = new ArrayList<>();
        trends.add(today);
        trends.add(yesterday);
        trends.add(thisMonthToDate);
        trends.add(lastMonth);
        trends.add(wholePeriod);

        new AsyncTask<Void, Void, Void>() {
            StatisticsAdapter adapter;

            @Override
            protected Void doInBackground(Void... voids) {
                fillToday(today);
                fillYesterday(yesterday);
                fillThisMonthToDate(thisMonthToDate);
                fillLastMonth(lastMonth);
                fillWholePeriod(wholePeriod);

                return null;
            }

            @Override
            protected void onPostExecute(Void o) {
                super.onPostExecute(o);
                // A detached fragment gets null here, so nothing is bound if the user left before
                // the sums finished.
                if (getActivity() == null)
                    return;
                adapter = new StatisticsAdapter(getActivity(), R.layout.card_estatisticas, trends);
                ListView listView = rootView.findViewById(R.id.list);
                // The footer is added before setAdapter. loadStatistics runs once per
                // onCreateView, so each view gets one footer.
                listView.addFooterView(inflater.inflate(R.layout.padding_16dp, listView, false));
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Compares month to date against the same stretch of the previous month, summing both with
     * FilterLabels.allLabel. The end bound comes from today and is taken before set(DAY_OF_MONTH,
     * 1) moves the calendar to the first. The previous window runs from day 1 of last month to the
     * same day of the month there.
     */
    private void fillThisMonthToDate(BalanceTrend balanceTrend) {
        Calendar calendarCurrentMonth = Calendar.getInstance();
        Calendar lastDayCurrentMonth = DateUtils.toEndOfDay(calendarCurrentMonth);

        calendarCurrentMonth.set(Calendar.DAY_OF_MONTH, 1);
        Calendar firstDayCurrentMonth = DateUtils.toStartOfDay(calendarCurrentMonth);

        BigDecimal totalCurrentMonthUntilNow = expenseRepository.sumByPeriodAndCategory(firstDayCurrentMonth.getTime(), lastDayCurrentMonth.getTime(), FilterLabels.allLabel);

        Calendar calendarLastMonth = Calendar.getInstance();
        // Calendar clamps the day: on 31 March this yields the last day of February, so the
        // comparison window ends there.
        calendarLastMonth.add(Calendar.MONTH, -1);
        Calendar lastDayLastMonth = DateUtils.toEndOfDay(calendarLastMonth);

        calendarLastMonth.set(Calendar.DAY_OF_MONTH, 1);
        Calendar firstDayLastMonth = DateUtils.toStartOfDay(calendarLastMonth);

        BigDecimal totalLastMonthSameDayMonth = expenseRepository.sumByPeriodAndCategory(firstDayLastMonth.getTime(), lastDayLastMonth.getTime(), FilterLabels.allLabel);
        // Signed difference computed through doubles: 150 this month against 100 last month gives
        // 50.
        BigDecimal difference = new BigDecimal(totalCurrentMonthUntilNow.doubleValue() - totalLastMonthSameDayMonth.doubleValue());

        balanceTrend.setValor(totalCurrentMonthUntilNow);
        balanceTrend.setValorAuxiliar(difference);

        // Ties count as down, so equal totals, including both zero, pick down_verde.
        if (totalCurrentMonthUntilNow.doubleValue() > totalLastMonthSameDayMonth.doubleValue()) {
            balanceTrend.setImageStatus(R.drawable.up_vermelho);
        } else {
            balanceTrend.setImageStatus(R.drawable.down_verde);
        }

        // With a positive base the percentage is |difference| / base * 100; for example, 150
        // against 200 gives 50 / 200 * 100 = 25, shown with the down drawable. With a base of zero
        // or less, a positive difference gives 100 and anything else gives 0.
        if (totalLastMonthSameDayMonth.doubleValue() > 0) {
            double porcentagemCalc = (difference.abs().doubleValue() / totalLastMonthSameDayMonth.doubleValue()) * 100;
            balanceTrend.setPorcentagem(new BigDecimal(porcentagemCalc));
        } else {
            if (difference.doubleValue() > 0)
                balanceTrend.setPorcentagem(new BigDecimal(100));
            else
                balanceTrend.setPorcentagem(new BigDecimal(0));
        }

        balanceTrend.setTextAtual(resources.getString(R.string.este_mes_ate_agora));
        balanceTrend.setTextAuxiliar(resources.getString(R.string.mesmo_dia_mes_passado));
    }

    /**
     * Sums from the start of today to toEndOfDay of now. It clears the comparison fields, so this
     * card has no percentage, a drawable of 0 and no auxiliary value.
     */
    private void fillToday(BalanceTrend balanceTrend) {
        Calendar calendarToday = java.util.Calendar.getInstance();
        calendarToday = DateUtils.toStartOfDay(calendarToday);
        Calendar calendarTodayNow = java.util.Calendar.getInstance();
        calendarTodayNow = DateUtils.toEndOfDay(calendarTodayNow);
        BigDecimal totalToday = expenseRepository.sumByPeriodAndCategory(calendarToday.getTime(), calendarTodayNow.getTime(), FilterLabels.allLabel);

        balanceTrend.setValor(totalToday);
        balanceTrend.setTextAtual(resources.getString(R.string.hoje));
        balanceTrend.setTextAuxiliar(resources.getString(R.string.ate_agora));
        balanceTrend.setPorcentagem(null);
        balanceTrend.setImageStatus(0);
        balanceTrend.setValorAuxiliar(null);
    }

    /**
     * Compares yesterday with the same weekday one week earlier. After going back one day, adding
     * -1 WEEK_OF_YEAR moves the same calendar seven more days back, for example from a Tuesday
     * yesterday to the Tuesday before it.
     */
    private void fillYesterday(BalanceTrend balanceTrend) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -1);
        Calendar calendarYesterday = DateUtils.toStartOfDay(calendar);
        Calendar calendarYesterdayEnd = DateUtils.toEndOfDay(calendar);
        BigDecimal totalYesterday = expenseRepository.sumByPeriodAndCategory(calendarYesterday.getTime(), calendarYesterdayEnd.getTime(), FilterLabels.allLabel);

        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        Calendar lastWeekSameDay = DateUtils.toStartOfDay(calendar);
        Calendar lastWeekSameDayEnd = DateUtils.toEndOfDay(calendar);
        BigDecimal totalSameDayLastWeek = expenseRepository.sumByPeriodAndCategory(lastWeekSameDay.getTime(), lastWeekSameDayEnd.getTime(), FilterLabels.allLabel);

        // Uses the same difference, drawable and percentage rules as fillThisMonthToDate; 80
        // yesterday against 0 a week earlier gives a difference of 80 and 100 percent.
        BigDecimal difference = new BigDecimal(totalYesterday.doubleValue() - totalSameDayLastWeek.doubleValue());

        balanceTrend.setValor(totalYesterday);
        balanceTrend.setValorAuxiliar(difference);

        if (totalYesterday.doubleValue() > totalSameDayLastWeek.doubleValue()) {
            balanceTrend.setImageStatus(R.drawable.up_vermelho);
        } else {
            balanceTrend.setImageStatus(R.drawable.down_verde);
        }

        if (totalSameDayLastWeek.doubleValue() > 0) {
            double porcentagemCalc = (difference.abs().doubleValue() / totalSameDayLastWeek.doubleValue()) * 100;
            balanceTrend.setPorcentagem(new BigDecimal(porcentagemCalc));
        } else {

            if (difference.doubleValue() > 0)
                balanceTrend.setPorcentagem(new BigDecimal(100));
            else
                balanceTrend.setPorcentagem(new BigDecimal(0));
        }

        balanceTrend.setTextAtual(resources.getString(R.string.ontem));
        balanceTrend.setTextAuxiliar(resources.getString(R.string.mesmo_dia_semana_passada));
    }

    /**
     * Uses sumAll instead of a date range, with empty auxiliary text and no comparison fields.
     */
    private void fillWholePeriod(BalanceTrend balanceTrend) {
        BigDecimal totalWholePeriod = expenseRepository.sumAll();
        balanceTrend.setValor(totalWholePeriod);
        balanceTrend.setTextAtual(resources.getString(R.string.todo_periodo));
        balanceTrend.setTextAuxiliar("");
        balanceTrend.setPorcentagem(null);
        balanceTrend.setImageStatus(0);
        balanceTrend.setValorAuxiliar(null);
    }

    /**
     * Compares the previous month with the one before it. It passes the zero-based Calendar.MONTH
     * minus 1 and minus 2, together with the current year; in May (MONTH 4) these are 3 and 2.
     */
    private void fillLastMonth(BalanceTrend balanceTrend) {
        Calendar calendar = Calendar.getInstance();
        int currentMonth = calendar.get(Calendar.MONTH);
        int currentYear = calendar.get(Calendar.YEAR);

        BigDecimal totalLastMonth = expenseRepository.sumByMonthFiltered(currentMonth - 1, currentYear, 0, false);

        BigDecimal totalSecondLastMonth = expenseRepository.sumByMonthFiltered(currentMonth - 2, currentYear, 0, false);

        BigDecimal difference = new BigDecimal(totalLastMonth.doubleValue() - totalSecondLastMonth.doubleValue());

        balanceTrend.setValor(totalLastMonth);
        balanceTrend.setValorAuxiliar(difference);

        if (totalLastMonth.doubleValue() > totalSecondLastMonth.doubleValue()) {
            balanceTrend.setImageStatus(R.drawable.up_vermelho);
        } else {
            balanceTrend.setImageStatus(R.drawable.down_verde);
        }

        if (totalSecondLastMonth.doubleValue() > 0) {
            double porcentagemCalc = (difference.abs().doubleValue() / totalSecondLastMonth.doubleValue()) * 100;
            balanceTrend.setPorcentagem(new BigDecimal(porcentagemCalc));
        } else {

            if (difference.doubleValue() > 0)
                balanceTrend.setPorcentagem(new BigDecimal(100));
            else
                balanceTrend.setPorcentagem(new BigDecimal(0));
        }

        balanceTrend.setTextAtual(resources.getString(R.string.ultimo_mes));
        balanceTrend.setTextAuxiliar(resources.getString(R.string.mes_anterior));
    }

    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        final Bundle bundle = getArguments();
        String TRANS_NAME = "";
        if (bundle != null)
            TRANS_NAME = bundle.getString("TRANS_NAME");

        rootView = inflater.inflate(R.layout.lista_estatistica, container, false);
        // Must be set before loadStatistics, because every fill method reads it from the
        // background thread.
        expenseRepository = ExpenseSqliteRepository.getInstance(getActivity());

        rowIcon = rootView.findViewById(R.id.row_icon);
        contentLayout = rootView.findViewById(R.id.layoutContent);
        ViewGroup layout = rootView.findViewById(R.id.layoutMenu);

        MaterialShapeDrawable background = MaterialShapeDrawable.createWithElevationOverlay(requireContext(), ContextExtensionsKt.dpToPx(requireContext(), 8.0F));
        layout.setBackground(background);

        layout.setTransitionName(TRANS_NAME);

        // Pops this fragment off the back stack when a fragment manager is present and clears
        // OverflowMenuFragment.fragmentOpened.
        rowIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (getFragmentManager() != null)
                    getFragmentManager().popBackStack();
                OverflowMenuFragment.fragmentOpened = false;
            }
        });

        loadStatistics();

        return rootView;
    }

    /**
     * Runs 100 ms later on the calling thread's looper. It swaps the icon, shows the content and
     * fades it in; any exception, such as a null rowIcon before onCreateView, is printed instead
     * of thrown.
     */
    public void showContentAnimated() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                try {
                    rowIcon.setImageResource(R.drawable.ic_arrow_left_outlined);
                    contentLayout.setVisibility(View.VISIBLE);
                    contentLayout.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.fade_in_fast));

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, 100);

    }

}
