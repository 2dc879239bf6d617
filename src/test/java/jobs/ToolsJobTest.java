package jobs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.LanvatoFerramentasAtividade;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Tools: a pinned shortcut's intent opens its calculator, which computes from what is typed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ToolsJobTest {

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
    public void percentageShortcutOpensThePercentageCalculator() {
        Intent shortcut = new Intent(context, LanvatoFerramentasAtividade.class)
                .setAction(Intent.ACTION_VIEW).putExtra("SHORTCUT_OPEN", "SHORTCUT_PORCENTAGEM");
        LanvatoFerramentasAtividade tools = Robolectric.buildActivity(LanvatoFerramentasAtividade.class, shortcut).setup().get();
        AppKoin.settle(() -> tools.findViewById(R.id.editValor) != null);

        ((EditText) tools.findViewById(R.id.editValor)).setText("20000");
        ((EditText) tools.findViewById(R.id.editPorcentagem)).setText("1500");
        AppKoin.settle(() -> ((EditText) tools.findViewById(R.id.editValorTotalInicialMais)).length() > 0);

        assertEquals("200.00", ((EditText) tools.findViewById(R.id.editValor)).getText().toString());
        assertEquals("$30.00", ((EditText) tools.findViewById(R.id.editValorPorcentagem)).getText().toString());
        assertEquals("$230.00", ((EditText) tools.findViewById(R.id.editValorTotalInicialMais)).getText().toString());
        assertEquals("$170.00", ((EditText) tools.findViewById(R.id.editValorTotalInicialMenos)).getText().toString());
    }
}
