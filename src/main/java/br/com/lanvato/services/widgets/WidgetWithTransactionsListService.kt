package br.com.lanvato.services.widgets

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import br.com.galdator.controller.R
import br.com.lanvato.adapters.TransactionsWidgetAdapterService

/**
 * The home-screen widget with the list of transactions, whose rows TransactionsWidgetAdapterService
 * builds; Context.refreshWidgets sends it the update broadcast.
 */
class WidgetWithTransactionsListService : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (id in appWidgetIds) {
            val views = RemoteViews(context.packageName, R.layout.widget_transactions_list)
            val adapter = Intent(context, TransactionsWidgetAdapterService::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
            views.setRemoteAdapter(R.id.list_view_widget, adapter)
            appWidgetManager.updateAppWidget(id, views)
        }
        appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds, R.id.list_view_widget)
    }
}
