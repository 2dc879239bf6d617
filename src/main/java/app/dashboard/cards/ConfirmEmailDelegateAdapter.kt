/*
 * Drives the confirm-email card. The delegate is built with a suspend function that sends the
 * confirmation, and its inner holder calls it. A confirm tap only acts when connected. It shows
 * the loading view, then checks in the activity's lifecycleScope whether the email is already
 * confirmed: if so it clears the flag, shows a toast and hides the card; if not it sends the
 * email. The close icon stores false under "mostrarCardConfirmarEmail" and hides the card. Every
 * visibility change goes through dispatchState.
 */
package app.dashboard.cards

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.affiliate.DialogServices
import app.dashboard.item.ErrorState
import app.dashboard.item.IdleState
import app.dashboard.item.NoneState
import app.dashboard.item.ViewTypeMarker
import app.dashboard.items.BaseActivityItem
import app.dashboard.items.DashboardItem
import app.extensions.hide
import app.extensions.inflate
import app.util2.PreferencesHelper.putValue
import app.extensions.setVisible
import app.extensions.showToast
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.user.UserManager
import app.util2.PreferencesHelper
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.BaseDetailActivity
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import kotlinx.coroutines.launch
import util.keys.ConnectionChecker

class ConfirmEmailDelegateAdapter(
    private val sendEmailConfirmation: suspend () -> Result<Unit>
) : AdapterDelegate {

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, group: DashboardItem) {
        if (holder is ConfirmEmailGroupViewHolder) {
            // The item carries the BaseDetailActivity that later serves as coroutine scope and as
            // host for toasts and dialogs.
            holder.bindView(item = group as BaseActivityItem)
        }
    }

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ConfirmEmailGroupViewHolder(parent)
    }

    /**
     * Declared inner so the holder can reach the delegate's sendEmailConfirmation.
     */
    inner class ConfirmEmailGroupViewHolder(
        parent: ViewGroup,
        itemView: View = parent.inflate(R.layout.content_card_confirm_email, false)
    ) : BaseViewHolder<BaseActivityItem>(itemView) {

        /**
         * Resolved on first use, which here is the close tap, because it needs the holder's
         * context.
         */
        private val preferences by lazy { PreferencesHelper.getDefaultPreferences(context) }

        override fun bindView(item: BaseActivityItem, listener: ItemClickListener?) {
            itemView.findViewById<MaterialButton>(ViewIds.btnConfirmEmail).setOnClickListener {
                // With no connection, the tap does nothing and shows no feedback.
                if (ConnectionChecker(context).isConnected()) {
                    // ErrorState maps to showing the loading view and hiding the confirm card
                    // while the check runs.
                    dispatchState(ErrorState)
                    handleConfirmEmail(item.baseActivity)
                }
            }

            itemView.findViewById<AppCompatImageView>(ViewIds.ivCloseConfirmEmail).setOnClickListener {
                preferences.putValue("mostrarCardConfirmarEmail", false)
                dispatchState(IdleState)
            }
        }

        private fun handleConfirmEmail(activity: BaseDetailActivity) {
            // The coroutine is cancelled with the activity's lifecycle, so a destroyed activity
            // never gets the toast or state change.
            activity.lifecycleScope.launch {
                val confirmado = UserManager.isEmailConfirmed()
                when {
                    confirmado -> {
                        activity.clearBooleanPreference("mostrarCardConfirmarEmail")
                        activity.showToast(R.string.email_confirmado)
                        dispatchState(IdleState)
                    }

                    // The send runs in a second coroutine launched from this one, again in the
                    // activity's lifecycleScope.
                    !confirmado -> sendEmail(activity)
                }
            }
        }

        private fun sendEmail(activity: BaseDetailActivity) {
            activity.lifecycleScope.launch {
                val response = sendEmailConfirmation.invoke()
                when {
                    response.isSuccess -> {
                        DialogServices.showEmailSentDialog(activity)
                        dispatchState(IdleState)
                    }
                }
                // A failed Result has isSuccess false and a non-null exception, so exactly one of
                // the two branches runs. NoneState brings the confirm card back and hides the
                // loading view, so the user can retry.
                if (response.exceptionOrNull() != null) {
                    dispatchState(NoneState)
                    activity.showToast(R.string.erro_default)
                }
            }
        }

        /**
         * IdleState hides the card, title and loading view. ErrorState shows only the loading
         * view, and NoneState shows only the card. Any other state, including null, hides both and
         * leaves the title as it was.
         */
        private fun dispatchState(state: ViewTypeMarker?) {
            when (state) {
                is IdleState -> {
                    itemView.findViewById<MaterialCardView>(ViewIds.cardConfirmEmail).hide()
                    itemView.findViewById<AppCompatTextView>(ViewIds.labelTitleConfirmEmail).hide()
                    itemView.findViewById<View>(ViewIds.cardLoading).hide()
                }

                else -> {
                    val isError = state is ErrorState
                    val isRequest = state is NoneState

                    itemView.findViewById<View>(ViewIds.cardLoading).setVisible(isError)
                    itemView.findViewById<MaterialCardView>(ViewIds.cardConfirmEmail).setVisible(isRequest)
                }
            }
        }
    }
}
