/*
 * Shows one name field with a floating action button, and both the button and the keyboard's Next
 * action lead to submitName. submitName either puts a required-field error on the field's layout
 * or passes the text to the inherited callback. Any edit clears an error that is showing, so the
 * message from a failed submit lasts only until the user types again. When the view is created,
 * the field takes focus and the keyboard opens.
 */
package app.onboarding3

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import app.extensions.showKeyboard
import app.res.ViewIds.fab
import app.res.ViewIds.inputName
import app.res.ViewIds.nameLayout
import br.com.galdator.controller.R
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob

/**
 * Asks only for a name and hands it to callback.onProviderSelected.
 */
class NameFormFragment : OnboardingBaseFragment(), CoroutineScope {

    private val job: Job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun getLayoutId() = R.layout.fragment_sign_up_name_form

    override fun onDestroyView() {
        super.onDestroyView()
        job.cancel()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<FloatingActionButton>(fab)
                .setOnClickListener(::onFabClick)

        requireView().findViewById<TextInputEditText>(inputName).run {
            addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    requireView().findViewById<TextInputLayout>(nameLayout).run {
                        // The error is cleared only when it is enabled, so an edit made while no
                        // error is shown changes nothing.
                        if (isErrorEnabled) {
                            isErrorEnabled = false
                            error = null
                        }
                    }
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })

            setOnEditorActionListener(::onEditorAction)
            requestFocus()

            // This comes after requestFocus, so the field already has focus when it is handed to
            // showKeyboard.
            requireContext().showKeyboard(this)
        }
    }

    private fun onFabClick(view: View) {
        submitName()
    }

    /**
     * Next goes through the same path as a tap: performClick returns true once it runs the
     * listener set in onViewCreated. Any other action returns false and gets its default handling.
     */
    private fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        return if (actionId == EditorInfo.IME_ACTION_NEXT) {
            requireView().findViewById<FloatingActionButton>(fab).performClick()
        } else {
            false
        }
    }

    fun submitName() {
        val name = requireView().findViewById<TextInputEditText>(inputName).text?.toString()
        // Only null or empty text is rejected, so a name made only of spaces, such as " ", is
        // still passed on.
        if (name.isNullOrEmpty()) {
            requireView().findViewById<TextInputLayout>(nameLayout).run {
                isErrorEnabled = true
                error = getString(R.string.campo_obrigatorio)
            }

            return
        }

        callback.onProviderSelected(name)
    }
}
