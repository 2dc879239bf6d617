package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import api.modules.ApiModule;
import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.ExportReportsActivity;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * Export: the export screen asks the server for a CSV of the chosen period and movement type and
 * opens the file that the server names. A small server here answers the export route.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExportJobTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private final AtomicReference<String> request = new AtomicReference<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        AppKoin.start(context);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/Export/ExportTrasactionsCsv", exchange -> {
            request.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] body = "\"https://files.example/report.csv\"".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty(ApiModule.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void tearDown() {
        server.stop(0);
        AppKoin.stop();
    }

    @Test
    public void exportSendsThePeriodAndTypeAndOpensTheFile() {
        ExportReportsActivity screen = Robolectric.buildActivity(ExportReportsActivity.class,
                new Intent(context, ExportReportsActivity.class)).setup().get();
        ((ChipGroup) screen.findViewById(R.id.chipGroupType)).check(R.id.expense_chip);
        screen.findViewById(R.id.buttonExportCsv).performClick();
        AppKoin.settle(() -> shadowOf(screen).peekNextStartedActivity() != null);

        JsonObject body = JsonParser.parseString(request.get()).getAsJsonObject();
        assertEquals(0, body.getAsJsonArray("tipoMovimentacoes").get(0).getAsInt());
        assertTrue(body.get("dataInicial").getAsString().matches("\\d{4}-\\d{2}-01T.*"));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://files.example/report.csv", open.getDataString());
    }

    @Test
    public void premiumUserGetsTheFileOfTheServerStandIn() throws Exception {
        StandInServer standIn = AppKoin.server();
        System.setProperty(ApiModule.SERVER_URL_PROPERTY, standIn.url());
        Store.User user = standIn.store().create("ana@example.com", "Ana", "segredo123");
        standIn.setSubscriber(user.email, true);
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit()
                .putString("token_v3_usuario", standIn.store().issueTokens(user, null)[0]).commit();
        JsonObject market = new JsonObject();
        market.addProperty("id", 12);
        market.addProperty("descricao", "Mercado");
        market.addProperty("valor", 80.5);
        market.addProperty("ativo", true);
        market.addProperty("dataDespesa", new SimpleDateFormat("yyyy-MM-dd'T'10:00:00").format(new Date()));
        user.rows("despesas").add(market);

        ExportReportsActivity screen = Robolectric.buildActivity(ExportReportsActivity.class,
                new Intent(context, ExportReportsActivity.class)).setup().get();
        screen.findViewById(R.id.buttonExportCsv).performClick();
        AppKoin.settle(() -> shadowOf(screen).peekNextStartedActivity() != null);

        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getDataString(), open.getDataString().startsWith(standIn.url()));
        try (InputStream in = new URL(open.getDataString()).openStream()) {
            String file = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(file, file.contains(";Despesa;Mercado;80.5"));
        }
    }

    @Test
    public void aRefusedExportBringsTheFormBack() {
        server.removeContext("/api/Export/ExportTrasactionsCsv");
        server.createContext("/api/Export/ExportTrasactionsCsv", exchange -> {
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        ExportReportsActivity screen = Robolectric.buildActivity(ExportReportsActivity.class,
                new Intent(context, ExportReportsActivity.class)).setup().get();
        screen.findViewById(R.id.buttonExportCsv).performClick();
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.progress).getVisibility());
        // The error arrives on OkHttp's thread; the screen hands it to the main thread.
        AppKoin.settle(() -> screen.findViewById(R.id.scroll_view).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, screen.findViewById(R.id.progress).getVisibility());
        assertEquals(android.view.View.VISIBLE, screen.findViewById(R.id.scroll_view).getVisibility());
    }
}
