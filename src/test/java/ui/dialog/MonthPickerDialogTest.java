package ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import br.com.galdator.controller.R;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The month picker that the balance and card screens open: year paging and the date a tap reports. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MonthPickerDialogTest {

    @Test
    public void tapOnAMonthOfTheNextYearReportsThatMonthWithTodaysDayClampedAndCloses() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        List<Calendar> picked = new ArrayList<>();
        List<Boolean> thisMonth = new ArrayList<>();

        MonthPickerDialogKtKt.showMonthPickerDialog(activity, new View(activity), Calendar.MARCH, 2024,
                (date, isCurrentMonth) -> {
                    picked.add(date);
                    thisMonth.add(isCurrentMonth);
                });

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView year = dialog.findViewById(R.id.ano);
        assertEquals("2024", year.getText().toString());
        dialog.findViewById(R.id.imageView2).performClick();
        assertEquals("2025", year.getText().toString());

        GridView grid = dialog.findViewById(R.id.gridView);
        grid.performItemClick(null, Calendar.FEBRUARY, Calendar.FEBRUARY);

        assertEquals(1, picked.size());
        Calendar date = picked.get(0);
        assertEquals(Calendar.FEBRUARY, date.get(Calendar.MONTH));
        assertEquals(2025, date.get(Calendar.YEAR));
        // February 2025 has 28 days: a later day of today's month is clamped to the 28th.
        assertEquals(Math.min(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), 28), date.get(Calendar.DAY_OF_MONTH));
        assertFalse(thisMonth.get(0));
        assertFalse(dialog.isShowing());
    }
}
