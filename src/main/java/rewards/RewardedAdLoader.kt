package rewards

import com.google.android.gms.ads.rewarded.RewardedAd

/**
 * Loading contract that hands back a RewardedAd from a suspending call, or null when none loads.
 */
interface RewardedAdLoader {
    suspend fun loadRewardedAd(): RewardedAd?
}
