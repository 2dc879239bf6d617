/*
 * Drives the screen where each integration category is matched to a local category. Screen data
 * lives in the state LiveData, and one-shot outcomes go out through events. On creation the list
 * is loaded through getUseCase. User actions then edit entries with applySelectedCategory or open
 * dialogs through the request and pressed methods. confirmAssociations checks the list, fills
 * missing web ids from the local DAO and only then sends it through setUseCase, while every state
 * change goes through updateState and every error becomes a string resource id in a Failed event.
 */
package app.integration.state

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.britezo.GetAssociatedCategoriesUseCase
import app.britezo.SetAssociatedCategoriesUseCase
import app.database2.ExpenseTypeDao
import app.model.Category
import app.result.Result
import app.state.ColorPalette
import app.util2.CardFlagIcons
import app.state.SingleLiveEvent
import br.com.galdator.controller.R
import com.google.gson.Gson
import integration2.IntegrationCategory
import kotlinx.coroutines.launch
import nubank.NubankApiResponseError

class IntegratorAssociateCategoryViewModel(
    context: Context,
    private val getUseCase: GetAssociatedCategoriesUseCase,
    private val setUseCase: SetAssociatedCategoriesUseCase
) : ViewModel() {

    /**
     * Local category lookups, used to resolve web ids in confirmAssociations and the category in
     * onCategoryPressed.
     */
    private val repository = ExpenseTypeDao.getInstance(context)
    val events = SingleLiveEvent<IntegrationState>()
    val state = MutableLiveData<IntegratorAssociateCategoryState>()
    /**
     * Set only when confirmAssociations finds an unsynchronized entry; from then on
     * confirmAssociations returns at once.
     */
    var finished = false

    init {
        viewModelScope.launch {
            updateState { loading = true }
            // Success returns early, so the reset after the when runs only for the three error
            // branches.
            when (val result = getUseCase.execute(false)) {
                is Result.Success -> {
                    updateState {
                        integrations = result.data
                        loading = false
                        hasItems = integrations.isNotEmpty()
                    }
                    return@launch
                }
                is Result.NetworkError -> emitError(R.string.sem_conexao_message)
                is Result.UnhandledError -> runCatching {
                    // The error body is parsed as a NubankApiResponseError. A null result or
                    // missing error field falls back to the generic request message, and a parse
                    // exception reaches onFailure with the same message.
                    Gson().fromJson(result.error, NubankApiResponseError::class.java)
                }.onSuccess {
                    emitError(it?.error?.getMessageResId() ?: R.string.error_na_requisicao)
                }.onFailure {
                    emitError(R.string.error_na_requisicao)
                }
                is Result.Failure -> emitError(R.string.erro_default)
            }
            // Reached only after an error: the list is cleared, so hasItems ends false.
            updateState {
                integrations = emptyList()
                loading = false
                hasItems = integrations.isNotEmpty()
            }
        }
    }

    /**
     * Steps run in a fixed order: fill missing web ids, check synchronization, check association,
     * then send. Both checks see the entries as changed by the fill.
     */
    fun confirmAssociations() {
        if (finished) return
        val integrations = state.value?.integrations ?: emptyList()
        if (integrations.isEmpty()) return

        for (integration in integrations) {
            val categoryId = integration.categoryId
            // Only entries with a local category but no web id are filled, and the item is changed
            // in place, so the list held in state sees it too. Example: categoryId 5 with
            // categoryIdWeb 0 takes the idWeb of local category 5, while categoryId 0 is left
            // untouched.
            if (integration.categoryIdWeb == 0 && categoryId != 0) {
                integration.categoryIdWeb = repository.findByIdOrNull(categoryId).idWeb
            }
        }

        // An unsynchronized entry ends the flow for good, setting finished and sending
        // Disconnected before the association check is reached.
        if (integrations.any { it.isNotSynchronized() }) {
            finished = true
            events.value = IntegrationState.Disconnected
            return
        }
        if (integrations.any { it.isNotAssociated() }) {
            emitMessage(R.string.error_associar_todas_categorias)
            return
        }

        viewModelScope.launch {
            // The list is hidden and completed is set while the send runs.
            updateState {
                hasItems = false
                completed = true
            }
            when (val result = setUseCase(integrations)) {
                is Result.Success -> {
                    events.value = IntegrationState.Idle
                }
                is Result.NetworkError -> emitError(R.string.sem_conexao_message)
                is Result.UnhandledError -> runCatching {
                    Gson().fromJson(result.error, NubankApiResponseError::class.java)
                }.onSuccess {
                    emitError(it?.error?.getMessageResId() ?: R.string.error_na_requisicao)
                }.onFailure {
                    emitError(R.string.error_na_requisicao)
                }
                is Result.Failure -> emitError(R.string.erro_default)
            }
            // Runs after every result, success included, showing the list again.
            updateState {
                hasItems = true
                completed = false
            }
        }
    }

    /**
     * Builds a new list where entries sharing the given categoryDefaultId take the category's
     * values. A null category clears them to 0 and an empty name, with icon and color looked up
     * for 0. All other entries are copied as well.
     */
    fun applySelectedCategory(context: Context, integration: IntegrationCategory, category: Category?) {
        val updatedIntegrations = currentState().integrations.map { itemIntegration ->
            if (itemIntegration.categoryDefaultId == integration.categoryDefaultId) {
                itemIntegration.copy(
                    categoryIdWeb = category?.idWeb ?: 0,
                    categoryId = category?.id ?: 0,
                    categoryName = category?.nome ?: "",
                    categoryIcon = CardFlagIcons.getIconResId(context, category?.icon ?: 0),
                    categoryColor = ColorPalette.colorResIdForIndex(category?.cor ?: 0)
                )
            } else {
                itemIntegration.copy()
            }
        }
        updateState {
            integrations = updatedIntegrations
            hasItems = integrations.isNotEmpty()
        }
    }

    fun onCategoryPressed(integration: IntegrationCategory) {
        viewModelScope.launch {
            // Looked up by the local id. A found category with an empty name is passed on as null.
            val category = repository.findByIdOrNull(integration.categoryId)
                ?.takeIf { it.nome.isNullOrEmpty().not() }
            events.value = IntegrationState.Connected(account = category, integrationCategory = integration)
        }
    }

    fun requestAssociate(integration: IntegrationCategory) {
        // Opens the link step with no category and enabled false.
        events.value = IntegrationState.Linked(integrationCategory = integration, account = null, enabled = false)
    }

    /**
     * Same event as requestAssociate, but carrying the given category, possibly null, and enabled
     * true.
     */
    fun requestAssociateWithCategory(integration: IntegrationCategory, category: Category?) {
        events.value = IntegrationState.Linked(
            account = category,
            integrationCategory = integration,
            enabled = true
        )
    }

    fun dismissDialog() {
        events.value = IntegrationState.Empty
    }

    private fun currentState(): IntegratorAssociateCategoryState {
        // Falls back to a fresh default state, so the constructor defaults apply before the first
        // update.
        return state.value ?: IntegratorAssociateCategoryState()
    }

    /**
     * The block mutates the current object, or a new default one, and that same instance is
     * assigned back to state so observers are notified.
     */
    private inline fun updateState(block: IntegratorAssociateCategoryState.() -> Unit) {
        val current = currentState()
        current.block()
        state.value = current
    }

    private fun emitMessage(messageResId: Int) {
        // Validation notes go out as Counted, unlike errors, which use Failed below.
        events.value = IntegrationState.Counted(messageResId)
    }

    private fun emitError(errorCode: Int) {
        events.value = IntegrationState.Failed(errorCode = errorCode)
    }
}
