package pelveren

import app.model.Account
import app.util2.BasePresenter
import br.com.lanvato.dto.Transaction
import java.math.BigDecimal
import java.util.Date

/**
 * Entry point for effectuating one transaction; every outcome is reported through PelverenView.
 */
abstract class PelverenPresenter : BasePresenter<PelverenView>(){
    abstract fun pelveren(transaction: Transaction?, transactionValue: BigDecimal, date: Date?, capital: Account?)
}
