package app.customtabs;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.customtabs.ICustomTabsCallback;
import android.support.customtabs.ICustomTabsService;

import java.util.List;

/**
 * One Custom Tabs session: the service, the callback sent with each call, the target component and
 * an optional PendingIntent used as the session id.
 */
public final class CustomTabsSession {
    private final ICustomTabsService service;
    private final ICustomTabsCallback callback;
    private final ComponentName componentName;
    private final PendingIntent pendingIntent; // nullable
    private final Object lock = new Object();

    CustomTabsSession(ICustomTabsService service, ICustomTabsCallback callback,
                      ComponentName componentName, PendingIntent pendingIntent) {
        this.service = service;
        this.callback = callback;
        this.componentName = componentName;
        this.pendingIntent = pendingIntent;
    }

    /**
     * Copies into a new bundle so the session id is never written into the caller's bundle. Null
     * extras give a bundle holding only the id, or an empty one without a PendingIntent.
     */
    private Bundle prepareExtras(Bundle extras) {
        Bundle myExtras = new Bundle();
        if (extras != null) {
            myExtras.putAll(extras);
        }
        putSessionId(myExtras);
        return myExtras;
    }

    /**
     * Tells the service that {@code url} may be opened; the extras are sent
     * together with the session id.
     *
     * @return the service's result, or {@code false} if the remote call failed.
     */
    public boolean mayLaunchUrl(Uri url, Bundle extras, List<Bundle> otherLikelyBundles) {
        // Every call carries the session id, merged with the caller's extras.
        Bundle myExtras = prepareExtras(extras);
        try {
            return service.mayLaunchUrl(callback,
                    url, myExtras, otherLikelyBundles);
        } catch (RemoteException e) {
            return false;
        }
    }

    // Adds the session's PendingIntent, if any, as the session id extra.
    private void putSessionId(Bundle bundle) {
        if (pendingIntent == null) return;
        bundle.putParcelable("android.support.customtabs.extra.SESSION_ID", pendingIntent);
    }


    IBinder getBinder() {
        return callback.asBinder();
    }

    ComponentName getComponentName() {
        return componentName;
    }

    PendingIntent getPendingIntent() {
        return pendingIntent;
    }
}
