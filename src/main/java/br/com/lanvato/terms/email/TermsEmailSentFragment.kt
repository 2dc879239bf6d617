/*
 * Inflates a view-binding layout and wires its positive button to restart the app at MainActivity
 * in a fresh task. It then finishes the hosting activity, so nothing from the current flow stays
 * on the back stack.
 */
package br.com.lanvato.terms.email

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.ui.binding.FragmentTermsEmailSentBinding
import br.com.lanvato.views.activities.MainActivity
import app.extensions.setOnSafeClickListener

class TermsEmailSentFragment : Fragment() {

    /**
     * Set in onCreateView and read in onViewCreated, so it must not be touched before the view
     * exists.
     */
    private lateinit var binding: FragmentTermsEmailSentBinding

    private fun openMainScreen() {
        val intent = Intent(requireContext(), MainActivity::class.java)
            .apply {
                addFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                            or Intent.FLAG_ACTIVITY_NEW_TASK
                )
            }
        // A negative request code means no result is delivered back, so this behaves like a plain
        // activity start.
        startActivityForResult(intent, -1, null)
        activity?.finish()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        binding = FragmentTermsEmailSentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnActionPositive.setOnSafeClickListener {
            openMainScreen()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
