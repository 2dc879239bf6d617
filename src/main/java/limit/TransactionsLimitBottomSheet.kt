/*
 * A bottom sheet that blocks transaction creation and offers two ways past the limit: open a
 * premium product, or watch a rewarded ad. onViewCreated fills the lock view from remote-config
 * values and wires its close, watch and premium buttons. The watch path checks connectivity and
 * then shows an ad through the injected reward presenter. The ad callbacks share a local flag:
 * onUserEarnedReward sets it, and onAdShown reads it to report the configured limit, invoke the
 * navigator and dismiss. The listener comes from setListener or, at attach time, from the parent
 * fragment or host context.
 */
package limit

import br.com.galdator.controller.R
import adserror.AdException
import app.tracking.AnalyticsTrack
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import bottomsheet.BaseBottomSheetFragment
import app.billing.PremiumProduct
import app.analytics2.RemoteConfigReader
import databinding.FeatureLockBinding
import app.auth.status.AdFailureError
import app.analytics.events.AdCreateTransactionClick
import app.analytics.events.AdCreateTransactionFailure
import app.analytics.events.AdCreateTransactionOpened
import app.analytics.events.AdCreateTransactionSubscriberClick
import app.analytics.events.AdCreateTransactionWatched
import featurelock.sheet.FeatureLockModel
import kotlinx.coroutines.launch
import settings2.JourneyAdAction
import util.keys.ConnectionChecker
import org.koin.android.ext.android.inject
import rewards.RewardCallback
import rewards.RewardItemWrapper
import rewards.RewardPresenter

class TransactionsLimitBottomSheet : BaseBottomSheetFragment<FeatureLockBinding>() {

    /**
     * Stays null if neither setListener nor onAttach finds a Listener; every use is null-safe, so
     * premium and limit events are then dropped.
     */
    private var listener: Listener? = null

    private val adsManager: RewardPresenter by inject()
    private val preferences: RemoteConfigReader by inject()
    private val eventTracker: AnalyticsTrack by inject()
    private val navigator: JourneyAdAction by inject()

    interface Listener {
        fun onPremiumClicked(productId: String)
        fun onLimitIncreased(limit: Int)
    }

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?) =
        FeatureLockBinding.inflate(inflater)

    override fun getThemeResId() = R.style.BottomSheetDialogTheme

    private fun setupButtons() {
        binding.welleViaView.setOnCloseClickListener {
            dismiss()
        }

        binding.welleViaView.setOnWatchClickListener {
            // watchAd is a suspend function, so it runs in the fragment's lifecycleScope.
            lifecycleScope.launch {
                // The click is tracked before the loading guard, so taps made while an ad loads
                // are still counted.
                eventTracker.track(AdCreateTransactionClick)
                // Block ad view clicks while the ad being loaded
                if (binding.welleViaView.adsWatchLoading) {
                    return@launch
                }
                // When offline, only the error title is set and watchAd is not called, so the
                // loading flag is left as it was.
                if (ConnectionChecker(requireContext()).isOffline()) {
                    binding.welleViaView.titleError = getString(R.string.transactions_limit_ad_no_connection)
                } else {
                    watchAd()
                }
            }
        }

        binding.welleViaView.setOnPremiumClickListener {
            eventTracker.track(AdCreateTransactionSubscriberClick)
            listener?.onPremiumClicked(productId)
            dismiss()
        }
    }

    private fun bindModel() {
        val discountPercent = PremiumProduct.getDiscount(productId)
        // A discount of 20 picks the discount title formatted with 20 and the discount subtitle; 0
        // or less picks the plain title and subtitle.
        val (premiumTitle, premiumSubTitle) = if (discountPercent > 0) {
            getString(
                R.string.transactions_limit_ad_premium_title_with_discount,
                discountPercent
            ) to getString(R.string.transactions_limit_ad_premium_subtitle_with_discount)
        } else getString(R.string.transactions_limit_ad_premium_title) to getString(R.string.transactions_limit_ad_premium_subtitle)

        val model = FeatureLockModel(
            title = getString(R.string.transactions_limit_ad_title),
            premiumTitle = premiumTitle,
            premiumSubTitle = premiumSubTitle,
            adsWatchTitle = getString(R.string.transactions_limit_ad_watch_title),
            adsWatchSubTitle = getString(R.string.transactions_limit_ad_watch_description, transactionsLimit),
        )

        binding.welleViaView.setModel(model)
    }

    private suspend fun watchAd() {
        // Set once the user earns the reward, read when the ad is closed
        var rewarded = false

        // Set before show so the guard in the watch click ignores taps until a callback clears it.
        binding.welleViaView.adsWatchLoading = true
        binding.welleViaView.titleError = null

        adsManager.show(
            requireActivity(),
            object : RewardCallback {
                override fun onAdShown() {
                    binding.welleViaView.adsWatchLoading = false
                    binding.welleViaView.titleError = null

                    // The listener and navigator are reached only if the reward flag is already
                    // set when this callback runs; otherwise this just clears loading and error.
                    if (rewarded) {
                        listener?.onLimitIncreased(transactionsLimit)
                        navigator.invoke()
                        // The fragment may already be detached when the ad callback fires, so
                        // dismissal runs only while added, allows state loss, and has any
                        // exception swallowed.
                        if (isAdded) runCatching { dismissAllowingStateLoss() }
                    }
                }

                override fun onUserEarnedReward(item: RewardItemWrapper) {
                    rewarded = true

                    eventTracker.track(AdCreateTransactionWatched)
                }

                override fun onAdFailed(e: Throwable) {
                    // Loading is reset so the watch button can be tapped again after a failure.
                    binding.welleViaView.adsWatchLoading = false
                    binding.welleViaView.titleError = getString(R.string.transactions_limit_ad_load_error)

                    eventTracker.track(AdFailureError)
                    // Only AdException failures carry a code and message into the extra failure
                    // event.
                    if (e is AdException) {
                        eventTracker.track(AdCreateTransactionFailure(e.code, e.errorMessage))
                    }
                }
            }
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A listener given through setListener before attach is kept; otherwise the parent
        // fragment is tried first, then the host context.
        if (listener == null) {
            if (parentFragment != null) {
                listener = parentFragment as? Listener
            }
            if (listener == null) {
                listener = context as? Listener
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindModel()
        setupButtons()
        eventTracker.track(AdCreateTransactionOpened)
    }

    /**
     * Read from remote config on every access rather than cached.
     */
    private val productId: String
        get() = preferences.getString("user_journey_ad_product_id")

    private val transactionsLimit: Int
        get() = preferences.getLong("user_journey_ad_transactions_limit").toInt()

    /**
     * Returns this so the call can be chained after construction.
     */
    fun setListener(listener: Listener): TransactionsLimitBottomSheet {
        this.listener = listener
        return this
    }
}
