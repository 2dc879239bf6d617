/*
 * Shows a twelve-month balance projection for one account, or for all accounts, as a list and a
 * line chart, with a toolbar spinner to switch account. onCreate reads the account and situation
 * from the intent. onDataLoaded then wires the spinner, list and chart and starts two loads:
 * requestAccount fills listaResumoMensal and redraws the chart, and requestAccounts fills the
 * spinner and selects the intent's account. The spinner's listener calls requestAccount again with
 * the chosen entry of listaCapitais. Coroutines run on the main thread under one SupervisorJob,
 * with queries moved to Dispatchers.IO, and onDestroy cancels that job.
 */
package br.com.lanvato.views.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.Spinner
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.BalanceAdapter
import app.adapter.ToolbarSpinnerAdapter
import app.affiliate.MovementListBuilder
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.model.Account
import app.promo.FeatureFlags
import app.res.ViewIds
import app.state.Analytics
import app.state.ColorPalette
import app.ui3.applyStatusBarColor
import app.ui3.month
import app.ui3.year
import app.util2.FilterLabels
import br.com.galdator.controller.R
import br.com.lanvato.models.ResumoMensal
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.elevation.ElevationOverlayProvider
import java.util.Calendar
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountBalanceActivity : BaseDetailActivity(), CoroutineScope {

    companion object {
        /**
         * Builds the launch intent. The "capital" and "situacao" keys are the ones onCreate reads
         * back, so both sides must change together.
         */
        fun createIntent(context: Context, account: Account, situation: String = FilterLabels.allLabel): Intent {
            return Intent(context, AccountBalanceActivity::class.java).apply {
                putExtra("capital", account)
                putExtra("situacao", situation)
            }
        }
    }

    /**
     * The account being shown. Null means the all-accounts view, which requestAccount loads under
     * the name FilterLabels.allLabel. It is set from the intent, then replaced on each spinner
     * pick.
     */
    private var contaDestino: Account? = null
    private val movimentacaoHelper: MovementListBuilder by lazy { MovementListBuilder.getInstance(this) }
    private val repository: TransactionDataAccess by lazy { CapitalSqliteRepository.getInstance(this) }
    /**
     * Spinner entries as Account objects. Index 0 is the placeholder added by requestAccounts, so
     * a spinner position is also an index into this list.
     */
    private val listaCapitais: MutableList<Account> = mutableListOf()
    /**
     * Holds the twelve months of the current year after each finished load. The adapter and the
     * chart both read this list, and it is only changed inside coroutines on the main dispatcher.
     */
    private val listaResumoMensal: MutableList<ResumoMensal> = mutableListOf()
    private val mAdapter: BalanceAdapter by lazy { BalanceAdapter(this, listaResumoMensal) }
    private val listaNomesCapitais: MutableList<String> = mutableListOf()
    private val mCapitalAdapter: ToolbarSpinnerAdapter by lazy {
        ToolbarSpinnerAdapter(this, listaNomesCapitais,
            R.layout.toolbar_spinner_item_center)
    }
    /**
     * Filter passed to the income and expense sums, but not to the accumulated-value queries.
     */
    private var situacao: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeatureFlags.refresh(this)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)
        }

        intent.extras?.run {
            contaDestino = getSerializable("capital") as? Account
            // If no situation is given, it defaults to FilterLabels.allLabel, the same as
            // createIntent.
            situacao = getString("situacao", FilterLabels.allLabel)
        }
        // Called directly, so the views are wired and the first load starts as soon as the extras
        // are read; contaDestino must already be set here.
        onDataLoaded()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow closes the screen, and super is still called for every item.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        Analytics.logScreenView("GRAPHIC_BALANCE_PROJECTION", javaClass.simpleName)
    }

    override fun onDestroy() {
        // Cancelling first stops any load still in flight from touching views or lists after the
        // activity is gone.
        job.cancel()
        super.onDestroy()
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_account_balance
    }

    private fun applyBackgroundColor(cor: Int) {
        // In dark mode the bars use the theme background instead of the account colour, though the
        // status bar still takes the account colour. compositeOverlayIfNeeded at elevation 0 gives
        // the colour set on the toolbar, header, container and app bar.
        val isDarkMode = this.resources.getBoolean(R.bool.isDark)
        val overlayProvider = ElevationOverlayProvider(this)
        val colorOverlay = if (isDarkMode) {
            overlayProvider.compositeOverlayIfNeeded(ContextCompat.getColor(this, R.color.color_background), 0f)
        } else {
            overlayProvider.compositeOverlayIfNeeded(cor, 0f)
        }
        this.applyStatusBarColor(cor)
        toolbar.setBackgroundColor(colorOverlay)
        findViewById<View>(ViewIds.headerBackground).setBackgroundColor(colorOverlay)
        findViewById<FrameLayout>(ViewIds.headerContainer).setBackgroundColor(colorOverlay)
        findViewById<AppBarLayout>(ViewIds.appBar).setBackgroundColor(colorOverlay)
    }

    override fun onDataLoaded() {
        super.onDataLoaded()

        findViewById<Spinner>(ViewIds.accountSpinner).adapter = mCapitalAdapter
        findViewById<Spinner>(ViewIds.accountSpinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            // The first callback comes from setting the adapter, not from the user
            private var isFirstSelection = true

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (isFirstSelection) {
                    isFirstSelection = false
                    return
                }
                // getOrNull turns a position outside listaCapitais into null, which requestAccount
                // treats as all accounts. Position 0 gives the placeholder account named
                // FilterLabels.allLabel.
                contaDestino = listaCapitais.getOrNull(position)
                requestAccount(contaDestino)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        findViewById<RecyclerView>(ViewIds.monthlyBalanceList).adapter = mAdapter
        findViewById<RecyclerView>(ViewIds.monthlyBalanceList).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(ViewIds.monthlyBalanceList).overScrollMode = View.OVER_SCROLL_NEVER
        findViewById<RecyclerView>(ViewIds.monthlyBalanceList).setHasFixedSize(true)

        // Shows the loading text until updateAccountGraph sets the data.
        findViewById<LineChart>(ViewIds.balanceChart).apply {
            setNoDataText(getString(R.string.carregando))
            setNoDataTextColor(ContextCompat.getColor(this@AccountBalanceActivity, R.color.color_on_surface))
        }

        // Both loads start at once; the month load does not wait for the account list.
        requestAccount(contaDestino)
        requestAccounts()
    }

    /**
     * Read from a new Calendar on every access, so each use inside carregarResumoMensal asks the
     * clock again.
     */
    private val mesAtual: Int
        get() {
            val calendar = Calendar.getInstance()
            return calendar.month
        }

    private val anoAtual: Int
        get() {
            val calendar = Calendar.getInstance()
            return calendar.year
        }

    /**
     * Runs on Dispatchers.IO and makes four queries for each month 0 to 11 of the current year.
     * Example: when mesAtual is 3, months 0, 1 and 2 take valorAcumulado from sumByDescription,
     * and months 3 to 11 take it from sumByCategory.
     */
    private suspend fun carregarResumoMensal(nomeCapital: String) = withContext(Dispatchers.IO) {
        return@withContext (0..11).map { month ->
            ResumoMensal().apply {
                this.mes = month
                valorReceita = movimentacaoHelper.sumIncomes(month, anoAtual, situacao, nomeCapital)
                valorDespesa = movimentacaoHelper.sumExpenses(month, anoAtual, situacao, nomeCapital)
                valorAcumulado = if (month < mesAtual) {
                    repository.sumByDescription(nomeCapital, month, anoAtual)
                } else {
                    repository.sumByCategory(nomeCapital, month, anoAtual)
                }
            }
        }
    }

    private fun requestAccount(capital: Account?) = launch {
        // With no account, the palette colour at index 1 is used.
        applyBackgroundColor(ColorPalette.getPaletteColor(capital?.cor ?: 1, activityContext))

        val nomeCapital = capital?.nome ?: FilterLabels.allLabel

        // Cleared only once the months are loaded, so two loads in flight (the intent's account,
        // then the spinner's) don't both add their twelve months.
        val resumo = carregarResumoMensal(nomeCapital)
        listaResumoMensal.clear()
        listaResumoMensal.addAll(resumo)

        // Every row may have changed, so the whole list is refreshed; the chart is then rebuilt
        // from the same list.
        mAdapter.notifyDataSetChanged()
        updateAccountGraph()
    }

    /**
     * Queries on Dispatchers.IO, then rebuilds both spinner lists on the main thread.
     */
    private fun requestAccounts() = launch {
        val capitais = withContext(Dispatchers.IO) {
            repository.getAll()
        }.toMutableList()

        listaCapitais.clear()
        // A placeholder account named FilterLabels.allLabel sits at index 0, so spinner positions
        // line up with listaCapitais indices. listaNomesCapitais is rebuilt from listaCapitais and
        // must stay in the same order.
        listaCapitais.add(Account().also { it.nome = FilterLabels.allLabel })
        listaCapitais.addAll(capitais)
        listaNomesCapitais.clear()
        listaNomesCapitais.addAll(listaCapitais.map { it.nome })
        mCapitalAdapter.notifyDataSetChanged()

        // Moves the spinner to the intent's account by name. indexOf takes the first match, so
        // with two accounts of the same name the first is selected, and a name not in the list
        // leaves the spinner where it is.
        contaDestino?.nome?.let { nomeCapital ->
            val indice = listaNomesCapitais.indexOf(nomeCapital)
            if (indice != -1) findViewById<Spinner>(ViewIds.accountSpinner).setSelection(indice)
        }
    }

    private fun updateAccountGraph() = launch {
        // Plots valorAcumulado by list index, so x runs from 0 to 11, one point per month.
        val yValues = ArrayList<Entry>()
        var minY = 0f
        var maxY = 0f

        listaResumoMensal.forEachIndexed { index, resumo ->
            if (resumo.valorAcumulado.toFloat() > maxY) maxY = resumo.valorAcumulado.toFloat()
            if (resumo.valorAcumulado.toFloat() < minY) minY = resumo.valorAcumulado.toFloat()
            yValues.add(Entry(index.toFloat(), resumo.valorAcumulado.toFloat()))
        }

        // A green line with a gradient fill, drawn as a smooth curve with no circles or value
        // labels.
        val lineDataSet = LineDataSet(yValues, FilterLabels.allLabel).apply {
            color = ContextCompat.getColor(activityContext, R.color.green_v1)
            axisDependency = YAxis.AxisDependency.LEFT
            lineWidth = 1f
            mode = LineDataSet.Mode.CUBIC_BEZIER
            setDrawFilled(true)
            setDrawValues(false)
            setDrawCircles(false)
            setDrawCircleHole(false)
            fillDrawable = ContextCompat.getDrawable(activityContext, R.drawable.gradient_green_white)
        }

        // Legend, description and all axes are hidden and touch is off, so the chart is a static
        // picture. animateY replays for 1000 ms on each redraw.
        findViewById<LineChart>(ViewIds.balanceChart).apply {
            data = LineData(lineDataSet)
            description = null
            legend.isEnabled = false
            xAxis.isEnabled = false
            axisRight.isEnabled = false
            axisLeft.isEnabled = false
            setScaleEnabled(true)
            isDoubleTapToZoomEnabled = false
            animateY(1000)
            setPinchZoom(false)
            setScaleEnabled(false)
            setTouchEnabled(false)
            invalidate()
        }
    }

    /**
     * Parent of every coroutine launched here. SupervisorJob keeps one failed load from cancelling
     * the others, and onDestroy cancels it.
     */
    private val job = SupervisorJob()
    /**
     * The main dispatcher lets code inside launch touch views directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job
}
