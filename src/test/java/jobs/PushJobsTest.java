package jobs;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import androidx.startup.InitializationProvider;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import app.config.SettingsStore;
import br.com.lanvato.services.FCMService;
import com.google.firebase.messaging.RemoteMessage;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import standin.server.StandInServer;
import standin.server.Store;

/** Pushes: a data push hands its payload to WorkManager; a new push token replaces the old one on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PushJobsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppKoin.start(context);
        server = new StandInServer().start(0);
    }

    @After
    public void tearDown() {
        StandInUser.signOut();
        server.stop();
        AppKoin.stop();
    }

    @Test
    public void aDataPushSchedulesItsWork() throws Exception {
        // As the device starts the manifest's providers: androidx.startup's starts WorkManager.
        Robolectric.setupContentProvider(InitializationProvider.class);
        FCMService service = Robolectric.buildService(FCMService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("CONFIG_STALE", "1").build());

        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosByTag("notification_worker").get();
        assertEquals(1, work.size());
    }

    @Test
    public void aNewPushTokenReplacesTheOldOneOnTheServer() {
        Store.User user = StandInUser.signIn(context, server, "ana@example.com");
        FCMService service = Robolectric.buildService(FCMService.class).create().get();

        service.onNewToken("token-1");
        // The app keeps the token it has sent, to remove it from the server when a new one comes.
        SettingsStore settings = KoinJavaComponent.get(SettingsStore.class);
        AppKoin.settle(() -> "token-1".equals(settings.getEmail()));
        assertEquals(List.of("token-1"), tokens(user));
        service.onNewToken("token-2");
        AppKoin.settle(() -> tokens(user).equals(List.of("token-2")));

        assertEquals(List.of("token-2"), tokens(user));
    }

    private List<String> tokens(Store.User user) {
        synchronized (server.store()) {
            return user.fcmTokens.stream().map(t -> t.get("token").getAsString()).collect(Collectors.toList());
        }
    }
}
