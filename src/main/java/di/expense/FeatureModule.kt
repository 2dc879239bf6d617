/*
 * Registers Koin factories so every injection builds a fresh CreditCardMapper, and
 * CardInvoiceRepository resolves to CreditCardRepositoryImpl with two container-supplied
 * arguments.
 */
package di.expense

import app.invoice.repository.CardInvoiceRepository
import app.creditcard.repository.CreditCardRepositoryImpl
import creditcard.mapping.CreditCardMapper
import org.koin.dsl.module

val featureModule = module {
    factory {
        CreditCardMapper()
    }

    factory<CardInvoiceRepository> {
        CreditCardRepositoryImpl(
            get(),
            get()
        )
    }
}
