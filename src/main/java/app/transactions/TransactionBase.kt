/*
 * Models a transaction as one of four sealed subtypes. They share index, amount, date, account,
 * holder, description and tags, and each adds its own optional linked item. The convert methods
 * form two cycles, account to card and back, and transfer to bank and back. Each convert rebuilds
 * the other subtype from the shared fields only.
 */
package app.transactions

import app.model.Account
import app.model.Category
import app.model.Tag
import br.com.lanvato.models.IncomeCategory
import java.io.Serializable
import java.math.BigDecimal
import java.util.Date

/**
 * Being sealed, a when over the subtypes can be exhaustive. Description and tags are var, so they
 * can be edited in place, while the other shared fields are fixed at construction.
 */
sealed class TransactionBase(
    val index: Int,
    val amount: BigDecimal,
    val date: Date,
    val account: Account,
    val accountHolder: String,
    var description: String?,
    var tags: List<Tag>
) : Serializable {

    // True when the linked item is set and has a non-empty name
    abstract fun hasNamedSource(): Boolean

    class AccountTransaction (index: Int, value: BigDecimal, date: Date, account: Account, accountHolder: String, description: String?, tags: List<Tag>, var account2: Account? = null, var installments: Int = 0) : TransactionBase(index, value, date, account, accountHolder, description, tags) {
        /**
         * The safe calls yield null when account2 or its nome is null, and null==false is false.
         * An empty nome gives true==false, also false, and only a non-empty nome gives true.
         */
        override fun hasNamedSource(): Boolean {
            return this.account2?.nome?.isNullOrEmpty()==false
        }

        /**
         * Only the base fields carry over. account2 and installments are dropped, and the
         * CardTransaction starts with card null and paid false. Converting it back gives
         * installments 0.
         */
        fun convert(): CardTransaction {
            return CardTransaction(index, amount,date, account, accountHolder, description, tags)
        }
    }
    class TransferTransaction (index: Int, value: BigDecimal, date: Date, account: Account, accountHolder: String, description: String?, tags: List<Tag>, var destination: Account? = null, var installments: Int = 0) : TransactionBase(index,value,date,account, accountHolder, description, tags)  {
        override fun hasNamedSource(): Boolean {
            return this.destination?.nome?.isNullOrEmpty()==false
        }

        fun convert(): BankTransaction {
            return BankTransaction(index, amount,date, account, accountHolder, description, tags)
        }
    }
    class CardTransaction (index: Int, value: BigDecimal, date: Date, account: Account, accountHolder: String, description: String?, tags: List<Tag>, var card: Category? = null, var paid: Boolean = false) : TransactionBase(index,value,date,account, accountHolder, description, tags) {
        override fun hasNamedSource(): Boolean {
            return this.card?.nome?.isNullOrEmpty()==false
        }

        fun convert(): AccountTransaction {
            return AccountTransaction(index, amount, date, account, accountHolder, description, tags)
        }
    }
    class BankTransaction (index: Int, value: BigDecimal, date: Date, account: Account, accountHolder: String, description: String?, tags: List<Tag>, var bankAccount: IncomeCategory? = null, var paid: Boolean = false) : TransactionBase(index,value,date,account, accountHolder, description, tags) {
        override fun hasNamedSource(): Boolean {
            return this.bankAccount?.nome?.isNullOrEmpty()==false
        }

        /**
         * bankAccount and paid are lost here, and the TransferTransaction starts with destination
         * null and installments 0.
         */
        fun convert(): TransferTransaction {
            return TransferTransaction(index, amount, date, account, accountHolder, description, tags)
        }
    }
}
