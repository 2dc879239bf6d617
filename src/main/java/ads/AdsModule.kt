package ads

import adserror.StringConstants
import ads.rewarded.InterstitialAdLoader
import ads.rewarded.InterstitialFloorManager
import ads.rewarded.RewardedAdLoader
import ads.rewarded.RewardedAdManager
import app.ads.InterstitialAdProvider
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.dsl.module
import rewards.RewardPresenter
import rewards.RewardedAdLoader as RewardedAdProvider

/**
 * Each floor tier has its own ad unit, bound by qualifier name. A factory makes a new loader on
 * every resolution. The two managers are singletons and keep the three loaders they first
 * received.
 */
val adsModule: Module = module {
    // INTERSTITIAL providers
    factory<InterstitialAdProvider>(named("NoFloor")) {
        createLoader(this, adUnit(INTERSTITIAL_UNIT_PROPERTY) { StringConstants.constantOne })
    }

    factory<InterstitialAdProvider>(named("MidFloor")) {
        createLoader(this, adUnit(INTERSTITIAL_UNIT_PROPERTY) { StringConstants.constantTwo })
    }

    factory<InterstitialAdProvider>(named("HighFloor")) {
        createLoader(this, adUnit(INTERSTITIAL_UNIT_PROPERTY) { StringConstants.constantThree })
    }

    // REWARD providers
    factory<RewardedAdProvider>(named("NoFloor")) {
        createRewardLoader(this, adUnit(REWARDED_UNIT_PROPERTY) { StringConstants.constantFour })
    }

    factory<RewardedAdProvider>(named("MidFloor")) {
        createRewardLoader(this, adUnit(REWARDED_UNIT_PROPERTY) { StringConstants.constantFive })
    }

    factory<RewardedAdProvider>(named("HighFloor")) {
        createRewardLoader(this, adUnit(REWARDED_UNIT_PROPERTY) { StringConstants.constantSix })
    }

    // Interstitial floor manager
    single<InterstitialFloorManager> {
        val noFloor = get<InterstitialAdProvider>(named("NoFloor"))
        val midFloor = get<InterstitialAdProvider>(named("MidFloor"))
        val highFloor = get<InterstitialAdProvider>(named("HighFloor"))
        // Arguments are positional in the order no floor, mid, high. Swapping them routes tiers to
        // the wrong ad units.
        InterstitialFloorManager(noFloor, midFloor, highFloor)
    }

    // Reward presenter (manager)
    single<RewardPresenter> {
        val noFloor = get<RewardedAdProvider>(named("NoFloor"))
        val midFloor = get<RewardedAdProvider>(named("MidFloor"))
        val highFloor = get<RewardedAdProvider>(named("HighFloor"))
        RewardedAdManager(noFloor, midFloor, highFloor)
    }

    // Both dependencies are resolved by type, so each type needs one unqualified binding.
    factory { AdsAlertConfig(get(), get()) }

    factory { AdsVisibilityChecker(get(), get()) }
}

/** The interstitial ad unit on this machine (system property); when set, it stands in for the hidden ones. */
const val INTERSTITIAL_UNIT_PROPERTY = "lanvato.ads.interstitial"

/** The rewarded ad unit on this machine (system property); when set, it stands in for the hidden ones. */
const val REWARDED_UNIT_PROPERTY = "lanvato.ads.rewarded"

// The unit set on this machine, else the hidden one.
private fun adUnit(property: String, hidden: () -> String): String =
    System.getProperty(property)?.takeIf { it.isNotBlank() } ?: hidden()

/**
 * Qualifier of the flag that selects Google's test ad units.
 */
private fun debugQualifier(): StringQualifier = named("VersionDebug")

// In debug builds the production ad unit is replaced by Google's test interstitial unit.
private fun createLoader(scope: Scope, productionId: String): InterstitialAdLoader {
    // Resolution fails unless a Boolean is bound under the VersionDebug qualifier.
    val chosenId = if (scope.get<Boolean>(debugQualifier())) "ca-app-pub-3940256099942544/1033173712" else productionId
    return InterstitialAdLoader(scope.androidContext(), chosenId)
}

// In debug builds the production ad unit is replaced by Google's test rewarded unit.
private fun createRewardLoader(scope: Scope, productionId: String): RewardedAdLoader {
    val chosenId = if (scope.get<Boolean>(debugQualifier())) "ca-app-pub-3940256099942544/5224354917" else productionId
    return RewardedAdLoader(scope.androidContext(), chosenId)
}
