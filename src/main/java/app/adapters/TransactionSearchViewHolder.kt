/*
 * Binds one Movement into a transaction list row, covering the date header, the day-balance
 * footer, title, description, status dot, icon, value colour, tags, date, notes, attachment and
 * the dimmed style for ignored items. Display options come from two places. AppSettings is read on
 * every bind through private properties. The other options are per-holder fields set through the
 * setters, which must be called before bindView to take effect. Each section sets or clears its
 * views in every branch, because RecyclerView reuses holders and a row would otherwise keep state
 * from the item bound before it. Several sections touch the same views, so their order decides
 * what is finally shown.
 */
package app.adapters

import android.content.res.ColorStateList
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import app.extensions.hide
import app.extensions.setVisible
import app.extensions.show
import app.res.ViewIds
import app.settings.AppSettings
import app.state.ColorPalette
import app.ui2.BaseViewHolder
import app.ui2.ItemClickListener
import app.util2.CardFlagIcons
import app.util2.DateUtils
import app.util2.StringUtils
import br.com.galdator.controller.R
import br.com.lanvato.models.Movement
import java.util.Calendar
import java.util.Locale

class TransactionSearchViewHolder(itemView: View) : BaseViewHolder<Movement>(itemView) {

    /**
     * Set through setHideBalance. When true, the day-balance footer stays hidden even if
     * AppSettings enables it.
     */
    private var OCULTAR_SALDO: Boolean = false
    /**
     * Defaults to -1. Only a value of 0 lets the pending-items header appear.
     */
    private var FILTRO: Int = -1
    private var EXIBIR_DATA: Boolean = false
    private var COMPACTO: Boolean = false
    /**
     * Invoked with the bound item when the main icon is tapped. This only happens for types 1, 2
     * and 5, and nothing runs while the listener is null.
     */
    var clickListener: ((Movement) -> Unit)? = null // ← campo público

    override fun bindView(item: Movement, listener: ItemClickListener?) {
        val date = item.data
        val itemView = itemView

        val dateContainer = itemView.findViewById<LinearLayout>(ViewIds.contentFooter)
        // Both the header and footer containers start hidden, and only the branches below show
        // them again.
        hide(dateContainer)

        val contentContainer = itemView.findViewById<LinearLayout>(ViewIds.contentHeader)
        hide(contentContainer)

        itemView.findViewById<AppCompatTextView>(ViewIds.tvHeaderDetail).text = ""

        // Date header by date
        if ((isPendingFilterEnabled && FILTRO == 0) && item.status != 0) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle).text = resources.getString(R.string.pendentes)
            show(contentContainer)
        } else if (item.isHeader) {
            // Compact mode shows a weekday name. Otherwise the header shows a day described
            // relative to the context.
            if (COMPACTO) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle).text = DateUtils.formatWeekday(date)
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvHeaderTitle).text = DateUtils.describeRelativeDay(date, context)
            }
            show(contentContainer)
        }



        // Data about the balance for the day
        val SALDOENABLED = (item.isFooter && SALDO) && !OCULTAR_SALDO
        if (SALDOENABLED) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvFooterLabel).setText(R.string.saldo_no_dia)
            itemView.findViewById<AppCompatTextView>(ViewIds.tvFooterValue).text = AppSettings.getCurrency() + StringUtils.formatAmount(item.saldoDoDia)

            // For a day that DateUtils.isOnOrAfter places at or after the current moment, the
            // label is swapped for the projected end-of-day balance. The amount shown stays the
            // same.
            if (DateUtils.isOnOrAfter(date, Calendar.getInstance().time)) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvFooterLabel).setText(R.string.saldo_previsto_fim_dia)
            }
        }
        // contentFooter is the same view hidden at the top of this method, so this line decides
        // its final visibility.
        setVisible(itemView.findViewById<LinearLayout>(ViewIds.contentFooter), SALDOENABLED)

        // hide automatic and card icons
        hide(itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionAutomatic))
        hide(itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionCard))
        // a bolinha de status aparece por padrão
        show(itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus))

        // ---- Tipo de transação / descrição
        val descricao = item.tipoMovimentacao
        // Types 1 and 5 get a description, a status dot and a card icon. Status 0 gives the check
        // on a green circle, and any other status gives the pin on a red circle.
        if (item.tipo == 1 || item.tipo == 5) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionTitle).text = item.descriptionWithRepetitions

            if ((isDescriptionEnabled || mSecondDescription)) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).text = getDescriptionText(item)
                show(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription))
            } else {
                hide(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription))
            }

            // Bolinha de STATUS sempre visível
            if (item.status == 0) {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setImageResource(R.drawable.ic_check_outlined)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setBackgroundResource(R.drawable.circle_verde)
            } else {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setImageResource(R.drawable.ic_pin_outlined)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setBackgroundResource(R.drawable.circle_vermelho)
            }

            // Ícone de cartão
            val mostrarNaoAlivio = (item.tipo == 5 || item.isPaymentAssociated)
            setVisible(itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionCard), mostrarNaoAlivio)
        } else if (item.tipo == 2) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionTitle).text = item.descriptionWithRepetitions

            if ((isDescriptionEnabled || mSecondDescription)) {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).text = getDescriptionText(item)
                show(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription))
            } else {
                itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).text = null
                hide(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription))
            }

            // Bolinha de STATUS sempre visível
            if (item.status == 0) {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setImageResource(R.drawable.ic_check_outlined)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setBackgroundResource(R.drawable.circle_verde)
            } else {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setImageResource(R.drawable.ic_pin_outlined)
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus).setBackgroundResource(R.drawable.circle_vermelho)
            }
        } else {
            // All other types show the raw type label as title, always show the description and
            // drop the status dot.
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionTitle).text = descricao
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription).text = getDescriptionText(item)
            show(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDescription))

            // Para outros tipos, não mostrar a bolinha de status
            hide(itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionStatus))
        }

        // ---- ícone origem de conta
        setVisible(
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionAutomatic),
            item.isAccountIntegrated &&
                    listOf(1, 2, 5).contains(item.tipo)
        )

        // ---- clique no ícone principal da transação
        if (listOf(1, 2, 5).contains(item.tipo)) {
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setOnClickListener { v -> clickListener?.invoke(item) }
        } else {
            // Clearing the listener stops a recycled row from keeping a click handler bound for an
            // earlier item.
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setOnClickListener(null)
        }

        // ---- círculo de fundo
        val backgroundPalette = ColorPalette.getPaletteColor(item.cor, context)
        itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).background =
            BitmapDrawable(resources, ColorPalette.createCircleBitmap(backgroundPalette))
        // Clears the foreground image so that only the type and icon sections below can set one.
        itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setImageResource(0)

        // ---- iniciais da descrição / smart icons
        if (descricao != null && descricao.length >= 2) {
            itemView.findViewById<TextView>(ViewIds.tvTransactionInitials)
                .text = descricao.substring(0, 2).uppercase(Locale.US)
            show(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials))
        } else {
            itemView.findViewById<TextView>(ViewIds.tvTransactionInitials).text = null
            hide(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials))
        }

        // Cor do valor
        val color: Int
        // A neutral invoice of type 5 uses the primary colour. Otherwise types 1, 4 and 5 use the
        // expense colour, and every other type uses the income colour.
        if (item.tipo == 5 && item.isFaturaNeutra) {
            color = ContextCompat.getColor(context, R.color.color_primary)
        } else if (listOf(1, 4, 5).contains(item.tipo)) {
            color = ContextCompat.getColor(context, R.color.color_primary_expense)
        } else {
            color = ContextCompat.getColor(context, R.color.color_primary_income)
        }
        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).text =
            AppSettings.getCurrency() + " " + StringUtils.formatAmount(item.valor)
        itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue).setTextColor(ColorStateList.valueOf(color))

        // Tags
        if (TAG && item.tags != null) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionTags).text = item.tags
            show(itemView.findViewById<Group>(ViewIds.groupTransactionTags))
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionTags).text = null
            hide(itemView.findViewById<Group>(ViewIds.groupTransactionTags))
        }

        // Ícone por tipo
        if ((item.tipo == 3 || item.tipo == 4)) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).text = null
            hide(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials))
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setImageResource(R.drawable.ic_sync_variant_outlined)
        } else if (item.icon > 0) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).text = null
            hide(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials))
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon)
                .setImageResource(CardFlagIcons.getIconResId(context, item.icon))
        }

        // The date shows when either the item asks for it or this holder was set to show dates.
        if (item.isMostrarData || EXIBIR_DATA) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDate).text =
                DateUtils.formatLocalized(item.data)
            show(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDate))
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDate).text = null
            hide(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionDate))
        }

        // Observação
        if (item.observacao == null || item.observacao!!.isBlank()) {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionNotes).text = null
            hide(itemView.findViewById<Group>(ViewIds.groupTransactionNotes))
        } else {
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionNotes).text = item.observacao
            show(itemView.findViewById<Group>(ViewIds.groupTransactionNotes))
        }

        // Anexo
        if (item.anexo == null || item.anexo!!.isBlank()) {
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionAttachment).setImageResource(0)
            hide(itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionAttachment))
        } else {
            show(itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionAttachment))
            // A value starting with "http" or ending in ".pdf" gets the generic attachment icon,
            // and anything else gets the image icon. For example "recibo.jpg" shows the image
            // icon.
            if (item.anexo!!.startsWith("http") || item.anexo!!.endsWith(".pdf")) {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionAttachment).setImageResource(R.drawable.ic_action_attachment)
            } else {
                itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionAttachment).setImageResource(R.drawable.ic_image_outlined)
            }
        }

        // Restaura o estilo padrão
        itemView.findViewById<ConstraintLayout>(ViewIds.containerTransaction).alpha = 1f
        // Clears a strike-through left by an ignored item bound earlier, keeping the other paint
        // flags. Both resets must run before the ignored check.
        val valueView = itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue)
        valueView.paintFlags = valueView.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()

        // Estilo para ignorados
        if (item.isIgnored) {
            itemView.findViewById<ConstraintLayout>(ViewIds.containerTransaction).alpha = 0.6f
            itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials).text = null
            hide(itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionInitials))
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).setImageResource(R.drawable.ic_clipboard_outline)
            itemView.findViewById<AppCompatImageView>(ViewIds.ivTransactionIcon).background = BitmapDrawable(
                resources,
                ColorPalette.createCircleBitmap(ColorPalette.getPaletteColor(17, context))
            )
            val textViewValue = itemView.findViewById<AppCompatTextView>(ViewIds.tvTransactionValue)
            textViewValue.paintFlags = textViewValue.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    /**
     * Returns the details, or an empty string when they are null, for non-fixed items. Fixed items
     * get the fixed label appended. For example "Aluguel" becomes "Aluguel | " plus that label,
     * and null details give only the label.
     */
    private fun getDescriptionText(item: Movement): String {
        val detalhes = item.detalhes ?: ""
        if (!item.isFixa) return detalhes
        val prefixo = detalhes + (if (detalhes.isNotEmpty()) " | " else "")
        return prefixo + context.getString(R.string.fixed)
    }

    /**
     * The user configuration for the description text
     */
    private val isDescriptionEnabled: Boolean
        get() = AppSettings.showCategory

    /**
     * The user configuration for the second description text
     */
    private val mSecondDescription: Boolean
        get() = AppSettings.showAccount

    /**
     * The user configuration for the day balance
     */
    private val SALDO: Boolean
        get() = AppSettings.showBalance

    /**
     * The user configuration for separating pending transactions
     */
    private val isPendingFilterEnabled: Boolean
        get() = AppSettings.showSeparation

    /**
     * Check the setting for tags
     */
    private val TAG: Boolean
        get() = AppSettings.showTag

    /**
     * Read only inside bindView, so it affects the next bind and leaves the current row unchanged.
     */
    fun setCompact(value: Boolean) {
        COMPACTO = value
    }

    fun setHideBalance(value: Boolean) {
        OCULTAR_SALDO = value
    }

    /**
     * Only 0 turns on the pending header, and together with the separation setting.
     */
    fun setFilter(value: Int) {
        FILTRO = value
    }

    /**
     * Makes every row show its date, even items that do not ask for it themselves.
     */
    fun setShowDate(value: Boolean) {
        EXIBIR_DATA = value
    }
}
