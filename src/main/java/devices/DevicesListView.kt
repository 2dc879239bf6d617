/*
 * Callbacks that DevicesListPresenter drives: loading or disconnecting states, then the devices, a
 * disconnect success or an error.
 */
package devices

import app.util2.PresenterView
import device.DeviceItem

interface DevicesListView : PresenterView {
    fun showDevices(devices: List<DeviceItem>)
    fun onDisconnectSuccess(devices: List<DeviceItem>)
    fun showError()
    fun showDisconnecting()
    fun showLoading()
}
