/*
 * Builds the option menu for one credit-card invoice. It loads the card through the injected data
 * source and checks whether the card is active in the invoice's month and year. It then removes
 * ids from a fixed list of thirteen options based on that result, the invoice's type and status,
 * and the credit-only flag. The class holds no state besides the data source.
 */
package creditcard.domain

import app.data.dao.AccountDataSource
import br.com.galdator.controller.R
import br.com.lanvato.dto.CreditCardDTO
import br.com.lanvato.dto.CreditCardOption

class CreditCardOptionProvider(
    private val cardDao: AccountDataSource
) {
    @Suppress("CyclomaticComplexMethod", "LongMethod")
    fun buildOptions(
        creditCardDTO: CreditCardDTO,
        isCreditOnly: Boolean
    ): List<CreditCardOption> {
        val creditCard = cardDao.findById(creditCardDTO.cardId)
        // An empty menu is returned when the card is missing or its stored id differs from the
        // requested one.
        if (creditCard == null || creditCard.id != creditCardDTO.cardId) return emptyList()

        val isActive = creditCard.isActiveInPeriod(
            creditCardDTO.invoiceMonth,
            creditCardDTO.invoiceYear
        )

        // The filter below matches on each option's first argument, which runs from 0 to 12 in
        // list order.
        val options = listOf(
            CreditCardOption(
                0,
                R.string.tornar_cartao_automatico,
                R.drawable.ic_credit_card_outlined
            ),
            CreditCardOption(1, R.string.reassociar_categorias, R.drawable.ic_category_outlined),
            CreditCardOption(2, R.string.pagar_fatura, R.drawable.ic_pay_invoice),
            CreditCardOption(3, R.string.pagar_parcial, R.drawable.ic_pay_invoice),
            CreditCardOption(4, R.string.pagar_adiantado, R.drawable.ic_pay_invoice),
            CreditCardOption(5, R.string.lancar_estorno, R.drawable.ic_archive_outlined),
            CreditCardOption(6, R.string.listar_despesa, R.drawable.ic_list_outlined),
            CreditCardOption(7, R.string.despesas_fixas, R.drawable.ic_trending_down_outlined),
            CreditCardOption(8, R.string.visao_geral, R.drawable.ic_trending_up_outlined),
            CreditCardOption(9, R.string.grafico_despesa, R.drawable.ic_chart_pie_outlined),
            CreditCardOption(10, R.string.historico_faturas, R.drawable.ic_invoice_outlined),
            CreditCardOption(11, R.string.editar, R.drawable.ic_pencil_outlined),
            CreditCardOption(12, R.string.arquivar, R.drawable.ic_inbox_outlined)
        )

        // Ids of the options hidden for the card's period, invoice type and invoice status
        val invisibleItems = when {
            // Only the first matching branch chooses the starting hidden set, so an active card
            // ignores invoice type and status entirely.
            isActive -> {
                mutableListOf(2, 3, 4, 5, 7)
            }
            creditCardDTO.invoiceStatusDTO.invoiceType == 0 -> {
                mutableListOf(2, 3)
            }
            creditCardDTO.invoiceStatusDTO.invoiceStatus == 0 ||
                    creditCardDTO.invoiceStatusDTO.invoiceStatus == 1 -> {
                mutableListOf(2, 3, 4, 5)
            }
            else -> {
                mutableListOf()
            }
        }

        // Option 1 stays visible only for an active card when isCreditOnly is false.
        if (!isActive || isCreditOnly) {
            invisibleItems.add(1)
        }

        // Option 0 is hidden in every case.
        invisibleItems.add(0)

        // For example, an inactive card with invoice type 1, status 2 and isCreditOnly false hides
        // only ids 1 and 0, leaving options 2 to 12.
        return options.filter { it.id !in invisibleItems }
    }
}
