/*
 * Lists friend invitations as round slots. An open slot shows a smile outline, and tapping it
 * hands the invitation to FriendInviteListener. A used slot shows the invitee's initials on a blue
 * circle, tinted with the income color once the email is confirmed, plus a premium badge for
 * premium invitees. When the email is explicitly unconfirmed, tapping the slot shows a tooltip
 * saying the referral counts only after the friend confirms the sign-up email.
 */
package app.adapter

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isInvisible
import androidx.recyclerview.widget.RecyclerView
import app.extensions.hide
import app.extensions.inflate
import app.extensions.setTint
import app.extensions.setTintRes
import app.extensions.show
import app.text2.Tooltip
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.initials
import app.res.ViewIds
import banking.institution.Invitation
import br.com.galdator.controller.R
import com.google.android.material.textview.MaterialTextView

internal class FriendInviteAdapter(
    private val invites: List<Invitation>,
    private val listener: FriendInviteListener,
) : RecyclerView.Adapter<FriendInviteAdapter.FriendInviteViewHolder>() {

    override fun onBindViewHolder(holder: FriendInviteViewHolder, position: Int) {
        // The holder reports taps through the outer adapter's listener, which it reaches as an
        // inner class, so no ItemClickListener is passed.
        holder.bindView(invites[position])
    }

    override fun getItemCount() = invites.size

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): FriendInviteViewHolder {
        val view = parent.inflate(R.layout.recycler_item_invite_friend, false)
        return FriendInviteViewHolder(view)
    }

    inner class FriendInviteViewHolder(itemView: View) : BaseViewHolder<Invitation>(itemView) {

        /**
         * A new tooltip is built and shown on every tap of an unconfirmed slot, and its text is
         * fixed in Portuguese.
         */
        private fun showInviteHint(view: View) {
            Tooltip(view).apply {
                setText(
                    "Para que sua indicação seja válida, seu amigo" +
                        " precisa confirmar o e-mail de cadastro."
                )
            }.show()
        }

        override fun bindView(item: Invitation, listener: ItemClickListener?) {
            super.bindView(item, listener)

            // Open-slot branch. It resets the initials, tint, badge and click listener because a
            // recycled holder may last have shown a used invite.
            if (item.available) {
                itemView.findViewById<AppCompatImageView>(ViewIds.invite_background)
                    .setImageResource(R.drawable.ic_smile_outlined)
                itemView.findViewById<AppCompatImageView>(ViewIds.invite_background)
                    .setTint(color = null)
                itemView.findViewById<MaterialTextView>(ViewIds.initials_text).hide()
                // isInvisible keeps the badge's space in the layout instead of collapsing it.
                itemView.findViewById<AppCompatImageView>(ViewIds.premium_icon).isInvisible = true
                itemView.findViewById<AppCompatImageView>(ViewIds.invite_background)
                    .setOnClickListener { view -> onInviteClick(item, view) }

                return
            }

            itemView.findViewById<AppCompatImageView>(ViewIds.invite_background)
                .setImageResource(R.drawable.button_blue_round)

            // confirmedEmail is nullable: only true applies the income tint, and both false and
            // null clear the tint.
            if (item.confirmedEmail == true) {
                itemView.findViewById<AppCompatImageView>(ViewIds.invite_background)
                    .setTintRes(R.color.color_primary_income)
            } else {
                itemView.findViewById<AppCompatImageView>(ViewIds.invite_background)
                    .setTint(color = null)
            }

            // A null premium value counts as not premium.
            itemView.findViewById<AppCompatImageView>(ViewIds.premium_icon).isInvisible =
                item.premium != true
            itemView.findViewById<MaterialTextView>(ViewIds.initials_text).show()
            itemView.findViewById<MaterialTextView>(ViewIds.initials_text).text = item.invitedUserName
                .initials()

            // Only an explicit false attaches the hint tooltip. Otherwise the click listener is
            // cleared here.
            if (item.confirmedEmail == false) {
                itemView.findViewById<AppCompatImageView>(ViewIds.invite_background)
                    .setOnClickListener { view -> showInviteHint(view) }
            } else {
                itemView.findViewById<AppCompatImageView>(ViewIds.invite_background)
                    .setOnClickListener(null)
            }
        }

        private fun onInviteClick(invite: Invitation, view: View) {
            listener.onInviteSelected(invite)
        }
    }

    /**
     * Receives the invitation behind a tapped open slot; a used slot's listener never calls it.
     */
    interface FriendInviteListener {
        fun onInviteSelected(invite: Invitation)
    }
}
