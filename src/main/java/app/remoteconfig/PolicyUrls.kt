/*
 * Reads the privacy policy and terms of use URLs from the shared Firebase Remote Config instance
 * at each call, so values follow the last activated config.
 */
package app.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig

object PolicyUrls {
  private val remoteConfig = FirebaseRemoteConfig.getInstance()

  fun getPrivacyPolicyUrl(): String {
    val url = remoteConfig.getString("privacy_policy_url")
    return url
  }

  fun getTermsOfUseUrl(): String {
    val url = remoteConfig.getString("terms_of_use_url")
    return url
  }

}
