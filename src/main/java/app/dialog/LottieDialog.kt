/*
 * Builds a dialog fragment from chained setters called before show. Each setter only stores a
 * value or a flag, and no view is touched until onCreateView inflates the chosen layout.
 * onViewCreated then finds the child views and calls refreshViews, which applies the title,
 * description, animation, image and buttons in that order and hides any part left unset. Setter
 * calls made after the views exist are not applied, because nothing calls refreshViews again.
 * Button clicks pass the dialog to the stored listeners, and onDismiss calls the dismiss listener.
 */
package app.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import br.com.galdator.controller.R
import app.ui3.dpToPx
import app.ui3.gone
import app.ui3.setVisible
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.button.MaterialButton

class LottieDialog : DialogFragment() {

  /**
   * Listeners receive the dialog itself, because a click only calls the listener and never
   * dismisses the dialog on its own; the listener must call dismiss if it wants the dialog closed.
   */
  fun interface PositiveListener {
    fun onClick(dialog: LottieDialog)
  }

  fun interface NegativeListener {
    fun onClick(dialog: LottieDialog)
  }

  fun interface NeutralListener {
    fun onClick(dialog: LottieDialog)
  }

  fun interface DismissListener {
    fun onDismiss()
  }

  /**
   * A resource id and a plain string can both be set for the same text. The apply functions set
   * the resource first and the string second, so the string is what shows.
   */
  private var titleResId: Int? = null
  private var titleText: String? = null
  private var descriptionResId: Int? = null
  private var descriptionText: String? = null

  private var positiveText: String? = null
  private var negativeText: String? = null
  private var neutralText: String? = null

  private var titleView: AppCompatTextView? = null
  private var descriptionView: AppCompatTextView? = null
  private var lottieView: LottieAnimationView? = null
  private var imageView: AppCompatImageView? = null
  private var positiveButton: MaterialButton? = null
  private var negativeButton: MaterialButton? = null
  private var neutralButton: MaterialButton? = null
  private var buttonContainer: LinearLayout? = null

  private var positiveTextResId: Int? = null
  private var negativeTextResId: Int? = null
  private var neutralTextResId: Int? = null

  /**
   * These flags record that a button was requested even when its listener is null, so a button
   * with no action still shows.
   */
  private var hasPositive: Boolean = false
  private var hasNegative: Boolean = false
  private var hasNeutral: Boolean = false

  private var positiveListener: PositiveListener? = null
  private var negativeListener: NegativeListener? = null
  private var neutralListener: NeutralListener? = null

  private var dismissListener: DismissListener? = null

  /**
   * Any replacement layout should use the same view ids. An id missing from it leaves the matching
   * field null, and every step that uses that field is then skipped.
   */
  private var layoutResId: Int = R.layout.lottie_dialog

  private var animationResId: Int? = null
  /**
   * The block runs on the animation view whenever that view exists, even with no animation id, and
   * in that case it runs just before the view is hidden.
   */
  private var animationBlock: (LottieAnimationView) -> Unit = {}

  private var imageResId: Int? = null
  private var themeResId: Int? = null

  fun setTitle(title: String): LottieDialog {
    titleText = title
    return this
  }

  fun setTitle(title: Int): LottieDialog {
    titleResId = title
    return this
  }

  fun setDescription(description: String): LottieDialog {
    descriptionText = description
    return this
  }

  fun setDescription(description: Int): LottieDialog {
    descriptionResId = description
    return this
  }

  fun setAnimation(animation: Int): LottieDialog {
    animationResId = animation
    return this
  }

  private fun applyAnimation() {
    // The caller's block runs before the animation resource is set, so any setting that the
    // resource load replaces is overwritten.
    lottieView?.apply(animationBlock)
    val lottieAnimation = animationResId
    if (
      lottieAnimation != null &&
      lottieView != null
    ) {
      lottieView?.setAnimation(lottieAnimation)
    } else {
      lottieView?.gone()
    }
  }

  /**
   * Stores the block first, then reuses the single-argument overload so both overloads set the id
   * in the same way.
   */
  fun setAnimation(
    animation: Int,
    animationBlock: (LottieAnimationView) -> Unit
  ): LottieDialog {
    this.animationBlock = animationBlock
    return setAnimation(animation)
  }

  fun setImage(image: Int): LottieDialog {
    imageResId = image
    return this
  }

  private fun applyImage() {
    val imageResId = imageResId
    if (imageResId != null) {
      imageView?.setImageResource(imageResId)
    } else {
      imageView?.gone()
    }
  }

  /**
   * With no theme set, the fragment's default theme from DialogFragment is used.
   */
  override fun getTheme(): Int = themeResId ?: super.getTheme()

  fun setTheme(
    themeResId: Int
  ): LottieDialog {
    this.themeResId = themeResId
    return this
  }

  fun setLayout(layoutResId: Int): LottieDialog {
    this.layoutResId = layoutResId
    return this
  }

  fun setOnDismissListener(
    dismissListener: DismissListener
  ): LottieDialog {
    this.dismissListener = dismissListener
    return this
  }

  fun setPositiveButton(
    positiveButton: String,
    positiveButtonListener: PositiveListener?
  ): LottieDialog {
    hasPositive = true
    this.positiveListener = positiveButtonListener
    this.positiveText = positiveButton
    return this
  }

  fun setPositiveButton(
    positiveButton: Int,
    positiveButtonListener: PositiveListener?
  ): LottieDialog {
    hasPositive = true
    this.positiveListener = positiveButtonListener
    this.positiveTextResId = positiveButton
    return this
  }

  fun setNegativeButton(
    negativeButton: Int,
    negativeButtonListener: NegativeListener?
  ): LottieDialog {
    hasNegative = true
    this.negativeListener = negativeButtonListener
    this.negativeTextResId = negativeButton
    return this
  }

  fun setNeutralButton(
    neutralButton: Int,
    neutralButtonListener: NeutralListener?
  ): LottieDialog {
    hasNeutral = true
    this.neutralListener = neutralButtonListener
    this.neutralTextResId = neutralButton
    return this
  }

  fun setDialogCancelable(
    cancelable: Boolean
  ): LottieDialog {
    // Sets the fragment's own cancelable property directly, unlike the other setters, which wait
    // for the views to exist.
    this.isCancelable = cancelable
    return this
  }

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    titleView = view.findViewById(R.id.title)
    descriptionView = view.findViewById(R.id.description)
    lottieView = view.findViewById(R.id.lottie_animation)
    imageView = view.findViewById(R.id.image)
    positiveButton = view.findViewById(R.id.positive_button)
    negativeButton = view.findViewById(R.id.negative_button)
    neutralButton = view.findViewById(R.id.neutral_button)
    buttonContainer = view.findViewById(R.id.button_container)
    // This runs on each view creation, applying whatever the fields of this instance hold at that
    // moment.
    refreshViews()
  }

  private fun refreshViews() {
    applyTitle()
    applyDescription()
    applyAnimation()
    applyImage()
    applyButtons()
  }

  private fun applyDescription() {
    if (
      descriptionResId === null &&
      descriptionText === null
    ) {
      descriptionView?.gone()
      return
    }
    // If both the resource id and the string are set, both lines run and the string replaces the
    // resource text.
    descriptionResId?.also {
      descriptionView?.setText(it)
    }
    descriptionText?.also {
      descriptionView?.text = it
    }
  }

  private fun applyTitle() {
    if (
      titleResId === null &&
      titleText === null
    ) {
      titleView?.gone()
      return
    }
    titleResId?.also {
      titleView?.setText(it)
    }
    titleText?.also {
      titleView?.text = it
    }
  }

  private fun applyButtons() {
    // The container shows only for a positive or negative button, so setting just a neutral button
    // leaves the container hidden.
    buttonContainer?.setVisible(
      hasPositive || hasNegative
    )
    positiveButton?.setVisible(
      hasPositive
    )
    negativeButton?.setVisible(
      hasNegative
    )
    neutralButton?.setVisible(
      hasNeutral
    )
    positiveTextResId?.also {
      positiveButton?.setText(it)
    }
    negativeTextResId?.also {
      negativeButton?.setText(it)
    }
    neutralTextResId?.also {
      neutralButton?.setText(it)
    }
    // The string texts are applied after the resource ids, so a string overrides a resource for
    // the same button. In the shown setters, only the positive button can take a string.
    positiveText?.also {
      positiveButton?.text = it
    }
    negativeText?.also {
      negativeButton?.text = it
    }
    neutralText?.also {
      neutralButton?.text = it
    }
    // Click handlers are attached to all three buttons, including hidden ones. A button without a
    // listener does nothing when clicked.
    positiveButton?.setOnClickListener { onPositiveClick(it) }
    negativeButton?.setOnClickListener { onNegativeClick(it) }
    neutralButton?.setOnClickListener { onNeutralClick(it) }
  }

  private fun onPositiveClick(view: View) {
    positiveListener?.onClick(this)
  }

  private fun onNegativeClick(view: View) {
    negativeListener?.onClick(this)
  }

  private fun onNeutralClick(view: View) {
    neutralListener?.onClick(this)
  }

  override fun onDismiss(
    dialogInterface: DialogInterface
  ) {
    // The caller's listener runs before the framework's own dismiss handling.
    dismissListener?.onDismiss()
    super.onDismiss(dialogInterface)
  }

  override fun show(
    manager: FragmentManager,
    tag: String?
  ) {
    // Any exception from the framework's show is printed and then swallowed. The caller gets no
    // sign that the dialog did not appear.
    try {
      super.show(manager, tag)
    } catch (activityException: Exception) {
      activityException.printStackTrace()
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    // When container is null, the inflated layout root is returned without being attached to a
    // parent.
    val v: View = inflater.inflate(
      layoutResId,
      container
    )
    // Makes the window background transparent, with insets of 20 dp on the left, top and right and
    // 60 dp at the bottom. With no context, each inset falls back to 0.
    dialog?.window?.setBackgroundDrawable(
      InsetDrawable(
        ColorDrawable(Color.TRANSPARENT),
        context?.dpToPx(20) ?: 0,
        context?.dpToPx(20) ?: 0,
        context?.dpToPx(20) ?: 0,
        context?.dpToPx(60) ?: 0
      )
    )
    // Removes the window's title area, so only the inflated layout is shown.
    dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
    return v
  }
}
