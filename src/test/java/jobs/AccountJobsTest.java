package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import app.database2.CapitalSqliteRepository;
import app.database2.CreditCardDatabase;
import br.com.lanvato.integration.common.reassociate_account.ReassociateAccountActivity;
import br.com.lanvato.views.activities.AccountBalanceActivity;
import app.database2.ExpenseSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.database2.IncomeDao;
import app.database2.TransferenciaDao;
import app.model.Category;
import app.model.AccountTransfer;
import br.com.lanvato.account.presentation.accounts_with_balance.AccountsWithBalanceActivity;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.IncomeCategory;
import br.com.lanvato.models.Receita;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import app.model.Account;
import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.FormAccountActivity;
import java.math.BigDecimal;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Accounts: the account form saves a new account; the accounts screen shows each balance after the month's movements. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountJobsTest {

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
    public void accountFormSavesANewAccount() {
        FormAccountActivity form = Robolectric.buildActivity(FormAccountActivity.class,
                new Intent(context, FormAccountActivity.class)).setup().get();
        ((EditText) form.findViewById(R.id.editName)).setText("Poupanca");
        form.onCalculated(new BigDecimal("320.50"));
        form.findViewById(R.id.btnActionSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Account saved = CapitalSqliteRepository.getInstance(context).findOne("Poupanca");
        assertNotNull(saved);
        assertEquals(0, new BigDecimal("320.50").compareTo(saved.getSaldoInicial()));
        assertEquals("Po", saved.getSigla());
        assertTrue(form.isFinishing());
    }

    private Account account(String name, String balance) {
        Account a = new Account();
        a.setNome(name);
        a.setSigla(name.substring(0, 2));
        a.setSaldoInicial(new BigDecimal(balance));
        CapitalSqliteRepository.getInstance(context).insert(a);
        return CapitalSqliteRepository.getInstance(context).findOne(name);
    }

    @Test
    public void accountsScreenShowsTheBalancesAfterExpensesIncomesAndTransfers() {
        Account wallet = account("Carteira", "500");
        Account savings = account("Poupanca", "0");
        Expense lunch = new Expense();
        lunch.setDescricao("Almoco");
        lunch.setValor(new BigDecimal("42.90"));
        lunch.setDataDaDespesa(new Date());
        lunch.setIdCapital(wallet.getId());
        lunch.setTipoDespesa(new Category("Mercado"));
        lunch.setPago(Expense.EFETUADA);
        ExpenseSqliteRepository.getInstance(context).insert(lunch);
        Receita salary = new Receita();
        salary.setDescricao("Freela");
        salary.setValor(new BigDecimal("100"));
        salary.setDataReceita(new Date());
        salary.setIdCapital(wallet.getId());
        salary.setTipoReceita(new IncomeCategory("Salario"));
        salary.setSituacao(Receita.EFETUADA);
        IncomeDao.getInstance(context).insert(salary);
        AccountTransfer move = new AccountTransfer();
        move.setValor(new BigDecimal("50"));
        move.setData(new Date());
        move.setDeCapital(wallet);
        move.setParaCapital(savings);
        TransferenciaDao.getInstance(context).addItem(move);

        AccountsWithBalanceActivity screen = Robolectric.buildActivity(AccountsWithBalanceActivity.class,
                new Intent(context, AccountsWithBalanceActivity.class)).setup().get();
        AppKoin.settle(() -> digits(screen).contains("55710"));

        // The wallet: 500 - 42.90 paid + 100 received - 50 moved out; the total adds the 50 moved in.
        List<String> shown = digits(screen);
        assertTrue(shown.toString(), shown.contains("50710"));
        assertTrue(shown.toString(), shown.contains("55710"));
        assertFalse(shown.toString(), shown.contains("55000"));
    }

    @Test
    public void editBalanceSetsTheAccountsStoredBalance() {
        Account wallet = account("Carteira", "500");
        AccountsWithBalanceActivity screen = Robolectric.buildActivity(AccountsWithBalanceActivity.class,
                new Intent(context, AccountsWithBalanceActivity.class)).setup().get();
        AppKoin.settle(() -> digits(screen).contains("50000"));

        screen.onItemClick(3, new account.AccountItem(wallet));
        shadowOf(Looper.getMainLooper()).idle();
        View calculator = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof calculator.ui.CalculatorDialogFragment) calculator = f.getView();
        }
        assertNotNull(calculator);
        calculator.findViewById(R.id.btnClear).performClick();
        calculator.findViewById(R.id.btn_4).performClick();
        calculator.findViewById(R.id.btn_5).performClick();
        calculator.findViewById(R.id.btn_0).performClick();
        calculator.findViewById(R.id.btnEquals).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Account stored = CapitalSqliteRepository.getInstance(context).getByIndex(wallet.getId());
        assertEquals(0, new BigDecimal("450").compareTo(stored.getSaldoInicial()));
    }

    @Test
    public void balanceEvolutionOpensWithTheMonthsFigures() {
        Account wallet = account("Carteira", "500");
        AccountsWithBalanceActivity screen = Robolectric.buildActivity(AccountsWithBalanceActivity.class,
                new Intent(context, AccountsWithBalanceActivity.class)).setup().get();
        AppKoin.settle(() -> digits(screen).contains("50000"));
        screen.onItemClick(1, new account.AccountItem(wallet));
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(AccountBalanceActivity.class.getName(), opened.getComponent().getClassName());

        AccountBalanceActivity balance = Robolectric.buildActivity(AccountBalanceActivity.class, opened).setup().visible().get();
        com.github.mikephil.charting.charts.LineChart chart = balance.findViewById(R.id.balanceChart);
        AppKoin.settle(() -> chart.getData() != null);
        // Twelve months, each at the account's 500 (no movements).
        assertEquals(12, chart.getData().getEntryCount());
        assertEquals(500f, chart.getData().getDataSetByIndex(0).getEntryForIndex(11).getY(), 0.001f);
        View months = balance.findViewById(R.id.monthlyBalanceList);
        months.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1500, View.MeasureSpec.EXACTLY));
        months.layout(0, 0, 1080, 1500);
        assertEquals(app.util2.DateUtils.getMonthName(0, context), ((TextView) months.findViewById(R.id.tvMonth)).getText().toString());
    }

    @Test
    public void archivingAnAccountWithACardMovesTheCardFirst() {
        Account checking = account("Conta corrente", "100");
        Account wallet = account("Carteira", "50");
        app.model.Wallet visa = new app.model.Wallet();
        visa.setNome("Visa");
        visa.setLimite(new BigDecimal("1000"));
        visa.setDiaVencimento(10);
        visa.setDiaCorte(3);
        visa.setIdCapital(checking.getId());
        CreditCardDatabase.getInstance(context).insert(visa);
        AccountsWithBalanceActivity screen = Robolectric.buildActivity(AccountsWithBalanceActivity.class,
                new Intent(context, AccountsWithBalanceActivity.class)).setup().get();
        AppKoin.settle(() -> digits(screen).contains("15000"));

        screen.onItemClick(5, new account.AccountItem(checking));
        shadowOf(Looper.getMainLooper()).idle();
        ((androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag("showDialogReassociateAccount")).requireView().findViewById(R.id.positive_button).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult move = shadowOf(screen).getNextStartedActivityForResult();
        ReassociateAccountActivity reassociate = Robolectric.buildActivity(ReassociateAccountActivity.class, move.intent).setup().get();
        AppKoin.settle(() -> "Visa".contentEquals(((TextView) reassociate.findViewById(R.id.tvCreditCardName)).getText()));
        reassociate.findViewById(R.id.layoutAccount).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The account selector that opened reports the pick of "Carteira".
        assertTrue(reassociate.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof account.selector.AccountSelectorBottomSheet));
        reassociate.onAccountSelected(new br.com.lanvato.dto.AccountDTO(wallet, true, false), null);
        assertEquals("Carteira", ((TextView) reassociate.findViewById(R.id.cpAccount)).getText().toString());
        reassociate.findViewById(R.id.btnNext).performClick();
        AppKoin.settle(reassociate::isFinishing);
        assertEquals(wallet.getId(), CreditCardDatabase.getInstance(context).getAll().get(0).getIdCapital());

        // Back on the accounts screen, the archive is offered again and now goes through.
        shadowOf(screen).receiveResult(move.intent, android.app.Activity.RESULT_OK, shadowOf(reassociate).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.dialog.LottieDialog && f.getTag() == null) f.requireView().findViewById(R.id.positive_button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, CapitalSqliteRepository.getInstance(context).getByIndex(checking.getId()).getArquivado());
    }

    @Test
    public void archivedAccountsSheetUnarchivesAndDeletes() {
        Account checking = account("Conta corrente", "100");
        Account old = account("Antiga", "0");
        account("Carteira", "50");
        CapitalSqliteRepository.getInstance(context).archive(checking);
        CapitalSqliteRepository.getInstance(context).archive(old);
        AccountsWithBalanceActivity screen = Robolectric.buildActivity(AccountsWithBalanceActivity.class,
                new Intent(context, AccountsWithBalanceActivity.class)).setup().get();
        AppKoin.settle(() -> digits(screen).contains("5000"));

        archivedRowMenu(screen, "Conta corrente", R.id.menu_item_unarchived);
        assertEquals(0, CapitalSqliteRepository.getInstance(context).getByIndex(checking.getId()).getArquivado());

        archivedRowMenu(screen, "Antiga", R.id.menu_item_delete);
        View sheet = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.account.delete.DeleteAccountBottomSheet) sheet = f.requireView();
        }
        assertNotNull(sheet);
        ((EditText) sheet.findViewById(R.id.inputCode)).setText(context.getString(R.string.deletar));
        sheet.findViewById(R.id.btnActionPositive).performClick();
        AppKoin.settle(() -> CapitalSqliteRepository.getInstance(context).findOne("Antiga").getNome() == null);
        assertEquals(null, CapitalSqliteRepository.getInstance(context).findOne("Antiga").getNome());
    }

    @Test
    public void archivedAccountWithImportedExpensesIsNotDeleted() {
        Account bank = account("Banco", "0");
        account("Carteira", "50");
        Expense imported = new Expense();
        imported.setDescricao("Pix");
        imported.setValor(new BigDecimal("10"));
        imported.setDataDaDespesa(new Date());
        imported.setIdCapital(bank.getId());
        imported.setTipoDespesa(new Category("Mercado"));
        imported.setIdSourceIntegration(7);
        ExpenseSqliteRepository.getInstance(context).insert(imported);
        CapitalSqliteRepository.getInstance(context).archive(bank);
        AccountsWithBalanceActivity screen = Robolectric.buildActivity(AccountsWithBalanceActivity.class,
                new Intent(context, AccountsWithBalanceActivity.class)).setup().get();

        archivedRowMenu(screen, "Banco", R.id.menu_item_delete);
        assertFalse(screen.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof app.account.delete.DeleteAccountBottomSheet));
    }

    @Test
    public void includedInTheDashboardFromTheAccountsScreenTheCardSettingsShowIt() {
        AccountsWithBalanceActivity screen = Robolectric.buildActivity(AccountsWithBalanceActivity.class,
                new Intent(context, AccountsWithBalanceActivity.class)).setup().get();
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        screen.onOptionsItemSelected(menu.findItem(R.id.menu_incluir_dashboard));
        shadowOf(Looper.getMainLooper()).idle();

        // The dashboard settings show the accounts card switched on, and the accounts screen's menu still does.
        assertTrue(AppKoin.dashboardSwitch(context.getString(R.string.card_contas)).isChecked());
        AccountsWithBalanceActivity again = Robolectric.buildActivity(AccountsWithBalanceActivity.class,
                new Intent(context, AccountsWithBalanceActivity.class)).setup().get();
        org.robolectric.fakes.RoboMenu menuAgain = new org.robolectric.fakes.RoboMenu(again);
        again.onCreateOptionsMenu(menuAgain);
        assertTrue(menuAgain.findItem(R.id.menu_incluir_dashboard).isChecked());
    }

    /** The switch of the named card in the dashboard settings screen. */

    /** Opens the archived-accounts sheet from the menu and picks an item of the named row's menu. */
    private void archivedRowMenu(AccountsWithBalanceActivity screen, String name, int item) {
        shadowOf(screen).clickMenuItem(R.id.arquivar);
        shadowOf(Looper.getMainLooper()).idle();
        archivedaccounts.ArchivedAccountsBottomSheet sheet = null;
        for (androidx.fragment.app.Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof archivedaccounts.ArchivedAccountsBottomSheet) sheet = (archivedaccounts.ArchivedAccountsBottomSheet) f;
        }
        assertNotNull(sheet);
        androidx.recyclerview.widget.RecyclerView rows = sheet.requireView().findViewById(R.id.recyclerView);
        AppKoin.settle(() -> rowNamed(rows, name) != null);
        rowNamed(rows, name).findViewById(R.id.btnActionMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        clickPopupItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the item of the popup menu on screen, as a tap on its row does. */
    @SuppressWarnings("unchecked")
    private static void clickPopupItem(int item) {
        try {
            Class<?> type = Class.forName("android.view.WindowManagerGlobal");
            java.lang.reflect.Field views = type.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = new ArrayList<>((List<View>) views.get(type.getMethod("getInstance").invoke(null)));
            for (int r = roots.size() - 1; r >= 0; r--) {
                android.widget.ListView list = listIn(roots.get(r));
                for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
                    if (list.getAdapter().getItem(i) instanceof android.view.MenuItem
                            && ((android.view.MenuItem) list.getAdapter().getItem(i)).getItemId() == item) {
                        list.performItemClick(null, i, list.getAdapter().getItemId(i));
                        return;
                    }
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new AssertionError("no popup menu shows the item");
    }

    private static android.widget.ListView listIn(View view) {
        if (view instanceof android.widget.ListView) return (android.widget.ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                android.widget.ListView hit = listIn(((ViewGroup) view).getChildAt(i));
                if (hit != null) return hit;
            }
        }
        return null;
    }

    private static View rowNamed(androidx.recyclerview.widget.RecyclerView rows, String name) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, rows.getMeasuredHeight());
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView label = rows.getChildAt(i).findViewById(R.id.tvAccountName);
            if (label != null && name.contentEquals(label.getText())) return rows.getChildAt(i);
        }
        return null;
    }

    /** The digits of each text on the screen. */
    private static List<String> digits(android.app.Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString().replaceAll("\\D", ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
