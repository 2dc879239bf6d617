package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import app.database2.ExpenseTypeDao;
import app.model.Category;
import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.ManagerCategoryActivity;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import android.os.Looper;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import app.database2.CapitalSqliteRepository;
import app.database2.ExpenseSqliteRepository;
import app.model.Account;
import br.com.lanvato.dto.budget.CategoryEnableDTO;
import br.com.lanvato.entities.IntegrationMode;
import br.com.lanvato.integration.common.move_transactions.SoltaNoOptionsActivity;
import br.com.lanvato.integration.common.move_transactions.all.SoltaNoAllFragment;
import br.com.lanvato.models.Expense;
import br.com.lanvato.views.bottomsheet.CategoriesSingleSelectBottomSheetFragment;
import java.math.BigDecimal;
import java.util.List;
import app.budget.DeleteDuplicatedVirtualCategoriesUseCase;
import app.core.coroutines.CoroutineScopes;
import app.database2.CardExpenseDao;
import app.database2.CreditCardDatabase;
import app.model.Wallet;
import br.com.lanvato.integration.common.move_transactions.integrated.SoltaNoIntegratedFragment;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import static org.robolectric.Shadows.shadowOf;

/** Categories: the categories screen's add button opens the category form, which saves a new expense category once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategoryJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    private static Fragment formSheet(ManagerCategoryActivity screen) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            Fragment found = page.getChildFragmentManager().findFragmentByTag("formCategory");
            if (found != null && found.getView() != null) return found;
        }
        return null;
    }

    private static void addCategory(ManagerCategoryActivity screen, String name, BooleanSupplier done) {
        screen.findViewById(R.id.mcd_bt_add).performClick();
        AppKoin.settle(() -> formSheet(screen) != null);
        Fragment sheet = formSheet(screen);
        assertNotNull(sheet);
        View form = sheet.requireView();
        ((EditText) form.findViewById(R.id.mEditTextName)).setText(name);
        form.findViewById(R.id.mSaveButton).performClick();
        AppKoin.settle(done);
    }

    @Test
    public void categoryFormSavesANewExpenseCategoryOnce() {
        ManagerCategoryActivity screen = Robolectric.buildActivity(ManagerCategoryActivity.class,
                new Intent(context, ManagerCategoryActivity.class)).setup().get();
        addCategory(screen, "Pets", () -> ExpenseTypeDao.getInstance(context).findAllSorted().size() > 0);
        Category pets = ExpenseTypeDao.getInstance(context).findByName("Pets");
        assertEquals("Pets", pets.getNome());
        assertEquals("PE", pets.getSigla());

        addCategory(screen, "Pets", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.erro_tipodespesa_ja_cadastrada), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ExpenseTypeDao.getInstance(context).findAllSorted().size());
    }

    @Test
    public void editedSubcategorySavesUnderItsOwnName() {
        ExpenseTypeDao.getInstance(context).add(new Category("Casa"));
        Category home = ExpenseTypeDao.getInstance(context).findByName("Casa");
        Category light = new Category("Luz");
        light.setSubcategoryId(home.getId());
        ExpenseTypeDao.getInstance(context).add(light);
        Category saved = ExpenseTypeDao.getInstance(context).findOrDefault("Luz", home);
        ManagerCategoryActivity screen = Robolectric.buildActivity(ManagerCategoryActivity.class,
                new Intent(context, ManagerCategoryActivity.class)).setup().get();
        budget.ManagerExpenseTypeFragment page = null;
        for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
            if (f instanceof budget.ManagerExpenseTypeFragment) page = (budget.ManagerExpenseTypeFragment) f;
        }
        assertNotNull(page);

        // The subcategory's row opens the form on it; the user saves it as it is.
        page.onSubcategoryClick(saved);
        AppKoin.settle(() -> formSheet(screen) != null && "Luz".equals(((EditText) formSheet(screen).requireView()
                .findViewById(R.id.mEditTextName)).getText().toString()));
        formSheet(screen).requireView().findViewById(R.id.mSaveButton).performClick();
        AppKoin.settle(() -> formSheet(screen) == null || ShadowToast.getTextOfLatestToast() != null);

        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertEquals(null, formSheet(screen));
        assertEquals(saved.getId(), ExpenseTypeDao.getInstance(context).findOrDefault("Luz", home).getId());
    }

    @Test
    public void missingCategoriesSheetListsTheNamesItIsGiven() {
        ManagerCategoryActivity screen = Robolectric.buildActivity(ManagerCategoryActivity.class,
                new Intent(context, ManagerCategoryActivity.class)).setup().get();
        DialogFragment sheet = app.categories.ui.MissingCategoriesBottomSheet.Companion.newInstance(java.util.Collections.singletonList("Mercado"));
        sheet.show(screen.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        androidx.recyclerview.widget.RecyclerView rows = sheet.requireView().findViewById(R.id.rvOptions);
        assertEquals(1, rows.getAdapter().getItemCount());
    }

    /** The current fragment of the move screen's navigation host. */
    private static Fragment moveStep(FragmentActivity screen) {
        Fragment host = screen.getSupportFragmentManager().findFragmentById(R.id.contentNavFragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    @Test
    public void moveScreenMovesTheTransactionsToTheChosenCategory() {
        ExpenseTypeDao.getInstance(context).add(new Category("Mercado"));
        ExpenseTypeDao.getInstance(context).add(new Category("Feira"));
        Category from = ExpenseTypeDao.getInstance(context).findByName("Mercado");
        Category to = ExpenseTypeDao.getInstance(context).findByName("Feira");
        Account wallet = new Account();
        wallet.setNome("Carteira");
        wallet.setSigla("Ca");
        wallet.setSaldoInicial(BigDecimal.ZERO);
        CapitalSqliteRepository.getInstance(context).insert(wallet);
        Expense lunch = new Expense();
        lunch.setDescricao("Almoco");
        lunch.setValor(new BigDecimal("30"));
        lunch.setDataDaDespesa(new java.util.Date());
        lunch.setIdCapital(CapitalSqliteRepository.getInstance(context).findOne("Carteira").getId());
        lunch.setTipoDespesa(from);
        ExpenseSqliteRepository.getInstance(context).insert(lunch);

        // As the archived-categories sheet opens it for an expense category.
        SoltaNoOptionsActivity screen = Robolectric.buildActivity(SoltaNoOptionsActivity.class,
                SoltaNoOptionsActivity.Companion.createIntent(context, from.getId(), 1, IntegrationMode.NONE)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // "All transactions" is the chosen option; apply goes on to the move step.
        moveStep(screen).requireView().findViewById(R.id.button_apply).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment step = moveStep(screen);
        assertEquals(SoltaNoAllFragment.class, step.getClass());
        AppKoin.settle(() -> step.requireView().findViewById(R.id.sourceCategory).findViewById(R.id.cpCategory).isShown());

        step.requireView().findViewById(R.id.targetCategory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CategoriesSingleSelectBottomSheetFragment picker = null;
        for (Fragment f : step.getChildFragmentManager().getFragments()) {
            if (f instanceof CategoriesSingleSelectBottomSheetFragment) picker = (CategoriesSingleSelectBottomSheetFragment) f;
        }
        assertNotNull(picker);
        // The user's tap on the target category's row.
        picker.onCategoryClicked(new CategoryEnableDTO.Expense(to, true, false));
        shadowOf(Looper.getMainLooper()).idle();
        step.requireView().findViewById(R.id.confirmButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment confirm = null;
        for (Fragment f : step.getChildFragmentManager().getFragments()) {
            if (f instanceof DialogFragment && f.getView() != null && f.getView().findViewById(R.id.positive_button) != null) confirm = (DialogFragment) f;
        }
        assertNotNull(confirm);
        confirm.requireView().findViewById(R.id.positive_button).performClick();
        AppKoin.settle(screen::isFinishing);

        assertEquals(to.getId(), ExpenseSqliteRepository.getInstance(context).findAllActive().get(0).getTipoDespesa().getId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void integratedMoveEndsWithTheSpinnerGone() {
        ExpenseTypeDao.getInstance(context).add(new Category("Mercado"));
        ExpenseTypeDao.getInstance(context).add(new Category("Feira"));
        Category from = ExpenseTypeDao.getInstance(context).findByName("Mercado");
        Category to = ExpenseTypeDao.getInstance(context).findByName("Feira");
        Account bank = new Account();
        bank.setNome("Banco");
        bank.setSigla("Ba");
        bank.setSaldoInicial(BigDecimal.ZERO);
        CapitalSqliteRepository.getInstance(context).insert(bank);
        Expense lunch = new Expense();
        lunch.setDescricao("Almoco");
        lunch.setValor(new BigDecimal("30"));
        lunch.setDataDaDespesa(new java.util.Date());
        lunch.setIdCapital(CapitalSqliteRepository.getInstance(context).findOne("Banco").getId());
        lunch.setTipoDespesa(from);
        lunch.setIdSourceIntegration(1);
        ExpenseSqliteRepository.getInstance(context).insert(lunch);

        SoltaNoOptionsActivity screen = Robolectric.buildActivity(SoltaNoOptionsActivity.class,
                SoltaNoOptionsActivity.Companion.createIntent(context, from.getId(), 1, IntegrationMode.ACCOUNT)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // What the options step hands on when the user picks "integrated transactions".
        screen.onIntegratedOptionChosen();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment step = moveStep(screen);
        assertEquals(SoltaNoIntegratedFragment.class, step.getClass());
        AppKoin.settle(() -> step.requireView().findViewById(R.id.contentCurrentCategory).findViewById(R.id.cpCategory).isShown());

        step.requireView().findViewById(R.id.contentNewCategory).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CategoriesSingleSelectBottomSheetFragment picker = null;
        for (Fragment f : step.getChildFragmentManager().getFragments()) {
            if (f instanceof CategoriesSingleSelectBottomSheetFragment) picker = (CategoriesSingleSelectBottomSheetFragment) f;
        }
        assertNotNull(picker);
        picker.onCategoryClicked(new CategoryEnableDTO.Expense(to, true, false));
        shadowOf(Looper.getMainLooper()).idle();
        // Save on the only (last) account moves the batch and closes the screen.
        step.requireView().findViewById(R.id.btnSave).performClick();
        AppKoin.settle(screen::isFinishing);

        assertTrue(screen.isFinishing());
        assertEquals(View.GONE, step.requireView().findViewById(R.id.contentProgress).getVisibility());
        assertEquals(View.VISIBLE, step.requireView().findViewById(R.id.contentButtons).getVisibility());
    }

    @Test
    public void duplicatedVirtualCategoryHandsItsPurchasesToTheKeptOne() throws Exception {
        app.repository.AccountBalanceDao types = ExpenseTypeDao.getInstance(context);
        types.add(new Category("Casa"));
        types.add(new Category("Mercado"));
        Wallet visa = new Wallet();
        visa.setNome("Visa");
        visa.setLimite(new BigDecimal("1000"));
        visa.setDiaVencimento(10);
        visa.setDiaCorte(20);
        CreditCardDatabase.getInstance(context).insert(visa);
        visa = CreditCardDatabase.getInstance(context).getAll().get(0);
        // Two copies of the same virtual category, each with a purchase on the card.
        int[] ids = new int[2];
        java.util.Calendar today = java.util.Calendar.getInstance();
        for (int i = 0; i < 2; i++) {
            Category adjustment = new Category("Ajuste");
            adjustment.setVirtualFlag(1);
            types.add(adjustment);
            ids[i] = types.findByName("Ajuste*").getId();
            app.model.Expense purchase = new app.model.Expense();
            purchase.setDescricao("Compra " + i);
            purchase.setValor(new BigDecimal("10"));
            purchase.setData(today.getTime());
            purchase.setDia(today.get(java.util.Calendar.DAY_OF_MONTH));
            purchase.setMes(today.get(java.util.Calendar.MONTH));
            purchase.setAno(today.get(java.util.Calendar.YEAR));
            purchase.setTipoDespesa(types.findByIdOrNull(ids[i]));
            purchase.setCartaoCredito(visa);
            CardExpenseDao.getInstance(context).insertBill(purchase);
        }

        DeleteDuplicatedVirtualCategoriesUseCase fix = new DeleteDuplicatedVirtualCategoriesUseCase(context, new CoroutineScopes());
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> fix.invoke(c));

        List<app.model.Expense> purchases = CardExpenseDao.getInstance(context).getAllBills();
        assertEquals(2, purchases.size());
        for (app.model.Expense purchase : purchases) assertEquals(ids[0], purchase.getTipoDespesa().getId());
        assertEquals(1, types.findByIdOrNull(ids[1]).getAtivo());
        assertEquals(0, types.findByIdOrNull(ids[0]).getAtivo());
    }
}
