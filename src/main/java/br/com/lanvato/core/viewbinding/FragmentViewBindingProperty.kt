/*
 * Lazily creates a view binding for a fragment's view and clears it when that view is destroyed.
 * The binding comes from the given bind function or, if there is none, from a factory built from
 * the binding class. When the fragment is created, an observer watches viewLifecycleOwnerLiveData
 * and attaches a per-view observer that sets the binding to null on destroy. getValue delegates to
 * the shared helper and passes it this property. getBinding binds requireView().
 */
package br.com.lanvato.core.viewbinding

import android.view.View
import androidx.annotation.Keep
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.binding2.BindingProperty
import androidx.viewbinding.ViewBinding as ViewBindingBase
import kotlin.reflect.KProperty

@Keep
class FragmentViewBindingProperty<T: ViewBindingBase> (
    private val fragment: Fragment,
    bindFunction: ((View) -> T)? = null,
    viewBindingClazz: Class<T>? = null
) : BindingProperty<Fragment, T> {

    /**
     * Set to null when the current view's lifecycle reaches onDestroy.
     */
    override var binding: T? = null

    /**
     * With no bind function, a null class makes requireNotNull throw IllegalArgumentException
     * while the object is being constructed.
     */
    private val bind = bindFunction ?: BindingProperty.BindingHelper.bindingFactory(this, requireNotNull(viewBindingClazz) { "Both viewBindingBind and viewBindingClazz are null. Please provide at least one." })



    inner class BindingFragmentLifecycleObserver: DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {
            // A null owner means there is no view, so it is skipped. Each new view emits a fresh
            // owner and gets its own destroy observer.
            fragment.viewLifecycleOwnerLiveData.observe(fragment) {
                if (it != null) bindViewLifecycle(it)
            }
        }

        // Clears the binding once the fragment's view is destroyed.
        private fun bindViewLifecycle(lifecycleOwner: LifecycleOwner) {
            val observer = object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) {
                    // The observer removes itself so it is not kept on a lifecycle that is already
                    // destroyed.
                    lifecycleOwner.lifecycle.removeObserver(this)
                    binding = null
                }
            }

            lifecycleOwner.lifecycle.addObserver(observer)
        }
    }

    init {
        if (bindFunction == null && viewBindingClazz == null) {
            throw IllegalArgumentException("Both viewBindingBind and viewBindingClazz are null. Please provide at least one.")
        }else {
            // Lifecycle observers added late still receive the states already passed, so onCreate
            // fires even if this property is built after the fragment's creation.
            fragment.lifecycle.addObserver(BindingFragmentLifecycleObserver())
        }

    }


    override fun getValue(thisRef: Fragment, property: KProperty<*>): T =
        BindingProperty.BindingHelper.getOrCreateBinding(this, thisRef, property)

    override fun getBinding(thisRef: Fragment): T {
        // requireView throws IllegalStateException when the fragment has no view yet or its view
        // has been destroyed.
        val view = (thisRef.requireView())
        return bind(view)
    }

    companion object Factory {
        fun <T : ViewBindingBase> create(fragment: Fragment, viewBindingClazz: Class<T>): FragmentViewBindingProperty<T> {
            return FragmentViewBindingProperty(fragment, null, viewBindingClazz)
        }
    }
}
