package effectuate

import app.model.Account
import app.util2.BasePresenter
import br.com.lanvato.dto.Transaction
import java.math.BigDecimal
import java.util.Date

/**
 * Entry point for effectuating one transaction; every outcome is reported through EffectuateView.
 */
abstract class EffectuatePresenter : BasePresenter<EffectuateView>(){
    abstract fun effectuate(transaction: Transaction?, transactionValue: BigDecimal, date: Date?, capital: Account?)
}
