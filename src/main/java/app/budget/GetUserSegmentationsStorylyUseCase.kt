package app.budget

import app.config.SettingsStore
import app.core.coroutines.CoroutineScopes
import app.data.dao.AccountDataSource
import app.data.dao.TransactionDataAccess
import app.integration.DateFormatter
import app.lookup.CompleteRegistrationFields
import app.promo.FeatureFlags
import app.repository2.AppDataRepository
import app.result.Result
import app.ui3.daysBetween
import app.ui3.today
import kotlinx.coroutines.withContext

/**
 * UseCase to get all segmentations from the app
 * The segmentations are
 * Based on the user's plan state we enroll them in one of two segmentations
 * PREMIUM or FREE
 * Based on the user's financial goal we enroll them in one of four segmentations
 * OBJ_SAIR_DIVIDA, OBJ_ECONOMIZAR, OBJ_INVESTIR, OBJ_OTIMIZAR_INVESTIMENTO
 * Based on the user's registration state we enroll them in one of two segmentations
 * COMPLETOU_CADASTRO or NAO_COMPLETOU_CADASTRO
 * When integrations are enabled, the segmentations of integrated cards and accounts
 * Finally, DIA_ followed by the days between today and the updated date
 */
class GetUserSegmentationsStorylyUseCase(
    private val completeRegistrationRepository: AppDataRepository,
    private val appConfigRepository: SettingsStore,
    private val creditCardDAO: AccountDataSource,
    private val accountDAO: TransactionDataAccess,
    private val featureManager: DateFormatter,
    private val dispatcher: CoroutineScopes = CoroutineScopes()
) {
    /**
     * These segment names are added only when integrations are enabled.
     */
    companion object {
        const val INTEGROU_CARTAO = "INTEGROU_CARTAO"
        const val DELETOU_CARTAO_INTEGRADO = "DELETOU_CARTAO_INTEGRADO"
        const val INTEGROU_CONTA = "INTEGROU_CONTA"
        const val DELETOU_CONTA_INTEGRADA = "DELETOU_CONTA_INTEGRADA"
    }

    private fun buildDayTag(): String {
        val updatedDate = appConfigRepository.getUpdatedDate()
        // The tag is DIA_ followed by the daysBetween result; a result of 3 gives DIA_3.
        return "DIA_${today().daysBetween(updatedDate)}"
    }
    /**
     * Segment based on the user's financial goal (provided on his registration data).
     */
    private fun getFinancialGoalSegment(registrationData: CompleteRegistrationFields?): String =
        when (registrationData?.objetivoFinanceiro ?: 0) {
            1 -> "OBJ_SAIR_DIVIDA"
            2 -> "OBJ_ECONOMIZAR"
            3 -> "OBJ_INVESTIR"
            4 -> "OBJ_OTIMIZAR_INVESTIMENTO"
            else -> ""
        }

    private fun buildIntegrationSegments(): Set<String> {
        val result = mutableSetOf<String>()
        val cards = creditCardDAO.getPending()
        val accounts = accountDAO.recent

        // Active and inactive cards can both be present, so both tags may be added at once.
        if (cards.any { it.isActive }) result.add(INTEGROU_CARTAO)
        if (cards.any { it.isInactive }) result.add(DELETOU_CARTAO_INTEGRADO)

        if (accounts.any { it.isActive }) result.add(INTEGROU_CONTA)
        if (accounts.any { it.isInactive }) result.add(DELETOU_CONTA_INTEGRADA)

        return result.toSet()
    }

    private fun buildPlanSegment(): String =
        if (FeatureFlags.isPremiumEnabled) "PREMIUM" else "FREE"

    private fun buildRegistrationSegment(): String =
        if (FeatureFlags.isRegistrationCompleted) "COMPLETOU_CADASTRO" else "NAO_COMPLETOU_CADASTRO"

    private suspend fun getUserRegistrationData(): CompleteRegistrationFields? {
        val response = completeRegistrationRepository.getUserProfile()
        // Any non-success result gives null, so the goal segment is left out and the call does not
        // fail.
        return if (response is Result.Success) {
            response.data.data
        } else {
            null
        }
    }

    suspend fun getUserSegments(): Set<String> =
        withContext(dispatcher.scope) {
            // A set, so a segment added twice appears only once.
            val segments = mutableSetOf<String>()
            val registrationData = getUserRegistrationData()
            // The plan and registration segments are always added, whatever the profile lookup
            // returned.
            segments.add(buildPlanSegment())

            getFinancialGoalSegment(registrationData).takeIf { !it.isBlank() }?.let { segments.add(it) }

            segments.add(buildRegistrationSegment())
            // Integration segments are merged in only when the integrations check returns true.
            if (featureManager.isIntegrationsEnabled()) segments += buildIntegrationSegments()

            buildDayTag().takeIf { !it.isBlank() }?.let {
                segments.add(it)
            }

            segments.toSet()
        }

}
