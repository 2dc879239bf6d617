/*
 * Shows FAQ questions as cards whose answers, rendered as HTML in a web view, open and close when
 * the header or icon is tapped. Open rows are tracked as adapter positions in expandedPositions;
 * onBindViewHolder copies membership into each question's isExpanded before bindView draws it, and
 * every tap rebinds all rows. Several rows can be open at once. Colors come from the context at
 * construction and can be replaced with setColors.
 */
package app.ui4

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.coroutines.BoolRes
import app.core.coroutines.ColorRes
import app.core.coroutines.DrawableRes
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.dpToPx
import app.ui3.fromHtml
import app.ui3.openUrl
import app.ui3.setVisible
import faq2.FaqQuestion
import databinding.FaqItemBinding

class FaqAdapter(context: Context, private val questions: MutableList<FaqQuestion>) :
        RecyclerView.Adapter<FaqAdapter.FaqViewHolder>() {

    /**
     * Holds adapter positions, not question ids, so it is cleared whenever the list is replaced.
     */
    private val expandedPositions: MutableList<Int> = mutableListOf()

    private var fillColor = ContextCompat.getColor(context, ColorRes.FILL)
    private var iconTint = ContextCompat.getColor(context, ColorRes.ICON_TINT)
    private var strokeColor = ContextCompat.getColor(context, ColorRes.STROKE)
    private var textColor = ContextCompat.getColor(context, ColorRes.TEXT)
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    inner class FaqViewHolder(private val binding: FaqItemBinding) :
            BaseViewHolder<FaqQuestion>(binding.root), View.OnClickListener {

        override fun bindView(item: FaqQuestion, listener: ItemClickListener?) {
            binding.tvQuestion.text = item.title?.fromHtml()
            binding.tvQuestion.setTextColor(textColor)

            val wrapped = DrawableCompat.wrap(binding.header.background)
            if (wrapped is GradientDrawable) wrapped.setColor(strokeColor)

            // Starts as the raw answer; in dark theme it is wrapped to render white text on the
            // answer background color.
            var html: String? = item.answer
            if (context.resources.getBoolean(BoolRes.DARK_THEME)) {
                binding.tvAnswer.setBackgroundColor(ContextCompat.getColor(context, ColorRes.ANSWER_BACKGROUND))
                html = "<font color='white'>${item.answer}</font>"
            }

            // Closed rows and empty answers load about:blank, so a recycled view shows no earlier
            // answer.
            if (item.isExpanded) {
                if (!item.answer.isNullOrEmpty()) {
                    binding.tvAnswer.loadDataWithBaseURL(null, html.orEmpty(), "text/html", "utf-8", null)
                } else {
                    binding.tvAnswer.loadUrl("about:blank")
                }
            } else {
                binding.tvAnswer.loadUrl("about:blank")
            }
            // The answer view shows only when the row is open and has text.
            binding.tvAnswer.setVisible(item.isExpanded && !item.answer.isNullOrEmpty())

            // Only GradientDrawable backgrounds are restyled; the card gets a 3 dp stroke and the
            // fill color.
            val wrappedCardView = DrawableCompat.wrap(binding.card.background)
            if (wrappedCardView is GradientDrawable) {
                wrappedCardView.setStroke(context.dpToPx(3.0f).toInt(), strokeColor)
                wrappedCardView.setColor(fillColor)
            }

            val iconRes =
                    if (item.isExpanded) DrawableRes.ICON_EXPANDED
                    else DrawableRes.ICON_COLLAPSED

            val link = item.link
            binding.btnActionReadMore.setVisible(!link.isNullOrEmpty() && item.isExpanded)
            // The link is read again at click time, and an empty one does nothing.
            binding.btnActionReadMore.setOnClickListener {
                val url = item.link
                if (url.isNullOrEmpty()) return@setOnClickListener
                context.openUrl(url)
            }

            binding.icon.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
            binding.icon.setColorFilter(iconTint)
            binding.icon.setOnClickListener(this)
            binding.header.setOnClickListener(this)
        }

        override fun onClick(view: View?) {
            // Toggles this row's position: tapping an open row closes it, tapping a closed one
            // opens it, leaving other open rows alone.
            if (expandedPositions.contains(bindingAdapterPosition)) {
                expandedPositions.remove(bindingAdapterPosition)
            } else {
                expandedPositions.add(bindingAdapterPosition)
            }
            // Rebinds every row so each question's isExpanded is recomputed from
            // expandedPositions.
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
        val binding = FaqItemBinding.inflate(inflater, parent, false)
        return FaqViewHolder(binding)
    }

    override fun getItemCount(): Int = questions.size

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        // The isExpanded flag is written onto the question object itself, so the model holds the
        // state bindView reads.
        questions.getOrNull(position)?.apply {
            isExpanded = position in expandedPositions
            holder.bindView(questions[position])
        }
    }

    fun replaceQuestions(questions: List<FaqQuestion>) {
        this.questions.clear()
        this.questions.addAll(questions)
        expandedPositions.clear()
        notifyDataSetChanged()
    }

    /**
     * Only stores the colors; rows show them when next bound.
     */
    fun setColors(fill: Int, icon: Int, stroke: Int, text: Int) {
        this.fillColor = fill
        this.iconTint = icon
        this.strokeColor = stroke
        this.textColor = text
    }
}
