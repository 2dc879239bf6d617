/*
 * Hosts a two-step flow for moving transactions out of a category inside a navigation host: first
 * an options screen, then either the integrated screen or the all screen. The category id,
 * category type and integration mode arrive as intent extras written by createIntent, and they are
 * reread from the intent each time they are needed. The child fragments report back through their
 * callback interfaces. The options step sets the progress bar to 1, and choosing an option sets it
 * to 2 and navigates with those extras as arguments. Either completion callback ends the activity
 * with RESULT_OK.
 */
package br.com.lanvato.integration.common.move_transactions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.navigation.NavController
import app.extensions.getNavController
import app.extensions.logEvent
import app.movetransactions.MoveTransactionDirections
import base.ToolbarActivity
import br.com.galdator.controller.R
import br.com.lanvato.entities.IntegrationMode
import br.com.lanvato.integration.common.move_transactions.all.SoltaNoAllFragment
import br.com.lanvato.integration.common.move_transactions.integrated.SoltaNoIntegratedFragment
import kotlinx.android.synthetic.main.activity_move_transactions.*

class SoltaNoOptionsActivity : ToolbarActivity(),
    SoltaNoOptionsFragment.OnSoltaNoOptionsCallback,
    SoltaNoAllFragment.OnSoltaNoAllCallback,
    SoltaNoIntegratedFragment.OnSoltaNoIntegratedCallback {

    private val navController: NavController by lazy {
        getNavController(R.id.contentNavFragment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate so the card or account theme is in place before any view
        // is inflated. The integration mode extra must be present, because a missing one makes the
        // non-null cast in getIntegrationMode throw.
        setTheme(if (getIntegrationMode() == IntegrationMode.CREDIT_CARD) R.style.Lanvato_DayNight_Card_StatusLight else R.style.Lanvato_DayNight_Account_StatusLight)
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_move_transactions)

        setToolbar(toolbar)
        actionBarController?.setTitle(R.string.mover_transacoes)
        actionBarController?.setDisplayHomeAsUpEnabled(true)
        actionBarController?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)

        // Nothing can be moved without a source category
        if (getCategoryId() == 0) finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            super.onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    private fun getCategoryId(): Int = intent.getIntExtra(EXTRA_CATEGORY_ID, 0)

    // The category type defaults to 1 when the extra is absent. A missing category id instead
    // falls back to 0, which closes the activity in onCreate.
    private fun getCategoryType(): Int = intent.getIntExtra(EXTRA_CATEGORY_TYPE, 1)

    private fun getIntegrationMode(): IntegrationMode = intent.getSerializableExtra(
        EXTRA_INTEGRATION_MODE
    ) as IntegrationMode

    // This logs the analytics event with origem set to 1. It then returns RESULT_OK with the
    // source category id under EXTRA_RESULT, so the caller learns which category the move started
    // from.
    private fun finishWithResult() {
        logEvent("MOVEU_TRANSAÇÃO_CARTÃO_INTEGRADO") {
            putInt("origem", 1)
        }

        setResult(Activity.RESULT_OK,Intent().also { intent: Intent ->
            intent.putExtra(EXTRA_RESULT, getCategoryId())
        })

        finish()
    }

    override fun onIntegratedOptionChosen() {
        progress_bar.progress = 2

        val directions = MoveTransactionDirections.moveTransactionIntegrated()
        directions.setArgCategoryId(getCategoryId())
        directions.setArgCategoryType(getCategoryType())
        // Only the integrated screen receives the integration mode; the all screen gets just the
        // category id and type.
        directions.setArgIntegrationMode(getIntegrationMode())
        navController.navigate(directions)
    }

    override fun onAllOptionChosen() {
        progress_bar.progress = 2
        val directions = MoveTransactionDirections.moveTransactionAll()
        directions.setArgCategoryId(getCategoryId())
        directions.setArgCategoryType(getCategoryType())
        navController.navigate(directions)
    }

    override fun onMoveOptionsReady() {
        progress_bar.progress = 1
    }

    // Both completion paths from the child screens end the same way, through finishWithResult.
    override fun onLoadingRequested() {
        finishWithResult()
    }

    override fun onTransactionsMoved() {
        finishWithResult()
    }

    companion object {
        private const val EXTRA_CATEGORY_ID = "EXTRA_CATEGORY_ID"
        private const val EXTRA_CATEGORY_TYPE = "EXTRA_CATEGORY_TYPE"
        private const val EXTRA_INTEGRATION_MODE = "EXTRA_INTEGRATION_MODE"
        private const val EXTRA_RESULT = "EXTRA_RESULT"

        /**
         * This packs every value the activity reads back from its intent. Starting the activity
         * through it keeps all three extras present.
         */
        fun createIntent(context: Context, categoryId: Int, categoryType: Int, integrationMode: IntegrationMode): Intent =
            Intent(context, SoltaNoOptionsActivity::class.java).also { intent: Intent ->
                intent.putExtra(EXTRA_CATEGORY_ID, categoryId)
                intent.putExtra(EXTRA_CATEGORY_TYPE, categoryType)
                intent.putExtra(EXTRA_INTEGRATION_MODE, integrationMode)
            }
    }
}
