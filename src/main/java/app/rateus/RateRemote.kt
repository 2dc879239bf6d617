/*
 * Suspending contract for storing a user's rating remotely.
 */
package app.rateus

import app.feedback.RateUs

interface RateRemote {

    suspend fun saveRate(rate: RateUs)

}
