package app.binding2

import android.view.View
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

interface BindingProperty<R, T> : ReadOnlyProperty<R, T> {
    fun getBinding(thisRef: R): T

    var binding: T?

    object BindingHelper {
        /**
         * Retrieves the cached binding instance or creates a new one if not present.
         *
         * @param R The type of the UI component (e.g., Activity).
         * @param T The type of the binding.
         * @param bindingProperty The instance of BindingProperty.
         * @param thisRef The UI component reference.
         * @param property The metadata of the property.
         * @return The binding instance.
         */
        fun <R, T> getOrCreateBinding(
            bindingProperty: BindingProperty<in R, T>,
            thisRef: R,
            property: KProperty<*>,
        ): T {
            // Only the first read calls getBinding; later reads return the cached binding, so the
            // binding is created once per property instance.
            return bindingProperty.binding ?: bindingProperty.getBinding(thisRef).also { bindingProperty.binding = it }
        }

        /**
         * Generates a factory method to bind a ViewBinding instance from a reflection-based method.
         *
         * @param BB The type of the ViewBinding.
         * @param property The BindingProperty instance.
         * @param viewBindingClazz The ViewBinding class.
         * @return A function that binds a View to the ViewBinding instance.
         */
        fun <BB> bindingFactory(
            property: BindingProperty<*, BB>,
            viewBindingClazz: Class<BB>,
        ): (View) -> BB {
            @Suppress("UNCHECKED_CAST")
            val bindMethod by lazy(LazyThreadSafetyMode.NONE) {
                // Resolved on the first bind call and without locking, so concurrent first calls
                // on one factory may each do the lookup.
                viewBindingClazz.getMethod("bind", View::class.java)
            }
            // bind is static, hence the null receiver; the cast to BB is unchecked, so a
            // mismatched class fails only where the result is used.
            return { view -> bindMethod.invoke(null, view) as BB }
        }
    }
}
