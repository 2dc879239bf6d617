/*
 * Keeps a checkout benefits mapper together with the fixed table name "checkout_benefits".
 */
package data

class CheckoutBenefitsRepository(
    private val mapper: CheckoutBenefitsMapper
) {
    private val tableName = "checkout_benefits"
}
