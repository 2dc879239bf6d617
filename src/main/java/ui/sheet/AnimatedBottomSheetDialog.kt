/*
 * A bottom sheet whose chained setters only store values in fields. No view is touched until
 * onViewCreated looks the views up and refreshViews binds the title, description, animation, icon
 * and buttons from those fields. refreshViews runs only from onViewCreated, so values set after
 * the sheet's view exists are not shown. Button clicks and dismissal go to optional single-method
 * listeners, and each click listener receives the dialog itself.
 */
package ui.sheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import res.AsyncTaskRunner
import res.Expense
import app.ui3.gone
import app.extensions.setVisible
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton

class AnimatedBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * This is the default animationConfigurator and leaves the view untouched, so bindAnimation
     * can always invoke the configurator without a null check.
     */
    private object NoOpAnimationConfigurer : (LottieAnimationView) -> Unit {
        override fun invoke(lottieAnimationView: LottieAnimationView) {
            return Unit
        }
    }

    private var titleView: AppCompatTextView? = null
    private var descriptionView: AppCompatTextView? = null
    private var animationView: LottieAnimationView? = null
    private var iconView: AppCompatImageView? = null
    private var primaryButton: MaterialButton? = null
    private var secondaryButton: MaterialButton? = null
    private var tertiaryButton: MaterialButton? = null
    private var buttonContainer: LinearLayout? = null

    /**
     * Resource id and plain-text variants can both be set. The bind methods apply the id first and
     * the text second, so a set text wins.
     */
    private var titleResId: Int? = null
    private var descriptionResId: Int? = null

    private var iconResId: Int? = null

    private var primaryButtonTextResId: Int? = null
    private var secondaryButtonTextResId: Int? = null
    private var tertiaryButtonTextResId: Int? = null

    private var animationResId: Int? = null

    /**
     * This is read only in onCreateView, so setLayoutResId must be called before the view is
     * created to take effect.
     */
    private var layoutResId: Int = Expense.animatedBottomSheet

    /**
     * When this is null, getTheme falls back to the superclass theme.
     */
    private var themeResId: Int? = null

    fun setTitle(title: String): AnimatedBottomSheetDialog {
        titleText = title
        return this
    }

    fun setDescription(description: String): AnimatedBottomSheetDialog {
        descriptionText = description
        return this
    }

    private var titleText: String? = null
    private var descriptionText: String? = null
    private var primaryButtonText: String? = null
    private var secondaryButtonText: String? = null
    private var tertiaryButtonText: String? = null

    /**
     * A button stays hidden unless its flag is true. Among the three, only the primary flag has a
     * setter in this class.
     */
    private var primaryVisible = false
    private var secondaryVisible = false
    private var tertiaryVisible = false

    private var primaryListener: PrimaryClickListener? = null
    private var secondaryListener: SecondaryClickListener? = null
    private var tertiaryListener: TertiaryClickListener? = null
    private var dismissListener: DismissListener? = null

    /**
     * bindAnimation runs this on the animation view before the animation resource is applied.
     */
    private var animationConfigurator: (LottieAnimationView) -> Unit = NoOpAnimationConfigurer

    override fun getTheme(): Int {
        return themeResId ?: super.getTheme()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflated = inflater.inflate(layoutResId, container)
        // Removes the window title bar, but only when a dialog and its window already exist at
        // this point.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return inflated
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The listener is notified before the superclass handles the dismissal.
        dismissListener?.onDismiss()
        super.onDismiss(dialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // An id missing from the inflated layout yields null here, and every bind method then
        // skips that view through its safe calls.
        titleView = view.findViewById(AsyncTaskRunner.title)
        descriptionView = view.findViewById(AsyncTaskRunner.description)
        animationView = view.findViewById(AsyncTaskRunner.animation)
        iconView = view.findViewById(AsyncTaskRunner.icon)
        primaryButton = view.findViewById(AsyncTaskRunner.primaryButton)
        secondaryButton = view.findViewById(AsyncTaskRunner.secondaryButton)
        tertiaryButton = view.findViewById(AsyncTaskRunner.tertiaryButton)
        buttonContainer = view.findViewById(AsyncTaskRunner.buttonContainer)

        refreshViews()
    }

    override fun show(manager: FragmentManager, tag: String?) {
        // Any exception from showing is printed and swallowed, so the caller gets no signal that
        // the sheet did not appear.
        try {
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun refreshViews() {
        bindTitle()
        bindDescription()
        bindAnimation()
        bindIcon()
        bindButtons()
    }

    /**
     * The title is hidden only when neither source is set. For example, with titleResId set and
     * titleText "Hi", the view ends up showing "Hi".
     */
    private fun bindTitle() {
        if (titleResId == null && titleText == null) {
            titleView?.gone()
        } else {
            titleResId?.let { titleView?.setText(it) }
            titleText?.let { titleView?.setText(it) }

        }
    }

    /**
     * This follows the same rule as bindTitle: it hides the view when both sources are null, and
     * otherwise the text overrides the resource id.
     */
    private fun bindDescription() {
        if (descriptionResId == null && descriptionText == null) {
            descriptionView?.gone()
        } else {
            descriptionResId?.let { descriptionView?.setText(it) }
            descriptionText?.let { descriptionView?.setText(it) }
        }
    }

    /**
     * The configurator runs even when no animation resource is set. In that case the view is then
     * hidden.
     */
    private fun bindAnimation() {
        animationView?.let(animationConfigurator)

        // Hide the animation view when no animation resource could be applied
        animationResId?.let { resId -> animationView?.setAnimation(resId) } ?: run {
            animationView?.gone()
        }
    }

    private fun bindIcon() {
        if (iconResId == null) {
            iconView?.gone()
        } else {
            // The non-null assertion relies on the null check just above.
            iconView?.setImageResource(iconResId!!)
        }
    }

    private fun bindButtons() {
        // The container's visibility follows only the primary and secondary flags. If only
        // tertiaryVisible is true, the container gets false while the tertiary button gets true.
        buttonContainer?.let { it.setVisible(primaryVisible || secondaryVisible) }
        primaryButton?.let { it.setVisible(primaryVisible) }
        secondaryButton?.let { it.setVisible(secondaryVisible) }
        tertiaryButton?.let { it.setVisible(tertiaryVisible) }

        primaryButtonTextResId?.let { primaryButton?.setText(it) }
        secondaryButtonTextResId?.let { secondaryButton?.setText(it) }
        tertiaryButtonTextResId?.let { tertiaryButton?.setText(it) }

        primaryButtonText?.let { primaryButton?.setText(it) }
        secondaryButtonText?.let { secondaryButton?.setText(it) }
        tertiaryButtonText?.let { tertiaryButton?.setText(it) }

        // Click listeners are always installed. When the stored listener is null, a click does
        // nothing.
        primaryButton?.setOnClickListener { onPrimaryClick(this, it) }
        secondaryButton?.setOnClickListener { onSecondaryClick(this, it) }
        tertiaryButton?.setOnClickListener { onTertiaryClick(this, it) }
    }

    private fun onPrimaryClick(dialog: AnimatedBottomSheetDialog, v: View) {
        primaryListener?.onClick(dialog)
    }

    private fun onSecondaryClick(dialog: AnimatedBottomSheetDialog, v: View) {
        secondaryListener?.onClick(dialog)
    }

    private fun onTertiaryClick(dialog: AnimatedBottomSheetDialog, v: View) {
        tertiaryListener?.onClick(dialog)
    }

    fun setIconResId(iconResId: Int): AnimatedBottomSheetDialog {
        this.iconResId = iconResId
        return this
    }

    fun setLayoutResId(layoutResId: Int): AnimatedBottomSheetDialog {
        this.layoutResId = layoutResId
        return this
    }

    /**
     * Marks the primary button visible and stores its text id and listener. A null listener leaves
     * the button shown but unresponsive.
     */
    fun setPrimaryButton(
        textResId: Int,
        registerClickListener: PrimaryClickListener?
    ) = apply {
        primaryVisible = true
        this.primaryListener = registerClickListener

        primaryButtonTextResId = textResId
    }

    /**
     * These are fun interfaces, so callers can pass lambdas. Each click receives the dialog, for
     * example so the callback can dismiss it.
     */
    fun interface PrimaryClickListener {
        fun onClick(dialog: AnimatedBottomSheetDialog)
    }

    fun interface SecondaryClickListener {
        fun onClick(dialog: AnimatedBottomSheetDialog)
    }

    fun interface TertiaryClickListener {
        fun onClick(dialog: AnimatedBottomSheetDialog)
    }

    /**
     * onDismiss calls this each time the dialog is dismissed, if a listener is stored.
     */
    fun interface DismissListener {
        fun onDismiss()
    }
}
