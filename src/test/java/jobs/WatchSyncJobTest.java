package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import app.database2.CapitalSqliteRepository;
import app.model.Account;
import app.fixedtransfer.WearSyncService;
import br.com.lanvato.wear.models.ModeloJson;
import br.com.lanvato.wear.models.ObjetoItem;
import com.google.gson.Gson;
import java.math.BigDecimal;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The watch summary: the JSON that the phone's WearSyncService sends is what the watch's
 * BaseActivity reads (Gson into ModeloJson) and its screens use (colours parsed as ints). The
 * Wearable data layer itself is the host's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchSyncJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putString("id_usuario", "u1").commit();
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    @Test
    public void summaryForTheWatchReadsAsTheWatchParsesIt() {
        Account wallet = new Account();
        wallet.setNome("Carteira");
        wallet.setSaldoInicial(new BigDecimal("150.00"));
        wallet.setSigla("CA");
        CapitalSqliteRepository.getInstance(context).insert(wallet);

        WearSyncService service = new WearSyncService();
        service.start2(context);
        ModeloJson summary = new Gson().fromJson(service.buildSyncJson(), ModeloJson.class);

        assertNotNull(summary.getSaldoContas());
        assertNotNull(summary.getDespesasDoMes());
        assertNotNull(summary.getReceitasDoMes());
        assertNotNull(summary.getFaturasCartaoDeCredito());
        ObjetoItem account = summary.getContas().get(0);
        assertEquals("Carteira", account.getNome());
        assertEquals(150.0, account.getValor(), 0.001);
        assertTrue(account.getValorFormatter().contains("150"));
        Integer.parseInt(account.getColor());
        for (ObjetoItem category : summary.getCategoriasDeDespesas()) Integer.parseInt(category.getColor());
        assertNotNull(summary.getReceitasPorCategoria());
        assertNotNull(summary.getDespesasPorCategoria());
        assertNotNull(summary.getCartoes());
    }
}
