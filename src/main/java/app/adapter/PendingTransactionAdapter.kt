package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.formatWithSymbol
import app.notifications.target.NotificationTarget
import br.com.galdator.controller.R
import br.com.lanvato.dto.Transaction
import br.com.lanvato.models.SmsTransaction
import java.math.BigDecimal
import java.text.DateFormat
import java.util.Date

/**
 * Rows of the payments-and-alerts screen: one pending item each, checkable, with a day header on
 * pending transfers. Every change of the checked rows is handed to the listener.
 */
class PendingTransactionAdapter(
    context: Context,
    private val listener: OnPayClickListener
) : RecyclerView.Adapter<PendingTransactionAdapter.ViewHolder>() {

    interface OnPayClickListener {
        fun onSmsClick(sms: SmsTransaction)
        fun onSmsMenuClick(view: View, sms: SmsTransaction)
        fun onSelectionChanged(selectedList: List<NotificationTarget>)
    }

    private val inflater = LayoutInflater.from(context)
    private val dateFormat = DateFormat.getDateInstance(DateFormat.SHORT)
    private val items = mutableListOf<NotificationTarget>()

    fun submit(list: List<NotificationTarget>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
        listener.onSelectionChanged(selected())
    }

    fun clear() {
        submit(emptyList())
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(inflater.inflate(R.layout.recycler_item_pending_transaction, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.header.visibility = View.GONE
        holder.menu.visibility = View.GONE
        holder.row.setOnClickListener { holder.check.toggle() }
        when (item) {
            is NotificationTarget.ExpenseTarget ->
                holder.bind(item.expense.despesa.descricao, item.expense.despesa.dataDaDespesa, item.expense.despesa.valor)
            is NotificationTarget.ExpenseReminderTarget ->
                holder.bind(item.expense.despesa.descricao, item.expense.despesa.dataDaDespesa, item.expense.despesa.valor)
            is NotificationTarget.IncomeTarget ->
                holder.bind(item.income.receita.descricao, item.income.receita.dataReceita, item.income.receita.valor)
            is NotificationTarget.IncomeReminderTarget ->
                holder.bind(item.income.receita.descricao, item.income.receita.dataReceita, item.income.receita.valor)
            is NotificationTarget.InvoiceTarget ->
                holder.bind(item.invoice.cartaoCredito?.nome, item.invoice.faturaCalendar?.time, item.invoice.valorTotal)
            is NotificationTarget.ConfirmationTarget ->
                holder.bind(item.form.cardExpense.descricao, item.form.invoice.time, item.form.total)
            is NotificationTarget.SmsTarget -> {
                holder.bind(item.sms.descricaoSMS, item.sms.data, item.sms.valor)
                holder.row.setOnClickListener { listener.onSmsClick(item.sms) }
                holder.menu.visibility = View.VISIBLE
                holder.menu.setOnClickListener { listener.onSmsMenuClick(it, item.sms) }
            }
            is NotificationTarget.TransfersPendingTarget -> {
                val transaction = item.form.transaction
                holder.bind(transaction.title(), transaction.date, transaction.valor)
                if (item.form.isHeader) {
                    holder.header.visibility = View.VISIBLE
                    holder.header.text = dateFormat.format(transaction.date)
                }
            }
        }
        holder.check.setOnCheckedChangeListener(null)
        holder.check.isChecked = isChecked(item)
        holder.check.setOnCheckedChangeListener { _, checked ->
            setChecked(item, checked)
            listener.onSelectionChanged(selected())
        }
    }

    private fun selected() = items.filter { isChecked(it) }

    private fun Transaction.title(): String? = when (this) {
        is Transaction.Expense -> expense.descricao
        is Transaction.Income -> income.descricao
        else -> null
    }

    private val smsChecked = mutableSetOf<SmsTransaction>()
    private val invoiceChecked = mutableSetOf<NotificationTarget.InvoiceTarget>()

    private fun isChecked(item: NotificationTarget): Boolean = when (item) {
        is NotificationTarget.ExpenseTarget -> item.expense.isChecked
        is NotificationTarget.ExpenseReminderTarget -> item.expense.isChecked
        is NotificationTarget.IncomeTarget -> item.income.isChecked
        is NotificationTarget.IncomeReminderTarget -> item.income.isChecked
        is NotificationTarget.ConfirmationTarget -> item.form.isChecked
        is NotificationTarget.TransfersPendingTarget -> item.form.isChecked
        is NotificationTarget.SmsTarget -> item.sms in smsChecked
        is NotificationTarget.InvoiceTarget -> item in invoiceChecked
    }

    private fun setChecked(item: NotificationTarget, checked: Boolean) {
        when (item) {
            is NotificationTarget.ExpenseTarget -> item.expense.isChecked = checked
            is NotificationTarget.ExpenseReminderTarget -> item.expense.isChecked = checked
            is NotificationTarget.IncomeTarget -> item.income.isChecked = checked
            is NotificationTarget.IncomeReminderTarget -> item.income.isChecked = checked
            is NotificationTarget.ConfirmationTarget -> item.form.isChecked = checked
            is NotificationTarget.TransfersPendingTarget -> item.form.isChecked = checked
            is NotificationTarget.SmsTarget -> if (checked) smsChecked.add(item.sms) else smsChecked.remove(item.sms)
            is NotificationTarget.InvoiceTarget -> if (checked) invoiceChecked.add(item) else invoiceChecked.remove(item)
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val header: TextView = view.findViewById(R.id.pending_header)
        val row: View = view.findViewById(R.id.pending_row)
        val check: CheckBox = view.findViewById(R.id.pending_check)
        val title: TextView = view.findViewById(R.id.pending_title)
        val date: TextView = view.findViewById(R.id.pending_date)
        val value: TextView = view.findViewById(R.id.pending_value)
        val menu: ImageButton = view.findViewById(R.id.pending_menu)

        fun bind(text: String?, day: Date?, amount: BigDecimal?) {
            title.text = text.orEmpty()
            date.text = day?.let { dateFormat.format(it) }.orEmpty()
            value.text = amount?.formatWithSymbol().orEmpty()
        }
    }
}
