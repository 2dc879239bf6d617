package br.com.lanvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import api.modules.ApiModule;
import app.model.auth.UserAuthEmailRequestBody;
import app.session.SessionRepository;
import authentication.datasource.CryptoDataSource;
import br.com.galdator.controller.R;
import br.com.lanvato.devices.DevicesListActivity;
import br.com.lanvato.splash.SplashScreenActivity;
import com.google.gson.JsonObject;
import java.time.Duration;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.JvmClassMappingKt;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.Koin;
import org.koin.core.context.ContextFunctionsKt;
import org.koin.core.context.KoinContextHandler;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.server.StandInServer;
import standin.server.Store;

/**
 * The start of a user who has signed up with e-mail on the server stand-in: what the splash and the
 * settings screens show from the server's answers.
 */
@RunWith(RobolectricTestRunner.class)
public class StartSignedInTest {

    private static final String[] SETTINGS = {ApiModule.SERVER_URL_PROPERTY, ApiModule.SERVER_KEY_PROPERTY, ApiModule.RECAPTCHA_KEY_PROPERTY};
    private static final String[] saved = new String[SETTINGS.length];
    private static StandInServer server;
    private static int users;

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandInServer().start(0);
        String[] values = {server.url(), server.publicKey(), "stand-in-site-key"};
        for (int i = 0; i < SETTINGS.length; i++) {
            saved[i] = System.getProperty(SETTINGS[i]);
            System.setProperty(SETTINGS[i], values[i]);
        }
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        for (int i = 0; i < SETTINGS.length; i++) {
            if (saved[i] == null) System.clearProperty(SETTINGS[i]);
            else System.setProperty(SETTINGS[i], saved[i]);
        }
    }

    @After
    public void tearDown() {
        ContextFunctionsKt.stopKoin();
    }

    private static <T> T get(Class<T> type) {
        Koin koin = KoinContextHandler.INSTANCE.get();
        return koin.get(JvmClassMappingKt.getKotlinClass(type), null, null);
    }

    /** Signs up with e-mail as the sign-up screen's data source does, keeping its session, and returns the stand-in's user. */
    private Store.User signUp() throws Exception {
        String email = "user" + (++users) + "@example.com";
        SessionRepository session = get(SessionRepository.class);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> session.signOut(c));
        CryptoDataSource auth = get(CryptoDataSource.class);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> {
            try {
                return auth.restoreKey(new UserAuthEmailRequestBody(email, "Ana", "Secret1!"), "captcha", c);
            } catch (java.security.GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        });
        Store.User user = server.store().user(email);
        // The session's DataStore keeps the first test's file across Robolectric's resets, so the
        // token is also kept where the sign-in keeps it for the requests (token_v3_usuario).
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit()
                .putBoolean("primeira", false).putString("email_usuario", email)
                .putString("token_v3_usuario", server.store().issueTokens(user, null)[0]).commit();
        return user;
    }

    /** Runs the main looper's clock (100 ms per 40 ms of real time) until the condition holds, up to 30 s. */
    private static void settle(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    @Test
    public void signedInUserWithPendingTermsMeetsTheTerms() throws Exception {
        Store.User user = signUp();
        // A user from before the new terms, who has not accepted them.
        user.signupDate = "2020-01-01T00:00:00";

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        settle(() -> shadowOf(splash).peekNextStartedActivity() != null);

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opens a screen", next);
        assertEquals("br.com.lanvato.terms.TermsNavigationActivity", next.getComponent().getClassName());
        Activity terms = Robolectric.buildActivity(br.com.lanvato.terms.TermsNavigationActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        androidx.fragment.app.Fragment host = ((androidx.appcompat.app.AppCompatActivity) terms).getSupportFragmentManager()
                .findFragmentById(R.id.termsNavHostFragment);
        assertNotNull("the terms screen shows a step", host.getChildFragmentManager().getPrimaryNavigationFragment());
    }

    @Test
    public void connectedDevicesListTheUsersDevices() throws Exception {
        Store.User user = signUp();
        for (String name : new String[] {"Pixel", "Notebook"}) {
            JsonObject device = new JsonObject();
            device.addProperty("id", server.store().nextId());
            device.addProperty("identifier", name.toLowerCase());
            device.addProperty("name", name);
            device.addProperty("status", true);
            device.addProperty("type", name.equals("Pixel") ? 0 : 1);
            device.addProperty("connectionDate", "2026-01-01T10:00:00");
            user.devices.add(device);
        }

        Activity devices = Robolectric.buildActivity(DevicesListActivity.class).setup().get();
        RecyclerView list = devices.findViewById(R.id.devicesRecyclerView);
        settle(() -> list.getAdapter().getItemCount() > 0);

        assertEquals(2, list.getAdapter().getItemCount());
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(4000, android.view.View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        assertEquals("both rows show", 2, list.getChildCount());
    }

    @Test
    public void completeRegistrationOpensWithItsFields() throws Exception {
        signUp();
        Activity form = Robolectric.buildActivity(br.com.lanvato.profile.form.FormCompleteRegistrationActivity.class).setup().get();
        androidx.viewpager.widget.ViewPager pages = form.findViewById(R.id.contentViewPager);
        settle(() -> pages.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("its three steps", 3, pages.getAdapter().getCount());
        android.widget.TextView name = form.findViewById(R.id.name);
        android.widget.TextView gender = form.findViewById(R.id.gender);
        assertEquals(form.getString(R.string.registration_full_name), name.getHint().toString());
        assertEquals(form.getString(R.string.registration_gender), gender.getHint().toString());
    }

    @Test
    public void completeRegistrationSavesWhatIsTyped() throws Exception {
        Store.User user = signUp();
        // Registered before: the form fills its first step from it (the CEP's address included).
        JsonObject saved = com.google.gson.JsonParser.parseString("{\"nomeCompleto\":\"Ana Souza\",\"nome\":\"Ana\","
                + "\"dataNascimento\":\"19900101\",\"telefone\":\"11987654321\",\"cpf\":\"52998224725\","
                + "\"cep\":\"01001000\",\"cidade\":\"S\u00e3o Paulo\",\"estado\":\"SP\",\"genero\":1,"
                + "\"objetivoFinanceiro\":1,\"nacionalidade\":1,\"participarPesquisas\":false}").getAsJsonObject();
        saved.entrySet().forEach(e -> user.registration.add(e.getKey(), e.getValue()));

        Activity form = Robolectric.buildActivity(br.com.lanvato.profile.form.FormCompleteRegistrationActivity.class).setup().get();
        settle(() -> form.findViewById(R.id.name) != null
                && "Ana Souza".equals(((android.widget.TextView) form.findViewById(R.id.name)).getText().toString()));
        ((android.widget.EditText) form.findViewById(R.id.nickname)).setText("Aninha");
        form.findViewById(R.id.button_continue).performClick();
        androidx.viewpager.widget.ViewPager pages = form.findViewById(R.id.contentViewPager);
        settle(() -> pages.getCurrentItem() == 1);

        assertEquals("Aninha", user.registration.get("nome").getAsString());
        assertEquals("the form moves on to its second step", 1, pages.getCurrentItem());
    }

    @Test
    public void completeRegistrationKeepsABirthDateStoredAsDateTime() throws Exception {
        Store.User user = signUp();
        // The birth date as the server may hold it, in its date-time form.
        JsonObject saved = com.google.gson.JsonParser.parseString("{\"nomeCompleto\":\"Ana Souza\",\"nome\":\"Ana\","
                + "\"dataNascimento\":\"1990-05-12T00:00:00\",\"telefone\":\"11987654321\",\"cpf\":\"52998224725\","
                + "\"cep\":\"01001000\",\"cidade\":\"S\u00e3o Paulo\",\"estado\":\"SP\",\"genero\":1,"
                + "\"objetivoFinanceiro\":1,\"nacionalidade\":1,\"participarPesquisas\":false}").getAsJsonObject();
        saved.entrySet().forEach(e -> user.registration.add(e.getKey(), e.getValue()));

        Activity form = Robolectric.buildActivity(br.com.lanvato.profile.form.FormCompleteRegistrationActivity.class).setup().get();
        settle(() -> form.findViewById(R.id.name) != null
                && "Ana Souza".equals(((android.widget.TextView) form.findViewById(R.id.name)).getText().toString()));
        form.findViewById(R.id.button_continue).performClick();
        androidx.viewpager.widget.ViewPager pages = form.findViewById(R.id.contentViewPager);
        settle(() -> pages.getCurrentItem() == 1);

        assertEquals("19900512", user.registration.get("dataNascimento").getAsString());
    }
}
