package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import banking.institution.UserActivity;
import java.util.Date;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import sync.db.SyncModificationDate;

/** AppDatabase.db: the last-sync dates per entity and the local log of user activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppDatabaseStorageTest {

    private AppDatabaseHelper helper;

    @Before
    public void setUp() {
        Application context = RuntimeEnvironment.getApplication();
        helper = new AppDatabaseHelper(context);
        helper.clearAllTables();
    }

    @Test
    public void syncDatesAreKeptPerEntityAndTheLatestIsFound() {
        SyncModificationDateDAO dao = new SyncModificationDateDAO(helper);
        assertNull(dao.getLastModificationDate());
        assertTrue(dao.insertSyncModificationDate(new SyncModificationDate(0L, "Despesa", "2024-03-01 10:00:00")));
        assertTrue(dao.insertSyncModificationDate(new SyncModificationDate(0L, "Receita", "2024-03-05 08:00:00")));
        // The name is unique: a second row for the same entity is refused.
        assertFalse(dao.insertSyncModificationDate(new SyncModificationDate(0L, "Despesa", "2024-04-01 00:00:00")));

        assertEquals("2024-03-01 10:00:00", dao.findSyncModificationDate("Despesa").getDate());
        assertEquals("2024-03-05 08:00:00", dao.getLastModificationDate());

        assertTrue(dao.updateSyncModificationDate(new SyncModificationDate(0L, "Despesa", "2024-03-09 12:00:00")));
        assertEquals("2024-03-09 12:00:00", dao.findSyncModificationDate("Despesa").getDate());
        assertEquals("2024-03-09 12:00:00", dao.getLastModificationDate());
        assertFalse(dao.updateSyncModificationDate(new SyncModificationDate(0L, "Tag", "2024-03-09 12:00:00")));
        assertNull(dao.findSyncModificationDate("Tag"));
    }

    @Test
    public void activitiesAreCountedByNameAndPeriodAndMarkedSent() {
        UserActivityDAO dao = new UserActivityDAO(helper);
        assertTrue(dao.insertActivity(new UserActivity(0, "GYMPASS", false, new Date(1_000L))));
        assertTrue(dao.insertActivity(new UserActivity(0, "GYMPASS", false, new Date(5_000L))));
        assertTrue(dao.insertActivity(new UserActivity(0, "LOGIN", false, new Date(5_000L))));

        assertEquals(2, dao.countActivity("GYMPASS"));
        assertEquals(1, dao.countActivityBetween("GYMPASS", new Date(2_000L), new Date(5_000L)));

        List<UserActivity> gympass = dao.getGympassActivities();
        assertEquals(2, gympass.size());
        assertFalse(gympass.get(0).getEventWasSent());
        dao.markAllSent(gympass);
        for (UserActivity a : dao.getGympassActivities()) {
            assertTrue(a.getEventWasSent());
        }
    }
}
