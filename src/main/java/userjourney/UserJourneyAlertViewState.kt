/*
 * Mutable screen state: loading starts true, and the layout stays at its default until loaded.
 */
package userjourney

import app.billing.UserJourneyInfoScreenModel

internal data class UserJourneyAlertViewState(
    var loading: Boolean = true,
    var screenModel: UserJourneyInfoScreenModel = UserJourneyInfoScreenModel()
)
