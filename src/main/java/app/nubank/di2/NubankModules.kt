/*
 * Koin module that builds InstitutionsSelectorViewModel from an IntegrationMode supplied as a
 * parameter when the view model is requested. BankingInstitutionRepository and SettingsStore are
 * resolved from the container.
 */
package app.nubank.di2

import app.args.InstitutionsSelectorViewModel
import app.config.SettingsStore
import app.repository2.BankingInstitutionRepository
import br.com.lanvato.entities.IntegrationMode
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val NubankModules = module {
    viewModel { (mode: IntegrationMode) ->
        InstitutionsSelectorViewModel(
            mode,
            get<BankingInstitutionRepository>(),
            get<SettingsStore>()
        )
    }
}
