package br.com.lanvato.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The server's subscription answer as the receiver stores it in the "App" preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerificarAssinaturaReceiverTest {

    private VerificarAssinaturaReceiver receiver;
    private SharedPreferences preferences;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        preferences = context.getSharedPreferences("App", Context.MODE_PRIVATE);
        receiver = new VerificarAssinaturaReceiver();
        receiver.context = context;
        receiver.preferences = preferences;
    }

    private static JSONObject answer(boolean android, boolean ios) throws Exception {
        return new JSONObject().put("assinanteAndroid", android).put("diasExpiracao", 12).put("assinanteIos", ios)
                .put("trial", false).put("cadastroCompleto", true).put("jaUtilizouPeriodoTestes", true)
                .put("versaoAndroid", "1.0");
    }

    @Test
    public void eitherPlatformsSubscriptionMakesASubscriberAndNeitherEndsIt() throws Exception {
        receiver.handleSubscriptionResponse(answer(false, true));
        assertTrue(preferences.getBoolean("assinante", false));
        assertTrue(preferences.getBoolean("assinante_ios_key", false));
        assertEquals(12, preferences.getInt("dias_expiracao_key", 0));

        receiver.handleSubscriptionResponse(answer(false, false));
        assertFalse(preferences.getBoolean("assinante", true));
    }

    @Test
    public void anAnswerWithoutTheSubscriptionFieldsChangesNothing() throws Exception {
        preferences.edit().putBoolean("assinante", false).commit();

        receiver.handleSubscriptionResponse(new JSONObject().put("assinanteAndroid", true));

        assertFalse(preferences.getBoolean("assinante", true));
    }
}
