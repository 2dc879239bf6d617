/*
 * Saves a Receita through ReportDao, choosing update, insert or no write from its GoalDataSource
 * entry and its link fields.
 */
package app.budget

import app.data.dao.GoalDataSource
import app.repository.ReportDao
import br.com.lanvato.models.Receita

class IncomeSaver (
    private val incomeDAO: ReportDao,
    private val incomeControlRepeatDAO: GoalDataSource
) {

    fun saveIncome(income: Receita) {
        // If there is no getAt entry and both links are 0, it writes only when idReceitaFixa is
        // nonzero, setting ativo 1 and sincronizado 0, and inserts when id is not positive.
        if ((incomeControlRepeatDAO.getAt(income.id) == null) && income.idAnterior == 0 && income.idProxima == 0) {
            if (income.idReceitaFixa != 0) {
                income.apply {
                    ativo = 1
                    sincronizado = 0
                    if (id > 0) incomeDAO.update(this) else incomeDAO.insert(income)
                }
            }
            return
        }

        incomeDAO.update(income)
    }
}
