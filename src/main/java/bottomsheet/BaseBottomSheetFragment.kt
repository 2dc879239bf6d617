/*
 * Provides the shared bottom-sheet setup for dialog fragments built on a view binding; subclasses
 * supply the binding through createBinding and may change the theme and the peek-height flag. On
 * attach it finds a sheet listener, trying the parent fragment first and then the host context. On
 * each start it attaches a state callback to the sheet's behavior. On full expansion, the callback
 * reports to the listener and replaces the background with the sheet shape. On hiding, it reports
 * and then dismisses the dialog.
 */
package bottomsheet

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StyleRes
import androidx.core.view.ViewCompat
import androidx.viewbinding.ViewBinding
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import styles.SheetStyles

abstract class BaseBottomSheetFragment<Binding : ViewBinding>(): BottomSheetDialogFragment() {

    interface BottomSheetListener {
        fun onSheetExpanded()
        fun onSheetHidden()
    }

    /**
     * Behavior and callback from the latest onStart, kept so that the previous callback can be
     * removed before the next start adds a new one.
     */
    private var behavior: BottomSheetBehavior<View>? = null
    private var listener: BottomSheetListener? = null
    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    protected val screenHeight: Int get() = resources.displayMetrics.heightPixels
    protected open val peekHeightEnabled: Boolean = false

    /**
     * Assigned in onCreateView; reading it earlier throws, as with any unset lateinit.
     */
    lateinit var binding: Binding
    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): Binding


    override fun onAttach(context: Context) {
        super.onAttach(context)
        parentFragment?.let { listener = it as? BottomSheetListener }
        if (listener == null) {
            listener = context as? BottomSheetListener
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = createBinding(inflater = inflater, container = container )
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        // The content view's parent is the sheet container. Without a view, or without a View
        // parent, the whole behavior setup is skipped.
        val sheet = view?.parent as? View ?: return

        // Removes the earlier start's callback from the old behavior before behavior is
        // reassigned, so repeated starts do not stack callbacks and send each listener call twice.
        sheetCallback?.let { behavior?.removeBottomSheetCallback(it) }
        behavior = BottomSheetBehavior.from(sheet)

        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(view: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        listener?.onSheetExpanded()
                        buildBackground(view).apply {
                            ViewCompat.setBackground(view, this)
                        }
                    }
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        listener?.onSheetHidden()
                        // A sheet hidden by a swipe closes the dialog fragment, after the listener
                        // has been told.
                        dismiss()
                    }
                }
            }

            override fun onSlide(view: View, slideOffset: Float) {}
        }.also { sheetCallback = it })

        // With the flag set, the peek height equals the full display height in pixels, e.g. 1920
        // on a 1080x1920 screen, so the collapsed sheet opens as tall as the screen.
        if (peekHeightEnabled) {
            behavior?.setPeekHeight(screenHeight)
        }
    }

    // Builds a drawable with the sheet shape style that keeps the look of the current background.
    private fun buildBackground(view: View): MaterialShapeDrawable {
        val materialShape = MaterialShapeDrawable(
            ShapeAppearanceModel.builder(
                /* context = */ context,
                /* defStyleAttr = */ 0,
                /* defStyleRes = */ SheetStyles.bottomSheetShapeAppearance
            ).build()
        )
        // The cast requires the sheet's current background to be a MaterialShapeDrawable, and any
        // other drawable throws ClassCastException. Its fill, tint, elevation and stroke are
        // copied across so that only the corner shape changes.
        val currentBackground = view.background as MaterialShapeDrawable

        materialShape.initializeElevationOverlay(context)
        materialShape.setFillColor(currentBackground.getFillColor())
        materialShape.setTintList(currentBackground.getTintList())
        materialShape.setElevation(currentBackground.getElevation())
        materialShape.setStrokeWidth(currentBackground.getStrokeWidth())
        materialShape.setStrokeColor(currentBackground.getStrokeColor())

        return materialShape
    }

    /**
     * The dialog theme comes from getThemeResId, which subclasses override; the alert sheet
     * returns its own theme.
     */
    override fun getTheme(): Int = getThemeResId()
    @StyleRes
    protected open fun getThemeResId() = SheetStyles.bottomSheetTheme
}
