package app.di

import org.koin.core.qualifier.named

/**
 * Names of the two invoice header calculators of the card list: the default one makes the header
 * of the open invoices, the alternative one that of the closed invoices.
 */
object CreditCardQualifiers {
    fun defaultQualifier() = named("openInvoicesHeader")

    fun alternativeQualifier() = named("closedInvoicesHeader")
}
