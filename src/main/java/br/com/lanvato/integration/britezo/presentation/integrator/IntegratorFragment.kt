/*
 * Inflates the fragment_integrator layout as this fragment's view, without attaching it to the
 * container; the fragment manager adds the view itself.
 */
package br.com.lanvato.integration.britezo.presentation.integrator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import br.com.galdator.controller.R

class IntegratorFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_integrator, container, false)
}
