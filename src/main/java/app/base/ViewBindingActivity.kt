/*
 * Base activity for view-binding layouts: subclasses inflate the binding in inflateBinding, and
 * onCreate installs its root as the content view before loading AppSettings. Locale wrapping in
 * attachBaseContext and the uiMode-keeping configuration override work as in BindingActivity, but
 * no lifecycle owner is set.
 */
package app.base

import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.viewbinding.ViewBinding
import app.settings.AppSettings
import app.settings.LocaleContextWrapper
import base.ToolbarActivity

abstract class ViewBindingActivity<Binding : ViewBinding> : ToolbarActivity() {

    /**
     * Assigned in createContentView during onCreate, so it is unavailable before then.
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
            it.setTo(baseContext.resources.configuration)
            it.uiMode = uiMode
        }
        super.applyOverrideConfiguration(override)
    }

    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(createContentView(layoutInflater))
        AppSettings.loadSettings(this)
    }

    private fun createContentView(inflater: LayoutInflater): View {
        // inflateBinding receives the activity's layoutInflater and no parent view group, so the
        // subclass alone decides how the root is created.
        binding = inflateBinding(inflater)
        return binding.root
    }

    abstract fun inflateBinding(inflater: LayoutInflater): Binding
}
