package rewards

import androidx.fragment.app.h_2

interface RewardPresenter {

    suspend fun prepare()

    /**
     * Results reach the caller only through callback; nothing is returned.
     */
    suspend fun show(
        activity: h_2,
        callback: RewardCallback
    )
}
