/*
 * Final step of the start-from-scratch flow: it plays an animation, takes the request from its
 * navigation arguments and sends it through StartFromScratchService in a coroutine on the
 * fragment's lifecycle scope. A true result logs an event and opens MainActivity with a force-sync
 * extra, and false shows an error toast and pops back. While the request runs, back press opens a
 * dialog whose discard button cancels that scope and opens MainActivity.
 */
package br.com.lanvato.onboarding.startScratch

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import androidx.activity.addCallback
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import app.extensions.logEventSimple
import app.extensions.showToastResource
import app.onboarding4.StartFromScratchStep3FragmentArgs
import app.repository2.StartFromScratchService
import br.com.galdator.controller.R
import br.com.lanvato.dto.StartFromScratchRequest
import br.com.lanvato.views.activities.MainActivity
import budget.BaseFragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

class StartFromScratchStep3Fragment : BaseFragment() {

    private val repository: StartFromScratchService by inject()
    private val navArgs: StartFromScratchStep3FragmentArgs by navArgs()

    override fun getLayoutId(): Int = R.layout.fragment_start_from_scratch_step3

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        requireView().findViewById<LottieAnimationView>(R.id.animationView).playAnimation()

        // With no options the method returns here, so neither the back callback nor the request is
        // set up and the activity closes.
        val arg = navArgs.options ?: run {
            showToastResource(R.string.erro_default)
            requireActivity().finish()
            return
        }

        // Bound to the view lifecycle, so the callback is removed with the view; back press asks
        // for confirmation instead of leaving.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            showDiscardDialog()
        }

        lifecycleScope.launch {
            makeRequest(arg)
        }
    }

    private suspend fun makeRequest(arg: StartFromScratchRequest) {
        if (repository.startFromScratch(requireContext(), arg)) {
            logEventSimple("START_FROM_SCRATCH_DONE")
            navigateToMain()
        } else {
            showToastResource(R.string.erro_default)
            findNavController().popBackStack()
        }
    }

    private fun navigateToMain() {
        val intent = Intent(requireContext(), MainActivity::class.java).apply {
            // If MainActivity is already in the task, the activities above it are cleared and it
            // is brought forward.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra("br.com.lanvato.utils.LanvatoIntent.forceSync", true)
        }
        startActivityForResult(intent, Activity.RESULT_OK, null)
    }

    private fun showDiscardDialog() {
        val builder = MaterialAlertDialogBuilder(requireContext())
        builder.setTitle(R.string.cancelar)
        builder.setMessage(R.string.deseja_descartar)
        builder.setPositiveButton(R.string.continuar) { d, i -> dismissDialog(d, i) }
        builder.setNegativeButton(R.string.cancelar) { d, i -> discardAndExit(d, i) }
        builder.show()
    }

    private fun discardAndExit(d: DialogInterface, i: Int) {
        // Cancelling the scope stops the coroutine running makeRequest, so a late result does not
        // also navigate or pop back.
        lifecycleScope.cancel()
        d.dismiss()
        navigateToMain()
    }

    private fun dismissDialog(d: DialogInterface, i: Int) {
        d.dismiss()
    }
}
