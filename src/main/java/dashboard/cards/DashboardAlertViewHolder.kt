/*
 * Shows one Notificacao as a dashboard alert row and opens a matching screen when the row is
 * tapped. bindView fills in the value, the description and an optional "+n" count. It then
 * switches on item.id to choose the icon, the value color and the count background, and hides the
 * value for some ids. The row's click listener logs an analytics event and calls openDestination,
 * which maps the same id to a destination. Most ids open PaymentsAndAlertsActivity with a "tipo"
 * extra, id 6 opens ListCardExpensesActivity for the current month, and id 3 starts a sync from
 * MainActivity.
 */
package dashboard.cards

import android.content.Intent
import android.text.SpannableString
import android.view.View
import app.state.Analytics
import androidx.core.content.ContextCompat
import br.com.galdator.controller.R
import br.com.lanvato.alerts.PaymentsAndAlertsActivity
import br.com.lanvato.creditcard.invoice_details.ListCardExpensesActivity
import br.com.lanvato.models.Notificacao
import br.com.lanvato.views.activities.MainActivity
import app.data.formatOrFallback
import app.ui.binding.PendingAlertsItemBinding
import app.affiliate.DialogServices
import app.extensions.MainThreadRunner
import app.extensions.needsSync
import app.ui3.buildSpannable
import app.ui3.colorSpannableRange
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import java.math.BigDecimal
import java.util.Calendar

class DashboardAlertViewHolder(private val binding: PendingAlertsItemBinding) :
    BaseViewHolder<Notificacao>(binding.root) {

    override fun bindView(item: Notificacao, listener: ItemClickListener?) {
        super.bindView(item, listener)
        // Visibility and text are reset at the start of every bind, so values left over from an
        // earlier item do not carry over before the id switch below applies its changes.
        binding.count.visibility = View.GONE
        binding.value.visibility = View.VISIBLE
        // This is the default value text for every id; id 11 replaces it below with a two-line
        // spannable.
        binding.value.text = item.valor.formatOrFallback(BigDecimal.ZERO)
        binding.description.text = item.descricao

        // The count appears only when quantidade is positive, so zero or a negative number leaves
        // it GONE. Grey is the default background, and most id branches replace it.
        if (item.quantidade > 0) {
            binding.count.text = "+${item.quantidade}"
            binding.count.visibility = View.VISIBLE
            binding.count.setBackgroundResource(R.drawable.rounded_square_grey)
        }

        // Ids with no branch here, such as 5 or 12, skip this block and keep the value, count and
        // background set above.
        when (item.id) {
            1 -> {
                binding.icon.setImageResource(R.drawable.ic_arrow_down_bold_outlined)
                binding.value.setTextColor(ContextCompat.getColor(context, R.color.color_primary_expense))
                binding.count.setBackgroundResource(R.drawable.rounded_square_vermelho)
            }

            2 -> {
                binding.icon.setImageResource(R.drawable.ic_arrow_up_bold_outlined)
                binding.value.setTextColor(ContextCompat.getColor(context, R.color.color_primary_income))
                binding.count.setBackgroundResource(R.drawable.rounded_square_verde)
            }

            3 -> {
                binding.icon.setImageResource(R.drawable.ic_sync_outlined)
                // INVISIBLE rather than GONE keeps the value's space in the layout, so the row
                // keeps the same shape as rows that show a value.
                binding.value.visibility = View.INVISIBLE
            }

            4 -> {
                binding.icon.setImageResource(R.drawable.ic_comment_processing_outlined)
                binding.value.visibility = View.INVISIBLE
            }

            6 -> {
                binding.icon.setImageResource(R.drawable.ic_credit_card_outlined)
                binding.value.visibility = View.INVISIBLE
            }

            7 -> {
                binding.icon.setImageResource(R.drawable.ic_bells_outlined)
                binding.count.setBackgroundResource(R.drawable.rounded_square_vermelho)
                binding.value.visibility = View.INVISIBLE
            }

            8 -> {
                binding.icon.setImageResource(R.drawable.ic_bells_outlined)
                binding.count.setBackgroundResource(R.drawable.rounded_square_verde)
                binding.value.visibility = View.INVISIBLE
            }

            9 -> {
                // The sign picks the color: -50 gets the income color, while 0 or any positive
                // value gets the expense color.
                if (item.valor.toDouble() < 0) {
                    binding.value.setTextColor(ContextCompat.getColor(context, R.color.color_primary_income))
                } else {
                    binding.value.setTextColor(ContextCompat.getColor(context, R.color.color_primary_expense))
                }
                binding.icon.setImageResource(R.drawable.ic_credit_card_outlined)
                binding.count.setBackgroundResource(R.drawable.rounded_square_vermelho)
            }

            10 -> {
                binding.icon.setImageResource(R.drawable.ic_credit_card_outlined)
                binding.value.setTextColor(ContextCompat.getColor(context, R.color.color_primary_credit_card))
                binding.count.setBackgroundResource(R.drawable.rounded_square_verde_azulado)
            }

            11 -> {
                val valorText = item.valor.formatOrFallback(BigDecimal.ZERO)
                val valorAuxText = item.valorAux.formatOrFallback(BigDecimal.ZERO)
                // This is a var because the buildSpannable block reassigns it with each colored
                // copy.
                var spantext = SpannableString(valorText + "\n" + valorAuxText)
                val incomeColor = ContextCompat.getColor(context, R.color.color_primary_income)
                // The ranges come from each line's position in the combined string, so equal or
                // overlapping texts still color their own line.
                val incomeStart = 0
                val incomeEnd = valorText.length
                val expenseColor = ContextCompat.getColor(context, R.color.color_primary_expense)
                // The +1 skips the newline. For example, with texts "10" and "5" the string is
                // "10\n5", so the income range is 0..2 and the expense range is 3..4.
                val expenseStart = valorText.length + 1
                val expenseEnd = expenseStart + valorAuxText.length
                // Colors valor with the income color and valorAux with the expense color
                val built = buildSpannable {
                    spantext = colorSpannableRange(spantext, incomeColor, incomeStart, incomeEnd)
                    spantext = colorSpannableRange(spantext, expenseColor, expenseStart, expenseEnd)
                    spantext
                }
                binding.icon.setImageResource(R.drawable.ic_sync_variant_outlined)
                binding.value.text = built
                binding.count.setBackgroundResource(R.drawable.rounded_square_azul)
            }
        }

        // Each bind replaces the previous listener, so a tap always uses the item bound most
        // recently.
        binding.root.setOnClickListener {
            Analytics.logEventWithParams("DASH_CARD_ALERTS_INTERACTED")
            openDestination(item)
        }
    }

    private fun openDestination(notificacao: Notificacao) {
        // Every branch runs inside MainThreadRunner.execute, so return@execute in the id 3 branch
        // leaves only this block.
        MainThreadRunner.execute {
            // The id tests do not overlap, so their order does not matter. Ids 1, 2, 4, 7, 8 and
            // any unlisted id fall through to the else branch.
            when {
                notificacao.id == 11 -> {
                    val intent = Intent(context, PaymentsAndAlertsActivity::class.java)
                    intent.putExtra("tipo", 8)
                    context.startActivity(intent)
                }

                notificacao.id == 10 -> {
                    val intent = Intent(context, PaymentsAndAlertsActivity::class.java)
                    intent.putExtra("tipo", 7)
                    context.startActivity(intent)
                }

                notificacao.id == 6 -> {
                    // The month and year come from the current date, and the month is passed
                    // exactly as Calendar.MONTH gives it, which is zero-based.
                    val instance = Calendar.getInstance()
                    val intent = Intent(
                        context,
                        ListCardExpensesActivity::class.java
                    )
                    intent.putExtra("idCartao", notificacao.cartaoId)
                    intent.putExtra("mes", instance[Calendar.MONTH])
                    intent.putExtra(
                        "ano",
                        instance[Calendar.YEAR]
                    )
                    context.startActivity(intent)
                }

                notificacao.id == 9 -> {
                    val intent = Intent(context, PaymentsAndAlertsActivity::class.java)
                    // Only id 9 also sends "origem", which here is always 9.
                    intent.putExtra("origem", notificacao.id)
                    intent.putExtra("tipo", 6)
                    // Both values must be positive; otherwise neither "mes" nor "ano" is added.
                    if (notificacao.mes > 0 && notificacao.ano > 0) {
                        intent.putExtra("mes", notificacao.mes)
                        intent.putExtra("ano", notificacao.ano)
                    }
                    context.startActivity(intent)
                }

                notificacao.id == 3 -> {
                    // If the context is not a MainActivity, the tap does nothing. Otherwise
                    // needsSync decides between showing the sync limit dialog and loading.
                    val activity = context as? MainActivity ?: return@execute
                    if (activity.needsSync()) {
                        DialogServices.createSyncLimitDialog(activity)
                    } else {
                        activity.ensureConnectionAndLoad()
                    }
                }

                else -> {
                    val intent = Intent(context, PaymentsAndAlertsActivity::class.java)
                    // Ids with no case here, such as 5, open the activity without a "tipo" extra.
                    when (notificacao.id) {
                        1 -> intent.putExtra(
                            "tipo",
                            1
                        )

                        2 -> intent.putExtra(
                            "tipo",
                            2
                        )

                        4 -> intent.putExtra(
                            "tipo",
                            3
                        )

                        7 -> intent.putExtra(
                            "tipo",
                            4
                        )

                        8 -> intent.putExtra(
                            "tipo",
                            5
                        )
                    }
                    if (notificacao.mes > 0 && notificacao.ano > 0) {
                        intent.putExtra("mes", notificacao.mes)
                        intent.putExtra("ano", notificacao.ano)
                    }
                    context.startActivity(intent)
                }
            }
        }
    }
}
