// Stand-in support for the Google Mobile Ads stand-in: there is no ad service, so every ad request
// ends, on the main thread, with the SDK's "no fill" error (code 3).
package stubs.support;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public final class NoAdService {
    private NoAdService() {
    }

    private static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", LoadAdError.MOBILE_ADS_DOMAIN);
    }

    public static <AdT> void load(AdLoadCallback<AdT> callback) {
        MainThread.post(() -> callback.onAdFailedToLoad(noFill()));
    }

    /** The listener is read when the answer comes, so one set just after loadAd still hears it. */
    public static void load(java.util.function.Supplier<AdListener> listener) {
        MainThread.post(() -> {
            AdListener current = listener.get();
            if (current != null) current.onAdFailedToLoad(noFill());
        });
    }
}
