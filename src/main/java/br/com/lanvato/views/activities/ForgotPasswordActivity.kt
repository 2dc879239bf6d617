/*
 * Lets the user request a password reset email, with the field optionally prefilled from the
 * extra_email intent extra. Submitting validates the address, checks connectivity and then asks
 * FirebaseAuthManager to send the reset. While the request runs, the form is hidden behind a
 * progress bar. The callback restores the form and shows either a success dialog that closes the
 * screen or an error dialog.
 */
package br.com.lanvato.views.activities

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.backup.FirebaseAuthManager
import br.com.galdator.controller.R
import app.ui.binding.ForgotPasswordBinding
import util.keys.ConnectionChecker
import app.affiliate.DialogServices
import app.extensions.show
import app.extensions.showToast
import app.ui3.gone
import viewbinding.ViewBindingDelegate

class ForgotPasswordActivity : BaseDetailActivity() {

    private val binding by ViewBindingDelegate.create(ForgotPasswordBinding::class.java)

    override fun getLayoutResource() = R.layout.activity_forgot_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        setupToolbar(binding.toolbarLayout)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        intent.getStringExtra("extra_email")?.let {
            binding.editEmail.setText(it)
        }

        binding.btForgotPassword.setOnClickListener(this::onSubmitClick)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
        }

        // Home finishes and still falls through to the superclass, whose return value is passed
        // back.
        return super.onOptionsItemSelected(item)
    }

    private fun onSubmitClick(view: View) {
        submitReset()
    }

    private fun submitReset() {
        val email = binding.editEmail.text?.toString()
        // Empty or whitespace-only input stops here with a toast, and no request is sent.
        if (email == null || email.isBlank()) {
            showToast(R.string.campo_obrigatorio)
            return
        }

        // This check runs before showProgress, so the form stays visible when no request is made.
        if (ConnectionChecker(this).isOffline()) {
            showToast(R.string.sem_internet)
            return
        }

        showProgress()

        // The callback restores the form on both outcomes, so after an error the address can be
        // edited and sent again.
        FirebaseAuthManager.sendPasswordReset(email = email) { success ->
            restoreForm()

            if (success) {
                DialogServices.showEmailSentSuccess(this) {
                    finish()
                }
            } else {
                // Any unsuccessful result shows the not-found message with no title.
                DialogServices.showErrorDialog(this, title = null, message = getString(R.string.email_nao_encontrado))
            }
        }
    }

    private fun restoreForm() {
        binding.progressBar.gone()
        binding.groupForm.show()
    }

    private fun showProgress() {
        binding.groupForm.gone()
        binding.progressBar.show()
    }

    companion object {
    }
}
