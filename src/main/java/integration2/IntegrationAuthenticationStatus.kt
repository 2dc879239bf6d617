/*
 * Connection states, persisted by ordinal in IntegrationAuthenticationEntity's status column.
 */
package integration2

enum class IntegrationAuthenticationStatus {
    PENDING,
    AVAILABLE,
    FAILURE,
    SYNC_TRANSACTIONS
}
