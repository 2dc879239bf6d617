package jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import app.database2.CapitalSqliteRepository;
import app.database2.ExpenseSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.model.Account;
import app.model.Category;
import br.com.galdator.controller.R;
import br.com.lanvato.models.Expense;
import br.com.lanvato.views.activities.FormExpenseActivity;
import java.io.File;
import java.math.BigDecimal;
import java.util.Date;
import java.util.UUID;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The expense form's attachment row: the "attach" hint on a new expense, the receipt's preview (and no hint) on one that has it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AttachmentJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    private static FormExpenseActivity open(Intent intent) {
        FormExpenseActivity form = Robolectric.buildActivity(FormExpenseActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return form;
    }

    @Test
    public void anExpenseWithAReceiptShowsItInsteadOfTheHint() throws Exception {
        Account wallet = new Account();
        wallet.setNome("Carteira");
        wallet.setSaldoInicial(new BigDecimal("500"));
        wallet.setSigla("Ca");
        wallet.setTipo(1);
        CapitalSqliteRepository.getInstance(context).insert(wallet);
        ExpenseTypeDao.getInstance(context).add(new Category("Mercado"));

        FormExpenseActivity blank = open(new Intent(context, FormExpenseActivity.class));
        assertEquals(View.VISIBLE, blank.findViewById(R.id.labelAttachment).getVisibility());
        assertEquals(View.GONE, blank.findViewById(R.id.ivAttachment).getVisibility());

        File receipt = new File(context.getFilesDir(), "nota.pdf");
        receipt.createNewFile();
        Expense lunch = new Expense();
        lunch.setDescricao("Almoco");
        lunch.setValor(new BigDecimal("30"));
        lunch.setDataDaDespesa(new Date());
        lunch.setIdCapital(CapitalSqliteRepository.getInstance(context).findOne("Carteira").getId());
        lunch.setTipoDespesa(ExpenseTypeDao.getInstance(context).findByName("Mercado"));
        lunch.setPago(Expense.EFETUADA);
        lunch.setUniqueId(UUID.randomUUID().toString());
        lunch.setAnexo(receipt.getPath());
        ExpenseSqliteRepository.getInstance(context).insert(lunch);
        int id = ExpenseSqliteRepository.getInstance(context).findAllActive().get(0).getId();

        // As the transaction list opens a stored expense.
        FormExpenseActivity form = open(new Intent(context, FormExpenseActivity.class)
                .putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", id));
        assertEquals(View.VISIBLE, form.findViewById(R.id.ivAttachment).getVisibility());
        assertEquals(View.VISIBLE, form.findViewById(R.id.btnActionAttachmentRemove).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.labelAttachment).getVisibility());
    }
}
