/*
 * Copies an AdMob RewardItem's type and amount into a RewardItemWrapper.
 */
package rewards

import com.google.android.gms.ads.rewarded.RewardItem

fun RewardItem.toWrapper(): RewardItemWrapper =
    RewardItemWrapper(type = type, amount = amount)
