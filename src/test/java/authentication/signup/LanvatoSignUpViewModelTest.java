package authentication.signup;

import static org.junit.Assert.assertEquals;

import app.net.api.PayloadDecryptor;
import app.net.api.RefreshTask;
import app.session.SessionRepository;
import app.session2.SessionError;
import app.session2.SessionResult;
import android.app.Application;
import app.core.coroutines.CoroutineScopes;
import app.tracking.AnalyticsTrack;
import callbacks.ChangeListener;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import sources.SyncStatusSource;

/** The sign-up password step: each rule reports its own state while the password is typed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LanvatoSignUpViewModelTest {

    @SuppressWarnings("unchecked")
    private static <T> T unused(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            throw new AssertionError(m.getName() + " is not part of the rule check");
        });
    }

    private final LanvatoSignUpViewModel viewModel = new LanvatoSignUpViewModel(
            unused(PayloadDecryptor.class), unused(RefreshTask.class), unused(AnalyticsTrack.class),
            unused(ChangeListener.class), unused(SyncStatusSource.class), unused(SessionRepository.class),
            new CoroutineScopes());

    private List<SessionError> rulesFor(String password) {
        List<SessionError> rules = new ArrayList<>();
        viewModel.signUpState().observeForever(state -> rules.add(((SessionResult.Failure) state).getError()));
        viewModel.getPassword().set(password);
        return rules;
    }

    @Test
    public void everyRuleReportsItsOwnState() {
        assertEquals(Arrays.asList(SessionError.OnlyAlphanumeric.INSTANCE, SessionError.UppercaseMissing.INSTANCE,
                        SessionError.LowercaseFound.INSTANCE, SessionError.DigitFound.INSTANCE, SessionError.TooShort.INSTANCE),
                rulesFor("abc1"));
    }

    @Test
    public void aStrongPasswordPassesEveryRuleAndABlankOneResetsThem() {
        List<SessionError> rules = rulesFor("Abcdef1!");
        assertEquals(Arrays.asList(SessionError.SpecialCharacters.INSTANCE, SessionError.UppercaseFound.INSTANCE,
                        SessionError.LowercaseFound.INSTANCE, SessionError.DigitFound.INSTANCE, SessionError.LongEnough.INSTANCE),
                rules);
        rules.clear();
        viewModel.getPassword().set(" ");
        assertEquals(Arrays.asList(SessionError.Empty.INSTANCE), rules);
    }
}
