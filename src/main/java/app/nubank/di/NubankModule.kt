/*
 * Registers Koin factories for the installment mapper and for the ExpenseDataSource binding. Each
 * injection builds a new instance, and InvoiceRepositoryImpl resolves both constructor arguments
 * from the container.
 */
package app.nubank.di

import app.mapping.InstallmentMapper
import invoice.data.InvoiceRepositoryImpl
import invoice.repository.ExpenseDataSource
import org.koin.core.module.Module
import org.koin.dsl.module

object NubankModule {

    val module: Module = module {
        factory { InstallmentMapper() }
        factory<ExpenseDataSource> { InvoiceRepositoryImpl(get(), get()) }
    }

}
