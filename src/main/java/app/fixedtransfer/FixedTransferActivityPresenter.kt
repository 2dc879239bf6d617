/*
 * Loads pending transfers from a RecordRepository on the IO dispatcher and passes the list to the
 * attached FixedTransferView on the main thread. A view must be attached first for any result to
 * show. detachView cancels the shared job and drops the view, so loads launched later are
 * cancelled straight away.
 */
package app.fixedtransfer

import app.repository.RecordRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class FixedTransferActivityPresenter(
    private val fixedTransferDao: RecordRepository,
) : FixedTransferPresenter, CoroutineScope {
    private var view: FixedTransferView? = null
    /**
     * A SupervisorJob keeps one failing load from cancelling the others, and cancelling it stops
     * them all.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext = Dispatchers.Main + job

    override fun detachView() {
        job.cancel()
        view = null
    }

    override fun attachView(view: FixedTransferView) {
        this.view = view
    }

    override fun getTransfersList() {
        // Progress is hidden as soon as loading starts, not when the list arrives.
        view?.hideProgress()
        launch {
            // The list is read off the main thread, then handed to the view
            withContext(Dispatchers.IO) {
                fixedTransferDao.getPending()
            }.let { transfersList ->
                view?.showTransfers(transfersList)
            }
        }
    }
}
