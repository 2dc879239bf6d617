/*
 * Declares one suspend update of user providers from earlier Firebase UserInfo entries.
 */
package app.repository2

import android.content.Context
import com.google.firebase.auth.UserInfo

interface UserProvidersUpdater {

    suspend fun updateUserProviders(context: Context, previousUserInfos: List<UserInfo>)
}
