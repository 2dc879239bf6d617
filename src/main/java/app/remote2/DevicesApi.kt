/*
 * Retrofit interface for listing the user's devices, connecting one device, and disconnecting
 * either a given list of devices or all of them. Only the listing call returns a body, wrapped in
 * GenericResponse.
 */
package app.remote2

import device.DeviceConnectRequest
import device.DeviceDisconnect
import device.GetDevicesResponse
import faq2.GenericResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

interface DevicesApi {

    @GET("api/Devices")
    suspend fun getDevices(): GenericResponse<GetDevicesResponse>

    @POST("api/Devices/Connect")
    suspend fun connect(@Body request: DeviceConnectRequest)

    @PUT("api/Devices/Disconnect")
    suspend fun disconnect(@Body requests: List<DeviceDisconnect>)

    @PUT("api/Devices/DisconnectAll")
    suspend fun disconnectAll(@Body request: DeviceDisconnect)
}
