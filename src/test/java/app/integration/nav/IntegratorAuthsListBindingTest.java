package app.integration.nav;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import app.ui.binding.FragmentIntegratorAuthenticationsBinding;
import br.com.galdator.controller.R;
import britezo.adapter.IntegratorAuthenticationAdapter;
import java.util.Collections;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The bank authentications list (IntegratorListAuthsFragment): its layout binds through
 * DataBindingUtil's mapper, and the screen state drives the texts, the shimmer and the buttons.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IntegratorAuthsListBindingTest {

    @Test
    public void stateShowsShimmerWhileLoadingThenTheList() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_integrator_authentications, null, false);
        FragmentIntegratorAuthenticationsBinding binding = FragmentIntegratorAuthenticationsBinding.bind(view);
        IntegratorAuthenticationAdapter adapter = new IntegratorAuthenticationAdapter();
        binding.setItem(adapter);

        binding.setAuthenticationStatus(new IntegratorListAuthsViewState(R.string.authentications_text_title_continue,
                R.string.authentications_text_description_continue, R.string.authentications_text_button_neutral_card,
                Collections.emptyList(), true, false));
        binding.executePendingBindings();

        assertEquals(context.getString(R.string.authentications_text_title_continue), binding.labelTitle.getText().toString());
        assertEquals(View.VISIBLE, binding.shimmerLayout.getVisibility());
        assertEquals(View.GONE, binding.rvAuthentications.getVisibility());
        assertEquals(adapter, binding.rvAuthentications.getAdapter());

        binding.setAuthenticationStatus(new IntegratorListAuthsViewState(R.string.authentications_text_title_continue,
                R.string.authentications_text_description_continue, R.string.authentications_text_button_neutral_card,
                Collections.emptyList(), false, true));
        binding.executePendingBindings();

        assertEquals(View.GONE, binding.shimmerLayout.getVisibility());
        assertEquals(View.VISIBLE, binding.rvAuthentications.getVisibility());
        assertEquals(context.getString(R.string.authentications_text_button_neutral_card),
                binding.btnActionNegative.getText().toString());
    }
}
