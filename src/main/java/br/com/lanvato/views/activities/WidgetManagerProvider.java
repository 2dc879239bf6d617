/*
 * Forwards all app-widget updates to WidgetManagerProviderService through JobIntentService. It
 * handles the system's standard widget broadcasts through super.onReceive. It also handles a
 * custom "ACTION_UPDATE_WIDGET_MANAGER" action, for which it looks up every widget id of this
 * provider and runs onUpdate itself.
 */
package br.com.lanvato.views.activities;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import br.com.lanvato.services.WidgetManagerProviderService;

public class WidgetManagerProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);

        String action = null;
        // If the action cannot be read, or is null, the broadcast is ignored.
        try {
            action = intent.getAction();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (action == null)
            return;

        if (action.equals("ACTION_UPDATE_WIDGET_MANAGER")) {
            AppWidgetManager mgr = AppWidgetManager.getInstance(context);
            int[] mAppWidgetIds = mgr.getAppWidgetIds(new ComponentName(context, WidgetManagerProvider.class));
            onUpdate(context, mgr, mAppWidgetIds);
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // The widget ids are not passed on. A single job with id 0 is queued, carrying an intent
        // with no extras, however many widgets there are.
        JobIntentService.enqueueWork(context, WidgetManagerProviderService.class, 0, new Intent(context, WidgetManagerProviderService.class));
    }
}
