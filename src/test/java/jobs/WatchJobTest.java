package jobs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import app.database2.CapitalSqliteRepository;
import app.database2.ExpenseSqliteRepository;
import app.database2.ExpenseTypeDao;
import app.model.Account;
import br.com.galdator.controller.R;
import app.model.Category;
import br.com.lanvato.models.Expense;
import br.com.lanvato.views.activities.LanvatoWearableListenerService;
import br.com.lanvato.wear.models.Despesa;
import br.com.lanvato.wear.services.PhoneListenerService;
import br.com.lanvato.wear.views.KeyboardNumberActivity;
import br.com.lanvato.wear.views.LanvatoWearActivity;
import br.com.lanvato.wear.views.NovaDespesaActivity;
import br.com.lanvato.wear.views.SelecionarItemActivity;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemAsset;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.PutDataRequest;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The watch app: the phone's data reaches the watch's listener, the watch's start screen shows it, and the
 * watch's new-expense flow (keypad, account choice, save) gives the expense that the phone's listener
 * saves. The data layer between the two is the host's: each side gets the data item that the other puts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchJobTest {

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
    public void watchAddsAnExpenseThatThePhoneSaves() throws Exception {
        ExpenseTypeDao.getInstance(context).add(new Category("Mercado"));
        int market = ExpenseTypeDao.getInstance(context).findByName("Mercado").getId();
        int wallet = account("Carteira");
        int bank = account("Banco");
        String phoneJson = "{\"saldoContas\":\"R$ 1.000,00\",\"contas\":["
                + "{\"id\":\"" + wallet + "\",\"nome\":\"Carteira\",\"color\":\"-16777216\",\"icon\":2},"
                + "{\"id\":\"" + bank + "\",\"nome\":\"Banco\",\"color\":\"-16776961\",\"icon\":1}],"
                + "\"categoriasDeDespesas\":[{\"id\":\"" + market + "\",\"nome\":\"Mercado\",\"color\":\"-65536\",\"icon\":1}]}";

        // The phone's data reaches the watch.
        PutDataMapRequest fromPhone = PutDataMapRequest.create("/lanvato_wear_data");
        fromPhone.getDataMap().putBoolean("login", true);
        fromPhone.getDataMap().putString("json", phoneJson);
        Robolectric.buildService(PhoneListenerService.class).create().get().onDataChanged(buffer(fromPhone));

        LanvatoWearActivity home = Robolectric.buildActivity(LanvatoWearActivity.class).setup().get();
        assertEquals("R$ 1.000,00", ((TextView) home.findViewById(R.id.saldo_contas)).getText().toString());
        home.findViewById(R.id.add_despesa).performClick();
        ActivityController<NovaDespesaActivity> form = Robolectric.buildActivity(NovaDespesaActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        NovaDespesaActivity nova = form.get();
        assertEquals("Carteira", ((TextView) nova.findViewById(R.id.descricaoConta)).getText().toString());

        // The keypad: 12.5, then the check.
        nova.findViewById(R.id.valor).performClick();
        KeyboardNumberActivity keypad = Robolectric.buildActivity(KeyboardNumberActivity.class,
                shadowOf(nova).getNextStartedActivity()).setup().get();
        for (String key : new String[] {"1", "2", ".", "5"}) key(keypad, key).performClick();
        keypad.findViewById(R.id.checkButton).performClick();
        form.pause().resume();
        assertEquals("12.5", ((TextView) nova.findViewById(R.id.valor)).getText().toString());

        // The account: the second one.
        nova.findViewById(R.id.conta).performClick();
        Intent pick = shadowOf(nova).getNextStartedActivityForResult().intent;
        SelecionarItemActivity picker = Robolectric.buildActivity(SelecionarItemActivity.class, pick).setup().get();
        ViewGroup list = picker.findViewById(R.id.wearable_list);
        list.getChildAt(1).performClick();
        shadowOf(nova).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        assertEquals("Banco", ((TextView) nova.findViewById(R.id.descricaoConta)).getText().toString());

        nova.findViewById(R.id.salvarDespesa).performClick();

        // What the watch puts for the phone: the expense of the form, as its JSON.
        Despesa despesa = field(nova, "despesa");
        PutDataMapRequest fromWatch = PutDataMapRequest.create("/lanvato_phone_data");
        fromWatch.getDataMap().putString("despesaJson", new org.json.JSONObject()
                .put("contaId", despesa.getContaId())
                .put("categoriaDespesaId", despesa.getCategoriaDespesaId())
                .put("valor", despesa.getValor()).toString());
        Robolectric.buildService(LanvatoWearableListenerService.class).create().get().onDataChanged(buffer(fromWatch));

        List<Expense> saved = ExpenseSqliteRepository.getInstance(context).findAllActive();
        assertEquals(1, saved.size());
        assertEquals(0, new BigDecimal("12.5").compareTo(saved.get(0).getValor()));
        assertEquals(bank, saved.get(0).getIdCapital());
        assertEquals("Mercado", saved.get(0).getDescricao());
    }

    private int account(String name) {
        Account a = new Account();
        a.setNome(name);
        a.setSaldoInicial(new BigDecimal("500"));
        a.setSigla(name.substring(0, 2));
        a.setTipo(1);
        CapitalSqliteRepository.getInstance(context).insert(a);
        return CapitalSqliteRepository.getInstance(context).findOne(name).getId();
    }

    private static Button key(Activity keypad, String text) {
        Button[] found = new Button[1];
        walk(keypad.getWindow().getDecorView(), v -> {
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) found[0] = (Button) v;
        });
        return found[0];
    }

    private static void walk(View view, Consumer<View> visit) {
        visit.accept(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) walk(((ViewGroup) view).getChildAt(i), visit);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    /** One changed data item, as the data layer hands it to a listener. */
    private static DataEventBuffer buffer(PutDataMapRequest put) throws ReflectiveOperationException {
        PutDataRequest request = put.asPutDataRequest();
        DataItem item = new DataItem() {
            @Override public Uri getUri() { return request.getUri(); }
            @Override public byte[] getData() { return request.getData(); }
            @Override public DataItem setData(byte[] data) { return this; }
            @Override public Map<String, DataItemAsset> getAssets() { return Collections.emptyMap(); }
            @Override public DataItem freeze() { return this; }
            @Override public boolean isDataValid() { return true; }
        };
        DataEvent event = new DataEvent() {
            @Override public int getType() { return DataEvent.TYPE_CHANGED; }
            @Override public DataItem getDataItem() { return item; }
            @Override public DataEvent freeze() { return this; }
            @Override public boolean isDataValid() { return true; }
        };
        // Play services' DataHolder, which a buffer wraps, fails this JVM's verifier: the buffer is made without it.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Object u = unsafe.get(null);
        OneEvent buffer = (OneEvent) u.getClass().getMethod("allocateInstance", Class.class).invoke(u, OneEvent.class);
        buffer.event = event;
        return buffer;
    }

    /** A buffer of one event. */
    static class OneEvent extends DataEventBuffer {
        DataEvent event;

        OneEvent() {
            super(null);
        }

        @Override
        public Iterator<DataEvent> iterator() {
            return Collections.singletonList(event).iterator();
        }
    }
}
