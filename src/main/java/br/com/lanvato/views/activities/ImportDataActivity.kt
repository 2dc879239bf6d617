/*
 * Lets the user import transactions from an OFX, CSV or XLS file, or turn on notification-based
 * import. OFX opens the system document picker directly. CSV first shows an info sheet whose
 * import callback opens the picker. XLS shows a sheet whose first option opens the picker and
 * whose second offers to send the user to a website. The chosen type is kept in selectedFileType
 * across recreation, and a returned file URI is handed to ImportTransactionsActivity together with
 * that type. The notification card and switch open system settings, and onResume re-reads the
 * secure setting to show whether this package is enabled.
 */
package br.com.lanvato.views.activities

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.widget.Toast
import app.base.ViewBindingActivity
import br.com.galdator.controller.R
import br.com.lanvato.help_center.HelpCenterActivity
import br.com.lanvato.views.bottomsheet.CsvInfoBottomSheet
import br.com.lanvato.views.bottomsheet.ExcelBottomSheet
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.binding.ImportDataBinding
import app.extensions.openInBrowser
import analytics2.AnalyticsSession
import app.network.ExportFileType

class ImportDataActivity : ViewBindingActivity<ImportDataBinding>(), CsvInfoBottomSheet.ImportListener, ExcelBottomSheet.Listener {
    override fun inflateBinding(layoutInflater: LayoutInflater) = ImportDataBinding.inflate(layoutInflater)

    /**
     * The type is recorded before the picker starts so that onActivityResult knows which format
     * came back. It is saved in the instance state because the activity may be recreated while the
     * picker is open.
     */
    private var selectedFileType = ExportFileType.CSV

    private fun launchFilePicker(type: ExportFileType) {
        selectedFileType = type
        // Any failure to start the picker is swallowed, and nothing is shown.
        runCatching {
            startActivityForResult(createFilePickerIntent(type), FILE_REQUEST_CODE)
        }
    }

    private fun showCsvBottomSheet() {
        val bottomSheet = CsvInfoBottomSheet().setImportListener(this)
        runCatching {
            bottomSheet.show(supportFragmentManager, CSV_BOTTOM_SHEET_TAG)
        }
    }

    private fun showNotificationBottomSheet() {
        val bottomSheet = ExcelBottomSheet.create(this)
        runCatching {
            bottomSheet.show(supportFragmentManager, null)
        }
    }

    override fun onImport() {
        launchFilePicker(ExportFileType.CSV)
    }

    override fun onOptionOne() {
        launchFilePicker(ExportFileType.XLS)
    }

    override fun onOptionTwo() {
        val builder = MaterialAlertDialogBuilder(this, R.style.Lanvato_DayNight_RoundedMaterialAlertDialog)
            .setTitle(R.string.redirect_para_site)
            .setMessage(R.string.redirect_message)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                this.openInBrowser("https://blog.finance.example/importando-dados-excel/")
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancelar) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    private fun updateNotificationSwitch() {
        runCatching {
            val settings =
                Settings.Secure.getString(contentResolver, "enabled_notification_listeners")
            // This is a substring test on the raw setting value. If the setting is null, contains
            // throws, runCatching absorbs it, and the switch keeps its previous state.
            binding.switchNotifications.isChecked = settings.contains(applicationContext.packageName)
        }
    }

    /**
     * ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE, limited to the type's MIME type, is wrapped in
     * a chooser titled from resources.
     */
    private fun createFilePickerIntent(type: ExportFileType) = Intent(Intent.ACTION_OPEN_DOCUMENT).run {
        addCategory(Intent.CATEGORY_OPENABLE)
        setType(type.mimeType)
        Intent.createChooser(this, getString(R.string.escolha_arquivo))
    }

    private fun setupClickListeners() {
        binding.run {
            cardImportNotifications.setOnClickListener {
                startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
            }
            // The switch does not turn anything on by itself. It only opens settings, and onResume
            // recomputes its checked state from the setting once the user returns.
            switchNotifications.setOnClickListener {
                startActivity(Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS))
            }
            cardOfx.setOnClickListener { launchFilePicker(ExportFileType.OFX) }
            cardCsv.setOnClickListener { showCsvBottomSheet() }
            cardXls.setOnClickListener { showNotificationBottomSheet() }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == FILE_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            // A result without a URI is ignored.
            val fileUri = data.data ?: return
            try {
                val intent = Intent(this, ImportTransactionsActivity::class.java)
                // The type is passed as its ordinal, so the receiving screen depends on the order
                // of the ExportFileType constants.
                intent.putExtra("tipo", selectedFileType.ordinal)
                intent.putExtra("arquivo", fileUri)
                startActivity(intent)
            } catch (e: Exception) {
                Toast.makeText(this, R.string.erro_import_file, Toast.LENGTH_LONG).show()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The type is restored by its enum name. valueOf throws if the saved name matches no
        // constant.
        savedInstanceState?.getString(SELECTED_FILE_TYPE_KEY)?.let { selectedFileType = ExportFileType.valueOf(it) }
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_arrow_left_outlined)

        setupClickListeners()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(SELECTED_FILE_TYPE_KEY, selectedFileType.name)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_import_export, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Both cases still fall through to super, whose return value is used.
            android.R.id.home -> finish()
            R.id.menu_help -> startActivity(HelpCenterActivity.createIntent(this, AnalyticsSession.IMPORT_DATA))
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val FILE_REQUEST_CODE = 13001
        private const val CSV_BOTTOM_SHEET_TAG = "CSV_BOTTOM_SHEET"
        private const val SELECTED_FILE_TYPE_KEY = "selected_file_type"
    }

    override fun onResume() {
        super.onResume()

        updateNotificationSwitch()
    }
}
