package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.fragment.app.Fragment;
import app.database2.ExpenseTypeDao;
import app.model.Category;
import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.ManagerCategoryActivity;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Categories: the categories screen's add button opens the category form, which saves a new expense category once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CategoryJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    private static Fragment formSheet(ManagerCategoryActivity screen) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            Fragment found = page.getChildFragmentManager().findFragmentByTag("formCategory");
            if (found != null && found.getView() != null) return found;
        }
        return null;
    }

    private static void addCategory(ManagerCategoryActivity screen, String name, BooleanSupplier done) {
        screen.findViewById(R.id.mcd_bt_add).performClick();
        AppKoin.settle(() -> formSheet(screen) != null);
        Fragment sheet = formSheet(screen);
        assertNotNull(sheet);
        View form = sheet.requireView();
        ((EditText) form.findViewById(R.id.mEditTextName)).setText(name);
        form.findViewById(R.id.mSaveButton).performClick();
        AppKoin.settle(done);
    }

    @Test
    public void categoryFormSavesANewExpenseCategoryOnce() {
        ManagerCategoryActivity screen = Robolectric.buildActivity(ManagerCategoryActivity.class,
                new Intent(context, ManagerCategoryActivity.class)).setup().get();
        addCategory(screen, "Pets", () -> ExpenseTypeDao.getInstance(context).findAllSorted().size() > 0);
        Category pets = ExpenseTypeDao.getInstance(context).findByName("Pets");
        assertEquals("Pets", pets.getNome());
        assertEquals("PE", pets.getSigla());

        addCategory(screen, "Pets", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(context.getString(R.string.erro_tipodespesa_ja_cadastrada), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ExpenseTypeDao.getInstance(context).findAllSorted().size());
    }
}
