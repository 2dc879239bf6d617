/*
 * Refreshes home-screen shortcut widgets from settings saved for each widget. onHandleWork takes
 * the widget ids from the intent and opens a private SharedPreferences file named from each id. It
 * reads the saved action and title from that file, then builds a RemoteViews whose icon and click
 * PendingIntent both come from that action. Each widget gets its own updateAppWidget call.
 */
package br.com.lanvato.services.widgets;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;

import br.com.galdator.controller.R;

import app.fixedtransfer.WidgetIntents;

public class WidgetShortcutProviderService extends JobIntentService {

    /**
     * Called once per widget id with a file name derived from that id, so settings never mix
     * between widgets.
     */
    private SharedPreferences getPreferences(Context context, String preferenceName) {
        return context.getSharedPreferences(preferenceName, MODE_PRIVATE);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        int[] ids = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
        // An intent without the ids extra leaves every widget as it was.
        if (ids == null) return;

        for (int id : ids) {
            String storedKey = WidgetIntents.widgetPreferencesName(id);
            SharedPreferences selectedWidgetPreferences = getPreferences(getApplicationContext(), storedKey);

            int action = selectedWidgetPreferences.getInt("com.lanvato.widgets.action", -1);
            // -1 is the default for a missing action key, so a widget with no saved action is
            // skipped and its current views are never replaced.
            if (action == -1) continue;
            // A missing title becomes the empty string and is still passed into the click intent.
            String title = selectedWidgetPreferences.getString("com.lanvato.widgets.title", "");

            final RemoteViews widgetView = new RemoteViews(getPackageName(), R.layout.widget_shortcut);
            widgetView.setImageViewResource(R.id.imageButtonAction, WidgetIntents.widgetIconFor(action));
            widgetView.setImageViewResource(R.id.imageButtonSeal, R.drawable.nova_logo_sombra);
            widgetView.setOnClickPendingIntent(R.id.imageButtonAction, WidgetIntents.fastTransactionPendingIntent(this, action, id, title));

            appWidgetManager.updateAppWidget(id, widgetView);
        }
    }
}
