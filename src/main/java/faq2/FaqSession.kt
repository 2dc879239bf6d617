/*
 * FAQ section for Firebase Realtime Database. Its tutorial field maps to the tutorial-android key,
 * and the defaults allow construction with no arguments.
 */
package faq2

import com.google.firebase.database.PropertyName

data class FaqSession(
    var title: String? = null,
    var description: String? = null,

    @get:PropertyName("tutorial-android")
    @set:PropertyName("tutorial-android")
    var tutorial: String? = null,

    var questions: List<FaqQuestion>? = null
)
