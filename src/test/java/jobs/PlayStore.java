package jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import com.android.vending.billing.InAppBillingService;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's Play Store: a device has the store's billing service installed, Robolectric has none, so
 * this puts the billing service stand-in of stubs (InAppBillingService) in its place: the package
 * manager resolves the billing action to it, and binding to it hands the library its binder.
 */
public final class PlayStore {

    private PlayStore() {
    }

    /** Installs the store's billing service in the current application's host and returns it. */
    public static InAppBillingService install() {
        Application app = RuntimeEnvironment.getApplication();
        InAppBillingService service = new InAppBillingService();
        ComponentName component = new ComponentName(InAppBillingService.PACKAGE, InAppBillingService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(InAppBillingService.ACTION));
        Intent bind = new Intent(InAppBillingService.ACTION).setPackage(InAppBillingService.PACKAGE).setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, service);
        // The host has the Play Store but not Play services: binding their advertising-ID service (Adjust asks for it
        // once it sees the store) fails, as on a device without them (Robolectric would hand it a null binder).
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return service;
    }
}
