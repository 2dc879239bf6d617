/*
 * Loads, disconnects and bulk-disconnects the user's devices through DevicesRepository, and
 * reports to the attached DevicesListView. Each public method starts a coroutine, shows a progress
 * state, then shows either the result or showError. The token from SettingsStore identifies this
 * device: fetching marks it as current and sorts it first, and disconnect-all sends it to the
 * repository.
 */
package devices

import app.config.SettingsStore
import app.repository2.DevicesRepository
import device.DeviceDisconnect
import device.DeviceItem
import kotlinx.coroutines.launch

class DevicesListPresenter(private val appConfigRepository: SettingsStore,
                           private val devicesRepository: DevicesRepository) : BaseDevicesPresenter() {

    fun fetchDevices() {
        launch {
            view?.showLoading()

            when (val devicesResult = devicesRepository.fetchDevices()) {
                is app.result.Result.Success -> {
                    // Keeps only devices whose status is exactly true, so false and null are
                    // dropped.
                    val devices = devicesResult.data
                        .filter { it.status == true }

                    // Flags the first listed device whose identifier matches the stored token as the current one
                    devices.firstOrNull { it.identifier == appConfigRepository.getToken() }
                        ?.isCurrentDevice = true

                    // The sort is stable, so the current device goes first and the rest keep
                    // repository order.
                    view?.showDevices(devices.sortedWith(CurrentDeviceComparator()))
                }
                else -> {
                    view?.showError()
                }
            }
        }
    }

    fun disconnectAllDevices(devices: List<DeviceItem>) {
        launch {
            view?.showDisconnecting()

            val currentDeviceToken = appConfigRepository.getToken()
            // When no token is stored, "-" is sent instead.
            val currentDevice = DeviceDisconnect(currentDeviceToken ?: "-")

            when (devicesRepository.disconnectAllDevices(currentDevice)) {
                is app.result.Result.Success -> view?.onDisconnectSuccess(devices)
                else -> view?.showError()
            }
        }
    }

    fun disconnectDevices(devices: List<DeviceItem>) {
        launch {
            view?.showDisconnecting()

            // Null identifiers are sent as empty strings.
            val jsonDevices = devices.map { DeviceDisconnect(it.identifier ?: "") }

            when (devicesRepository.disconnectDevices(jsonDevices)) {
                is app.result.Result.Success -> view?.onDisconnectSuccess(devices)
                else -> view?.showError()
            }
        }
    }

    internal class CurrentDeviceComparator : Comparator<DeviceItem> {
        override fun compare(d1: DeviceItem, d2: DeviceItem): Int {
            val firstIsCurrent = d1.isCurrentDevice
            val secondIsCurrent = d2.isCurrentDevice
            // The arguments are swapped so that true sorts before false: a current d1 against d2
            // gives compareValues(false, true) = -1.
            return compareValues(secondIsCurrent, firstIsCurrent)
        }
    }

}
