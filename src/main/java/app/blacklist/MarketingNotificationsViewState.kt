/*
 * Holds the notification screen's state; push, SMS and blacklist values are observed on their own,
 * email and loading only via republishing.
 */
package app.blacklist

import androidx.lifecycle.MutableLiveData
import app.contacts.MarketingSettingItem

data class MarketingNotificationsViewState(
    val blackList: MutableLiveData<Boolean> = MutableLiveData(true),
    val pushOptionsList: MutableLiveData<List<MarketingSettingItem>> = MutableLiveData(),
    var emailOptionsList: List<MarketingSettingItem>? = null,
    val smsOptionsList: MutableLiveData<List<MarketingSettingItem>> = MutableLiveData(),
    var loading: Boolean = false
)
