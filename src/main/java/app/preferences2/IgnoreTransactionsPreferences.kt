/*
 * Records which alerts and highlights for ignoring transactions have been shown, under hyphenated
 * Firebase Realtime Database keys.
 */
package app.preferences2

import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.PropertyName

/**
 * Every flag defaults to false, so a missing key reads as not yet shown. Unknown keys are ignored.
 */
@IgnoreExtraProperties
data class IgnoreTransactionsPreferences (

    @get:PropertyName("did-show-action-alert")
    @set:PropertyName("did-show-action-alert")
    var didShowActionAlert: Boolean = false,

    @get:PropertyName("did-show-detail-highlight")
    @set:PropertyName("did-show-detail-highlight")
    var didShowDetailHighlight: Boolean = false,

    @get:PropertyName("did-show-form-highlight")
    @set:PropertyName("did-show-form-highlight")
    var didShowFormHighlight: Boolean = false,

    @get:PropertyName("did-show-intro-alert")
    @set:PropertyName("did-show-intro-alert")
    var didShowIntroAlert: Boolean = false

)
