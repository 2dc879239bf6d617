/*
 * Keeps the Marketing Cloud SDK registration in step with the user. It writes the phone number,
 * prefixed with 55, into three phone attributes, and it sets or clears the contact key. It also
 * passes push tokens to the push manager. Each operation goes through a private helper that
 * obtains the SDK through a callback, so the edit may be applied after the call returns.
 */
package app.repository2

import com.salesforce.marketingcloud.messages.push.PushMessageManager
import com.salesforce.marketingcloud.registration.RegistrationManager
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk

public class MarketingCloudRegistry : ContactKeyHandler {
  public override fun addTag(phoneNumber: String) {
    requestRegistrationManager { registrationManager ->
      val currentPhoneNumber: String? = registrationManager.getAttributes()["MobileNumber"]

      // The stored value carries a 55 prefix, so phoneNumber 123 is compared as 55123 against
      // MobileNumber, and the commit is skipped when they match.
      if (("55" + phoneNumber) != currentPhoneNumber) {
        registrationManager.edit()
          .setAttribute("PhoneNumber", "55" + phoneNumber)
          .setAttribute("MobileNumber", "55" + phoneNumber)
          .setAttribute("Mobile Number", "55" + phoneNumber)
          .commit()
      }
    }
  }

  public override fun removeTag(token: String) {
    requestPushManager { pushMessageManager ->
      pushMessageManager.setPushToken(token)
    }
  }

  public override fun clearTags() {
    // Clears the three phone attributes, the contact key (set to an empty string), the tags and
    // the attributes in one edit, applied by the single commit at the end.
    requestRegistrationManager { registrationManager ->
      registrationManager.edit()
        .clearAttribute("PhoneNumber")
        .clearAttribute("MobileNumber")
        .clearAttribute("Mobile Number")
        .clearAttributes()
        .setContactKey("")
        .clearTags()
        .clearAttributes()
        .commit()
    }
  }

  public override fun setContactKey(key: String?) {
    requestRegistrationManager { registrationManager ->
      if (registrationManager.getContactKey() != key) {
        // A null key is written as an empty string, and no commit is made when the stored key
        // already equals key.
        registrationManager.edit().setContactKey(key ?: "").commit()
      }
    }
  }

  /**
   * Both helpers reach their manager through SFMCSdk.requestSdk and the module handed over by
   * sdk.mp, so the callback runs when the SDK delivers it.
   */
  private fun requestPushManager(callback: (PushMessageManager) -> Unit) {
    SFMCSdk.requestSdk { sdk ->
      sdk.mp { pushModule -> callback(pushModule.pushMessageManager) }
    }
  }

  private fun requestRegistrationManager(callback: (RegistrationManager) -> Unit) {
    SFMCSdk.requestSdk { sdk ->
      sdk.mp { pushModule -> callback(pushModule.registrationManager) }
    }
  }
}
