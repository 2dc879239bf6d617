package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import app.backup.UserCloudStore;
import br.com.galdator.controller.R;
import br.com.lanvato.goals.data.Goal;
import br.com.lanvato.goals.form.FormGoalActivity;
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
    }

    @After
    public void tearDown() {
        FirebaseAuth.getInstance().signOut();
        AppKoin.stop();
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
