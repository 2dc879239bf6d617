/*
 * Registers with Koin the view models for connecting, listing, reconnecting and configuring bank
 * integrations, plus transfer matching, and exposes them through getIntegrationModule. Values that
 * vary per screen arrive as definition parameters, and Koin splits those by position in the order
 * the caller passed them. Every other constructor argument comes from get(), which resolves it by
 * type from the rest of the graph, so each such type must be registered elsewhere.
 */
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
 * Returns the same module object every time, so loading it more than once hands Koin the same
 * definitions.
 */
fun getIntegrationModule() = integrationModule

private val integrationModule = module {
    // The issuer id is read as Int here but as Long in the definitions below, so callers must box
    // the right type or resolution fails.
    viewModel { (mode: IntegrationMode, issuer_id: Int) ->
        ChooseInstitutionViewModel(
            mode = mode,
            issuerId = issuer_id,
            useCase = get()
        )
    }

    // Callers must pass exactly mode, bank and a Long issuer id, in that order, because parameters
    // are matched by position and not by name.
    viewModel { (mode: IntegrationMode, bank: IntegrationBank, issuerId: Long) ->
        IntegratorConnectAuthViewModel(
            application = get(),
            integrationMode = mode,
            integrationBank = bank,
            issuerId = issuerId,
            bankingInstitutionRepository = get(),
            getAuthenticationFieldsUseCase = get(),
            connectAuthenticationUseCase = get(),
            getIssuerByIdUseCase = get(),
            getUserRegistrationFieldsUseCase = get(),
            postUserCPFUseCase = get()
        )
    }

    viewModel { (mode: IntegrationMode, bank: IntegrationBank) ->
        IntegratorViewModel(
            application = get(),
            integrationMode = mode,
            integrationBank = bank,
            authenticationRepository = get(),
            getAuthenticationsUseCase = get(),
            setCreditCardUseCase = get(),
            setAccountUseCase = get(),
            getAssociatedCategoriesUseCase = get(),
            setAssociatedCategoriesUseCase = get()
        )
    }

    // The third Long parameter goes to the timestamp argument, not to any issuer field.
    viewModel { (mode: IntegrationMode, bank: IntegrationBank, issuerId: Long) ->
        IntegratorListAuthsViewModel(
            mode = mode,
            bank = bank,
            timestamp = issuerId,
            getAuthenticationsUseCase = get()
        )
    }


    // The authentication comes first here, ahead of mode and bank, unlike the other definitions.
    viewModel { (auth: IntegratorAuthentication, mode: IntegrationMode, bank: IntegrationBank) ->
        IntegratorObjectViewModel(
            integrationAuth = auth,
            integrationMode = mode,
            integrationBank = bank,
            getIntegratorObjects = get(),
            deleteTempCreditCardAuth = get()
        )
    }

    // The Int parameter is passed on as position, and the list and the single item are both handed
    // over as given.
    viewModel { (authId: Int, bank: IntegrationBank, creditCards: List<IntegratorObjectItem>, creditCard: IntegratorObjectItem) ->
        IntegratorCreditCardViewModel(
            context = androidContext(),
            position = authId,
            integratorBank = bank,
            integratorObjects = creditCards,
            integratorObject = creditCard
        )
    }

    // Takes no parameters; every argument is resolved from the graph by type.
    viewModel {
        IntegratorAssociateCategoryViewModel(
            context = androidContext(),
            getUseCase = get(),
            setUseCase = get(),
        )
    }

    viewModel { (authenticationId: Int, bank: IntegrationBank) ->
        ReconnectAuthViewModel(
            application = get(),
            integrationId = authenticationId,
            integrationBank = bank,
            integrationManager = get(),
            reconnectUseCase = get(),
            getFieldsUseCase = get(),
            bankingInstitutionRepository = get()
        )
    }

    viewModel {
        // This builds a new use case each time the view model is created, rather than taking a
        // shared one from the graph. Its three arguments are resolved by the constructor's
        // parameter types.
        val transferMatchUseCase = TransferMatchUseCase(get(), get(), get())
        TransferMatchViewModel(
            getTransfersToMatch = transferMatchUseCase,
            accountUseCase = get()
        )
    }
}
