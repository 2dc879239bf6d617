package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import app.database2.BudgetDatabase;
import app.database2.ExpenseTypeDao;
import br.com.lanvato.models.Budget;
import app.model.Category;
import app.repository.CustomBudgetDatabase;
import br.com.galdator.controller.R;
import br.com.lanvato.dto.budget.CategoryEnableDTO;
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity;
import br.com.lanvato.views.activities.FormBudgetActivity;
import br.com.lanvato.views.activities.FormBudgetTotalActivity;
import br.com.lanvato.views.activities.FormPlanningMonthlyActivity;
import br.com.lanvato.views.activities.PlanningMonthlySuccessActivity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.promo.FeatureFlags;
import app.repository.TotalBudgetDb;
import br.com.lanvato.models.TotalBudget;
import budget.BudgetCategoryGoalFragment;
import budget.GoalFragment;
import budget.IncomeFragment;
import budget.PlanningAlertFragment;
import budget.PlanningCategoriesFragment;
import org.robolectric.shadows.ShadowDialog;
import br.com.lanvato.models.CustomBudget;
import br.com.lanvato.views.activities.CustomBudgetActivity;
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
        ExpenseTypeDao.getInstance(context).add(new Category("Mercado"));
        food = ExpenseTypeDao.getInstance(context).findByName("Mercado");
    }

    @After
    public void tearDown() {
        setPremium(false);
        TotalBudgetDb.getInstance(context).deleteAll();
        AppKoin.stop();
    }

    /** The premium state as the subscription code stores it ("assinante" in the "App" preferences). */
    private void setPremium(boolean premium) {
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("assinante", premium).commit();
        FeatureFlags.load(context);
    }

    private static <T extends Fragment> T page(FormPlanningMonthlyActivity form, Class<T> type) {
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static void next(FormPlanningMonthlyActivity form) {
        form.findViewById(R.id.btNext).performClick();
        AppKoin.settle(() -> true);
    }

    @Test
    public void budgetDisplayOptionsSavedOnTheAccountFollowTheUserToTheApp() {
        com.google.firebase.auth.FirebaseAuth auth = com.google.firebase.auth.FirebaseAuth.getInstance();
        auth.createUserWithEmailAndPassword("budget" + System.nanoTime() + "@example.com", "segredo123");
        // As the budget screen's "expand" option saved it on another device.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("users-preferences")
                .child(auth.getCurrentUser().getUid()).child("budget-display-options")
                .setValue(Collections.singletonMap("show-expanded", true));
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("primeira", false).commit();
        try {
            Robolectric.buildActivity(br.com.lanvato.views.activities.MainActivity.class).setup();
            android.content.SharedPreferences options = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
            AppKoin.settle(() -> options.getBoolean("show-expanded", false));

            assertTrue("the budget screen opens expanded, as saved", options.getBoolean("show-expanded", false));
        } finally {
            auth.signOut();
        }
    }

    /** A premium user's "new monthly plan" from the budget screen: the wizard's intent. */
    private Intent newMonthlyPlan() {
        TotalBudgetDb.getInstance(context).deleteAll();
        setPremium(true);
        MonthlyBudgetActivity screen = Robolectric.buildActivity(MonthlyBudgetActivity.class,
                new Intent(context, MonthlyBudgetActivity.class)).setup().get();
        AppKoin.settle(() -> true);
        screen.findViewById(R.id.btNewMonthlyPlanningButtonStyle).performClick();
        Intent planning = shadowOf(screen).getNextStartedActivity();
        assertEquals(FormPlanningMonthlyActivity.class.getName(), planning.getComponent().getClassName());
        return planning;
    }

    /** The wizard's first four steps filled in, up to its last step, the alert. */
    private FormPlanningMonthlyActivity throughTheStepsToTheAlert(Intent planning) {
        FormPlanningMonthlyActivity form = Robolectric.buildActivity(FormPlanningMonthlyActivity.class, planning).setup().get();
        AppKoin.settle(() -> true);
        // Step 1: income 5000; step 2: spending goal 3000 (the fields take cents as typed).
        ((EditText) page(form, IncomeFragment.class).requireView().findViewById(R.id.editIncome)).setText("500000");
        next(form);
        ((EditText) page(form, GoalFragment.class).requireView().findViewById(R.id.editGoal)).setText("300000");
        next(form);
        // Step 3: the category.
        RecyclerView categories = page(form, PlanningCategoriesFragment.class).requireView().findViewById(R.id.recyclerView);
        AppKoin.settle(() -> categories.getChildCount() > 0);
        categories.getChildAt(0).performClick();
        next(form);
        // Step 4: the category's goal, typed in its dialog.
        RecyclerView goals = page(form, BudgetCategoryGoalFragment.class).requireView().findViewById(R.id.rvGoalItems);
        AppKoin.settle(() -> goals.getChildCount() > 0);
        goals.getChildAt(0).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editGoal)).setText("80000");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppKoin.settle(() -> true);
        next(form);
        return form;
    }

    @Test
    public void premiumUserPlansAMonthThroughAllStepsAndThePlanSaves() {
        Intent planning = newMonthlyPlan();
        int month = planning.getIntExtra("arg_month", -1);
        int year = planning.getIntExtra("arg_year", -1);
        FormPlanningMonthlyActivity form = throughTheStepsToTheAlert(planning);
        // Step 5: the alert; the last page saves.
        assertEquals(android.view.View.VISIBLE, form.findViewById(R.id.btSave).getVisibility());
        form.findViewById(R.id.btSave).performClick();

        TotalBudget total = TotalBudgetDb.getInstance(context).findByMonthYear(month, year, true);
        assertEquals(0, new BigDecimal("3000").compareTo(total.getValue()));
        // The alert step untouched: "Sim" at the plan's default of 80 %.
        assertEquals(80, total.getPercentageAlert());
        List<Budget> budgets = BudgetDatabase.getInstance(context).findByAccount(month, year);
        assertEquals(1, budgets.size());
        assertEquals(food.getId(), budgets.get(0).getTipoDespesa().getId());
        assertEquals(0, new BigDecimal("800").compareTo(budgets.get(0).getValorTotal()));
        assertEquals(PlanningMonthlySuccessActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void thePlanKeepsTheAlertChosenOnItsLastStepAndAZeroAlertIsRefused() {
        Intent planning = newMonthlyPlan();
        int month = planning.getIntExtra("arg_month", -1);
        int year = planning.getIntExtra("arg_year", -1);
        FormPlanningMonthlyActivity form = throughTheStepsToTheAlert(planning);
        View alert = page(form, PlanningAlertFragment.class).requireView();
        alert.findViewById(R.id.radioButtonYes).performClick();
        SeekBar percent = alert.findViewById(R.id.seekBar);

        // An alert at 0 % is refused with the step's message, and nothing is saved.
        percent.setProgress(0);
        form.findViewById(R.id.btSave).performClick();
        AppKoin.settle(() -> withText(form.getWindow().getDecorView(), context.getString(R.string.erro_valor_maior_zero)) != null);
        assertNotNull(withText(form.getWindow().getDecorView(), context.getString(R.string.erro_valor_maior_zero)));
        assertFalse(form.isFinishing());
        assertNull(TotalBudgetDb.getInstance(context).findByMonthYear(month, year, true));

        // At 70 % the plan saves with it.
        percent.setProgress(70);
        form.findViewById(R.id.btSave).performClick();
        TotalBudget total = TotalBudgetDb.getInstance(context).findByMonthYear(month, year, true);
        assertEquals(70, total.getPercentageAlert());
        assertTrue(form.isFinishing());
    }

    @Test
    public void thePlanAnsweredNoOnItsAlertStepSavesWithoutAnAlert() {
        Intent planning = newMonthlyPlan();
        int month = planning.getIntExtra("arg_month", -1);
        int year = planning.getIntExtra("arg_year", -1);
        FormPlanningMonthlyActivity form = throughTheStepsToTheAlert(planning);
        View alert = page(form, PlanningAlertFragment.class).requireView();
        alert.findViewById(R.id.radioButtonNo).performClick();
        assertEquals(View.GONE, alert.findViewById(R.id.seekBar).getVisibility());

        form.findViewById(R.id.btSave).performClick();
        TotalBudget total = TotalBudgetDb.getInstance(context).findByMonthYear(month, year, true);
        assertEquals(0, total.getPercentageAlert());
    }

    private static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void totalBudgetFormShowsTheSavedTotal() {
        TotalBudget total = new TotalBudget();
        total.setValue(new BigDecimal("3000"));
        total.setMonth(Calendar.JUNE);
        total.setYear(2025);
        TotalBudgetDb.getInstance(context).insert(total);
        Intent intent = new Intent(context, FormBudgetTotalActivity.class)
                .putExtra("br.com.lanvato.utils.LanvatoIntent.mes", Calendar.JUNE)
                .putExtra("br.com.lanvato.utils.LanvatoIntent.ano", 2025);
        FormBudgetTotalActivity form = Robolectric.buildActivity(FormBudgetTotalActivity.class, intent).setup().get();
        TextView money = form.findViewById(R.id.tvMoneyValue);
        AppKoin.settle(() -> money.getText().toString().contains("3"));
        assertEquals(0, new BigDecimal("3000").compareTo(app.money.MoneyFormatter.parse(money.getText().toString())));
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
    public void customBudgetStartingTomorrowSaysSoInTheList() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        java.util.Date tomorrow = day.getTime();
        day.add(Calendar.DAY_OF_MONTH, 10);
        CustomBudget trip = new CustomBudget();
        trip.setDescription("Viagem");
        trip.setGoal(new BigDecimal("300"));
        trip.setStartDate(tomorrow);
        trip.setEndDate(day.getTime());
        CustomBudgetDatabase.getInstance(context).insertBudget(trip);

        CustomBudgetActivity screen = Robolectric.buildActivity(CustomBudgetActivity.class).setup().get();
        AppKoin.settle(() -> screen.findViewById(R.id.tvBudgetExpirationIn) != null
                && ((TextView) screen.findViewById(R.id.tvBudgetExpirationIn)).length() > 0);
        assertEquals(context.getString(R.string.inicia_amanha),
                ((TextView) screen.findViewById(R.id.tvBudgetExpirationIn)).getText().toString());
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
