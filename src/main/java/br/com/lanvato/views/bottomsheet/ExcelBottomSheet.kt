/*
 * Shows a bottom sheet with a close button and two option buttons, wiring their clicks once the
 * view exists in onActivityCreated. Each option click dismisses the sheet first and then notifies
 * the Listener given to create, if there is one.
 */
package br.com.lanvato.views.bottomsheet

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import br.com.galdator.controller.R
import com.google.android.material.button.MaterialButton
import app.res.ViewIds

class ExcelBottomSheet : BaseBottomSheetFragment() {

    /**
     * Set only through create; when it is null, option clicks still dismiss the sheet but notify
     * nobody.
     */
    private var listener: Listener? = null

    override val layoutId: Int get() {
        return R.layout.fragment_bottom_sheet_xls
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<AppCompatImageView>(ViewIds.closeButton)
            .setOnClickListener(::onCloseClick)
        requireView().findViewById<MaterialButton>(ViewIds.optionOneButton)
            .setOnClickListener(::onOptionOneClick)
        requireView().findViewById<MaterialButton>(ViewIds.optionTwoButton)
            .setOnClickListener(::onOptionTwoClick)

    }

    private fun onCloseClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
    }

    private fun onOptionOneClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
        listener?.onOptionOne()
    }

    private fun onOptionTwoClick(@Suppress("UNUSED_PARAMETER") view: View) {
        dismiss()
        listener?.onOptionTwo()
    }

    companion object {

        /**
         * Use this factory rather than the constructor so the option buttons have a listener to
         * report to.
         */
        fun create(listener: Listener): ExcelBottomSheet {
            return ExcelBottomSheet().apply {
                this.listener = listener
            }
        }

    }

    interface Listener {

        fun onOptionOne()

        fun onOptionTwo()

    }

}
