package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.database2.CapitalSqliteRepository;
import app.database2.ExpenseSqliteRepository;
import app.model.Account;
import app.model.Category;
import br.com.galdator.controller.R;
import br.com.lanvato.account.presentation.AccountDetailActivity;
import br.com.lanvato.account.presentation.accounts_with_balance.AccountsWithBalanceActivity;
import br.com.lanvato.models.Expense;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Account detail: a tap on an account of the accounts screen opens its detail, with its balance and statement. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountDetailJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    @Test
    public void tappingAnAccountOpensItsDetailWithBalanceAndStatement() {
        Account wallet = new Account();
        wallet.setNome("Carteira");
        wallet.setSigla("Ca");
        wallet.setSaldoInicial(new BigDecimal("500"));
        CapitalSqliteRepository.getInstance(context).contains(wallet);
        wallet = CapitalSqliteRepository.getInstance(context).findOne("Carteira");
        Expense lunch = new Expense();
        lunch.setDescricao("Almoco");
        lunch.setValor(new BigDecimal("42.90"));
        lunch.setDataDaDespesa(new Date());
        lunch.setIdCapital(wallet.getId());
        lunch.setTipoDespesa(new Category("Mercado"));
        lunch.setPago(Expense.EFETUADA);
        ExpenseSqliteRepository.getInstance(context).insert(lunch);

        AccountsWithBalanceActivity accounts = Robolectric.buildActivity(AccountsWithBalanceActivity.class,
                new Intent(context, AccountsWithBalanceActivity.class)).setup().get();
        RecyclerView rows = accounts.findViewById(R.id.rvAccounts);
        AppKoin.settle(() -> rowNamed(rows, "Carteira") != null);
        rowNamed(rows, "Carteira").performClick();

        // The screen that the tap starts, as the system finds it: declared in the manifest.
        Intent opened = shadowOf(accounts).getNextStartedActivity();
        assertNotNull(opened);
        assertNotNull("the manifest declares " + opened.getComponent().getClassName(),
                context.getPackageManager().resolveActivity(opened, 0));
        assertEquals(AccountDetailActivity.class.getName(), opened.getComponent().getClassName());

        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class, opened).setup().visible().get();
        TextView balance = detail.findViewById(R.id.tvBalance);
        AppKoin.settle(() -> balance.getText().toString().replaceAll("\\D", "").equals("45710"));
        assertEquals("45710", balance.getText().toString().replaceAll("\\D", ""));
        List<String> texts = new ArrayList<>();
        collect(detail.getWindow().getDecorView(), texts);
        assertTrue("the statement counts the month's expense: " + texts,
                texts.contains("1 " + context.getString(R.string.despesa)));
    }

    private static View rowNamed(RecyclerView rows, String name) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.tvAccountName);
            if (label != null && name.contentEquals(label.getText())) return rows.getChildAt(i);
        }
        return null;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
