package br.com.lanvato.wear.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.wearable.view.WearableListView;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import br.com.galdator.controller.R;
import br.com.lanvato.wear.models.ModeloJson;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The watch's accounts screen lists the accounts that the phone sent, in its JSON form. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContasActivityTest {

    private static final String PHONE_JSON = "{\"saldoContas\":\"R$ 87,50\",\"contas\":["
            + "{\"id\":\"1\",\"nome\":\"Carteira\",\"color\":\"-16777216\",\"icon\":2,\"valor\":-12.5,\"valorFormatter\":\"R$ -12,50\"},"
            + "{\"id\":\"2\",\"nome\":\"Banco\",\"color\":\"-16776961\",\"icon\":1,\"valor\":100.0,\"valorFormatter\":\"R$ 100,00\"}]}";

    @Test
    public void listsEachAccountWithItsBalanceColouredBySign() {
        Application app = RuntimeEnvironment.getApplication();
        ModeloJson modelo = new Gson().fromJson(PHONE_JSON, ModeloJson.class);
        Intent intent = new Intent(app, ContasActivity.class).putExtra(BaseActivity.MODELO, modelo);

        ContasActivity activity = Robolectric.buildActivity(ContasActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WearableListView list = activity.findViewById(R.id.wearable_list);

        assertEquals(2, list.getAdapter().getItemCount());
        assertRow(list.getChildAt(0), "Carteira", "R$ -12,50", ContextCompat.getColor(app, R.color.red));
        assertRow(list.getChildAt(1), "Banco", "R$ 100,00", ContextCompat.getColor(app, R.color.green));
    }

    private static void assertRow(View row, String name, String value, int valueColor) {
        TextView title = row.findViewById(R.id.title);
        TextView subtitle = row.findViewById(R.id.subtitle);
        assertEquals(name, title.getText().toString());
        assertEquals(value, subtitle.getText().toString());
        assertEquals(valueColor, subtitle.getCurrentTextColor());
    }
}
