/*
 * Base activity that inflates a data-binding layout from the resource given to the constructor and
 * exposes it through binding. Before onCreate, the base context is wrapped with the locale from
 * AppSettings. The configuration override then takes that context's configuration while keeping
 * the requested uiMode.
 */
package app.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.settings.AppSettings
import app.settings.LocaleContextWrapper
import base.ToolbarActivity

abstract class BindingActivity<Binding : ViewDataBinding>(
    private val layoutRes: Int
) : ToolbarActivity() {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var binding: Binding

    override fun attachBaseContext(newContext: Context) {
        val locale = AppSettings.currentLocale()
        super.attachBaseContext(LocaleContextWrapper.wrap(newContext, locale))
    }

    override fun applyOverrideConfiguration(override: Configuration?) {
        // Preserva o uiMode ao copiar a configuração do contexto base
        override?.let {
            val uiMode = it.uiMode
            // Every field except uiMode is replaced by the base context's configuration: a night
            // uiMode passed in stays, and its other fields are discarded.
            it.setTo(baseContext.resources.configuration)
            it.uiMode = uiMode
        }
        super.applyOverrideConfiguration(override)
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        binding = DataBindingUtil.setContentView<Binding>(this, layoutRes).apply {
            // Setting the lifecycle owner lets LiveData expressions in the layout update while the
            // activity is active.
            lifecycleOwner = this@BindingActivity
        }
        setContentView(binding.root)
        // attachBaseContext always runs before onCreate, so the locale used for wrapping was read
        // before this load.
        AppSettings.loadSettings(this)
    }
}
