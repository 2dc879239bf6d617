/*
 * Static helpers for an Android app: giving menu item titles a bundled font, converting dp to
 * pixels, drawing a view into a bitmap, hashing a package's signing certificate, filling '#'
 * placeholders, splitting lists into groups, removing characters and keeping one sync broadcast
 * receiver per activity. The only shared state is the weak receiver map, which
 * registerSyncReceiver fills and its lifecycle callback empties. Both of those unregister through
 * unregisterSafely, so a failed unregister only prints a stack trace.
 */
package app.util2;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import com.google.common.io.BaseEncoding;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import app.text2.CustomTypefaceSpan;

import receiver.SyncReceiver;

public abstract class AppUtils {

    /**
     * Loads the font from assets on each call and spans the whole title, so only the typeface of
     * the text changes.
     */
    private static void applyFontToItem(Context context, MenuItem menuItem) {
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/NotoSans-Regular.ttf");
        SpannableString seu = new SpannableString(menuItem.getTitle());
        seu.setSpan(new CustomTypefaceSpan("", font), 0, seu.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        menuItem.setTitle(seu);
    }

    /**
     * Scales by the physical horizontal dpi rather than the density factor: 10 dp at an xdpi of
     * 320 gives round(10 * 2.0) = 20 px.
     */
    public static int dpToPxByXdpi(int dp, Context applicationContext) {
        float xdpi = applicationContext.getResources().getDisplayMetrics().xdpi;
        return Math.round(dp * (xdpi / 160.0F));
    }

    /**
     * Scales by the logical density and rounds to the nearest pixel: 10 dp at density 2.625 gives
     * round(26.25) = 26 px.
     */
    public static int dpToPx(Context context, int dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.density));
        return px;
    }

    /**
     * The bitmap takes the view's current size, so the view must already be laid out with a
     * nonzero width and height. A view without a background is drawn over a white fill instead of
     * a transparent one.
     */
    public static Bitmap captureView(View view) {
        Bitmap screenShot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(screenShot);
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null) {
            bgDrawable.draw(canvas);
        } else {
            canvas.drawColor(Color.WHITE);
        }
        view.draw(canvas);
        return screenShot;
    }

    /**
     * Hashes only the first signature. Returns null when the package is not found, has no
     * signatures, or the digest is unavailable.
     */
    public static String getSignatureHash(PackageManager pm, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                Signature[] signatures = packageInfo.signatures;
                if (signatures != null && signatures.length != 0 && signatures[0] != null) {
                    return sha1Hash(signatures[0]);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    /**
     * Each '#' takes the next character of parameters, and every other character is copied as it
     * is: format "##-##" with parameters "1234" gives "12-34". Extra parameter characters are
     * ignored.
     */
    public static String fillPlaceholders(String format, String parameters) {
        char[] formatAsChar = format.toCharArray();

        char formatChar;
        String end = "";
        int formatIndex = 0;
        for (int i = 0; i < formatAsChar.length; i++) {

            formatChar = formatAsChar[i];

            if (formatChar != '#') {
                end += formatChar;
            } else {
                // When the parameters run out, charAt throws and the text built so far is
                // returned: "##-##" with "12" gives "12-". A null parameters stops the same way at
                // the first '#'.
                try {
                    end += parameters.charAt(formatIndex++);
                } catch (Exception e) {
                    return end;
                }

            }
        }
        return end;
    }

    /**
     * Weak keys, so an entry does not keep its activity alive. Each value is the receiver
     * currently registered for that activity.
     */
    private static final Map<Activity, BroadcastReceiver> syncReceivers = new WeakHashMap<>();

    public static void registerSyncReceiver(final Activity activity) {
        IntentFilter intentFilter = new IntentFilter("br.com.lanvato.sync.SincronizacaoServiceV3");
        SyncReceiver minhaReceiver = new SyncReceiver();
        // The receiver of an earlier call is replaced: a pass unregisters its own receiver only
        // when it succeeds, so one broadcast starts one pass and each call can start one.
        BroadcastReceiver previous = syncReceivers.put(activity, minhaReceiver);
        unregisterSafely(previous, activity);
        activity.registerReceiver(minhaReceiver, intentFilter);
        // An earlier entry means this activity already has a destroy callback, and a second one
        // would clean up twice.
        if (previous != null) {
            return;
        }
        // On destroy, the map entry is removed, its receiver is unregistered and the callback
        // removes itself from the application.
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // The callback gets events for every activity of the application, so it acts only
                // for its own activity, compared by identity.
                if (a == activity) {
                    unregisterSafely(syncReceivers.remove(activity), activity);
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    /**
     * Goes only one level deep: submenu items are styled before their parent item, and menus
     * nested inside a submenu are not visited.
     */
    public static void applyFontToMenu(Context context, Menu m) {
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);

            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyFontToItem(context, subMenuItem);
                }
            }

            applyFontToItem(context, mi);
        }
    }

    /**
     * The 20-byte SHA-1 of the raw certificate bytes becomes a 40-character lowercase hex string,
     * or null if the algorithm is missing.
     */
    private static String sha1Hash(Signature signature) {
        byte[] sig = signature.toByteArray();
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            byte[] digestBytes = digest.digest(sig);
            return BaseEncoding.base16().lowerCase().encode(digestBytes);
        } catch (NoSuchAlgorithmException ignored) {
        }
        return null;
    }

    /**
     * Splits the list in order into groups of at most numberOfPartitions items, the last group
     * holding the rest: five items with 2 give [a, b], [c, d], [e]. An empty list gives an empty
     * result, and a value of 0 or less puts each item in its own group.
     */
    public static <T> List<List<T>> partition(List<T> collection, int numberOfPartitions) {
        List<List<T>> datasetSplit = new ArrayList<>();
        List<T> collectionItems = null;
        for (T item : collection) {
            if (collectionItems == null) {
                collectionItems = new ArrayList<>();
            } else if (collectionItems.size() >= numberOfPartitions) {
                datasetSplit.add(collectionItems);
                collectionItems = new ArrayList<>();
            }

            collectionItems.add(item);
        }
        // Null only for empty input; otherwise this adds the last group, which may be short.
        if (collectionItems != null) {
            datasetSplit.add(collectionItems);
        }

        return datasetSplit;
    }

    /**
     * Each set element becomes a regex character class, so every character in it is removed: {"-",
     * "."} turns "1.234-5" into "12345".
     */
    public static String stripChars(String source, Set<String> stripChars) {
        String output = source;
        for (String stripChar : stripChars) {
            String replacePattern = "[" + stripChar + "]";
            output = output.replaceAll(replacePattern, "");
        }
        return output;
    }

    /**
     * Ignores null. Any exception from unregistering, such as for a receiver that is not
     * registered, is printed instead of thrown.
     */
    public static void unregisterSafely(BroadcastReceiver broadcast, Context context) {
        if (broadcast != null) {
            try {
                context.unregisterReceiver(broadcast);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
