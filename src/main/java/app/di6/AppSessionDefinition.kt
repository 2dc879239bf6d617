/*
 * Declares dataModule, a Koin module with one factory that builds DatabaseCleanupUseCase from the
 * Android context, a long list of DAOs and the database open helper. All of these are resolved
 * from the same Koin container each time the use case is requested.
 */
package app.di6

import app.cleanup.DatabaseCleanupUseCase
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Koin module that provides [DatabaseCleanupUseCase].
 */
val dataModule = module {
    // A new DatabaseCleanupUseCase per request; the last constructor parameter keeps its default.
    factory<DatabaseCleanupUseCase> {
        // Each get() resolves by the parameter's declared type, so every DAO and the open helper
        // must be defined in a module loaded alongside this one. androidContext() works only if
        // Koin was started with an Android context.
        DatabaseCleanupUseCase(
            context = androidContext(),
            capitalDAO = get(),
            transferenciaFixaDAO = get(),
            transferenciaDAO = get(),
            tipoDespesaDAO = get(),
            despesaDAO = get(),
            despesaFixaDAO = get(),
            tipoReceitaDAO = get(),
            receitaDAO = get(),
            receitaFixaDAO = get(),
            orcamentoDAO = get(),
            orcamentoPadraoDAO = get(),
            cartaoCreditoDAO = get(),
            despesaCartaoDAO = get(),
            faturaDAO = get(),
            despesaSMSDAO = get(),
            etiquetaDAO = get(),
            etiquetaTransacaoDAO = get(),
            controleRepeticaoDespesaDAO = get(),
            controleRepeticaoReceitaDAO = get(),
            controleRepeticaoDespesaCartaoDAO = get(),
            despesaFixaCartaoDAO = get(),
            customBudgetDAO = get(),
            customBudgetExpenseCategoryDAO = get(),
            totalBudgetDAO = get(),
            associatedCategoriesAutomaticAccountDAO = get(),
            associatedCategoriesAutomaticCardDAO = get(),
            bankingInstitutionDAO = get(),
            appDatabaseOpenHelper = get()
        )
    }
}
