package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.model.AppNotification
import br.com.galdator.controller.R
import java.text.DateFormat

/**
 * Rows of the notifications screen. A reminder of type AppNotification.TYPE_7 is a day header (the
 * presenter adds one before each day); every other reminder is a row that opens on click and
 * offers its actions from the overflow button.
 */
class NotificationAdapter(
    context: Context,
    private val listener: NotificationListener
) : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {

    interface NotificationListener {
        fun onNotificationClicked(notification: AppNotification)
        fun onNotificationAction(view: View, notification: AppNotification)
    }

    private val inflater = LayoutInflater.from(context)
    private val dayFormat = DateFormat.getDateInstance(DateFormat.LONG)
    private val notifications = mutableListOf<AppNotification>()

    fun setNotifications(list: List<AppNotification>) {
        notifications.clear()
        notifications.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount() = notifications.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(inflater.inflate(R.layout.recycler_item_notification, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notification = notifications[position]
        val isHeader = notification.tipo == AppNotification.TYPE_7
        holder.header.visibility = if (isHeader) View.VISIBLE else View.GONE
        holder.row.visibility = if (isHeader) View.GONE else View.VISIBLE
        if (isHeader) {
            holder.header.text = notification.data?.let { dayFormat.format(it) }.orEmpty()
            return
        }
        holder.title.text = notification.title.orEmpty()
        holder.subtitle.text = notification.subtitle.orEmpty()
        // The stored icon is a drawable id; one this build lacks leaves the icon empty.
        runCatching { holder.icon.setImageResource(notification.icon) }.onFailure { holder.icon.setImageDrawable(null) }
        holder.row.setOnClickListener { listener.onNotificationClicked(notification) }
        holder.action.setOnClickListener { listener.onNotificationAction(it, notification) }
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val header: TextView = view.findViewById(R.id.notification_header)
        val row: View = view.findViewById(R.id.notification_row)
        val icon: ImageView = view.findViewById(R.id.notification_icon)
        val title: TextView = view.findViewById(R.id.notification_title)
        val subtitle: TextView = view.findViewById(R.id.notification_subtitle)
        val action: ImageButton = view.findViewById(R.id.notification_action)
    }
}
