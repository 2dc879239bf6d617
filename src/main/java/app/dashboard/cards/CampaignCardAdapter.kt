/*
 * Renders a promotional campaign card from CampaignItem.campaignModel: its name, colours, title,
 * HTML subtitle, remote image and an optional positive button. Taps on the card or the positive
 * button go to Listener.onPrimaryClick. The dismiss button hides the card and calls
 * onSecondaryClick, and the next bind shows the card again. Because the holder is reused, the
 * layout changes made for a missing title are undone on each bind, using sizes captured when the
 * holder was built.
 */
package app.dashboard.cards

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.items.CampaignItem
import app.dashboard.items.DashboardItem
import app.extensions.hide
import app.extensions.show
import app.ui.binding.CardCampaignBinding
import app.ui3.fromHtml
import app.ui3.loadImageUrl
import app.ui3.setTopMargin
import app.util2.AppUtils

/**
 * One listener is shared by every holder, and the inner holder reaches it through the outer
 * adapter instance.
 */
class CampaignCardAdapter(
    private val listener: Listener
) : AdapterDelegate {

    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder = CampaignViewHolder(
        CardCampaignBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun bindViewHolder(holder: RecyclerView.ViewHolder, group: DashboardItem) {
        (holder as? CampaignViewHolder)?.bind(group as CampaignItem)
    }

    inner class CampaignViewHolder(private val binding: CardCampaignBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * These values are captured once from the freshly inflated layout, before any bind changes
         * them, so the titled branch can restore them. A missing MarginLayoutParams yields a
         * margin of 0.
         */
        private val defaultSubtitleTopMargin =
            (binding.cardCampaignContent.subtitleText.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
        private val defaultImageWidth = binding.cardCampaignContent.campaignImage.layoutParams.width
        private val defaultImageHeight = binding.cardCampaignContent.campaignImage.layoutParams.height

        /**
         * Colours, texts and click handlers are set anew on every call, because a recycled holder
         * still carries the previous campaign's values.
         */
        fun bind(item: CampaignItem) {
            val campaignModel = item.campaignModel

            binding.root.show()

            binding.textTitle.text = campaignModel.name
            binding.cardCampaign.apply {
                setCardBackgroundColor(campaignModel.colorSurface)
                setOnClickListener {
                    listener.onPrimaryClick()
                }
            }
            binding.cardCampaignContent.titleText.run {
                text = campaignModel.title
                setTextColor(campaignModel.colorOnSurface)
            }
            binding.cardCampaignContent.subtitleText.run {
                text = campaignModel.subTitle?.fromHtml()
                setTextColor(campaignModel.colorOnSurface)
                // Without a title, the subtitle moves down and the image is shown larger
                if (campaignModel.title.isNullOrEmpty()) {
                    // For example, a null or "" title gives a 32 dp subtitle margin and a 174 by
                    // 150 dp image lifted by 16 dp. A title such as "Sale" restores the captured
                    // margin and size with no offset.
                    setTopMargin(AppUtils.dpToPxByXdpi(32, context))
                    alpha = 1f
                    binding.cardCampaignContent.campaignImage.apply {
                        translationY = AppUtils.dpToPxByXdpi(-16, context).toFloat()
                        // The cast assumes the image's parent is a ConstraintLayout. Reassigning
                        // layoutParams makes the view lay itself out again.
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            width = AppUtils.dpToPxByXdpi(174, context)
                            height = AppUtils.dpToPxByXdpi(150, context)
                        }
                    }
                } else {
                    setTopMargin(defaultSubtitleTopMargin)
                    binding.cardCampaignContent.campaignImage.apply {
                        translationY = 0f
                        layoutParams = (layoutParams as ConstraintLayout.LayoutParams).apply {
                            width = defaultImageWidth
                            height = defaultImageHeight
                        }
                    }
                }
            }
            binding.cardCampaignContent.campaignImage.apply {
                loadImageUrl(campaignModel.imageUrl)
            }
            binding.cardCampaignContent.negativeButton.run {
                setColorFilter(campaignModel.colorOnSurface)
                setOnClickListener {
                    // The card hides itself before the listener runs; bind shows
                    // binding.root again.
                    binding.root.hide()
                    listener.onSecondaryClick()
                }
            }
            binding.cardCampaignContent.run {
                // With no button title, the positive button is hidden and the subtitle gets bottom
                // padding instead. Otherwise the button takes the model's button colours and also
                // routes to onPrimaryClick.
                if (campaignModel.buttonTitle.isNullOrEmpty()) {
                    subtitleText.setPadding(0, 0, 0, 16)
                    positiveButton.hide()
                } else {
                    positiveButton.show()
                    positiveButton.text = campaignModel.buttonTitle
                    positiveButton.setBackgroundColor(campaignModel.colorButton)
                    positiveButton.setTextColor(campaignModel.colorOnButton)
                    positiveButton.setOnClickListener {
                        listener.onPrimaryClick()
                    }
                }
            }
        }
    }

    interface Listener {
        fun onPrimaryClick()
        fun onSecondaryClick()
    }
}
