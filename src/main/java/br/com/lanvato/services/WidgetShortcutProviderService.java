/*
 * Refreshes the shortcut widgets whose ids arrive in the intent's EXTRA_APPWIDGET_IDS extra. Each
 * widget has its own SharedPreferences file, named by WidgetIntents.preferencesName, that holds an
 * action id and a title. A configured widget gets its action icon, the logo, and a click target
 * that runs the action when logged in or opens the app otherwise.
 */
package br.com.lanvato.services;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;

import br.com.galdator.controller.R;
import br.com.lanvato.views.activities.WidgetIntents;

public class WidgetShortcutProviderService extends JobIntentService {
	private SharedPreferences getWidgetPreferences(Context context, String name){
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

    @Override
    protected void onHandleWork(Intent intent) {
    	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		int[] widgetIds = intent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);

		// With no id array there is nothing to update, so the job ends without touching any
		// widget.
		if(widgetIds == null){
			return;
		}

		for (int widgetId : widgetIds) {
			String widgetName = WidgetIntents.preferencesName(widgetId);
			SharedPreferences preferences = getWidgetPreferences(getApplicationContext(), widgetName);

			int widgetActionId = preferences.getInt("com.lanvato.widgets.action", -1);

			// The -1 default means no action is stored, and such a widget is skipped rather than
			// drawn blank.
			if(widgetActionId != -1){
				String widgetTitle = preferences.getString("com.lanvato.widgets.title", "");

				int widgetActionIcon = WidgetIntents.actionIcon(widgetActionId);

				RemoteViews remoteViews = new RemoteViews(this.getPackageName(),R.layout.widget_shortcut);
				remoteViews.setImageViewResource(R.id.imageButtonAction,widgetActionIcon);
				remoteViews.setImageViewResource(R.id.imageButtonSeal,R.drawable.ic_logo_widget);

				// Login state is checked separately for each widget at the moment of the update.
				PendingIntent p = WidgetIntents.isLoggedIn(this)
						?WidgetIntents.actionIntent(this, widgetActionId, widgetId, widgetTitle)
						:WidgetIntents.openAppIntent(this);
				remoteViews.setOnClickPendingIntent(R.id.imageButtonAction, p);

				appWidgetManager.updateAppWidget(widgetId, remoteViews);
			}
		}
	}
}
