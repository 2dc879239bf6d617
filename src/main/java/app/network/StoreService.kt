/*
 * Calls StoreRepository.winLanvato for an id inside the activity's lifecycle scope and passes the
 * result data, or null for any non-success Result, to an ImageUploadListener.
 */
package app.network

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.repository2.StoreRepository
import app.result.Result
import app.store.WinPointsResponse
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent

object StoreService : KoinComponent {
    private val storeApi: StoreRepository by lazy(LazyThreadSafetyMode.NONE) {
        getKoin()._scopeRegistry.rootScope.get()
    }

    @JvmStatic
    fun requestWinLanvato(
        activity: FragmentActivity,
        id: Int,
        listener: ImageUploadService.ImageUploadListener<WinPointsResponse>
    ) {
        // The coroutine is cancelled when the activity is destroyed; if that happens before
        // winLanvato returns, the listener is never called.
        activity.lifecycleScope.launch {
            when (val result = api.winLanvato(id)) {
                is Result.Success -> listener.onComplete(result.data)
                else -> listener.onComplete(null)
            }
        }
    }

    private val api: StoreRepository
        get() = storeApi
}
