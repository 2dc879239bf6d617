package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import banking.institution.BankingInstitution;
import br.com.galdator.controller.R;
import java.util.Arrays;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The bank integrations keep the list of banking institutions in their own database. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankingInstitutionDbHelperTest {

    private static BankingInstitution institution(String idWeb, String name, Boolean active) {
        BankingInstitution b = new BankingInstitution();
        b.setIdWeb(idWeb);
        b.setName(name);
        b.setActive(active);
        return b;
    }

    @Test
    public void keepsInstitutionsAndFindsThemByIdWebAndName() {
        Application context = RuntimeEnvironment.getApplication();
        assertTrue(context.getString(R.string.app_name).length() > 0);
        BankingInstitutionDao dao = BankingInstitutionDbHelper.Companion.getInstance(context);
        dao.deleteAll();
        BankingInstitution first = institution("b1", "Banco Um", true);
        first.setCreatedIn(new Date(1000L));
        first.setCountries(Arrays.asList("BR", "PT"));
        dao.insertAll(Arrays.asList(first, institution("b2", "Banco Dois", null)));

        assertEquals(2, dao.getAll().size());
        BankingInstitution read = dao.findByIdWeb("b1");
        assertEquals("Banco Um", read.getName());
        assertEquals(Boolean.TRUE, read.getActive());
        assertEquals(new Date(1000L), read.getCreatedIn());
        assertEquals(Arrays.asList("BR", "PT"), read.getCountries());
        assertEquals(Boolean.FALSE, dao.findById("Banco Dois").getActive());
        assertNull(dao.findByIdWeb("nenhum"));

        dao.deleteAll();
        assertTrue(dao.getAll().isEmpty());
    }
}
