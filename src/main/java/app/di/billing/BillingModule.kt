/*
 * Registers sync bindings in a Koin module: a preferences store and a repository as singletons,
 * and a data source that is built fresh on each request. Each object is bound under an interface
 * type, so consumers must ask for that type. Constructor arguments are resolved from the container
 * only when the binding is first requested.
 */
package app.di.billing

import app.auth.AuthRepository
import app.di18.FlagProvider
import app.di18.StringSource
import org.koin.core.qualifier.named
import org.koin.dsl.module
import app.sync.repository.SyncRepositoryImpl
import sync.SyncDataSourceImpl
import sync.SyncPreferencesStore

object BillingModule {

    val module = module {

        // ── Sync ──────────────────────────────────────────────────────────────
        single<StringSource> {
            // The store takes whatever is registered under the "App" qualifier; if that named
            // binding is missing, resolution fails the first time StringSource is requested.
            SyncPreferencesStore(get(qualifier = named("App")))
        }

        single<AuthRepository> {
            // Each get() resolves by the parameter's declared type, so a binding for each of those
            // types must exist; as a single, this one repository instance is shared by every
            // consumer.
            SyncRepositoryImpl(syncPreferences = get(), syncModificationDateDAO = get(), syncDataSource = get())
        }

        factory<FlagProvider> {
            // Factory scope: every request builds a new data source and resolves all of these DAO
            // arguments again.
            SyncDataSourceImpl(
                associatedCategoriesAutomaticAccountDAO = get(),
                associatedCategoriesAutomaticCardDAO = get(),
                capitalDAO = get(),
                cartaoCreditoDAO = get(),
                controleRepeticaoDespesaCartaoDAO = get(),
                controleRepeticaoDespesaDAO = get(),
                controleRepeticaoReceitaDAO = get(),
                customBudgetDAO = get(),
                customBudgetExpenseCategoryDAO = get(),
                despesaCartaoDAO = get(),
                despesaDAO = get(),
                despesaFixaCartaoDAO = get(),
                despesaFixaDAO = get(),
                etiquetaDAO = get(),
                etiquetaTransacaoDAO = get(),
                faturaDAO = get(),
                orcamentoDAO = get(),
                orcamentoPadraoDAO = get(),
                receitaDAO = get(),
                receitaFixaDAO = get(),
                tipoDespesaDAO = get(),
                tipoReceitaDAO = get(),
                totalBudgetDAO = get(),
                transferenciaDAO = get(),
                transferenciaFixaDAO = get(),
            )
        }
    }
}
