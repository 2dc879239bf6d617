/*
 * Info sheet about CSV import with close, import and example actions. onActivityCreated binds
 * their click handlers through requireView(), so the view must already exist by then. Import
 * dismisses the sheet and then calls the ImportListener. Example opens a Material alert dialog
 * built from an inflated example layout, with a single button that closes it.
 */
package br.com.lanvato.views.bottomsheet

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import br.com.galdator.controller.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.res.ViewIds

class CsvInfoBottomSheet : BaseBottomSheetFragment() {

    companion object

    interface ImportListener {
        fun onImport()
    }

    private var importListener: ImportListener? = null

    override val layoutId: Int get() = R.layout.fragment_bottom_sheet_csv

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<AppCompatImageView>(ViewIds.imageClose).setOnClickListener(::onDismissClicked)
        requireView().findViewById<MaterialButton>(ViewIds.buttonImport).setOnClickListener(::onImportClicked)
        requireView().findViewById<MaterialButton>(ViewIds.buttonExample).setOnClickListener(::onExampleClicked)
    }

    private fun onDismissClicked(view: View) {
        dismiss()
    }

    private fun onImportClicked(view: View) {
        // The sheet is dismissed before the callback, so the listener runs while the sheet is
        // closing.
        dismiss()
        importListener?.onImport()
    }

    private fun onExampleClicked(view: View) {
        showExampleDialog()
    }

    private fun showExampleDialog() {
        // Inflating with a null root means no parent layout params apply; the dialog attaches the
        // view itself through setView.
        val view = layoutInflater.inflate(R.layout.dialog_csv_example, null)
        val builder = MaterialAlertDialogBuilder(requireContext(), R.style.Lanvato_DayNight_RoundedMaterialAlertDialog)
            .setView(view)
            .setPositiveButton(R.string.entendi, ::onOkClicked)
        try {
            // A failure creating or showing the dialog is printed and ignored, and the sheet stays
            // open.
            builder.create().show()
        } catch (th: Exception) {
            th.printStackTrace()
        }
    }

    private fun onOkClicked(dlg: DialogInterface, button: Int) {
        dlg.dismiss()
    }

    /**
     * Returns this so it can be chained, as in CsvInfoBottomSheet().setImportListener(callback).
     */
    fun setImportListener(callback: ImportListener): CsvInfoBottomSheet {
        this.importListener = callback
        return this
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
