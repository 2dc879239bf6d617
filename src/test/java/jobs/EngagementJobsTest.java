package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import app.profile.form.FormRegistrationStep1Fragment;
import br.com.lanvato.profile.form.FormCompleteRegistrationActivity;
import br.com.galdator.controller.R;
import app.user.UserManager;
import br.com.lanvato.gamification.challenges.GamificationChallengesActivity;
import br.com.lanvato.presentation.marketingNotifications.MarketingNotificationsActivity;
import br.com.lanvato.views.activities.InviteFriendsActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import standin.server.StandInServer;
import standin.server.Store;

/** Engagement: the weekly challenges of a gamification campaign, inviting friends and the marketing-notification preferences. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngagementJobsTest {

    private final Application context = RuntimeEnvironment.getApplication();
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        AppKoin.start(context);
        server = new StandInServer().start(0);
    }

    @After
    public void tearDown() {
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setRemoteValues(new HashMap<>());
        config.fetch();
        config.activateFetched();
        StandInUser.signOut();
        FirebaseAuth.getInstance().signOut();
        server.stop();
        AppKoin.stop();
    }

    private static List<View> views(View root, Class<?> type) {
        List<View> found = new ArrayList<>();
        if (type.isInstance(root) && root.getVisibility() == View.VISIBLE) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i), type));
        }
        return found;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void gamificationShowsTheCampaignsChallengesAndRaffle() {
        Store.User user = StandInUser.signIn(context, server, "ana@example.com");
        FirebaseAuth.getInstance().signInWithCustomToken(user.customToken);
        // As LanvatoApp starts it: the app's user follows the Firebase sign-in.
        UserManager.INSTANCE.startListening();
        Map<String, Object> campaign = new HashMap<>();
        campaign.put("is_gamification_enabled", true);
        campaign.put("gamification", "semana1");
        FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
        config.setRemoteValues(campaign);
        config.fetch();
        config.activateFetched();
        Map<String, Object> challenge = new HashMap<>();
        challenge.put("startDate", "2025-06-02");
        challenge.put("active", true);
        challenge.put("title", "Anote um gasto");
        Map<String, Object> raffle = new HashMap<>();
        raffle.put("title", "Sorteio da semana");
        raffle.put("enabled", true);
        FirebaseDatabase.getInstance().getReference("gamifications").child("semana1").child("challenges").child("0").setValue(challenge);
        FirebaseDatabase.getInstance().getReference("gamifications").child("semana1").child("raffle").setValue(raffle);

        GamificationChallengesActivity screen = Robolectric.buildActivity(GamificationChallengesActivity.class,
                new Intent(context, GamificationChallengesActivity.class)).setup().get();
        RecyclerView challenges = screen.findViewById(R.id.recyclerChallenges);
        AppKoin.settle(() -> challenges.getAdapter().getItemCount() > 0);

        assertFalse(screen.isFinishing());
        assertEquals(1, challenges.getAdapter().getItemCount());
        assertEquals("Sorteio da semana", text(screen, R.id.textRaffleTitle));
    }

    @Test
    public void inviteFriendsShowsTheInvitationsAndPoints() {
        Store.User user = StandInUser.signIn(context, server, "ana@example.com");
        user.emailConfirmed = true;
        user.points = 300;
        Store.User friend = server.store().create("bia@example.com", "Bia", "segredo123");
        friend.invitedBy = user.id;

        InviteFriendsActivity screen = Robolectric.buildActivity(InviteFriendsActivity.class,
                new Intent(context, InviteFriendsActivity.class)).setup().get();
        AppKoin.settle(() -> text(screen, R.id.invites_points).equals("300"));

        assertEquals("300", text(screen, R.id.invites_points));
        // Five invitations a user: one taken by the friend who signed up with the code.
        assertEquals("4", text(screen, R.id.invites_remaining));
        assertEquals(5, ((RecyclerView) screen.findViewById(R.id.invites_list)).getAdapter().getItemCount());
    }

    @Test
    public void marketingPreferencesShowWhatTheServerKeeps() {
        StandInUser.signIn(context, server, "ana@example.com");

        MarketingNotificationsActivity screen = Robolectric.buildActivity(MarketingNotificationsActivity.class,
                new Intent(context, MarketingNotificationsActivity.class)).setup().get();
        View root = screen.getWindow().getDecorView();
        AppKoin.settle(() -> views(root, RecyclerView.class).stream()
                .anyMatch(list -> ((RecyclerView) list).getAdapter() != null && ((RecyclerView) list).getAdapter().getItemCount() > 0));

        RecyclerView list = (RecyclerView) views(root, RecyclerView.class).stream()
                .filter(v -> ((RecyclerView) v).getAdapter() != null && ((RecyclerView) v).getAdapter().getItemCount() > 0)
                .findFirst().get();
        assertEquals(4, list.getAdapter().getItemCount());
        assertTrue(views(list, SwitchCompat.class).stream().allMatch(s -> ((SwitchCompat) s).isChecked()));
    }

    @Test
    public void completeRegistrationStillOffersTheGendersAfterTheScreenTurns() {
        StandInUser.signIn(context, server, "ana@example.com");

        ActivityController<FormCompleteRegistrationActivity> form = Robolectric.buildActivity(FormCompleteRegistrationActivity.class).setup();
        AppKoin.settle(() -> ((ViewPager) form.get().findViewById(R.id.contentViewPager)).getAdapter() != null);
        form.recreate();
        AppKoin.settle(() -> ((ViewPager) form.get().findViewById(R.id.contentViewPager)).getAdapter() != null);
        form.get().findViewById(R.id.gender_field).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment firstStep = form.get().getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FormRegistrationStep1Fragment).findFirst().get();
        assertNotNull("the gender choices open", firstStep.getChildFragmentManager().findFragmentByTag("TAG_GENDER"));
    }
}
