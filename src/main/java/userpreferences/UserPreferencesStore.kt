/*
 * Exposes a single DataStore of the user model on any Context, backed by a JSON file and
 * UserPreferencesSerializer.
 */
package userpreferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.dataStore
import app.user2.UserModel

private const val USER_PREFERENCE_PREFERENCE_NAME = "user-preference-data.json"
private val dataStoreDelegate = dataStore(USER_PREFERENCE_PREFERENCE_NAME, UserPreferencesSerializer)
val Context.dataStore: DataStore<UserModel> by dataStoreDelegate
