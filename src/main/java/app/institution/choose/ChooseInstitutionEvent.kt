/*
 * One-shot events that the choose-institution screen receives through the view model's
 * SingleLiveEvent: integration requests, close, unavailability and a missing-app signal.
 */
package app.institution.choose

import br.com.lanvato.entities.IntegrationBank
import br.com.lanvato.entities.IntegrationMode

sealed class ChooseInstitutionEvent {
    class Integrate(
        val mode: IntegrationMode,
        val bank: IntegrationBank,
        val issuerId: Long
    ) : ChooseInstitutionEvent()
    object Close : ChooseInstitutionEvent()
    object Unavailable : ChooseInstitutionEvent()
    class Connected(val mode: IntegrationMode) : ChooseInstitutionEvent()
    object AppNotInstalled : ChooseInstitutionEvent()
    /**
     * Carries the view model's own issuer id, while Integrate carries the issuer id of the
     * selected item.
     */
    class IssuerSelected(
        val issuerId: Int,
        val mode: IntegrationMode,
        val bank: IntegrationBank
    ): ChooseInstitutionEvent()
}
