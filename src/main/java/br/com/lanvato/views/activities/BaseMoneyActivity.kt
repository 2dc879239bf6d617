/*
 * Base activity for money-entry forms. onCreate wires the save button and a tappable amount view;
 * a tap opens a calculator dialog whose result comes back through onCalculated into
 * updateMoneyValue, which stores the amount, shows it and calls the subclass's refreshData.
 * Subclasses supply the title, menu, save, delete and refresh steps. The home item and the back
 * press both go to a discard-changes dialog rather than finishing. A transactions-limit sheet can
 * raise the limit, after which the save is retried.
 */
package br.com.lanvato.views.activities

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.AppCompatTextView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.affiliate.DialogServices
import app.extensions.getQuantityString2
import app.settings.AppSettings
import br.com.galdator.controller.R
import br.com.lanvato.subscription.presentation.subscription.SubscriptionActivity
import calculator.ui.CalculatorDialogFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import banking.institution.Currency
import app.data.formatWithOptionalSymbol
import app.data.formatWithSymbol
import limit.TransactionsLimitBottomSheet
import org.koin.android.ext.android.getKoin
import settings2.ShouldLimitTransactionsByUserJourneyAdUseCase
import snackbar.LanvatoSnackBar
import java.math.BigDecimal

abstract class BaseMoneyActivity : GetPictureOrContentActivity(),
    CalculatorDialogFragment.OnResultListener {
    protected lateinit var btnActionAdd: FloatingActionButton
    protected lateinit var tvMoneyValue: AppCompatTextView
    protected var mode: Int = 0
        set

    /** The id of the stored record that the form edits (extra LanvatoIntent.idUpdate); 0 for a new one. */
    protected var idUpdate: Int = 0

    /**
     * Starts true and is cleared only by openCalculator; tapping the amount view leaves it true.
     */
    protected var initial: Boolean = true
        private set
    protected var moneyValue: BigDecimal = BigDecimal.ZERO

    /**
     * The use case is resolved from Koin on the first read of service; LazyThreadSafetyMode.NONE
     * does no locking, so reads should stay on one thread.
     */
    private val serviceLazy = lazy(LazyThreadSafetyMode.NONE) {
        this.getKoin().get<ShouldLimitTransactionsByUserJourneyAdUseCase>()
    }

    protected val service: ShouldLimitTransactionsByUserJourneyAdUseCase
        get() = this.serviceLazy.value

    private fun initActionButton() {
        this.btnActionAdd = findViewById(R.id.btnActionSave)

        this.btnActionAdd.setOnClickListener {
            onSaveAction()
        }

    }

    private fun initMoneyValueView() {
        this.tvMoneyValue = findViewById<AppCompatTextView>(R.id.tvMoneyValue)
        // Shows zero until updateMoneyValue replaces the text with formatWithSymbol.
        this.tvMoneyValue.text = BigDecimal.ZERO.formatWithOptionalSymbol()

        this.tvMoneyValue.setOnClickListener {
            // Every branch opens the calculator seeded with the current moneyValue.
            when (this) {
                is FormExpenseCardActivity,
                is FormExpenseActivity -> showCalculator(moneyValue)
                else -> showCalculator(moneyValue)
            }
        }
    }

    protected fun openCalculator() {
        initial = false
        when (this) {
            is FormExpenseCardActivity,
            is FormExpenseActivity -> showCalculator(moneyValue)
            else -> showCalculator(moneyValue)
        }
    }

    protected fun showCalculator(valor: BigDecimal) {
        val calculatorBottomSheetFragment = CalculatorDialogFragment()
        if (calculatorBottomSheetFragment.isAdded) return
        calculatorBottomSheetFragment.setListener(this)
        val args = Bundle()
        // The current amount reaches the calculator as a Serializable under ARG_VALUE.
        args.putSerializable("ARG_VALUE", valor)
        calculatorBottomSheetFragment.arguments = args

        // If show throws, for example after the state has been saved, the error is printed and the
        // calculator simply does not appear.
        try {
            calculatorBottomSheetFragment.show(
                supportFragmentManager,
                "CalculatorBottomSheetFragment"
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * onPremiumClicked opens SubscriptionActivity for the chosen product, tagged with the
     * ad-transaction origin. onLimitIncreased passes the granted amount to the caller's callback.
     */
    protected fun requestPremiumReward(onPremiumRewarded: (Int) -> Unit) {
        TransactionsLimitBottomSheet()
            .setListener(object : TransactionsLimitBottomSheet.Listener {
                override fun onPremiumClicked(product: String) {
                    SubscriptionActivity.start(
                        this@BaseMoneyActivity,
                        product,
                        "EXTRA_ORIGIN_AD_TRANSACTION"
                    )
                }

                override fun onLimitIncreased(amount: Int) {
                    onPremiumRewarded(amount)
                }
            })
            .show(supportFragmentManager, "limit")
    }

    protected fun updateMoneyValue(value: BigDecimal, currency: Currency? = null) {
        moneyValue = value
        // With no currency given, the symbol comes from AppSettings.getCurrency(). refreshData runs
        // after every update, including calculator results.
        tvMoneyValue.text = value.formatWithSymbol(currency?.currencySymbol ?: AppSettings.getCurrency())
        refreshData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        initActionButton()
        initMoneyValueView()
    }

    /** The form's own views; each form sets them up from its onCreate. */
    protected open fun initUI() {
    }

    /** Runs once the form is created (after its onCreate), for the steps that need it filled. */
    protected open fun postInit() {
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // Runs in onPostCreate, after the subclass's onCreate has returned.
        postInit()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val menuResId = getMenuResId()
        // The subclass chooses the menu resource; the return value still comes from super.
        menuInflater.inflate(menuResId, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home and delete run their actions and still fall through to super, so its result is
            // returned.
            android.R.id.home -> onBackPressed()
            R.id.action_delete -> onDeleteAction()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()

        // The title is reapplied on each onStart from the subclass's string resource.
        supportActionBar?.setTitle(getString(getTitleResId()))
    }

    protected fun showLimitReachedSnackbar(root: CoordinatorLayout) {
        // When the limit is raised, a snackbar shows the pluralized reward for 3000 ms. With
        // amount 5, quantity 5 selects the plural form. The snackbar's lambda calls onSaveAction
        // to retry the save.
        requestPremiumReward { amount ->
            LanvatoSnackBar.showTextWithDuration(
                root,
                getQuantityString2(
                    R.plurals.transactions_limit_ad_premium_reward,
                    amount
                ),
                3000L
            ) {
                onSaveAction()
            }
        }
    }

    protected abstract fun getTitleResId(): Int

    protected abstract fun getMenuResId(): Int

    override fun onCalculated(value: BigDecimal) {
        // No currency is passed, so the symbol comes from AppSettings.getCurrency().
        updateMoneyValue(value)
    }

    protected abstract fun refreshData()
    protected abstract fun onDeleteAction()
    protected abstract fun onSaveAction()

    override fun onBackPressed() {
        // super is not called, so back never closes the form directly; leaving depends on the
        // discard dialog.
        DialogServices.showDiscardChangesDialog(this)
    }
}
