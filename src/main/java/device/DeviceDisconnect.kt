/*
 * Gson body that carries only the identifier of the device to disconnect.
 */
package device

import com.google.gson.annotations.SerializedName

data class DeviceDisconnect(
    @SerializedName("identifier")
    val identifier: String
)
