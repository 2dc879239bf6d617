package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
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
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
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
import org.robolectric.annotation.GraphicsMode;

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
        CapitalSqliteRepository.getInstance(context).insert(wallet);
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
        collect(detail.getWindow().getDecorView(), false, texts);
        assertTrue("the statement counts the month's expense: " + texts,
                texts.contains("1 " + context.getString(R.string.despesa)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailReadsAsAScreenWithEachActionOnceAndNamed() throws Exception {
        for (String[] a : new String[][] {{"Carteira", "Ca", "500"}, {"Banco", "Ba", "1200"}}) {
            Account account = new Account();
            account.setNome(a[0]);
            account.setSigla(a[1]);
            account.setSaldoInicial(new BigDecimal(a[2]));
            CapitalSqliteRepository.getInstance(context).insert(account);
        }
        int bank = CapitalSqliteRepository.getInstance(context).findOne("Banco").getId();

        AccountDetailActivity detail = Robolectric.buildActivity(AccountDetailActivity.class,
                AccountDetailActivity.Companion.newIntent(context, bank)).setup().visible().get();
        TextView balance = detail.findViewById(R.id.tvBalance);
        Spinner accounts = detail.findViewById(R.id.spinnerAccounts);
        AppKoin.settle(() -> balance.getText().toString().replaceAll("\\D", "").equals("120000")
                && accounts.getCount() == 2);
        View decor = detail.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/account-detail.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        List<String> shown = new ArrayList<>();
        collect(decor, true, shown);
        // Each action once, named; a manual account offers no bank sync.
        assertEquals(shown.toString(), 1, Collections.frequency(shown, context.getString(R.string.editar)));
        assertEquals(shown.toString(), 1, Collections.frequency(shown, context.getString(R.string.reajustar_saldo)));
        assertFalse(shown.toString(), shown.contains(context.getString(R.string.sync_now)));
        // Each balance and each row has its label, and the switch says what it does.
        for (int label : new int[] {R.string.saldo_atual, R.string.account_detail_opening_balance, R.string.despesas,
                R.string.receitas, R.string.transferencias, R.string.account_detail_include_on_home, R.string.detalhes}) {
            assertTrue(context.getString(label) + " in " + shown, shown.contains(context.getString(label)));
        }
        // The toolbar comes first, and its spinner lists both accounts with the one shown selected.
        int[] toolbarAt = new int[2];
        int[] balanceAt = new int[2];
        detail.findViewById(R.id.toolbar).getLocationInWindow(toolbarAt);
        balance.getLocationInWindow(balanceAt);
        assertTrue(toolbarAt[1] < balanceAt[1]);
        assertEquals("Banco", accounts.getSelectedItem().toString());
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

    /** The texts under the view; with shownOnly, those of the views that show. */
    private static void collect(View view, boolean shownOnly, List<String> texts) {
        if (shownOnly && !view.isShown()) return;
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), shownOnly, texts);
            }
        }
    }
}
