/*
 * Shows a fixed menu of app-wide options in a RecyclerView and routes each tap to the matching
 * screen or action. onCreate fills the items list once. onViewCreated attaches a lazily built
 * adapter that reads that same list. onItemClicked looks up the tapped row by position and
 * dispatches on the row's numeric id, not on its position. The share row is added only for
 * language index 0, so positions shift between languages while ids stay fixed.
 */
package app.moreoptions

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import app.extensions.showRewardOnce
import app.integration.IntegrationConfig
import app.rateus.RateUsManager
import app.shortcuts.ShortcutAction
import app.settings.AppSettings
import app.ui2.ItemClickListener
import app.util2.LanguageIndex
import br.com.galdator.controller.R
import app.ui.binding.FragmentMoreOptionsBinding
import br.com.lanvato.models.MenuOption
import br.com.lanvato.moreOptions.MoreOptionsActivity
import br.com.lanvato.views.activities.InviteFriendsActivity
import br.com.lanvato.views.activities.SettingsBaseActivity
import budget.BaseFragment

class MoreOptionsFragment : BaseFragment(), ItemClickListener {
    /**
     * Filled once in onCreate and handed to the adapter by reference, so rows appear in insertion
     * order and click positions index straight into this list.
     */
    private val items: MutableList<MenuOption> = mutableListOf()
    private lateinit var binding: FragmentMoreOptionsBinding
    /**
     * Built on first access, which has to happen while the fragment is attached because
     * requireContext throws otherwise.
     */
    private val adapterLazy: Lazy<MoreOptionsAdapter> = lazy {
        MoreOptionsAdapter(
            context = requireContext(),
            items = items,
            listener = this
        )
    }
    @LayoutRes
    override fun getLayoutId(): Int = R.layout.fragment_more_options

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Redraws every row from the items list, which onCreate has already filled by this point.
        getAdapter().notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The invite row is shown only for language index 0. The click handler checks the same
        // index again before it opens the invite screen.
        if (LanguageIndex.getLanguageIndex() == 0) {
            items.add(
                MenuOption(
                    id = 19,
                    icon = R.drawable.ic_share_outlined,
                    option = R.string.convidar_amigo_title
                )
            )
        }

        items.add(
            MenuOption(
                id = 20,
                icon = R.drawable.ic_start_outlined,
                option = R.string.avaliar_agora
            )
        )

        items.add(
            MenuOption(
                id = 21,
                icon = R.drawable.ic_shield_check_outlined,
                option = R.string.termos_de_uso
            )
        )

        items.add(
            MenuOption(
                id = 22,
                icon = R.drawable.ic_information_outlined,
                option = R.string.ajuda
            )
        )
        items.add(
            MenuOption(
                id = 23,
                icon = R.drawable.ic_star_circle_outlined,
                option = R.string.sobre
            )
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Stored in the lateinit field, so reading binding before this runs throws.
        binding = FragmentMoreOptionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvOptions.adapter = getAdapter()
        binding.rvOptions.layoutManager = LinearLayoutManager(
            context
        )
        binding.rvOptions.isNestedScrollingEnabled = false
        binding.rvOptions.overScrollMode = View.OVER_SCROLL_NEVER
        // Fixed size holds because no shown code changes items after onCreate.
        binding.rvOptions.setHasFixedSize(true)
    }

    private fun getAdapter(): MoreOptionsAdapter {
        return adapterLazy.value
    }

    override fun onItemClicked(v: View, position: Int) {
        // Throws if position is outside the list. The row's id, not its position, picks the branch
        // below.
        val item = items[position]

        when {
            item.id == 19 -> {
                // When the invite setting is off or the language index differs, row 19 falls back
                // to a system share chooser carrying a plain-text link.
                if (LanguageIndex.getLanguageIndex() == 0 && AppSettings.inviteFriend) {
                    context?.let { ctx ->
                        val intent = Intent(ctx, InviteFriendsActivity::class.java)
                        ctx.startActivity(intent, null)
                    }
                } else {
                    startActivity(
                        Intent.createChooser(
                            Intent().apply {
                                putExtra(
                                    Intent.EXTRA_TEXT,
                                    "https://share.example/store"
                                )
                                action = Intent.ACTION_SEND
                                type = "text/plain"
                            }, getString(R.string.share_via)
                        )
                    )
                }
            }
            item.id == 20 -> {
                // Asks RateUsManager to consider the prompt for this menu entry and then to show
                // any pending prompt. Both calls use requireActivity, which throws if the fragment
                // is detached.
                RateUsManager.maybeShowRateUs(requireActivity(), ShortcutAction.ABOUT_MENU, true)
                RateUsManager.showPendingRateUs(requireActivity())
            }
            // Does nothing unless the host activity is a MoreOptionsActivity.
            item.id == 22 -> {
                (activity as? MoreOptionsActivity)?.let { mContext ->
                    mContext.showRewardOnce(14)
                    mContext.openHelpCenter()
                }
            }
            item.id == 21 -> {
               // runCatching swallows a failed parse or a missing handler for the link, so in
               // those cases the tap has no effect.
               runCatching {
                   val termsUri = Uri.parse(IntegrationConfig.termsOfUseUrl)
                   startActivity(Intent(Intent.ACTION_VIEW, termsUri))
               }
            }
            item.id == 23 -> {
                context?.let { ctx ->
                    val intent = Intent(ctx, SettingsBaseActivity::class.java).apply {
                        // SettingsBaseActivity reads this extra, and the about row always passes
                        // the fixed value 5.
                        putExtra("EXTRA_SETTINGS", 5)
                    }
                    ctx.startActivity(intent, null)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
