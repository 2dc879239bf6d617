/*
 * Holds credit card view preferences, mapped to hyphenated keys for Firebase Realtime Database
 * through the getter and setter annotations.
 */
package app.preferences2

import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.PropertyName

/**
 * Extra stored keys are ignored on read. The onboarding summary defaults to shown, and the other
 * fields default to off or 0.
 */
@IgnoreExtraProperties
data class CreditCardPreferences (

    @get:PropertyName("invoice-filter-credit-card")
    @set:PropertyName("invoice-filter-credit-card")
    var invoiceFilter: Int = 0,

    @get:PropertyName("monthly-view-credit-card")
    @set:PropertyName("monthly-view-credit-card")
    var monthlyView: Boolean = false,

    @get:PropertyName("show-onboarding-invoice-summary")
    @set:PropertyName("show-onboarding-invoice-summary")
    var showOnboardingInvoiceSummary: Boolean = true

)
