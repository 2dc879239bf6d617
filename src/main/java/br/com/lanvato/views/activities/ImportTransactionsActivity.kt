/*
 * Takes a document URI and a type index from the launch extras, copies the document into app
 * storage, and hands the copy to MovementImporter. OFX files are sent as a plain file request, and
 * every other type is sent with a locale tag. The importer reports back through onImportSuccess or
 * onImportError. On success, the parsed expenses and incomes replace the current lists, new
 * categories and accounts are merged into the lists loaded in onCreate, and buildImportItems wraps
 * each transaction for the tabbed pager. Page changes toggle the fab and recolor the window, and
 * the copied file is deleted in onDestroy.
 */
package br.com.lanvato.views.activities

import app.adapter.ExpenseIncomeTabsAdapter
import dialog.DialogBuilderFactory
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.annotation.ColorRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import br.com.galdator.controller.R
import br.com.lanvato.models.CheckableExpense
import br.com.lanvato.models.CheckableReceita
import br.com.lanvato.models.Expense
import br.com.lanvato.models.IncomeCategory
import br.com.lanvato.models.Receita
import br.com.lanvato.models.TransactionImport
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import app.core.coroutines.CoroutineScopes
import app.database2.CapitalSqliteRepository
import app.database2.ExpenseTypeDao
import app.database2.RevenueTypeDao
import app.extensions.hide
import java.io.File
import java.io.FileNotFoundException
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.model.Account
import app.model.Category
import app.network.ExportFileType
import app.network.MovementImporter
import app.repository.AccountBalanceDao
import app.repository.CreditCardDao
import app.res.ViewIds
import app.settings.AppSettings
import app.ui3.createProgressDialog

/**
 * Acts as its own ImportListener, so both importer callbacks run against this activity's lists and
 * views.
 */
class ImportTransactionsActivity : BaseDetailActivity(), MovementImporter.ImportListener {
    private var pagerAdapter: ExpenseIncomeTabsAdapter? = null
    /**
     * Assigned only when the extras carry a non-null "arquivo" URI. It is first read inside
     * runCatching in onCreate's coroutine.
     */
    private lateinit var fileUri: Uri
    /**
     * Index resolved through ExportFileType.fromIndexOrDefault. It stays 0 when the "tipo" extra
     * is absent, because getInt defaults to 0.
     */
    private var transactionType: Int = 0
    /**
     * Holds the last dialog from showErrorDialog, so dismissDialog and onDestroy can close it.
     */
    private var dialog: AlertDialog? = null
    /**
     * Points at the copied document so onDestroy can delete it.
     */
    private var tempFile: File? = null
    @JvmField var capitals: MutableList<Account> = ArrayList()
    var expenses: MutableList<Expense> = ArrayList()
    var incomes: MutableList<Receita> = ArrayList()
    @JvmField var incomeTypes: MutableList<IncomeCategory> = ArrayList()
    @JvmField var expenseTypes: MutableList<Category> = ArrayList()
    /**
     * buildImportItems replaces these two lists with new instances rather than clearing them, so a
     * reference taken earlier keeps the old items.
     */
    @JvmField var incomeItems: MutableList<TransactionImport> = ArrayList()
    @JvmField var expenseItems: MutableList<TransactionImport> = ArrayList()
    /**
     * Starts true and is cleared only by dismissConfirmation, so once the user acknowledges, the
     * new-account dialog never returns.
     */
    private var confirmationPending = true
    private val dispatcherProvider = CoroutineScopes()

    /**
     * Joins the app-setting language with the device region, for example language "pt" and country
     * "BR" give "pt-BR".
     */
    private val localeTag: String
        get() {
            val primary = AppSettings.currentLocale()
            val region = applicationContext.resources.configuration.locale.country
            return String.format("%s-%s", primary.language, region)
        }

    override fun getLayoutResource(): Int = R.layout.activity_import_transactions

    // Copies the picked document into app storage so it can be shared through the FileProvider.
    private suspend fun handleDocumentsUri(uri: Uri, extension: String): Uri {
        // The copy runs in the context given by dispatcherProvider.scope, and the caller suspends
        // until a URI is returned or an exception is thrown.
        return withContext(dispatcherProvider.scope) {
            val tempDir = File(filesDir, Environment.DIRECTORY_DOCUMENTS)
            // The mkdir result is ignored, since an already existing folder is fine.
            tempDir.mkdir()
            val timestamp = System.currentTimeMillis()

            // The field is set before copying, so onDestroy deletes the file even if the copy
            // later fails.
            val tempFile = File(tempDir, "report_$timestamp$extension")
                .also { this@ImportTransactionsActivity.tempFile = it }
            // The authority must match a FileProvider declared for this app, or getUriForFile
            // throws.
            val contentUri = FileProvider.getUriForFile(
                this@ImportTransactionsActivity,
                "br.com.galdator.controller.provider", tempFile
            )
            // Succeeds only when both streams open and more than zero bytes are copied. An empty
            // source or a null stream falls through to the throw below.
            contentResolver.openInputStream(uri)?.use { input ->
                contentResolver.openOutputStream(contentUri)?.use { output ->
                    if (input.copyTo(output) > 0) return@withContext contentUri
                }
            }
            // This exception is caught by runCatching in onCreate, which then finishes the
            // activity.
            throw FileNotFoundException("File not copied")
        }
    }

    private fun dismissConfirmation() {
        confirmationPending = false
        // Re-notifies the adapter for the current page so it can move on now that confirmation is
        // off. It falls back to page 0 when no pager is found.
        pagerAdapter?.onPageSelectedAt(findViewById<ViewPager>(ViewIds.viewPager)?.currentItem ?: 0)
    }

    /**
     * Each expense becomes a TransactionImport with the income slot null, and each income the
     * reverse. All pages are then refreshed and the progress bar hidden.
     */
    private fun buildImportItems() {
        incomeItems = ArrayList()
        expenseItems = ArrayList()
        expenses.forEach { expense ->
            val tx = CheckableExpense()
            tx.despesa = expense
            expenseItems.add(TransactionImport(tx, null))
        }
        incomes.forEach { income ->
            val tx = CheckableReceita()
            tx.receita = income
            incomeItems.add(TransactionImport(null, tx))
        }
        pagerAdapter?.onPageRefreshAll()
        (findViewById<ProgressBar>(ViewIds.progressBar)).hide()
    }

    private fun showNewAccountDialog() {

        val builder =
            DialogBuilderFactory.DialogBuilder(this).title(R.string.text_new_account_or_category)
                .message(R.string.text_new_account_or_category_will_be_registered)
                .icon(R.drawable.banner_alert)
        // Only this button clears the confirmation flag. If show throws, the flag stays set and
        // the next fab tap tries again.
        builder.positiveButton(R.string.entendi) { _: View ->
            dismissConfirmation()
            builder.dismiss()
        }
        try {
            builder.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Expects pager index plus one: 1 applies expense styling, 2 applies income styling, and any
     * other value leaves colors unchanged.
     */
    private fun applyTheme(pagePosition: Int) {
        if (pagePosition == 1) {
            setTheme(R.style.Lanvato_DayNight_Expenses)
            applyColors(
                R.color.color_primary_expense,
                R.color.color_primary_expense_or_background,
                R.color.color_primary_expense_variant_or_surface
            )
        }
        if (pagePosition == 2) {
            setTheme(R.style.Lanvato_DayNight_Incomes)
            applyColors(
                R.color.color_primary_income,
                R.color.color_primary_income_or_background,
                R.color.color_primary_income_variant_or_surface
            )
        }
    }

    private fun applyColors(@ColorRes color: Int, @ColorRes backgroundColor: Int, @ColorRes statusBarColor: Int) {

        val mContext = this
        val backgroundColor1 = ContextCompat.getColor(mContext, backgroundColor)
        val statusBarColor1 = ContextCompat.getColor(mContext, statusBarColor)
        val color1 = ContextCompat.getColor(mContext, color)
        // Drawing system bar backgrounds while not translucent is what lets the statusBarColor
        // assignment take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.statusBarColor = statusBarColor1
        toolbar.setBackgroundColor(backgroundColor1)
        findViewById<AppBarLayout>(ViewIds.appBarLayout).setBackgroundColor(backgroundColor1)
        findViewById<View>(ViewIds.headerBackground).setBackgroundColor(backgroundColor1)
        findViewById<FloatingActionButton>(ViewIds.fab).backgroundTintList =
            ColorStateList.valueOf(color1)
    }

    /**
     * Sends the locale with the file, so the importer can read locale-dependent formats.
     */
    private fun importFileWithLocale(uri: Uri, locale: String, mimeType: String) {
        val languageRequest = MovementImporter.ImportRequest.LanguageRequest(uri, locale)

        MovementImporter.uploadFile(
            params = languageRequest,
            listener = this@ImportTransactionsActivity,
            resolver = activityContext.contentResolver,
            mimeType = mimeType
        )
    }

    private fun importOfx(uri: Uri, mimeType: String) {
        val fileRequest = MovementImporter.ImportRequest.FileRequest(uri)

        MovementImporter.uploadFile(
            params = fileRequest,
            listener = this@ImportTransactionsActivity,
            resolver = activityContext.contentResolver,
            mimeType = mimeType
        )
    }

    /**
     * Result code 13 is set only for OFX imports, before any data is merged.
     */
    override fun onImportSuccess(response: MovementImporter.RequestResponse) {
        val fileType = ExportFileType.fromIndexOrDefault(transactionType)

        if (fileType == ExportFileType.OFX) {
            setResult(13)
        }

        expenses.clear()
        expenses.addAll(response.expenses)

        expenses.forEach { expense ->
            val category = expense.tipoDespesa
            // Categories with id 0 are appended to the known category lists, once each.
            if (category != null && category.id == 0 && !expenseTypes.contains(category)) {
                // Matching uses contains, so equality decides duplicates. Categories with a
                // nonzero id are never added here.
                expenseTypes.add(category)
            }
        }

        incomes.clear()
        incomes.addAll(response.incomes)

        incomes.forEach { income ->
            val category = income.tipoReceita
            if (category != null && category.id == 0 && !incomeTypes.contains(category)) {
                incomeTypes.add(category)
            }
        }

        // Accounts are matched by nome only. If the response holds two accounts named the same and
        // neither exists, the first is appended and the second then matches it, so only one is
        // added.
        response.capitals.forEach { newAccount ->
            var accountExists = false
            capitals.forEach { existingAccount ->
                if (existingAccount.nome == newAccount.nome) {
                    accountExists = true
                }
            }
            if (!accountExists) {
                capitals.add(newAccount)
            }
        }

        buildImportItems()
    }

    fun dismissDialog() {
        dialog?.takeIf { it.isShowing }?.dismiss()
    }

    fun showFab() {
        findViewById<FloatingActionButton>(ViewIds.fab)?.takeIf { !it.isOrWillBeShown }?.show()
    }

    /**
     * Skips work while finishing. The new dialog replaces the stored reference without dismissing
     * any earlier one.
     */
    fun showErrorDialog(message: Int) {
        if (isFinishing) return
        try {
            dialog = this.createProgressDialog(message)
            dialog?.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun showMessage(title: String?, message: String?) {
        val builder =
            DialogBuilderFactory.DialogBuilder(this).title(title).message(message)
                .icon(R.drawable.banner_alert)
        builder.positiveButton(R.string.entendi) { _: View -> builder.dismiss() }
        try {
            builder.show()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    fun hideFab() {
        findViewById<FloatingActionButton>(ViewIds.fab)?.takeIf { !it.isOrWillBeHidden }?.hide()
    }

    /**
     * Any import error ends the activity after the message is shown.
     */
    override fun onImportError(messageResId: Int) {
        (findViewById<ProgressBar>(ViewIds.progressBar)).hide()
        showMessageResId(messageResId)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(toolbar)
        supportActionBar?.title = getString(R.string.importar_menu)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)
        // With no extras at all, nothing is assigned and transactionType stays 0.
        intent.extras?.let {
            val uri = it.getParcelable<Uri>("arquivo")
            if (uri == null) {
                finish()
                return
            }
            fileUri = uri
            transactionType = it.getInt("tipo")
        }
        // Expense categories come from ExpenseTypeDao and income categories from RevenueTypeDao,
        // both through their findAll.
        val expenseCategoryRepo: AccountBalanceDao =
            ExpenseTypeDao.getInstance(
                this
            )
        val incomeCategoryRepo: CreditCardDao =
            RevenueTypeDao.getInstance(this)
        capitals = CapitalSqliteRepository.getInstance(this).getAllTransactions()
        expenseTypes = expenseCategoryRepo.findAll()
        incomeTypes = incomeCategoryRepo.findAll()
        pagerAdapter =
            ExpenseIncomeTabsAdapter(
                this,
                supportFragmentManager
            )
        val viewPager = findViewById<ViewPager>(ViewIds.viewPager)
        viewPager.adapter = pagerAdapter
        // Keeps up to two pages on each side alive, so both tabs survive switching without being
        // rebuilt.
        viewPager.offscreenPageLimit = 2
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            // The fab appears only when the selected page reports its fragment ready. Adding one
            // maps tab 0 to expense colors and tab 1 to income colors.
            override fun onPageSelected(position: Int) {
                if (pagerAdapter?.isFragmentReadyAt(position) == true) showFab() else hideFab()
                applyTheme(position + 1)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }
        })
        val tabLayout = findViewById<TabLayout>(ViewIds.tabLayout)
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.setSelectedTabIndicatorColor(
            ContextCompat.getColor(
                this,
                android.R.color.white
            )
        )
        // New accounts or categories are confirmed once before moving on.
        findViewById<FloatingActionButton>(ViewIds.fab).setOnClickListener {
            // The dialog appears only while the current page has pending work and confirmation is
            // still pending. Otherwise the tap goes straight to dismissConfirmation.
            if (pagerAdapter?.hasPendingWorkAt(viewPager.currentItem) == true && confirmationPending)
                showNewAccountDialog() else dismissConfirmation()
        }
        // onPageSelected does not fire for the initial page, so its theme is applied here.
        applyTheme(viewPager.currentItem + 1)
        // The copy must finish before upload, because the importer receives the content URI of the
        // copy. Any copy failure finishes the activity.
        lifecycleScope.launch {
            val fileType = ExportFileType.fromIndexOrDefault(transactionType)
            val result = runCatching { handleDocumentsUri(fileUri, fileType.extension) }
            if (result.isSuccess) {
                val uri = result.getOrThrow()
                when (fileType) {
                    ExportFileType.OFX -> importOfx(uri, fileType.mimeType)
                    else -> importFileWithLocale(uri, localeTag, fileType.mimeType)
                }
            }
            if (result.isFailure) finish()
        }
    }

    override fun onDestroy() {
        // Wrapped so a failing delete cannot stop super.onDestroy from running.
        runCatching { tempFile?.delete() }
        super.onDestroy()
        dismissDialog()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home finishes the activity, and the item still falls through to the superclass handler.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object
}
