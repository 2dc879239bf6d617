/*
 * Holds the quick-edit-category preference for Firebase Realtime Database, where the flag is
 * stored under the key did-show-intro-alert and unknown keys are ignored on read.
 */
package app.preferences2

import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.PropertyName

@IgnoreExtraProperties
data class QuickEditCategoryPreferences(
    @set:PropertyName("did-show-intro-alert")
    @get:PropertyName("did-show-intro-alert")
    var didShowIntroAlert: Boolean = false
)
