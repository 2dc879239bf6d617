package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.database2.CardExpenseDao;
import app.database2.CreditCardDatabase;
import app.database2.ExpenseTypeDao;
import app.model.Category;
import app.model.Expense;
import app.model.Wallet;
import app.budget.CreditCardListProcessor;
import br.com.lanvato.dto.CreditCardDTO;
import br.com.lanvato.entities.IntegrationMode;
import domain.repository.IntegrationEntityStore;
import integration.query.IntegrationByModeQuery;
import integration2.IntegrationEntity;
import org.koin.java.KoinJavaComponent;
import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.FormCreditCardActivity;
import br.com.lanvato.views.activities.FormExpenseCardActivity;
import app.database2.CapitalSqliteRepository;
import app.model.Account;
import java.math.BigDecimal;
import creditcard.domain.InvoiceDateCalculator;
import br.com.lanvato.creditcard.list.CreditCardListActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Credit cards: the card expense form puts a purchase on the card's invoices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CardJobsTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
        ExpenseTypeDao.getInstance(context).add(new Category("Compras"));
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    private Wallet card(String name) {
        Wallet w = new Wallet();
        w.setNome(name);
        w.setLimite(new BigDecimal("1000"));
        w.setDiaVencimento(10);
        w.setDiaCorte(20);
        CreditCardDatabase.getInstance(context).insert(w);
        return CreditCardDatabase.getInstance(context).getAll().get(0);
    }

    @Test
    public void cardExpenseInInstallmentsGoesOnConsecutiveInvoices() {
        Wallet visa = card("Visa");
        FormExpenseCardActivity form = Robolectric.buildActivity(FormExpenseCardActivity.class,
                new Intent(context, FormExpenseCardActivity.class)).setup().get();
        AppKoin.settle(() -> ((TextView) form.findViewById(R.id.tvCategoryName)).length() > 0);
        form.onCalculated(new BigDecimal("100"));
        ((EditText) form.findViewById(R.id.edtDescription)).setText("Geladeira");
        ((EditText) form.findViewById(R.id.edtInstallments)).setText("3");
        form.findViewById(R.id.btnActionSave).performClick();
        AppKoin.settle(form::isFinishing);

        List<Expense> rows = CardExpenseDao.getInstance(context).getAllBills();
        assertEquals(3, rows.size());
        rows.sort(Comparator.comparingInt(e -> e.getAno() * 12 + e.getMes()));
        // The first installment takes the rounding rest.
        String[] values = {"33.34", "33.33", "33.33"};
        for (int i = 0; i < 3; i++) {
            Expense row = rows.get(i);
            assertEquals("Geladeira", row.getDescricao());
            assertEquals(0, new BigDecimal(values[i]).compareTo(row.getValor()));
            assertEquals(visa.getId(), row.getCartaoCredito().getId());
            assertEquals("(" + (i + 1) + "/3)", row.getDescricaoParcela());
            if (i > 0) {
                assertEquals(rows.get(i - 1).getAno() * 12 + rows.get(i - 1).getMes() + 1, row.getAno() * 12 + row.getMes());
                assertEquals(rows.get(i - 1).getId(), row.getIdAnterior());
            }
        }
        assertTrue(form.isFinishing());
    }

    @Test
    public void cardFormSavesANewCardOnTheAccount() {
        Account account = new Account();
        account.setNome("Conta corrente");
        account.setSigla("Co");
        account.setSaldoInicial(BigDecimal.ZERO);
        CapitalSqliteRepository.getInstance(context).insert(account);
        int accountId = CapitalSqliteRepository.getInstance(context).findOne("Conta corrente").getId();

        FormCreditCardActivity form = Robolectric.buildActivity(FormCreditCardActivity.class,
                new Intent(context, FormCreditCardActivity.class)).setup().get();
        AppKoin.settle(() -> true);
        ((EditText) form.findViewById(R.id.etName)).setText("Master");
        form.onCalculated(new BigDecimal("2500"));
        form.findViewById(R.id.btnActionSave).performClick();
        AppKoin.settle(form::isFinishing);

        List<Wallet> cards = CreditCardDatabase.getInstance(context).getAll();
        assertEquals(1, cards.size());
        assertEquals("Master", cards.get(0).getNome());
        assertEquals(0, new BigDecimal("2500").compareTo(cards.get(0).getLimite()));
        assertEquals(accountId, cards.get(0).getIdCapital());
        assertTrue(form.isFinishing());
    }

    @Test
    public void cardListShowsTheCardAndItsOpenInvoice() {
        Wallet visa = card("Visa");
        Expense tv = new Expense();
        tv.setDescricao("TV");
        tv.setValor(new BigDecimal("250"));
        Calendar today = Calendar.getInstance();
        Calendar invoice = InvoiceDateCalculator.getDueDate(visa.getDiaVencimento(), visa.getDiaCorte(), today);
        tv.setData(today.getTime());
        tv.setDia(invoice.get(Calendar.DAY_OF_MONTH));
        tv.setMes(invoice.get(Calendar.MONTH));
        tv.setAno(invoice.get(Calendar.YEAR));
        tv.setTipoDespesa(new Category("Compras"));
        tv.setCartaoCredito(visa);
        CardExpenseDao.getInstance(context).insertBill(tv);
        // The defaults the app sets at start (AppConfigRepositoryImp.refreshSession): a free user's first cards are enabled.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);

        CreditCardListActivity list = Robolectric.buildActivity(CreditCardListActivity.class,
                new Intent(context, CreditCardListActivity.class)).setup().visible().get();
        // The row's button in the open invoices' tab, once the row is bound (the closed invoices' tab lies beside it).
        java.util.function.Supplier<View> button = () -> list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.creditcard.list.CreditCardOpenInvoicesFragment && f.getView() != null)
                .<View>map(f -> f.getView().findViewById(R.id.btnActionCard)).filter(b -> b != null && b.hasOnClickListeners())
                .findFirst().orElse(null);
        AppKoin.settle(() -> texts(list).contains("Visa") && button.get() != null);
        List<String> shown = texts(list);
        assertTrue(shown.toString(), shown.contains("Visa"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.replaceAll("\\D", "").equals("25000")));
        // The row's "Nova despesa" opens the card expense form on this card.
        button.get().performClick();
        AppKoin.settle(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(FormExpenseCardActivity.class.getName() + " " + visa.getId(), next.getComponent().getClassName() + " " + next.getIntExtra("br.com.lanvato.utils.LanvatoIntent.idCartao", -1));
    }

    @Test
    public void cardListDropsThePendingIntegrationOfACardItAlreadyHolds() throws Exception {
        // A card integration still pending under the name of a card that the list holds.
        IntegrationEntityStore integrations = KoinJavaComponent.get(IntegrationEntityStore.class);
        integrations.insert(new IntegrationEntity(0, "Visa", "Nubank", IntegrationMode.CREDIT_CARD.ordinal(), 0));
        CreditCardDTO visa = new CreditCardDTO();
        visa.setName("Visa");
        // What the open and closed invoice lists do with their cards.
        CreditCardListProcessor lists = KoinJavaComponent.get(CreditCardListProcessor.class);
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, c) -> lists.processCreditCards(List.of(visa), c));

        assertEquals(0, integrations.query(new IntegrationByModeQuery(IntegrationMode.CREDIT_CARD)).size());
    }

    /** A card paid from "Conta corrente", with a 250 purchase on the invoice before the open one (a closed invoice). */
    private Calendar closedInvoiceWithPurchase(Wallet visa) {
        Calendar invoice = InvoiceDateCalculator.getDueDate(visa.getDiaVencimento(), visa.getDiaCorte(), Calendar.getInstance());
        invoice.add(Calendar.MONTH, -1);
        Expense tv = new Expense();
        tv.setDescricao("TV");
        tv.setValor(new BigDecimal("250"));
        tv.setData(new java.util.Date());
        tv.setDia(invoice.get(Calendar.DAY_OF_MONTH));
        tv.setMes(invoice.get(Calendar.MONTH));
        tv.setAno(invoice.get(Calendar.YEAR));
        tv.setTipoDespesa(new Category("Compras"));
        tv.setCartaoCredito(visa);
        CardExpenseDao.getInstance(context).insertBill(tv);
        return invoice;
    }

    private Account checking() {
        Account account = new Account();
        account.setNome("Conta corrente");
        account.setSigla("Co");
        account.setSaldoInicial(new BigDecimal("1000"));
        CapitalSqliteRepository.getInstance(context).insert(account);
        return CapitalSqliteRepository.getInstance(context).findOne("Conta corrente");
    }

    /** The card list, with the given sheet shown over it as its invoice options show it. */
    private View sheetOnCardList(androidx.fragment.app.DialogFragment sheet, int readyView) {
        CreditCardListActivity list = Robolectric.buildActivity(CreditCardListActivity.class,
                new Intent(context, CreditCardListActivity.class)).setup().get();
        sheet.show(list.getSupportFragmentManager(), "pay");
        AppKoin.settle(() -> sheet.getView() != null
                && ((TextView) sheet.requireView().findViewById(readyView)).length() > 0);
        return sheet.requireView();
    }

    @Test
    public void closedInvoiceIsPaidInFull() {
        checking();
        Wallet visa = card("Visa");
        Calendar invoice = closedInvoiceWithPurchase(visa);
        app.invoice.usecase.PayInvoiceBottomSheet sheet = app.invoice.usecase.PayInvoiceBottomSheet.newInstance(visa.getId(), invoice);
        View view = sheetOnCardList(sheet, R.id.tvTotal);
        view.findViewById(R.id.btnPrimary).performClick(); // past the information step
        view.findViewById(R.id.btnPrimary).performClick(); // pay
        AppKoin.settle(() -> app.database2.InvoiceDao.getInstance(context)
                .findByDate(visa.getId(), invoice.get(Calendar.MONTH), invoice.get(Calendar.YEAR)) != null);

        app.model.Transfer paid = app.database2.InvoiceDao.getInstance(context)
                .findByDate(visa.getId(), invoice.get(Calendar.MONTH), invoice.get(Calendar.YEAR));
        assertNotNull(paid);
        assertEquals(0, new BigDecimal("250").compareTo(paid.getValor()));
    }

    @Test
    public void closedInvoiceIsPaidInPart() {
        checking();
        Wallet visa = card("Visa");
        Calendar invoice = closedInvoiceWithPurchase(visa);
        app.creditcard.payment.PayPartialBottomSheet sheet = app.creditcard.payment.PayPartialBottomSheet.newInstance(visa.getId(), invoice);
        View view = sheetOnCardList(sheet, R.id.tvInvoiceTotal);
        view.findViewById(R.id.btnPrimary).performClick(); // past the information step
        ((EditText) view.findViewById(R.id.edtValue)).setText("10000");
        view.findViewById(R.id.btnPrimary).performClick();
        AppKoin.settle(() -> app.database2.InvoiceDao.getInstance(context)
                .findByDate(visa.getId(), invoice.get(Calendar.MONTH), invoice.get(Calendar.YEAR)) != null);

        app.model.Transfer paid = app.database2.InvoiceDao.getInstance(context)
                .findByDate(visa.getId(), invoice.get(Calendar.MONTH), invoice.get(Calendar.YEAR));
        assertNotNull(paid);
        assertEquals(0, new BigDecimal("100").compareTo(paid.getTaxa()));
    }

    @Test
    public void invoiceIsPaidInAdvance() {
        checking();
        Wallet visa = card("Visa");
        closedInvoiceWithPurchase(visa);
        creditcard.payadvance.PayAdvanceBottomSheet sheet = creditcard.payadvance.PayAdvanceBottomSheet.newInstance(visa.getId());
        View view = sheetOnCardList(sheet, R.id.invoice);
        view.findViewById(R.id.nextAction).performClick(); // past the information step
        ((EditText) view.findViewById(R.id.edtValue)).setText("5000");
        view.findViewById(R.id.nextAction).performClick();
        AppKoin.settle(() -> CardExpenseDao.getInstance(context).getAllBills().stream()
                .anyMatch(e -> e.getValor().compareTo(new BigDecimal("-50")) == 0));

        assertTrue(CardExpenseDao.getInstance(context).getAllBills().stream()
                .anyMatch(e -> e.getValor().compareTo(new BigDecimal("-50")) == 0));
    }

    @Test
    public void cardChartsFromTheCardOptionsShowTheChartAndTheInvoices() {
        Wallet visa = card("Visa");
        visa.setIdCapital(checking().getId()); // the charts read the paying account's opening balance
        CreditCardDatabase.getInstance(context).update(visa);
        // A 299.90 purchase on this year's February invoice.
        Expense tv = new Expense();
        tv.setDescricao("TV");
        tv.setValor(new BigDecimal("299.90"));
        tv.setData(new java.util.Date());
        tv.setDia(visa.getDiaVencimento());
        tv.setMes(Calendar.FEBRUARY);
        tv.setAno(Calendar.getInstance().get(Calendar.YEAR));
        tv.setTipoDespesa(new Category("Compras"));
        tv.setCartaoCredito(visa);
        CardExpenseDao.getInstance(context).insertBill(tv);

        CreditCardListActivity list = Robolectric.buildActivity(CreditCardListActivity.class,
                new Intent(context, CreditCardListActivity.class)).setup().visible().get();
        AppKoin.settle(() -> list.findViewById(R.id.btnActionMenu) != null && list.findViewById(R.id.btnActionMenu).hasOnClickListeners());
        list.findViewById(R.id.btnActionMenu).performClick(); // the card's options
        AppKoin.settle(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String overview = context.getString(R.string.visao_geral);
        AppKoin.settle(() -> withText(sheet, overview) != null);
        ((View) withText(sheet, overview).getParent()).performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(br.com.lanvato.creditcard.graphs.CreditCardChartsActivity.class.getName(), opened.getComponent().getClassName());

        br.com.lanvato.creditcard.graphs.CreditCardChartsActivity charts = Robolectric.buildActivity(
                br.com.lanvato.creditcard.graphs.CreditCardChartsActivity.class, opened).setup().visible().get();
        View page = charts.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof creditcard.graphs.overview.CreditCardLinesFragment).findFirst().get().requireView();
        androidx.recyclerview.widget.RecyclerView rows = page.findViewById(R.id.recyclerView);
        AppKoin.settle(() -> rows.getChildCount() > 0 && rows.getHeight() > 0);

        View chart = page.findViewById(R.id.lineChart);
        assertTrue(chart.getHeight() > 0);
        assertNotNull(((com.github.mikephil.charting.charts.LineChart) chart).getData());
        assertTrue(rows.getHeight() > 0);
        TextView value = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView v = rows.getChildAt(i).findViewById(R.id.invoice_value);
            if (v.getText().toString().replaceAll("\\D", "").equals("29990")) value = v;
        }
        assertNotNull(texts(charts).toString(), value);
        assertTrue(value.getHeight() > 0);
    }

    @Test
    public void archivingFromTheCardOptionsArchivesTheCardAndUndoRestoresIt() {
        Wallet visa = card("Visa");
        CreditCardListActivity list = Robolectric.buildActivity(CreditCardListActivity.class,
                new Intent(context, CreditCardListActivity.class)).setup().visible().get();
        AppKoin.settle(() -> list.findViewById(R.id.btnActionMenu) != null && list.findViewById(R.id.btnActionMenu).hasOnClickListeners());
        list.findViewById(R.id.btnActionMenu).performClick();
        AppKoin.settle(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null);
        View sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String archive = context.getString(R.string.arquivar);
        androidx.recyclerview.widget.RecyclerView options = sheet.findViewById(R.id.recycler_options);
        AppKoin.settle(() -> options.getAdapter() != null && options.getAdapter().getItemCount() > 0);
        options.scrollToPosition(options.getAdapter().getItemCount() - 1); // "Arquivar" is the last option
        AppKoin.settle(() -> withText(sheet, archive) != null);
        ((View) withText(sheet, archive).getParent()).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(1, CreditCardDatabase.getInstance(context).getAll().size());
        assertEquals(1, CreditCardDatabase.getInstance(context).findById(visa.getId()).getArquivado());
        AppKoin.settle(() -> list.findViewById(com.google.android.material.R.id.snackbar_action) != null);
        list.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertEquals(0, CreditCardDatabase.getInstance(context).findById(visa.getId()).getArquivado());
    }

    private static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return (TextView) root;
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void cardListLeftOutOfTheDashboardTheCardSettingsShowIt() {
        CreditCardListActivity list = Robolectric.buildActivity(CreditCardListActivity.class,
                new Intent(context, CreditCardListActivity.class)).setup().get();
        org.robolectric.fakes.RoboMenu menu = new org.robolectric.fakes.RoboMenu(list);
        list.onCreateOptionsMenu(menu);
        // On the dashboard until the user takes it off.
        assertTrue(menu.findItem(R.id.menu_incluir_dashboard).isChecked());
        list.onOptionsItemSelected(menu.findItem(R.id.menu_incluir_dashboard));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertFalse(AppKoin.dashboardSwitch(context.getString(R.string.card_lista_cartao)).isChecked());
    }

    @Test
    public void cardListMonthViewShowsTheCards() {
        Wallet visa = card("Visa");
        closedInvoiceWithPurchase(visa);
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("monthly-view-credit-card", true).commit();
        CreditCardListActivity list = Robolectric.buildActivity(CreditCardListActivity.class,
                new Intent(context, CreditCardListActivity.class)).setup().visible().get();
        View month = list.findViewById(R.id.dateFilterFragment);
        AppKoin.settle(() -> texts(list).contains("Visa") && month.getHeight() > 0);
        assertEquals(View.VISIBLE, month.getVisibility());
        assertTrue(month.getHeight() > 0);
        assertTrue(texts(list).toString(), texts(list).contains("Visa"));
    }

    @Test
    public void purchaseInvoiceAndFixedExpenseAgreeOnTheMonth() throws Exception {
        // Closing and due days for which reading them the other way round moves today's invoice to
        // another month (the card form stores the closing day in diaVencimento, the due day in diaCorte).
        int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        Wallet w = new Wallet();
        w.setNome("Visa");
        w.setLimite(new BigDecimal("1000"));
        w.setDiaVencimento(day >= 2 ? 1 : 2);
        w.setDiaCorte(day >= 2 ? Math.min(day, 28) : 3);
        CreditCardDatabase.getInstance(context).insert(w);
        Wallet visa = CreditCardDatabase.getInstance(context).getAll().get(0);

        FormExpenseCardActivity form = Robolectric.buildActivity(FormExpenseCardActivity.class,
                new Intent(context, FormExpenseCardActivity.class)).setup().get();
        AppKoin.settle(() -> ((TextView) form.findViewById(R.id.tvCategoryName)).length() > 0);
        form.onCalculated(new BigDecimal("80"));
        ((EditText) form.findViewById(R.id.edtDescription)).setText("Mercado");
        form.findViewById(R.id.btnActionSave).performClick();
        AppKoin.settle(form::isFinishing);
        Expense purchase = CardExpenseDao.getInstance(context).getAllBills().get(0);

        br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity detail = Robolectric.buildActivity(
                br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity.class,
                new Intent(context, br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity.class).putExtra("idCartao", visa.getId()))
                .setup().get();
        android.widget.Spinner invoices = detail.findViewById(R.id.invoiceSpinner);
        assertEquals(app.util2.DateUtils.getMonthName(purchase.getMes(), context) + " " + purchase.getAno(),
                invoices.getSelectedItem().toString());

        br.com.lanvato.models.CreditCardExpense rent = new br.com.lanvato.models.CreditCardExpense();
        rent.setDescricao("Aluguel");
        rent.setValor(new BigDecimal("40"));
        rent.setDia(day);
        rent.setCartaoCredito(visa);
        rent.setTipoDespesa(ExpenseTypeDao.getInstance(context).findByKey("Compras"));
        app.database2.FixedCardExpenseDao.getInstance(context).insert(rent);
        app.budget.MonthlyBudgetUpdateTask task = org.koin.java.KoinJavaComponent.get(app.budget.MonthlyBudgetUpdateTask.class);
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, done) -> task.execute(done));
        Expense posted = CardExpenseDao.getInstance(context).getAllBills().stream()
                .filter(e -> "Aluguel".equals(e.getDescricao())).findFirst().get();
        assertEquals(purchase.getAno() * 12 + purchase.getMes(), posted.getAno() * 12 + posted.getMes());
    }

    @Test
    public void selectedPurchaseOpensTheAnticipationOfItsInstalments() throws Exception {
        Wallet visa = card("Visa");
        buySofaInThreeInstalments();
        List<Expense> rows = CardExpenseDao.getInstance(context).getAllBills();
        rows.sort(Comparator.comparingInt(e -> e.getAno() * 12 + e.getMes()));

        Intent open = new Intent(context, br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity.class)
                .putExtra("idCartao", visa.getId()).putExtra("mes", rows.get(0).getMes()).putExtra("ano", rows.get(0).getAno());
        br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity detail = Robolectric.buildActivity(
                br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity.class, open).setup().visible().get();
        android.widget.ListView list = detail.findViewById(R.id.listView);
        AppKoin.settle(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
        list.setItemChecked(1, true); // the first row after the invoice header
        shadowOf(android.os.Looper.getMainLooper()).idle();
        java.lang.reflect.Field field = detail.getClass().getDeclaredField("actionMode");
        field.setAccessible(true);
        ((android.view.ActionMode) field.get(detail)).getMenu().performIdentifierAction(R.id.menu_item_anticipate, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(detail.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof creditcard.anticipate_invoice.AnticipateInvoiceBottomSheetFragment));
    }

    @Test
    public void installmentChoiceSurvivesTheScreenTurning() {
        card("Visa");
        buySofaInThreeInstalments();

        int id = CardExpenseDao.getInstance(context).getAllBills().get(0).getId();
        org.robolectric.android.controller.ActivityController<FormExpenseCardActivity> edit = Robolectric.buildActivity(FormExpenseCardActivity.class,
                new Intent(context, FormExpenseCardActivity.class).putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", id)).setup();
        AppKoin.settle(() -> ((TextView) edit.get().findViewById(R.id.tvCategoryName)).length() > 0);
        edit.get().findViewById(R.id.btnActionSave).performClick();
        AppKoin.settle(() -> edit.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof app.creditcard.ChangeExpenseInstallmentsBottomSheet));
        edit.recreate();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(edit.get().isFinishing());
    }

    /** A 300 sofa bought on the card in three instalments, through the card expense form. */
    private void buySofaInThreeInstalments() {
        FormExpenseCardActivity form = Robolectric.buildActivity(FormExpenseCardActivity.class,
                new Intent(context, FormExpenseCardActivity.class)).setup().get();
        AppKoin.settle(() -> ((TextView) form.findViewById(R.id.tvCategoryName)).length() > 0);
        form.onCalculated(new BigDecimal("300"));
        ((EditText) form.findViewById(R.id.edtDescription)).setText("Sofa");
        ((EditText) form.findViewById(R.id.edtInstallments)).setText("3");
        form.findViewById(R.id.btnActionSave).performClick();
        AppKoin.settle(form::isFinishing);
    }

    private static List<String> texts(android.app.Activity screen) {
        List<String> texts = new java.util.ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(android.view.View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
