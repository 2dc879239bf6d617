/*
 * Shows a bottom-sheet alert whose message ends with the user's email in bold. newInstance stores
 * the email under "email" in the arguments, and onViewCreated reads it back, using an empty string
 * when it is absent.
 */
package app.sessionhandle

import bottomsheet.AlertBottomSheetFragment
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.core.text.bold
import androidx.core.text.buildSpannedString
import app.resources2.ResourceIds

class SessionHandleFragment : AlertBottomSheetFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val email: String = arguments?.getString("email").orEmpty()

        binding.titleText.setText(ResourceIds.firstStringId)
        binding.confirmButton.setText(ResourceIds.secondStringId)

        // Builds the resource text, a space, then the bolded email. An empty email leaves the text
        // plus a trailing space.
        val userEmail = buildSpannedString {
            append(getString(ResourceIds.thirdStringId))
            append(" ")
            bold {
                append(email)
            }
        }

        binding.messageText.text = userEmail
    }

    companion object {
        fun newInstance(email: String): SessionHandleFragment {
            return SessionHandleFragment().apply {
                // Fragment arguments survive re-creation, so the email persists when the system
                // rebuilds the sheet.
                arguments = bundleOf("email" to email)
            }
        }
    }
}
