/*
 * Runs a calculator inside a bottom sheet, keeping the typed expression in a StringBuilder and
 * mirroring it into an edit text. Key clicks and typed text both change that buffer, and
 * updateDisplay writes it back to the screen. CalculatorExpression evaluates the buffer and rounds
 * the result to two places. The equals key evaluates inline, while btnEquals also passes the
 * result to the OnResultListener and dismisses. On expansion the sheet's background is swapped for
 * one with rounded top corners.
 */
package calculator.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.settings.AppSettings
import br.com.galdator.controller.R
import br.com.lanvato.calculator.CalculatorExpression
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.shape.MaterialShapeDrawable
import com.google.android.material.shape.ShapeAppearanceModel
import databinding.CalculatorBinding
import java.math.BigDecimal
import java.math.RoundingMode
import view.extensions.setReferencedViewsClickListener

class CalculatorDialogFragment : BottomSheetDialogFragment(), View.OnClickListener {

    private lateinit var binding: CalculatorBinding
    private var listener: OnResultListener? = null

    /**
     * This buffer holds the expression; the edit text only displays it, and updateDisplay copies
     * it over.
     */
    private val expression = StringBuilder()

    /**
     * The dot is listed with the four operators, so the code never allows two of these in a row:
     * after "1." a "+" is refused, and after "1+" a "." is refused.
     */
    private val operators =
        listOf('.', '-', '+', '*', '/')

    companion object
    {

    }

    interface OnResultListener {
        fun onCalculated(value: BigDecimal)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = CalculatorBinding.inflate(inflater, container, false)

        return binding.root
    }

    private var behavior: BottomSheetBehavior<View>? = null
    private var sheetCallback: BottomSheetBehavior.BottomSheetCallback? = null

    override fun onResume() {
        super.onResume()
        // The peek height is the full screen height, so a collapsed sheet still shows the whole
        // keypad; behavior is set in onStart, which runs before onResume.
        behavior?.setPeekHeight(getScreenHeight())
    }

    private fun getScreenHeight(): Int {
        return resources.displayMetrics.heightPixels
    }

    /**
     * The view's background must be a MaterialShapeDrawable or the cast throws; its fill, tint,
     * elevation and stroke are copied so only the corner shape changes.
     */
    private fun createShapeDrawable(view: View): MaterialShapeDrawable {

        val shapeAppearanceModel = ShapeAppearanceModel
            .builder(context, 0, R.style.Rounded16CornersTop)
            .build()


        val materialShapeDrawable = view.background as MaterialShapeDrawable

        return MaterialShapeDrawable(shapeAppearanceModel).apply {
            initializeElevationOverlay(context)

            setFillColor(materialShapeDrawable.fillColor)
            setTintList(materialShapeDrawable.tintList)
            setElevation(materialShapeDrawable.elevation)
            setStrokeWidth(materialShapeDrawable.strokeWidth)
            setStrokeColor(materialShapeDrawable.strokeColor)
        }
    }

    override fun onStart() {
        super.onStart()

        val parent = view?.parent as? View ?: return

        // The old callback is removed before a new one is added, so repeated onStart calls do not
        // stack callbacks on the sheet.
        sheetCallback?.let { behavior?.removeBottomSheetCallback(it) }
        behavior = BottomSheetBehavior.from(parent)

        behavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        bottomSheet.background = createShapeDrawable(bottomSheet)
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {

            }
        }.also { sheetCallback = it })

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupViews must come first because it clears the buffer, which would wipe the initial
        // value loaded below.
        setupViews()

        val value =
            arguments?.getSerializable("ARG_VALUE") as? BigDecimal

        val valueSafe = value ?: BigDecimal.ZERO

        // BigDecimal equality also compares scale, so an argument of 0.00 is not equal to ZERO and
        // is loaded and evaluated.
        if (valueSafe != BigDecimal.ZERO)
        {
            expression.append(valueSafe.toPlainString())
            evaluateExpression()
        }
    }

    private fun setupViews()
    {

        binding.edtCalculatorValue.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {}

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {}

            override fun afterTextChanged(s: Editable?)
            {

                val expressionStr = expression.toString()

                // updateDisplay triggers this watcher too; when the text already matches the
                // buffer it returns here, which stops endless rewrites.
                if (expressionStr == binding.edtCalculatorValue.text.toString()) return


                // On an empty field lastOrNull() is null and toString() gives "null", which
                // matches neither "=" nor any operator.
                val currentEditTextStringLastChar = binding.edtCalculatorValue.text?.lastOrNull().toString()

                val currentExpressionStringLastChar = expression.lastOrNull().toString()

                //se o último caractere que acabou de ser digitado
                //for um operador, evaluate ou replace

                if (currentEditTextStringLastChar == "=")
                {
                    evaluateExpression()
                    return
                }

                // An operator typed at the start, or right after another operator, is refused by
                // writing the buffer back over the text; e.g. buffer "5+" and text "5+*" go back
                // to "5+".
                if (operators.any { it.toString() == currentEditTextStringLastChar })
                {
                    //se a expressão estiver em branco
                    //e o caractere que acabou de ser digitado for um operador,
                    //restaura o texto
                    if (expression.isBlank())
                    {
                        updateDisplay()
                        return
                    }

                    //se o último caractere antes do atual
                    //for um operador, atualiza o texto

                    if (operators.any { it.toString() == currentExpressionStringLastChar }) {
                        updateDisplay()
                        return
                    }
                }

                // Any other edit is accepted by copying the whole field into the buffer.
                expression.clear()
                expression.append(binding.edtCalculatorValue.text)
            }
        })

        binding.tvCurrency.text = AppSettings.getCurrency()

        binding.groupActions.setReferencedViewsClickListener(this)

        binding.btnBackspace.setOnLongClickListener {

            // Returning false on an empty buffer leaves the long press unconsumed, so a normal
            // click can still follow.
            if (expression.isEmpty()) return@setOnLongClickListener false

            expression.clear()

            updateDisplay()

            return@setOnLongClickListener true
        }

        binding.btnBackspace.setOnClickListener {

            it.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

            val expression = this.expression.toString()

            if (expression.isEmpty()) return@setOnClickListener

            // Removes only the last character, e.g. "12+3" becomes "12+".
            this.expression.deleteCharAt(expression.lastIndex)

            updateDisplay()
        }

        binding.btnClear.setOnClickListener {
            expression.clear()
            updateDisplay()
        }

        binding.btnClose.setOnClickListener {
            it.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
            closeCalculator()
        }

        binding.btnEquals.setOnClickListener {

            val safeExpression = CalculatorExpression(expression.toString())

            safeExpression.setPrecision(64)

            // Any evaluation failure, such as a malformed expression, leaves the calculator open. Results
            // round to two places HALF_UP, e.g. 10/3 gives 3.33 and 2.005 gives 2.01.
            val result = try {
                safeExpression.eval()
                    .setScale(2, RoundingMode.HALF_UP)
            } catch (e: Exception) {
                return@setOnClickListener
            }

            it.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)

            // The listener only gets a result when the expression could be evaluated.
            listener?.onCalculated(result)
            closeCalculator()
        }

        // Starts every new view with an empty buffer and blank display.
        expression.clear()
        updateDisplay()

    }

    private fun updateDisplay() {
        binding.edtCalculatorValue.setText(expression)
    }

    private fun closeCalculator()
    {
        // The buffer is emptied before dismissing; an exception from dismiss is printed rather
        // than thrown.
        expression.clear()

        try {
            dismiss()
        }
        catch (e: Exception)
        {
            e.printStackTrace()
        }
    }

    override fun onClick(v: View?)
    {

        when (v?.id)
        {
            R.id.btn_0 -> appendInput('0')
            R.id.btn_1 -> appendInput('1')
            R.id.btn_2 -> appendInput('2')
            R.id.btn_3 -> appendInput('3')
            R.id.btn_4 -> appendInput('4')
            R.id.btn_5 -> appendInput('5')
            R.id.btn_6 -> appendInput('6')
            R.id.btn_7 -> appendInput('7')
            R.id.btn_8 -> appendInput('8')
            R.id.btn_9 -> appendInput('9')
            R.id.btn_dot -> appendInput('.', preventInitialSignal = true)
            // For plus and minus the check applies only when the buffer is non-empty, so "-5" can
            // be started, but a sign after an operator is refused.
            R.id.btn_sub -> appendInput('-', preventInitialSignal = expression.length > 0)
            R.id.btn_sum -> appendInput('+', preventInitialSignal = expression.length > 0)
            R.id.btn_mul -> appendInput('*', preventInitialSignal = true)
            R.id.btn_div -> appendInput('/', preventInitialSignal = true)
            R.id.btn_equal -> evaluateExpression()
        }

        //ação para feedback tátil

        v?.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
    }

    /**
     * With preventInitialSignal set, the char is refused on an empty buffer or after a char in
     * operators; digits pass false and are always appended.
     */
    private fun appendInput(char: Char, preventInitialSignal: Boolean = false) {
        if (preventInitialSignal && expression.isEmpty()) return

        val lastChar = expression.lastOrNull()

        if (preventInitialSignal) {
            if (operators.any { it == lastChar }) return
        }

        expression.append(char)
        updateDisplay()
    }

    private fun evaluateExpression() {

        // Unlike btnEquals, this keeps the sheet open and does not call the listener; it replaces
        // the buffer with the rounded result.
        val safeExpression = CalculatorExpression(expression.toString())

        safeExpression.setPrecision(64)

        val result = try {
            safeExpression.eval()
                .setScale(2, RoundingMode.HALF_UP)
        } catch (e: Exception) {
            // On failure the buffer stays unchanged and is written back, which undoes a typed "="
            // in the field.
            updateDisplay()
            return
        }

        expression.clear()
        // toPlainString avoids exponent notation, so "10/4" becomes "2.50" in the buffer.
        expression.append(result.toPlainString())

        updateDisplay()
    }

    /**
     * Passing null removes the listener; btnEquals then still closes the sheet but sends no
     * result.
     */
    fun setListener(listener: OnResultListener?)
    {
        this.listener = listener
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
    }
}
