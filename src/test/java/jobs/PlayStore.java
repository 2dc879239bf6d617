package jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import com.android.vending.billing.InAppBillingService;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's Play Store and Play services: a device has the store's billing service installed, Robolectric has none, so
 * this puts the billing service stand-in of stubs (InAppBillingService) in its place: the package
 * manager resolves the billing action to it, and binding to it hands the library its binder. A device has Play
 * services' package too (com.google.android.gms), which the Google APIs check before they connect; without it their
 * screens show the "Get Google Play services" dialog.
 */
public final class PlayStore {

    private PlayStore() {
    }

    /** Installs the store's billing service and Play services' package in the current application's host and returns the service. */
    public static InAppBillingService install() {
        Application app = RuntimeEnvironment.getApplication();
        installGooglePackage(app, InAppBillingService.PACKAGE, 1);
        installGooglePackage(app, GMS_PACKAGE, Math.max(manifestPlayServicesVersion(app), DEVICE_PLAY_SERVICES_VERSION));
        InAppBillingService service = new InAppBillingService();
        ComponentName component = new ComponentName(InAppBillingService.PACKAGE, InAppBillingService.class.getName());
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(component);
        shadowOf(app.getPackageManager()).addIntentFilterForService(component, new IntentFilter(InAppBillingService.ACTION));
        Intent bind = new Intent(InAppBillingService.ACTION).setPackage(InAppBillingService.PACKAGE).setComponent(component);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, component, service);
        // Play services' package holds none of their services: binding their advertising-ID service (Adjust asks for it
        // once it sees the store) fails, as on a device without it (Robolectric would hand it a null binder).
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return service;
    }

    private static final String GMS_PACKAGE = "com.google.android.gms";

    /**
     * The Play services of a device of 2024 (24.x): the Google libraries' clients ask for more than the manifest names
     * (the Credentials client 12.8, the telemetry client 20.34), and an older one gets the "Update" dialog.
     */
    private static final int DEVICE_PLAY_SERVICES_VERSION = 240000000;

    /**
     * A system package signed as a device's Play Store and Play services are: the library accepts Play services only
     * with Google's certificate, the first that it holds, and the Play Store only with the same one.
     */
    private static void installGooglePackage(Application app, String packageName, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.signatures = new Signature[] {new Signature(googleCertificate())};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The Play services version that the manifest names (com.google.android.gms.version, from play-services-basement). */
    private static int manifestPlayServicesVersion(Application app) {
        try {
            Bundle metaData = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return metaData.getInt(GMS_PACKAGE + ".version");
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Google's certificate as play-services-basement 18.1.0 holds it (its first known certificate, zzm.zza[0]). */
    private static byte[] googleCertificate() {
        try {
            Field known = Class.forName("com.google.android.gms.common.zzm").getDeclaredField("zza");
            known.setAccessible(true);
            Object first = ((Object[]) known.get(null))[0];
            Method bytes = Class.forName("com.google.android.gms.common.zzj").getDeclaredMethod("zzf");
            bytes.setAccessible(true);
            return (byte[]) bytes.invoke(first);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
