package dialog

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import br.com.galdator.controller.R
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * A dialog shown over an activity. Created directly, it is a progress dialog that the user cannot
 * close; [DialogBuilder] builds one with an image, title, message and up to two buttons.
 */
open class DialogBuilderFactory(protected val activity: Activity) {

    /** What a button's listener receives: the dialog it closes. */
    interface Dialog {
        fun dismiss()
    }

    /** The inflated content of the dialog, once [show] has built it. */
    var contentView: View? = null
        protected set

    protected var alertDialog: AlertDialog? = null

    protected open fun createContentView(): View =
        LayoutInflater.from(activity).inflate(R.layout.progress_dialog, null, false)

    protected open val isCancelable: Boolean get() = false

    open fun show(): DialogBuilderFactory {
        val view = createContentView()
        contentView = view
        val dialog = AlertDialog.Builder(activity)
            .setView(view)
            .setCancelable(isCancelable)
            .create()
        alertDialog = dialog
        dialog.show()
        showing[activity] = WeakReference(this)
        return this
    }

    /** Shows again a dialog that was closed; does nothing before the first [show]. */
    fun reshow() {
        val dialog = alertDialog ?: return
        if (!dialog.isShowing) {
            dialog.show()
            showing[activity] = WeakReference(this)
        }
    }

    val isShowing: Boolean get() = alertDialog?.isShowing == true

    open fun dismiss() {
        alertDialog?.takeIf { it.isShowing }?.dismiss()
        if (showing[activity]?.get() === this) showing.remove(activity)
    }

    fun cancel() {
        alertDialog?.takeIf { it.isShowing }?.cancel()
        if (showing[activity]?.get() === this) showing.remove(activity)
    }

    class DialogBuilder(activity: Activity) : DialogBuilderFactory(activity), Dialog {
        private var title: CharSequence? = null
        private var message: CharSequence? = null
        private var imageResId = 0
        private var positiveText: CharSequence? = null
        private var positiveListener: View.OnClickListener? = null
        private var negativeText: CharSequence? = null
        private var negativeListener: View.OnClickListener? = null

        override val isCancelable: Boolean get() = true

        /** A builder that starts with the title [titleRes]. */
        constructor(activity: Activity, titleRes: Int) : this(activity) {
            setTitle(titleRes)
        }

        override fun dismiss() = super.dismiss()

        fun setTitle(resId: Int): DialogBuilder = setTitle(activity.getString(resId))
        fun setTitle(text: String?): DialogBuilder = apply { title = text }
        fun title(resId: Int): DialogBuilder = setTitle(resId)
        fun setTitleRes(resId: Int): DialogBuilder = setTitle(resId)
        fun title(text: String?): DialogBuilder = setTitle(text)

        fun setMessage(resId: Int): DialogBuilder = setMessage(activity.getString(resId))
        fun setMessage(text: String?): DialogBuilder = apply { message = text }
        fun message(resId: Int): DialogBuilder = setMessage(resId)
        fun setMessageRes(resId: Int): DialogBuilder = setMessage(resId)
        fun message(text: String?): DialogBuilder = setMessage(text)

        fun setImage(resId: Int): DialogBuilder = apply { imageResId = resId }
        fun setIcon(resId: Int): DialogBuilder = setImage(resId)
        fun icon(resId: Int): DialogBuilder = setImage(resId)

        fun setPositiveButton(resId: Int, listener: View.OnClickListener): DialogBuilder = apply {
            positiveText = activity.getString(resId)
            positiveListener = listener
        }
        fun positiveButton(resId: Int, listener: View.OnClickListener): DialogBuilder = setPositiveButton(resId, listener)

        fun setNegativeButton(resId: Int, listener: View.OnClickListener): DialogBuilder = apply {
            negativeText = activity.getString(resId)
            negativeListener = listener
        }
        fun negativeButton(resId: Int, listener: View.OnClickListener): DialogBuilder = setNegativeButton(resId, listener)

        override fun createContentView(): View {
            val view = LayoutInflater.from(activity).inflate(R.layout.dialog_builder, null, false)
            view.findViewById<ImageView>(R.id.dialog_image)!!.apply {
                visibility = if (imageResId != 0) View.VISIBLE else View.GONE
                if (imageResId != 0) setImageResource(imageResId)
            }
            bindText(view.findViewById<TextView>(R.id.dialog_title)!!, title)
            bindText(view.findViewById<TextView>(R.id.dialog_message)!!, message)
            bindButton(view.findViewById<Button>(R.id.dialog_positive)!!, positiveText, positiveListener)
            bindButton(view.findViewById<Button>(R.id.dialog_negative)!!, negativeText, negativeListener)
            return view
        }

        private fun bindText(view: TextView, text: CharSequence?) {
            view.text = text
            view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

        private fun bindButton(button: Button, text: CharSequence?, listener: View.OnClickListener?) {
            button.text = text
            button.visibility = if (text == null) View.GONE else View.VISIBLE
            // Without a listener the button just closes the dialog.
            button.setOnClickListener(listener ?: View.OnClickListener { dismiss() })
        }
    }

    companion object {
        private val showing = WeakHashMap<Activity, WeakReference<DialogBuilderFactory>>()

        /** Whether a dialog of this kind is showing over [activity]. */
        @JvmStatic
        fun isAnyShowing(activity: Activity): Boolean = showing[activity]?.get()?.isShowing == true
    }
}
