/*
 * Receives rewarded-ad outcomes: shown, reward earned with its wrapper, or failure.
 */
package rewards

interface RewardCallback {
    fun onAdShown()
    fun onUserEarnedReward(reward: RewardItemWrapper)
    fun onAdFailed(throwable: Throwable)
}
