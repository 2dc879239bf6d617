/*
 * Base for bottom sheet dialogs. Subclasses give a layout id that onCreateView inflates, and
 * onStart binds the sheet's BottomSheetBehavior, which is kept in behavior for subclasses. Each
 * time the sheet expands, a callback swaps its background for one shaped by a style. Full-height
 * mode and expandSheet raise the peek height to the screen height. findCachedView keeps view
 * lookups per id until onDestroyView clears them.
 */
package br.com.lanvato.views.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import br.com.galdator.controller.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import app.extensions.runOnMainThread

abstract class BaseBottomSheetFragment : BottomSheetDialogFragment() {

    companion object {
        /** A new sheet of type [T] with empty arguments. */
        inline fun <reified T : BaseBottomSheetFragment> newInstance(): T =
            T::class.java.newInstance().apply { arguments = Bundle() }

        inline fun <reified T : BaseBottomSheetFragment> create(): T = newInstance()
    }

    abstract val layoutId: Int

    protected var behavior: BottomSheetBehavior<View>? = null
        private set
    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    private var fullHeightEnabled: Boolean = false

    /**
     * Read only in onStart, so the flag must be set before the sheet starts to lift the peek
     * height.
     */
    protected open fun isFullHeightEnabled(): Boolean = fullHeightEnabled
    protected open fun setFullHeightEnabled(enabled: Boolean) {
        fullHeightEnabled = enabled
    }

    protected open fun onSetupSheet() {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(layoutId, container, false)
    }

    /**
     * If behavior is still null when the block runs, before onStart, nothing changes. Otherwise
     * the peek height becomes the display height, e.g. 2340 px on a 2340-pixel-tall screen.
     */
    protected fun expandSheet(state: Int) {
        runOnMainThread {
            behavior?.setPeekHeight(getScreenHeight())
        }
    }

    private fun buildBottomSheetBackground(view: View): MaterialShapeDrawable {
        val resourceId = R.style.ShapeAppearance_Lanvato_BottomNavigationDrawer

        val shapeModel = ShapeAppearanceModel
            .builder(context, 0, resourceId)
            .build()

        // The cast needs the current background to be a MaterialShapeDrawable. Its fill, tint,
        // elevation and stroke are copied, so only the shape changes.
        val oldBackground = view.background as MaterialShapeDrawable

        val newBackground = MaterialShapeDrawable(shapeModel).apply {
            initializeElevationOverlay(context)

            setFillColor(oldBackground.fillColor)
            setTintList(oldBackground.tintList)
            setElevation(oldBackground.elevation)
            setStrokeWidth(oldBackground.strokeWidth)
            setStrokeColor(oldBackground.strokeColor)

        }

        return newBackground
    }

    protected fun getScreenHeight(): Int {
        return resources.displayMetrics.heightPixels
    }

    override fun onStart() {
        super.onStart()

        // The fragment's view sits inside the dialog's sheet container. Without a view or a View
        // parent, the behavior stays unbound.
        val sheet = view?.parent as? View ?: return

        // onStart runs each time the dialog becomes visible, so the previous callback is removed
        // from the old behavior first and only one stays registered.
        sheetCallback?.let { behavior?.removeBottomSheetCallback(it) }
        behavior = BottomSheetBehavior.from(sheet)
        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    ViewCompat.setBackground(bottomSheet, buildBottomSheetBackground(bottomSheet))
                }
            }
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }.also { sheetCallback = it })

        if (isFullHeightEnabled()) {
            behavior?.setPeekHeight(getScreenHeight())
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViews()
    }

    /**
     * Runs from onDestroyView, so views of a destroyed hierarchy are not returned once the view is
     * recreated.
     */
    open fun clearViews() {
        viewCache.clear()
    }

    private val viewCache: MutableMap<Int, View?> = mutableMapOf()

    protected fun Int.findCachedView(): View? {
        // Only non-null results are stored; an id that finds no view is looked up again on every
        // call.
        return viewCache[this] ?: view?.findViewById<View>(this)?.also {
            viewCache[this] = it
        }
    }
}
