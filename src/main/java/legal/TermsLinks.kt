/*
 * Makes the terms-of-use and privacy-policy phrases in a TextView clickable by passing linkify
 * each phrase paired with a click listener. A tap first shows a Material dialog warning that an
 * external link is about to open. Confirming dismisses the dialog and opens the PolicyUrls address
 * with an ACTION_VIEW intent, while cancelling only dismisses it. Both links use the same flow and
 * differ only in the phrase and the URL getter.
 */
package legal

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import app.remoteconfig.PolicyUrls
import app.ui3.linkify
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import resources.StringResources
import resources.StyleResources

/**
 * The receiver both builds the dialogs and starts the browser intent, so it must be a context that
 * can show a dialog.
 */
fun Context.activateTermsURL(textView: TextView) {
    textView.linkify(
        getString(StringResources.termsOfUse) to View.OnClickListener { _ ->
            MaterialAlertDialogBuilder(this, StyleResources.dialogTheme)
                .setTitle(getString(StringResources.externalLinkTitle))
                .setMessage(getString(StringResources.externalLinkMessage))
                .setPositiveButton(getString(StringResources.confirm)) { dialog, _ ->
                    dialog.dismiss()
                    // A failure here, such as no app able to handle the intent, is only printed,
                    // so the tap then has no visible effect.
                    try {
                        // The URL is read when the user confirms, not when the links are set up,
                        // so a later value from PolicyUrls is used.
                        val browserIntent =
                            Intent(Intent.ACTION_VIEW, Uri.parse(PolicyUrls.getTermsOfUseUrl()))
                        startActivity(browserIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                .setNegativeButton(getString(StringResources.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        },
        getString(StringResources.privacyPolicy) to View.OnClickListener { _ ->
            MaterialAlertDialogBuilder(this, StyleResources.dialogTheme)
                .setTitle(getString(StringResources.externalLinkTitle))
                .setMessage(getString(StringResources.externalLinkMessage))
                .setPositiveButton(getString(StringResources.confirm)) { dialog, _ ->
                    dialog.dismiss()
                    // Works the same way as the terms link, but uses the privacy policy URL.
                    try {
                        val browserIntent = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(PolicyUrls.getPrivacyPolicyUrl())
                        )
                        startActivity(browserIntent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                .setNegativeButton(getString(StringResources.cancel)) { dialog, _ ->
                    dialog.dismiss()
                }
                .show()
        },
    )
}
