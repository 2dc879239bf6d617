/*
 * Suspending contract to prepare a rewarded ad and show it in an activity.
 */
package rewards

import androidx.fragment.app.FragmentActivity

interface RewardPresenter {

    suspend fun prepare()

    suspend fun show(
        activity: FragmentActivity,
        callback: RewardCallback
    )
}
