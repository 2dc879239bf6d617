/*
 * Declares suspending device operations: listing devices, connecting one, disconnecting a chosen
 * list, disconnecting all but one, and disconnecting the current device, each returning a Result.
 */
package app.repository2

import device.DeviceConnectRequest
import device.DeviceDisconnect
import device.DeviceItem
import app.result.Result

interface DevicesRepository {

    /**
     * Get all devices
     */
    suspend fun fetchDevices(): Result<List<DeviceItem>>

    /**
     * Connect a device
     */
    suspend fun connectDevice(request: DeviceConnectRequest): Result<Unit>

    /**
     * Disconnect devices
     */
    suspend fun disconnectDevices(devices: List<DeviceDisconnect>): Result<Unit>

    /**
     * Disconnect all devices
     */
    suspend fun disconnectAllDevices(exceptToken: DeviceDisconnect): Result<Unit>

    suspend fun disconnectCurrentDevice(): Result<Unit>

}
