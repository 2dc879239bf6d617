/*
 * Records whether the account and card integration intros have been shown, stored as Firebase
 * Realtime Database fields.
 */
package app.preferences2

import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.PropertyName

@IgnoreExtraProperties
data class IntegrationIntroAlertPreferences (

    @get:PropertyName(DID_SHOW_ACCOUNT_INTRO)
    @set:PropertyName(DID_SHOW_ACCOUNT_INTRO)
    var didShowAccountIntro: Boolean = false,

    @get:PropertyName(DID_SHOW_CARD_INTRO)
    @set:PropertyName(DID_SHOW_CARD_INTRO)
    var didShowCardIntro: Boolean = false

){

    /**
     * The key constants are used by the property annotations and can also be referenced by other
     * code that addresses these fields directly.
     */
    companion object {
        const val DID_SHOW_ACCOUNT_INTRO = "did-show-account-intro"
        const val DID_SHOW_CARD_INTRO = "did-show-card-intro"
    }

}
