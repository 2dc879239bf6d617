package calculator.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import br.com.galdator.controller.R;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The amount calculator of the forms: keys build the expression, equals hands back the result. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalculatorDialogFragmentTest {

    @Test
    public void seededAmountDividedByThreeComesBackRoundedHalfUpToCents() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        List<BigDecimal> results = new ArrayList<>();

        CalculatorDialogFragment calculator = new CalculatorDialogFragment();
        calculator.setListener(results::add);
        Bundle args = new Bundle();
        args.putSerializable("ARG_VALUE", new BigDecimal("10"));
        calculator.setArguments(args);
        calculator.show(activity.getSupportFragmentManager(), "calculator");
        shadowOf(Looper.getMainLooper()).idle();

        View view = calculator.requireView();
        view.findViewById(R.id.btn_div).performClick();
        // A second operator right after the first is ignored.
        view.findViewById(R.id.btn_mul).performClick();
        view.findViewById(R.id.btn_3).performClick();
        view.findViewById(R.id.btnEquals).performClick();

        assertEquals(1, results.size());
        assertEquals(new BigDecimal("3.33"), results.get(0));
    }

    @Test
    public void equalsOnAnIncompleteExpressionKeepsTheCallersValue() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        List<BigDecimal> results = new ArrayList<>();

        CalculatorDialogFragment calculator = new CalculatorDialogFragment();
        calculator.setListener(results::add);
        calculator.show(activity.getSupportFragmentManager(), "calculator");
        shadowOf(Looper.getMainLooper()).idle();

        View view = calculator.requireView();
        view.findViewById(R.id.btn_8).performClick();
        view.findViewById(R.id.btn_div).performClick();
        view.findViewById(R.id.btnEquals).performClick();

        assertEquals(0, results.size());
    }
}
