package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import app.database2.CapitalSqliteRepository;
import app.database2.ExpenseSqliteRepository;
import app.network.ExportFileType;
import br.com.galdator.controller.R;
import br.com.lanvato.models.Expense;
import br.com.lanvato.views.activities.ImportDataActivity;
import br.com.lanvato.views.activities.ImportTransactionsActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Import: the user picks an OFX statement on the import screen; the server reads its movements,
 * the import screen lists them, the import button shows once rows are checked, and importing saves
 * the checked rows (with the statement's account) in the local database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ImportJobTest {

    private static final String OFX = "OFXHEADER:100\nDATA:OFXSGML\n\n<OFX><BANKMSGSRSV1><STMTTRNRS><STMTRS>\n"
            + "<BANKACCTFROM><BANKID>0260<ACCTID>12345<ACCTTYPE>CHECKING</BANKACCTFROM>\n<BANKTRANLIST>\n"
            + "<STMTTRN><TRNTYPE>DEBIT<DTPOSTED>20240510120000[-3:BRT]<TRNAMT>-42.50<FITID>1<MEMO>Padaria Central</STMTTRN>\n"
            + "<STMTTRN><TRNTYPE>DEBIT<DTPOSTED>20240511090000[-3:BRT]<TRNAMT>-120.00<FITID>2<MEMO>Farmacia Boa</STMTTRN>\n"
            + "<STMTTRN><TRNTYPE>CREDIT<DTPOSTED>20240512080000[-3:BRT]<TRNAMT>3000.00<FITID>3<MEMO>Salario</STMTTRN>\n"
            + "</BANKTRANLIST></STMTRS></STMTTRNRS></BANKMSGSRSV1></OFX>\n";

    private final Application context = RuntimeEnvironment.getApplication();
    private Store.User user;

    @Before
    public void setUp() {
        AppKoin.start(context);
        StandInServer server = AppKoin.server();
        user = server.store().create("ana@example.com", "Ana", "segredo123");
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit()
                .putString("token_v3_usuario", server.store().issueTokens(user, null)[0])
                .putString("id_usuario", user.id)
                .commit();
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    @Test
    public void ofxFileImportsTheCheckedRows() throws Exception {
        File statement = new File(context.getCacheDir(), "extrato.ofx");
        Files.write(statement.toPath(), OFX.getBytes(StandardCharsets.US_ASCII));

        ImportDataActivity importData = Robolectric.buildActivity(ImportDataActivity.class).setup().get();
        importData.findViewById(R.id.card_ofx).performClick();
        Intent picker = shadowOf(importData).getNextStartedActivityForResult().intent;
        shadowOf(importData).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(statement)));
        Intent next = shadowOf(importData).getNextStartedActivity();
        assertEquals(ImportTransactionsActivity.class.getName(), next.getComponent().getClassName());

        ImportTransactionsActivity screen = Robolectric.buildActivity(ImportTransactionsActivity.class, next).setup().get();
        RecyclerView[] rows = new RecyclerView[1];
        AppKoin.settle(() -> {
            rows[0] = screen.findViewById(R.id.listView);
            return rows[0] != null && rows[0].getAdapter() != null && rows[0].getAdapter().getItemCount() == 2;
        });
        assertEquals("the file goes to the server", 1, user.imports.size());
        assertFalse("the screen stays open: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast(), screen.isFinishing());
        assertEquals("the statement's two expenses are listed", 2, rows[0].getAdapter().getItemCount());
        FloatingActionButton fab = screen.findViewById(R.id.fab);

        rows[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows[0].layout(0, 0, 1080, 1920);
        View check = rows[0].getChildAt(0).findViewById(R.id.checkBoxSelected);
        check.performClick();
        assertTrue("a checked row shows the import button", fab.isOrWillBeShown());
        check.performClick();
        assertTrue("with no row checked the import button hides", fab.isOrWillBeHidden());
        check.performClick();
        assertTrue(fab.isOrWillBeShown());

        fab.performClick();
        // The statement's account is new: the screen says it will be registered.
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null && notice.findViewById(R.id.dialog_positive) != null) {
            notice.findViewById(R.id.dialog_positive).performClick();
        }
        AppKoin.settle(() -> !ExpenseSqliteRepository.getInstance(context).findAllPending().isEmpty());

        List<Expense> saved = ExpenseSqliteRepository.getInstance(context).findAllPending();
        assertEquals(1, saved.size());
        assertEquals("Padaria Central", saved.get(0).getDescricao());
        assertEquals(0, new java.math.BigDecimal("42.50").compareTo(saved.get(0).getValor()));
        assertTrue(CapitalSqliteRepository.getInstance(context).findOne("Conta 12345").getId() > 0);
    }

    @Test
    public void theChosenFileTypeOutlivesARecreatedScreen() {
        ActivityController<ImportDataActivity> controller = Robolectric.buildActivity(ImportDataActivity.class).setup();
        controller.get().findViewById(R.id.card_ofx).performClick();
        int request = shadowOf(controller.get()).getNextStartedActivityForResult().requestCode;
        // The screen is made again while the picker is open (a rotation).
        controller.recreate();
        ImportDataActivity importData = controller.get();
        shadowOf(importData).callOnActivityResult(request, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///extrato.ofx")));
        Intent next = shadowOf(importData).getNextStartedActivity();
        assertEquals(ExportFileType.OFX.ordinal(), next.getIntExtra("tipo", -1));
    }
}
