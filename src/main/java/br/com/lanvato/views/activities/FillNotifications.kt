package br.com.lanvato.views.activities

import androidx.preference.PreferenceManager
import app.database2.CreditCardDatabase
import app.database2.ExpenseSqliteRepository
import app.database2.IncomeDao
import app.database2.NotificationDao
import app.model.AppNotification
import app.util2.DateUtils
import app.util2.StringUtils
import br.com.galdator.controller.R
import br.com.lanvato.models.Expense
import br.com.lanvato.models.Receita
import logging.Logger
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Fills the in-app notification list (NotificationDao, shown by NotificationsListActivity) once a
 * day, when the home screen opens: an unread row for each expense and income pending today (their
 * label holds the record's id, which the list opens in its form) and for each card whose bill falls
 * due today (label: the card's id). The list's kinds 0, 1 and 2.
 */
internal fun fillNotifications(activity: MainActivity) {
    Logger.logVerbose("PreencherNotificacoes")
    val prefs = PreferenceManager.getDefaultSharedPreferences(activity)
    val todayKey = "gerarNotificacoes" + SimpleDateFormat("yyyyMMdd", Locale.US).format(Date())
    if (!prefs.getBoolean(todayKey, true)) return
    prefs.edit().putBoolean(todayKey, false).apply()

    val notifications = NotificationDao.getInstance(activity)
    val today = Date()
    fun add(kind: Int, icon: Int, title: Int, subtitle: String, label: Int) = notifications.addItem(AppNotification().apply {
        tipo = kind
        this.icon = icon
        this.title = activity.getString(title)
        this.subtitle = subtitle
        data = today
        priority = AppNotification.STATE_0
        this.label = label.toString()
    })

    ExpenseSqliteRepository.getInstance(activity).findAllPending()
        .filter { it.pago == Expense.PENDENTE && it.idDespesaCartao == 0 && DateUtils.isSameDay(it.dataDaDespesa, today) }
        .forEach {
            add(AppNotification.TYPE_0, R.drawable.ic_pin_white_24dp, R.string.despesa_pendente,
                activity.getString(R.string.despesa_pendente_template, it.descricao, it.tipoDespesa?.nome.orEmpty(),
                    StringUtils.formatAmount(it.valor)), it.id)
        }
    IncomeDao.getInstance(activity).findAllPending()
        .filter { it.situacao == Receita.PENDENTE && DateUtils.isSameDay(it.dataReceita, today) }
        .forEach {
            add(AppNotification.TYPE_1, R.drawable.ic_pin_white_24dp, R.string.receita_pendente,
                activity.getString(R.string.receita_pendente_template, it.descricao, it.tipoReceita?.nome.orEmpty(),
                    StringUtils.formatAmount(it.valor)), it.id)
        }
    val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
    CreditCardDatabase.getInstance(activity).getActive().filter { it.diaVencimento == day }.forEach {
        add(AppNotification.TYPE_2, R.drawable.ic_credit_card_white_24dp, R.string.pagar_cartao,
            activity.getString(R.string.pagar_cartao_template, it.nome), it.id)
    }
}
