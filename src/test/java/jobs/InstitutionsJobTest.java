package jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import app.database.BankingInstitutionDao;
import app.database.BankingInstitutionDbHelper;
import app.remote2.BankingInstitutionApi;
import app.repository2.BankingInstitutionRepositoryImp;
import app.institutionselector.InstitutionSelectorAdapter;
import banking.institution.BankingInstitution;
import br.com.galdator.controller.R;
import br.com.lanvato.account.presentation.accounts_with_balance.AccountsWithBalanceActivity;
import br.com.lanvato.institution.institutions_selector.InstitutionsSelectorBottomSheet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Institutions: adding an account opens the choose-institution sheet, which lists the server's banks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InstitutionsJobTest {

    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppKoin.start(context);
    }

    @After
    public void tearDown() {
        AppKoin.stop();
    }

    @Test
    public void addAccountListsTheInstitutions() {
        AccountsWithBalanceActivity screen = Robolectric.buildActivity(AccountsWithBalanceActivity.class,
                new Intent(context, AccountsWithBalanceActivity.class)).setup().get();
        screen.findViewById(R.id.btnActionAdd).performClick();
        InstitutionSelectorAdapter[] adapter = new InstitutionSelectorAdapter[1];
        AppKoin.settle(() -> {
            for (Fragment f : screen.getSupportFragmentManager().getFragments()) {
                if (f instanceof InstitutionsSelectorBottomSheet && f.getView() != null) {
                    RecyclerView list = f.getView().findViewById(R.id.recycleView);
                    adapter[0] = (InstitutionSelectorAdapter) list.getAdapter();
                }
            }
            return adapter[0] != null && adapter[0].getItemCount() > 1;
        });

        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter[0].getItemCount(); i++) names.add(adapter[0].getItem(i).getText());
        assertTrue(names.toString(), names.contains("Nubank"));
        assertTrue(names.toString(), names.contains("Itaú"));
    }

    @Test
    public void aRefreshWithNoConnectionKeepsTheSavedInstitutions() throws Exception {
        BankingInstitutionDao saved = BankingInstitutionDbHelper.Companion.getInstance(context);
        BankingInstitution nubank = new BankingInstitution();
        nubank.setIdWeb("nu");
        nubank.setName("Nubank");
        nubank.setActive(true);
        saved.deleteAll();
        saved.insertAll(Collections.singletonList(nubank));
        // No server answers on this port, as on a device with no connection.
        BankingInstitutionApi offline = new Retrofit.Builder().baseUrl("http://localhost:1/")
                .addConverterFactory(GsonConverterFactory.create()).build().create(BankingInstitutionApi.class);
        BankingInstitutionRepositoryImp repository = new BankingInstitutionRepositoryImp(saved, offline);

        List<BankingInstitution> listed = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> repository.listByEnabled(true, c));
        assertEquals(1, listed.size());
        assertEquals(1, saved.getAll().size());
    }
}
