package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import api.modules.ApiModule;
import br.com.galdator.controller.R;
import br.com.lanvato.investimentos.view.activities.IndexesActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Investments: the market indexes screen lists the server's indexes, and says so when the server can't be reached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InvestmentJobsTest {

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
    public void indexesScreenListsTheServersIndexes() {
        IndexesActivity screen = Robolectric.buildActivity(IndexesActivity.class).setup().get();
        LinearLayout exchange = screen.findViewById(app.res.ViewIds.container_cambio);
        AppKoin.settle(() -> exchange.getChildCount() > 0);

        assertEquals(2, exchange.getChildCount());
        assertEquals("Dólar", ((TextView) exchange.getChildAt(0).findViewById(app.res.ViewIds.name)).getText().toString());
        assertEquals("R$ 5,41", ((TextView) exchange.getChildAt(0).findViewById(app.res.ViewIds.value)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(app.res.ViewIds.progress).getVisibility());
    }

    @Test
    public void indexesScreenShowsAnErrorWhenTheServerIsDown() {
        System.setProperty(ApiModule.SERVER_URL_PROPERTY, "http://localhost:9/");
        IndexesActivity screen = Robolectric.buildActivity(IndexesActivity.class).setup().get();
        View progress = screen.findViewById(app.res.ViewIds.progress);
        AppKoin.settle(() -> progress.getVisibility() == View.GONE);

        assertEquals(View.GONE, progress.getVisibility());
        TextView message = screen.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(message != null && context.getString(R.string.erro).contentEquals(message.getText()));
    }
}
