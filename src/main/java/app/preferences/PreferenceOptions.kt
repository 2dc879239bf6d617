/*
 * Defines preference records kept in the Firebase Realtime Database, one data class per preference
 * group, all under a sealed base. Each property is bound to a fixed database key through
 * PropertyName on both its getter and setter, so the mapper reads and writes that key instead of
 * the Kotlin name. Every constructor parameter has a default, so Kotlin generates the no-argument
 * constructor the mapper needs to build instances. IgnoreExtraProperties lets a read succeed when
 * the stored node holds keys the class lacks. toMap gives the same key/value pairs as a plain map,
 * and the companion holds the node and field key strings.
 */
package app.preferences

import com.google.firebase.database.Exclude
import com.google.firebase.database.IgnoreExtraProperties
import com.google.firebase.database.PropertyName
import java.io.Serializable

sealed class PreferenceOptions {

    /**
     * Excluded from database mapping. Each subclass returns exactly the keys used in its
     * PropertyName annotations, so a map written from toMap and an object read back line up field
     * for field.
     */
    @Exclude
    abstract fun toMap(): Map<String, Any>

    /**
     * The showExpanded property is stored under SHOW_EXPENDED ("show-expanded"), not under its
     * Kotlin name. A stored node missing any of these keys reads as false.
     */
    @IgnoreExtraProperties
    data class BudgetOptions(
        @get:PropertyName(SHOW_EXPENDED) @set:PropertyName(SHOW_EXPENDED) var showExpanded: Boolean = false,
        @get:PropertyName(SHOW_PREDICTED) @set:PropertyName(SHOW_PREDICTED) var showPredicted: Boolean = false,
        @get:PropertyName(SHOW_CARD_EXPENSE) @set:PropertyName(SHOW_CARD_EXPENSE) var showCardExpense: Boolean = false
    ) : PreferenceOptions(), Serializable {
        // Order in the map does not matter. Only the keys must match the annotations above.
        override fun toMap(): Map<String, Any> {
            return mapOf(
                SHOW_EXPENDED to showExpanded,
                SHOW_PREDICTED to showPredicted,
                SHOW_CARD_EXPENSE to showCardExpense
            )
        }
    }

    /**
     * Both flags default to true, so a user with no stored dashboard node sees both cards.
     */
    @IgnoreExtraProperties
    data class DashboardConfig(
        @get:PropertyName(DASHBOARD_SHOW_CASH) @set:PropertyName(DASHBOARD_SHOW_CASH) var showCash: Boolean = true,
        @get:PropertyName(SHOW_MY_PERFORMANCE_CARD) @set:PropertyName(SHOW_MY_PERFORMANCE_CARD) var showMyPerformanceCard: Boolean = true
    ) : PreferenceOptions(), Serializable {
        override fun toMap(): Map<String, Any> = mapOf(
            DASHBOARD_SHOW_CASH to showCash,
            SHOW_MY_PERFORMANCE_CARD to showMyPerformanceCard
        )
    }

    /**
     * A missing node yields goalId 0 and an empty message.
     */
    @IgnoreExtraProperties
    data class Goal(
        @get:PropertyName(GOAL_ID) @set:PropertyName(GOAL_ID) var goalId: Int = 0,
        @get:PropertyName(GOAL_MESSAGE) @set:PropertyName(GOAL_MESSAGE) var goalMessage: String = ""
    ) : PreferenceOptions(), Serializable {
        override fun toMap(): Map<String, Any> = mapOf(
            GOAL_ID to goalId,
            GOAL_MESSAGE to goalMessage
        )
    }

    /**
     * The onboarding flag defaults to true while monthlyView defaults to false. toMap lists the
     * keys in a different order from the constructor, but each key still pairs with its own
     * property.
     */
    @IgnoreExtraProperties
    data class CreditCardOptions(
        @get:PropertyName(INVOICE_FILTER_CREDIT_CARD) @set:PropertyName(INVOICE_FILTER_CREDIT_CARD) var invoiceFilter: Int = 0,
        @get:PropertyName(MONTHLY_VIEW_CREDIT_CARD) @set:PropertyName(MONTHLY_VIEW_CREDIT_CARD) var monthlyView: Boolean = false,
        @get:PropertyName(SHOW_ONBOARDING_INVOICE_SUMMARY) @set:PropertyName(SHOW_ONBOARDING_INVOICE_SUMMARY) var onboardingInvoiceSummary: Boolean = true
    ) : PreferenceOptions(), Serializable {
        override fun toMap(): Map<String, Any> {
            return mapOf(
                MONTHLY_VIEW_CREDIT_CARD to monthlyView,
                INVOICE_FILTER_CREDIT_CARD to invoiceFilter,
                SHOW_ONBOARDING_INVOICE_SUMMARY to onboardingInvoiceSummary
            )
        }
    }

    /**
     * The default is TRANSACTION_DETAILS_NOT_SET (2). This lets a record that was never written be
     * told apart from an explicit choice of 0 (enabled) or 1 (disabled).
     */
    @IgnoreExtraProperties
    data class TransactionDetailsOptions(
        @get:PropertyName(PREF_TRANSACTION_DETAILS) @set:PropertyName(PREF_TRANSACTION_DETAILS) var transactionDetails: Int = TRANSACTION_DETAILS_NOT_SET
    ) : PreferenceOptions(), Serializable {
        override fun toMap(): Map<String, Any> {
            return mapOf(
                PREF_TRANSACTION_DETAILS to transactionDetails
            )
        }
    }

    /**
     * Four one-shot flags, all false until set. toMap lists them in a different order from the
     * constructor, but every key maps to the property with the same annotation.
     */
    @IgnoreExtraProperties
    data class IgnoreTransactionsPreferences(
        @get:PropertyName(IGNORE_TRANSACTIONS_ACTION_ALERT) @set:PropertyName(IGNORE_TRANSACTIONS_ACTION_ALERT) var didShowActionAlert: Boolean = false,
        @get:PropertyName(IGNORE_TRANSACTIONS_DETAIL_HIGHLIGHT) @set:PropertyName(IGNORE_TRANSACTIONS_DETAIL_HIGHLIGHT) var didShowDetailHighlight: Boolean = false,
        @get:PropertyName(IGNORE_TRANSACTIONS_FORM_HIGHLIGHT) @set:PropertyName(IGNORE_TRANSACTIONS_FORM_HIGHLIGHT) var didShowFormHighlight: Boolean = false,
        @get:PropertyName(IGNORE_TRANSACTIONS_INTRO_ALERT) @set:PropertyName(IGNORE_TRANSACTIONS_INTRO_ALERT) var didShowIntroAlert: Boolean = false
    ) : PreferenceOptions(), Serializable {
        override fun toMap(): Map<String, Any> {
            return mapOf(
                IGNORE_TRANSACTIONS_DETAIL_HIGHLIGHT to didShowDetailHighlight,
                IGNORE_TRANSACTIONS_FORM_HIGHLIGHT to didShowFormHighlight,
                IGNORE_TRANSACTIONS_ACTION_ALERT to didShowActionAlert,
                IGNORE_TRANSACTIONS_INTRO_ALERT to didShowIntroAlert
            )
        }
    }

    /**
     * Defaults to true, so the onboarding counts as pending until a stored false says otherwise.
     */
    @IgnoreExtraProperties
    data class MyPerformanceOptions(
        @get:PropertyName(SHOW_MY_PERFORMANCE_ONBOARDING) @set:PropertyName(SHOW_MY_PERFORMANCE_ONBOARDING) var showOnboarding: Boolean = true
    ) : PreferenceOptions(), Serializable {
        override fun toMap(): Map<String, Any> {
            return mapOf(
                SHOW_MY_PERFORMANCE_ONBOARDING to showOnboarding
            )
        }
    }

    /**
     * Constants such as BUDGET_OPTIONS name the node that holds a whole record, and the rest are
     * field keys inside it. Keys mix hyphen and underscore styles. Changing any value leaves
     * existing stored data under the old key, where reads no longer find it.
     */
    companion object {
        const val BUDGET_OPTIONS = "budget-display-options"
        const val SHOW_EXPENDED = "show-expanded"
        const val SHOW_PREDICTED = "show-predicted"
        const val SHOW_CARD_EXPENSE = "show-card-expense"

        const val DASHBOARD_CONFIG_OPTIONS = "dashboard-config-options"
        const val DASHBOARD_SHOW_CASH = "dashboard-show-cash"
        const val SHOW_MY_PERFORMANCE_CARD = "show-my-performance-card"

        const val GOAL = "goal"
        const val GOAL_ID = "goal_id"
        const val GOAL_MESSAGE = "goal_message"

        const val CREDIT_CARD_OPTIONS = "credit-card-options"
        const val MONTHLY_VIEW_CREDIT_CARD = "monthly-view-credit-card"
        const val INVOICE_FILTER_CREDIT_CARD = "invoice-filter-credit-card"
        const val SHOW_ONBOARDING_INVOICE_SUMMARY = "show-onboarding-invoice-summary"
        const val SHOW_EXPANDED_CREDIT_CARD = "show-expanded-credit-card"

        /**
         * The key name ends in "enabled", but the value stored under it is one of the three Int
         * codes below, not a Boolean.
         */
        const val PREF_TRANSACTION_DETAILS = "pref_transaction_detail_enabled"
        const val TRANSACTION_DETAILS_DISABLED = 1
        const val TRANSACTION_DETAILS_ENABLED = 0
        const val TRANSACTION_DETAILS_NOT_SET = 2
        const val TRANSACTION_DETAILS_OPTIONS = "transaction-details-options"

        const val IGNORE_TRANSACTIONS = "ignore-transactions"
        const val IGNORE_TRANSACTIONS_DETAIL_HIGHLIGHT = "did-show-detail-highlight"
        const val IGNORE_TRANSACTIONS_FORM_HIGHLIGHT = "did-show-form-highlight"
        const val IGNORE_TRANSACTIONS_ACTION_ALERT = "did-show-action-alert"
        const val IGNORE_TRANSACTIONS_INTRO_ALERT = "did-show-intro-alert"

        const val MY_PERFORMANCE_OPTIONS = "my-performance-options"
        const val SHOW_MY_PERFORMANCE_ONBOARDING = "show-my-performance-onboarding"

    }

}
