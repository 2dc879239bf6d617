/*
 * Supplies the widget's RemoteViewsFactory from the application context and loads its data before
 * handing it over.
 */
package br.com.lanvato.adapters

import android.content.Intent
import android.widget.RemoteViewsService
import app.adapter.TransactionWidgetFactory

class TransactionsWidgetAdapterService : RemoteViewsService()
{
  override fun onGetViewFactory(intent: Intent): RemoteViewsFactory
  {
    return TransactionWidgetFactory(this.applicationContext).apply {
      // Loads the data now, so the factory holds items before the widget first asks for them.
      onDataSetChanged()
    }
  }
}
