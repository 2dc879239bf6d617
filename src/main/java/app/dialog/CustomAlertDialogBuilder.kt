/*
 * Builds a Material alert dialog whose body is an inflated DialogBinding layout instead of the
 * builder's stock title and buttons. Callers set the public properties, then call create(), which
 * reads them once to fill the image, title, message and both buttons, installs the layout as the
 * dialog view and returns the Material builder's dialog. Texts and colors are fixed at create()
 * time, but okListener and dismissListener are read only when a button is clicked. Both click
 * handlers close the dialog before invoking their callback.
 */
package app.dialog

import android.content.Context
import android.content.res.ColorStateList
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import br.com.galdator.controller.R
import app.ui3.gone
import app.ui3.runSafely
import app.ui3.setBottomMargin
import app.ui3.setVisible
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import databinding.DialogBinding

internal class CustomAlertDialogBuilder
constructor(context: Context, themeResId: Int = R.style.AlertDialogTheme) :
    MaterialAlertDialogBuilder(context, themeResId) {

    // Zero means no image, and create() then hides the image view.
    @DrawableRes var imageResId: Int = 0
    var spannedMessage: Spanned? = null
    var message: String? = null
    @ColorRes var buttonColor: Int = 0
    var title: String = ""
    var okText: String = ""
    var dismissText: String = ""
    var okListener: (() -> Unit)? = null
    var dismissListener: (() -> Unit)? = null

    override fun create(): AlertDialog {
        // Preenchido após super.create(), lido pelos listeners no momento do clique
        var alertDialog: AlertDialog? = null
        val inflater = LayoutInflater.from(context)
        val binding = DialogBinding.inflate(inflater, null, false)

        runSafely {
            binding.imageDialog.run {
                setVisible(imageResId != 0)
                setImageResource(imageResId)
            }
        }

        binding.dialogTitle.text = title

        binding.dialogMessage.run {
            // A non-null message takes precedence over spannedMessage.
            text = message ?: spannedMessage
            // The message view is hidden only when both message sources are null or empty.
            val isContent = !message.isNullOrEmpty() || !spannedMessage.isNullOrEmpty()
            setVisible(isContent)
        }

        binding.okButton.run {
            text = okText
            // An empty okText hides the OK button.
            setVisible(okText.isNotEmpty())
            setOnClickListener { view ->
                onOkClicked(alertDialog, view)
            }
        }

        // Zero keeps the theme colors; otherwise one color resource fills the OK button and tints
        // the dismiss button's text and stroke.
        if (buttonColor != 0) {
            binding.okButton.setBackgroundColor(ContextCompat.getColor(context, buttonColor))
            binding.dismissButton.setTextColor(ContextCompat.getColor(context, buttonColor))
            binding.dismissButton.strokeColor = ColorStateList.valueOf(
                ContextCompat.getColor(
                    context,
                    buttonColor
                )
            )
        }

        // With no dismissText the dismiss button is removed from layout and the OK button gets a
        // bottom margin of 30.
        if (dismissText.isEmpty()) {
            binding.dismissButton.gone()
            binding.okButton.setBottomMargin(30)
        } else {
            binding.dismissButton.run {
                text = dismissText
                setOnClickListener { view ->
                    onDismissClicked(alertDialog, view)
                }
            }
        }

        // Must run before super.create() so the inflated layout becomes the dialog content.
        setView(binding.root)

        val dialog = super.create()
        alertDialog = dialog
        return dialog
    }

    private fun onOkClicked(alertDialog: AlertDialog?, view: View) {
        // A null dialog skips the dismiss step, but okListener still runs.
        alertDialog?.dismiss()
        okListener?.invoke()
    }

    private fun onDismissClicked(alertDialog: AlertDialog?, view: View) {
        alertDialog?.dismiss()
        dismissListener?.invoke()
    }
}
