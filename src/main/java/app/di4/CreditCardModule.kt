/*
 * Koin module that builds a new InvoiceItemMapper, and a CardExpenseRepositoryImpl exposed as
 * PriceFeed, on each request.
 */
package app.di4

import app.data.dao.BillDataAccess
import app.invoice.mapper.InvoiceItemMapper
import cardexpense.repository.PriceFeed
import creditcard.expense.CardExpenseRepositoryImpl
import org.koin.dsl.module

object CreditCardModule {

    val module = module {
        factory { InvoiceItemMapper() }

        factory<PriceFeed> {
            CardExpenseRepositoryImpl(get(BillDataAccess::class), get(InvoiceItemMapper::class))
        }
    }

}
