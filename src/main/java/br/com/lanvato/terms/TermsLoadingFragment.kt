/*
 * Shows a fixed loading layout as a fragment: it inflates fragment_terms_loading against the
 * container without attaching it, and keeps no state of its own.
 */
package br.com.lanvato.terms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import br.com.galdator.controller.R

class TermsLoadingFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_terms_loading, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
