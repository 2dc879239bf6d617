/*
 * Builds the PendingIntents that home-screen widgets use to open app screens, maps the widget type
 * codes 0 to 6 to icon drawables, names per-widget preference files and reads a first-launch flag.
 * Every PendingIntent is immutable and uses FLAG_UPDATE_CURRENT, so a request code that matches an
 * existing one replaces that intent's extras. The per-type intents draw random request codes,
 * while the main-screen and picker intents use fixed ones.
 */
package app.fixedtransfer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import br.com.galdator.controller.R;
import br.com.lanvato.fastForms.FastTransactionActivity;
import br.com.lanvato.fastForms.QuickTransactionPickerActivity;
import br.com.lanvato.splash.SplashScreenActivity;
import br.com.lanvato.views.activities.MainActivity;

import java.util.Random;

import org.koin.core.qualifier.QualifierKt;
import org.koin.java.KoinJavaComponent;

import kotlin.Lazy;

public class WidgetIntents {

    /**
     * Resolved through Koin on the first getValue call, using the SharedPreferences bound under
     * the qualifier "App"; nothing is looked up when the class loads.
     */
    private static final Lazy<SharedPreferences> preferences = KoinJavaComponent.<SharedPreferences>inject(
            SharedPreferences.class,
            QualifierKt.named("App")
    );

    public static PendingIntent splashPendingIntent(final Context context) {
        // A random request code keeps each call's PendingIntent apart from earlier ones unless the
        // values collide. SINGLE_TOP reuses the splash activity if it is already on top.
        int appWidgetId = new Random().nextInt();
        Intent intent = new Intent(context, SplashScreenActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(
                context, appWidgetId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    /**
     * Types 0, 2, 4 and 5 open FastTransactionActivity with transaction_type 3, 4, 2 and 1, and
     * types 0, 4 and 5 also pass the widget title. Types 1, 3 and 6 start a new task and pass the
     * type as widget_action, with path 5, 4 and 1. Any other type, such as 7 or -1, falls back to
     * the splash intent.
     */
    public static PendingIntent fastTransactionPendingIntent(final Context context, final int type, final int id, final String widgetTitle) {
        int appWidgetId = new Random().nextInt();

        switch (type) {
            case 0: {
                Intent intent = new Intent(context, FastTransactionActivity.class);
                intent.putExtra("WIDGET_TITLE", widgetTitle);

                intent.putExtra("transaction_type", 3);

                return PendingIntent.getActivity(
                        context, appWidgetId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            }
            case 1: {
                Intent intent = new Intent(context, FastTransactionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("widget_action", type);
                intent.putExtra("path", 5);

                return PendingIntent.getActivity(
                        context, appWidgetId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
            }
            case 2: {
                Intent intent = new Intent(context, FastTransactionActivity.class);

                intent.putExtra("transaction_type", 4);

                return PendingIntent.getActivity(
                        context, appWidgetId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            }
            case 3: {
                Intent intent = new Intent(context, FastTransactionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("widget_action", type);
                intent.putExtra("path", 4);

                return PendingIntent.getActivity(
                        context, appWidgetId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
            }
            case 4: {
                Intent intent = new Intent(context, FastTransactionActivity.class);
                intent.putExtra("WIDGET_TITLE", widgetTitle);

                intent.putExtra("transaction_type", 2);

                return PendingIntent.getActivity(
                        context, appWidgetId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            }
            case 5: {
                Intent intent = new Intent(context, FastTransactionActivity.class);
                intent.putExtra("transaction_type", 1);

                intent.putExtra("WIDGET_TITLE", widgetTitle);

                return PendingIntent.getActivity(
                        context, appWidgetId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            }
            case 6: {
                Intent intent = new Intent(context, FastTransactionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("widget_action", type);
                intent.putExtra("path", 1);
                return PendingIntent.getActivity(
                        context, appWidgetId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
            }
            default:
                return splashPendingIntent(context);
        }
    }

    /**
     * The fixed request code 9994 differs from 9992 and 9991 below, so the three intents stay
     * distinct, and repeated calls update the same PendingIntent.
     */
    public static PendingIntent mainPathPendingIntent(final Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("path", 2);
        return PendingIntent.getActivity(
                context, 9994, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    public static PendingIntent mainPath9PendingIntent(final Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("path", 9);
        return PendingIntent.getActivity(
                context, 9992, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

    }

    public static PendingIntent quickTransactionPickerPendingIntent(final Context context){
        Intent addIntent = new Intent(context, QuickTransactionPickerActivity.class);
        return PendingIntent.getActivity(
                context, 9991, addIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );
    }

    /**
     * Uses the same 0 to 6 codes as fastTransactionPendingIntent and returns -1 for any other
     * value, which is not a drawable id.
     */
    public static int widgetIconFor(final int widget) {
        switch (widget) {
            case 0:
                return R.drawable.circular_shape_cartao;
            case 1:
                return R.drawable.circular_shape_conta;
            case 2:
                return R.drawable.circular_shape_transferencia;
            case 3:
                return R.drawable.circular_shape_lista_receita;
            case 4:
                return R.drawable.circular_shape_receita;
            case 5:
                return R.drawable.circular_shape_despesa;
            case 6:
                return R.drawable.circular_shape_lista_despesa;
            default:
                break;
        }
        return -1;
    }

    public static String widgetPreferencesName(final int widgetId) {
        // Builds a separate preferences name for each widget. For example, widget id 42 gives
        // "com.lanvato.widgets.42".
        return "com.lanvato.widgets." + widgetId;
    }

    public static boolean hasLaunchedBefore() {
        // The "primeira" flag defaults to true, so this returns false until something stores false
        // under that key; the first call also resolves the injected preferences.
        return !preferences.getValue().getBoolean("primeira", true);
    }
}
