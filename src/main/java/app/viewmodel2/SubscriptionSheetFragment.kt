/*
 * Reuses the bottom sheet alert for a subscription prompt. Once the base view exists, it shows the
 * close button and an animation, centers a 24sp title, hides the message and sets the button label
 * from OptInError resources.
 */
package app.viewmodel2

import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import bottomsheet.AlertBottomSheetFragment
import app.di11.OptInAnimation
import app.di11.OptInError
import app.ui3.gone

class SubscriptionSheetFragment : AlertBottomSheetFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setCloseButtonVisible(true)
        setAnimationRes(OptInAnimation.ANIMATION)

        binding.apply {
            titleText.gravity = Gravity.CENTER
            titleText.setText(OptInError.TITLE)
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24F)
            messageText.gone()
            confirmButton.setText(OptInError.BUTTON)
        }
    }
}
