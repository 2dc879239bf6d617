/*
 * Turns recurring transfer definitions into concrete AccountTransfer entries for the current
 * month. setRecurringTransfers reads the definitions from a RecordRepository on the IO dispatcher,
 * checks each one against the ReportDataSource, and writes only the missing entries. Its work is
 * tied to the same attach and detach cycle as the view.
 */
package app.fixedtransfer

import app.data.dao.ReportDataSource
import app.repository.RecordRepository
import app.model.AccountTransfer
import app.ui3.dayNumber
import app.ui3.month
import app.ui3.year
import app.util2.DateUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.UUID
import kotlin.coroutines.CoroutineContext

class FormFixedTransferPresenter(
    private val transferDao: ReportDataSource,
    private val fixedTransferDao: RecordRepository,
) : FormFixedTransferPresenterContract, CoroutineScope {
    private var view: FormFixedTransferView? = null
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override fun detachView() {
        job.cancel()
        view = null
    }

    override fun attachView(view: FormFixedTransferView) {
        this.view = view
    }

    // Adds this month's transfer for every recurring transfer that has none yet
    override fun setRecurringTransfers() {
        launch {
            Calendar.getInstance().let { calendar ->
                val dayOfMonth = calendar.dayNumber
                val month = calendar.month
                val year = calendar.year
                withContext(Dispatchers.IO) {
                    // The query key is today's day of the month, as read above.
                    fixedTransferDao.getByMonth(dayOfMonth)
                }.let { fixedTransferList ->
                    fixedTransferList.forEach { fixedTransfer ->
                        if (!transferDao.hasEntries(month, year, fixedTransfer.getId())) {
                            val transfer = AccountTransfer().apply {
                                setSequence(fixedTransfer.getId())
                                setObservacao(fixedTransfer.getObservacao())
                                // The date is the recurring transfer's own day within the current
                                // month and year, set to the start of that day.
                                setData(DateUtils.createStartOfDay(fixedTransfer.getDia(), month, year).time)
                                setDeCapital(fixedTransfer.getDeCapital())
                                setParaCapital(fixedTransfer.getParaCapital())
                                setValor(fixedTransfer.getValor())
                                // Each generated entry gets its own random UUID, separate from its
                                // recurring source.
                                setUniqueId(UUID.randomUUID().toString())
                            }
                            transferDao.addItem(transfer)
                        }
                    }
                }
            }
        }
    }
}
