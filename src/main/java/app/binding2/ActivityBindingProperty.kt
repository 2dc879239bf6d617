/*
 * Lazily creates and caches an Activity's data binding: the first read calls
 * DataBindingUtil.setContentView with layoutRes, and each later read returns the stored instance
 * through BindingHelper.getOrCreateBinding.
 */
package app.binding2

import android.app.Activity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import kotlin.reflect.KProperty

class ActivityBindingProperty<VB : ViewDataBinding>(
    private val layoutRes: Int,
) :
    BindingProperty<Activity, VB> {
    private var _value: VB? = null

    override fun getValue(thisRef: Activity, property: KProperty<*>): VB =
        BindingProperty.BindingHelper.getOrCreateBinding(this, thisRef, property)

    override var binding: VB?
        get() = _value
        set(value) {
            _value = value
        }

    /**
     * Each call inflates the layout again and sets it as the content view, so it should run only
     * through the cache check in getValue.
     */
    override fun getBinding(thisRef: Activity): VB =
        DataBindingUtil.setContentView(thisRef, layoutRes)
}
