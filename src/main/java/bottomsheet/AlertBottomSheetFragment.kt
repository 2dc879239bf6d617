/*
 * Shows an alert sheet whose title, message and confirm-button text come from the fragment
 * arguments, with an optional animation and close button that callers can toggle. The confirm
 * listener is looked up on attach: the parent fragment first, then the host context. A confirm tap
 * only reports to that listener, while a close tap dismisses the sheet. The two setters post their
 * view changes to the main looper, so they run after the current main-thread work, and the binding
 * must exist by the time that posted work runs.
 */
package bottomsheet

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RawRes
import sheetdatabinding.AlertDialogBinding
import styles.SheetStyles

open class AlertBottomSheetFragment: BaseBottomSheetFragment<AlertDialogBinding>() {
    /**
     * Kept separate from the base class listener. It stays null when neither the parent nor the
     * host implements ConfirmListener, and then confirm taps do nothing.
     */
    private var listener: ConfirmListener? = null

    interface ConfirmListener: BaseBottomSheetFragment.BottomSheetListener {
        fun onConfirm()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment that is not a ConfirmListener leaves listener null, so the host
        // context is tried next.
        parentFragment?.let { listener = it as? ConfirmListener }
        if (listener == null) {
            listener = context as? ConfirmListener
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing key or a missing arguments bundle shows empty text.
        binding.titleText.text = arguments?.getCharSequence("title") ?: ""
        binding.messageText.text = arguments?.getCharSequence("message") ?: ""
        binding.confirmButton.text = arguments?.getCharSequence("buttonText") ?: ""
        binding.confirmButton.setOnClickListener(::onConfirmClicked)
        binding.closeButton.setOnClickListener(::onCloseClicked)
    }

    override fun getThemeResId(): Int = SheetStyles.alertSheetTheme

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): AlertDialogBinding {
        return AlertDialogBinding.inflate(
            /* inflater = */ inflater
        )
    }
    /**
     * Null hides the animation view. Any other raw resource id is loaded and played at once.
     */
    fun setAnimationRes(@RawRes animationRes: Int?) {
        getMainHandler().post {
            binding.lottieView.run {
               if (animationRes == null) {
                   visibility = View.GONE
               } else {
                   visibility = View.VISIBLE
                   setAnimation(animationRes)
                   playAnimation()
               }
            }
        }
    }

    fun setCloseButtonVisible(buttonIsVisible: Boolean) {
        getMainHandler().post {
            binding.closeButton.visibility = if (buttonIsVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    fun getMainHandler() = Handler(Looper.getMainLooper())

    private fun onConfirmClicked(view: View) {
        listener?.onConfirm()
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    companion object
}
