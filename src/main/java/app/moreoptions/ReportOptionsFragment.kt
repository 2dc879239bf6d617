/*
 * Lists report and tool screens in a RecyclerView and opens the one that is tapped. As in the
 * other options fragment, onCreate fills items, a lazily built adapter shows the same list, and
 * clicks dispatch on each row's id. Here the view binding comes from a delegate property instead
 * of an inflated field. Two rows depend on runtime checks, so positions vary while ids stay fixed.
 * Ids are local to this list, so 19 and 20 open different screens here than in
 * MoreOptionsFragment.
 */
package app.moreoptions

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import app.extensions.logEvent
import app.integration.IntegrationConfig
import app.promo.FeatureFlags
import app.ui2.ItemClickListener
import app.util2.FilterLabels
import app.util2.LanguageIndex
import br.com.galdator.controller.R
import app.ui.binding.FragmentMoreOptionsBinding
import br.com.lanvato.calendar.CalendarActivity
import br.com.lanvato.core.viewbinding.FragmentViewBindingProperty
import br.com.lanvato.graficos.redesign.ExpenseChartActivity
import br.com.lanvato.models.MenuOption
import br.com.lanvato.mobillsedu.InsightActivity
import br.com.lanvato.myPerformance.MyPerformanceActivity
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.activities.MonthlyBalanceActivity
import budget.BaseFragment

class ReportOptionsFragment : BaseFragment(), ItemClickListener {
    private val items: MutableList<MenuOption> = mutableListOf()
    /**
     * The delegate supplies the binding for the fragment's view, so it may only be read while that
     * view exists, as in onViewCreated.
     */
    private val binding: FragmentMoreOptionsBinding by FragmentViewBindingProperty.Factory.create(
        this,
        FragmentMoreOptionsBinding::class.java
    )
    /**
     * Built on first use. requireContext means that first use has to happen while the fragment is
     * attached.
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
        getAdapter().notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        items.add(
            MenuOption(
                id = 9,
                icon = R.drawable.ic_chart_pie_outlined,
                option = R.string.menu_graficos
            )
        )
        // The My Performance row is added only when the integration config enables it. Otherwise
        // every later row moves up one position.
        if (IntegrationConfig.isMyPerformanceEnabled) {
            items.add(
                MenuOption(
                    id = 20,
                    icon = R.drawable.ic_my_performance_outlined,
                    option = R.string.my_performance
                )
            )
        }
        items.add(
            MenuOption(
                id = 10,
                icon = R.drawable.ic_scale_balance_outlined,
                option = R.string.balanco_mensal
            )
        )
        items.add(
            MenuOption(
                id = 8,
                icon = R.drawable.ic_calendar_checked_outlined,
                option = R.string.menu_calendario
            )
        )
        // The education row is added only for language index 0.
        if (LanguageIndex.getLanguageIndex() == 0) {
            items.add(
                MenuOption(
                    id = 19,
                    icon = R.drawable.ic_lamp_outlined,
                    option = R.string.lanvato_educacao
                )
            )
        }
        items.add(
            MenuOption(
                id = 12,
                icon = R.drawable.ic_cash_outlined,
                option = R.string.desafio_52_semanas
            )
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvOptions.adapter = getAdapter()
        binding.rvOptions.layoutManager = LinearLayoutManager(
            context
        )
        binding.rvOptions.isNestedScrollingEnabled = false
        binding.rvOptions.overScrollMode = View.OVER_SCROLL_NEVER
        binding.rvOptions.setHasFixedSize(true)
    }

    private fun getAdapter(): MoreOptionsAdapter {
        return adapterLazy.value
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onItemClicked(v: View, position: Int) {
        // Position indexes the same list the adapter shows, so the two must stay in step.
        val item = items[position]
        // No branch exists for an id not listed here, so tapping such a row does nothing.
        when {
            item.id == 9 -> openExpenseChart()
            item.id == 10 -> openMonthlyBalance()
            item.id == 8 -> openCalendar()
            item.id == 19 -> openInsights()
            item.id == 20 -> openMyPerformance()
            item.id == 12 -> {
                logEvent("FIFTY_TWO_WEEKS_MENU_CLICKED")
                openUrl("https://play.google.com/store/apps/details?id=com.example.fiftytwoweeks")
            }
        }
    }

    private fun openCalendar() {
        // Without premium, the premium limit screen opens with valor 30 instead of the calendar.
        if(FeatureFlags.premiumEnabled.not()) {
            PremiumFeatureLimitActivity.start(
                context = requireContext(),
                valor = 30
            )
        } else {
            context?.let { ctx ->
                val intent = Intent(ctx, CalendarActivity::class.java)
                ctx.startActivity(intent, null)
            }
        }
    }

    private fun openMonthlyBalance() {
        // context?.let skips the launch when the fragment is detached. The requireContext calls
        // further down throw in that case instead.
        context?.let { ctx ->
            val intent = Intent(ctx, MonthlyBalanceActivity::class.java).apply {
                // Both extras carry FilterLabels.allLabel, the same values openExpenseChart
                // passes.
                putExtra("situacao", FilterLabels.allLabel)
                putExtra("capital", FilterLabels.allLabel)
            }
            ctx.startActivity(intent, null)
        }
    }
    private fun openUrl(url: String) {
        val browserIntent = Intent(Intent.ACTION_VIEW)
        browserIntent.data = Uri.parse(url)
        // A plain VIEW intent, so the system chooses which installed app opens the link.
        startActivity(browserIntent)
    }

    private fun openExpenseChart() {
        context?.let { ctx ->
            val intent = Intent(ctx, ExpenseChartActivity::class.java).apply {
                putExtra("situacao", FilterLabels.allLabel)
                putExtra("capital", FilterLabels.allLabel)
            }
            ctx.startActivity(intent, null)
        }
    }

    private fun openInsights() {
        val intent = Intent(requireContext(), InsightActivity::class.java)
        // A negative request code means no result is delivered back, so this only starts the
        // screen.
        startActivityForResult(intent, -1, null)
    }
    private fun openMyPerformance() {
        val intent = Intent(requireContext(), MyPerformanceActivity::class.java)
        startActivityForResult(intent, -1, null)
    }

    companion object
}
