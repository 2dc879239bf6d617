package br.com.lanvato.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;
import androidx.startup.InitializationProvider;
import api.modules.ApiModule;
import app.auth.api.AuthApi;
import app.model.auth.UserAuthEmailRequestBody;
import app.session.SessionRepository;
import authentication.datasource.AuthenticationDataSourceImpl;
import authentication.datasource.CryptoDataSource;
import br.com.galdator.controller.R;
import br.com.lanvato.authentication.presentation.home.LanvatoAuthenticationActivity;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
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
import standin.server.StandInServer;

/**
 * The e-mail sign-in, as a new user meets it: LanvatoApp starts, the sign-in screen opens as the
 * splash opens it, and a user registered on the stand-in server signs in there.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    private static final String[] SETTINGS = {ApiModule.SERVER_URL_PROPERTY, ApiModule.SERVER_KEY_PROPERTY, ApiModule.RECAPTCHA_KEY_PROPERTY};
    private static final String[] saved = new String[SETTINGS.length];
    private static StandInServer server;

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

    /** Runs the main looper's clock and the background work until the condition holds, up to 10 s. */
    private static void settle(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** A new user (no session) with the new auth presented, as the splash opens the sign-in screen for one. */
    private static Activity openAsNewUser() throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put("present_new_auth", true);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        SessionRepository session = get(SessionRepository.class);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> session.signOut(c));
        Robolectric.setupContentProvider(InitializationProvider.class);
        Activity activity = Robolectric.buildActivity(LanvatoAuthenticationActivity.class, new Intent()).setup().get();
        settle(() -> activity.findViewById(R.id.primaryButton) != null);
        return activity;
    }

    /** Registers the user on the stand-in as the sign-up screen's data source does, without keeping its session. */
    private static void register(String email, String password) throws Exception {
        AuthApi auth = get(AuthApi.class);
        String encrypted = ((AuthenticationDataSourceImpl) get(CryptoDataSource.class)).encryptPassword(password);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                auth.signUpWithEmailPassword(new UserAuthEmailRequestBody(email, "Ana", encrypted), "captcha", c));
    }

    /** The welcome screen's "already registered", then the sign-in options' e-mail button: the e-mail sign-in form. */
    private static void openEmailSignIn(Activity activity) throws Exception {
        activity.findViewById(R.id.primaryButton).performClick();
        settle(() -> activity.findViewById(R.id.primaryActionText) != null
                && ((TextView) activity.findViewById(R.id.primaryActionText)).length() > 0);
        activity.findViewById(R.id.primaryActionButton).performClick();
        settle(() -> activity.findViewById(R.id.emailLayout) != null);
    }

    @Test
    public void newUserSignsUpWithEmail() throws Exception {
        String email = "bia@example.com";
        Activity activity = openAsNewUser();
        // The welcome screen's "get started", then the sign-up options' e-mail button.
        activity.findViewById(R.id.secondaryButton).performClick();
        settle(() -> activity.findViewById(R.id.primaryActionText) != null
                && ((TextView) activity.findViewById(R.id.primaryActionText)).length() > 0);
        activity.findViewById(R.id.primaryActionButton).performClick();
        settle(() -> activity.findViewById(R.id.nameInput) != null);
        ((EditText) activity.findViewById(R.id.nameInput)).setText("Bia");
        ((EditText) activity.findViewById(R.id.emailInput)).setText(email);
        activity.findViewById(R.id.buttonContinue).performClick();
        settle(() -> activity.findViewById(R.id.passwordInput) != null);
        ((EditText) activity.findViewById(R.id.passwordInput)).setText("Secret1!");
        activity.findViewById(R.id.buttonSignUp).findViewById(R.id.button).performClick();
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertNotNull("the stand-in has the new user", server.store().user(email));
        assertEquals("Bia", server.store().user(email).name);
        assertNotNull("a screen opens after signing up", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wrongPasswordShowsItsMessage() throws Exception {
        String email = "caio@example.com";
        Activity activity = openAsNewUser();
        register(email, "Secret1!");
        openEmailSignIn(activity);
        ((TextInputLayout) activity.findViewById(R.id.emailLayout)).getEditText().setText(email);
        ((EditText) activity.findViewById(R.id.passwordField)).setText("Wrong1!x");
        activity.findViewById(R.id.submitButton).findViewById(R.id.button).performClick();
        int snackbarText = com.google.android.material.R.id.snackbar_text;
        settle(() -> activity.getWindow().getDecorView().findViewById(snackbarText) != null);

        TextView message = activity.getWindow().getDecorView().findViewById(snackbarText);
        assertNotNull("a snackbar shows", message);
        assertFalse("the snackbar says why", message.getText().toString().isEmpty());
        assertNull("no screen opens", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsTheTypedAddress() throws Exception {
        String email = "dora@example.com";
        Activity activity = openAsNewUser();
        register(email, "Secret1!");
        openEmailSignIn(activity);
        // The sign-in toolbar's right text: "forgot password".
        activity.findViewById(R.id.rightText).performClick();
        settle(() -> activity.findViewById(R.id.emailEditText) != null);
        ((EditText) activity.findViewById(R.id.emailEditText)).setText(email);
        activity.findViewById(R.id.sendButton).findViewById(R.id.button).performClick();
        settle(() -> server.store().user(email).resetRequests > 0);

        assertEquals(1, server.store().user(email).resetRequests);
    }

    @Test
    public void registeredUserSignsInWithEmailAndPassword() throws Exception {
        String email = "ana@example.com";
        String password = "Secret1!";
        // The splash opens this sign-in screen, and the requests carry its session, while Remote Config presents the new auth.
        Map<String, Object> config = new HashMap<>();
        config.put("present_new_auth", true);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        // A new user has no session; the session's DataStore outlives Robolectric's reset between tests.
        SessionRepository session = get(SessionRepository.class);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> session.signOut(c));
        // Registered as the sign-up screen's data source does it, without keeping its session.
        AuthApi auth = get(AuthApi.class);
        String encrypted = ((AuthenticationDataSourceImpl) get(CryptoDataSource.class)).encryptPassword(password);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) ->
                auth.signUpWithEmailPassword(new UserAuthEmailRequestBody(email, "Ana", encrypted), "captcha", c));

        // As the host starts the manifest's providers: androidx.startup's starts ProcessLifecycleOwner,
        // whose start opens the reCAPTCHA handle of the sign-in requests.
        Robolectric.setupContentProvider(InitializationProvider.class);
        Activity activity = Robolectric.buildActivity(LanvatoAuthenticationActivity.class, new Intent()).setup().get();
        settle(() -> activity.findViewById(R.id.primaryButton) != null);
        // The welcome screen's "already registered", then the sign-in options' e-mail button.
        activity.findViewById(R.id.primaryButton).performClick();
        settle(() -> activity.findViewById(R.id.primaryActionText) != null
                && ((TextView) activity.findViewById(R.id.primaryActionText)).length() > 0);
        activity.findViewById(R.id.primaryActionButton).performClick();
        settle(() -> activity.findViewById(R.id.emailLayout) != null);
        ((TextInputLayout) activity.findViewById(R.id.emailLayout)).getEditText().setText(email);
        ((EditText) activity.findViewById(R.id.passwordField)).setText(password);
        activity.findViewById(R.id.submitButton).findViewById(R.id.button).performClick();
        settle(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no screen opened after signing in", next);
        assertEquals("br.com.lanvato.onboarding.signup.OnboardingSignUpSuccessActivity", next.getComponent().getClassName());
        SharedPreferences prefs = activity.getSharedPreferences("App", Context.MODE_PRIVATE);
        assertEquals(email, prefs.getString("email_usuario", null));
        assertFalse(prefs.getString("token_v3_usuario", "").isEmpty());
        assertFalse(prefs.getBoolean("primeira", true));
    }
}
