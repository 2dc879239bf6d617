/*
 * Defines the credit card invoice actions and decides which are listed, and which are enabled, for
 * a given card and invoice state. getMenuItems takes every constant in declaration order through
 * three steps. First it drops the primary items for integrated cards, then it sets enabled on each
 * remaining constant, and when a status is given it keeps only the items that the status helper
 * accepts. Each helper allows some primary items always, or only when an IntegrationConfig flag is
 * set, and decides the rest by whether they are in secondaryItems.
 */
package app.creditcard.menu

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import app.integration.IntegrationConfig
import br.com.galdator.controller.R
import invoice.model.InvoiceStatus

enum class InvoiceMenuItem(
    @StringRes val titleRes: Int,
    @DrawableRes val iconRes: Int,
    var enabled: Boolean = true
) {

    PAGAR_FATURA(R.string.pagar_fatura, R.drawable.ic_circle_checked_outlined),
    PAGAR_PARCIAL(R.string.pagar_parcial, R.drawable.ic_check_outlined),
    PAGAR_ADIANTADO(R.string.pagar_adiantado, R.drawable.ic_cash_outlined),
    LANCAR_ESTORNO(R.string.lancar_estorno, R.drawable.ic_archive_outlined),
    AJUSTAR_FATURA(R.string.ajustar_fatura, R.drawable.ic_scale_balance_outlined),
    REABRIR_FATURA(R.string.reabrir_fatura, R.drawable.ic_clock_outlined),
    LIMPAR_FATURA(R.string.clean_invoice, R.drawable.ic_delete_outlined),
    HISTORICO_FATURA(R.string.historico_faturas, R.drawable.ic_invoice_outlined),
    DESPESAS_FIXAS(R.string.despesas_fixas, R.drawable.ic_sync_variant_outlined),
    GRAFICOS_DESPESA(R.string.grafico_despesa, R.drawable.ic_chart_pie_outlined),
    VISAO_GERAL(R.string.visao_geral, R.drawable.ic_trending_up_outlined),
    TRANSACOES_IGNORADAS(R.string.transacoes_ignoradas, R.drawable.ic_clipboard_outline),
    AJUDA(R.string.ajuda_, R.drawable.ic_help_outlined);

    companion object {

        /**
         * These items are hidden for integrated cards. DESPESAS_FIXAS is in both lists, so
         * integrated cards hide it, but it passes every status check otherwise.
         */
        private val primaryItems = listOf(
            PAGAR_FATURA,
            PAGAR_PARCIAL,
            PAGAR_ADIANTADO,
            LANCAR_ESTORNO,
            AJUSTAR_FATURA,
            REABRIR_FATURA,
            LIMPAR_FATURA,
            DESPESAS_FIXAS
        )

        private val secondaryItems = listOf(
            HISTORICO_FATURA,
            DESPESAS_FIXAS,
            GRAFICOS_DESPESA,
            VISAO_GERAL,
            TRANSACOES_IGNORADAS,
            AJUDA
        )

        fun getMenuItems(
            integrated: Boolean,
            reopenEnabled: Boolean,
            invoiceStatus: InvoiceStatus?
        ): List<InvoiceMenuItem> {
            return values()
                // Integrated cards hide the primary items
                .filter { item -> !(integrated && (!integrated || getPrimaryItems().contains(item))) }
                .map { item ->
                    item.apply {
                        // This runs before the status filter. For example, with reopenEnabled
                        // false and a paid status, REABRIR_FATURA stays listed but is greyed out.
                        enabled = if (item == REABRIR_FATURA) reopenEnabled else true
                    }
                }
                .filter { item ->
                    invoiceStatus == null || isAvailableFor(
                        item = item,
                        status = invoiceStatus
                    )
                }
        }

        fun getPrimaryItems(): List<InvoiceMenuItem> = primaryItems

        private fun isSecondaryItem(item: InvoiceMenuItem): Boolean = secondaryItems.contains(item)

        /**
         * Because this when is used as an expression, it must cover every InvoiceStatus, so a new
         * status needs a branch here before this compiles.
         */
        private fun isAvailableFor(item: InvoiceMenuItem, status: InvoiceStatus): Boolean = when (status) {
            InvoiceStatus.OPEN -> isAvailableWhenOpen(item)
            InvoiceStatus.CLOSED -> isAvailableWhenClosed(item)
            InvoiceStatus.OVERDUE -> isAvailableWhenOverdue(item)
            InvoiceStatus.ZEROED -> isAvailableWhenZeroed(item)
            InvoiceStatus.PAID_PARTIAL, InvoiceStatus.PAID_TOTAL -> isAvailableWhenPaid(item)
            InvoiceStatus.FUTURE_PARTIAL -> isAvailableWhenFuturePartial(item)
        }

        /**
         * Items not named here are decided by isSecondaryItem, and REABRIR_FATURA is not
         * secondary, so an open invoice never lists it.
         */
        private fun isAvailableWhenOpen(item: InvoiceMenuItem): Boolean = when (item) {
            PAGAR_FATURA, PAGAR_PARCIAL -> IntegrationConfig.isPayOpenInvoiceEnabled
            PAGAR_ADIANTADO, AJUSTAR_FATURA, LIMPAR_FATURA, LANCAR_ESTORNO -> true
            else -> isSecondaryItem(item)
        }

        private fun isAvailableWhenClosed(item: InvoiceMenuItem): Boolean = when (item) {
            PAGAR_FATURA, PAGAR_PARCIAL, PAGAR_ADIANTADO, AJUSTAR_FATURA, LIMPAR_FATURA, LANCAR_ESTORNO -> true
            else -> isSecondaryItem(item)
        }

        private fun isAvailableWhenOverdue(item: InvoiceMenuItem): Boolean = when (item) {
            PAGAR_FATURA, PAGAR_PARCIAL, PAGAR_ADIANTADO, AJUSTAR_FATURA, LIMPAR_FATURA, LANCAR_ESTORNO -> true
            else -> isSecondaryItem(item)
        }

        /**
         * Paid invoices are the only status whose helper accepts REABRIR_FATURA, and here every
         * payment and adjustment action is removed.
         */
        private fun isAvailableWhenPaid(item: InvoiceMenuItem): Boolean = when (item) {
            LIMPAR_FATURA -> IntegrationConfig.isClearInvoiceEnabled
            LANCAR_ESTORNO -> IntegrationConfig.isLaunchChargebackEnabled
            REABRIR_FATURA -> true
            PAGAR_FATURA, PAGAR_PARCIAL, PAGAR_ADIANTADO, AJUSTAR_FATURA -> false
            else -> isSecondaryItem(item)
        }

        /**
         * Unlike the open case, a zeroed invoice lists LIMPAR_FATURA only when the clear-invoice
         * flag is set.
         */
        private fun isAvailableWhenZeroed(item: InvoiceMenuItem): Boolean = when (item) {
            PAGAR_FATURA, PAGAR_PARCIAL -> IntegrationConfig.isPayOpenInvoiceEnabled
            LIMPAR_FATURA -> IntegrationConfig.isClearInvoiceEnabled
            PAGAR_ADIANTADO, AJUSTAR_FATURA, LANCAR_ESTORNO -> true
            else -> isSecondaryItem(item)
        }

        private fun isAvailableWhenFuturePartial(item: InvoiceMenuItem): Boolean = when (item) {
            PAGAR_FATURA, PAGAR_PARCIAL -> IntegrationConfig.isPayOpenInvoiceEnabled
            PAGAR_ADIANTADO, AJUSTAR_FATURA, LIMPAR_FATURA, LANCAR_ESTORNO -> true
            else -> isSecondaryItem(item)
        }
    }
}
