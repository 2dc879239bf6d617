/*
 * Shows a nine-entry overflow menu inside a ListaTransacaoAtividade host and turns each tap into
 * navigation. onViewCreated fills the list, and onMenuItemClick maps the tapped position to an
 * action. An action either replaces the container with a detail fragment using a shared-element
 * animation, starts another activity, or closes the end drawer and pops the back stack. A
 * FragmentTransitionListener on the enter transition reveals the new fragment's content once the
 * animation ends. Fragment-opening branches set the shared fragmentOpened flag.
 */
package budget

import app.adapter.MenuAdapter
import analytics2.AnalyticsSession
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.transition.AutoTransition
import android.transition.Fade
import android.transition.Transition
import android.transition.TransitionInflater
import android.view.View
import android.widget.AdapterView
import android.widget.RelativeLayout
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import br.com.galdator.controller.R
import br.com.galdator.controller.databinding.FragmentMenuOverflowBinding
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.help_center.HelpCenterActivity
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.receipts.ReceiptsActivity
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import br.com.lanvato.views.activities.ExportReportsActivity
import br.com.lanvato.views.activities.ListaTransacaoAtividade
import app.promo.FeatureFlags
import app.affiliate.DialogServices
import app.extensions.currentFirebaseUserEmail
class OverflowMenuFragment : BaseFragment() {
    /**
     * The binding is only read in onViewCreated, after the view exists.
     */
    private val binding: FragmentMenuOverflowBinding by FragmentViewBindingProperty.Factory.create(
        this,
        FragmentMenuOverflowBinding::class.java
    )
    /**
     * Host activity, assigned in onViewCreated; most branches dereference it with !!, and the cast
     * throws if the host is any other activity type.
     */
    private var listActivity: ListaTransacaoAtividade? = null
    /**
     * Row layout of the most recently tapped item; replaceWithTransition reads it with !!, so it
     * may run only after onMenuItemClick has stored it.
     */
    private var menuLayout: RelativeLayout? = null

    override fun getLayoutId(): Int = R.layout.fragment_menu_overflow

    /**
     * Prepares the new fragment's transitions and arguments, then swaps it into the container. The
     * back-stack entry means back (or position 7's pop) returns to this menu.
     */
    private fun replaceWithTransition(
        fragment: Fragment
    ) {
        fragment.sharedElementEnterTransition =
            TransitionInflater.from(activity)
                .inflateTransition(R.transition.change_trans)
        fragment.enterTransition = Fade()
        // The tapped row's transition name is used both as the shared-element key and, under
        // TRANS_NAME, in the new fragment's arguments.
        val transitionName = menuLayout!!.transitionName
        val transition = AutoTransition()
        transition.addListener(FragmentTransitionListener(fragment))

        // This AutoTransition, carrying the reveal listener, is the enter transition the fragment
        // keeps, replacing the Fade set above.
        fragment.enterTransition = transition
        val args = Bundle()
        args.putString("TRANS_NAME", transitionName)
        // Assigning a fresh Bundle replaces any arguments the fragment already had.
        fragment.arguments = args

        parentFragmentManager.beginTransaction()
            .replace(br.com.galdator.controller.R.id.container, fragment)
            .addToBackStack(null)
            .addSharedElement(menuLayout!!, transitionName)
            .commit()
    }

    /**
     * Copies the host's current filter into extras: transaction type, month and year, the
     * custom-period flag, and the start and end day, month and year.
     */
    private fun openExportReports() {
        Intent(
            activity, ExportReportsActivity::class.java
        ).apply {
            listActivity!!.let {
                putExtra("tipo", it.transactionType)
                putExtra("mes", it.month)
                putExtra("ano", it.year)
                putExtra("personalizado", it.customPeriod)
                putExtra("diaDe", it.startDay)
                putExtra("mesDe", it.startMonth)
                putExtra("anoDe", it.startYear)
                putExtra("diaAte", it.endDay)
                putExtra("mesAte", it.endMonth)
                putExtra("anoAte", it.endYear)
            }

            startActivity(this)
        }
    }

    /**
     * Position follows the insertion order of menuItems in onViewCreated, so 0 is grouping and 8
     * is help.
     */
    private fun onMenuItemClick(
        parent: AdapterView<*>?,
        view: View,
        position: Int,
        id: Long
    ) {
        menuLayout = view.findViewById<RelativeLayout>(R.id.layoutMenu)
        // Return and exit transitions are set on this menu before branching, so they apply to
        // whichever navigation follows.
        sharedElementReturnTransition =
            TransitionInflater.from(activity)
                .inflateTransition(R.transition.change_trans)
        exitTransition = Fade()
        when (position) {
            0 -> {
                // Grouping is refused for transaction type 0: a toast is shown and nothing opens.
                // A null host skips the check and opens grouping.
                if (listActivity != null && listActivity!!.transactionType == 0) {
                    listActivity?.showToastResId(
                        requireActivity(),
                        R.string.erro_agrupar,
                    )
                    return
                }

                replaceWithTransition(GroupFragment())
                fragmentOpened = true
            }

            1 -> {
                replaceWithTransition(StatisticsFragment())
                fragmentOpened = true
            }

            2 -> {
                // With no current user email the user confirms the password before the receipts
                // screen opens; any exception from it is printed rather than crashing the click.
                if (currentFirebaseUserEmail == null) {
                    try {
                        DialogServices.requestReAuthentication(requireActivity(), {
                            // This callback runs after the dialog, so the host is dereferenced at
                            // that later moment, not at click time.
                            startActivity(Intent(activity, ReceiptsActivity::class.java).putExtra("tipo", listActivity!!.transactionType))
                        }, { listActivity?.showToastResId(requireActivity(), R.string.authentication_not_authorized) })
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                } else {
                    Intent(
                        activity, ReceiptsActivity::class.java
                    ).apply {
                        listActivity!!.let {
                            putExtra("tipo", it.transactionType)
                        }
                        startActivity(this)
                    }
                }
            }

            3 -> {
                // When FeatureFlags.enabled is false, positions 3 and 4 open the subscription
                // screen instead, and position 5 opens the premium-limit screen.
                if (FeatureFlags.enabled) {
                    openExportReports()
                } else {
                    SubscriptionActivity.start(requireContext(), null, null)
                }
            }

            4 -> {
                if (FeatureFlags.enabled) {
                    replaceWithTransition(FavoritesFragment())
                    fragmentOpened = true
                } else {
                    SubscriptionActivity.start(requireContext(), null, null)
                }
            }

            5 -> {
                if (FeatureFlags.enabled) {
                    replaceWithTransition(SavedFiltersFragment())
                    fragmentOpened = true
                } else {
                    PremiumFeatureLimitActivity.start(
                        requireContext(),
                        24
                    )
                }
            }

            6 -> {
                replaceWithTransition(ConfigAnaliseInteligenteFragment())
                fragmentOpened = true
            }

            7 -> {
                // Close the end drawer first, if it is open
                if (listActivity!!.getDrawerLayout() != null) {
                    if (listActivity!!.getDrawerLayout()!!.isDrawerOpen(GravityCompat.END)) {
                        listActivity!!.getDrawerLayout()!!.closeDrawer(GravityCompat.END)
                    }
                }

                // The pop and refresh run 250 ms later on the main looper rather than immediately
                // after closeDrawer. The posted runnable still runs if this view has been
                // destroyed by then.
                Handler(Looper.getMainLooper())
                    .postDelayed({ popBackStackAndRefresh() }, 250)
            }

            8 -> {
                startActivity(
                    HelpCenterActivity.createIntent(
                        requireActivity(),
                        AnalyticsSession.MOVIMENTATIONS
                    )
                )
            }
        }
    }

    /**
     * popBackStack is asynchronous, so showDisplayOptions is called before the pop has actually
     * been applied.
     */
    private fun popBackStackAndRefresh() {
        parentFragmentManager.popBackStack()
        listActivity!!.showDisplayOptions()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        listActivity =
            activity as ListaTransacaoAtividade?
        val menuItems = ArrayList<String>()
        menuItems.add(
            getString(R.string.agrupar)
        )
        menuItems.add(
            getString(R.string.estatisticas)
        )
        menuItems.add(
            getString(R.string.recibos)
        )
        menuItems.add(
            getString(R.string.exportar_menu)
        )
        menuItems.add(
            getString(R.string.transacoes_favoritas)
        )
        menuItems.add(
            getString(R.string.filtros_salvos)
        )
        menuItems.add(
            getString(R.string.analise_inteligente_titulo)
        )
        menuItems.add(
            getString(R.string.opcao_de_exibicao)
        )
        menuItems.add(
            getString(R.string.ajuda_)
        )
        val itemAdapter =
            MenuAdapter(activity, menuItems)
        binding.overflowList.adapter = itemAdapter
        binding.overflowList.onItemClickListener = createItemClickListener()
    }

    /**
     * Wraps onMenuItemClick in the listener interface the list expects, forwarding all four
     * arguments unchanged.
     */
    private fun createItemClickListener() = AdapterView.OnItemClickListener {
            parent: AdapterView<*>?, view: View, position: Int, id: Long ->
        onMenuItemClick(parent, view, position, id)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view-cache clearing comes after super.onDestroyView.
        clearViewCache()
    }

    /**
     * On transition end, checks the fragment's concrete type in order and calls its content-reveal
     * method. The first match returns, and a type that matches none gets no call.
     */
    class FragmentTransitionListener(private val fragment: Fragment) : Transition.TransitionListener {
        override fun onTransitionStart(transition: Transition) {}

        override fun onTransitionEnd(transition: Transition) {
            // Checks run in the order written, so a fragment matching several types would get only
            // the first method called.
            if (fragment is ConfigAnaliseInteligenteFragment) {
                fragment.revealContent()
                return
            }
            if (fragment is TransactionFilterFragment) {
                fragment.showContent()
                return
            }
            if (fragment is StatisticsFragment) {
                fragment.showContentAnimated()
                return
            }
            if (fragment is GroupFragment) {
                fragment.showContentAnimated()
                return
            }
            if (fragment is FavoritesFragment) {
                fragment.showContentAnimated()
                return
            }
            if (fragment is SavedFiltersFragment) {
                fragment.revealContent()
            }
        }

        /**
         * Cancel, pause and resume are ignored, so a cancelled transition never reveals the
         * content.
         */
        override fun onTransitionCancel(transition: Transition) {}
        override fun onTransitionPause(transition: Transition) {}
        override fun onTransitionResume(transition: Transition) {}
    }

    companion object {
        @JvmField
        var fragmentOpened: Boolean = false
    }
}
