package events

import analytics.core.AnalyticsEvent
import app.tracking.AnalyticsUtils

/**
 * Analytics events of the credit card screens.
 */
sealed class CreditCardEvent : AnalyticsEvent {

    override val categories = AnalyticsUtils.defaultDestinations()

    /**
     * The card list switched between the monthly view and the open/closed tabs; sends the stored
     * invoice filter, the new mode and whether the invoice summary onboarding is still pending.
     */
    class ViewModeChanged(
        invoiceFilter: Int,
        monthlyView: Boolean,
        showOnboardingInvoiceSummary: Boolean,
    ) : CreditCardEvent() {
        override val name = "CREDIT_CARD_VIEW_MODE_CHANGED"
        override val parameters = mapOf<String, Any>(
            "invoice_filter" to invoiceFilter,
            "monthly_view" to monthlyView,
            "show_onboarding_invoice_summary" to showOnboardingInvoiceSummary,
        )
    }
}
