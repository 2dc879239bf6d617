package viewbinding

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.binding2.BindingProperty
import kotlin.reflect.KProperty

/**
 * An activity's view binding, made on first read from the binding class's static bind/inflate.
 * When the activity has already set its content view, the binding binds to it; otherwise the
 * binding inflates its layout and sets it as the content view.
 */
class ViewBindingDelegate<T : ViewBinding>(private val bindingClass: Class<T>) : BindingProperty<Activity, T> {

    override var binding: T? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): T =
        BindingProperty.BindingHelper.getOrCreateBinding(this, thisRef, property)

    @Suppress("UNCHECKED_CAST")
    override fun getBinding(thisRef: Activity): T {
        val content = thisRef.findViewById<ViewGroup>(android.R.id.content)
        val current = content?.takeIf { it.childCount > 0 }?.getChildAt(0)
        if (current != null) {
            return bindingClass.getMethod("bind", View::class.java).invoke(null, current) as T
        }
        val inflated = bindingClass.getMethod("inflate", LayoutInflater::class.java)
            .invoke(null, thisRef.layoutInflater) as T
        thisRef.setContentView(inflated.root)
        return inflated
    }

    companion object {
        @JvmStatic
        fun <T : ViewBinding> create(bindingClass: Class<T>) = ViewBindingDelegate(bindingClass)

        @JvmStatic
        fun <T : ViewBinding> from(bindingClass: Class<T>) = ViewBindingDelegate(bindingClass)

        @JvmStatic
        fun <T : ViewBinding> of(bindingClass: Class<T>) = ViewBindingDelegate(bindingClass)
    }
}
