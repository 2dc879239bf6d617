/*
 * Holds the state of an integrator object screen: title and description string resources, the list
 * items, and flags for loading, progress, the button and navigating back.
 */
package integration.nav

import br.com.lanvato.integration.britezo.presentation.integrator_object.IntegratorObjectItem

data class IntegratorObjectViewState(

    var textTitleRes: Int = 0,
    var textDescriptionRes: Int = 0,
    var data: List<IntegratorObjectItem> = listOf(),
    var isLoading: Boolean = false,
    var isEnabledButton: Boolean = false,
    var isVisibleButton: Boolean = false,
    var isNavigateToBack: Boolean = false,
    var isProgressLoading: Boolean = false,
)
