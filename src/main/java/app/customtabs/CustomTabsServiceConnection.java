/*
 * Bridges the platform service connection to a Custom Tabs client. On connect, the raw binder
 * becomes an ICustomTabsService proxy inside an ExpenseDao, together with the component name and
 * the stored context, and is passed to the subclass. setApplicationContext must run before the
 * service connects.
 */
package app.customtabs;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.support.customtabs.ICustomTabsService;

/**
 * ServiceConnection wrapper that intercepts the {@link IBinder} and sends it wrapped in an
 * {@link ExpenseDao} client.
 */
public abstract class CustomTabsServiceConnection implements ServiceConnection {

    private Context context;

    /**
     * Final, so subclasses only ever receive the wrapped client.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        if (context == null) {
            throw new IllegalStateException(
                    "Custom Tabs Service connected before " +
                            "an applicationcontext has been provided.");
        }
        onCustomTabsServiceConnected(
                name, new ExpenseDao(ICustomTabsService.Stub.asInterface(service), name, context) { });
    }

    public abstract void onCustomTabsServiceConnected(ComponentName name, ExpenseDao client);

    void setApplicationContext(Context context) {
        this.context = context;
    }

}
