package app.nubank.args2

import androidx.annotation.StringRes
import app.util2.PresenterView
import br.com.lanvato.integration.nubank.data.model.NubankAuthentication

/**
 * Callbacks the authentication list presenter invokes on its screen. They render the list with its
 * highlighted entry, report a confirmed choice, toggle loading, navigate onward, and show
 * empty-state or error text by string resource.
 */
interface NubankAuthListView : PresenterView {
    fun showAuthentications(authentications: List<NubankAuthentication>, selectedAuthentication: NubankAuthentication?)
    fun showSelectedAuthentication(authentication: NubankAuthentication)
    fun showLoading()
    fun hideLoading()
    fun navigateToNextStep()
    fun showEmptyState(@StringRes title: Int, @StringRes message: Int)
    fun showError(@StringRes message: Int)
}
