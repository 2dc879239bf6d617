/*
 * One raffle key. Consumed and consumedPref sit outside the constructor, so equals and copy ignore
 * them.
 */
package br.com.lanvato.dto.gamification

import java.io.Serializable

data class GamificationRaffleKey(
    var title: String? = null,
    var contentUrl: String? = null,
    var type: String? = null
) : Serializable {

    var consumed: Boolean = false
    var consumedPref: String? = null

}
