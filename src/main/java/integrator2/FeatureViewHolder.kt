/*
 * Fills a feature card with its title, its subtitle, and either a looping animation or a static
 * image. For the help-center card, it also puts an icon in the description and makes a link phrase
 * clickable. That link opens a confirmation dialog, and OK launches the help-center URL in another
 * app. A failed launch is reported with a toast.
 */
package integrator2

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import br.com.galdator.controller.R
import com.airbnb.lottie.LottieDrawable
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.ui.binding.IntegratorAsyncFeatureItemBinding
import extensions.AuthenticationHelper
import app.extensions.showToastResource
import app.integration.IntegrationConfig

internal class FeatureViewHolder(
    private val binding: IntegratorAsyncFeatureItemBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: IntegrationFeature, context: Context) {
        binding.titleView.setText(item.titleRes)
        binding.descriptionView.setText(item.subtitleRes)
        // Applies pending binding changes now rather than on the next frame, so the texts are in
        // place before the span work below reads them.
        binding.executePendingBindings()

        // A zero animationRes means no animation. HELP_CENTER and PREMIUM therefore take the image
        // branch, while every other feature loops its raw animation.
        if (item.animationRes != 0) {
            binding.animationView.setAnimation(item.animationRes)
            binding.animationView.repeatCount = LottieDrawable.INFINITE
            binding.animationView.playAnimation()
        } else {
            binding.animationView.setImageResource(item.imageRes)
        }

        // Only the HELP_CENTER card gets the icon and link treatment; other cards keep plain text.
        if (item == IntegrationFeature.HELP_CENTER) {
            val drawable = ImageSpan(context, R.drawable.ic_help_outlined)

            val spannable = SpannableString(binding.descriptionView.text)
            // The description text must contain the placeholder for the span range below to be
            // valid.
            val index = spannable.indexOf("[IMAGE]")
            // the icon replaces the 7-character "[IMAGE]" placeholder
            spannable.setSpan(drawable, index, index + 7, 0)
            binding.descriptionView.text = spannable

            // Pairs the link phrase with a listener that shows the redirect dialog rather than
            // opening the URL directly.
            AuthenticationHelper.setClickableLink(
                binding.descriptionView,
                Pair(
                    context.getString(R.string.integrator_async_feature_link_help_center),
                    View.OnClickListener { view -> showRedirectDialog(context, view) }
                )
            )
        }
    }

    /**
     * The positive button opens the link and the negative one only dismisses.
     */
    private fun showRedirectDialog(context: Context, view: View) {
        MaterialAlertDialogBuilder(context, R.style.Lanvato_DayNight_RoundedMaterialAlertDialog)
            .setTitle(context.getString(R.string.caution))
            .setMessage(context.getString(R.string.redirect_message))
            .setPositiveButton(
                context.getString(R.string.ok),
                { dialog, which -> openRedirectLink(context, dialog, which) })
            .setNegativeButton(
                context.getString(R.string.cancelar),
                { dialog, which -> dismissDialog(dialog, which) })
            .show()
    }

    /**
     * Dismisses before launching. If no activity handles the URL or the start throws, a toast
     * reports the error instead.
     */
    private fun openRedirectLink(context: Context, dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        val url = IntegrationConfig.cardHelpCenterUrl
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            context.showToastResource(R.string.error_na_requisicao)
            dialog.dismiss()
        }
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

}
