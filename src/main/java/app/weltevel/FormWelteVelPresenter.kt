package app.weltevel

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

class FormWelteVelPresenter(
    private val transferDao: ReportDataSource,
    private val welteVelDao: RecordRepository,
) : FormWelteVelPresenterContract, CoroutineScope {
    private var view: FormWelteVelView? = null
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override fun detachView() {
        job.cancel()
        view = null
    }

    override fun attachView(view: FormWelteVelView) {
        this.view = view
    }

    // Adds this month's transfer for every recurring transfer that has none yet
    override fun setRecurringTransfers() {
        launch {
            // The date is read once, so every transfer in this pass gets the same month and year.
            Calendar.getInstance().let { calendar ->
                val dayOfMonth = calendar.dayNumber
                val month = calendar.month
                val year = calendar.year
                withContext(Dispatchers.IO) {
                    // Only recurring transfers matching today's day of month are fetched, on the
                    // IO dispatcher.
                    welteVelDao.getByMonth(dayOfMonth)
                }.let { welteVelList ->
                    welteVelList.forEach { welteVel ->
                        if (!transferDao.hasEntries(month, year, welteVel.getId())) {
                            // Skipped when an entry for this recurring id already exists this
                            // month and year, so running twice in one month adds nothing.
                            val transfer = AccountTransfer().apply {
                                // The sequence holds the recurring id, the key hasEntries checks.
                                setSequence(welteVel.getId())
                                setObservacao(welteVel.getObservacao())
                                // Dated at the start of the recurring day, not the current time.
                                setData(DateUtils.createStartOfDay(welteVel.getDia(), month, year).time)
                                setDeCapital(welteVel.getDeCapital())
                                setParaCapital(welteVel.getParaCapital())
                                setValor(welteVel.getValor())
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
