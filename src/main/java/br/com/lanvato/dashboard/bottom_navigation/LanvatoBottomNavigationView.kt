/*
 * Implements an expandable action menu for a bottom navigation bar: an add button fans four action
 * buttons and their labels out around itself, then gathers them back. The two layouts are
 * ConstraintSets built in onFinishInflate and swapped by toggleMenu and animateSelection, which
 * also run fade and scale animators. Picking an action collapses the menu, stores it in
 * pendingAction, then asks an injected use case, inside the coroutine scope from attachLifecycle,
 * whether to call the listener or report the limit. attachLifecycle must run before any click,
 * otherwise checkLimitTransactions launches nothing.
 */
package br.com.lanvato.dashboard.bottom_navigation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.OvershootInterpolator
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.coroutineScope
import app.extensions.dpToPx
import app.extensions.setOnSafeClickListener
import app.transition.DefaultTransition
import transition.TransitionUtil
import app.ui.binding.BottomNavigationBinding
import app.ui3.today
import br.com.galdator.controller.R
import kotlinx.coroutines.launch
import org.koin.core.KoinComponent
import org.koin.core.inject
import settings2.ShouldLimitTransactionsByUserJourneyAdUseCase

class LanvatoBottomNavigationView(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), LifecycleObserver, KoinComponent {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Resolved lazily through Koin on first access, which happens inside checkLimitTransactions.
     */
    private val shouldLimitTransactionsByUserJourneyAdUseCase: ShouldLimitTransactionsByUserJourneyAdUseCase by inject()

    /**
     * Stays null until attachLifecycle is called, and while null every limit check is skipped.
     */
    private var lifecycleScope: LifecycleCoroutineScope? = null

    interface ActionListener {
        fun onTransferSelected()
        fun onIncomeSelected()
        fun onExpenseCardSelected()
        fun onExpenseSelected()
        fun onLimitReached()
    }

    companion object {
        const val ACTION_ADD = 0
        const val ACTION_TRANSFER = 1
        const val ACTION_INCOME = 2
        const val ACTION_EXPENSE_CARD = 3
        const val ACTION_EXPENSE = 4
    }

    var listener: ActionListener? = null
    /**
     * Read when the add button is tapped and once in onFinishInflate to pick its tint, so setting
     * it later does not recolour the button.
     */
    var action = ACTION_ADD

    private val inflater = LayoutInflater.from(context)
    private val binding = BottomNavigationBinding.inflate(inflater, this, true)

    private val inAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_clockwise)
    private val outAnimation = AnimationUtils.loadAnimation(context, R.anim.anim_rotate_anticlockwise)

    private val expandedConstraintSet = ConstraintSet()
    private val collapsedConstraintSet = ConstraintSet()

    /**
     * Each toggle flips this flag, and a true value means the next toggle applies the expanded
     * layout, so the menu is collapsed while it is true.
     */
    private var isMenuOpen = true

    init {
        // In the layout editor the preview layout is inflated as well, so the view renders at
        // design time.
        if (this.isInEditMode) inflate(context, R.layout.content_lanvato_bottom_navigation, this)

        binding.bgFabMenu.setOnClickListener {
            // Tapping the dimmed backdrop acts like tapping the add button; with the menu shown,
            // that collapses it.
            binding.btnActionAdd.performClick()
        }

        binding.btnActionAdd.setOnLongClickListener {
            toggleMenu()
            true
        }

        binding.btnActionAdd.setOnClickListener {
            // A collapsed menu with a preset action sends that action straight through the limit
            // check without opening. Any other case resets pendingAction and toggles.
            if (isMenuOpen && action != ACTION_ADD) {
                checkLimitTransactions { dispatchAction(action) }
            } else {
                pendingAction = ACTION_ADD
                toggleMenu()
            }
        }

        binding.btnActionTransfer.setOnSafeClickListener {
            // The selection animation runs first; pendingAction is recorded and the limit check
            // starts only when that animation ends.
            animateSelection(it, binding.labelActionTransfer) {
                pendingAction = ACTION_TRANSFER
                checkLimitTransactions { dispatchAction(ACTION_TRANSFER) }
            }
        }

        binding.btnActionIncome.setOnSafeClickListener {
            animateSelection(it, binding.labelActionIncome) {
                pendingAction = ACTION_INCOME
                checkLimitTransactions { dispatchAction(ACTION_INCOME) }
            }
        }

        binding.btnActionExpenseCard.setOnSafeClickListener {
            animateSelection(it, binding.labelActionExpenseCard) {
                pendingAction = ACTION_EXPENSE_CARD
                checkLimitTransactions { dispatchAction(ACTION_EXPENSE_CARD) }
            }
        }

        binding.btnActionExpense.setOnSafeClickListener {
            animateSelection(it, binding.labelActionExpense) {
                pendingAction = ACTION_EXPENSE
                checkLimitTransactions { dispatchAction(ACTION_EXPENSE) }
            }
        }
    }

    private fun toggleMenu() {
        // The delayed transition animates the layout changes made by applyTo below over 300 ms
        // with overshoot, alongside the alpha and scale animators.
        val transition = DefaultTransition()
        transition.setInterpolator(OvershootInterpolator())
        transition.setDuration(300L)
        TransitionUtil.beginDelayed(binding.menuGroup, transition)

        binding.btnActionAdd.startAnimation(
            if (isMenuOpen) inAnimation
            else outAnimation
        )

        val newConstraintSet = ConstraintSet()
        // Chooses the target layout from the flag before it is flipped at the end of this method.
        // Example: with isMenuOpen true (collapsed), expandedConstraintSet is applied and items
        // fade and scale from 0 to 1.
        newConstraintSet.clone(
            if (isMenuOpen) expandedConstraintSet
            else collapsedConstraintSet
        )
        newConstraintSet.applyTo(binding.menuGroup)

        val animatedViews = listOf(
            binding.btnActionExpense,
            binding.labelActionExpense,
            binding.btnActionExpenseCard,
            binding.labelActionExpenseCard,
            binding.btnActionIncome,
            binding.labelActionIncome,
            binding.btnActionTransfer,
            binding.labelActionTransfer
        )

        // No duration is set here, so each ObjectAnimator keeps its own default duration.
        val animatorSet = AnimatorSet()

        if (isMenuOpen) {
            animatorSet.play(createFloatAnimator(binding.bgFabMenu, "alpha", 0f, 1f))
            for (view in animatedViews) animatorSet
                .play(createFloatAnimator(view, "alpha", 0f, 1f))
                .with(createFloatAnimator(view, "scaleX", 0f, 1f))
                .with(createFloatAnimator(view, "scaleY", 0f, 1f))
        } else {
            animatorSet.play(createFloatAnimator(binding.bgFabMenu, "alpha", 1f, 0f))
            for (view in animatedViews) animatorSet
                .play(createFloatAnimator(view, "alpha", 1f, 0f))
                .with(createFloatAnimator(view, "scaleX", 1f, 0f))
                .with(createFloatAnimator(view, "scaleY", 1f, 0f))
        }

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // This runs after the flip below has already happened, so true here means the menu
                // has just collapsed and the backdrop can leave the layout.
                if (isMenuOpen) {
                    binding.bgFabMenu.visibility = GONE
                }
            }

            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                if (isMenuOpen) {
                    binding.bgFabMenu.visibility = VISIBLE
                }
            }
        })

        animatorSet.start()
        // The flag flips right after start(), before the animation finishes.
        isMenuOpen = !isMenuOpen
    }

    private fun animateSelection(
        fab: View,
        label: View,
        onAnimationEnd: () -> Unit
    ) {
        val animatedViews = listOf(
            binding.btnActionExpense,
            binding.labelActionExpense,
            binding.btnActionExpenseCard,
            binding.labelActionExpenseCard,
            binding.btnActionIncome,
            binding.labelActionIncome,
            binding.btnActionTransfer,
            binding.labelActionTransfer
        )

        val animatorSet = AnimatorSet()

        for (view in animatedViews) {
            // Items are matched by view id. The chosen button fades to 0.2 and grows to 1.5 times
            // its size while its label fades out; every other item shrinks to zero.
            if (view.id == fab.id) {
                animatorSet.play(createFloatAnimator(fab, "alpha", 1f, 0.2f))
                    .with(createFloatAnimator(fab, "scaleX", 1f, 1.5f))
                    .with(createFloatAnimator(fab, "scaleY", 1f, 1.5f))
                    .with(createFloatAnimator(label, "alpha", 1f, 0f))
            } else {
                animatorSet.play(createFloatAnimator(view, "alpha", 1f, 0f))
                    .with(createFloatAnimator(view, "scaleX", 1f, 0f))
                    .with(createFloatAnimator(view, "scaleY", 1f, 0f))
            }
        }

        animatorSet.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)

                // The menu is expanded when an action is picked, so isMenuOpen is false here and
                // the collapsed layout is applied. This repeats the layout and add-button half of
                // toggleMenu, but without its alpha animators.
                val newConstraintSet = ConstraintSet()
                newConstraintSet.clone(
                    if (isMenuOpen) expandedConstraintSet
                    else collapsedConstraintSet
                )
                newConstraintSet.applyTo(binding.menuGroup)

                binding.btnActionAdd.startAnimation(
                    if (isMenuOpen) inAnimation
                    else outAnimation
                )

                isMenuOpen = !isMenuOpen

                // Runs the caller's work only after the menu is collapsed and the flag is updated.
                onAnimationEnd()
            }
        })

        animatorSet.duration = 300
        animatorSet.interpolator = OvershootInterpolator()

        animatorSet.start()
    }

    private fun dispatchAction(action: Int) {
        // ACTION_ADD, or any unknown value, toggles the menu instead of calling the listener.
        when (action) {
            ACTION_TRANSFER -> listener?.onTransferSelected()
            ACTION_INCOME -> listener?.onIncomeSelected()
            ACTION_EXPENSE_CARD -> listener?.onExpenseCardSelected()
            ACTION_EXPENSE -> listener?.onExpenseSelected()
            else -> toggleMenu()
        }
    }

    /**
     * Registers the view as an observer and keeps the lifecycle's coroutine scope, which is
     * cancelled when that lifecycle is destroyed.
     */
    fun attachLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
        lifecycleScope = lifecycle.coroutineScope
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // Radii for the expanded layout: the income and card-expense buttons sit 150 dp from the
        // add button, and the transfer and expense buttons sit 130 dp away.
        val fabMarginVertical = resources.dpToPx(150f).toInt()
        val fabMarginHorizontal = resources.dpToPx(130f).toInt()

        // Both sets copy the inflated layout first, so only the circle constraints, visibility and
        // alpha listed here differ between them.
        collapsedConstraintSet.clone(binding.menuGroup)
        // ConstraintLayout measures the circle angle in degrees clockwise from the top. With
        // radius 0, every button is stacked on the add button's centre at 300, 340, 20 and 60
        // degrees.
        collapsedConstraintSet.constrainCircle(R.id.btnActionTransfer, R.id.btnActionAdd, 0, 300f)
        collapsedConstraintSet.constrainCircle(R.id.btnActionIncome, R.id.btnActionAdd, 0, 340f)
        collapsedConstraintSet.constrainCircle(R.id.btnActionExpenseCard, R.id.btnActionAdd, 0, 20f)
        collapsedConstraintSet.constrainCircle(R.id.btnActionExpense, R.id.btnActionAdd, 0, 60f)
        collapsedConstraintSet.setVisibility(R.id.bgFabMenu, GONE)
        collapsedConstraintSet.setAlpha(R.id.bgFabMenu, 0f)
        collapsedConstraintSet.setAlpha(R.id.btnActionTransfer, 0f)
        collapsedConstraintSet.setAlpha(R.id.btnActionIncome, 0f)
        collapsedConstraintSet.setAlpha(R.id.btnActionExpense, 0f)
        collapsedConstraintSet.setAlpha(R.id.btnActionExpenseCard, 0f)
        collapsedConstraintSet.setAlpha(R.id.labelActionTransfer, 0f)
        collapsedConstraintSet.setAlpha(R.id.labelActionIncome, 0f)
        collapsedConstraintSet.setAlpha(R.id.labelActionExpense, 0f)
        collapsedConstraintSet.setAlpha(R.id.labelActionExpenseCard, 0f)


        expandedConstraintSet.clone(binding.menuGroup)
        // Example: transfer sits 130 dp out at 300 degrees, up and to the left, and expense sits
        // 130 dp out at 60 degrees, up and to the right. Income (340) and card expense (20) sit
        // 150 dp out, closer to the top, forming a symmetric fan.
        expandedConstraintSet.constrainCircle(
            R.id.btnActionTransfer,
            R.id.btnActionAdd,
            fabMarginHorizontal,
            300f
        )
        expandedConstraintSet.constrainCircle(
            R.id.btnActionIncome,
            R.id.btnActionAdd,
            fabMarginVertical,
            340f
        )
        expandedConstraintSet.constrainCircle(
            R.id.btnActionExpenseCard,
            R.id.btnActionAdd,
            fabMarginVertical,
            20f
        )
        expandedConstraintSet.constrainCircle(
            R.id.btnActionExpense,
            R.id.btnActionAdd,
            fabMarginHorizontal,
            60f
        )
        expandedConstraintSet.setVisibility(R.id.bgFabMenu, VISIBLE)
        expandedConstraintSet.setAlpha(R.id.bgFabMenu, 1f)
        expandedConstraintSet.setAlpha(R.id.btnActionTransfer, 1f)
        expandedConstraintSet.setAlpha(R.id.btnActionIncome, 1f)
        expandedConstraintSet.setAlpha(R.id.btnActionExpense, 1f)
        expandedConstraintSet.setAlpha(R.id.btnActionExpenseCard, 1f)
        expandedConstraintSet.setAlpha(R.id.labelActionTransfer, 1f)
        expandedConstraintSet.setAlpha(R.id.labelActionIncome, 1f)
        expandedConstraintSet.setAlpha(R.id.labelActionExpense, 1f)
        expandedConstraintSet.setAlpha(R.id.labelActionExpenseCard, 1f)

        // The tint is chosen from action at inflation time: income, the two expense actions, or
        // the default colour for add and transfer.
        binding.btnActionAdd.backgroundTintList = ColorStateList.valueOf(
            ContextCompat.getColor(
                context, when (action) {
                    ACTION_INCOME -> R.color.color_secondary_income
                    ACTION_EXPENSE_CARD, ACTION_EXPENSE -> R.color.color_secondary_expense
                    else -> R.color.color_secondary
                }
            )
        )
    }

    private fun createFloatAnimator(
        view: View, propertyName: String, from: Float, to: Float
    ): ObjectAnimator {
        // The property name must match a float setter on View, such as setAlpha or setScaleX, or
        // the animator cannot drive it.
        return ObjectAnimator.ofFloat(view, propertyName, from, to)
    }

    private fun notifyLimitReached() {
        listener?.onLimitReached()
    }

    // Runs onProceed only when the transaction limit has not been reached.
    private fun checkLimitTransactions(onProceed: () -> Unit) {
        // The launch runs on the lifecycle scope's main dispatcher, so the listener callbacks run
        // on the UI thread. Nothing runs if attachLifecycle was never called or the scope has been
        // cancelled.
        lifecycleScope?.launch {
            // The use case is asked with today() as the date, and a true answer reports the limit
            // instead of running onProceed.
            if (shouldLimitTransactionsByUserJourneyAdUseCase.shouldLimitTransactions(today())) {
                notifyLimitReached()
            } else {
                onProceed()
            }
        }
    }

    /**
     * Holds the last action chosen, or ACTION_ADD after a plain toggle, so dispatchPendingAction
     * can repeat it.
     */
    private var pendingAction: Int = ACTION_ADD

    /**
     * Calls dispatchAction directly and skips the limit check; a pending ACTION_ADD only toggles
     * the menu.
     */
    fun dispatchPendingAction() {
        dispatchAction(pendingAction)
    }

}
