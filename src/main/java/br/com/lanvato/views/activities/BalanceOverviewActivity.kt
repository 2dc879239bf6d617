/*
 * Shows a monthly balance screen for a single capital or for all of them. onCreate reads the
 * capital list from CapitalDAO, puts an extra "all" entry at the front, and takes an optional
 * capital from the intent; it then colors the screen and starts a load. Each load clears the
 * balance, the list and the graph, cancels any running LoadInvoicesTask and starts a new one. The
 * task reports back through onInvoicesLoaded, onLoadError and showLoading. Picking a name from the
 * filter dialog runs the same color-and-load path through onClick.
 */
package br.com.lanvato.views.activities

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.graphics.Color
import android.os.AsyncTask
import android.os.Bundle
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import br.com.galdator.controller.R
import app.adapter.InvoiceAdapter
import br.com.lanvato.utils.ColorUtils
import br.com.lanvato.utils.CurrencyUtils
import br.com.lanvato.utils.MoneyFormatter
import com.echo.holographlibrary.Line
import com.echo.holographlibrary.LinePoint
import core.app.data.dao.CapitalDAO
import core.app.data.dao.impl.CapitalDAOImpl
import app.model.Account as Capital
import core.app.data.model.Invoice
import core.app.data.task.LoadInvoicesTask
import kotlinx.android.synthetic.main.activity_balance_overview.*
import java.math.BigDecimal
import java.util.Calendar

class BalanceOverviewActivity : BaseActivity(),
        LoadInvoicesTask.InvoiceLoadCallback,
        DialogInterface.OnClickListener {

    /**
     * Lazy, so year and month are read once on first use and stay fixed for the life of the
     * activity; month is zero-based, as Calendar.MONTH is.
     */
    private val calendar: Calendar by lazy { Calendar.getInstance() }
    private val year: Int by lazy { calendar.get(Calendar.YEAR) }
    private val month: Int by lazy { calendar.get(Calendar.MONTH) }
    /**
     * The adapter holds this same list instance, so it is always cleared and refilled in place and
     * then notified, never reassigned.
     */
    private lateinit var invoices: MutableList<Invoice>
    private lateinit var invoicesAdapter: InvoiceAdapter
    private lateinit var capitalDAO: CapitalDAO
    private var selectedCapital: Capital? = null
    /**
     * Index 0 is the "all" entry added in onCreate. The filter dialog lists names in this same
     * order, so a clicked index maps straight back to an entry here.
     */
    private val capitals: MutableList<Capital> = mutableListOf()
    private var currentCapitalName: String = ""
    /**
     * Kept so that a new load can cancel the previous task before its result overwrites the new
     * selection.
     */
    private var loadTask: LoadInvoicesTask? = null

    @SuppressLint("SetTextI18n")
    private fun updateCurrentBalance(balance: BigDecimal) {
        findViewById<TextView>(R.id.tvBalanceCurrent).text =
                "${CurrencyUtils.getCurrencySymbol()} ${MoneyFormatter.format(balance)}"
    }

    @SuppressLint("InflateParams")
    private fun showCapitalFilter(capitals: Array<String>) {
        val capitalsDialog = AlertDialog.Builder(this)
                .setTitle(R.string.filtro)
                .setItems(capitals, this)
                .create()

        // The dialog is built either way but only shown while the activity is not finishing.
        if (isFinishing) return

        capitalsDialog.show()
    }

    private fun applyCapitalColor(capital: String) {
        // Fallback blue, kept when the name is not found by the DAO or is the "all" name.
        var color = Color.parseColor("#2196F3")
        val currentCapital = capitalDAO.getPorNome(capital)
        val idCapital = currentCapital?.id

        idCapital?.let { id ->
            if (capital != getString(R.string.todos)) {
                val currentSettings = capitalDAO.getPorId(id)
                color = currentSettings.cor
            }
        }

        applyBackgroundColor(color)
        applyStatusBarColor(color)
    }

    private fun loadInvoices(capital: String) {
        // The view is reset before the task starts, so old values are not shown while the new
        // month loads.
        updateCurrentBalance(BigDecimal.ZERO)
        invoices.clear()
        invoicesAdapter.notifyDataSetChanged()
        graphBalance.removeAllLines()
        graphBalance.setMostrarPontos(true)
        val loadParams = LoadInvoicesTask.LoadParams(capital, month, year)
        // cancel(false) does not interrupt a running background step, but a cancelled AsyncTask
        // does not deliver its normal result callback.
        loadTask?.cancel(false)
        loadTask = LoadInvoicesTask(this, this)
        // The thread pool executor runs this task without queuing behind other AsyncTasks on the
        // default serial executor.
        loadTask?.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, loadParams)
    }

    private fun applyBackgroundColor(color: Int) {
        val colorDark = ColorUtils.getBackgroundColor(color, this)
        findViewById<CoordinatorLayout>(R.id.coordinatorLayout).setBackgroundColor(colorDark)
        findViewById<AppBarLayout>(R.id.appBarLayout).setBackgroundColor(colorDark)
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).setContentScrimColor(colorDark)
        getToolbar().setBackgroundColor(colorDark)
    }

    private fun applyStatusBarColor(color: Int) {
        // Window.statusBarColor exists only from API 21, so older devices keep their default
        // status bar.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            val colorDark = ColorUtils.toHexString(ColorUtils.getStatusBarColor(color, this))
            window?.statusBarColor = Color.parseColor(colorDark)
        }
    }

    private fun drawGraph() {
        // Both bounds start at 0, so the Y range always contains zero. For example, balances 50
        // and 120 give a range of 0..121, and balances -30 and 40 give -30..41.
        var maxValue = 0
        var minValue = 0

        val series = Line()
        invoices.forEachIndexed { index, invoice ->
            val value = invoice.balance.toInt()
            val point = LinePoint()
            point.setX(index)
            point.setY(value)
            series.addPoint(point)

            if (value > maxValue) {
                maxValue = value
            }

            if (value < minValue) {
                minValue = value
            }
        }
        series.setColor(ContextCompat.getColor(this, R.color.branco))

        graphBalance.setLineToFill(0)
        graphBalance.addLine(series)
        // The +1 keeps the top above the bottom even when every balance is zero, which gives a
        // range of 0..1.
        graphBalance.setRangeY(minValue, maxValue + 1)
    }

    override fun onInvoicesLoaded(result: LoadInvoicesTask.LoadResult) {
        invoices.clear()
        invoices.addAll(result.invoices)
        invoicesAdapter.notifyDataSetChanged()
        // If there is no current invoice or it has no balance, the figure stays at the zero set in
        // loadInvoices.
        result.currentInvoice?.balance?.let { updateCurrentBalance(it) }
        drawGraph()
    }

    override fun onLoadError(error: Exception) {
        Toast.makeText(this@BalanceOverviewActivity, error.message, Toast.LENGTH_SHORT).show()
    }

    override fun showLoading(show: Boolean) {
        pgLoading.visibility = if (show) View.VISIBLE else View.GONE
        // The month layout and the graph depend only on whether the list is empty, so they stay
        // hidden until a load returns invoices.
        layoutMonth.visibility = if (invoices.isEmpty()) View.GONE else View.VISIBLE
        graphBalance.visibility = if (invoices.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun getLayoutId() = R.layout.activity_balance_overview

    override fun onClick(di: DialogInterface?, item: Int) {
        // getOrNull turns an out-of-range index into null, and the next line then falls back to
        // the "all" name.
        selectedCapital = capitals.getOrNull(item)
        currentCapitalName = selectedCapital?.nome ?: getString(R.string.todos)
        supportActionBar?.title = currentCapitalName
        applyCapitalColor(currentCapitalName)
        loadInvoices(currentCapitalName)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(getToolbar())

        capitalDAO = CapitalDAOImpl.getInstancia(this)
        val capitals = capitalDAO.lista
        this.capitals.addAll(capitals)

        //Capital para exibir todas as parcelas de cada capital
        val capitalAll = Capital()
        capitalAll.tipo = 72
        capitalAll.nome = getString(R.string.todos)
        this.capitals.add(0, capitalAll)

        // The safe cast yields null when the extra is missing or of another type, and the screen
        // then starts on "all".
        selectedCapital = intent.getSerializableExtra("extra_capital") as? Capital
        currentCapitalName = selectedCapital?.nome ?: getString(R.string.todos)
        supportActionBar?.title = currentCapitalName
        supportActionBar?.setDisplayShowTitleEnabled(true)
        updateCurrentBalance(BigDecimal.ZERO)

        invoices = mutableListOf()
        invoicesAdapter = InvoiceAdapter(invoices)
        rvInvoice.adapter = invoicesAdapter
        rvInvoice.layoutManager = LinearLayoutManager(this)
        rvInvoice.setHasFixedSize(true)
        applyCapitalColor(currentCapitalName)
        loadInvoices(currentCapitalName)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_balance_overview, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        if (item?.itemId == android.R.id.home) {
            finish()
        } else if (item?.itemId == R.id.action_filter) {
            // The names are taken in list order, so the index that onClick receives matches the
            // capitals list.
            val array = capitals.map { it.nome }.toTypedArray()
            showCapitalFilter(array)
        }
        return super.onOptionsItemSelected(item)
    }
}
