/*
 * Collects view model initializers in call order and hands them to a ViewModelFactory.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

class FactoryBuilder {
    private val initializers = mutableListOf<ViewModelInitializer<*>>()
    /**
     * Each call copies the current list into an array, so initializers added later do not reach
     * factories already built.
     */
    fun build(): ViewModelProvider.Factory {
        return ViewModelFactory(*initializers.toTypedArray())
    }

    /**
     * Registering one class twice keeps both entries, and the factory then uses the later one.
     */
    fun <T : ViewModel> addInitializer(clazz: KClass<T>, initializer: (CreationExtras) -> T) {
        initializers.add(
            ViewModelInitializer(
                viewModelClass = clazz.java,
                initializer = initializer
            )
        )
    }
}
