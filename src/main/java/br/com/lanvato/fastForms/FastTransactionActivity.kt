/*
 * Routes a quick-transaction launch, depending on the launching intent's extras. While the
 * "primeira" preference is true or unset, it opens the splash screen. When both the path and
 * widget-action extras are set, it forwards to MainActivity tagged with a path. Otherwise it shows
 * the bottom-sheet form that the "transaction_type" extra selects. That extra also picks the
 * theme, so it must be on the intent before the activity starts. Each sheet gets the intent's
 * extras as its arguments and this activity as its dismiss listener.
 */
package br.com.lanvato.fastForms

import android.content.Intent
import android.content.res.Resources
import android.os.Bundle
import app.calculator2.DismissListener
import app.extensions.NoOpIntentConsumer
import app.fastcardexpense.FastCardExpenseBottomSheetFragment
import app.fastexpense.FastExpenseBottomSheetFragment
import fastincome.FastIncomeBottomSheet
import app.fasttransfer.FastTransferBottomSheetFragment
import br.com.galdator.controller.R
import br.com.lanvato.splash.SplashScreenActivity
import br.com.lanvato.views.activities.BaseDetailActivity
import br.com.lanvato.views.activities.MainActivity

class FastTransactionActivity : BaseDetailActivity(), DismissListener {

    companion object {
        /**
         * This is the extra key that getPath reads; the PATH_ constants are the values that the
         * Path*IntentInit objects write under it.
         */
        internal const val PATH_EXTRA = "path"
        internal const val PATH_ONE = 1
        internal const val PATH_FOUR = 4
        internal const val PATH_FIVE = 5
        /**
         * Any other nonzero action, when a nonzero path is also present, still opens MainActivity,
         * but the intent goes through NoOpIntentConsumer instead of a path initializer.
         */
        private const val WIDGET_ACTION_EXTRA = "widget_action"
        private const val WIDGET_ACTION_NEW_PIE = 1
        private const val WIDGET_ACTION_NEW_TEXT = 3
        private const val WIDGET_ACTION_NEW_WRITE = 6
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_empty
    }

    override fun getTheme(): Resources.Theme {
        // Applies a transparent style per type: 1 is expenses, 2 is incomes and 3 is card. Any
        // other type, including 4 and 5, gets the generic style.
        val theme = super.getTheme()
        val style = when (getTransactionType()) {
            1 -> R.style.Lanvato_DayNight_Expenses_TransparentActivity
            2 -> R.style.Lanvato_DayNight_Incomes_TransparentActivity
            3 -> R.style.Lanvato_DayNight_Card_TransparentActivity
            else -> R.style.Lanvato_DayNight_TransparentActivity
        }
        theme.applyStyle(style, true)
        return theme
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        when {
            // This check runs first, so while "primeira" is true or unset, no widget or form is
            // handled; the splash screen starts single-top and this activity finishes.
            appPreferences.getBoolean("primeira", true) -> {
                val launchIntent = Intent(this, SplashScreenActivity::class.java)
                SingleTopIntentInit(launchIntent)
                startActivityForResult(launchIntent, -1, null)
                finish()
            }

            // Both extras must be nonzero; a path alone or an action alone falls through to the
            // form branch.
            getPath() != 0 && getWidgetAction() != 0 -> {
                // Each widget action maps to a path; for example, action 3 tags the MainActivity
                // intent with path 4. The activity finishes in every case.
                when (getWidgetAction()) {
                    WIDGET_ACTION_NEW_PIE -> {
                        val launchIntent = Intent(this, MainActivity::class.java)
                        PathFiveIntentInit(launchIntent)
                        startActivityForResult(launchIntent, -1, null)
                        finish()
                    }
                    WIDGET_ACTION_NEW_TEXT -> {
                        val launchIntent = Intent(this, MainActivity::class.java)
                        PathFourIntentInit(launchIntent)
                        startActivityForResult(launchIntent, -1, null)
                        finish()
                    }
                    WIDGET_ACTION_NEW_WRITE -> {
                        val launchIntent = Intent(this, MainActivity::class.java)
                        PathOneIntentInit(launchIntent)
                        startActivityForResult(launchIntent, -1, null)
                        finish()
                    }
                    else -> {
                        val launchIntent = Intent(this, MainActivity::class.java)
                        NoOpIntentConsumer(launchIntent)
                        startActivityForResult(launchIntent, -1, null)
                        finish()
                    }
                }
            }
            else -> {
                showFragmentForType(getTransactionType())
            }
        }
    }

    private fun showFragmentForType(transactionType: Int) {
        when (transactionType) {
            // Type 5 shows nothing and finishes at once, while unknown types get the expense
            // sheet, just like type 1.
            5 -> {
                doNothing()
                finish()
            }
            1 -> showFragmentType1()
            2 -> showFragmentType2()
            3 -> showFragmentType3()
            4 -> showFragmentType4()
            else -> showFragmentType1()
        }
    }

    private fun getPath(): Int {
        // Returns 0 when the extras or the key are missing, and 0 disables the widget branch.
        return intent?.extras?.getInt(PATH_EXTRA, 0) ?: 0
    }

    private fun getTransactionType(): Int {
        // Returns 1, the expense form, when the extra is absent.
        return intent?.extras?.getInt("transaction_type", 1) ?: 1
    }


    private fun doNothing() {

    }

    private fun getWidgetAction(): Int {
        return intent?.extras?.getInt(WIDGET_ACTION_EXTRA, 0) ?: 0
    }

    private fun showFragmentType1() {
        FastExpenseBottomSheetFragment().apply {
            // The fragment reads the same extras this activity was started with.
            arguments = intent.extras
            dismissListener = this@FastTransactionActivity
        }.show(supportFragmentManager, null)
    }

    private fun showFragmentType2() {
        FastIncomeBottomSheet().apply {
            arguments = intent.extras
            dismissListener = this@FastTransactionActivity
        }.show(supportFragmentManager, null)
    }

    private fun showFragmentType3() {
        FastCardExpenseBottomSheetFragment().apply {
            arguments = intent.extras
            dismissListener = this@FastTransactionActivity
        }.show(supportFragmentManager, null)
    }

    private fun showFragmentType4() {
        FastTransferBottomSheetFragment().apply {
            arguments = intent.extras
            dismissListener = this@FastTransactionActivity
        }.show(supportFragmentManager, null)
    }

    /**
     * The sheet calls this as its dismiss listener, and finishing here closes the host activity
     * along with it.
     */
    override fun onDismiss() {
        finish()
    }
}
