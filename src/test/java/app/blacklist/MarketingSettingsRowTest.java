package app.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.contacts.MarketingSettingItem;
import app.ui.binding.MarketingSettingsItemBinding;
import br.com.galdator.controller.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The marketing notification settings list: each row is inflated through DataBindingUtil's mapper,
 * shows its setting and hands the toggled setting to the screen when the row is tapped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketingSettingsRowTest {

    @Test
    public void tappingTheRowTogglesTheSettingAndReportsIt() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<MarketingSettingItem> changed = new ArrayList<>();
        SettingsAdapter adapter = new SettingsAdapter(changed::add);
        MarketingSettingItem item = new MarketingSettingItem(2, R.string.alertas_financeiros,
                R.string.alertas_financeiros_subtitle, false);
        adapter.submitList(Collections.singletonList(item));

        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        SettingsAdapter.SettingViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);

        MarketingSettingsItemBinding binding = holder.getBinding();
        assertEquals(new HashSet<>(Arrays.asList(context.getString(R.string.alertas_financeiros),
                        context.getString(R.string.alertas_financeiros_subtitle))),
                new HashSet<>(Arrays.asList(binding.textTitle.getText().toString(),
                        binding.textDescription.getText().toString())));
        assertFalse(binding.switchEnabled.isChecked());

        binding.getRoot().performClick();

        assertTrue(binding.switchEnabled.isChecked());
        assertEquals(1, changed.size());
        assertSame(item, changed.get(0));
        assertTrue(item.isChecked());
    }

    @Test
    public void theRowShowsItsTitleAboveItsDescription() {
        ContextThemeWrapper context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        SettingsAdapter adapter = new SettingsAdapter(item -> { });
        adapter.submitList(Collections.singletonList(new MarketingSettingItem(2, R.string.alertas_financeiros,
                R.string.alertas_financeiros_subtitle, false)));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        SettingsAdapter.SettingViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 0);

        assertEquals(context.getString(R.string.alertas_financeiros), holder.getBinding().textTitle.getText().toString());
        assertEquals(context.getString(R.string.alertas_financeiros_subtitle), holder.getBinding().textDescription.getText().toString());
    }
}
