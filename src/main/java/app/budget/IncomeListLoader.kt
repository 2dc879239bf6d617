/*
 * Builds the income list for a date range. Regular records from incomeDAO are filtered by
 * situation, fixed incomes are added, and the whole list is sorted by the key held in the shared
 * Receita.ORDENAR_POR. With showSeparation, records whose situacao is not 0 are pulled into a
 * leading group, and the first of them carries the group's formatted total. The remaining records
 * get a header flag on the first record of each day. The same mutable list is cleared and refilled
 * as the result.
 */
package app.budget

import android.content.Context
import app.database2.CapitalSqliteRepository
import app.database2.IncomeDao
import app.database2.IncomeRepeatStore
import app.database2.ReceitaFixaDatabase
import app.database2.TagTransactionDatabase
import app.model.Account
import app.model.Tag
import app.repository.ReportDao
import app.settings.AppSettings
import app.util2.DateUtils
import app.util2.StringUtils
import br.com.lanvato.models.IncomeCategory
import br.com.lanvato.models.Receita
import java.util.Calendar
import java.util.Date

class IncomeListLoader(context: Context) {

    private val incomeDAO: ReportDao = IncomeDao.getInstance(context)
    private val fixedIncomeDAO = ReceitaFixaDatabase.getInstance(context)

    private val incomeTypeDAO = TagTransactionDatabase.getInstance(context)
    private val capitalDAO = CapitalSqliteRepository.getInstance(context)

    private val incomeRepeatDAO = IncomeRepeatStore.getInstance(context)

    fun listIncomes(
        dataInicial: Calendar,
        dataFinal: Calendar,
        situation: Int,
        ordenaPor: Int,
        listContas: List<Account>?,
        listIncomeCategory: List<IncomeCategory>?,
        listTags: List<Tag>?,
        showSeparation: Boolean = AppSettings.showSeparation,
    ): List<Receita> {

        val listRecord = incomeDAO.findForExport(
            dataInicial,
            dataFinal,
            listContas,
            listIncomeCategory,
            listTags,
            incomeTypeDAO,
            capitalDAO,
            incomeRepeatDAO
        )

        // A situation outside 0..3 drops every regular record.
        val newListRecords = listRecord.filter {
            when (situation) {
                0 -> true
                1 -> it.situacao == 0
                2 -> it.situacao == 1
                3 -> it.isIgnored
                else -> false
            }
        }

        val listRecordsAndIncomeFixed = newListRecords.toMutableList()

        // Fixed incomes skip the situation filter above, so they are added for 0, 2 and any value
        // other than 1 and 3.
        if (!listOf(1, 3).contains(situation)) {
            listRecordsAndIncomeFixed.addAll(
                fixedIncomeDAO.findForExport(
                    dataInicial.time,
                    dataFinal.time,
                    listIncomeCategory,
                    listContas,
                    listTags
                )
            )
        }

        try {
            // sort() below reads this shared static key, so it must be set first. If
            // getOrdenarPorIndex throws, the previously set key stays in effect.
            Receita.ORDENAR_POR = Receita.getOrdenarPorIndex(ordenaPor)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        listRecordsAndIncomeFixed.sort()

        var lastData: Date? = null
        val listCalculate = mutableListOf<Receita>()

        val newList = mutableListOf<Receita>()
        var p = 0.0

        if (showSeparation) {
            for (item in listRecordsAndIncomeFixed) {
                if (item.situacao != 0) {
                    item.isHeader = false
                    item.isMostrarData = true

                    // Example: pending records worth 10.5 and 4.5 give p = 15.0, and only the
                    // first of them shows that total.
                    p += item.valor.toDouble()

                    listCalculate.add(item)
                    continue
                }

                newList.add(item)
            }
        } else {
            newList.addAll(listRecordsAndIncomeFixed)
        }

        // Every record in newList gets isAccountIntegrated, because the same-day skip comes after
        // it. Records moved to listCalculate are never given it.
        for (item in newList) {
            val conta = capitalDAO.getByIndex(item.idCapital)
            item.isAccountIntegrated = conta.isIntegrated()

            // Each date is compared only with the last header's date. When the list is sorted by
            // another key, the dates D1, D1, D2, D1 put headers on the first, third and fourth
            // records.
            if (lastData != null && DateUtils.isSameDay(lastData, item.dataReceita)) {
                continue
            }

            lastData = item.dataReceita
            item.isHeader = true
        }

        try {
            listRecordsAndIncomeFixed.clear()

            // The pending group goes first, then the rest. With no pending records, no total is
            // set.
            if (listCalculate.size > 0) {
                listCalculate[0].valorTotalPendentes = AppSettings.currency + StringUtils.formatNumber(
                    p
                )
                listRecordsAndIncomeFixed.addAll(listCalculate)
            }

            listRecordsAndIncomeFixed.addAll(newList)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return listRecordsAndIncomeFixed
    }
}
