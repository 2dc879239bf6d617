/*
 * Keeps per-user preference groups in step between the realtime database node
 * "users-preferences/<key>" and the "Global" shared preferences. loadUserPreferences attaches a
 * persistent listener, and each data change copies every group present in the snapshot into local
 * preference keys. stopListening detaches that listener. writePreference pushes one group back to
 * its matching child node. Both paths get the node key through withUid, which may answer later,
 * after a token refresh. The child node names used for reading and writing must stay identical for
 * a round trip to work.
 */
package app.backup

import android.content.SharedPreferences
import app.preferences.PreferenceOptions
import app.util2.PreferencesHelper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import org.koin.core.KoinComponent
import org.koin.core.inject
import org.koin.core.qualifier.named
import java.util.regex.Pattern

object PreferencesSync : KoinComponent {

    private val auth: FirebaseAuth by inject()
    private val database: FirebaseDatabase by inject()
    private val sharedPreferences: SharedPreferences by inject(named("Global"))
    /**
     * Holds only the most recently attached listener and its reference, so stopListening removes
     * only that registration.
     */
    private var listener: ValueEventListener? = null
    private var listenerRef: DatabaseReference? = null

    /**
     * Calls onSuccess with the uid when it is non-blank and contains no forbidden path characters.
     * Otherwise it forces a token refresh and uses the "user_id" claim instead. If there is no
     * current user, or the token request fails, onSuccess never runs, and the caller does nothing.
     */
    private fun withUid(onSuccess: (String) -> Unit) {
        // Characters that are not allowed in a database path
        val pattern = Pattern.compile("[\\[\\].#$/\\u0000-\\u001F\\u007F]")

        val uid = auth.uid

        when {
            // Fall back to the "user_id" claim of a fresh token when the uid is unusable as a key
            uid.isNullOrBlank() || pattern.matcher(uid).find() -> {
                // Forcing the refresh makes this a network round trip, so onSuccess runs
                // asynchronously, after withUid has returned.
                auth.currentUser?.getIdToken(true)?.addOnSuccessListener { onSuccess("${it.claims["user_id"]}") }

                return
            }

            else -> onSuccess(uid)
        }
    }

    fun loadUserPreferences() {
        withUid {
            val valueEventListener = object : ValueEventListener {
                // Runs once when the listener is attached and again on every remote change. Groups
                // absent from the snapshot leave their local keys untouched.
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    if (dataSnapshot.hasChild("budget-display-options")) {
                        val snapshot = dataSnapshot.child("budget-display-options")
                        snapshot.applyBudgetSnapshot()
                    }

                    if (dataSnapshot.hasChild("dashboard-config-options")) {
                        val snapshot = dataSnapshot.child("dashboard-config-options")
                        snapshot.applyDashboardSnapshot()
                    }

                    if (dataSnapshot.hasChild("credit-card-options")) {
                        val snapshot = dataSnapshot.child("credit-card-options")
                        snapshot.applyCreditCardSnapshot()
                    }

                    if (dataSnapshot.hasChild("transaction-details-options")) {
                        val snapshot = dataSnapshot.child("transaction-details-options")
                        snapshot.applyTransactionDetailsSnapshot()
                    }

                    if (dataSnapshot.hasChild("ignore-transactions")) {
                        val snapshot = dataSnapshot.child("ignore-transactions")
                        snapshot.applyDidShowSnapshot()
                    }

                    if (dataSnapshot.hasChild("my-performance-options")) {
                        val snapshot = dataSnapshot.child("my-performance-options")
                        snapshot.applyMyPerformanceSnapshot()
                    }

                }

                // Cancellation is ignored, and the stored listener and reference stay set until
                // stopListening clears them.
                override fun onCancelled(error: DatabaseError) {}
            }
            val userRef = database.reference
                .child("users-preferences")
                .child(it)
            userRef.addValueEventListener(valueEventListener)
            listener = valueEventListener
            listenerRef = userRef
        }
    }

    fun stopListening() {
        val userRef = listenerRef
        // The listener must be removed from the same reference it was added to, which is why both
        // are stored together.
        listener?.let { x -> userRef?.removeEventListener(x) }
        listener = null
        listenerRef = null
    }

    private fun DataSnapshot.applyBudgetSnapshot() {
        // If the group cannot be mapped to the options class, getValue yields null and every key
        // below falls back to its default.
        val budgetOptions = getValue(PreferenceOptions.BudgetOptions::class.java)

        PreferencesHelper.run {
            // Budget flags default to false when the mapped object is null.
            putValue(sharedPreferences, "show-expanded", budgetOptions?.showExpanded ?: false)
            putValue(sharedPreferences, "show-predicted", budgetOptions?.showPredicted ?: false)
            putValue(sharedPreferences, "show-card-expense", budgetOptions?.showCardExpense ?: false)
        }
    }

    private fun DataSnapshot.applyDashboardSnapshot() {
        val dashboardConfig = getValue(PreferenceOptions.DashboardConfig::class.java)

        PreferencesHelper.run {
            // Dashboard cards default to shown (true) when the group cannot be mapped.
            putValue(sharedPreferences, "dashboard-show-cash", dashboardConfig?.showCash ?: true)
            putValue(
                sharedPreferences,
                "show-my-performance-card",
                dashboardConfig?.showMyPerformanceCard ?: true
            )
        }
    }

    private fun DataSnapshot.applyCreditCardSnapshot() {
        val creditCardOptions = getValue(PreferenceOptions.CreditCardOptions::class.java)

        PreferencesHelper.run {
            // The invoice filter defaults to 0, monthly view to false and the invoice summary
            // onboarding to true.
            putValue(sharedPreferences, "invoice-filter-credit-card", creditCardOptions?.invoiceFilter ?: 0)
            putValue(sharedPreferences, "monthly-view-credit-card", creditCardOptions?.monthlyView ?: false)
            putValue(sharedPreferences, "show-onboarding-invoice-summary", creditCardOptions?.onboardingInvoiceSummary ?: true)
        }
    }

    private fun DataSnapshot.applyTransactionDetailsSnapshot() {
        val transactionDetailsOptions = getValue(PreferenceOptions.TransactionDetailsOptions::class.java)

        PreferencesHelper.run {
            // Stored as an integer, defaulting to 2 when the group cannot be mapped.
            putValue(
                sharedPreferences,
                "pref_transaction_detail_enabled",
                transactionDetailsOptions?.transactionDetails ?: 2
            )
        }
    }

    private fun DataSnapshot.applyMyPerformanceSnapshot() {

        val myPerformance = getValue(PreferenceOptions.MyPerformanceOptions::class.java)

        // Onboarding defaults to shown (true) when the group cannot be mapped.
        PreferencesHelper.putValue(
            sharedPreferences,
            "show-my-performance-onboarding",
            myPerformance?.showOnboarding ?: true
        )

    }

    private fun DataSnapshot.applyDidShowSnapshot() {
        // Unlike the other groups, no defaults are applied here, so a null object or field is
        // handed to putValue as null.
        val ignoreTransactionsPreferences =
            getValue(PreferenceOptions.IgnoreTransactionsPreferences::class.java)

        PreferencesHelper.run {
            putValue(
                sharedPreferences,
                "did-show-action-alert",
                ignoreTransactionsPreferences?.didShowActionAlert
            )
            putValue(
                sharedPreferences,
                "did-show-detail-highlight",
                ignoreTransactionsPreferences?.didShowDetailHighlight
            )
            putValue(
                sharedPreferences,
                "did-show-form-highlight",
                ignoreTransactionsPreferences?.didShowFormHighlight
            )
            putValue(
                sharedPreferences,
                "did-show-intro-alert",
                ignoreTransactionsPreferences?.didShowIntroAlert
            )
        }

    }

    /**
     * Picks the child node from the subtype of preferences and merges its map with updateChildren,
     * so remote fields missing from toMap are kept. Goal is written under "goal", which
     * loadUserPreferences does not read back.
     */
    fun writePreference(preferences: PreferenceOptions) {
        withUid {
            val userRef = database.reference
                .child("users-preferences")
                .child(it)
            when (preferences) {
                is PreferenceOptions.BudgetOptions -> {
                    userRef
                        .child("budget-display-options")
                        .updateChildren(preferences.toMap())
                }
                is PreferenceOptions.DashboardConfig -> {
                    userRef
                        .child("dashboard-config-options")
                        .updateChildren(preferences.toMap())
                }
                is PreferenceOptions.CreditCardOptions -> {
                    userRef
                        .child("credit-card-options")
                        .updateChildren(preferences.toMap())
                }
                is PreferenceOptions.TransactionDetailsOptions -> {
                    userRef
                        .child("transaction-details-options")
                        .updateChildren(preferences.toMap())
                }
                is PreferenceOptions.IgnoreTransactionsPreferences -> {
                    userRef.child("ignore-transactions").updateChildren(preferences.toMap())
                }
                is PreferenceOptions.MyPerformanceOptions -> {
                    userRef.child("my-performance-options").updateChildren(preferences.toMap())
                }
                is PreferenceOptions.Goal -> {
                    userRef.child("goal").updateChildren(preferences.toMap())
                }
            }
        }

    }

}
