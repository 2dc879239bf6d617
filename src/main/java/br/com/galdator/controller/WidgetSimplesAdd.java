package br.com.galdator.controller;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class WidgetSimplesAdd extends AppWidgetProvider {

    /**
     * Only one button is wired and no data is shown, so each update pushes the same view to every
     * instance.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // There may be multiple widgets active, so update all of them
            super.onUpdate(context, appWidgetManager, appWidgetIds);
            RemoteViews remoteViewsSimples = new RemoteViews(context.getPackageName(), R.layout.widget_simples_despesa);
            remoteViewsSimples.setOnClickPendingIntent(R.id.nova_despesa_simples, chamarTelaNovaDespesaSimples(context));
            pushWidgetUpdate(context, remoteViewsSimples);


    }

    /**
     * Abre a tela inicial pedindo a inclusão de uma nova despesa.
     * @param context contexto da aplicação
     * @return A pendingIntent que abre a atividade.
     */
    public static PendingIntent chamarTelaNovaDespesaSimples(Context context) {

        Intent newDespesaSimples = new Intent(context, InicioAtividade.class);
        // Marks this launch of InicioAtividade as a request to include a new expense.
        newDespesaSimples.putExtra("add", true);
        // Same target and request code as WidgetGerenciador.chamarApp. Extras do not tell
        // PendingIntents apart, so a distinct action keeps this one separate from the other.
        newDespesaSimples.setAction("br.com.galdator.controller.NOVA_DESPESA_SIMPLES");
        PendingIntent pending = PendingIntent.getActivity(context, 0, newDespesaSimples, PendingIntent.FLAG_CANCEL_CURRENT);


        return pending;
    }

    public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
        ComponentName myWidget = new ComponentName(context, WidgetSimplesAdd.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, remoteViews);
    }



}
