package jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import app.database2.CapitalSqliteRepository;
import app.database2.ExpenseSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.model.Account;
import app.model.Category;
import br.com.galdator.controller.R;
import br.com.lanvato.models.Expense;
import br.com.lanvato.models.TypedCategory;
import br.com.lanvato.views.activities.ListaTransacaoAtividade;
import br.com.lanvato.views.activities.PesquisarAtividade;
import android.view.KeyEvent;
import android.widget.EditText;
import java.math.BigDecimal;
import java.util.ArrayList;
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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.os.Looper;
import android.view.MenuItem;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.chip.Chip;
import br.com.lanvato.receipts.ReceiptsActivity;
import br.com.lanvato.transactions.filter.TransactionsFilterActivity;
import budget.ConfigAnaliseInteligenteFragment;
import budget.OverflowMenuFragment;
import budget.StatisticsFragment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The transaction list, opened as the "movimentacoes" route opens it, shows the current month's rows; the search finds rows by a typed term. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransactionListJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
    }

    @After
    public void tearDown() {
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        StandInUser.signOut();
        AppKoin.stop();
    }

    private void expense(Account account, Category category, String description, Calendar date) {
        expense(account, category, description, date, Expense.PENDENTE, null);
    }

    private void expense(Account account, Category category, String description, Calendar date, int paid, String attachment) {
        Expense e = new Expense();
        e.setAnexo(attachment);
        e.setDescricao(description);
        e.setValor(new BigDecimal("25"));
        e.setDataDaDespesa(date.getTime());
        e.setIdCapital(account.getId());
        e.setTipoDespesa(category);
        e.setPago(paid);
        ExpenseSqliteRepository.getInstance(context).insert(e);
    }

    private Account wallet;
    private Category food;

    private void seed() {
        Account a = new Account();
        a.setNome("Carteira");
        a.setSigla("Ca");
        a.setSaldoInicial(BigDecimal.ZERO);
        CapitalSqliteRepository.getInstance(context).insert(a);
        wallet = CapitalSqliteRepository.getInstance(context).findOne("Carteira");
        ExpenseTypeDao.getInstance(context).add(new Category("Mercado"));
        food = ExpenseTypeDao.getInstance(context).findByName("Mercado");
    }

    @Test
    public void searchFindsTheRowsWithTheTypedTerm() {
        seed();
        expense(wallet, food, "Padaria", Calendar.getInstance());
        expense(wallet, food, "Farmacia", Calendar.getInstance());

        PesquisarAtividade search = Robolectric.buildActivity(PesquisarAtividade.class,
                new Intent(context, PesquisarAtividade.class)).setup().get();
        // The transactions are loaded once the list has its adapter (the progress bar is the filter's, shown from the start).
        ListView rows = search.findViewById(R.id.mListView);
        AppKoin.settle(() -> rows.getAdapter() != null);
        EditText term = search.findViewById(R.id.editSearch);
        term.setText("pada");
        term.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        AppKoin.settle(() -> rowTexts(rows).contains("Padaria"));

        List<String> texts = rowTexts(rows);
        assertTrue(texts.toString(), texts.contains("Padaria"));
        assertFalse(texts.toString(), texts.contains("Farmacia"));
    }

    @Test
    public void listShowsTheRowsOfTheMonth() {
        seed();
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        expense(wallet, food, "Padaria", Calendar.getInstance());
        expense(wallet, food, "Feira antiga", lastYear);

        ListaTransacaoAtividade list = Robolectric.buildActivity(ListaTransacaoAtividade.class,
                new Intent(context, ListaTransacaoAtividade.class)).setup().get();
        ListView rows = list.findViewById(R.id.list);
        AppKoin.settle(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);

        List<String> texts = rowTexts(rows);
        assertTrue(texts.toString(), texts.contains("Padaria"));
        assertFalse(texts.toString(), texts.contains("Feira antiga"));
    }

    @Test
    public void recurringCategoryChangeForAllKeepsEachMonthsValue() {
        seed();
        // A repeated expense linked month to month (idAnterior/idProxima), with no repeat-control rows.
        app.repository.MovementDao repo = ExpenseSqliteRepository.getInstance(context);
        String[] values = {"100", "110", "120"};
        int[] ids = new int[3];
        for (int i = 0; i < 3; i++) {
            Calendar month = Calendar.getInstance();
            month.add(Calendar.MONTH, i);
            Expense e = new Expense();
            e.setDescricao("Academia");
            e.setValor(new BigDecimal(values[i]));
            e.setDataDaDespesa(month.getTime());
            e.setIdCapital(wallet.getId());
            e.setTipoDespesa(food);
            repo.insert(e);
            ids[i] = repo.countAll();
        }
        for (int i = 0; i < 3; i++) {
            Expense e = repo.findById(ids[i]);
            e.setIdAnterior(i > 0 ? ids[i - 1] : 0);
            e.setIdProxima(i < 2 ? ids[i + 1] : 0);
            repo.remove(e);
        }

        // The list's category change on the middle month, "Todas" (2) in the recurring-expense dialog.
        Expense middle = repo.findById(ids[1]);
        middle.setDescricao("Academia nova");
        new app.budget.ExpenseUpdater(repo, org.koin.java.KoinJavaComponent.get(app.data.dao.BudgetDataSource.class))
                .updateExpense(middle, 2);

        assertEquals("Academia nova", repo.findById(ids[0]).getDescricao());
        assertEquals(0, new BigDecimal("100").compareTo(repo.findById(ids[0]).getValor()));
        assertEquals(0, new BigDecimal("120").compareTo(repo.findById(ids[2]).getValor()));
    }

    private ActivityController<ListaTransacaoAtividade> openList() {
        ActivityController<ListaTransacaoAtividade> controller = Robolectric.buildActivity(ListaTransacaoAtividade.class,
                new Intent(context, ListaTransacaoAtividade.class)).setup();
        ListView rows = controller.get().findViewById(R.id.list);
        AppKoin.settle(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        return controller;
    }

    @Test
    public void statusFilterKeepsTheConfirmedRows() {
        seed();
        expense(wallet, food, "Padaria", Calendar.getInstance(), Expense.EFETUADA, null);
        expense(wallet, food, "Aluguel", Calendar.getInstance(), Expense.PENDENTE, null);
        ActivityController<ListaTransacaoAtividade> controller = openList();
        ListaTransacaoAtividade list = controller.get();

        shadowOf(list).clickMenuItem(R.id.filtrar);
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        TransactionsFilterActivity filter = Robolectric.buildActivity(TransactionsFilterActivity.class, request.intent).setup().get();
        filter.findViewById(R.id.confirmed_chip).performClick();
        filter.findViewById(R.id.btn_apply).performClick();
        assertTrue(filter.isFinishing());

        controller.pause().stop();
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        controller.restart().resume();
        ListView rows = list.findViewById(R.id.list);
        AppKoin.settle(() -> !rowTexts(rows).contains("Aluguel"));

        List<String> texts = rowTexts(rows);
        assertTrue(texts.toString(), texts.contains("Padaria"));
        assertFalse(texts.toString(), texts.contains("Aluguel"));
    }

    @Test
    public void statusFilterBackToAllKeepsEveryRow() {
        seed();
        expense(wallet, food, "Padaria", Calendar.getInstance(), Expense.EFETUADA, null);
        expense(wallet, food, "Aluguel", Calendar.getInstance(), Expense.PENDENTE, null);
        ActivityController<ListaTransacaoAtividade> controller = openList();
        ListaTransacaoAtividade list = controller.get();

        shadowOf(list).clickMenuItem(R.id.filtrar);
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        TransactionsFilterActivity filter = Robolectric.buildActivity(TransactionsFilterActivity.class, request.intent).setup().get();
        filter.findViewById(R.id.confirmed_chip).performClick();
        filter.findViewById(R.id.todos_chip).performClick();
        filter.findViewById(R.id.btn_apply).performClick();
        assertEquals(0, shadowOf(filter).getResultIntent().getIntExtra("situacao", -1));

        controller.pause().stop();
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        controller.restart().resume();
        ListView rows = list.findViewById(R.id.list);
        AppKoin.settle(() -> rowTexts(rows).contains("Padaria") && rowTexts(rows).contains("Aluguel"));

        List<String> texts = rowTexts(rows);
        assertTrue(texts.toString(), texts.contains("Padaria"));
        assertTrue(texts.toString(), texts.contains("Aluguel"));
    }

    @Test
    public void removedCategoryChipLeavesTheMixedFilter() {
        seed();
        Intent intent = new Intent(context, TransactionsFilterActivity.class).putExtra("tipo", 0)
                .putExtra("listCategoria", new ArrayList<>(TypedCategory.convertTipoDespesaToList(Collections.singletonList(food))));
        TransactionsFilterActivity filter = Robolectric.buildActivity(TransactionsFilterActivity.class, intent).setup().get();
        ViewGroup chips = filter.findViewById(R.id.chips_category);
        Chip mercado = null;
        for (int i = 0; i < chips.getChildCount(); i++) {
            if ("Mercado".contentEquals(((Chip) chips.getChildAt(i)).getText())) mercado = (Chip) chips.getChildAt(i);
        }
        assertNotNull(mercado);
        mercado.performCloseIconClick();
        filter.findViewById(R.id.btn_apply).performClick();

        List<?> categories = (List<?>) shadowOf(filter).getResultIntent().getSerializableExtra("listCategoria");
        assertTrue(String.valueOf(categories), categories.isEmpty());
    }

    @Test
    public void overflowMenuOpensItsPanels() {
        seed();
        expense(wallet, food, "Padaria", Calendar.getInstance());
        ListaTransacaoAtividade list = openList().get();
        // The list puts the menu into its drawer 150 ms after it shows.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));

        shadowOf(list).clickMenuItem(R.id.menu_overflow);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment menu = list.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(menu), menu instanceof OverflowMenuFragment);
        ListView entries = menu.requireView().findViewById(R.id.overflowList);
        // Statistics (row 1) and smart analysis (row 6), each panel taking the menu's place.
        int[] rows = {1, 6};
        Class<?>[] panels = {StatisticsFragment.class, ConfigAnaliseInteligenteFragment.class};
        for (int i = 0; i < rows.length; i++) {
            View row = entries.getAdapter().getView(rows[i], null, entries);
            entries.performItemClick(row, rows[i], rows[i]);
            shadowOf(Looper.getMainLooper()).idle();
            Fragment panel = list.getSupportFragmentManager().findFragmentById(R.id.container);
            assertEquals(panels[i], panel.getClass());
            list.getSupportFragmentManager().popBackStackImmediate();
        }
    }

    @Test
    public void receiptsSearchNarrowsTheList() {
        seed();
        expense(wallet, food, "Padaria", Calendar.getInstance(), Expense.EFETUADA, "nota1.jpg");
        expense(wallet, food, "Farmacia", Calendar.getInstance(), Expense.EFETUADA, "nota2.jpg");
        ReceiptsActivity receipts = Robolectric.buildActivity(ReceiptsActivity.class,
                new Intent(context, ReceiptsActivity.class).putExtra("tipo", 1)).setup().get();
        RecyclerView grid = receipts.findViewById(R.id.recycler_grid);
        AppKoin.settle(() -> grid.getAdapter().getItemCount() == 2);
        assertEquals(2, grid.getAdapter().getItemCount());

        MenuItem search = ((androidx.appcompat.widget.Toolbar) receipts.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("farm", true);
        AppKoin.settle(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void receiptsAskTheFirebasePasswordFirst() throws Exception {
        // Signed in with the app's session; its Firebase account (same e-mail and password) has to be confirmed.
        String email = "recibos" + System.nanoTime() + "@example.com";
        StandInUser.signIn(context, AppKoin.server(), email);
        com.google.firebase.auth.FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "segredo123");
        com.google.firebase.auth.FirebaseAuth.getInstance().signOut();
        seed();
        expense(wallet, food, "Padaria", Calendar.getInstance(), Expense.EFETUADA, "nota1.jpg");
        ListaTransacaoAtividade list = openList().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));

        shadowOf(list).clickMenuItem(R.id.menu_overflow);
        shadowOf(Looper.getMainLooper()).idle();
        ListView entries = list.getSupportFragmentManager().findFragmentById(R.id.container).requireView().findViewById(R.id.overflowList);
        entries.performItemClick(entries.getAdapter().getView(2, null, entries), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        app.dialog.LottieDialog dialog = null;
        for (Fragment f : list.getSupportFragmentManager().getFragments()) {
            if (f instanceof app.dialog.LottieDialog) dialog = (app.dialog.LottieDialog) f;
        }
        assertNotNull(dialog);
        View view = dialog.requireView();
        assertFalse(dialog.isCancelable());
        assertEquals(list.getString(R.string.authentication_feature_message), ((TextView) view.findViewById(R.id.description)).getText().toString());
        assertTrue(view.findViewById(R.id.image).isShown());
        int[] buttons = {R.id.positive_button, R.id.negative_button, R.id.neutral_button};
        int[] words = {R.string.continuar, R.string.cancelar, R.string.esqueceu_senha};
        for (int i = 0; i < buttons.length; i++) {
            assertTrue(view.findViewById(buttons[i]).isShown());
            assertEquals(list.getString(words[i]), ((TextView) view.findViewById(buttons[i])).getText().toString());
        }

        // An empty password keeps the dialog and says the field is needed.
        view.findViewById(R.id.positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(list.getString(R.string.campo_obrigatorio), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.getDialog().isShowing());

        // The right one goes on to the receipts.
        ((EditText) view.findViewById(R.id.inputCode)).setText("segredo123");
        view.findViewById(R.id.positive_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        AppKoin.settle(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(ReceiptsActivity.class.getName(), opened.getComponent().getClassName());
        ReceiptsActivity receipts = Robolectric.buildActivity(ReceiptsActivity.class, opened).setup().get();
        RecyclerView grid = receipts.findViewById(R.id.recycler_grid);
        AppKoin.settle(() -> grid.getAdapter().getItemCount() == 1);
        assertEquals(1, grid.getAdapter().getItemCount());
    }

    @Test
    public void closedCategoryGroupChipLeavesTheGroupedMode() {
        closeGroupChip(ListaTransacaoAtividade::loadRecurringTransactions, R.string.agrupar_por_categoria);
    }

    @Test
    public void closedSituationGroupChipLeavesTheGroupedMode() {
        closeGroupChip(ListaTransacaoAtividade::loadSummaryTransactions, R.string.agrupar_por_situacao);
    }

    /** The expenses list (tipo 1), grouped as the overflow menu's "Agrupar" rows group it; the chip's close icon goes back to the rows. */
    private void closeGroupChip(java.util.function.Consumer<ListaTransacaoAtividade> grouping, int label) {
        seed();
        expense(wallet, food, "Padaria", Calendar.getInstance());
        ListaTransacaoAtividade list = Robolectric.buildActivity(ListaTransacaoAtividade.class,
                new Intent(context, ListaTransacaoAtividade.class).putExtra("tipo", 1)).setup().get();
        ListView rows = list.findViewById(R.id.list);
        AppKoin.settle(() -> rowTexts(rows).contains("Padaria"));
        grouping.accept(list);
        ViewGroup chips = list.findViewById(R.id.chipGroupFilter);
        Chip group = (Chip) chips.getChildAt(chips.getChildCount() - 1);
        assertEquals(list.getString(label), group.getText().toString());

        assertFalse(rowTexts(rows).contains("Padaria"));
        group.performCloseIconClick();
        AppKoin.settle(() -> rowTexts(rows).contains("Padaria"));
        assertEquals(0, chips.getChildCount());
    }

    /** A synced tag link of the original, as the suggestion's save finds it. */
    private static void syncedLink(int transactionId, int type) {
        app.model.Reminder link = new app.model.Reminder();
        link.setTagId(3);
        link.setTransactionId(transactionId);
        link.setType(type);
        link.setData(new java.util.Date());
        link.setSincronizado(1);
        link.setIdWeb(7);
        app.database2.TagTransactionDatabase.getInstance(RuntimeEnvironment.getApplication()).addItem(link);
    }

    @Test
    public void savedSuggestionsGetTheirOwnUnsyncedTagLinks() {
        seed();
        expense(wallet, food, "Padaria", Calendar.getInstance());
        app.repository.MovementDao expenses = ExpenseSqliteRepository.getInstance(context);
        Expense bread = expenses.findById(expenses.countAll());
        syncedLink(bread.getId(), 0);
        app.repository.ReportDao incomes = app.database2.IncomeDao.getInstance(context);
        br.com.lanvato.models.Receita salary = new br.com.lanvato.models.Receita();
        salary.setDescricao("Freela");
        salary.setValor(new BigDecimal("100"));
        salary.setDataReceita(new java.util.Date());
        salary.setIdCapital(wallet.getId());
        salary.setTipoReceita(new br.com.lanvato.models.IncomeCategory("Salario"));
        incomes.insert(salary);
        br.com.lanvato.models.Receita freela = incomes.findById(incomes.countAll());
        syncedLink(freela.getId(), 1);
        ListaTransacaoAtividade list = openList().get();

        // The save button of each favorite's row in the favorites panel.
        new app.adapter.ExpenseSuggestionAdapter(list, new ArrayList<>(Collections.singletonList(bread)))
                .getView(0, null, new android.widget.FrameLayout(list)).findViewById(R.id.salvar).performClick();
        new app.adapter.SuggestionAdapter(list, new ArrayList<>(Collections.singletonList(freela)))
                .getView(0, null, new android.widget.FrameLayout(list)).findViewById(R.id.salvar).performClick();

        int[][] copies = {{expenses.countAll(), 0, bread.getId()}, {incomes.countAll(), 1, freela.getId()}};
        app.data.dao.RecurrenceDataSource links = app.database2.TagTransactionDatabase.getInstance(context);
        for (int[] copy : copies) {
            List<app.model.Reminder> copied = links.findByTransaction(copy[0], copy[1]);
            assertEquals(1, copied.size());
            assertEquals(0, copied.get(0).getSincronizado());
            assertEquals(0, copied.get(0).getIdWeb());
            assertFalse(copied.get(0).getUniqueId().equals(links.findByTransaction(copy[2], copy[1]).get(0).getUniqueId()));
        }
    }

    private static List<String> rowTexts(ListView list) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), texts);
        }
        return texts;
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
