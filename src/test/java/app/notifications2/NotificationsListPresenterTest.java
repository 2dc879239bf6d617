package app.notifications2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import app.data.dao.TransferDataSource;
import app.database2.NotificationDao;
import app.model.AppNotification;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The in-app notification list: unread notifications under a header for their day; a removed one is marked read and leaves the list. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NotificationsListPresenterTest {

    private final List<List<? extends AppNotification>> shown = new ArrayList<>();

    private final NotificationsListView view = new NotificationsListView() {
        @Override public void showNotifications(List<? extends AppNotification> reminderList) { shown.add(reminderList); }
        @Override public void showAllNotifications(List<? extends AppNotification> reminderList) { }
        @Override public void showLoading() { }
    };

    private static AppNotification notification(String title, int hour) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hour);
        AppNotification r = new AppNotification();
        r.setTitle(title);
        r.setTipo(AppNotification.TYPE_0);
        r.setPriority(AppNotification.STATE_0);
        r.setData(c.getTime());
        r.setLabel("7");
        return r;
    }

    private void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void listsUnreadByDayAndDropsARemovedOne() throws InterruptedException {
        TransferDataSource dao = NotificationDao.getInstance(RuntimeEnvironment.getApplication());
        // The store is a singleton that outlives a test (the home screen adds the day's notifications to it).
        dao.deleteAll();
        dao.addItem(notification("Despesa pendente", 10));
        dao.addItem(notification("Fatura a pagar", 9));

        NotificationsListPresenter presenter = new NotificationsListPresenter(dao);
        presenter.attachView(view);
        presenter.setPeriod(5);
        await(() -> shown.size() == 1);

        List<? extends AppNotification> list = shown.get(0);
        assertEquals(3, list.size());
        assertEquals(AppNotification.TYPE_7, list.get(0).getTipo());
        assertEquals("Despesa pendente", list.get(1).getTitle());
        assertEquals("Fatura a pagar", list.get(2).getTitle());

        presenter.removeNotification(list.get(1));
        await(() -> shown.size() == 2);

        List<? extends AppNotification> after = shown.get(1);
        assertEquals(2, after.size());
        assertEquals("Fatura a pagar", after.get(1).getTitle());
        assertEquals(1, dao.getAll().size());
        presenter.detachView();
    }
}
