package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import androidx.startup.InitializationProvider;
import app.database2.ExpenseTypeDao;
import app.settings.AppSettings;
import br.com.lanvato.splash.SplashScreenActivity;
import br.com.lanvato.views.activities.MainActivity;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import standin.server.Store;

/**
 * A sync that the program starts (the sync notification's tap: the splash, then the home screen asked to sync) runs
 * to its end with the settings as the start loads them: the page size of the paged syncs (AppSettings.syncPageLimit)
 * comes from the Remote Config defaults that the splash sets, fetches and loads (refreshSession), before the home.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncStartJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
        // As a new process has them: no Remote Config defaults yet, no page size read (the static settings and the
        // Remote Config stand-in outlive a test here).
        FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<>());
        AppSettings.syncPageLimit = 0;
        Robolectric.setupContentProvider(InitializationProvider.class, "br.com.galdator.controller.androidx-startup");
    }

    @After
    public void tearDown() {
        StandInUser.signOut();
        AppKoin.stop();
    }

    @Test
    public void theSyncNotificationsTapSyncsTheServersCategoriesToTheEnd() throws Exception {
        Store.User user = StandInUser.signIn(context, AppKoin.server(), "ana@example.com");
        user.termsAccepted = true;
        context.getSharedPreferences("App", Context.MODE_PRIVATE).edit().putBoolean("primeira", false).commit();
        JsonObject pets = new JsonObject();
        pets.addProperty("id", 500);
        pets.addProperty("nome", "Pets");
        pets.addProperty("ativo", true);
        pets.addProperty("uniqueId", "pets-1");
        user.rows("tipoDespesas").add(pets);
        AtomicBoolean synced = new AtomicBoolean();
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                synced.set(true);
            }
        }, new IntentFilter("ACTION_SYNC"));

        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, new Intent(context, SplashScreenActivity.class)
                .putExtra("br.com.lanvato.utils.LanvatoIntent.forceSync", true)).setup().get();
        for (int i = 0; i < 300 && shadowOf(splash).peekNextStartedActivity() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        Robolectric.buildActivity(MainActivity.class, home).setup();
        AppKoin.settle(synced::get);

        assertTrue("the sync ends", synced.get());
        assertEquals(500, ExpenseTypeDao.getInstance(context).findByName("Pets").getIdWeb());
    }
}
