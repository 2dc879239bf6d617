package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import app.database2.BudgetDatabase;
import app.database2.ExpenseTypeDao;
import br.com.lanvato.models.Budget;
import app.model.Category;
import app.repository.CustomBudgetDatabase;
import br.com.galdator.controller.R;
import br.com.lanvato.dto.budget.CategoryEnableDTO;
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity;
import br.com.lanvato.views.activities.FormBudgetActivity;
import br.com.lanvato.views.activities.FormCustomBudgetActivity;
import br.com.lanvato.views.activities.MonthlyBudgetActivity;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Budgets: a category's budget for a month is saved; a custom-period budget is behind the paywall for a free user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BudgetJobsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private Category food;

    @Before
    public void setUp() {
        AppKoin.start(context);
        ExpenseTypeDao.getInstance(context).isDefault(new Category("Mercado"));
        food = ExpenseTypeDao.getInstance(context).findByName("Mercado");
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    @Test
    public void monthlyBudgetFormSavesTheCategoryBudgetOfTheMonth() {
        Calendar june = Calendar.getInstance();
        june.set(2025, Calendar.JUNE, 1);
        // As MonthlyBudgetActivity opens it for the month that it shows.
        Intent intent = new Intent(context, FormBudgetActivity.class).putExtra("data", june.getTime());
        FormBudgetActivity form = Robolectric.buildActivity(FormBudgetActivity.class, intent).setup().get();
        form.onCalculated(new BigDecimal("800"));
        form.findViewById(R.id.btnActionSave).performClick();

        List<Budget> budgets = BudgetDatabase.getInstance(context).findByAccount(Calendar.JUNE, 2025);
        assertEquals(1, budgets.size());
        assertEquals(food.getId(), budgets.get(0).getTipoDespesa().getId());
        assertEquals(0, new BigDecimal("800").compareTo(budgets.get(0).getValorTotal()));
        assertTrue(form.isFinishing());
    }

    @Test
    public void freeUserMeetsThePaywallWhenCreatingACustomBudget() {
        FormCustomBudgetActivity form = Robolectric.buildActivity(FormCustomBudgetActivity.class,
                new Intent(context, FormCustomBudgetActivity.class)).setup().get();
        form.onCalculated(new BigDecimal("300"));
        ((EditText) form.findViewById(R.id.editTextDescription)).setText("Viagem");
        form.onCategoriesSelected(Collections.singletonList(new CategoryEnableDTO.Expense(food, true, true)));
        form.findViewById(R.id.btnActionSave).performClick();

        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(PremiumFeatureLimitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, CustomBudgetDatabase.getInstance(context).countInactive());
    }

    @Test
    public void freeUserMeetsThePaywallWhenPlanningAMonth() {
        MonthlyBudgetActivity screen = Robolectric.buildActivity(MonthlyBudgetActivity.class,
                new Intent(context, MonthlyBudgetActivity.class)).setup().get();
        AppKoin.settle(() -> true);
        // A user with no plan yet sees the button-styled entry.
        screen.findViewById(R.id.btNewMonthlyPlanningButtonStyle).performClick();

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PremiumFeatureLimitActivity.class.getName(), next.getComponent().getClassName());
    }
}
