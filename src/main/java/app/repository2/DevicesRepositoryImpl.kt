/*
 * Implements the device repository by sending each remote call to DevicesApi inside safeApiCall on
 * the default dispatcher, so that callers receive a Result. The stored token from SettingsStore is
 * used only to disconnect the current device, which goes through disconnectDevices.
 */
package app.repository2

import app.config.SettingsStore
import device.DeviceConnectRequest
import device.DeviceDisconnect
import device.DeviceItem
import device.GetDevicesResponse
import app.remote2.DevicesApi
import app.result.Result
import app.result.safeApiCall
import app.util2.DispatcherProvider

class DevicesRepositoryImpl(
    private val service: DevicesApi,
    private val appConfigRepository: SettingsStore,
    private val dispatchers: DispatcherProvider = DispatcherProvider()
) : DevicesRepository {

    override suspend fun fetchDevices(): Result<List<DeviceItem>> =
        safeApiCall(dispatchers.getDefaultDispatcher()) {
            // The response's data is cast to GetDevicesResponse before its device list is
            // returned, so a payload of any other type throws inside the block.
            val response = service.getDevices()
            (response.data as GetDevicesResponse).devices
        }

    override suspend fun connectDevice(request: DeviceConnectRequest): Result<Unit> =
        safeApiCall(dispatchers.getDefaultDispatcher()) {
            service.connect(request)
            // The API result is discarded so that the block yields Unit, matching the declared
            // Result<Unit>.
            Unit
        }

    override suspend fun disconnectDevices(devices: List<DeviceDisconnect>): Result<Unit> =
        safeApiCall(dispatchers.getDefaultDispatcher()) {
            service.disconnect(devices)
            Unit
        }

    override suspend fun disconnectAllDevices(exceptToken: DeviceDisconnect): Result<Unit> =
        safeApiCall(dispatchers.getDefaultDispatcher()) {
            service.disconnectAll(exceptToken)
            Unit
        }

    /**
     * With no stored token, nothing is sent and success is returned; otherwise the token is
     * wrapped as the single entry of a disconnect list.
     */
    override suspend fun disconnectCurrentDevice(): Result<Unit> = appConfigRepository.getToken()
        ?.let { disconnectDevices(listOf(DeviceDisconnect(it))) }
        ?: Result.Success(Unit)
}
