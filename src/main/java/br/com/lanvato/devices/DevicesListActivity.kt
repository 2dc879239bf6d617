/*
 * Shows the user's devices in a selectable list and runs disconnection through the presenter.
 * onCreate builds the presenter from the settings store and the repository, attaches this screen
 * as its view and starts the fetch. The presenter then calls back into showDevices, showError,
 * showDisconnecting and onDisconnectSuccess. Only one dialog at a time is kept in the dialog
 * field, and each new dialog first dismisses the old one. Adapter selection changes drive the
 * check-all box and the disconnect button.
 */
package br.com.lanvato.devices

import app.devices.ui.SelectableDeviceAdapter
import app.devices.ui.SelectedDeviceAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.BaseDetailActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import device.DeviceItem
import devices.DevicesListPresenter
import devices.DevicesListView
import app.extensions.hide
import app.extensions.show
import app.extensions.showToast
import kotlinx.android.synthetic.main.activity_devices_list.*
import kotlinx.android.synthetic.main.dialog_device_list.view.*
import app.config.SettingsStore
import org.koin.android.ext.android.get
import app.repository2.DevicesRepository

class DevicesListActivity : BaseDetailActivity(), DevicesListView, SelectableDeviceAdapter.SelectionListener {

    private val adapter by lazy { SelectableDeviceAdapter(this, this) }
    /**
     * Both dependencies are resolved through Koin's get() on first access, with no
     * synchronization, so first access must come from one thread.
     */
    private val deviceManager: SettingsStore by lazy(LazyThreadSafetyMode.NONE) { get() }
    private val deviceService: DevicesRepository by lazy(LazyThreadSafetyMode.NONE) { get() }
    private var presenter: DevicesListPresenter? = null
    private var dialog: AlertDialog? = null

    override fun getLayoutResource(): Int = R.layout.activity_devices_list

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        toolbar.setNavigationIcon(R.drawable.ic_arrow_left_outlined)
        toolbar.setNavigationOnClickListener { finish() }
        // Content stays hidden until showDevices calls showContent.
        showLoading()
        presenter = DevicesListPresenter(deviceManager, deviceService)
        // Stays disabled until onSelectionChanged reports a selected device that is not the
        // current one.
        disconnect_button.isEnabled = false
        devicesRecyclerView.adapter = adapter
        // The view is attached before fetching so the presenter has somewhere to deliver results.
        presenter?.setView(this)
        presenter?.fetchDevices()
        check_all_devices.setOnCheckedChangeListener { _, isChecked ->
            adapter.setAllSelected(isChecked)
        }
    }

    /**
     * Detaching first stops the presenter from calling back into a destroyed screen.
     */
    override fun onDestroy() {
        presenter?.detachView()
        super.onDestroy()
    }

    override fun onSelectionChanged(selectedDevices: List<DeviceItem>) {
        // The listener is removed while isChecked is set from code, otherwise the change would
        // call setAllSelected and overwrite the user's selection.
        check_all_devices.setOnCheckedChangeListener(null)
        // An empty list gives false; two selected devices where one is the current device also
        // give false.
        check_all_devices.isChecked = selectedDevices.isNotEmpty() && selectedDevices.all { it.selected && !it.isCurrentDevice }
        check_all_devices.setOnCheckedChangeListener { _, isChecked -> adapter.setAllSelected(isChecked) }

        disconnect_button.isEnabled = selectedDevices.any { it.selected && !it.isCurrentDevice }

        // The listener is replaced on every change, so it captures the latest selection list.
        disconnect_button.setOnClickListener {
            // Both branches pass all selected devices, so the check-all state decides only which
            // presenter call is made.
            if (check_all_devices.isChecked) showDisconnectDialog(selectedDevices.filter { it.selected }, true)
            else showDisconnectDialog(selectedDevices.filter { it.selected }, false)
        }
    }

    override fun showDevices(devices: List<DeviceItem>) {
        adapter.submitList(devices)
        // Clears any selection carried over from the previously shown list.
        adapter.setAllSelected(false)
        showContent()
    }

    override fun showLoading() {
        layout.hide()
        progress.show()
        check_all_devices.hide()
        disconnect_button.hide()
    }

    fun showContent() {
        layout.show()
        progress.hide()
        check_all_devices.show()
        disconnect_button.show()
    }

    override fun showError() {
        // Dismisses whichever dialog is open, for example the progress dialog from
        // showDisconnecting.
        dialog?.dismiss()
        showToast(R.string.erro_default)
    }

    override fun showDisconnecting() {
        dialog?.dismiss()
        val builder = MaterialAlertDialogBuilder(this)
        val content = LayoutInflater.from(this).inflate(R.layout.dialog_device_loading, null)
        builder.setView(content)
        dialog = builder.show()
    }

    override fun onDisconnectSuccess(devices: List<DeviceItem>) {
        dialog?.dismiss()
        val builder = MaterialAlertDialogBuilder(this)
        val content = LayoutInflater.from(this).inflate(R.layout.dialog_device_success_list, null)
        content.deviceList.adapter = SelectedDeviceAdapter(this, devices)
        // Closing the success dialog refetches, so the list shows what remains.
        content.dialogSuccessButton.setOnClickListener { onDialogCancelClick(it) }
        builder.setView(content)
        dialog = builder.show()
    }

    fun showDisconnectDialog(devices: List<DeviceItem>, includeCurrent: Boolean) {
        dialog?.dismiss()
        val builder = MaterialAlertDialogBuilder(this)
        val content = LayoutInflater.from(this).inflate(R.layout.dialog_device_list, null)
        // Uses the singular message only when exactly one device is listed.
        content.deviceDisconnectMessage.text = if (devices.size == 1) getString(R.string.disconnect_single_device_message)
        else getString(R.string.disconnect_device_message)
        content.deviceList.adapter = SelectedDeviceAdapter(this, devices)
        content.dialogSuccessButton.setOnClickListener { onDisconnectConfirmClick(it, devices, includeCurrent) }
        builder.setView(content)
        dialog = builder.show()
    }

    /**
     * View listeners
     */
    private fun onDisconnectConfirmClick(view: View, devices: List<DeviceItem>, includeCurrent: Boolean) {
        // Both calls receive the same list; includeCurrent only selects disconnectAllDevices over
        // disconnectDevices.
        when {
            includeCurrent -> presenter?.disconnectAllDevices(devices)
            else -> presenter?.disconnectDevices(devices)
        }
    }

    private fun onDialogCancelClick(view: View) {
        dialog?.dismiss()
        presenter?.fetchDevices()
    }

}
