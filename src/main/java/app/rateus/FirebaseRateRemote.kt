/*
 * Saves a rating to Firebase Realtime Database as a new child under "rates", suspending until the
 * write finishes.
 */
package app.rateus

import app.feedback.RateUs
import com.google.firebase.database.FirebaseDatabase
import kotlinx.coroutines.tasks.await

class FirebaseRateRemote(private val database: FirebaseDatabase) : RateRemote {

    /**
     * push() creates a fresh key, so each save adds a record instead of overwriting one; await
     * rethrows a failed write.
     */
    override suspend fun saveRate(rate: RateUs) {
        val child = database.reference.child("rates")
        child.push().setValue(rate).await()
    }

    companion object
}
