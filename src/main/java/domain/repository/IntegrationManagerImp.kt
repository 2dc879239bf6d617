/*
 * Implements IntegrationManager by forwarding each suspending call to the IntegrationApi endpoint,
 * run through safeApiCall with Dispatchers.IO, and returning that call's Result. The public-key
 * lookup instead reads a string synchronously from Firebase Remote Config. Card and account
 * linking wrap the id and the chosen items in one body object before sending. A companion object
 * picks the activity that runs an integration flow from the mode and bank pair, and can also start
 * that activity.
 */
package domain.repository

import android.content.Context
import android.content.Intent
import app.result.Result
import app.result.safeApiCall
import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.britezo.presentation.integrator.IntegratorActivity
import br.com.lanvato.integration.nubank.presentation.account.integrator.NubankAccountIntegratorActivity
import br.com.lanvato.integration.nubank.presentation.creditcard.integrator.NubankCardIntegratorActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import integration2.IntegrationAccountBody
import integration2.IntegrationAccountInfo
import integration2.IntegrationAuthenticate
import integration2.IntegrationCreditCardBody
import integration2.IntegrationCreditCardInfo
import integration2.IntegrationObject
import kotlinx.coroutines.Dispatchers

class IntegrationManagerImp(
    private val endpoint: IntegrationApi,
    private val remoteConfig: FirebaseRemoteConfig
) : IntegrationManager {

    override suspend fun getAuthentications(): Result<List<IntegrationAuthenticate>> {
        return safeApiCall(Dispatchers.IO) {
            endpoint.getAuthentications()
        }
    }

    /**
     * An update goes to the endpoint's saveAuthentication, not to authenticate, which is used by
     * setAuthentication.
     */
    override suspend fun updateAuthentication(authentication: IntegrationAuthenticate): Result<Any> {
        return safeApiCall(Dispatchers.IO) {
            endpoint.saveAuthentication(authentication)
        }
    }

    override suspend fun deleteAuthentication(id: Int): Result<Any> {
        return safeApiCall(Dispatchers.IO) {
            endpoint.deleteAuthentication(id)
        }
    }

    /**
     * Creating credentials calls the endpoint's authenticate, unlike updateAuthentication, which
     * calls saveAuthentication.
     */
    override suspend fun setAuthentication(authentication: IntegrationAuthenticate): Result<Any> {
        return safeApiCall(Dispatchers.IO) {
            endpoint.authenticate(authentication)
        }
    }

    override suspend fun getCreditCards(id: Int): Result<List<IntegrationObject>> {
        return safeApiCall(Dispatchers.IO) {
            endpoint.getCreditCards(id)
        }
    }

    override suspend fun getAccounts(id: Int): Result<List<IntegrationObject>> {
        return safeApiCall(Dispatchers.IO) {
            endpoint.getAccounts(id)
        }
    }

    override fun getNubankPublicKey(): String {
        // No fetch or activation happens here. It returns whichever value Remote Config currently
        // holds for this key.
        return remoteConfig.getString("nubank_public_key")
    }

    override suspend fun setCreditCardIntegration(
        id: Int,
        creditCards: List<IntegrationCreditCardInfo>
    ): Result<Any> {
        return safeApiCall(Dispatchers.IO) {
            // The id and the selected cards are packed together into a single
            // IntegrationCreditCardBody request.
            endpoint.saveCreditCard(IntegrationCreditCardBody(id, creditCards))
        }
    }

    override suspend fun getAuthenticationsByLinkId(linkId: String): Result<List<IntegrationAuthenticate>> {
        return safeApiCall(Dispatchers.IO) {
            // The linkId is passed to the endpoint's institution lookup, so the parameter name
            // differs between the two layers.
            endpoint.getAuthenticationsByInstitution(linkId)
        }
    }

    override suspend fun setAccountIntegration(
        id: Int,
        accounts: List<IntegrationAccountInfo>
    ): Result<Any> {
        return safeApiCall(Dispatchers.IO) {
            // This mirrors the credit-card case, with the id and the selected accounts sent as one
            // IntegrationAccountBody.
            endpoint.saveAccount(IntegrationAccountBody(id, accounts))
        }
    }

    companion object {
        /**
         * Nubank card and account flows have dedicated activities that ignore id and issuerId; every
         * other mode and bank pair goes to IntegratorActivity with all arguments.
         */
        fun createIntent(
            context: Context,
            mode: IntegrationMode,
            bank: IntegrationBank,
            id: Int = 0,
            issuerId: Long = 0L
        ): Intent =
            when (mode to bank) {
                // Matching on the Pair compares both mode and bank by equality. For example,
                // ACCOUNT with NUBANK takes the next branch, while CREDIT_CARD with any other bank
                // falls through to else.
                IntegrationMode.CREDIT_CARD to IntegrationBank.NUBANK -> {
                    NubankCardIntegratorActivity.createIntent(context)
                }
                IntegrationMode.ACCOUNT to IntegrationBank.NUBANK -> {
                    NubankAccountIntegratorActivity.createIntent(context)
                }
                else -> {
                    // id and issuerId fall back to 0 when the caller passes none.
                    IntegratorActivity.createIntent(
                        context,
                        mode,
                        bank,
                        id,
                        issuerId,
                    )
                }
            }

        fun startIntegration(
            context: Context,
            mode: IntegrationMode,
            bank: IntegrationBank,
            id: Int = 0,
            issuerId: Long = 0L
        ) {
            // Building the intent through createIntent applies the same routing. With the default
            // arguments, id is 0 and issuerId is 0L.
            context.startActivity(createIntent(context, mode, bank, id, issuerId))
        }
    }
}
