/*
 * Creates a view model by scanning its initializers for an exact class match and running the
 * matching lambda with the given extras. If nothing matches, it throws IllegalArgumentException.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelFactory(private vararg val initializers: ViewModelInitializer<*>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T {
        var st: ViewModel? = null
        // Every matching initializer is run; the last match decides the result
        for (initializer in initializers) {
            // The == comparison means a registration for a subclass or superclass does not match.
            if (initializer.viewModelClass == modelClass) {
                st = initializer.initializer(extras)
                st = st as? T
            }
        }
        if (st == null) {
            throw IllegalArgumentException("No initializer set for given class ${modelClass.name}")
        } else{
            return st as T
        }
    }
}
