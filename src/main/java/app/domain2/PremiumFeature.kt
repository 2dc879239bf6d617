/*
 * Names the premium features, each with a title string resource, and converts a text name back to
 * its constant.
 */
package app.domain2

import br.com.galdator.controller.R
import java.util.Locale

enum class PremiumFeature(val titleRes: Int, private val free: Boolean, private val premium: Boolean) {
    PREMIUM_FEATURE_1(R.string.feature_1, false, true),
    PREMIUM_FEATURE_2(R.string.feature_2, false, true),
    PREMIUM_FEATURE_3(R.string.feature_3, false, true),
    PREMIUM_FEATURE_4(R.string.feature_4, false, true),
    PREMIUM_FEATURE_5(R.string.feature_5, false, true),
    PREMIUM_FEATURE_6(R.string.feature_6, false, true),
    PREMIUM_FEATURE_7(R.string.feature_7, false, true),
    PREMIUM_FEATURE_8(R.string.feature_8, false, true),
    PREMIUM_FEATURE_9(R.string.feature_9, false, true),
    PREMIUM_FEATURE_10(R.string.feature_10, false, true),
    PREMIUM_FEATURE_11(R.string.feature_11, false, true),
    PREMIUM_FEATURE_12(R.string.feature_12, false, true),
    PREMIUM_FEATURE_13(R.string.feature_13, false, true);

    companion object {
        /**
         * Uppercases the text with the given locale, which defaults to the device's, then looks it
         * up by constant name. Any lookup failure yields null, so "premium_feature_3" gives
         * PREMIUM_FEATURE_3 and "feature_3" gives null.
         */
        fun fromName(value: String, locale: Locale = Locale.getDefault()): PremiumFeature? {
            return try {
                valueOf(value.toUpperCase(locale))
            } catch (e: Exception) {
                null
            }
        }
    }
}
