/*
 * Implements the store repository. History and point claims go to StoreApi, and the point balance
 * comes from either Firestore or the history endpoint, chosen by a SharedPreferences flag. Every
 * call is wrapped in safeApiCall on the default dispatcher.
 */
package app.repository2

import android.content.SharedPreferences
import br.com.lanvato.dto.GainLanvatoBody
import com.google.firebase.firestore.FirebaseFirestore
import app.extensions.currentFirebaseUserEmail
import kotlinx.coroutines.tasks.await
import model.StoreUser
import app.remote2.StoreApi
import app.result.Result
import app.result.safeApiCall
import app.settings.AppSettings
import app.store.StoreHistory
import app.store.WinPointsResponse
import app.util2.DispatcherProvider

/**
 * Implementation of StoreRepository using StoreApi and Firebase Firestore
 */
class StoreRepositoryImpl(
    private val endpoint: StoreApi,
    private val preferences: SharedPreferences,
    private val firebaseFirestore: FirebaseFirestore,
    private val dispatchers: DispatcherProvider = DispatcherProvider()
) : StoreRepository {

    override suspend fun getHistory(): Result<StoreHistory> {
        return safeApiCall(dispatchers.getDefaultDispatcher()) {
            endpoint.getPointsHistory()
        }
    }

    override suspend fun winLanvato(points: Int): Result<WinPointsResponse> {
        return safeApiCall(dispatchers.getDefaultDispatcher()) {
            // The request body pairs AppSettings.remoteSecret with the requested point count.
            endpoint.winPoints(GainLanvatoBody(AppSettings.remoteSecret, points))
        }
    }

    override suspend fun getPoints(): Result<Int> {
        // The "new_store" preference picks the source of the balance and defaults to false, which
        // means the API.
        val useFirebase = preferences.getBoolean("new_store", false)
        return if (useFirebase) {
            safeApiCall(dispatchers.getDefaultDispatcher()) {
                // The Firestore document is keyed by the signed-in user's email, or by an empty
                // string without one. A missing document or null points yields 0.
                firebaseFirestore
                    .collection("storeUsers")
                    .document(currentFirebaseUserEmail ?: "")
                    .get()
                    .await()
                    .toObject(StoreUser::class.java)
                    ?.points ?: 0
            }
        } else {
            safeApiCall(dispatchers.getDefaultDispatcher()) {
                // The balance here is the points field of the full history response.
                endpoint.getPointsHistory().points
            }
        }
    }
}
