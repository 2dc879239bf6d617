package ads.rewarded

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration

/**
 * Starts Google Mobile Ads. The listed devices get test ads; tagForChildDirectedTreatment marks
 * every request as directed to children.
 */
object AdsInitializer {

    fun initialize(context: Context, tagForChildDirectedTreatment: Boolean, testDeviceIds: List<String>) {
        val configuration = RequestConfiguration.Builder()
            .setTestDeviceIds(testDeviceIds)
            .setTagForChildDirectedTreatment(
                if (tagForChildDirectedTreatment) RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE
                else RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_FALSE
            )
            .build()
        MobileAds.setRequestConfiguration(configuration)
        MobileAds.initialize(context)
    }
}
