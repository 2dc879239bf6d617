/*
 * Export service variant whose export call ignores the body and the file type and always requests
 * the investments spreadsheet.
 */
package app.export

import androidx.fragment.app.FragmentActivity
import app.callback.ResponseCallback
import app.network.ExportFileType
import app.network.ExportService
import br.com.lanvato.dto.ExportBodyDTO

class ExportRequestHandler : ExportService() {

    override fun export(
        activity: FragmentActivity,
        dto: ExportBodyDTO?,
        exportFileType: ExportFileType,
        callback: ResponseCallback<Boolean>
    ) {
        // The call is enqueued asynchronously, and its result passes through createCallback.
        getService().exportInvestmentsExcel().enqueue(createCallback(activity, callback))
    }
}
