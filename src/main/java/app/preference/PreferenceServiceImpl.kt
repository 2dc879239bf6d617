/*
 * Keeps one user record in the Context's DataStore and serves it through the SessionRepository
 * methods. Each write calls updateData, which swaps the stored record for a copy of the current
 * one with only the named fields changed. signOut and saveProfile instead replace the record
 * whole, and fetchProfile reads the current value once.
 */
package app.preference

import android.content.Context
import app.session.SessionRepository
import app.user2.UserModel
import kotlinx.coroutines.flow.first
import userpreferences.UserPreferencesSerializer
import userpreferences.dataStore

class PreferenceServiceImpl(private val context: Context) : SessionRepository {

    /**
     * A getter, so each read goes back to context.dataStore.
     */
    private val dataFlow
        get() = context.dataStore.data

    override suspend fun signIn(name: String, email: String) {
        context.dataStore.updateData { it.copy(name = name, email = email) }
    }

    override suspend fun signOut() {
        // Resets every field, tokens included, to the serializer's default record.
        context.dataStore.updateData { UserPreferencesSerializer.defaultValue }
    }

    override suspend fun requestPasswordReset(registrationDate: String) {
        // The argument is stored as signupDate, and nothing else changes.
        context.dataStore.updateData { it.copy(signupDate = registrationDate) }
    }

    override suspend fun setNotificationsEnabled(confirmed: Boolean) {
        // The flag is written to emailConfirmed.
        context.dataStore.updateData { it.copy(emailConfirmed = confirmed) }
    }

    override suspend fun saveProfile(userModel: UserModel) {
        // Replaces the whole record, so tokens and flags come from userModel, not from the stored
        // value.
        context.dataStore.updateData { userModel }
    }

    override suspend fun setSyncEnabled(isAffiliate: Boolean) {
        // The flag is written to isAffiliate.
        context.dataStore.updateData { it.copy(isAffiliate = isAffiliate) }
    }

    override suspend fun setInviteCode(invitationCode: String) {
        context.dataStore.updateData { it.copy(invitationCode = invitationCode) }
    }

    override suspend fun fetchProfile(): UserModel {
        // Returns the first record the flow emits and stops collecting.
        return dataFlow.first()
    }

    override suspend fun registerUser(
        accessToken: String,
        refreshToken: String,
        expiresIn: Int,
        customToken: String,
    ) {
        // Every full token save also sets didSignNewFlow to true. updateUser leaves
        // that flag and customToken unchanged.
        context.dataStore.updateData {
            it.copy(
                accessToken = accessToken,
                refreshToken = refreshToken,
                expiresIn = expiresIn,
                customToken = customToken,
                didSignNewFlow = true,
            )
        }
    }

    override suspend fun updateUser(accessToken: String, refreshToken: String, expiresIn: Int) {
        context.dataStore.updateData {
            it.copy(
                accessToken = accessToken,
                refreshToken = refreshToken,
                expiresIn = expiresIn,
            )
        }
    }
}
