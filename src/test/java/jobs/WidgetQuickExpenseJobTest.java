package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.fragment.app.Fragment;
import app.adapter.TransactionWidgetFactory;
import app.calculator2.CalculatorBottomSheetBase;
import app.database2.CapitalSqliteRepository;
import app.database2.ExpenseSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.model.Account;
import app.model.Category;
import app.fastexpense.FastExpenseBottomSheetFragment;
import br.com.galdator.controller.R;
import br.com.lanvato.fastForms.FastTransactionActivity;
import br.com.lanvato.models.Expense;
import br.com.lanvato.views.activities.AppWidgetProvider;
import br.com.lanvato.views.activities.WidgetConfiguration;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import br.com.lanvato.services.widgets.WidgetWithTransactionsListService;
import org.robolectric.shadows.ShadowApplication;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A quick-expense widget, placed for an account, saves an expense on that account from its tap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WidgetQuickExpenseJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("primeira", false).commit();
        ExpenseTypeDao.getInstance(context).add(new Category("Mercado"));
        for (String name : new String[] {"Banco", "Carteira"}) {
            Account a = new Account();
            a.setNome(name);
            a.setSigla(name.substring(0, 2));
            a.setSaldoInicial(BigDecimal.ZERO);
            CapitalSqliteRepository.getInstance(context).insert(a);
        }
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    @Test
    public void quickExpenseWidgetSavesAnExpenseOnItsAccount() {
        AppWidgetManager widgets = AppWidgetManager.getInstance(context);
        int widgetId = shadowOf(widgets).createWidget(AppWidgetProvider.class, R.layout.widget_layout);
        WidgetConfiguration setup = Robolectric.buildActivity(WidgetConfiguration.class,
                new Intent(context, WidgetConfiguration.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        setup.findViewById(R.id.layoutViewDespesa).performClick();
        ((android.widget.Spinner) setup.findViewById(R.id.spinnerConta)).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        setup.findViewById(R.id.textViewConcluido).performClick();

        View widget = shadowOf(widgets).getViewFor(widgetId);
        widget.findViewById(R.id.imageButtonAction).performClick();
        Intent tap = shadowOf(context).getNextStartedActivity();
        assertNotNull(tap);
        FastTransactionActivity host = Robolectric.buildActivity(FastTransactionActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = host.getSupportFragmentManager().getFragments().get(0);
        assertEquals(FastExpenseBottomSheetFragment.class, sheet.getClass());
        AppKoin.settle(() -> sheet.requireView().findViewById(R.id.cpAccount).isShown());
        // Robolectric hands each explicit widget-update broadcast to every provider of the manifest, so the
        // transaction-list provider would lay its list out on this widget's id; on a device only the named
        // provider gets it.
        for (ShadowApplication.Wrapper w : new ArrayList<>(shadowOf(context).getRegisteredReceivers())) {
            if (w.broadcastReceiver instanceof WidgetWithTransactionsListService) context.unregisterReceiver(w.broadcastReceiver);
        }
        ((CalculatorBottomSheetBase) sheet).onCalculated(new BigDecimal("15"));
        sheet.requireView().findViewById(R.id.btnSave).performClick();
        AppKoin.settle(() -> !sheet.isAdded());

        List<Expense> saved = ExpenseSqliteRepository.getInstance(context).findAllActive();
        assertEquals(1, saved.size());
        assertEquals(0, new BigDecimal("15").compareTo(saved.get(0).getValor()));
        assertEquals(CapitalSqliteRepository.getInstance(context).findOne("Carteira").getId(), saved.get(0).getIdCapital());
    }

    @Test
    public void transactionListWidgetDrawsItsCountedRowsAfterTheUserChangesItsFilter() {
        Expense lunch = new Expense();
        lunch.setDescricao("Almoco");
        lunch.setValor(new BigDecimal("30"));
        lunch.setDataDaDespesa(new Date());
        lunch.setIdCapital(CapitalSqliteRepository.getInstance(context).findOne("Carteira").getId());
        lunch.setTipoDespesa(ExpenseTypeDao.getInstance(context).findByName("Mercado"));
        lunch.setPago(Expense.EFETUADA);
        lunch.setUniqueId(UUID.randomUUID().toString());
        ExpenseSqliteRepository.getInstance(context).insert(lunch);
        TransactionWidgetFactory rows = new TransactionWidgetFactory(context);
        rows.onCreate();
        assertEquals(1, rows.getCount());

        // The user picks "Receitas" in the settings; the host draws the row it counted before the reload.
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putInt("widget_transaction_filter", 2).commit();
        assertNotNull(rows.getViewAt(0));
    }
}
