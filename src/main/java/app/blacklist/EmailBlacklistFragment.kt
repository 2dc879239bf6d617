/*
 * Shows a master switch above a list of email marketing settings, all backed by a view model
 * shared with the activity. Each state update refills the list, and turns the switch on when at
 * least one item is checked. A user toggle of the switch copies its value into every item. A tap
 * on an item reaches accept, which updates the matching state entry and re-syncs the switch. The
 * switch tag tells user changes (null or true) from programmatic ones (false), so programmatic
 * syncs do not rewrite the items.
 */
package app.blacklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import app.base.BindingFragment
import app.contacts.MarketingSettingItem
import app.dialog.LottieDialog
import app.state.ValueConsumer
import app.ui.binding.EmailNotificationsBinding
import app.ui3.setVisible
import br.com.galdator.controller.R
import org.koin.androidx.viewmodel.ext.android.sharedViewModel

class EmailBlacklistFragment : BindingFragment<EmailNotificationsBinding>(),
    ValueConsumer<MarketingSettingItem> {

    private val viewModel by sharedViewModel<MarketingNotificationsViewModel>()
    private val adapter by lazy { SettingsAdapter(this) }

    // A FALSE tag marks a programmatic change, which the switch listener ignores.
    private fun setBlacklistChecked(isChecked: Boolean) {
        binding.notificationsSwitch.tag = false
        binding.notificationsSwitch.isChecked = isChecked
        // Restored to true so later taps by the user reach the listener again.
        binding.notificationsSwitch.tag = true
    }

    private fun onStateChanged(state: MarketingNotificationsViewState) {
        val items = state.emailOptionsList
        if (items != null) {
            adapter.submitList(items)
            // Items are changed in place elsewhere, so the same list may come back; a full refresh
            // forces the rows to redraw.
            adapter.notifyDataSetChanged()

            val isChecked =
                items.isNotEmpty() && items.any { marketingSettingItem -> marketingSettingItem.isChecked }
            setBlacklistChecked(isChecked)
        }

        // Removing earlier observers first keeps repeated state emissions from stacking callbacks
        // on the same blackList source.
        state.blackList.removeObservers(viewLifecycleOwner)
        state.blackList.observe(viewLifecycleOwner) { isBlacklisted -> onBlacklistedChanged(isBlacklisted) }

        binding.content.setVisible(!state.loading)
        binding.progress.setVisible(state.loading)
    }

    /**
     * Only a true value acts. The tag is left untouched, so the listener also unchecks every item.
     */
    private fun onBlacklistedChanged(isBlacklisted: Boolean) {
        if (isBlacklisted) {
            binding.notificationsSwitch.isChecked = false
        }
    }

    private fun onBlacklistToggled(buttonView: CompoundButton, isChecked: Boolean) {
        // A null tag, as before any programmatic set, is not equal to false, so those changes are
        // still applied.
        if (buttonView.tag == false) {
            return
        }

        // With no state or no list yet, the toggle changes only the switch itself.
        val items = viewModel.state.value?.emailOptionsList
        if (items != null) {
            for (item in items) {
                // This writes straight into the view model's state objects, so the shared state
                // follows the switch.
                item.isChecked = isChecked
            }
            adapter.submitList(items)
            adapter.notifyDataSetChanged()
        }
    }

    override fun inflateBinding(inflater: LayoutInflater, mViewGroup: ViewGroup?): EmailNotificationsBinding {
        return EmailNotificationsBinding.inflate(inflater)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.list.adapter = adapter
        // State, events and the switch listener are all tied to this view's lifecycle.
        viewModel.state.observe(viewLifecycleOwner) { state -> onStateChanged(state) }
        viewModel.events.observe(viewLifecycleOwner) { event -> onEvent(event) }
        binding.notificationsSwitch.setOnCheckedChangeListener { buttonView, isChecked ->
            onBlacklistToggled(buttonView, isChecked)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showBlacklistDialog() {
        val dialog = LottieDialog()
            .setLayout(R.layout.dialog_default_lanvato_variant)
            .setTheme(R.style.Lanvato_DayNight_Onboarding_Alert)
            .setTitle(R.string.marketing_blacklist_dialog_title)
            .setDescription(R.string.marketing_blacklist_dialog_description)
            .setImage(R.drawable.img_attention_smartphone)
            .setDialogCancelable(false)
            .setPositiveButton(
                R.string.marketing_blacklist_dialog_button_positive,
                object : LottieDialog.PositiveListener {
                    override fun onClick(alertDialog: LottieDialog) {
                        alertDialog.dismiss()
                        // The tag is set to true first, so the listener treats this as a user
                        // change and checks every item.
                        binding.notificationsSwitch.tag = true
                        binding.notificationsSwitch.isChecked = true
                    }
                }
            )
            .setNeutralButton(
                R.string.marketing_blacklist_dialog_button_negative,
                object : LottieDialog.NeutralListener {
                    override fun onClick(alertDialog: LottieDialog) {
                        alertDialog.dismiss()
                    }
                }
            )
        dialog.show(childFragmentManager, "EmailBlacklistDialog")
    }

    /**
     * Every event except ShowDialogEvent is ignored here.
     */
    private fun onEvent(event: BlacklistEvent) = when (event) {
        is BlacklistEvent.ShowDialogEvent -> showBlacklistDialog()
        else -> Unit
    }

    /**
     * Called with a changed item by the adapter, which holds this fragment as its consumer. For
     * example, with ids 1 and 2 both unchecked, a checked id 2 checks entry 2 and turns the switch
     * on. An unknown id changes nothing but still re-syncs the switch.
     */
    override fun accept(item: MarketingSettingItem) {
        val settings = viewModel.state.value?.emailOptionsList
        if (settings != null) {
            var settingItem: MarketingSettingItem? = null
            for (currentSetting in settings) {
                if (currentSetting.id == item.id) {
                    settingItem = currentSetting
                    break
                }
            }
            settingItem?.isChecked = item.isChecked
            viewModel.state.value?.let {
                setBlacklistChecked(settings.any { i -> i.isChecked })
                // This assigns the same list instance back to the state.
                it.emailOptionsList = settings
            }
            adapter.submitList(settings)
            adapter.notifyDataSetChanged()
        }
    }

}
