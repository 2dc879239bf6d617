package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import app.database2.CardExpenseDao;
import app.database2.CapitalSqliteRepository;
import app.database2.CreditCardDatabase;
import app.database2.ExpenseTypeDao;
import app.database2.InvoiceDao;
import app.model.Account;
import app.model.Category;
import app.model.Expense;
import app.model.Wallet;
import app.promo.FeatureFlags;
import app.settings.AppSettings;
import app.util2.SyncState;
import br.com.galdator.controller.R;
import br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity;
import br.com.lanvato.creditcard.list.CreditCardListActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import creditcard.domain.InvoiceDateCalculator;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import standin.server.Store;

/** The invoice screen's header: its invoice menu (pay, adjust, reopen, clear), its summary and its sync counter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InvoiceMenuJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
        ExpenseTypeDao.getInstance(context).add(new Category("Compras"));
        // The defaults the app sets at start: a free user's first cards are enabled.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
    }

    @After
    public void tearDown() {
        remote(new HashMap<>());
        StandInUser.signOut();
        AppKoin.stop();
    }

    private static void remote(Map<String, Object> values) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setRemoteValues(values);
        config.fetch();
        config.activateFetched();
    }

    /** A card paid from "Conta corrente": closing on the 10th, due on the 20th. */
    private Wallet card() {
        Account account = new Account();
        account.setNome("Conta corrente");
        account.setSigla("Co");
        account.setSaldoInicial(new BigDecimal("1000"));
        CapitalSqliteRepository.getInstance(context).insert(account);
        Wallet w = new Wallet();
        w.setNome("Visa");
        w.setLimite(new BigDecimal("1000"));
        w.setDiaVencimento(10);
        w.setDiaCorte(20);
        w.setIdCapital(CapitalSqliteRepository.getInstance(context).findOne("Conta corrente").getId());
        CreditCardDatabase.getInstance(context).insert(w);
        return CreditCardDatabase.getInstance(context).getAll().get(0);
    }

    /** The open invoice (months = 0) or one before it (months = -1). */
    private static Calendar invoice(Wallet card, int months) {
        Calendar invoice = InvoiceDateCalculator.getDueDate(card.getDiaVencimento(), card.getDiaCorte(), Calendar.getInstance());
        invoice.add(Calendar.MONTH, months);
        return invoice;
    }

    private void purchase(Wallet card, Calendar invoice, String description, String value, boolean ignored) {
        Expense e = new Expense();
        e.setDescricao(description);
        e.setValor(new BigDecimal(value));
        e.setData(new java.util.Date());
        e.setDia(invoice.get(Calendar.DAY_OF_MONTH));
        e.setMes(invoice.get(Calendar.MONTH));
        e.setAno(invoice.get(Calendar.YEAR));
        e.setTipoDespesa(new Category("Compras"));
        e.setCartaoCredito(card);
        e.setIgnored(ignored);
        CardExpenseDao.getInstance(context).insertBill(e);
    }

    /** Cartões, then a tap on the card: its open invoice. */
    private ListCardExpensesActivity openInvoiceFromCardList() {
        CreditCardListActivity list = Robolectric.buildActivity(CreditCardListActivity.class,
                new Intent(context, CreditCardListActivity.class)).setup().visible().get();
        // The row of the open invoices' tab, shown first (the closed invoices' tab beside it lists the invoice before).
        java.util.function.Supplier<View> openTab = () -> list.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof app.creditcard.list.CreditCardOpenInvoicesFragment && f.getView() != null)
                .findFirst().map(androidx.fragment.app.Fragment::getView).orElse(null);
        AppKoin.settle(() -> openTab.get() != null && row(openTab.get(), "Visa") != null);
        row(openTab.get(), "Visa").performClick();
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(ListCardExpensesActivity.class.getName(), opened.getComponent().getClassName());
        ListCardExpensesActivity screen = Robolectric.buildActivity(ListCardExpensesActivity.class, opened)
                .setup().visible().get();
        AppKoin.settle(() -> header(screen, R.id.textValorFatura).length() > 0);
        return screen;
    }

    /** Picks the invoice a month before the one shown in the screen's invoice picker. */
    private static void previousInvoice(ListCardExpensesActivity screen) {
        Spinner invoices = screen.findViewById(R.id.invoiceSpinner);
        String before = header(screen, R.id.textDataPagamento).toString();
        invoices.setSelection(invoices.getSelectedItemPosition() - 1);
        AppKoin.settle(() -> !header(screen, R.id.textDataPagamento).toString().equals(before));
    }

    private static CharSequence header(ListCardExpensesActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText();
    }

    /** Taps the header's invoice button and returns the menu's entries as listed. */
    private static List<String> openMenu(ListCardExpensesActivity screen) {
        TextView button = screen.findViewById(R.id.btnActionInvoice);
        assertEquals(screen.getString(R.string.invoice_options), button.getText().toString());
        button.performClick();
        AppKoin.settle(() -> screen.getSupportFragmentManager().findFragmentByTag("invoice_menu") != null
                && ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.listView)).getChildCount() > 0);
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    /** Taps the entry of the menu (or of any dialog shown last) with that text. */
    private static void tap(Context context, int text) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        View view = withText(root, context.getString(text));
        assertNotNull(texts(root).toString(), view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void menuListsTheEntriesOfAClosedAndOfAnOpenInvoice() {
        Wallet visa = card();
        purchase(visa, invoice(visa, 0), "Mercado", "80", false);
        purchase(visa, invoice(visa, -1), "TV", "250", false);
        ListCardExpensesActivity screen = openInvoiceFromCardList();

        // The open invoice: paid in advance, not paid (Remote Config leaves paying an open invoice off).
        List<String> open = openMenu(screen);
        assertTrue(open.toString(), open.contains(context.getString(R.string.pagar_adiantado)));
        assertTrue(open.toString(), open.contains(context.getString(R.string.ajustar_fatura)));
        assertTrue(open.toString(), open.contains(context.getString(R.string.clean_invoice)));
        assertFalse(open.toString(), open.contains(context.getString(R.string.pagar_fatura)));
        assertFalse(open.toString(), open.contains(context.getString(R.string.reabrir_fatura)));
        ShadowDialog.getLatestDialog().dismiss();

        // The closed invoice before it: paid in full or in part, not reopened.
        previousInvoice(screen);
        List<String> closed = openMenu(screen);
        assertTrue(closed.toString(), closed.contains(context.getString(R.string.pagar_fatura)));
        assertTrue(closed.toString(), closed.contains(context.getString(R.string.pagar_parcial)));
        assertTrue(closed.toString(), closed.contains(context.getString(R.string.historico_faturas)));
        assertFalse(closed.toString(), closed.contains(context.getString(R.string.reabrir_fatura)));
    }

    @Test
    public void adjustingSetsTheInvoiceTotal() {
        Wallet visa = card();
        purchase(visa, invoice(visa, 0), "TV", "250", false);
        ListCardExpensesActivity screen = openInvoiceFromCardList();
        assertEquals("25000", digits(header(screen, R.id.textValorFatura)));

        adjustInvoice(screen, "30000");
        AppKoin.settle(() -> digits(header(screen, R.id.textValorFatura)).equals("30000"));

        assertEquals("30000", digits(header(screen, R.id.textValorFatura)));
        ListView list = screen.findViewById(R.id.listView);
        assertTrue(texts(list).toString(), texts(list).contains(context.getString(R.string.reajuste_fatura)));
    }

    @Test
    public void reopeningAPaidInvoiceMakesItOpenAgain() {
        Wallet visa = card();
        Calendar closed = invoice(visa, -1);
        purchase(visa, closed, "TV", "250", false);
        ListCardExpensesActivity screen = openInvoiceFromCardList();
        previousInvoice(screen);
        app.data.dao.SummaryDataSource invoices = InvoiceDao.getInstance(context);
        int month = closed.get(Calendar.MONTH);
        int year = closed.get(Calendar.YEAR);

        // Paid in full from the menu; the success dialog's first text shows until it is closed once.
        openMenu(screen);
        tap(context, R.string.pagar_fatura);
        AppKoin.settle(() -> ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.tvTotal) != null);
        View pay = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppKoin.settle(() -> ((TextView) pay.findViewById(R.id.tvTotal)).length() > 0);
        pay.findViewById(R.id.btnPrimary).performClick(); // past the information step
        pay.findViewById(R.id.btnPrimary).performClick(); // pay
        AppKoin.settle(() -> invoices.findByDate(visa.getId(), month, year) != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.entendi)) != null);
        assertNotNull(invoices.findByDate(visa.getId(), month, year));
        tap(context, R.string.entendi);
        AppKoin.settle(() -> !screen.getSharedPreferences("App", Context.MODE_PRIVATE).getBoolean("firstPayInvoice", true));
        assertFalse(screen.getSharedPreferences("App", Context.MODE_PRIVATE).getBoolean("firstPayInvoice", true));

        List<String> paid = openMenu(screen);
        assertTrue(paid.toString(), paid.contains(context.getString(R.string.reabrir_fatura)));
        assertFalse(paid.toString(), paid.contains(context.getString(R.string.pagar_fatura)));
        tap(context, R.string.reabrir_fatura);
        AppKoin.settle(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.sim)) != null);
        tap(context, R.string.sim);
        AppKoin.settle(() -> invoices.findByDate(visa.getId(), month, year) == null);

        assertNull(invoices.findByDate(visa.getId(), month, year));
        List<String> reopened = openMenu(screen);
        assertTrue(reopened.toString(), reopened.contains(context.getString(R.string.pagar_fatura)));
        assertFalse(reopened.toString(), reopened.contains(context.getString(R.string.reabrir_fatura)));
    }

    @Test
    public void clearingEmptiesTheInvoice() {
        Wallet visa = card();
        purchase(visa, invoice(visa, 0), "TV", "250", false);
        purchase(visa, invoice(visa, 0), "Mercado", "80", false);
        ListCardExpensesActivity screen = openInvoiceFromCardList();
        ListView list = screen.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount()); // the header, the two purchases, the footer

        openMenu(screen);
        tap(context, R.string.clean_invoice);
        AppKoin.settle(() -> ((TextView) ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewById(R.id.tvDescription)).length() > 0);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.btnActionPositive).performClick();
        AppKoin.settle(() -> CardExpenseDao.getInstance(context).getBillsSorted(visa,
                invoice(visa, 0).get(Calendar.MONTH), invoice(visa, 0).get(Calendar.YEAR)).isEmpty()
                && list.getAdapter().getCount() == 2);

        assertTrue(CardExpenseDao.getInstance(context).getBillsSorted(visa,
                invoice(visa, 0).get(Calendar.MONTH), invoice(visa, 0).get(Calendar.YEAR)).isEmpty());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("000", digits(header(screen, R.id.textValorFatura)));
    }

    @Test
    public void summaryListsWhatTheInvoiceHoldsAndTheHeaderShowsTheChosenTotal() {
        Wallet visa = card();
        purchase(visa, invoice(visa, 0), "TV", "250", false);
        purchase(visa, invoice(visa, 0), "Presente", "40", true);
        ListCardExpensesActivity screen = openInvoiceFromCardList();

        screen.findViewById(R.id.layout_invoice_summary).performClick();
        AppKoin.settle(() -> screen.getSupportFragmentManager().findFragmentByTag("invoice_summary") != null
                && screen.getSupportFragmentManager().findFragmentByTag("invoice_summary").getView() != null
                && ((TextView) screen.getSupportFragmentManager().findFragmentByTag("invoice_summary").requireView()
                        .findViewById(R.id.text_total_invoice)).length() > 0);
        View summary = screen.getSupportFragmentManager().findFragmentByTag("invoice_summary").requireView();
        // The header shows the balance due until the user picks another total.
        assertEquals("29000", digits(((TextView) summary.findViewById(R.id.text_total_expenses)).getText()));
        assertEquals("29000", digits(((TextView) summary.findViewById(R.id.text_total_invoice)).getText()));
        assertEquals(context.getString(R.string.balance_due), header(screen, R.id.textLegendaValor).toString());
        assertEquals("29000", digits(header(screen, R.id.textValorFatura)));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.text_total_ignored).getVisibility());
        assertEquals("4000", digits(((TextView) summary.findViewById(R.id.text_total_ignored)).getText()));
        assertEquals(context.getString(R.string.transacoes_ignoradas),
                ((TextView) summary.findViewById(R.id.text_total_ignored_title)).getText().toString());

        // Its edit: the header shows the total the user picks.
        summary.findViewById(R.id.edit_pref_button).performClick();
        AppKoin.settle(() -> screen.getSupportFragmentManager().findFragmentByTag("invoice_summary_pref") != null
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), context.getString(R.string.total_received)) != null);
        tap(context, R.string.total_received);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.saveButton).performClick();
        AppKoin.settle(() -> header(screen, R.id.textLegendaValor).toString().equals(context.getString(R.string.total_received)));

        // Nothing is paid yet.
        assertEquals(context.getString(R.string.total_received), header(screen, R.id.textLegendaValor).toString());
        assertEquals("000", digits(header(screen, R.id.textValorFatura)));
    }

    @Test
    public void counterShowsTheSyncsLeftToday() {
        StandInUser.signIn(context, AppKoin.server(), "ana@example.com");
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("assinante", true).commit();
        FeatureFlags.load(context);
        Map<String, Object> values = new HashMap<>();
        values.put("nubank_force_sync_enabled", true);
        remote(values);
        Wallet visa = card();
        visa.setIdSourceIntegration(app.model.Institution.NUBANK.getCode());
        CreditCardDatabase.getInstance(context).update(visa);
        purchase(visa, invoice(visa, 0), "TV", "250", false);

        ListCardExpensesActivity screen = openInvoiceFromCardList();
        TextView counter = screen.findViewById(R.id.tvForceSyncQuantity);
        AppKoin.settle(() -> counter.length() > 0);
        assertEquals(context.getResources().getQuantityString(R.plurals.numberOfAvailableRequestsToday, 3, 3), counter.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnForceSync).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.imgPremium).getVisibility());

        screen.findViewById(R.id.btnForceSync).performClick();
        AppKoin.settle(() -> counter.getText().toString().startsWith("2"));
        assertEquals(context.getResources().getQuantityString(R.plurals.numberOfAvailableRequestsToday, 2, 2), counter.getText().toString());
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("assinante", false).commit();
        FeatureFlags.load(context);
    }

    @Test
    public void ignoredPurchasesNameTheAccountTheCardPaysFrom() {
        Wallet visa = card();
        purchase(visa, invoice(visa, 0), "TV", "250", false);
        purchase(visa, invoice(visa, 0), "Presente", "40", true);
        ListCardExpensesActivity screen = openInvoiceFromCardList();

        openMenu(screen);
        // The entry is at the menu's end: scrolled to, as the user does.
        androidx.recyclerview.widget.RecyclerView menu = ShadowDialog.getLatestDialog().findViewById(R.id.listView);
        menu.scrollToPosition(menu.getAdapter().getItemCount() - 1);
        AppKoin.settle(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                context.getString(R.string.transacoes_ignoradas)) != null);
        tap(context, R.string.transacoes_ignoradas);
        AppKoin.settle(() -> texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Presente"));

        List<String> ignored = texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(ignored.toString(), ignored.contains("Presente"));
        assertTrue(ignored.toString(), ignored.contains("Visa | Conta corrente"));
    }

    @Test
    public void aSignedInUsersSecondChangeOnTheInvoiceReachesTheServer() {
        Store.User user = StandInUser.signIn(context, AppKoin.server(), "ana@example.com");
        AppSettings.loadSettings(context);
        Wallet visa = card();
        purchase(visa, invoice(visa, 0), "TV", "250", false);
        ListCardExpensesActivity screen = openInvoiceFromCardList();

        // First change: the invoice adjusted to 300; the screen's sync sends it.
        adjustInvoice(screen, "30000");
        String adjustment = context.getString(R.string.reajuste_fatura);
        AppKoin.settle(() -> onServer(user, adjustment) && !SyncState.isSyncing());
        assertTrue(onServer(user, adjustment));

        // Second change: 50 paid in advance; it is sent too.
        ShadowDialog.getLatestDialog().dismiss();
        openMenu(screen);
        tap(context, R.string.pagar_adiantado);
        AppKoin.settle(() -> ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.edtValue) != null);
        View advance = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        advance.findViewById(R.id.nextAction).performClick(); // past the information step
        ((EditText) advance.findViewById(R.id.edtValue)).setText("5000");
        advance.findViewById(R.id.nextAction).performClick();
        String advancePayment = context.getString(R.string.pagamento_adiantado);
        AppKoin.settle(() -> onServer(user, advancePayment));

        assertTrue(onServer(user, advancePayment));
    }

    /** Adjusts the invoice shown to that total (in cents, as typed) through the menu's adjust sheet. */
    private static void adjustInvoice(ListCardExpensesActivity screen, String cents) {
        openMenu(screen);
        tap(screen, R.string.ajustar_fatura);
        AppKoin.settle(() -> withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                screen.getString(R.string.invoice_current_total)) != null);
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        AppKoin.settle(() -> ((TextView) sheet.findViewById(R.id.installment_amount_textview)).length() > 0);
        ((EditText) sheet.findViewById(R.id.inputFieldValue)).setText(cents);
        sheet.findViewById(R.id.confirm_button).performClick();
    }

    /** Whether a card expense with that description has reached the user's rows on the server stand-in. */
    private static boolean onServer(Store.User user, String description) {
        return new ArrayList<>(user.rows("despesaCartaos")).stream().anyMatch(row -> row.toString().contains(description));
    }

    private static String digits(CharSequence text) {
        return text.toString().replaceAll("\\D", "");
    }

    /** The first list row (a child of a RecyclerView) that shows that text. */
    private static View row(View root, String text) {
        if (root instanceof androidx.recyclerview.widget.RecyclerView) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (withText(((ViewGroup) root).getChildAt(i), text) != null) return ((ViewGroup) root).getChildAt(i);
            }
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = row(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static TextView withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
