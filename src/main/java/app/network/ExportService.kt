/*
 * Requests a transaction export from the backend and opens the resulting file. export picks the
 * API call for the chosen format and enqueues it with a Retrofit callback. The callback strips the
 * quotes from the body to get a URL, and downloadFileByUrl passes it to a viewing app on the
 * activity's lifecycle scope. The caller hears back only through ResponseCallback: onError with a
 * string resource, or onSuccess with true or false.
 */
package app.network

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.lifecycleScope
import app.network.api.ExportApi
import app.core.coroutines.CoroutineScopes
import app.callback.ResponseCallback
import br.com.galdator.controller.R
import br.com.lanvato.dto.ExportBodyDTO
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.get
import java.io.IOException
import androidx.fragment.app.FragmentActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import kotlin.LazyThreadSafetyMode

open class ExportService : KoinComponent {
    private val contextProvider: CoroutineScopes = CoroutineScopes()

    open fun export(
        activity: FragmentActivity,
        dto: ExportBodyDTO? = null,
        exportFileType: ExportFileType = ExportFileType.PDF,
        callback: ResponseCallback<Boolean>,
    ) {
        // OFX falls to else, so no call is enqueued and the callback is never invoked.
        when (exportFileType) {
            ExportFileType.XLS -> getService().exportTransactionsExcel(dto).enqueue(responseCallback(activity, callback))
            ExportFileType.PDF -> getService().exportTransactionsPdf(dto).enqueue(responseCallback(activity, callback))
            ExportFileType.CSV -> getService().exportTransactionsCsv(dto).enqueue(responseCallback(activity, callback))
            else -> Unit
        }
    }

    open fun createCallback(activity: FragmentActivity, callback: ResponseCallback<Boolean>): Callback<String> =
        responseCallback(activity, callback)

    /**
     * Resolved from Koin on first use, without synchronization. Subclasses reach the API only
     * through getService.
     */
    private val serviceLazy: Lazy<ExportApi> = lazy(LazyThreadSafetyMode.NONE) { get() }

    protected fun getService(): ExportApi = serviceLazy.value

    private fun openFile(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndTypeAndNormalize(uri, context.contentResolver.getType(uri))
        context.startActivity(intent)
    }

    private fun responseCallback(activity: FragmentActivity, callback: ResponseCallback<Boolean>): Callback<String> {
        return object : Callback<String> {
            override fun onFailure(call: Call<String>, t: Throwable) {
                // An IOException, such as a lost connection, gets the no-internet message. Every
                // other failure gets the generic error.
                if (t is IOException) callback.onError(R.string.sem_internet)
                else callback.onError(R.string.error)
            }

            override fun onResponse(call: Call<String>, response: Response<String>) {
                // The body is a quoted file URL
                val url = response.body()?.replace("\"", "")
                // A successful status with a null body ends in onError, and so does any
                // unsuccessful status.
                if (response.isSuccessful && url != null) {
                    downloadFileByUrl(activity, url, callback)
                } else callback.onError(R.string.error)
            }
        }
    }

    private fun downloadFileByUrl(activity: FragmentActivity, url: String, callback: ResponseCallback<Boolean>) {
        activity.lifecycleScope.launch {
            val result = runCatching {
                val uri = Uri.parse(url)
                openFile(activity, uri)
            }
            // Success means a viewer was started. If an exception is thrown, such as when no app
            // handles the intent, the result is onSuccess(false) rather than onError.
            if (result.isSuccess) callback.onSuccess(true)
            if (result.exceptionOrNull() != null) {
                callback.onSuccess(false)
            }
        }
    }
}
