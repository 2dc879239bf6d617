/*
 * Renders FAQ questions as expandable cards, each with an HTML answer in a WebView and an optional
 * read-more link. Expansion state lives in expandedIds, keyed by adapter position.
 * onBindViewHolder copies that state into each question's isExpanded before binding, and a click
 * on the chevron or the question area toggles the position and redraws the whole list. Colors
 * start from theme resources and can be replaced with setColors, which takes effect at the next
 * bind.
 */
package app.adapter

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.RecyclerView
import app.extensions.inflate
import app.extensions.openUrl
import app.extensions.setVisible
import app.res.ViewIds
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.ui3.fromHtml
import app.util2.AppUtils
import br.com.galdator.controller.R
import com.google.android.material.button.MaterialButton
import faq2.FaqQuestion

class FaqAdapter(context: Context, questions: MutableList<FaqQuestion>) :
    RecyclerView.Adapter<FaqAdapter.FaqViewHolder>() {
    private val questions: MutableList<FaqQuestion> = questions
    /**
     * Holds adapter positions of expanded cards, not question ids; several cards can be expanded
     * at once.
     */
    private val expandedIds: MutableList<Int?> = ArrayList()
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    /**
     * Theme defaults, used until setColors replaces them.
     */
    private var surfaceColor: Int = ContextCompat.getColor(context, R.color.color_surface)
    private var onSurfaceColor: Int = ContextCompat.getColor(context, R.color.color_on_surface)
    private var backgroundColor: Int = ContextCompat.getColor(context, R.color.color_background)
    private var onBackgroundColor: Int = ContextCompat.getColor(context, R.color.color_on_background)

    /**
     * Only stores the colors; rows on screen change once they are bound again.
     */
    fun setColors(
        surfaceColor: Int, onSurfaceColor: Int, backgroundColor: Int, onBackgroundColor: Int
    ) {
        this.surfaceColor = surfaceColor
        this.onSurfaceColor = onSurfaceColor
        this.backgroundColor = backgroundColor
        this.onBackgroundColor = onBackgroundColor
    }

    /**
     * Expansion positions are cleared because they point into the old list; no notify is called
     * here.
     */
    fun updateQuestions(questions: List<FaqQuestion>) {
        this.questions.clear()
        this.questions.addAll(questions)
        expandedIds.clear()
    }

    override fun onBindViewHolder(holder: FaqViewHolder, position: Int) {
        // getOrNull makes an out-of-range position bind nothing instead of throwing.
        val questionItem = questions.getOrNull(position)
        if (questionItem != null) {
            // isExpanded is overwritten on every bind from expandedIds, so a value set on the
            // question elsewhere does not survive a bind.
            questionItem.isExpanded = expandedIds.contains(position)
            holder.bindView(questions.get(position))
        }
    }

    override fun getItemCount(): Int {
        return questions.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqViewHolder {
        return FaqViewHolder(
            parent.inflate(inflater,
                R.layout.recycler_item_faq,
                false
            )
        )
    }

    inner class FaqViewHolder(itemView: View) : BaseViewHolder<FaqQuestion>(itemView),
        View.OnClickListener {
        override fun bindView(item: FaqQuestion, listener: ItemClickListener?) {
            val question = item
            itemView.findViewById<AppCompatTextView>(ViewIds.tvQuestion).text =
                question.title?.fromHtml()
            itemView.findViewById<AppCompatTextView>(ViewIds.tvQuestion)
                .setTextColor(onBackgroundColor)

            // Question background color
            val contentQuestion = itemView.findViewById<LinearLayout>(ViewIds.contentQuestion)
            // Only a GradientDrawable background can be recolored here; any other drawable is left
            // unchanged.
            val backgroundDrawableQuestion =
                DrawableCompat.wrap(contentQuestion.getBackground())
            if (backgroundDrawableQuestion is GradientDrawable) {
                val gradientDrawable = backgroundDrawableQuestion
                gradientDrawable.setColor(backgroundColor)
            }

            var answerText: String? = question.answer
            // In dark mode the WebView is made transparent and the answer is wrapped in a white
            // font tag.
            val isDarkMode = context.getResources().getBoolean(R.bool.isDark)
            if (isDarkMode) {
                itemView.findViewById<WebView>(ViewIds.tvAnswer)
                    .setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
                answerText = "<font color='white'>" + question.answer + "</font>"
            }

            val answer = itemView.findViewById<WebView>(ViewIds.tvAnswer)
            val isExpanded = question.isExpanded
            // Emptiness is judged on the raw answer: in dark mode an empty answer becomes a
            // non-empty wrapped string, yet the blank page is still loaded.
            val answerTextNotNull = question.answer

            // Collapsed or empty cards load about:blank, which clears an answer left in a recycled
            // WebView.
            if (isExpanded) {
                if (answerTextNotNull != null && !answerTextNotNull.isEmpty()) {
                    // No base URL is given, and a null answer falls back to an empty string.
                    answer.loadDataWithBaseURL(null, if (answerText != null) answerText else "", "text/html", "utf-8", null)
                } else {
                    answer.loadUrl("about:blank")
                }
            } else {
                answer.loadUrl("about:blank")
            }

            // The answer is shown only when the card is expanded and has a non-empty answer.
            val isAnswerVisible =
                isExpanded && answerTextNotNull != null && !answerTextNotNull.isEmpty()
            answer.setVisible(isAnswerVisible)

            // FAQ card background and border
            val contentFaq = itemView.findViewById<LinearLayout>(ViewIds.contentFaq)
            val backgroundDrawableAnswer = DrawableCompat.wrap(contentFaq.getBackground())
            if (backgroundDrawableAnswer is GradientDrawable) {
                val gradientDrawable = backgroundDrawableAnswer
                // A 3dp border, converted to pixels, is drawn in the background color around a
                // card filled with the surface color.
                val borderWidth = AppUtils.dpToPx(context, 3)
                gradientDrawable.setStroke(borderWidth, backgroundColor)
                gradientDrawable.setColor(surfaceColor)
            }

            val faqIcon = if (isExpanded) R.drawable.ic_chevron_up_outlined else R.drawable.ic_chevron_down_outlined
            val link = question.link

            val readMore = itemView.findViewById<MaterialButton>(ViewIds.btnActionReadMore)
            // Read more is visible only when the card is expanded and has a non-empty link.
            readMore
                .setVisible((link != null && !link.isEmpty()) && isExpanded)
            // The link is read again at click time, and an empty or null link does nothing.
            readMore.setOnClickListener(View.OnClickListener setOnClickListener@{ v: View? ->
                val url = question.link
                if (url == null || url.isEmpty()) {
                    return@setOnClickListener
                }
                context.openUrl(url)
            })

            // Faq icon
            itemView.findViewById<AppCompatImageButton>(ViewIds.btnExpand)
                .setImageDrawable(
                    ContextCompat.getDrawable(context, faqIcon)
                )
            itemView.findViewById<AppCompatImageButton>(ViewIds.btnExpand)
                .setColorFilter(onSurfaceColor)

            // The holder itself handles clicks on both the chevron and the question area.
            itemView.findViewById<AppCompatImageButton>(ViewIds.btnExpand).setOnClickListener(this)
            contentQuestion.setOnClickListener(this)
        }

        override fun onClick(v: View?) {
            // Toggles by position value: with [2, 5] expanded, clicking row 5 leaves [2] and
            // clicking row 3 gives [2, 3]. remove with an Integer removes the element equal to the
            // position, not the entry at that index.
            if (expandedIds.contains(bindingAdapterPosition)) {
                expandedIds.remove(Integer.valueOf(bindingAdapterPosition))
            } else {
                expandedIds.add(bindingAdapterPosition)
            }
            // Rebinds every row so each card reloads its expansion state from expandedIds.
            notifyDataSetChanged()
        }
    }
}
