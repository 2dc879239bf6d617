/*
 * Gson response that wraps the list of devices found under "devices".
 */
package device

import com.google.gson.annotations.SerializedName

data class GetDevicesResponse(
    @SerializedName("devices")
    val devices: MutableList<DeviceItem>
)
