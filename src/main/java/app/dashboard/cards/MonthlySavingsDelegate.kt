/*
 * Binds the monthly savings card, which has an arc progress gauge, a title, a description and a
 * message with the amount in bold. When the item's state is SuccessState, the card shows fixed
 * strings with the gauge at 0 and returns. Otherwise the sign of savingsRatio chooses a branch. A
 * positive ratio fills the gauge with its truncated value and hides the caption group. A ratio of
 * zero or less sets the gauge to 0 and shows the caption group. The gauge colour is then picked
 * from the final progress value. Views are looked up with findViewById on every bind.
 */
package app.dashboard.cards

import android.content.Intent
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.item.SuccessState
import app.dashboard.items.DashboardItem
import app.dashboard.items.MonthlySavingItem
import app.data.CurrencyUtils
import app.extensions.hide
import app.extensions.inflate
import app.extensions.show
import app.settings.AppSettings
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.StringUtils
import br.com.galdator.controller.R
import br.com.lanvato.views.activities.BackupAtividade
import com.github.lzyzsd.circleprogress.ArcProgress
import java.math.BigDecimal

class MonthlySavingsDelegate() : AdapterDelegate {

    /**
     * The default itemView argument inflates content_card_monthly_savings without attaching it to
     * parent, so callers pass only the parent.
     */
    class MonthlySavingsViewHolder(
        parent: ViewGroup,
        itemView: View = parent.inflate(R.layout.content_card_monthly_savings, false)
    ) : BaseViewHolder<MonthlySavingItem>(itemView) {
        override fun bindView(item: MonthlySavingItem, listener: ItemClickListener?) {
            // Hidden shortcut: more than ten taps on the label open the backup screen
            var countBackup = 0
            // countBackup lives in this bind's closure, so every rebind starts it again at 0. The
            // check runs before the increment, so taps 1 to 11 only count. Tap 12 opens
            // BackupAtividade and resets the count to 0.
            itemView.findViewById<AppCompatTextView>(R.id.tv_qtd_backup_hidden).setOnClickListener {
                if (countBackup > 10) {
                    Intent(context, BackupAtividade::class.java).apply {
                        context.startActivity(this, null)
                    }
                    countBackup = 0
                } else {
                    countBackup += 1
                }
            }
            // Gauge styling is applied again on every bind, before the state decides the progress
            // value.
            itemView.findViewById<ArcProgress>(R.id.progress).apply {
                unfinishedStrokeColor = ContextCompat.getColor(context, R.color.progress_shape)
                textColor = ContextCompat.getColor(context, R.color.color_on_surface)
                textSize = 60f
            }
            // For a SuccessState the method returns before monthlySavingDTO is read. The colour
            // step at the end is skipped too, so finishedStrokeColor stays as an earlier bind left
            // it.
            if (item.dashboardState is SuccessState) {
                itemView.findViewById<Group>(R.id.groupMonthlyCaption).hide()
                itemView.findViewById<AppCompatTextView>(R.id.tv_eco_msg_titulo).setText(context.getString(R.string.sem_registro_mes))
                itemView.findViewById<AppCompatTextView>(R.id.tv_eco_msg_descricao).setText(context.getString(R.string.empty_expenses_category_description))
                itemView.findViewById<ArcProgress>(R.id.progress).progress = 0
                return
            }
            val monthlySaving = item.monthlySavingDTO

            val savingsRatio = monthlySaving.savingsRatio
            // toInt truncates toward zero: 42.7 gives 42, and 0.9 gives 0.
            var progressValue = savingsRatio.toInt()

            // Only a strictly positive ratio takes this branch. A ratio of exactly 0 goes to the
            // else branch with the caption group shown.
            if (savingsRatio > 0) {
                // The description uses the untruncated ratio through BigDecimal(toString()). A
                // ratio of 42.7 is shown as 42.7, while the gauge gets 42.
                itemView.findViewById<AppCompatTextView>(R.id.tv_eco_msg_descricao).text = context.getString(
                    R.string.text_porcentagem_economia, CurrencyUtils.formatPercent(BigDecimal(savingsRatio.toString()))
                )
                itemView.findViewById<ArcProgress>(R.id.progress).progress = progressValue
                itemView.findViewById<Group>(R.id.groupMonthlyCaption).hide()
                // The formatted amount is substituted into the string resource with String.format,
                // so that resource must hold a matching format specifier.
                val economiaString = String.format(
                    context.getString(R.string.text_parabens_economia),
                    CurrencyUtils.formatWithOptionalSymbol(
                        monthlySaving.savings
                    )
                )
                var spannableEco = SpannableString(economiaString).apply {
                    // This expects the formatted text to contain AppSettings.getCurrency(). Bold runs from
                    // the symbol over the formatted amount's length.
                    val start = economiaString.indexOf(AppSettings.getCurrency())
                    // For example, with a currency symbol of "$" at index 20 and formatAmount
                    // returning "1,234.56" (8 chars), the bold span covers 20 to 29. The range
                    // assumes the amount directly follows the symbol and that the symbol appears
                    // in the text.
                    val end =
                        (economiaString.indexOf(AppSettings.getCurrency()) + AppSettings.getCurrency().length) + (StringUtils.formatAmount(
                            monthlySaving.savings
                        ).length)
                    setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_eco_msg_titulo).setText(R.string.parabens_)
                itemView.findViewById<AppCompatTextView>(R.id.tv_eco_msg_economia).setText(spannableEco)
            } else {
                // abs() turns a negative ratio into its size for display, so -15.5 is shown as
                // 15.5.
                var value = BigDecimal(savingsRatio.toString()).abs()
                itemView.findViewById<TextView>(R.id.tv_eco_msg_descricao).text =
                    context.getString(R.string.text_porcentagem_economia_gasto, CurrencyUtils.formatPercent(value))
                // The gauge is held at 0 for any ratio not above zero, which also sends the colour
                // step below into its lowest band.
                progressValue = 0
                itemView.findViewById<ArcProgress>(R.id.progress).progress = progressValue

                itemView.findViewById<Group>(R.id.groupMonthlyCaption).show()
                val economiaString = String.format(
                    context.getString(R.string.text_cuidado_economia),
                    CurrencyUtils.formatWithOptionalSymbol(
                        monthlySaving.savings.abs()
                    )
                )
                var spannableEco = SpannableString(economiaString).apply {
                    val start = economiaString.indexOf(AppSettings.getCurrency())
                    // Both the displayed amount and the measured length use savings.abs(), so a
                    // minus sign never enters the text or the bold range.
                    val end =
                        (economiaString.indexOf(AppSettings.getCurrency()) + AppSettings.getCurrency().length) + (StringUtils.formatAmount(
                            monthlySaving.savings.abs()
                        ).length)
                    setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
                itemView.findViewById<AppCompatTextView>(R.id.tv_eco_msg_titulo).setText(R.string.ops)
                itemView.findViewById<AppCompatTextView>(R.id.tv_eco_msg_economia).setText(spannableEco)
            }
            // Thresholds use the truncated progressValue: below 20 gives vermelho500, 20 to 49
            // gives amarelo500, and 50 or more gives verde500. For example, a ratio of 49.9
            // truncates to 49 and gets amarelo500.
            itemView.findViewById<ArcProgress>(R.id.progress).apply {
                finishedStrokeColor = if (progressValue < 20) {
                    ContextCompat.getColor(context, R.color.vermelho500)
                } else if (progressValue < 50) {
                    ContextCompat.getColor(context, R.color.amarelo500)
                } else {
                    ContextCompat.getColor(context, R.color.verde500)
                }
            }
        }
    }

    override fun createViewHolder(parent: ViewGroup) = MonthlySavingsViewHolder(parent)

    /**
     * The hard cast requires that this delegate is only bound to MonthlySavingItem. bindView is
     * called with no listener argument.
     */
    override fun bindViewHolder(holder: RecyclerView.ViewHolder, group: DashboardItem) {
        if (holder is MonthlySavingsViewHolder) {
            holder.bindView(group as MonthlySavingItem)
        }
    }
}
