package br.com.lanvato.calendar;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.RadioButton;
import app.util2.FilterLabels;
import br.com.galdator.controller.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The calendar screen: picking the pending status in its filter shows that status as a chip. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CalendarActivityTest {

    @Test
    public void pendingFilterShowsItsChip() {
        CalendarActivity activity = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        ChipGroup chips = activity.findViewById(R.id.chipGroup);
        assertEquals(0, chips.getChildCount());

        ((RadioButton) activity.findViewById(R.id.radioPendentes)).setChecked(true);

        assertEquals(1, chips.getChildCount());
        assertEquals(FilterLabels.outstandingLabel, ((Chip) chips.getChildAt(0)).getText().toString());
    }
}
