package app.persistence

import app.account.state.TransferMatchViewModel
import app.britezo.TransferMatchUseCase
import app.institution.choose.ChooseInstitutionViewModel
import app.integration.nav.IntegratorListAuthsViewModel
import integration.navigation.IntegratorViewModel
import app.integration.reconnect.ReconnectAuthViewModel
import app.integration.state.IntegratorAssociateCategoryViewModel
import app.integrator.connect.IntegratorConnectAuthViewModel
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.britezo.model.IntegratorAuthentication
import br.com.lanvato.integration.britezo.presentation.integrator_object.IntegratorObjectItem
import integrator.IntegratorCreditCardViewModel
import integration.nav.IntegratorObjectViewModel
import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Returns the same module object on every call, so its definitions are built only once.
 */
fun getIntegrationModule() = integrationModule

private val integrationModule = module {
    // Parameters come by position from parametersOf. Here issuer_id must be an Int, while the
    // other factories take a Long issuerId.
    viewModel { (mode: IntegrationMode, issuer_id: Int) ->
        ChooseInstitutionViewModel(
            mode = mode,
            issuerId = issuer_id,
            get()
        )
    }

    // bank may be null here. The factories for IntegratorViewModel and IntegratorObjectViewModel
    // declare it non-null, so their callers must pass a bank.
    viewModel { (mode: IntegrationMode, bank: IntegrationBank?, issuerId: Long) ->
        IntegratorConnectAuthViewModel(
            application = get(),
            mode = mode,
            bank = bank,
            issuerId = issuerId,
            repository = get(),
            fieldFactory = get(),
            connectAuthenticationUseCase = get(),
            get(),
            getUserRegistrationFieldsUseCase = get(),
            postUserCPFUseCase = get()
        )
    }

    viewModel { (mode: IntegrationMode, bank: IntegrationBank) ->
        IntegratorViewModel(
            app = get(),
            mode = mode,
            bank = bank,
            get(),
            get(),
            get(),
            get(),
            get(),
            get()
        )
    }

    viewModel { (mode: IntegrationMode, bank: IntegrationBank?, issuerId: Long) ->
        IntegratorListAuthsViewModel(
            mode = mode,
            bank = bank,
            issuerId = issuerId,
            get()
        )
    }


    viewModel { (auth: IntegratorAuthentication, mode: IntegrationMode, bank: IntegrationBank) ->
        IntegratorObjectViewModel(
            authentication = auth,
            mode = mode,
            bank = bank,
            get(),
            get()
        )
    }

    // androidContext() needs an Android context registered when Koin starts, or resolving this
    // view model fails.
    viewModel { (isDefaultOption: Int, bankDefault: IntegrationBank, creditCards: List<CreditCard?>, defaultOption: IntegratorObjectItem) ->
        IntegratorCreditCardViewModel(
            context = androidContext(),
            isDefaultOption = isDefaultOption,
            bankDefault = bankDefault,
            creditCards = creditCards,
            defaultOption = defaultOption
        )
    }

    // Takes no parameters; every argument, including the unnamed first one, is resolved from the
    // graph by type.
    viewModel {
        IntegratorAssociateCategoryViewModel(
            get(),
            getAssociatedCategoriesUseCase = get(),
            setAssociatedCategoriesUseCase = get(),
        )
    }

    viewModel { (isDefaultOption: Int, bankDefault: IntegrationBank) ->
        ReconnectAuthViewModel(
            application = get(),
            isDefaultOption = isDefaultOption,
            bankDefault = bankDefault,
            integrationManager = get(),
            connectAuthenticationUseCase = get(),
            fieldFactory = get(),
            norriVoRepository = get()
        )
    }

    viewModel {
        // Built inline, so each TransferMatchViewModel gets its own TransferMatchUseCase rather
        // than one shared from the graph.
        val transferMatchUseCase = TransferMatchUseCase(get(), get(), get())
        TransferMatchViewModel(
            useCase = transferMatchUseCase,
            accountUseCase = get()
        )
    }
}
