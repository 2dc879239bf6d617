/*
 * DataStore serializer that stores the user model as UTF-8 JSON text. Reading decodes the whole
 * stream, and any failure, including an empty or malformed file, yields the default model.
 */
package userpreferences

import androidx.datastore.core.Serializer
import app.user2.UserModel
import java.io.InputStream
import java.io.OutputStream
import java.util.Locale
import kotlinx.serialization.json.Json

object UserPreferencesSerializer : Serializer<UserModel> {

    override suspend fun readFrom(input: InputStream): UserModel {
        return kotlin.runCatching {
            Json.decodeFromString(UserModel.serializer(), input.readBytes().decodeToString())
        }.getOrDefault(defaultValue)
    }

    /**
     * A getter, so each access builds a new model with empty strings, zero expiry and the device
     * language tag current at that moment.
     */
    override val defaultValue: UserModel
        get() = UserModel(
            uid = "",
            name = "",
            email = "",
            accessToken = "",
            refreshToken = "",
            expiresIn = 0,
            customToken = "",
            didSignNewFlow = false,
            language = Locale.getDefault().toLanguageTag(),
            isAffiliate = false,
            invitationCode = null
        )

    override suspend fun writeTo(t: UserModel, output: OutputStream) {
        output.write(
            Json.encodeToString(UserModel.serializer(), t).encodeToByteArray()
        )
    }
}
