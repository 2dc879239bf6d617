package br.com.lanvato.views.activities;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.RemoteViews;

import br.com.galdator.controller.R;
import app.fixedtransfer.WidgetIntents;

public class AppWidgetProvider extends android.appwidget.AppWidgetProvider {
	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		try {
			// Apaga todo o histórico do widget
			for (int appWidgetId : appWidgetIds)
				context.getSharedPreferences("com.lanvato.widgets.single_action.id." + appWidgetId, Context.MODE_PRIVATE).edit().clear().apply();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		// Loop que vai passar por todos os widgets criados e atualizar suas configurações
		for (int appWidgetId : appWidgetIds) {
			// Pega as SharedPreferences do widget com o id
			SharedPreferences preferences = context.getSharedPreferences("com.lanvato.widgets.single_action.id." + appWidgetId, Context.MODE_PRIVATE);
			
			// Carrega as configuração
			int controlAction = preferences.getInt("com.lanvato.widgets.action", -1);
			String titleAction = preferences.getString("com.lanvato.widgets.title", "");
			
			if (controlAction != -1) {
				// Prepara o RemoteView para ser utilizado no widget
				RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
				// Aplica a imagem ao widget
				remoteViews.setImageViewResource(R.id.imageButtonAction, WidgetIntents.widgetIconFor(controlAction));
				// Define o clique no widget que iniciará as ações no Lanvato
				remoteViews.setOnClickPendingIntent(R.id.imageButtonAction, WidgetIntents.fastTransactionPendingIntent(context, controlAction, appWidgetId, titleAction));
				
				// Atualiza o widget
				appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
			}
		}
	}
}
