package app.premium2

import app.billing.PagarMeProduct
import app.billing.PresentationType
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * Provides Pagar.me payment configuration from Firebase Remote Config.
 */
object PagarmeConfig {

    /** Pagar.me's address on this machine (system property); when set, it stands in for the hidden one. */
    const val SOURCE_NAME_PROPERTY = "lanvato.pagarme.url"

    // Resolved each time a client is built, so the setting is read as it stands then
    val sourceName: String get() = System.getProperty(SOURCE_NAME_PROPERTY)?.takeIf { it.isNotBlank() }
        ?: util.keys.StringKeys.getFirstKey()

    /**
     * Fetched once; each property reads the activated value on every access.
     */
    private val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()

    /**
     * Subscription plans parsed from the "pagarme_plans" JSON.
     *
     * @return List of plans, empty when missing or unparsable
     */
    val plans: List<PagarMeProduct>
        get() {
            // The JSON is parsed again on every access, so a caller that reads plans repeatedly
            // should keep the result.
            val gson = Gson()
            val json: String = remoteConfig.getString("pagarme_plans")
            // Gson returns null for empty input instead of throwing, so the result is nullable and
            // the final elvis covers that case.
            val list: List<PagarMeProduct>? = try {
                gson.fromJson<List<PagarMeProduct>>(
                    json,
                    object : TypeToken<List<PagarMeProduct>>() {}.type
                )
            } catch (e: Exception) {
                // Malformed JSON or a shape mismatch gives an empty list, and no exception reaches
                // the caller.
                emptyList()
            }
            return list ?: emptyList()
        }

    // CTA button text for initiating credit card purchase
    val buyButtonText: String? get() = remoteConfig.getString("pagarme_btn_text_buy")

    // Feature toggle for credit card payment option
    val isCardEnabled: Boolean get() = remoteConfig.getBoolean("pagarme_card_enabled")

    // Pagar.me public key
    val publicKey: String get() = remoteConfig.getString("pagarme_public_key")

    // Promotion title for credit card payment option
    val promotionTitle: String get() = remoteConfig.getString("pagarme_promotion_title")

    /**
     * Payment flow presentation type from Remote Config.
     *
     * @return PresentationType for the configured value, read as "" when missing
     */
    val presentationType: PresentationType
        get() = PresentationType.getType(remoteConfig.getString("pagarme_presentation_type") ?: "")

    // Card color
    val cardColor: String get() = remoteConfig.getString("pagarme_card_color")
}
