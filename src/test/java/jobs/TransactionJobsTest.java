package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import app.database2.CapitalSqliteRepository;
import app.database2.ExpenseSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.database2.IncomeDao;
import app.database2.RevenueTypeDao;
import app.database2.TransferenciaDao;
import app.database2.TagTransactionDatabase;
import app.britezo.ConvertTransfersPendingUseCase;
import app.core.coroutines.CoroutineScopes;
import app.transactions.TransactionBase;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import app.model.Account;
import app.model.Category;
import app.model.AccountTransfer;
import br.com.lanvato.dto.AccountDTO;
import br.com.galdator.controller.R;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.IncomeCategory;
import br.com.lanvato.models.Receita;
import br.com.lanvato.views.activities.FormExpenseActivity;
import br.com.lanvato.views.activities.FormIncomeActivity;
import br.com.lanvato.views.activities.FormTransferActivity;
import br.com.lanvato.views.activities.FormWelteVelActivity;
import app.database2.FixedTransferDao;
import br.com.lanvato.models.CapitalTransfer;
import br.com.lanvato.views.activities.ManagerCategoryActivity;
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment;
import calculator.ui.CalculatorDialogFragment;
import android.content.Context;
import androidx.fragment.app.Fragment;
import app.fasttransfer.FastTransferBottomSheetFragment;
import app.calculator2.CalculatorBottomSheetBase;
import app.database2.CardExpenseDao;
import app.database2.CreditCardDatabase;
import app.model.Wallet;
import app.fastcardexpense.FastCardExpenseBottomSheetFragment;
import app.fastexpense.FastExpenseBottomSheetFragment;
import br.com.lanvato.fastForms.FastTransactionActivity;
import br.com.lanvato.fastForms.QuickTransactionPickerActivity;
import fastincome.FastIncomeBottomSheet;
import java.math.BigDecimal;
import java.util.Arrays;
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
import org.robolectric.shadows.ShadowToast;

/** Expenses, incomes and transfers: each form, opened as the home screen's "+" menu opens it, saves its row. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransactionJobsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private Account wallet;

    @Before
    public void setUp() {
        AppKoin.start(context);
        wallet = account("Carteira");
        ExpenseTypeDao.getInstance(context).add(new Category("Mercado"));
        RevenueTypeDao.getInstance(context).saveAll(Collections.singletonList(new IncomeCategory("Salario")));
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    private Account account(String name) {
        Account a = new Account();
        a.setNome(name);
        a.setSaldoInicial(new BigDecimal("500"));
        a.setSigla(name.substring(0, 2));
        a.setTipo(1);
        CapitalSqliteRepository.getInstance(context).insert(a);
        return CapitalSqliteRepository.getInstance(context).findOne(name);
    }

    /** Opens the form with a plain Intent, types the value in its calculator and lets its loading finish. */
    private <T extends Activity & CalculatorDialogFragment.OnResultListener> T open(Class<T> form, String value) {
        T activity = Robolectric.buildActivity(form, new Intent(context, form)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onCalculated(new BigDecimal(value));
        return activity;
    }

    private static void save(Activity form) {
        form.findViewById(R.id.btnActionSave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void expenseFormSavesTheExpense() {
        FormExpenseActivity form = open(FormExpenseActivity.class, "42.90");
        ((EditText) form.findViewById(R.id.edtDescription)).setText("Feira");
        save(form);

        List<Expense> saved = ExpenseSqliteRepository.getInstance(context).findAllActive();
        assertEquals(1, saved.size());
        assertEquals("Feira", saved.get(0).getDescricao());
        assertEquals(0, new BigDecimal("42.90").compareTo(saved.get(0).getValor()));
        assertEquals(wallet.getId(), saved.get(0).getIdCapital());
        assertEquals("Mercado", saved.get(0).getTipoDespesa().getNome());
        // Dated today by the form's date chip, it is saved as paid.
        assertEquals(Expense.EFETUADA, saved.get(0).getPago());
        assertTrue(form.isFinishing());
    }

    /** The category chooser's "Criar nova categoria" row: the category saved there is the one the expense is saved with. */
    @Test
    public void expenseFormSavesWithTheCategoryCreatedFromItsChooser() {
        FormExpenseActivity form = open(FormExpenseActivity.class, "12");
        form.findViewById(R.id.layoutFormCategory).findViewById(R.id.cpCategory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment chooser = null;
        for (Fragment f : form.getSupportFragmentManager().getFragments()) {
            if (f instanceof CategoriesSingleSelectBottomSheetFragment) chooser = f;
        }
        View add = chooser.requireView().findViewById(R.id.contentAdd);
        assertTrue(add.isShown());
        add.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View sheet = form.getSupportFragmentManager().findFragmentByTag("formCategory").requireView();
        ((EditText) sheet.findViewById(R.id.mEditTextName)).setText("Pets");
        sheet.findViewById(R.id.mSaveButton).performClick();
        AppKoin.settle(() -> ExpenseTypeDao.getInstance(context).findByName("Pets") != null
                && form.getSupportFragmentManager().findFragmentByTag("formCategory") == null);
        save(form);

        Expense saved = ExpenseSqliteRepository.getInstance(context).findAllActive().get(0);
        assertEquals("Pets", saved.getTipoDespesa().getNome());
        assertEquals(ExpenseTypeDao.getInstance(context).findByName("Pets").getId(), saved.getTipoDespesa().getId());
    }

    @Test
    public void incomeFormSavesTheIncome() {
        FormIncomeActivity form = open(FormIncomeActivity.class, "3100");
        ((EditText) form.findViewById(R.id.edtDescription)).setText("Salario de maio");
        save(form);

        List<Receita> saved = IncomeDao.getInstance(context).findAllActive();
        assertEquals(1, saved.size());
        assertEquals("Salario de maio", saved.get(0).getDescricao());
        assertEquals(0, new BigDecimal("3100").compareTo(saved.get(0).getValor()));
        assertEquals(wallet.getId(), saved.get(0).getIdCapital());
        assertEquals("Salario", saved.get(0).getTipoReceita().getNome());
        assertTrue(form.isFinishing());
    }

    @Test
    public void repeatedFavoriteIncomeIsFavoriteInEveryMonth() {
        FormIncomeActivity form = open(FormIncomeActivity.class, "250");
        ((EditText) form.findViewById(R.id.edtDescription)).setText("Aluguel");
        form.findViewById(R.id.ivFavorite).performClick();
        ((android.widget.CompoundButton) form.findViewById(R.id.switchRepeat)).setChecked(true);
        form.onRepeatConfirmed(0, 3, 0);
        save(form);

        List<Receita> saved = IncomeDao.getInstance(context).findAllActive();
        assertEquals(3, saved.size());
        for (Receita r : saved) assertEquals(1, r.getFavorita());
    }

    @Test
    public void transferFormMovesMoneyBetweenTheChosenAccounts() {
        Account savings = account("Poupanca");
        FormTransferActivity form = open(FormTransferActivity.class, "150");
        // What the account picker hands back for each side.
        form.onAccountSelected(new AccountDTO(wallet, true, false), "TAG_ORIGIN_ACCOUNT");
        form.onAccountSelected(new AccountDTO(savings, true, false), "TAG_DESTINY_ACCOUNT");
        save(form);

        List<AccountTransfer> saved = TransferenciaDao.getInstance(context).getAll();
        assertEquals(1, saved.size());
        assertEquals(0, new BigDecimal("150").compareTo(saved.get(0).getValor()));
        assertEquals(wallet.getId(), saved.get(0).getDeCapital().getId());
        assertEquals(savings.getId(), saved.get(0).getParaCapital().getId());
        assertTrue(form.isFinishing());
    }

    @Test
    public void transferToTheSameAccountIsRefused() {
        FormTransferActivity form = open(FormTransferActivity.class, "150");
        form.onAccountSelected(new AccountDTO(wallet, true, false), "TAG_ORIGIN_ACCOUNT");
        form.onAccountSelected(new AccountDTO(wallet, true, false), "TAG_DESTINY_ACCOUNT");
        save(form);

        assertEquals(context.getString(R.string.transferencia_erro), ShadowToast.getTextOfLatestToast());
        assertEquals(0, TransferenciaDao.getInstance(context).getAll().size());
    }

    @Test
    public void fixedTransferFormSavesTheMonthlyTransfer() {
        Account savings = account("Poupanca");
        FormWelteVelActivity form = Robolectric.buildActivity(FormWelteVelActivity.class,
                new Intent(context, FormWelteVelActivity.class)).setup().get();
        form.onCalculated(new BigDecimal("200"));
        form.onAccountSelected(new AccountDTO(wallet, true, false), "TAG_ORIGIN_ACCOUNT");
        form.onAccountSelected(new AccountDTO(savings, true, false), "TAG_DESTINY_ACCOUNT");
        // On today's day of the month: saving also adds this month's transfer.
        ((android.widget.Spinner) form.findViewById(R.id.spinnerDay)).setSelection(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH) - 1);
        form.findViewById(R.id.fabSave).performClick();
        AppKoin.settle(() -> !TransferenciaDao.getInstance(context).getAll().isEmpty());

        List<CapitalTransfer> saved = FixedTransferDao.getInstance(context).getAll();
        assertEquals(1, saved.size());
        assertEquals(0, new BigDecimal("200").compareTo(saved.get(0).getValor()));
        assertEquals(wallet.getId(), saved.get(0).getDeCapital().getId());
        assertEquals(savings.getId(), saved.get(0).getParaCapital().getId());
        assertTrue(form.isFinishing());
        List<AccountTransfer> thisMonth = TransferenciaDao.getInstance(context).getAll();
        assertEquals(1, thisMonth.size());
        assertEquals(0, new BigDecimal("200").compareTo(thisMonth.get(0).getValor()));
    }

    /** With no category stored yet (before the first sync), each form opens, and saving sends the user to the categories. */
    @Test
    public void formsWithoutAnyCategorySendTheUserToTheCategories() {
        ExpenseTypeDao.getInstance(context).deleteAll();
        RevenueTypeDao.getInstance(context).deleteAll();
        for (Class<? extends Activity> type : Arrays.asList(FormExpenseActivity.class, FormIncomeActivity.class)) {
            Activity form = open((Class) type, "10");
            ((EditText) form.findViewById(R.id.edtDescription)).setText("Cafe");
            save(form);
            assertEquals(ManagerCategoryActivity.class.getName(), shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(0, ExpenseSqliteRepository.getInstance(context).findAllActive().size());
        assertEquals(0, IncomeDao.getInstance(context).findAllActive().size());
    }

    @Test
    public void expenseFormEditsTheExpenseThatTheListOpens() {
        Expense lunch = new Expense();
        lunch.setDescricao("Almoco");
        lunch.setValor(new BigDecimal("30"));
        lunch.setDataDaDespesa(new java.util.Date());
        lunch.setIdCapital(wallet.getId());
        lunch.setTipoDespesa(ExpenseTypeDao.getInstance(context).findByName("Mercado"));
        lunch.setPago(Expense.EFETUADA);
        ExpenseSqliteRepository.getInstance(context).insert(lunch);
        int id = ExpenseSqliteRepository.getInstance(context).findAllActive().get(0).getId();

        // As the transaction list opens a stored expense.
        Intent edit = new Intent(context, FormExpenseActivity.class).putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", id);
        FormExpenseActivity form = Robolectric.buildActivity(FormExpenseActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Almoco", ((EditText) form.findViewById(R.id.edtDescription)).getText().toString());
        form.onCalculated(new BigDecimal("35"));
        save(form);

        List<Expense> saved = ExpenseSqliteRepository.getInstance(context).findAllActive();
        assertEquals(1, saved.size());
        assertEquals(id, saved.get(0).getId());
        assertEquals(0, new BigDecimal("35").compareTo(saved.get(0).getValor()));
        assertEquals(Expense.EFETUADA, saved.get(0).getPago());
    }

    /** Taps a row of the quick-add picker (the manager widget's "+") and opens the sheet that it starts. */
    private CalculatorBottomSheetBase quickAdd(int row, Class<? extends CalculatorBottomSheetBase> sheetType) {
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("primeira", false).commit();
        QuickTransactionPickerActivity picker = Robolectric.buildActivity(QuickTransactionPickerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment pickerSheet = picker.getSupportFragmentManager().getFragments().get(0);
        pickerSheet.requireView().findViewById(row).performClick();
        Intent next = shadowOf(picker).getNextStartedActivity();
        FastTransactionActivity host = Robolectric.buildActivity(FastTransactionActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = host.getSupportFragmentManager().getFragments().get(0);
        assertEquals(sheetType, sheet.getClass());
        return (CalculatorBottomSheetBase) sheet;
    }

    /** Saves with no value (the sheet's message), then with one; returns the toast of that second save. */
    private static String saveQuick(CalculatorBottomSheetBase sheet, int saveButton, String emptyMessage, String value) {
        sheet.requireView().findViewById(saveButton).performClick();
        AppKoin.settle(() -> emptyMessage.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(emptyMessage, ShadowToast.getTextOfLatestToast());
        sheet.onCalculated(new BigDecimal(value));
        sheet.requireView().findViewById(saveButton).performClick();
        AppKoin.settle(() -> !sheet.isAdded());
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void quickExpenseSheetSavesTodaysExpenses() {
        String added = context.getString(R.string.transaction_added_message);
        for (String value : new String[] {"12", "8.50"}) {
            CalculatorBottomSheetBase sheet = quickAdd(R.id.layout_expense, FastExpenseBottomSheetFragment.class);
            AppKoin.settle(() -> sheet.requireView().findViewById(R.id.cpAccount).isShown());
            assertEquals(added, saveQuick(sheet, R.id.btnSave, context.getString(R.string.valor_invalido), value));
        }
        List<Expense> saved = ExpenseSqliteRepository.getInstance(context).findAllActive();
        assertEquals(2, saved.size());
        assertEquals("Mercado", saved.get(0).getDescricao());
        assertEquals(wallet.getId(), saved.get(0).getIdCapital());
        assertEquals(Expense.EFETUADA, saved.get(0).getPago());
    }

    @Test
    public void quickIncomeSheetSavesTodaysIncomes() {
        String added = context.getString(R.string.transaction_added_message);
        for (String value : new String[] {"100", "250"}) {
            CalculatorBottomSheetBase sheet = quickAdd(R.id.layout_income, FastIncomeBottomSheet.class);
            AppKoin.settle(() -> sheet.requireView().findViewById(R.id.cpAccount).isShown());
            assertEquals(added, saveQuick(sheet, R.id.btnSave, context.getString(R.string.valor_invalido), value));
        }
        List<Receita> saved = IncomeDao.getInstance(context).findAllActive();
        assertEquals(2, saved.size());
        assertEquals("Salario", saved.get(0).getTipoReceita().getNome());
        assertEquals(wallet.getId(), saved.get(0).getIdCapital());
    }

    @Test
    public void quickCardSheetPutsThePurchasesOnTheCard() {
        Wallet visa = new Wallet();
        visa.setNome("Visa");
        visa.setLimite(new BigDecimal("1000"));
        visa.setDiaVencimento(10);
        visa.setDiaCorte(20);
        CreditCardDatabase.getInstance(context).insert(visa);
        visa = CreditCardDatabase.getInstance(context).getAll().get(0);
        String added = context.getString(R.string.transaction_added_message);
        for (String value : new String[] {"60", "40"}) {
            FastCardExpenseBottomSheetFragment sheet =
                    (FastCardExpenseBottomSheetFragment) quickAdd(R.id.layout_card, FastCardExpenseBottomSheetFragment.class);
            AppKoin.settle(() -> sheet.requireView().findViewById(R.id.cpCategory).isShown());
            // What the card picker hands back.
            sheet.onCardSelected(visa);
            assertEquals(added, saveQuick(sheet, R.id.confirmButton, context.getString(R.string.erro_valor_maior_zero), value));
        }
        List<app.model.Expense> saved = CardExpenseDao.getInstance(context).getAllBills();
        assertEquals(2, saved.size());
        assertEquals(visa.getId(), saved.get(0).getCartaoCredito().getId());
    }

    @Test
    public void quickTransferSheetMovesMoney() {
        Account savings = account("Poupanca");
        String added = context.getString(R.string.transaction_added_message);
        for (String value : new String[] {"70", "30"}) {
            FastTransferBottomSheetFragment sheet =
                    (FastTransferBottomSheetFragment) quickAdd(R.id.layout_transfer, FastTransferBottomSheetFragment.class);
            // What the account picker hands back for each side.
            sheet.onAccountSelected(new AccountDTO(wallet, true, false), "TAG_ORIGIN_ACCOUNT");
            sheet.onAccountSelected(new AccountDTO(savings, true, false), "TAG_DESTINY_ACCOUNT");
            assertEquals(added, saveQuick(sheet, R.id.btnSave, context.getString(R.string.erro_valor), value));
        }
        List<AccountTransfer> saved = TransferenciaDao.getInstance(context).getAll();
        assertEquals(2, saved.size());
        assertEquals(wallet.getId(), saved.get(0).getDeCapital().getId());
        assertEquals(savings.getId(), saved.get(0).getParaCapital().getId());
    }

    @Test
    public void convertedIntegratedExpenseKeepsItsSubcategoryUnderItsParent() throws Exception {
        Category market = ExpenseTypeDao.getInstance(context).findByName("Mercado");
        Category fruit = new Category("Frutas");
        fruit.setSubcategoryId(market.getId());
        ExpenseTypeDao.getInstance(context).add(fruit);
        Category chosen = ExpenseTypeDao.getInstance(context).findOrDefault("Frutas", market);
        Expense apples = new Expense();
        apples.setDescricao("Macas");
        apples.setValor(new BigDecimal("12"));
        apples.setDataDaDespesa(new java.util.Date());
        apples.setIdCapital(wallet.getId());
        apples.setTipoDespesa(market);
        ExpenseSqliteRepository.getInstance(context).insert(apples);
        int id = ExpenseSqliteRepository.getInstance(context).countAll();

        // The transfer-convert screen's use case, on the item the user filed under the subcategory.
        ConvertTransfersPendingUseCase convert = new ConvertTransfersPendingUseCase(
                ExpenseSqliteRepository.getInstance(context), ExpenseTypeDao.getInstance(context),
                IncomeDao.getInstance(context), RevenueTypeDao.getInstance(context),
                TransferenciaDao.getInstance(context), TagTransactionDatabase.getInstance(context), new CoroutineScopes());
        TransactionBase item = new TransactionBase.CardTransaction(id, new BigDecimal("12"), new java.util.Date(),
                wallet, "", "Macas", Collections.emptyList(), chosen, false);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> convert.convertTransfers(List.of(item), c));

        Expense converted = ExpenseSqliteRepository.getInstance(context).findById(id);
        assertEquals(market.getId(), converted.getTipoDespesa().getId());
        assertEquals(chosen.getId(), converted.getIdSubTipoDespesa());
    }
}
