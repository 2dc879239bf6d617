/*
 * Holds one gamification challenge loaded through Firebase's database mapping, plus a day and a
 * status that exist only on the client. The Exclude annotations keep those two fields out of
 * database mapping. The status is compared against three companion constants; getChallengeImage
 * uses it together with the active flag, and the has-methods test it directly.
 */
package br.com.lanvato.dto.gamification

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import br.com.galdator.controller.R
import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import java.io.Serializable

@IgnoreExtraProperties
data class GamificationChallenge(
    var startDate: String? = null,
    var active: Boolean = false,
    var title: String? = null,
    var description: String? = null,
    var challengeUrl: String? = null,
    var giftUrl: String? = null,
    var androidProductId: String? = null
) : Serializable {

    /**
     * Excluded from Firebase mapping in both directions, so it stays 0 until code assigns it.
     */
    @get:Exclude
    @set:Exclude
    var day: Int = 0

    @get:Exclude
    @set:Exclude
    var status: Int = STATUS_CLOSED

    fun getChallengeImage(context: Context): Drawable? {
        return when {
            // Opened and consumed get their own image only while active is true, so an inactive
            // challenge always shows the closed image.
            status == STATUS_OPENED && active -> ContextCompat.getDrawable(context, R.drawable.ic_gamification_opened)
            status == STATUS_CONSUMED && active -> ContextCompat.getDrawable(context, R.drawable.ic_gamification_consumed)
            else -> ContextCompat.getDrawable(context, R.drawable.ic_gamification_closed)
        }
    }

    fun getChallengeDay(position: Int): String {
        // Position is zero-based: position 4 gives "Dia 05".
        return "Dia %02d".format(position + 1)
    }

    fun hasClosed() = status == STATUS_CLOSED
    fun hasOpened() = status == STATUS_OPENED
    fun hasConsumed() = status == STATUS_CONSUMED

    companion object {
        const val STATUS_CLOSED = -1
        const val STATUS_OPENED = 0
        const val STATUS_CONSUMED = 1
    }
}
