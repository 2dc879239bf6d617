package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import app.backup.UserCloudStore;
import br.com.galdator.controller.R;
import br.com.lanvato.goals.data.Goal;
import br.com.lanvato.goals.data.GoalInsert;
import br.com.lanvato.goals.data.GoalRepository;
import br.com.lanvato.goals.form.FormGoalActivity;
import br.com.lanvato.goals.list.GoalsListActivity;
import br.com.lanvato.goals.presentation.detail.GoalDetailActivity;
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity;
import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.shadows.ShadowDialog;
import static org.robolectric.Shadows.shadowOf;
import com.google.firebase.auth.FirebaseAuth;
import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Goals: a signed-in user's new goal is stored under the user's goals. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GoalJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("goal" + System.nanoTime() + "@example.com", "segredo123");
        // As LanvatoApp does at start: the goals list asks it for the signed-in user.
        app.user.UserManager.INSTANCE.startListening();
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        AppKoin.stop();
    }

    private List<Goal> storedGoals() {
        AtomicReference<List<Goal>> goals = new AtomicReference<>();
        UserCloudStore.getInstance(context).loadGoals(FirebaseAuth.getInstance().getCurrentUser().getUid(), goals::set);
        AppKoin.settle(() -> goals.get() != null);
        return goals.get();
    }

    private void createGoal(String name, String value) {
        FormGoalActivity form = Robolectric.buildActivity(FormGoalActivity.class,
                new Intent(context, FormGoalActivity.class)).setup().get();
        form.onCalculated(new BigDecimal(value));
        ((EditText) form.findViewById(R.id.edtDescription)).setText(name);
        form.findViewById(R.id.btnActionSave).performClick();
        AppKoin.settle(() -> true);
    }

    @Test
    public void goalIsListedDepositedIntoAndCompleted() {
        createGoal("Viagem", "5000");
        GoalsListActivity list = Robolectric.buildActivity(GoalsListActivity.class,
                new Intent(context, GoalsListActivity.class)).setup().get();
        RecyclerView active = list.findViewById(R.id.active_recycler_view);
        AppKoin.settle(() -> active.getChildCount() > 0);
        assertEquals(1, active.getChildCount());
        assertEquals("Viagem", ((android.widget.TextView) active.getChildAt(0).findViewById(R.id.name)).getText().toString());

        active.getChildAt(0).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(GoalDetailActivity.class.getName(), detail.getComponent().getClassName());
        GoalDetailActivity screen = Robolectric.buildActivity(GoalDetailActivity.class, detail).setup().get();
        // The deposit arrives from the calculator.
        screen.onCalculated(new BigDecimal("1000"));
        AppKoin.settle(() -> Double.valueOf(1000.0).equals(storedGoals().get(0).getAlready_saved()));
        assertEquals(1000.0, storedGoals().get(0).getAlready_saved().doubleValue(), 0.001);

        screen.findViewById(R.id.completeButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppKoin.settle(() -> storedGoals().get(0).getStatus() == 2);
        Goal done = storedGoals().get(0);
        assertEquals(2, done.getStatus());
        assertEquals(5000.0, done.getAlready_saved().doubleValue(), 0.001);
    }

    @Test
    public void freeUsersSecondGoalMeetsThePaywall() {
        createGoal("Viagem", "5000");
        GoalsListActivity list = Robolectric.buildActivity(GoalsListActivity.class,
                new Intent(context, GoalsListActivity.class)).setup().get();
        list.findViewById(R.id.buttonAddGoal).performClick();
        AppKoin.settle(() -> shadowOf(list).peekNextStartedActivity() != null);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(PremiumFeatureLimitActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void pausedGoalWithZeroTargetIsListedAtZeroPercent() {
        // A goal stored with a target of 0 (the form refuses one, the user's cloud data may hold it).
        Goal goal = new Goal();
        goal.setName("Reserva");
        goal.setValue(0.0);
        goal.setAlready_saved(0.0);
        goal.setStatus(Goal.PAUSED);
        goal.setDate(System.currentTimeMillis());
        AtomicReference<Object> saved = new AtomicReference<>();
        UserCloudStore.getInstance(context).saveGoal(goal, result -> saved.set(""));
        AppKoin.settle(() -> saved.get() != null);

        GoalsListActivity list = Robolectric.buildActivity(GoalsListActivity.class,
                new Intent(context, GoalsListActivity.class)).setup().get();
        RecyclerView paused = list.findViewById(R.id.paused_recycler_view);
        AppKoin.settle(() -> paused.getChildCount() > 0);
        assertEquals("0%", ((android.widget.TextView) paused.getChildAt(0).findViewById(R.id.tvGoalPercent)).getText().toString());
    }

    @Test
    public void depositIntoGoalWithoutSavedTotalFinishes() {
        // A goal removed on another device while its screen is open: its already_saved node is absent.
        GoalInsert insert = new GoalInsert();
        insert.setGoalId("removida");
        insert.setValue(50.0);
        AtomicReference<Object> done = new AtomicReference<>();
        GoalRepository.getInstance().addToGoal(insert, result -> done.set(""));
        AppKoin.settle(() -> done.get() != null);
        assertNotNull(done.get());
    }

    @Test
    public void goalFormStoresTheGoal() {
        FormGoalActivity form = Robolectric.buildActivity(FormGoalActivity.class,
                new Intent(context, FormGoalActivity.class)).setup().get();
        form.onCalculated(new BigDecimal("5000"));
        ((EditText) form.findViewById(R.id.edtDescription)).setText("Viagem");
        form.findViewById(R.id.btnActionSave).performClick();

        AtomicReference<List<Goal>> goals = new AtomicReference<>();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        UserCloudStore.getInstance(context).loadGoals(uid, goals::set);
        AppKoin.settle(() -> goals.get() != null);
        assertNotNull(goals.get());
        assertEquals(1, goals.get().size());
        assertEquals("Viagem", goals.get().get(0).getName());
        assertEquals(5000.0, goals.get().get(0).getValue(), 0.001);
    }
}
