/*
 * Shows the receipts attached to the user's expenses or incomes and lets the user open them. A
 * toolbar spinner picks expenses or incomes, search text filters the adapter, and a toggle stored
 * in appPreferences switches between a two-column grid and a single list. The presenter is built
 * from four DAOs and attached in onCreate. It then calls back into the ReceiptsView methods here,
 * which switch between the progress, empty-state and list views. Tapping a receipt opens the local
 * file through FileProvider, or first downloads it through BackupStorage into app storage.
 */
package br.com.lanvato.receipts

import app.adapter.ReceiptAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import br.com.galdator.controller.R
import br.com.lanvato.dto.ReceiptDTO
import br.com.lanvato.views.activities.BaseDetailActivity
import app.repository.MovementDao
import app.repository.ReportDao
import app.database2.ExpenseSqliteRepository
import app.database2.IncomeDao
import app.database2.TagDatabase
import app.database2.TagTransactionDatabase
import app.ui3.month
import app.ui3.year
import app.ui3.today
import ui.dialog.MonthSelectionCallback
import ui.dialog.showMonthPickerDialog
import app.extensions.hide
import app.extensions.setAlphaDimmed
import app.extensions.show
import app.extensions.showToast
import kotlinx.android.synthetic.main.activity_receipts.*
import util.keys.ConnectionChecker
import app.receipts.ReceiptsPresenter
import app.receipts.ReceiptsPresenterImpl
import app.receipts.ReceiptsView
import app.backup.BackupStorage
import app.data.dao.CardDataSource
import app.data.dao.RecurrenceDataSource
import app.extensions.dpToPx
import app.ui3.dpToPx
import app.util2.DateUtils
import java.io.File
import java.util.Calendar

class ReceiptsActivity :
    BaseDetailActivity(), ReceiptsView, MonthSelectionCallback, ReceiptAdapter.ReceiptClickListener,
    SearchView.OnQueryTextListener {


    /**
     * Mirrors the spinner index and starts at 0 to match setSelection(0), so the first
     * onItemSelected callback for position 0 starts no search; only a real change of index calls
     * presenter.onSearch.
     */
    private var selectedPosition = 0
    private lateinit var presenter: ReceiptsPresenter
    /**
     * The four lazy DAOs are first touched when the presenter is constructed in onCreate, each
     * through its getInstance(applicationContext).
     */
    private val tagsDAO: CardDataSource by lazy {
        TagDatabase.getInstance(applicationContext)
    }
    private val tagsTransactionDAO: RecurrenceDataSource by lazy {
        TagTransactionDatabase.getInstance(applicationContext)
    }
    private val despesaDAO: MovementDao by lazy {
        ExpenseSqliteRepository.getInstance(applicationContext)
    }
    private val receitaDAO: ReportDao by lazy {
        IncomeDao.getInstance(applicationContext)
    }
    /**
     * The activity is passed as the click listener, so taps on items come back to
     * onReceiptSelected.
     */
    private val receiptAdapter by lazy {
        ReceiptAdapter(this, listener = this)
    }
    private val spinnerAdapter: SpinnerAdapter by lazy {
        SpinnerAdapter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(toolbar)
        setNavigationIcon(R.drawable.ic_arrow_left_outlined)
        // attachView must run before anything can reach the presenter, because its results are
        // delivered through the ReceiptsView callbacks of this activity.
        presenter = ReceiptsPresenterImpl(tagsDAO, tagsTransactionDAO, despesaDAO, receitaDAO)

        presenter.attachView(this)

        // Order matters: index 0 means expenses and index 1 means incomes, both in onItemSelected
        // and in the icons chosen by getDropDownView.
        val lables = listOf(
            getString(R.string.despesas),
            getString(R.string.receitas)
        )

        spinnerAdapter.addItems(lables)
        spinnerAdapter.notifyDataSetChanged()

        with(spinner) {
            adapter = spinnerAdapter
            setSelection(0)
            onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parentAdapter: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // Re-selecting the current entry is ignored, so a repeated callback for the
                    // same index does not query again.
                    if (selectedPosition != position) {
                        selectedPosition = position
                        if (position == 0) {
                            presenter.onSearch("expenses")
                        } else {
                            presenter.onSearch("incomes")
                        }
                    }
                }

                override fun onNothingSelected(p0: AdapterView<*>?) {

                }
            }
        }
        // The layout manager is set from the stored preference before the adapter is attached, so
        // the first layout already uses grid or list mode.
        updateLayoutManager()
        recycler_grid.adapter = receiptAdapter

        val monthName = DateUtils.getMonthName(today().month, this)
        month_button.text = monthName + " " + today().year
        month_button.setOnClickListener(::onMonthClick)
        ibLeft.setOnClickListener(::onFirstButtonClick)
        ibRigth.setOnClickListener(::onSecondButtonClick)
        ivOrientation.setOnClickListener(::toggleOrientation)
        // When offline, a toast and the empty state are shown and onCreate returns, skipping the
        // upload and the presenter call below.
        val isConnectIsSlow = ConnectionChecker(this).isOffline()
        if (isConnectIsSlow) {
            showToast(R.string.sem_conexao_message)
            showEmptyState()
            return
        }

        syncPendingItems()
        presenter.onDestroy()
    }

    /**
     * Uploads the attachments still kept only on the device (storage/ or data/ paths), expenses
     * first and then incomes, so the list can show them from the cloud.
     */
    private fun syncPendingItems() {
        // Initializes BackupStorage with this activity, then hands uploadExpenses the list from
        // despesaDAO.findAllByUser().
        BackupStorage.getInstance().init(this).uploadExpenses(despesaDAO.findAllByUser())
    }

    private fun toggleOrientation(view: View) {
        // Flips the stored flag, which defaults to true (grid). apply() updates the in-memory
        // SharedPreferences at once, so updateLayoutManager already reads the new value.
        val showGrid = !appPreferences.getBoolean("receipts_orientation", true)
        appPreferences.edit().putBoolean("receipts_orientation", showGrid)
            .apply()
        updateLayoutManager()
    }

    /**
     * Submit and text change both feed the adapter's Filter, so the list narrows on every
     * keystroke. Returning true marks the event as handled.
     */
    override fun onQueryTextSubmit(query: String?): Boolean {
        receiptAdapter.filter.filter(query)
        return true
    }

    override fun onQueryTextChange(query: String?): Boolean {
        receiptAdapter.filter.filter(query)
        return true
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search_gallery, menu)

        // If the menu or its action view is missing, the cast to SearchView throws. The exception
        // is printed and the menu is still shown.
        try {
            val actionView = menu?.findItem(R.id.action_search)?.actionView
            val searchView = actionView as SearchView
            val v = searchView.findViewById<View>(br.com.galdator.controller.R.id.search_close_btn)

            // Replaces the SearchView's own close handling: the query is emptied without being
            // submitted.
            v.setOnClickListener {
                clearSearch(searchView, it)
            }

            searchView.setOnQueryTextListener(this)
            val searchEditTxt: EditText = searchView
                .findViewById(br.com.galdator.controller.R.id.search_src_text)
            // Sets the typed search text to white.
            searchEditTxt.setTextColor(ContextCompat.getColor(this, R.color.white))


        } catch (ex: Exception) {
            ex.printStackTrace()
        }

        return true
    }

    private fun clearSearch(searchView: SearchView, view: View) {
        searchView.setQuery("", false)
    }


    override fun onDestroy() {
        super.onDestroy()
        // Detaching the view stops later presenter results from reaching views that are being torn
        // down.
        presenter.detachView()
    }

    fun showContent() {
        progress.hide()
        empty_state.hide()
        recycler_grid.show()
        recycler_grid.setAlphaDimmed(false)
        nestedScrollView.setAlphaDimmed(false)
    }

    /**
     * A true flag gives a two-column GridLayoutManager and false a LinearLayoutManager. The icon
     * and the adapter's grid mode are updated to match.
     */
    private fun updateLayoutManager() {
        val showGrid = appPreferences.getBoolean("receipts_orientation", true)

        if (showGrid) {
            ivOrientation.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_grid_outlined))
            recycler_grid.layoutManager = GridLayoutManager(this, 2)
        } else {
            ivOrientation.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_vertical_outlined))
            recycler_grid.layoutManager = LinearLayoutManager(this)
        }

        receiptAdapter.setGridMode(showGrid)
    }

    /**
     * Only the home arrow has an action, but true is returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return true
    }


    override fun showReceipts(list: List<ReceiptDTO>) {
        // showContent runs first to clear any progress or empty state. An empty list then switches
        // the screen back to the empty state.
        showContent()
        receiptAdapter.setReceipts(list)
        if (list.isEmpty())
            showEmptyState()
    }

    /**
     * The spinner is always shown and both containers are dimmed. With false the list and empty
     * state are also hidden. With true, as in downloadReceipt, the list stays visible but dimmed
     * until showContent restores it.
     */
    override fun showProgress(show: Boolean) {
        progress.show()
        if (!show) {
            empty_state.hide()
            recycler_grid.hide()
        }
        recycler_grid.setAlphaDimmed(true)
        nestedScrollView.setAlphaDimmed(true)
    }

    override fun showEmptyState() {
        progress.hide()
        empty_state.show()
        recycler_grid.hide()
    }

    override fun showError(expensesCount: Int, incomesCount: Int) {
        // The first argument is used as the month for the name. The year suffix after a space is
        // added only when the second argument differs from the current calendar year.
        val name = DateUtils.getMonthName(expensesCount, this)

        if (incomesCount == Calendar.getInstance().get(Calendar.YEAR)) {
            month_button.text = name

        } else {
            month_button.text = name + " " + incomesCount
        }
    }

    private fun getUriForFile2(file: File): Uri {
        // The authority must match a FileProvider declared in the manifest, and the file must lie
        // under one of its configured paths, otherwise getUriForFile throws
        // IllegalArgumentException.
        return FileProvider.getUriForFile(
            this,
            "br.com.galdator.controller.provider",
            file
        )
    }

    private fun onMonthClick(view: View) {
        presenter.onStop()
    }

    private fun onFirstButtonClick(view: View) {
        presenter.loadReceipts()
    }

    private fun onSecondButtonClick(view: View) {
        presenter.refreshReceipts()
    }

    /**
     * An existing local file at filePath is opened directly. Otherwise the same path is used as
     * the remote location to download. Any exception, such as a path outside the provider roots,
     * is printed and the tap is dropped.
     */
    override fun onReceiptSelected(receipt: ReceiptDTO) {
        try {
            val file = File(receipt.filePath)
            if (file.exists()) {
                openFile(getUriForFile2(file))
            } else {
                downloadReceipt(receipt.filePath)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }


    private fun downloadReceipt(path: String) {
        val file = File(path)
        val filename = file.name
        // Downloads go to filesDir/Documents under the remote file's own name. A single mkdir is
        // enough because filesDir already exists.
        val internal = File(filesDir, Environment.DIRECTORY_DOCUMENTS)
        if (!internal.exists()) {
            internal.mkdir()
        }
        val tempFile = File(internal, filename)
        // The content URI is built before downloading so BackupStorage can open the file once it
        // is written.
        val newUri = FileProvider.getUriForFile(
            this,
            "br.com.galdator.controller.provider",
            tempFile
        )
        showProgress(true)
        // The completion lambda restores the list through notifyDownloadFinished.
        BackupStorage.getInstance().downloadAndOpenFile(this, path, tempFile, newUri) {
            notifyDownloadFinished()

        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_receipts
    }

    private fun notifyDownloadFinished() {
        // Any exception thrown while restoring the views is discarded.
        runCatching {
            showContent()
        }
    }

    //region OpenFile
    private fun openFile(uri: Uri) {
        // FLAG_GRANT_READ_URI_PERMISSION lets the viewing app read the content URI. The MIME type
        // comes from the resolver and may be null. startActivity throws if no app handles the
        // intent, which onReceiptSelected catches.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addFlags(
            Intent.FLAG_GRANT_READ_URI_PERMISSION
        )
        intent.setDataAndTypeAndNormalize(uri, contentResolver.getType(uri))
        startActivity(intent)
    }
    //endregion

    override fun onDateSelected(calendar: Calendar, confirmed: Boolean) {
        // Only month and year are forwarded; the confirmed flag is not read.
        presenter.onReceiptChanged(calendar.month, calendar.year)
    }

    override fun showReceiptsCount(expensesCount: Int, incomesCount: Int) {


        // Opens the month picker anchored on month_button with both counts, with this activity as
        // the callback, so a choice arrives at onDateSelected.
        this.showMonthPickerDialog(month_button, expensesCount, incomesCount, this)
    }


    /**
     * Serves the two labels for the toolbar spinner, with separate layouts for the closed view and
     * the dropdown rows.
     */
    inner class SpinnerAdapter(
        private val mItems: MutableList<String> = mutableListOf(),
    ) : BaseAdapter() {

        private val inflater = LayoutInflater.from(this@ReceiptsActivity)

        /**
         * Used in the selected state (no dropdown), tagged as NON_DROPDOWN
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            // Views are told apart by tag. A null convertView gives the string "null" and a
            // dropdown view gives "DROPDOWN", so both cause a fresh inflate instead of reusing the
            // wrong layout.
            val view = if (convertView?.tag.toString() != "NON_DROPDOWN") {
                inflater.inflate(R.layout.toolbar_spinner_item, parent, false).also { it?.tag = "NON_DROPDOWN" }
            } else convertView
            val textView = view?.findViewById<TextView>(android.R.id.text1)

            textView?.text = getItemLabel(position)

            return view
        }

        /**
         * Used in the dropdown state, tagged as DROPDOWN
         */
        override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            // Same tag check as getView, so a recycled closed-state view is never reused as a
            // dropdown row.
            val view = if (convertView?.tag.toString() != "DROPDOWN") {
                inflater.inflate(R.layout.toolbar_spinner_dropdown_item, parent, false).also { it?.tag = "DROPDOWN" }
            } else {
                convertView
            }
            val textView = view?.findViewById<TextView>(android.R.id.text1)

            // Set the text
            textView?.text = getItemLabel(position)

            // Space between the compound drawable and the text
            textView?.compoundDrawablePadding = this@ReceiptsActivity.dpToPx(8)

            // Positions 0 and 1 get the expense and income icons, matching the label order set in
            // onCreate. Any other position keeps whatever drawable the view already had.
            if (position == 0) {
                textView?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_round_despesa, 0, 0, 0
                )
            }


            if (position == 1) {
                textView?.setCompoundDrawablesWithIntrinsicBounds(
                    R.drawable.icon_round_receita, 0, 0, 0
                )


            }

            return view
        }

        /**
         * Out-of-range positions give an empty label instead of throwing.
         */
        private fun getItemLabel(position: Int): String = if (position >= 0 && position < mItems.size) {
            mItems[position]
        } else ""

        /**
         * Only appends items; the caller must call notifyDataSetChanged afterwards, as onCreate
         * does.
         */
        fun addItems(yourObjectList: List<String>) {
            mItems.addAll(yourObjectList)
        }

        override fun getCount(): Int = mItems.size

        override fun getItem(pos: Int): Any = mItems[pos]

        override fun getItemId(pos: Int): Long = pos.toLong()
    }

    companion object {
    }

}
