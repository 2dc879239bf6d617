package app.binding

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * An activity's binding, bound on first read to the layout that the activity set as content
 * view, through the binding class's generated static bind(View).
 */
class ViewBindingDelegate<T : ViewBinding>(private val type: Class<T>) : ReadOnlyProperty<Activity, T> {

    private var binding: T? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): T {
        binding?.let { return it }
        val root = thisRef.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0)
        @Suppress("UNCHECKED_CAST")
        val bound = type.getMethod("bind", View::class.java).invoke(null, root) as T
        binding = bound
        return bound
    }

    companion object {
        fun <T : ViewBinding> from(type: Class<T>): ViewBindingDelegate<T> = ViewBindingDelegate(type)
    }
}
