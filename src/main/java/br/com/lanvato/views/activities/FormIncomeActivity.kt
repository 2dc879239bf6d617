package br.com.lanvato.views.activities

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import app.tracking.AnalyticsTrack
import br.com.galdator.controller.R
import br.com.lanvato.models.IncomeCategory
import br.com.lanvato.models.Receita
import br.com.lanvato.models.ReceitaFixa
import app.config.SettingsStore
import currency.Currency
import app.ui3.month
import app.ui3.year
import app.dialog.LottieDialog
import extensions.loadCurrency
import app.model.Account
import app.model.Reminder
import app.model.Tag
import settings2.JourneyAdTransactionDecrementUseCase
import app.util2.DateUtils
import java.util.Calendar
import java.util.Date
import java.util.UUID
import org.koin.android.ext.android.inject

class FormIncomeActivity : BaseDetailActivity() {

    private suspend fun loadTag(categoryPosition: Int): Tag? =
        getCategoryDao().c(categoryPosition)

    private suspend fun loadAccount(intent: Intent): Account {
        val bundle = intent.extras ?: Bundle()

        val appPreferences = appPreferences
        val savedCapitalId = appPreferences.getInt("id_capital", 0)
        // The account id from the intent takes priority. Without it, the saved "id_capital"
        // preference is used, which defaults to 0.
        val accountId = bundle.getInt("br.com.lanvato.utils.LanvatoIntent.idAccount", savedCapitalId)
        var account = accountDao.c(accountId)

        // Fall back to the first non-integrated account when the stored one has no name
        if (account?.nome.isNullOrEmpty()) {
            account = accountDao.K6().firstOrNull { !it.isIntegrated }
        }
        // The caller always gets an Account. If no account is found, a blank one is returned
        // instead of null.
        return account ?: Account()
    }

    private suspend fun loadCategory(): IncomeCategory? =
        subcategoryDao.z0(false)

    private suspend fun loadCurrencyForCreate(): Currency? = loadCurrency(assets)

    private suspend fun loadCurrencyForEdit(): Currency? = loadCurrency(assets)

    private val settingsStore: SettingsStore by inject()
    private val analyticsTrack: AnalyticsTrack by inject()
    private val decrementAdTransaction:
            JourneyAdTransactionDecrementUseCase by inject()

    /**
     * Fills the analytics event bundle for attachment interactions on the income form.
     */
    private class FillAnexoParams : Function1<Bundle, Unit> {
        override fun invoke(bundle: Bundle) {
            bundle.putString("content_type", "anexo")
            bundle.putString("view_location", "form_receita")
        }
    }

    /**
     * Fills the analytics event bundle for voice-input interactions on the income form.
     */
    private class FillSpeechVoiceParams : Function1<Bundle, Unit> {
        override fun invoke(bundle: Bundle) {
            bundle.putString("content_type", "speech_voice")
            bundle.putString("view_location", "form_receita")
        }
    }

    private inner class DialogClickListener(
        private val income: Receita
    ) : DialogInterface.OnClickListener {
        override fun onClick(
            dialog: DialogInterface,
            i: Int
        ) {
            when (i) {
                0 -> {
                    // Every branch requires baseIncome to be set; the !! throws if the dialog is
                    // shown without it.
                    income.idReceitaFixa = baseIncome!!.idReceitaFixa
                    // A checked categorised switch stores situacao 0; unchecked stores 1.
                    income.situacao =
                        if (findViewById<SwitchCompat>(R.id.switchCategorizado).isChecked) 0
                        else 1

                    val incomeDao = incomeDao
                    incomeDao.c4(income)

                    if (getTags() != null) {
                        saveTagsFor(
                            false,
                            false,
                            income,
                            income.dataReceita
                        )
                    } else {
                        val reminderDao = reminderDao
                        val baseIncome = baseIncome!!
                        val reminderList: List<Reminder> =
                            reminderDao.getByRange(baseIncome.idReceitaFixa, 5)
                        for (reminder in reminderList) {
                            val reminder2 = Reminder()
                            reminder2.ano = 1
                            reminder2.mes = this@FormIncomeActivity.incomeDao.i()
                            reminder2.dia = reminder.dia
                            reminder2.data = java.util.Date()
                            this@FormIncomeActivity.reminderDao.addItem(reminder2)
                        }
                    }

                    val calendar = DateUtils.toCalendar(getDate())
                    val month = calendar.month
                    val year = calendar.year
                    // A local val lets the nullable property be smart-cast inside the block below.
                    val baseIncome = baseIncome

                    if (baseIncome != null) {
                        val receita2 = baseIncome
                        val receitaCalendar = DateUtils.toCalendar(receita2.dataReceita)
                        val mes2 = receitaCalendar.get(Calendar.MONTH)
                        val ano2 = receitaCalendar.get(Calendar.YEAR)

                        // When the chosen date lies in a different month or year than the base
                        // income, a copy is stored dated day 1 of the base income's month, keeping
                        // the same fixed-income id, marked active and given a fresh unique id.
                        if (mes2 != month || ano2 != year) {
                            val instance = DateUtils.createStartOfDay(1, mes2, ano2)
                            income.dataReceita = instance.time
                            income.idReceitaFixa = receita2.idReceitaFixa
                            income.ativo = 1
                            income.uniqueId = UUID.randomUUID().toString()

                            val incomeDao = incomeDao
                            incomeDao.c4(income)

                            if (incomeDao.V3(receita2.idReceitaFixa, month, year) == 1) {
                                val calendar1 = Calendar.getInstance()
                                calendar1.time = receita2.dataReceita
                                var dayOfMonth = calendar1[Calendar.DAY_OF_MONTH]
                                val maxDay = DateUtils.maxDayOfMonth(month, year)

                                // Clamp the day to the target month's length, e.g. a base date on
                                // the 31st moved into a 30-day month lands on the 30th.
                                if (dayOfMonth > maxDay) {
                                    dayOfMonth = DateUtils.maxDayOfMonth(month, year)
                                }

                                val newDate = DateUtils.createStartOfDay(dayOfMonth, month, year)
                                // The base income is moved into the chosen month, deactivated,
                                // given situacao 1 and a new unique id, and then saved.
                                receita2.dataReceita = newDate.time
                                receita2.ativo = 0
                                receita2.situacao = 1
                                receita2.uniqueId = UUID.randomUUID().toString()

                                val incomeDao2 = incomeDao
                                incomeDao2.c4(receita2)
                            }
                        }
                    }

                    finish()
                }

                1 -> {
                    // A changed date cannot be applied to the fixed series. The toast and return
                    // leave the activity open without saving.
                    if (isDateChanged) {
                        Toast.makeText(
                            this@FormIncomeActivity,
                            R.string.erro_editar_receitafixa,
                            Toast.LENGTH_LONG
                        ).show()
                        return
                    }

                    income.idReceitaFixa = baseIncome!!.idReceitaFixa
                    val incomeFixed = ReceitaFixa.getInstanceReceitaFixa(income)
                    val fixedDao = fixedIncomeDao
                    val fixedIncome = fixedDao.c(fixedIncomeId)

                    // Copying the stored record's idWeb, uniqueId and start date keeps the
                    // existing fixed income's identity. Resetting sincronizado to 0 flags it for
                    // the next sync.
                    incomeFixed.idWeb = fixedIncome.idWeb
                    incomeFixed.uniqueId = fixedIncome.uniqueId
                    incomeFixed.sincronizado = 0
                    incomeFixed.dataReceitaFixa = fixedIncome.dataReceitaFixa

                    val dao = fixedIncomeDao
                    dao.o6(incomeFixed)

                    // Tags are saved against the base income, not the edited copy.
                    saveTagsFor(
                        true,
                        true,
                        baseIncome!!,
                        baseIncome!!.dataReceita
                    )
                    finish()
                }

                2 -> {
                    if (isDateChanged) {
                        Toast.makeText(
                            this@FormIncomeActivity,
                            R.string.erro_editar_receitafixa,
                            Toast.LENGTH_LONG
                        ).show()
                        return
                    }

                    // Same steps as option 1; only the DAO call that persists the fixed income
                    // differs.
                    income.idReceitaFixa = baseIncome!!.idReceitaFixa
                    val incomeFixed = ReceitaFixa.getInstanceReceitaFixa(income)
                    val fixedDao = fixedIncomeDao
                    val fixedIncome = fixedDao.c(fixedIncomeId)

                    incomeFixed.idWeb = fixedIncome.idWeb
                    incomeFixed.uniqueId = fixedIncome.uniqueId
                    incomeFixed.sincronizado = 0
                    incomeFixed.dataReceitaFixa = fixedIncome.dataReceitaFixa

                    val dao = fixedIncomeDao
                    dao.I4(incomeFixed)

                    saveTagsFor(
                        true,
                        true,
                        baseIncome!!,
                        baseIncome!!.dataReceita
                    )
                    finish()
                }
            }
        }
    }

    /**
     * The negative button only closes the dialog and changes no data.
     */
    private class DismissListener : LottieDialog.NegativeListener {
        override fun onClick(lanvatoAlertDialog: LottieDialog) {
            lanvatoAlertDialog.dismiss()
        }
    }
}
