/*
 * Builds an IncomeModel summary from a Receita, wrapping its account id in a CapitalModel and
 * labelling the category as the income type name and the account name joined by " | ".
 */
package app.sync.json

import app.extensions.startOfDay
import br.com.lanvato.models.Receita
import finance.model.CapitalModel
import finance.model.IncomeModel

class IncomeSummaryMapper {
    fun toIncomeSummary(from: Receita): IncomeModel =
        IncomeModel(
            incomeId = from.id,
            value = from.valor,
            description = from.descricao,
            date = from.dataReceita.startOfDay(),
            capitalModel = CapitalModel(from.idCapital),
            category = "${from.tipoReceita.nome} | ${from.nomeCapital}",
            icon = from.tipoReceita.icon,
            color = from.tipoReceita.cor
        )
}
