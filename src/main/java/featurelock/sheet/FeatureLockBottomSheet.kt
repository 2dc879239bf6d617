/*
 * Shows a bottom sheet that locks a feature and lets the user close it, watch a rewarded ad or
 * open the subscription screen. setModel must be called before the view is created, because
 * onViewCreated binds the model and only then wires the three click handlers. A watch click checks
 * connectivity first and then hands a callback to the Koin-supplied RewardPresenter. The sheet
 * closes itself only when onUserEarnedReward has fired before onAdShown, and the listener, if set,
 * hears each step.
 */
package featurelock.sheet

import br.com.galdator.controller.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import bottomsheet.BaseBottomSheetFragment
import kotlinx.coroutines.launch
import databinding.FeatureLockBinding
import org.koin.android.ext.android.getKoin
import rewards.RewardCallback
import rewards.RewardItemWrapper
import rewards.RewardPresenter
import util.keys.ConnectionChecker

internal class FeatureLockBottomSheet :
    BaseBottomSheetFragment<FeatureLockBinding>() {
    private var listener: FeatureLockListener? = null
    /**
     * Must be set through setModel before onViewCreated, otherwise bindModel throws because the
     * property is uninitialized.
     */
    private lateinit var model: FeatureLockModel
    /**
     * Resolved from Koin on the first watch click; LazyThreadSafetyMode.NONE skips locking, so
     * this must be read from one thread only.
     */
    private val rewardedAdLoader: RewardPresenter by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<RewardPresenter>()
    }

    private fun bindClickListeners() {
        binding.welleViaView.setOnCloseClickListener {
            dismiss()
        }
        binding.welleViaView.setOnWatchClickListener {
            launchRewardedAd()
        }
        binding.welleViaView.setOnPremiumClickListener {
            openSubscription()
        }
    }

    private fun openSubscription() {
        listener?.onSubscribeClick()
        // The badge and footer come straight from the model and may be null.
        SubscriptionActivity.launchWithCheckout(requireContext(), model.badge, model.footer)
    }

    private suspend fun showRewardedAdAndWait() {
        // Captured by the callback: onUserEarnedReward sets it and onAdShown reads it to decide
        // whether to dismiss.
        var rewarded = false
        // Also serves as the guard in launchRewardedAd that ignores taps while an ad is pending.
        binding.welleViaView.adsWatchLoading = true
        binding.welleViaView.titleError = null
        rewardedAdLoader.show(
            activity = requireActivity(),
            callback = object : RewardCallback {
                override fun onAdShown() {
                    listener?.onAdCompleted()
                    binding.welleViaView.adsWatchLoading = false
                    binding.welleViaView.titleError = null
                    // Without a reward the sheet stays open, with loading cleared so the user can
                    // try again.
                    if (rewarded) {
                        listener?.onDismissed()
                        // The callback can arrive after the fragment has detached or saved its
                        // state, so dismissal is skipped when detached and any exception it throws
                        // is swallowed.
                        if (isAdded) {
                            runCatching {
                                dismissAllowingStateLoss()
                            }
                        }
                    }
                }

                override fun onUserEarnedReward(item: RewardItemWrapper) {
                    rewarded = true
                }

                override fun onAdFailed(e: Throwable) {
                    listener?.onAdFailed()
                    // Clearing the flag lets the next watch tap through the guard in
                    // launchRewardedAd.
                    binding.welleViaView.adsWatchLoading = false
                    binding.welleViaView.titleError = getString(R.string.feature_lock_ad_error)
                }
            }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindModel()
        bindClickListeners()
        listener?.onShown()
    }

    private fun launchRewardedAd() {
        lifecycleScope.launch {
            // A second tap while an ad is loading does nothing.
            if (binding.welleViaView.adsWatchLoading) return@launch
            // When offline, an error title is shown and no ad is requested.
            val hasInternet = !ConnectionChecker(requireContext()).isOffline()
            if (!hasInternet) {
                binding.welleViaView.titleError = getString(R.string.feature_lock_no_connection_error)
            } else {
                showRewardedAdAndWait()
            }
        }
    }

    private fun bindModel() {
        binding.welleViaView.setModel(model)
    }

    /**
     * Returns the sheet so calls chain, e.g. FeatureLockBottomSheet().setModel(m).setListener(l).
     */
    fun setListener(listener: FeatureLockListener) = this.apply {
        this.listener = listener
    }

    fun setModel(item: FeatureLockModel) = this.apply {
        model = item
    }

    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): FeatureLockBinding {
        // Inflated without the container, so no parent layout params apply.
        return FeatureLockBinding.inflate(inflater)
    }

    /**
     * Receives the events of [FeatureLockBottomSheet].
     */
    interface FeatureLockListener {
        /**
         * Called once the sheet's view has been created.
         */
        fun onShown()

        /**
         * Called when the premium option is clicked, before the subscription screen opens.
         */
        fun onSubscribeClick()

        /**
         * Called when the rewarded ad reports that it has finished.
         */
        fun onAdCompleted()

        /**
         * Called when the rewarded ad fails.
         */
        fun onAdFailed()

        /**
         * Called after the reward was earned, before the sheet is dismissed.
         */
        fun onDismissed()
    }
}
