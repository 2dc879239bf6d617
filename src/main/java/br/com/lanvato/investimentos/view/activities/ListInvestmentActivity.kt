/*
 * Shows the user's investment portfolio as horizontal cards with a total patrimony figure, plus a
 * pager of market indexes that rotates on a timer. On create it may first ask a signed-out user to
 * re-authenticate, then shows onboarding or export dialogs, loads the indexes and creates the
 * repository that fetches the portfolio. The portfolio is fetched again on every resume and after
 * a removal. Results from the form, detail, transaction and yield screens are merged into the
 * local investments list before that reload replaces it. The investments, summary and menu item
 * fields are shared by these callbacks, and several of them dereference those fields with !!.
 */
package br.com.lanvato.investimentos.view.activities

import app.ui.IndexPreviewPagerAdapter
import app.ui.InvestmentCardAdapter
import app.dialog.CustomAlertDialogBuilder
import app.tracking.AnalyticsTrack
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import app.affiliate.DialogServices
import br.com.galdator.controller.R
import br.com.lanvato.premium.feature.PremiumFeatureLimitActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import app.callback.ResponseCallback
import com.google.firebase.auth.FirebaseAuth
import dialog.DialogBuilderFactory
import analytics.investment.ExportInvestmentEvent
import app.extensions.hide
import extensions.setMoneyValue
import app.extensions.show
import app.extensions.showToast
import indexes.IndexRepository
import investment.Investment
import investment.InvestmentDto
import investment.InvestmentTransaction
import investment.InvestmentYield
import investment.Portfolio
import java.math.BigDecimal
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlinx.android.synthetic.main.activity_investment_list.*
import marketindex.MarketIndex
import app.network.ExportFileType
import org.koin.android.ext.android.get
import app.export.ExportRequestHandler
import app.export.InvestmentRepository
import app.prefs.InvestmentPreferences
import app.util2.AnalyticsTracker
import app.promo.FeatureFlags
import app.settings.AppSettings

class ListInvestmentActivity : BaseDetailActivity(), InvestmentCardAdapter.InvestmentCardListener, IndexPreviewPagerAdapter.OnPreviewClickListener {
    override fun getLayoutResource(): Int {
        return R.layout.activity_investment_list
    }

    /**
     * Fetched from Koin on first use, with no lazy locking; it is read only at the start of
     * exportInvestments.
     */
    private val cache: AnalyticsTrack by lazy(LazyThreadSafetyMode.NONE) {
        get<AnalyticsTrack>()
    }

    /**
     * Null until initScreen runs, so refreshList and loadPortfolio do nothing before that.
     */
    private var presenter: InvestmentRepository? = null
    /**
     * Null until the first portfolio arrives; refreshList and exportInvestments treat null
     * differently from empty.
     */
    private var investments: MutableList<Investment>? = null
    private var groupedInvestments: Map<String, List<MarketIndex>>? = null
    /**
     * Last portfolio bound by bindSummary; the profile menu action and the card callbacks read its
     * brokers, categories, types and user.
     */
    private var summary: Portfolio? = null
    private var profileMenuItem: MenuItem? = null

    /**
     * Flattened index list shared by reference with the pager adapter, and sized once for each
     * PageRotateTask.
     */
    private val pagerItems = mutableListOf<MarketIndex>()
    private var pageTimer: Timer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.investimentos)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)
        val auth = FirebaseAuth.getInstance()
        // Re-authentication is offered only while no Firebase user is signed in, the feature is
        // enabled and the stored attempt count is below the limit; otherwise the screen opens
        // directly.
        if (auth.currentUser == null && AppSettings.reAuthEnabled && AppSettings.reAuthAttemptsCount < AppSettings.reAuthAttempts) {
            DialogServices.requestReAuthentication(
                this,
                {
                    initScreen()
                    // onResume already ran with a null presenter while the dialog was up, so the
                    // portfolio must be requested here once initScreen has created it.
                    refreshList()
                    clearAuthAttempts()
                },
                {
                    showToast(R.string.authentication_not_authorized)
                    // A refused attempt is counted before finishing, so after reAuthAttempts
                    // failures the dialog stops appearing and the screen opens unauthenticated.
                    incrementAuthAttempts(AppSettings.reAuthAttemptsCount)
                    finish()
                }
            )
        } else {
            initScreen()
        }
    }

    private fun initScreen() {
        AnalyticsTracker.getInstance(this).logEvent("LISTOU_INVESTIMENTOS")
        // On first visit the intro dialog chains into the alert dialog from its button; the flag
        // is set as soon as the intro is shown, not when it is dismissed.
        if (!InvestmentPreferences.getInstance(this).isIntroSeen) {
            showIntroDialog()
            InvestmentPreferences.getInstance(this).setIntroSeen(true)
        } else {
            showAlertDialog()
        }
        loadInvestments()
        // Created after the index load is started; in the normal path onResume follows onCreate,
        // so refreshList finds it set.
        presenter = InvestmentRepository(this)
    }

    private fun clearAuthAttempts() {
        saveAuthAttempts(0)
    }

    private fun incrementAuthAttempts(authAttemptsCount: Long) {
        saveAuthAttempts(authAttemptsCount + 1)
    }

    /**
     * Keeps the in-memory counter and the persisted preference in step; apply writes
     * asynchronously.
     */
    private fun saveAuthAttempts(authAttempts: Long) {
        AppSettings.reAuthAttemptsCount = authAttempts
        val editor = appPreferences.edit()
        editor.putLong("re_auth_attempts_count", AppSettings.reAuthAttemptsCount)
        editor.apply()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.investment_menu, menu)
        // Kept so bindSummary can reveal the profile action once a portfolio exists; bindSummary
        // requires it to be set already.
        profileMenuItem = menu.findItem(R.id.action_profile)
        val menuItemDashboard = menu.findItem(R.id.menu_incluir_dashboard)
        menuItemDashboard.isChecked = defaultPreferences.getBoolean("card_investimentos", false)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }

            R.id.action_indexes -> {
                startActivity(Intent(this, IndexesActivity::class.java))
            }

            R.id.action_profile -> {
                // Needs summary, which is set only by a bindSummary call with a non-null
                // portfolio.
                val investimentsList = ArrayList(summary!!.investments)
                val categories = ArrayList(summary!!.investmentCategories)
                val user = summary!!.user
                val intent = Intent(this, InvestorProfileActivity::class.java)
                intent.putExtra("EXTRA_INVESTIMETS", investimentsList)
                intent.putExtra("EXTRA_CATEGORIES", categories)
                intent.putExtra("EXTRA_USER", user)
                startActivity(intent)
            }

            R.id.menu_incluir_dashboard -> {
                // Flips the check state, then saves it and marks the dashboard cards as changed.
                item.isChecked = !item.isChecked
                saveDashboardCard(item.isChecked)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    private fun saveDashboardCard(isChecked: Boolean) {
        AppSettings.dashboardCardsChanged = true
        defaultPreferences.edit().putBoolean("card_investimentos", isChecked).apply()
    }

    private fun refreshList() {
        // The spinner appears only for a list that exists but is empty; on the first load, when
        // investments is still null, it stays hidden.
        if (investments != null) {
            if (investments!!.isEmpty()) {
                progressBar.show()
            }
        }
        presenter?.loadPortfolio { portfolio -> bindSummary(portfolio) }
    }

    private fun bindSummary(value: Portfolio?) {
        progressBar.hide()

        // The add button is rebound on every load so it carries the newest portfolio, even a null
        // one.
        btn_add_investment?.setOnClickListener { view -> openInvestmentForm(value, view) }

        if (value == null) {
            return
        }

        summary = value

        investments = value.investments

        // The total is computed from the full server list before it is collapsed by uniqueList.
        patrimonioTotal.setMoneyValue(value = BigDecimal(Investment.patrimony(investments).toString()))

        investments = Investment.uniqueList(investments)
        updateList()
        profileMenuItem!!.isVisible = true
    }

    private fun openInvestmentForm(value: Portfolio?, view: View) {
        // Unless the promo flag is on, a portfolio with one or more investments sends the user to
        // the premium limit screen with code 7 instead of the form. A null portfolio throws inside
        // the try, the exception is printed, and the form opens with null brokers, categories and
        // types.
        if (!FeatureFlags.promoActive) {
            try {
                if (value!!.investments.size >= 1) {
                    PremiumFeatureLimitActivity.start(this, 7)
                    return
                }
            } catch (ex: java.lang.Exception) {
                ex.printStackTrace()
            }
        }
        val investmentDto = InvestmentDto()
        investmentDto.brokers = value?.brokers
        investmentDto.categories = value?.investmentCategories
        investmentDto.types = value?.investmentTypes
        val it = Intent(this, FormInvestmentActivity::class.java)
        it.putExtra("KEY_INVESTMENT_DTO", investmentDto)
        startActivityForResult(it, 108)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Acts whenever data comes back, whatever the result code. Android delivers this before
        // onResume, so the local merge below is shown briefly and then replaced by the refresh
        // onResume starts.
        if (data != null) {
            val bundle = data.extras
            when (requestCode) {
                // 108 is a new investment from the form and is appended; 294 is an edited one from
                // the detail screen and replaces its match.
                108 -> {
                    val investment = bundle?.get("investment") as Investment
                    investments?.add(investment)
                }
                294 -> {
                    val investment = bundle?.get("investment") as Investment
                    investments = Investment.replace(investments, investment)
                }
                // 859 and 903 attach a transaction or a yield to the investment found by
                // investments_id, then swap that updated investment into the list.
                859 -> {
                    val investmentTransaction =
                        bundle?.get("investment_transaction") as InvestmentTransaction
                    var investment = Investment.findById(
                        investments, investmentTransaction.investments_id
                    )
                    investment = investment.addInvestmentTransaction(investmentTransaction)
                    investments = Investment.replace(investments, investment)
                }
                903 -> {
                    val investmentYield = bundle?.get("investment_yield") as InvestmentYield
                    var investment = Investment.findById(
                        investments, investmentYield.investments_id
                    )
                    investment = investment.addInvestmentYield(investmentYield)
                    investments = Investment.replace(investments, investment)
                }
            }
            // After any branch the list is deduplicated, the total is recomputed and the cards are
            // rebuilt.
            investments = Investment.uniqueList(investments)
            patrimonioTotal.setMoneyValue(value = BigDecimal(Investment.patrimony(investments).toString()))
            updateList()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        refreshList()
    }

    override fun onDestroy() {
        // Stops the rotation task, which holds a reference to the pager through this activity.
        pageTimer?.cancel()
        super.onDestroy()
    }

    private fun loadInvestments() {
        // Loads market indexes grouped by a string key; the result fills the pager, not the
        // investments list.
        IndexRepository.getInstance().load(object : IndexRepository.InvestmentCallback<Map<String, List<MarketIndex>>> {
            override fun onComplete(indexes: Map<String, List<MarketIndex>>?) {
                groupedInvestments = indexes

                // Cleared first so a repeated load does not duplicate pages.
                pagerItems.clear()
                groupedInvestments?.entries?.forEach {
                    // Agricultural indexes are left out of the pager
                    if (it.key != "agricolas") {
                        val items = it.value ?: mutableListOf()
                        pagerItems.addAll(items)
                    }
                }

                botton_indexes.show()
                setupPager()
                hideViewAnimated(progress_layout)
            }
            override fun onError(error: String) {
                this@ListInvestmentActivity.showToast(R.string.erro)
            }
        })
    }

    /**
     * Resets the vertical offset and fades the view to transparent, undoing what showViewAnimated
     * applies.
     */
    private fun hideViewAnimated(view: View) {
        view.hide()
        view.animate()
                .translationY(0f)
                .alpha(0f)
    }

    private fun showViewAnimated(view: View) {
        view.show()
        // Alpha is forced to zero before the fade-in so the view does not flash at full opacity;
        // it then slides 20 px down.
        view.alpha = 0f
        view.animate()
                .translationY(20f)
                .alpha(1f)
    }

    private fun setupPager() {
        val adapter = IndexPreviewPagerAdapter(this, pagerItems, this)
        pager_dashboard_investments?.adapter = adapter
        showViewAnimated(pager_layout)
        // Any earlier timer is cancelled so repeated index loads never leave two tasks driving the
        // pager.
        pageTimer?.cancel()
        // First tick at once, then every 3000 ms; the task keeps the page count from this moment.
        pageTimer = Timer().apply { schedule(PageRotateTask(pagerItems.size, pager_dashboard_investments), 0, 3000) }
    }

    private fun exportInvestments() {
        cache.track(ExportInvestmentEvent)

        // Only an existing empty list blocks the export; a null list still goes through to the
        // request.
        if (investments != null && investments!!.size == 0) {
            Toast.makeText(this, R.string.list_investment_activity_no_export, Toast.LENGTH_LONG).show()
            return
        }
        progressBar.show()

        // Requests an XLS export; the spinner is hidden on success and on error, and the error
        // toast is skipped once the activity is finishing.
        ExportRequestHandler().export(this, null, ExportFileType.XLS, object : ResponseCallback<Boolean> {
            override fun onSuccess(success: Boolean?) {
                progressBar.hide()
            }

            override fun onError(error: Int?) {
                progressBar.hide()
                if (!isFinishing) {
                    Toast.makeText(this@ListInvestmentActivity, R.string.list_investment_activity_error_export, Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    private fun showIntroDialog() {
        val builder = DialogBuilderFactory.DialogBuilder(this)
        builder.setTitle(R.string.dialog_investment_title)
                .setMessage(R.string.dialog_investment_text)
                .setImage(R.drawable.dialog_investment)
                .setPositiveButton(R.string.entendi) {
                    // Dismissing the intro leads straight into the export alert, so first-time
                    // users see both dialogs in order.
                    builder.dismiss()
                    showAlertDialog()
                }
                .show()
    }

    private fun showAlertDialog() {
        val builder = CustomAlertDialogBuilder(this)
        builder.imageResId = R.drawable.img_attention_smartphone
        builder.setTitle(getString(R.string.dialog_investment_alert_title))
        // On API 24 and later the flags overload with compact mode is used; older versions fall
        // back to the single-argument form.
        builder.spannedMessage = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) Html.fromHtml(getString(R.string.dialog_investment_alert_message), Html.FROM_HTML_MODE_COMPACT) else Html.fromHtml(getString(R.string.dialog_investment_alert_message))
        builder.okText = getString(R.string.dialog_investment_alert_positive_button)
        builder.dismissText = getString(R.string.dialog_investment_alert_negative_button)
        // Accepting starts the export and then closes the dialog.
        builder.okListener = {
            exportInvestments()
            builder.create().dismiss()
        }
        builder.dismissListener = { builder.create().dismiss() }
        builder.show()
    }

    override fun onCardClicked(investment: Investment) {
        // An investment without an id only gets a toast; the detail, transaction and yield screens
        // are opened for saved investments only.
        if (investment.id == null) {
            Toast.makeText(this, R.string.investimento_em_preparacao, Toast.LENGTH_LONG).show()
            return
        }
        val investmentDto = InvestmentDto()
        investmentDto.investment = investment
        // The lookup lists come from the last bound portfolio, or stay null if none has arrived
        // yet.
        investmentDto.brokers = if (summary != null) summary!!.brokers else null
        investmentDto.categories = if (summary != null) summary!!.investmentCategories else null
        investmentDto.types = if (summary != null) summary!!.investmentTypes else null
        val it = Intent(this, DetailInvestmentActivity::class.java)
        it.putExtra("KEY_INVESTMENT_DTO", investmentDto)
        startActivityForResult(it, 294)
    }

    override fun onAddTransaction(investment: Investment) {
        if (investment.id == null) {
            Toast.makeText(this, R.string.investimento_em_preparacao, Toast.LENGTH_LONG).show()
            return
        }
        val it = Intent(this, FormInvestmentTransactionActivity::class.java)
        it.putExtra("investment", investment)
        startActivityForResult(it, 859)
    }

    override fun onAddUpdate(investment: Investment) {
        if (investment.id == null) {
            Toast.makeText(this, R.string.investimento_em_preparacao, Toast.LENGTH_LONG).show()
            return
        }
        val it = Intent(this, FormInvestmentYieldActivity::class.java)
        it.putExtra("investment", investment)
        startActivityForResult(it, 903)
    }

    private fun updateList() {
        // Null and empty both show the empty layout and hide the cards.
        if (investments == null || investments!!.isEmpty()) {
            listaVaziaLayout.show()
            recycleView.hide()
            return
        }
        listaVaziaLayout.hide()
        recycleView.show()
        investments = Investment.uniqueList(investments)
        // A new adapter and layout manager are built on each call, so every update redraws the
        // whole list.
        val adapter = InvestmentCardAdapter(this, investments)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        recycleView.layoutManager = layoutManager
        recycleView.setHasFixedSize(true)
        recycleView.adapter = adapter
        adapter.setListener(this)
    }

    override fun onInvestmentRemoved(investment: Investment) {
        // The repository removal and the local removal both happen at once; the total is
        // recomputed, and refreshList then reloads the portfolio, showing the spinner if the list
        // became empty.
        presenter!!.remove(investment)
        investments!!.remove(investment)
        investments = Investment.uniqueList(investments)
        patrimonioTotal.setMoneyValue(value = BigDecimal(Investment.patrimony(investments).toString()))
        refreshList()
    }

    override fun onPreviewClick() {
        startActivity(Intent(this, IndexesActivity::class.java))
    }

    // Advances the index pager on each tick and wraps back to the first page
    inner class PageRotateTask(private val pageCount: Int, private val pager: ViewPager?) : TimerTask() {
        /**
         * Post-incremented, so it holds the page that will be shown on the next tick.
         */
        private var currentPage = 0

        override fun run() {
            // Timer runs this on its own background thread, so the pager change is posted to the
            // UI thread.
            runOnUiThread { rotatePage() }
        }

        private fun rotatePage() {
            // With pageCount 3 the ticks set pages 0, 1, 2 and 3; the fifth tick sees 4, which is
            // greater than 3, and resets to 0, and the sixth tick sets 0 again before counting up.
            if (currentPage > pageCount) {
                pager?.setCurrentItem(0)
                currentPage = 0
            } else {
                pager?.let {
                    it.setCurrentItem(currentPage++)
                }
            }
        }

    }
}
