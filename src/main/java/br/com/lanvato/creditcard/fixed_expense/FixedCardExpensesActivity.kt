/*
 * Lists the active fixed card expenses and opens a form to add a new one or edit an existing one.
 * The activity is its own coroutine scope on the main thread, tied to a SupervisorJob that
 * onDestroy cancels. Each onResume reads the active expenses from the DAO on the IO dispatcher.
 * The first load builds the adapter and the RecyclerView, and later loads only swap the items in.
 * The FAB opens a blank form, while an item click opens the same form with that expense's id.
 */
package br.com.lanvato.creditcard.fixed_expense

import app.adapter.FixedExpenseAdapter
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.galdator.controller.R
import br.com.lanvato.design_system.LanvatoProgressView
import br.com.lanvato.views.activities.BaseDetailActivity
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.database2.FixedCardExpenseDao
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.promo.FeatureFlags
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.ui2.ItemClickListener
import app.res.ViewIds

class FixedCardExpensesActivity : BaseDetailActivity(), CoroutineScope, ItemClickListener {
    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later loads.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val dao by lazy { FixedCardExpenseDao.getInstance(this) }
    private var adapter: FixedExpenseAdapter? = null

    override fun getLayoutResource(): Int = R.layout.activity_fixed_card_expenses

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        FeatureFlags.init(this)
        setupToolbar(toolbar)
        supportActionBar?.title = this.getString(R.string.despesas_fixas_cartao)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)
        init()
    }

    override fun init() {
        findViewById<FloatingActionButton>(ViewIds.fabAdd).setOnClickListener { openNewExpense() }
    }

    private fun openNewExpense() {
        val intent = Intent(this@FixedCardExpensesActivity, FormExpenseCardFixActivity::class.java)
        // A negative request code makes this act like startActivity, so no result comes back and
        // the list refreshes through onResume instead.
        startActivityForResult(intent, -1, null)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }
        // Home still falls through to super after finish().
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        launch {
            findViewById<LanvatoProgressView>(ViewIds.contentProgress).show()
            findViewById<RecyclerView>(ViewIds.rvFixedExpenses).hide()
            // Expenses are read off the main thread; a null result counts as an empty list
            val expenses = withContext(Dispatchers.IO) {
                dao.getActive()
            } ?: emptyList()
            // The adapter is built only once; later resumes reuse it and redraw the whole list
            // with notifyDataSetChanged.
            if (adapter == null) {
                adapter = FixedExpenseAdapter(this@FixedCardExpensesActivity, expenses)
                adapter?.setListener(this@FixedCardExpensesActivity)
                findViewById<RecyclerView>(ViewIds.rvFixedExpenses).apply {
                    // The qualified name is needed because inside apply, a bare adapter means the
                    // RecyclerView's own property.
                    adapter = this@FixedCardExpensesActivity.adapter
                    layoutManager = LinearLayoutManager(this@FixedCardExpensesActivity)
                    setHasFixedSize(true)
                }
            } else {
                adapter?.updateItems(expenses)
                adapter?.notifyDataSetChanged()
            }
            findViewById<RecyclerView>(ViewIds.rvFixedExpenses).show()
            findViewById<LanvatoProgressView>(ViewIds.contentProgress).hide()
            val empty: LinearLayout = findViewById(ViewIds.contentEmpty)
            // The empty view appears only when there are zero expenses; the list stays visible
            // either way.
            empty.setVisible(expenses.isEmpty())
        }
    }

    override fun onDestroy() {
        // Cancelling before super stops a pending load from touching views after destroy.
        job.cancel()
        super.onDestroy()
    }

    override fun onItemClicked(view: View, position: Int) {
        val expense = adapter?.getItem(position)
        // A null item, or an adapter that hasn't been built yet, makes the click do nothing.
        expense?.let {
            val intent = Intent(this@FixedCardExpensesActivity, FormExpenseCardFixActivity::class.java)
            // Unlike openNewExpense, this intent carries the clicked expense's id under this key.
            intent.putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", it.id)
            startActivityForResult(intent, -1, null)
        }
    }
}
