/*
 * Gson body for connecting a device: the name defaults to the capitalized build brand plus the
 * model, and the other fields stay empty or zero until set.
 */
package device

import android.os.Build
import app.text.StringUtils
import com.google.gson.annotations.SerializedName
import java.util.Locale

data class DeviceConnectRequest(
    @SerializedName("city")
    var city: String = "",
    @SerializedName("identifier")
    var identifier: String = "",
    @SerializedName("name")
    val name: String = StringUtils.capitalize(Build.BRAND, Locale.getDefault()) + " " + Build.MODEL,
    @SerializedName("state")
    var state: String = "",
    @SerializedName("type")
    var type: Int = 0
)
