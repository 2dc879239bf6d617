package br.com.lanvato.calendar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.RadioButton;
import app.util2.FilterLabels;
import br.com.galdator.controller.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import org.junit.Test;
import androidx.recyclerview.widget.RecyclerView;
import app.database2.CapitalSqliteRepository;
import app.database2.ExpenseSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.model.Account;
import app.model.Category;
import br.com.lanvato.models.Expense;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import java.math.BigDecimal;
import java.util.Date;
import org.robolectric.RuntimeEnvironment;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The calendar screen: picking the pending status in its filter shows that status as a chip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarActivityTest {

    @Test
    public void pendingFilterShowsItsChip() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        ChipGroup chips = activity.findViewById(R.id.chipGroup);
        assertEquals(0, chips.getChildCount());

        ((RadioButton) activity.findViewById(R.id.radioPendentes)).setChecked(true);

        assertEquals(1, chips.getChildCount());
        assertEquals(FilterLabels.outstandingLabel, ((Chip) chips.getChildAt(0)).getText().toString());
    }

    @Test
    public void tappingADayListsThatDaysExpenses() {
        Application context = RuntimeEnvironment.getApplication();
        // The day's lists read the local stores through Koin, as the app starts it.
        jobs.AppKoin.start(context);
        try {
            listsTheDaysExpenses(context);
        } finally {
            jobs.AppKoin.stop();
        }
    }

    private void listsTheDaysExpenses(Application context) {
        app.repository.MovementDao expenses = ExpenseSqliteRepository.getInstance(context);
        ExpenseTypeDao.getInstance(context).add(new Category("Mercado"));
        Account wallet = new Account();
        wallet.setNome("Carteira");
        wallet.setSigla("Ca");
        wallet.setSaldoInicial(BigDecimal.ZERO);
        CapitalSqliteRepository.getInstance(context).insert(wallet);
        for (String name : new String[] {"Padaria", "Feira"}) {
            Expense e = new Expense();
            e.setDescricao(name);
            e.setValor(new BigDecimal("10"));
            e.setDataDaDespesa(new Date());
            e.setIdCapital(CapitalSqliteRepository.getInstance(context).findOne("Carteira").getId());
            e.setTipoDespesa(ExpenseTypeDao.getInstance(context).findByName("Mercado"));
            expenses.insert(e);
        }

        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        MaterialCalendarView calendar = activity.findViewById(R.id.materialCalendar);
        // What the calendar widget reports when the user taps today.
        activity.onDateSelected(calendar, CalendarDay.today(), true);
        RecyclerView rows = activity.findViewById(R.id.expenses_recycler);
        jobs.AppKoin.settle(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 2);
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
