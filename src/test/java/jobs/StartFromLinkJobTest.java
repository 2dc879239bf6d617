package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import api.modules.ApiModule;
import app.setup.ViewSetup;
import br.com.galdator.controller.R;
import br.com.lanvato.authentication.presentation.home.LanvatoAuthenticationActivity;
import br.com.lanvato.onboarding.OnboardingWelcomeActivity;
import br.com.lanvato.onboarding.goal.OnboardingGoalActivity;
import br.com.lanvato.onboarding.gympass.GympassOnboardingActivity;
import br.com.lanvato.onboarding.signup.OnboardingSignUpActivity;
import br.com.lanvato.splash.SplashScreenActivity;
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity;
import br.com.lanvato.views.activities.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import standin.server.Store;

/**
 * Starting from a link: the splash reads the dynamic link that opened the app (the Dynamic Links
 * stand-in takes it from the opening address's "link") and opens the screen that the link asks for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StartFromLinkJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
        // As LanvatoApp starts it: the sign-in screens log in through the Facebook SDK.
        com.facebook.FacebookSdk.sdkInitialize(context);
    }

    @After
    public void tearDown() {
        remoteConfig(new HashMap<>());
        System.clearProperty(ApiModule.SERVER_KEY_PROPERTY);
        System.clearProperty(ApiModule.RECAPTCHA_KEY_PROPERTY);
        AppKoin.stop();
    }

    @Test
    public void inviteLinkThenSignUpSendsTheInviteCode() {
        Store.User ana = AppKoin.server().store().create("ana@example.com", "Ana", "segredo123");
        settingsReadThisApplication();
        Activity splash = openFrom(AppKoin.server().url() + "invite?inviteCode=" + ana.id + "&userName=Ana&isAffiliate=false");

        // The welcome screen says who invites.
        Activity welcome = next(splash, OnboardingWelcomeActivity.class);
        assertTrue(texts(welcome).toString(), texts(welcome).stream().anyMatch(t -> t.contains("Ana")));
        assertNoPlayServicesDialog();
        welcome.findViewById(R.id.buttonStart).performClick();
        Activity goals = next(welcome, OnboardingGoalActivity.class);
        goals.findViewById(R.id.cardStartSaving).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        goals.findViewById(R.id.btnChooseGoal).performClick();
        Activity signUp = next(goals, OnboardingSignUpActivity.class);
        assertNoPlayServicesDialog();
        signUp.findViewById(R.id.onboarding_btn_email).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) signUp.findViewById(app.res.ViewIds.inputName)).setText("Bia");
        ((EditText) signUp.findViewById(app.res.ViewIds.emailInput)).setText("bia@example.com");
        ((EditText) signUp.findViewById(app.res.ViewIds.passwordInput)).setText("Secret1!");
        signUp.findViewById(app.res.ViewIds.fab).performClick();
        AppKoin.settle(() -> AppKoin.server().store().user("bia@example.com") != null);

        assertNotNull("the sign-up reaches the server", AppKoin.server().store().user("bia@example.com"));
        assertEquals(ana.id, AppKoin.server().store().user("bia@example.com").invitedBy);
    }

    @Test
    public void gympassLinkOpensTheSignInWithTheLinksEmailThenTheGympassScreen() {
        Map<String, Object> newAuth = new HashMap<>();
        newAuth.put("present_new_auth", true);
        remoteConfig(newAuth);
        // The new sign-in's forms encrypt with the server's key and make reCAPTCHA tokens: the stand-in's key, a local site key.
        System.setProperty(ApiModule.SERVER_KEY_PROPERTY, AppKoin.server().publicKey());
        System.setProperty(ApiModule.RECAPTCHA_KEY_PROPERTY, "stand-in-site-key");
        Activity splash = openFrom("https://lanvato.app/gympass?email=gi@example.com&name=Gi");

        // The first start: the new sign-in (its sign-up form, as the link's setup asks), with the link's name and e-mail.
        Intent opened = shadowOf(splash).peekNextStartedActivity();
        assertNotNull(opened);
        ViewSetup setup = opened.getParcelableExtra("SETUP_DATA");
        assertEquals("gi@example.com", setup.getEmail());
        Activity signIn = next(splash, LanvatoAuthenticationActivity.class);
        AppKoin.settle(() -> texts(signIn).contains("gi@example.com"));
        assertTrue(texts(signIn).toString(), texts(signIn).contains("gi@example.com"));
        assertTrue(texts(signIn).toString(), texts(signIn).contains("Gi"));
        assertNoPlayServicesDialog();

        // A later start, while the link's flag is set, opens the Gympass screen.
        Activity again = Robolectric.buildActivity(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Activity gympass = next(again, GympassOnboardingActivity.class);
        assertNotNull(context.getPackageManager().resolveActivity(gympass.getIntent(), 0));
        assertTrue(texts(gympass).contains(context.getString(R.string.already_registered)));
        assertNoPlayServicesDialog();
    }

    @Test
    public void subscriptionLinkOfAReturningUserOpensTheSubscriptionScreen() {
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("primeira", false).commit();
        Activity splash = openFrom("https://lanvato.app/promo?subscription=true");

        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(SubscriptionActivity.class.getName(), opened.getComponent().getClassName());
        assertNotNull(context.getPackageManager().resolveActivity(opened, 0));
    }

    @Test
    public void linkWithNoKnownTargetStartsTheAppNormally() throws InterruptedException {
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("primeira", false).commit();
        Activity splash = openFrom("https://lanvato.app/somewhere?foo=bar");

        Intent opened = shadowOf(splash).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // The splash's work on the link has ended: nothing more opens.
        for (int i = 0; i < 25 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
        assertEquals("the home screen opens once", null, shadowOf(splash).getNextStartedActivity());
    }

    /** The values that Remote Config hands out, fetched and activated as the app's start does. */
    private static void remoteConfig(Map<String, Object> values) {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setRemoteValues(values);
        config.fetch();
        config.activateFetched();
    }

    /** A device has Play services: no screen shows their dialog ("Get Google Play services", "Update ...", ...). */
    private void assertNoPlayServicesDialog() {
        // The Google APIs connect on a thread of their own, then the screen shows the dialog: 2 s for that.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        List<String> titles = List.of(
                context.getString(com.google.android.gms.base.R.string.common_google_play_services_install_title),
                context.getString(com.google.android.gms.base.R.string.common_google_play_services_update_title),
                context.getString(com.google.android.gms.base.R.string.common_google_play_services_enable_title),
                context.getString(com.google.android.gms.base.R.string.common_google_play_services_unsupported_text,
                        context.getApplicationInfo().loadLabel(context.getPackageManager())));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            List<String> texts = new ArrayList<>();
            collect(dialog.getWindow().getDecorView(), texts);
            assertFalse(texts.toString(), dialog.isShowing() && texts.stream().anyMatch(titles::contains));
        }
    }

    /**
     * AppSettings holds the default preferences of the JVM's first application (a device has one); the job tests share
     * a JVM, each with its own application, so the settings read this test's, where the splash saves the invite.
     */
    private void settingsReadThisApplication() {
        try {
            java.lang.reflect.Field field = app.settings.AppSettings.class.getDeclaredField("globalPrefs");
            field.setAccessible(true);
            Object lazy = field.get(null);
            ((kotlin.Lazy<?>) lazy).getValue();
            java.lang.reflect.Field value = lazy.getClass().getDeclaredField("_value");
            value.setAccessible(true);
            value.set(lazy, androidx.preference.PreferenceManager.getDefaultSharedPreferences(context));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts the app from a dynamic link whose deep link is the given address, and waits for the splash to open a screen. */
    private Activity openFrom(String deepLink) {
        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse("https://lanvato.page.link/?link=" + Uri.encode(deepLink)));
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, open).setup().get();
        settle(splash);
        return splash;
    }

    /** The screen that from opened, as the user sees it. */
    private static Activity next(Activity from, Class<? extends Activity> expected) {
        settle(from);
        Intent opened = shadowOf(from).getNextStartedActivity();
        assertNotNull(expected.getSimpleName(), opened);
        assertEquals(expected.getName(), opened.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(expected, opened).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Runs the main looper's clock (100 ms per 40 ms of real time) until the screen opens another, up to 30 s, so
     * that the splash's work on other threads ends within its 3 s timeouts as it would on a device.
     */
    private static void settle(Activity activity) {
        for (int i = 0; i < 300 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts on the screen, its dialogs included. */
    private static List<String> texts(Activity screen) {
        List<String> texts = new ArrayList<>();
        collect(screen.getWindow().getDecorView(), texts);
        for (androidx.fragment.app.Fragment f : ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
            if (f instanceof androidx.fragment.app.DialogFragment && f.getView() != null) collect(f.getView(), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
