/*
 * Base for bottom sheets that collect a money amount through a calculator dialog. A subclass calls
 * showCalculator, which passes the current amount to the dialog as "ARG_VALUE". The dialog answers
 * through onCalculated, which stores the value and hands a formatted string to the subclass's
 * showResult. Because the setter is private, that callback is the only place the amount changes.
 * Dismissing or destroying the sheet notifies the optional dismissListener, destroying also
 * refreshes widgets, and every resume expands the sheet.
 */
package app.calculator2

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import br.com.lanvato.views.bottomsheet.BaseBottomSheetFragment
import calculator.ui.CalculatorDialogFragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import app.data.dao.TransactionDataAccess
import app.database2.CapitalSqliteRepository
import app.ui3.today
import app.extensions.refreshWidgets
import app.data.formatWithOptionalSymbol
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

abstract class CalculatorBottomSheetBase :
    BaseBottomSheetFragment(), CalculatorDialogFragment.OnResultListener {
    protected var calendar: Calendar = today()
    protected var selectedDate: Date? = null
    var dismissListener: DismissListener? = null

    protected var amount: BigDecimal = BigDecimal.ZERO
        private set

    /**
     * Resolved on first use, so it must not be touched before the fragment is attached, because
     * requireContext throws then.
     */
    protected val accountDao: TransactionDataAccess by lazy {
        CapitalSqliteRepository.getInstance(requireContext())
    }

    protected val prefs: SharedPreferences by lazy {
        requireContext().getSharedPreferences("App", Context.MODE_PRIVATE)
    }


    protected fun showCalculator() {
        val calculatorFragment = CalculatorDialogFragment()
        if (calculatorFragment.isAdded) return
        calculatorFragment.setListener(this)
        val bundle = Bundle()
        // The calculator opens on the last confirmed amount, which is zero until onCalculated has
        // run.
        bundle.putSerializable("ARG_VALUE", amount)
        calculatorFragment.arguments = bundle
        try {
            // Any exception from show is printed and swallowed, so the calculator simply does not
            // appear.
            calculatorFragment.show(childFragmentManager, "CalculatorBottomSheetFragment")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onCalculated(value: BigDecimal) {
        amount = value
        showResult(amount.formatWithOptionalSymbol())
    }

    override fun dismiss() {
        dismissListener?.onDismiss()
        super.dismiss()
    }

    abstract fun showResult(result: String)

    override fun onDestroy() {
        this.refreshWidgets()
        dismissListener?.onDismiss()
        super.onDestroy()

    }

    override fun onResume() {
        super.onResume()
        expandSheet(BottomSheetBehavior.STATE_EXPANDED)
    }

    companion object

}
