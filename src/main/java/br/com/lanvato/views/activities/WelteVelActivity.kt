/*
 * Lists recurring transfers through a presenter: onCreate builds FixedTransferActivityPresenter
 * over the repository, attaches this activity as its FixedTransferView and asks for the list,
 * which comes back through showTransfers or hideProgress. The FAB opens FormWelteVelActivity for a
 * new transfer and a tapped item opens it with that transfer's id; both use request code CODE, and
 * a RESULT_OK reply reloads the list. onDestroy detaches the view from the presenter.
 */
package br.com.lanvato.views.activities

import app.adapter.FixedTransferAdapter
import app.adapters.TransferViewHolder
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import br.com.galdator.controller.R
import br.com.lanvato.models.CapitalTransfer
import com.google.android.material.card.MaterialCardView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.database2.FixedTransferDao
import app.extensions.hide
import app.extensions.show
import app.fixedtransfer.FixedTransferPresenter
import app.fixedtransfer.FixedTransferActivityPresenter
import app.fixedtransfer.FixedTransferView
import app.repository.RecordRepository

class WelteVelActivity : BaseDetailActivity(), FixedTransferView,
    TransferViewHolder.OnTransferItemSelectedListener {
    override fun getLayoutResource(): Int {
        return R.layout.activity_recurring_transfer;
    }

    private lateinit var presenter: FixedTransferPresenter;

    private lateinit var transfersAdapter: FixedTransferAdapter;

    /**
     * FixedTransferDao.getInstance runs only once, on the first access from onCreate.
     */
    private val fixedTransferDaoLazy: Lazy<RecordRepository> = lazy { FixedTransferDao.getInstance(this) }

    companion object {
        private const val CODE: Int = 200;
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(this.toolbar);
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined);
        supportActionBar?.setDisplayHomeAsUpEnabled(true);

        presenter = FixedTransferActivityPresenter(getFixedTransferDao());

        presenter.attachView(this);

        // The adapter must exist before getTransfersList, since showTransfers writes to the
        // lateinit transfersAdapter and would throw if the presenter answered before setupRecycler
        // ran.
        setupFab();
        setupRecycler();

        presenter.getTransfersList();
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK from a form started with CODE reloads; a cancelled form leaves the list
        // as it was.
        if (requestCode == CODE && resultCode == RESULT_OK) {
            presenter.getTransfersList();
        }
    }

    override fun onDestroy() {
        super.onDestroy();

        presenter.detachView();
    }

    override fun onOptionsItemSelected(item: MenuItem) : Boolean {
        if (item.itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item)
    }

    fun setupRecycler () {
        transfersAdapter = FixedTransferAdapter(this, mutableListOf(), this);

        findViewById<RecyclerView>(R.id.recycler_recurring_transfers).layoutManager = LinearLayoutManager(this);
        findViewById<RecyclerView>(R.id.recycler_recurring_transfers).adapter = transfersAdapter;
    }

    fun setupFab () {
        // Looked up as nullable, so a layout without this id simply gets no click listener instead
        // of crashing.
        val fab = findViewById<FloatingActionButton?>(R.id.fab);

        fab?.setOnClickListener {
            val intent = Intent(this, FormWelteVelActivity::class.java);

            startActivityForResult(intent, CODE, null);
        }
    }

    override fun showTransfers(list: List<CapitalTransfer>) {
        transfersAdapter.replaceTransfers(list);

        showContent();

        // An empty list keeps the content card shown but swaps the recycler for the empty-state
        // layout.
        if (list.isEmpty()) {
            showEmptyState();
        }
    }

    fun showContent() {
        findViewById<ProgressBar>(R.id.progress_bar).hide();
        findViewById<MaterialCardView>(R.id.content_view).show();
        findViewById<LinearLayout>(R.id.empty_state).hide();
        findViewById<RecyclerView>(R.id.recycler_recurring_transfers).show();
    }

    fun showEmptyState() {
        findViewById<LinearLayout>(R.id.empty_state).show();
        findViewById<ProgressBar>(R.id.progress_bar).hide();
        findViewById<RecyclerView>(R.id.recycler_recurring_transfers).hide();
    }

    /**
     * Shows the progress bar and hides the content card and empty state; showContent or
     * showEmptyState reverse this once data arrives.
     */
    override fun hideProgress() {
        findViewById<LinearLayout>(R.id.empty_state).hide();
        findViewById<MaterialCardView>(R.id.content_view).hide();
        findViewById<ProgressBar>(R.id.progress_bar).show();
    }

    override fun onTransferItemSelected(item: CapitalTransfer) {
        val intent = Intent(this, FormWelteVelActivity::class.java).apply {
            // Carries the tapped transfer's id under this key; the FAB path starts the same form
            // without any id.
            putExtra("br.com.lanvato.utils.LanvatoIntent.idUpdate", item.id);
        }

        startActivityForResult(intent, CODE, null);
    }

    private fun getFixedTransferDao (): RecordRepository {
        return fixedTransferDaoLazy.value;
    }
}
