/*
 * A Material card that asks the user about push notifications and decides its own visibility.
 * After `observeLifecycle` registers it with an owner, every resume asks the show use case whether
 * the card should appear and sets it to VISIBLE or GONE. The close button stores a disabled state
 * through the state writer and hides the card. The positive button only forwards to
 * `onPositiveButtonClickListener`.
 */
package br.com.lanvato.notifications.presentation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import br.com.galdator.controller.R
import com.google.android.material.card.MaterialCardView
import app.ui.binding.PushPermissionCardBinding
import org.koin.core.KoinComponent
import push.permission.PermissionStateWriter
import push.permission.ShouldShowPushNotificationPermissionCardUseCase

class PushNotificationPermissionCardView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = br.com.galdator.controller.R.attr.materialCardViewStyle
) : MaterialCardView(context, attributeSet, defStyleAttr), LifecycleObserver, KoinComponent {

    /**
     * Called by the positive button; while it is null, a tap on that button does nothing.
     */
    var onPositiveButtonClickListener: (() -> Unit)? = null

    private val inflater = LayoutInflater.from(context)
    /**
     * Inflated and attached to this card as the property is initialized, so it already exists when
     * the init block below wires the buttons.
     */
    private val binding = PushPermissionCardBinding.inflate(inflater, this, true)

    /**
     * Both use cases are resolved from Koin on first use, without synchronization, so they must be
     * read on the main thread only.
     */
    private val shouldShowPushNotificationPermissionCardUseCase: ShouldShowPushNotificationPermissionCardUseCase by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }
    private val setPushNotificationPermissionCardVisibleUseCase: PermissionStateWriter by lazy(LazyThreadSafetyMode.NONE) { getKoin().get<PermissionStateWriter>() }

    fun observeLifecycle(owner: LifecycleOwner) {
        owner.lifecycle.addObserver(this)
    }

    /**
     * Fires on every ON_RESUME, not on ON_START, so visibility is checked again each time the
     * owner returns to the foreground.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onStart() {
        if (shouldShowPushNotificationPermissionCardUseCase()) binding.root.visibility = View.VISIBLE
        else binding.root.visibility = View.GONE
    }

    private fun onCloseClicked(v: View) {
        // Stores the disabled state before hiding; the next resume re-evaluates the show use case
        // and may show the card again.
        setPushNotificationPermissionCardVisibleUseCase.setEnabled(false)
        binding.root.visibility = View.GONE
    }

    init {
        // Layout preview in the IDE
        if (isInEditMode) FrameLayout.inflate(context, R.layout.view_push_notification_permission_card, this)

        // Clicks are routed through private handlers so the close logic stays inside this view and
        // the positive action stays with the host.
        binding.buttonPositive.setOnClickListener { onPositiveClicked(it) }
        binding.buttonClose.setOnClickListener { onCloseClicked(it) }
    }

    private fun onPositiveClicked(v: View) {
        onPositiveButtonClickListener?.invoke()
    }
}
